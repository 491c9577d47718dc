/*
 * Holds the queue of comics chosen for offline download and drives their download as a chain of
 * steps. AddStartDownLoad or StartDownLoad picks the next WAIT comic. StartDownLoadComicOrders
 * then picks that comic's next WAIT chapter, and StartDownLoadComicOrderData downloads it on a
 * worker thread before posting the next step back through mHandler. Add queues comics and
 * chapters, saves them through MySQLManage and fetches each chapter's page list over HTTP; the
 * chain restarts when the pages arrive. The shared state is m_zList, m_nState, the two scan
 * indexes and the current comic and chapter. Deletion marks entries DELTE so that the chain stops
 * saving them.
 */
package com.qualaria.comiclib.BusinessAgent;

import android.graphics.Bitmap;
import android.os.Handler;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Data.BasicsData;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Data.DownLoadComicData;
import com.qualaria.comiclib.Data.DownLoadOrderData;
import com.qualaria.comiclib.Data.DownLoadStoryBoardData;
import com.qualaria.comiclib.Data.OrderData;
import com.qualaria.comiclib.Data.StoryboardBasicsData;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import dordario.tools.basicphone.KBitmap;
import dordario.tools.basicphone.KURLLoader;
import dordario.tools.file.KFileTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * 漫画下载代理
 */
public class DownFactoryAgent {
	
	public final static int COMPLETE = 0;// 完成
	public final static int WAIT = 1;// 等待中
	public final static int RUNNING = 2;// 下载中
	public final static int PAUSE = 3;// 暂停
	public final static int DELTE = -1;// 删除
	private static DownFactoryAgent m_oInstance = null;
	/**
	 * Both Add methods insert at the front, and StartDownLoad scans from index 0. The most
	 * recently added waiting comic is therefore taken first.
	 */
	private LinkedList<DownLoadComicData> m_zList = new LinkedList<DownLoadComicData>(); //用户下载漫画的信息

	/**
	 * Agent-wide chain state: RUNNING while a chapter step is active. AddStartDownLoad reads it so
	 * that it does not start a second chain.
	 */
	public int m_nState = WAIT;
	/**
	 * Scan start indexes for GetCurDownObj and for the chapter searches. Each search stores the
	 * index where it found its match.
	 */
	int m_nCurNum = 0;
	int m_nOrderCurNum = 0;
	/**
	 * Created with no Looper argument, so it posts to the thread that first called GetInstance.
	 * Worker threads post chain steps here to advance the chain on that thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * The comic and the chapter the chain is working on. The chapter methods below dereference the
	 * comic, so it must be set before they run.
	 */
	DownLoadComicData m_oCurComicRunningObj  = null;
	DownLoadOrderData m_oCurOrderRunningObj  = null;
	
	public static DownFactoryAgent GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new DownFactoryAgent();
            }
            return m_oInstance;
	}
	
	/*
	 * 获取下载列表
	 */
	public LinkedList<DownLoadComicData> GetList(){
		return m_zList;
	}
	
	/*
	 * 通过索引获取下载漫画信息
	 */
	public DownLoadComicData GetDownLoadComicDataForPos(int pos){
		// LinkedList.get walks the list; a pos outside 0..size-1 throws IndexOutOfBoundsException.
		return m_zList.get(pos);
	}
	
	/*
	 * 通过漫画ID获取下载漫画信息
	 */
	public DownLoadComicData GetDownLoadComicDataForID(String comicid){
		// Returns the first entry whose comic id equals comicid, or null when none matches.
		for(int i = 0 ;i < m_zList.size(); i++){
			if(GetDownLoadComicDataForPos(i).GetComicData().GetID().equals(comicid) && (GetDownLoadComicDataForPos(i) instanceof DownLoadComicData)){
				return GetDownLoadComicDataForPos(i);
			}
		}
		return null;
	}
	
	public void Init(){
	}
	
	/*
	 * 若当前未在下载则开始下载
	 */
	public void AddStartDownLoad(){
		// While a chain is RUNNING a new request is dropped. That chain reaches StartDownLoad
		// again once its comic finishes, and rescans for WAIT comics from index 0.
		if (m_nState == RUNNING){
			return;
		}
		StartDownLoad();
	}
	
	/*
	 * 开始下载
	 */
	public void StartDownLoad(){
		// Picks the first WAIT comic and resets the chapter index, so its chapters are scanned from
		// the first. With none left, the agent returns to WAIT.
		m_nCurNum = 0;
		m_oCurComicRunningObj = GetCurDownObj();
		m_nOrderCurNum = 0;
		if (m_oCurComicRunningObj == null) {
			m_nState = WAIT;
		}else{
			m_oCurComicRunningObj.SetState(RUNNING);
			m_nState = RUNNING;
			
			DownLoadComicObj();
		}
	}
	
	/*
	 * 下载漫画对象
	 */
	public void DownLoadComicObj(){
		StartDownLoadComicOrders();
	}
	
	/*
	 * 开始下载 漫画章节
	 */
	private void StartDownLoadComicOrders(){
		// The search starts at m_nOrderCurNum, so chapters before the current index are not
		// revisited for this comic.
		m_oCurOrderRunningObj = GetCurDownOrderObj(m_oCurComicRunningObj);
		// No WAIT chapter remains: unless deleted or a chapter is unfinished, the comic is marked
		// COMPLETE, saved and reported as 1 of 1; then the next comic starts.
		if(m_oCurOrderRunningObj == null){
			
			if (m_oCurComicRunningObj.GetState() != DELTE
					&& m_oCurComicRunningObj.GetCompleteSize() >= m_oCurComicRunningObj.GetList().size()){
				m_oCurComicRunningObj.SetState(COMPLETE);
				MySQLManage.GetInstance().UpdataDownLoadComicData(m_oCurComicRunningObj);
				if(m_oCurComicRunningObj.GetDownLoadComicProessListener() != null){
	        		m_oCurComicRunningObj.GetDownLoadComicProessListener()
	        		.OnDownLoadComicProess(1,1);
	        	}
			}
			
			StartDownLoad();
		}else{
			if (m_oCurOrderRunningObj.GetState() == DELTE) {
				StartDownLoadComicOrders();
			}else if (m_oCurOrderRunningObj.GetList().size() < 1) {
				// Its pages are still being fetched: the chain waits, and their arrival in GetHttpData
				// starts it again (else the empty chapter would count as done and never be fetched);
				// a failed fetch pauses the chapter and starts it too.
				m_oCurComicRunningObj.SetState(WAIT);
				m_nState = WAIT;
			}else{
				// The chapter and every page are marked RUNNING first. The chapter is then no
				// longer WAIT, and the next chapter scan moves past it whether or not it
				// completes.
				m_oCurOrderRunningObj.SetState(RUNNING);
				for(int i = 0 ;i < m_oCurOrderRunningObj.GetList().size() ;i ++){
					m_oCurOrderRunningObj.GetList().get(i).SetState(RUNNING);
				}
				// Progress is reported as total chapters and completed count before this chapter
				// starts downloading.
				if(m_oCurComicRunningObj.GetDownLoadComicProessListener() != null){
					m_oCurComicRunningObj.GetDownLoadComicProessListener()
					.OnDownLoadComicProess(m_oCurComicRunningObj.GetList().size(),m_oCurComicRunningObj.GetCompleteSize());
	        	}
				DownLoadOrderObj();
			}
		}
	}
	
	/*
	 * 下载章节对象
	 */
	public void DownLoadOrderObj(){
		StartDownLoadComicOrderData();
	}
	
	/*
	 *  开始下载 漫画章节数据
	 */
	public void StartDownLoadComicOrderData(){
		// Copied into finals so the worker keeps the comic and chapter it started with, even if
		// the fields change while it runs.
		final DownLoadComicData comicobj = m_oCurComicRunningObj;
		final DownLoadOrderData orderobj = m_oCurOrderRunningObj;
		new Thread(){
			public void run(){
				// A chapter deleted before the worker starts downloads nothing; the chain simply
				// advances.
				if (orderobj.GetState() == DELTE) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							StartDownLoadComicOrders();
						}
					});
				}else{
					// The download runs off mHandler's thread. The chapter is saved as COMPLETE
					// only when OrderDownComplete reports true and it was not deleted meanwhile;
					// otherwise it keeps whatever state it has.
					orderobj.StartDownLoad(comicobj.GetComicData().GetID());
					
					if(orderobj.OrderDownComplete() && orderobj.GetState() != DELTE){
						orderobj.SetState(COMPLETE);
						MySQLManage.GetInstance().UpdateDownLoadOrderData(
								comicobj.GetComicData().GetID(), orderobj);
					}
					// The next step is posted rather than called directly, so chain state changes
					// happen on mHandler's thread.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							StartDownLoadComicOrders();
						}
					});
				}
			}
		}.start();
	}
	
	/*
	 * 获取当前的下载对象的章节
	 */
	public DownLoadOrderData GetCurDownOrderObj(DownLoadComicData ddata) {
		// Example: with chapter states [COMPLETE, WAIT, WAIT] and a start index of 0, this returns
		// entry 1 and sets m_nOrderCurNum to 1. It returns null when no WAIT chapter lies at or
		// after the index.
		for(int i = m_nOrderCurNum ;i < ddata.GetList().size(); i++){
			if(ddata.GetList().get(i).GetState() == WAIT){
				m_nOrderCurNum = i;
				return ddata.GetList().get(i);
			}
		}
		return null;
	}
	/*
	 * 获取下载对象
	 */
	public DownLoadComicData GetCurDownObj(){
		// Returns the first WAIT comic at or after m_nCurNum and stores its index. When none is
		// found it returns null, and StartDownLoad turns that into agent state WAIT.
		for(int i = m_nCurNum ;i < m_zList.size(); i++){
			if(m_zList.get(i).GetState() == WAIT){
				m_nCurNum = i;
				return m_zList.get(i);
			}
		}
		return null;
	}
	
	/*
	 * 暂停漫画
	 */
	public void PauseComicForID(String comicid){
		// For an unknown comicid the lookup gives null and this call throws. Afterwards the chain
		// restarts unless it is already RUNNING.
		GetDownLoadComicData(comicid).PauseComic();
		AddStartDownLoad();
	}
	
	/**
	 * Pauses the current chapter, moves the scan index to pos and re-enters the chapter step
	 * directly without checking m_nState. The next WAIT chapter at or after pos in the current
	 * comic starts; this needs a current comic.
	 */
	public void PauseComicOrderForID(String comicid,int pos){
		if (m_oCurOrderRunningObj != null) {
			m_oCurOrderRunningObj.PauseComicOrder();
		}
		m_nOrderCurNum = pos;
		StartDownLoadComicOrders();
	}
	
	/**
	 * Same steps as PauseComicOrderForID, so a chapter to be restarted must already be WAIT at or
	 * after pos to be picked.
	 */
	public void StartComicOrderForID(String comicid,int pos){
		if (m_oCurOrderRunningObj != null) {
			m_oCurOrderRunningObj.PauseComicOrder();
		}
		m_nOrderCurNum = pos;
		StartDownLoadComicOrders();
	}
	
	/**
	 * Like GetCurDownOrderObj but matches RUNNING chapters. It also moves m_nOrderCurNum to the
	 * match.
	 */
	public DownLoadOrderData GetCurDownRuningObj(DownLoadComicData ddata) {
		for(int i = m_nOrderCurNum ;i < ddata.GetList().size(); i++){
			if(ddata.GetList().get(i).GetState() == RUNNING){
				m_nOrderCurNum = i;
				return ddata.GetList().get(i);
			}
		}
		return null;
	}
	
	/**
	 * Every comic that is neither PAUSE nor COMPLETE is set back to WAIT, including RUNNING and
	 * DELTE ones. A chapter already downloading is not stopped.
	 */
	public void PauseAllComic(){
		for (int i = 0; i < GetList().size(); i++) {
			if (GetList().get(i).GetState() != PAUSE && GetList().get(i).GetState() != COMPLETE) {
				GetList().get(i).SetState(WAIT);
			}
		}
	}
	
	/**
	 * Same rule applied to one comic's chapters. The comic is looked up again on each access, so
	 * an unknown comicid throws.
	 */
	public void PauseAllComicOrder(String comicid){
		for (int i = 0; i < GetDownLoadComicData(comicid).GetList().size(); i++) {
			if (GetDownLoadComicData(comicid).GetList().get(i).GetState() != PAUSE && GetDownLoadComicData(comicid).GetList().get(i).GetState() != COMPLETE) {
				GetDownLoadComicData(comicid).GetList().get(i).SetState(WAIT);
			}
		}
	}
	
	/*
	 * 添加下载文件列表并且更新下载信息
	 */
	public void Add(final DownLoadComicData data) {
		// The entry is set to WAIT unless QueryDownLoadOrderData returns true; in that case it
		// keeps the state it came with.
		m_zList.addFirst(data);
		boolean iscomplete = MySQLManage.GetInstance().QueryDownLoadOrderData(data.GetComicData().GetID());
		if (iscomplete == false) {
			data.SetState(WAIT);
		}
	}
	
	/*
	 * 通过漫画ID和章节ID列表添加下载
	 */
	@SuppressWarnings("static-access")
	public void Add(final String comicid,final ArrayList<String> orders){		
		// An existing entry is just set back to WAIT. A new one is built from the cached comic
		// details, then saved with its GetPicUrl_240_320 picture on a worker thread and put at the
		// front of the list.
		DownLoadComicData geta = GetDownLoadComicData(comicid);
		if (geta == null) {
			final DownLoadComicData dldata = new DownLoadComicData();
			BasicsData comicdata = ComicFactoryAgent.GetInstance().GetComicData(comicid);
			// Needs the comic cached in ComicFactoryAgent; with nothing cached, reading the
			// picture URL on the next line throws.
			dldata.SetComicData((ComicBasicsData)comicdata);//插入漫画的详细信息
			final String picurl = dldata.GetComicData().GetPicUrl_240_320();
			new Thread(){
				public void run(){
					MySQLManage.GetInstance().UpdataDownLoadComicData(dldata);
					Bitmap bitmap = KBitmap.DownLoadBitmap(picurl);
					String savefile = KFileTools.GetInstance().GetImgFileName(PhoneAttribute.GetInstance().GetDownFile(),picurl);
					try {//保存图片文件
						// A failed save is printed and otherwise ignored; the download entry stays
						// queued.
						KFileTools.GetInstance().savaBitmap(PhoneAttribute.GetInstance().GetDownFile(), savefile, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
			m_zList.addFirst(dldata);
		}else{
			GetDownLoadComicData(comicid).SetState(WAIT);
		}
		// Chapters this comic already holds are skipped, so repeating a call does not duplicate
		// them.
		for (int i = 0; i < orders.size(); i++) {
			OrderData data = (OrderData) ComicFactoryAgent.GetInstance().GetOrderData(orders.get(i));

			if (GetDownLoadComicData(comicid).GetOrderDataForID(orders.get(i))==null) {

				final OrderData odata = data;
				
				// A chapter missing from ComicFactoryAgent's cache makes the steps below throw;
				// the empty catch then skips that id.
				try {
					final DownLoadOrderData dlodata = new DownLoadOrderData();
					dlodata.SetOrderData(odata);
					// An empty or null chapter id ends the whole method, so later ids in orders
					// are not added.
					if (odata.GetID() == null || odata.GetID().equals("")) {
						return;
					}
					// The chapter key joins the comic id and the chapter id with an underscore:
					// comic 12 and chapter 3 give 12_3. The same key labels the stored storyboard
					// rows and the files deleted later.
					final String orderid = comicid+"_"+odata.GetID();
					GetDownLoadComicData(comicid).AddOrderData(dlodata);
					
					final String dcomicid = comicid;
					// The database save and the page-list fetch run on separate threads, so their
					// order is not fixed.
					new Thread(){
						public void run(){
							MySQLManage.GetInstance().UpdateDownLoadOrderData(dcomicid, dlodata);
						}
					}.start();
					new Thread(){
						public void run(){
							synchronized (this) {
								AddDownStoryBoardData(dlodata,orderid);
							}
						}
					}.start();
				} catch (Exception e) {
				}
			}
		}
	}
	
	private void AddDownStoryBoardData(final DownLoadOrderData dlodata ,String orderidx){

		
		GetHttpData(dlodata,orderidx);
	}
	
	/*
	 * 获取网络数据
	 */
	public void GetHttpData(final DownLoadOrderData dlodata,final String orderidx){
		// A load failure goes to ContentFailed. A result is parsed on a new thread, off the thread
		// that ran the callback.
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onProgress(int arg0, int arg1) {
			}
			
			@Override
			public void onFault() {
				ContentFailed(dlodata);
			}
			
			@Override
			public void onComplete(final Object result) {
				new Thread(){
					public void run(){
						// Expected reply: code 200 and a data object whose content_arr holds one
						// object per page. Any other code, or a parse error, pauses the chapter
						// through ContentFailed.
						JSONTokener jsonParser = new JSONTokener((String)result);
						try {
							JSONObject person = new JSONObject(jsonParser);//将JSON数据转化为java对象
							int code = person.optInt("code");
							if (code == 200) {
								String data = person.optString("data");
								JSONObject person2 = new JSONObject(data);//将JSON数据转化为java对象
								String dataarr = person2.getString("content_arr");
								JSONArray arr = new JSONArray(dataarr);
								for (int j = 0; j < arr.length(); j++) {
									JSONObject temp = (JSONObject) arr.get(j);
									StoryboardBasicsData sdata = new StoryboardBasicsData();
									sdata.SetData(temp);
									
									DownLoadStoryBoardData ddata = new DownLoadStoryBoardData();
									// Each page starts as WAIT, is appended to the chapter and is
									// stored under the chapter key.
									ddata.SetState(DownFactoryAgent.WAIT);
									ddata.SetStoryboardDataData(sdata);
									dlodata.AddStoryBoardData(ddata);
									MySQLManage.GetInstance().UpdateAndInsertDownLoadStoryBoardDataForJson(orderidx, ddata);
								}
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										AddStartDownLoad();
									}
								});
							} else {
								ContentFailed(dlodata);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ContentFailed(dlodata);
						}
					}
				}.start();
			}
		});
		urlliade.load(ReqHttpData.GetInstance().ReqDownContentData(orderidx));
	}

	/*
	 * 章节内容获取失败：暂停该章节，让下载链继续下载其余章节
	 */
	private void ContentFailed(final DownLoadOrderData dlodata){
		// PAUSE takes the chapter out of the WAIT scan, so the chain moves on instead of waiting
		// for pages that will not come.
		dlodata.SetState(PAUSE);
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				AddStartDownLoad();
			}
		});
	}

	/*
	 * 通过ID获取漫画信息
	 */
	public DownLoadComicData GetDownLoadComicData(String id) {
		// Linear search by comic id, returning null when no entry matches. Each call repeats the
		// scan.
		for (int i = 0; i < m_zList.size(); i++) {
			if(m_zList.get(i).GetComicData().GetID().equals(id)){
				return m_zList.get(i);
			}
		}
		return null;
	}

	/*
	 * 删除已下载的漫画及其所有章节
	 */
	public void DelDownComic(final String comicid) {
		new Thread() {
			public void run() {
				// Marked DELTE first, as its chapters below, so the download chain saves neither
				// again. Each removed chapter has its files deleted; i-- keeps the index on the next
				// entry after removal. Chapters without order data stay listed.
				GetDownLoadComicData(comicid).SetState(DELTE);
				for (int i = 0; i < GetDownLoadComicData(comicid).GetList().size(); i++) {
					DownLoadOrderData data = GetDownLoadComicData(comicid)
							.GetList().get(i);
					if (data != null && data.GetOrderData() != null) {
						data.SetState(DELTE);
						data.DelOrderComic(comicid,
								comicid + "_" + data.GetOrderData().GetID());
						GetDownLoadComicData(comicid).GetList().remove(i);
						i--;
					}
				}
				// The database rows go only after every listed chapter's files have been deleted.
				MySQLManage.GetInstance().DelDownLoadComicData(comicid);
				// The comic leaves the list, and the delete event fires, on mHandler's thread, where
				// the chain and the screens read the list.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						GetList().remove(GetDownLoadComicData(comicid));
						
						EventManage.GetInstance().GetDeleteDownComicEvent();//删除布局更新
					}
				});
			};
		}.start();
	}
	
	/*
	 * 删除下载章数据
	 */
	public void DelDownComicOrder(final String comicid,ArrayList<String> list) {
		// Copies the ids so the worker walks its own list and is unaffected by later changes to
		// the caller's.
		final ArrayList<String> orderidxs = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			orderidxs.add(list.get(i));
		}
		new Thread() {
			public void run() {
				// Each id that is found is deleted and removed from the copy, and i-- keeps the
				// index in place. An id whose lookup or delete throws stays in the copy and is
				// passed over by the empty catch.
				for (int i = 0; i < orderidxs.size(); i++) {
					try {
					DownLoadOrderData data = GetDownLoadComicData(comicid).GetOrderDataForID(orderidxs.get(i));
					data.SetState(DELTE);
					data.DelOrderComic(comicid,comicid + "_" + data.GetOrderData().GetID());//删除相关文件
					GetDownLoadComicData(comicid).GetList().remove(data);
					orderidxs.remove(i);
					i--;
					} catch (Exception e) {
					}
				}
				
				// With no chapters left, the whole comic is removed from the database and the
				// list. Unlike DelDownComic, this runs on the worker thread, not through mHandler.
				if (GetDownLoadComicData(comicid).GetList().size() < 1) {
					GetDownLoadComicData(comicid).SetState(DELTE);
					MySQLManage.GetInstance().DelDownLoadComicData(comicid);
					GetList().remove(GetDownLoadComicData(comicid));
					
					EventManage.GetInstance().GetDeleteDownComicEvent();//删除布局更新
				}
				
				// The chapter-delete event fires whether or not the comic itself was removed.
				EventManage.GetInstance().GetDeleteDownOrderIdxEvent();//删除布局更新
			};
		}.start();
	}

	/*
	 * 判断章节数据是否已存在
	 */
	public Boolean OrderIdxIsHave(String comicid,String orderidx) {
		// True only when the comic is listed and holds a chapter with this id.
		if (GetDownLoadComicData(comicid) == null) {
			return false;
		}
		if (GetDownLoadComicData(comicid).GetOrderDataForID(orderidx) == null) {
			return false;
		}
		return true;
	}
	
	/*
	 * 得到已下载章节的总大小
	 */
	public int OrdersSize(String comicid){
		// Sums each chapter's size string as an int, counting a null or empty size as 0. Example:
		// "100", "" and "250" give 350. A null chapter or one without order data makes the result
		// 0, and a non-numeric size throws NumberFormatException.
		int num = 0;
		if(GetDownLoadComicData(comicid) != null){
			for(int i = 0 ;i < GetDownLoadComicData(comicid).GetList().size();i++){
				if (GetDownLoadComicData(comicid).GetList().get(i) == null) {
					return 0;
				}
				if (GetDownLoadComicData(comicid).GetList().get(i).GetOrderData() == null) {
					return 0;
				}
				String size = GetDownLoadComicData(comicid).GetList().get(i).GetOrderData().GetSize();
				if (size == null || size.equals("")) {
					size = "0";
				}
				num += Integer.valueOf(size);
			}
			return num;
		}
		return 0;
	}
}
