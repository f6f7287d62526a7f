package cn.rentevio.finder.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * The current time in the given SimpleDateFormat pattern.
	 */
	public static String getNowString(String pattern) {
		// A new formatter on each call, so no SimpleDateFormat is shared between threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
