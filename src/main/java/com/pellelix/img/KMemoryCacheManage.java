/*
 * Gives callers one shared KMemoryCache, reached through GetInstance, for storing and fetching
 * Bitmaps by string key.
 */
package com.pellelix.img;


import com.qualaria.comiclib.Tools.KMemoryCache;
import android.graphics.Bitmap;

public class KMemoryCacheManage
{
	/**
	 * Created when the class loads, so GetInstance needs no null check.
	 */
	public static volatile KMemoryCacheManage	s_mInstance	= new KMemoryCacheManage();

	private KMemoryCache memoryCache = new KMemoryCache();;
	
	public static KMemoryCacheManage	GetInstance()
	{
		return s_mInstance;
	}
	
	public void put(String keyValue,Bitmap bitMap){
		memoryCache.put(keyValue, bitMap);
	};

	/**
	 * Returns whatever the wrapped cache yields, with no fallback.
	 */
	public Bitmap get(String IDKey){
		Bitmap bViewmap = memoryCache.get(IDKey);
		return bViewmap;
	};
}
