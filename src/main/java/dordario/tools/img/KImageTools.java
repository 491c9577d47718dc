/*
 * Loads a picture for an ImageView from three places in turn: a byte-sized memory cache, then a
 * disk cache folder, then the network. A hit in memory is shown at once on the caller's thread. A
 * miss shows the default drawable and queues a task on a three-thread pool. That task reads the
 * folder, or downloads the picture and saves it there, then puts the picture in memory. It then
 * posts the result to the main thread. A weak map from view to its latest URL lets a late result
 * see that the view has since been given another URL, and drop it.
 */
package dordario.tools.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dordario.tools.basicphone.KBitmap;
import dordario.tools.file.KFileTools;

/**
 * Shows network pictures in ImageViews: memory cache, then the disk cache folder, then the
 * network (the download is stored in the disk cache folder).
 */
public class KImageTools {
	/**
	 * Created lazily by GetInstance and shared by every caller.
	 */
	private static KImageTools m_oInstance = null;

	private LruCache<String, Bitmap> m_oMemoryCache = null;
	/**
	 * At most three loads run at once; further requests wait in the pool's queue.
	 */
	private ExecutorService m_oExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Posts results to the main thread, since views may only be changed there.
	 */
	private Handler m_oHandler = new Handler(Looper.getMainLooper());
	/** The URL each view was last asked to show; results for an older URL are dropped */
	private Map<ImageView, String> m_oViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static KImageTools GetInstance(Context context) {
		if (m_oInstance == null) {
			m_oInstance = new KImageTools();
		}
		return m_oInstance;
	}

	/**
	 * Shows sUrl in view.
	 * @param sUrl picture address
	 * @param view where it is shown
	 * @param sFile disk cache folder (under the app's root folder)
	 * @param nDefaultRes drawable or colour shown until the picture is there
	 * @param nCacheSize memory cache size in bytes (taken from the first call)
	 * @param event told the result, may be null
	 * @param nSize picture size; the callers pass 1 or -1, and both show the picture as it is
	 */
	public void disPlayImage(final String sUrl, final ImageView view, final String sFile, int nDefaultRes,
			int nCacheSize, final ImgLoadEvent event, int nSize) {
		// The cache is built on the first call, so nCacheSize from later calls is ignored.
		if (m_oMemoryCache == null) {
			m_oMemoryCache = new LruCache<String, Bitmap>(nCacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Counting bytes makes nCacheSize a byte budget. For example, a 200×200
					// ARGB_8888 picture counts 160,000, so a 4,000,000 budget holds 25 of them.
					return value.getByteCount();
				}
			};
		}
		// Recorded before the cache lookup, so a load still running for this view's older URL is
		// dropped when it returns.
		m_oViews.put(view, sUrl);
		Bitmap cached = m_oMemoryCache.get(sUrl);
		if (cached != null) {
			view.setImageBitmap(cached);
			if (event != null) {
				// On a memory hit, the event is called before disPlayImage returns, on the
				// caller's thread.
				event.OnComplete(1);
			}
			return;
		}
		// The default stays in the view if the load fails, because the posted step only replaces
		// it when there is a picture.
		view.setImageResource(nDefaultRes);
		m_oExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = KFileTools.GetInstance().GetImgForFile(sFile, sUrl);
					if (bitmap == null) {
						bitmap = KBitmap.DownLoadBitmap(sUrl);
						if (bitmap != null) {
							KFileTools.GetInstance().SaveImgForFile(sFile, sUrl, bitmap);
						}
					}
				} catch (OutOfMemoryError e) {
					// Running out of memory empties the whole memory cache, and the request ends
					// as a failure (state 0).
					m_oMemoryCache.evictAll();
					bitmap = null;
				}
				if (bitmap != null) {
					m_oMemoryCache.put(sUrl, bitmap);
				}
				final Bitmap result = bitmap;
				m_oHandler.post(new Runnable() {
					@Override
					public void run() {
						// the view was given another picture meanwhile
						if (!sUrl.equals(m_oViews.get(view))) {
							return;
						}
						if (result != null) {
							view.setImageBitmap(result);
						}
						if (event != null) {
							event.OnComplete(result != null ? 1 : 0);
						}
					}
				});
			}
		});
	}
}
