/*
 * Runs a scratch-card lottery screen. It loads the card's detail, lets the user start a scratch
 * when free chances or enough points allow, and shows the result on a ScratchView; once the card
 * is scratched it submits the prize claim. Each of the three request methods sets requestType
 * before calling sendRequest, and onResponse branches on that one shared field. A detail load
 * (3021) fills the labels through showDetail. A reveal (3022) swaps the start button for the
 * scratch layer, and onScratchFinished then either claims (3023) or shows a no-win dialog. Layout
 * sizes are given for a 720-pixel-wide design and scaled to the real screen width.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.bean.Detail;
import com.brivafen.mobile.giftbag.bean.LotteryDetail;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.activity.view.PromptDialog;
import com.brivafen.mobile.giftbag.view.ScratchView;
import com.brivafen.mobile.lib.util.AppUtils;
import com.brivafen.mobile.lib.util.DisplayOptions;
import com.brivafen.mobile.lib.util.Logger;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幸运刮刮乐详情页面
 * 
 */
public class LotteryActivity extends AppBaseActivity implements
		View.OnClickListener, ScratchView.ScratchListener
{
	/**
	 * Holds the type of the last request sent. onResponse parses every reply by this value, so
	 * a reply is read as whichever request was started most recently.
	 */
	int requestType;
	Logger logger = Logger.getInstance();
	private String gid = null;

	/**
	 * Set from the reveal reply's pid: 1 selects the points text and dialog, 2 the gift-code text
	 * and dialog.
	 */
	private int prizeType;
	/**
	 * Win id from the reveal reply. onScratchFinished treats "0" as no prize and sends any other
	 * value as wid in the claim.
	 */
	private String winId;
	/**
	 * The reveal reply's msg, shown on the scratch layer and reused as the gift code or points
	 * amount in the claim dialog.
	 */
	private String winMessage;
	/**
	 * Card detail from the last status-1 detail reply. It is null until one arrives, and the start
	 * tap requests it again while it is null.
	 */
	private LotteryDetail detail;

	// 刮刮卡图片
	private ImageView giftImageView;
	private TextView cardNameView;
	private TextView endDateView;
	private TextView scoreView;
	private TextView chanceView;
	private TextView startTipsView;
	private TextView ruleView;

	ScrollView mainScrollView;
	private ProgressBar loadingBar;
	LinearLayout clickToStartView;
	ScratchView scratchView;
	private Bitmap openBackground;
	/**
	 * Static so the static scaleToScreen can read them. They stay 0 until initScreenMetrics runs,
	 * and a width of 0 would scale every size to 0.
	 */
	private static float screenWidth = 0;
	private static float screenHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before the layout sizes below, because scaleToScreen divides the stored width.
		initScreenMetrics();

		setContentView(R.layout.activity_lottery);
		gid = getIntent().getStringExtra("gid");
		TextView tv = (TextView) findViewById(R.id.top_center_tv);
		tv.setText("幸运刮刮乐");
		ImageView topLeftIv = (ImageView) findViewById(R.id.top_left_iv);
		topLeftIv.setOnClickListener(this);

		// 找到所有views
		giftImageView = (ImageView) findViewById(R.id.gift_image);
		cardNameView = (TextView) findViewById(R.id.card_name);
		endDateView = (TextView) findViewById(R.id.end_date);
		scoreView = (TextView) findViewById(R.id.score);
		chanceView = (TextView) findViewById(R.id.chance);
		startTipsView = (TextView) findViewById(R.id.start_tips);
		ruleView = (TextView) findViewById(R.id.rule);
		mainScrollView = (ScrollView) findViewById(R.id.main_container);
		loadingBar = (ProgressBar) findViewById(R.id.detail_pb);

		// 点击开始按钮
		clickToStartView = (LinearLayout) findViewById(R.id.click_to_start);
		clickToStartView.setOnClickListener(this);
		// 图层
		scratchView = (ScratchView) findViewById(R.id.lottery_myview);
		scratchView.setScratchListener(this);

		// Sizes are design pixels on a 720-wide layout; on a 1080-wide screen, 600 x 292 becomes
		// 900 x 438.
		FrameLayout.LayoutParams layoutParams_image = new FrameLayout.LayoutParams(
				scaleToScreen(600), scaleToScreen(292));
		layoutParams_image.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM;
		layoutParams_image.bottomMargin = scaleToScreen(26);
		scratchView.setLayoutParams(layoutParams_image);
		ImageView imageview = (ImageView) this
				.findViewById(R.id.img_lottery_center);
		FrameLayout.LayoutParams layoutParams_img = new FrameLayout.LayoutParams(
				scaleToScreen(652), scaleToScreen(452));

		layoutParams_img.gravity = Gravity.CENTER;
		imageview.setLayoutParams(layoutParams_img);

		FrameLayout.LayoutParams layoutParamsStartButton = new FrameLayout.LayoutParams(
				scaleToScreen(508), scaleToScreen(153));
		layoutParamsStartButton.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM;
		// 360 / 2 - 88 is integer arithmetic giving 92 design pixels of bottom margin, which is
		// 138 pixels on a 1080-wide screen.
		layoutParamsStartButton
				.setMargins(0, 0, 0, scaleToScreen(360 / 2 - 88));
		clickToStartView.setLayoutParams(layoutParamsStartButton);

		ImageView getScoreIcon = (ImageView) this
				.findViewById(R.id.getscore_icon);
		TextView getScoreText = (TextView) this
				.findViewById(R.id.getscore_text);
		getScoreIcon.setOnClickListener(this);
		getScoreText.setOnClickListener(this);

		openBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.lottery_open_yellow_bg);

		// First detail load; until its reply arrives, detail stays null and a tap on start asks
		// again.
		requestDetail();
	}

	private void initScreenMetrics()
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_left_iv:
			finish();
			break;
		case R.id.click_to_start:
			// Without a loaded detail the tap asks for it again.
			if (detail == null)
			{
				requestDetail();
				break;
			}
			// Start is allowed with a free chance left, or when the points balance (a numeric
			// string) covers the paid price. For example, 0 free chances with balance "50" and
			// price 30 starts a reveal, while balance "20" opens the buy-chance dialog.
			if (detail.getSurp_free_num() > 0
					|| Integer.parseInt(detail.getIntegral()) >= detail
							.getPay_integ_num())
			{// 免费的次数大于0或者积分够付的情形下
				requestReveal();

			} else
			{

				PromptDialog promptDialog = new PromptDialog(this,
						new BuyChanceListener(this), 0);
				promptDialog.create().show();
			}
			break;
		case R.id.getscore_icon:
		case R.id.getscore_text:
			startActivity(new Intent(LotteryActivity.this,
					GetScoreActivity.class));

		default:
			break;

		}
	}

	int retryCount = 0;
	int attemptCount = 0;
	boolean hasPendingPrize = false;

	/**
	 * 请求详情
	 */
	public void requestDetail()
	{
		loadingBar.setVisibility(View.VISIBLE);
		// Recorded before sending so that onResponse reads the reply as a detail load.
		requestType = 3021;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpMethod.GET);
		params.setWhat(requestType);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("platform", "2");
		logger.debug("platform----2");
		requestParams.addQueryStringParameter("gid", gid);
		logger.debug("gid----" + gid);
		// The current user's session id goes with platform and gid; the reveal request sends the
		// same three query parameters.
		requestParams.addQueryStringParameter("sid", App.getCurrentUser().getSid());
		params.setParams(requestParams);
		sendRequest(params);
	}

	/**
	 * 点击开始按钮，从服务器获取是否中奖并跟新可刮次数及积分
	 */
	public void requestReveal()
	{
		loadingBar.setVisibility(View.VISIBLE);
		// Same GET parameters as the detail load; only requestType, passed through setWhat,
		// differs.
		requestType = 3022;
		XRequestParams params = new XRequestParams();
		params.setHttpMethod(HttpMethod.GET);
		params.setWhat(requestType);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("platform", "2");
		logger.debug("platform----2");
		requestParams.addQueryStringParameter("gid", gid);
		logger.debug("gid----" + gid);
		requestParams.addQueryStringParameter("sid", App.getCurrentUser().getSid());
		params.setParams(requestParams);
		sendRequest(params);
	}

	/**
	 * 领奖
	 */
	public void submitPrizeClaim()
	{
		loadingBar.setVisibility(View.VISIBLE);
		requestType = 3023;
		XRequestParams params = new XRequestParams();
		// The claim is a POST whose body carries the win id from the reveal, the device MAC
		// address and the session id.
		params.setHttpMethod(HttpMethod.POST);
		params.setWhat(requestType);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("platform", "2");
		logger.debug("platform----2");
		// winId holds a value only after a status-1 reveal reply.
		requestParams.addBodyParameter("wid", winId);
		logger.debug("wid----" + winId);
		String mac = AppUtils.getMacAddress(this);
		requestParams.addBodyParameter("mac", mac);
		logger.debug("mac----" + mac);
		requestParams.addBodyParameter("sid", App.getCurrentUser().getSid());
		params.setParams(requestParams);
		sendRequest(params);
	}

	/**
	 * 请求成功
	 */
	@Override
	public void onResponse(String response)
	{
		// Replies arriving while the activity is finishing are dropped, so no view is touched.
		if (!isFinishing())
		{
			loadingBar.setVisibility(View.GONE);
			mainScrollView.setVisibility(View.VISIBLE);

			Detail detail = null;
			JSONObject json;
			// requestType belongs to the most recently started request, so a late reply to an
			// earlier request is parsed by the newer type.
			switch (requestType)
			{
			case 3021:
				// Makes the start button clickable again after resetScratchCard disabled it.
				clickToStartView.setClickable(true);
				try
				{
					// Parses into the generic Detail wrapper whose data is a LotteryDetail; any
					// parse error leaves the local detail null.
					Type type = new TypeToken<Detail<LotteryDetail>>() {
					}.getType();
					detail = gson.fromJson(response, type);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (detail != null)
				{
					// Only status 1 stores the data and fills the screen; other statuses keep the
					// previous detail and labels.
					switch (detail.getStatus())
					{
					case 1:
						logger.debug(response);
						this.detail = (LotteryDetail) detail.getData();
						showDetail();
						break;
					}
				} else
				{
					// An unreadable reply is told; the start tap then asks again.
					handleErrorStatus();
				}
				break;

			case 3022:
				try
				{
					json = new JSONObject(response);
					// A missing status makes getInt throw JSONException, which is caught below,
					// leaving only the loader hidden.
					int status = json.getInt("status");
					switch (status)
					{

					case 1:
						clickToStartView.setVisibility(View.GONE);
						scratchView.setVisibility(View.VISIBLE);
						hasPendingPrize = false;
						winId = json.getString("wid");
						winMessage = json.getString("msg");
						// With no pid the card shows a no-prize text. pid 1 prefixes a points
						// amount, pid 2 a gift code, and any other pid leaves the layer text as it
						// was.
						if (json.has("pid"))
						{
							prizeType = json.getInt("pid");
							if (prizeType == 1)
							{
								scratchView.setText("凡豆：" + winMessage);
							} else if (prizeType == 2)
							{
								scratchView.setText("礼包号：" + winMessage);
							}
						} else
						{
							scratchView.setText("谢谢惠顾");
						}
						
						//刮刮卡中奖或者不中奖，都要更新积分
					    Intent intent = new Intent();
						intent.setAction("com.brivafen.scorechange.broadcast");
						sendBroadcast(intent);				
						break;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;

			case 3023:
				try
				{
					json = new JSONObject(response);
					int status = json.getInt("status");
					switch (status)
					{
					// Status -100 resets the card, reloads the detail and tells the user the claim
					// failed.
					case -100:
						resetScratchCard();
						Toast.makeText(this, "领取失败", Toast.LENGTH_SHORT)
								.show();
						break;
					case 1:
						// The dialog is chosen by prizeType from the reveal. Only the points
						// dialog also sends the score-change broadcast.
						if (prizeType == 2)
						{
							// 显示领取的是哪个游戏的礼包号，这时需要游戏的名字和刮得卡的名字
							PromptDialog promptDialog = new PromptDialog(this,
									new PrizeClaimListener(this), 2);
							// this.detail is the stored LotteryDetail, not the local Detail
							// wrapper of the same name declared above.
							promptDialog.setGiftName(this.detail.getGamename()
									+ this.detail.getCard_name());
							promptDialog.setGiftCode(winMessage);
							promptDialog.create().show();

						} else if (prizeType == 1)
						{
							PromptDialog promptDialog = new PromptDialog(this,
									new PrizeAwardListener(this), 1);
							promptDialog.setScore(winMessage);

							Intent intent = new Intent();
							intent.setAction("com.brivafen.scorechange.broadcast");
							sendBroadcast(intent);
							promptDialog.create().show();

						}
						break;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 领取失败后重置刮刮卡并重新请求详情
	 */
	final void resetScratchCard()
	{
		// The start button shows again but stays unclickable until the next detail reply sets it
		// clickable in onResponse.
		clickToStartView.setVisibility(View.VISIBLE);
		clickToStartView.setClickable(false);
		scratchView.setVisibility(View.GONE);
		scratchView.setText("");
		requestDetail();
		scratchView.reset();
	}

	/**
	 * 刮刮卡片的详细信息
	 */
	private void showDetail()
	{
		// Loads the card image through the shared bitmapUtils, with loadingImage as the
		// placeholder.
		bitmapUtils.display(giftImageView, detail.getImg(), loadingImage,
				new DisplayOptions());
		// String.valueOf turns a null game name into the text "null" rather than throwing.
		cardNameView
				.setText(new StringBuilder(String.valueOf(detail.getGamename())).append(
						detail.getCard_name()).toString());
		String dateString = AppUtils.formatDate(detail.getEnd_date());
		endDateView.setText("截止日期：" + dateString);
		scoreView.setText("您还有" + detail.getIntegral() + "凡豆");
		// With free chances left, only the count shows. Otherwise the tip changes and the points
		// price shows, e.g. "(需要30凡豆)" for a price of 30.
		if (detail.getSurp_free_num() > 0)
		{
			chanceView.setText("(" + detail.getSurp_free_num() + "次机会)");
		} else
		{
			startTipsView.setText("单击刮一张");
			chanceView.setText("(需要" + detail.getPay_integ_num() + "凡豆)");
		}
		ruleView.setText(detail.getRule_desc());

	}

	@Override
	public void onFailure(String message)
	{
		// A failed request only hides the loader; detail and the start button stay as they were,
		// so a tap on start retries a missing detail.
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onScratchFinished()
	{
		// 调用刮卡是否中奖
		if (!winId.equals("0"))
		{
			submitPrizeClaim();
		} else
		{
			PromptDialog promptDialog = new PromptDialog(this,
					new NoChanceListener(this), 3);
			promptDialog.create().show();
		}

	}

	/**
	 * 按720宽的设计尺寸换算为当前屏幕的像素
	 */
	public static int scaleToScreen(int size)
	{

		// Ratio of the real width to the 720-pixel design width; e.g. 1080 / 720 = 1.5, so size 26
		// rounds to 39.
		final float scaleX = screenWidth / 720;

		return Math.round(scaleX * size);
	}
}
