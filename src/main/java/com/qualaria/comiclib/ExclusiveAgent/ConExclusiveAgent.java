/*
 * Keeps the ordered list of page ids a chapter reader shows, each id a string
 * "comic_chapter_page", and extends it one chapter at a time, forward, backward or in place.
 * m_nOrderIdx ("comic_chapter") is the chapter the list was last extended from. GetHttpData first
 * serves the target chapter from downloaded data and otherwise hands off to LoadHttp, which asks
 * the server and, on success, moves m_nOrderIdx. Page data is stored through ComicFactoryAgent
 * under each id. m_sCurOrderidx is the chapter being read; SetCurOrderIdx records it as the
 * comic's last chapter, sends two events and tells the UIChangeListen.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Data.DownLoadOrderData;
import com.qualaria.comiclib.Data.DownLoadStoryBoardData;
import com.qualaria.comiclib.Data.OrderData;
import com.qualaria.comiclib.Data.StoryboardBasicsData;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.NetUtils;

import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KURLLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConExclusiveAgent {

	public OnUINotice itf_OnUINotice;
	
	private List<Object> m_zList = new ArrayList<Object>();
	
	/**
	 * Must be two parts split by '_'; an empty value, or any other shape, stops GetHttpData and
	 * LoadHttp before they request anything.
	 */
	public String m_nOrderIdx = "";// 当前Idx
	
	/**
	 * True from the start of a network request until its answer is handled, and set false after
	 * downloaded pages are added.
	 */
	public  Boolean m_bIsLoading = false;
	
	private Context mContext;

	public ConExclusiveAgent(Context c) {
		mContext = c;
	}

	public OnUINotice GetOnUINotice() {
		return itf_OnUINotice;
	}

	public void SetOnUINotice(OnUINotice itf) {
		itf_OnUINotice = itf;
	}

	public List<Object> GetList() {
		return m_zList;
	}
	
	/**
	 * Scans the whole list with equals, so an id already present is skipped and a chapter reloaded
	 * in place adds no duplicates; new ids go to the front.
	 */
	public void AddHeadList( String sid ){
		for( Object mid : m_zList ){
			if( mid.equals(sid) ){
				return ;
			}
		}
		m_zList.add( 0, sid );
	}
	
	public void AddList( String sid ){
		for( Object mid : m_zList ){
			if( mid.equals(sid) ){
				return ;
			}
		}
		
		m_zList.add( sid );
	}
	
	public void Clean(){
		
		m_zList.clear();
	}

	public StoryboardBasicsData GetStoryboardBasicsData( int position ){
		String sid = null;
		sid = (String)m_zList.get(position);
		return (StoryboardBasicsData) ComicFactoryAgent.GetInstance().GetStoryBoardData( sid );
	}
	/**
	 * Only the comic part of m_sCurOrderidx is used; when it is not exactly two parts, the lookup
	 * is made with an empty id.
	 */
	public ComicBasicsData GetComicData(){
		String[] ss = m_sCurOrderidx.split("_");
		String comicid = "";
		String orderid = "";
		if( ss.length == 2 ){
			comicid = ss[0];
			orderid = ss[1];
		}
		return (ComicBasicsData) ComicFactoryAgent.GetInstance().GetComicData( comicid  );
	}
	public OrderData GetOrderData(){
		return (OrderData) ComicFactoryAgent.GetInstance().GetOrderData( m_sCurOrderidx );
	}
	
	/**
	 * For "12_3" this stores "3" as the comic's last chapter; nothing happens when m_sCurOrderidx
	 * is empty or the comic is not found.
	 */
	public void SetLastNum(){
		if( !m_sCurOrderidx.equals("") ){
			String[] ss = m_sCurOrderidx.split("_");
			String comicid = "";
			String orderid = "";
			if( ss.length == 2 ){
				comicid = ss[0];
				orderid = ss[1];
			}
			if( GetComicData() != null ){
				GetComicData().SetLastOrderIdx( orderid );
			}
		}
	}
	
	public void GetHttpData( int type ){// type>0 加载下一话，type<0 加载上一话，0 加载当前话
		//1更新所有参数
		if( m_nOrderIdx == null || m_nOrderIdx.equals("") ){
			return ;
		}
		String[] ss = m_nOrderIdx.split("_");
		String comicid = "";
		String orderid = "";
		if( ss.length == 2 ){
			comicid = ss[0];
			orderid = ss[1];
		}else{
			return ;
		}
		if( comicid.equals("") || orderid.equals("") ){
			return ;
		}
		// A chapter part that is not a number, such as "12_x", makes valueOf throw
		// NumberFormatException.
		int orderia = Integer.valueOf(orderid); 

		//2查看下载连载是否存在。
		if( DownFactoryAgent.GetInstance().GetDownLoadComicDataForID( comicid ) != null ){//3下载连载中查找连载
			// Example: from "12_3", type 1 targets chapter 4, type -1 targets 2 and type 0 reloads
			// 3.
			int pos = orderia;
			if( type > 0 ){
				pos = orderia+1;
			}else if( type < 0 ){
				pos = orderia-1;
			}
			// Stepping back from chapter 0 gives -1 and returns here without notifying the UI.
			if( pos < 0 ){
				return ;
			}
			String orderi = String.valueOf(pos);
			Integer.valueOf(orderid); 

			//得到连载信息
			ComicBasicsData comicdata = (ComicBasicsData) ComicFactoryAgent.GetInstance().GetComicData(comicid);
			// ComicFactoryAgent must hold data for comicid, since comicdata is used without a null
			// check.
			int lastorderidx = comicdata.GetBestlast();
			// With GetBestlast() = 6 (the newest chapter), a target above 6 loads nothing.
			if( pos > lastorderidx ){//不需要加载。
				return ;
			}
			
			DownLoadOrderData dodata = DownFactoryAgent.GetInstance().GetDownLoadComicDataForID( comicid ).GetOrderDataForID( String.valueOf(orderi ) );
			if( dodata != null ){
				// Downloaded pages are always appended at the tail in stored order, even for type
				// < 0, and each page's JSON is registered under its id so GetStoryboardBasicsData
				// can resolve it.
				for( int i = 0 ;i < dodata.GetList().size();i++ ){
					DownLoadStoryBoardData data1 = (DownLoadStoryBoardData) dodata.GetList().get(i);
					int id = data1.GetStoryboardDataData().getPagerIdx();
					String sid = comicid+"_"+orderi+"_"+ id;
					AddList( sid );
					ComicFactoryAgent.GetInstance().CreateStoryBoardData( sid, data1.GetStoryboardDataData().GetComicJson() );
				}
				// The next step starts from here, so "12_3" with type 1 becomes "12_4" and a
				// further type 1 call targets 5.
				m_nOrderIdx = comicid+"_"+orderi;// 记录当前idx
				m_bIsLoading = false;
				GetOnUINotice().GetUINotice();// 响应控制层函数
			}else{
				// The comic is downloaded but this chapter is not, so the same step is made over
				// the network.
				LoadHttp( type );
			}
		}else{//3下载连载不存在。联网加载。
			LoadHttp( type );
		}
	}
	 
	/**
	 * Target chapter set by LoadHttp before the request. A later LoadHttp overwrites it, even one
	 * that asks for nothing (a chapter past the newest), so each answer reads the chapter its own
	 * request asked for (req).
	 */
	String ord ="";
	public void LoadHttp( int type ){
		KURLLoader urlliade = new KURLLoader();
		// A one-slot array lets the callback read the chapter this call asked for; it stays empty
		// unless the request is sent.
		final String[] req = { "" };
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener(){
			@Override
			public void onStart() {
				m_bIsLoading = true;
			}

			@Override
			public void onProgress(int nCur, int nToatl) {	}

			@Override
			public void onFault() { 
			}

			@Override
			public void onComplete(final Object obj) {
				// run() is called directly, not start(), so parsing happens on the thread that
				// delivers onComplete, before the callback returns.
				new Thread(){  
					@Override
					public void run() {
						JSONTokener jsonParser = new JSONTokener((String) obj);
						try {
							JSONObject person = new JSONObject(jsonParser);
							// 获取code后面的数据
							int code_ = person.optInt("code");
							if (code_ == 200) { // 检验code通信成功
								String data = person.optString("data");
								JSONObject ordera = new JSONObject(data);
								// getString throws when content_arr is missing, so such an answer
								// goes to the catch and leaves m_nOrderIdx unchanged.
								String dataarr = ordera.getString("content_arr");
								JSONArray arr = new JSONArray(dataarr);
								m_nOrderIdx = req[0] ;// 记录当前idx
								for (int i = 0; i < arr.length(); i++) {
									JSONObject temp = null;
									int id = 0;
									String sid = "";
									// In-place loads walk the pages from last to first and insert
									// each at the head; pages [1,2,3] go in as 3, 2, 1 and end up
									// as 1,2,3 at the front. Other types append in server order.
									if( type == 0 ){
										temp = (JSONObject) arr.get((arr.length()-i)-1);
										// 读入数据
										id = temp.optInt("pager_idx");
										sid = m_nOrderIdx+"_"+ id;
										AddHeadList( sid );
										ComicFactoryAgent.GetInstance().CreateStoryBoardData( sid, temp );
										KImgMemoryTools.GetInstance(mContext).DownImg2(((StoryboardBasicsData) ComicFactoryAgent.GetInstance().GetStoryBoardData( sid )).getPicUrl(),
												PhoneAttribute.GetInstance().GetConFile());
									}else{
										temp = (JSONObject) arr.get(i);
										// 读入数据
										id = temp.optInt("pager_idx");
										sid = m_nOrderIdx+"_"+ id;
										AddList( sid );
										ComicFactoryAgent.GetInstance().CreateStoryBoardData( sid, temp );
										KImgMemoryTools.GetInstance(mContext).DownImg2(((StoryboardBasicsData) ComicFactoryAgent.GetInstance().GetStoryBoardData( sid )).getPicUrl(),
												PhoneAttribute.GetInstance().GetConFile());
									}
								}
							}
						} catch (JSONException e) {
							m_bIsLoading = false;
							e.printStackTrace();
						}
						
						// Runs even after a non-200 code or a parse error, so the UI is notified
						// either way; the index moves only on a successful answer.
						m_bIsLoading = false;
						GetOnUINotice().GetUINotice();// 响应控制层函数
					}
				}.run();	// on the UI thread, where the list the reader shows may change
					
			}
			
		});
		// Every early return below happens before load, so no callback fires, m_bIsLoading is
		// untouched and the UI is not notified.
		String[] ss = m_nOrderIdx.split("_");
		String comicid = "";
		String orderid = "";
		if( ss.length == 2 ){
			comicid = ss[0];
			orderid = ss[1];
		}else{
			return ;
		}
		if( orderid.equals("") || comicid.equals("") ){
			return ;
		}
		if( type > 0 ){
			int ordidx = Integer.valueOf(orderid);
			ordidx+= 1;
			ord = comicid+"_"+ordidx;
		}else if( type < 0 ){
			int ordidx = Integer.valueOf(orderid);
			ordidx-= 1;
			ord = comicid+"_"+ordidx;
			if( ordidx < 0 ){
				return ;
			}
		}else{
			ord = m_nOrderIdx;
		}

		//得到连载信息
		int orderidx = Integer.valueOf(ord.split("_")[1]);
		ComicBasicsData comicdata = (ComicBasicsData) ComicFactoryAgent.GetInstance().GetComicData(comicid);
		int lastorderidx = comicdata.GetBestlast();
		if( orderidx > lastorderidx  ){//不需要加载。
			return ;
		}
		
		//2检查网络
		if( !ClickNetWorkState( mContext ) ){
			return ;
		}

		//3联网
		req[0] = ord;
		urlliade.load(ReqHttpData.GetInstance().ReqContentData(mContext, ord));
	}
	
	/**
	 * Only connection type 2 from NetUtils counts as offline; every other value counts as
	 * connected.
	 */
	protected boolean ClickNetWorkState(Context c) {
		boolean m_bNetWorkState = true;
		if (NetUtils.getConnectedType(c) == 2) {
			m_bNetWorkState = false;
			KPhoneTools.GetInstance().ShowToastCENTER( c,
					"未连接到网络，请检查网络设置");
		}
		return m_bNetWorkState;
	}
	
  	public String m_sCurOrderidx = "";
	/**
	 * Sets both indexes to s, for example "12_3"; any exception from the lookups or events is
	 * swallowed, so an unknown comic just skips the events.
	 */
	public void InitCurOrderIdx(String s) { 
		m_sCurOrderidx = s; 
		m_nOrderIdx = s; 
		try{
			EventManage.GetInstance().GetBookManageRenovateSubAndHitEvent(1,
					GetComicData().GetID(), GetCurOrderIdx(), 1 ); 
        	EventManage.GetInstance().GetBookManageRenovateSubAndHitEvent( 2,
					GetComicData().GetID(), GetCurOrderIdx(), -2 );
		}catch( Exception e ){}
	}
	
	/**
	 * Acts only when the chapter changes. It holds the object lock throughout, and an exception,
	 * such as from an unset listener, stops the remaining steps silently.
	 */
	public void SetCurOrderIdx( String orderidx ){ 

		synchronized(this){
	    		try{
	    			if( !m_sCurOrderidx.equals( orderidx ) ){
	    				m_sCurOrderidx = orderidx; 
	    				GetComicData().SetLastOrderIdx( GetOrderData().GetID() );
	    				EventManage.GetInstance().GetBookManageRenovateSubAndHitEvent( 1,
	    						GetComicData().GetID(), GetCurOrderIdx(), 1 );
	    				
	    				EventManage.GetInstance().GetBookManageRenovateSubAndHitEvent( 2,
	    						GetComicData().GetID(), GetCurOrderIdx(), -2 );
	    				m_oUIChangeListen.OnChangeOrderName();
	    				
	    			}
	    		}catch( Exception e ){}

		}
	}
	
	/**
	 * Position 0 is ignored. Unlike the string overload, this one takes no lock and catches
	 * nothing, so the comic, its order data and a UIChangeListen must all exist.
	 */
	public void SetCurOrderIdx( int pos ){
		if( pos == 0 ) return ;
		String s = GetStoryOrderidx( pos );
		//得到连载Idx.
		  
		if( !m_sCurOrderidx.equals( s ) ){
			m_sCurOrderidx = s; 
			GetComicData().SetLastOrderIdx( GetOrderData().GetID() );
			EventManage.GetInstance().GetBookManageRenovateSubAndHitEvent( 1,
					GetComicData().GetID(), GetCurOrderIdx(), 1 );
			EventManage.GetInstance().GetBookManageRenovateSubAndHitEvent( 2,
					GetComicData().GetID(), GetCurOrderIdx(), -2 );
			m_oUIChangeListen.OnChangeOrderName();
		}
	}
	
	public String GetCurOrderIdx(){ return m_sCurOrderidx; }
	
	/**
	 * Cuts a page id back to its chapter: "12_3_7" gives "12_3", and an id not in three parts
	 * gives "_".
	 */
	public String GetStoryOrderidx( int pos ){
		String sid = (String)GetList().get(pos);
		String[] ss = sid.split("_");
		String comicid = "";
		String orderid = "";
		if( ss.length == 3 ){
			comicid = ss[0];
			orderid = ss[1];
		}
		String s = comicid+"_"+orderid; 
		return s;
	}

  /**
   * Called by both SetCurOrderIdx overloads when the chapter changes; it stays null until
   * SetUIChangeListen is called.
   */
  private UIChangeListen m_oUIChangeListen = null;
  public void SetUIChangeListen( UIChangeListen listen ){ m_oUIChangeListen = listen; }
	
	public static interface UIChangeListen  {
		public void OnChangeOrderName();
	}
}
