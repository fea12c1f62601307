/*
 * Shows one reply of a forum thread under the thread's opening post, with up to three comments
 * under each, and lets the user reply, open fuller views or share the thread to the WeChat circle.
 * onCreate reads the tid and pid extras and sends request 3027; onResponse turns its result into
 * threadTipsbar and replyTipsbar and binds them through bindThreadHeader and bindReplyPost. Those
 * two share collectImageSizes, buildCommentViews and the four image size lists. A completed share
 * by a logged-in user sends request 3028, and a success reply to it is announced by broadcast.
 * Returning from a composer started by openCommentForResult sends 3027 again, so both binders must
 * cope with running more than once.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.view.HtmlEmotionTextView;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.bean.PostComment;
import com.brivafen.mobile.giftbag.bean.Tipsbar;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.config.ShareConfig;
import com.brivafen.mobile.lib.util.AppUtils;
import com.brivafen.mobile.lib.util.DensityUtils;
import com.brivafen.mobile.lib.util.DisplayOptions;
import com.brivafen.mobile.libs.utils.Logger;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests go out through sendRequest and replies come back in onResponse, where responseWhat is
 * switched on with the same codes set here; gson, bitmapUtils and bitmapDisplayConfig are used
 * without being declared in this class.
 */
public class TipCommentDetailActivity extends AppBaseActivity implements
		View.OnClickListener {

	/**
	 * Thread opening post from the 3027 reply; it stays null until that reply arrives, which the
	 * share button checks.
	 */
	Tipsbar threadTipsbar;
	/**
	 * The one reply post from the same 3027 reply; bindReplyPost rewrites its message in place.
	 */
	Tipsbar replyTipsbar;
	/**
	 * Comment block under the thread post; null until first built, then reused, so a reload
	 * refills it instead of adding a second block.
	 */
	private LinearLayout threadCommentLayout;

	private LinearLayout loadingLayout;

	/**
	 * Both ids come from intent extras, where a missing extra reads as 0; onCreate closes the
	 * screen when either is 0.
	 */
	private int tipId;
	private int postId;

	UMSocialService shareService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 微信圈的参数传入
		UMWXHandler wxCircleHandler = new UMWXHandler(this, ShareConfig.WX_APP_ID,
				ShareConfig.WX_APP_SECRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// The service is set before the id check, because onDestroy unregisters from it even when
		// the screen closes at once.
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
		shareService.registerListener(shareListener);

		tipId = getIntent().getIntExtra("tid", 0);
		postId = getIntent().getIntExtra("pid", 0);
		if (tipId == 0 || postId == 0) {
			Toast.makeText(this, "帖子不存在", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.activity_tip_comment_detail);
			TextView topCenterTv = (TextView) findViewById(R.id.top_center_tv);
			topCenterTv.setText("详情");
			ImageView topLeftIv = (ImageView) findViewById(R.id.top_left_iv);
			topLeftIv.setOnClickListener(this);
			Button rightBtn = (Button) findViewById(R.id.top_right_btn);
			rightBtn.setText("分享");
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);
			TextView lookAll = (TextView) findViewById(R.id.look_all);
			lookAll.setOnClickListener(this);

			// Hidden in onResponse as soon as any reply arrives.
			loadingLayout = (LinearLayout) findViewById(R.id.getting_data_ll);
			loadTipDetail();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The share service is shared by name, so the listener that holds this screen comes off it.
		shareService.unregisterListener(shareListener);
	}

	/**
	 * Asks for the share reward with the current user's sid; getCurrentUser() is dereferenced
	 * here, so callers must first make sure a user is logged in. The reply is handled under case
	 * 3028.
	 */
	final void requestScoreUpdate() {
		requestWhat = 3028;
		XRequestParams request = new XRequestParams();
		request.setHttpMethod(HttpRequest.HttpMethod.GET);
		RequestParams params = new RequestParams();
		request.setWhat(requestWhat);
		params.addQueryStringParameter("sid", App.getCurrentUser()
				.getSid());
		request.setParams(params);
		sendRequest(request);
	}

	@Override
	public void onClick(View v) {
		// Read on every click but used only by the reply case.
		User user = App.getCurrentUser();
		switch (v.getId()) {
		case R.id.look_all:
			openTipDetail();
			break;
		case R.id.top_left_iv:
			finish();
			break;
		case R.id.tip_commment:
			MobclickAgent.onEvent(this,"lb_yxb_hf");
			// Only a user with a non-null, non-empty sid gets the composer; otherwise the click
			// does nothing. "".equals(null) is false, so the null check may come last.
			if (user != null && !"".equals(user.getSid())
					&& user.getSid() != null) {
				Intent intent = new Intent(this, TipCommentActivity.class);
				intent.putExtra("tid", tipId);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.top_right_btn:
			// Sharing waits for the thread that request 3027 brings.
			if (threadTipsbar == null) {
				break;
			}
			// 设置友盟分享内容
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent("参与星河乐园吧，有美女有福利有想要的。你懂得~");
			circleMedia.setTitle(threadTipsbar.getTitle());
			circleMedia.setShareImage(new UMImage(this, R.drawable.logo));
			circleMedia.setTargetUrl(threadTipsbar.getShare_url());
			shareService.setShareMedia(circleMedia);
			shareService.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
					shareListener);

			break;
		}
	}

	/**
	 * Opens the full thread by tid, leaving this screen on the back stack.
	 */
	private void openTipDetail() {
		Intent intent = new Intent(this, TipDetailActivity.class);
		intent.putExtra("tid", tipId);
		startActivity(intent);
	}

	/**
	 * Sends tid and pid in the POST body; the answer, handled under 3027 in onResponse, rebinds
	 * both posts.
	 */
	public void loadTipDetail() {
		requestWhat = 3027;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpRequest.HttpMethod.POST);
		params.setWhat(requestWhat);
		RequestParams postParams = new RequestParams();

		postParams.addBodyParameter("tid", "" + tipId);
		Logger.qLog().i("tid" + tipId);
		postParams.addBodyParameter("pid", "" + postId);
		Logger.qLog().i("pid" + postId);
		params.setParams(postParams);
		sendRequest(params);
	}

	@Override
	public void onFailure(String message) {

	}

	@Override
	public void onResponse(String result) {
		// Once the screen is finishing, replies are dropped, so no view is touched after finish().
		if (isFinishing())
			return;
		loadingLayout.setVisibility(View.GONE);
		// Dispatches on the type of the request this reply answers.
		switch (responseWhat) {
		case 3027:
			try {
				JSONObject json = new JSONObject(result);
				// Only code "100" binds; any other code leaves the views as they were, with the
				// loading indicator already hidden.
				if (json.getString("code").equals("100")) {
					String thread = json.getJSONObject("result").getString(
							"thread");
					// thread and rpost are JSON object strings mapped to Tipsbar by gson; the
					// thread half is bound first.
					threadTipsbar = gson.fromJson(thread, Tipsbar.class);

					String reply = json.getJSONObject("result").getString(
							"rpost");
					replyTipsbar = gson.fromJson(reply, Tipsbar.class);

					bindThreadHeader();
					bindReplyPost();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 3028:
			try {
				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				// A status other than 1 sends no broadcast.
				if (status == 1) {
					Intent intent = new Intent();
					intent.setAction("com.brivafen.scorechange.broadcast");
					sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		default:
			break;
		}
	}

	/**
	 * Fills the reply half of the layout from replyTipsbar: comment block, click targets, avatar,
	 * name, HTML message with image sizes, date and floor.
	 */
	private void bindReplyPost() {
		ImageView user_img = (ImageView) findViewById(R.id.user_icon);

		TextView postname = (TextView) findViewById(R.id.post_name);
		HtmlEmotionTextView post_msg = (HtmlEmotionTextView) findViewById(R.id.post_msg);
		TextView post_date = (TextView) findViewById(R.id.post_date);
		TextView reply = (TextView) findViewById(R.id.reply);
		TextView floornumber = (TextView) findViewById(R.id.floor_num);

		LinearLayout linearComment = (LinearLayout) findViewById(R.id.linear_comment);
		// Comment lines get the screen width less 140 dp; buildCommentViews divides this by a
		// character width to find how many characters fit.
		int screenWidth = App.getInstance().getDeviceInfo()
				.getScreenWidth()
				- DensityUtils.dip2px(70 * 2);

		RelativeLayout rlTipContainer = (RelativeLayout) findViewById(R.id.rel_tip_container);

		ArrayList<PostComment> replyComments = replyTipsbar.getPostcomment();
		// A null or empty comment list hides the block and makes the message unclickable, leaving
		// the reply button as the only target.
		if (replyComments == null || replyComments.size() < 1) {
			linearComment.setVisibility(View.GONE);
			post_msg.setClickable(false);
		} else {
			post_msg.setClickable(true);
			linearComment.setVisibility(View.VISIBLE);
			linearComment = buildCommentViews(linearComment, replyComments,
					screenWidth);

			// The block and the message both open the reply in CommentDetailActivity, using a copy
			// that holds its pid, date, avatar, message, nick and floor position. No title is set,
			// so no message_title extra is sent.
			linearComment.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Tipsbar post = new Tipsbar();
					post.setPid(replyTipsbar.getPid());
					post.setDateline(replyTipsbar.getDateline());
					post.setUser_img(replyTipsbar.getUser_img());
					post.setMessage(replyTipsbar.getMessage());
					post.setNick(replyTipsbar.getNick());
					post.setPosition(replyTipsbar.getPosition());
					openCommentDetail(post);
				}
			});

			post_msg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Tipsbar post = new Tipsbar();
					post.setPid(replyTipsbar.getPid());
					post.setDateline(replyTipsbar.getDateline());
					post.setUser_img(replyTipsbar.getUser_img());
					post.setMessage(replyTipsbar.getMessage());
					post.setNick(replyTipsbar.getNick());
					post.setPosition(replyTipsbar.getPosition());
					openCommentDetail(post);
				}
			});

		}

		// Set whether or not there are comments; the composer's result reaches onActivityResult,
		// which reloads both posts.
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCommentForResult(replyTipsbar.getPid());
			}
		});

		bitmapUtils.display(user_img, replyTipsbar.getUser_img(), bitmapDisplayConfig, new DisplayOptions());
		postname.setText(replyTipsbar.getNick());

		// collectImageSizes appends, so without this clearing a reload would stack the old sizes
		// in front of the new ones.
		replyImageWidths.clear();
		replyImageHeights.clear();
		if (replyTipsbar.getMessage() != null) {
			// Sizes are read from the raw message, before newlines become <br /> tags.
			collectImageSizes(replyTipsbar.getMessage(), false);
			replyTipsbar.setMessage(replyTipsbar.getMessage().replace("\n",
					"<br />"));
			// When "<br /><img" is absent or first appears at index 0, a break is put before every
			// <img so each image starts on its own line; if it first appears further in, nothing
			// is added.
			if (replyTipsbar.getMessage().indexOf("<br /><img") <= 0) {
				replyTipsbar.setMessage(replyTipsbar.getMessage().replace(
						"<img", "<br /><img "));
			}
		} else {
			// A post without text shows as empty.
			replyTipsbar.setMessage("");
		}

		// 图片宽度处理
		// A tag with a width but no height leaves the height list shorter; only paired sizes count.
		for (int index = 0; index < replyImageWidths.size() && index < replyImageHeights.size(); index++) {
			// Wide images, above dip2px(600), get their height scaled by 660/width in integer
			// arithmetic before dip2px: 1200 by 900 gives 900*660/1200 = 495, then dip2px(495).
			// Narrower images keep their collected height, and every width becomes dip2px(660).
			if (replyImageWidths.get(index) > DensityUtils.dip2px(600)) {
				replyImageHeights.set(index, DensityUtils.dip2px(replyImageHeights
						.get(index)
						* 660
						/ replyImageWidths.get(index)));
				replyImageWidths.set(index, DensityUtils.dip2px(660));
			} else {
				replyImageWidths.set(index, DensityUtils.dip2px(660));
			}
		}

		// Sizes are passed in the order their tags were found.
		post_msg.setHtmlText(replyTipsbar.getMessage(), false, replyImageWidths,
				replyImageHeights);

		// The text is selectable and cursor-movable only when no image height was collected.
		if (replyImageHeights.size() <= 0) {
			post_msg.setTextIsSelectable(true);
			post_msg.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		} else {
			post_msg.setTextIsSelectable(false);
		}

		Date postDate = null;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			// dateline is in seconds; times 1000 gives milliseconds, and the format-then-parse
			// round trip yields a Date at whole-second precision. On a ParseException postDate
			// stays null and is passed on as is.
			postDate = formatter.parse(formatter.format(replyTipsbar
					.getDateline() * 1000l));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		post_date.setText(AppUtils.formatDate(postDate));
		// position counts the thread post as 1, so position 3 shows as "2楼", matching the title
		// openCommentDetail builds.
		floornumber.setText((replyTipsbar.getPosition() - 1) + "楼");
	}

	/**
	 * Fills the thread half from threadTipsbar the way bindReplyPost fills the reply half, but
	 * creates its comment block in code below the message, with 30 dp on each side, and only when
	 * comments exist.
	 */
	private void bindThreadHeader() {
		ImageView icon = (ImageView) findViewById(R.id.tipbar_icon);
		TextView date = (TextView) findViewById(R.id.date);
		TextView name = (TextView) findViewById(R.id.name);
		TextView subject = (TextView) findViewById(R.id.subject);
		HtmlEmotionTextView message = (HtmlEmotionTextView) findViewById(R.id.msg);
		RelativeLayout relPostContainer = (RelativeLayout) findViewById(R.id.rel_container);
		// Thread comment lines get the screen width less 60 dp.
		int screenWidth = App.getInstance().getDeviceInfo()
				.getScreenWidth()
				- DensityUtils.dip2px(30 * 2);

		ArrayList<PostComment> threadComments = threadTipsbar.getPostcomment();
		if (threadComments != null && threadComments.size() >= 1) {
			// The block is built once and refilled on a reload, so it is added to the container once.
			LinearLayout linearComment = buildCommentViews(threadCommentLayout, threadComments,
					screenWidth);
			threadCommentLayout = linearComment;
			// A parent means an earlier bind already placed the block.
			if (linearComment.getParent() == null) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.BELOW, R.id.msg);
				lp.leftMargin = DensityUtils.dip2px(10 * 3);
				lp.rightMargin = DensityUtils.dip2px(10 * 3);
				relPostContainer.setPadding(0, 0, 0, DensityUtils.dip2px(15));
				relPostContainer.addView(linearComment, lp);
			}

			message.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Tipsbar post = new Tipsbar();
					// Opens the thread post as floor 1 ("楼主"), with the thread's own pid and dateline.
					post.setPid(threadTipsbar.getPid());
					post.setDateline(threadTipsbar.getDateline());
					post.setUser_img(threadTipsbar.getUser_img());
					post.setMessage(threadTipsbar.getMessage());
					post.setNick(threadTipsbar.getNick());
					post.setPosition(1);
					post.setTitle(threadTipsbar.getTitle());
					openCommentDetail(post);
				}
			});

			// The block opens the same floor-1 view as the message.
			linearComment.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Tipsbar post = new Tipsbar();
					post.setPid(threadTipsbar.getPid());
					post.setDateline(threadTipsbar.getDateline());
					post.setUser_img(threadTipsbar.getUser_img());
					post.setMessage(threadTipsbar.getMessage());
					post.setNick(threadTipsbar.getNick());
					post.setPosition(1);
					post.setTitle(threadTipsbar.getTitle());
					openCommentDetail(post);
				}
			});
		}

		bitmapUtils.display(icon, threadTipsbar.getUser_img(), bitmapDisplayConfig, new DisplayOptions());
		name.setText(threadTipsbar.getNick());

		// The thread lists are emptied too, so that a reload starts from no sizes.
		threadImageWidths.clear();
		threadImageHeights.clear();
		if (threadTipsbar.getMessage() != null) {
			collectImageSizes(threadTipsbar.getMessage(), true);
			threadTipsbar.setMessage(threadTipsbar.getMessage().replace("\n",
					"<br />"));
			if (threadTipsbar.getMessage().indexOf("<br /><img") <= 0) {
				threadTipsbar.setMessage(threadTipsbar.getMessage().replace(
						"<img", "<br /><img "));
			}
		} else {
			threadTipsbar.setMessage("");
		}
		// Same scaling as for the reply, but in float before the cast: 1000 by 300 gives
		// (int)(660.0F*300/1000) = 198, then dip2px(198).
		for (int index = 0; index < threadImageWidths.size() && index < threadImageHeights.size(); index++) {
			if (threadImageWidths.get(index) > DensityUtils.dip2px(600)) {
				threadImageHeights.set(
						index,
						DensityUtils
								.dip2px((int) (660.0F
										* threadImageHeights.get(index)
										/ threadImageWidths.get(index))));
				threadImageWidths.set(index, DensityUtils.dip2px(660));
			} else {
				threadImageWidths.set(index, DensityUtils.dip2px(660));
			}
		}
		message.setHtmlText(threadTipsbar.getMessage(), false, threadImageWidths,
				threadImageHeights);

		if (threadImageHeights.size() <= 0) {
			message.setTextIsSelectable(true);
			message.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		} else {
			message.setTextIsSelectable(false);
		}

		Date postDate = null;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			// Same seconds-to-Date round trip as for the reply; a failed parse leaves postDate
			// null.
			postDate = formatter
					.parse(formatter.format(threadTipsbar.getDateline() * 1000l));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		date.setText(AppUtils.formatDate(postDate));
		subject.setText(threadTipsbar.getTitle());
	}

	/**
	 * Builds CommentDetailActivity's extras from a post copy. Position 1 or less gives the title
	 * "楼主" and a higher one gives its floor, so 4 gives "3楼". message_title is added only for a
	 * non-empty title, which in this class only the thread copies set.
	 */
	private void openCommentDetail(Tipsbar post) {
		Intent intent = new Intent(this, CommentDetailActivity.class);
		if (post.getPosition() > 1) {
			intent.putExtra("title", (post.getPosition() - 1) + "楼");
		} else {
			intent.putExtra("title", "楼主");
		}
		intent.putExtra("pid", post.getPid());
		intent.putExtra("user_img", post.getUser_img());
		intent.putExtra("nick", post.getNick());
		intent.putExtra("dateline", post.getDateline());
		intent.putExtra("message", post.getMessage());
		if (!TextUtils.isEmpty(post.getTitle())) {
			intent.putExtra("message_title", post.getTitle());
		}
		startActivity(intent);
	}

	// 创建评论的控件
	private LinearLayout buildCommentViews(LinearLayout linearComment,
			ArrayList<PostComment> comments, int screenWidth) {
		// A null block is created white and vertical, and an existing one is emptied, so a reload
		// refills the block instead of appending to it.
		if (linearComment == null) {
			linearComment = new LinearLayout(this);
			linearComment.setOrientation(LinearLayout.VERTICAL);
			linearComment.setBackgroundColor(Color.WHITE);
		}
		linearComment.removeAllViews();

		// One LayoutParams object, with a 10 dp bottom margin, is shared by all lines.
		LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpt.bottomMargin = DensityUtils.dip2px(10);
		// date lives outside the loop, so when a parse fails the line shows the previous comment's
		// date, or null for the first comment.
		Date date = null;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Rect bounds = new Rect();
		// At most three comments are shown, however many the list holds.
		int size = Math.min(comments.size(), 3);
		for (int j = 0; j < size; j++) {
			TextView tvItem = new TextView(this);
			tvItem.setTextColor(Color.parseColor("#b9b9b9"));
			tvItem.setBackgroundColor(Color.parseColor("#fbfbfb"));
			try {
				date = formatter.parse(formatter.format(comments.get(j)
						.getDateline() * 1000L));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String dateStr = AppUtils.formatDate(date);

			// 昵称：评论    日期
			String comment = comments.get(j).getNick() + "："
					+ comments.get(j).getComment() + "    "
					+ AppUtils.formatDate(date);

			// Measures only the first character, "a", at the paint's size before the 12 sp set
			// below; screenWidth divided by that width is the budget in narrow characters.
			tvItem.getPaint().getTextBounds("abcd", 0, 1, bounds);
			final int maxChars = fitLength(comment, screenWidth / bounds.width());
			if (maxChars < comment.length()) {
				// Cuts the text so that the prefix plus four spaces plus the date comes to exactly
				// maxChars characters. The date therefore survives the LengthFilter set below; a line
				// too narrow even for the date keeps no prefix.
				String subStr = comment.substring(0, Math.max(0, (maxChars - dateStr
						.length()) - 4));
				comment = subStr + "    " + AppUtils.formatDate(date);
			}
			tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// A TextView applies its filters in setText too, so text longer than maxChars is cut
			// to maxChars characters.
			tvItem.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxChars) });
			tvItem.setText(comment);
			tvItem.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(10),
					DensityUtils.dip2px(10), DensityUtils.dip2px(10));
			tvItem.setLayoutParams(lpt);
			linearComment.addView(tvItem);
		}
		// The "see all replies" line is added only when the list holds exactly five comments.
		if (comments.size() == 5) {
			TextView allReply = new TextView(this);
			allReply.setTextColor(Color.BLACK);
			allReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			allReply.setText("查看全部回复");
			linearComment.addView(allReply);
		}
		return linearComment;
	}

	// 非 ASCII 字符占两个字符宽度，每遇到一个就减少可显示的字符数
	private int fitLength(CharSequence sb, int maxLength) {
		// Counts wide characters only within the first limit characters and shrinks limit with
		// each one, so the scan stops sooner. With maxLength 10 and "你好abcdefghij", both wide
		// characters lower it to 8, the scan ends after index 7, and 8 is returned: 2 wide plus 6
		// narrow fill 10 units. The result is never below 0 for a non-negative maxLength.
		int limit = Math.min(maxLength, sb.length());
		for (int i = 0; i < limit; i++) {
			char c = sb.charAt(i);
			if (c <= 0 || c >= 127) {
				maxLength--;
				limit--;
			}
		}
		return maxLength;
	}

	/**
	 * Filled by collectImageSizes and rescaled by the binders; the thread pair and the reply pair
	 * are each cleared before their own post is scanned.
	 */
	ArrayList<Integer> threadImageWidths = new ArrayList<Integer>();
	ArrayList<Integer> threadImageHeights = new ArrayList<Integer>();
	ArrayList<Integer> replyImageWidths = new ArrayList<Integer>();
	ArrayList<Integer> replyImageHeights = new ArrayList<Integer>();

	/**
	 * Appends instead of replacing, so callers clear the lists for isThread first. Widths and
	 * heights are added independently, so a tag with only one of them leaves the two lists of
	 * unequal length.
	 */
	public void collectImageSizes(String posts, boolean isThread) {
		// Matches each <img ...> tag without regard to case. Every width and height value found
		// inside a tag, in pixels with or without "px", is appended to the lists for isThread;
		// other values (a percent, "auto") are skipped.
		String reg = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
		Pattern p = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(posts);

		while (m.find()) {
			String tag = m.group();
			// A value needs a quote, > or whitespace after it, so width="320px" and width=320>
			// match but 50% does not; values of 50 or less are raised to 50.
			Pattern widthPattern = Pattern.compile("width\\s*=\\s*\"?(\\d+)(px)?(\"|>|\\s+)");
			Matcher widthMatcher = widthPattern.matcher(tag);
			while (widthMatcher.find()) {
				int width = Integer.parseInt(widthMatcher.group(1));
				if (width <= 50) {
					width = 50;
				}
				if (isThread) {
					threadImageWidths.add(width);
				} else {
					replyImageWidths.add(width);
				}
			}
			Pattern heightPattern = Pattern.compile("height\\s*=\\s*\"?(\\d+)(px)?(\"|>|\\s+)");
			Matcher heightMatcher = heightPattern.matcher(tag);
			while (heightMatcher.find()) {
				int height = Integer.parseInt(heightMatcher.group(1));
				if (height <= 50) {
					height = 50;
				}
				if (isThread) {
					threadImageHeights.add(height);
				} else {
					replyImageHeights.add(height);
				}
			}
		}
	}

	/**
	 * Code of the latest request sent; it is copied onto the request through setWhat.
	 */
	private int requestWhat;

	/**
	 * Registered on shareService in onCreate and also passed to each postShare call.
	 */
	SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// A completed share by a logged-in user asks for the share reward, then the screen closes.
			if (eCode == 200 && App.getCurrentUser() != null && App.getCurrentUser().getSid() != null) {
				requestScoreUpdate();
			}
			// finish() runs on every completion, whatever eCode says.
			finish();
		}

	};
	/**
	 * Tells onActivityResult that the reply composer is returning.
	 */
	private static final int REQUEST_CODE_COMMENT = 1;

	/**
	 * Starts the composer for a reply to the post with this pid; unlike the tip_commment path,
	 * this screen stays open so it can reload when the composer returns.
	 */
	public void openCommentForResult(int pid) {
		Intent intent = new Intent(this, TipCommentActivity.class);
		intent.putExtra("pid", pid);
		startActivityForResult(intent, REQUEST_CODE_COMMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result for this request, a cancel included, reloads both posts.
		if (requestCode == REQUEST_CODE_COMMENT) {
			loadTipDetail();
		}
	}

}
