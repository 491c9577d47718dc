/*
 * Base fragment that shows a loading dialog and picks a data-loading hook from the network state.
 * MyInit runs MyInitView and then SetNetWorkState, which maps NetUtils.getConnectedType to one of
 * the NetWorkEvent callbacks. OnWifi and OnDataNetWork lead through NetworkData to MyInitData,
 * while OnNOBreak and OnOnlyWiFI do nothing unless overridden. Subclasses call PostRunable to run
 * MyInitDataComplete on the handler's thread, and StopLoading or MyEnd to close the dialog.
 */
package com.qualaria.comiclib.ViewControl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordario.tools.basetools.KPhoneTools;
import com.qualaria.comiclib.File.BusinessDelegate;
import com.qualaria.comiclib.Interface.NetWorkEvent;
import com.qualaria.comiclib.Tools.NetUtils;

public class MyFragment extends Fragment implements NetWorkEvent {
	public static final int CLOSEALL = 1;
	public static final int CLOSEDIALOG = 2;
	public static final int NOTCLOSE = 3;
	private View m_oFragmentView;
	private CustomProgressDialog m_vDialog = null;
	/**
	 * Bound to the looper of the thread that builds the fragment, so posted runnables run there,
	 * normally on the main thread.
	 */
	private Handler m_oHandler = new Handler();

	/**
	 * Shows the dialog with the given close type before super.onCreate runs.
	 */
	public void MyCreate(Bundle savedInstanceState, final int type, boolean IsViewLoadOk) {
		startProgressDialog(type);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyCreate(savedInstanceState);
	}

	public void MyCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void ViewLoadComplete() {
		StopLoading();
	}

	public void StartLoading(final int type) {
		startProgressDialog(type);
	}

	public void StopLoading() {
		stopProgressDialog();
	}

	private void startProgressDialog(int type) {
		// An existing dialog is reused; a new one is built only after stopProgressDialog has
		// cleared the field.
		if (m_vDialog == null) {
			m_vDialog = CustomProgressDialog.createDialog(getActivity(), type);
		}
		m_vDialog.Show(getActivity(), type);
	}

	private void stopProgressDialog() {
		// getActivity() must be non-null, so the fragment has to be attached. While the activity
		// is finishing, the dismiss is skipped and the reference is kept.
		if (m_vDialog != null && !getActivity().isFinishing()) {

			m_vDialog.dismiss();
			m_vDialog = null;
		}

	}

	public void MyInit() {
		MyInitView();
		SetNetWorkState(getActivity());
	}

	public void MyInitView() {

	}

	public void MyInitData() {

	}

	public void MyInitDataComplete() {

	}

	public void MyEnd() {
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

	public void SetNetWorkState(Context c) {
		// Type 1 leads to OnWifi and 2 to OnNOBreak. Type 0 leads to OnOnlyWiFI or OnDataNetWork,
		// depending on the stored only-WiFi setting. Any other value calls no hook.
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

	public void NetworkData() {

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

	public Handler GetHandler() {

		return m_oHandler;
	}

	public View GetFragmentView() {
		return m_oFragmentView;
	}

	public void SetFragmentView(int layoutid, LayoutInflater inflater, ViewGroup container) {
		m_oFragmentView = inflater.inflate(layoutid, container, false);
	}

	public boolean ClickNetWorkState(Context c) {
		// Blocks only type 2, showing a centered toast saying no network is connected; the
		// only-WiFi setting is not checked here.
		if (NetUtils.getConnectedType(c) == 2) {
			KPhoneTools.GetInstance().ShowToastCENTER(c, "未连接到网络，请检查网络设置");
			return false;
		} else {
			return true;
		}
	}

}
