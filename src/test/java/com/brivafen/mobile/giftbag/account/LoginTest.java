/*
 * Drives the login and registration screens against the StandInServer by typing and clicking. It
 * then checks toasts, App's static user, saved preferences and the server's State. Server answers
 * arrive through background requests, so results that need the network are awaited with waitToast
 * or waitFor, while refusals made before sending are read at once. One test wraps the default
 * ProxySelector to record every URI the app requests.
 */
package com.brivafen.mobile.giftbag.account;

import static com.brivafen.mobile.giftbag.StandInRule.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.brivafen.mobile.giftbag.App;
import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.activity.RegistActivity;
import com.brivafen.mobile.lib.util.PreferenceUtils;
import com.brivafen.mobile.libs.utils.PreferencesUtils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoginActivity and RegistActivity against the stand-in passport. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountBase {

	/**
	 * Each call starts a fresh LoginActivity, fills both fields and taps login; the returned
	 * activity may still be waiting for the server.
	 */
	LoginActivity login(String account, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.account_et, account);
		type(login, R.id.password_et, password);
		click(login, R.id.login_iv);
		return login;
	}

	RegistActivity register(String account, String password, String again) {
		RegistActivity regist = start(RegistActivity.class);
		type(regist, R.id.account_et, account);
		type(regist, R.id.password_et, password);
		type(regist, R.id.password_two_et, again);
		click(regist, R.id.singin_iv);
		return regist;
	}

	@Test
	public void loginKeepsTheUserAndAccountThenSetsThePushTags() throws Exception {
		// player01 is seeded as following id 9, so the push tags can include a tag built from that
		// id.
		server.state().follows("player01").add(9);
		// userFlag is cleared first, so the later assertion shows that login set it.
		App.userFlag = false;
		final LoginActivity login = login("player01", "123456");
		server.waitToast("登录成功！");
		assertTrue(login.isFinishing());
		assertTrue(App.userFlag);
		assertEquals("player01", server.state().bySid(App.getCurrentUser().getSid()).name);
		// The sid goes to PreferenceUtils, while the account and a password in a different form
		// from the typed one go to PreferencesUtils.
		assertEquals(App.getCurrentUser().getSid(), PreferenceUtils.getString(login, "sid"));
		assertEquals("player01", PreferencesUtils.getPreferences(login, "account"));
		assertEquals("e14fcd72fc01736928c70c08a0328de5", PreferencesUtils.getPreferences(login, "password"));
		// The push tags are written after login finishes, so they are polled: one tag must carry
		// the followed id 9, the other only its prefix.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String tags = login.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("tags", "");
				return tags.contains("push_brivafen_a_9") && tags.contains("push_brivafen_wishing_a_");
			}
		});
	}

	@Test
	public void loginChecksEmptyAndShortInputBeforeSending() {
		// Each case is refused locally, so the toast is read without waiting; the 3-character
		// account is refused before the password is checked.
		login("", "");
		assertEquals("请输入帐号密码", toast());
		login("abc", "123456");
		assertEquals("帐号长度必须大于6位小于16位", toast());
		LoginActivity login = login("player01", "123");
		assertEquals("密码长度必须大于6位小于20位", toast());
		// The progress bar stays hidden because nothing was sent.
		assertEquals(View.GONE, login.findViewById(R.id.sin_pb).getVisibility());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = login("player01", "654321");
		server.waitToast("用户名或密码错误");
		// A refused login leaves App without a user and the login button clickable again for a
		// retry.
		assertNull(App.getCurrentUser());
		assertTrue(login.findViewById(R.id.login_iv).isClickable());
	}

	@Test
	public void loginCanBeRetriedAfterANetworkError() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request fails at once, so a single idle delivers the error
		// toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = login("player01", "123456");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("==服务器连接异常==", toast());
		assertTrue(login.findViewById(R.id.login_iv).isClickable());
	}

	@Test
	public void registerAndLoginSendThePasswordInTheBodyNotTheUrl() throws Exception {
		// The list is copy-on-write because the selector is called from the app's network threads
		// while the test thread reads it.
		final List<String> urls = new CopyOnWriteArrayList<String>();
		final ProxySelector proxies = ProxySelector.getDefault();
		// The default ProxySelector is consulted for each URL connection, so this wrapper records
		// each full URI, query included, and then delegates to the earlier selector so requests
		// still reach the server.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				urls.add(uri.toString());
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		try {
			register("newplayer9", "abcdef", "abcdef");
			server.waitToast("注册成功！");
			login("newplayer9", "abcdef");
			server.waitToast("登录成功！");
		} finally {
			// Restoring in finally keeps a failed wait from leaving the recording selector in
			// place for later tests.
			ProxySelector.setDefault(proxies);
		}
		String sent = urls.toString();
		assertTrue(sent, sent.contains("/appapi/register.html") && sent.contains("/appapi/login.html"));
		// A URL carrying a password parameter would contain the word, so its absence shows both
		// requests sent the password outside the URL.
		assertFalse(sent, sent.contains("password"));
	}

	@Test
	public void registerLogsTheNewUserIn() throws Exception {
		RegistActivity regist = register("newplayer9", "abcdef", "abcdef");
		server.waitToast("注册成功！");
		assertTrue(regist.isFinishing());
		// Registration also logs the user in: App's sid resolves to the new name in the server's
		// State.
		assertEquals("newplayer9", server.state().bySid(App.getCurrentUser().getSid()).name);
		assertEquals("newplayer9", PreferencesUtils.getPreferences(regist, "account"));
	}

	@Test
	public void registerRefusesMismatchedPasswordsAndATakenName() throws Exception {
		// Mismatched passwords are refused locally, so the toast is read directly.
		register("newplayer9", "abcdef", "abcdeg");
		assertEquals("两次密码不一致", toast());
		RegistActivity regist = register("player02", "abcdef", "abcdef");
		// A taken name is reported in has_account_tv, and no user is logged in.
		server.waitText(regist, R.id.has_account_tv, "该用户名已被注册");
		assertEquals(View.VISIBLE, regist.findViewById(R.id.has_account_tv).getVisibility());
		assertNull(App.getCurrentUser());
	}
}
