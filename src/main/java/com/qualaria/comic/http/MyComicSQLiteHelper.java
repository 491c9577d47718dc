/*
 * Opens the cache database in the Data folder under the storage directory and creates its two
 * tables. One table holds a row per comic with its JSON, and the other holds a row per comic and
 * order pair with its JSON.
 */
package com.qualaria.comic.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import dordario.tools.file.KFileTools;

public class MyComicSQLiteHelper extends SQLiteOpenHelper {
	@SuppressLint("SdCardPath")
	public static String DATABASE_PATH = String.valueOf(KFileTools.GetInstance().getStorageDirectory())
			+ File.separator;
	public static String DBName = "mycomicqlistcache.db";

	public static String ComicQList = "comicqlist";
	public static String ComicQOrderList = "comicqorderlist";

	public MyComicSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {

		super(context,
				DATABASE_PATH + "Data" + File.separator + DBName,
				factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate when the file has no schema yet, and the if-not-exists
		// guard keeps a repeated run harmless.
		db.execSQL("create table if not exists " + ComicQList
				+ "(id integer primary key,comic_id integer,data_json varchar)");
		
		db.execSQL("create table if not exists " + ComicQOrderList
				+ "(id integer primary key,comic_id integer,order_id integer,data_json varchar)");
	}

	/**
	 * This opens DATABASE_PATH plus DBName, without the Data folder, and openOrCreateDatabase
	 * creates that file if it is missing, so the method returns false only when opening throws
	 * SQLiteException.
	 */
	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {

			String databaseFilename = DATABASE_PATH + DBName;
			checkDB = SQLiteDatabase.openOrCreateDatabase(new File(
					databaseFilename), null);
		} catch (SQLiteException e) {
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
