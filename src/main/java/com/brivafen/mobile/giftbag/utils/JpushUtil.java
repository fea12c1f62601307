/*
 * Wraps JPush setup: initJP starts the SDK and limits delivery to all seven day values between
 * hours 9 and 23, and setStyleBasic registers the notification look. The tag and alias setters
 * never call JPush directly; each one posts a message to mHandler, which makes the SDK call. Tag
 * results go to whatever callback the latest setTag call stored in mTagsCallback. Alias results go
 * to mAliasCallback, which logs, shows a toast and re-posts the alias after a minute on a timeout.
 * The context given to the constructor is shared by all of these calls.
 */
package com.brivafen.mobile.giftbag.utils;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brivafen.mobile.giftbag.R;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 *<dl>
 *<dt>ClassName:JpushUtil </dt>
 *<dd>包名：com.brivafen.mobile.giftbag.utils </dd>
 *<dd><font bold="true"> 类说明：极光推送的初始化及标签、别名设置 </font></dd>
 *</dl> 
 */
public class JpushUtil {

    /**
     * Overwritten by every setTag call, so a message still queued uses the callback of the most
     * recent call, not of the call that posted it.
     */
    private TagAliasCallback mTagsCallback;
	String TAG = "InitJS";
    private Set<String> tag = new HashSet<String>();
    private Set<String> tagSet = new LinkedHashSet<String>();
    private Set<Integer> days = new HashSet<Integer>();
    private JpushUtil instance = null;
    /**
     * Handles alias results only. Code 0 is success and 6002 is a timeout. Every branch ends with
     * a toast of the log text.
     */
    private TagAliasCallback mAliasCallback = new TagAliasCallback(){
    	@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success" ;
				Log.i(TAG,logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s." ;
				Log.i(TAG,logs);
				// On timeout the same alias is re-posted after 60,000 ms only while a connection
				// exists, so repeated timeouts keep rescheduling one retry per minute.
				if(JpushTool.isConnected(mAppContext)){
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000*60) ;
				} else {
					Log.i(TAG,"No network") ;
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG,logs);
				break;
			}
			JpushTool.showToast(logs,mAppContext);
		}

    	
    };
    private Context mAppContext;
    /**
     * mAppContext has no initializer, so this check is always true and the argument is always
     * stored.
     */
    public JpushUtil(Context appContext) {
        if (mAppContext == null) {
            mAppContext = appContext;
        }
    }

    public void initJP(){
        days.clear();
        JPushInterface.init(mAppContext);
        for(int i=0; i<7; i++){
            days.add(i);
        }
        // Together with days 0 to 6, this restricts delivery to every day value, from hour 9 to
        // hour 23.
        int startime =9, endtime =23;
        JPushInterface.setPushTime(mAppContext, days, startime, endtime);
        Log.i("SettingActivity", "startime" + startime);
        Log.i("SettingActivity", "endtime" + endtime);
        Log.i("SettingActivity","days"+days);
    }

    public void setTag(String tag,TagAliasCallback mTagsCallback) {
   		this.tagSet.clear();
        // No trimming is done, so "a, b" yields the tags "a" and " b". The LinkedHashSet keeps
        // first-seen order and drops repeats, so "a,b,a" becomes {a, b}.
        String[] sArry = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArry) {
            tagSet.add(sTagItme);
        }
        this.mTagsCallback = mTagsCallback;
        // The local set built above is what gets sent; the tagSet field is only cleared.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    public static final int MSG_SET_ALIAS = 101;
    public static final int MSG_SET_TAGS = 102;

	/**
	 * The caller's set object itself goes into the message, so changes made to it before the
	 * handler runs are what JPush receives.
	 */
	public void setTag(Set<String> games, TagAliasCallback mTagsCallback) {

		this.mTagsCallback = mTagsCallback;
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, games));

	}
    /**
     * Prefixes keep a game and a wish with the same id apart: games {"12"} and wishes {"12"} give
     * "push_brivafen_a_12" and "push_brivafen_wishing_a_12".
     */
    public void setTag(Set<String> games,Set<String> wishes, TagAliasCallback mTagsCallback) {
    	Set<String> tags = new LinkedHashSet<String>();
    	for(String game :games){
    		game = "push_brivafen_a_"+game;
    		tags.add(game);
    	}
    	for(String wish :wishes){
    		wish = "push_brivafen_wishing_a_"+wish;
    		tags.add(wish);
    	}
    	for(String tag:tags){
    		Log.d("lyl", "tag is "+tag);
    	}
    	this.mTagsCallback = mTagsCallback;
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
    	
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs JpushUtil, so
     * construction must happen on a thread with a Looper. All SDK tag and alias calls then run
     * there in posting order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAlias(mAppContext, (String) msg.obj, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    // Only tags are supplied here. Results go to the caller's callback rather than
                    // mAliasCallback, so tag timeouts get no automatic retry.
                    JPushInterface.setAliasAndTags(mAppContext, null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    public void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    public static boolean isValidTagAndAlias(String s) {
        // Accepts zero or more characters from U+4E00 to U+9FA5, ASCII digits and letters,
        // underscore and hyphen. For example, "game_12" matches, while "a b" fails on the space.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public void setStyleBasic(){
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mAppContext);
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;	//设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        // The builder is registered under id 1. Its flag and default fields are assigned outright,
        // so they replace the builder's values rather than adding to them.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }
    

}
