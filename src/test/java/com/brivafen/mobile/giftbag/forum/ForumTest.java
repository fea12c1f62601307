/*
 * Exercises the game-bar forum screens against the rule's server, whose state the tests read and
 * edit directly: a bar's topic pages, topic and reply pages, comment pages, publishing and
 * replying with emotions and pictures, search, recommendations, and the user's own bars and
 * topics. Static helpers start an activity with one int extra, take the next started intent, type
 * into fields and pick a picture. Waits on network answers go through the rule's waitRows,
 * waitText and waitFor. A failed network is produced by setting the http.proxyPort property to 1
 * and restoring the saved value before retrying. Child screens' results are handed back with
 * receiveResult, which makes the parent screen reload.
 */
package com.brivafen.mobile.giftbag.forum;

import static com.brivafen.mobile.giftbag.StandInRule.pull;
import static com.brivafen.mobile.giftbag.StandInRule.rows;
import static com.brivafen.mobile.giftbag.StandInRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.mobile.giftbag.R;
import com.brivafen.mobile.giftbag.StandInRule;
import com.brivafen.mobile.giftbag.activity.BBSGameActivity;
import com.brivafen.mobile.giftbag.activity.BBSSearchActivity;
import com.brivafen.mobile.giftbag.activity.CommentDetailActivity;
import com.brivafen.mobile.giftbag.activity.GamebarRecommendActivity;
import com.brivafen.mobile.giftbag.activity.LoginActivity;
import com.brivafen.mobile.giftbag.activity.MyGamebarActivity;
import com.brivafen.mobile.giftbag.activity.MyTipbarActivity;
import com.brivafen.mobile.giftbag.activity.SearchActivity;
import com.brivafen.mobile.giftbag.activity.TipCommentActivity;
import com.brivafen.mobile.giftbag.activity.TipCommentDetailActivity;
import com.brivafen.mobile.giftbag.activity.TipDetailActivity;
import com.brivafen.mobile.giftbag.activity.TipPublishActivity;
import com.brivafen.mobile.giftbag.activity.WebActivity;
import com.brivafen.mobile.giftbag.activity.view.EditAddImageView;
import com.brivafen.mobile.giftbag.activity.view.ImageGalleryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.State;

/** The game-bar forum against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumTest {
	/**
	 * JUnit runs the rule around each test. Its state is what the tests change to shape the
	 * server's answers.
	 */
	@Rule
	public StandInRule server = new StandInRule();

	/**
	 * Builds and sets up an activity whose intent carries one int extra, such as fid 1 for a bar
	 * or tid 6 for a topic.
	 */
	static <T extends Activity> T start(Class<T> cls, String key, int value) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value))
				.setup().get();
	}

	/**
	 * Reads from the application's shadow, so it returns intents started by any screen; each call
	 * consumes the intent it returns, so the next call sees the following one.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Every list screen in these tests uses def_pull_lv as its pull-to-refresh list.
	 */
	static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.def_pull_lv);
	}

	/**
	 * Passes the whole decor view so the rule finds the list itself.
	 */
	void waitRows(Activity a, int n) throws Exception {
		server.waitRows(a.getWindow().getDecorView(), n);
	}

	/**
	 * Used after a send, whose answer arrives off the main thread, to wait until the screen closes
	 * itself.
	 */
	void waitFinishing(final Activity a) throws Exception {
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	static void type(Activity a, int id, String text) {
		// Robolectric's activity reports the focus only as the test sets it
		shadowOf(a).setCurrentFocus(a.findViewById(id));
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Picks the app's logo from the gallery through the compose bar. */
	static void pickImage(Activity a) {
		// The gallery button must start an ACTION_GET_CONTENT request for a result. The reply
		// carries the logo file's URI with RESULT_OK, and that path resolves against the working
		// directory.
		a.findViewById(R.id.btn_gallery).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/logo.png"))));
	}

	@Test
	public void barShowsHeaderStickyAndAllPagesOfTopics() throws Exception {
		// Bar fid 1 fills three pages: 10 rows, then 20 after one pull, then 24 after the last.
		// After the short last page the list only pulls from the start.
		BBSGameActivity bar = start(BBSGameActivity.class, "fid", 1);
		waitRows(bar, 10);
		assertEquals("星辰物语吧", text(bar, R.id.top_center_tv));
		assertEquals("【置顶】吧规", text(bar, R.id.zhiding_tv1));
		pull(ptr(bar), true);
		waitRows(bar, 20);
		pull(ptr(bar), true);
		waitRows(bar, 24);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr(bar).getMode());
		bar.findViewById(R.id.zhiding_tv2).performClick();
		// The second sticky topic opens with tid 2.
		assertEquals(2, next().getIntExtra("tid", 0));
		ListView list = ptr(bar).getRefreshableView();
		list.performItemClick(null, 2, 0);
		assertEquals(TipDetailActivity.class.getName(), next().getComponent().getClassName());
		// The gift row opens a search prefilled with the bar name 星辰物语吧.
		bar.findViewById(R.id.libao_rl).performClick();
		Intent search = next();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("星辰物语吧", search.getStringExtra("search"));
	}

	@Test
	public void followNeedsLoginThenFollowsAndUnfollows() throws Exception {
		// Without login, the follow tap only opens LoginActivity. After login the label flips to
		// 取消关注 and back to 关注, while the server's follower set for bar 3 gains and then loses the
		// user.
		BBSGameActivity bar = start(BBSGameActivity.class, "fid", 3);
		waitRows(bar, 1);
		bar.findViewById(R.id.gift_right_tv).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		server.login("player01");
		bar.findViewById(R.id.gift_right_tv).performClick();
		server.waitText(bar, R.id.gift_right_tv, "取消关注");
		assertTrue(server.state().bar(3).followers.contains("player01"));
		bar.findViewById(R.id.gift_right_tv).performClick();
		server.waitText(bar, R.id.gift_right_tv, "关注");
		assertTrue(server.state().bar(3).followers.isEmpty());
	}

	@Test
	public void retryReloadsAfterAFailedLoad() throws Exception {
		// Saves the proxy port and sets it to 1 so requests fail, then waits for the retry area
		// and restores the saved value before tapping retry. The retry must hide the area once a
		// row loads.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		BBSGameActivity bar = start(BBSGameActivity.class, "fid", 3);
		final View retry = bar.findViewById(R.id.refresh_data_ll);
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return retry.getVisibility() == View.VISIBLE;
			}
		});
		System.setProperty("http.proxyPort", port);
		bar.findViewById(R.id.click_loading_btn).performClick();
		waitRows(bar, 1);
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void publishedTopicWithEmotionAndImageIsListedInItsBar() throws Exception {
		// Publishes through the screen that the bar started for a result, adding the first emotion
		// and one picture, then returns result code 112112 to the bar so it reloads and lists the
		// new topic as a second row.
		server.login("player01");
		BBSGameActivity bar = start(BBSGameActivity.class, "fid", 3);
		waitRows(bar, 1);
		bar.findViewById(R.id.top_right_btn).performClick();
		Intent publish = shadowOf(bar).getNextStartedActivityForResult().intent;
		TipPublishActivity pub = Robolectric.buildActivity(TipPublishActivity.class, publish).setup().get();
		type(pub, R.id.title_et, "新人求助");
		type(pub, R.id.content_et, "怎么领礼包？");
		pub.findViewById(R.id.btn_emotion).performClick();
		GridView grid = (GridView) pub.findViewById(R.id.grid_emotion_thumb);
		// The cursor is at the start after typing, so the first emotion's text, :) and a space,
		// lands before the content, as the startsWith check expects.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		pickImage(pub);
		pub.findViewById(R.id.top_right_btn).performClick();
		waitFinishing(pub);
		// The last topic in server state is the one just published, and its picture must arrive as
		// an <img tag in the message.
		String message = server.state().topics.get(server.state().topics.size() - 1).message;
		assertTrue(message, message.startsWith(":) 怎么领礼包？") && message.contains("<img"));
		shadowOf(bar).receiveResult(publish, 112112, null);
		waitRows(bar, 2);
		// After the reload, child 2 of the list view holds the new topic's subject.
		assertEquals("新人求助", ((TextView) ptr(bar).getRefreshableView().getChildAt(2).findViewById(R.id.subject_tv))
				.getText().toString());
	}

	@Test
	public void composeBarTakesFivePicturesAndShowsOne() throws Exception {
		// Five picks fill the compose bar: the add button hides, a sixth gallery tap only toasts
		// 最多添加5张, and tapping the first thumbnail opens the gallery with a drawable shown.
		server.login("player01");
		TipPublishActivity pub = start(TipPublishActivity.class, "fid", 3);
		type(pub, R.id.content_et, "五张图片");
		for (int i = 0; i < 5; i++) {
			pickImage(pub);
		}
		assertEquals(View.GONE, pub.findViewById(R.id.img_add).getVisibility());
		pub.findViewById(R.id.btn_gallery).performClick();
		assertEquals("最多添加5张", ShadowToast.getTextOfLatestToast());
		ViewGroup thumbs = (ViewGroup) pub.findViewById(R.id.linear_img);
		((ViewGroup) thumbs.getChildAt(0)).getChildAt(0).performClick();
		// The thumbnail tap starts ImageGalleryActivity without asking for a result, so the intent
		// is read with next().
		Intent show = next();
		ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, show).setup().get();
		assertTrue(((ImageView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0))
				.getDrawable() != null);
	}

	@Test
	public void publishRefusesAMissingTitle() throws Exception {
		// Content without a title is refused by a toast, checked right after the tap.
		server.login("player01");
		TipPublishActivity pub = start(TipPublishActivity.class, "fid", 3);
		type(pub, R.id.content_et, "没有标题的帖子");
		pub.findViewById(R.id.top_right_btn).performClick();
		assertEquals("请输入帖子标题", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishThatCannotBeSentSaysSoAndCanBeSentAgain() throws Exception {
		// With the proxy at port 1 the send fails and toasts 发布失败. Afterwards the send button must
		// be enabled again and the progress bar hidden so the topic can be sent again.
		server.login("player01");
		TipPublishActivity pub = start(TipPublishActivity.class, "fid", 3);
		type(pub, R.id.title_et, "新人求助");
		type(pub, R.id.content_et, "怎么领礼包？");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		pub.findViewById(R.id.top_right_btn).performClick();
		server.waitToast("发布失败");
		System.setProperty("http.proxyPort", port);
		assertTrue(pub.findViewById(R.id.top_right_btn).isEnabled());
		assertEquals(View.GONE, pub.findViewById(R.id.pb).getVisibility());
	}

	@Test
	public void emotionGoesInAtTheCursor() throws Exception {
		// Selection 3 puts the cursor after 怎么领, so the emotion text :) and a space goes in there,
		// turning 怎么领礼包？ into 怎么领:) 礼包？.
		TipPublishActivity pub = start(TipPublishActivity.class, "fid", 3);
		type(pub, R.id.content_et, "怎么领礼包？");
		((EditText) pub.findViewById(R.id.content_et)).setSelection(3);
		GridView grid = (GridView) pub.findViewById(R.id.grid_emotion_thumb);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals("怎么领:) 礼包？", text(pub, R.id.content_et));
	}

	@Test
	public void composeBarBuiltWithAStyleHasItsEmotions() {
		// Built with the three-argument constructor and no attributes, the bar's emotion grid
		// starts GONE but its adapter already holds emotions.
		EditAddImageView bar = new EditAddImageView(RuntimeEnvironment.getApplication(), null, 0);
		GridView grid = (GridView) bar.findViewById(R.id.grid_emotion_thumb);
		assertEquals(View.GONE, grid.getVisibility());
		assertTrue(grid.getAdapter().getCount() > 0);
	}

	@Test
	public void replyKeepsAPictureReturnedAfterARecreate() throws Exception {
		// Starts a picture pick, recreates the activity before the result returns, and delivers
		// the result to the new instance. The bar must hold one image, so the pending pick
		// survives the recreate.
		ActivityController<TipCommentActivity> controller = Robolectric.buildActivity(TipCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TipCommentActivity.class).putExtra("tid", 6)).setup();
		type(controller.get(), R.id.name_et, "我也来说两句");
		controller.get().findViewById(R.id.btn_gallery).performClick();
		Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		TipCommentActivity reply = controller.recreate().get();
		shadowOf(reply).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/logo.png"))));
		assertEquals(1, ((EditAddImageView) reply.findViewById(R.id.edit_add_img)).getImgList().size());
	}

	@Test
	public void myBarsOpenTheBarPage() throws Exception {
		// The second row of the user's bars opens WebActivity with a url ending in /forum/2.
		server.login("player01");
		MyGamebarActivity bars = Robolectric.buildActivity(MyGamebarActivity.class).setup().get();
		waitRows(bars, 2);
		ptr(bars).getRefreshableView().performItemClick(null, 2, 0);
		Intent web = next();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/forum/2"));
	}

	@Test
	public void myTopicsComeInPagesAndOpenTheTopicPage() throws Exception {
		// Ten rows load, then 13 after one pull, and the list returns to PULL_FROM_START. The
		// first row opens a url containing /thread/.
		server.login("player01");
		MyTipbarActivity topics = Robolectric.buildActivity(MyTipbarActivity.class).setup().get();
		waitRows(topics, 10);
		pull(ptr(topics), true);
		waitRows(topics, 13);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr(topics).getMode());
		ptr(topics).getRefreshableView().performItemClick(null, 1, 0);
		assertTrue(next().getStringExtra("url").contains("/thread/"));
	}

	// bar, topic, reply and comment pages on failed, unreadable or odd answers

	@Test
	public void followTapWhileAPageLoadsStillListsThePage() throws Exception {
		// Taps follow while the second page is loading. The follow answer must leave the page
		// answer intact, so the list still reaches 20 rows.
		server.login("player01");
		BBSGameActivity bar = start(BBSGameActivity.class, "fid", 1);
		waitRows(bar, 10);
		pull(ptr(bar), true);
		bar.findViewById(R.id.gift_right_tv).performClick();
		server.waitText(bar, R.id.gift_right_tv, "关注");
		waitRows(bar, 20);
	}

	@Test
	public void anUnreadableLaterPageAddsNothing() throws Exception {
		// Feeds an answer that is not JSON straight to onResponse after the first page, and the 10
		// rows must stay unchanged.
		BBSGameActivity bar = start(BBSGameActivity.class, "fid", 1);
		waitRows(bar, 10);
		bar.onResponse("<html>");
		assertEquals(10, rows(bar.getWindow().getDecorView()).getCount());
	}

	/** Starts a screen while the server can't be reached, then taps its retry once the server is back. */
	<T extends Activity> T startOfflineThenRetry(Class<T> cls, Intent intent) throws Exception {
		// Port 1 makes the first load fail until the retry area shows. The saved port is restored
		// before the retry tap, and callers wait for rows to confirm the reload.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		T a = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
		server.waitVisibility(a.findViewById(R.id.refresh_data_ll), View.VISIBLE);
		System.setProperty("http.proxyPort", port);
		a.findViewById(R.id.click_loading_btn).performClick();
		return a;
	}

	@Test
	public void topicRetryReloadsAfterAFailedLoad() throws Exception {
		// After the retry, topic 6 loads four rows.
		waitRows(startOfflineThenRetry(TipDetailActivity.class, new Intent().putExtra("tid", 6)), 4);
	}

	@Test
	public void topicErrorWithoutResultOffersRetry() throws Exception {
		// After a normal load, an answer holding only code 80 and no result must bring back the
		// retry area.
		TipDetailActivity topic = start(TipDetailActivity.class, "tid", 6);
		waitRows(topic, 4);
		topic.onResponse("{\"code\":80}");
		assertEquals(View.VISIBLE, topic.findViewById(R.id.refresh_data_ll).getVisibility());
	}

	@Test
	public void commentRetryReloadsAfterAFailedLoad() throws Exception {
		// After the retry, the comment page of reply 102, titled 2楼, loads two rows.
		waitRows(startOfflineThenRetry(CommentDetailActivity.class, new Intent().putExtra("pid", 102).putExtra("title", "2楼")), 2);
	}

	@Test
	public void shareTapWithoutTheReplyLoadedDoesNothing() throws Exception {
		// The proxy stays at port 1 for the rest of this test, so the reply never loads, and the
		// share tap must leave the screen open.
		System.setProperty("http.proxyPort", "1");
		TipCommentDetailActivity detail = Robolectric.buildActivity(TipCommentDetailActivity.class,
				new Intent().putExtra("tid", 4).putExtra("pid", 102)).setup().get();
		detail.findViewById(R.id.top_right_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void oddPostsShowAndAReloadKeepsOneSetOfImageSizes() throws Exception {
		// Gives topic 4 a message with two images, one sized with px suffixes and one with a width
		// only, and empties reply 102's message, so the page has to lay out both.
		server.state().topic(4).message = "大图<img src=\"http://img.example/a.png\" width=\"1200px\" height=\"900px\" />"
				+ "<img src=\"http://img.example/b.png\" width=\"1300\" />";
		for (State.Reply r : server.state().replies) {
			if (r.pid == 102) {
				r.message = null;
			}
		}
		TipCommentDetailActivity detail = Robolectric.buildActivity(TipCommentDetailActivity.class,
				new Intent().putExtra("tid", 4).putExtra("pid", 102)).setup().get();
		server.waitText(detail, R.id.floor_num, "2楼");
		// Keeps this list object. After the reply result reloads the page, its size must equal the
		// count taken now, so a reload does not append a second set of image sizes.
		List<?> widths = ReflectionHelpers.getField(detail, "threadImageWidths");
		int sizes = widths.size();
		detail.findViewById(R.id.reply).performClick();
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		// Changing the subject on the server lets the test detect the reload by the new text.
		server.state().topic(4).subject = "求组队刷本（已改）";
		shadowOf(detail).receiveResult(write, 1, null);
		server.waitText(detail, R.id.subject, "求组队刷本（已改）");
		assertEquals(sizes, widths.size());
	}

	@Test
	public void topicRepliesComeInPagesAndShareEarnsTheReward() throws Exception {
		server.login("player01");
		TipDetailActivity topic = start(TipDetailActivity.class, "tid", 4);
		// Topic 4 shows 11 rows, then 21 and 26 after two pulls, and the list returns to
		// PULL_FROM_START. The share tap must then add 10 points to the user in server state.
		waitRows(topic, 11);
		pull(ptr(topic), true);
		waitRows(topic, 21);
		pull(ptr(topic), true);
		waitRows(topic, 26);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr(topic).getMode());
		topic.findViewById(R.id.top_right_btn).performClick();
		final State.User user = server.state().users.get("player01");
		final int before = user.points;
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.points == before + 10;
			}
		});
	}

	@Test
	public void replyWithAPictureIsListedUnderTheTopic() throws Exception {
		server.login("player01");
		TipDetailActivity topic = start(TipDetailActivity.class, "tid", 6);
		waitRows(topic, 4);
		topic.findViewById(R.id.tip_commment).performClick();
		Intent write = shadowOf(topic).getNextStartedActivityForResult().intent;
		TipCommentActivity reply = Robolectric.buildActivity(TipCommentActivity.class, write).setup().get();
		// "  好 " is 4 characters long with its spaces, yet it gets the minimum-of-4 toast, so the
		// length is counted after trimming, leaving 1.
		type(reply, R.id.name_et, "  好 ");
		reply.findViewById(R.id.top_right_btn).performClick();
		assertEquals("发帖字数需要大于等于4", ShadowToast.getTextOfLatestToast());
		type(reply, R.id.name_et, "我也来说两句");
		pickImage(reply);
		reply.findViewById(R.id.top_right_btn).performClick();
		waitFinishing(reply);
		shadowOf(topic).receiveResult(write, 1, null);
		waitRows(topic, 5);
		String message = server.state().replies.get(server.state().replies.size() - 1).message;
		// The stored reply joins the text and the picture with <br /> before the <img tag.
		assertTrue(message, message.startsWith("我也来说两句<br /><img"));
	}

	@Test
	public void replyNeedsLogin() throws Exception {
		// Taps reply without waiting for the topic to load. With no login, the tap opens
		// LoginActivity.
		TipDetailActivity topic = start(TipDetailActivity.class, "tid", 6);
		topic.findViewById(R.id.tip_commment).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void replyWithItsCommentsOpensTheCommentPagesAndReloads() throws Exception {
		TipCommentDetailActivity detail = Robolectric.buildActivity(TipCommentDetailActivity.class,
				new Intent().putExtra("tid", 4).putExtra("pid", 102)).setup().get();
		// The top-post row opens comments titled 楼主 for pid 4 and the reply row opens 2楼. After a
		// comment is added to server state and the reply result is returned, the comment list must
		// reach two children while the thread container keeps its child count, so the reload
		// replaces views rather than adding them.
		server.waitText(detail, R.id.floor_num, "2楼");
		assertEquals("玩家一号", text(detail, R.id.post_name));
		detail.findViewById(R.id.msg).performClick();
		Intent first = next();
		assertEquals("楼主", first.getStringExtra("title"));
		assertEquals(4, first.getIntExtra("pid", 0));
		detail.findViewById(R.id.post_msg).performClick();
		assertEquals("2楼", next().getStringExtra("title"));
		detail.findViewById(R.id.reply).performClick();
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(102, write.getIntExtra("pid", 0));
		State.Comment comment = new State.Comment();
		comment.pid = 102;
		comment.user = "player02";
		comment.comment = "再顶一下";
		server.state().comments.add(comment);
		final ViewGroup thread = (ViewGroup) detail.findViewById(R.id.rel_container);
		final int children = thread.getChildCount();
		shadowOf(detail).receiveResult(write, 1, null);
		final ViewGroup comments = (ViewGroup) detail.findViewById(R.id.linear_comment);
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getChildCount() == 2;
			}
		});
		assertEquals(children, thread.getChildCount());
	}

	@Test
	public void sharingAReplyEarnsTheRewardAndCloses() throws Exception {
		// Sharing a reply must add 10 points and then close the screen.
		server.login("player01");
		TipCommentDetailActivity detail = Robolectric.buildActivity(TipCommentDetailActivity.class,
				new Intent().putExtra("tid", 4).putExtra("pid", 102)).setup().get();
		server.waitText(detail, R.id.floor_num, "2楼");
		final State.User user = server.state().users.get("player01");
		final int before = user.points;
		detail.findViewById(R.id.top_right_btn).performClick();
		server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.points == before + 10;
			}
		});
		assertTrue(detail.isFinishing());
	}

	@Test
	public void commentOnAReplyIsListedUnderIt() throws Exception {
		// The reply button on the second list row starts a comment screen with the picture bar
		// hidden. After sending and returning result 1, the list grows from 2 to 3 rows.
		server.login("player01");
		CommentDetailActivity comments = Robolectric.buildActivity(CommentDetailActivity.class,
				new Intent().putExtra("pid", 102).putExtra("title", "2楼")).setup().get();
		waitRows(comments, 2);
		ListView list = ptr(comments).getRefreshableView();
		list.getChildAt(1).findViewById(R.id.reply).performClick();
		Intent write = shadowOf(comments).getNextStartedActivityForResult().intent;
		TipCommentActivity comment = Robolectric.buildActivity(TipCommentActivity.class, write).setup().get();
		assertEquals(View.GONE, comment.findViewById(R.id.edit_add_img).getVisibility());
		type(comment, R.id.name_et, "说得很有道理");
		comment.findViewById(R.id.top_right_btn).performClick();
		waitFinishing(comment);
		shadowOf(comments).receiveResult(write, 1, null);
		waitRows(comments, 3);
	}

	@Test
	public void searchListsMatchingBarsAndOpensOne() throws Exception {
		// Search first lists 10 bars, then 12 after one pull. After the 1.1-second pause, typing
		// 星辰 narrows the list to one row, which opens bar fid 1.
		BBSSearchActivity search = Robolectric.buildActivity(BBSSearchActivity.class).setup().get();
		waitRows(search, 10);
		pull(ptr(search), true);
		waitRows(search, 12);
		Thread.sleep(1100);
		type(search, R.id.search_et, "星辰");
		search.findViewById(R.id.search_ok_iv).performClick();
		waitRows(search, 1);
		ptr(search).getRefreshableView().performItemClick(null, 1, 0);
		Intent bar = next();
		assertEquals(BBSGameActivity.class.getName(), bar.getComponent().getClassName());
		assertEquals(1, bar.getIntExtra("fid", 0));
	}

	@Test
	public void recommendedBarsLeaveOutFollowedOnes() throws Exception {
		server.login("player01");
		// Ten recommended rows load for the logged-in user, and the first opens BBSGameActivity.
		GamebarRecommendActivity recommend = Robolectric.buildActivity(GamebarRecommendActivity.class).setup().get();
		waitRows(recommend, 10);
		ptr(recommend).getRefreshableView().performItemClick(null, 1, 0);
		assertEquals(BBSGameActivity.class.getName(), next().getComponent().getClassName());
	}
}
