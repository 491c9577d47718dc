/*
 * Owns the SQLite file that holds the downloads list, its chapters and their pages. The file lives
 * in a Data folder under DATABASE_PATH, and onCreate builds all three tables when the file is
 * first created.
 */
package com.qualaria.comic.downcomic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import dordario.tools.file.KFileTools;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static String DownComicListName = "downcomiclist";
	
	public static String DownComicOrderIdxListName = "downcomicorderidxlist";
	
	public static String DownComicCONListName = "downcomicconlist";
	
	@SuppressLint("SdCardPath") 
	public static String DATABASE_PATH= KFileTools.GetInstance().getStorageDirectory()+File.separator;
	public static String DBName = "mkdowncomic2.db";
	
	public MySQLiteHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
		// The name argument is ignored; the absolute path built here is what SQLiteOpenHelper
		// opens.
		super(context,DATABASE_PATH+"Data"+File.separator+DBName,factory,version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Chapters and pages link to comics through comic_id and order_idx values, not foreign
		// keys; "if not exists" keeps the statements harmless when the tables already exist.
		String qdowncomiclist = "create table if not exists "+DownComicListName +"(id integer primary key,comic_id integer,data_json varchar,curread_time integer,state integer)"; 
        db.execSQL(qdowncomiclist); 
        String qdowncomicorderlist = "create table if not exists "+DownComicOrderIdxListName +"(id integer primary key,comic_id integer,order_idx integer,order_title varchar,order_name varchar,comic_order_pic varchar,year varchar,month varchar,day varchar,size varchar,state integer,is_lock varchar)"; 
        db.execSQL(qdowncomicorderlist); 
        String qdowncomicconlist = "create table if not exists "+DownComicCONListName +"(id integer primary key,comic_id integer,order_idx integer,pager_idx integer,state varchar,pager_pic varchar,pager_pic_width varchar,pager_pic_height varchar)"; 
        db.execSQL(qdowncomicconlist); 
	}

	/**
	 * Does nothing; MySQLManage always opens version 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * True only if DATABASE_PATH + "Data/" + DBName opens read-only.
	 */
	public boolean checkDataBase(){
	    SQLiteDatabase checkDB = null;
	    try{
	        String myPath = DATABASE_PATH +"Data"+File.separator+DBName;
	        checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	 
	    }catch(SQLiteException e){
	        //database does't exist yet.
	    }
	    if(checkDB != null)
	        checkDB.close();
	    return checkDB != null ? true : false;
	}
	
}
