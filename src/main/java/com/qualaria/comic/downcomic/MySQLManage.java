/*
 * Static access layer over the three download tables of MySQLiteHelper. Reading goes top down:
 * QueryComicData turns each comic row into a DownComicData, QueryComicOrderData attaches that
 * comic's chapter rows, and the private QueryComicConData attaches each chapter's page rows before
 * the comic is handed to DownComicManage. Writes insert a row only when no row matches its keys,
 * set state columns, or delete by comic and chapter. Every method shares the static helper and
 * context, so CheckCopyAndQuery or CheckmyHelper has to run first; until then the guarded methods
 * return without touching the database.
 */
package com.qualaria.comic.downcomic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.data.ContentState;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.manage.ConnentManage;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MySQLManage {
	/**
	 * Shared by every method; while it is null, each method that checks it returns without doing
	 * any work.
	 */
	private static MySQLiteHelper myHelper = null;
	/**
	 * Context the helper was built with, kept so CheckmyHelper can still build a helper later when
	 * it is passed null.
	 */
	private static Context mContext = null;
	
	/**
	 * Replaces any existing helper with a new one, then loads every stored download into
	 * DownComicManage; any exception from the check or the load is swallowed.
	 */
	public static void CheckCopyAndQuery(Context contex,InputStream myInput){
		 mContext = contex;
		 myHelper = new MySQLiteHelper(mContext,MySQLiteHelper.DBName, null, 1);
		try{
			  checkDataBase();
			  QueryComicData();
		}catch(Exception e){
		}
	}
	
	/**
	 * Builds a helper only if none exists, so repeated calls keep the first one; a null context
	 * leaves the stored context in place.
	 */
	public static void CheckmyHelper(Context contex){
		if(contex!=null)
			mContext = contex;
		if(myHelper==null)
			myHelper = new MySQLiteHelper(mContext,MySQLiteHelper.DBName, null, 1);
	}
	
	/**
	 * True only if the file at DATABASE_PATH + "Data/" + DBName opens read-only; the handle is
	 * closed at once.
	 */
	private static boolean checkDataBase(){
	    SQLiteDatabase checkDB = null;
	    try{
	        String myPath = MySQLiteHelper.DATABASE_PATH+"Data"+File.separator+MySQLiteHelper.DBName;
	        checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	    }catch(SQLiteException e){
	        //database does't exist yet.
	    }
	    if(checkDB != null)
	        checkDB.close();
	    return checkDB != null ? true : false;
	}
	
	/**
	 * Rows come out oldest curread_time first, so a comic last stamped by
	 * UpdateComicAndUpdateData, which writes the current time, is added last. The returned string
	 * is empty whether or not rows were found.
	 */
	public static String QueryComicData(){
		if(myHelper!=null){
			String m_ret = "";
			SQLiteDatabase db = myHelper.getReadableDatabase();
			Cursor c = db.query(MySQLiteHelper.DownComicListName, null, null, null, null, null, "curread_time asc");
			int data_Index = c.getColumnIndex("data_json");
			c.moveToFirst();
			
			while (c.isAfterLast() == false) {
				DownComicData ddata = new DownComicData();
				ComicBasicsData data = new ComicBasicsData();
				//Json解析
				JSONTokener jsonParser = new JSONTokener(c.getString(data_Index));  
				try {
					JSONObject person = (JSONObject) jsonParser.nextValue();
					data.SetData(person);
			    } catch (JSONException e) {
			    	e.printStackTrace();
				}  
				ddata.SetComicData(data);
				// Fills the chapter list, and through it each chapter's pages, before the comic is
				// handed to DownComicManage.
				QueryComicOrderData(ddata);
				DownComicManage.GetInstance().AddDownComic(ddata);
		        c.moveToNext();
			}
			c.close();
			db.close();
			return m_ret;
		}
		return "";
	}
	
	private static void QueryComicOrderData(DownComicData ddata){
		if(myHelper!=null){
			SQLiteDatabase db = myHelper.getReadableDatabase();
			// The comic id is bound as text; because comic_id has integer affinity, SQLite
			// compares it as a number, so "42" matches a stored 42.
			String qs = "select *  from " + MySQLiteHelper.DownComicOrderIdxListName+ " where comic_id = ?";
			Cursor c = db.rawQuery(qs, new String[] {String.valueOf(ddata.GetComicData().GetID())});
			int order_idx_Index = c.getColumnIndex("order_idx");
			int order_title_Index = c.getColumnIndex("order_title");
			int order_name_Index = c.getColumnIndex("order_name");
			int comic_order_pic_Index = c.getColumnIndex("comic_order_pic");
			int year_Index = c.getColumnIndex("year");
			int month_Index = c.getColumnIndex("month");
			int day_Index = c.getColumnIndex("day");
			int is_lock_Index = c.getColumnIndex("is_lock");
			int state_Index = c.getColumnIndex("state");
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				DownComicOrderIdxData odata = new DownComicOrderIdxData();
				OrderState orderstate = new OrderState();
				orderstate.SetID(c.getString(order_idx_Index)); 
				orderstate.SetTitle(c.getString(order_title_Index));
				orderstate.SetName(c.getString(order_name_Index));
				orderstate.SetPicUrl(c.getString(comic_order_pic_Index));
				orderstate.SetYear(c.getString(year_Index));
				orderstate.SetMonth(c.getString(month_Index));
				orderstate.SetDay(c.getString(day_Index));
				// InsertOrderAndUpdateData stores the lock flag as 1 or 0, so it comes back here
				// as the string "1" or "0".
				orderstate.SetIsLock(c.getString(is_lock_Index));
				odata.SetOrderData(orderstate);
				// State is 1 after insert, later whatever UpdateOrderAndUpdateData wrote, and is
				// passed on as a string.
				odata.SetDownState(c.getString(state_Index));
				QueryComicConData(ddata.GetComicData().GetID(),odata);
				ddata.AddDownComicOrderIdx(odata);
		        c.moveToNext();
			}
			c.close();
			db.close();
		}
	}
	
	/**
	 * Fills one chapter's pages; the public overload with the same name only reports whether any
	 * page exists.
	 */
	private static void QueryComicConData(String comicid,DownComicOrderIdxData odata){
		if(myHelper!=null){
			SQLiteDatabase db = myHelper.getReadableDatabase();
			String qs = "select *  from " + MySQLiteHelper.DownComicCONListName+ " where comic_id = ? and order_idx = ?";
			Cursor c = db.rawQuery(qs, new String[] {String.valueOf(comicid),String.valueOf(odata.GetOrderData().GetID())});
			int pager_idx_Index = c.getColumnIndex("pager_idx");
			int pager_pic_Index = c.getColumnIndex("pager_pic");
			int pager_pic_width_Index =  c.getColumnIndex("pager_pic_width");
			int pager_pic_height_Index =  c.getColumnIndex("pager_pic_height");
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				ContentState contentstate = new ContentState();
				contentstate.SetID(c.getString(pager_idx_Index));
				contentstate.SetPicUrl(c.getString(pager_pic_Index));
				contentstate.SetPicWidth(c.getString(pager_pic_width_Index));
				contentstate.SetPicHeight(c.getString(pager_pic_height_Index));
				odata.AddDownComicOrderIdx(contentstate);
		        c.moveToNext();
			}
			c.close();
			db.close();
		}
	}
	
	/**
	 * Runs the same page query as the private QueryComicConData, but each page goes to
	 * ConnentManage instead of a chapter object.
	 */
	public static void QueryComicConDataForNomal(String comicid,String orderidx){
		if(myHelper!=null){
			SQLiteDatabase db = myHelper.getReadableDatabase();
			String qs = "select *  from " + MySQLiteHelper.DownComicCONListName+ " where comic_id = ? and order_idx = ?";
			Cursor c = db.rawQuery(qs, new String[] {String.valueOf(comicid),String.valueOf(orderidx)});
			int pager_idx_Index = c.getColumnIndex("pager_idx");
			int pager_pic_Index = c.getColumnIndex("pager_pic");
			int pager_pic_width_Index =  c.getColumnIndex("pager_pic_width");
			int pager_pic_height_Index =  c.getColumnIndex("pager_pic_height");
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				ContentState contentstate = new ContentState();
				contentstate.SetID(c.getString(pager_idx_Index));
				contentstate.SetPicUrl(c.getString(pager_pic_Index));
				contentstate.SetPicWidth(c.getString(pager_pic_width_Index));
				contentstate.SetPicHeight(c.getString(pager_pic_height_Index));
				ConnentManage.GetInstance().AddList(contentstate);
		        c.moveToNext();
			}
			c.close();
			db.close();
		}
	}
	
	/**
	 * True once the cursor holds at least one page for the comic and chapter; the loop keeps
	 * walking but cannot change the result. Unlike the other methods it does not check myHelper,
	 * so one of the setup methods must have run or the call throws NullPointerException.
	 */
	public static Boolean QueryComicConData(String comicid,String orderid){
		Boolean m_ishave = false;
		SQLiteDatabase db = myHelper.getReadableDatabase();
		String qs = "select *  from " + MySQLiteHelper.DownComicCONListName + " where comic_id = ? and order_idx = ?";
		Cursor c = db.rawQuery(qs, new String[] {String.valueOf(comicid),String.valueOf(orderid)});
		c.moveToFirst();
		while (c.isAfterLast() == false)
		{
			m_ishave = true;
	        c.moveToNext();
		}
		c.close();
		db.close();
		return  m_ishave;
	}
	
	/**
	 * Inserts the comic once: if any row of listname already has this comic_id nothing changes, so
	 * a second call with newer JSON keeps the old data_json. New rows get state 1 and the current
	 * time as curread_time.
	 */
	public static void InsertComicAndUpdateData(ComicBasicsData data,String listname) throws JSONException{
		String queryname = "select id from "+listname+" where comic_id =?";
		if(myHelper!=null){
			SQLiteDatabase dbq = myHelper.getReadableDatabase();
			Cursor cursor = dbq.rawQuery(queryname, new String[] {data.GetID() }); 
			 if (cursor != null){
			    try{
			         if (cursor.getCount()<1){
			        	 SQLiteDatabase db = myHelper.getWritableDatabase();
			        	 ContentValues values = new ContentValues();
			        	 values.put("comic_id", data.GetID());
			        	 values.put("data_json",data.GetComicJson().toString());
				    	 values.put("state",1);
				    	 values.put("curread_time",System.currentTimeMillis());
				    	 db.insert(listname, null, values);
				    	 values.clear();
				    	 db.close();
			        }
			    }catch(Exception e){
			    	 SQLiteDatabase db = myHelper.getWritableDatabase();
		        	 ContentValues values = new ContentValues();
		        	 values.put("comic_id", data.GetID());
		        	 values.put("data_json",data.GetComicJson().toString());
			    	 values.put("state",1);
			    	 values.put("curread_time",System.currentTimeMillis());
			    	 db.insert(listname, null, values);
			    	 values.clear();
			    	 db.close();
			    }finally{
			    	 cursor.close();
			    }
		     }
		}
	}
	
	/**
	 * Chapter counterpart of InsertComicAndUpdateData, keyed on comic_id plus order_idx; an
	 * existing pair is left unchanged.
	 */
	public static void InsertOrderAndUpdateData(String comicid,OrderState data,String listname) throws JSONException{
		if(myHelper!=null){
			String queryname = "select id from "+listname+" where comic_id =? and order_idx=?";
			SQLiteDatabase dbq = myHelper.getReadableDatabase();
			Cursor cursor = dbq.rawQuery(queryname, new String[] {comicid,data.GetID() }); 
			 if (cursor != null){
			    try{
			         if (cursor.getCount()<1){
			        	 SQLiteDatabase db = myHelper.getWritableDatabase();
			        	 ContentValues values = new ContentValues();
			        	 values.put("comic_id", comicid);
			        	 values.put("order_idx",data.GetID());
			        	 values.put("order_title",data.GetTitle());
			        	 values.put("order_name",data.GetName());
			        	 values.put("comic_order_pic",data.GetPicUrl());
			        	 
			        	 values.put("year", data.GetYear());
			        	 values.put("month", data.GetMonth());
			        	 values.put("day",data.GetDay());
			        	 values.put("size",data.GetSize());
			        	 // The boolean lock flag is stored as 1 or 0 and read back as text by
			        	 // QueryComicOrderData.
			        	 values.put("is_lock", data.GetIsLock() ? 1:0);
				    	 values.put("state",1);
			        	 db.insert(listname,null,values);
				    	 values.clear();
				    	 db.close();
			        }
			    }catch(Exception e){
			    	 SQLiteDatabase db = myHelper.getWritableDatabase();
		        	 ContentValues values = new ContentValues();
		        	 values.put("comic_id", comicid);
		        	 values.put("order_idx", data.GetID());
		        	 values.put("order_title", data.GetTitle());
		        	 values.put("order_name", data.GetName());
		        	 values.put("comic_order_pic", data.GetPicUrl());
		        	 values.put("year", data.GetYear());
		        	 values.put("month", data.GetMonth());
		        	 values.put("day", data.GetDay());
		        	 values.put("size",data.GetSize());
		        	 values.put("is_lock", data.GetIsLock() ? 1:0);
			    	 values.put("state",1);
		        	 db.insert(listname, null, values);
			    	 values.clear();
			    	 db.close();
			    }finally{
			    	 cursor.close();
			    }
		     }
		}
	}
	
	/**
	 * Page counterpart keyed on comic_id, order_idx and pager_idx; a page already stored is left
	 * as it is.
	 */
	public static void InsertConAndUpdateData(String comicid,String ordereidx,ContentState data,String listname) throws JSONException{
		if(myHelper!=null){
			String queryname = "select id from "+listname+" where comic_id =? and order_idx=? and pager_idx=?";
			SQLiteDatabase dbq = myHelper.getReadableDatabase();
			Cursor cursor = dbq.rawQuery(queryname, new String[] {comicid,ordereidx,data.GetID() }); 
			 if (cursor != null){
			    try{
			         if (cursor.getCount()<1){
			        	 SQLiteDatabase db = myHelper.getWritableDatabase();
			        	 ContentValues values = new ContentValues();
			        	 values.put("comic_id", comicid);
			        	 values.put("order_idx", ordereidx);
			        	 values.put("state",1);
			        	 values.put("pager_idx", data.GetID());
			        	 values.put("pager_pic", data.GetPicUrl());
				    	 // Width and height must be decimal strings such as "800", which gives
				    	 // 800; any other text makes Integer.valueOf throw NumberFormatException.
				    	 values.put("pager_pic_width",Integer.valueOf(data.GetPicWidth()));
				    	 values.put("pager_pic_height",Integer.valueOf(data.GetPicHeight()));
				    	 db.insert(listname,null,values);
				    	 values.clear();
				    	 db.close();
			        }
			    }catch(Exception e){
			    	 SQLiteDatabase db = myHelper.getWritableDatabase();
			    	 ContentValues values = new ContentValues();
		        	 values.put("comic_id", comicid);
		        	 values.put("order_idx", ordereidx);
		        	 values.put("state",1);
		        	 values.put("pager_idx", data.GetID());
		        	 values.put("pager_pic", data.GetPicUrl());
			    	 values.put("pager_pic_width",Integer.valueOf(data.GetPicWidth()));
			    	 values.put("pager_pic_height",Integer.valueOf(data.GetPicHeight()));
			    	 db.insert(listname,null,values);
			    	 values.clear();
			    	 db.close();
			    }finally{
			    	 cursor.close();
			    }
		     }
		}
	}
	
	/**
	 * Writes state 0 and the current time to every row of the comic, which moves it to the end of
	 * the order QueryComicData reads in.
	 */
	public static void UpdateComicAndUpdateData(String comicid,String state,String listname){
		if(myHelper!=null){
			SQLiteDatabase dbq = myHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("state", 0);
			cv.put("curread_time", System.currentTimeMillis());
			String[] args = {comicid};
			dbq.update(listname, cv, "comic_id=?", args);
		}
	}
	
	public static void UpdateOrderAndUpdateData(String comicid,String orderidx,String state,String listname){
		if(myHelper!=null){
			try{
				// The state string is bound as a parameter; a failure is swallowed, so callers get
				// no sign that nothing changed.
				String updatasqlname = "update "+listname+" set state= ? where comic_id=? and order_idx=?";
				SQLiteDatabase dbq = myHelper.getWritableDatabase();
				dbq.execSQL(updatasqlname, new Object[] {state,comicid,orderidx});
			}catch(Exception e){}
		}
	}
	
	/**
	 * Removes every row with this comic_id from the named table; errors are swallowed.
	 */
	public static void DelComicAndUpdateData(String comicid,String listname) throws JSONException{
		if(myHelper!=null){
			try{
				SQLiteDatabase db = myHelper.getWritableDatabase();
				String dels = "delete from "+listname+" where comic_id = ?";
				db.execSQL(dels, new Object[] {comicid});
		    	db.close();
			}catch(Exception e){}
		}
	}
	
	/**
	 * Removes one chapter's rows from the named table; errors are swallowed.
	 */
	public static void DelOrderAndUpdateData(String comicid,String ordereidx,String listname) throws JSONException{
		if(myHelper!=null){
			try{
				SQLiteDatabase db = myHelper.getWritableDatabase();
				String dels = "delete from "+listname+" where comic_id = ? and order_idx = ?";
				db.execSQL(dels, new Object[] {comicid,ordereidx});
			}catch(Exception e){}
		}
	}
	
	/**
	 * Executes the same delete as DelOrderAndUpdateData, so the table name passed in decides
	 * whether chapter rows or page rows are removed.
	 */
	public static void DelConAndUpdateData(String comicid,String ordereidx,String listname) throws JSONException{
		if(myHelper!=null){
			try{
				SQLiteDatabase db = myHelper.getWritableDatabase();
				String dels = "delete from "+listname+" where comic_id = ? and order_idx = ?";
				db.execSQL(dels, new Object[] {comicid,ordereidx});
			}catch(Exception e){}
		}	
	}
}
