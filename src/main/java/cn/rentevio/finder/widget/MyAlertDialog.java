package cn.rentevio.finder.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevio.finder.R;

/**
 * A confirm dialog built in steps: {@code new MyAlertDialog(context).builder().setTitle(..)
 * .setMsg(..).setPositiveButton(..).show()}. Only the parts that were set are shown; a button runs
 * its listener and then closes the dialog.
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private LinearLayout dialog_Group;
	private Button btn_neg;
	private Button btn_pos;
	private View img_line;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/** Inflates the dialog's view; call first. */
	public MyAlertDialog builder() {
		// The null parent means the width comes from the layout params given to setContentView
		// below.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		img_line = view.findViewById(R.id.img_line);
		// Every part starts hidden. The setters reveal title, message and body, and show() decides
		// the buttons and line.
		txt_title.setVisibility(View.GONE);
		txt_msg.setVisibility(View.GONE);
		dialog_Group.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The view (its root is lLayout_bg) takes 85% of the screen width.
		dialog.setContentView(view, new ViewGroup.LayoutParams((int) (context.getResources()
				.getDisplayMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	/**
	 * The setters use the views made in builder(), so they must come after it.
	 */
	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	/** Puts a view of the caller's in the dialog body. */
	public MyAlertDialog setView(View view) {
		// A second setView replaces the first view rather than stacking it.
		dialog_Group.removeAllViews();
		dialog_Group.addView(view);
		dialog_Group.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		// The button is only made visible in show(), together with the dividing line.
		showPosBtn = true;
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a check, so a non-null one must be passed. It
				// runs before the dialog closes.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/** Shows the dialog with the buttons that were set (and the line between them if both). */
	public void show() {
		btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
