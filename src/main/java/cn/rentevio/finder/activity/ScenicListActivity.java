/*
 * Lists nearby places around the coordinates passed in, one page at a time, filtered by a category
 * tab. type (0 for all, 1 to 4 for the tabs) and page come from the intent. getData sends a signed
 * request with the session key, page, a pagesize of 10, lat/lng and a range of 5, then appends the
 * results to a list shared with ScenicAdapter. Tab changes and pull-to-refresh clear the list and
 * reset to page 1; load-more moves to the next page. An item tap opens ScenicDetailActivity, and
 * the right button swaps to the map screen with the same type and page.
 */
package cn.rentevio.finder.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.adapter.ScenicAdapter;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.NearbyEntity;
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

public class ScenicListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout ll_norecord;
	private XListView lv_scenic;

	private ScenicAdapter adapter;
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	private int start = 0;
	private static int refreshCnt = 0;
	private Handler mHandler;
	SegmentedGroup segmented = null;
	/**
	 * The adapter holds this same list object, so every change must be followed by
	 * notifyDataSetChanged. getData appends each page here.
	 */
	List list = new ArrayList();
	private ArrayList infolist = new ArrayList();
	private String title = "清明上河园";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenic_list);

		mCurrentLantitude = getIntent().getExtras().getDouble(
				"mCurrentLantitude");
		mCurrentLongitude = getIntent().getExtras().getDouble(
				"mCurrentLongitude");
		// 0 means no category filter; 1 to 4 select a tab in updateRadioCheck.
		type=getIntent().getIntExtra("type", 0);
		page=getIntent().getIntExtra("page", 1);
		initView();
		getData();
		// Load-more stays off until a response reports a non-zero hasnext.
		lv_scenic.setPullLoadEnable(false);
		lv_scenic.setXListViewListener(this);
		mHandler = new Handler();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScenicListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ScenicListActivity");
		MobclickAgent.onResume(this);
	}

	private void initView() {

		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		Drawable nav_right = getResources().getDrawable(R.drawable.daohang_icon);
		nav_right.setBounds(0, 0, nav_right.getMinimumWidth(), nav_right.getMinimumHeight());
		btn_right.setCompoundDrawables(null, null, nav_right, null);
		btn_right.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("附近");
		
		lv_scenic = (XListView) findViewById(R.id.lv_scenic);
		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);

		segmented = (SegmentedGroup) findViewById(R.id.segmented);
		segmented.setTintColor(getResources().getColor(R.color.blue_title));
		// Runs before the listener is attached, so checking the incoming type's tab does not fire
		// onCheckedChanged and start a second getData.
		updateRadioCheck();
		segmented.setOnCheckedChangeListener(this);

		adapter = new ScenicAdapter(getMyContext(), list);
		lv_scenic.setAdapter(adapter);
		lv_scenic.setOnItemClickListener(this);

	}
	
	int type=0;
	/**
	 * A type of 0, or any value outside 1 to 4, leaves no tab checked.
	 */
	private void updateRadioCheck(){
		switch (type) {
		case 1:
			segmented.check(R.id.rb_jingdian);
			break;
		case 2:
			segmented.check(R.id.rb_jiudian);
			break;
		case 3:
			segmented.check(R.id.rb_meishi);
			break;
		case 4:
			segmented.check(R.id.rb_server);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			startScenicMapMarkActivity();
			// Finishing after opening the map screen means the two screens replace each other,
			// carrying type and page across.
			finish();
			break;

		default:
			break;
		}
	}
	void startScenicMapMarkActivity() {
		Bundle bundle = new Bundle();
		bundle.putDouble("mCurrentLantitude", mCurrentLantitude);
		bundle.putDouble("mCurrentLongitude", mCurrentLongitude);
		bundle.putInt("type", type);
		bundle.putInt("page", page);
		openActivity(ScenicMapMarkActivity.class,bundle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list position is offset by one from the index in list, so row 1 maps to list.get(0).
		NearbyEntity.Data.Info info = (NearbyEntity.Data.Info) list.get(position-1);
		Bundle bundle = new Bundle();
		bundle.putDouble("mCurrentLantitude", mCurrentLantitude);
		bundle.putDouble("mCurrentLongitude", mCurrentLongitude);
		bundle.putString("id", info.getId());
		// The coordinates must parse as numbers; Double.valueOf throws NumberFormatException on
		// anything else.
		bundle.putDouble("lat", Double.valueOf(info.getLat()));
		bundle.putDouble("lng", Double.valueOf(info.getLng()));
		bundle.putString("name", info.getName());
		openActivity(ScenicDetailActivity.class, bundle);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_jingdian:
			// Each tab clears the list and resets page to 1 before fetching, so results from
			// different categories never mix.
			list.clear();
			type=1;
			page=1;
			getData();
			break;
		case R.id.rb_meishi:
			type=3;
			page=1;
			list.clear();
			getData();
			break;
		case R.id.rb_jiudian:
			type=2;
			page=1;
			list.clear();
			getData();
			break;
		case R.id.rb_server:
			type=4;
			page=1;
			list.clear();
			getData();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Stops both the refresh and load-more indicators and stamps the current time. Both response
	 * paths call it.
	 */
	private void onLoad() {

		lv_scenic.stopRefresh();
		lv_scenic.stopLoadMore();
		lv_scenic.setRefreshTime(DateUtil.getNowString("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onRefresh() {
		list.clear();
		page=1;
		getData();

	}

	@Override
	public void onLoadMore() {
		// page is incremented before the request and rolled back on failure, so a failed
		// load-more asks for the same page on the next try.
		page++;
		getData();
	}

	/**
	 * 1-based page number. With pagesize 10, page 2 asks for the next ten places after the first
	 * ten.
	 */
	int page=1;
	int pagesize=10;
	private void getData() {
		loadingDialog();
		// Refresh and the tabs clear the list before they get here.
		adapter.notifyDataSetChanged();
		mQueue = MyApplication.getRequestQueue();

		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"session_key",
				SharedPreferencesUtils.getString(getApplicationContext(),
						Configs.SP_NAME, Configs.SESSION_KEY, ""));
		// type 0 omits the parameter, so the request is not filtered.
		if(type>0)
			params.put("type", String.valueOf(type));
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pagesize));
		params.put("lat",String.valueOf(mCurrentLantitude));
		params.put("lng", String.valueOf(mCurrentLongitude));
		params.put("range", "5");
		// The signature is computed over every parameter above, then added under sign.
		String sign = MD5Util.getMD5(params);
		params.put("sign", sign);

		MultipartGsonRequest<NearbyEntity> infoRequest = new MultipartGsonRequest<NearbyEntity>(
				HttpAPI.travel_nearby, params, NearbyEntity.class,
				new Response.Listener<NearbyEntity>() {
					@Override
					public void onResponse(NearbyEntity response) {
						if (response != null && response.getState() == 0) {
							
							// A hasnext of 0 turns off pull-to-load-more, so onLoadMore cannot ask
							// past the last page.
							if(response.getData().getHasnext()==0)
								lv_scenic.setPullLoadEnable(false);
							else
								lv_scenic.setPullLoadEnable(true);
							// Appends rather than replaces. Callers that want a fresh list clear
							// it before calling getData.
							list.addAll(response.getData().getInfo());
							adapter.notifyDataSetChanged();
							
							// An empty result shows the no-record panel and switches the list
							// background.
							if (list.size() > 0) {
								ll_norecord.setVisibility(View.GONE);
								lv_scenic.setBackgroundColor(getResources().getColor(R.color.white));				
							} else {
								ll_norecord.setVisibility(View.VISIBLE);
								lv_scenic.setBackgroundColor(getResources().getColor(R.color.bg_all));
							}
						} else {
							showToast(response.getMsg(), Toast.LENGTH_LONG);
							CheckLogin(response.getMsg());
						}
						missDialog();
						onLoad();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，获取数据失败！", Toast.LENGTH_LONG);
						// Rolling back only above 1 keeps page at 1 or more.
						if (page > 1) {
							page--;
						}
						missDialog();
						onLoad();
					}
				});
		mQueue.add(infoRequest);

	}

}
