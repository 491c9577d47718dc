/*
 * Lighter FragmentActivity base for main screens. onCreate starts a LifecycleHelper and
 * initializes the image loader, then calls init, initView, setListener and doBusiness in that
 * order. It has no Handler, no ActivityStackManager registration, no status bar setup, no
 * analytics and no keyboard handling. Clicks go to viewClick, back simply finishes, and onDestroy
 * releases the helper before calling uiDestroy.
 */
package com.qualaria.comic.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.beltetec.base.utils.base.ToastUtil;
import com.beltetec.base.utils.LogUtil;
import com.qualaria.comic.util.LifecycleHelper;
import com.qualaria.comic.imageloader.ImageLoaderHelper;

/**
 *
 * Activity基类. 封装共用事件处理方法,主要用于主页面.
 */
public abstract class BaseMainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and released in onDestroy before uiDestroy runs.
	 */
	protected LifecycleHelper helper;
	/** 用于Log TAG */
	protected final String tag = getClass().getSimpleName();
	/** 占位符 */
	protected final String placeholder = "";
	/** 上下文 */
	protected Context context =this;

	/** 界面逻辑处理 */
	public abstract void doBusiness();

	/** 界面初始化操作 */
	public abstract void init(Bundle savedInstanceState);

	/** UI控件初始化 */
	public abstract void initView();

	/** 事件源监听 */
	public abstract void setListener();

	/** UI释放清理 */
	public abstract void uiDestroy();

	/** 统一的View点击事件处理 */
	public abstract void viewClick(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.info(tag, "onCreate()");
		helper = new LifecycleHelper();
		helper.start();
		ImageLoaderHelper.init(this);
		// init gets the saved state before initView, setListener and doBusiness, so doBusiness
		// runs last with views and listeners ready.
		init(savedInstanceState);
		initView();
		setListener();
		doBusiness();
	}

	@Override
	public void onClick(View v) {
		viewClick(v);
	}

	@Override
	public void onBackPressed() {
		// Back only finishes; no stack lookup or main-screen navigation happens here.
		finish();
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
		super.onResume();
		LogUtil.info(tag, "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.info(tag, "onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.info(tag, "onStop()");
	}

	@Override
	protected void onDestroy() {
		// The helper is already null by the time uiDestroy runs, so subclass cleanup cannot use
		// it.
		helper.release();
		helper = null;
		uiDestroy();
		super.onDestroy();
		// Logs after super.onDestroy has returned.
		LogUtil.info(tag, "onDestroy()");
	}

	/** 显示Toast */
	public void showToast(String s) {
		ToastUtil.show(this, s);
	}

	/** 显示Toast */
	public void showToast(int resId) {
		ToastUtil.show(this, resId);
	}

}
