/*
 * Shows a paged list of notices for the line id stored in preferences and opens a detail screen
 * for a tapped notice. geneItems requests the current page, appends the returned items to list,
 * which the adapter shares, and advances page. onRefresh restarts at page 1 with an empty list,
 * while onLoadMore simply calls geneItems again. Pull-to-load is enabled only while the server
 * reports another page, and the empty-state layout replaces the list when nothing has been loaded.
 */
package cn.rentevio.finder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.adapter.GongAdapter;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.GonggaoEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.DateUtil;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;
import cn.rentevio.finder.widget.XListView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GongListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

    List<GonggaoEntity.Data.Info> list = new ArrayList<>();
    private GongAdapter adapter;
    private XListView lv_gonggao;
    private static int refreshCnt = 0;//刷新数据
    private int start = 0;
    private Handler mHandler;
    private GonggaoEntity.Data data;
    private int pagesize = 10;
    private int page = 1;
    private LinearLayout ll_norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonggao_list);
        // geneItems runs before initView, but its listeners only touch lv_gonggao, adapter and
        // ll_norecord when the reply arrives after onCreate has returned, by which point initView
        // has set them.
        geneItems();
        initView();
        // Load-more starts off and is switched on only by a reply whose hasnext is nonzero.
        lv_gonggao.setPullLoadEnable(false);
        lv_gonggao.setXListViewListener(this);
        mHandler = new Handler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GongListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GongListActivity");
        MobclickAgent.onResume(this);
    }

    private void initView() {
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrentActivity();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("公告");
        lv_gonggao = (XListView) findViewById(R.id.lv_gonggao);
        ll_norecord = (LinearLayout)findViewById(R.id.ll_norecord);
        adapter = new GongAdapter(getMyContext(), list);
        lv_gonggao.setAdapter(adapter);
        lv_gonggao.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // List view positions run one ahead of list indices, so position 1 opens list.get(0).
        bundle.putSerializable("data", list.get(position - 1));
        openActivity(GongDetailActivity.class, bundle);
    }

    /**
     * Called from both the success and the error callbacks to end whichever indicator is running
     * and to stamp the refresh time.
     */
    private void onLoad() {
        lv_gonggao.stopRefresh();
        lv_gonggao.stopLoadMore();
        lv_gonggao.setRefreshTime(DateUtil.getNowString("yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onRefresh() {
        // page is reset to 1 and the list emptied first, so the reply's items are not appended
        // after the old ones.
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        geneItems();
    }

    @Override
    public void onLoadMore() {
        geneItems();
    }

    private void geneItems() {
        loadingDialog();
        mQueue = MyApplication.getRequestQueue();

        Map<String, String> params = new HashMap();
        params.put("tid", SharedPreferencesUtils.getString(getMyContext(), Configs.SP_NAME, Configs.LINE_ID,""));
        // page starts at 1 and grows by one per successful reply: after the first load it is 2, so
        // the next load-more asks for page 2 with pagesize 10.
        params.put("page", page+"");
        params.put("pagesize", pagesize+"");

        String sign = MD5Util.getMD5(params);
        params.put("sign",sign);

        MultipartGsonRequest<GonggaoEntity> infoRequest = new MultipartGsonRequest(HttpAPI.notice, params, GonggaoEntity.class,
                new com.android.volley.Response.Listener<GonggaoEntity>() {
                    @Override
                    public void onResponse(GonggaoEntity response) {
                        if(response!=null && 0==response.getState()){
                            if(response.getData().getHasnext()==0){
                                lv_gonggao.setPullLoadEnable(false);
                            }else{
                                lv_gonggao.setPullLoadEnable(true);
                            }
                            // Items are appended rather than replaced, so a fresh first page
                            // relies on onRefresh having cleared the list beforehand.
                            list.addAll(response.getData().getInfo());
                            adapter.notifyDataSetChanged();
                            page++;
                            // An empty list after the reply shows ll_norecord over the bg_all
                            // background; once there are any items, the layout is hidden and the
                            // list turns white.
                            if(list.size()>0){
                                ll_norecord.setVisibility(View.GONE);
                                lv_gonggao.setBackgroundColor(getResources().getColor(R.color.white));
                            }else{
                                ll_norecord.setVisibility(View.VISIBLE);
                                lv_gonggao.setBackgroundColor(getResources().getColor(R.color.bg_all));
                            }
                        }else{
                            showToast(response.getMsg(), Toast.LENGTH_LONG);
                        }
                        missDialog();
                        onLoad();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络异常，身份识别失败！",Toast.LENGTH_LONG);
                missDialog();
                onLoad();
            }
        });
        mQueue.add(infoRequest);
    }

}
