/*
 * Holds the address of every server call as a static string, built by joining a base from Configs
 * with a path name. Most fields use Configs.API_URL(). The last two use Configs.HTTP_URL(), the
 * base for web pages.
 */
package cn.rentevio.finder.net;

import cn.rentevio.finder.configs.Configs;

/**
 * Addresses of the server calls (on Configs.API_URL()) and of the web pages (on Configs.HTTP_URL()).
 */
public class HttpAPI {
	/**
	 * These are evaluated once, when HttpAPI is first loaded. They keep whatever base Configs
	 * returned then, and the fields are not final, so any code could reassign them.
	 */
	public static String notice = Configs.API_URL() + "notice";
	public static String app_ver = Configs.API_URL() + "app_ver";
	public static String user_login = Configs.API_URL() + "user_login";
	public static String user_regist = Configs.API_URL() + "user_regist";
	public static String user_info = Configs.API_URL() + "user_info";
	public static String user_logout = Configs.API_URL() + "user_logout";
	public static String change_info_name = Configs.API_URL() + "change_info_name";
	public static String change_info_psd = Configs.API_URL() + "change_info_psd";
	public static String notice_advice = Configs.API_URL() + "notice_advice";
	public static String help_post = Configs.API_URL() + "help_post";
	public static String my_help_list = Configs.API_URL() + "my_help_list";
	public static String my_help_detail = Configs.API_URL() + "my_help_detail";
	public static String leaderinfo = Configs.API_URL() + "leaderinfo";
	public static String travel_list = Configs.API_URL() + "travel_list";
	public static String travel_myguide = Configs.API_URL() + "travel_myguide";
	public static String travel_nearby = Configs.API_URL() + "travel_nearby";
	public static String travel_nearby_detail = Configs.API_URL() + "travel_nearby_detail";
	public static String travel_location = Configs.API_URL() + "travel_location";
	public static String my_travel = Configs.API_URL() + "my_travel";

	/**
	 * These two use the web page base instead of the call base.
	 */
	public static String up_vote = Configs.HTTP_URL() + "up_vote";
	public static String line_list = Configs.HTTP_URL() + "line_list";
}
