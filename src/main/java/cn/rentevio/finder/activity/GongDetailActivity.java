/*
 * Shows one notice handed over by the list screen: onCreate reads it from the intent extras under
 * "data", and initView copies its title, time and content into the text views.
 */
package cn.rentevio.finder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.datas.GonggaoEntity;

import com.umeng.analytics.MobclickAgent;

public class GongDetailActivity extends BaseActivity {

    private GonggaoEntity.Data.Info info;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongdetail);
        // The intent must carry extras holding a GonggaoEntity.Data.Info under "data", as
        // GongListActivity supplies; it is read before initView because initView dereferences
        // info.
        info = (GonggaoEntity.Data.Info) getIntent().getExtras().getSerializable("data");
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GongDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GongDetailActivity");
        MobclickAgent.onResume(this);
    }

    private void initView() {
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrentActivity();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText("公告");

        tv_title = (TextView) findViewById(R.id.tv_gtitle);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);

        tv_title.setText(info.getTitle());
        tv_time.setText(info.getAdd_time());
        tv_content.setText(info.getContent());
    }
}
