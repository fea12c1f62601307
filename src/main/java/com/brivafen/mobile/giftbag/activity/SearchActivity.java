/*
 * Runs a search screen that shows a list of earlier searches, a block of hot gift tags fetched
 * from the network, and a search box. onCreate loads the saved Memory records from the local
 * database and builds the history list, with a header view holding the tag columns. It then calls
 * excThread, which sends a paged GET request; the reply comes back to mHandler and addView lays it
 * out in four columns. Every way of starting a search ends in search: the search icon, the
 * keyboard search action, a tag click through Jump, or a history row. search throttles to one call
 * per second and swaps body_ll's content for a SearchFragment.
 */
package com.brivafen.mobile.giftbag.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.adapter.SearchRecordAdapter;
import com.brivafen.mobile.giftbag.base.BaseFragmentActivity;
import com.brivafen.mobile.giftbag.entity.Data;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.Memory;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.fragment.SearchFragment;
import com.brivafen.mobile.giftbag.utils.ConstantNet;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.libs.utils.ImageLoaderHelper;
import com.brivafen.mobile.libs.utils.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity 
	extends BaseFragmentActivity 
	implements 
	View.OnClickListener, 
	TextView.OnEditorActionListener, 
	AdapterView.OnItemClickListener
{

	Logger logger = Logger.qLog();
	
	private AutoCompleteTextView top_search_mactv;
	private ImageView top_left_iv, search_iv, delete_iv;
	private TextView change_tv;
	
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	
	private LinearLayout body_ll, hot_ll1, hot_ll2, hot_ll3, hot_ll4;
	
	private SearchRecordAdapter mAdapter;
	private ListView mListView;
	
	// layout param
	private int margin2dp, margin4dp;
	
	// 热门礼包标签
	private List<Gift> mGifts = new ArrayList<Gift>();
	
	/**
	 * Per-column buckets filled by addView; list holds these four in order, so a column index 0 to
	 * 3 picks both a bucket and the matching hot_ll1 to hot_ll4 container.
	 */
	private List<Gift> column1Gifts = new ArrayList<Gift>();
	private List<Gift> column2Gifts = new ArrayList<Gift>();
	private List<Gift> column3Gifts = new ArrayList<Gift>();
	private List<Gift> column4Gifts = new ArrayList<Gift>();
	
	private List<List<Gift>> list = new ArrayList<List<Gift>>(); // 四列礼包

	private List<String> strings = null;
	
	/**
	 * Search history read from the database in onCreate; it stays null if that read throws, until
	 * initUI replaces it with an empty list. The same list object is handed to
	 * SearchRecordAdapter, and onItemClick indexes into it.
	 */
	private List<Memory> memList = null;
	
	private DbUtils db;
	
	/**
	 * Request code put into each request and matched against msg.what in mHandler.
	 */
	private int what = ConstantNet.SEARCH_HOT;
	/**
	 * Page of hot tags to request; change_tv cycles it 1, 2, 3, 1 and so on.
	 */
	private int page = 1;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;
			
			// A null obj stands for a failed request; it reopens excThread too. The toast is
			// skipped once the activity is finishing.
			if (null == obj) {
				flag = true;
				if (!isFinishing()) {
					Toast.makeText(SearchActivity.this, "==服务器连接异常==", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			
			switch (msg.what) {
			case ConstantNet.SEARCH_HOT:
				flag = true;
				
				@SuppressWarnings("unchecked")
				Data<Gift, Gift> data = (Data<Gift, Gift>) obj;
				// Status 1 passes the gift list to addView; any other status leaves the current
				// tags on screen.
				switch (data.getStatus()) {
				case 1:
					addView(data.getData().getList());
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		inflater = LayoutInflater.from(this);
		
		db = DbUtils.create(this);
		
		try {
			// The history must be loaded before initUI, which builds the adapter from memList.
			memList = db.findAll(Memory.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// item间距
		margin4dp = (int) getResources().getDimension(R.dimen.dimen_4dp);
		margin2dp = (int) getResources().getDimension(R.dimen.dimen_2dp);
		
		body_ll = (LinearLayout) this.findViewById(R.id.body_ll);
		top_left_iv = (ImageView) this.findViewById(R.id.top_left_iv);
		search_iv = (ImageView) this.findViewById(R.id.search_iv);
		
		top_left_iv.setOnClickListener(this);
		search_iv.setOnClickListener(this);
		
		// initUI needs inflater and memList set above, and it finds hot_ll1 to hot_ll4, which
		// addView fills once the reply from excThread arrives.
		initUI();
		
		excThread();
		
		options = new DisplayImageOptions.Builder()//
				.displayer(new RoundedBitmapDisplayer(0xff424242, 100))//
				.build();
	}
	
	void initUI(){
		
		// This layout becomes the list's header, so it takes position 0 and shifts every history
		// row by one; change_tv lives in it, which is why it is found through view rather than the
		// activity.
		View view = inflater.inflate(R.layout.search_center, null);
		
		delete_iv = (ImageView) this.findViewById(R.id.delete_iv);
		
		delete_iv.setOnClickListener(this);
		
		mListView = (ListView) this.findViewById(R.id.def_lv);
		
		mListView.addHeaderView(view);
		
		change_tv = (TextView) view.findViewById(R.id.change_tv);
		
		change_tv.setOnClickListener(this);
		
		
		// memList is null when the database read in onCreate failed; an empty list keeps the
		// adapter and onItemClick working.
		if(memList == null){
			memList = new ArrayList<Memory>();
		}
		
		for (int i = 0; i < memList.size(); i++) {
			logger.i("Id" + memList.get(i).getxId());
			logger.i("mem" + memList.get(i).getMem());
			logger.i("time" + memList.get(i).getTime());
		}
		
		mAdapter = new SearchRecordAdapter(this, memList, mListView);
		
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(this);

		hot_ll1 = (LinearLayout) this.findViewById(R.id.hot_ll1);
		hot_ll2 = (LinearLayout) this.findViewById(R.id.hot_ll2);
		hot_ll3 = (LinearLayout) this.findViewById(R.id.hot_ll3);
		hot_ll4 = (LinearLayout) this.findViewById(R.id.hot_ll4);
		
		top_search_mactv = (AutoCompleteTextView) this.findViewById(R.id.top_search_mactv);
		top_search_mactv.setOnEditorActionListener(this);
	}
	
	void addView(List<Gift> giftList){
		logger.i(giftList.size());
		// Fewer than 20 gifts leaves the current tags untouched, since nothing is cleared before
		// this check.
		if(giftList.size() < 20){
			return;
		}
		// 清空数据集，重新加在礼包
		hot_ll1.removeAllViews();
		hot_ll2.removeAllViews();
		hot_ll3.removeAllViews();
		hot_ll4.removeAllViews();
		
		// 清空数据集
		mGifts.clear();
		column1Gifts.clear();
		column2Gifts.clear();
		column3Gifts.clear();
		column4Gifts.clear();
		list.clear();
		
		// Only the first 20 gifts are used; pic_tag 2 marks image tags built by makell, and 1
		// marks text tags built by makeText.
		for (int i = 0; i < 20; i++) {
			Gift gift = giftList.get(i);
			// 第3、5、10、15个礼包显示为图文标签，其余为文本标签
			if (i == 3) {
				gift.setPic_tag(2);
			} else if (i == 5) {
				gift.setPic_tag(2);
			} else if (i == 10) {
				gift.setPic_tag(2);
			} else if (i == 15) {
				gift.setPic_tag(2);
			} else {
				gift.setPic_tag(1);
			}
			
			mGifts.add(gift);
		}
		
		list.add(column1Gifts);
		list.add(column2Gifts);
		list.add(column3Gifts);
		list.add(column4Gifts);
		
		// Slot count per column, where a text tag takes 1 and an image tag 2; it decides which
		// column gets the next gift.
		int[] lsize = new int[] { 0, 0, 0, 0 };
		
		// 将礼包加载到四列里
		for (int i = 0; i < mGifts.size(); i++) {
			Gift gift = mGifts.get(i);
			int index = -1;
			int temp = -1;

			// Picks the column with the fewest slots; the scan runs from column 3 down and accepts
			// ties, so the lowest-numbered of equal columns wins. Example: after gifts 0 to 4 the
			// sizes are [2,1,1,2], so gift 5, an image tag, goes to column 1 and the sizes become
			// [2,3,1,2].
			for (int j = list.size() - 1; j >= 0; j--) {
				if (temp == -1) {
					// 设为最后的列
					temp = lsize[j];
					index = j;
				} else if (temp >= lsize[j]) {
					temp = lsize[j];
					index = j;
				}
			}

			if (gift.getPic_tag() == 1) {
				// 文本标签只占一个位置
				list.get(index).add(gift);
				lsize[index] = lsize[index] + 1;
			} else {
				// 图文混排标签占两个位置
				list.get(index).add(gift);
				lsize[index] = lsize[index] + 2;
			}
		}

		// Each column is rendered in the order its gifts were assigned.
		for (int i = 0; i < column1Gifts.size(); i++) {
			Gift gift = column1Gifts.get(i);
			if (gift.getPic_tag() == 1) {
				hot_ll1.addView(makeText(gift));
			} else {
				hot_ll1.addView(makell(gift));
			}
		}

		for (int i = 0; i < column2Gifts.size(); i++) {
			Gift gift = column2Gifts.get(i);
			if (gift.getPic_tag() == 1) {
				hot_ll2.addView(makeText(gift));
			} else {
				hot_ll2.addView(makell(gift));
			}
		}

		for (int i = 0; i < column3Gifts.size(); i++) {
			Gift gift = column3Gifts.get(i);
			if (gift.getPic_tag() == 1) {
				hot_ll3.addView(makeText(gift));
			} else {
				hot_ll3.addView(makell(gift));
			}
		}

		for (int i = 0; i < column4Gifts.size(); i++) {
			Gift gift = column4Gifts.get(i);
			if (gift.getPic_tag() == 1) {
				hot_ll4.addView(makeText(gift));
			} else {
				hot_ll4.addView(makell(gift));
			}
		}
	}
	
	//文本标签
	TextView makeText(Gift gift) {
		// Builds a clickable single-line text tag; the length filter below also applies to
		// setText, so names longer than four characters are cut.
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(0, 0, 0, margin4dp);

		textView.setLayoutParams(params);

		textView.setTextColor(getResources().getColor(R.color.grey));

		textView.setTextSize(14f);

		textView.setTag(14);

		textView.setGravity(Gravity.CENTER);

		textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) }); // 设置4个字符的显示

		textView.setSelected(true);

		textView.setSingleLine(true);

		// Names are parsed as HTML, so markup or entities in a gift name render as formatted text.
		textView.setText(Html.fromHtml(gift.getName()));

		logger.i(gift.getName());

		textView.setBackgroundResource(R.drawable.new_bg);

		// Clicking the tag searches for the gift's unparsed name through Jump.
		textView.setOnClickListener(new Jump(gift));
		
		return textView;
	}

	//带logo和文字的标签
	LinearLayout makell(Gift gift) {
		// Builds an image tag: a vertical box with a 100 by 100 pixel icon above the name, the
		// name cut to four characters as in makeText.
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		paramsll.setMargins(0, 0, 0, margin4dp);
		
		linearLayout.setLayoutParams(paramsll);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.drawable.search_label_pic_bg);
		
		ImageView imageView = new ImageView(this);

		
		LinearLayout.LayoutParams paramsiv = new LinearLayout.LayoutParams(100,
				100);

		paramsiv.setMargins(0, margin4dp, 0, margin2dp);
		imageView.setLayoutParams(paramsiv);
		linearLayout.addView(imageView);
		
		// The picture loads asynchronously and the bitmap is set only when loading completes, so a
		// failed or cancelled load leaves the icon empty.
		ImageLoaderHelper.getImageLoader().loadImage(gift.getPic(),ImageLoaderHelper.getPlainOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});

		logger.e("gift.getPic():" + gift.getPic());

		TextView textView = new TextView(this);

		LinearLayout.LayoutParams paramstv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		paramstv.setMargins(0, 0, 0, margin2dp);

		textView.setLayoutParams(paramstv);

		textView.setTextColor(getResources().getColor(R.color.grey));

		textView.setTextSize(14f);

		textView.setTag(14);

		textView.setGravity(Gravity.CENTER);

		textView.setSelected(true);

		textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) }); // 设置4个字符的显示

		textView.setSingleLine(true);

		textView.setText(Html.fromHtml(gift.getName()));

		logger.i(gift.getName());

		linearLayout.addView(textView);
		
		// The whole box is the click target, not just its text.
		linearLayout.setOnClickListener(new Jump(gift));
		
		return linearLayout;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_left_iv:
			finish();
			break;
		case R.id.search_iv:
			// 不能超过一秒钟搜索一次
			search(top_search_mactv.getText().toString().trim());
			break;
		case R.id.delete_iv:
			top_search_mactv.setText("");
			break;
		case R.id.change_tv:
			// Each tap moves to the next page, wrapping from 3 back to 1, then requests it; if a
			// request is still pending, excThread ignores the call but page has already advanced.
			page++;
			if(page > 3){
				page = 1;
			}
			excThread();
			break;
		}
	}
	
	/**
	 * Returns true at most once per second: the first call passes because time starts at 0, and
	 * each accepted call records the current time as the new window start.
	 */
	boolean OnClicClock(){
		boolean b = false;
		if(System.currentTimeMillis() - time > 1000){
			time = System.currentTimeMillis();
			b = true;
		}
		return b;
	}
	
	long time;
	
	private void search(String str){
		
		// The throttle is checked before the empty test, so a blank query still starts a new
		// one-second window.
		if(!OnClicClock()){
			logger.e("Clock");
			return;
		}
		
		time = System.currentTimeMillis();
		
		if (str != null && !"".equals(str)) {
			
			// Writing the query back into the box lets tag and history searches show the term they
			// searched for.
			top_search_mactv.setText(str);
			
			logger.i("search:" + str);
			
			// body_ll is emptied and then its content is replaced by a new SearchFragment for the
			// query; each search commits a fresh fragment.
			body_ll.removeAllViews();
			
			// 加载对应的fragment
			SearchFragment searchFragment = new SearchFragment(str);
			
			// 切换fragment
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.body_ll, searchFragment);
			fragmentTransaction.commit();
			
			hide();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action triggers a search; returning false leaves the event to
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search(top_search_mactv.getText().toString().trim());
		}

		return false;
	}

	/**
	 * Guards excThread: false while a hot-tag request is out, set back to true by mHandler.
	 */
	boolean flag = true;

	void hide(){
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getApplicationContext() 
				.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow( top_search_mactv.getWindowToken(), 0);
	}
	
	/**
	 * 去掉数字中的 ", "
	 */
	public String formattheResultNumber(String number) {
		// For example "1, 234" becomes "1234"; a comma with no following space is kept.
		String separator = ", ";
		if (number.contains(separator)) {
			number = number.replace(separator, "");
		} 
		
		return number;
	}
	
	public void excThread(){
		
		// Only one hot-tag request may be in flight at a time. The flag is set back to true when
		// the handler receives the reply for 6001, failed or not, whatever its status.
		if (flag == false) {
			logger.e("flag==false");
			return;
		}
		
		// The request code is reset on every call so the reply is routed to the SEARCH_HOT case in
		// mHandler.
		what = ConstantNet.SEARCH_HOT;
		
		XRequestParams xParams  = new XRequestParams();
		
		xParams.setHttpMethod(HttpRequest.HttpMethod.GET);
		
		xParams.setWhat(what);
		
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("platform", "2");
		
		logger.i("platform2");
		
		// A page size of 20 matches the 20 gifts addView requires; a reply with fewer gifts is not
		// drawn.
		params.addQueryStringParameter("pagesize", "20");
		
		logger.i("pagesize20");
		
		params.addQueryStringParameter("page", page + "");
		
		logger.i("page" + page);
		
		xParams.setParams(params);
		
		XutilNetUtil.getInstance().getData(mHandler, xParams, this);
		
		flag = false;
	}
	
	/**
	 * Splits text at commas for a MultiAutoCompleteTextView, trimming leading spaces from each
	 * token and ending completed tokens with ", ".
	 */
	public class CommaTokenizer implements MultiAutoCompleteTextView.Tokenizer {

		/**
		 * Walks back from the cursor to just after the previous comma, then skips spaces. For "a,
		 * bc" with cursor 5 it stops at 2 and moves on to 3, the start of bc.
		 */
		public int findTokenStart(CharSequence text, int cursor) {  
            int i = cursor;  
            System.out.println("findTokenStart---"+text+"---cursor:"+cursor);
            while (i > 0 && text.charAt(i - 1) != ',') {  
                i--;  
            }  
            while (i < cursor && text.charAt(i) == ' ') {  
                i++;  
            }  

            System.out.println(i);
            return i;  
        }  
  
		/**
		 * Returns the index of the next comma at or after the cursor, or the text length if there
		 * is none.
		 */
		public int findTokenEnd(CharSequence text, int cursor) {  
            int i = cursor;  
            int len = text.length();  
            System.out.println("findTokenEnd---"+text+"---cursor:"+cursor);
            
            while (i < len) {  
                if (text.charAt(i) == ',') {  
                    return i;  
                } else {
                	i++; 
                }  
            }  
  
            return len;  
        }  
  
		/**
		 * Trailing spaces are ignored when checking for a final comma; text already ending in a
		 * comma is returned as is, otherwise ", " is appended and any spans are copied onto the
		 * new text.
		 */
		public CharSequence terminateToken(CharSequence text) {  
            int i = text.length();  
            System.out.println("terminateToken---"+text);
            while (i > 0 && text.charAt(i - 1) == ' ') {  
                i--;  
            }  
  
            if (i > 0 && text.charAt(i - 1) == ',') {  
                return text;  
            } else {  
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

	/**
	 * Holds the gift a tag was built for, so the click searches its name.
	 */
	class Jump implements View.OnClickListener {
		
		Gift gift;

		Jump(Gift gift) {
			this.gift = gift;
		}

		@Override
		public void onClick(View v) {
			search(gift.getName());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// headerview
		int index = memList.size() - 1 - (arg2 - 1);
		
		// Position 0 is the header, so rows count from 1 and are read from the end of memList:
		// with 5 records, position 1 gives index 4 and position 5 gives index 0. The header itself
		// yields index 5, which this check rejects.
		if(index < 0 || index >= memList.size()){
			return;
		}
		
		search(memList.get(index).getMem());
	}
	
}
