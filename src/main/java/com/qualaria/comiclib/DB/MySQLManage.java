/*
 * Stores the comic app's local state in SQLite through one shared helper: comic and order JSON,
 * page download records, hit and sub lists, settings, search history, a startuppic record, the
 * saved user and the download queue. Most writers use the same upsert: they look up a key, insert
 * when no row matches, otherwise update by that key, then close the cursor and database. Loaders
 * push rows into other singletons, such as ReadAgent, UserCenter and DownFactoryAgent, instead of
 * returning them. InitMySqlite must run first; until it has, the database methods either do
 * nothing or fail inside their catch blocks and return defaults.
 */
package com.qualaria.comiclib.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.BusinessAgent.SetAgent;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Data.DownLoadComicData;
import com.qualaria.comiclib.Data.DownLoadOrderData;
import com.qualaria.comiclib.Data.DownLoadStoryBoardData;
import com.qualaria.comiclib.Data.OrderData;
import com.qualaria.comiclib.Data.SetData;
import com.qualaria.comiclib.Data.StoryboardBasicsData;
import com.qualaria.comiclib.ExclusiveAgent.ReadAgent;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.util.ArrayList;
import java.util.List;

import dordario.tools.file.KFileTools;

import org.json.JSONException;
import org.json.JSONObject;

public class MySQLManage
{
	// 1.1定义全局的SQlite 数据库类
	private static MySQLiteHelper myHelper = null;
	// 1.2
	private static MySQLManage mInstance = null;

	/**
	 * Returns the single instance, creating it on the first call. The synchronized blocks in this
	 * class lock on it, so their mutual exclusion holds only for callers that reach the class
	 * through this method.
	 */
	public static MySQLManage GetInstance()
	{
		// 1.3 1.判断实例是不是存在，
		if (mInstance == null)
		{
			// 1.4 2.如果不存在，新建一个实例
			mInstance = new MySQLManage();
		}
		// 1.5 3.如果存在，返回实例名柄
		return mInstance;
	}

	// 1.6 初始化C
	public void InitMySqlite(Context c)
	{
		// Only the first call builds the helper. Later calls keep the original helper, even when
		// they pass another Context.
		if (myHelper == null)
		{
			// The helper is opened with version 1. The table names used throughout the class are
			// constants of the helper.
			myHelper = new MySQLiteHelper(c, MySQLiteHelper.DBName, null, 1);
		}
	}

	/**
	 * Returns the comic row for comicid, or null when no row matches or any step throws. With
	 * several matching rows, a new object is built for each one, so the last row in id order is
	 * the one returned.
	 */
	public ComicBasicsData QueryComicData(String comicid)
	{
		ComicBasicsData data = null;
		try
		{
			SQLiteDatabase db = myHelper.getReadableDatabase();
			Cursor cursor = db.query(MySQLiteHelper.ComicQList, null, "comic_id =?",
					new String[] { String.valueOf(comicid) }, null, null, "id asc");
			// 获取游标对应的列集合
			int _id = 0;
			int comic_id_Index = cursor.getColumnIndex("comic_id");
			int data_json_Index = cursor.getColumnIndex("data_json");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				try
				{
					data = new ComicBasicsData();
					try
					{
						// comic_id is read as an int and then turned back into a string, so the id
						// comes back in numeric form; a stored "007" returns as "7".
						_id = cursor.getInt(comic_id_Index);
						data.SetID(String.valueOf(_id));
						try
						{
							// A JSON failure is printed, and the object keeps only its id, but it
							// is still returned.
							JSONObject json = new JSONObject(cursor.getString(data_json_Index));
							data.SetData(json);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					catch (Exception e)
					{
					}
				}
				catch (Exception e)
				{
				}
			}
			if (cursor != null)
				cursor.close(); // 游标关闭
			if (db != null)
				db.close();// 关闭链接
		}
		catch (Exception e)
		{
		}
		return data;
	}

	/**
	 * Upserts one comic keyed by comic_id. The lookup runs first: a count of 0 selects insert, and
	 * anything else selects update. The date column is refreshed on both paths, so each write
	 * stamps the row with the current time in milliseconds.
	 */
	public void UpdateAndInsertComicData(ComicBasicsData data)
	{
		synchronized (this)
		{
			try
			{
				String queryname = "select id from " + MySQLiteHelper.ComicQList + " where comic_id =?";
				// 获取SQLiteDatabase实例
				SQLiteDatabase dbq = myHelper.getReadableDatabase();
				Cursor cursor = dbq.rawQuery(queryname, new String[] { String.valueOf(data.GetID()) });
				SQLiteDatabase db = myHelper.getWritableDatabase();
				try
				{
					// 第一个参数是要更新的表名
					// 第二个参数是一个ContentValeus对象
					// 第三个参数是where 条件的id =
					ContentValues values = new ContentValues();
					values.put("comic_id", String.valueOf(data.GetID()));
					values.put("data_json", data.GetComicJson().toString());
					values.put("date", System.currentTimeMillis());
					if (cursor != null && cursor.getCount() < 1) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
					{
						db.insert(MySQLiteHelper.ComicQList, null, values); // 执行插入运算
						values.clear(); // ContentValues要清空一下
					}
					else
					// 否则就执行if后面的else的语句，修改数据库表中的内容
					{
						String[] args =
						{ String.valueOf(String.valueOf(data.GetID())) };
						dbq.update(MySQLiteHelper.ComicQList, values, "comic_id=?", args);
					}
				}
				catch (Exception e)
				{

				}
				cursor.close(); // 游标关闭
				db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Same upsert as UpdateAndInsertComicData, but it takes the id and the JSON directly and uses
	 * one writable database for both the lookup and the write.
	 */
	public void UpdateAndInsertComicDataForJson(String comicid, JSONObject json)
	{
		synchronized (this)
		{
			try
			{
				String queryname = "select id from " + MySQLiteHelper.ComicQList + " where comic_id =?";
				// 获取SQLiteDatabase实例
				SQLiteDatabase db = myHelper.getWritableDatabase();
				Cursor cursor = db.rawQuery(queryname, new String[] { String.valueOf(comicid) });
				ContentValues values = new ContentValues();
				values.put("comic_id", comicid);
				values.put("data_json", json.toString());
				values.put("date", System.currentTimeMillis());
				if (cursor != null && cursor.getCount() < 1) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
				{
					db.insert(MySQLiteHelper.ComicQList, null, values); // 执行插入运算
					values.clear(); // ContentValues要清空一下
				}
				else
				// 否则就执行if后面的else的语句，修改数据库表中的内容
				{
					String[] args =
					{ String.valueOf(String.valueOf(comicid)) };
					db.update(MySQLiteHelper.ComicQList, values, "comic_id=?", args);
				}
				cursor.close(); // 游标关闭
				db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Returns the order whose order_idx matches, parsed from data_json, or null when nothing
	 * matches or the query throws. With several matches, the last one in id order is returned.
	 */
	public OrderData QueryOrderData(String orderidx)
	{
		OrderData data = null;
		int comic_id_Index = 0;
		int data_json_Index = 0;
		try
		{
			SQLiteDatabase db = myHelper.getReadableDatabase();
			Cursor cursor = db.query(MySQLiteHelper.OrderList, null, "order_idx =?",
					new String[] { String.valueOf(orderidx) }, null, null, "id asc");
			// 获取游标对应的列集合
			comic_id_Index = cursor.getColumnIndex("comic_id");
			int order_idx_Index = cursor.getColumnIndex("order_idx");
			data_json_Index = cursor.getColumnIndex("data_json");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				data = new OrderData();
				try
				{
					// Bad JSON is printed, and the still-empty OrderData is kept as the result.
					JSONObject json = new JSONObject(cursor.getString(data_json_Index));
					data.SetData(json);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (cursor != null)
				cursor.close(); // 游标关闭
			if (db != null)
				db.close();// 关闭链接
		}
		catch (Exception e)
		{
		}
		return data;
	}

	/**
	 * Upserts one order's JSON keyed by the full order_idx and stamps date with the current time
	 * on both insert and update.
	 */
	public void UpdateAndInsertOrderDataForJson(String order_idx, JSONObject json)
	{
		synchronized (this)
		{
			try
			{
				String queryname = "select id from " + MySQLiteHelper.OrderList + " where order_idx =?";
				// 获取SQLiteDatabase实例
				SQLiteDatabase db = myHelper.getWritableDatabase();
				Cursor cursor = db.rawQuery(queryname, new String[] { String.valueOf(order_idx) });
				// order_idx is expected to be two parts joined by an underscore; for "123_45" the
				// comic_id column gets "123". Any other shape, such as "123" or "1_2_3", stores an
				// empty comic_id, while the row is still keyed by the full order_idx.
				String[] ss = order_idx.split("_");
				String comicid = "";
				String orderid = "";
				if (ss.length == 2)
				{
					comicid = String.valueOf(ss[0]);
					orderid = String.valueOf(ss[1]);
				}
				ContentValues values = new ContentValues();
				values.put("comic_id", comicid);
				values.put("order_idx", order_idx);
				values.put("data_json", json.toString());
				values.put("date", System.currentTimeMillis());
				if (cursor != null && cursor.getCount() < 1) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
				{
					db.insert(MySQLiteHelper.OrderList, null, values); // 执行插入运算
					values.clear(); // ContentValues要清空一下
				}
				else
				// 否则就执行if后面的else的语句，修改数据库表中的内容
				{
					String[] args =
					{ String.valueOf(String.valueOf(order_idx)) };
					db.update(MySQLiteHelper.OrderList, values, "order_idx=?", args);
				}
				cursor.close(); // 游标关闭
				db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Appends the page rows for orderidx to the given DownLoadOrderData in ascending pagnum order.
	 * Each page's parsed JSON is paired with its stored state. Rows whose JSON fails to parse are
	 * printed and skipped, so the target can receive fewer pages than the table holds.
	 */
	public void QueryDownLoadStoryBoardData(String orderidx, DownLoadOrderData _DownLoadOrderDataData)
	{
		synchronized (this)
		{
			try
			{
				SQLiteDatabase db = myHelper.getReadableDatabase();
				Cursor cursor = db.query(MySQLiteHelper.DownLoadStorBoardList, null, "order_idx =?",
						new String[] { String.valueOf(orderidx) }, null, null, "pagnum asc");
				// 获取游标对应的列集合
				int json_Index = cursor.getColumnIndex("json");
				int state_Index = cursor.getColumnIndex("state");
				StoryboardBasicsData sdata = null;
				DownLoadStoryBoardData dsdata = null;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					sdata = new StoryboardBasicsData();
					try
					{
						JSONObject json = new JSONObject(cursor.getString(json_Index));
						try
						{
							sdata.SetData(json);
							dsdata = new DownLoadStoryBoardData();
							dsdata.SetState(cursor.getInt(state_Index));
							dsdata.SetStoryboardDataData(sdata);
							_DownLoadOrderDataData.AddStoryBoardData(dsdata);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				if (cursor != null)
					cursor.close(); // 游标关闭
				if (db != null)
					db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Upserts one page keyed by the pair (order_idx, pagnum), where pagnum is the page index taken
	 * from the storyboard data. The date is refreshed on every write.
	 */
	public void UpdateAndInsertDownLoadStoryBoardDataForJson(String order_idx, DownLoadStoryBoardData data)
	{
		synchronized (this)
		{
			try
			{
				String queryname = "select id from " + MySQLiteHelper.DownLoadStorBoardList
						+ " where order_idx=? and pagnum=?";
				// 获取SQLiteDatabase实例
				SQLiteDatabase db = myHelper.getWritableDatabase();
				Cursor cursor = db.rawQuery(queryname, new String[] { String.valueOf(order_idx),
						String.valueOf(data.GetStoryboardDataData().getPagerIdx()) });
				ContentValues values = new ContentValues();
				values.put("order_idx", order_idx);
				values.put("pagnum", data.GetStoryboardDataData().getPagerIdx());
				values.put("json", data.GetStoryboardDataData().GetComicJson().toString());
				values.put("state", data.GetState());
				values.put("date", System.currentTimeMillis());
				// picurl is kept so that QueryDeleteStoryBoderData can later delete the downloaded
				// image for pages whose state is -1.
				values.put("picurl", data.GetStoryboardDataData().getPicUrl());
				if (cursor != null && cursor.getCount() < 1) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
				{
					db.insert(MySQLiteHelper.DownLoadStorBoardList, null, values); // 执行插入运算
					values.clear(); // ContentValues要清空一下
				}
				else
				// 否则就执行if后面的else的语句，修改数据库表中的内容
				{
					String[] args =
					{ String.valueOf(order_idx),String.valueOf(String.valueOf(data.GetStoryboardDataData().getPagerIdx())) };
					db.update(MySQLiteHelper.DownLoadStorBoardList, values, "order_idx=? and pagnum=?", args);
				}
				cursor.close(); // 游标关闭
				db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Maps type 1 to the hit table and every other value to the sub table, so 0 or 3 also select
	 * the sub table, just as 2 does.
	 */
	public String GetHitOrSubSqlite(int type)
	{
		return type == 1 ? MySQLiteHelper.ComicQHitList : MySQLiteHelper.ComicQSubList;
	}

	// //type==1 历史;type==2 收藏
	public void QueryComicHitAllData(int type, List<Object> hitalllist)
	{
		// Appends the comic_id strings from the chosen table to hitalllist. The list is not
		// cleared, so anything already in it stays ahead of the new ids.
		synchronized (this)
		{
			try
			{
				SQLiteDatabase db = myHelper.getReadableDatabase();
				// date desc puts the most recently written comic first.
				// UpdateAndInsertComicHitData refreshes date on every call, so re-reading a comic
				// moves it to the front.
				Cursor cursor = db.query(GetHitOrSubSqlite(type), null, null, null, null, null, "date desc");
				// 获取游标对应的列集合
				int comic_id_Index = cursor.getColumnIndex("comic_id");
				String comicid = "";
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					try
					{
						comicid = cursor.getString(comic_id_Index);
						hitalllist.add(comicid);
					}
					catch (Exception e)
					{
					}
				}
				if (cursor != null)
					cursor.close(); // 游标关闭
				if (db != null)
					db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	// type==1 历史;type==2 收藏
	public ComicBasicsData QueryComicHitData(int type, String comicid)
	{
		// Returns the cached comic data for comicid from the comic table, with its last order
		// index taken from the hit or sub row. It returns null when either lookup finds nothing.
		ComicBasicsData data = null;
		synchronized (this)
		{
			try
			{
				SQLiteDatabase db = myHelper.getReadableDatabase();
				Cursor cursor = db.query(GetHitOrSubSqlite(type), null, "comic_id =?",
						new String[] { String.valueOf(comicid) }, null, null, "id asc");
				// 获取游标对应的列集合
				int comic_id_Index = cursor.getColumnIndex("comic_id");
				int order_idx_title_Index = cursor.getColumnIndex("order_idx");
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					try
					{
						// QueryComicData opens and closes its own connection on the same helper.
						// If it returns null, SetLastOrderIdx throws, the catch swallows the
						// exception, and data stays null.
						data = QueryComicData(cursor.getString(comic_id_Index));
						data.SetLastOrderIdx(cursor.getString(order_idx_title_Index));
					}
					catch (Exception e)
					{
					}
				}
				if (cursor != null)
					cursor.close(); // 游标关闭
				if (db != null)
					db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
		return data;
	}

	/**
	 * Returns the order_idx saved for comicid in the chosen table, or an empty string when no row
	 * matches or the query throws. With several rows, the last one read wins. Unlike
	 * QueryComicHitData, this method takes no lock.
	 */
	public String QueryComicOrderData(int type, String comicid)
	{
		String order_idx = "";
		try
		{
			SQLiteDatabase db = myHelper.getReadableDatabase();
			Cursor cursor = db.query(GetHitOrSubSqlite(type), null, "comic_id =?",
					new String[] { String.valueOf(comicid) }, null, null, null);
			// 获取游标对应的列集合
			int order_idx_Index = cursor.getColumnIndex("order_idx");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				try
				{
					order_idx = cursor.getString(order_idx_Index);
				}
				catch (Exception e)
				{
				}
			}
			if (cursor != null)
				cursor.close(); // 游标关闭
			if (db != null)
				db.close();// 关闭链接
		}
		catch (Exception e)
		{
		}
		return order_idx;
	}

	// type==1 历史;type==2 收藏
	public void DelComicHitData(int type, String comicid) throws JSONException
	{
		// When the helper is missing, the delete silently does nothing. All failures inside are
		// caught, so the body itself never raises the declared JSONException.
		if (MySQLManage.myHelper != null)
		{
			synchronized (this)
			{
				try
				{
					SQLiteDatabase db = myHelper.getWritableDatabase();
					String dels = "delete from " + GetHitOrSubSqlite(type) + " where comic_id = ?";
					db.execSQL(dels, new Object[] { comicid });
					db.close();// 关闭链接
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	// type==1 历史;type==2 收藏
	public void UpdateAndInsertComicHitData(int type, String orderidx)
	{
		// Records a comic in the chosen table. An orderidx like "123_45" stores comic_id "123" and
		// order_idx "45", along with the current user id and the time. Input without exactly one
		// underscore, such as "123" or "1_2_3", writes nothing.
		try
		{
			String[] ss = orderidx.split("_");
			String comicid = "";
			String order_idx = "";
			if (ss.length == 2)
			{
				comicid = String.valueOf(ss[0]);
				order_idx = String.valueOf(ss[1]);
				synchronized (this)
				{
					// One row is kept per comic_id. A later call with "123_46" overwrites
					// order_idx with "46" and refreshes date instead of adding a second row.
					String queryname = "select id from " + GetHitOrSubSqlite(type) + " where comic_id =?";
					// 获取SQLiteDatabase实例
					SQLiteDatabase dbq = myHelper.getReadableDatabase();
					Cursor cursor = dbq.rawQuery(queryname, new String[] { String.valueOf(comicid) });
					SQLiteDatabase db = myHelper.getWritableDatabase();
					try
					{
						// 第一个参数是要更新的表名
						// 第二个参数是一个ContentValeus对象
						// 第三个参数是where 条件的id =
						ContentValues values = new ContentValues();
						values.put("comic_id", comicid);
						values.put("order_idx", order_idx);
						// uid is read from UserCenter at write time, so the row is stamped with
						// whoever is logged in at that moment.
						values.put("uid", UserCenter.GetInstance().GetUserData().GetID());
						values.put("date", System.currentTimeMillis());
						if (cursor != null && cursor.getCount() < 1) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
						{
							db.insert(GetHitOrSubSqlite(type), null, values); // 执行插入运算
							values.clear(); // ContentValues要清空一下
						}
						else
						// 否则就执行if后面的else的语句，修改数据库表中的内容
						{
							String[] args =
							{ comicid };
							dbq.update(GetHitOrSubSqlite(type), values, "comic_id=?", args);
						}
					}
					catch (Exception e)
					{
					}
					cursor.close(); // 游标关闭
					db.close();// 关闭链接
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Reads the settings from the row with id 1. When that row is absent, it first inserts one
	 * with all three flags set to 1, so the first call seeds the table. A flag reads as true only
	 * when its stored value is exactly 1. If anything throws, the freshly constructed SetData is
	 * returned as is.
	 */
	public SetData QuerySetData()
	{
		SetData _setdata = new SetData();
		try
		{
			synchronized (this)
			{
				SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
				Cursor cursor = db.query(MySQLiteHelper.SetUp, null, "id =?", new String[] { String.valueOf("1") },
						null, null, null);
				if (cursor != null)
				{
					// 获取游标对应的列集合
					int is_only_wifi_Index = cursor.getColumnIndex("is_only_wifi");
					int is_quick_reading_Index = cursor.getColumnIndex("is_quick_reading");
					int is_continue_index = cursor.getColumnIndex("is_continue");
					if (cursor != null && cursor.getCount() == 0) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
					{
						ContentValues values = new ContentValues();
						values.put("is_quick_reading", 1);
						values.put("is_only_wifi", 1);
						values.put("is_continue", 1);
						// The returned object is set to match the inserted defaults, so callers
						// see the same values the table now holds.
						_setdata.m_bIsWifi = true;
						_setdata.m_bIsGuideTutorial = true;
						_setdata.m_bIs_continue = true;
						db.insert(MySQLiteHelper.SetUp, null, values);
						values.clear(); // ContentValues要清空一下
					}
					else
					// 否则读取已保存的设置
					{
						// 采用for循环遍历cursor的方式获取数据
						for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
						{
							_setdata.m_bIsWifi = (cursor.getInt(is_only_wifi_Index) == 1) ? true : false;
							_setdata.m_bIsGuideTutorial = (cursor.getInt(is_quick_reading_Index) == 1) ? true : false;
							_setdata.m_bIs_continue = (cursor.getInt(is_continue_index) == 1) ? true : false;
						}
					}
					if (cursor != null)
						cursor.close(); // 游标关闭
					if (db != null)
						db.close();// 关闭链接
				}
			}
		}
		catch (Exception e)
		{
		}

		return _setdata;
	}

	/**
	 * Writes the flags held by SetAgent back to row 1, using the same 1/0 encoding that
	 * QuerySetData reads. An update on a missing row changes nothing, so the row must already
	 * exist; QuerySetData creates it when absent.
	 */
	public void UpdateSetData()
	{

		synchronized (this)
		{
			try
			{
				SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
				// 第一个参数是要更新的表名
				// 第二个参数是一个ContentValeus对象
				// 第三个参数是where 条件的id =
				ContentValues values = new ContentValues();
				values.put("is_quick_reading", (SetAgent.GetInstance().GetSetData().m_bIsGuideTutorial) ? 1 : 0);
				values.put("is_only_wifi", (SetAgent.GetInstance().GetSetData().m_bIsWifi) ? 1 : 0);
				values.put("is_continue", (SetAgent.GetInstance().GetSetData().m_bIs_continue) ? 1 : 0);
				db.update(MySQLiteHelper.SetUp, values, "id=?", new String[] { "1" });
				db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 按时间倒序查询搜索历史
	 * 
	 * @return 搜索关键字列表
	 */
	public ArrayList<String> QueryHistoryData()
	{
		// 20 is only the initial capacity. Every stored entry is returned, newest date first.
		ArrayList<String> _listhistory = new ArrayList<String>(20);
		synchronized (this)
		{
			try
			{
				SQLiteDatabase db = MySQLManage.myHelper.getReadableDatabase();
				Cursor cursor = db.query(MySQLiteHelper.SearchHistory, null, null, null, null, null, "date desc");

				String m_sContent;
				cursor.moveToFirst();
				// On an empty table, getCount is 0, so the loop never reads, even though
				// moveToFirst fails.
				for (int i = 0; i < cursor.getCount(); i++)
				{
					// Column 1 is read by position, not by name, so this relies on the table's
					// column order placing the search text there. InsertUpdateHistoryData writes
					// that text to the name column.
					m_sContent = cursor.getString(1);
					_listhistory.add(m_sContent);
					cursor.moveToNext();
				}
				if (cursor != null)
					cursor.close(); // 游标关闭
				if (db != null)
					db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
		return _listhistory;
	}

	/**
	 * 添加查询历史数据
	 */
	public void InsertUpdateHistoryData(String content)
	{
		// Keeps one row per search text, because a repeated search only updates its date. For
		// example, searching "a", then "b", then "a" again lists "a" before "b" in
		// QueryHistoryData.
		synchronized (this)
		{
			try
			{
				long apitime = System.currentTimeMillis();
				String queryname = "select name from " + MySQLiteHelper.SearchHistory + " where name =?";
				// 获取SQLiteDatabase实例
				SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
				Cursor cursor = db.rawQuery(queryname, new String[] { content });
				ContentValues values = new ContentValues();
				values.put("name", content);
				values.put("date", apitime);
				try
				{

					if (cursor != null && cursor.getCount() < 1) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
					{
						db.insert(MySQLiteHelper.SearchHistory, null, values); // 执行插入运算
					}
					else
					// 否则就执行if后面的else的语句，修改数据库表中的内容
					{
						String[] args =
						{ content };
						db.update(MySQLiteHelper.SearchHistory, values, "name=?", args);
					}
				}
				catch (Exception e)
				{
				}
				cursor.close(); // 游标关闭
				db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 清空搜索历史
	 */
	public void DeleteHistoryData()
	{
		// A null where clause matches all rows, so the entire search history is removed.
		synchronized (this)
		{
			try
			{
				SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
				db.delete(MySQLiteHelper.SearchHistory, null, null);
				db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 初始化
	 */
	public void QueryReadData()
	{
		// Loads the startuppic record into ReadAgent. When the table is empty, it instead seeds a
		// record with an empty URL and time 0 and leaves ReadAgent untouched. This method takes no
		// lock.
		try
		{
			SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
			Cursor cursor = db.query(MySQLiteHelper.ReadData, null, null, null, null, null, null);

			// 获取游标对应的列集合
			int startuppic_Index = cursor.getColumnIndex("startuppic");
			int date_Index = cursor.getColumnIndex("date");
			if (cursor != null && cursor.getCount() < 1) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
			{
				ContentValues values = new ContentValues();
				values.put("startuppic", "");
				values.put("date", 0);
				db.insert(MySQLiteHelper.ReadData, null, values);
				values.clear(); // ContentValues要清空一下
			}
			else
			// 否则读取已保存的数据
			{
				// 采用for循环遍历cursor的方式获取数据
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					ReadAgent.GetInstance().GetReadPicData().SetReadPicUrl(cursor.getString(startuppic_Index));
					// With several rows, the last row read sets ReadAgent's values.
					ReadAgent.GetInstance().GetReadPicData().SetTime(cursor.getInt(date_Index));
				}
			}
			if (cursor != null)
				cursor.close(); // 游标关闭
			if (db != null)
				db.close();// 关闭链接
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 保存阅读图片数据
	 */
	public void UpdateReadData()
	{

		// Copies ReadAgent's URL and time into every row of the table, since no where clause is
		// given. The row seeded by QueryReadData gives the update something to change.
		synchronized (this)
		{
			try
			{
				SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
				// 第一个参数是要更新的表名
				// 第二个参数是一个ContentValeus对象
				// 第三个参数是where 条件
				ContentValues values = new ContentValues();
				values.put("startuppic", ReadAgent.GetInstance().GetReadPicData().GetReadPicUrl());
				values.put("date", ReadAgent.GetInstance().GetReadPicData().GetTime());
				db.update(MySQLiteHelper.ReadData, values, null, null);
				db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	// 读取保存的用户数据并交给用户中心解析
	public void QueryCatalogComicData(Context mContext)
	{
		// Reads the saved user row with id 1 and passes its JSON, re-serialised, to UserCenter's
		// AnalyticalUserCallBackForAccoutPsw. Bad JSON is printed, and that row is skipped.
		try
		{
			SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
			Cursor cursor = db.query(MySQLiteHelper.UserInfo, null, "id = ?", new String[]
			{ String.valueOf("1") }, null, null, null);
			// 获取游标对应的列集合
			int user_id_Index = cursor.getColumnIndex("user_id");
			int data_json_Index = cursor.getColumnIndex("data_json");
			JSONObject json;
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				String userid = String.valueOf(cursor.getInt(user_id_Index));
				try
				{
					json = new JSONObject(cursor.getString(data_json_Index));
					UserCenter.GetInstance().AnalyticalUserCallBackForAccoutPsw(json.toString());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (cursor != null)
				cursor.close(); // 游标关闭
			if (db != null)
				db.close();// 关闭链接

		}
		catch (Exception e)
		{
		}
	}

	// 向数据表添加当前登录的用户数据
	public void AddCatalogComicData()
	{
		// Saves the logged-in user's id and JSON from UserCenter. It inserts when no row with id 1
		// exists; otherwise it overwrites row 1, which is the row QueryCatalogComicData reads.
		try
		{
			String queryname = "select id from " + MySQLiteHelper.UserInfo + " where id =1";
			// 获取SQLiteDatabase实例
			SQLiteDatabase dbq = MySQLManage.myHelper.getWritableDatabase();
			Cursor cursor = dbq.rawQuery(queryname, null);
			try
			{
				ContentValues values = new ContentValues();
				values.put("user_id", UserCenter.GetInstance().GetUserData().GetID());
				values.put("data_json", UserCenter.GetInstance().GetUserData().GetUserDataJson().toString());
				if (cursor != null && cursor.getCount() < 1) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
				{
					dbq.insert(MySQLiteHelper.UserInfo, null, values); // 执行插入运算
					values.clear(); // ContentValues要清空一下
				}
				else
				{
					dbq.update(MySQLiteHelper.UserInfo, values, "id=1", null);
				}
			}
			catch (Exception e)
			{
			}
			dbq.close();// 关闭
			cursor.close();// 关闭
		}
		catch (Exception e)
		{
		}
	}

	public void QueryDownLoadComicData()
	{
		// Rebuilds the download queue. For each saved comic, oldest date first, it wraps the comic
		// data from ComicFactoryAgent with the stored state and adds it to DownFactoryAgent. There
		// is no per-row catch, so a failure on one row ends the loop and skips every row after it.
		// This must run before QueryDownLoadOrderData, which attaches orders to these comics.
		synchronized (this)
		{
			try
			{
				SQLiteDatabase db = MySQLManage.myHelper.getReadableDatabase();
				Cursor cursor = db.query(MySQLiteHelper.DownLoadComicList, null, null, null, null, null, "date asc");
				// 获取游标对应的列集合
				int comic_id_Index = cursor.getColumnIndex("comic_id");
				int state_Index = cursor.getColumnIndex("state");
				ComicBasicsData data;
				DownLoadComicData ddata;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					data = (ComicBasicsData) ComicFactoryAgent.GetInstance().GetComicData(
							cursor.getString(comic_id_Index));
					ddata = new DownLoadComicData();
					ddata.SetComicData(data);
					ddata.SetState(cursor.getInt(state_Index));
					DownFactoryAgent.GetInstance().Add(ddata);
				}
				if (cursor != null)
					cursor.close(); // 游标关闭
				if (db != null)
					db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Upserts a comic's download state keyed by comic_id. date is set only on insert, so a state
	 * change keeps the comic's original place in the date-ordered queue that
	 * QueryDownLoadComicData rebuilds.
	 */
	public void UpdataDownLoadComicData(DownLoadComicData _DownLoadComicData)
	{
		synchronized (this)
		{
			try
			{
				String queryname = "select id from " + MySQLiteHelper.DownLoadComicList + " where comic_id =?";
				// 获取SQLiteDatabase实例
				SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
				Cursor cursor = db.rawQuery(queryname,
						new String[] { String.valueOf(_DownLoadComicData.GetComicData().GetID()) });
				ContentValues values = new ContentValues();
				values.put("comic_id", _DownLoadComicData.GetComicData().GetID());
				values.put("state", _DownLoadComicData.GetState());
				if (cursor != null && cursor.getCount() < 1) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
				{
					values.put("date", System.currentTimeMillis());
					db.insert(MySQLiteHelper.DownLoadComicList, null, values); // 执行插入运算
					values.clear(); // ContentValues要清空一下
				}
				else
				// 否则就执行if后面的else的语句，修改数据库表中的内容
				{
					String[] args =
					{ String.valueOf(String.valueOf(_DownLoadComicData.GetComicData().GetID())) };
					db.update(MySQLiteHelper.DownLoadComicList, values, "comic_id=?", args);
				}
				values.clear();
				cursor.close(); // 游标关闭
				db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Deletes the comic's row from the download comic table only. Rows in the download order table
	 * are removed separately by DelDownLoadComicOrderData.
	 */
	public void DelDownLoadComicData(String comicid)
	{
		synchronized (this)
		{
			if (MySQLManage.myHelper != null)
			{
				try
				{
					SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
					String dels = "delete from " + MySQLiteHelper.DownLoadComicList + " where comic_id = ?";
					db.execSQL(dels, new Object[] { comicid });
					db.close();// 关闭链接
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public Boolean QueryDownLoadOrderData(String comicid)
	{
		// Attaches each saved order of comicid, oldest first, to that comic in DownFactoryAgent.
		// It returns false if any loaded row's state is not 0; no rows or a failed query gives
		// true.
		boolean iscomplete = true;
		try
		{
			SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
			Cursor cursor = db.query(MySQLiteHelper.DownLoadOrderList, null, "comic_id =?",
					new String[] { String.valueOf(comicid) }, null, null, "date asc");
			// 获取游标对应的列集合
			if (cursor != null)
			{
				int comic_id_Index = cursor.getColumnIndex("comic_id");
				int order_idx_title_Index = cursor.getColumnIndex("orderidx");
				int state_Index = cursor.getColumnIndex("state");
				OrderData data;
				DownLoadOrderData ddata;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					try
					{
						// The orderidx column holds the combined string, such as "123_45", and
						// that full key is what GetOrderData receives.
						data = (OrderData) ComicFactoryAgent.GetInstance().GetOrderData(
								cursor.getString(order_idx_title_Index));
						ddata = new DownLoadOrderData();
						ddata.SetOrderData(data);
						ddata.SetState(cursor.getInt(state_Index));
						if (ddata.GetState() != 0)
							iscomplete = false;
						// This relies on the comic already being registered in DownFactoryAgent,
						// which QueryDownLoadComicData does. The state check above runs first, so
						// a row affects the result even if this line throws.
						DownFactoryAgent.GetInstance().GetDownLoadComicDataForID(comicid).AddOrderDataInit(ddata);
					}
					catch (Exception e)
					{
					}

				}
				if (cursor != null)
					cursor.close(); // 游标关闭
				if (db != null)
					db.close();// 关闭链接
			}
		}
		catch (Exception e)
		{
		}
		return iscomplete;
	}

	public void UpdateDownLoadOrderData(String comicid, DownLoadOrderData orderdata)
	{
		synchronized (this)
		{
			try
			{
				// The key is built as comicid + "_" + the order id, so comic "123" with order "45"
				// gives "123_45", the same form QueryDownLoadOrderData reads back. date is written
				// only on insert, so state changes keep the original order.
				String orderidx = comicid + "_" + orderdata.GetOrderData().GetID();
				// 获取SQLiteDatabase实例
				SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
				Cursor cursor = db.query(MySQLiteHelper.DownLoadOrderList, null, "orderidx =?",
						new String[] { String.valueOf(orderidx) }, null, null, null);
				ContentValues values = new ContentValues();
				values.put("comic_id", comicid);
				values.put("orderidx", comicid + "_" + orderdata.GetOrderData().GetID());
				values.put("state", orderdata.GetState());
				if (cursor != null && cursor.getCount() < 1) // 如果cursor对象不为空，并且游标数量小于1（为0），即没有查询到任何数据，就执行if里面的插入语句
				{
					values.put("date", System.currentTimeMillis());
					db.insert(MySQLiteHelper.DownLoadOrderList, null, values); // 执行插入运算
					values.clear(); // ContentValues要清空一下
				}
				else
				// 否则就执行if后面的else的语句，修改数据库表中的内容
				{
					String[] args =
					{ String.valueOf(String.valueOf(comicid + "_" + orderdata.GetOrderData().GetID())) };
					db.update(MySQLiteHelper.DownLoadOrderList, values, "orderidx=?", args);
				}
				values.clear();
				cursor.close(); // 游标关闭
				db.close();// 关闭链接
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * orderidx must be the full combined string stored by UpdateDownLoadOrderData, such as
	 * "123_45", not the bare order id; otherwise no row matches.
	 */
	public void DelDownLoadComicOrderData(String comicid, String orderidx)
	{
		synchronized (this)
		{
			if (MySQLManage.myHelper != null)
			{
				try
				{
					SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
					String dels = "delete from " + MySQLiteHelper.DownLoadOrderList + " where comic_id = ?"
							+ " and orderidx = ?";
					db.execSQL(dels, new Object[] { comicid, orderidx });
					db.close();// 关闭链接
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Removes pages marked with state -1. For each one, the image named by picurl is deleted from
	 * the download folder before its row is deleted.
	 */
	public void QueryDeleteStoryBoderData()
	{
		try
		{
			SQLiteDatabase db = MySQLManage.myHelper.getWritableDatabase();
			Cursor cursor = db.query(MySQLiteHelper.DownLoadStorBoardList, null, "state =?",
					new String[] { String.valueOf(-1) }, null, null, null);
			// 获取游标对应的列集合
			int picurl_Index = cursor.getColumnIndex("picurl");
			int id_Index = cursor.getColumnIndex("id");
			String picurl;
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				try
				{
					picurl = cursor.getString(picurl_Index);
					KFileTools.GetInstance().DelImgForFile(PhoneAttribute.GetInstance().GetDownFile(), picurl);
					String dels = "delete from " + MySQLiteHelper.DownLoadStorBoardList + " where id="
							+ cursor.getInt(id_Index);
					db.execSQL(dels);
					// Jumping to the last row makes the loop's moveToNext step past the end. Once
					// a row is handled without an exception the loop stops, and any other -1 rows
					// wait for later calls.
					cursor.moveToLast();
				}
				catch (Exception e)
				{
				}
			}
			if (cursor != null)
				cursor.close(); // 游标关闭
			if (db != null)
				db.close();// 关闭链接
		}
		catch (Exception e)
		{
		}
	}
}
