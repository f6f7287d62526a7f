package cn.rentevio.finder.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.rentevio.finder.R;

/**
 * The loading dialog: a spinner with a message ("加载中..." when none is given).
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, String msg) {
		super(context, R.style.MyDialog);
		// The layout must be set first, or findViewById below finds nothing.
		setContentView(R.layout.loading);
		((TextView) findViewById(R.id.wait_loading_text)).setText(msg != null ? msg : "加载中...");
	}
}
