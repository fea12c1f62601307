/*
 * Hosts a single MsgListFragment, built with index 2, inside R.id.container under a title bar
 * whose back arrow finishes the activity. The request callbacks inherited from AppBaseActivity are
 * empty because this activity sends no request itself.
 */
package com.brivafen.mobile.giftbag.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.fragment.MsgListFragment;

/**
 * 系统消息
 * 
 */
public class MsgSysActivity extends AppBaseActivity implements
		View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		TextView descView = (TextView) findViewById(R.id.top_center_tv);
		descView.setText("系统消息");
		ImageView backView = (ImageView) findViewById(R.id.top_left_iv);
		backView.setOnClickListener(this);
		// Index 2 is the same one the message centre uses for its system tab.
		MsgListFragment listFragment = new MsgListFragment(2);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The list fragment fills R.id.container and handles its own content; a recreated
		// activity gets it back from the saved state.
		if (savedInstanceState == null) {
			transaction.add(R.id.container, listFragment);
		}
		// Committed even when nothing was added, which makes an empty transaction.
		transaction.commit();
	}

	/**
	 * Nothing to handle, since this activity starts no request of its own.
	 */
	@Override
	public void onFailure(String s)
	{
	}

	@Override
	public void onResponse(String responseString)
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_left_iv:
			finish();
			break;
		default:

			break;
		}
	}

}
