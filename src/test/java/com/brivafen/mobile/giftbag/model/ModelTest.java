package com.brivafen.mobile.giftbag.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.StandInRule;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.bean.Detail;
import com.brivafen.mobile.giftbag.bean.GameBarDetail;
import com.brivafen.mobile.giftbag.base.AppBaseActivity;
import com.brivafen.mobile.giftbag.entity.Common;
import com.brivafen.mobile.giftbag.entity.Gift;
import com.brivafen.mobile.giftbag.entity.User;
import com.brivafen.mobile.giftbag.entity.XRequestParams;
import com.brivafen.mobile.giftbag.webdata.XutilNetUtil;
import com.brivafen.mobile.lib.util.PreferenceUtils;
import com.brivafen.mobile.libs.utils.MD5Util;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login, a gift list page and a forum page, through XutilNetUtil and AppBaseActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	@Rule
	public StandInRule server = new StandInRule();

	private Object result;

	private Object fetch(int what, RequestParams params) throws Exception {
		XRequestParams xp = new XRequestParams();
		xp.setWhat(what);
		xp.setHttpMethod(HttpMethod.GET);
		xp.setParams(params);
		XutilNetUtil.getInstance().getData(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result = msg.obj;
			}
		}, xp, RuntimeEnvironment.getApplication());
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result != null;
			}
		});
		return result;
	}

	@Test
	public void login() throws Exception {
		String md5 = MD5Util.MD5("123456");
		assertEquals("e10adc3949ba59abbe56e057f20f883e", md5);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", "player01");
		params.addQueryStringParameter("password", md5);
		params.addQueryStringParameter("time", "1");
		params.addQueryStringParameter("sign", MD5Util.MD5("player01" + md5 + "1"));
		User user = (User) fetch(1001, params);
		assertEquals(1, user.getStatus());
		assertTrue(user.getSid().length() > 0);
		App.setUser(user);
		assertEquals(user.getSid(), PreferenceUtils.getString(RuntimeEnvironment.getApplication(), "sid"));
	}

	@Test
	public void giftListPage() throws Exception {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("platform", "2");
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("pagesize", "20");
		params.addQueryStringParameter("page", "1");
		@SuppressWarnings("unchecked")
		Common<Gift, Gift> common = (Common<Gift, Gift>) fetch(8004, params);
		assertEquals(1, common.getStatus());
		assertTrue(common.getData().getList().getPageTotal() > 1);
		assertEquals(20, common.getData().getList().getList().size());
		Gift gift = common.getData().getList().getList().get(0);
		assertTrue(gift.getGid() > 0 && gift.getName().length() > 0);
		assertTrue(common.getData().getTop().size() > 0);
	}

	/** A forum screen in small: one 2400 request on create, parsed as BBSGameActivity reads it. */
	public static class ForumPage extends AppBaseActivity {
		Detail<GameBarDetail> detail;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			com.brivafen.mobile.giftbag.bean.XRequestParams xp = new com.brivafen.mobile.giftbag.bean.XRequestParams();
			xp.setWhat(2400);
			xp.setHttpMethod(HttpMethod.POST);
			RequestParams params = new RequestParams();
			params.addBodyParameter("fid", "1");
			params.addBodyParameter("page", "1");
			params.addBodyParameter("type", "2");
			xp.setParams(params);
			sendRequest(xp);
		}

		@Override
		public void onResponse(String response) {
			detail = gson.fromJson(response, new TypeToken<Detail<GameBarDetail>>() {
			}.getType());
		}

		void again() {
			detail = null;
			retry();
		}

		void expire() {
			handleSessionExpired();
		}
	}

	@Test
	public void forumPage() throws Exception {
		final ForumPage page = Robolectric.buildActivity(ForumPage.class).setup().get();
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.detail != null;
			}
		});
		assertEquals(100, page.detail.getCode());
		assertEquals(1, page.detail.getResult().getForum().getFid());
		assertTrue(page.detail.getResult().getList().get(0).getTid() > 0);
		page.again();
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.detail != null;
			}
		});
		server.login("player01");
		page.expire();
		assertNull(App.getUser_2());
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
