package cn.rentevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.rentevio.finder.activity.AboutActivity;
import cn.rentevio.finder.activity.DownloadActivity;
import cn.rentevio.finder.activity.LineForecastActivity;
import cn.rentevio.finder.activity.MyGuideActivity;
import cn.rentevio.finder.activity.ScenicDetailActivity;
import cn.rentevio.finder.activity.SettingActivity;
import cn.rentevio.finder.activity.SuggestActivity;
import cn.rentevio.finder.activity.VoteActivity;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.utils.ImageUtil;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Vote and tip, my guide and its player, the products page, a suggestion, and the menu's download
 * and about rows. Members use mobiles 138300002xx.
 */
public class GuideTest extends AppTestCase {
	/**
	 * ShadowMediaPlayer looks up media info by exact data source, so this prefix must match the
	 * audio URLs the server gives for each place.
	 */
	static final String FILES = "http://mapi-test.service.example/files/";

	@Test
	public void vote() throws Exception {
		// Registering first saves a session key, which the expected vote URL below contains.
		register("13830000201", "secret1");
		setPref(Configs.LINE_ID, "1");
		Activity vote = start(VoteActivity.class);
		WebView web = (WebView) vote.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The tid parameter carries the saved LINE_ID, "1" here.
		assertEquals(HttpAPI.up_vote + "?session_key=" + pref(Configs.SESSION_KEY) + "&tid=1", url);
		// page() fetches the same URL through the proxy, so this checks the served HTML rather
		// than what the WebView shadow loaded.
		assertTrue(page(url).contains("为线路“郑州市区经典一日游”投票"));

		// The WebView shadow records history only when told to, so the loaded page is pushed by
		// hand before a link is followed.
		shadowOf(web).pushEntryToHistory(url); // the page has loaded
		follow(web, HttpAPI.line_list);
		View back = vote.findViewById(R.id.btn_left);
		// With a page to go back to, the first press goes back within the WebView and leaves the
		// activity open; the second press, with no history left, finishes it.
		back.performClick();
		assertEquals(url, web.getUrl());
		assertFalse(vote.isFinishing());
		back.performClick();
		assertTrue(vote.isFinishing());
	}

	@Test
	public void myGuide() throws Exception {
		ActivityController<MyGuideActivity> c = guide();
		MyGuideActivity guide = c.get();
		ListView lv = (ListView) guide.findViewById(R.id.lv_guide);
		assertEquals("郑州市区经典一日游", text(guide, R.id.tv_title));
		List<String> shown = texts(guide.findViewById(R.id.scrollView));
		// removeAll drops every occurrence, once per row, leaving the place names and the start
		// and end labels.
		shown.removeAll(Arrays.asList("语音", "详情")); // each row's labels
		assertEquals(Arrays.asList("起点(二七纪念塔)", "二七纪念塔", "郑州城隍庙", "紫荆山公园", "河南博物院", "终点(河南博物院)"), shown);

		// The duration is 65000 ms with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "place1.mp3"), new ShadowMediaPlayer.MediaInfo(65000, 0));
		lv.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.rl_bottom).getVisibility());
		assertEquals("二七纪念塔", text(guide, R.id.subname));
		// 65000 ms is 65 s, which shows as 01:05.
		assertEquals("01:05", text(guide, R.id.alltime));
		// The row is rebuilt through the adapter, so the check sees the selected state the adapter
		// now gives row 0.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.horn).getVisibility());

		TextView voice = (TextView) guide.findViewById(R.id.tv_voice);
		SeekBar seek = (SeekBar) guide.findViewById(R.id.seekbar);
		voice.performClick();
		MediaPlayer player = ReflectionHelpers.getField(guide, "mediaPlayer");
		// The seek bar is enabled only once the player is prepared, so both halves of the
		// condition are needed before dragging.
		waitFor(() -> player.isPlaying() && seek.isEnabled());
		assertTrue(NearbyTest.same(voice.getCompoundDrawables()[0], R.drawable.stop_icon));
		// Half of 65000 ms is 32500 ms, which shows as 00:32 because the seconds are truncated.
		drag(seek, 0.5f); // to 32.5 s of 65
		waitFor(() -> text(guide, R.id.playtime).equals("00:32"));
		// The player may sit up to 100 ms either side of 32500.
		assertEquals(32500, player.getCurrentPosition(), 100);
		voice.performClick();
		assertFalse(player.isPlaying());
		assertTrue(NearbyTest.same(voice.getCompoundDrawables()[0], R.drawable.yuyin_icon));

		lv.performItemClick(null, 2, 0); // 紫荆山公园 has no audio
		assertEquals("紫荆山公园", text(guide, R.id.subname));
		// Picking a place without audio resets the time to 00:00 and leaves the voice button
		// unclickable and grey.
		assertEquals("00:00", text(guide, R.id.playtime));
		assertFalse(voice.isClickable());
		assertTrue(NearbyTest.same(voice.getCompoundDrawables()[0], R.drawable.play_gray_icon));
		assertEquals(app().getResources().getColor(R.color.grey2), voice.getCurrentTextColor());

		// Row 3's link is clicked on a freshly built row view; it carries the place's id "2" and
		// its name in the extras.
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.review).performClick();
		// This intent is read from the application's queue, not from the activity's.
		Intent detail = shadowOf((Application) app()).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("河南博物院", detail.getStringExtra("name"));
		c.pause().stop().destroy();
		Activity place = start(ScenicDetailActivity.class, detail);
		waitFor(() -> text(place, R.id.tv_name).equals("河南博物院"));
	}

	/** The time shows m:ss under an hour, h:mm:ss past it; the end sets the button back to play. */
	@Test
	public void playTimeAndEnd() throws Exception {
		ActivityController<MyGuideActivity> c = guide();
		MyGuideActivity guide = c.get();
		ListView lv = (ListView) guide.findViewById(R.id.lv_guide);
		// 3725000 ms is 1 h 2 min 5 s, long enough to reach the hour format.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "place2.mp3"), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		lv.performItemClick(null, 3, 0);
		TextView voice = (TextView) guide.findViewById(R.id.tv_voice);
		voice.performClick();
		MediaPlayer player = ReflectionHelpers.getField(guide, "mediaPlayer");
		waitFor(player::isPlaying);
		// The looper time adds up: 9 s gives 00:09, 9 + 596 = 605 s gives 10:05, and 605 + 3056 =
		// 3661 s gives 1:01:01.
		for (String[] at : new String[][] { { "9", "00:09" }, { "596", "10:05" }, { "3056", "1:01:01" } }) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(at[0])));
			waitFor(() -> text(guide, R.id.playtime).equals(at[1]));
		}
		lv.performItemClick(null, 3, 0); // the same place again: it keeps playing
		assertTrue(player.isPlaying());
		// 3661 + 70 = 3731 s passes the 3725 s length, so playback completes and the button icon
		// goes back to yuyin_icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		assertFalse(player.isPlaying());
		assertTrue(NearbyTest.same(voice.getCompoundDrawables()[0], R.drawable.yuyin_icon));
		c.pause().stop().destroy();
	}

	/** A stop tapped while the audio prepares keeps it silent; a later play starts it. */
	@Test
	public void stopWhilePreparing() throws Exception {
		MyGuideActivity guide = guide().get();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "place1.mp3"), new ShadowMediaPlayer.MediaInfo(65000, 0));
		((ListView) guide.findViewById(R.id.lv_guide)).performItemClick(null, 0, 0);
		TextView voice = (TextView) guide.findViewById(R.id.tv_voice);
		voice.performClick();
		// Both clicks run before the looper is idled, so the player has not yet reported that it
		// is prepared.
		voice.performClick(); // stop, before the player is prepared
		MediaPlayer player = ReflectionHelpers.getField(guide, "mediaPlayer");
		waitFor(() -> guide.findViewById(R.id.seekbar).isEnabled()); // prepared
		assertFalse(player.isPlaying());
		voice.performClick();
		// The play after preparation starts at once, with no further looper step.
		assertTrue(player.isPlaying());
	}

	/** Back from the background the time follows the playing audio again; a tick left queued at the end finds no player. */
	@Test
	public void timeFollowsAfterTheBackgroundAndEnds() throws Exception {
		ActivityController<MyGuideActivity> c = guide();
		MyGuideActivity guide = c.get();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "place2.mp3"), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		((ListView) guide.findViewById(R.id.lv_guide)).performItemClick(null, 3, 0);
		guide.findViewById(R.id.tv_voice).performClick();
		MediaPlayer player = ReflectionHelpers.getField(guide, "mediaPlayer");
		waitFor(player::isPlaying);
		// Pausing and stopping, then restarting and resuming, takes the screen to the background
		// and back while the audio keeps playing.
		c.pause().stop();
		c.restart().resume();
		// Nine seconds of looper time after the return must show as 00:09, so the time display
		// follows the player again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		waitFor(() -> text(guide, R.id.playtime).equals("00:09"));

		// This real sleep lets the screen's ticks queue their messages before the activity is
		// destroyed.
		Thread.sleep(700); // ticks queue their messages
		c.pause().stop().destroy();
		// This idle runs those queued messages after destroy; the test passes only if none of them
		// throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With no line saved the server's msg shows and the guide stays hidden and empty. */
	@Test
	public void noLineChosen() throws Exception {
		// Robolectric gives each test a fresh application, so no LINE_ID is saved here.
		MyGuideActivity guide = start(MyGuideActivity.class);
		waitForToast("请先选择线路");
		// The adapter exists but holds no rows.
		assertEquals(0, ((ListView) guide.findViewById(R.id.lv_guide)).getAdapter().getCount());
		assertEquals(View.GONE, guide.findViewById(R.id.scrollView).getVisibility());
	}

	@Test
	public void products() throws Exception {
		Activity products = start(LineForecastActivity.class);
		assertEquals("在售产品", text(products, R.id.tv_title));
		String url = shadowOf((WebView) products.findViewById(R.id.webview)).getLastLoadedUrl();
		// The products screen loads line_list directly into its WebView.
		assertEquals(HttpAPI.line_list, url);
		assertTrue(page(url).contains("<li>中原美食文化游（老蔡记蒸饺 → 河南博物院）</li>"));
		products.findViewById(R.id.btn_right).performClick();
		assertEquals(SuggestActivity.class.getName(), next(products).getComponent().getClassName());
	}

	@Test
	public void suggestion() throws Exception {
		register("13830000202", "secret1");
		Activity s = start(SuggestActivity.class);
		EditText content = (EditText) s.findViewById(R.id.content);
		content.setText("希望增加夜游线路");
		s.findViewById(R.id.btn_right).performClick();
		// Read straight after the click, while the request is still queued.
		Map<String, String> posted = posted(s);
		assertEquals("希望增加夜游线路", posted.get("content"));
		assertEquals(pref(Configs.SESSION_KEY), posted.get("session_key"));
		waitForToast("您的建议已提交成功！");
		// On success the text box is cleared and the screen finishes.
		assertEquals("", content.getText().toString());
		assertTrue(s.isFinishing());
	}

	/** Empty text goes to the server, which refuses it: its msg shows and the screen stays. */
	@Test
	public void emptySuggestionIsRefused() throws Exception {
		register("13830000203", "secret1");
		Activity s = start(SuggestActivity.class);
		s.findViewById(R.id.btn_right).performClick();
		// The empty text is still posted, as "" and not as a missing parameter.
		assertEquals("", posted(s).get("content"));
		waitForToast("请输入建议内容");
		assertFalse(s.isFinishing());
	}

	@Test
	public void downloadAndAbout() throws Exception {
		Activity menu = start(SettingActivity.class);
		menu.findViewById(R.id.rl_download).performClick();
		// next(menu) takes the intent the menu row started, so the second row's intent comes out
		// of the next call.
		Activity download = start(DownloadActivity.class, next(menu));
		assertEquals("下载", text(download, R.id.tv_title));
		ImageView picture = (ImageView) download.findViewById(R.id.imageview);
		// sameAs compares size, configuration and pixels, so the shown picture must be the
		// download drawable itself.
		assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(ImageUtil.readBitMap(app(), R.drawable.download)));

		menu.findViewById(R.id.rl_about).performClick();
		Activity about = start(AboutActivity.class, next(menu));
		assertEquals("关于我们", text(about, R.id.tv_title));
		assertEquals("版本号：1.0", text(about, R.id.tv_version));
		assertEquals("为旅途中的您提供线路选择、公告信息、语音导游、附近景点和在线求助。", text(about, R.id.tv_about));
		about.findViewById(R.id.btn_left).performClick();
		assertTrue(about.isFinishing());
	}

	// ---- helpers ----

	/** My guide with line 1 chosen, once its four places have come. */
	static ActivityController<MyGuideActivity> guide() throws Exception {
		// Line "1" must be saved before setup, because the screen reads it when it is created.
		setPref(Configs.LINE_ID, "1");
		ActivityController<MyGuideActivity> c = Robolectric.buildActivity(MyGuideActivity.class).setup();
		// The places arrive asynchronously, so the helper returns only once the adapter holds all
		// four.
		waitFor(() -> ((ListView) c.get().findViewById(R.id.lv_guide)).getAdapter().getCount() == 4);
		return c;
	}

	/** The page the stand-in serves at url. */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The "\\A" delimiter matches only the start of input, so next() returns the whole
			// body; an empty body makes next() throw.
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
	}

	/** A tap on a link of the page: the screen loads it in the same view, which keeps it in its history. */
	static void follow(WebView web, String link) {
		// A true result means the screen's client handles the link itself by loading it into the
		// same view, rather than letting the system do it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// The shadow adds to history only on request, so the followed page is pushed to let back
		// return from it.
		shadowOf(web).pushEntryToHistory(link);
	}

	/** Drags the bar's thumb to fraction of its track, as a finger does. */
	static void drag(SeekBar bar, float fraction) {
		// The track lies between the paddings; with padding 10 on each side and width 120, a
		// fraction of 0.5 gives x = 10 + 0.5 × 100 = 60.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long t = SystemClock.uptimeMillis();
		// Down and up at the same time and place act as a tap, which moves the thumb to x and
		// reports a user change.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}
}
