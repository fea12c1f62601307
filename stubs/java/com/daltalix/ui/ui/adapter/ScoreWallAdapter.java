// Stand-in for the ad SDK's ScoreWallAdapter: the offer wall's groups (titles) and their ads (package names).
package com.daltalix.ui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

public class ScoreWallAdapter extends BaseExpandableListAdapter {
	public int scrollState;
	private Context context;
	private List titles;
	private List groups;

	public ScoreWallAdapter(Context context, List titles, List groups) {
		this.context = context;
		this.titles = titles;
		this.groups = groups;
	}

	public int getGroupCount() {
		return titles.size();
	}

	public int getChildrenCount(int group) {
		return ((List) groups.get(group)).size();
	}

	public Object getGroup(int group) {
		return titles.get(group);
	}

	public Object getChild(int group, int child) {
		return ((List) groups.get(group)).get(child);
	}

	public long getGroupId(int group) {
		return group;
	}

	public long getChildId(int group, int child) {
		return child;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int group, int child) {
		return true;
	}

	public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
		return text(convertView, (String) getGroup(group));
	}

	public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
		return text(convertView, ((DevAdsVo) getChild(group, child)).getSoftPack());
	}

	private View text(View convertView, String text) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(text);
		view.setPadding(20, 20, 20, 20);
		return view;
	}
}
