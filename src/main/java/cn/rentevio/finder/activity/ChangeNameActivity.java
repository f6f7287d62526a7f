/*
 * Lets the user change their real name: after a non-empty check, the entered name and the stored
 * session key are signed and posted to HttpAPI.change_info_name, and the reply decides which toast
 * is shown and whether the screen closes.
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
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.ResultEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("修改");
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_change).setOnClickListener(this);
        name = (EditText) findViewById(R.id.et_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_change:
                changeName();
                break;
            case R.id.btn_left:
                closeCurrentActivity();
                break;
        }
    }

    private void changeName() {
        // Only an empty string is rejected; input made only of spaces passes and is sent as typed.
        if(name.getText().toString().isEmpty()){
            showToast("姓名不能为空",Toast.LENGTH_LONG);
        }else{
            mQueue = MyApplication.getRequestQueue();

            // session_key falls back to an empty string when none is stored, so the request is
            // still sent and the server's reply decides the outcome.
            Map<String, String> params = new HashMap();
            params.put("session_key", SharedPreferencesUtils.getString(getMyContext(), Configs.SP_NAME, Configs.SESSION_KEY,""));
            params.put("realname", name.getText().toString());

            // sign covers session_key and realname only, because it is computed before it is added
            // to the map.
            String sign = MD5Util.getMD5(params);
            params.put("sign",sign);

            MultipartGsonRequest<ResultEntity> infoRequest = new MultipartGsonRequest(HttpAPI.change_info_name, params, ResultEntity.class,
                    new com.android.volley.Response.Listener<ResultEntity>() {
                        @Override
                        public void onResponse(ResultEntity response) {
                            // State 0 means the call itself went through, and getSuccess then
                            // tells whether the name changed. In both of those cases the screen
                            // closes, while a nonzero state keeps it open and shows the server
                            // message.
                            if(response!=null && 0==response.getState()){
                                if(1 == response.getData().getSuccess()){
                                    showToast("修改成功",Toast.LENGTH_LONG);
                                }else{
                                    showToast("修改失败",Toast.LENGTH_LONG);
                                }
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
}
