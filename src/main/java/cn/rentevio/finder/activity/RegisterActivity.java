/*
 * Registers a new account by mobile number and password. regist validates the input, then posts
 * mobile, password and an MD5 sign to the register endpoint. On success it stores session key,
 * chat token, user id, nickname and head picture in shared preferences, connects to the RongCloud
 * chat service with that token, and registers a user-info provider for the new user. The activity
 * closes from the connect callbacks. The button with id btn_reg leads to the login screen instead.
 */
package cn.rentevio.finder.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.base.RongCloudEvent;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.LoginDataEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.LogUtil;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;
import cn.rentevio.finder.utils.StringUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText password;// 密码
	private EditText username;// 用户名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_reg).setOnClickListener(this);
		username = (EditText) findViewById(R.id.et_username);
		password = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			closeCurrentActivity();
			break;
		case R.id.btn_login:
			// Here btn_login starts registration, while btn_reg opens the login screen.
			regist();
			break;
		case R.id.btn_reg:
			openActivity(LoginActivity.class);
			closeCurrentActivity();
			break;
		}
	}

	private void regist() {
		// The checks run in order and only the first one that fails shows its toast; for example,
		// "abc" with a password set fails the phone-number check.
		if (TextUtils.isEmpty(username.getText().toString())) {
			showToast("请输入用户名！", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(password.getText().toString())) {
			showToast("请输入登录密码！", Toast.LENGTH_SHORT);
		} else if (!StringUtil.isPhone(username.getText().toString())) {
			showToast("请输入正确的手机号码！", Toast.LENGTH_SHORT);
		} else {
			// The loading dialog opens before the request; failure and error paths close it, while
			// on success the connect callbacks close it.
			loadingDialog();
			mQueue = MyApplication.getRequestQueue();
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", username.getText().toString());
			params.put("password", password.getText().toString());
			// The sign covers mobile and password and is added to the map after hashing.
			String sign = MD5Util.getMD5(params);
			params.put("sign", sign);
			MultipartGsonRequest<LoginDataEntity> infoRequest = new MultipartGsonRequest<LoginDataEntity>(
					HttpAPI.user_regist, params, LoginDataEntity.class,
					new Response.Listener<LoginDataEntity>() {

						@Override
						public void onResponse(LoginDataEntity response) {
							if (response != null && response.getState() == 0) {
								LogUtil.e("regist", "register success");
								// All five values are saved before connecting, so they are stored
								// whatever the connect outcome.
								SharedPreferencesUtils.saveString(getMyContext(),
										Configs.SP_NAME,
										Configs.SESSION_KEY,
										response.getData().getSession_key());
								SharedPreferencesUtils.saveString(getMyContext(),
										Configs.SP_NAME,
										Configs.RY_TOKEN, response.getData()
												.getRy_token());
								SharedPreferencesUtils.saveString(getMyContext(),
										Configs.SP_NAME,
										Configs.USER_ID, response.getData()
												.getUserid());
								SharedPreferencesUtils.saveString(getMyContext(),
										Configs.SP_NAME,
										Configs.NICK_NAME, response.getData()
												.getNickname());
								SharedPreferencesUtils.saveString(getMyContext(),
										Configs.SP_NAME,
										Configs.HEAD_PIC, response.getData()
												.getHeadpic());
								// The dialog stays open on success until connect answers.
								connect(response.getData().getRy_token());
								// setUserInfo runs right after connect is started and does not
								// wait for its callback.
								setUserInfo(response.getData());
							} else {
								missDialog();
								showToast(response.getMsg(), Toast.LENGTH_LONG);
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络异常，身份识别失败！", Toast.LENGTH_LONG);
							missDialog();
						}
					});
			mQueue.add(infoRequest);
		}
	}

	/**
	 * The provider answers only for the registered user's id and returns null for any other id;
	 * the true flag asks RongIM to cache what it returns.
	 */
	protected void setUserInfo(final LoginDataEntity.Data data) {
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String userId) {
				return data.getUserid().equals(userId) ? new UserInfo(data
						.getUserid(), data.getNickname(), Uri.parse(data
						.getHeadpic())) : null;
			}
		}, true);
		// Putting the user into the cache now makes their name and picture available without
		// waiting for a provider lookup.
		RongIM.getInstance().refreshUserInfoCache(
				new UserInfo(data.getUserid(), data.getNickname(), Uri
						.parse(data.getHeadpic())));
	}

	/**
	 * 用令牌连接融云服务器，只在应用主进程中执行。
	 * 
	 * @param token
	 *            从服务端获取的用户身份令牌（Token）。
	 */
	private void connect(String token) {
		// The app's main process has the package name as its process name, so this compare limits
		// connecting to that process.
		if (getApplicationInfo().packageName.equals(MyApplication
				.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					// An incorrect token closes the dialog and the activity just like an error
					// does.
					Log.d("LoginActivity", "--onTokenIncorrect");
					missDialog();
					showToast("聊天服务连接失败！", Toast.LENGTH_LONG);
					closeCurrentActivity();
				}

				@Override
				public void onSuccess(String userid) {
					// The extra listeners are attached only when a RongCloudEvent instance exists.
					if (RongCloudEvent.getInstance() != null) {
						RongCloudEvent.getInstance().setOtherListener();
					}
					Log.d("LoginActivity", "--onSuccess" + userid);
					missDialog();
					closeCurrentActivity();
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.d("LoginActivity", "--onError" + errorCode);
					missDialog();
					showToast("聊天服务连接失败！", Toast.LENGTH_LONG);
					closeCurrentActivity();
				}
			});
		}
	}
}
