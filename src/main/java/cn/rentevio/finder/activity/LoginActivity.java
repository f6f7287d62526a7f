/*
 * Logs a user in with their mobile number and password, then connects the RongIM chat client.
 * login checks the input, sends a signed request and, on success, stores the session and profile
 * values in shared preferences. It then starts the chat connection with the returned token and
 * registers the user's name and head picture with RongIM. The connect callbacks dismiss the
 * loading dialog and close the screen. The back button closes the screen, and the register button
 * opens RegisterActivity and closes this one.
 */
package cn.rentevio.finder.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText username;
    private EditText password;
    private Button btn_login;
    private ImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    protected void initView() {
        username = (EditText) findViewById(R.id.et_username);
        password = (EditText) findViewById(R.id.et_password);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_back = (ImageView) findViewById(R.id.btn_back);

        btn_login.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                closeCurrentActivity();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_reg:
                openActivity(RegisterActivity.class);
                closeCurrentActivity();
                break;
            default:
                break;
        }
    }

    private void login() {
        // The checks run in order and stop at the first one that fails. For example, if both
        // fields are empty, only the username prompt is shown. The number format is checked with
        // StringUtil.isPhone only after both fields are filled.
        if (TextUtils.isEmpty(username.getText().toString())) {
            showToast("请输入用户名！", Toast.LENGTH_SHORT);
            return;
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            showToast("请输入登录密码！", Toast.LENGTH_SHORT);
            return;
        } else if (!StringUtil.isPhone(username.getText().toString())) {
            showToast("请输入正确的手机号码！", Toast.LENGTH_SHORT);
            return;
        }
        loadingDialog();
        mQueue = MyApplication.getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", username.getText().toString());
        params.put("password", password.getText().toString());

        // The sign is computed over mobile and password before it is added to the map, so it does
        // not cover itself.
        String sign = MD5Util.getMD5(params);
        params.put("sign", sign);

        MultipartGsonRequest<LoginDataEntity> infoRequest = new MultipartGsonRequest<LoginDataEntity>(
                HttpAPI.user_login, params, LoginDataEntity.class,
                new Response.Listener<LoginDataEntity>() {

                    @Override
                    public void onResponse(LoginDataEntity response) {
                        if (response != null && response.getState() == 0) {
                            LogUtil.e("login", "ry_token received");
                            // Five values are saved under their Configs keys in the
                            // Configs.SP_NAME preferences. The session key saved here is what
                            // LingduiActivity sends with its leader request.
                            SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.SESSION_KEY,
                                    response.getData().getSession_key());
                            SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.RY_TOKEN,
                                    response.getData().getRy_token());
                            SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.USER_ID,
                                    response.getData().getUserid());
                            SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.NICK_NAME,
                                    response.getData().getNickname());
                            SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.HEAD_PIC,
                                    response.getData().getHeadpic());
                            // The loading dialog stays up here; it is dismissed and the screen
                            // closed in the connect callbacks.
                            connect(response.getData().getRy_token());

                            // This registers the logged-in user's profile with RongIM right after
                            // the connect call has been made.
                            setUserInfo(response.getData());
                        } else {
                            // When the state is not 0, the dialog is dismissed and the server
                            // message is shown. The screen stays open, so the user can try again.
                            missDialog();
                            showToast(response.getMsg(), Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast and dismisses the dialog. Nothing is saved
                // and the screen stays open.
                showToast("网络异常，身份识别失败！", Toast.LENGTH_LONG);
                missDialog();
            }
        });
        mQueue.add(infoRequest);
    }

    /**
     * The provider answers only for the logged-in user's id and returns null for any other id.
     * refreshUserInfoCache then puts that same user's name and picture into RongIM's cache at
     * once.
     */
    protected void setUserInfo(final LoginDataEntity.Data data) {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String targetId) {
                return (data.getUserid().equals(targetId)) ?
                        new UserInfo(data.getUserid(), data.getNickname(),
                                Uri.parse(data.getHeadpic())) : null;
            }
        }, true);

        RongIM.getInstance().refreshUserInfoCache(new UserInfo(data.getUserid(), data.getNickname(),
                Uri.parse(data.getHeadpic())));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    private void connect(String token) {

        // The connection is made only when the current process name equals the app's package name.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            /**
             * 建立与融云服务器的连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {

                    Log.d("LoginActivity", "--onTokenIncorrect");
                    missDialog();
                    showToast("聊天服务连接失败！", Toast.LENGTH_LONG);
                    closeCurrentActivity();
                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    // setOtherListener is called only when a RongCloudEvent instance exists.
                    if (RongCloudEvent.getInstance() != null) {
                        RongCloudEvent.getInstance().setOtherListener();
                    }
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    missDialog();
                    // Each of the three connect outcomes dismisses the dialog and closes the
                    // screen. The token and error outcomes also show a connection-failure toast
                    // first.
                    closeCurrentActivity();
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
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
