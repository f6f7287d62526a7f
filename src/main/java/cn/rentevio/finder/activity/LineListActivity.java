/*
 * Lists travel lines so the user can pick one. onCreate reads the intent extras, builds the list
 * view and fetches the data. getData sends a signed request and, on success, appends the server
 * entries to list, which the adapter shares, then toggles the no-record view. Pull to refresh
 * clears list and fetches again. Tapping an entry stores its id in shared preferences and returns
 * to MainActivity. Every response path dismisses the loading dialog and stops the list's refresh
 * and load-more indicators through onLoad.
 */
package cn.rentevio.finder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.adapter.LineAdapter;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.TravelLineEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.DateUtil;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;
import cn.rentevio.finder.widget.SegmentedGroup;
import cn.rentevio.finder.widget.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView lv_line;
    private LineAdapter adapter;
    SegmentedGroup segmented = null;

    private LinearLayout ll_norecord;

    private int start = 0;

    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private Handler mHandler;

    private static int refreshCnt = 0;

    /**
     * The adapter is given this list in initView. Each change here is followed by
     * notifyDataSetChanged so the rows stay in step.
     */
    List list = new ArrayList<TravelLineEntity.DataEntity>();

    private ArrayList infolist = new ArrayList();
    private String title = "清明上河园";

    int type = 0;
    int page = 1;
    int pagesize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_line_list);
        mCurrentLantitude = 0.0;
        mCurrentLongitude = 0.0;
        // The extras default to type 0 and page 1 when the caller does not set them.
        type = getIntent().getIntExtra("type", 0);
        page = getIntent().getIntExtra("page", 1);

        initView();
        getData();
        // Pull-up loading is off from the start, and each successful response turns it off again.
        // This leaves pull to refresh as the only gesture that calls back into onRefresh.
        lv_line.setPullLoadEnable(false);
        lv_line.setXListViewListener(this);
        mHandler = new Handler();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LineListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LineListActivity");
        MobclickAgent.onResume(this);
    }

    private void initView() {

        TextView btn_left = (TextView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("线路选择");

        lv_line = (XListView) findViewById(R.id.lv_line);
        ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);

        adapter = new LineAdapter(getMyContext(), list);
        lv_line.setAdapter(adapter);
        lv_line.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                finish();
                break;

            case R.id.btn_right:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped position is shifted down by one before list is read, so position 1 maps to
        // list.get(0), the first entry.
        TravelLineEntity.DataEntity info = (TravelLineEntity.DataEntity) list
                .get(position - 1);

        // The chosen line is stored under Configs.LINE_ID in the Configs.SP_NAME preferences.
        // goHome then opens MainActivity and finishes this screen.
        SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.LINE_ID, info.getId());
        showToast("线路选择成功！", Toast.LENGTH_LONG);

        goHome();


    }

    private void goHome() {
        Intent intent = new Intent(getMyContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Both indicators are stopped whichever gesture started the load. The refresh time is stamped
     * in yyyy-MM-dd HH:mm:ss form.
     */
    private void onLoad() {
        lv_line.stopRefresh();
        lv_line.stopLoadMore();
        lv_line.setRefreshTime(DateUtil.getNowString("yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onRefresh() {
        // Clearing the list and redrawing before the request makes the response replace the old
        // rows instead of adding to them. page goes back to 1.
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh, this keeps list as it is, so the entries in the response are appended
        // after the existing rows.
        page++;
        getData();
    }

    private void getData() {
        loadingDialog();

        // The request queue comes from the application and is kept in the inherited mQueue field.
        mQueue = MyApplication.getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();

        // The signature is computed before "sign" is put into the map, so it covers only the other
        // parameters. Here the map is still empty at that point.
        String sign = MD5Util.getMD5(params);
        params.put("sign", sign);

        MultipartGsonRequest<TravelLineEntity> infoRequest = new MultipartGsonRequest<TravelLineEntity>(
                HttpAPI.travel_list, params, TravelLineEntity.class,
                new Response.Listener<TravelLineEntity>() {

                    @Override
                    public void onResponse(TravelLineEntity response) {
                        // A state of 0 means success. Any other state shows the server's message
                        // instead.
                        if (response != null && response.getState() == 0) {
                            lv_line.setPullLoadEnable(false);
                            list.addAll(response.getData());
                            adapter.notifyDataSetChanged();

                            // The no-record view depends on the total size of list after
                            // appending. Zero entries shows it with the bg_all background. One or
                            // more entries hides it and uses a white background.
                            if (list.size() > 0) {
                                ll_norecord.setVisibility(View.GONE);
                                lv_line.setBackgroundColor(getResources()
                                        .getColor(R.color.white));
                            } else {
                                ll_norecord.setVisibility(View.VISIBLE);
                                lv_line.setBackgroundColor(getResources()
                                        .getColor(R.color.bg_all));
                            }

                        } else {
                            showToast(response.getMsg(), Toast.LENGTH_LONG);
                        }
                        // These two calls run after success and after a non-zero state. The error
                        // listener makes the same two calls, so the dialog and the indicators
                        // never stay up.
                        missDialog();
                        onLoad();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络异常，获取数据失败！", Toast.LENGTH_LONG);
                missDialog();
                onLoad();
            }
        });
        mQueue.add(infoRequest);
    }

}
