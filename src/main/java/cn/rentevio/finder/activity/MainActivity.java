/*
 * Home screen that wires a circular menu and two title buttons to other screens, shows the first
 * notice for the stored line, and checks for an app update. onCreate reconnects instant messaging
 * when a group id is stored, then builds the views, loads notices and requests the server version.
 * onResume rereads the session key and refetches notices only when the stored line id has changed.
 * The update path runs from the version response to a dialog, then a background download, a
 * signature check, and either the system installer or a failure toast from the handler.
 */
package cn.rentevio.finder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.DemoContext;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.base.RongCloudEvent;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.AppVersionData;
import cn.rentevio.finder.datas.AppVersionDataEntity;
import cn.rentevio.finder.datas.GonggaoEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.AppUtil;
import cn.rentevio.finder.utils.ImageUtil;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;
import cn.rentevio.finder.widget.MyAlertDialog;
import cn.rentevio.finder.widget.MyProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.CircleMenuLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 首页
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Menu items are matched by index to mItemTexts and mItemImgs, and the same index arrives as
	 * pos in itemClick.
	 */
	private CircleMenuLayout mCircleMenuLayout;

	private TextView note;
	/**
	 * With page 1 and pagesize 1 the notice request asks for a single item, which is the one the
	 * note text shows.
	 */
	private int page = 1;
	private int pagesize = 1;
	/**
	 * Holds the notices from the last successful response; tapping the note opens a detail screen
	 * only when this list is not empty.
	 */
	private List<GonggaoEntity.Data.Info> list = new ArrayList<GonggaoEntity.Data.Info>();
	/**
	 * An empty string means no login; it is reread in onResume so a login made on another screen
	 * takes effect when the user returns.
	 */
	private String sessionkey = "";
	/**
	 * Line id that the current notices were fetched for; it is compared against the stored value
	 * in onResume to avoid needless refetches.
	 */
	private String tid = "";
	
	private static final String SHAREDPREFERENCES_NAME = "first_pref_install";
	private String[] mItemTexts = new String[] { "公告信息", "在线客服", "点赞打赏", "我的导游", "在售产品" };
	private int[] mItemImgs = new int[] { R.drawable.icon_line_note,
			R.drawable.icon_chat, R.drawable.exceptional_icon,
			R.drawable.icon_nearby, R.drawable.along_the_line_icon };

	/**
	 * Set from the version response and read right after the local and server version codes are
	 * compared.
	 */
	private AppVersionData server_version;
	boolean isfirst = true;
	/**
	 * Kept in a field because the handler runs after the download fails and uses it to decide
	 * whether to close the screen.
	 */
	boolean isMust = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if(SharedPreferencesUtils.getString(getMyContext(),
				Configs.SP_NAME, Configs.GROUP_ID, null) != null){
			// The map is keyed by the same stored group id used to build the Group, so looking the
			// group up by that id finds it.
			HashMap<String,Group> groupMap = new HashMap<String,Group>();
			Group group = new Group(SharedPreferencesUtils.getString(getMyContext(),
					Configs.SP_NAME, Configs.GROUP_ID, null), 
					SharedPreferencesUtils.getString(getMyContext(),
							Configs.SP_NAME, Configs.GROUP_NAME, null), Uri.parse(""));
			groupMap.put(SharedPreferencesUtils.getString(getMyContext(),
					Configs.SP_NAME, Configs.GROUP_ID, null), group);
			DemoContext.getInstance().setGroupMap(groupMap);
			reconnect(SharedPreferencesUtils.getString(getMyContext(),
					Configs.SP_NAME, Configs.RY_TOKEN, null));
		}
		
		initView();
		sessionkey = SharedPreferencesUtils.getString(getApplicationContext(),
				Configs.SP_NAME, Configs.SESSION_KEY, "");
		tid=SharedPreferencesUtils.getString(getApplicationContext(),
				Configs.SP_NAME, Configs.LINE_ID, "");
		// Notices are requested only when a line has been chosen; otherwise the note text stays as
		// laid out.
		if(!tid.equals("")){
			getData();
		}
		getVersion();	
	}

	@Override
	protected void onPause() {
		super.onPause();				
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sessionkey = SharedPreferencesUtils.getString(getApplicationContext(),
				Configs.SP_NAME, Configs.SESSION_KEY, "");
		
		String newtid=SharedPreferencesUtils.getString(getApplicationContext(),
				Configs.SP_NAME, Configs.LINE_ID, "");
		// A refetch happens only for a non-empty id that differs, e.g. tid "3" changing to "5"
		// calls getData, while "5" changing to "" keeps the old tid and notices.
		if(!newtid.equals("") && !newtid.equals(tid)){
			tid = SharedPreferencesUtils.getString(getMyContext(),
					Configs.SP_NAME, Configs.LINE_ID, "");
			getData();
		}
		MobclickAgent.onPageStart("MainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			openActivity(SettingActivity.class);
			break;
		case R.id.btn_right:
			// The right button leads to the personal center only with a session key, and to login
			// otherwise.
			if (!sessionkey.equals("")) {
				openActivity(PersonCenterActivity.class);
			} else {
				openActivity(LoginActivity.class);
			}

			break;
		case R.id.tv_note:
			if (list.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", list.get(0));
				openActivity(GongDetailActivity.class, bundle);
			}
			break;
		default:
			break;
		}

	}

	protected void initView() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setBackgroundDrawable(ImageUtil.bitmapToDrawable(ImageUtil
				.readBitMap(getMyContext(), R.drawable.bg_home)));
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		note = (TextView) findViewById(R.id.tv_note);
		note.setOnClickListener(this);
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
		mCircleMenuLayout
				.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

					@Override
					public void itemClick(View view, int pos) {
						switch (pos) {
						case 0:
							openActivity(GongListActivity.class);
							break;
						case 1:
							// Logged-in users start a public-service conversation with a fixed
							// target id, but nothing happens if the RongIM instance is null.
							if (!sessionkey.equals("")) {
								if(RongIM.getInstance() != null) {
									RongIM.getInstance().startConversation(MainActivity.this,
											Conversation.ConversationType.APP_PUBLIC_SERVICE, "KEFU145577569686337", "");
								}
								
								
								
							} else {
								openActivity(LoginActivity.class);
							}
							break;
						case 2:
							openActivity(VoteActivity.class);
							break;
						case 3:
							openActivity(MyGuideActivity.class);
							break;
						case 4:
							openActivity(LineForecastActivity.class);
							break;
						default:
							break;
						}
					}

					@Override
					public void itemCenterClick(View view) {
						openActivity(LineListActivity.class);					}
				});
	}
	
	private void getData() {
		// The loading dialog opened here is closed in both the success and the error listener.
		loadingDialog();
		mQueue = MyApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("page", page+"");
		params.put("pagesize", pagesize+"");
		// The signature is computed over tid, page and pagesize before "sign" is added, so it is
		// never part of its own input.
		String sign = MD5Util.getMD5(params);
		params.put("sign", sign);
		MultipartGsonRequest<GonggaoEntity> infoRequest = new MultipartGsonRequest<GonggaoEntity>(
				HttpAPI.notice,
				params, GonggaoEntity.class,
				new Response.Listener<GonggaoEntity>() {

					@Override
					public void onResponse(GonggaoEntity response) {
						// State 0 means success. On success an empty list clears the text. The
						// loading dialog is dismissed on every path.
						if (null != response && response.getState() == 0) {
							list.clear();
							list.addAll(response.getData().getInfo());
							if (list.size() > 0) {
								note.setText(list.get(0).getTitle());
							} else {
								note.setText("");
							}							
						}else if (null != response)
						{
							showToast(response.getMsg(), Toast.LENGTH_LONG);
						}
						missDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，获取公告失败！", Toast.LENGTH_LONG);
						missDialog();
					}
				});
		mQueue.add(infoRequest);
	}
	
	@SuppressLint("NewApi")
	private void reconnect(String token) {
		// Connects only when the current process name equals the package name, so other processes
		// of the app do not open a second connection.
		if (getApplicationInfo().packageName.equals(MyApplication
				.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {

				}

				@Override
				public void onSuccess(String s) {
					// After a successful connect the extra listeners are registered again; a wrong
					// token and connection errors are ignored.
					if (RongCloudEvent.getInstance() != null) {
						RongCloudEvent.getInstance().setOtherListener();
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {

				}
			});

		}
	}
	
	private void getVersion() {
		mQueue = MyApplication.getRequestQueue();
		// The request is sent with null params, so no signature is computed for it.
		MultipartGsonRequest<AppVersionDataEntity> infoRequest = new MultipartGsonRequest<AppVersionDataEntity>(
				HttpAPI.app_ver, null, AppVersionDataEntity.class,
				new Response.Listener<AppVersionDataEntity>() {

					@Override
					public void onResponse(AppVersionDataEntity response) {
						if (null != response && response.getState() == 0) {
							try {
								server_version = response.get_data();
								int local_versioncode = AppUtil.getVersionCode(
										MainActivity.this, "cn.rentevio.finder");
								// An update is offered only when the server code is higher, e.g.
								// local 12 and server 13 shows the dialog, while 13 and 13 does
								// not; an ismust value of 1 makes it mandatory.
								if (local_versioncode < server_version
										.getVerCode()) {
									isMust = server_version.getIsmust() == 1 ? true
											: false;
									showUpdateDialog(
											server_version.getIsmust() == 1 ? true
													: false,
											server_version.getUrl());
								}

							} catch (Exception e) {
								// Any exception thrown while reading or comparing versions is
								// printed, and no dialog appears.
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		mQueue.add(infoRequest);
	}

	private void showUpdateDialog(final boolean isMust, final String url) {
		MyAlertDialog dialog = new MyAlertDialog(this).builder();
		dialog.setTitle("版本升级");
		// A mandatory update gets a different message and no cancel button, so the download is its
		// only choice.
		if (isMust) {
			dialog.setMsg("需要升级到新版本才能使用！");
		} else {
			dialog.setMsg("有新版本，是否需要更新！");
		}
		dialog.setPositiveButton(isMust ? "立刻更新" : "更新最新版本",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downLoadApk(isMust, url);
					}
				});
		if (!isMust)
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		dialog.show();
	}

	protected void downLoadApk(final boolean isMust, final String url) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.common_progress_dialog, null);
		final MyProgressBar pd = (MyProgressBar) view
				.findViewById(R.id.progress);
		final MyAlertDialog dialog = new MyAlertDialog(this).builder();
		dialog.setTitle("正在下载更新");
		dialog.setView(view);
		// The listener is empty and holds no reference to the download thread, so the download
		// goes on whatever this button does.
		dialog.setNegativeButton("静默下载", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}

		});
		dialog.show();

		// The download runs off the UI thread, and getFileFromServer reports progress through the
		// MyProgressBar it is given.
		new Thread() {
			public void run() {
				try {
					File file = AppUtil.getFileFromServer(url, pd);
					dialog.dismiss();
					// A downloaded APK is installed only if its signer matches the installed app;
					// otherwise the file is deleted and the failure message is sent.
					if (hasSameSigner(file)) {
						installApk(file);
					} else {
						file.delete();
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					dialog.dismiss();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Returns true only when the archive parses, carries signatures, declares this package name
	 * and its signature set equals the installed one; comparing sets ignores order and duplicates,
	 * and any exception gives false.
	 */
	private boolean hasSameSigner(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system installer through an ACTION_VIEW intent with the APK MIME type.
	 */
	protected void installApk(final File file) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Created with the activity on the main thread, so messages sent from the download thread are
	 * handled there; every message shows the failure toast, and a mandatory update also finishes
	 * the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showToast("下载新版本失败!", Toast.LENGTH_LONG);
			if (isMust) {
				finish();
			}
		}
	};
}
