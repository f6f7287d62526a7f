/*
 * Shows a trip record fetched from the server: a list of detail items, a name, a header image and
 * an optional audio track played through a MediaPlayer. onCreate wires views and listeners in
 * initView, then getData posts a signed request whose success handler stores the entity in data
 * and fills the screen through updateView. The first tap on the voice button starts async
 * preparation, and onPrepared starts sound, sizes the seek bar to the track and starts a Timer
 * that copies the play position into the bar. The click handler, player callbacks, seek bar and
 * timer task share isplay, isPlayerPrepared and isChanging.
 */
package cn.rentevio.finder.activity;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.adapter.RoadAdapter;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.RoadEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.ImageUtil;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;
import cn.rentevio.finder.widget.MyScrollListView;
import cn.rentevio.finder.widget.PullPushLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyRoadActivity extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {

	private View btnBack;
	// 在状态栏下方的view背景
	private View navBar;
	private View lineNavBar;
	// 顶部title下方的view背景
	private View rl_name;

	private Drawable bgNavBarDrawable, bgBackDrawable, bgNameDrawable,
			bglineNavBarDrawable;
	/**
	 * Ceiling alpha, on the 0–255 scale, for the back button and name strip backgrounds; onSlide
	 * subtracts the slide alpha from it.
	 */
	private int alphaMax = 180;
	private PullPushLayout mLayout;

	private MyScrollListView lv_road;

	private ImageView imageview;
	private TextView tv_name, tv_voice, tv_audio;
	private RelativeLayout rl_bottom;
	private SeekBar seekbar;
	/**
	 * Becomes true only in onPrepared; before that start() and pause() are not called, and
	 * startPlay prepares instead.
	 */
	boolean isPlayerPrepared = false;
	/**
	 * Tracks what the voice button shows: true means the pause icon is up and playback is wanted.
	 */
	boolean isplay = false;
	private MediaPlayer mediaPlayer;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Set only on a successful fetch; startPlay reads the audio URL from it, and the voice button
	 * stays unclickable until updateView runs.
	 */
	private RoadEntity.Data data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road);
		initView();
		getData();
	}

	private void getData() {
		loadingDialog();
		mQueue = MyApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		String key = SharedPreferencesUtils.getString(getMyContext(),
				Configs.SP_NAME, Configs.SESSION_KEY, "");
		params.put("session_key", key);
		// The signature is computed while the map holds only session_key, before sign is added, so
		// sign is not part of its own input.
		String sign = MD5Util.getMD5(params);
		params.put("sign", sign);
		MultipartGsonRequest<RoadEntity> infoRequest = new MultipartGsonRequest<RoadEntity>(
				HttpAPI.my_travel, params, RoadEntity.class,
				new Response.Listener<RoadEntity>() {
					@Override
					public void onResponse(RoadEntity response) {
						// Only state 0 counts as success; any other state shows the server message
						// and hands it to CheckLogin.
						if (response != null
								&& response.getState() == 0) {
							data = response.getData();
							updateView(response.getData());
						} else {
							showToast(response.getMsg(), Toast.LENGTH_LONG);
							CheckLogin(response.getMsg());
						}
						// The loading dialog opened at the top is dismissed on both the reply path
						// and the network error path.
						missDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，获取领队信息失败！", Toast.LENGTH_LONG);
						missDialog();
					}
				});
		mQueue.add(infoRequest);
	}

	protected void updateView(RoadEntity.Data data) {
		RoadAdapter adapter = new RoadAdapter(getMyContext(),
				data.getDetail());
		lv_road.setAdapter(adapter);
		tv_name.setText(data.getName());
		// An empty thumb URL falls back to the bundled banner image.
		if (!data.getThumb().equals("")) {
			ImageUtil.displayImage(imageview, data.getThumb());
		} else {
			imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil
					.readBitMap(getApplicationContext(), R.drawable.banner)));
		}
		// With no media URL the button keeps the unclickable state from initView and its icon,
		// text and the audio icon turn gray, so playback can never start.
		if (!data.getMedia().equals("")) {
			tv_voice.setClickable(true);
		} else {
			tv_voice.setClickable(false);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first or the icon would have no size.
			Drawable drawable = getResources().getDrawable(R.drawable.play_gray_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_voice.setCompoundDrawables(drawable, null, null, null);
			tv_voice.setTextColor(getResources().getColor(R.color.grey2));
			Drawable drawable2 = getResources().getDrawable(R.drawable.ic_audio_gray);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			tv_audio.setCompoundDrawables(drawable2, null, null, null);
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// The top layout takes focus when the screen opens.
		findViewById(R.id.rl_top).setFocusable(true);
		findViewById(R.id.rl_top).setFocusableInTouchMode(true);
		findViewById(R.id.rl_top).requestFocus();
		mLayout = (PullPushLayout) findViewById(R.id.layout);
		mLayout.setOnTouchEventMoveListenre(new PullPushLayout.OnTouchEventMoveListenre() {

			@Override
			public void onSlideUp(int mOriginalHeaderHeight, int mHeaderHeight) {
			}

			@Override
			public void onSlideDwon(int mOriginalHeaderHeight, int mHeaderHeight) {

			}

			@Override
			public void onSlide(int alpha) {
				// Example with alphaMax 180: a slide alpha of 50 gives the back button 130 while
				// the nav bar and its line get 50; an alpha of 200 gives -20, clamped to 0.
				int alphaReverse = alphaMax - alpha;
				if (alphaReverse < 0) {
					alphaReverse = 0;
				}
				bgBackDrawable.setAlpha(alphaReverse);
				bgNavBarDrawable.setAlpha(alpha);
				bglineNavBarDrawable.setAlpha(alpha);
				// The name strip vanishes as soon as any slide alpha appears and returns to
				// alphaMax only when alpha is back at 0.
				if (alpha > 0) {
					bgNameDrawable.setAlpha(0);
				} else {
					bgNameDrawable.setAlpha(alphaMax);
				}
			}
		});
		navBar = findViewById(R.id.nav_bar);
		lineNavBar = findViewById(R.id.line_nav_bar);
		btnBack = findViewById(R.id.iv_back);
		rl_name = findViewById(R.id.rl_name);
		bgNameDrawable = rl_name.getBackground();
		bgNameDrawable.setAlpha(alphaMax);
		btnBack.setOnClickListener(this);
		bgBackDrawable = btnBack.getBackground();
		bgBackDrawable.setAlpha(alphaMax);

		// The nav bar and its line start fully transparent and only appear as onSlide raises their
		// alpha.
		bgNavBarDrawable = navBar.getBackground();
		bglineNavBarDrawable = lineNavBar.getBackground();
		// 控制透明度(0-255)
		bgNavBarDrawable.setAlpha(0);
		bglineNavBarDrawable.setAlpha(0);

		lv_road = (MyScrollListView) findViewById(R.id.lv_road);
		imageview = (ImageView) findViewById(R.id.imageview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_voice = (TextView) findViewById(R.id.tv_voice);
		tv_audio = (TextView) findViewById(R.id.tv_audio);
		tv_voice.setOnClickListener(this);
		// setOnClickListener makes the view clickable, so clickability is turned off after it;
		// updateView turns it back on when a media URL exists.
		tv_voice.setClickable(false);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		// Seeking stays disabled until onPrepared knows the duration.
		seekbar.setEnabled(false);
		// One player serves the whole activity; the four listeners route its callbacks to this
		// class.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		seekbar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyRoadActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyRoadActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The timer cancelled in onStop follows the player again.
		if (mTimer != null) {
			timerSche();
		}
	}

	@Override
	public void onStop() {
		if (mTimer != null) {
			// Both task and timer are cancelled; a cancelled Timer cannot be scheduled again,
			// which is why timerSche builds fresh ones.
			mTimerTask.cancel();
			mTimer.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (null != mediaPlayer) {
			// After release the player is unusable, so its reference is dropped and the callbacks'
			// null checks skip further work.
			mediaPlayer.release();
			mediaPlayer = null;
			seekbar = null;
			mTimer = null;
			mTimerTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_voice:
			// isplay flips at once, even though the first play only starts preparing. Sound begins
			// later, in onPrepared, if the button still shows pause then.
			if (!isplay) {
				startPlay();
				isplay = true;
				Drawable drawable = getResources().getDrawable(R.drawable.pause_white_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_voice.setCompoundDrawables(drawable, null, null, null);
			} else {
				if (mediaPlayer != null) {
					// pause() is only valid once preparation has finished.
					if (isPlayerPrepared) {
						mediaPlayer.pause();
					}
					isplay = false;
					Drawable drawable = getResources().getDrawable(R.drawable.play_white_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_voice.setCompoundDrawables(drawable, null, null, null);
				}
			}
			break;
		case R.id.iv_back:
			closeCurrentActivity();
			break;
		default:
			break;
		}
	}

	private void startPlay() {
		// Once prepared, resuming is a plain start(); otherwise the data source is set and
		// prepared asynchronously, and onPrepared takes over.
		if (isPlayerPrepared) {
			mediaPlayer.start();
		} else {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			String path = data.getMedia();
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The flag is set before starting, so any later tap goes straight to start(). A pause
		// tapped while preparing leaves the player paused.
		isPlayerPrepared = true;
		if (mediaPlayer != null) {
			if (isplay) {
				mediaPlayer.start();
			}
			timerSche();
			// Max is the duration in milliseconds, the same unit as getCurrentPosition and seekTo;
			// a 180000 ms track lets a drag to the middle call seekTo(90000).
			seekbar.setMax(mediaPlayer.getDuration());
			seekbar.setEnabled(true);
		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Pausing keeps the player prepared, so a later start() needs no new prepare; the button
		// shows play again.
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			isplay = false;
			Drawable drawable = getResources().getDrawable(R.drawable.play_white_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_voice.setCompoundDrawables(drawable, null, null, null);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Every error returns false, marking it unhandled, so the player goes on to call
		// onCompletion, which resets the button to play.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			return false;
		}
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags seek; the timer task's setProgress calls also arrive here with fromUser false
		// and are ignored.
		if (fromUser) {
			mediaPlayer.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// While the thumb is held the timer task skips its update, so the bar is not pulled back
		// to the play position mid-drag.
		isChanging = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isChanging = false;
	}

	private boolean isChanging = false;

	/**
	 * Each call builds a new Timer and task and runs the task at once and then every 10 ms on the
	 * timer's own thread, copying the play position into the seek bar.
	 */
	private void timerSche() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (isChanging) {
					return;
				}
				seekbar.setProgress(mediaPlayer.getCurrentPosition());
			}
		};
		mTimer.schedule(mTimerTask, 0, 10);
	}
}
