/*
 * Defines the app's single SQLite database, a fixed file name under a directory taken from
 * KFileTools, and creates its eleven tables together in onCreate. Callers share the helper's one
 * database handle, and both getters take an extra reference before handing it out. checkDataBase
 * opens the same file directly, outside the helper, to test whether it can be opened.
 */
package com.qualaria.comiclib.DB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import dordario.tools.file.KFileTools;

/**
 * 
 * @description:sqlite数据库操作类
 *
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Table names used by onCreate and, being public, readable by other classes. onCreate runs
	 * only when the database file is first created, so changing a name here affects new database
	 * files only.
	 */
	public static String ComicQList = "comiclist";
	public static String ComicQHitList = "comichitlist";
	public static String ComicQSubList = "comicsublist";
	public static String OrderList = "orderlist";
	public static String DownLoadComicList = "downloadcomiclist";
	public static String DownLoadOrderList = "downloadorderlist";
	public static String DownLoadStorBoardList = "downloadstorboardlist";
	public static String UserInfo = "userinfo";
	public static String SetUp = "setup";
	public static String ReadData = "readdata";
	public static String SearchHistory = "searchhistory";
	@SuppressLint("SdCardPath")
	public static String DATABASE_PATH = KFileTools.GetInstance().GetZeroFile() + File.separator;
	public static String DBName = "QMT20.db";

	public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name argument is ignored: the helper always opens DATABASE_PATH + DBName, an
		// absolute path, so the file sits outside the app's default database folder.
		super(context, DATABASE_PATH + DBName, factory, version);
	}

	/**
	 * Every caller gets the one shared handle and closes it after use, often on its own thread.
	 * Each hand-out takes a reference, so such a close ends only the caller's use, not another
	 * thread's query.
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		db.acquireReference();
		return db;
	}

	/**
	 * Same reference-taking as getWritableDatabase, so a caller's close releases only its own
	 * hold.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = super.getReadableDatabase();
		db.acquireReference();
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses 'if not exists', so running it on a file that already has some
		// tables adds only the missing ones. Tables with a plain integer primary key reuse
		// SQLite's rowid, while SetUp and SearchHistory use autoincrement, which never reuses ids
		// of deleted rows.
		db.execSQL("create table if not exists " + ComicQList
				+ "(id integer primary key,comic_id varchar,"
				+ "data_json varchar,date integer)");
		db.execSQL("create table if not exists " + ComicQHitList
				+ "(id integer primary key,comic_id varchar,"
				+ "order_idx varchar,uid varchar,date integer)");

		db.execSQL("create table if not exists " + ComicQSubList
				+ "(id integer primary key,comic_id varchar,"
				+ "order_idx varchar,uid varchar,date integer)");
		db.execSQL("create table if not exists " + OrderList
				+ "(id integer primary key,comic_id varchar,"
				+ "data_json varchar,order_idx integer,is_download integer,is_download_state integer,is_delete integer,date integer)");

		db.execSQL("create table if not exists " + UserInfo
				+ "(id integer primary key,user_id integer,"
				+ "data_json varchar,date integer)");

		db.execSQL("create table if not exists " + SetUp
				+ "(id integer primary key autoincrement,is_quick_reading integer,is_only_wifi integer,is_continue integer)");

		db.execSQL("create table if not exists " + SearchHistory
				+ "(id integer primary key autoincrement,name varchar,date integer)");

		db.execSQL("create table if not exists " + ReadData
				+ "(id integer primary key,startuppic varchar,date integer)");

		db.execSQL("create table if not exists " + DownLoadComicList
				+ "(id integer primary key,comic_id varchar,state integer,date integer)");

		db.execSQL("create table if not exists " + DownLoadOrderList
				+ "(id integer primary key,comic_id varchar,orderidx varchar,state integer,date integer)");

		db.execSQL("create table if not exists " + DownLoadStorBoardList
				+ "(id integer primary key,order_idx varchar,pagnum integer,json varchar,picurl varchar,state integer,date integer)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Opens or creates the file at the same path without the helper, closes it at once and returns
	 * whether opening worked; a SQLiteException leaves the handle null and gives false.
	 */
	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String databaseFilename = DATABASE_PATH + DBName;
			checkDB = SQLiteDatabase.openOrCreateDatabase(
					new File(databaseFilename), null);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}
}
