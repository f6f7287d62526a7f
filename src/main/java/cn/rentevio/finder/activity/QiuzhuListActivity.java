/*
 * Lists the user's help requests in a paged pull-to-refresh list. geneItems posts page, pagesize,
 * session key and sign to the help-list endpoint, appends the returned items to the shared list,
 * advances page and turns load-more on or off by hasnext. onRefresh clears the list and resets
 * page to 1, and onLoadMore requests the current page. onItemClick opens the detail screen with
 * the tapped item's answer as a "url" extra. onCreate starts the first request before initView,
 * which works because the callback that uses the list view and adapter runs later.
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
import cn.rentevio.finder.adapter.QiuAdapter;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.MyHelpEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.DateUtil;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;
import cn.rentevio.finder.widget.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QiuzhuListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private QiuAdapter adapter;
	XListView lv_qiuzhu;
	/**
	 * The backing list is shared with the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	List<MyHelpEntity.Data.Info> list = new ArrayList<MyHelpEntity.Data.Info>();
	private Handler mHandler;
	/**
	 * Page holds the next page to request: it starts at 1 and grows by one after each successful
	 * response.
	 */
	int page = 1;
	int pagesize = 10;
	private LinearLayout ll_norecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiuzhu_list);
		geneItems();
		initView();
		// Load-more stays off until a response reports a nonzero hasnext.
		lv_qiuzhu.setPullLoadEnable(false);
		lv_qiuzhu.setXListViewListener(this);
		mHandler = new Handler();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QiuzhuListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QiuzhuListActivity");
		MobclickAgent.onResume(this);
	}

	private void initView() {
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeCurrentActivity();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("求助");
		lv_qiuzhu = (XListView) findViewById(R.id.lv_qiuzhu);
		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
		adapter = new QiuAdapter(getMyContext(), list);
		lv_qiuzhu.setAdapter(adapter);
		lv_qiuzhu.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The list's header row occupies position 0, so a tap at position 1 maps to list index 0.
		String url = list.get(position - 1).getAnswer();
		bundle.putString("url", url);
		openActivity(QiuzhuDetailActivity.class, bundle);
	}

	private void geneItems() {

		mQueue = MyApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_key", SharedPreferencesUtils.getString(
				getMyContext(), Configs.SP_NAME, Configs.SESSION_KEY, ""));
		params.put("page", page + "");
		params.put("pagesize", pagesize + "");
		String sign = MD5Util.getMD5(params);
		params.put("sign", sign);
		MultipartGsonRequest<MyHelpEntity> infoRequest = new MultipartGsonRequest<MyHelpEntity>(
				HttpAPI.my_help_list, params, MyHelpEntity.class,
				new Response.Listener<MyHelpEntity>() {

					@Override
					public void onResponse(MyHelpEntity response) {
						if (response != null && response.getState() == 0) {
							// A hasnext of 0 disables pull-to-load; any other value enables it.
							if (response.getData().getHasnext() == 0) {
								lv_qiuzhu.setPullLoadEnable(false);
							} else {
								lv_qiuzhu.setPullLoadEnable(true);
							}
							list.addAll(response.getData().getInfo());
							adapter.notifyDataSetChanged();
							// Page only advances on success, so a failed or error load asks for
							// the same page again.
							page++;
							// The empty panel is judged on the whole accumulated list; for
							// example, a first page with no items shows the panel and switches the
							// background colour.
							if (list.size() > 0) {
								ll_norecord.setVisibility(View.GONE);
								lv_qiuzhu
										.setBackgroundColor(getResources()
												.getColor(R.color.white));
							} else {
								ll_norecord.setVisibility(View.VISIBLE);
								lv_qiuzhu.setBackgroundColor(getResources()
										.getColor(R.color.bg_all));
							}
						} else {
							showToast(response.getMsg(), Toast.LENGTH_LONG);
							CheckLogin(response.getMsg());// 判断登录超时
						}
						missDialog();
						// onLoad runs on both success and failure so the refresh header and
						// load-more footer stop spinning.
						onLoad();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，身份识别失败！", Toast.LENGTH_LONG);
						missDialog();
						// The error path also calls onLoad so a failed pull does not leave the
						// list stuck refreshing.
						onLoad();
					}
				});
		mQueue.add(infoRequest);

	}

	private void onLoad() {
		lv_qiuzhu.stopRefresh();
		lv_qiuzhu.stopLoadMore();
		// The "last refreshed" label is stamped with the current time in yyyy-MM-dd HH:mm:ss
		// format.
		lv_qiuzhu.setRefreshTime(DateUtil.getNowString("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onRefresh() {
		// Old rows are cleared and the adapter notified before the request, so stale items are not
		// shown while page 1 loads.
		list.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		geneItems();
	}

	@Override
	public void onLoadMore() {
		// Load-more reuses page, which already points past the last page loaded.
		geneItems();
	}

}
