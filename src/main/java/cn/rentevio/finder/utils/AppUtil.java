package cn.rentevio.finder.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import cn.rentevio.finder.widget.MyProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUtil {

	/**
	 * The installed version code of packageName, or 0 when it is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Downloads url into the external storage directory, moving pd along as bytes arrive. Blocks, so
	 * it must run off the main thread; any failure is thrown to the caller.
	 */
	public static File getFileFromServer(String url, MyProgressBar pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		// The bar's maximum is the reported length, and -1 when the server reports none.
		pd.setMax(conn.getContentLength());
		// Always the same name, so each download overwrites the previous package.
		File file = new File(Environment.getExternalStorageDirectory(), "finder.apk");
		file.getParentFile().mkdirs();
		InputStream is = conn.getInputStream();
		// Created only after the connection answers, so a failed request leaves any earlier file
		// as it was.
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
