/*
 * Drives the home screen and the screens it opens, asserting on views, saved preferences, toasts,
 * dialogs and the intents each screen fires. Each test starts its screens through the base case's
 * helpers and waits on conditions with waitFor rather than fixed delays. List rows are read
 * through the adapter wrapped inside each list's header adapter. Tests that change the served
 * version restore it in a finally block, so the change cannot outlast the test even when an
 * assertion fails. The private helpers reach into a screen's Volley queue and send touch events by
 * hand; pull and scroll are also used by the nearby tests.
 */
package cn.rentevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.rentevio.finder.activity.GongDetailActivity;
import cn.rentevio.finder.activity.GongListActivity;
import cn.rentevio.finder.activity.LineListActivity;
import cn.rentevio.finder.activity.MainActivity;
import cn.rentevio.finder.base.DemoContext;
import cn.rentevio.finder.configs.Configs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The home screen, choosing a line, the notices, and the version check. */
public class HomeTest extends AppTestCase {

	@Test
	public void chosenLineShowsItsNewestNotice() throws Exception {
		// setup() takes the screen through create, start and resume; the controller is kept so the
		// same instance can later be paused and resumed.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = c.get();
		// Lets the screen's first requests finish before the empty notice is checked, so the empty
		// text is not just a reply still out.
		idle(home);
		assertEquals("", text(home, R.id.tv_note)); // no line chosen yet
		home.findViewById(R.id.id_circle_menu_item_center).performClick();
		// Only the target class of the fired intent is checked; the line list is started
		// separately below.
		assertEquals(LineListActivity.class.getName(), next(home).getComponent().getClassName());

		Activity lines = start(LineListActivity.class);
		// Three lines are served; the wait guards against reading the adapter before the reply has
		// filled it.
		waitFor(() -> rows(lines, R.id.lv_line, R.id.tv_name).size() == 3);
		assertEquals(Arrays.asList("郑州市区经典一日游", "中原美食文化游", "博物馆与公园休闲游"),
				rows(lines, R.id.lv_line, R.id.tv_name));
		((ListView) lines.findViewById(R.id.lv_line)).performItemClick(null, 2, 0); // row 1 under the header
		// ListView positions count the one header view, so position 2 in the click above is
		// adapter index 1, the line 中原美食文化游, whose id "2" is what gets saved.
		assertEquals("2", pref(Configs.LINE_ID));
		waitForToast("线路选择成功！");
		assertEquals(MainActivity.class.getName(), next(lines).getComponent().getClassName());
		// Choosing a line both opens home and finishes the list, so going back does not return to
		// it.
		assertTrue(lines.isFinishing());

		// Pausing and resuming the kept controller, instead of starting a new screen, is how the
		// existing home screen comes to show the saved line's notice below.
		c.pause().resume(); // back home
		waitFor(() -> text(home, R.id.tv_note).equals("蒸饺制作体验(12)"));
		home.findViewById(R.id.tv_note).performClick();
		Intent detail = next(home);
		assertEquals(GongDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity shown = start(GongDetailActivity.class, detail);
		assertEquals("蒸饺制作体验(12)", text(shown, R.id.tv_gtitle));
		assertEquals("2024-05-14 09:17:00", text(shown, R.id.tv_time));
		assertTrue(text(shown, R.id.tv_content).length() > 0);
	}

	@Test
	public void noticeListPagesRefreshesAndShowsEmpty() throws Exception {
		// The line id is saved before home starts, so no choosing screen is needed and the notice
		// list has a line to ask for.
		setPref(Configs.LINE_ID, "2");
		MainActivity home = start(MainActivity.class);
		ViewGroup menu = (ViewGroup) home.findViewById(R.id.id_menulayout);
		menu.getChildAt(menu.getChildCount() - 5).performClick(); // item 0, 公告信息
		assertEquals(GongListActivity.class.getName(), next(home).getComponent().getClassName());

		Activity list = start(GongListActivity.class);
		waitFor(() -> titles(list).size() == 10);
		assertEquals("蒸饺制作体验(12)", titles(list).get(0));
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility()); // hasnext
		((View) footer.getParent()).performClick();
		// The footer's parent takes the click that asks for page 2; its 2 notices are appended,
		// giving 12 rows with titles running from (12) at index 0 down to (1) at index 11.
		waitFor(() -> titles(list).size() == 12);
		assertEquals("美食街开放时间(1)", titles(list).get(11));
		assertEquals(View.GONE, footer.getVisibility()); // the last page

		pull((ListView) list.findViewById(R.id.lv_gonggao)); // refresh starts again from page 1
		waitFor(() -> titles(list).size() == 10);
		assertEquals(View.VISIBLE, footer.getVisibility());
		((ListView) list.findViewById(R.id.lv_gonggao)).performItemClick(null, 3, 0);
		// Position 3 in the click above, minus the one header, is index 2 of the refreshed first
		// page, the notice numbered (10).
		Intent detail = next(list);
		assertEquals(GongDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("烩面品鉴活动(10)", text(start(GongDetailActivity.class, detail), R.id.tv_gtitle));
		assertEquals(View.GONE, list.findViewById(R.id.ll_norecord).getVisibility());

		setPref(Configs.LINE_ID, "9"); // a line with no notices
		Activity empty = start(GongListActivity.class);
		waitFor(() -> empty.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);
		assertEquals(0, titles(empty).size());
	}

	/** The list scrolls while a refresh is out; the refresh fails (a reply that parses to nothing) and ends. */
	@Test
	public void failedNoticeRefreshEnds() throws Exception {
		setPref(Configs.LINE_ID, "2");
		Activity list = start(GongListActivity.class);
		waitFor(() -> titles(list).size() == 10);
		ListView lv = (ListView) list.findViewById(R.id.lv_gonggao);
		// The empty reply is set up before the pull, so it is the refresh request, not the first
		// page load, that fails.
		reply("");
		pull(lv);
		// The header shows its loading hint at once after the pull, before any reply arrives.
		assertEquals("正在加载...", text(list, R.id.xlistview_header_hint_textview));
		// The scroll happens while the refresh is still out; the checks below show the failure
		// still resets the header.
		scroll(lv);
		waitForToast("网络异常，身份识别失败！");
		// After the failure the header falls back to its pull hint and the list holds no rows, yet
		// the screen stays open.
		assertEquals("下拉刷新", text(list, R.id.xlistview_header_hint_textview));
		assertEquals(0, titles(list).size());
		assertFalse(list.isFinishing());
	}

	@Test
	public void updateOfferedOnlyForAHigherVersion() throws Exception {
		try {
			// The second argument picks forced or optional: with the app's own version no dialog
			// appears, (2,0) gives a cancel button and (2,1) in the next test does not.
			server.setVersion(1, 1); // the app's own version
			idle(start(MainActivity.class));
			// idle waits for the version reply, so a missing dialog means no offer rather than a
			// reply not yet handled.
			assertNull(ShadowDialog.getLatestDialog());

			server.setVersion(2, 0);
			MainActivity home = start(MainActivity.class);
			Dialog offer = dialog();
			List<String> shown = texts(offer.getWindow().getDecorView());
			assertEquals(Arrays.asList("版本升级", "有新版本，是否需要更新！", "取消", "更新最新版本"), shown);
			// The negative button closes only the dialog; an optional update leaves home running.
			offer.findViewById(R.id.btn_neg).performClick();
			assertFalse(offer.isShowing());
			assertFalse(home.isFinishing());
		} finally {
			server.setVersion(1, 0);
		}
	}

	@Test
	public void forcedUpdateDownloadsAndRefusesAForeignSigner() throws Exception {
		try {
			server.setVersion(2, 1);
			MainActivity home = start(MainActivity.class);
			Dialog offer = dialog();
			assertEquals(Arrays.asList("版本升级", "需要升级到新版本才能使用！", "立刻更新"),
					texts(offer.getWindow().getDecorView())); // no cancel
			// The only button is the positive one, which starts the download and its progress
			// dialog.
			offer.findViewById(R.id.btn_pos).performClick();

			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(texts(progress.getWindow().getDecorView()).contains("正在下载更新"));
			ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progress);
			waitForToast("下载新版本失败!"); // the served package is not signed by the app's signer
			assertTrue(bar.getMax() > 0);
			// The bar reaches its maximum, so the whole package arrived before it was turned down
			// for its signer.
			assertEquals(bar.getMax(), bar.getProgress());
			assertFalse(progress.isShowing());
			// The refused package is not left in external storage under this name.
			assertFalse(new File(Environment.getExternalStorageDirectory(), "finder.apk").exists());
			assertTrue(home.isFinishing()); // a forced update leaves no old version running
		} finally {
			server.setVersion(1, 0);
		}
	}

	@Test
	public void savedGroupRestoresTheChat() throws Exception {
		// Disconnects first so a connection left from an earlier test cannot pass the first check.
		RongIM.getInstance().disconnect();
		idle(start(MainActivity.class));
		assertFalse(RongIM.isConnected()); // no group saved

		// Group id, name and token are all saved before the next start; once connected, the group
		// map holds the saved name under the saved id.
		setPref(Configs.GROUP_ID, "g7");
		setPref(Configs.GROUP_NAME, "中原美食团");
		setPref(Configs.RY_TOKEN, "ry-token");
		start(MainActivity.class);
		waitFor(() -> RongIM.isConnected());
		assertEquals("中原美食团", DemoContext.getInstance().getGroupMap().get("g7").getName());
	}

	/** Waits until the screen's last request queue has delivered all its replies. */
	private static void idle(Activity a) throws Exception {
		// Reads the screen's private Volley queue by reflection; the field name must match the
		// screen's own field.
		RequestQueue queue = ReflectionHelpers.getField(a, "mQueue");
		// The set is fetched once and Volley removes each request from it when it finishes, so the
		// wait ends when every request queued so far has been delivered or failed.
		Set<Request<?>> current = ReflectionHelpers.getField(queue, "mCurrentRequests");
		waitFor(() -> current.isEmpty());
	}

	private static Dialog dialog() throws Exception {
		// Waiting for the latest dialog to be showing avoids returning one that is built but not
		// yet on screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Drags the list's header down past its refresh height and lets go. */
	static void pull(ListView lv) {
		// All events share one down time, as one gesture needs, with event times 10 ms apart.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		// y goes from 0 to 600 at a fixed x, a 600 px drag down.
		lv.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** Drags the list up, as a finger scrolls it. */
	static void scroll(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// Two moves, 400 to 200 and then 200 to 0, so the list sees an upward drag in steps rather
		// than a jump.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 0, 0));
	}

	private static List<String> titles(Activity a) {
		return rows(a, R.id.lv_gonggao, R.id.tv_title);
	}

	private static List<String> rows(Activity a, int list, int field) {
		ListView lv = (ListView) a.findViewById(list);
		// The list carries header and footer views, so the wrapped adapter is read to count only
		// data rows.
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Each row is built fresh with no convert view, so the text comes from the adapter's
			// data, not from rows already on screen.
			out.add(((TextView) ad.getView(i, null, lv).findViewById(field)).getText().toString());
		}
		return out;
	}
}
