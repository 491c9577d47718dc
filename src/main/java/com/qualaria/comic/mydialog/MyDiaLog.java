/*
 * Builds and shows the older screens' dialogs through one shared instance. Each public method gets
 * the context's NiftyDialogBuilder through Builder, which applies the common title, colours and
 * settings, and then sets the two buttons. The latest builder is kept in dialogBuilder, and each
 * later call overwrites it. The update dialog copies the download URL from this program's
 * UpDateState into the library's before the download dialog starts.
 */
package com.qualaria.comic.mydialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qualaria.comic.R;
import com.qualaria.comic.data.UpDateState;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comic.update.NiftyDialogBuilder;
import com.qualaria.comic.update.UpdateManager;

/**
 * The older screens' dialogs, on the update dialogs' builder (one builder per context): no
 * network, reading on mobile data, a network notice the caller fills in, and the update that
 * manage.UpVersionManage found.
 */
public class MyDiaLog {
	private static MyDiaLog m_oInstance = null;
	/**
	 * The builder of the latest dialog. Click handlers read this field when clicked, not when they
	 * were set up, so they cancel whichever builder was built last.
	 */
	private NiftyDialogBuilder dialogBuilder;

	public static MyDiaLog GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new MyDiaLog();
		}
		return m_oInstance;
	}

	// 无网络: 关闭, 或去设置
	public void ShowNoIsNetDiaLog(Context context) {
		ShowSetUpDiaLog(context, context.getResources().getString(R.string.now_no_network));
	}

	// 正在使用流量网络: 关闭, 或去设置
	public void ShowNetWorkStateDiaLog(Context context) {
		ShowSetUpDiaLog(context, context.getResources().getString(R.string.now_data_network_state));
	}

	/**
	 * Shared by both network dialogs: Cancel closes, and Setup closes and then opens SetActivity
	 * from the given context.
	 */
	private void ShowSetUpDiaLog(final Context context, String msg) {
		dialogBuilder = Builder(context, context.getResources().getString(R.string.network_tips), msg);
		dialogBuilder
				.withButton1Text(context.getResources().getString(R.string.cancel))
				.withButton2Text(context.getResources().getString(R.string.setup))
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.cancel();
					}
				})
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.cancel();
						context.startActivity(new Intent(context, SetActivity.class));
					}
				}).show();
	}

	/**
	 * The builder with the title and message and the buttons' texts; the caller sets the clicks
	 * and shows it. Asked again for the same context, it hands out the same builder.
	 */
	public NiftyDialogBuilder ShowNetWorkDiaLog(Context context, String title, String msg) {
		// Unlike the other methods, this one sets no click handlers and does not call show.
		dialogBuilder = Builder(context, title, msg);
		dialogBuilder
				.withButton1Text(context.getResources().getString(R.string.cancel))
				.withButton2Text(context.getResources().getString(R.string.setup));
		return dialogBuilder;
	}

	// 新版本: 稍后, 或下载
	public void ShowUpLoadAppDiaLog(final Context context) {
		dialogBuilder = Builder(context, context.getResources().getString(R.string.version_update),
				UpDateState.version_content);
		dialogBuilder
				.withButton1Text(context.getResources().getString(R.string.discuss_later))
				.withButton2Text(context.getResources().getString(R.string.soon_update))
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.cancel();
					}
				})
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.cancel();
						// UpdateManager downloads from the program's update state
						com.qualaria.comiclib.Data.UpDateState.version_download_url = UpDateState.version_download_url;
						new UpdateManager(context).showDownloadDialog(context);
					}
				}).show();
	}

	private NiftyDialogBuilder Builder(Context context, String title, String msg) {
		// Every dialog gets the same look: colours as ARGB hex strings, a duration of 700 passed
		// to withDuration, and no closing by a touch outside.
		NiftyDialogBuilder builder = NiftyDialogBuilder.getInstance(context);
		builder.withTitle(title)
				.withTitleColor("#66000000")
				.withDividerColor("#11000000")
				.withMessage(msg)
				.withMessageColor("#66000000")
				.withDialogColor("#FFFFFF")
				.isCancelableOnTouchOutside(false)
				.withDuration(700);
		return builder;
	}
}
