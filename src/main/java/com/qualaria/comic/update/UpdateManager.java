/*
 * Downloads the update APK on a background thread and installs it, reporting through a main-thread
 * Handler. showDownloadDialog (cancellable) or DownloadDialog (no way out) builds the progress
 * dialog through CreateBuilder, which also sets the shared progress bar, and then starts
 * DownloadApk. The thread reads the URL from UpDateState and writes to the path fixed in the
 * constructor. It sends DOWN_UPDATE with each new percent, DOWN_OVER once the file is complete, or
 * DOWN_ERR. The Handler dismisses the dialog and starts the installer or shows a failure toast, so
 * one of the two show methods must run before any download message arrives.
 */
package com.qualaria.comic.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Data.UpDateState;
import com.qualaria.comiclib.Tools.UpVersionManage;

import dordario.tools.basicphone.KPhoneTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK from UpDateState.version_download_url into the app's folder while a
 * progress dialog shows how far it is, then hands it to the system installer (ACTION_VIEW).
 */
public class UpdateManager {
	/**
	 * Message codes sent from the download thread to m_oHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERR = 3;

	private Context m_oContext;
	private Dialog m_oDownloadDialog;
	private ProgressBar m_oProgress;
	private String m_sSaveFile;
	/** Set by the cancel button; the download thread stops at its next read */
	private volatile boolean m_bInterceptFlag = false;

	/**
	 * Bound to the main looper, so the dialog and progress bar are only touched on the UI thread,
	 * whichever thread sends.
	 */
	private Handler m_oHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				m_oProgress.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				m_oDownloadDialog.dismiss();
				InstallApk();
				break;
			case DOWN_ERR:
				m_oDownloadDialog.dismiss();
				KPhoneTools.GetInstance().ShowToastCENTER(m_oContext,
						m_oContext.getResources().getString(R.string.fail));
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		m_oContext = context;
		// The APK path, the package name plus .apk in the folder UpVersionManage gives, is fixed
		// once here; DownloadApk writes it and InstallApk reads it.
		m_sSaveFile = UpVersionManage.GetInstance().GetDownFile(context.getPackageName() + ".apk");
	}

	/**
	 * Optional update: the progress dialog has a cancel button that stops the download.
	 */
	public void showDownloadDialog(Context context) {
		AlertDialog.Builder builder = CreateBuilder(context);
		builder.setNegativeButton(context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download loop checks this flag before each read, so the cancel takes
						// effect after the chunk in progress; the thread then deletes the partial
						// file and sends no message.
						m_bInterceptFlag = true;
					}
				});
		// Back does not close it, so the cancel button is the only way out.
		builder.setCancelable(false);
		m_oDownloadDialog = builder.create();
		m_oDownloadDialog.show();
		DownloadApk();
	}

	/**
	 * Forced update: the progress dialog cannot be closed until the download ends.
	 */
	public void DownloadDialog(Context context) {
		AlertDialog.Builder builder = CreateBuilder(context);
		builder.setCancelable(false);
		m_oDownloadDialog = builder.create();
		// No button, and neither back nor an outside touch closes it; only DOWN_OVER or DOWN_ERR
		// dismiss it.
		m_oDownloadDialog.setCanceledOnTouchOutside(false);
		m_oDownloadDialog.show();
		DownloadApk();
	}

	private AlertDialog.Builder CreateBuilder(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.downloading));
		View v = LayoutInflater.from(context).inflate(R.layout.my_progress, null);
		// The field is replaced on each build, so progress always goes to the latest dialog's bar.
		m_oProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		m_oProgress.setMax(100);
		builder.setView(v);
		return builder;
	}

	private void DownloadApk() {
		// Reset before the thread starts, so a cancel from an earlier dialog does not stop this
		// download at once.
		m_bInterceptFlag = false;
		// Read once here; a later change to UpDateState does not reach the running download.
		final String downurl = UpDateState.version_download_url;
		new Thread() {
			@Override
			public void run() {
				File apkFile = new File(m_sSaveFile);
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(downurl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.connect();
					// Any status other than 200 ends with DOWN_ERR before a file is opened.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						m_oHandler.sendEmptyMessage(DOWN_ERR);
						return;
					}
					// -1 when the server sends no length; then no progress is reported and the bar
					// stays where it is.
					int length = conn.getContentLength();
					// Creates the folder if it is missing; the stream below creates or overwrites
					// the file itself.
					apkFile.getParentFile().mkdirs();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					int count = 0;
					int lastProgress = -1;
					boolean finished = false;
					try {
						while (!m_bInterceptFlag) {
							int numread = is.read(buf);
							// End of stream is the only way finished becomes true; leaving through
							// the flag keeps it false.
							if (numread <= 0) {
								finished = true;
								break;
							}
							fos.write(buf, 0, numread);
							count += numread;
							if (length > 0) {
								// The long multiply keeps count*100 from overflowing on files over
								// about 21 MB; 5,242,880 of 10,485,760 bytes gives 50. Sending
								// only on a change caps the messages at about 101.
								int progress = (int) (count * 100L / length);
								if (progress != lastProgress) {
									lastProgress = progress;
									m_oHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
								}
							}
						}
					} finally {
						// Closed before DOWN_OVER is sent, so the installer finds the whole file
						// on disk.
						fos.close();
						is.close();
					}
					if (finished) {
						m_oHandler.sendEmptyMessage(DOWN_OVER);
					} else {
						// Cancelled: the partial file is of no use.
						apkFile.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, from connecting to writing, removes what was written and
					// reports DOWN_ERR.
					apkFile.delete();
					m_oHandler.sendEmptyMessage(DOWN_ERR);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void InstallApk() {
		File apkFile = new File(m_sSaveFile);
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type is what routes the file to the system package installer.
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed because m_oContext need not be an Activity, and starting an activity from any
		// other context requires NEW_TASK.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_oContext.startActivity(i);
	}
}
