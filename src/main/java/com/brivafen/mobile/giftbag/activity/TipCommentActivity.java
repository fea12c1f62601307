/*
 * Lets the user reply to a thread or comment on a post, attaching images in thread mode, where the
 * pickers refuse a sixth image. onCreate chooses the mode from the tid and pid extras and sets up
 * the editor. The send button checks the text length, then submit fills textParams and fileParams,
 * packs them into one multipart body and passes the request on with code 3019 or 3032. onResponse
 * turns the server's "code" field into a toast and finishes with result 1 on code 100. Camera and
 * gallery picks are saved to imagePath, which survives recreation through the saved state, and
 * added to the image view.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.api.ApiUrls;
import com.brivafen.mobile.giftbag.activity.view.EditAddImageView;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.utils.ImageUtils;
import com.brivafen.mobile.lib.net.NetworkUtils;
import com.brivafen.mobile.lib.util.DensityUtils;
import com.brivafen.mobile.lib.util.Logger;
import com.brivafen.mobile.lib.util.StorageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

/**
 * 发布帖子或者给帖子评论
 *
 */
public class TipCommentActivity extends AppBaseActivity  implements View.OnClickListener, EditAddImageView.OnChooseImageListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_SENT = 2;
    private static final int STATE_FAILED = 3;

    /**
     * The mode decides the request code, the field names sent (tid/content or pid/comment) and
     * whether the image picker is shown.
     */
    private static final int MODE_THREAD_TYPE = 0;
    private static final int MODE_POST_TYPE = 1;

    private int mode = MODE_THREAD_TYPE;
    Logger logger = Logger.getInstance();

    private ImageView backButton;
    private Button sendButton;

    private EditText contentEditor;
    private TextView titleView;
    ProgressBar progressBar;
    /**
     * 标准输出路径(自己确定路径及文件命名)
     */
    private String imagePath;
    String draftText = null;
    /**
     * A value of 0 means the extra was absent; onCreate closes the screen when both this and
     * postId are 0.
     */
    int threadId;
    int postId;
    EditAddImageView imageAddView;

    /**
     * Identity maps compare keys by reference. The string literals used here are interned, so a
     * second submit replaces the earlier value instead of adding a duplicate part.
     */
    private IdentityHashMap<String, String> textParams = new IdentityHashMap<String, String>();
    /**
     * Every key is a new String("files[]"), so each image gets its own entry under the same part
     * name instead of replacing the previous one.
     */
    private IdentityHashMap<String, String> fileParams = new IdentityHashMap<String, String>();
    /**
     * Remembered so that onResponse only acts on replies to 3019 or 3032.
     */
    int requestCode; // 请求码
    private int maxImageWidth = 0;

    public Uri captureUri, pickedUri;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the target path after the activity is recreated, for example while the camera
        // app was in front, so onActivityResult still has a file to write.
        imagePath = savedInstanceState == null ? null : savedInstanceState.getString("imagePath");
        threadId = getIntent().getIntExtra("tid", 0);
        if ( threadId!= 0) {
            mode = MODE_THREAD_TYPE;
        }
        // Checked after tid, so when both extras are set post mode wins. For example, tid=5 and
        // pid=9 gives MODE_POST_TYPE.
        postId=getIntent().getIntExtra("pid", 0);
		if(postId!=0){
			 mode = MODE_POST_TYPE;
		}
        // finish does not return here; the else branch is what keeps the layout from being built
        // for a missing thread or post.
        if ((threadId == 0)&&(postId==0)) {
            Toast.makeText(this, "帖子不存在", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.tip_comment_activity);
            progressBar = (ProgressBar) findViewById(R.id.pb);
            progressBar.setVisibility(View.GONE);
            sendButton =(Button)findViewById(R.id.top_right_btn);
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setText("回复");
            titleView = (TextView) findViewById(R.id.top_center_tv);
            backButton = (ImageView) findViewById(R.id.top_left_iv);
            contentEditor = (EditText) this.findViewById(R.id.name_et);
            titleView.setText("回复");
            backButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            // 高度设定为300dp
            final int cHeight = DensityUtils.dpToPx(300);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, cHeight);
            params.addRule(RelativeLayout.BELOW, R.id.top_view);
            // Turns 10dp into pixels and uses it for both the margins and the inner padding of the
            // editor.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, getResources().getDisplayMetrics());
            params.setMargins(margin, margin, margin, margin);
            contentEditor.setLayoutParams(params);
            contentEditor.setHint("请输入内容");
            contentEditor.setGravity(Gravity.TOP | Gravity.LEFT);
            contentEditor.setPadding(margin, margin, margin, margin);
            contentEditor.setSingleLine(false);
            contentEditor.requestFocus();

            contentEditor.setOnFocusChangeListener(new EditFocusListener(this));

            imageAddView = (EditAddImageView) findViewById(R.id.edit_add_img);
            imageAddView.setEditor(contentEditor);
            imageAddView.setOnChooseImageListener(this);
            maxImageWidth = DensityUtils.dpToPx( 640);
            // Post comments carry no images, so the picker is hidden in this mode.
            if (mode == MODE_POST_TYPE) {
                imageAddView.setVisibility(View.GONE);
            }

        }
    }

    public void submit() {
        // The button stays disabled until onResponse or onFailure turns it back on, which prevents
        // a double submission.
        progressBar.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
        // 3019 and 3032 select the URL and are the only codes onResponse acts on.
        if (mode == MODE_THREAD_TYPE) {
            requestCode = 3019;
        } else if (mode == MODE_POST_TYPE) {
            requestCode = 3032;
        }
        XRequestParams requestParams = new XRequestParams();
        requestParams.setHttpMethod(HttpRequest.HttpMethod.POST);
        requestParams.setWhat(requestCode);
        RequestParams params = new RequestParams();
        //添加 sid
        textParams.put("sid", App.getInstance().getSid());
        logger.log("sid: ***");
        if (mode == MODE_THREAD_TYPE) {
            textParams.put("tid", threadId + "");
            logger.log("tid:"+threadId );
            textParams.put("content", contentEditor.getText().toString());
            logger.log("content:"+contentEditor.getText().toString() );
        } else if (mode == MODE_POST_TYPE) {
            textParams.put("pid", postId + "");
            logger.log("pid:"+postId);
            textParams.put("comment", contentEditor.getText().toString());
            logger.log("comment:"+contentEditor.getText().toString());
        }
        
        // Must run before buildMultipartEntity, which reads fileParams to build the file parts.
        buildFileParams();
        params.setBodyEntity(buildMultipartEntity());
        requestParams.setParams(params);
        // Calls the base class's sendRequest directly, not the override in this class.
        super.sendRequest(requestParams);
    }
    /**
     * using MultipartEntityBuilder to build entity body
     * */
    private HttpEntity buildMultipartEntity() {
		// Text parts are labelled text/html with UTF-8, so Chinese content is sent in UTF-8.
		ContentType contentType=ContentType.create("text/html", Charset.forName("UTF-8"));
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        
		if (fileParams != null) {
			for (Map.Entry<String, String> entry : fileParams.entrySet()) {
				String fileKey = entry.getKey();
				File file = new File(entry.getValue());
				String valueName=entry.getValue();
				// The extension is the text after the first dot in the path. For example,
				// ".../123456.jpg" gives "jpg" and so image/jpeg.
				String affix=valueName.substring(valueName.indexOf(".")+1,valueName.length());
				ContentType fileContentType=null;
				if(affix!=null) {
					if(affix.equals("jpg")||affix.equals("jpeg")||affix.equals("JPG")||affix.equals("JPEG")) {
				 		fileContentType=ContentType.create("image/jpeg");
				 	}
				 	else if(affix.equals("png")||affix.equals("png")){
				 		 fileContentType=ContentType.create("image/png");
				 	}
				}
            // Paths that are neither jpeg nor png get a FileBody with no explicit content type or
            // file name.
            builder.addPart(fileKey, fileContentType!=null ? new FileBody(file,fileContentType,valueName) : new FileBody(file));
            }
            
		}
		for (Map.Entry<String, String> entry : textParams.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(),contentType);
		}

		return builder.build();
    }
  
    private void buildFileParams() {
        // Cleared because identity keys never overwrite one another; without it, a retried submit
        // would attach every image again.
        fileParams.clear();
        for(int i=0;i<imageAddView.getImgList().size();i++){
        	fileParams.put(new String("files[]"), imageAddView.getImgList().get(i));
        	logger.log("file :"+i +" is "+imageAddView.getImgList().get(i));
   
        }
    }

    @Override
    protected void sendRequest(XRequestParams requestParams) {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            HttpUtils httpUtils = getHttpUtils();
            // The request code selects the endpoint; the sid is then added as a query parameter.
            String url = ApiUrls.getInstance().getUrlMap().get(requestParams.getWhat());
            url+="?sid="+App.getInstance().getSid();
            logger.log("sid : ***");
            RequestParams params = requestParams.getParams();
            //伪装成浏览器
            params.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");
            httpUtils.send(requestParams.getHttpMethod(),
                    url,
                    params,
                    new SubmitCallback(this));

        } else {
            // Offline sends go straight to onFailure, which re-enables the button and shows the
            // failure toast.
            onFailure(null);
        }

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_iv:
                finish();
                break;
            case R.id.top_right_btn:
            	//发帖不能小于4个字符
            	if((contentEditor.getText()!=null)&&((contentEditor.getText().toString().trim()).length()<4)){
            		Toast.makeText(TipCommentActivity.this, "发帖字数需要大于等于4", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	submit();// 提交 tid,pid
                break;
            default:
                break;
        }

    }

    @Override
    public void onResponse(String json) {
        // Skips updating the views when the screen is already closing.
        if (!isFinishing()) {
            progressBar.setVisibility(View.GONE);
            sendButton.setEnabled(true);
            switch (requestCode) {
                case 3019:
                case 3032:
                    // Stays 0 if the JSON or its "code" field cannot be read, which falls to the
                    // default case's failure toast.
                    int code = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        code = jsonObject.getInt("code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (code) {
                        // Only 100 counts as success. The caller receives result code 1 and the
                        // screen closes; every other code leaves the text in place for another
                        // try.
                        case 100:
                            Toast.makeText(TipCommentActivity.this,
                                    "发布成功", Toast.LENGTH_SHORT).show();
                            setResult(1);
                            finish();
                            break;
                        case 60:
                            Toast.makeText(TipCommentActivity.this,
                                    "主题发布失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 61:
                            Toast.makeText(TipCommentActivity.this,
                                    "发布失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 62:
                            Toast.makeText(TipCommentActivity.this,
                                    "图片发布失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 50:
                            Toast.makeText(TipCommentActivity.this,
                                    "增加凡豆失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 80:
                        	Toast.makeText(TipCommentActivity.this,
                                    "游戏吧不存在", Toast.LENGTH_SHORT).show();
                            break;
                        case 89:
                            Toast.makeText(TipCommentActivity.this,
                                    "用户不存在", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(TipCommentActivity.this,
                                    "发布失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                default:
                    break;

            }

        }
    }

    @Override
    public void onFailure(String error) {
        progressBar.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        Toast.makeText(TipCommentActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path chosen by prepareImageFile so that a pick finishing after recreation is
        // still written to it.
        outState.putString("imagePath", imagePath);
    }


    //-----------------
    private void prepareImageFile() {
        // random six-digit number for the file name
        int randomNumber = (int) ((Math.random() * 9.0 + 1.0) * 100000.0);
        imagePath=ImageUtils.getImageDir()+ randomNumber+".jpg";

        // captureUri points at the same file onActivityResult writes the final bitmap to.
        captureUri = Uri.fromFile(new File(imagePath));
    }

    @Override
    public void onCameraClick() {
    	 // Five images is the limit. The check is repeated in each picker entry point because each
    	 // can be reached on its own.
    	 if (imageAddView.getImgList().size() >= 5) {
             Toast.makeText(TipCommentActivity.this, "最多添加5张", Toast.LENGTH_SHORT).show();
             return;
         }
        prepareImageFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (StorageUtils.isSdCardAvailable()) {
            // The camera output is only redirected to pic.jpg in the image directory when external
            // storage is available.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtils.getImageDir(), "pic.jpg")));
        }
        // Request code 1 routes the result to the camera branch of onActivityResult.
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onGalleryClick() {
        if (imageAddView.getImgList().size() >= 5) {
            Toast.makeText(TipCommentActivity.this, "最多添加5张", Toast.LENGTH_SHORT).show();
            return;
        }
        prepareImageFile();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 0 routes the result to the gallery branch of onActivityResult.
        this.startActivityForResult(intent, 0);
        hideKeyboard();
    }

    @Override
    public void onAddImageClick() {
        if (imageAddView.getImgList().size() >= 5) {
            Toast.makeText(TipCommentActivity.this, "最多添加5张", Toast.LENGTH_SHORT).show();
            return;
        }
        // Delegates to the gallery, which repeats the limit check.
        onGalleryClick();
    }

    @Override
    public void onEmotionClick() {
        hideKeyboard();
    }

    private void hideKeyboard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled pick returns early, so no image is added.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 0:
                //相册选取
                if (data != null) {
                    pickedUri = data.getData();
                    if (pickedUri != null) {
                        // The picked image is decoded and written to imagePath, so the upload
                        // always reads from a file under the app's image directory and never from
                        // the content Uri.
                        Bitmap bitmap = ImageUtils.decodeUri(getApplicationContext(), pickedUri);
                        if (bitmap != null) {
                            ImageUtils.saveBitmap(bitmap, new File(imagePath));
                            this.imageAddView.addImage(imagePath);
                        }
                    }
                }


                break;
            case 1:
                //拍摄
                Bitmap bitmap = ImageUtils.decodeFile(ImageUtils.getCameraImagePath());
                if (bitmap != null) {
                    try {
                        // Reads the EXIF orientation so the saved image is stored upright. For
                        // example, ORIENTATION_ROTATE_90 rotates the bitmap by 90 degrees before
                        // saving.
                        ExifInterface exifReader = new ExifInterface(ImageUtils.getCameraImagePath());
                        int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        // Only normal, 90, 180 and 270 are handled; other orientation values leave
                        // the bitmap as decoded.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                bitmap = ImageUtils.rotateBitmap(bitmap, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                bitmap = ImageUtils.rotateBitmap(bitmap, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                bitmap = ImageUtils.rotateBitmap(bitmap, 270);
                                break;
                        }
                    } catch (IOException e) {
                        // If the EXIF data can't be read, the bitmap is saved unrotated.
                        e.printStackTrace();
                    }
                    ImageUtils.saveBitmap(bitmap, new File(imagePath));
                    this.imageAddView.addImage(imagePath);
                }
                break;
            default:
                break;
        }
    }

}
