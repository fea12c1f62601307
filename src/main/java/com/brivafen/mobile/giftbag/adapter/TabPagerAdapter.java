/*
 * Feeds a FragmentPagerAdapter from a title list and a title-to-fragment map: the list fixes page
 * order and count, and each page's fragment is looked up by its title.
 */
package com.brivafen.mobile.giftbag.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;
import java.util.Map;

/**
 * 标签页适配器：按标题顺序取出对应的Fragment
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	private List<String> titles;
	private Map<String, Fragment> fragments;

	public TabPagerAdapter(FragmentManager fm, List<String> titles,
			Map<String, Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// A title with no entry in the map yields null here.
		return fragments.get(titles.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		return titles.size();
	}
}
