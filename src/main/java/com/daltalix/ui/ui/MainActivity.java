/*
 * Acts as a test screen for the AppControl singleton. onCreate inflates a layout, looks up buttons
 * and two containers by id, and makes this activity the click listener of every button. onClick
 * switches on the clicked view's id and makes the matching AppControl call, such as adding and
 * spending points, loading, showing or closing the pop ad, showing mini and inter ads in their
 * containers, or opening the ad list and point offer. As a DevListener, it reports results as
 * toasts, and onDestroy closes AppControl.
 */
package com.daltalix.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daltalix.ui.dao.util.DevListener;
import com.daltalix.ui.util.AppLogger;
import com.daltalix.ui.util.CommonUtil;
import com.wandoujia.ads.sdk.R;

public class MainActivity extends Activity implements View.OnClickListener, DevListener {

	LinearLayout miniContainer;
	LinearLayout bannerContainer;
	LinearLayout interContainer;
	/**
	 * Holds the AppControl singleton from onCreate; most onClick cases use it, while the add-score
	 * case calls getInstance directly.
	 */
	AppControl appControl;
	Button miniButton;
	Button adListButton;
	Button inverseButton;
	Button pointOfferButton;
	Button addScoreButton;
	Button getPointsButton;
	Button popAdButton;
	Button interButton;
	Button miniStyleButton;
	Button interStyleButton;
	Button downToastOnButton;
	Button downToastOffButton;
	Button greyNormalButton;
	Button greyPressedButton;
	Button rouleButton;
	Button popAdShowButton;
	Button closePopButton;

	/**
	 * Both style indices start at 0 and, after the first tap, cycle from 1 to 4 to pick the
	 * animation argument and the button label.
	 */
	private int miniStyleIndex = 0;
	private int interStyleIndex = 0;

	@Override
	public void onClick(View view) {
		// Cases use the same id constants passed to findViewById in onCreate. A clicked view whose
		// id has no case, such as the inverse or grey buttons, falls to default and does nothing.
		switch (view.getId()) {
		case R.color.wandou_ad_blue_normal:
			// Adds 10 points and then spends 1, with a SpendPointsCallback built on this activity.
			AppControl.getInstance().addScore(this, 10);
			AppControl.getInstance().spendPoints(this, 1,
					new SpendPointsCallback(this));
			break;
		case R.color.wandou_ad_blue_pressed:
			appControl.getPoints(this, true, new GetPointsCallback(this));
			break;
		case R.color.wandou_font_color_white:
			appControl.setDownToast(this, true);
			break;
		case R.color.background_tab_pressed:
			appControl.setDownToast(this, false);
			break;
		case R.color.wandou_white:
			appControl.loadPopAd(this);
			break;
		case R.color.wandou_light_yellow:
			appControl.showPopAd(this, 60000L);
			break;
		case com.viewpagerindicator.R.color.vpi__background_holo_dark:
			appControl.closePopAd(this);
			break;
		case com.viewpagerindicator.R.color.vpi__bright_foreground_holo_dark:
			appControl.showMini(this, miniContainer);
			break;
		case com.viewpagerindicator.R.color.vpi__bright_foreground_holo_light:
			// Example: the first tap raises the index from 0 to 1 and sets style argument 0 with
			// the up-down label; the fifth tap reaches 5, wraps to 1 and starts over. After the
			// wrap the index is always 1 to 4, so the default case is not reached.
			miniStyleIndex++;
			if (miniStyleIndex > 4)
				miniStyleIndex = 1;
			switch (miniStyleIndex) {
			case 1:
				appControl.setMiniConfiguration(this, 10, null, null, null,
						null, null, 0);
				miniStyleButton.setText("迷你广告动画(上下)");
				break;
			case 2:
				appControl.setMiniConfiguration(this, 10, null, null, null,
						null, null, 1);
				miniStyleButton.setText("迷你广告动画(左右)");
				break;
			case 3:
				appControl.setMiniConfiguration(this, 10, null, null, null,
						null, null, 2);
				miniStyleButton.setText("迷你广告动画(渐变)");
				break;
			case 4:
				appControl.setMiniConfiguration(this, 10, null, null, null,
						null, null, 3);
				miniStyleButton.setText("迷你广告动画(旋转)");
				break;
			default:
				appControl.setMiniConfiguration(this, 10, null, null, null,
						null, null, 0);
				miniStyleButton.setText("迷你广告动画(上下)");
				break;
			}
			break;
		case com.viewpagerindicator.R.color.vpi__bright_foreground_disabled_holo_light:
			appControl.showAdList(this, 15);
			break;
		case com.brivafen.mobile.giftbag.R.color.default_circle_indicator_fill_color:
			appControl.showPointOffer(this, true);
			break;
		case com.brivafen.mobile.giftbag.R.color.default_circle_indicator_stroke_color:
			appControl.showInter(this, interContainer);
			break;
		case com.brivafen.mobile.giftbag.R.color.default_line_indicator_selected_color:
			// Same cycle as the mini style: index 1 to 4 maps to argument 0 to 3 and the matching
			// label, here for inter ads.
			interStyleIndex++;
			if (interStyleIndex > 4)
				interStyleIndex = 1;
			switch (interStyleIndex) {
			case 1:
				appControl.setInterConfiguration(this, 10, null, null, 0);
				interStyleButton.setText("互动广告动画(上下)");
				break;
			case 2:
				appControl.setInterConfiguration(this, 10, null, null, 1);
				interStyleButton.setText("互动广告动画(左右)");
				break;
			case 3:
				appControl.setInterConfiguration(this, 10, null, null, 2);
				interStyleButton.setText("互动广告动画(渐变)");
				break;
			case 4:
				appControl.setInterConfiguration(this, 10, null, null, 3);
				interStyleButton.setText("互动广告动画(旋转)");
				break;
			default:
				appControl.setInterConfiguration(this, 10, null, null, 0);
				interStyleButton.setText("互动广告动画(上下)");
				break;
			}
			break;
		case com.brivafen.mobile.giftbag.R.color.default_title_indicator_footer_color:
			startActivity(new Intent(this, RouleActivity.class));
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain a view for every id looked up below, since each result is cast
		// and given a listener with no null check.
		setContentView(com.brivafen.mobile.giftbag.R.layout.about);
		AppLogger.debug("MainActivity", CommonUtil.getBaseUrl() + CommonUtil.getApiPath());
		appControl = AppControl.getInstance();
		miniButton = (Button) findViewById(com.viewpagerindicator.R.color.vpi__bright_foreground_holo_dark);
		miniButton.setOnClickListener(this);
		// miniContainer and interContainer are the parents passed to showMini and showInter in
		// onClick.
		miniContainer = (LinearLayout) findViewById(R.color.wandou_ads_green_normal);
		bannerContainer = (LinearLayout) findViewById(R.color.wandou_ads_green_pressed);
		adListButton = (Button) findViewById(com.viewpagerindicator.R.color.vpi__bright_foreground_disabled_holo_light);
		adListButton.setOnClickListener(this);
		inverseButton = (Button) findViewById(com.viewpagerindicator.R.color.vpi__bright_foreground_inverse_holo_dark);
		inverseButton.setOnClickListener(this);
		pointOfferButton = (Button) findViewById(com.brivafen.mobile.giftbag.R.color.default_circle_indicator_fill_color);
		pointOfferButton.setOnClickListener(this);
		addScoreButton = (Button) findViewById(R.color.wandou_ad_blue_normal);
		addScoreButton.setOnClickListener(this);
		popAdButton = (Button) findViewById(R.color.wandou_white);
		popAdButton.setOnClickListener(this);
		interButton = (Button) findViewById(com.brivafen.mobile.giftbag.R.color.default_circle_indicator_stroke_color);
		interButton.setOnClickListener(this);
		interContainer = (LinearLayout) findViewById(com.brivafen.mobile.giftbag.R.color.default_title_indicator_selected_color);
		getPointsButton = (Button) findViewById(R.color.wandou_ad_blue_pressed);
		getPointsButton.setOnClickListener(this);
		miniStyleButton = (Button) findViewById(com.viewpagerindicator.R.color.vpi__bright_foreground_holo_light);
		miniStyleButton.setOnClickListener(this);
		interStyleButton = (Button) findViewById(com.brivafen.mobile.giftbag.R.color.default_line_indicator_selected_color);
		interStyleButton.setOnClickListener(this);
		downToastOnButton = (Button) findViewById(R.color.wandou_font_color_white);
		downToastOnButton.setOnClickListener(this);
		downToastOffButton = (Button) findViewById(R.color.background_tab_pressed);
		downToastOffButton.setOnClickListener(this);
		greyNormalButton = (Button) findViewById(R.color.wandou_ads_grey_normal);
		greyNormalButton.setOnClickListener(this);
		greyPressedButton = (Button) findViewById(R.color.wandou_ads_grey_pressed);
		greyPressedButton.setOnClickListener(this);
		rouleButton = (Button) findViewById(com.brivafen.mobile.giftbag.R.color.default_title_indicator_footer_color);
		rouleButton.setOnClickListener(this);
		popAdShowButton = (Button) findViewById(R.color.wandou_light_yellow);
		popAdShowButton.setOnClickListener(this);
		closePopButton = (Button) findViewById(com.viewpagerindicator.R.color.vpi__background_holo_dark);
		closePopButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes AppControl for this activity after the system's own destroy work.
		appControl.close(this);
	}

	@Override
	public void onDevFailed(String message) {
		CommonUtil.showToast(MainActivity.this, "onDevFail:" + message);
	}

	@Override
	public void onDevSucceed(int value) {
		CommonUtil.showToast(MainActivity.this, "onDevSucceed:" + value);
	}

}
