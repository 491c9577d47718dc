/*
 * Shows the app's update dialogs and a delete-confirmation dialog through one shared instance. The
 * two update dialogs are built with NiftyDialogBuilder and differ only in what their buttons do.
 * showUpdateAPK chooses between a grid of the apps that QueryAppList returns and the optional
 * update dialog. The delete dialog calls a listener stored in the instance, so
 * setDialogClickListener must run before its confirm button is pressed.
 */
package com.qualaria.comic.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Data.AppInfo;
import com.qualaria.comiclib.Data.UpDateState;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Tools.UpVersionManage;

import java.util.ArrayList;

public class MyDiaLog {
	/**
	 * Created eagerly; GetInstance also rebuilds it if this public field has been set to null.
	 */
	public static MyDiaLog m_oInstance = new MyDiaLog();

	/**
	 * Shared by both update dialogs. Their click handlers read this field at click time, so they
	 * act on whichever builder was stored last.
	 */
	private NiftyDialogBuilder dialogBuilder;

	private DialogClickListener m_oComfrimClickListener;

	public static MyDiaLog GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new MyDiaLog();
		}
		return m_oInstance;
	}

	/**
	 * Optional update: the first button only closes the dialog, and the second closes it and opens
	 * UpdateManager's showDownloadDialog for the same context.
	 */
	public void ShowUpLoadAppDiaLog(final Context context) {
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		dialogBuilder
				.withTitle(context.getResources().getString(R.string.version_update))
				.withTitleColor("#66000000")
				.withDividerColor("#11000000")
				.withMessage(UpDateState.version_content)
				.withMessageColor("#66000000")
				.withDialogColor("#FFFFFF")
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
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
						UpdateManager manager = new UpdateManager(context);
						manager.showDownloadDialog(context);
					}
				}).show();
	}

	/**
	 * Forced update: the first button finishes the host activity, so the context must be an
	 * Activity. The second button starts UpdateManager.DownloadDialog instead of
	 * showDownloadDialog.
	 */
	public void ShowMandatoryDiaLog(final Context context) {
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		// Back presses cannot dismiss this dialog, and isCancelableOnTouchOutside(false) blocks
		// outside touches, so one of the two buttons must be pressed.
		dialogBuilder
				.setCancelable(false);
		dialogBuilder
				.withTitle(context.getResources().getString(R.string.version_update))
				.withTitleColor("#66000000")
				.withDividerColor("#11000000")
				.withMessage(UpDateState.version_content)
				.withMessageColor("#66000000")
				.withDialogColor("#FFFFFF")
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withButton1Text(context.getResources().getString(R.string.discuss_later))
				.withButton2Text(context.getResources().getString(R.string.soon_update))
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Activity)context).finish();
						dialogBuilder.cancel();
					}
				})
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.cancel();
						UpdateManager manager = new UpdateManager(context);
						manager.DownloadDialog(context);
					}
				}).show();
	}

	public void showUpdateAPK(final Context c) {

		final ArrayList<AppInfo> appInfo = GetAppPackage.GetInstance()
				.QueryAppList(c,
						UpVersionManage.GetInstance().QueryList());
		// With no matching apps, the method falls back to the optional update dialog.
		if (appInfo.size() != 0) {
			final AlertDialog dlg = new AlertDialog.Builder(c).create();
			Window window = dlg.getWindow();
			// The dialog is shown before its window content is replaced, because AlertDialog
			// installs its own layout when first shown.
			dlg.show();
			window.setContentView(R.layout.activity_update_listview);
			GridView lv_market = (GridView) window.findViewById(R.id.gv_market);
			TextView tv_button_exit = (TextView) window.findViewById(R.id.tv_button_exit);
			// One column per app, up to three: two apps give two columns, and five apps give
			// three.
			if (appInfo.size() < 3) {
				lv_market.setNumColumns(appInfo.size());
			} else {
				lv_market.setNumColumns(3);
			}
			DialogAdapter adapter = new DialogAdapter(c, appInfo);
			lv_market.setAdapter(adapter);
			lv_market.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// Hands the whole list and the tapped position to EventManage, then closes the
					// dialog.
					EventManage.GetInstance().GetOnItemClickEvent(appInfo,
							arg2);
					dlg.cancel();
				}
			});

			tv_button_exit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		} else {
			GetInstance().ShowUpLoadAppDiaLog(c);
		}
	}

	public void ShowDeleteDialog(final Context context) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.ready_delete);
		Button bt_cancel = (Button) window
				.findViewById(R.id.bt_cancel);
		Button bt_canfrim = (Button) window.findViewById(R.id.bt_canfrim);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		bt_canfrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Throws a NullPointerException if setDialogClickListener was never called. The
				// listener is kept in the singleton and reused by later delete dialogs.
				m_oComfrimClickListener
						.ComfrimDeleteBook();
				dlg.cancel();
			}
		});

	}

	public void setDialogClickListener(DialogClickListener ComfrimClickListener) {
		m_oComfrimClickListener = ComfrimClickListener;
	}

	/**
	 * Callback for the delete dialog's confirm button.
	 */
	public interface DialogClickListener {
		void ComfrimDeleteBook();
	}
}
