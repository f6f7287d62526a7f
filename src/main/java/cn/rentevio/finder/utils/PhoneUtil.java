package cn.rentevio.finder.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the system's SMS and phone screens. The context may be the application's, so the intents
 * start a new task.
 */
public class PhoneUtil {

	public static void sendMessage(Context context, String number, String body) {
		// The text goes in the sms_body extra, which the messaging screen reads.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void callPhones(Context context, String number) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission, or startActivity throws
		// SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
