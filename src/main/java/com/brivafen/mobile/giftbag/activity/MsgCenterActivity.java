/*
 * Shows a message centre with three swipeable tabs, each a MsgListFragment built with index 0, 1
 * or 2. The titles list fixes the tab order, and the same titles key the fragment map that
 * TabPagerAdapter receives. The TabPageIndicator is bound to the ViewPager after the adapter is
 * set, and the back arrow finishes the activity.
 */
package com.brivafen.mobile.giftbag.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.adapter.TabPagerAdapter;
import com.brivafen.mobile.giftbag.fragment.MsgListFragment;
import com.brivafen.mobile.lib.util.Logger;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 * 
 */

public class MsgCenterActivity extends FragmentActivity implements
		View.OnClickListener {
	private TabPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	Logger logger = Logger.getInstance();
	private List<String> tabTitles = new ArrayList<String>();
	/**
	 * Keyed by tab title, so each key here is the identical string added to tabTitles.
	 */
	private Map<String, Fragment> tabFragments = new HashMap<String, Fragment>();
	TextView titleView;
	ImageView backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabTitles.add("发号消息");
		tabTitles.add("许愿消息");
		tabTitles.add("系统消息");

		tabFragments.put("发号消息", new MsgListFragment(0));
		tabFragments.put("许愿消息", new MsgListFragment(1));
		tabFragments.put("系统消息", new MsgListFragment(2));

		setContentView(R.layout.simple_tabs_msg);
		findViewById(R.id.top).setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.top_center_tv);
		titleView.setText("消息中心");

		backButton = (ImageView) findViewById(R.id.top_left_iv);
		backButton.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.pager);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

		// A limit of 8 is above the three tabs, so every tab fragment stays in memory once
		// created.
		viewPager.setOffscreenPageLimit(8);

		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
				tabTitles, tabFragments);
		viewPager.setAdapter(pagerAdapter);

		// Bound after setAdapter, since the indicator builds its tabs from the pager's adapter.
		indicator.setViewPager(viewPager);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
			finish();
			break;
		default:
			break;
		}
	}
}
