/*
 * Opens the user cache database at a fixed location under the app's storage directory, and on
 * first creation makes the userinfo table with one integer key, a user ID and a JSON text column.
 * The helper's database opens never reach checkDataBase, which opens a file on its own.
 */
package com.qualaria.comic.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import dordario.tools.file.KFileTools;

public class MyUserSQLiteHelper extends SQLiteOpenHelper
{
	//数据库所在目录，位于存储目录下
	@SuppressLint("SdCardPath")
	public static String DATABASE_PATH = KFileTools.GetInstance().getStorageDirectory() + File.separator; 
	//数据库名称
	public static String DBName = "myuser.db";
	//用户信息表
	public static String ComicQList = "userinfo";

	//构造函数，指定数据库路径
	public MyUserSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		// The path is DATABASE_PATH + "Data" + separator + DBName, i.e. <storage>/Data/myuser.db;
		// the name argument is not used.
		super(context, DATABASE_PATH+"Data" + File.separator+DBName, factory, version);
	}//EndMyUserSQLiteHelper
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		//用户表：用户ID，数据json
		db.execSQL("create table if not exists " + MyUserSQLiteHelper.ComicQList +"(id integer primary key,user_id integer,data_json varchar)");
	}//EndOnCreate

	/**
	 * MyUserSQLManage always passes version 1, so this method has nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}

    //数据库是否能打开（不存在则创建）
    public boolean checkDataBase()
    {
    	SQLiteDatabase checkDB = null;
    	try
    	{
    		String myPath = DATABASE_PATH + DBName;
    		// This opens DATABASE_PATH + DBName, without the Data subfolder, and creates the file
    		// if it is absent.
    		checkDB = SQLiteDatabase.openOrCreateDatabase(new File(myPath), null);
    	}
    	catch(SQLiteException e){}
    	//如果存在则关闭
    	if(checkDB != null)
    	{
    		checkDB.close();
    	}
    	// Returns true only if the file opened. An SQLiteException is swallowed and yields false.
    	return checkDB != null ? true : false;
    }//EndCheckDataBase
}
