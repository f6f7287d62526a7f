/*
 * Lets a signed-in user type a suggestion, post it to the server and close the screen on success.
 * onCreate inflates the layout, and initView sets up the title bar and the text box. The right
 * "提交" button calls PostData, which sends the text through the app's shared Volley request queue
 * and handles the reply in its callbacks. Umeng page timing runs between onResume and onPause.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Suggestion text box. It is bound in initView, so initView must run before PostData or the
     * response callback reads it.
     */
    private EditText content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        
        initView();
    }
    
    void initView(){
        
        ((TextView)findViewById(R.id.tv_title)).setText("建议");
        
        TextView btn_left=(TextView)findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        
        TextView btn_right=(TextView)findViewById(R.id.btn_right);
        btn_right.setText("提交");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        
        content=(EditText)findViewById(R.id.content);
        
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SuggestActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SuggestActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		
	    // Back closes the screen and the right button posts the suggestion. Any other view falls
	    // to default and does nothing.
	    switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.btn_right:
        	PostData();
        	break;

        default:
            break;
        }
	}
	private void PostData(){
		// The dialog opened here is dismissed on every callback path below, including a null
		// response.
		loadingDialog(); 
		mQueue = MyApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_key", SharedPreferencesUtils.getString(getMyContext(), Configs.SP_NAME, Configs.SESSION_KEY, ""));
		params.put("content", content.getText().toString());
		// The signature covers only session_key and content, because it is computed before sign
		// itself is put into the map.
		String sign = MD5Util.getMD5(params);
		params.put("sign", sign);
		MultipartGsonRequest<ResultEntity> infoRequest = new MultipartGsonRequest<ResultEntity>(HttpAPI.notice_advice,
				params, ResultEntity.class,
				new Response.Listener<ResultEntity>() {
					@Override
					public void onResponse(ResultEntity response) {
						if(response!=null){
							// State 0 counts as success: the box is cleared and the screen closed.
							// Any other state shows the server's own msg and keeps the text for
							// another try.
							if(response.getState()==0){
								showToast("您的建议已提交成功！", Toast.LENGTH_LONG);
								content.setText("");
								closeCurrentActivity();
							}else{
								showToast(response.getMsg(), Toast.LENGTH_LONG);
							}
						}
						missDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley network or HTTP failures land here and show a fixed message
						// instead of a server reply.
						showToast("网络异常，建议提交失败！", Toast.LENGTH_LONG);
						missDialog();
					}
				});
		mQueue.add(infoRequest);
	}

}
