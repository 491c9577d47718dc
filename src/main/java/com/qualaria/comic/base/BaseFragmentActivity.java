/*
 * FragmentActivity base class using the same setup template as BaseActivity. onCreate registers
 * with ActivityStackManager, starts a LifecycleHelper, initializes the image loader, and runs
 * init, a fixed black status bar, initView, setListener and doBusiness in that order. The Handler
 * sends messages to handleMessage2. Stop and destroy each have a subclass hook: onStopCleanup2
 * runs at onStop and onStopCleanup at onDestroy. Teardown releases the helper, clears pending
 * messages and leaves the activity stack before calling super. Keyboard helpers and getContentView
 * give subclasses direct access to the input method and the root content container.
 */
package com.qualaria.comic.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mobstat.StatService;
import com.beltetec.base.utils.base.ToastUtil;
import com.beltetec.base.utils.LogUtil;
import com.qualaria.comic.R;
import com.qualaria.comic.util.LifecycleHelper;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.util.StatusBarHelper;
import com.qualaria.comic.imageloader.ImageLoaderHelper;
import com.qualaria.comic.ui.SplashUi;

/**
 * FragmentActivity 基类.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Cached singleton reference; onDestroy uses it to deregister and then sets it to null.
     */
    protected ActivityStackManager activityStack = ActivityStackManager.getInstance();
    /**
     * Started in onCreate, then released and set to null in onDestroy.
     */
    protected LifecycleHelper helper;

    /**
     * 用于Log TAG
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * 占位符
     */
    protected final String placeholder = "";
    /**
     * 上下文
     */
    protected Context context = this;

    /**
     * 处理Handler消息事件
     */
    protected abstract void handleMessage2(Message msg);

    /**
     * 界面逻辑处理
     */
    public abstract void doBusiness();

    /**
     * 界面初始化操作
     */
    public abstract void init(Bundle savedInstanceState);

    /**
     * UI控件初始化
     */
    public abstract void initView();

    /**
     * 事件源监听
     */
    public abstract void setListener();

    /**
     * UI释放清理
     */
    public abstract void uiDestroy();

    /**
     * 统一的View点击事件处理
     */
    public abstract void viewClick(View v);

    /**
     * Created lazily by getInputMethodManager.
     */
    InputMethodManager inputMethodManager;

    /**
     * handler，发送消息
     */
    protected Handler handler = new Handler() {
        // Bound to the Looper of the thread constructing the activity; every message is handed to
        // handleMessage2.
        public void handleMessage(Message msg) {
            handleMessage2(msg);
        }

    };

    /**
     * 发送消息
     */
    protected void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * 发送消息
     */
    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        // Fills what, arg1, arg2 and obj; obj may be null.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(tag, "onCreate()");
        // Registration happens before any hook runs, so the stack already contains this activity
        // during init and doBusiness.
        activityStack.addActivity(this);
        helper = new LifecycleHelper();
        helper.start();
        ImageLoaderHelper.init(this);
        init(savedInstanceState);
        // Unlike BaseActivity, the colour is set inline with no overridable method, so every
        // subclass gets a black status bar.
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.black));
        initView();
        setListener();
        doBusiness();
    }

    @Override
    public void onBackPressed() {
        // Opens the main screen before finishing when no previous activity exists or it is a
        // SplashUi.
        Activity activity = activityStack.getPreviousActivity();
        if (activity == null || (activity instanceof SplashUi)) {
            Navigator.toMain(this);
        }
        finish();
    }

    protected void onBackPressedSafe() {
        try {
            // Runs FragmentActivity's default back handling rather than this class's override, so
            // it never opens the main screen. If that handling throws, the activity simply
            // finishes.
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        viewClick(v);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.info(tag, "onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.info(tag, "onLoadingStart()");
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
        LogUtil.info(tag, "onResume()");
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        StatService.onPause(this);
        super.onPause();
        LogUtil.info(tag, "onPause()");
    }

    @Override
    protected void onStop() {
        // Subclass hook that runs on every stop, before super.onStop.
        onStopCleanup2();
        super.onStop();
        LogUtil.info(tag, "onStop()");
    }

    @Override
    protected void onDestroy() {
        LogUtil.info(tag, "onDestroy()");
        uiDestroy();
        // The hook named onStopCleanup actually runs here, during destruction, after uiDestroy.
        onStopCleanup();
        if (helper != null) {
            helper.release();
            helper = null;
        }
        if (handler != null) {
            // Removes every pending message and runnable, so handleMessage2 cannot fire on a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        activityStack.removeActivity(this);
        // Clears the reference after deregistration, so later stack access through this field is
        // not possible.
        activityStack = null;
        super.onDestroy();

    }

    /**
     * 显示Toast
     */
    protected void showToast(String s) {
        ToastUtil.show(this, s);
    }

    /**
     * 显示Toast
     */
    protected void showToast(int resId) {
        ToastUtil.show(this, resId);
    }

    /**
     * onDestroy时调用，子类可覆写
     */
    protected void onStopCleanup() {

    }

    protected InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    protected void hideKeyboard() {
        if (getInputMethodManager().isActive()) {
            // Focuses the decor view so that getCurrentFocus returns a view whose window token can
            // close the keyboard.
            getWindow().getDecorView().requestFocus();
            if (getCurrentFocus() != null) {
                getInputMethodManager().hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void showKeyboard(View view) {
        if (view != null) {
            // A null view does nothing. Otherwise the view takes focus first so the SHOW_FORCED
            // request targets it.
            view.requestFocus();
            getInputMethodManager().showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * onStop时调用，子类可覆写
     */
    protected void onStopCleanup2() {

    }

    protected ViewGroup getContentView() {
        // android.R.id.content is the container that holds the layout set as content, cast here to
        // ViewGroup.
        return (ViewGroup) findViewById(android.R.id.content);
    }
}
