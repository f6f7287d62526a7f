/*
 * Shows the signed-in user's nickname, name and mobile number and offers rename, password change
 * and logout. onResume calls getData, so the profile is fetched again each time the screen
 * returns, for example after the rename screen closes. Both requests sign a map holding the stored
 * session key and go through the shared Volley queue, with a loading dialog open until the reply
 * or error arrives. A confirmed logout wipes the stored session values and in-memory group and
 * user data through clear, then opens MainActivity and closes this screen.
 */
package cn.rentevio.finder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.base.DemoContext;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.ResultEntity;
import cn.rentevio.finder.datas.UserEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PersonCenterActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Filled only by a successful getData reply.
	 */
	private TextView tv_nickname, tv_username, tv_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonCenterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonCenterActivity");
		MobclickAgent.onResume(this);
		getData();
	}

	private void getData() {
		loadingDialog();
		mQueue = MyApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		String key = SharedPreferencesUtils.getString(getMyContext(),
				Configs.SP_NAME, Configs.SESSION_KEY, "");
		params.put("session_key", key);
		// The signature covers only session_key and is added after it is computed, so sign is not
		// part of its own input.
		String sign = MD5Util.getMD5(params);
		params.put("sign", sign);
		MultipartGsonRequest<UserEntity> infoRequest = new MultipartGsonRequest<UserEntity>(
				HttpAPI.user_info, params, UserEntity.class,
				new Response.Listener<UserEntity>() {
					@Override
					public void onResponse(UserEntity response) {
						if (response != null
								&& response.getState() == 0) {
							// The content root is made visible only on a successful reply.
							findViewById(R.id.ll_root).setVisibility(
									View.VISIBLE);
							tv_nickname.setText(response.getData()
									.getNickname());
							tv_username.setText(response.getData().getName());
							tv_mobile.setText(response.getData().getMobile());
						} else {
							showToast(response.getMsg(), Toast.LENGTH_LONG);
							// The server message is shown and also handed to CheckLogin.
							CheckLogin(response.getMsg());
						}
						// The dialog is dismissed on every reply; the error listener dismisses it
						// too.
						missDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，获取用户信息失败！", Toast.LENGTH_LONG);
						missDialog();
					}
				});
		mQueue.add(infoRequest);
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("个人中心");
		findViewById(R.id.btn_left).setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);

		findViewById(R.id.btn_logout).setOnClickListener(this);
		findViewById(R.id.ll_change).setOnClickListener(this);
		findViewById(R.id.ll_changename).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			closeCurrentActivity();
			break;
		case R.id.ll_changename:
			openActivity(ChangeNameActivity.class);
			break;
		case R.id.ll_change:
			openActivity(ChangePwdActivity.class);
			break;
		case R.id.btn_logout:
			logout();
			break;
		default:
			break;
		}
	}

	private void logout() {
		loadingDialog();
		mQueue = MyApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		String key = SharedPreferencesUtils.getString(getMyContext(),
				Configs.SP_NAME, Configs.SESSION_KEY, "");
		params.put("session_key", key);
		String sign = MD5Util.getMD5(params);
		params.put("sign", sign);
		MultipartGsonRequest<ResultEntity> infoRequest = new MultipartGsonRequest<ResultEntity>(
				HttpAPI.user_logout, params, ResultEntity.class,
				new Response.Listener<ResultEntity>() {
					@Override
					public void onResponse(ResultEntity response) {
						// Logout needs both state 0 and a success flag of 1; state 0 with any
						// other flag only shows a failure toast and keeps the stored session.
						if (response != null
								&& response.getState() == 0) {
							if (response.getData().getSuccess() == 1) {
								showToast("注销成功", Toast.LENGTH_LONG);
								// Stored values are cleared before MainActivity opens and this
								// screen closes.
								clear();
								openActivity(MainActivity.class);
								closeCurrentActivity();
							} else {
								showToast("注销失败", Toast.LENGTH_LONG);
							}
						} else {
							// Unlike getData, a non-zero state here does not call CheckLogin.
							showToast(response.getMsg(), Toast.LENGTH_LONG);
						}
						missDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，注销失败！", Toast.LENGTH_LONG);
						missDialog();
					}
				});
		mQueue.add(infoRequest);
	}

	/**
	 * Writes null for each stored session, token, id, group, nickname and avatar value, then
	 * empties the group map and deletes the user info cache.
	 */
	protected void clear() {
		SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME,
				Configs.SESSION_KEY, null);
		SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME,
				Configs.RY_TOKEN, null);
		SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME,
				Configs.USER_ID, null);
		SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME,
				Configs.GROUP_ID, null);
		SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME,
				Configs.NICK_NAME, null);
		SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME,
				Configs.GROUP_NAME, null);
		SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME,
				Configs.HEAD_PIC, null);
		// The group map may be null, so it is cleared only when present.
		if (DemoContext.getInstance().getGroupMap() != null) {
			DemoContext.getInstance().getGroupMap().clear();
		}
		DemoContext.getInstance().deleteUserInfos();
	}
}
