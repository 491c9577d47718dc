/*
 * Keeps the reading-history table in a SQLite file placed under the storage directory that
 * KFileTools reports, and creates that table on first open. MyHistorySQLManage builds one of these
 * and routes every history read and write through it. checkDataBase is a separate probe that opens
 * a file directly with SQLiteDatabase rather than through the helper.
 */
package com.qualaria.comic.sql;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import dordario.tools.file.KFileTools;

public class MyHistorySQLiteHelper extends SQLiteOpenHelper{
	
	public static String HistoryList = "historyList";
	/**
	 * Evaluated once, when the class loads, and it ends with a separator, so file names can be
	 * appended directly.
	 */
	@SuppressLint("SdCardPath")
	public static String DATABASE_PATH = KFileTools.GetInstance().getStorageDirectory()+File.separator;
	public static String DBName = "myhistory.db";

	public MyHistorySQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) 
	{
		// Passing a full path makes the helper open DATABASE_PATH + "Data" + separator + DBName
		// rather than a file in the app's default databases folder.
		super(context, DATABASE_PATH+"Data"+File.separator+DBName, factory, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// "if not exists" lets this statement run against a file that already holds the table
		// without failing; comic_id is the key the manager looks rows up by, and date is the
		// column used for age ordering.
		db.execSQL("create table if not exists " + HistoryList
				+ "(id integer primary key,comic_id integer,"
				+ "data_json varchar,date varchar)");
	}
	
	public boolean checkDataBase() 
	{
		SQLiteDatabase checkDB = null;
		try
		{
			String myPath = DATABASE_PATH+DBName;
			// openOrCreateDatabase creates the file when it is missing, so the result is false
			// only when this call throws SQLiteException.
			checkDB = SQLiteDatabase.openOrCreateDatabase(new File(myPath), null);
		}
		catch(SQLiteException e)
		{
			
		}

		if(checkDB != null)
		{
            // The probe handle is closed straight away; only whether the open succeeded is
            // reported.
            checkDB.close();
		}
		
		return checkDB != null ? true : false;		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
