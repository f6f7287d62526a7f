/*
 * Shows a guided route and plays audio for its stops. getData posts the stored line id with an MD5
 * sign, and the response fills the title, the start and end labels and the stop list. Tapping a
 * stop selects it, gives a newly picked stop a fresh MediaPlayer through resetPlayer, and shows a
 * bottom panel with its name and audio length. The voice button toggles play and pause; the first
 * play prepares asynchronously, and onPrepared starts a Timer that every 300 ms sends message 1 to
 * the handler, which moves the SeekBar and the elapsed-time text. isplay, isPlayerPrepared, mTimer
 * and mTimerTask are shared by the click, player and lifecycle callbacks.
 */
package cn.rentevio.finder.activity;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.adapter.GuideAdapter;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.GuideEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.LogUtil;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.SharedPreferencesUtils;
import cn.rentevio.finder.utils.StringUtil;
import cn.rentevio.finder.widget.MyScrollListView;
import cn.rentevio.finder.widget.OverScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyGuideActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * 自定义标题栏 显示信息
     */
    private TextView iv_back;
    private TextView tv_title;

    private OverScrollView scrollView;
    private TextView startplace;
    private TextView endplace;
    private TextView subname;
    private TextView playtime;
    private TextView alltime;
    private TextView close;
    private MyScrollListView lv_guide;
    private GuideAdapter adapter;

    private GuideEntity.DataEntity data;

    /**
     * The selected stop, null until the first item click; onItemClick compares it by reference to
     * decide whether the player must be reset.
     */
    private GuideEntity.DataEntity.ContainsEntity cdata;

    private RelativeLayout rl_bottom;

    private TextView tv_voice;

    private MediaPlayer mediaPlayer;

    private SeekBar seekbar;

    private ImageView horn;

    private Timer mTimer;

    private TimerTask mTimerTask;

    /**
     * True once onPrepared has fired for the current player, so startPlay resumes with start()
     * instead of setting a source and preparing again; onItemClick clears it when another stop is
     * chosen.
     */
    boolean isPlayerPrepared = false;
    /**
     * Whether the button is in its playing state (stop icon); it is set before preparing finishes,
     * so onPrepared starts playback only if it is still true.
     */
    boolean isplay = false;

    /**
     * True while the user drags the SeekBar; the timer task then sends no ticks, so progress
     * updates do not move the thumb under the finger.
     */
    private boolean isChanging = false;


    /**
     * Untyped list of ContainsEntity stops shared with every GuideAdapter; items are cast back in
     * onItemClick.
     */
    private List list = new ArrayList();
    /**
     * Index of the selected stop, -1 for none; passed to each new GuideAdapter.
     */
    private int cposition = -1;

    /**
     * Created with the looper of the thread that builds the activity, the main thread, so the
     * ticks posted from the Timer thread touch the views only here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // A tick queued before the player was released or replaced finds no timer.
                    if (mediaPlayer == null || mTimer == null) {
                        break;
                    }
                    seekbar.setProgress(mediaPlayer.getCurrentPosition());
                    LogUtil.i("finder", "Progress:" + mediaPlayer.getCurrentPosition());
                    LogUtil.i("finder", "playtime:" + StringUtil.millisToStringMiddle(mediaPlayer.getCurrentPosition(), true, true));
                    String playertime = StringUtil.millisToStringMiddle(mediaPlayer.getCurrentPosition(), true, true);
                    if (playertime.equals("33.38")) {
                        playtime.setText("00:00");
                    } else {
                        playtime.setText(playertime);
                    }


                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guide);
        initView();
        // Runs after initView because the response callback uses the adapter and the views.
        getData();
    }

    private void getData() {
        loadingDialog();
        mQueue = MyApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        // The line id comes from shared preferences, empty if absent; the sign is computed before
        // "sign" is put, so it covers only tid.
        params.put("tid", SharedPreferencesUtils.getString(getApplicationContext(), Configs.SP_NAME, Configs.LINE_ID, ""));
        String sign = MD5Util.getMD5(params);
        params.put("sign", sign);

        MultipartGsonRequest<GuideEntity> infoRequest = new MultipartGsonRequest<GuideEntity>(
                HttpAPI.travel_myguide, params, GuideEntity.class,
                new Response.Listener<GuideEntity>() {
                    @Override
                    public void onResponse(GuideEntity response) {
                        // A null response skips every UI update but still dismisses the loading
                        // dialog.
                        if (response != null) {

                            // State 0 is success; any other state shows the server's message and
                            // leaves the list empty.
                            if (response.getState() == 0) {
                                data = response.getData();
                                updateView(response.getData());
                                // Stops are appended, not replaced; getData runs only from
                                // onCreate, so the list is filled once per activity.
                                list.addAll(response.getData().getContains());
                                adapter.notifyDataSetChanged();
                            } else {
                                showToast(response.getMsg(), Toast.LENGTH_LONG);
                            }
                        }
                        missDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络异常，获取导游信息失败！", Toast.LENGTH_LONG);
                missDialog();
            }
        });
        mQueue.add(infoRequest);
    }


    //更新UI
    protected void updateView(GuideEntity.DataEntity data) {
        tv_title.setText(data.getName());
        startplace.setText("起点(" + data.getStart_place() + ")");
        endplace.setText("终点(" + data.getDestination() + ")");
        scrollView.setVisibility(View.VISIBLE);
        // Posting defers the scroll until the newly visible content has been laid out, so the page
        // opens at its top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    private void initView() {
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        iv_back = (TextView) findViewById(R.id.btn_left);
        iv_back.setOnClickListener(this);
        scrollView = (OverScrollView) findViewById(R.id.scrollView);
        startplace = (TextView) findViewById(R.id.startplace);
        endplace = (TextView) findViewById(R.id.endplace);
        subname = (TextView) findViewById(R.id.subname);
        close = (TextView) findViewById(R.id.close);
        playtime = (TextView) findViewById(R.id.playtime);
        alltime = (TextView) findViewById(R.id.alltime);
        lv_guide = (MyScrollListView) findViewById(R.id.lv_guide);
        adapter = new GuideAdapter(getMyContext(), list, cposition);
        lv_guide.setAdapter(adapter);
        lv_guide.setOnItemClickListener(this);


        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_voice.setOnClickListener(this);
        // Must follow setOnClickListener, which makes the view clickable; the button stays inert
        // until a stop with audio is selected.
        tv_voice.setClickable(false);

        close.setOnClickListener(this);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        // Disabled until onPrepared gives the duration that becomes its max.
        seekbar.setEnabled(false);


        // First player; resetPlayer replaces it with a new one carrying the same listeners.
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
        MobclickAgent.onPageEnd("MyGuideActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyGuideActivity");
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // The timer cancelled in onStop follows the player again.
        if (mTimer != null) {
            // A new timer is started only if one existed before stopping, that is, once a player
            // had been prepared.
            timerSche();
        }
    }

    @Override
    public void onStop() {
        // mTimer is only assigned when mTimerTask is assigned, so mTimerTask is non-null here. The
        // fields are not cleared, so a later resetPlayer cancels them again and onRestart starts
        // a new timer.
        if (mTimer != null) {
            mTimerTask.cancel();    //将原任务从队列中移除
            mTimer.cancel();        //将原任务从队列中移除
        }
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Once the player is released, a pending handler message finds it null and skips it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            seekbar = null;
            mTimer = null;
            mTimerTask = null;
        }
        super.onDestroy();
    }

    /**
     * Called from onItemClick when a different stop is picked: it cancels the progress timer,
     * stops and releases the old player, builds a new one with the same listeners and returns the
     * SeekBar and time text to their idle state.
     */
    public void resetPlayer() {

        // timerSche assigns both fields together, so checking the task is enough before cancelling
        // the timer too.
        if (mTimerTask != null) {
            mTimerTask.cancel();    //将原任务从队列中移除
            mTimer.cancel();        //将原任务从队列中移除
            mTimerTask = null;
            mTimer = null;
            playtime.setText("00:00");
        }
        if (mediaPlayer != null) {

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        mediaPlayer.seekTo(0);
        seekbar.setProgress(0);
        seekbar.setEnabled(false);
        playtime.setText("00:00");

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On the first click cdata is null, so the player is always reset; tapping the same stop
        // again keeps the player and its position.
        if (cdata != (GuideEntity.DataEntity.ContainsEntity) list
                .get(position)) {

            playtime.setText("00:00");
            isplay = false;
            isPlayerPrepared = false;
            Drawable img = getResources().getDrawable(
                    R.drawable.yuyin_icon);
            img.setBounds(0, 0, img.getMinimumWidth(),
                    img.getMinimumHeight());

            tv_voice.setCompoundDrawables(img, null,
                    null, null);
            resetPlayer();
        }

        cdata = (GuideEntity.DataEntity.ContainsEntity) list.get(position);
        subname.setText(cdata.getName());

        // An empty media string means the stop has no audio: the button is greyed and made
        // non-clickable.
        if (!cdata.getMedia().equals("")) {
            tv_voice.setClickable(true);
            // Shows the server's length text, not the duration measured by the player.
            alltime.setText(cdata.getMedia_length());
        } else {
            tv_voice.setClickable(false);
            Drawable img = getResources().getDrawable(
                    R.drawable.play_gray_icon);
            img.setBounds(0, 0, img.getMinimumWidth(),
                    img.getMinimumHeight());
            tv_voice.setCompoundDrawables(img, null,
                    null, null);
            tv_voice.setTextColor(getResources().getColor(R.color.grey2));
        }

        rl_bottom.setVisibility(View.VISIBLE);
        cposition = position;
        // A new adapter is built instead of notifying the old one, because cposition is passed by
        // value to the constructor and the old adapter would keep the old index.
        adapter = new GuideAdapter(getMyContext(), list, cposition);
        lv_guide.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                closeCurrentActivity();
                break;

            case R.id.close:
                rl_bottom.setVisibility(View.GONE);
                break;

            case R.id.tv_voice:
                if (!isplay) {
                    // The button is clickable only after a stop with audio is chosen, so cdata is
                    // non-null here.
                    startPlay(cdata);
                    isplay = true;
                    Drawable img = getResources().getDrawable(
                            R.drawable.stop_icon);
                    img.setBounds(0, 0, img.getMinimumWidth(),
                            img.getMinimumHeight());

                    tv_voice.setCompoundDrawables(img, null,
                            null, null);
                } else {
                    if (mediaPlayer != null) {
                        isplay = false;
                        Drawable img = getResources().getDrawable(
                                R.drawable.yuyin_icon);
                        img.setBounds(0, 0, img.getMinimumWidth(),
                                img.getMinimumHeight());

                        tv_voice.setCompoundDrawables(img, null,
                                null, null);
                        // Before preparation there is nothing to pause; isplay is already false,
                        // so onPrepared will not start playback.
                        if (isPlayerPrepared) {
                            mediaPlayer.pause();
                        }
                    }
                }


                break;
        }


    }


    private void startPlay(GuideEntity.DataEntity.ContainsEntity data) {
        if (isPlayerPrepared) {
            mediaPlayer.start();
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            String path = data.getMedia();

            try {

                // Errors from setting the source or preparing are only printed; isplay stays true
                // and the stop icon stays shown.
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onPrepared(MediaPlayer mp) {

        // This is set before the null check, so a later tap on play calls start() instead of
        // preparing again. A stop tapped while preparing leaves the player paused.
        isPlayerPrepared = true;
        // After onDestroy the field is null, so a late callback does nothing.
        if (mediaPlayer != null) {
            if (isplay) {
                mediaPlayer.start();
            }
            seekbar.setProgress(0);
            // The timer starts even when playback was cancelled while preparing; ticks then keep
            // showing the current position.
            timerSche();
            seekbar.setMax(mediaPlayer.getDuration());
            seekbar.setEnabled(true);
        }
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            // The timer is left running; only isplay and the icon return to the idle state.
            mediaPlayer.pause();
            isplay = false;
            Drawable img = getResources().getDrawable(
                    R.drawable.yuyin_icon);
            img.setBounds(0, 0, img.getMinimumWidth(),
                    img.getMinimumHeight());
            tv_voice.setCompoundDrawables(img, null,
                    null, null);


        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        switch (what) {
            default:
                // Returning false for every error makes MediaPlayer call onCompletion, which
                // resets the button.
                return false;
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The handler's setProgress arrives with fromUser false, so only drags seek; progress is
        // in milliseconds, the player's unit.
        if (fromUser) {
            mediaPlayer.seekTo(progress);
            LogUtil.i("finder", "seekTo:" + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isChanging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isChanging = false;
    }

    private void timerSche() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (isChanging == true) {
                    return;
                }
                // This runs on the Timer thread, not the main thread, which releases and replaces
                // the player; so the handler reads it through message 1 and sets the SeekBar (in
                // milliseconds, matching the max set from getDuration() in onPrepared) and the text.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

            }
        };
        // No initial delay, then a tick every 300 ms; a 60 000 ms clip gives about 200 ticks.
        mTimer.schedule(mTimerTask, 0, 300);
    }
}
