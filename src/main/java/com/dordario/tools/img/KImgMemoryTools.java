/*
 * Loads bitmaps for image views and reports them to listeners. disPlayImage records which URL each
 * view now wants, serves memory-cache hits at once, and otherwise queues a PhotosLoader on a fixed
 * three-thread pool. The loader tries the file cache, then the network when
 * KPhoneTools.IsBreakNetWork returns true, caching and saving what it gets. It posts the result
 * through the shared handler, dropping it if the view has since been given another URL.
 * GetImgForPicUrl is a separate one-thread path that only makes sure an image ends up in the file
 * cache.
 */
package com.dordario.tools.img;


import com.qualaria.comiclib.Tools.KMemoryCache;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordario.tools.basetools.KPhoneTools;
import dordario.tools.basicphone.KBitmap;
import dordario.tools.file.KFileTools;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KImgMemoryTools {

	/**
	 * 加载进度监听器
	 */
	public interface BitMapProssesListener {
		void OnProsses(int prosses, int filesize);
		void OnComplete(ImageView iview, Bitmap pic,TextView tview);
		void OnErr();
		void OnStart();
	}

	/**
	 * Read once, when the constructor sizes the pool.
	 */
	private int THREAD_NUM = 3;

	Context mContext;
	// 内存缓存
	KMemoryCache memoryCache = new KMemoryCache();

	/**
	 * Each view maps to the URL it most recently asked for, and imageViewReused compares against
	 * this. Weak keys let discarded views be collected. The synchronized wrapper matters because
	 * the UI caller writes it while pool threads read it.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executorService;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this instance, so
	 * results are delivered on that thread.
	 */
	Handler handler = new Handler();// handler to display images in UI thread
	int idx = 0;

	private static KImgMemoryTools mInstance = null;

	/**
	 * Only the context from the call that creates the instance is kept; later arguments are
	 * ignored.
	 */
	public static KImgMemoryTools GetInstance(Context mContext) {
		if (mInstance == null) {
			mInstance = new KImgMemoryTools(mContext);
		}
		return mInstance;
	}

	/**
	 * With a null context, mContext stays null and is still passed to IsBreakNetWork.
	 */
	public KImgMemoryTools(Context mcontx) {
		if (mcontx != null) {
			this.mContext = mcontx;

		}
		executorService = Executors.newFixedThreadPool(THREAD_NUM);

	}

	/**
	 * 显示图片：先查内存缓存，未命中时交给线程池从文件或网络加载
	 *
	 * @param imageView
	 * @param pic
	 * @param defresid
	 * @param foldername
	 * @param prossesview
	 */
	public void disPlayImage(ImageView imageView, String pic,
			int defresid, final String foldername, BitMapProssesListener prossesview) {
		imageView.setTag(pic);
		imageView.setImageResource(defresid);
		// Recording the URL before the cache lookup makes any loader still running for this view's
		// earlier URL discard its result.
		imageViews.put(imageView, pic);
		Bitmap bitmap = memoryCache.get(pic);
		// A cache hit is not set on the view here; only the listener receives it. Without a
		// listener the view keeps the default image.
		if (bitmap != null) {
			if(prossesview!=null)
				prossesview.OnComplete(imageView, bitmap,null);
		} else {
			imageView.setImageResource(defresid);
			PhotoToLoad p = new PhotoToLoad(imageView, pic,foldername,prossesview,null);
			executorService.submit(new PhotosLoader(p));
		}
	}

	/**
	 * 任务队列
	 */
	private class PhotoToLoad {
		public String picurl;
		public ImageView view;
		public TextView tview;
		public BitMapProssesListener listener;
		public String filename;

		public PhotoToLoad(ImageView i, String upurl,
						   String _filename, BitMapProssesListener lisener,TextView _tview) {
			view = i;
			picurl = upurl;
			filename = _filename;
			listener = lisener;
			tview=_tview;
		}
	}

	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;

		public PhotosLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		@Override
		public void run() {
			// The listener is called without a null check, so callers that miss the cache must
			// pass one.
			if (imageViewReused(photoToLoad))
				return;
			photoToLoad.listener.OnStart();
			Bitmap bmp = getBitmap(photoToLoad);
			BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
			handler.post(bd);
		}

		/**
		 * The file is tried first. A network image is written to the file cache so the next miss
		 * finds it there. Any Throwable yields null, which becomes OnErr. An OutOfMemoryError also
		 * empties the memory cache.
		 */
		private Bitmap getBitmap(PhotoToLoad photoToLoad) {
			Bitmap b = null;
			synchronized (this) {
				try {
					b = KFileTools.GetInstance().GetImgForFile(photoToLoad.filename,photoToLoad.picurl);
					if (b != null) {
						memoryCache.put(photoToLoad.picurl, b);
					} else {
						if(KPhoneTools.GetInstance().IsBreakNetWork(mContext))
						{
							b = KBitmap.DownLoadBitmap(photoToLoad.picurl);
							if(b!=null)
							{
								memoryCache.put(photoToLoad.picurl, b);
								KFileTools.GetInstance().SaveImgForFile(photoToLoad.filename, photoToLoad.picurl, b);
							}
						}
					}
				} catch (Throwable e) {
					if (e instanceof OutOfMemoryError) {
						memoryCache.mMemoryCache.evictAll();
					}
				}
			   return b;
			}
		}

		/**
		 * ui线程内容显示
		 */
		class BitmapDisplayer implements Runnable {
			Bitmap bitmap;
			PhotoToLoad photoToLoad;

			public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
				bitmap = b;
				photoToLoad = p;
			}

			public void run() {
				// Checked again on the handler thread because the view may have been given a new
				// URL while the bitmap was loading.
				if (imageViewReused(photoToLoad))
					return;
				if (null != bitmap) {
					if (photoToLoad.listener != null)
						photoToLoad.listener.OnComplete(photoToLoad.view,
								bitmap,photoToLoad.tview);
				} else {
					photoToLoad.listener.OnErr();
				}
			}
		}

		private boolean imageViewReused(PhotoToLoad photoToLoad) {
			String tag = imageViews.get(photoToLoad.view);
			// A missing entry also counts as reused.
			if (tag == null || !tag.equals(photoToLoad.picurl))
				return true;
			return false;
		}

	}

	// 获取内存缓存
	public KMemoryCache GetMemoryCache() {
		return memoryCache;
	}

	public interface GetBitMapListener {
		/**
		 *
		 * @param cmd 1== Ok -1 = err
		 */
		void OnComplete(int cmd);
	}

	/***
	 * 依次从内存、文件、网络获取图片并保存到文件
	 *
	 * @param fileName
	 *            文件缓存的目录
	 * @param picname
	 *            图片名称
	 */
	public void GetImgForPicUrl(final String fileName, final String picname,
			final GetBitMapListener listener) {
		// Tries memory, then file, then network, and writes whatever it finds to the file, even
		// when it was just read from there. The listener runs on this background thread with 1 on
		// success or -1 when the download returns null. Results are never put into the memory
		// cache.
		new Thread() {
			@Override
			public void run() {
				//从内存中取图片
				Bitmap b = memoryCache.get(picname);
				if (b != null) {
					KFileTools.GetInstance().SaveImgForFile(fileName, picname,b);
					listener.OnComplete(1);
				} else {
					//从文件中取图片
					b = KFileTools.GetInstance().GetImgForFile(fileName, picname);
					if (b != null) {
						KFileTools.GetInstance().SaveImgForFile(fileName, picname,b);
						listener.OnComplete(1);
					} else {
						//从网络获取图片
						b = KBitmap.DownLoadBitmap(picname);
						if (b != null) {
							KFileTools.GetInstance().SaveImgForFile(fileName, picname,b);
							listener.OnComplete(1);
						}else
						{
							listener.OnComplete(-1);
						}
					}
				}
			}
		}.start();
	}
}
