/*
 * Lazily created singleton that holds a one-thread executor, which runs submitted tasks one at a
 * time in order, and a Handler bound to the looper of the thread that first calls GetInstance.
 */
package com.qualaria.comiclib.Tools;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadManage {
	ExecutorService executorService = Executors.newFixedThreadPool(1);
	ExecutorService executorService2;
	Handler handler = new Handler(); 
	
	int idx = 0;
	
	private static DownLoadManage mInstance = null;
	
	public static DownLoadManage GetInstance() {
		if(mInstance == null) {
			mInstance = new DownLoadManage();
		}
		return mInstance;
	}
	
	Context mContext; 
	
	
	
}
