/*
 * Shows a no-Wi-Fi prompt dialog through a NiftyDialogBuilder obtained for the given context. The
 * first button only closes the dialog. The second asks EventManage to run its setup step, then
 * closes it.
 */
package com.qualaria.comiclib.mydialog;

import android.content.Context;
import android.view.View;

import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.R;

//wifi判断提示界面
public class MyDiaLog {
	private NiftyDialogBuilder dialogBuilder;
	/**
	 * Created eagerly, so GetInstance only builds a new one if this public field has been set to
	 * null.
	 */
	public static MyDiaLog m_oInstance = new MyDiaLog();
	public static MyDiaLog GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new MyDiaLog();
		}
		return m_oInstance;
	}
	public void ShowNoWifiDiaLog(Context context) {
		// Reassigned on each call; the button listeners read this field when clicked, not when
		// built.
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		dialogBuilder
				.withTitle(
						context.getResources().getString(
								R.string.wifi_tips))
				.withTitleColor("#66000000").withDividerColor("#11000000")
				.withMessage(
						context.getResources().getString(
								R.string.advice_open_wifi))
				.withMessageColor("#66000000")
				.withDialogColor("#FFFFFF")
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withButton1Text(
						context.getResources().getString(
								R.string.entered_home))
				.withButton2Text(
						context.getResources().getString(
								R.string.soon_setup))
				.setButton1Click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.cancel();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The setup step runs before the dialog closes.
						EventManage.GetInstance().GetSetUp();
						dialogBuilder.cancel();
					}
				}).show();
	}

}
