/*
 * Runs the launch screen: on each resume it reads any push click, then, when this activity is the
 * task root, asks for storage permission and starts the app once. Starting checks the package
 * name, prepares the application and an image cache, and with a network connection checks for an
 * update before the ad, otherwise goes straight to the ad. When the ad closes or fails, a handler
 * counts down on the skip button, then hands the stored push content to PushHandler, opens the
 * main screen for some results, and finishes.
 */
package com.qualaria.comic.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.beltetec.ad.AdListener;
import com.beltetec.ad.AdManager;
import com.beltetec.base.utils.LogUtil;
import com.beltetec.base.utils.base.ToastUtil;
import com.qualaria.comic.R;
import com.qualaria.comic.base.ActivityStackManager;
import com.qualaria.comic.base.BaseApplication;
import com.qualaria.comic.cache.TempCache;
import com.qualaria.comic.push.PushHandler;
import com.qualaria.comic.update.NiftyDialogBuilder;
import com.qualaria.comic.update.UpdateCallback;
import com.qualaria.comic.util.UpdateChecker;
import com.qualaria.comic.update.UpdateRequest;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.util.PermissionHelper;
import com.qualaria.comic.util.StatusBarHelper;
import com.qualaria.comiclib.Data.UpDateState;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import comic.qingman.lib.base.StoragePathUtil;
import comic.qingman.lib.network.NetworkManager;
import comic.qingman.lib.uimoudel.app.cbdata.CbUpdateData;

public class SplashUi extends Activity {
    private final String TAG = "SplashUi";
    private final int MSG_SPLASH_DELAY = 321;
    private final int MSG_COUNTDOWN = 322;
    private final int MSG_FORCE_FINISH = 324;

    /**
     * Created on the thread that builds the activity, so every message below runs there; the three
     * ids share this one handler, and each exit path removes the pending ones.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SPLASH_DELAY:

                    // Removing the pending countdown and splash messages first keeps a skip tap
                    // during the countdown from running this exit twice.
                    handler.removeMessages(MSG_COUNTDOWN);
                    handler.removeMessages(MSG_SPLASH_DELAY);
                    int ret = PushHandler.handle(customContent);
                    // Only results 101 and -1 open the main screen; for other results this
                    // activity just finishes after PushHandler has acted on the content.
                    if (ret == 101 || ret == -1) {
                        goToMain();
                    }
                    finish();
                    break;
                case MSG_COUNTDOWN: {
                    // With countdownSeconds starting at 3, the button reads 3s, 2s and 1s at
                    // one-second steps, and the fourth message, about three seconds after the
                    // first, finds 0 and posts MSG_SPLASH_DELAY.
                    if (countdownSeconds > 0) {
                        skipButton.setText(getString(R.string.skip) + " " + countdownSeconds + "s");
                        countdownSeconds--;
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        skipButton.setText(R.string.skip);
                        handler.removeMessages(MSG_COUNTDOWN);
                        handler.sendEmptyMessage(MSG_SPLASH_DELAY);
                    }
                }
                break;
                // Clears all three ids before finishing so no queued message acts on the finished
                // activity.
                case MSG_FORCE_FINISH:
                    handler.removeMessages(MSG_COUNTDOWN);
                    handler.removeMessages(MSG_SPLASH_DELAY);
                    handler.removeMessages(MSG_FORCE_FINISH);
                    finish();
                    break;
            }

        }
    };

    private FrameLayout adContainer;
    private Button skipButton;
    /**
     * Not reset anywhere here, so the countdown runs once per activity instance.
     */
    private int countdownSeconds = CountDown;
    private static final int CountDown = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so ActivityStackManager holds this activity only
        // while it lives.
        ActivityStackManager.getInstance().addActivity(this);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.ui_splash);
        StatusBarHelper.setStatusBarColor(SplashUi.this, getResources().getColor(R.color.black));
        initViews();
        bindListeners();
    }

    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.fl_ad);
        skipButton = (Button) findViewById(R.id.btn_next);
    }

    private void bindListeners() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap skips the rest of the countdown by going straight to the splash exit; the
                // button is disabled during the update check and enabled once the ad closes or
                // fails.
                handler.sendEmptyMessage(MSG_SPLASH_DELAY);
            }
        });
    }

    private void goToMain() {
        // The transition override right after the navigation replaces the default animation for
        // this switch.
        Navigator.toMain((Context) this);
        overridePendingTransition(R.anim.alpha_in_bottom, R.anim.alpha_out_bottom);
    }

    private boolean appStarted = false;

    public void startApp() {
        // Runs once per activity; later resumes and permission results leave the running splash alone.
        if (appStarted) {
            return;
        }
        appStarted = true;
        // A build whose package name differs from R.string.real_package shows a toast and closes
        // instead of starting.
        if (!getPackageName().equals(getString(R.string.real_package))) {
            Toast.makeText(this, R.string.get_comicq, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            BaseApplication.initApplication(this);
            initCache();
            splashBusiness();
        }
    }
    /**
     * The cache limit is 150 * 1024 * 1024 = 157,286,400 bytes, kept in the ComicPageTempCaChe
     * storage directory.
     */
    private void initCache() {
        //设置150M temp 针对大图加载
        TempCache.init(StoragePathUtil.getDir("ComicPageTempCaChe"), 150 * 1024 * 1024L);
    }

    public void splashBusiness() {
        // Without a connection the update check is skipped and the ad is shown at once.
        if (NetworkManager.getInstance().isConnected()) {
            checkUpdate();
        } else {
            showAd();
        }
    }


    public void getAd() {
        // Both close and failure enable the skip button and start the countdown, so the splash
        // moves on whether or not an ad was shown; onAdShown does nothing.
        AdManager.getInstance().showSplash(this, adContainer, new AdListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdDismissed() {
                skipButton.setEnabled(true);
                handler.sendEmptyMessage(MSG_COUNTDOWN);
            }

            @Override
            public void onAdFailed() {
                skipButton.setEnabled(true);
                handler.sendEmptyMessage(MSG_COUNTDOWN);
            }
        });


    }

    private void showAd() {
        getAd();
    }

    private UpdateChecker updateDialog;
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy matches the addActivity call in onCreate.
        ActivityStackManager.getInstance().removeActivity(this);
        release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Dropping all pending messages stops a running countdown from later opening the main
        // screen after the user has backed out.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    private void release()
    {

    }
    private String customContent = null;
    public void handleXgResult()
    {
        // onActivityStarted gives the push click that launched this activity, or null when it was
        // started otherwise.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null)
        {
            // Stored for MSG_SPLASH_DELAY, which passes it to PushHandler once the splash ends.
            customContent = click.getCustomContent();
            if (isTaskRoot()) {//第一次启动时
                checkPermissionAndStart();
            } else {//不是第一次启动 处理推送信息
                // When other activities are already below this one, the push is handled at once
                // and the splash closes without permission checks or ads.
                PushHandler.handle(click.getCustomContent());
                finish();
            }


        }
        else
        {
            if (isTaskRoot()) {//第一次启动时
                checkPermissionAndStart();
            } else {
                // A plain launch on top of a running task just closes the splash.
                finish();
            }
        }
    }

    private void checkUpdate() {
        // Disabled so a tap cannot end the splash while the update result is pending; the ad
        // callbacks in getAd enable it again.
        skipButton.setEnabled(false);
        new UpdateRequest(new UpdateCallback() {
            @Override
            public void onResult(CbUpdateData data) {
                // Only type 1 with is_update 1 shows the update dialog; any other data, a failure
                // or an error continues to the ad.
                if (data.getType() == 1 && data.getIs_update() == 1) {
                    //需要更新
                    showUpdate(data);
                } else {
                    showAd();
                }
            }

            @Override
            public void onFail() {
                showAd();
            }

            @Override
            public void onError() {
                showAd();
            }
        }).start();
    }


    private void showUpdate(CbUpdateData updateData) {
        // The checker is made once and reused for later results on this activity.
        if (updateDialog == null) {
            updateDialog = new UpdateChecker();
            updateDialog.attach(this);
        }
        updateDialog.show(updateData);
        // Declining an optional update goes on as with no update: the ad, then the countdown.
        if (!"2".equals(UpDateState.code)) {
            // When UpDateState.code equals "2" no handler is set here, so button1 keeps the
            // behaviour UpdateChecker gave it and this method does not go on to the ad.
            NiftyDialogBuilder.getInstance(this).setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NiftyDialogBuilder.getInstance(SplashUi.this).cancel();
                    showAd();
                }
            });
        }
    }

    private void checkPermissionAndStart() {
        // Only WRITE_EXTERNAL_STORAGE is checked; with it granted startApp runs at once, otherwise
        // the answer arrives in onRequestPermissionsResult.
        if (PermissionHelper.hasPermissions(this, getPermissions())) {
            LogUtil.log(TAG, "has permission");
            startApp();
        } else {
            LogUtil.log(TAG, "ask for permission");
            requestPermissions();
        }
    }

    protected String[] getPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    protected void requestPermissions() {
        // Request code 1006 must match the check in onRequestPermissionsResult.
        PermissionHelper.requestPermissions(this, 1006, getPermissions());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1006) {
            // The permission is checked again instead of reading grantResults; if it is still
            // missing the user sees a message and the splash closes.
            if (PermissionHelper.hasPermissions(this, getPermissions())) {
                startApp();
            } else {
                ToastUtil.show(this, getString(R.string.permission_msg));
                finish();
            }
        }
    }

    /**
     * 处理推送点击结果并启动
     */
    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
        // Runs on every resume, so the push click and task-root checks repeat each time the
        // activity comes to the front.
        handleXgResult();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
        // Pairs the push SDK's stop call with the onActivityStarted call made on resume.
        XGPushManager.onActivityStoped(this);
    }

}
