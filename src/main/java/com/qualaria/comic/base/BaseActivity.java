/*
 * Base class for plain activities that runs one fixed setup template and mirrors it with teardown.
 * onCreate starts a LifecycleHelper, initializes the image loader, registers the activity with
 * ActivityStackManager, then calls the subclass hooks in order. A shared Handler delivers messages
 * to handleMessage2, and View clicks go to viewClick. Pause hides the keyboard and pauses
 * StatService. onDestroy releases everything onCreate set up and drops the handler, so messages
 * sent afterwards are ignored. Back navigation consults the activity stack to decide whether to
 * open the main screen first.
 */
package com.qualaria.comic.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
 * Activity基类. 封装共用事件处理方法
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Created and started in onCreate, then released and set to null in onDestroy.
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
     * Filled lazily by getInputMethodManager; read it through that method rather than directly.
     */
    InputMethodManager inputMethodManager;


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
     * handler，发送消息
     */
    protected Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs the activity,
        // and every message is passed to the subclass's handleMessage2.
        public void handleMessage(Message msg) {
            handleMessage2(msg);
        }

    };

    /**
     * 发送消息
     */
    protected void sendEmptyMessage(int what) {
        // onDestroy sets handler to null, so after destruction this silently drops the message
        // instead of throwing.
        if (handler != null)
            handler.sendEmptyMessage(what);
    }

    /**
     * 发送消息
     */
    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            // Fills every field; obj may be null.
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new LifecycleHelper();
        helper.start();
        ImageLoaderHelper.init(this);
        // Pairs with removeActivity in onDestroy; onBackPressed depends on this registration
        // through getPreviousActivity.
        ActivityStackManager.getInstance().addActivity(this);
        LogUtil.info(tag, "onCreate()");
        // init receives the saved state before any view work. initStatusBar, initView, setListener
        // and doBusiness then run in that order, so doBusiness can rely on views and listeners
        // already being in place.
        init(savedInstanceState);
        initStatusBar();
        initView();
        setListener();
        doBusiness();
    }

    /**
     * Subclasses may override this; the default paints the status bar black and passes 0 as the
     * third argument.
     */
    protected void initStatusBar() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.black),0);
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
        // Pairs with StatService.onPause in onPause, marking the span when this screen is in the
        // foreground.
        StatService.onResume(this);
        super.onResume();
        LogUtil.info(tag, "onResume()");
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the window loses focus, while a focused view still supplies a
        // window token.
        hideKeyboard();
        StatService.onPause(this);
        super.onPause();
        LogUtil.info(tag, "onPause()");
    }

    @Override
    protected void onStop() {
        onStopCleanup();
        super.onStop();
        LogUtil.info(tag, "onStop()");
    }

    @Override
    protected void onDestroy() {
        // uiDestroy runs first, while helper and handler still exist, so subclass cleanup can
        // still use them.
        uiDestroy();
        releaseResources();
        if (helper != null) {
            helper.release();
            helper = null;
        }
        if (handler != null) {
            // Passing null removes all pending messages and runnables, so handleMessage2 cannot
            // run after destruction. The field is then cleared, which the send methods check for.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ActivityStackManager.getInstance().removeActivity(this);
        LogUtil.info(tag, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Activity activity = ActivityStackManager.getInstance().getPreviousActivity();
        // If the stack reports no previous activity, or only a SplashUi, the main screen opens
        // before this one finishes. For example, with a SplashUi below, pressing back opens the
        // main screen instead of revealing the splash.
        if (activity == null || activity instanceof SplashUi) {
            Navigator.toMain(this);
        }
        finish();
    }

    /**
     * 显示Toast
     */

    protected void showToast(int id) {
        ToastUtil.show(this, id);
    }

    /**
     * 释放资源
     */
    protected void releaseResources() {

    }

    /**
     * onStop时调用，子类可覆写
     */
    protected void onStopCleanup() {

    }

    protected InputMethodManager getInputMethodManager() {
        // The service is looked up once and cached in the field.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    protected void hideKeyboard() {
        // Focus moves to the content view first. Then hideSoftInputFromWindow uses the currently
        // focused view's window token, and HIDE_NOT_ALWAYS.
        if (getInputMethodManager().isActive()) {
            View view = getWindow().findViewById(android.R.id.content);
            if (view != null) {
                view.requestFocus();
            }
            if (getCurrentFocus() != null) {
                getInputMethodManager().hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
