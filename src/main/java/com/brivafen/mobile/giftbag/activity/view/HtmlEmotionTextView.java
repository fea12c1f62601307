/*
 * Shows text with emoticon tokens drawn as images, because every setText call first passes the
 * text through buildSpannable. Each token the pattern finds is looked up in
 * ActivityUtils.emotionMap. Its image is read from the smileys asset folder, scaled to 75dp square
 * and laid over the token's characters as an ImageSpan.
 */
package com.brivafen.mobile.giftbag.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.utils.ActivityUtils;
import com.brivafen.mobile.lib.util.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlEmotionTextView extends BaseTextView {
    public HtmlEmotionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HtmlEmotionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlEmotionTextView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * TextView's one-argument setText delegates to this overload, so text set either way gets
     * converted.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(buildSpannable(text), type);
    }

    private Spanned buildSpannable(CharSequence spec) {
        SpannableString spannable = new SpannableString(spec);
        // Matches are case-sensitive and taken left to right. In "hi :) :lol" the spans cover
        // characters 3 to 5 and 6 to 10, end exclusive.
        Pattern pattern = Pattern.compile(":\\)|:\\(|:D|:'\\(|:@|:o|:P|:\\$|;P|:L|:Q|:lol|:loveliness:|:funk:|:curse:|:dizzy:|:shutup:|:sleepy:|:hug:|:victory:|:time:|:kiss:|:handshake:|:call:");
        Matcher m = pattern.matcher(spec);
        while (m.find()) {
            try {
                InputStream inputStream = getContext().getAssets().open("smileys" + File.separator + ActivityUtils.emotionMap.get(m.group()));
                if(inputStream != null){
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    bitmap = Bitmap.createScaledBitmap(bitmap, DensityUtils.dip2px(75), DensityUtils.dip2px(75), true);
                    // Exclusive on both ends, so text typed right beside a token is not drawn
                    // under its image.
                    spannable.setSpan(new ImageSpan(getContext(), bitmap), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IOException e1) {
                // A token whose asset cannot be opened stays as plain text, and the loop goes on
                // with the next match.
                Log.e("sms", "Failed to loaded content " + m.group(), e1);
            }
        }
        return spannable;
    }
}
