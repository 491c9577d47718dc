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

	public static UserHeadPicDown m_oInstance = new UserHeadPicDown();
	
	/**
	 * These fields belong to the singleton and hold only the latest call's values; the handler
	 * reads them when it runs.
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

		// The placeholder shows until a cached or downloaded image replaces it.
		img.setImageResource(resid);
		
		m_sSavaImgName = imagename + ".jpg";
		
		m_sSavaPicFile = KFileTools.GetInstance().GetZeroFile()+File.separator+file;
		
		//读取本地缓存的图片
		m_oPic = KFileTools.GetInstance().GetImgForFileNoSimp(file, m_sSavaImgName);
		
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				//显示图片
				if (m_oPic != null)
				{
					img.setImageBitmap(m_oPic);
					Log.d("test", "file =    "+ m_sSavaPicFile);
					Log.d("test", "imgname =    "+ m_sSavaImgName);
					try 
					{
						
						KFileTools.GetInstance().savaBitmap(file, m_sSavaImgName, m_oPic);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			    
			}; 
		}; 
		
		if (m_oPic == null)
		{
			new Thread()
			{	
				public void run()
				{
					// This thread gets its own Looper; Looper.loop() blocks it until that Looper
					// is quit.
					Looper.prepare();
					m_oPic = KBitmap.DownLoadBitmap(picurl);
					Message msg = new Message();
					handler.sendMessage(msg);
					Looper.loop();
				}
			}.start();
		}
		else
		{
			img.setImageBitmap(m_oPic);
		}
       
	}
	
}
