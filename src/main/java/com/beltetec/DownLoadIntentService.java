/*
 * Runs each request on the IntentService's single worker thread, so downloads queue and run one
 * after another. onHandleIntent picks a file name from the URL and streams the body into that
 * file. post wraps each stage in a DownloadEvent and hands it to the EventDispatcher singleton, so
 * listeners hear it on this worker thread. An intent without a URL is dropped and no event is
 * posted.
 */
package com.beltetec;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.beltetec.lib.event.dispatch.EventDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import comic.qingman.lib.uimoudel.comic.event.DownloadEvent;

/**
 * Fetches one file (a game's APK from a web page) into the app's download folder, one at a time,
 * and posts its state as "DOWNLOAD_NOTIFY": 257 started, 258 progress (per cent), 259 done (the
 * file's path as data), 260 failed; the data of the others is the URL.
 */
public class DownLoadIntentService extends IntentService {
	public static final String DOWNLOAD_NOTIFY = "DOWNLOAD_NOTIFY";
	public static final int STATUS_START = 257;
	public static final int STATUS_PROGRESS = 258;
	public static final int STATUS_DONE = 259;
	public static final int STATUS_FAILED = 260;

	private static final String EXTRA_URL = "url";

	public DownLoadIntentService() {
		super("DownLoadIntentService");
	}

	public static void startDownload(Context context, String url) {
		Intent intent = new Intent(context, DownLoadIntentService.class);
		intent.putExtra(EXTRA_URL, url);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
		if (url == null) return;
		post(STATUS_START, 0, url);
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// Only the last path segment is used, and getName keeps what follows its last separator,
		// so the file lands directly in the chosen folder; ".../games/x.apk?v=2" gives "x.apk".
		String name = Uri.parse(url).getLastPathSegment();
		if (name != null) name = new File(name).getName();
		// These two names would point at a folder, so they fall back to "download.apk" like an
		// empty or missing name.
		if (".".equals(name) || "..".equals(name)) name = null;
		File file = new File(dir != null ? dir : getFilesDir(), name == null || name.length() == 0 ? "download.apk" : name);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status outside 2xx is thrown so the catch deletes the file and posts
			// STATUS_FAILED; 404 / 100 = 4 fails, while 204 / 100 = 2 passes.
			if (conn.getResponseCode() / 100 != 2) throw new java.io.IOException("HTTP " + conn.getResponseCode());
			// This is -1 when the server sends no length, which keeps percent at 0 for the whole
			// download.
			long length = conn.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int last = -1, n;
			try {
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					// done * 100 is computed in long, so large files do not overflow; 3,000,000 of
					// 12,000,000 bytes gives 25.
					int percent = length > 0 ? (int) (done * 100 / length) : 0;
					if (percent != last) {
						last = percent;
						post(STATUS_PROGRESS, percent, url);
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// This is posted only after the streams are closed, so the path always names a
			// finished file.
			post(STATUS_DONE, 100, file.getAbsolutePath());
		} catch (Exception e) {
			// Removes any partial file before the failure is reported.
			file.delete();
			post(STATUS_FAILED, 0, url);
		}
	}

	private static void post(int status, int progress, Object data) {
		EventDispatcher.getInstance().post(new DownloadEvent(DOWNLOAD_NOTIFY, null, null, status, progress, data));
	}
}
