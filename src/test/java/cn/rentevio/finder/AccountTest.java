/*
 * Runs the account screens under Robolectric, checking the saved preferences, the next screen
 * opened, the toast shown and whether each screen closes. The helper calls used here are start,
 * submit, type, waitFor, waitForToast, pref, setPref, next and reply. They launch a screen, fill
 * and press a form, poll for a condition, read or write saved session values, and take the next
 * started intent. register(mobile, password) sets up a logged-in account for the tests that need
 * one. The refused-input, empty-reply and chat-token tests use reply(...) to script the answers to
 * later requests.
 */
package cn.rentevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.rentevio.finder.activity.AboutActivity;
import cn.rentevio.finder.activity.ChangeNameActivity;
import cn.rentevio.finder.activity.ChangePwdActivity;
import cn.rentevio.finder.activity.DownloadActivity;
import cn.rentevio.finder.activity.GongListActivity;
import cn.rentevio.finder.activity.LoginActivity;
import cn.rentevio.finder.activity.MainActivity;
import cn.rentevio.finder.activity.PersonCenterActivity;
import cn.rentevio.finder.activity.RegisterActivity;
import cn.rentevio.finder.activity.SettingActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.LoginDataEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.server.StandInServer;
import cn.rentevio.finder.utils.MD5Util;

import com.zhy.view.CircleMenuLayout;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The account screens: register, log in, the menu screen, the person centre, change name and password,
 * log out (and the ended session) and the online service; and the rules they rest on (refused input,
 * the request sign). Members use mobiles 13800000001 to 13800000099.
 */
public class AccountTest extends AppTestCase {

	@Test
	public void register() throws Exception {
		// Disconnects chat first so the later isConnected check proves this registration
		// connected.
		RongIM.getInstance().disconnect();
		Activity reg = submit(start(RegisterActivity.class), "13800000001", "abc123");
		waitFor(reg::isFinishing);
		// A registration saves a 32-character session key, a token starting "ry", a user id, a
		// nickname and a head picture.
		assertEquals(32, pref(Configs.SESSION_KEY).length());
		assertTrue(pref(Configs.RY_TOKEN).startsWith("ry"));
		assertFalse(pref(Configs.USER_ID).isEmpty());
		// The nickname ends in the mobile's last four digits: 13800000001 gives 游客0001.
		assertEquals("游客0001", pref(Configs.NICK_NAME));
		assertEquals("http://mapi-test.service.example/files/head.png", pref(Configs.HEAD_PIC));
		assertTrue(RongIM.isConnected());
		assertEquals("13800000001", text(loadedCentre(), R.id.tv_mobile));

		// A second registration of the same mobile is refused with a toast, and the form stays
		// open.
		Activity again = submit(start(RegisterActivity.class), "13800000001", "other1");
		waitForToast("该手机号已注册");
		assertFalse(again.isFinishing());
	}

	@Test
	public void logIn() throws Exception {
		register("13800000005", "abc123");
		String first = pref(Configs.SESSION_KEY);
		// Clearing the key and nickname means the values checked after login can only come from
		// the login.
		setPref(Configs.SESSION_KEY, "");
		setPref(Configs.NICK_NAME, "");
		Activity login = submit(start(LoginActivity.class), "13800000005", "wrong1");
		waitForToast("用户名或密码错误");
		// A wrong password saves no session.
		assertEquals("", pref(Configs.SESSION_KEY));

		submit(login, "13800000005", "abc123");
		waitFor(login::isFinishing);
		assertEquals(32, pref(Configs.SESSION_KEY).length());
		// Logging in issues a key different from the one registration gave.
		assertFalse(first.equals(pref(Configs.SESSION_KEY)));
		assertEquals("游客0005", pref(Configs.NICK_NAME));
	}

	@Test
	public void menuScreen() throws Exception {
		Activity menu = start(SettingActivity.class);
		// With no session the greeting is hidden. Each row opens its screen, checked in click
		// order through the started intents.
		assertEquals(View.GONE, menu.findViewById(R.id.tv_info).getVisibility());
		menu.findViewById(R.id.rl_gonglist).performClick();
		assertOpened(menu, GongListActivity.class);
		menu.findViewById(R.id.rl_download).performClick();
		assertOpened(menu, DownloadActivity.class);
		menu.findViewById(R.id.rl_about).performClick();
		assertOpened(menu, AboutActivity.class);
		menu.findViewById(R.id.btn_login).performClick();
		assertOpened(menu, LoginActivity.class);
		// The login button also closes the menu screen.
		assertTrue(menu.isFinishing());

		register("13800000006", "abc123");
		menu = start(SettingActivity.class);
		assertEquals(View.GONE, menu.findViewById(R.id.btn_login).getVisibility());
		// Once logged in, the login button is gone and the greeting shows the nickname.
		assertEquals("您好！游客0006", text(menu, R.id.tv_info));
		menu.findViewById(R.id.tv_info).performClick();
		assertOpened(menu, PersonCenterActivity.class);
	}

	@Test
	public void personCentre() throws Exception {
		register("13800000007", "abc123");
		Activity centre = loadedCentre();
		assertEquals("游客0007", text(centre, R.id.tv_nickname));
		// The username stays empty until one is set through ChangeNameActivity.
		assertEquals("", text(centre, R.id.tv_username));
		assertEquals("13800000007", text(centre, R.id.tv_mobile));
		centre.findViewById(R.id.ll_changename).performClick();
		assertOpened(centre, ChangeNameActivity.class);
		centre.findViewById(R.id.ll_change).performClick();
		assertOpened(centre, ChangePwdActivity.class);
	}

	@Test
	public void changeName() throws Exception {
		register("13800000008", "abc123");
		// A controller is used so the centre can be paused while the change screen runs and
		// resumed afterwards.
		ActivityController<PersonCenterActivity> centre = Robolectric.buildActivity(PersonCenterActivity.class)
				.setup();
		waitFor(() -> centre.get().findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
		centre.get().findViewById(R.id.ll_changename).performClick();
		centre.pause();
		// The change screen is started with the intent the centre issued.
		Activity change = start(ChangeNameActivity.class, next(centre.get()));
		type(change, R.id.et_name, "张三");
		change.findViewById(R.id.btn_change).performClick();
		waitForToast("修改成功");
		assertTrue(change.isFinishing());

		centre.resume();
		// After resuming, the centre shows the new name.
		waitFor(() -> text(centre.get(), R.id.tv_username).equals("张三"));
	}

	@Test
	public void changePassword() throws Exception {
		register("13800000009", "abc123");
		Activity change = start(ChangePwdActivity.class);
		type(change, R.id.et_oldpsd, "wrong1");
		type(change, R.id.et_newpsd, "xyz789");
		change.findViewById(R.id.btn_change).performClick();
		waitForToast("原密码错误");
		// A wrong old password keeps both the form and the session.
		assertFalse(change.isFinishing() || pref(Configs.SESSION_KEY).isEmpty());

		type(change, R.id.et_oldpsd, "abc123");
		change.findViewById(R.id.btn_change).performClick();
		waitForToast("修改成功");
		// A successful change clears the session and opens login and then the main screen, in that
		// order.
		assertEquals("", pref(Configs.SESSION_KEY));
		assertOpened(change, LoginActivity.class);
		assertOpened(change, MainActivity.class);
		assertTrue(change.isFinishing());

		// The old password is now refused and the new one accepted.
		Activity login = submit(start(LoginActivity.class), "13800000009", "abc123");
		waitForToast("用户名或密码错误");
		submit(login, "13800000009", "xyz789");
		waitFor(login::isFinishing);
		assertFalse(pref(Configs.SESSION_KEY).isEmpty());
	}

	@Test
	public void logOut() throws Exception {
		register("13800000010", "abc123");
		// Kept so the ended key can be put back after logout.
		String ended = pref(Configs.SESSION_KEY);
		Activity centre = loadedCentre();
		centre.findViewById(R.id.btn_logout).performClick();
		waitForToast("注销成功");
		assertEquals("", pref(Configs.SESSION_KEY));
		assertEquals("", pref(Configs.NICK_NAME));
		assertOpened(centre, MainActivity.class);
		assertTrue(centre.isFinishing());

		// the server ended that session: 登录已过期 clears it here, closes the screen and opens login
		setPref(Configs.SESSION_KEY, ended);
		centre = start(PersonCenterActivity.class);
		waitForToast("登录已过期");
		assertEquals("", pref(Configs.SESSION_KEY));
		assertOpened(centre, LoginActivity.class);
		assertTrue(centre.isFinishing());
		// The ended session also leaves chat disconnected.
		assertFalse(RongIM.isConnected());
	}

	@Test
	public void onlineService() throws Exception {
		MainActivity home = start(MainActivity.class);
		menuItem(home, "在线客服").performClick();
		// Without a session, the service item sends the user to login.
		assertOpened(home, LoginActivity.class);

		register("13800000011", "abc123");
		home = start(MainActivity.class);
		menuItem(home, "在线客服").performClick();
		// With a session, the service item opens chat by a VIEW intent whose URI carries the
		// service target and an empty title.
		Intent chat = next(home);
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("rong://cn.rentevio.finder/conversation/app_public_service?targetId=KEFU145577569686337&title=",
				chat.getData().toString());
	}

	/** A login or registration whose chat token is refused still ends: the form says so and closes. */
	@Test
	public void refusedChatTokenClosesTheForm() throws Exception {
		// The scripted login reply has state 0 but an empty ry_token.
		reply("{\"state\":0,\"data\":{\"session_key\":\"k1\",\"ry_token\":\"\",\"userid\":\"1099\","
				+ "\"nickname\":\"游客0099\",\"headpic\":\"\"}}");
		for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, RegisterActivity.class)) {
			// Clears toasts so each round waits for its own screen's message.
			ShadowToast.reset();
			Activity form = submit(start(screen), "13800000099", "abc123");
			waitForToast("聊天服务连接失败！");
			assertTrue(form.isFinishing());
			// The loading dialog must be closed as well as the form.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// The session key from the reply is kept even though chat failed.
		assertEquals("k1", pref(Configs.SESSION_KEY));
	}

	/** A reply that parses to nothing is a network failure on each account screen, which stays open. */
	@Test
	public void emptyReplyIsANetworkFailure() throws Exception {
		// Every following request gets an empty body.
		reply("");
		Activity centre = start(PersonCenterActivity.class);
		waitForToast("网络异常，获取用户信息失败！");
		centre.findViewById(R.id.btn_logout).performClick();
		waitForToast("网络异常，注销失败！");
		Activity name = start(ChangeNameActivity.class);
		type(name, R.id.et_name, "张三");
		Activity pwd = start(ChangePwdActivity.class);
		type(pwd, R.id.et_oldpsd, "abc123");
		type(pwd, R.id.et_newpsd, "xyz789");
		// Registration submits through btn_login; the name and password forms use btn_change. All
		// three must show the same toast and stay open.
		for (Activity form : Arrays.asList(start(RegisterActivity.class), name, pwd)) {
			ShadowToast.reset();
			if (form instanceof RegisterActivity) {
				submit(form, "13800000099", "abc123");
			} else {
				form.findViewById(R.id.btn_change).performClick();
			}
			waitForToast("网络异常，身份识别失败！");
			assertFalse(form.isFinishing());
		}
		assertFalse(centre.isFinishing());
	}

	/** The checks before any request: a name, a password, a mobile number; names and passwords not empty. */
	@Test
	public void refusedInput() throws Exception {
		// Both forms check in this order: empty name, empty password, then a mobile that fails the
		// format check ("12345").
		for (Class<? extends Activity> screen : java.util.Arrays.asList(RegisterActivity.class, LoginActivity.class)) {
			Activity form = start(screen);
			submit(form, "", "abc123");
			assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
			submit(form, "13800000012", "");
			assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
			submit(form, "12345", "abc123");
			assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
			assertFalse(form.isFinishing());
		}
		Activity name = start(ChangeNameActivity.class);
		name.findViewById(R.id.btn_change).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		Activity pwd = start(ChangePwdActivity.class);
		type(pwd, R.id.et_newpsd, "xyz789");
		pwd.findViewById(R.id.btn_change).performClick();
		assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.et_oldpsd, "abc123");
		type(pwd, R.id.et_newpsd, "");
		pwd.findViewById(R.id.btn_change).performClick();
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		// No check sent a request that saved a session.
		assertEquals("", pref(Configs.SESSION_KEY));
		assertFalse(name.isFinishing() || pwd.isFinishing());
	}

	/** MD5Util signs as the server does; a sign made for other values is refused. */
	@Test
	public void requestSign() throws Exception {
		register("13800000013", "abc123");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", "13800000013");
		params.put("password", "wrong1");
		// getMD5 runs before the sign entry exists, so it signs only mobile and password.
		params.put("sign", MD5Util.getMD5(params));
		assertEquals(StandInServer.sign(params), params.get("sign"));
		// Changing the password after signing makes the sign stale. The server then answers state
		// 1 with 签名错误 even though the new password is right.
		params.put("password", "abc123");
		// A one-element array lets the listener lambda store the reply.
		LoginDataEntity[] reply = new LoginDataEntity[1];
		MyApplication.getRequestQueue().add(new MultipartGsonRequest<LoginDataEntity>(HttpAPI.user_login, params,
				LoginDataEntity.class, r -> reply[0] = r, e -> {
					// Only a parsed reply is expected; an error response fails the test.
					throw new AssertionError(e);
				}));
		waitFor(() -> reply[0] != null);
		assertEquals(1, reply[0].getState());
		assertEquals("签名错误", reply[0].getMsg());
	}

	/**
	 * Fills mobile and password and presses btn_login. The form is returned so calls can chain.
	 */
	private static Activity submit(Activity form, String mobile, String password) {
		type(form, R.id.et_username, mobile);
		type(form, R.id.et_password, password);
		form.findViewById(R.id.btn_login).performClick();
		return form;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void assertOpened(Activity from, Class<? extends Activity> screen) {
		Intent intent = next(from);
		// A missing intent is compared as null, so the failure names the expected screen instead
		// of throwing a NullPointerException.
		assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
	}

	private static Activity loadedCentre() throws Exception {
		Activity centre = start(PersonCenterActivity.class);
		waitFor(() -> centre.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
		return centre;
	}

	private static View menuItem(Activity home, String label) {
		// The cast fails the test if the menu view is not a CircleMenuLayout. The child whose
		// texts contain the label is returned, and an AssertionError is thrown when none does.
		ViewGroup menu = (CircleMenuLayout) home.findViewById(R.id.id_menulayout);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (texts(menu.getChildAt(i)).contains(label)) {
				return menu.getChildAt(i);
			}
		}
		throw new AssertionError("no menu item " + label);
	}
}
