/*
 * Shows the detail of one help request: it reads the "id" extra, posts it with the stored session
 * key and an MD5 sign to the help-detail endpoint, and fills the question, time, answer count and
 * answer list from the reply. onCreate sets the layout and calls initView before initData, because
 * the response callback writes into the views that initView looks up. Analytics page tracking
 * starts in onResume and ends in onPause.
 */
package cn.rentevio.finder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.adapter.QiuDetailAdapter;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.MyHelpDetailEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;
import cn.rentevio.finder.widget.MyScrollListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class QiuzhuActivity extends BaseActivity {

	private String id;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_num;
	private MyScrollListView lv_repeat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiuzhu);
		// The id is sent to the server as "hid"; getExtras() expects the launching intent to carry
		// a bundle.
		id = getIntent().getExtras().getString("id");
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QiuzhuActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QiuzhuActivity");
		MobclickAgent.onResume(this);
	}

	private void initData() {
		mQueue = MyApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		// The session key comes from shared preferences, with "" as the default when nothing is
		// stored.
		params.put("session_key", SharedPreferencesUtils.getString(getMyContext(), Configs.SP_NAME, Configs.SESSION_KEY, ""));
		params.put("hid", id);
		// The sign is computed over session_key and hid only, since it is put into the map after
		// hashing.
		String sign = MD5Util.getMD5(params);
		params.put("sign", sign);
		MultipartGsonRequest<MyHelpDetailEntity> infoRequest = new MultipartGsonRequest<MyHelpDetailEntity>(
				HttpAPI.my_help_detail, params, MyHelpDetailEntity.class,
				new Response.Listener<MyHelpDetailEntity>() {

					@Override
					public void onResponse(MyHelpDetailEntity response) {
						// State 0 means success; any other state shows the server's message as a
						// toast.
						if (response != null && response.getState() == 0) {
							updateView(response.getData());
						} else {
							showToast(response.getMsg(), Toast.LENGTH_LONG);
							CheckLogin(response.getMsg());// 判断登录超时

						}
						// The dialog is dismissed on both the success and failure branches of a
						// delivered response.
						missDialog();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，加载失败！", Toast.LENGTH_LONG);
						missDialog();
					}
				});
		mQueue.add(infoRequest);
	}

	protected void updateView(MyHelpDetailEntity.Data data) {

		tv_name.setText(data.getQuestion());
		tv_time.setText(data.getAdd_time());
		// The count is the size of the answer list, so 3 answers show "3"; String.valueOf is
		// needed because setText(int) would treat the number as a resource id.
		tv_num.setText(String.valueOf(data.getAnswer().size()));
		// A new adapter is built from each response's answer list rather than updating an existing
		// one.
		QiuDetailAdapter adapter = new QiuDetailAdapter(getMyContext(),data.getAnswer());
		lv_repeat.setAdapter(adapter);

	}

	private void initView() {
		// The view is made focusable in touch mode before requestFocus, because on a touch screen
		// requestFocus only takes effect on such views.
		findViewById(R.id.view).setFocusable(true);
		findViewById(R.id.view).setFocusableInTouchMode(true);
		findViewById(R.id.view).requestFocus();
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeCurrentActivity();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("详情");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_num = (TextView) findViewById(R.id.tv_num);
		lv_repeat = (MyScrollListView) findViewById(R.id.lv_repeat);

	}
}
