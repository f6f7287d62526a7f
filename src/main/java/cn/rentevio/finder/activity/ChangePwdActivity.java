/*
 * Changes the account password and, on success, logs the user out locally. change validates both
 * fields, signs session_key, old_pwd and new_pwd, and posts them. A reply with state 0 and success
 * 1 triggers clear, which wipes the stored session values, the cached group map and the user infos
 * and disconnects RongIM. exitAPP follows, then a fresh MainActivity is opened with LoginActivity
 * over it.
 */
package cn.rentevio.finder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.base.DemoContext;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.ResultEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;

import com.android.volley.VolleyError;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldpsd;
    private EditText newpsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("修改");
        findViewById(R.id.btn_left).setOnClickListener(this);

        oldpsd = (EditText) findViewById(R.id.et_oldpsd);
        newpsd = (EditText) findViewById(R.id.et_newpsd);
        findViewById(R.id.btn_change).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_change:
                change();
                break;
            case R.id.btn_left:
                closeCurrentActivity();
                break;
        }
    }

    private void change() {
        // The old password is checked before the new one, so when both are empty only the
        // old-password toast appears.
        if(oldpsd.getText().toString().isEmpty()){
            showToast("旧密码不能为空",Toast.LENGTH_LONG);
        }else if(newpsd.getText().toString().isEmpty()){
            showToast("新密码不能为空",Toast.LENGTH_LONG);
        }else{
            mQueue = MyApplication.getRequestQueue();

            Map<String, String> params = new HashMap();
            params.put("session_key", SharedPreferencesUtils.getString(getMyContext(), Configs.SP_NAME, Configs.SESSION_KEY,""));
            params.put("old_pwd", oldpsd.getText().toString());
            params.put("new_pwd", newpsd.getText().toString());

            // The signature is taken before sign is added, so it covers only the three fields
            // above.
            String sign = MD5Util.getMD5(params);
            params.put("sign",sign);

            MultipartGsonRequest<ResultEntity> infoRequest = new MultipartGsonRequest(HttpAPI.change_info_psd, params, ResultEntity.class,
                    new com.android.volley.Response.Listener<ResultEntity>() {
                        @Override
                        public void onResponse(ResultEntity response) {
                            if(response!=null && 0==response.getState()){
                                if(1 == response.getData().getSuccess()){
                                    showToast("修改成功",Toast.LENGTH_LONG);
                                    //完成退出
                                    clear();//数据清除
                                    exitAPP();//界面清除
                                    // MainActivity is opened first and LoginActivity second, so
                                    // the login screen sits on top with the main screen beneath
                                    // it.
                                    openActivity(MainActivity.class);
                                    openActivity(LoginActivity.class);
                                }else{
                                    showToast("修改失败", Toast.LENGTH_LONG);
                                }
                                // Runs whenever the state is 0, whether or not the password change
                                // itself succeeded.
                                closeCurrentActivity();
                            }else{
                                showToast(response.getMsg(),Toast.LENGTH_LONG);
                            }
                            missDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast("网络异常，身份识别失败！",Toast.LENGTH_LONG);
                    missDialog();
                }
            });
            mQueue.add(infoRequest);
        }
    }

    /**
     * Writes null for each stored identity value rather than removing the key. The group map is
     * cleared only when it exists, and RongIM is disconnected last, after the local caches are
     * emptied.
     */
    protected void clear() {
        SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.SESSION_KEY, null);
        SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.RY_TOKEN, null);
        SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.USER_ID, null);
        SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.GROUP_ID, null);
        SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.NICK_NAME, null);
        SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.GROUP_NAME, null);
        SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.HEAD_PIC, null);

        if (DemoContext.getInstance().getGroupMap() != null) {
            DemoContext.getInstance().getGroupMap().clear();
        }
        DemoContext.getInstance().deleteUserInfos();//注销后消除用户信息

        RongIM.getInstance().disconnect();
    }
}
