/*
 * Shows a screen with two image buttons: one opens LoginActivity and the other opens
 * RegistActivity, each started as a new activity from the host context.
 */
package com.brivafen.mobile.giftbag.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.activity.RegistActivity;
import com.brivafen.mobile.giftbag.base.BaseFragment;
import com.brivafen.mobile.libs.utils.Logger;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

	Logger logger = Logger.qLog();
	private Context mContext;
	private ImageView login_iv;
	private ImageView singin_iv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is kept for building the intents in onClick.
		mContext = getActivity();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.i("LoginFragment");
		View view = inflater.inflate(R.layout.login_fragment, container, false);
		
		login_iv = (ImageView) view.findViewById(R.id.login_iv);
		singin_iv = (ImageView) view.findViewById(R.id.singin_iv);
		login_iv.setOnClickListener(this);
		singin_iv.setOnClickListener(this);
		
		return view;
	}



	@Override
	public void onClick(View v) {
		// Only the two image views are registered with this listener, so other ids never reach
		// here.
		switch (v.getId()) {
		case R.id.login_iv:
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.singin_iv:
			Intent registIntent = new Intent();
			registIntent.setClass(mContext, RegistActivity.class);
			startActivity(registIntent);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

}
