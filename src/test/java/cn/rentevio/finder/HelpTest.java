/*
 * Tests the help screens against the StandInServer: the help menu's login gating, the list of my
 * requests with paging, a request's answers, filing a request from a simulated GPS position, and
 * the tour leader's contact screen. apply() files requests through the real apply screen. The
 * geocoder inside the screen's Baidu LocationClient is primed to return ADDRESS, so each request
 * is filed with that address and the position 34.7466, 113.6254. The last tests cover the failure
 * paths: an ended session, an empty reply, another member's request, and a location reading that
 * has no city.
 */
package cn.rentevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rentevio.finder.activity.ApplyHelpActivity;
import cn.rentevio.finder.activity.GongListActivity;
import cn.rentevio.finder.activity.LingduiActivity;
import cn.rentevio.finder.activity.LoginActivity;
import cn.rentevio.finder.activity.MyHelpActivity;
import cn.rentevio.finder.activity.QiuzhuActivity;
import cn.rentevio.finder.activity.QiuzhuDetailActivity;
import cn.rentevio.finder.activity.QiuzhuListActivity;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.MyHelpEntity;
import cn.rentevio.finder.utils.ImageUtil;

import com.baidu.location.LocationClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * The help screen, my help requests, a request's answers, applying for help from a
 * location fix, and the tour leader. Members use mobiles 1382000xxxx.
 */
public class HelpTest extends AppTestCase {
	private static final String PWD = "secret1";
	/**
	 * The address line the primed geocoder returns, and the one the screen must post.
	 */
	private static final String ADDRESS = "河南省郑州市二七区二七广场";
	/**
	 * The answer the server files for a new request, under the leader's name 王建国.
	 */
	private static final String AUTO_ANSWER = "您好，我是领队王建国，已收到您的求助，马上与您联系，请保持电话畅通。";

	@Test
	public void helpScreen() throws Exception {
		// Each test starts with empty preferences, so no one is logged in here.
		ActivityController<MyHelpActivity> c = Robolectric.buildActivity(MyHelpActivity.class).setup();
		MyHelpActivity help = c.get();
		assertEquals("帮助", text(help, R.id.tv_title));
		help.findViewById(R.id.tv_gonggao).performClick();
		// The notices row opens its list without a login.
		assertEquals(GongListActivity.class.getName(), opened(help));
		int[] rows = { R.id.tv_qiuzhu, R.id.tv_bangzhu, R.id.tv_lingdui };
		// These three rows need a session, so they open login instead.
		for (int row : rows) {
			help.findViewById(row).performClick();
			assertEquals(LoginActivity.class.getName(), opened(help));
		}

		register("13820000001", PWD);
		// Pausing and resuming makes the screen check again for the session that register() saved.
		c.pause().resume(); // back from logging in
		Class<?>[] screens = { QiuzhuListActivity.class, ApplyHelpActivity.class, LingduiActivity.class };
		// rows and screens are matched by index: the first row opens the request list, the second
		// the apply screen, the third the tour leader.
		for (int i = 0; i < rows.length; i++) {
			help.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), opened(help));
		}
	}

	@Test
	public void myHelpRequests() throws Exception {
		register("13820000002", PWD);
		// Eleven requests are one more than the first page holds, so the footer has a second page
		// to load.
		for (int i = 1; i <= 11; i++) {
			apply("求助" + i);
		}
		QiuzhuListActivity list = start(QiuzhuListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_qiuzhu);
		waitFor(() -> rows(lv) == 10);
		// Position 0 is the list header, so position 1 holds the newest request.
		assertEquals("求助11", question(lv, 1));
		View more = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());

		((View) more.getParent()).performClick(); // the footer's "查看更多"
		waitFor(() -> rows(lv) == 11);
		// After the second page the list holds 11 rows, ending with the oldest request, and the
		// footer hides because nothing is left.
		assertEquals("求助1", question(lv, 11));
		assertEquals(View.GONE, more.getVisibility());

		MyHelpEntity.Data.Info first = (MyHelpEntity.Data.Info) lv.getItemAtPosition(1);
		lv.performItemClick(null, 1, 0);
		Intent detail = next(list);
		assertEquals(QiuzhuDetailActivity.class.getName(), detail.getComponent().getClassName());
		String url = detail.getStringExtra("url");
		// The answer page URL ends with the request's id as hid.
		assertTrue(url, url.endsWith("/help_answer?hid=" + first.getId()));
		QiuzhuDetailActivity page = start(QiuzhuDetailActivity.class, detail);
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void helpRequestDetail() throws Exception {
		register("13820000003", PWD);
		apply("钱包丢了，请帮忙");
		ListView lv = myRequests(1);
		MyHelpEntity.Data.Info info = (MyHelpEntity.Data.Info) lv.getItemAtPosition(1);
		// The request has not been opened yet, so it shows as unread.
		assertEquals("未读", rowText(lv, 1, R.id.tv_num));

		QiuzhuActivity detail = start(QiuzhuActivity.class,
				new Intent(app(), QiuzhuActivity.class).putExtra("id", info.getId()));
		// The detail loads asynchronously; an empty name means it has not arrived yet.
		waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
		assertEquals("钱包丢了，请帮忙", text(detail, R.id.tv_name));
		assertEquals(info.getAdd_time(), text(detail, R.id.tv_time));
		// The count is 1, and the answers list below holds that one automatic answer.
		assertEquals("1", text(detail, R.id.tv_num));
		ListView answers = (ListView) detail.findViewById(R.id.lv_repeat);
		assertEquals(1, answers.getAdapter().getCount());
		View answer = answers.getAdapter().getView(0, null, answers);
		assertEquals("王建国", text(answer, R.id.tv_name));
		assertEquals(AUTO_ANSWER, text(answer, R.id.tv_content));

		// having read it, the list marks it read
		assertEquals("已读", rowText(myRequests(1), 1, R.id.tv_num));
	}

	@Test
	public void applyForHelp() throws Exception {
		register("13820000004", PWD);
		ApplyHelpActivity apply = startApply(ADDRESS);
		View submit = apply.findViewById(R.id.btn_right);
		// Submit stays hidden until a location reading has produced an address.
		assertEquals(View.GONE, submit.getVisibility());
		fix(34.7466, 113.6254);
		waitFor(() -> submit.getVisibility() == View.VISIBLE);
		assertEquals(ADDRESS, text(apply, R.id.address));

		((EditText) apply.findViewById(R.id.content)).setText("孩子走丢了");
		submit.performClick();
		Map<String, String> posted = posted(apply);
		assertEquals("孩子走丢了", posted.get("content"));
		assertEquals(ADDRESS, posted.get("address"));
		// Latitude and longitude are posted as strings with the reading's decimals.
		assertEquals("34.7466", posted.get("lat"));
		assertEquals("113.6254", posted.get("lng"));
		waitForToast("您的求助信息已提交成功！");
		assertTrue(apply.isFinishing());

		// The new request appears as the first row after the header.
		assertEquals("孩子走丢了", question(myRequests(1), 1));
	}

	@Test
	public void tourLeader() throws Exception {
		register("13820000005", PWD);
		LingduiActivity leader = start(LingduiActivity.class);
		waitFor(() -> leader.findViewById(R.id.sl_root).getVisibility() == View.VISIBLE);
		assertEquals("王建国", text(leader, R.id.tv_name));
		assertEquals("13937100001", text(leader, R.id.tv_mobile));
		assertEquals("13937100002", text(leader, R.id.tv_address));
		// The leader's head falls back to the default drawable; sameAs compares pixels.
		Bitmap head = ((BitmapDrawable) ((ImageView) leader.findViewById(R.id.iv_head)).getDrawable()).getBitmap();
		assertTrue(head.sameAs(ImageUtil.readBitMap(app(), R.drawable.ic_userhead)));

		leader.findViewById(R.id.btn_msg).performClick();
		// Both intents are taken from the application's queue, in the order the buttons were
		// pressed.
		Intent sms = shadowOf((Application) app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Both the message and the call use the number in tv_mobile, not the one in tv_address.
		assertEquals("smsto:13937100001", sms.getDataString());
		leader.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf((Application) app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13937100001", call.getDataString());
	}

	/** Empty text is refused and nothing is filed: the list shows its empty view. */
	@Test
	public void emptyRequestIsRefused() throws Exception {
		register("13820000006", PWD);
		ApplyHelpActivity apply = startApply(ADDRESS);
		fix(34.7466, 113.6254);
		waitFor(() -> apply.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
		apply.findViewById(R.id.btn_right).performClick();
		waitForToast("请输入求助内容");
		assertFalse(apply.isFinishing());

		QiuzhuListActivity list = start(QiuzhuListActivity.class);
		// The list's empty view shows once the server reports no requests.
		waitFor(() -> list.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);
		assertEquals(0, rows((ListView) list.findViewById(R.id.lv_qiuzhu)));
	}

	/** A fix without a city leaves the location running, so a later fix can still fill the address. */
	@Test
	public void locationRunsUntilTheCityIsKnown() throws Exception {
		// A null address primes no geocoder result, so the first reading has no city.
		ApplyHelpActivity apply = startApply(null);
		fix(34.7466, 113.6254);
		waitFor(() -> apply.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
		// With no city found, the address stays empty while submit still appears.
		assertEquals("", text(apply, R.id.address));
		LocationClient client = client(apply);
		assertTrue(client.isStarted());

		shadowOf(client.getGeocoder()).setFromLocation(Collections.singletonList(address(ADDRESS)));
		// Robolectric's SystemClock.sleep moves the device clock forward without a real wait.
		SystemClock.sleep(6000); // the next fix comes a scan span later
		fix(34.7470, 113.6260);
		waitFor(() -> text(apply, R.id.address).equals(ADDRESS));
		// Once a reading with a city arrives, the screen stops the client.
		assertFalse(client.isStarted());
	}

	/** Another member's request is neither shown nor listed. */
	@Test
	public void anotherMembersRequestIsRefused() throws Exception {
		register("13820000007", PWD);
		apply("别人的求助");
		String id = ((MyHelpEntity.Data.Info) myRequests(1).getItemAtPosition(1)).getId();

		setPref(Configs.SESSION_KEY, ""); // logged out, so register() waits for the new session
		register("13820000008", PWD);
		QiuzhuActivity detail = start(QiuzhuActivity.class, new Intent(app(), QiuzhuActivity.class).putExtra("id", id));
		waitForToast("求助不存在");
		// The screen keeps its name empty after the refusal.
		assertEquals("", text(detail, R.id.tv_name));
		QiuzhuListActivity own = start(QiuzhuListActivity.class);
		waitFor(() -> own.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);
	}

	/** With an ended session the member screens say so, drop the session and open login. */
	@Test
	public void sessionNeeded() throws Exception {
		Class<?>[] screens = { QiuzhuListActivity.class, QiuzhuActivity.class, LingduiActivity.class };
		for (Class<?> screen : screens) {
			setPref(Configs.SESSION_KEY, "ended");
			// Clearing earlier toasts keeps the previous pass's message from satisfying this
			// pass's wait.
			ShadowToast.reset();
			// asSubclass types the class for start(); the "id" extra gives the detail screen a
			// request to load.
			Activity a = start(screen.asSubclass(Activity.class), new Intent(app(), screen).putExtra("id", "1"));
			waitForToast("登录已过期");
			assertEquals("", pref(Configs.SESSION_KEY));
			assertEquals(LoginActivity.class.getName(), opened(a));
			assertTrue(a.isFinishing());
		}
	}

	/** A reply that parses to nothing is a failure: a refresh of my requests ends, detail and apply say so. */
	@Test
	public void emptyReplyIsANetworkFailure() throws Exception {
		register("13820000009", PWD);
		apply("求助");
		QiuzhuListActivity list = start(QiuzhuListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_qiuzhu);
		waitFor(() -> rows(lv) == 1);
		// The first load came from the server; from here on every request gets an empty body.
		reply("");
		HomeTest.pull(lv);
		waitForToast("网络异常，身份识别失败！");
		// The refresh header goes back to its resting hint once the failure is handled.
		assertEquals("下拉刷新", text(list, R.id.xlistview_header_hint_textview));

		QiuzhuActivity detail = start(QiuzhuActivity.class, new Intent(app(), QiuzhuActivity.class).putExtra("id", "1"));
		waitForToast("网络异常，加载失败！");
		ApplyHelpActivity apply = startApply(ADDRESS);
		fix(34.7466, 113.6254);
		waitFor(() -> apply.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
		((EditText) apply.findViewById(R.id.content)).setText("求助");
		apply.findViewById(R.id.btn_right).performClick();
		waitForToast("网络异常，提交帮助失败！");
		// None of the three screens finishes on these failures.
		assertFalse(list.isFinishing() || detail.isFinishing() || apply.isFinishing());
	}

	/** Leaving the apply screen before a fix with a city stops the location. */
	@Test
	public void leavingStopsTheLocation() throws Exception {
		// The permission is granted before setup, so the client starts while the activity is being
		// created.
		shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<ApplyHelpActivity> c = Robolectric.buildActivity(ApplyHelpActivity.class).setup();
		LocationClient client = client(c.get());
		assertTrue(client.isStarted());
		c.pause().stop().destroy();
		// Destroying the activity stops the client even though no reading ever arrived.
		assertFalse(client.isStarted());
	}

	// ---- helpers ----

	/** Files a help request through the apply screen, from a fix at 二七广场. */
	private static void apply(String text) throws Exception {
		// Every filed request has the same address and position, so only the text differs.
		ApplyHelpActivity a = startApply(ADDRESS);
		fix(34.7466, 113.6254);
		waitFor(() -> a.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.content)).setText(text);
		a.findViewById(R.id.btn_right).performClick();
		// The screen finishes only on a successful submit, so this also confirms the server
		// accepted the request.
		waitFor(a::isFinishing);
	}

	/** Opens the apply screen with location allowed; its geocoder finds addr (nothing when null). */
	private static ApplyHelpActivity startApply(String addr) {
		shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ApplyHelpActivity a = start(ApplyHelpActivity.class);
		if (addr != null) {
			// The geocoder is primed after start but before any reading, so the first reading
			// already finds addr.
			shadowOf(client(a).getGeocoder()).setFromLocation(Collections.singletonList(address(addr)));
		}
		return a;
	}

	/** Opens my help requests and waits for its n rows. */
	private static ListView myRequests(int n) throws Exception {
		ListView lv = (ListView) start(QiuzhuListActivity.class).findViewById(R.id.lv_qiuzhu);
		waitFor(() -> rows(lv) == n);
		return lv;
	}

	private static LocationClient client(ApplyHelpActivity a) {
		// The field is read by name, so renaming it in the activity breaks this call.
		return (LocationClient) ReflectionHelpers.getField(a, "mLocationClient");
	}

	private static Address address(String line) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		// The locality is set because the screen waits for a city, as
		// locationRunsUntilTheCityIsKnown shows.
		a.setLocality("郑州市");
		return a;
	}

	private static String opened(Activity a) {
		Intent i = next(a);
		// Fails the test when the activity started nothing.
		assertNotNull(i);
		return i.getComponent().getClassName();
	}

	private static int rows(ListView lv) {
		// The count excludes the list's header and footer; for example, 12 adapter items with one
		// of each gives 10 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String question(ListView lv, int position) {
		// The position counts the header, so the first request is at 1.
		return ((MyHelpEntity.Data.Info) lv.getItemAtPosition(position)).getQuestion();
	}

	/** A text of the row the list shows at position (its header is position 0). */
	private static String rowText(ListView lv, int position, int id) {
		return text(lv.getAdapter().getView(position, null, lv), id);
	}

	/**
	 * A View overload of text(), used for list rows and not only for whole activities.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
