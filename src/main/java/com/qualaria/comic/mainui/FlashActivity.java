/*
 * Plays the video file named by the launching intent on a SurfaceView, with a title bar and a
 * footer control bar that slide in and out when the video is tapped. Layout setup waits until the
 * main message queue first goes idle. surfaceCreated then builds a MediaPlayer through playVideo,
 * and onPrepared fills in the time label, starts playback and starts a self-resending handler
 * message that keeps the seek bar and the "hh:mm:ss / hh:mm:ss" label current. The pause, over and
 * finish flags are shared by the play button, the completion callback and that update loop, and
 * the player is released on pause and destroy.
 */
package com.qualaria.comic.mainui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaria.comic.R;

import java.util.Date;

import dordario.tools.basicphone.KPhoneTools;
import dordario.uitools.mainui.KBasicsAnimation;

public class FlashActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    Context mContext = this;
    private static final String TAG = "MediaPlayerDemo";

    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer mMediaPlayer;
    private SurfaceView mPreview;
    private SurfaceHolder holder;
    private String path;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;

    /**
     * True while the title and footer bars are meant to be shown; flipped by HideView and
     * ShowView, and read by the surface tap and by onCompletion.
     */
    boolean menuShowed = false;

    /**
     * Set when a slide starts and cleared by whichever visibility runnable ends it.
     */
    boolean ismoving = false;

    boolean IsImage = true;

    /**
     * Bar heights in dp, converted to pixels through dip2px before animating; ANIMATIONTIME
     * matches the 300 ms delay used when posting the visibility runnables.
     */
    private final int TITLEH = 60;
    private final int FOOTH = 60;
    private final int ANIMATIONTIME = 300;

    private Handler m_oHandler = new Handler();

    RelativeLayout m_rTitle;
    RelativeLayout m_rFoot;

    float mPosX;
    float mPosY;
    float mCurrentPosX;
    float mCurrentPosY;

    /**
     * Mirrors the play button: true after a pause tap or after playback completes, false after a
     * start tap.
     */
    Boolean m_bIsPause = false;
    /**
     * Set by onCompletion and cleared by the next start tap.
     */
    Boolean m_bIsOver = false;
    /**
     * Set just before finish() so the progress loop in myHandler stops resending itself.
     */
    Boolean m_bIsFinish = false;

    TextView durationTextView;
    ImageView iv_playstate;
    SeekBar sb_detail_play_progress;
    String m_sTitleName = "";

    Date curDate;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.flash_main);
        // Init runs on the first idle pass of the main queue, after onCreate has returned and the
        // queue has drained.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {
                Init();
                // Returning false removes the idle handler, so Init runs once rather than on every
                // idle pass.
                return false;
            }
        });
    }

    public void Init() {
        // Inflates flash_main again; every findViewById below reads from this inflation.
        setContentView(R.layout.flash_main);
        path = getIntent().getStringExtra("NameFlash"); // 所要播放的flash动画的路径
        // 动作名称
        m_sTitleName = getIntent().getStringExtra("NameTitle");
        TextView tc_titlename = (TextView) findViewById(R.id.tc_titlename);
        tc_titlename.setText(m_sTitleName);
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        // Tapping the title bar leaves the screen the same way as back, raising the finish flag
        // first.
        rl_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_bIsFinish = true;
                FlashActivity.this.finish();
            }
        });

        iv_playstate = (ImageView) findViewById(R.id.iv_playstate);
        // 播放进度条
        sb_detail_play_progress = (SeekBar) findViewById(R.id.sb_detail_play_progress);
        // 标题控件
        m_rTitle = (RelativeLayout) findViewById(R.id.rl_title);
        // 底部控件
        m_rFoot = (RelativeLayout) findViewById(R.id.rl_foot);

        mPreview = (SurfaceView) findViewById(R.id.surface);

        durationTextView = (TextView) findViewById(R.id.durationTextView);

        holder = mPreview.getHolder();
        // Registering the activity as the surface callback is what starts playback: surfaceCreated
        // calls playVideo once the surface exists.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        /** 播放按钮控制 **/
        iv_playstate.setBackgroundResource(R.drawable.videopase);
        iv_playstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No player exists before playVideo succeeds, after a failed build, or after
                // onPause has released it; the tap is ignored then.
                if (mMediaPlayer == null) {
                    return;
                }
                if (!m_bIsPause) {
                    // 如果影片尚未暂停则点一下暂停
                    mMediaPlayer.pause();
                    m_bIsPause = true;
                    iv_playstate.setBackgroundResource(R.drawable.videostart);
                } else {
                    // After completion the player has already been seeked to 0, so this start
                    // replays from the beginning.
                    if (m_bIsOver) {
                        m_bIsOver = false;
                    }
                    mMediaPlayer.start();
                    m_bIsPause = false;
                    iv_playstate.setBackgroundResource(R.drawable.videopase);

                }
            }
        });
        /** 进度条拉动改变进度 **/
        sb_detail_play_progress
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // The update loop calls setProgress on every tick, which also fires this
                        // listener; without the fromUser check each tick would seek to the current
                        // position. Progress is in milliseconds because the max is set to the
                        // duration.
                        if (mMediaPlayer != null && fromUser) {
                            mMediaPlayer.seekTo(progress);
                        }
                    }
                });

        mPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuShowed) {
                    HideView();
                } else {
                    ShowView();
                }
            }
        });

        // Hides both bars 300 ms after setup, matching menuShowed starting as false.
        m_oHandler.postDelayed(hidetitleview, 300);
    }

    /**
     * Slides the title up and the footer down by their pixel heights, then makes both GONE after
     * 300 ms. For a 120-pixel title the offsets passed are 0 and -120, the reverse of ShowView's.
     */
    private void HideView() {
        menuShowed = false;
        ismoving = true;

        int titleendpos = KPhoneTools.GetInstance().dip2px(
                mContext, TITLEH);
        KBasicsAnimation.setTranslateReadyAnimation(m_rTitle,
                ANIMATIONTIME, 0, 0.0f, 0.0f, 0.0f, -titleendpos, false);
        int footendpos = KPhoneTools.GetInstance().dip2px(
                mContext, FOOTH);
        KBasicsAnimation.setTranslateReadyAnimation(m_rFoot,
                ANIMATIONTIME, 0, 0.0f, 0.0f, 0.0f, footendpos, false);

        m_oHandler.postDelayed(hidetitleview, 300);
    }

    /**
     * Makes both bars VISIBLE after 300 ms while animating them from their off-screen offsets back
     * to 0.
     */
    private void ShowView() {
        menuShowed = true;
        ismoving = true;
        m_oHandler.postDelayed(showtitleview, 300);

        int titleendpos = KPhoneTools.GetInstance().dip2px(
                mContext, TITLEH);
        KBasicsAnimation.setTranslateReadyAnimation(m_rTitle,
                ANIMATIONTIME, 0, 0.0f, 0.0f, -titleendpos, 0.0f, false);
        int footendpos = KPhoneTools.GetInstance().dip2px(
                mContext, FOOTH);
        KBasicsAnimation.setTranslateReadyAnimation(m_rFoot,
                ANIMATIONTIME, 0, 0.0f, 0.0f, footendpos, 0.0f, false);
    }

    /**
     * Resets the size and ready flags before building a new player. Any failure, including
     * prepare(), is logged and shown, and the player is released.
     */
    private void playVideo() {
        // The size and ready flags describe only the player being built here.
        doCleanUp();
        try {
            // Create a new media player and set the listeners
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setDisplay(holder);
            // prepare() is synchronous: it blocks until the source is ready or throws, which lands
            // in the catch below.
            mMediaPlayer.prepare();
            // 媒体播放完毕显示
            mMediaPlayer.setOnCompletionListener(this);
            // 媒体播放准备
            mMediaPlayer.setOnPreparedListener(this);
            // 视频媒体窗口大小改变监听
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            // 播放类型
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
            // Leaving mMediaPlayer null after a failure lets the next onResume try playVideo
            // again.
            releaseMediaPlayer();
            Toast.makeText(this, R.string.fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void onBackPressed() {
        // Raises the finish flag before finish() so the update loop stops.
        m_bIsFinish = true;
        this.finish();
    }

    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion called");
        // Marking the player as paused sends the next play-button tap through the start branch.
        m_bIsOver = true;
        m_bIsPause = true;
        // Brings the bars back when playback ends so the play button can be reached.
        if (!menuShowed) {
            ShowView();
        }
        mMediaPlayer.seekTo(0);
        sb_detail_play_progress.setProgress(0);
        iv_playstate.setBackgroundResource(R.drawable.videostart);
    }

    // 当屏幕尺寸改变时解码接口，在播放影片的开始回调
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v(TAG, "onVideoSizeChanged called");
        // A zero width or height is logged and ignored; the stored size and flags stay as they
        // were.
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height
                    + ")");
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        /*** 开始视频播放 ***/
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    // 视频准备完成接口
    public void onPrepared(MediaPlayer mp) {
        // Duration in milliseconds becomes the seek bar max, so progress and seekTo share units.
        // For 3,725,000 ms: 3725 s, 5 s, 62 % 60 = 2 min, 62 / 60 = 1 h, shown as "00:00:00 /
        // 01:02:05"; integer division drops fractional seconds.
        int duration = mMediaPlayer.getDuration();
        sb_detail_play_progress.setMax(duration);
        duration = (int) (duration / 1000);
        int duration_second = (int) (duration % 60);
        int duration_min = (int) ((duration / 60) % 60);
        int duration_hour = (int) ((duration / 60) / 60);

        int catrueduration = mMediaPlayer.getCurrentPosition() / 1000;

        int currentPostion_second = catrueduration % 60;
        int currentPostion_min = (catrueduration / 60) % 60;
        int currentPostion_hour = (catrueduration / 60) / 60;
        durationTextView.setText(String.format(
                "%02d:%02d:%02d / %02d:%02d:%02d", currentPostion_hour,
                currentPostion_min, currentPostion_second, duration_hour,
                duration_min, duration_second)); // 显示当前播放进度
        mMediaPlayer.start();// 开始播放
        // Starts the update loop handled by myHandler.
        myHandler.sendEmptyMessage(PROGRESS_CHANGED);
    }

    private static final int PROGRESS_CHANGED = 0;

    /**
     * Created on the main thread with the activity, so each message is handled on the UI thread. A
     * PROGRESS_CHANGED message updates the bar and label and sends itself again with no delay, so
     * it repeats on every pass of the main loop. A position of 65,432 ms shows as 00:01:05.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    // Once the finish flag is up or the player has been released, the message
                    // returns without resending and the loop ends; only onPrepared starts it
                    // again.
                    if (!m_bIsFinish && mMediaPlayer != null) {
                        int pos = mMediaPlayer.getCurrentPosition(); // 播放位置
                        sb_detail_play_progress.setProgress(pos); // 进度条显示
                        int duration = mMediaPlayer.getDuration(); // 视频流时间
                        duration = (int) (duration / 1000);

                        int duration_second = (int) (duration % 60);
                        int duration_min = (int) ((duration / 60) % 60);
                        int duration_hour = (int) ((duration / 60) / 60);

                        pos = (int) (pos / 1000);

                        int currentPostion_second = (int) (pos % 60);
                        int currentPostion_min = (int) ((pos / 60) % 60);
                        int currentPostion_hour = (int) ((pos / 60) / 60);
                        durationTextView.setText(String.format(
                                "%02d:%02d:%02d / %02d:%02d:%02d",
                                currentPostion_hour, currentPostion_min,
                                currentPostion_second, duration_hour,
                                duration_min, duration_second)); // 显示当前播放进度
                        sendEmptyMessage(PROGRESS_CHANGED);
                        break;
                    }
                    // Returning here skips super.handleMessage for the stopped case.
                    return;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 在播放进程中，视频播放高度发生变化执行
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged called");
    }

    /**
     * Only logs; the player is released in onPause and onDestroy instead.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d(TAG, "surfaceDestroyed called");
    }

    /**
     * Runs each time a surface is created, so each new surface gets a fresh player.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated called");
        // 播放视频
        playVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on every pause. A new surfaceCreated, or onResume when the
        // surface survived, builds a fresh one through playVideo.
        releaseMediaPlayer();
        doCleanUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the idle Init runs, holder is still null, so the first resume skips this and
        // surfaceCreated starts playback later.
        if (mMediaPlayer == null && holder != null && holder.getSurface() != null
                && holder.getSurface().isValid()) {
            playVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseMediaPlayer checks for null, so calling it again after onPause does nothing
        // extra.
        releaseMediaPlayer();
        doCleanUp();
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // Nulling the field after release is what the play button, the seek bar and the update
            // loop check before touching the player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    // 开始视频播放
    private void startVideoPlayback() {
        Log.v(TAG, "startVideoPlayback");
        // Sizes the surface buffer to the video's pixel dimensions before starting.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        mMediaPlayer.start();
    }

    // 更新视频缓冲进度
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        sb_detail_play_progress.setSecondaryProgress(percent);
    }


    /**
     * Posted from Init and HideView to make both bars GONE once the slide-out has had its 300 ms.
     */
    Runnable hidetitleview = new Runnable() {

        @Override
        public void run() {
            m_rTitle.setVisibility(View.GONE);
            m_rFoot.setVisibility(View.GONE);
            ismoving = false;
        }
    };

    /**
     * Posted from ShowView to make both bars VISIBLE and end the slide.
     */
    Runnable showtitleview = new Runnable() {

        @Override
        public void run() {
            m_rTitle.setVisibility(View.VISIBLE);
            m_rFoot.setVisibility(View.VISIBLE);
            ismoving = false;
        }
    };

}
