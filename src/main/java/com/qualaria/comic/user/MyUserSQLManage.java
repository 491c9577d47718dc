/*
 * Caches the logged-in user's profile JSON in a single local SQLite row with id 1, and restores it
 * into UserCenter. Instances come from GetInstance, and every instance shares one static
 * MyUserSQLiteHelper. AddCatalogComicData writes the current UserData ID and JSON, and
 * QueryCatalogComicData reads the row back and hands the JSON to UserCenter's login-response
 * parser.
 */
package com.qualaria.comic.user;


import com.beltetec.oacgusercenterlib.user.UserCenter;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserSQLManage
{
	//单例
	private static MyUserSQLManage m_oInstance = null;
	//获取数据库帮助类
	private static MyUserSQLiteHelper myHelper = null;
	//上下文
	private Context mContext = null;
	//获取单例
	public static MyUserSQLManage GetInstance(Context context)
	{
		// The instance is created lazily on the first call, and the context from that first call
		// is the one kept.
		if (m_oInstance == null)
		{
			m_oInstance = new MyUserSQLManage(context);
		}
		return m_oInstance;
	}//End GetInstance
	//构造函数
	public MyUserSQLManage(Context context)
	{
		// mContext is set only once, and only from a non-null context.
		if (context != null && mContext == null)
		{
			mContext = context;
		}
		if (myHelper == null)
		{
			// The name argument is passed, but the helper's constructor builds its own file path;
			// version 1 is fixed.
			myHelper = new MyUserSQLiteHelper(context, MyUserSQLiteHelper.DBName, null, 1);
		}
	}//End MyUserSQLManage
	
	
	//读取缓存的用户信息,参数为上下文对象
	public void QueryCatalogComicData(Context context)
	{
		//获取数据库
		SQLiteDatabase db = myHelper.getReadableDatabase();
		//读取数据库内容
		Cursor cursor = db.query(MyUserSQLiteHelper.ComicQList, null, "id = 1", null, null, null, "id asc");
		//设置两个变量，用户id和对应的缓存数据
		int user_id_Index = cursor.getColumnIndex("user_id");
		int data_json_Index = cursor.getColumnIndex("data_json");
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			String sUserID = String.valueOf(cursor.getInt(user_id_Index));
			try
			{
				// The stored text is parsed and serialized again before UserCenter parses it. If
				// the JSON is malformed, the exception is printed and UserCenter is left
				// unchanged.
				JSONObject oCacheUserInfo = new JSONObject(cursor.getString(data_json_Index));
				//解析返回用户内容
				UserCenter.GetInstance(context).AnalyticalUserCallBackForAccoutPsw(oCacheUserInfo.toString());
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}//EndGet
			cursor.moveToNext();
		}//EndWhile
		// The cursor and database are closed once the loop ends; the id = 1 filter means at most
		// one row was read.
		cursor.close();
		db.close();
	}//EndQueryCatalogComicData


	//添加记录
	public void AddCatalogComicData()
	{
		//判断数据库是否存在此条记录
		String queryname = "select id from " + MyUserSQLiteHelper.ComicQList + " where id =1";
		SQLiteDatabase dbq = myHelper.getReadableDatabase();
		//执行记录
		Cursor cursor = dbq.rawQuery(queryname , null);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		try
		{
			//不存在记录则插入，否则更新
			ContentValues values = new ContentValues();
			// Both columns come from the current UserData: the ID, which is "0" when empty, and
			// the cached JSON object as a string.
			values.put("user_id", UserCenter.GetInstance(null).GetUserData().GetID());
			values.put("data_json", UserCenter.GetInstance(null).GetUserData().GetUserDataJson().toString());
			// When no row exists, the insert gives no id. SQLite assigns the rowid, which is 1 in
			// an empty table, so later calls reach the update branch for id 1.
			if (cursor != null && cursor.getCount() < 1) 
			{
				db.insert(MyUserSQLiteHelper.ComicQList, null, values);
				values.clear();
			}
			else
			{
				dbq.update(MyUserSQLiteHelper.ComicQList, values, "id=1", null);
			}
		}
		catch(Exception e)
		{
		}
		db.close();
	}
	
}
