/*
 * Empties one cache directory on a worker thread, then stops itself. The "deleteSet" extra picks
 * the target: true, the default, deletes through DelListFile, and false deletes through
 * DelConFile. Each loop keeps deleting while dirSize reports more than 1. RemoveR is then posted
 * to a Handler made on the main thread; it sets BasicsAttribute.IsCacheing back to true and stops
 * the service.
 */
package com.qualaria.comic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.io.File;

import dordario.tools.file.KFileTools;

public class DeleteCacherService extends Service {
	/**
	 * Overwritten by every start command, defaulting to true when the extra is absent.
	 */
	boolean deleteSet = true;

	/**
	 * Constructed with the service on the main thread, so RemoveR runs there and not on the worker
	 * thread.
	 */
	Handler handler = new Handler();
	float AllCacheSize = 0.00f;
	private Runnable RemoveR = new Runnable() {
		@Override
		public void run() {
			BasicsAttribute.IsCacheing = true;
			stopService(new Intent(getApplicationContext(),
					DeleteCacherService.class));
			onDestroy();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		deleteSet = intent.getBooleanExtra("deleteSet", true);
		RemoveFile();
		return START_NOT_STICKY;
	}

	private void RemoveFile() {
		new Thread() {
			@Override
			public void run() {
				if (deleteSet == true) {
					Looper.prepare();
					// IsCacheing is false only while the list cache is being deleted; RemoveR sets
					// it back to true.
					BasicsAttribute.IsCacheing = false;
					// The total is taken before deletion begins.
					AllCacheSize = CacheSize();
					// The loop ends only once the directory is at most 1 unit in size, so each
					// DelListFile call must shrink it.
					while (KFileTools
							.GetInstance()
							.dirSize(
									new File(KFileTools.GetInstance()
											.GetZeroFile()
											+ File.separator
											+ PhoneAttribute.GetInstance()
													.GetListFile())) > 1) {
						PhoneAttribute.GetInstance().DelListFile();
					}
				} else {// 删除阅读中章节的缓存
					Looper.prepare();
					while (KFileTools
							.GetInstance()
							.dirSize(
									new File(KFileTools.GetInstance()
											.GetZeroFile()
											+ File.separator
											+ PhoneAttribute.GetInstance()
													.GetConFile())) > 1) {
						PhoneAttribute.GetInstance().DelConFile();
					}
				}

				// A delay of 0 posts RemoveR to the main thread to run as soon as possible.
				handler.postDelayed(RemoveR, 0);
			}
		}.start();
	}

	private float CacheSize() {
		long allcachesize = PhoneAttribute.GetInstance().QueryListFileSize();
		// The division is in long arithmetic, so fractions are dropped: 2621440 bytes gives 2, not
		// 2.5.
		float mb = allcachesize / 1024 / 1024;
		return mb;
	}

}
