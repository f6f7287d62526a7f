/*
 * Menu screen: when a session key is stored, it shows a greeting with the stored nickname in place
 * of the login button. Each row's tap opens its own screen.
 */
package cn.rentevio.finder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.utils.SharedPreferencesUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView btn_login;
	private TextView info;

	/**
	 * Read once in onCreate; an empty string means not logged in. Visibility is set only in
	 * initView, so it is not refreshed on return to this screen.
	 */
	private String sessionkey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		sessionkey = SharedPreferencesUtils.getString(getApplicationContext(),
				Configs.SP_NAME, Configs.SESSION_KEY, "");

		initView();

	}

	private void initView() {

		findViewById(R.id.btn_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("菜单列表");
		findViewById(R.id.rl_gonglist).setOnClickListener(this);
		findViewById(R.id.rl_download).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		btn_login = (TextView) findViewById(R.id.btn_login);
		info = (TextView) findViewById(R.id.tv_info);
		btn_login.setOnClickListener(this);
		info.setOnClickListener(this);

		if (!sessionkey.equals("")) {
			info.setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.GONE);
			info.setText("您好！"
					+ SharedPreferencesUtils.getString(getMyContext(),
							Configs.SP_NAME, Configs.NICK_NAME, ""));
		} else {
			info.setVisibility(View.GONE);
			btn_login.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			closeCurrentActivity();
			break;
		case R.id.btn_login:
			openActivity(LoginActivity.class);
			// Closes this menu after opening login, so a reopened menu runs initView again and
			// reads the new session key.
			closeCurrentActivity();
			break;
		case R.id.tv_info:
			openActivity(PersonCenterActivity.class);
			break;
		case R.id.rl_gonglist:
			openActivity(GongListActivity.class);
			break;
		case R.id.rl_download:
			openActivity(DownloadActivity.class);
			break;
		case R.id.rl_about:
			openActivity(AboutActivity.class);
			break;

		default:
			break;
		}
	}
}
