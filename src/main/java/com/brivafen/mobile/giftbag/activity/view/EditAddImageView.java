/*
 * Provides a panel that inserts emoticon keys into an EditText supplied from outside and keeps a
 * row of picked image thumbnails. Both constructors that take attributes inflate the layout, then
 * run initViews, initEmotions and bindEvents in that order, because the adapter built in
 * bindEvents copies the emotion keys after loadEmotions has been called. Button taps close the
 * emoticon grid and are forwarded to an OnChooseImageListener, and the host then passes each
 * chosen path to addImage. imagePaths tracks the shown thumbnails and is handed out by getImgList.
 * The add button is hidden while the image row holds exactly six children.
 */
package com.brivafen.mobile.giftbag.activity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.utils.ActivityUtils;
import com.brivafen.mobile.giftbag.utils.ImageUtils;
import com.brivafen.mobile.lib.util.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EditAddImageView extends LinearLayout implements View.OnClickListener {
    private ImageView emotionButton;
    private ImageView cameraButton;
    private ImageView galleryButton;
    private GridView emotionGrid;
    /**
     * Set from outside through setEditor; taps on grid cells do nothing while it is null.
     */
    EditText editor;
    LinearLayout imageContainer;
    TextView tipsText;
    ImageView addButton;
    Context context;
    /**
     * Offset in the editor's text where an emotion key is inserted when the text is not empty: the
     * editor's cursor, read at each tap.
     */
    private int selectedIndex = 0;

    /**
     * Holds paths in the order addImage received them, while thumbnails appear newest first
     * because each is inserted at index 0. A delete removes the first equal path, so a path added
     * twice leaves one entry after one delete.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * onClick calls this without a null check, so setOnChooseImageListener must run before any of
     * the four buttons can be tapped.
     */
    OnChooseImageListener listener;

    private void initViews() {
        emotionButton = (ImageView) findViewById(R.id.btn_emotion);
        cameraButton = (ImageView) findViewById(R.id.btn_camera);
        galleryButton = (ImageView) findViewById(R.id.btn_gallery);
        emotionGrid = (GridView) findViewById(R.id.grid_emotion_thumb);
        imageContainer = (LinearLayout) findViewById(R.id.linear_img);
        tipsText = (TextView) findViewById(R.id.tips_bottom);
        addButton = (ImageView) findViewById(R.id.img_add);
        // The add tile is 100dp square with 13dp padding, the same footprint as each image wrapper
        // that addImage builds.
        LinearLayout.LayoutParams addButtonLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(100), DensityUtils.dip2px(100));
        addButton.setPadding(DensityUtils.dip2px(13), DensityUtils.dip2px(13), DensityUtils.dip2px(13), DensityUtils.dip2px(13));
        addButton.setLayoutParams(addButtonLayoutParams);
    }

    public void bindEvents() {
        emotionButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // The adapter copies emotionMap's keys once, when it is built, so keys added to the map
        // later do not show in the grid.
        emotionGrid.setAdapter(new EmotionAdapter(context));
        emotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView imageView = (ImageView) view;
                if (editor != null) {
                    Editable editable = editor.getText();
                    // Inserts the cell's tag (the emotion key) followed by one space: key k at
                    // cursor 4 of "abcdefg" gives "abcdk efg".
                    SpannableStringBuilder ssb = new SpannableStringBuilder(imageView.getTag() + " ");
                    // Read on every tap, so the key lands at the current cursor; when the text is
                    // empty it is appended instead.
                    selectedIndex = editor.getSelectionStart();
                    if (editable != null && editable.length() > 0) {
                        editable.insert(selectedIndex, ssb);
                    } else {
                        editable.append(ssb);
                    }
                }
            }
        });
    }

    private void initEmotions() {
        // Runs before bindEvents so loadEmotions has been called when the adapter copies the map's
        // keys. The grid starts hidden until the emoticon button toggles it.
        ActivityUtils.loadEmotions(context);
        emotionGrid.setVisibility(GONE);
    }

    /**
     * Supplies one ImageView cell per emotion key, in the key set's iteration order.
     */
    class EmotionAdapter extends BaseAdapter {
        private Context context;
        private String[] emotionNames;
        public EmotionAdapter(Context context) {
            this.context = context;
            emotionNames = ActivityUtils.emotionMap.keySet().toArray(new String[]{});
        }

        @Override
        public int getCount() {
            return emotionNames.length;
        }

        @Override
        public Object getItem(int position) {
            return emotionNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(context);
                // Sizes are raw pixels, 82 by 82 with 8 pixel padding, not dp, so cells look
                // smaller on denser screens; recycled cells keep these settings.
                imageView.setLayoutParams(new AbsListView.LayoutParams(82, 82));
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }
            // Maps the key to its file name, which is then opened from the smileys asset folder.
            String file = ActivityUtils.emotionMap.get(emotionNames[position]);
            try {

                InputStream in = context.getAssets().open("smileys" + File.separator + file);
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
                // The tag is what the item click listener inserts, and it is set only after the
                // asset has been read and closed.
                imageView.setTag(emotionNames[position]);
            } catch (IOException e) {
                // On a read failure the cell is returned with whatever image and tag it already
                // had, none for a new cell.
                e.printStackTrace();
            }

            return imageView;
        }
    }

    public void setEditor(EditText editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_emotion:
                if (emotionGrid.isShown()) {
                    emotionGrid.setVisibility(GONE);
                    emotionButton.setImageResource(R.drawable.edit_emotion_normal);
                } else {
                    emotionButton.setImageResource(R.drawable.edit_emotion_click);
                    emotionGrid.setVisibility(VISIBLE);
                    listener.onEmotionClick();
                }
                break;
            case R.id.btn_camera:
                if (emotionGrid.isShown()) {
                    emotionGrid.setVisibility(GONE);
                    emotionButton.setImageResource(R.drawable.edit_emotion_normal);
                }
                listener.onCameraClick();
                break;
            case R.id.btn_gallery:
                if (emotionGrid.isShown()) {
                    emotionGrid.setVisibility(GONE);
                    emotionButton.setImageResource(R.drawable.edit_emotion_normal);
                }
                listener.onGalleryClick();
                break;
            case R.id.img_add:
                if (emotionGrid.isShown()) {
                    emotionGrid.setVisibility(GONE);
                    emotionButton.setImageResource(R.drawable.edit_emotion_normal);
                }
                listener.onAddImageClick();
                break;
            default:
                break;
        }
    }

    public void setOnChooseImageListener(OnChooseImageListener listener) {
        this.listener = listener;
    }

    public EditAddImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.edit_add_imageview, this, true);
        this.context = context;
        initViews();
        initEmotions();
        bindEvents();
    }

    public EditAddImageView(Context context) {
        super(context);
    }

    public EditAddImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.edit_add_imageview, this, true);
        this.context = context;
        initViews();
        initEmotions();
        bindEvents();
    }

    /**
     * Builds a 100dp frame with a centered 74dp thumbnail and a 36dp delete icon pinned top right,
     * both tagged with the path.
     */
    public void addImage(String imgUrl) {
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(100), DensityUtils.dip2px(100)));
        ImageView delete = new ImageView(context);
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(36), DensityUtils.dip2px
                (36));
        deleteParams.gravity = Gravity.TOP | Gravity.RIGHT;
        delete.setLayoutParams(deleteParams);
        delete.setImageResource(R.drawable.edit_img_delete);
        delete.setTag(imgUrl);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePaths.remove(v.getTag());
                imageContainer.removeView((View) v.getParent());
                // Counts every child of the container: deleting one of six leaves five, the add
                // button reappears and the tip reads 6 - 5 = 1.
                if (imageContainer.getChildCount() == 6) {
                    addButton.setVisibility(GONE);
                } else {
                    addButton.setVisibility(VISIBLE);
                }
                tipsText.setText("还可以添加" + (6 - imageContainer.getChildCount()) + "张图片");
            }
        });
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(74), DensityUtils.dip2px
                (74));
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        // The path is decoded through decodeSampledBitmap with 720dp bounds, though the result is
        // shown in a 74dp view.
        imageView.setImageBitmap(ImageUtils.decodeSampledBitmap(imgUrl, DensityUtils.dip2px(720), DensityUtils.dip2px(720)));
        imageView.setTag(imgUrl);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped thumbnail's path as the "path" extra.
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                intent.putExtra("path", String.valueOf(v.getTag()));
                context.startActivity(intent);
            }
        });
        wrapper.addView(imageView);
        wrapper.addView(delete);
        imagePaths.add(imgUrl);
        // Index 0 puts the newest thumbnail first. A third child makes the count 3, so the tip
        // reads 3 and the add button stays visible.
        imageContainer.addView(wrapper, 0);
        if (imageContainer.getChildCount() == 6) {
            addButton.setVisibility(GONE);
        } else {
            addButton.setVisibility(VISIBLE);
        }
        tipsText.setText("还可以添加" + (6 - imageContainer.getChildCount()) + "张图片");
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter what later deletes
     * act on.
     */
    public ArrayList<String> getImgList(){
        return imagePaths;
    }

    public interface OnChooseImageListener {
        void onCameraClick();
        void onGalleryClick();
        void onAddImageClick();
        void onEmotionClick();
    }

    /**
     * Only changes visibility and leaves the emoticon button's icon as it is; the null check
     * covers a view whose views were never looked up.
     */
    public void hideEmotions() {
        if (emotionGrid != null) {
            emotionGrid.setVisibility(GONE);
        }
    }
}
