/*
 * Shows a menu of point-earning tasks (sign-in, avatar and nickname), each reachable from both its
 * row and its button. Every tap checks for a signed-in user with a session id; without one it
 * opens LoginActivity, otherwise it opens SignActivity for the sign-in task or UserActivity for
 * the other two. This screen stays open underneath in each case.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.BaseActivity;
import com.brivafen.mobile.giftbag.entity.User;

public class GetScoreActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout sign_in_rl;
	private RelativeLayout photo_rl;
	private RelativeLayout name_rl;
	private ImageView top_left_iv;
	private TextView top_center_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.get_score);
		top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		top_center_tv.setText("赚积分");

		sign_in_rl = (RelativeLayout) findViewById(R.id.sign_in_rl);
		photo_rl = (RelativeLayout) findViewById(R.id.photo_rl);
		name_rl = (RelativeLayout) findViewById(R.id.name_rl);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);

		top_center_tv = (TextView) findViewById(R.id.top_center_tv);

		Button go_nick = (Button) findViewById(R.id.go_nick);
		Button go_sign = (Button) findViewById(R.id.go_sign);
		Button go_avatar = (Button) findViewById(R.id.go_avatar);

		go_sign.setOnClickListener(this);
		go_avatar.setOnClickListener(this);
		go_nick.setOnClickListener(this);

		sign_in_rl.setOnClickListener(this);
		photo_rl.setOnClickListener(this);
		name_rl.setOnClickListener(this);

		top_left_iv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:

			finish();
			break;
		// Row and button share one case, so both taps behave the same.
		case R.id.sign_in_rl:
		case R.id.go_sign:
			User user = App.getCurrentUser();
			// A null user, or a sid that is empty or null, counts as signed out.
			if (user == null || "".equals(user.getSid()) || user.getSid() == null) {
				Intent intent = new Intent();
				intent.setClass(GetScoreActivity.this, LoginActivity.class);
				startActivity(intent);

			} else {
				Intent intent = new Intent();
				intent.setClass(GetScoreActivity.this, SignActivity.class);
				startActivity(intent);

			}
			break;
		// The avatar and nickname tasks both open UserActivity, with the same session check.
		case R.id.photo_rl:
		case R.id.go_avatar:
		case R.id.name_rl:
		case R.id.go_nick:
			User currentUser = App.getCurrentUser();
			// One intent serves both branches; only its target class differs before the single
			// startActivity.
			Intent intent = new Intent();
			if (currentUser == null || "".equals(currentUser.getSid()) || currentUser.getSid() == null) {
				intent.setClass(GetScoreActivity.this, LoginActivity.class);
			} else {
				intent.setClass(GetScoreActivity.this, UserActivity.class);
			}
			startActivity(intent);
			break;

		}

	}

}
