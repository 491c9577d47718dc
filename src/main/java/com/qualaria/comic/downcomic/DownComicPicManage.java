/*
 * Queues the downloading and deleting of a comic's cover, chapter images and page images onto
 * single-thread executors, and records progress in SQLite tables through MySQLManage. DownComicIdx
 * and DownComicNums register the comic in DownComicManage's shared list and submit its cover job.
 * For each chapter not yet present, they create a record in state "1", submit its download job and
 * add it to the comic. The chapter job fetches the chapter image, requests the page list over
 * HTTP, downloads each page and stores its row, then sets the chapter to "0". Deleting sets state
 * "-1" so that a queued chapter job that has not started does nothing; files and rows are then
 * removed on other threads.
 */
package com.qualaria.comic.downcomic;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.data.ContentState;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.uitools.PhoneAttribute;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dordario.tools.basicphone.KBitmap;
import dordario.tools.file.KFileTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownComicPicManage {
	
	private final static int TIME_OUT=30000;
	private final static int ORDER_THREAD_NUM=1;
	private final static int CONPIC_THREAD_NUM=1;
	private final static int COMIC_THREAD_NUM=1;
	private final static int DEL_CONPIC_ORDER_THREAD_NUM=1;
	private final static int DEL_CONPIC_THREAD_NUM=1;
	public static DownComicPicManage m_Instance=null;
	Context mContext;
	/**
	 * Each executor has one thread, so the jobs on one executor run one at a time, in the order
	 * they were submitted.
	 */
	public DownComicPicManage(Context c){
		mContext=c;
		ComicPicexecutorService=Executors.newFixedThreadPool(1);
		OrderexecutorService=Executors.newFixedThreadPool(1);
		ConPicexecutorService=Executors.newFixedThreadPool(1);
		DelComicPicexecutorService=Executors.newFixedThreadPool(1);
		DelComicOrderPicexecutorService=Executors.newFixedThreadPool(1);
		OrderexecutorService2=Executors.newFixedThreadPool(1);
	}
	/**
	 * Lazily creates the shared instance. The Context from the first call is kept, and Contexts
	 * passed later are ignored.
	 */
	public static DownComicPicManage GetInstance(Context c) {
		if (m_Instance==null) m_Instance=new DownComicPicManage(c);
		return m_Instance;
	}
	/**
	 * Resumes unfinished work: it resubmits the cover job if the comic is in state "1" and the job
	 * of every chapter in state "1". Chapters in "0" (done) or "-1" (deleted) are left alone.
	 */
	public void GoOnDownComic(DownComicData data){
		if (data.GetDownState().equals("1")) DownLoaderPicForComic(data);
		for (int i=0;i<data.GetDownComicOrderIdxArrList().size();i++){
			DownComicOrderIdxData odata=data.GetDownComicOrderIdxArrList().get(i);
			
			if (odata.GetDownState().equals("1")) DownLoaderPicForOrder(odata, data);
		}
	}
	/**
	 * Downloads the chapters whose numbers are in arr. The comic comes from the catalog that
	 * CataLogManage holds, not from comicid, so that catalog must belong to the same comic. A
	 * chapter is looked up at list index allnum minus its number: with allnum 20, number 3 reads
	 * index 17 and number 20 reads index 0.
	 */
	public void DownComicIdx(String comicid,int[] arr,int allnum){
		MySQLManage.CheckmyHelper(mContext);
		DownComicData data=DownComicManage.GetInstance().GetDownComicData(comicid);
		// A comic that has not been downloaded before gets a new record at the front of the shared
		// list.
		if (data==null){
			data=new DownComicData();
			DownComicManage.GetInstance().m_zDownComicArr.addFirst(data);
		}
		ComicBasicsData bdata=CataLogManage.GetInstance().GetComicCataLogData().GetComicData();
		data.SetComicData(bdata);
		try {
			MySQLManage.InsertComicAndUpdateData(bdata,MySQLiteHelper.DownComicListName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The cover job is submitted even for a comic that already existed. It saves the cover
		// again and sets the comic's row to "0".
		DownLoaderPicForComic(data);
		for (int i=0;i<arr.length;i++){
			// IsHaveDown compares chapter IDs with the number written as text, so a chapter
			// already in the comic's list is skipped only if its ID equals its number.
			if (!IsHaveDown(comicid, arr[i])){
				DownComicOrderIdxData odata=new DownComicOrderIdxData();
				odata.SetDownState("1");
				OrderState osdata=CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().get(allnum-arr[i]);
				odata.SetOrderData(osdata);
				DownLoaderPicForOrder(odata, data);
				data.AddDownComicOrderIdx(odata);
				try {
					// The chapter row is written here on the calling thread. DownComicNums hands
					// this write to OrderexecutorService2 instead.
					MySQLManage.InsertOrderAndUpdateData(bdata.GetID(), osdata, MySQLiteHelper.DownComicOrderIdxListName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Does the same as DownComicIdx for an inclusive range of chapter numbers. For example,
	 * startidx 3 and overidx 5 handle numbers 3, 4 and 5, which with allnum 10 are list indexes 7,
	 * 6 and 5.
	 */
	public void DownComicNums(String comicid,int startidx,int overidx,int allnum){
		MySQLManage.CheckmyHelper(mContext);
		DownComicData data=DownComicManage.GetInstance().GetDownComicData(comicid);
		if (data==null){
			data=new DownComicData();
			DownComicManage.GetInstance().m_zDownComicArr.addFirst(data);
		}
		ComicBasicsData bdata=CataLogManage.GetInstance().GetComicCataLogData().GetComicData();
		data.SetComicData(bdata);
		try {
			MySQLManage.InsertComicAndUpdateData(bdata,MySQLiteHelper.DownComicListName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DownLoaderPicForComic(data);
		for (int i=startidx;i<=overidx;i++){
			if (!IsHaveDown(comicid, i)){
				DownComicOrderIdxData odata=new DownComicOrderIdxData();
				odata.SetDownState("1");
				OrderState osdata=CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().get(allnum-i);
				odata.SetOrderData(osdata);
				DownLoaderPicForOrder(odata, data);
				data.AddDownComicOrderIdx(odata);
				DownComicOrderDBPicToLoad picToLoad=new DownComicOrderDBPicToLoad(bdata.GetID(),osdata);
				// The chapter row is inserted on its own single-thread executor, so the caller
				// does not wait for the database, and the rows are written in range order.
				OrderexecutorService2.submit(new DownComicOrderDBPicLoader(picToLoad));
			}
		}
	}
	/**
	 * 下载图片并保存到下载目录
	 */
	private void DownLoadComicPic(String url){
		// Every error is swallowed. An OutOfMemoryError only leads to a garbage-collection
		// request, and the image is not saved.
		try {
			Bitmap bitmap=KBitmap.DownLoadBitmap(url);
			// The file goes into the download folder under a name made from url. The delete code
			// rebuilds that name with GetImgFileName.
			KFileTools.GetInstance().SaveImgForFile(PhoneAttribute.GetInstance().GetDownFile(), url, bitmap);
		} catch (Throwable ex) {
			if (ex instanceof OutOfMemoryError) {
				System.gc();
			}
		}
	}

    ExecutorService ComicPicexecutorService=null;
	private void DownLoaderPicForComic(DownComicData data){
		// The refresh event is fired when the job is queued, before the cover has been downloaded.
		EventManage.GetInstance().GetCurReadRefreshEvent();
		DownComicPicToLoad picToLoad=new DownComicPicToLoad(data);
		ComicPicexecutorService.submit(new DownComicPicLoader(picToLoad));
	}
	/**
	 * 队列管理
	 */
    ExecutorService OrderexecutorService=null;
    /**
     * Used only by DownComicNums, to write chapter rows.
     */
    ExecutorService OrderexecutorService2=null;
	/**
	 * Because OrderexecutorService has one thread, chapters download one after another, in the
	 * order they were submitted.
	 */
	private void DownLoaderPicForOrder(DownComicOrderIdxData odata,DownComicData data){
		
		DownOrderPicToLoad picToLoad=new DownOrderPicToLoad(odata,data);
		OrderexecutorService.submit(new DownOrderPicLoader(picToLoad));
	}


	ExecutorService ConPicexecutorService=null;
	
	/**
	 * Runs on the chapter job's thread. It requests the chapter's page list synchronously and
	 * parses the response, so the pages download inline, one at a time.
	 */
	private void DownLoadComicConPic(DownComicOrderIdxData odata,DownComicData data){
		String comicid=data.GetComicData().GetID();
		String orderidx=odata.GetOrderData().GetID();
		String httpname=ReqHttpData.GetInstance().RequestDownContentData(mContext,comicid,orderidx);
		GetDOwnLoadComicComHttpCallBack(httpname,odata,data);
	}
	/**
	 * Expects a JSON object whose "comic_pager_arr" field is a string holding a JSON array. Each
	 * element gives pager_idx, pager_pic, pager_pic_width and pager_pic_height, all read as
	 * strings.
	 */
	private void GetDOwnLoadComicComHttpCallBack(String callback,DownComicOrderIdxData odata,DownComicData data) {
		JSONTokener jsonParser = new JSONTokener(callback);
		try {
			JSONObject pager = (JSONObject) jsonParser.nextValue();
			String picarr=pager.getString("comic_pager_arr");
			JSONArray arr=new JSONArray(picarr);
			
			for (int i = 0; i < arr.length(); i++) {
				// A page with a missing field or a non-object element is skipped, and the pages
				// after it still run.
				try{
					JSONObject temp=(JSONObject) arr.get(i);
					ContentState contentstate=new ContentState();
					contentstate.SetID(temp.getString("pager_idx"));
					contentstate.SetPicUrl(temp.getString("pager_pic"));
					contentstate.SetPicWidth(temp.getString("pager_pic_width"));
					contentstate.SetPicHeight(temp.getString("pager_pic_height"));
					// DownLoadComicPic swallows its errors, so the row and list entry below are
					// added whether or not the image was saved.
					DownLoadComicPic(contentstate.GetPicUrl());
					try {
						MySQLManage.InsertConAndUpdateData(data.GetComicData().GetID(),odata.GetOrderData().GetID(),contentstate,MySQLiteHelper.DownComicCONListName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					odata.AddDownComicOrderIdx(contentstate);
				}catch(Exception c){
				}
			}
		} catch (JSONException e) {
			// If the response is not an object or lacks the field, no pages are stored. The
			// calling job still sets the chapter to "0".
			e.printStackTrace();
		}
	}
	ExecutorService DelComicOrderPicexecutorService=null;
	/**
	 * 标记为 -1 后异步删除该话的下载数据
	 * @param comicdata
	 * @param odata
	 */
	public void DelComicorderIdx(DownComicData comicdata,DownComicOrderIdxData odata){
		// Setting "-1" makes a queued DownOrderPicLoader for this chapter skip its work. A job
		// that is already running is not stopped.
		odata.m_sDownState="-1";
		DelDownComicOrderPicToLoad picToLoad=new DelDownComicOrderPicToLoad(comicdata,odata);
		DelComicOrderPicexecutorService.submit(new DelDownComicOrderPicLoader(picToLoad));
	}
	/**
	 * Deletes a whole comic on a new thread. It takes the first chapter over and over: it sets it
	 * to "-1", removes it from the list, deletes its page files and sets its row to "-1". It then
	 * queues DelDownComicPicLoader to delete the rows and the cover. If the list runs empty before
	 * len passes, run returns and that job is never queued.
	 */
	public void DelComicIdx(final DownComicData data){
		new Thread() {
			public void run() {
				int len=data.DownComicOrderIdxSize();
				for (int a=0;a<len;a++){
					if (data.GetDownComicOrderIdxArrList().size()<1){
						return;
					}
					DownComicOrderIdxData odata=data.GetDownComicOrderIdxArrList().get(0);
					odata.m_sDownState="-1";
					data.RemoveDownComicOrderIdx(odata);
					for (int j=0;j<odata.DownComicOrderIdxSize();j++){
						// Each page file is found by the same name rule that DownLoadComicPic used
						// to save it.
						String filename=KFileTools.GetInstance().GetImgFileName("",odata.GetDownComicOrderIdxData(j).GetPicUrl());
						new File(KFileTools.GetInstance().GetZeroFile()+PhoneAttribute.GetInstance().GetDownFile(),filename).delete();
					}
					MySQLManage.UpdateOrderAndUpdateData(data.GetComicData().GetID(),odata.GetOrderData().GetID(),"-1",MySQLiteHelper.DownComicOrderIdxListName);
				}
				DelDownComicPicToLoad picToLoad=new DelDownComicPicToLoad(data);
				DelComicPicexecutorService.submit(new DelDownComicPicLoader(picToLoad));
			}
		}.start();
	}
	/**
	 * These small holders carry the arguments into the Runnable jobs below.
	 */
	private class DelDownComicOrderPicToLoad {
		public DownComicData data;
		public DownComicOrderIdxData odata;
		public DelDownComicOrderPicToLoad(DownComicData data,DownComicOrderIdxData odata){
			this.data = data;
			this.odata=odata;
		}
	}
	ExecutorService DelComicPicexecutorService=null;
	private class DelDownComicPicToLoad {
		public DownComicData data;
		public DelDownComicPicToLoad(DownComicData data){
			this.data = data;
		}
	}
	private class DownComicPicToLoad {
		public DownComicData data;
		public DownComicPicToLoad(DownComicData data){
			this.data = data;
		}
	}
	private class DownComicOrderDBPicToLoad {
		public String id;
		public OrderState data;
		public DownComicOrderDBPicToLoad(String id,OrderState data){
			this.data = data;
			this.id=id;
		}
	}
	private class DownOrderPicToLoad {
		public DownComicOrderIdxData odata;
		public DownComicData data;
		public DownOrderPicToLoad(DownComicOrderIdxData odata,DownComicData data){
			this.odata = odata;
			this.data=data;
		}
	}
	private class DownConPicToLoad {
		public DownComicOrderIdxData odata;
		public DownComicData sdata;
		public ContentState data;
		public DownConPicToLoad(DownComicOrderIdxData odata,DownComicData sdata,ContentState data){
			this.odata = odata;
			this.sdata=sdata;
			this.data=data;
		}
	}
	/**
	 * Returns true only when the comic is in DownComicManage and one of its chapters has an ID
	 * equal to idx written in decimal. For example, 7 matches "7" but not "07".
	 */
	public Boolean IsHaveDown(String m_sComicID,int idx){
		DownComicData cdata=DownComicManage.GetInstance().GetDownComicData(m_sComicID);
		if (cdata!=null){
			for (int i=0;i<cdata.DownComicOrderIdxSize();i++){
				DownComicOrderIdxData odata=cdata.GetDownComicOrderIdxArrList().get(i);
				String dcomicorderidx=odata.GetOrderData().GetID();
				String curcomicorderidx=String.valueOf(idx);
				if (dcomicorderidx.equals(curcomicorderidx)){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	class DownOrderPicLoader implements Runnable {
		DownOrderPicToLoad picToLoad;
		public DownOrderPicLoader(DownOrderPicToLoad photoToLoad) {
			this.picToLoad = photoToLoad;
		}
		@Override
		public void run() {
			// Skips the chapter if it was deleted before the job started. Otherwise it downloads
			// the chapter image and then its pages, sets state "0" in memory and in the database,
			// and fires the list refresh event.
			if (!picToLoad.odata.m_sDownState.equals("-1")){
				DownLoadComicPic(picToLoad.odata.GetOrderData().GetPicUrl());
				DownLoadComicConPic(picToLoad.odata,picToLoad.data);
				picToLoad.odata.SetDownState("0");
				MySQLManage.UpdateOrderAndUpdateData(picToLoad.data.GetComicData().GetID(),picToLoad.odata.GetOrderData().GetID(),"0",MySQLiteHelper.DownComicOrderIdxListName);
				EventManage.GetInstance().GetRefreshDownComicListEvent();
			}
		}
	}
	class DownConPicLoader implements Runnable {
		DownConPicToLoad picToLoad;
		public DownConPicLoader(DownConPicToLoad photoToLoad) {
			this.picToLoad = photoToLoad;
		}
		@Override
		public void run() {
		}
	}
	/**
	 * Saves the cover image from GetPicUrl_240_320, sets the comic's row to "0", and then passes
	 * the comic to DownComicManage.AddDownComic.
	 */
	class DownComicPicLoader implements Runnable {
		DownComicPicToLoad picToLoad;

		public DownComicPicLoader(DownComicPicToLoad photoToLoad) {
			this.picToLoad = photoToLoad;
		}
		@Override
		public void run() {
			DownLoadComicPic(picToLoad.data.GetComicData().GetPicUrl_240_320());
			MySQLManage.UpdateComicAndUpdateData(picToLoad.data.GetComicData().GetID(),"0",MySQLiteHelper.DownComicListName);
			DownComicManage.GetInstance().AddDownComic(picToLoad.data);
		}
	}

	/**
	 * Inserts one chapter row off the calling thread. A JSONException is only printed.
	 */
	class DownComicOrderDBPicLoader implements Runnable {
		DownComicOrderDBPicToLoad picToLoad;

		public DownComicOrderDBPicLoader(DownComicOrderDBPicToLoad photoToLoad) {
			this.picToLoad = photoToLoad;
		}
		@Override
		public void run() {
			try {
				MySQLManage.InsertOrderAndUpdateData(picToLoad.id,picToLoad.data,MySQLiteHelper.DownComicOrderIdxListName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	class DelDownComicPicLoader implements Runnable {
		DelDownComicPicToLoad picToLoad;

		public DelDownComicPicLoader(DelDownComicPicToLoad photoToLoad) {
			this.picToLoad = photoToLoad;
		}
		@Override
		public void run() {
			// len is read from the chapter list, which DelComicIdx emptied before it submitted
			// this job.
			int len=picToLoad.data.DownComicOrderIdxSize();
			for (int a=0;a<len;a++){
				DownComicOrderIdxData odata=picToLoad.data.GetDownComicOrderIdxArrList().get(0);
				OrderState osdata=odata.GetOrderData();
				
				try {
					MySQLManage.DelOrderAndUpdateData(picToLoad.data.GetComicData().GetID(),osdata.GetID(),MySQLiteHelper.DownComicOrderIdxListName);
					for (int j=0;j<odata.DownComicOrderIdxSize();j++){
						MySQLManage.DelConAndUpdateData(picToLoad.data.GetComicData().GetID(),osdata.GetID(),MySQLiteHelper.DownComicCONListName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				MySQLManage.DelComicAndUpdateData(picToLoad.data.GetComicData().GetID(),MySQLiteHelper.DownComicListName);
				// DelComicIdx has already emptied the chapter list, so its chapter and page rows go by comic.
				MySQLManage.DelComicAndUpdateData(picToLoad.data.GetComicData().GetID(),MySQLiteHelper.DownComicOrderIdxListName);
				MySQLManage.DelComicAndUpdateData(picToLoad.data.GetComicData().GetID(),MySQLiteHelper.DownComicCONListName);
				// The cover file is found by the same name rule that DownLoadComicPic used for the
				// cover URL.
				String filename=KFileTools.GetInstance().GetImgFileName("",picToLoad.data.GetComicData().GetPicUrl_240_320());
				File f=new File(KFileTools.GetInstance().GetZeroFile()+PhoneAttribute.GetInstance().GetDownFile(),filename);
				f.delete();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Fired only after the rows and the cover file have been handled.
			EventManage.GetInstance().GetCurReadRefreshEvent();			
		}
	}
	class DelDownComicOrderPicLoader implements Runnable {
		DelDownComicOrderPicToLoad picToLoad;

		public DelDownComicOrderPicLoader(DelDownComicOrderPicToLoad photoToLoad) {
			this.picToLoad = photoToLoad;
		}
		@Override
		public void run() {
				try {
					// The chapter row is deleted first, then each page's file and row. For every
					// page, the row delete uses the same comic and chapter IDs.
					MySQLManage.DelOrderAndUpdateData(picToLoad.data.GetComicData().GetID(),picToLoad.odata.GetOrderData().GetID(),MySQLiteHelper.DownComicOrderIdxListName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				for (int j=0;j<picToLoad.odata.DownComicOrderIdxSize();j++){
					File ff=new File(KFileTools.GetInstance().GetZeroFile()+PhoneAttribute.GetInstance().GetDownFile());
					// The page file is named as DownLoadComicPic saved it.
					String filename=KFileTools.GetInstance().GetImgFileName("",picToLoad.odata.GetDownComicOrderIdxData(j).GetPicUrl());
					File f=new File(ff,filename);
					f.delete();
					try {
						MySQLManage.DelConAndUpdateData(picToLoad.data.GetComicData().GetID(),picToLoad.odata.GetOrderData().GetID(),MySQLiteHelper.DownComicCONListName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The comic row is deleted only if the comic's chapter list is empty when this job
				// runs. DelComicorderIdx does not remove the chapter from that list itself.
				if (picToLoad.data.GetDownComicOrderIdxArrList().size()<1){
					try {
						MySQLManage.DelComicAndUpdateData(picToLoad.data.GetComicData().GetID(),MySQLiteHelper.DownComicListName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}
	}
}
