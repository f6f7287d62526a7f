/*
 * Holds mutable static settings shared app-wide: the SharedPreferences file name and its key
 * names, plus the API base addresses and the log level, all chosen by isTest.
 */
package cn.rentevio.finder.configs;

public class Configs {
	public static boolean isTest = true;
	public static String api_key = "YOUR_API_KEY";
	public static String SP_NAME = "mysetting";
	public static String SESSION_KEY = "session_key";
	public static String RY_TOKEN = "ry_token";
	public static String USER_ID = "user_id";
	public static String GROUP_ID = "group_id";
	public static String NICK_NAME = "nickname";
	public static String HEAD_PIC = "headpic";
	public static String GROUP_NAME = "groupname";
	public static String LINE_ID = "line_id";

	public static String API_URL() {
		String API_URL;
		// Both branches yield the same address, so isTest has no effect on the result here.
		if (isTest) {
			API_URL = "http://mapi-test.service.example/discoverer/index.php/api/";
		} else {
			API_URL = "http://mapi-test.service.example/discoverer/index.php/api/";
		}
		return API_URL;
	}

	public static String HTTP_URL() {
		String HTTP_URL;
		if (isTest) {
			HTTP_URL = "http://mapi-test.service.example/discoverer/index.php/weixin/";
		} else {
			HTTP_URL = "http://mapi-test.service.example/discoverer/index.php/weixin/";
		}
		return HTTP_URL;
	}

	public static int log_level() {
		int level;
		// In test mode the level is android.util.Log.ERROR (6); otherwise it is 0.
		if (isTest) {
			level = android.util.Log.ERROR;
		} else {
			level = 0;
		}
		return level;
	}
}
