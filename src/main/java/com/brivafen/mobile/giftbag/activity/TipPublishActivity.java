/*
 * Lets a logged-in user write a new thread for the forum given by the "fid" extra, with up to five
 * pictures from the camera or gallery, and uploads it as one multipart POST. Each picture is
 * decoded, rotated if it is a camera shot, written to a new file under ImageUtils.getImageDir()
 * and handed to EditAddImageView, whose path list later feeds the "files[]" parts. submitPost
 * fills textParams and fileParams, and buildMultipartEntity turns them into the body. The
 * overridden sendRequest adds the sid to the URL and posts through HttpUtils with an
 * UploadCallback. onResponse maps the reply code to a toast and closes the screen on success;
 * photoPath must be set by createPhotoFile before a picker starts, since onActivityResult writes
 * to it.
 */
package com.brivafen.mobile.giftbag.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.view.EditAddImageView;
import com.brivafen.mobile.giftbag.activity.view.EditAddImageView.OnChooseImageListener;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.api.ApiUrls;
import com.brivafen.mobile.giftbag.utils.ImageUtils;
import com.brivafen.mobile.lib.net.NetworkUtils;
import com.brivafen.mobile.lib.util.DensityUtils;
import com.brivafen.mobile.lib.util.Logger;
import com.brivafen.mobile.lib.util.StorageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.IdentityHashMap;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class TipPublishActivity extends AppBaseActivity implements OnClickListener, OnChooseImageListener {
	/**
	 * Request codes for the gallery and camera pickers; onActivityResult tells the two results
	 * apart by these values.
	 */
	private static final int REQUEST_PICK_IMAGE = 0;
	private static final int REQUEST_CAPTURE = 1;
	private static final int REQUEST_SPARE = 2;
	private static final int REQUEST_SPARE_2 = 3;

	private EditText titleEdit;
	private EditText contentEdit;

	private ImageView backButton;
	private TextView titleView;
	private Button saveButton;
	/**
	 * -1 marks a missing "fid" extra, and onCreate then finishes at once.
	 */
	private int forumId = -1;
	int requestType; // 提交请求类型
	Logger logger = Logger.getInstance();
	String draftKey = null;
	String draftPath = null;
	ProgressBar progressBar;

	/**
	 * IdentityHashMap compares keys by reference. The literal keys in textParams are the same
	 * interned strings on every submit, so a later put replaces the earlier value. The new String
	 * keys in fileParams are all distinct, so each one adds a separate entry.
	 */
	private IdentityHashMap<String, String> textParams = new IdentityHashMap<String, String>();
	private IdentityHashMap<String, String> fileParams = new IdentityHashMap<String, String>();

	EditAddImageView imageChooser;

	private String photoPath;
	public Uri photoUri;
	Uri selectedImage;

	private int maxImageSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the path saved in onSaveInstanceState, so a picker result that arrives after
		// the screen is recreated still has a file to write to.
		photoPath = savedInstanceState == null ? null : savedInstanceState.getString("photoPath");
		setContentView(R.layout.tip_publish_activity);

		Intent intent = getIntent();
		forumId = intent.getIntExtra("fid", -1);
		if (forumId == -1) {
			finish();
		} else {
			progressBar = (ProgressBar) findViewById(R.id.pb);
			progressBar.setVisibility(View.GONE);

			saveButton = (Button) findViewById(R.id.top_right_btn);
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setText("保存");

			titleView = (TextView) findViewById(R.id.top_center_tv);
			backButton = (ImageView) findViewById(R.id.top_left_iv);

			titleEdit = (EditText) findViewById(R.id.title_et);
			contentEdit = (EditText) findViewById(R.id.content_et);

			titleView.setText("发表主题");

			backButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);

			imageChooser = (EditAddImageView) findViewById(R.id.edit_add_img);
			imageChooser.setEditor(contentEdit);
			imageChooser.setOnChooseImageListener(this);

			maxImageSize = DensityUtils.dpToPx(640);

			titleEdit.requestFocus();

		}

	}

	public void submitPost() {
		// The spinner shows and save is disabled until onResponse or onFailure turns the button
		// back on, which blocks a second submit while one is in flight.
		progressBar.setVisibility(View.VISIBLE);
		saveButton.setEnabled(false);
		requestType = 3020;
		XRequestParams requestParams = new XRequestParams();
		requestParams.setHttpMethod(HttpMethod.POST);
		requestParams.setWhat(requestType);
		RequestParams params = new RequestParams();
		// App.getCurrentUser() must be non-null; onClick checks the user before it calls this
		// method.
		textParams.put("sid", App.getCurrentUser().getSid());
		textParams.put("fid", forumId + "");
		textParams.put("subject", titleEdit.getText().toString());
		textParams.put("content", contentEdit.getText().toString());

		// Cleared first because every key is a fresh instance; without this, retrying would upload
		// each picture again.
		fileParams.clear();
		for (int i = 0; i < imageChooser.getImgList().size(); i++) {
			// IdentityHashMap with distinct key instances allows several "files[]" parts
			fileParams.put(new String("files[]"), imageChooser.getImgList().get(i));
		}

		params.setBodyEntity(buildMultipartEntity());
		logger.log("content:" + contentEdit.getText().toString());
		requestParams.setParams(params);
		super.sendRequest(requestParams);
	}

	/**
	 * Adds file parts first and text parts after. Text goes out as UTF-8, so non-ASCII titles
	 * survive. The type comes from the text after the first dot in the path: "/img/482913.jpg"
	 * gives "jpg" and image/jpeg. A dot in a folder name, as in "/a.b/x.png", gives "b/x.png",
	 * which matches nothing and falls back to FileBody's default type.
	 */
	private HttpEntity buildMultipartEntity() {
		ContentType textType = ContentType.create("text/html", Charset.forName("UTF-8"));
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		if (fileParams != null) {
			for (Entry<String, String> file : fileParams.entrySet()) {
				String key = file.getKey();
				File uploadFile = new File(file.getValue());
				String fileName = file.getValue();
				String suffixName = fileName.substring(fileName.indexOf(".") + 1, fileName.length());
				ContentType contentType = null;
				if (suffixName != null) {
					if (suffixName.equals("jpg") || suffixName.equals("jpeg") || suffixName.equals("JPG")
							|| suffixName.equals("JPEG")) {
						contentType = ContentType.create("image/jpeg");
					} else if (suffixName.equals("png") || suffixName.equals("png")) {
						contentType = ContentType.create("image/png");
					}
				}
				FileBody fileBody = null != contentType ? new FileBody(uploadFile, contentType, fileName) : new FileBody(
						uploadFile);
				builder.addPart(key, fileBody);
			}
		}
		for (Entry<String, String> param : textParams.entrySet()) {
			builder.addTextBody(param.getKey(), param.getValue(), textType);
		}
		return builder.build();
	}

	@Override
	protected void sendRequest(XRequestParams requestParams) {

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			HttpUtils httpUtils = getHttpUtils();
			// The endpoint is looked up in ApiUrls by the request tag, and the sid is added to the
			// URL even though the body carries it as well.
			String url = ApiUrls.getInstance().getUrlMap().get(requestParams.getWhat()) + "?sid=" + App.getCurrentUser().getSid();
			logger.log("sid :" + App.getCurrentUser().getSid());

			RequestParams params = requestParams.getParams();
			params.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");
			// Replies go to UploadCallback, which is built with this activity.
			httpUtils.send(requestParams.getHttpMethod(), url, params, new UploadCallback(this));
		} else {
			// With no network the request is dropped and onFailure receives null.
			onFailure(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back also closes through finishWithResult, so it sets the same result code as a
			// successful post.
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	final void finishWithResult() {
		// The same result code is used for back, the back arrow and a successful post, so a caller
		// cannot tell them apart by this value.
		this.setResult(112112);
		finish();
		overridePendingTransition(R.anim.none, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv: {
			finishWithResult();
			break;
		}
		case R.id.top_right_btn: {
			User user = App.getCurrentUser();
			if (user == null || "".equals(user.getSid()) || user.getSid() == null) {
				gotoLogin();
			} else {
				// The title needs at least one character that is not a space. The content needs at
				// least four after trimming, so "  ab  " trims to "ab", length 2, and is rejected.
				if (titleEdit.getText() != null && titleEdit.getText().toString().trim().length() < 1) {
					Toast.makeText(this, "请输入帖子标题", Toast.LENGTH_SHORT).show();
					return;
				}
				if (contentEdit.getText() != null && contentEdit.getText().toString().trim().length() < 4) {
					Toast.makeText(this, "发帖字数需要大于等于4", Toast.LENGTH_SHORT).show();
					return;
				}
				submitPost();
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(TipPublishActivity.this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.none);
	}

	@Override
	public void onResponse(String response) {
		if (!isFinishing()) {
			progressBar.setVisibility(View.GONE);
			saveButton.setEnabled(true);
			// Only 3020 is ever set in this class, so other reply types fall through without a
			// toast.
			switch (requestType) {
			case 3020: // 发帖
				// Stays 0 if parsing fails, which falls to the default case's failure toast.
				int code = 0;
				try {
					JSONObject jo = new JSONObject(response);
					code = jo.getInt("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (code) {
				case 100:
					Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
					finishWithResult();
					break;
				case 60:
					Toast.makeText(this, "主题发布失败", Toast.LENGTH_SHORT).show();
					break;
				case 50:
					Toast.makeText(this, "增加凡豆失败", Toast.LENGTH_SHORT).show();
					break;
				case 80:
					Toast.makeText(this, "游戏吧不存在", Toast.LENGTH_SHORT).show();
					break;
				case 89:
					Toast.makeText(this, "用户不存在", Toast.LENGTH_SHORT).show();
					break;
				case 61:
					Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
					break;
				case 62:
					Toast.makeText(this, "图片发布失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
					break;
				}
				break;

			}
		}
	}

	/**
	 * Also called by sendRequest with null when no network is available, so the same failure toast
	 * covers both cases.
	 */
	@Override
	public void onFailure(String error) {
		progressBar.setVisibility(View.GONE);
		saveButton.setEnabled(true);
		Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	private void createPhotoFile() {
		// Math.random() is in [0, 1), so *9+1 gives [1, 10) and *100000 gives a six-digit number
		// from 100000 to 999999. For example, 0.5 gives 550000, and the file name becomes
		// 550000.jpg.
		final int random = (int) ((Math.random() * 9 + 1) * 100000);
		this.photoPath = ImageUtils.getImageDir() + random + ".jpg";
		this.photoUri = Uri.fromFile(new File(this.photoPath));
	}

	@Override
	public void onCameraClick() {
		// 限制添加图片张数
		if (imageChooser.getImgList().size() >= 5) {
			Toast.makeText(this, "最多添加5张", Toast.LENGTH_SHORT).show();
			return;
		}

		createPhotoFile();
		// Each camera or gallery pick first gets a new photoPath, which the processed picture is
		// written to.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (StorageUtils.isSdCardAvailable()) {
			// The camera is told to write to "pic.jpg" only when the card is available. The result
			// is then read back from ImageUtils.getCapturePath().
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtils.getImageDir(), "pic.jpg")));
		}
		startActivityForResult(intent, REQUEST_CAPTURE);
	}

	@Override
	public void onGalleryClick() {
		// The five-picture limit is checked in each entry point, since onGalleryClick can be
		// reached without going through onAddImageClick.
		if (imageChooser.getImgList().size() >= 5) {
			Toast.makeText(this, "最多添加5张", Toast.LENGTH_SHORT).show();
			return;
		}

		createPhotoFile();
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
		hideKeyboard();
	}

	@Override
	public void onAddImageClick() {
		if (imageChooser.getImgList().size() >= 5) {
			Toast.makeText(this, "最多添加5张", Toast.LENGTH_SHORT).show();
			return;
		}
		onGalleryClick();
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result is skipped; any other result code is processed.
		if (resultCode != Activity.RESULT_CANCELED) {
			Bitmap bitmap = null;
			switch (requestCode) {
			case REQUEST_PICK_IMAGE:
				if (data != null) {
					selectedImage = data.getData();

					if (selectedImage != null) {
						// The picked content is decoded and saved as a local copy at photoPath, so
						// the upload later works from a file path instead of a content URI.
						bitmap = ImageUtils.decodeUri(getApplicationContext(), selectedImage);
					}
					if (bitmap != null) {
						ImageUtils.saveBitmap(bitmap, new File(photoPath));
						imageChooser.addImage(photoPath);
					}
				}
				break;

			case REQUEST_CAPTURE:
				bitmap = ImageUtils.decodeFile(ImageUtils.getCapturePath());
				if (bitmap != null) {
					try {
						ExifInterface exif = new ExifInterface(ImageUtils.getCapturePath());
						int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL);
						// Only 90°, 180° and 270° EXIF orientations are rotated. Other values keep
						// the bitmap as decoded.
						switch (rotation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							bitmap = ImageUtils.rotateBitmap(bitmap, 90);
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							bitmap = ImageUtils.rotateBitmap(bitmap, 180);
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							bitmap = ImageUtils.rotateBitmap(bitmap, 270);
							break;
						default:
						}
					} catch (IOException e) {
						// If the EXIF data cannot be read, the bitmap is still saved and added
						// without rotation.
						e.printStackTrace();
					}
					ImageUtils.saveBitmap(bitmap, new File(photoPath));
					imageChooser.addImage(photoPath);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onEmotionClick() {
		// Picking an emotion only hides the keyboard here.
		hideKeyboard();
	}
}
