/*
 * Plays a video path or URL taken from the launching intent on a SurfaceView and overlays a popup
 * control bar with play/pause, a 0–100 seek bar and time labels. A one-second Timer, started when
 * the player reports it is prepared, sends messages to the main-thread handler, which refreshes
 * the labels and the seek bar. Taps on the video toggle the popup, and a delayed runnable hides it
 * again. When playback completes, the player sends a broadcast that the activity's own receiver
 * turns into a replay dialog. The player is released when the surface is destroyed and rebuilt
 * from the same intent extra when the surface returns.
 */
package com.tordabex.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays the video from the "address" intent extra on a SurfaceView, with a popup controller that
 * hides itself after HIDDEN_TIME and a completion broadcast that offers a replay of the same
 * address.
 */
public class PlayBackActivity extends Activity {
    private static final String TAG = "MainActivity";
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    private ImageView imageView_main_show = null;
    /**
     * Kept from the intent extra so the replay dialog can set the same source again after reset()
     * has cleared the player.
     */
    private String filePath = null;
    /**
     * 屏幕的密度
     */
    private float densityRatio = 1.0f;
    private static final int HIDDEN_TIME = 5000;// 5秒
    private PopupWindow popupWindow;
    private View controllerView;
    private ImageView imageView_play;
    private SeekBar seekBar;
    private TextView textView_playTime, textView_duration;
    private TextView textView_playTime1;
    /**
     * Posted with the HIDDEN_TIME delay only while the controller is showing or after a seek drag,
     * so its toggle normally hides the popup.
     */
    private Runnable hideControllerRunnable = new Runnable() {

        @Override
        public void run() {
            // 隐藏控制器
            showOrHiddenController();
        }
    };
    /**
     * Held so onDestroy can unregister the same instance that onCreate registered.
     */
    private MyVideoBroadcastReceiver receiver = null;
    /**
     * Created in the prepared listener and kept only so onDestroy can cancel it.
     */
    private Timer timer = null;
    private static final int WHAT = 0;
    /**
     * Created as a field on the main thread, so ticks sent from the Timer's background thread are
     * handled here and the views are updated on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT && mediaPlayer != null) {
                try {
                    int currentPos = mediaPlayer.getCurrentPosition();// 获取媒体的当前播放位置
                    // A position of 0 (not started yet, or just reset) shows zero instead of
                    // dividing by the duration.
                    if (currentPos > 0) {// 播放中
                        mediaPlayer.getCurrentPosition();
                        textView_playTime.setText(formatTime(currentPos));
                        // 总时长
                        textView_duration.setText(formatTime(mediaPlayer.getDuration()));
                        /** 设置进度条进度 */
                        int temp = (int) (((float) currentPos / mediaPlayer.getDuration()) * 100);
                        seekBar.setProgress(temp);
                    } else {
                        textView_playTime.setText("00:00");
                        seekBar.setProgress(0);
                    }

                } catch (IllegalStateException e) {
                    textView_playTime.setText("00:00");
                    seekBar.setProgress(0);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_playback);
        initView();
        initMediaPlayer();
        // The controller views must exist before the prepared listener runs; that event arrives
        // through the looper after onCreate returns, so textView_duration is already set by then.
        initController();
        // Listens for the same action string that the completion listener broadcasts, which opens
        // the replay dialog.
        receiver = new MyVideoBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.example.day43_03_SurfaceViewMediaPlayer");
        registerReceiver(receiver, filter);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with the 时/分/秒 suffixes; hours are taken
     * modulo one day, so 3725000 ms gives 1时2分5秒 and 25 hours gives 1时0分0秒.
     */
    private String formatTime(long time) {
        long day = time / (1000 * 60 * 60 * 24);
        return time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) + "时" + time % (1000 * 60 * 60) / (1000 * 60) + "分" + time % (1000 * 60) / 1000 + "秒";
    }

    /**
     * 初始化控制器
     */
    private void initController() {
        /** 得到视图和窗体 */
        controllerView = getLayoutInflater().inflate(R.layout.popupwindow, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bar spans the full width at its own
        // height; true makes the popup focusable.
        popupWindow = new PopupWindow(controllerView, -1, -2, true);
        /** 获取到控制器里面的控件 */
        imageView_play = controllerView.findViewById(R.id.imageView_play);
        seekBar = controllerView.findViewById(R.id.seekbar);
        textView_playTime = controllerView.findViewById(R.id.textView_playtime);
        textView_playTime1 = controllerView.findViewById(R.id.textView_playtime1);
        textView_duration = controllerView.findViewById(R.id.textView_totaltime);
        /****************************对控制器上面的控件进行监听****************************/
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the full countdown once the drag ends, after onStartTrackingTouch
                // cancelled it.
                handler.postDelayed(hideControllerRunnable, HIDDEN_TIME);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideControllerRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the handler's setProgress calls also reach this listener,
                // with fromUser false, and must not seek. Progress 25 of a 200000 ms video seeks
                // to 50000 ms.
                if (fromUser) {
                    /** 得到当前瞬间进度的播放位置 */
                    int position = progress * mediaPlayer.getDuration() / 100;
                    mediaPlayer.seekTo(position);
                }
            }
        });
        imageView_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback and swaps the button image to match the new state.
                if (mediaPlayer.isPlaying()) {
                    /** 暂停播放 */
                    mediaPlayer.pause();
                    imageView_play.setImageResource(R.mipmap.bfsp);
                } else {
                    /** 开始播放 */
                    mediaPlayer.start();
                    imageView_play.setImageResource(R.mipmap.zanting);

                }
            }
        });
    }

    /**
     * 显示和隐藏左右的控制器
     */
    private void showOrHiddenController() {
        // Any pending hide is cancelled first, so a stale runnable cannot toggle the popup again
        // right after this call.
        handler.removeCallbacks(hideControllerRunnable);
        if (popupWindow.isShowing()) {// 控制器正在显示，需要隐藏
            popupWindow.dismiss();
        } else {// 控制器没有显示，需要显示
            // 第一个参数是表示popupwindow放在的视图控件 0 0 就是显示在这个下面的，-20,-20显示在上部。
            int height = (int) (densityRatio * 50);
            // The negative y offset lifts the popup from below the surface so that it overlaps the
            // surface's bottom 50 dp; at density 3.0 that is 150 px.
            popupWindow.showAsDropDown(surfaceView, 0, -height);
            /** 进入界面五秒中隐藏控制器 */
            handler.postDelayed(hideControllerRunnable, HIDDEN_TIME);
        }
    }

    /**
     * 初始化播放器
     */
    private void initMediaPlayer() {
        /** 重播的地址：正在播放的回放地址 */
        filePath = getIntent().getStringExtra("address");
        Log.i("==main==", "===========" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        // The player posts its "prepared" event to this thread's looper, so the listener set below
        // still gets it after this synchronous prepare() and starts the progress timer.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            try {
                // The extra is read directly here; filePath holds the same value for replays.
                mediaPlayer.setDataSource(getIntent().getStringExtra("address"));
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setLooping(false);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        // The listeners are set on every call, including calls from surfaceCreated that build a
        // fresh player after the old one was released.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                /** 得到当前播放文件的时长 */
                textView_duration.setText(formatTime(mediaPlayer.getDuration()));
                /** 每秒刷新一次播放进度 */
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // 通知handler
                        handler.sendEmptyMessage(WHAT);
                    }
                }, 0, 1000);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false after reset makes MediaPlayer call the completion listener, so
                // an error also leads to the replay broadcast.
                mp.reset();
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                /** 当视频文件播放完毕后发送一个广播 */
                Intent intent = new Intent();
                intent.setAction("com.example.day43_03_SurfaceViewMediaPlayer");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Read before anything else so the popup offset uses the real density.
        densityRatio = getResources().getDisplayMetrics().density;
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView_main);
        /** 获取surfaceView的管理器 */
        surfaceHolder = surfaceView.getHolder();
        /** 屏幕一直亮着 */
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    // The surface is the player's only display, so playback stops and the player
                    // is released when the surface goes away; a new player is made when the
                    // surface comes back.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // On first start the player made in onCreate already exists; after
                // surfaceDestroyed has released it, a new one is built and started from the intent
                // extra.
                if (mediaPlayer == null) {
                    initMediaPlayer();
                }
                if (mediaPlayer != null) {
                    /** 绑定SurfaceView,防止黑屏现象 */
                    mediaPlayer.setDisplay(surfaceHolder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
        /** 点击视频时显示或隐藏控制器 */
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN toggles, so one tap toggles once; returning true consumes the
                // gesture so its later events keep arriving here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    /** 第一次显示控制器，在五秒钟中之后隐藏控制器 */
                    showOrHiddenController();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * 接收播放完毕的广播
     */
    class MyVideoBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.example.day43_03_SurfaceViewMediaPlayer")) {
                /** 弹出一个对话框 */
                new AlertDialog.Builder(context)
                        .setIcon(R.mipmap.logo)
                        .setTitle("提示")
                        .setMessage("视屏播放完毕，是否播放")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                /** 点击了确定，需要重置 */
                                mediaPlayer.reset();
                                // reset() puts the player back into its idle state, so the source
                                // must be set and prepared again before start().
                                try {
                                    mediaPlayer.setDataSource(filePath);
                                    mediaPlayer.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mediaPlayer.setLooping(false);
                                mediaPlayer.start();
                            }
                        }).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 取消广播注册 */
        unregisterReceiver(receiver);
        /** 停止定时任务 */
        if (timer != null) {
            // Stops the source of the once-per-second WHAT messages.
            timer.cancel();
        }
        /** 停止音频播放 */
        if (this.mediaPlayer != null) {
            // The null check skips this when surfaceDestroyed has already released the player;
            // clearing the field makes any queued progress message skip its work, and the queue is
            // then emptied of both those messages and a pending hide runnable.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        /** 注销handler消息队列 */
        handler.removeCallbacksAndMessages(null);
    }
}
