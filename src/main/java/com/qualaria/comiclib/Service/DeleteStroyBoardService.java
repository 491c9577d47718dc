/*
 * onStartCommand hands the work to a new thread, which opens its own SQLiteOpenHelper and runs up
 * to ten deletion rounds a second apart. Each round runs in a fixed order under MySQLManage's
 * lock: chapter rows first, then pages whose chapter is gone are marked, then every marked page is
 * deleted with its file. Because of that order, pages orphaned by the first step go in the same
 * round. The service stops itself when the thread ends.
 */
package com.qualaria.comiclib.Service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.DB.MySQLiteHelper;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.util.ArrayList;

import dordario.tools.file.KFileTools;

/**
 * 删除已下载漫画的页面数据: started by DownComicManage and DownOrderIdxManage after deleting downloaded
 * comics or chapters. It removes
 * the chapter rows of comics no longer in downloadcomiclist, the page rows of chapters no longer in
 * downloadorderlist and the page rows marked deleted (state -1), with their picture files in the
 * download folder.
 */
public class DeleteStroyBoardService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// onStartCommand runs on the main thread, so the database and file work goes to its own
		// thread.
		new Thread() {
			@Override
			public void run() {
				DeleteStoryBoard();
				// Stops only if no later start has come in; a later start's thread stops the
				// service itself.
				stopSelf(startId);
			}
		}.start();
		// If the process is killed the service is not restarted; the next deletion starts it
		// again.
		return START_NOT_STICKY;
	}

	/**
	 * DownFactoryAgent.DelDownComic deletes on threads of its own: every page of a deleted chapter
	 * is saved again with state -1, then the comic's row leaves downloadcomiclist. So the rounds
	 * run a second apart until one finds nothing left to delete.
	 */
	private void DeleteStoryBoard() {
		MySQLiteHelper helper = new MySQLiteHelper(getApplicationContext(), MySQLiteHelper.DBName, null, 1);
		// At most ten rounds, so the thread ends after about ten seconds plus the work, even while
		// deletions keep arriving.
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
			if (!DeleteRound(helper)) {
				break;
			}
		}
		helper.close();
	}

	/**
	 * One round; true when it deleted anything. Holds MySQLManage's lock so the download threads'
	 * saves wait for it.
	 */
	private boolean DeleteRound(MySQLiteHelper helper) {
		String sDel = String.valueOf(DownFactoryAgent.DELTE);
		int num = 0;
		synchronized (MySQLManage.GetInstance()) {
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				// 已删除漫画的章节
				num += db.delete(MySQLiteHelper.DownLoadOrderList, "comic_id not in (select comic_id from "
						+ MySQLiteHelper.DownLoadComicList + ")", null);
				// 已删除章节的页面标记为删除
				ContentValues values = new ContentValues();
				values.put("state", DownFactoryAgent.DELTE);
				// state<>? leaves rows already marked alone. The update count is not added to num,
				// since those rows are deleted and counted below.
				db.update(MySQLiteHelper.DownLoadStorBoardList, values, "state<>? and order_idx not in (select orderidx from "
						+ MySQLiteHelper.DownLoadOrderList + ")", new String[] { sDel });

				ArrayList<String> ids = new ArrayList<String>();
				ArrayList<String> picurls = new ArrayList<String>();
				// Ids and paths are collected, and the cursor closed, before any row is deleted.
				Cursor cursor = db.query(MySQLiteHelper.DownLoadStorBoardList, new String[] { "id", "picurl" }, "state=?",
						new String[] { sDel }, null, null, null);
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					ids.add(cursor.getString(0));
					picurls.add(cursor.getString(1));
				}
				cursor.close();

				for (int i = 0; i < ids.size(); i++) {
					// Example: two pages share a.jpg, one marked and one kept. The count is 1, so
					// the file stays, but the marked row is still deleted.
					String picurl = picurls.get(i);
					// A picture that a kept page still shows stays on disk.
					if (picurl != null && !picurl.equals("")
							&& DatabaseUtils.queryNumEntries(db, MySQLiteHelper.DownLoadStorBoardList, "picurl=? and state<>?",
									new String[] { picurl, sDel }) == 0) {
						KFileTools.GetInstance().DelImgForFile(PhoneAttribute.GetInstance().GetDownFile(), picurl);
					}
					num += db.delete(MySQLiteHelper.DownLoadStorBoardList, "id=?", new String[] { ids.get(i) });
				}
				// Closed each round; the next round's getWritableDatabase opens it again.
				db.close();
			} catch (Exception e) {
				// An error ends the round early; num still holds what was deleted before it, so
				// the loop may go on.
				e.printStackTrace();
			}
		}
		return num > 0;
	}
}
