/*
 * Both public methods wrap their listener in the private Progress interface and call DownLoad.
 * DownLoad reads the whole body into memory, reports after every chunk and decodes the bytes at
 * the end. It blocks on the network, so callers must run it off the main thread.
 */
package com.qualaria.comiclib.Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture (blocking) and reports the bytes read to the display listener.
 */
public class KBitmap {

	public static Bitmap DownLoadBitmap(String url, final KImgMemoryTools.BitMapProssesListener listener) {
		return DownLoad(url, new Progress() {
			public void OnStart() { listener.OnStart(); }
			public void OnProsses(int nFilesize, int nComplete) { listener.OnProsses(nFilesize, nComplete); }
		});
	}

	public static Bitmap DownLoadBitmap(String url, final KImgMemoryTools.BitMapProssesListener2 listener) {
		return DownLoad(url, new Progress() {
			public void OnStart() { listener.OnStart(); }
			public void OnProsses(int nFilesize, int nComplete) { listener.OnProsses(nFilesize, nComplete); }
		});
	}

	private interface Progress {
		void OnStart();
		void OnProsses(int nFilesize, int nComplete);
	}

	/**
	 * null when the answer is not 200 or the bytes are no picture.
	 */
	private static Bitmap DownLoad(String url, Progress progress) {
		HttpURLConnection con = null;
		try {
			// OnStart fires before connecting, so it fires for downloads that fail too.
			progress.OnStart();
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(6 * 1000);
			con.setReadTimeout(10 * 1000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// -1 when the server sends no length, and that -1 is passed on as the file size.
			int size = con.getContentLength();
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;) {
				bos.write(buf, 0, n);
				// nComplete is the running total: a 10000-byte picture read in full 4096-byte
				// chunks reports 4096, 8192, then 10000.
				progress.OnProsses(size, bos.size());
			}
			is.close();
			byte[] data = bos.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early return for a non-200 answer.
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
