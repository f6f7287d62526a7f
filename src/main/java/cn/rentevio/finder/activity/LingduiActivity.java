package cn.rentevio.finder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.LeaderEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.ImageUtil;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.PhoneUtil;
import cn.rentevio.finder.utils.SharedPreferencesUtils;
import cn.rentevio.finder.widget.CircleImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the group leader's profile and lets the user text or call them. onCreate binds the views
 * first and then requests the leader data, so the fields are already assigned when the response
 * callback fills them. The request is signed and carries the saved session key. A state-0 response
 * fills the name, mobile number, emergency contact and head image. Any other state shows the
 * message and passes it to CheckLogin. The message and call buttons read the number from the
 * mobile text view.
 */
public class LingduiActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name, tv_address, tv_phone;
    private CircleImageView iv_head;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lingdui);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LingduiActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LingduiActivity");
        MobclickAgent.onResume(this);
    }

    private void initData() {
        loadingDialog();
        mQueue = MyApplication.getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        // The session key saved at login under Configs.SESSION_KEY is sent, or an empty string
        // when none is stored. The sign is then computed over this one parameter.
        params.put("session_key", SharedPreferencesUtils.getString(getMyContext(), Configs.SP_NAME, Configs.SESSION_KEY, ""));
        String sign = MD5Util.getMD5(params);
        params.put("sign", sign);
        MultipartGsonRequest<LeaderEntity> infoRequest = new MultipartGsonRequest<LeaderEntity>(
                HttpAPI.leaderinfo, params, LeaderEntity.class,
                new Response.Listener<LeaderEntity>() {

                    @Override
                    public void onResponse(LeaderEntity response) {
                        // Only a state of 0 fills the screen. Otherwise the server message is
                        // shown as a toast and also handed to CheckLogin.
                        if (response != null && response.getState() == 0) {
                            updateView(response.getData());
                        } else {
                            showToast(response.getMsg(), Toast.LENGTH_LONG);
                            CheckLogin(response.getMsg());
                        }
                        missDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络异常，获取领队信息失败！", Toast.LENGTH_LONG);
                missDialog();
            }
        });
        mQueue.add(infoRequest);
    }

    protected void updateView(LeaderEntity.Data data) {

        // The root container is made visible only here, that is, after a state-0 response.
        findViewById(R.id.sl_root).setVisibility(View.VISIBLE);
        tv_name.setText(data.getName());
        tv_phone.setText(data.getMobile());
        // The emergency contact value goes into the view held as tv_address, which is bound to
        // R.id.tv_address.
        tv_address.setText(data.getEmergency());

        // A non-empty thumb is shown with ImageUtil.displayImage. An empty one falls back to the
        // bundled ic_userhead image, read as a bitmap and wrapped as a drawable.
        if (!data.getThumb().equals("")) {
            ImageUtil.displayImage(iv_head, data.getThumb());
        } else {
            iv_head.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil
                    .readBitMap(getApplicationContext(), R.drawable.ic_userhead)));
        }

    }

    private void initView() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_msg).setOnClickListener(this);
        findViewById(R.id.btn_call).setOnClickListener(this);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_mobile);
        tv_address = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                closeCurrentActivity();
                break;
            // Both actions use whatever text tv_mobile holds at the time of the tap. After a
            // successful load, that is the leader's mobile number set by updateView.
            case R.id.btn_msg:
                PhoneUtil.sendMessage(getMyContext(), tv_phone.getText().toString(), "");
                break;
            case R.id.btn_call:
                PhoneUtil.callPhones(getMyContext(), tv_phone.getText().toString());
                break;
        }
    }

}
