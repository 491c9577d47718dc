/*
 * Activity base that adds a loading dialog, StatService page tracking and a network-driven init
 * sequence. onCreate first restores state through GetBundle, then runs MyInit before
 * super.onCreate. MyInit calls MyInitView and dispatches the network type to a NetWorkEvent
 * callback. The three-argument MyCreate shows the dialog first and can defer MyInit until the main
 * looper is idle. MyInitData is reached through OnWifi or OnDataNetWork, and PostRunable,
 * MyHandler and the dialog helpers let subclasses finish loading.
 */
package com.qualaria.comiclib.ViewControl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.baidu.mobstat.StatService;
import com.dordario.tools.basetools.KPhoneTools;
import com.qualaria.comiclib.File.BusinessDelegate;
import com.qualaria.comiclib.Interface.NetWorkEvent;
import com.qualaria.comiclib.Tools.NetUtils;

public class MyUI extends Activity implements NetWorkEvent {
	public static final int CLOSEALL = 1;
	public static final int CLOSEDIALOG = 2;
	public static final int NOTCLOSE = 3;
	private CustomProgressDialog m_vDialog = null;
	private Handler m_oHandler = new Handler();

	/**
	 * Any message sent here calls MyHandler, whatever its what field or contents.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			MyHandler();
		}
	};

	/**
	 * With IsViewLoadOk set, MyInit waits until the message queue is idle. Either way the dialog
	 * is up first and super.onCreate runs last.
	 */
	protected void MyCreate(Bundle savedInstanceState, final int type, boolean IsViewLoadOk) {
		startProgressDialog(type);
		if (IsViewLoadOk) {
			InitLoayout();
		} else {
			MyInit();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// GetBundle only sees a saved bundle, so a fresh start skips it.
		if (savedInstanceState != null) {
			GetBundle(savedInstanceState);
		}
		MyCreate(savedInstanceState);
	}

	protected void MyCreate(Bundle savedInstanceState) {
		// MyInitView and the network hooks run here, before Activity.onCreate.
		MyInit();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// SetBundle writes first, so subclass data is already in the bundle when super saves it.
		SetBundle(savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
	}

	protected void SetBundle(Bundle outState) {

	}

	protected void GetBundle(Bundle outState) {

	}

	protected void ViewLoadComplete() {
		StopLoading();
	}

	protected void StartLoading(final int type) {
		startProgressDialog(type);
	}

	protected void StopLoading() {
		stopProgressDialog();
	}

	private void startProgressDialog(int type) {
		if (m_vDialog == null) {
			m_vDialog = CustomProgressDialog.createDialog(this, type);
		}
		m_vDialog.Show(this, type);
	}

	private void stopProgressDialog() {
		try {
			// Only a showing dialog is dismissed and cleared; a hidden one is kept and reused by
			// the next startProgressDialog. Exceptions from dismiss are dropped.
			if (m_vDialog != null && m_vDialog.isShowing()) {

				m_vDialog.dismiss();
				m_vDialog = null;
			}
		} catch (Exception e) {

		}

	}

	protected void MyInit() {
		MyInitView();
		SetNetWorkState(this);
	}

	protected void MyInitView() {

	}

	protected void MyInitData() {

	}

	protected void MyHandler() {

	}

	protected void MyEnd() {
		stopProgressDialog();

	}

	protected void MyInitDataComplete() {

	}

	public Handler GetHandler() {
		return m_oHandler;
	}

	public Runnable myInitDataCompleteR = new Runnable() {
		public void run() {
			MyInitDataComplete();
		}
	};

	public void PostRunable() {
		m_oHandler.post(myInitDataCompleteR);
	}

	private void InitLoayout() {
		// Returning false removes the idle handler after its first run, so MyInit runs once.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

			@Override
			public boolean queueIdle() {
				MyInit();
				return false;
			}
		});
	}

	protected void SetNetWorkState(Context c) {

		// c must implement NetWorkEvent because of the casts, and the callbacks go to c rather
		// than to this. Type 1 leads to OnWifi and 2 to OnNOBreak; type 0 leads to OnOnlyWiFI or
		// OnDataNetWork.
		if (NetUtils.getConnectedType(c) == 1) { // WIFI
			((NetWorkEvent)c).OnWifi();
		} else if (NetUtils.getConnectedType(c) == 2) {
			((NetWorkEvent)c).OnNOBreak();

		} else if (NetUtils.getConnectedType(c) == 0) {
			BusinessDelegate dusBusinessdelegate = new BusinessDelegate();
			if (dusBusinessdelegate.GetIsOnlyWiFi())
			{
				((NetWorkEvent)c).OnOnlyWiFI();

			} else {

				((NetWorkEvent)c).OnDataNetWork();
			}
		}
	}

	protected void NetworkData() {

		MyInitData();
	}

	@Override
	public void OnWifi() {

		NetworkData();
	}

	@Override
	public void OnNOBreak() {

	}

	@Override
	public void OnDataNetWork() {

		NetworkData();
	}

	@Override
	public void OnOnlyWiFI() {

	}

	protected boolean ClickNetWorkState(Context c) {
		if (NetUtils.getConnectedType(c) == 2) {
			KPhoneTools.GetInstance().ShowToastCENTER(c, "未连接到网络，请检查网络设置");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True only for connection type 0, the type that SetNetWorkState sends to OnOnlyWiFI or
	 * OnDataNetWork.
	 */
	protected boolean OnlyMobliePhoneData(Context c) {
		if (NetUtils.getConnectedType(c) == 0) {

			return true;
		} else {
			return false;
		}
	}

}
