/*
 * Shows a forum search screen with a search box, seven fixed picture slots for game bars, and a
 * body area that holds a SearchResultFragment. A search starts from the confirm icon, from the
 * keyboard's search action, or once at startup with an empty query. Each search is throttled by
 * isClickAllowed, which shares lastClickTime with requestGamebars. requestGamebars sends a GET
 * through the inherited sendRequest, and onResponse parses the reply as a ComList of Gamebar and
 * fills the slots through showGamebars. CommaTokenizer splits comma-separated text for a
 * MultiAutoCompleteTextView.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.bean.ComList;
import com.brivafen.mobile.giftbag.bean.Gamebar;
import com.brivafen.mobile.giftbag.bean.XRequestParams;
import com.brivafen.mobile.giftbag.fragment.SearchResultFragment;
import com.brivafen.mobile.libs.utils.Logger;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class BBSSearchActivity extends  AppBaseActivity implements OnClickListener,OnEditorActionListener{
	private ImageView backImage;
	private ImageView searchOkImage;
	private ImageView pic1Image;
	private ImageView pic2Image;
	private ImageView pic3Image;
	private ImageView pic4Image;
	private ImageView pic5Image;
	private ImageView pic6Image;
	private ImageView pic7Image;
	
	private TextView pic1Label;
	private TextView pic2Label;
	private TextView pic3Label;
	private TextView pic4Label;
	private TextView pic5Label;
	private TextView pic6Label;
	private TextView pic7Label;
	
	private EditText searchEdit;
	private List<Gamebar> gamebars=new ArrayList<Gamebar>();
	
	private LinearLayout bodyLayout;
	private LinearLayout centerLayout;
	private LinearLayout pic1Layout;
	private LinearLayout pic2Layout;
	private LinearLayout pic3Layout;
	private LinearLayout pic4Layout;
	private LinearLayout pic5Layout;
	private LinearLayout pic6Layout;
	private LinearLayout pic7Layout;
	private ScrollView editScroll;
	private LayoutInflater inflater;
	
	/**
	 * onResponse handles only 2200, so a request's type must be stored here before it is sent.
	 */
	private int requestType=2200;
	private Logger logger = Logger.qLog();
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bbs_search);
			inflater=LayoutInflater.from(this);
			initViews();
			
			// Runs an empty search at startup so the result fragment fills the body before
			// anything is typed. isClickAllowed lets it through because lastClickTime starts at 0.
			search("");
		}
		
		/**
		 * Binds every view from R.layout.bbs_search and routes clicks and editor actions to this
		 * activity. It must run after setContentView, or each findViewById returns null.
		 */
		void initViews(){
			centerLayout=(LinearLayout)findViewById(R.id.center_ll);
			bodyLayout=(LinearLayout)findViewById(R.id.body_ll);
			editScroll=(ScrollView)findViewById(R.id.ed_sv);
			searchOkImage=(ImageView)findViewById(R.id.search_ok_iv);
			searchOkImage.setOnClickListener(this);
			searchEdit=(EditText)findViewById(R.id.search_et);
			searchEdit.setOnEditorActionListener(this);
			backImage=(ImageView)findViewById(R.id.bace_iv);
			backImage.setOnClickListener(this);
			pic1Image=(ImageView)findViewById(R.id.pic1_iv);
			pic2Image=(ImageView)findViewById(R.id.pic2_iv);
			pic3Image=(ImageView)findViewById(R.id.pic3_iv);
			pic4Image=(ImageView)findViewById(R.id.pic4_iv);
			pic5Image=(ImageView)findViewById(R.id.pic5_iv);
			pic6Image=(ImageView)findViewById(R.id.pic6_iv);
			pic7Image=(ImageView)findViewById(R.id.pic7_iv);
			
			pic1Label=(TextView)findViewById(R.id.pic1_tv);
			pic2Label=(TextView)findViewById(R.id.pic2_tv);
			pic3Label=(TextView)findViewById(R.id.pic3_tv);
			pic4Label=(TextView)findViewById(R.id.pic4_tv);
			pic5Label=(TextView)findViewById(R.id.pic5_tv);
			pic6Label=(TextView)findViewById(R.id.pic6_tv);
			pic7Label=(TextView)findViewById(R.id.pic7_tv);
			
			
			pic1Layout=(LinearLayout)findViewById(R.id.pic1_ll);
			pic2Layout=(LinearLayout)findViewById(R.id.pic2_ll);
			pic3Layout=(LinearLayout)findViewById(R.id.pic3_ll);
			pic4Layout=(LinearLayout)findViewById(R.id.pic4_ll);
			pic5Layout=(LinearLayout)findViewById(R.id.pic5_ll);
			pic6Layout=(LinearLayout)findViewById(R.id.pic6_ll);
			pic7Layout=(LinearLayout)findViewById(R.id.pic7_ll);
			
			// onClick has no case for these slots, so a tap does nothing until showGamebars gives
			// a filled slot its own GamebarClickListener.
			pic1Layout.setOnClickListener(this);
			pic2Layout.setOnClickListener(this);
			pic3Layout.setOnClickListener(this);
			pic4Layout.setOnClickListener(this);
			pic5Layout.setOnClickListener(this);
			pic6Layout.setOnClickListener(this);
			pic7Layout.setOnClickListener(this);
		}

	
	
	/**
	 * Maps list index 0 to 6 onto slots pic1 to pic7 and loads each icon through the inherited
	 * bitmapUtils. Entries past index 6 are ignored. A null list changes nothing, and a null entry
	 * leaves its slot as it was, so a list of 3 fills only pic1 to pic3.
	 */
	private void showGamebars(List<Gamebar> gamebars){
		
		if (gamebars!=null) {
			  
			for(int i=0;i<gamebars.size(); i++){
				Gamebar gamebar=gamebars.get(i);
				if(gamebar!=null&&i==0){
					 
					bitmapUtils.display(pic1Image,
							gamebar.getIcon(), bitmapDisplayConfig);
					pic1Label.setText(gamebar.getName());
					pic1Layout.setOnClickListener(new GamebarClickListener(gamebar));
				}else if(gamebar!=null&&i==1){
					bitmapUtils.display(pic2Image,
							gamebar.getIcon(), bitmapDisplayConfig);
					pic2Label.setText(gamebar.getName());
					pic2Layout.setOnClickListener(new GamebarClickListener(gamebar));
				}else if(gamebar!=null&&i==2){
					bitmapUtils.display(pic3Image,
							gamebar.getIcon(), bitmapDisplayConfig);
					
					pic3Label.setText(gamebar.getName());
					pic3Layout.setOnClickListener(new GamebarClickListener(gamebar));
				}else if(gamebar!=null&&i==3){
					bitmapUtils.display(pic4Image,
							gamebar.getIcon(), bitmapDisplayConfig);
					pic4Label.setText(gamebar.getName());		
					pic4Layout.setOnClickListener(new GamebarClickListener(gamebar));
				}else if(gamebar!=null&&i==4){
					bitmapUtils.display(pic5Image,
							gamebar.getIcon(), bitmapDisplayConfig);
					pic5Label.setText(gamebar.getName());		
					pic5Layout.setOnClickListener(new GamebarClickListener(gamebar));
				}else if(gamebar!=null&&i==5){
					bitmapUtils.display(pic6Image,
							gamebar.getIcon(), bitmapDisplayConfig);
					pic6Label.setText(gamebar.getName());		
					pic6Layout.setOnClickListener(new GamebarClickListener(gamebar));
				}
				else if(gamebar!=null&&i==6){
					bitmapUtils.display(pic7Image,
							gamebar.getIcon(), bitmapDisplayConfig);
					pic7Label.setText(gamebar.getName());	
					pic7Layout.setOnClickListener(new GamebarClickListener(gamebar));
				}
			}
		}

	}
	
	
	 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bace_iv:
				finishWithAnimation();
				break;
				
			case R.id.search_ok_iv:
				search(searchEdit.getText().toString().trim());
				break;
				
			default:
				break;
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				finishWithAnimation();
			}
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * The transition is applied right after finish so the closing screen slides out to the
		 * right while the one below it has no animation.
		 */
		private void finishWithAnimation() {
			finish();
			overridePendingTransition(R.anim.none, R.anim.push_right_out);
		}
		/**
		 * Each instance keeps one Gamebar, and a tap opens BBSGameActivity with that bar's fid as
		 * the "fid" extra, sliding in from the right.
		 */
		class GamebarClickListener implements OnClickListener{
			Gamebar gamebar;
			GamebarClickListener(Gamebar gamebar){
				this.gamebar=gamebar;
			}
			@Override
			public void onClick(View arg0) {
				 
				logger.e("PicllOcClic");
				Intent intent=new Intent();
				intent.setClass(BBSSearchActivity.this,
						BBSGameActivity.class);
				intent.putExtra("fid",gamebar.getFid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.none);
			}} 
		/**
		 * Holds the time of the last allowed action and is shared by search and requestGamebars. A
		 * refused call does not update it, so repeated refused taps do not extend the wait. For
		 * example, a call 1500 ms after the last allowed one passes, while one at 900 ms returns
		 * false.
		 */
		long lastClickTime;
		// 1秒内只允许一次操作
		boolean isClickAllowed() {
			boolean result = false;
			long now = System.currentTimeMillis();
			if (now - lastClickTime > 1000l) {
				lastClickTime = System.currentTimeMillis();
				result= true;
			}
			return result;
		}
		/**
		 * Throttled searches return early and change nothing. Otherwise the edit scroll is hidden
		 * and the body shown, and a fresh SearchResultFragment built from the value and
		 * centerLayout replaces whatever body_ll held.
		 */
		private void search(String value){
			if(!isClickAllowed()){
				logger.e("Clock");
				return;
			}
			editScroll.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.VISIBLE);
			lastClickTime=System.currentTimeMillis();
			
			// Writes the trimmed value back, so the box shows exactly what was searched.
			searchEdit.setText(value);
			logger.i("search:" + value);

			SearchResultFragment searchResultFragment = new SearchResultFragment(
					value, centerLayout);
			FragmentManager fragmentManager = getSupportFragmentManager();

			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.body_ll, searchResultFragment);
			// commit schedules the replacement; it is not applied at once.
			fragmentTransaction.commit();
			hideKeyboard();
		}
		

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		logger.i("onEditorAction");
		// Only IME_ACTION_SEARCH starts a search; other editor actions are only logged.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search(searchEdit.getText().toString().trim());
		}
		// Returning false leaves the action unconsumed, so the default handling still runs after
		// the search.
		return false;
	}

	/**
	 * Treats commas as separators between tokens and adds ", " after a completed token.
	 */
	public class CommaTokenizer implements MultiAutoCompleteTextView.Tokenizer {
		// 寻找标记开始的位置
		public int findTokenStart(CharSequence text, int cursor) {
			System.out.println("findTokenStart---" + text + "---cursor:"
					+ cursor);
			// Walks back from the cursor to just after the previous comma, then skips leading
			// spaces. For "ab, cd" with cursor 6, i stops at 3 and the space moves it to 4.
			int i = cursor;
			// 从光标出返回
			while (i > 0 && text.charAt(i - 1) != ',') {
				i--;
			}
			while (i < cursor && text.charAt(i) == ' ') {
				i++;
			}
			System.out.println(i);
			return i;
		}

		// 找到标记结束的位置
		public int findTokenEnd(CharSequence text, int cursor) {
			// Returns the index of the first comma at or after the cursor, or the text length when
			// none follows. For "ab,cd" with cursor 0 the result is 2.
			int i = cursor;
			int len = text.length();
			System.out.println("findTokenEnd---" + text + "---cursor:" + cursor);
			// 找到，则返回
			while (i < len) {
				if (text.charAt(i) == ',') {

					return i;
				} else {
					i++;
				}
			}
			// 找不到返回原字符长度
			return len;
		}

		/**
		 * Ignores trailing spaces when checking for a final comma. "abc," comes back unchanged,
		 * while "abc " becomes "abc , ".
		 */
		public CharSequence terminateToken(CharSequence text) {
			int i = text.length();
			System.out.println("terminateToken---" + text);
			while (i > 0 && text.charAt(i - 1) == ' ') {
				i--;
			}
			if (i > 0 && text.charAt(i - 1) == ',') {
				return text;
			} else {
				// For styled text, the spans of the original are copied onto the longer string so
				// the styling survives.
				if (text instanceof Spanned) {
					SpannableString sp = new SpannableString(text + ", ");
					TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
							Object.class, sp, 0);
					return sp;
				} else {
					return text + ", ";
				}
			}
		}
	}
	
	void hideKeyboard(){
		InputMethodManager inputManager = 
	            (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit box's window token, so this works only while searchEdit is attached to a
		// window.
		inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}
	/**
	 * Subject to the same one-second throttle as search. It sets requestType to 2200 before
	 * sending, because onResponse chooses how to parse by that value.
	 */
	public void requestGamebars(){

		if (!isClickAllowed()) {
			return;
		}
		requestType = 2200;
		XRequestParams requestParams = new XRequestParams();

		requestParams.setHttpMethod(HttpMethod.GET);
		requestParams.setWhat(requestType);
		RequestParams params=new RequestParams();
		
		requestParams.setParams(params);
		 
		sendRequest(requestParams);
	}
	/**
	 * Responses that arrive while the activity is finishing are dropped. Only code 100 fills the
	 * slots; any other code, or a body that fails to parse, leaves them unchanged.
	 */
	@Override
	public void onResponse(String result) {
		if(isFinishing())
			return;
		ComList comList=null;
		switch (requestType) {
		case 2200:
			comList=null;
			 
			try {

				// The anonymous TypeToken subclass keeps the generic type ComList<Gamebar> at
				// runtime, so gson can build Gamebar items rather than untyped maps.
				java.lang.reflect.Type type = new TypeToken<ComList<Gamebar>>() {
				}.getType();
				comList =  gson.fromJson(result, type);
			} catch (Exception e) {
				e.printStackTrace();

			}
			if(comList!=null){
				switch (comList.getCode()) {
				case 100:
					showGamebars(comList.getResult());
					break;
				default:
					break;
				}
			 
			}
			break;

		}
	}

	@Override
	public void onFailure(String destMsg) {
		
	}
}
