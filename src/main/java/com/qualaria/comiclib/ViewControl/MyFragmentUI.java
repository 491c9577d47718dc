/*
 * FragmentActivity base with the same loading-dialog and network-dispatch flow as the fragment
 * base. MyCreate calls super.onCreate and then MyInit. As a result, MyInitView, the network
 * callback and, on WiFi or mobile data, MyInitData all run inside onCreate. PostRunable posts
 * MyInitDataComplete onto m_oHandler, and StopLoading, ViewLoadComplete or MyEnd dismiss the
 * dialog.
 */
package com.qualaria.comiclib.ViewControl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dordario.tools.basetools.KPhoneTools;
import com.qualaria.comiclib.File.BusinessDelegate;
import com.qualaria.comiclib.Interface.NetWorkEvent;
import com.qualaria.comiclib.Tools.NetUtils;

public class MyFragmentUI extends FragmentActivity implements NetWorkEvent {
	private CustomProgressDialog m_vDialog = null;
	private Handler m_oHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyCreate(savedInstanceState);
	}

	protected void MyCreate(Bundle savedInstanceState) {
		// super.onCreate comes first here, unlike in MyUI, so the activity is created before
		// MyInit and its hooks run.
		super.onCreate(savedInstanceState);
		MyInit();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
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
		// The dialog is left alone while the activity is finishing. After a dismiss the field is
		// cleared, so the next StartLoading builds a new dialog.
		if (m_vDialog != null && !isFinishing()) {
			m_vDialog.dismiss();
			m_vDialog = null;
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

	protected void MyInitDataComplete() {

	}

	protected void MyEnd() {
		stopProgressDialog();
	}

	public Runnable myInitDataCompleteR = new Runnable() {
		public void run() {
			MyInitDataComplete();
		}
	};

	public void PostRunable() {
		m_oHandler.post(myInitDataCompleteR);
	}

	/**
	 * Type 1 goes to OnWifi and 2 to OnNOBreak. Type 0 goes to OnOnlyWiFI or OnDataNetWork,
	 * depending on GetIsOnlyWiFi. Other values call no hook.
	 */
	protected void SetNetWorkState(Context c) {
		if (NetUtils.getConnectedType(c) == 1) {

			OnWifi();
		} else if (NetUtils.getConnectedType(c) == 2) {
			OnNOBreak();
		} else if (NetUtils.getConnectedType(c) == 0) {
			BusinessDelegate dusBusinessdelegate = new BusinessDelegate();
			if (dusBusinessdelegate.GetIsOnlyWiFi())// 仅wifi情况下
			{
				OnOnlyWiFI();
			} else {
				OnDataNetWork();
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

	/**
	 * Stricter than ClickNetWorkState: it returns false with a long toast both when not connected
	 * (type 2) and when on type 0 while the only-WiFi setting is on. Type 1, for example, returns
	 * true.
	 */
	protected Boolean IsNOBREAK(Context c) {
		if (NetUtils.getConnectedType(c) == 2) {
			Toast.makeText(c, "未连接到网络，请检查网络设置", Toast.LENGTH_LONG).show();
			return false;
		} else if (NetUtils.getConnectedType(c) == 0) {
			BusinessDelegate dusBusinessdelegate = new BusinessDelegate();
			if (dusBusinessdelegate.GetIsOnlyWiFi())// 仅wifi情况下
			{
				Toast.makeText(c, "当前为仅WiFi状态", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}

	public Handler GetHandler() {
		return m_oHandler;
	}

	protected boolean ClickNetWorkState(Context c) {
		if (NetUtils.getConnectedType(c) == 2) {
			KPhoneTools.GetInstance().ShowToastCENTER(c, "未连接到网络，请检查网络设置");
			return false;
		} else {
			return true;
		}
	}

}
