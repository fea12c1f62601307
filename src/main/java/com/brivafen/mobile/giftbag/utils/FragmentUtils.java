/*
 * Shared holder that maps a tab position to its fragment in two steps: position to title through
 * the titles list, then title to fragment through mapFragments. Both collections are supplied from
 * outside by the setters and must agree, because each title in the list must be a key in the map.
 * destory forwards onDestroy to every stored fragment.
 */
package com.brivafen.mobile.giftbag.utils;

import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.libs.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 *<dl>
 *<dt>ClassName:FragmentUtils </dt>
 *<dd>包名：com.brivafen.mobile.giftbag.utils </dd>
 *<dd><font bold="true"> 类说明：封装关于Fragment的操作</font></dd>
 *</dl> 
 */
public class FragmentUtils {
	/** 单例 **/
	private static FragmentUtils fragmentUtils = null;
	private Logger logger = Logger.qLog();
	/**标题集合**/
	private List<String> titles = null;
	
	private Map<String,BaseFragment> mapFragments = null;
	
	public static FragmentUtils getInstant(){
		if (fragmentUtils == null) {
			fragmentUtils = new FragmentUtils();
		}
		
		return fragmentUtils;
	}
	
	/**按位置对应的标题获取fragment **/
	public BaseFragment getFragment(int position){
		// Stays null until both setTitles and setMapFragments have been called.
		BaseFragment fragment = null;
		if (titles != null && mapFragments != null) {
			logger.e("-------position---------"+position);
			// Throws IndexOutOfBoundsException if position is outside the titles list; nothing
			// here range-checks it.
			String title = titles.get(position);
		
			// Null when the title has no entry in the map, for example when the two collections
			// were built separately and drifted apart.
			fragment = mapFragments.get(title);
		}
		return fragment;
		
	}

	/**getters and setters **/
	public List<String> getTitles() {
		return titles;
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	public Map<String, BaseFragment> getMapFragments() {
		return mapFragments;
	}

	public void setMapFragments(Map<String, BaseFragment> mapFragments) {
		this.mapFragments = mapFragments;
	}
	
	/**
	 * Only calls onDestroy; the map and title list are kept. Because this object is a singleton, a
	 * later getFragment still returns the same fragment instances.
	 */
	public void destory(){
		if(mapFragments != null){
			for(Object key:mapFragments.keySet()){
				if (mapFragments.get(key) != null) {
					mapFragments.get(key).onDestroy();
					
				}
			}
		}
		
		
	}
}
