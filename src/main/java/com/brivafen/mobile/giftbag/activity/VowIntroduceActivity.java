/*
 * Static screen introducing the wish pool: onCreate loads the layout, sets the title text and
 * wires the top-left image, which closes the activity.
 */
package com.brivafen.mobile.giftbag.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.BaseActivity;

public class VowIntroduceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回
     */
    private ImageView top_left_iv;
    private TextView top_center_tv;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vow_introduce);
        top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
        top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        top_left_iv.setOnClickListener(this);
        top_center_tv.setText("许愿池介绍");
    }

    @Override
    public void onClick(final View v) {
        // Only the top-left image registers this listener, so the single case covers every click.
        switch (v.getId()) {

        case R.id.top_left_iv:
            finish();
            break;
        }
    }

}
