/*
 * Help menu with a back button and four entries: the notice entry always opens its list, while the
 * other three open only when a session key is stored and otherwise send the user to the login
 * screen.
 */
package cn.rentevio.finder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.utils.SharedPreferencesUtils;

import com.umeng.analytics.MobclickAgent;

public class MyHelpActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Reloaded in each onResume, so a key stored while LoginActivity was open is used on the next
     * tap.
     */
    private String sessionkey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhelp);
        initView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        sessionkey = SharedPreferencesUtils.getString(getApplicationContext(), Configs.SP_NAME, Configs.SESSION_KEY, "");
        MobclickAgent.onPageStart("MyHelpActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyHelpActivity");
        MobclickAgent.onPause(this);
    }



    private void initView() {
        findViewById(R.id.tv_gonggao).setOnClickListener(this);
        findViewById(R.id.tv_bangzhu).setOnClickListener(this);
        findViewById(R.id.tv_lingdui).setOnClickListener(this);
        findViewById(R.id.tv_qiuzhu).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("帮助");
    }

    @Override
    public void onClick(View v) {
        // An empty session key counts as logged out; each guarded entry then opens LoginActivity
        // instead of its own screen.
        switch (v.getId()) {

            case R.id.btn_left:
                closeCurrentActivity();
                break;

            case R.id.tv_gonggao:
                openActivity(GongListActivity.class);
                break;
            case R.id.tv_qiuzhu:
                if (sessionkey.equals("")) {
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(QiuzhuListActivity.class);
                }
                break;
            case R.id.tv_bangzhu:
                if (sessionkey.equals("")) {
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(ApplyHelpActivity.class);
                }
                break;

            case R.id.tv_lingdui:
                if (sessionkey.equals("")) {
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(LingduiActivity.class);
                }
                break;
        }
    }
}
