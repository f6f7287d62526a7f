/*
 * Lets the user submit a help request made of the typed text plus the current address and
 * coordinates, posted as a signed form to HttpAPI.help_post. onCreate builds the views, configures
 * a LocationClient and starts it. Each fix delivered to MyLocationListener overwrites the shared
 * latitude, longitude and address fields and fills the address view, and the client stops itself
 * once a fix names a city. PostData reads those fields at click time, so the latest fix is what
 * gets sent.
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
import cn.rentevio.finder.utils.MyOrientationListener;
import cn.rentevio.finder.utils.SharedPreferencesUtils;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ApplyHelpActivity extends BaseActivity implements View.OnClickListener {

    TextView btn_right;
    private EditText content;
    private TextView address;
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    private MyOrientationListener myOrientationListener;
    private float mCurrentAccracy;
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    public MyLocationListener mMyLocationListener;
    private LocationClient mLocationClient;
    private int mXDirection;
    private volatile boolean isFristLocation = true;
    private String mAddress;
    private String mCity = "郑州市";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_help);
        initView();
        initMyLocation();
        // initMyLocation must run first because it creates mLocationClient; the isStarted check
        // keeps start from being called a second time on the same client.
        if(!mLocationClient.isStarted()){
            mLocationClient.start();
        }
    }

    void initView(){
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("申请帮助");

        TextView btn_left = (TextView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);

        btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setText("提交");
        btn_right.setOnClickListener(this);

        content = (EditText) findViewById(R.id.content);
        address = (TextView) findViewById(R.id.address);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyHelpActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ApplyHelpActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Updates stop with the screen even when no fix with a city has come.
        mLocationClient.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                PostData();
                break;
        }
    }

    /**
     * Shows the loading dialog and then queues the request on the shared Volley queue; both the
     * success and the error callbacks call missDialog to dismiss it.
     */
    private void PostData() {
        loadingDialog();
        mQueue = MyApplication.getRequestQueue();

        Map<String, String> params = new HashMap();
        params.put("session_key", SharedPreferencesUtils.getString(getMyContext(), Configs.SP_NAME, Configs.SESSION_KEY,""));
        params.put("content", content.getText().toString());
        params.put("address", address.getText().toString());
        // lat and lng stay at 0.0 until MyLocationListener receives its first fix, so a submit
        // made before that sends zeros.
        params.put("lat", String.valueOf(mCurrentLantitude));
        params.put("lng", String.valueOf(mCurrentLongitude));

        // The signature is computed over the five fields above before sign itself is put into the
        // map, so sign is not part of its own input.
        String sign = MD5Util.getMD5(params);
        params.put("sign",sign);

        MultipartGsonRequest<ResultEntity> infoRequest = new MultipartGsonRequest(HttpAPI.help_post, params, ResultEntity.class,
                new com.android.volley.Response.Listener<ResultEntity>() {
                    @Override
                    public void onResponse(ResultEntity response) {
                        // State 0 means the server accepted the post, and the screen then clears
                        // the text and closes; any other state shows the server message and passes
                        // it to CheckLogin.
                        if(response!=null && 0==response.getState()){
                            showToast("您的求助信息已提交成功！",Toast.LENGTH_LONG);
                            content.setText("");
                            closeCurrentActivity();
                        }else{
                            showToast(response.getMsg(),Toast.LENGTH_LONG);
                            CheckLogin(response.getMsg());
                        }
                        missDialog();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络异常，提交帮助失败！",Toast.LENGTH_LONG);
                missDialog();
            }
        });
        mQueue.add(infoRequest);
    }


    /**
     * Creates the client and registers the listener but does not start it; onCreate starts it
     * right after this returns.
     */
    private void initMyLocation()
    {
        mLocationClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll asks for coordinates in the Baidu latitude/longitude system, so the lat and lng
        // sent by PostData are in that system.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        int span = 5000;
        try {
            span = Integer.valueOf(span);
        } catch (Exception e) {
        }
        option.setScanSpan(span);
        // Address lookup is needed because onReceiveLocation displays getAddrStr and only stops
        // the client once getCity is non-null.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    public class MyLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if(location!=null)
            {
                //Receive Location
                mCurrentAccracy = location.getRadius();
                mCurrentLantitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();
                mAddress = location.getAddrStr();
                mCity = location.getCity();
                address.setText(mAddress);

                // A fix without a city leaves the client running so that a later fix can supply
                // it; once a city arrives, no further updates overwrite the fields.
                if(mCity != null){
                    mLocationClient.stop();
                }
                // The submit button is made visible on any non-null fix, even one whose city is
                // still null.
                btn_right.setVisibility(View.VISIBLE);
            }
        }
    }

}
