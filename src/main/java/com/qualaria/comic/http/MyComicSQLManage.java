/*
 * Caches comic catalog JSON and per-order JSON in the two SQLite tables of MyComicSQLiteHelper and
 * loads them back into CataLogManage. Each Add method writes one entry, inserting it when its key
 * is absent and updating it otherwise. Each Query method reads every row for a comic id in
 * ascending row id and pushes each row into CataLogManage.
 */
package com.qualaria.comic.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.data.ComicCataLogData;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.manage.CataLogManage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyComicSQLManage {
	private static MyComicSQLManage m_oInstance = null;
	private Context mContext;
	private static MyComicSQLiteHelper myHelper;

	/**
	 * The context from the first call is the one kept; later calls ignore their argument and
	 * return the same instance.
	 */
	public static MyComicSQLManage GetInstance(Context context) {
		if (m_oInstance == null) {
			m_oInstance = new MyComicSQLManage(context);
		}

		return m_oInstance;
	}

	public MyComicSQLManage(Context context) {
		if (context != null && mContext == null) {
			this.mContext = context;
		}

		// The helper is static and built once, so even an instance made with new reuses the first
		// helper and its database file.
		if (myHelper == null) {
			myHelper = new MyComicSQLiteHelper(context,
					MyComicSQLiteHelper.DBName, null, 1);
		}
	}

	public void QueryCatalogComicData(String id) {
		SQLiteDatabase db = myHelper.getReadableDatabase();// R/O
		Cursor cursor = db.query(MyComicSQLiteHelper.ComicQList, null,
				"comic_id =?", new String[] { String.valueOf(id) }, null, null,
				"id asc");// 按 id 升序排序，查询结果放到cursor中
		int comic_id_Index = cursor.getColumnIndex("comic_id");
		int data_json_Index = cursor.getColumnIndex("data_json");
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and nothing reaches CataLogManage.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ComicBasicsData data = new ComicBasicsData();
			data.SetID(String.valueOf(cursor.getInt(comic_id_Index)));

			// If data_json fails to parse, the stack trace is printed and the entry still goes to
			// CataLogManage with only its id set.
			try {
				JSONObject json = new JSONObject(
						cursor.getString(data_json_Index));
				data.SetData(json);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			ComicCataLogData catalogdata = new ComicCataLogData();
			catalogdata.SetComicData(data);
			// SetComicCataLogData is called once per row, in ascending id order, with a new
			// ComicCataLogData each time.
			CataLogManage.GetInstance().SetComicCataLogData(catalogdata);

			cursor.moveToNext();
		}
		cursor.close();
		db.close();
	}
	
	public void QueryCatalogComicOrderData(String id) {
		SQLiteDatabase db = myHelper.getReadableDatabase();// R/O
		Cursor cursor = db.query(MyComicSQLiteHelper.ComicQOrderList, null,
				"comic_id =?", new String[] { String.valueOf(id) }, null, null,
				"id asc");// 按 id 升序排序，查询结果放到cursor中
		cursor.getColumnIndex("comic_id");
		cursor.getColumnIndex("order_id");
		int data_json_Index = cursor.getColumnIndex("data_json");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			OrderState data = new OrderState();
			

			// A parse failure still appends an OrderState that never received SetData.
			try {
				JSONObject json = new JSONObject(
						cursor.getString(data_json_Index));
				data.SetData(json);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The order is appended to whatever catalog data CataLogManage holds at this moment,
			// not to one looked up by comic_id.
			CataLogManage.GetInstance().GetComicCataLogData().AddList(data);

			cursor.moveToNext();
		}
		cursor.close();
		db.close();
	}

	public void AddCatalogComicData(ComicCataLogData data) {
		String queryname = "select id from " + MyComicSQLiteHelper.ComicQList
				+ " where comic_id =?";
		SQLiteDatabase dbq = myHelper.getReadableDatabase();
		Cursor cursor = dbq.rawQuery(queryname, new String[] { String
				.valueOf(data.GetComicData().GetID()) });
		// 获取连接
		SQLiteDatabase db = myHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			// 如果没有找到结果或者查询结果为空，则插入数据
			values.put("comic_id", String.valueOf(data.GetComicData().GetID()));
			values.put("data_json", data.GetComicData().GetComicJson()
					.toString());

			// This is an upsert keyed on comic_id: a missing key inserts one row, and an existing
			// key, say 12, rewrites comic_id and data_json on every row whose comic_id is 12.
			if (cursor != null && cursor.getCount() < 1) {
				db.insert(MyComicSQLiteHelper.ComicQList, null, values);
				values.clear();
			}

			// 存在相关数据则执行更新数据操作
			else {

				String[] args = { String.valueOf(String.valueOf(data
						.GetComicData().GetID())) };
				dbq.update(MyComicSQLiteHelper.ComicQList, values,
						"comic_id=?", args);
			}

		} catch (Exception e) {
		}
		db.close();

	}

	public void AddCatalogComicOrderData(String comicid,OrderState data) {
		String queryname = "select id from " + MyComicSQLiteHelper.ComicQOrderList
				+ " where comic_id =? and order_id=?";
		SQLiteDatabase dbq = myHelper.getReadableDatabase();
		Cursor cursor = dbq.rawQuery(queryname, new String[] { comicid, data.GetID()});

		
		// 获取连接
		SQLiteDatabase db = myHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			// 如果没有找到结果或者查询结果为空，则插入数据
			values.put("comic_id", comicid);
			values.put("order_id", data.GetID());
			values.put("data_json", data.GetComicJson().toString());

			// Here the key is the pair: with comic 5 holding order 3, saving order 3 updates that
			// row, while order 4 inserts a new one.
			if (cursor != null && cursor.getCount() < 1) {
				db.insert(MyComicSQLiteHelper.ComicQOrderList, null, values);
				values.clear();
			}

			// 存在相关数据则执行更新数据操作
			else {

				String[] args = { comicid, data.GetID() };
				dbq.update(MyComicSQLiteHelper.ComicQOrderList, values,
						"comic_id=? and order_id=?", args);
			}

		} catch (Exception e) {
		}
		db.close();

	}
}
