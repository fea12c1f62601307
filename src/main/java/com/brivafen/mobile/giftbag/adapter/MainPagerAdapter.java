/*
 * Supplies a ViewPager with the fragments and tab titles held by the FragmentUtils singleton,
 * which is the one source for page count, titles and fragment instances. getItemPosition returns
 * POSITION_NONE, so the pager drops and rebuilds every page on notifyDataSetChanged. setFragments
 * swaps the singleton's fragment map, and the rebuilt pages are then requested again through
 * getItem.
 */
package com.brivafen.mobile.giftbag.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.giftbag.utils.FragmentUtils;
import com.brivafen.mobile.libs.utils.Logger;

import java.util.Map;

public class MainPagerAdapter extends FragmentPagerAdapter {

	Logger logger = Logger.qLog();
	FragmentManager fm;
	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm= fm;
	}

	@Override
	public BaseFragment getItem(int position) {
		logger.i("position      =====  " +position);
		return FragmentUtils.getInstant().getFragment(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return FragmentUtils.getInstant().getTitles().get(position);
	}

	@Override
	public int getCount() {
		// The page count is the title count, so getFragment must return a fragment for every
		// position below the size of the titles list.
		return FragmentUtils.getInstant().getTitles().size();
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return (BaseFragment) super.instantiateItem(container, position);
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE; 
	}

	/**
	 * Replaces the fragment set. The old fragments that are added are removed from the
	 * FragmentManager first, so the adapter cannot find and reuse them later.
	 */
	public void setFragments(Map<String,BaseFragment> mapframents){
		if(FragmentUtils.getInstant().getMapFragments()!=null){
			FragmentTransaction ft = fm.beginTransaction();
			for (Object key : FragmentUtils.getInstant().getMapFragments().keySet()) {
				Fragment old = FragmentUtils.getInstant().getMapFragments().get(key);
				if (old.isAdded()) {
					ft.remove(old);
				}
			}
			 // executePendingTransactions runs the removals at once, before the new map is stored,
			 // and does not leave them for later.
			 ft.commit();
			fm.executePendingTransactions();
		}
		// This method never calls notifyDataSetChanged, so the caller must do that before the
		// pager shows the new set.
		FragmentUtils.getInstant().setMapFragments(mapframents);
		
		for (Object key : FragmentUtils.getInstant().getMapFragments().keySet()) {
			logger.i(FragmentUtils.getInstant().getMapFragments().get(key));
		}
	}
}
