/*
 * Trims two cache directories on a worker thread by deleting their oldest files until each one
 * fits the size from GetCaCheSize. The list directory is trimmed first, then the content
 * directory. The service does not stop itself and asks to be restarted if killed.
 */
package com.qualaria.comic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.io.File;

import dordario.tools.file.KFileTools;

public class DeleteOldFileService extends Service {
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				try {
					// Runs on a worker thread. Oldest files are removed until the list directory is no
					// larger than GetCaCheSize, or until the oldest one can't be deleted.
					while (KFileTools.GetInstance().dirSize(
							new File(KFileTools.GetInstance().GetZeroFile()
									+ PhoneAttribute.GetInstance().GetListFile())) > PhoneAttribute
							.GetInstance().GetCaCheSize()) {
						if (!KFileTools.GetInstance().deleteOldestFile(
								new File(KFileTools.GetInstance().GetZeroFile()
										+ PhoneAttribute.GetInstance().GetListFile())))
							break;
					}
					// Uses >= where the list loop uses >, so this directory is trimmed until it is
					// strictly below the limit.
					while (KFileTools.GetInstance().dirSize(
							new File(KFileTools.GetInstance().GetZeroFile()
									+ PhoneAttribute.GetInstance().GetConFile())) >= PhoneAttribute
							.GetInstance().GetCaCheSize()) {
						if (!KFileTools.GetInstance().deleteOldestFile(
								new File(KFileTools.GetInstance().GetZeroFile()
										+ PhoneAttribute.GetInstance().GetConFile())))
							break;
					}
				} catch (NullPointerException e) {

				}
			}
		}.start();
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

}
