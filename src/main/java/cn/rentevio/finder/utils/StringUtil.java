package cn.rentevio.finder.utils;

import java.util.regex.Pattern;

public class StringUtil {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for a mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isPhone(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	/**
	 * Play time text: 65000 ms gives "01:05". Hours show only when there are any or hideZeroHours
	 * is false; padMinutes writes the minutes with two digits.
	 */
	public static String millisToStringMiddle(long millis, boolean hideZeroHours, boolean padMinutes) {
		// The sub-second rest is dropped: 1999 ms counts as 1 second.
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		long minutes = seconds / 60 % 60;
		String text = String.format(padMinutes ? "%02d:%02d" : "%d:%02d", minutes, seconds % 60);
		if (hours > 0 || !hideZeroHours) {
			// Hours are not padded: 3725000 ms gives "1:02:05" with padMinutes.
			text = hours + ":" + text;
		}
		return text;
	}
}
