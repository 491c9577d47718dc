/*
 * Callers pass a URL, a target view and an optional ImgConLoadEvent. A memory hit is shown at
 * once; otherwise GetBitmap runs on the pool and the result is posted back to the main thread. The
 * weak view-to-URL map holds each view's latest request, and the posted step checks it so a view
 * reused for another page keeps the later picture. DownImg uses the same GetBitmap to fill both
 * caches ahead of reading.
 */
package com.qualaria.comic.mainui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.qualaria.comic.uitools.PhoneAttribute;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dordario.tools.file.KFileTools;

/**
 * The readers' page pictures. An http URL is read from memory, then from the page cache folder
 * (PhoneAttribute.GetConFile) or the downloads folder (GetDownFile, offline reading), then from
 * the server, and kept in memory and the page cache; any other text is the
 * path of a saved picture (offline reading). Pictures load on a small pool of threads and are
 * set on the main thread, unless the view was given another picture meanwhile.
 */
public class ImageLoader {
	/**
	 * State codes passed to ImgConLoadEvent.OnComplete.
	 */
	private static final int LOADOK = 1;
	private static final int LOADERR = 0;

	private MemoryCache m_oMemoryCache = new MemoryCache();
	/**
	 * Weak keys keep no view alive; the map is synchronized because it is used from more than one
	 * thread.
	 */
	private Map<ImageView, String> m_mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Three workers, so at most three decodes or downloads run at once and the rest wait in the
	 * queue.
	 */
	private ExecutorService m_oExecutor = Executors.newFixedThreadPool(3);
	private Handler m_oHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void disPlayImage(final String url, final ImageView imageView, final ImgConLoadEvent event) {
		// A null or empty URL does nothing: the view keeps its old picture and the event is not
		// called.
		if (url == null || url.equals("")) {
			return;
		}
		// Recorded before any early return, so a load still running for this view's previous URL
		// is ignored when it finishes.
		m_mImageViews.put(imageView, url);
		Bitmap bitmap = m_oMemoryCache.get(url);
		if (bitmap != null) {
			// Memory hits are set on the calling thread and reported at once.
			imageView.setImageBitmap(bitmap);
			if (event != null) {
				event.OnComplete(LOADOK);
			}
			return;
		}
		m_oExecutor.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = GetBitmap(url);
				m_oHandler.post(new Runnable() {
					public void run() {
						// Example: a view asked for page 3, then page 4. When page 3 arrives the
						// map holds page 4, so page 3 is dropped and its event never fires.
						if (!url.equals(m_mImageViews.get(imageView))) {
							return;
						}
						// A failed load leaves the view's picture as it was and reports LOADERR.
						if (loaded != null) {
							imageView.setImageBitmap(loaded);
						}
						if (event != null) {
							event.OnComplete(loaded != null ? LOADOK : LOADERR);
						}
					}
				});
			}
		});
	}

	// Fetches the picture ahead into the cache
	public void DownImg(final String url) {
		// Pictures already in memory are not fetched again; others are loaded with no view and no
		// event.
		if (url == null || url.equals("") || m_oMemoryCache.get(url) != null) {
			return;
		}
		m_oExecutor.submit(new Runnable() {
			public void run() {
				GetBitmap(url);
			}
		});
	}

	public void clearCache() {
		// Only memory is emptied; pictures in the page cache folder remain.
		m_oMemoryCache.clear();
	}

	private Bitmap GetBitmap(String url) {
		// Checked again here because another task may have loaded the same URL while this one was
		// queued.
		Bitmap bitmap = m_oMemoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The "http" prefix also covers https; any other text is decoded as a file path.
		if (!url.startsWith("http")) {
			bitmap = BitmapFactory.decodeFile(url);
		} else {
			// The page cache folder is read first and is the only place a download is saved; the
			// downloads folder is only read.
			String folder = PhoneAttribute.GetInstance().GetConFile();
			bitmap = KFileTools.GetInstance().GetImgForFile(folder, url);
			if (bitmap == null) {
				bitmap = KFileTools.GetInstance().GetImgForFile(PhoneAttribute.GetInstance().GetDownFile(), url);
			}
			if (bitmap == null) {
				bitmap = Download(url);
				if (bitmap != null) {
					KFileTools.GetInstance().SaveImgForFile(folder, url, bitmap);
				}
			}
		}
		if (bitmap != null) {
			m_oMemoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	private Bitmap Download(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 15 s to read; a timeout lands in the catch and returns
			// null.
			con.setConnectTimeout(10 * 1000);
			con.setReadTimeout(15 * 1000);
			// Any status other than 200 gives null.
			if (con.getResponseCode() != 200) {
				return null;
			}
			InputStream is = con.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				// The stream is closed even when decoding fails.
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				// Runs on every path, including the early return for a non-200 status.
				con.disconnect();
			}
		}
	}
}
