/*
 * Loads comic images for list and content views and prefetches others, keeping decoded bitmaps in
 * one shared in-memory cache. A display request first records the newest URL for its view and then
 * hands a task to a thread pool. The task looks in the given file folder, then the download
 * folder, then the network, and writes network results to disk. It posts the outcome through the
 * handler so the listener runs on the handler's thread. Both the worker and the posted step
 * recheck the view-to-URL map and drop results for a view that has since been given another URL.
 */
package com.qualaria.comiclib.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordario.tools.basetools.KPhoneTools;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dordario.tools.file.KFileTools;

/**
 * 下载，缓存图片管理类
 */
public class KImgMemoryTools {	
	private  static KImgMemoryTools mInstance = null;
	/**
	 * Size of the display pool and of the DownImg2 pool; it is read only in the constructor, so
	 * changing it later has no effect.
	 */
	private int THREAD_NUM = 3;
	KMemoryCache memoryCache = new KMemoryCache();
	/**
	 * Latest URL asked for each view; the keys are weak, so a collected view drops out and any
	 * pending task for it counts as reused.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Map<TextView, String> timageViews = Collections.synchronizedMap(new WeakHashMap<TextView, String>());	//缩略图的组
	private Map<String, String> images = Collections.synchronizedMap(new WeakHashMap<String, String>());
	ExecutorService executorService;//线程池
	ExecutorService executorService2;//线程池
	ExecutorService executorService3;//线程池
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so
	 * construction must happen on the UI thread for the displayers to run there.
	 */
	Handler handler = new Handler();// handler to display images in UI thread
	int idx = 0;
	Context mContext;
	/**
	 * Shared current content position, compared against each task's position in PhotosLoader22 and
	 * PhotosLoaderImg.
	 */
	public static int m_nConPos = 0;
	public String m_sorderidx = "";
	public interface BitMapProssesListener{
		void OnStart();
		void OnProsses(int nFilesize,int nComplete);
		void OnComplete(ImageView imgView,Bitmap bitmap,TextView tview);
		void OnErr();
	}
	public interface BitMapProssesListener2 {
		void OnStart();
		void OnProsses(int nFilesize,int nComplete);
		void OnComplete(ImageView imgView,Bitmap bitmap,TextView tview,String url);
		void OnErr();
	}
	
	/**
	 * A null context leaves mContext null, and that null is later passed to the network check in
	 * the loaders.
	 */
	public KImgMemoryTools(Context context){
		if(context!=null)
		{
			mContext = context;
		}
		// Three separate pools: display loads use executorService, DownImg uses the five-thread
		// pool, and DownImg2 uses executorService3.
		executorService = Executors.newFixedThreadPool(THREAD_NUM);
		executorService2 = Executors.newFixedThreadPool(5);
		executorService3 = Executors.newFixedThreadPool(THREAD_NUM);
	}
	
	/**
	 * Lazily creates one shared instance; the context from the first call is kept and the context
	 * passed on any later call is ignored.
	 */
	public static KImgMemoryTools GetInstance(Context context){
		if(mInstance == null)
		{
			mInstance = new KImgMemoryTools(context);
		}
		return mInstance;
	}
	
	/**
	 * Reads only the list folder; on a hit the bitmap is also placed in the memory cache, and on a
	 * miss null is returned with no download.
	 */
	public Bitmap GetCataLogBitmap(String picurl){
		Bitmap bitmap = KFileTools.GetInstance().GetImgForFile(PhoneAttribute.GetInstance().GetListFile(), picurl);
		if(bitmap!=null)
		{
			memoryCache.put(picurl, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * An IOException is only printed, so the caller cannot tell that the save failed.
	 */
	public void SaveCataLogBitmap(String picurl,Bitmap b){
		String savefile =  (KFileTools.GetInstance().GetImgFileName(PhoneAttribute.GetInstance().GetListFile(),picurl));
		try {
			KFileTools.GetInstance().savaBitmap(PhoneAttribute.GetInstance().GetListFile(),savefile,b);
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	//专为下载使用
	public void DownImg3(ExecutorService es,String picurl,String filename){
		PhotoToLoadImg obj = new PhotoToLoadImg(picurl, filename, -1);
		es.execute(new PhotosLoaderImg3(obj));
	}
	
	//专为下载使用
	public void DownImg2(String picurl,String filename){
		// Skips the work only on a memory hit; a disk hit is found later inside PhotosLoaderImg2.
		Bitmap bitmap = memoryCache.get(picurl);	//检测内存是否进行了缓存
		if(bitmap==null)
		{
			PhotoToLoadImg obj = new PhotoToLoadImg(picurl, filename, -1);
			executorService3.execute(new PhotosLoaderImg2(obj));
		}
	}
	
	public void DownImg(String picurl,String filename,int pos,String orderidx){
		// A position of 0 queues nothing at all.
		if(pos!=0)
		{
			Bitmap bitmap = memoryCache.get(picurl);	//检测内存是否进行了缓存
			if(bitmap==null)
			{
				PhotoToLoadImg obj = new PhotoToLoadImg(picurl, filename, pos);
				executorService2.execute(new PhotosLoaderImg(obj));
			}
		}
	}
	
	public void disPlayImage(ImageView view,String picurl,int defultpic,String filename,BitMapProssesListener listener){
		// The tag, placeholder and map entry are set before the cache lookup, so an older task
		// still running for this view sees a different URL and discards its result.
		view.setTag(picurl);
		view.setImageResource(defultpic);
		imageViews.put(view, picurl);
		Bitmap bitmap=memoryCache.get(picurl);	//检测内存是否进行了缓存
		if(bitmap!=null)
		{
			// On a memory hit the listener is called at once on the caller's thread and the view
			// itself is not changed; the listener has to put the bitmap on it.
			if(listener!=null)
			{
				listener.OnComplete(view, bitmap,null);
			}
		}
		else
		{
			String tag=imageViews.get(view);
			view.setImageResource(defultpic);
			PhotoToLoad photoToLoad=new PhotoToLoad(view, picurl, filename, listener,null);
			executorService.submit(new PhotosLoader(photoToLoad));	//开启新的线程进行加载
		}
	}
	public KMemoryCache GetMemoryCache(){
		return memoryCache;
	}
	
	/**
	 * Skips the memory cache and always queues a load; the tview tag must hold an Integer
	 * position, because PhotosLoader22 casts it.
	 */
	public void disPlayImageCon(TextView tview,ImageView view,String picurl,int defultpic,String filename,BitMapProssesListener2 listener){
		view.setTag(picurl);
		view.setImageResource(defultpic);
		imageViews.put(view, picurl);
		PhotoToLoadCon photoToLoad=new PhotoToLoadCon(view, picurl, filename, listener,tview);
		executorService.submit(new PhotosLoader22(photoToLoad));	//开启新的线程进行加载	
}
	
	private class PhotoToLoad{
		public String picurl;
		public ImageView view;
		public TextView tview;
		public String filename;
		public BitMapProssesListener listener;
		public PhotoToLoad(ImageView view, String picurl,String filename,BitMapProssesListener listener,TextView tview){
			this.view=view;
			this.picurl=picurl;
			this.filename = filename;
			this.listener = listener;
			this.tview=tview;
		}		
	}
	
	private class PhotoToLoadCon{
		public String picurl;
		public ImageView view;
		public TextView tview;
		public String filename;
		public BitMapProssesListener2 listener;
		public PhotoToLoadCon(ImageView view, String picurl,String filename,BitMapProssesListener2 listener,TextView tview){
			this.view=view;
			this.picurl=picurl;
			this.filename = filename;
			this.listener = listener;
			this.tview = tview;
		}		
	}
	
	class PhotosLoader22 implements Runnable {
		PhotoToLoadCon photoToLoad;
		
		public PhotosLoader22(PhotoToLoadCon photoToLoad){
			this.photoToLoad=photoToLoad;
		}
		
		//判断view是否已经被缓存了，被回收了
	private boolean imageViewReused(PhotoToLoadCon photoToLoad){
		// Reports reuse when the view's entry is gone or now points at another URL, e.g. a
		// recycled row that was rebound from page 3 to page 4.
		String tag=imageViews.get(photoToLoad.view);	//取出对应的URL
		if(tag==null||!tag.equals(photoToLoad.picurl))	//如果tag等于空，或者URL不为这个图片的Url，已经被回收了
			return true;
		return false;
	}
		
		private Bitmap getBitmap(PhotoToLoadCon photoToLoad) { 
			if(imageViewReused(photoToLoad)) 	//判断这个view被回收了这个图片就不进行下载了
				return null;
			
			Bitmap bitmap = null;
			try {
			//从本地列表图片文件中获取
			 bitmap = KFileTools.GetInstance().GetImgForFile(photoToLoad.filename, photoToLoad.picurl);
			 if(bitmap!=null)
				{
					memoryCache.put(photoToLoad.picurl, bitmap);	
				}
			 else
			 {
				//从下载缓存中获取
				 bitmap = KFileTools.GetInstance().GetImgForFile(PhoneAttribute.GetInstance().GetDownFile(), photoToLoad.picurl);
				 if(bitmap!=null)
					{
						memoryCache.put(photoToLoad.picurl, bitmap);	//把文件放入内存中
					}
				 else
				 {
						// When IsBreakNetWork returns false, no download is tried and null is
						// returned.
						if (!KPhoneTools.GetInstance().IsBreakNetWork(mContext))	//判断网络连接，未连接则不下载
						 {
							return null;  
						 }
					bitmap = KBitmap.DownLoadBitmap(photoToLoad.picurl,photoToLoad.listener);	//从网络下载图片
					if(bitmap!=null)
					{
						memoryCache.put(photoToLoad.picurl, bitmap);	//把文件放入内存中
						
						String savefile =  (KFileTools.GetInstance().GetImgFileName(photoToLoad.filename,photoToLoad.picurl));
						try {
							KFileTools.GetInstance().savaBitmap(photoToLoad.filename,savefile,bitmap);
						} catch (IOException e) {
							// The downloaded bitmap is still returned after this OnErr, so the
							// displayer then calls OnComplete as well and the listener sees both.
							photoToLoad.listener.OnErr();
							e.printStackTrace();
						} 
					}
				 }
			}
			} catch (Throwable ex) {
				// An OutOfMemoryError clears the whole memory cache, and any other Throwable is
				// dropped; either way, whatever bitmap was assigned before the throw is returned.
				if (ex instanceof OutOfMemoryError) {
					memoryCache.mMemoryCache.evictAll();
				}
			}
			return bitmap;
		}

		@Override
		public void run() {
			// Locks only this task object, so tasks running on other pool threads are not
			// serialized against it.
			synchronized (this) {
				if(imageViewReused(photoToLoad))
					return;
				// The TextView tag is cast to Integer; a missing or non-Integer tag throws here on
				// the worker thread.
				int pos = (Integer)photoToLoad.tview.getTag();
				if(pos >=m_nConPos-1 || pos <= m_nConPos+1)
				{
					photoToLoad.listener.OnStart();
					Bitmap bmp=getBitmap(photoToLoad);
					
					
					BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
					// Decoding and I/O stay on the pool thread, and only the listener callback is
					// posted to the handler.
					handler.post(bd);
				}
			}
		}
		class BitmapDisplayer implements Runnable{
			Bitmap bitmap;
			PhotoToLoadCon photoToLoad;
			public BitmapDisplayer(Bitmap bitmap, PhotoToLoadCon photoToLoad){
				this.bitmap=bitmap;
				this.photoToLoad=photoToLoad;
			}
			
		
			public void run(){
				// Checked again on the handler thread because the view may have been rebound while
				// the download ran.
				if(imageViewReused(photoToLoad))
					return;
				if(bitmap!=null)
				{
					if(photoToLoad.listener!=null)
					{
						photoToLoad.listener.OnComplete(photoToLoad.view, bitmap,photoToLoad.tview,photoToLoad.picurl);
					}
				}
				else
				{
					// Null covers a reused view, no network, a failed download and a caught
					// Throwable alike.
					photoToLoad.listener.OnErr();
				}
			}
		}
	}
	//专门为列表加载图片使用
	class PhotosLoader implements Runnable{
		PhotoToLoad photoToLoad;
		
		public PhotosLoader(PhotoToLoad photoToLoad){
			this.photoToLoad=photoToLoad;
		}
		
		//判断view是否已经被缓存了，被回收了
	private boolean imageViewReused(PhotoToLoad photoToLoad){
		String tag=imageViews.get(photoToLoad.view);	//取出对应的URL
		if(tag==null||!tag.equals(photoToLoad.picurl))	//如果tag等于空，或者URL不为这个图片的Url，已经被回收了
			return true;
		return false;
	}
		
		/**
		 * Same lookup order as PhotosLoader22, but each disk hit returns right away.
		 */
		private Bitmap getBitmap(PhotoToLoad photoToLoad) { 
			synchronized (this) {
				Bitmap bitmap = null;
				try {
				//从本地列表图片文件中获取
				 bitmap = KFileTools.GetInstance().GetImgForFile(photoToLoad.filename, photoToLoad.picurl);
				 if(bitmap!=null)
					{
						memoryCache.put(photoToLoad.picurl, bitmap);
						return bitmap;
					}
				 else
				 {
					//从下载缓存中获取
					 bitmap = KFileTools.GetInstance().GetImgForFile(PhoneAttribute.GetInstance().GetDownFile(), photoToLoad.picurl);
					 if(bitmap!=null)
						{
							memoryCache.put(photoToLoad.picurl, bitmap);	//把文件放入内存中
							return bitmap;
						}
					 else
					 {
							if (!KPhoneTools.GetInstance().IsBreakNetWork(mContext))	//判断网络连接，未连接则不下载
							 {
								return null;  
							 }
						bitmap = KBitmap.DownLoadBitmap(photoToLoad.picurl,photoToLoad.listener);	//从网络下载图片
						if(bitmap!=null)
						{
							memoryCache.put(photoToLoad.picurl, bitmap);	//把文件放入内存中
							
							String savefile =  (KFileTools.GetInstance().GetImgFileName(photoToLoad.filename,photoToLoad.picurl));
							try {
								KFileTools.GetInstance().savaBitmap(photoToLoad.filename,savefile,bitmap);
							} catch (IOException e) {
								photoToLoad.listener.OnErr();
								e.printStackTrace();
							} 
						}
					 }
				}
				} catch (Throwable ex) {
					if (ex instanceof OutOfMemoryError) {
						memoryCache.mMemoryCache.evictAll();
					}
				}
				return bitmap;
			}
		}

		@Override
		public void run() {
			if (imageViewReused(photoToLoad))
				return;
			// OnStart is called on the pool thread, not the UI thread.
			photoToLoad.listener.OnStart();
			Bitmap bmp=getBitmap(photoToLoad);						
			BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
			handler.post(bd);
		}
		class BitmapDisplayer implements Runnable{
			Bitmap bitmap;
			PhotoToLoad photoToLoad;
			public BitmapDisplayer(Bitmap bitmap, PhotoToLoad photoToLoad){
				this.bitmap=bitmap;
				this.photoToLoad=photoToLoad;
			}
			
		
			public void run(){
				if(imageViewReused(photoToLoad))
					return;
				if(bitmap!=null)
				{
					if(photoToLoad.listener!=null)
					{
						photoToLoad.listener.OnComplete(photoToLoad.view, bitmap,photoToLoad.tview);
					}
				}
				else
				{
					photoToLoad.listener.OnErr();
				}
			}
		}
	}
	
	private class PhotoToLoadImg{
		public String picurl;
		public String filename;
		public int pos;
		public PhotoToLoadImg(String picurl,String filename,int pos){
			this.picurl=picurl;
			this.filename = filename;
			this.pos = pos;
		}		
	}
	
	/**
	 * Prefetches a bitmap into the memory cache without any view; the position test uses m_nConPos
	 * with a +2 bound.
	 */
	class PhotosLoaderImg implements Runnable{
		PhotoToLoadImg photoToLoad;
		
		public PhotosLoaderImg(PhotoToLoadImg photoToLoad){
			this.photoToLoad=photoToLoad;
		}
		

		@Override
		public void run() {
			synchronized (this) {
				if(photoToLoad.pos >=m_nConPos-1 || photoToLoad.pos <= m_nConPos+2)
				{
				Bitmap bmp=null;
				try {
					
					//从本地列表图片文件中获取
					 bmp = KFileTools.GetInstance().GetImgForFile(photoToLoad.filename, photoToLoad.picurl);
					 if(bmp!=null)
						{
							memoryCache.put(photoToLoad.picurl, bmp);	
							return;
						}
					 else
					 {
						//从下载缓存中获取
						 bmp = KFileTools.GetInstance().GetImgForFile(PhoneAttribute.GetInstance().GetDownFile(), photoToLoad.picurl);
						 if(bmp!=null)
							{
								memoryCache.put(photoToLoad.picurl, bmp);	//把文件放入内存中
								return;
							}
						 else
						 {
						// Uses the library download with no progress listener and no network check
						// first.
						bmp = dordario.tools.basicphone.KBitmap.DownLoadBitmap(photoToLoad.picurl);	//从网络下载图片
						if(bmp!=null)
						{
							memoryCache.put(photoToLoad.picurl, bmp);	//把文件放入内存中
							String savefile =  (KFileTools.GetInstance().GetImgFileName(photoToLoad.filename,photoToLoad.picurl));
							try {
								KFileTools.GetInstance().savaBitmap(photoToLoad.filename,savefile,bmp);
							} catch (IOException e) {
								e.printStackTrace();
							} 
						}
						 }
					}
				} catch (Throwable ex) {
					if (ex instanceof OutOfMemoryError) {
						memoryCache.mMemoryCache.evictAll();
					}
				}
				// Reached only after a network attempt or a caught Throwable; both disk hits
				// return before this removal.
				images.remove(photoToLoad.picurl);
				}
			}
		}
	}
	
	/**
	 * Makes sure the image exists in the given folder, downloading and saving it if not, but never
	 * puts it in the memory cache.
	 */
	class PhotosLoaderImg2 implements Runnable{
		PhotoToLoadImg photoToLoad;
		
		public PhotosLoaderImg2(PhotoToLoadImg photoToLoad){
			this.photoToLoad=photoToLoad;
		}
		
		@Override
		public void run() {
			synchronized (this) { 
			try {
				//从本地列表图片文件中获取
				 Bitmap	bmp = KFileTools.GetInstance().GetImgForFile(photoToLoad.filename, photoToLoad.picurl);
				 if(bmp==null)
				 {
					bmp = dordario.tools.basicphone.KBitmap.DownLoadBitmap(photoToLoad.picurl);	//从网络下载图片
					if(bmp!=null)
					{
						String savefile =  (KFileTools.GetInstance().GetImgFileName(photoToLoad.filename,photoToLoad.picurl));
						try {
							KFileTools.GetInstance().savaBitmap(photoToLoad.filename,savefile,bmp);
						} catch (IOException e) {
							e.printStackTrace();
						} 
					}
				}
			} catch (Throwable ex) {
				if (ex instanceof OutOfMemoryError) {
			memoryCache.mMemoryCache.evictAll();
			}
			}
		}
		}
	}
	
	
	/**
	 * Downloads and saves on every run, with no disk or memory lookup first.
	 */
	class PhotosLoaderImg3 implements Runnable{
		PhotoToLoadImg photoToLoad;
		
		public PhotosLoaderImg3(PhotoToLoadImg photoToLoad){
			this.photoToLoad=photoToLoad;
		}
		
		@Override
		public void run() {
			synchronized (this) { 
			try {
				 Bitmap	bmp = null;
				 if(bmp==null)
				 {
					bmp = dordario.tools.basicphone.KBitmap.DownLoadBitmap(photoToLoad.picurl);	//从网络下载图片
					if(bmp!=null)
					{
						String savefile =  (KFileTools.GetInstance().GetImgFileName(photoToLoad.filename,photoToLoad.picurl));
						try {
							KFileTools.GetInstance().savaBitmap(photoToLoad.filename,savefile,bmp);
						} catch (IOException e) {
							e.printStackTrace();
						} 
					}
				}
			} catch (Throwable ex) {
				if (ex instanceof OutOfMemoryError) {
			memoryCache.mMemoryCache.evictAll();
			}
			}
		}
		}
	}
}
