/*
 * Runs the settings screen: cache size and clearing, choice of download storage, two reader
 * switches, a version check, login or logout, password change or reset, and the user agreement.
 * The switch values live in a SharedPreferences file behind static accessors, so other code can
 * read them. Background work reports back through the handler: MSG_REFRESH redraws the storage
 * line, and message 1 closes the loading dialog and shows a zero cache size. Login-dependent
 * labels are set in onResume. The UpdateChecker is created lazily on the first check and released
 * in uiDestroy.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetec.base.utils.base.AppUtil;
import com.beltetec.base.utils.base.FileSizeUtil;
import com.beltetec.base.utils.base.SharedPreferencesUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.qualaria.comic.R;
import com.qualaria.comic.dialog.DiskSizeDialog;
import com.qualaria.comic.base.BaseApplication;
import com.qualaria.comic.base.BaseFragmentActivity;
import com.qualaria.comic.util.LifecycleHelper;
import com.qualaria.comic.util.UpdateChecker;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.tools.FileUtil;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.imageloader.ImageLoader;
import com.qualaria.comic.widget.dialog.LoadingDialogFactory;
import com.qualaria.comic.widget.dialog.loading.LoadingDialog;

import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.base.ContextHolder;
import comic.qingman.lib.base.LibConstants;
import comic.qingman.lib.base.StorageData;
import comic.qingman.lib.base.StoragePathUtil;
import comic.qingman.lib.network.NetworkManager;

/**
 * 设置
 */


public class SettingUI extends BaseFragmentActivity {
    /**
     * Created on the first checkUpdate, reused by later checks, and released in uiDestroy.
     */
    UpdateChecker updater;

    private LinearLayout clearCacheLayout;
    private LinearLayout sdCacheLayout;
    private SwitchCompat fastReadSwitch;
    private SwitchCompat doubleClickSwitch;
    private LinearLayout checkVersionLayout;
    private TextView versionText, modifyPwText, agreementText, logoutText;
    private TextView cacheSizeText;
    private TextView cachePathSizeText;
    private LoadingDialog loadingDialog;
    private ImageView backButton;
    private Context context4 = this;
    /**
     * Name of the preference file and its two keys, shared with the static accessors below.
     */
    public static final String SETTING_SP_NAME = "setting_sp_name";
    public static final String SETTING_SP_KEY_FAST_READ = "setting_sp_key_fast_read";
    public static final String SETTING_SP_KEY_DOUBLE_CLICK = "SETTING_SP_KEY_DOUBLE_CLICK";

    /**
     * Static, so the path is computed once when the class loads. calculateCacheSize measures this
     * directory.
     */
    static final String cacheDirName = StoragePathUtil.getDirPath("ComicPageTempCaChe");
    /**
     * Once set, getContentView returns this, so the guide overlay is drawn over this root.
     */
    private ViewGroup rootView;

    private final int MSG_REFRESH = 110;

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH://刷新数据
                refreshCachePathSize();
                break;
            // Posted by the clearCache thread when deletion ends. A fixed zero text is shown, and
            // the directory is not measured again.
            case 1:
                loadingDialog.dismiss();
                cacheSizeText.setText(R.string._0_0M);//清理后显示的文件大小为零
                break;

        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_setting);

    }

    @Override
    public void initView() {
        rootView = (ViewGroup) findViewById(R.id.fl_root);
        backButton = (ImageView) findViewById(R.id.iv_back);
        ((TextView) findViewById(R.id.tv_title_name)).setText(getResources().getString(R.string.setting));
        clearCacheLayout = (LinearLayout) findViewById(R.id.linear_clear_cache);
        sdCacheLayout = (LinearLayout) findViewById(R.id.ll_select_sd_cache);
        fastReadSwitch = (SwitchCompat) findViewById(R.id.switch_fast_read);
        doubleClickSwitch = (SwitchCompat) findViewById(R.id.switch_double_click);
        checkVersionLayout = (LinearLayout) findViewById(R.id.linear_check_version);
        logoutText = (TextView) findViewById(R.id.tv_logout);
        modifyPwText = (TextView) findViewById(R.id.tv_modify_pw);
        agreementText = (TextView) findViewById(R.id.tv_user_agreement);
        versionText = (TextView) findViewById(R.id.tv_current_version);
        versionText.setText(getResources().getString(R.string.current_version) +
                AppUtil.getVersionName(context4));
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        cachePathSizeText = (TextView) findViewById(R.id.tv_cache_path_size);
        // Created once; clearCache shows it and message 1 dismisses it.
        loadingDialog = LoadingDialogFactory.create(this);
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        sdCacheLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        modifyPwText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        // The listener is attached before doBusiness calls setChecked, so restoring a stored value
        // that differs from the switch's current state also runs it.
        fastReadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.track(context4, "fast_read", "快速阅读");
                setFastRead(isChecked);
            }
        });
        doubleClickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.track(context4, "double_big", "双击放大");
                setDoubleClick(isChecked);
            }
        });
        /**
         * 注册文件下载目录变动事件
         */
        LifecycleHelper downloadManager = helper;
        // The listener only posts MSG_REFRESH, so the storage line is redrawn from the handler,
        // not from the event callback.
        downloadManager.register("FILE_DOWNLOAD_CHANGE", new EventListener() {
            @Override
            public void onEvent(Event event) {
                sendEmptyMessage(MSG_REFRESH);
            }
        });

    }

    @Override
    public void doBusiness() {
        // Measures the cache directory on the UI thread.
        cacheSizeText.setText(calculateCacheSize());
        // Both switches read true when nothing has been stored yet.
        doubleClickSwitch.setChecked(getDoubleClick());
        fastReadSwitch.setChecked(getFastRead());

        // The guide overlay is shown only until BaseApplication records it as shown for this
        // class.
        if (!BaseApplication.hasShowGuide(context4, getClass())) {
            BaseApplication.showGuideImages(context4, getContentView(), R.drawable.setting_guide);
        }
    }

    @Override
    protected ViewGroup getContentView() {
        // Falls back to the base view until initView has found fl_root.
        return rootView == null ? super.getContentView() : rootView;
    }

    /**
     * 刷新下载目录
     */
    private void refreshCachePathSize() {
        StorageData downloadData = StoragePathUtil.getInstance().getCurrentStorage();
        // With no current storage, the previous text is left as it is. Otherwise the line reads
        // the storage name, a space, then its formatted free space.
        if (downloadData != null) {
            cachePathSizeText.setText(downloadData.getName() + " " + FileSizeUtil.formatSize(downloadData.getAvailableSize()));
        }
    }

    @Override
    protected void onResume() {
        // Set on every resume, so logging in on the screen opened from here changes the label when
        // the user returns.
        if (BaseUtil.isLogin()) {
            logoutText.setText(R.string.logout);
        } else {
            logoutText.setText(R.string.login_now);
        }
        super.onResume();
        // Posted rather than called directly, so the refresh runs after this resume has finished.
        sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.linear_clear_cache) {
            ClickTracker.track(context4, "clear_cache", "清理缓存");
            clearCache();
        } else if (v.getId() == R.id.ll_select_sd_cache) {
            ClickTracker.track(context4, "set_download_path", "设置存储位置");
            // The dialog gets the full storage list to choose from.
            new DiskSizeDialog().showDialog(StoragePathUtil.getInstance().getStorageList(), getSupportFragmentManager(), "DiskSizeFragmentDialog");
        } else if (v.getId() == R.id.linear_check_version) {
            ClickTracker.track(context4, "check_version", "检查更新");
            checkVersion();
        } else if (v.getId() == R.id.tv_logout) {
            // Label and action both depend on login state at click time.
            if (BaseUtil.isLogin()) {
                ClickTracker.track(context4, "logout", "退出登录");
                logout();
            } else {
                ClickTracker.track(context4, "login", "进入登录页面");
                login();
            }
        } else if (v.getId() == R.id.tv_modify_pw) {//修改密码或找回密码
            // Logged in with canModifyPassword goes to the modify screen; logged in without it
            // goes to the reset screen with a null account; logged out only shows a toast.
            if (BaseUtil.isLogin()) {
                if (BaseUtil.canModifyPassword()) {
                    ClickTracker.track(context4, "modify_pw", "进入修改密码页面");
                    Navigator.toModifyPassword(context4, false);
                } else {
                    ClickTracker.track(context4, "modify_pw", "进入找回密码页面");
                    Navigator.toResetPassword(context4, null, false);
                }
            } else {
                showToast(R.string.please_login_first);
            }
        } else if (v.getId() == R.id.tv_user_agreement) {//用户协议
            ClickTracker.track(this, "user_agreement", "用户协议");
            Navigator.toWeb(context4, LibConstants.USER_AGREEMENT);
        }
    }

    /**
     * Static so other screens can read and write the settings without this activity. Each call
     * builds a SharedPreferencesUtil from ContextHolder's context, so ContextHolder must hold a context first.
     */
    public static void setFastRead(boolean isFastRead) {
        new SharedPreferencesUtil(ContextHolder.getInstance().getContext(), SETTING_SP_NAME)
                .putBoolean(SETTING_SP_KEY_FAST_READ, isFastRead);
    }

    /**
     * Returns true when the key has never been written.
     */
    public static boolean getFastRead() {
        return new SharedPreferencesUtil(ContextHolder.getInstance().getContext(), SETTING_SP_NAME)
                .getBoolean(SETTING_SP_KEY_FAST_READ, true);
    }


    public static void setDoubleClick(boolean isOpen) {
        new SharedPreferencesUtil(ContextHolder.getInstance().getContext(), SETTING_SP_NAME)
                .putBoolean(SETTING_SP_KEY_DOUBLE_CLICK, isOpen);
    }

    public static boolean getDoubleClick() {
        return new SharedPreferencesUtil(ContextHolder.getInstance().getContext(), SETTING_SP_NAME)
                .getBoolean(SETTING_SP_KEY_DOUBLE_CLICK, true);
    }


    /**
     * 清理缓存
     */
    private void clearCache() {
        // The dialog is shown before the thread starts. Deletion runs off the UI thread, and
        // sendEmptyMessage(1) returns control to the handler to dismiss it.
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteCacheFiles();
                sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 删除文件
     */
    private void deleteCacheFiles() {
        ImageLoader.clearCache(context4, -1L);
    }

    private String calculateCacheSize() {
        // Sums the file sizes under cacheDirName and formats the total for display.
        return FileSizeUtil.formatSize(FileUtil.getDirSize(cacheDirName));
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // When offline, a toast is shown and no UpdateChecker is created.
        if (NetworkManager.getInstance().isConnected()) {
            checkUpdate();
        } else {
            showToast(R.string.network_disconnected);
        }
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {

        if (updater == null) {
            updater = new UpdateChecker();
        }
        // The callback is set again on each check. Only network errors and a no-update result show
        // a toast here; onHasUpdate and onStart do nothing.
        updater.setCallback(new UpdateChecker.Callback() {

            @Override
            public void onHasUpdate(boolean canForceCancel) {

            }

            @Override
            public void onNetworkError() {
                showToast(R.string.network_disconnected);
            }

            @Override
            public void onNoUpdate() {
                showToast(R.string.no_update);
            }

            @Override
            public void onStart() {

            }
        });
        updater.check(this);
    }

    private void logout() {
        BaseUtil.logout();
        // Called after BaseUtil.logout, so it runs in the logged-out state.
        BaseApplication.registerXGByLogin(context4);
        showToast(R.string.logout_ok);
        // Updated here because onResume does not run again while this screen stays open.
        logoutText.setText(R.string.login_now);
    }

    private void login() {
        Navigator.openLogin(context4, null, false);
    }

    @Override
    public void uiDestroy() {
        // Clearing the field means a second uiDestroy call does nothing.
        if (updater != null) {
            updater.release();
            updater = null;
        }
    }

}
