/*
 * Persists the comics the user has opened as rows of serialized JSON, capped at MAXDATANUM, and
 * mirrors them into CurReadManage's in-memory list. MosaicJson builds a record from the comic that
 * CataLogManage currently holds, adds it to the list, and saves it through AddCatalogComicData,
 * which updates the comic's row if one exists and inserts one otherwise. QueryCatalogComicData
 * reloads every stored row into the list, oldest first. DelComicAndUpdateExceedingData trims the
 * table back to the cap. All instances share one static MyHistorySQLiteHelper.
 */
package com.qualaria.comic.sql.manage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.sql.MyHistorySQLiteHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHistorySQLManage 
{
	private static MyHistorySQLManage m_oInstance = null;
	
	/**
	 * Lazy singleton: the context from the first call is kept, and context arguments on later
	 * calls are ignored.
	 */
	public static MyHistorySQLManage GetInstance(Context c)
	{		
		if (m_oInstance == null)
		{
			m_oInstance = new MyHistorySQLManage(c);
		}
		return m_oInstance;
	}
	
	
	/**
	 * 数据库操作类
	 */
	private static MyHistorySQLiteHelper myHelper;
	
	private Context mContext;
	
	//本地数据存储上限
	private static final int MAXDATANUM = 5;	
	
	/**
	 * 初始化数据库操作
	 */
	public MyHistorySQLManage(Context c) 
	{
		// mContext starts as null here, so this stores c only when c is non-null.
		if (c != null && mContext == null)
		{
			mContext = c;
		}
		
		// myHelper is static, so the first instance creates it and any later instance reuses it.
		if(myHelper == null)
		{
			myHelper = new MyHistorySQLiteHelper(c,MyHistorySQLiteHelper.DBName, null, 1);
		} 

	}
	
	/**
	 * 查询所有数据 并更新数据
	 */
	public void QueryCatalogComicData() 
	{
		SQLiteDatabase db = myHelper.getReadableDatabase();

		// Ordering by date ascending adds the oldest record to CurReadManage first.
		Cursor cursor = db.query(MyHistorySQLiteHelper.HistoryList, null, null, null,
				null, null, "date asc");
		int comic_id_Index = cursor.getColumnIndex("comic_id");
		int data_json_Index = cursor.getColumnIndex("data_json");
		

		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs.
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast())
		{
			ComicBasicsData ComicData = new ComicBasicsData();

			ComicData.SetID(String.valueOf(cursor.getInt(comic_id_Index)));

			// A row whose data_json does not parse is logged and skipped rather than added to the
			// list, and the loop moves on.
			try 
			{
				JSONObject json = new JSONObject(cursor.getString(data_json_Index));
				ComicData.SetData(json);
				//----------------添加当前阅读记录
				CurReadManage.GetInstance().AddList(ComicData);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			cursor.moveToNext();
		}
		
		cursor.close();
		
		db.close();
	}

	/**
	 * 添加书籍
	 */
	public void AddCatalogComicData(ComicBasicsData ComicData) 
	{
		
		// Finding an existing row for this comic decides between insert and update, so writes made
		// through here keep one row per comic_id.
		String queryname = "select id from " + MyHistorySQLiteHelper.HistoryList
				+ " where comic_id =?";
		
		SQLiteDatabase dbq = myHelper.getReadableDatabase();
		Cursor cursor = dbq.rawQuery(queryname,
				new String[] { String.valueOf(ComicData.GetID()) });
		
		SQLiteDatabase db = myHelper.getWritableDatabase();
		
		// Any failure while building or writing the values is ignored, and the method still closes
		// db.
		try {
			
			// 定义ContentValues对象，存放放入表中的值
			ContentValues values = new ContentValues();

			values.put("comic_id", String.valueOf(ComicData.GetID()));
			values.put("data_json", ComicData.GetComicJson().toString());
			values.put("date", ComicData.GetTime());

			// If no row matches, a new row is inserted; otherwise every row with this comic_id
			// gets the new JSON and date values.
			if (cursor != null && cursor.getCount() < 1)
			{
				db.insert(MyHistorySQLiteHelper.HistoryList, null, values);
				values.clear();
			}
			else
			{
				String[] args = { String.valueOf(String.valueOf(ComicData.GetID())) };
				dbq.update(MyHistorySQLiteHelper.HistoryList, values, "comic_id=?",
						args);
			}
		
			
		} catch (Exception e) {
			
		}

		db.close();
	
	}
	/**
	 * 根据书籍ID与数据表名来删除相对应记录
	 * */
	public void DelComicAndUpdateData(String SqlID, String SqlName) throws JSONException 
	{
		
		// If no helper exists yet, the call does nothing.
		if (myHelper != null) 
		{	
			try 
			{
				SQLiteDatabase db = myHelper.getWritableDatabase();
				// SqlName goes into the statement text as the table name, while SqlID is bound as
				// a parameter; any failure is swallowed.
				String dels = "delete from " + SqlName + " where comic_id = ?";
				db.execSQL(dels, new Object[] { SqlID });
				db.close();
			} catch (Exception e) {

			}
		}
	}
	
	
	/**
	 * 查看数据个数。
	 * */
	public int GetDataNum() 
	{
		// Stays 0 when the count query cannot be read.
		int  catCount = 0;
		SQLiteDatabase database = myHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM "+ MyHistorySQLiteHelper.HistoryList, null);
		try 
		{
			cursor.moveToFirst();
		    catCount = cursor.getInt(0);
		}
		catch (Exception e)
		{
			
		}
		
		cursor.close();
		return catCount;
	}
	
	
	/**
	 * 查看并删掉最老的记录
	 * */
	public void DelComicAndUpdateExceedingData()
	{

		if (myHelper != null) 
		{
			try
			{
				SQLiteDatabase db = myHelper.getWritableDatabase();
				// Example: with 7 rows and MAXDATANUM 5, DelDataNum is 2 and the two rows with the
				// smallest date values are deleted; with 5 rows or fewer nothing is deleted.
				int DelDataNum = GetDataNum() - MAXDATANUM;
				if (DelDataNum > 0) 
				{
					// The subquery orders by date ascending, so the oldest rows are the ones
					// removed.
					String dels = "delete from " + MyHistorySQLiteHelper.HistoryList + " where id in"
							+ " (select id from " + MyHistorySQLiteHelper.HistoryList + " order by date asc limit " + DelDataNum + ")";
					db.execSQL(dels);
				}
				// db is closed whether or not any rows were removed.
				db.close();
			} 
			catch (Exception e)
			{

			}
		}
	}
	

	/**
	 * 合并Json 保存
	 */
	public void MosaicJson(String lastidx)
	{
		
		
		// Builds a history record for the comic that CataLogManage currently holds.
		ComicBasicsData ComicData = new ComicBasicsData();
		JSONObject jsonobj = new JSONObject();

		try 
		{
			// Each put copies one getter of the catalog's current comic into the key-named JSON
			// that AddCatalogComicData stores as data_json.
			jsonobj.put("id", CataLogManage.GetInstance().GetComicCataLogData()
					.GetComicData().GetID());
			jsonobj.put("comic_name", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetName());
			jsonobj.put("user_id", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetUserID());
			jsonobj.put("painter_user_id", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetPainterID());
			jsonobj.put("painter_user_nickname", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetPainterName());
			jsonobj.put("script_user_id", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetScriptID());
			jsonobj.put("script_user_nickname", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetScriptName());
			jsonobj.put("music_user_id", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetMusicID());
			jsonobj.put("music_user_nickname", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetMusicName());
			jsonobj.put("score", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetComicScore());
			jsonobj.put("comic_pic_720_520", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetPicUrl_720_520());
			jsonobj.put("comic_pic_240_320", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetPicUrl_240_320());
			jsonobj.put("comic_pic_300_300", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetPicUrl_300_300());
			jsonobj.put("comic_update_time", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetLastUpDataTime());
			jsonobj.put("comic_desc", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetDesc());
			jsonobj.put("comic_last_orderidx", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetBestlast());
			jsonobj.put("comic_isover", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetOverType());
			jsonobj.put("comic_sort_id", CataLogManage.GetInstance()
					.GetComicCataLogData().GetComicData().GetComicSortID());


			// see_orderidx stores the lastidx argument, and date is the current time in
			// milliseconds.
			jsonobj.put("see_orderidx", lastidx);
			jsonobj.put("date", System.currentTimeMillis());

			ComicData.SetData(jsonobj);

			// The record goes to the in-memory list before the database, so if an exception is
			// raised inside AddCatalogComicData, it is swallowed here and the list already holds
			// the record; a missing catalog comic makes the getters throw and aborts the whole
			// step silently.
			CurReadManage.GetInstance().AddList(ComicData);
			AddCatalogComicData(ComicData);

		} 
		catch (Exception e) 
		{
		
		}
	}
	
	
}
