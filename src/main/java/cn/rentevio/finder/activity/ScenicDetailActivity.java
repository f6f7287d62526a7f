/*
 * Shows the details of one nearby place, fetched by its id, and plays that place's audio guide.
 * onCreate reads the id, name and destination coordinates from the intent extras, builds the views
 * and one MediaPlayer, then getData sends a signed request. On success, updateView fills in the
 * text and image and enables the voice button only when a media URL exists. Taps on that button
 * toggle isplay: the first play sets the data source and prepares asynchronously, onPrepared
 * starts playback, and onCompletion restores the play icon. startNavi opens Baidu Map navigation,
 * falling back to web navigation.
 */
package cn.rentevio.finder.activity;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.datas.NearbyDetailEntity;
import cn.rentevio.finder.datas.NearbyEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.ImageUtil;
import cn.rentevio.finder.utils.MD5Util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ScenicDetailActivity extends BaseActivity implements
		View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener{

	
	/**
	 * Detail payload from a successful response. It is null until then, and startPlay reads its
	 * media URL, so the voice button stays unclickable until updateView enables it.
	 */
	private NearbyDetailEntity.Data data;
	
	/**
	 * Navigation start point. onCreate sets both values to 0 instead of reading a device position.
	 */
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	/**
	 * Destination for navigation, read from the intent extras.
	 */
	private double lat;
	private double lng;
	private String id = "0";
	private String name;
	
	private LinearLayout ll_detail;
	private RelativeLayout bottom_l;

	private NearbyEntity.Data.Info info = null;
	private TextView tv_voice; 
	private MediaPlayer mediaPlayer;
	/**
	 * Set by onPrepared. From then on startPlay resumes with start() instead of setting the data
	 * source again, which MediaPlayer allows only once per player before a reset.
	 */
	boolean isPlayerPrepared = false;
	
	private TextView tv_tel;
	private TextView tv_opentime;
	private TextView tv_address;
	private TextView tv_name;
	private TextView tv_content;
	private ImageView imageview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenic_detail);
		// getExtras() must be non-null. ScenicListActivity.onItemClick supplies id, name, lat and
		// lng.
		id = getIntent().getExtras().getString("id");
		name = getIntent().getExtras().getString("name");
		mCurrentLantitude = 0;
		mCurrentLongitude = 0;
		lat = getIntent().getExtras().getDouble("lat");
		lng = getIntent().getExtras().getDouble("lng");

		// initView must run before getData, because updateView writes into the views that initView
		// looks up.
		initView();
		getData();
	}
	
	void initView(){
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		bottom_l = (RelativeLayout) findViewById(R.id.bottom_l);

		((TextView) findViewById(R.id.tv_title)).setText("详情");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		imageview = (ImageView) findViewById(R.id.imageview);
		tv_opentime = (TextView) findViewById(R.id.tv_opentime);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_voice = (TextView) findViewById(R.id.tv_voice);
		tv_voice.setOnClickListener(this);
		// Stays disabled until updateView finds a non-empty media URL.
		tv_voice.setClickable(false);
		
		// One player serves the whole activity and is released in onDestroy.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
	}

	private void getData() {
		loadingDialog();
		mQueue = MyApplication.getRequestQueue();

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// The signature covers only the id entry and is added afterwards, so it never covers
		// itself.
		String sign = MD5Util.getMD5(params);
		params.put("sign", sign);

		MultipartGsonRequest<NearbyDetailEntity> infoRequest = new MultipartGsonRequest<NearbyDetailEntity>(
				HttpAPI.travel_nearby_detail, params, NearbyDetailEntity.class,
				new Response.Listener<NearbyDetailEntity>() {
					@Override
					public void onResponse(NearbyDetailEntity response) {
						// Both branches dismiss the dialog.
						if (response != null && response.getState() == 0) {
							missDialog();
							data = response.getData();							
							updateView();
						} else {
							missDialog();
							showToast(response.getMsg(), Toast.LENGTH_LONG);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，获取数据失败！", Toast.LENGTH_LONG);
						missDialog();
					}
				});
		mQueue.add(infoRequest);

	}	

	private void updateView() {

		// Reveals the detail block only once data has arrived.
		ll_detail.setVisibility(View.VISIBLE);
		tv_name.setText(data.getName());
		tv_content.setText(data.getSummary() + "");
		tv_opentime.setText("开放时间:" + data.getOpen_time());
		tv_tel.setText("联系电话:" + data.getTel());
		tv_address.setText("联系地址:" + data.getAddress());
		// Relies on the server sending an empty string, not null, when there is no audio; equals
		// is called directly on the value. With no audio, the icon and text are greyed and the
		// button stays unclickable.
		if(!data.getMedia().equals("")){
			tv_voice.setClickable(true);
		}else{
			tv_voice.setClickable(false);
			Drawable drawable = getResources().getDrawable(
	        		R.drawable.yuyin_gray_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_voice.setCompoundDrawables(null, drawable, null, null);
			tv_voice.setTextColor(getResources().getColor(
					R.color.grey2));
		}
		
		// Same empty-string rule for the thumbnail: an empty value shows the bundled error image.
		if(!data.getThumb().equals("")){
			ImageUtil.displayImage(imageview, data.getThumb());
		} else {
			imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(
					getApplicationContext(), R.drawable.ic_error)));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScenicDetailActivity");
		MobclickAgent.onPause(this);
		// Closes any loading dialog still open when the user leaves the screen.
		missDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ScenicDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Nulling after release makes the null checks in onClick, onPrepared and onCompletion skip
		// the player afterwards.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer=null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_voice:
			// isplay only tracks this button's toggle; onCompletion sets it back to play.
			if(!isplay){
				// startPlay runs before isplay becomes true. On the first tap, prepareAsync
				// returns at once, and onPrepared later sees isplay as true and starts playback.
				startPlay();
				isplay = true;
				Drawable drawable = getResources().getDrawable(
		        		R.drawable.stop_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_voice.setCompoundDrawables(null, drawable, null, null);
			}else{
				if(mediaPlayer != null){
					// pause() is only valid once preparation has finished.
					if (isPlayerPrepared) {
						mediaPlayer.pause();
					}
					isplay = false;
					Drawable drawable = getResources().getDrawable(
			        		R.drawable.yuyin_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_voice.setCompoundDrawables(null, drawable, null, null);
				}
			}
			
		default:
			break;
		}
	}
	
	private boolean isplay = false;
	
	/**
	 * Builds a route from (mCurrentLantitude, mCurrentLongitude), both 0 as set in onCreate, to
	 * (lat, lng) labelled with name. If the map app throws BaiduMapAppNotSupportNaviException, the
	 * same options go to web navigation.
	 */
	public void startNavi(NearbyEntity.Data.Info info) {
		LatLng pt1 = new LatLng(mCurrentLantitude, mCurrentLongitude);
		LatLng pt2 = new LatLng(lat, lng);
		NaviParaOption para = new NaviParaOption();
		para.startName("我的位置");
		para.startPoint(pt1);
		para.endName(name);
		para.endPoint(pt2);
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			startWebNavi(para,info);
		}
	}

	public void startWebNavi(NaviParaOption para,NearbyEntity.Data.Info info) {
		BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}
	
	/**
	 * If the player is already prepared, this only resumes. Otherwise it loads data.getMedia() and
	 * prepares asynchronously. Any exception from setDataSource or prepareAsync is printed and not
	 * rethrown.
	 */
	private void startPlay() {
		if (isPlayerPrepared) {
			mediaPlayer.start();
		} else {
			String path = data.getMedia();
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepareAsync();// prepare之后自动播放
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as async preparation finishes, so the first tap both loads and
		// plays, unless it was paused while preparing.
		isPlayerPrepared = true;
		if (mediaPlayer != null && isplay) {
			mediaPlayer.start();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mediaPlayer != null) {
			// isPlayerPrepared stays true, so the next tap calls start(), which replays from the
			// beginning after completion.
			mediaPlayer.pause();
			isplay = false;
			Drawable drawable = getResources().getDrawable(
	        		R.drawable.yuyin_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_voice.setCompoundDrawables(null, drawable, null, null);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer then call onCompletion, which resets the button to its
		// play state.
		switch (what) {
		}
		return false;
	}

}
