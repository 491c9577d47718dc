/*
 * Shows a user head picture in an ImageView, trying a locally cached JPEG before downloading. It
 * first sets the placeholder resource, then reads imagename + ".jpg" from the given folder. If
 * that read returns a bitmap, it is shown at once. Otherwise a worker thread downloads picurl and
 * posts the bitmap to a Handler on the calling thread, which displays it and writes it to the
 * cache.
 */
package com.qualaria.comic.uitools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import dordario.tools.basicphone.KBitmap;
import dordario.tools.file.KFileTools;

public class UserHeadPicDown {

	/**
	 * Initialized eagerly, so the null branch in GetInstance runs only if this public field is set
	 * back to null.
	 */
	public static UserHeadPicDown m_oInstance = new UserHeadPicDown();
	
	/**
	 * These fields belong to the singleton and hold only the latest call's values; the handler
	 * uses per-call copies instead.
	 */
	Bitmap m_oPic = null;
	String m_sSavaPicFile = "";
	String m_sSavaImgName = "";
	
	public static UserHeadPicDown GetInstance()
	{
		if (m_oInstance == null) 
		{
			m_oInstance = new UserHeadPicDown();
		}
		
		return m_oInstance;
		
	}

	public void DisPlayImage(final Context context,final String picurl,final ImageView img,final String file,int resid,String imagename)
	{

		img.setImageResource(resid);
		
		// For example, imagename "u12" gives the cache file name "u12.jpg".
		m_sSavaImgName = imagename + ".jpg";
		final String saveImgName = m_sSavaImgName;
		
		m_sSavaPicFile = KFileTools.GetInstance().GetZeroFile()+File.separator+file;
		final String savePicFile = m_sSavaPicFile;
		
		//读取本地缓存的图片
		m_oPic = KFileTools.GetInstance().GetImgForFileNoSimp(file, m_sSavaImgName);
		final Bitmap cachedPic = m_oPic;
		
		// new Handler() binds to the calling thread's Looper, so DisPlayImage has to be called on
		// a thread that has one, such as the main thread.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				//显示图片
				Bitmap pic = (Bitmap) msg.obj;
				// A failed download delivers null; the placeholder then stays and nothing is
				// saved.
				if (pic != null)
				{
					img.setImageBitmap(pic);
					Log.d("test", "file =    "+ savePicFile);
					Log.d("test", "imgname =    "+ saveImgName);
					try 
					{
						
						// Uses the same folder and name arguments as the cache read above, so
						// later calls for the same image can skip the download.
						KFileTools.GetInstance().savaBitmap(file, saveImgName, pic);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			    
			}; 
		}; 
		
		if (cachedPic == null)
		{
			new Thread()
			{	
				public void run()
				{
					Looper.prepare();
					// The download runs off the calling thread, and the result goes back through
					// the handler so the ImageView is updated on the thread that owns it.
					Bitmap pic = KBitmap.DownLoadBitmap(picurl);
					m_oPic = pic;
					Message msg = new Message();
					msg.obj = pic;
					handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}
		else
		{
			img.setImageBitmap(cachedPic);
		}
       
	}
	
}
