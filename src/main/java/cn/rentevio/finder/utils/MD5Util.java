package cn.rentevio.finder.utils;

import cn.rentevio.finder.configs.Configs;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: the lowercase hex MD5 of the parameters sorted by key as "k1=v1&k2=v2..."
 * followed by Configs.api_key. A null value counts as an empty string.
 */
public class MD5Util {

	public static String getMD5(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts keys in natural string order: {b=2, a=1} signs "a=1&b=2" followed directly
		// by api_key.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		sb.append(Configs.api_key);
		return md5(sb.toString());
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masked to 0..255 and padded, so each byte gives exactly two digits and the
				// result is 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
