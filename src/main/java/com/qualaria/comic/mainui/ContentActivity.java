/*
 * Shows the page images of one comic chapter in a vertical list, with title and footer bars that
 * hide and show on touch and a catalog of chapters that slides in over the page. KInit wires the
 * views and listeners, then calls InitData. InitData either loads a chapter stored on the device
 * on a worker thread or requests it over the network through KInitData. Both paths end in
 * InitListView, which builds a new ContentAdpart over the content list held by the ConnentManage
 * singleton. Chapter changes go through RefreshOrderIdx, which updates m_sOrderIdx and posts
 * RefreshOrderIdxR to run loading again. Comic and chapter data are read from the CataLogManage
 * singleton throughout, so KInit depends on that catalog already being filled.
 */
package com.qualaria.comic.mainui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.ContentState;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.downcomic.MySQLManage;
import com.qualaria.comic.event.DialogFinishEvent;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.SubEvent;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.manage.ConnentManage;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.manage.CurSubManage;
import com.qualaria.comic.mydialog.MyDiaLog;
import com.qualaria.comic.share.ShareActivity;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.user.UserLoginActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.img.ImgLoadEvent;
import dordario.tools.img.KImageTools;
import dordario.uitools.mainui.KBasicsAnimation;

public class ContentActivity extends MyActivity implements OnClickListener{
	/**
	 * These defaults are overwritten in KCreate, either from the saved bundle or from the intent.
	 * If an intent lacks the extras, getStringExtra leaves these fields null.
	 */
	String m_sComicID = "663";
	String m_sOrderIdx = "1";
	String m_sType ="";
	/**
	 * Created with the activity on the main thread, so every runnable posted here runs on the UI
	 * thread, including the one the InitData worker posts back.
	 */
	private Handler m_oHandler = new Handler();
	Context mContext = this;
	ListView lv_content = null;
	String mPageName = "DownContentActivity";
	Boolean m_bThreadStop = true;
	int m_nPay = 0;
//	生命周期
	@Override
	public void KCreate(Bundle savedInstanceState) {
		// The database helper has to be ready before InitData calls QueryComicConData.
		MySQLManage.CheckmyHelper(mContext);
		// The dialog finish event ends in ConFinsh, which gives the same
		// close-the-catalog-or-finish behaviour as the back key. The same event object is
		// registered here and handed to super.KCreate.
		DialogFinishEvent finishevent= new DialogFinishEvent() {
			
			@Override
			public void OnFinish() {
				ConFinsh();
			}
		};
		EventManage.GetInstance().SetDialogFinishEvent(finishevent);
		
		try{
		setContentView(R.layout.content);
		// When the activity is recreated, for example after ChangeShowFun requests a new
		// orientation, the chapter and the orientation flag come back from the keys written in
		// onSaveInstanceState.
		if(savedInstanceState!=null){
			m_sComicID = savedInstanceState.getString("comicid");
			m_sOrderIdx = savedInstanceState.getString("orderidx");
			m_sType = savedInstanceState.getString("type");
			m_bIschangeshow = savedInstanceState.getBoolean("changeshow");
		}else{
		// A fresh launch reads only the comic and chapter ids, so m_bIschangeshow keeps its false
		// default and pages are sized to the screen width.
		m_sComicID = getIntent().getStringExtra("comicid");
		m_sOrderIdx = getIntent().getStringExtra("orderidx");
		}
		lv_content = (ListView) findViewById(R.id.lv_content);
		// The footer carries share, previous, next and comment controls, and all of them route to
		// onClick. It is added before any adapter is set on the list.
		lv_content.addFooterView(GetFootView());
		}catch(Exception ex){
			// If inflating the layout or reading the extras throws, the app's launch activity is
			// started with CLEAR_TOP. Execution still falls through to the super.KCreate call
			// below.
			Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		super.KCreate(savedInstanceState,finishevent);
	}
	
	////////////////////////////////////////////////////////////
	////					内容页列表尾部				////
	////////////////////////////////////////////////////////////
	private View GetFootView(){
		View v = LayoutInflater.from(mContext).inflate(R.layout.connentfootview,null);
		ImageView iv_share2 = (ImageView) v.findViewById(R.id.iv_share2);
		iv_share2.setOnClickListener(this);
		RelativeLayout rl_last = (RelativeLayout) v.findViewById(R.id.rl_last);
		rl_last.setOnClickListener(this);
		RelativeLayout rl_next = (RelativeLayout) v.findViewById(R.id.rl_next);
		rl_next.setOnClickListener(this);
		TextView tv_comment = (TextView) v.findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		return v;
	}
	
	
	
	@Override
	public void StartLoading() {
		super.StartLoading();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState){
		// These keys must match the ones read back in KCreate. Otherwise a recreated activity
		// would lose its chapter or orientation.
		outState.putString("comicid", m_sComicID);
		outState.putString("orderidx", m_sOrderIdx);
		outState.putString("type", m_sType);
		outState.putBoolean("changeshow", m_bIschangeshow);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void KPause() {
		super.MyPause(mContext);	
	}
	
	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}	
	////////////////////////////////////////////////////////////
	////					新用户学习引导				////
	////////////////////////////////////////////////////////////
	private ImageView iv_learnreadcon2 = null;
	private ImageView iv_learnreadcon = null;
	
	public void InitNewUserLearn(){
	}
	
	public void CloseNewUserLearn(){
		iv_learnreadcon2.setVisibility(View.GONE);
		iv_learnreadcon.setVisibility(View.GONE);
		// Besides hiding both guide images, this records the dismissal in PhoneAttribute.
		PhoneAttribute.GetInstance().SetNewUserLearnState(-1);
	}
	////////////////////////////////////////////////////////////
	////					界面初始				////
	////////////////////////////////////////////////////////////
	@Override
	public void KInit() {
		// The order matters. The title, footer and catalog views must exist before InitData,
		// because both loading paths end in InitListView, which writes tv_comicname and notifies
		// the catalog adapter. HideView also needs m_rTitle and m_rFoot as soon as InitEvent's
		// touch listener can fire.
		InitView();
		InitNewUserLearn();
		// Hands the current comic to CurReadManage each time the page is initialised.
		CurReadManage.GetInstance().AddList(CataLogManage.GetInstance().GetComicCataLogData().GetComicData());
		InitEvent();
		InitTitleView();
		InitFootView();
		InitCataLog();
		InitData();
	}
	
	private void InitView(){
		iv_changeshow = (ImageView) findViewById(R.id.iv_changeshow);
		iv_changeshow.setOnClickListener(this);
	}
	
	private String GetLastNum(){
		// This computes the index one above the current chapter, capped at the last list position.
		// With 10 orders, "3" gives "4" and "9" stays "9". A non-numeric m_sOrderIdx makes
		// Integer.valueOf throw.
		int idx = Integer.valueOf(m_sOrderIdx);
		if(idx<CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size()-1){
			idx =idx+1;	
		}
		return String.valueOf(idx);
	}
	private void InitData(){
		// A chapter already stored on the device is read from the database, and no network check
		// is made.
		if(MySQLManage.QueryComicConData(m_sComicID, m_sOrderIdx)){
			m_bIsDownOrderIdx = true;
			// The list lets go of the adapter while the worker refills the shared content.
			if(lv_content!=null){
				lv_content.setAdapter(null);
			}
			// The worker clears the shared content list and refills it from the database. It then
			// posts InitListView back to the UI thread, because the adapter and views may only be
			// touched there.
			new Thread(){
				public void run(){
					ConnentManage.GetInstance().Clean();
					MySQLManage.QueryComicConDataForNomal(m_sComicID, m_sOrderIdx);
				m_oHandler.post(new Runnable() {
					
					@Override
					public void run() {
						InitListView();
					}
				});;
			}
			}.start();
			
		}else{
			// Network path: with no connection, a dialog is shown, loading stops and no list is
			// built.
			m_bIsDownOrderIdx = false;
		if(!PhoneAttribute.GetInstance().IsNetWorkNOBreak(mContext)){
			MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);
			StopLoading();
		}else{
			// An analytics event is sent only when the chapter has a non-empty name. The event
			// text joins the comic name, the chapter index and the chapter name.
			if(CataLogManage.GetInstance().GetComicCataLogData().GetOrderState(m_sOrderIdx).GetName()!=null&&
				!CataLogManage.GetInstance().GetComicCataLogData().GetOrderState(m_sOrderIdx).GetName().equals("")){
			StatService.onEvent(mContext, "click_concomic_orderidx", CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetName()
					+"  第"+m_sOrderIdx+"话    "+ CataLogManage.GetInstance().GetComicCataLogData().GetOrderState(m_sOrderIdx).GetName());
			}
			CataLogManage.GetInstance().GetComicCataLogData().GetComicData().SetLastOrderIdx(GetLastNum());
			// The shared list is cleared before the request, so the parsed response is not
			// appended to the previous chapter's pages.
			ConnentManage.GetInstance().Clean();
			String reqhttp = ReqHttpData.GetInstance().ReqContentData(mContext, m_sComicID, m_sOrderIdx);
			// The response comes back through the KSetGetData and KGetDataCallBack overrides
			// below.
			KInitData(reqhttp, 1);
		}
	}
		
	}
	
	@Override
	public void KSetGetData(String httpcallback) {
		// Parsing into the shared content happens before the superclass continues. This makes the
		// pages available by the time KGetDataCallBack builds the list.
		CBackHttpData.GetInstance().AnalyticalContentCallBack(httpcallback);		
		super.KSetGetData(httpcallback);
	}	
	
	@Override
	public void KGetDataCallBack() {
		InitListView();
	}
	
	@Override
	public void StopLoading() {
		// This calls the superclass KGetDataCallBack directly, not this class's override. Loading
		// ends without InitListView running a second time.
		super.KGetDataCallBack();
	}
	
	////////////////////////////////////////////////////////////
	////					目录初始	                             ////
	////////////////////////////////////////////////////////////
	ListView lv_catalog = null;
	ConCataLogAdpart m_oConCataLogAdpart = null;
	RelativeLayout m_rBgyin2 = null;
	private void InitCataLog(){
		// The catalog, its dimming overlay and the second menu all start hidden. Only CataLogEvent
		// shows them.
		m_rBgyin2 = (RelativeLayout) findViewById(R.id.yin2);
		m_rBgyin2.setOnClickListener(this);
		m_rBgyin2.setVisibility(View.GONE);
		lv_catalog = (ListView) findViewById(R.id.lv_catalog);
		if(m_oConCataLogAdpart==null){
			m_oConCataLogAdpart = new ConCataLogAdpart();
		}
		View catalogheadview = GetCataLogHeadView();
		// The header is added before setAdapter. Older ListView versions reject addHeaderView
		// after an adapter is set.
		lv_catalog.addHeaderView(catalogheadview);		
		lv_catalog.setAdapter(m_oConCataLogAdpart);
		lv_catalog.setVisibility(View.GONE);
	}
	
	private View GetCataLogHeadView(){
		View v = LayoutInflater.from(mContext).inflate(R.layout.contentcatalog, null);
		TextView textView1 = (TextView) v.findViewById(R.id.textView1);
		// Sizes the header text to the full screen width and a quarter of the height. On a
		// 1080x1920 screen that is 1080x480.
		PhoneAttribute.GetInstance().SetViewWH(textView1, PhoneAttribute.GetInstance().GetScWidth(mContext), PhoneAttribute.GetInstance().GetScHigth(mContext)/4);
		RelativeLayout button1 = (RelativeLayout) v.findViewById(R.id.button1);
		textView1.setOnClickListener(this);
		button1.setOnClickListener(this);
		return v;
	}
	
	////////////////////////////////////////////////////////////
	////					辅助按钮初始                         ////
	////////////////////////////////////////////////////////////
	RelativeLayout  m_rTitle = null;
	RelativeLayout m_rTitle2 = null;
	LinearLayout m_rFoot = null;
	private void InitTitleView(){
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		m_rTitle = rl_title;
		tv_comicname = (TextView) findViewById(R.id.tv_comicname);
		tv_comicname.setOnClickListener(this);
		ImageView iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		// This overlay inside the title bar is visible only while the catalog is open. Clicks on
		// it go to onClick.
		m_rTitle2 = (RelativeLayout) rl_title.findViewById(R.id.yin);
		m_rTitle2.setVisibility(View.GONE);
		m_rTitle2.setOnClickListener(this);
		
		// The subscribe icon starts from the current subscription state. The SubEvent registered
		// below keeps it in step: state 1 shows the subscribed drawable and any other value shows
		// the plain one.
		iv_sub = (ImageView) findViewById(R.id.iv_sub);
		if(CurSubManage.GetInstance().IsSubComicForID(CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetID())){
			iv_sub.setImageResource(R.drawable.channelsub);
		}else{
			iv_sub.setImageResource(R.drawable.sub_icon);
		}
		
		EventManage.GetInstance().SetSubEvent(new SubEvent() {
			@Override
			public void OnReFreshSubState(int state) {
				if(state==1){
					iv_sub.setImageResource(R.drawable.channelsub);
				}else{
					iv_sub.setImageResource(R.drawable.sub_icon);
				}
			}
		});
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_sub.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
	}
	
	private ImageView iv_changeshow = null;
	TextView tv_comicname = null;
	ImageView iv_sub = null;
	ImageView iv_refresh = null;
	LinearLayout m_rFoot2 = null;
	private void InitFootView(){
		LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
		m_rFoot = menu;
		ImageView iv_last = (ImageView) menu.findViewById(R.id.iv_last);
		iv_last.setOnClickListener(this);
		ImageView iv_next = (ImageView) menu.findViewById(R.id.iv_next);
		iv_next.setOnClickListener(this);
		ImageView iv_catalog = (ImageView) menu.findViewById(R.id.iv_catalog);
		iv_catalog.setOnClickListener(this);
		ImageView iv_share = (ImageView) menu.findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		ImageView iv_comment = (ImageView) menu.findViewById(R.id.iv_comment);
		iv_comment.setOnClickListener(this);
		
		// menu2 duplicates the footer buttons with their own ids. It is shown only while the
		// catalog is open, and its clicks reach the same onClick cases as the main footer.
		m_rFoot2 = (LinearLayout) findViewById(R.id.menu2);
		m_rFoot2.setVisibility(View.GONE);
		ImageView iv_last2 = (ImageView) m_rFoot2.findViewById(R.id.iv_last2);
		iv_last2.setOnClickListener(this);
		ImageView iv_next2 = (ImageView) m_rFoot2.findViewById(R.id.iv_next2);
		iv_next2.setOnClickListener(this);
		ImageView iv_catalog2 = (ImageView) m_rFoot2.findViewById(R.id.iv_catalog2);
		iv_catalog2.setOnClickListener(this);
		ImageView iv_share2 = (ImageView) m_rFoot2.findViewById(R.id.iv_share2);
		iv_share2.setOnClickListener(this);
		ImageView iv_comment2 = (ImageView) m_rFoot2.findViewById(R.id.iv_comment2);
		iv_comment2.setOnClickListener(this);
	}
	
	////////////////////////////////////////////////////////////
	////					辅助动画初始                         ////
	////////////////////////////////////////////////////////////
	private final int TITLEH = 47;
	private final int FOOTH = 47;
	private final int ANIMATIONTIME = 300;
	/**
	 * Runs after the slide-out animation. It only then sets the bars to GONE and clears ismoving.
	 */
	Runnable hidetitleview = new Runnable() {		
		@Override
		public void run() {
			m_rTitle.setVisibility(View.GONE);
			m_rFoot.setVisibility(View.GONE);
			ismoving = false;
		}
	};
	Runnable showtitleview = new Runnable() {		
		@Override
		public void run() {
			m_rTitle.setVisibility(View.VISIBLE);
			m_rFoot.setVisibility(View.VISIBLE);
			ismoving = false;
			}
	};
	
	/**
	 * menuShowed flips as soon as an animation starts, not when it ends. A second touch during the
	 * 300 ms animation therefore already sees the new state.
	 */
	boolean menuShowed = true;
	boolean ismoving = false;
	/**
	 * Posted by RefreshOrderIdx once m_sOrderIdx holds the new chapter, so InitData loads that
	 * chapter.
	 */
	Runnable RefreshOrderIdxR = new Runnable() {
		@Override
		public void run() {			
			StartLoading();
			InitData();		
		}
	};
	
	/**
	 * The title slides up and the footer slides down by their own height converted from 47 dp.
	 * hidetitleview removes both bars once the animation time has passed.
	 */
	private void HideView(){
		menuShowed = false;
		ismoving = true;
		int titleendpos = KPhoneTools.GetInstance().dip2px(mContext, TITLEH);
		KBasicsAnimation.setTranslateReadyAnimation(m_rTitle, ANIMATIONTIME, 0, 0, 0, 0, -titleendpos, false);
		int footendpos = KPhoneTools.GetInstance().dip2px(mContext, FOOTH);
		KBasicsAnimation.setTranslateReadyAnimation(m_rFoot, ANIMATIONTIME, 0, 0, 0, 0, footendpos, false);
		m_oHandler.postDelayed(hidetitleview,ANIMATIONTIME);
	}
	
	boolean IsImage = true;
	/**
	 * The bars slide back from their off-screen offsets to zero. Their VISIBLE state is set by
	 * showtitleview after the same delay.
	 */
	private void ShowView(){
		menuShowed = true;
		ismoving = true;
		m_oHandler.postDelayed(showtitleview,ANIMATIONTIME);
		int titleendpos = KPhoneTools.GetInstance().dip2px(mContext, TITLEH);
		KBasicsAnimation.setTranslateReadyAnimation(m_rTitle, ANIMATIONTIME, 0, 0, 0, -titleendpos,0, false);
		int footendpos = KPhoneTools.GetInstance().dip2px(mContext, FOOTH);
		KBasicsAnimation.setTranslateReadyAnimation(m_rFoot, ANIMATIONTIME, 0, 0, 0, footendpos,0, false);
	}

	/**
	 * trackMotionScroll is a non-public AbsListView method, so it is reached through invokeMethod
	 * on the UI thread. Passing -y means a positive y moves the list toward later pages. A null
	 * list does nothing.
	 */
	public void scrollVertical(final ListView listView, Activity activity,  
	        final  int y) {  
		if(listView!=null){
	    activity.runOnUiThread(new Runnable() {  
	  
	        @Override  
	        public void run() {  
	            invokeMethod(listView, "trackMotionScroll", new Object[] { -y, -y },  
	                    new Class[] { int.class, int.class });  
	        }  
	    });  
	    }
	} 
	
	/**
	 * Returns null when object is null, when the method cannot be found below Object, or when
	 * invoking it throws. Those exceptions are only printed. setAccessible lets private and
	 * package methods be called.
	 */
	public Object invokeMethod(Object object, String methodName, Object[] params,  
	        Class[] paramTypes) {  
	    if(object==null)
	    	return null;
	    Class<?> cls = object.getClass();  
	    Method method = null;  
	    Object returnObj = null;  
	    // walk up the class hierarchy until the method is found
	    while (cls != Object.class) {  
	        try {  
	            method = cls.getDeclaredMethod(methodName, paramTypes);  
	            break;  
	        } catch (NoSuchMethodException | SecurityException e) {  
	            cls = cls.getSuperclass();  
	        }  
	    }  
	    // method stays null if the loop reached Object without a match. In that case nothing is
	    // invoked.
	    if (method != null) {  
	        method.setAccessible(true);  
	        try {  
	            returnObj = method.invoke(object, params);  
	        } catch (IllegalAccessException e) {  
	            e.printStackTrace();  
	        } catch (IllegalArgumentException e) {  
	            e.printStackTrace();  
	        } catch (InvocationTargetException e) {  
	            e.printStackTrace();  
	        }  
	    } 
	    return returnObj;  
	}
	
	/**
	 * mPosX and mPosY hold the touch-down point that the move and up branches measure against.
	 */
	float mCurrentPosX;  
    float mCurrentPosY;  
    float mPosX;  
    float mPosY;  
    /**
     * This counter is shared by NextView and UpListView. Each one resets it after 10 steps.
     */
    int cout = 0;
	Date curDate;
	Boolean lvmoving = false;//滑动状态
	Boolean lvmovingnow = false;//触屏时滑动状态
	/**
	 * The scroll listener keeps lvmoving current, and the touch listener reads it to tell taps and
	 * drags apart from touches on a list that is already moving.
	 */
	private void InitEvent(){
		lv_content.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==SCROLL_STATE_IDLE){
					lvmoving = false;//滑动停止
				}else{
					lvmoving = true;//滑动中
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		lv_content.setOnTouchListener(new OnTouchListener() {  
		      
		    @Override  
		    public boolean onTouch(View arg0, MotionEvent event) {  
		          
		        switch (event.getAction()) {  
		                  
		            case MotionEvent.ACTION_DOWN:  
		            	
		                mPosX = event.getX();  
		                mPosY = event.getY();  
		                curDate = new Date(System.currentTimeMillis());
		                // The moving state is captured at touch-down. A tap that only stops a
		                // fling leaves lvmovingnow true and does not count as a tap.
		                lvmovingnow = lvmoving;
		                break;  
		                  
		            case MotionEvent.ACTION_MOVE:  
		                  
		        
		                float posx2 = event.getX();
		                float posy2 = event.getY();
		                
		                // Only vertical travel is tested. A drag of more than 10 px while the bars
		                // are shown and the list is idle starts hiding them.
		                int chx = (int) (mPosX-posx2);
		           
		                if(chx<0){
		                	chx = chx*-1;
		                }
		                int chy = (int) (mPosY-posy2);
		                if(chy<0){
		                	chy = chy*-1;
		                }
		                if(chy>10&&menuShowed&&!lvmoving){
		                	HideView();
		                }
		                	break;  
		                  
		            case MotionEvent.ACTION_UP:

		            	
		            	float posx =  event.getX();
		            	float posy =  event.getY();
		            	Date endDate = new Date(System.currentTimeMillis());
		            	int x = (int) (mPosX - posx);
		    	    	if(x<0){
		    	    		x = x*-1;
		    	    	}
		    	    	int y = (int) (mPosY - posy);	
		    	    	if(y<0){
		    	    		y = y*-1;
		    	    	}
		            	if(curDate!=null){
		            	// A tap means under 1300 ms between down and up, under 5 px of travel on
		            	// each axis, and a list that was not moving at touch-down.
		            	long  times = endDate.getTime()-curDate.getTime();
		            	// a short tap without scrolling
		            	if(times<1300&&x<5&&y<5&&!lvmovingnow){
		            		// The integer math gives the lower two-fifths of the screen: on a 1920
		            		// px screen, 1920/5*3 = 1152. A tap starting below y 1152, with
		            		// m_bMoveCheck and the speed-read setting on, hides the bars and pages
		            		// forward. Any other tap toggles the bars.
		            		if(mPosY>PhoneAttribute.GetInstance().GetScHigth(mContext)/5*3&&m_bMoveCheck&&PhoneAttribute.GetInstance().GetSpeedRead())
		            		{
		            			if(menuShowed){
		            				HideView();
		            			}
		            			 m_oHandler.postDelayed(NextView,10);
		            			
		            		}else{
		            			if(menuShowed){
				                HideView();
		            			}else{
				                ShowView();
		            			}
		            		}
		                }
		            	}
		            	break;  
		                  
		            default:  
		                  
		            break;  
		        }  
		          
		        // Returning false leaves the event to the ListView, so normal scrolling still
		        // works.
		        return false;  
		    }  
		});
	} 
	/**
	 * Ten steps, 10 ms apart, each scrolling a twentieth of the screen height, add up to half a
	 * screen. At 1920 px that is 96 px per step and 960 px in total.
	 */
	Runnable NextView = new Runnable() {
		
		@Override
		public void run() {
			cout++;
			scrollVertical(lv_content, (Activity) mContext, (int) (PhoneAttribute.GetInstance().GetScHigth(mContext)/20));
			if(cout==10){
				cout = 0;
				
			}else{
				m_oHandler.postDelayed(NextView,10);
			}
		}
	};
	
	/**
	 * This mirrors NextView with a negative step, so the same ten steps move half a screen back.
	 */
	Runnable UpListView = new Runnable() {
		
		@Override
		public void run() {
			cout++;
			scrollVertical(lv_content, (Activity) mContext, 0-(int) (PhoneAttribute.GetInstance().GetScHigth(mContext)/20));
			if(cout==10){
				cout = 0;
			}else{
				m_oHandler.postDelayed(UpListView,10);
			}
		}
	};
	

	
	////////////////////////////////////////////////////////////
	////					数据初始                         ////
	////////////////////////////////////////////////////////////
	ContentAdpart contentAdapter;
	/**
	 * Offline, the switch goes ahead only when QueryComicConData finds stored content for the
	 * order being switched to. Otherwise a no-network dialog shows, loading stops and
	 * m_sOrderIdx keeps its value.
	 */
	private void RefreshOrderIdx(String orderidx){
		if(!PhoneAttribute.GetInstance().IsNetWorkNOBreak(mContext)){
			if(MySQLManage.QueryComicConData(m_sComicID, orderidx)){
				m_sOrderIdx = orderidx;
			}else{
				MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);
				StopLoading();
				return;	
			}
		}else{
			m_sOrderIdx = orderidx;	
		}
		// The outgoing adapter's image cache is released before the reload builds a new adapter.
		if(contentAdapter!=null){
			contentAdapter.Clean();
		}
		// postAtTime takes an absolute uptimeMillis value. 800 ms after boot has long passed, so
		// RefreshOrderIdxR runs on the next handler turn without an 800 ms wait.
		m_oHandler.postAtTime(RefreshOrderIdxR, 800);		
	}
	
	
	View m_oFootview = null;
	ListView lv_concomment = null;
	TextView tv_comment = null;//评论
	Button btn_comment = null;//发表评论
	TextView comment_idx = null;
	private void InitListView(){	
		// The title combines the chapter's title with its name. The name falls back to empty when
		// no OrderState exists for m_sOrderIdx.
		OrderState data = CataLogManage.GetInstance().GetComicCataLogData().GetOrderState(m_sOrderIdx);
		String ordername ="";
		if(data!=null){
			ordername = data.GetName();
		}
		tv_comicname.setText(data.GetTitle()+"  "+ordername);
		// A new adapter is built each time, because its constructor prefetches the images of the
		// content now held in ConnentManage. Any older adapter has its cache cleared first.
		if(contentAdapter==null){
			contentAdapter = new ContentAdpart();
		}else{
			contentAdapter.Clean();
			contentAdapter = null;
			contentAdapter = new ContentAdpart();
		}
		// Refreshing the catalog moves its highlight to the new m_sOrderIdx.
		if(m_oConCataLogAdpart!=null){
			m_oConCataLogAdpart.notifyDataSetChanged();
		}
		if(lv_content!=null){
			lv_content.setAdapter(contentAdapter);
			setPullLvHeight(lv_content);
		}
	}
	
	private void setPullLvHeight(ListView pull) {
		// lens ends up 1 when there are several pages, and equals the content size (0 or 1)
		// otherwise. At most one row is built here, which registers its holder and starts image
		// loading through RefreshImg. With 25 pages one row is built; with none the loop is
		// skipped.
		int lens = 1;
		if(ConnentManage.GetInstance().ContentSize()>1){
			lens = 1;
		}else{
			lens = ConnentManage.GetInstance().ContentSize();
		}
		for (int i = 0; i < lens; i++) {
			contentAdapter.getView(i, null, pull);
		}
	}
	
	/**
	 * Lists every chapter in the catalog order list. Row holders are kept in a map keyed by the
	 * integer id written into each row view.
	 */
	public class ConCataLogAdpart extends BaseAdapter{
		class ViewHolder{
			RelativeLayout relativeLayout2 = null;
			ImageView iv_itemimg = null;
			TextView tv_itemnameandidx = null;//名字和章节号
			TextView tv_itemuptime = null;//上次更新时间
			TextView iv_itemidx = null;//章节序号
			TextView textView1 = null;
			ImageView iv_itemimgnew = null;
			RelativeLayout rl_bg = null;
		}
		@SuppressLint("UseSparseArrays")
		public HashMap<Integer,ViewHolder> m_viewholderarr = new HashMap<Integer,ViewHolder>();
		@Override
		public int getCount() {
			return CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			View view = convertView;
			if(view==null){
				view = LayoutInflater.from(mContext).inflate(R.layout.item_catalog, null);
			}
			ViewHolder viewholder = null;
			// A row whose id already has a map entry reuses that holder. Otherwise a holder is
			// built and the row's id is set to the current map size, so the third holder created
			// gets id 2.
			if(m_viewholderarr.get(view.getId())!=null){
				viewholder = m_viewholderarr.get(view.getId());
			}else{
				viewholder = new ViewHolder();
				viewholder.iv_itemimg = (ImageView) view.findViewById(R.id.iv_itemimg);
				viewholder.textView1 = (TextView) view.findViewById(R.id.textView1);
				viewholder.textView1.setBackgroundColor(getResources().getColor(R.color.listworks_textcolor));
				viewholder.relativeLayout2 = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
				viewholder.tv_itemnameandidx = (TextView) view.findViewById(R.id.tv_itemnameandidx);
				viewholder.tv_itemnameandidx.setTextColor(mContext.getResources().getColor(R.color.itembg));
				viewholder.tv_itemuptime = (TextView) view.findViewById(R.id.tv_itemuptime);
				viewholder.iv_itemimgnew = (ImageView) view.findViewById(R.id.iv_itemimgnew);
				// the view id doubles as the key of its holder
				view.setId(m_viewholderarr.size());
				viewholder.iv_itemidx = (TextView) view.findViewById(R.id.iv_itemidx);
				m_viewholderarr.put(view.getId(), viewholder);
				viewholder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
				viewholder.rl_bg.setBackgroundColor(mContext.getResources().getColor(R.color.listworks_textcolor));
			}
			// A position outside the order list, or an empty list, shows a number counted down
			// from GetBestlast. With a value of 120, position 3 shows 117 and leaves the time text
			// empty.
			if(CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size()==0||pos>CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size()-1){
				viewholder.iv_itemidx.setText(String.valueOf(CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetBestlast()-pos));
				viewholder.tv_itemnameandidx.setText(getResources().getString(R.string.article)+String.valueOf(CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetBestlast()-pos)+getResources().getString(R.string.words));
				viewholder.tv_itemuptime.setText("");
			}else{
				OrderState orderstate = CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().get(pos);
				view.setTag(orderstate);
				viewholder.iv_itemidx.setText(orderstate.GetID());
				viewholder.tv_itemnameandidx.setText(orderstate.GetTitle()+"   "+orderstate.GetName());
				viewholder.tv_itemuptime.setText(String.valueOf(orderstate.GetYear())+orderstate.GetMonth()+orderstate.GetDay()+getResources().getString(R.string.update));
				final View view1 = view;
				// When the loader reports state 1, the holder is looked up again by the row's id
				// and the index text is cleared.
				ImgLoadEvent listener = new ImgLoadEvent() {
					@Override
					public void OnComplete(int state) {
						if(state==1){
							ViewHolder viewholder = m_viewholderarr.get(view1.getId());
							viewholder.iv_itemidx.setText("");
						}
					}
				};
				viewholder.iv_itemimg.setImageResource(R.drawable.catalogitemimg);
				KImageTools.GetInstance(mContext).disPlayImage(orderstate.GetPicUrl(), viewholder.iv_itemimg,PhoneAttribute.GetInstance().GetListFile(),R.drawable.catalogitemimg, 30*1024*1024 ,listener, 1);
				RelativeLayout tv_itemyin = (RelativeLayout) view.findViewById(R.id.tv_itemyin);
				// The overlay marks the row whose id string equals the current chapter index. It
				// is hidden on every other row, because rows are recycled.
				if(m_sOrderIdx.equals(orderstate.GetID())){
					tv_itemyin.setVisibility(View.VISIBLE);
				}else{
					tv_itemyin.setVisibility(View.GONE);
				}
			}
			// Only the first row gets the new badge and red time text. Other rows are reset
			// explicitly, because a recycled view may carry the first row's styling.
			if(pos==0){
				viewholder.iv_itemimgnew.setVisibility(View.VISIBLE);
				viewholder.tv_itemuptime.setTextColor(mContext.getResources().getColor(R.color.red));
			}else{
				viewholder.iv_itemimgnew.setVisibility(View.GONE);
				viewholder.tv_itemuptime.setTextColor(mContext.getResources().getColor(R.color.catalogitemimgtxtbg));
			}						
			// This replaces the OrderState tag set above. The click handler casts the tag to
			// Integer, so it must be the position.
			view.setTag(pos);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A row is clickable only while the catalog is open, so CataLogEvent here
					// closes it before the chosen chapter is loaded.
					int pos = (Integer) arg0.getTag();
					CataLogEvent();
					RefreshOrderIdx((CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().get(pos).GetID()));
					StatService.onEvent(mContext, "open_concomic_sourse", "内容页目录选择话序号刷新内容页");
				}
			});
			return view;
		}
		
	}

	/**
	 * m_bCataLogmoving blocks a second toggle until the running animation's end runnable clears
	 * it.
	 */
	Boolean m_bCataLogshow = false;
	Boolean m_bCataLogmoving = false;
	Runnable hidecatalogview = new Runnable() {
		@Override
		public void run() {
			if(lv_catalog!=null){
				lv_catalog.setVisibility(View.GONE);
			}
			m_bCataLogshow = false;
			m_bCataLogmoving = false;
			m_rFoot2.setVisibility(View.GONE);
			m_rTitle2.setVisibility(View.GONE);
			m_rBgyin2.setVisibility(View.GONE);
		}
	};
	Runnable showcatalogview = new Runnable() {
		@Override
		public void run() {
			m_bCataLogmoving = false;
		}
	};
	private void CataLogEvent(){
		if(!m_bCataLogmoving){	
			m_bCataLogmoving = true;
			// moveh is the screen height minus 47 dp. On a 1920 px screen at density 3 that is
			// 1920 - 141 = 1779 px, the distance the catalog slides.
			int moveh = PhoneAttribute.GetInstance().GetScHigth(mContext)-KPhoneTools.GetInstance().dip2px(mContext, 47);
			// Closing slides the catalog down and fades the overlays out. hidecatalogview then
			// hides them all and clears both flags after 300 ms.
			if(m_bCataLogshow){
				KBasicsAnimation.setTranslateReadyAnimation(lv_catalog, ANIMATIONTIME, 0, 0, 0, 0, moveh , false);
				KBasicsAnimation.getAlphaAnimation(m_rFoot2, ANIMATIONTIME, 0, 1,0 );
				KBasicsAnimation.getAlphaAnimation(m_rTitle2, ANIMATIONTIME, 0, 1,0 );
				KBasicsAnimation.getAlphaAnimation(m_rBgyin2, ANIMATIONTIME, 0, 1,0);
				m_oHandler.postDelayed(hidecatalogview,ANIMATIONTIME);
			}else{
				// Opening first brings the bars back if they are hidden. The overlays and catalog
				// are made visible before animating, and the lock stays set for 900 ms (300*3).
				if(!menuShowed){
					ShowView();	
				}
				lv_catalog.setVisibility(View.VISIBLE);
				m_bCataLogshow = true;
				m_rFoot2.setVisibility(View.VISIBLE);
				m_rTitle2.setVisibility(View.VISIBLE);
				m_rBgyin2.setVisibility(View.VISIBLE);
				KBasicsAnimation.getAlphaAnimation(m_rBgyin2, ANIMATIONTIME, 0, 0,1);
				KBasicsAnimation.getAlphaAnimation(m_rTitle2, ANIMATIONTIME, 0, 0,1);
				KBasicsAnimation.getAlphaAnimation(m_rFoot2, ANIMATIONTIME, 0, 0,1);
				KBasicsAnimation.setTranslateReadyAnimation(lv_catalog, ANIMATIONTIME, 0, 0, 0, moveh, 0 , false);
				m_oHandler.postDelayed(showcatalogview,300*3);
			}
		}
	}

	//内容页适配器
	class ContentAdpart extends BaseAdapter{
		/**
		 * Every holder ever created stays in this list. RefreshImg walks all of them on each
		 * getView, so each call re-requests the image of every bound row.
		 */
		public ArrayList<ViewHolder> m_arrholderview = new ArrayList<ViewHolder>();
		ImageLoader imageLoader = null;
				
		/**
		 * Each page URL in the shared content is handed to DownImg ahead of display.
		 */
		public ContentAdpart(){
			imageLoader = new ImageLoader(mContext);	
			for(int i=0;i<ConnentManage.GetInstance().ContentSize();i++){
				if(imageLoader!=null){
					imageLoader.DownImg(ConnentManage.GetInstance().GetList().get(i).GetPicUrl());
				}
			}
		}
		
		public void RefreshView(){
	
		}
		
		/**
		 * After Clean, both fields are null. getView still binds rows, but the null checks skip
		 * holder tracking and image loading.
		 */
		public void Clean(){
			if(imageLoader!=null){
				imageLoader.clearCache();
				imageLoader = null;
			}
			if(m_arrholderview!=null){
				m_arrholderview.clear();
				m_arrholderview = null;
			}
		}
		
        private void RefreshMemory( int pos){
        	
        }
        
		@Override
		public int getCount() {
			return ConnentManage.GetInstance().ContentSize();
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int position) {	
			return position;
		}
        
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View view = null;
			if(convertView!=null){
					view = convertView;
			}else{
					view = LayoutInflater.from(mContext).inflate(R.layout.readyitem, null);
			}
			// A reused row carries its holder as its tag. A new holder is recorded in
			// m_arrholderview so RefreshImg will load its image.
			ViewHolder viewholder = (ViewHolder) view.getTag();
			if(viewholder==null){
				viewholder = new ViewHolder();
				if(m_arrholderview!=null){
					m_arrholderview.add(viewholder);
				}
			}
				// The tag and image view are set on every call, whether or not the holder was
				// reused.
				view.setTag(viewholder);
				viewholder.imageView = (ImageView) view.findViewById(R.id.iv_tryreadpic);

			viewholder.pos = position;
			ContentState contentstate = ConnentManage.GetInstance().GetList().get(position);
			viewholder.contentstate = contentstate;
			// m_bIschangeshow picks width-based sizing when false and height-based sizing when
			// true.
			if(!m_bIschangeshow){
			SetImageWH(contentstate.GetPicWidth(),contentstate.GetPicHeight(),viewholder.imageView);
			}else{
			SetImageWH2(contentstate.GetPicWidth(),contentstate.GetPicHeight(),viewholder.imageView);
			}
			// A transparent placeholder is set first, so a recycled row does not show the previous
			// page while the new image loads.
			viewholder.imageView.setImageResource(R.color.touming);
			viewholder.imageView.setTag(position);
			RefreshMemory(position);
			RefreshImg();
			return view;	
		}
		
		private void RefreshImg(){
			if(m_arrholderview!=null){
				for(int i =0;i<m_arrholderview.size();i++){
					ContentState contentstate = m_arrholderview.get(i).contentstate;
					ImageView imageview = m_arrholderview.get(i).imageView;
					// Each completed load posts StopLoading one second later. The Handler is
					// created inside the callback on whatever thread the loader calls it from.
					ImgConLoadEvent imgconloadevent =new ImgConLoadEvent() {
						@Override
						public void OnComplete(int state) {
							Handler hanl = new Handler();
							hanl.postDelayed(new Runnable(){
								@Override
								public void run() {
									StopLoading();
								}
								
							}, 1000);
						}
					};
					if(imageLoader!=null){
					imageLoader.disPlayImage(contentstate.GetPicUrl(),imageview,imgconloadevent);
					}
				}
			}
		}
		
		class ViewHolder{
			ImageView imageView = null;
			int pos = 0;
			ContentState contentstate;
		}

		//按屏幕宽度保持原图比例
		public void SetImageWH(int ivw,int ivh,ImageView ii){
			// The scale is the screen width over the image width. For a 1080 px screen and an
			// 800x1200 image, the scale is 1.35 and the height 1620. A zero image width makes the
			// scale infinite, and the int cast turns that into Integer.MAX_VALUE.
			float offsetw = (float)PhoneAttribute.GetInstance().GetScWidth(mContext)/(float)ivw;
			float newh = ivh*offsetw;
			LayoutParams para = ii.getLayoutParams();
			para.width = PhoneAttribute.GetInstance().GetScWidth(mContext);
			para.height = (int) newh;
			ii.setLayoutParams(para);
		}
		//横屏时按屏幕高度保持原图比例
		public void SetImageWH2(int ivw,int ivh,ImageView ii){
			// The same scaling uses the screen height as the target width. With a height of 1080
			// and an 800x1200 image, the view becomes 1080x1620.
			float offsetw = (float)PhoneAttribute.GetInstance().GetScHigth(mContext)/(float)ivw;
			float newh = ivh*offsetw;
			LayoutParams para = ii.getLayoutParams();
			para.width = PhoneAttribute.GetInstance().GetScHigth(mContext);
			para.height = (int) newh;
			ii.setLayoutParams(para);
		}
	}
	
	
	////////////////////////////////////////////////////////////
	////					按钮事件初始	                             ////
	////////////////////////////////////////////////////////////
	Boolean m_bMoveCheck = true;
	
	//当前话是否已下载到本地
	Boolean m_bIsDownOrderIdx = false;
	
	/**
	 * Without a login, the login screen opens and nothing else happens. With a login, the comic is
	 * removed from CurSubManage if it is already there and added otherwise.
	 */
	public void ClickSub(){
		if(!UserCenter.GetInstance(mContext).GetUserData().IsLoGin()){
			Intent t = new Intent(mContext,UserLoginActivity.class);
			startActivity(t);
		}else{
			StatService.onEvent(mContext, "sub_comic", "内容页收藏作品: "+CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetName());
			if(CurSubManage.GetInstance().IsSubComicForID(CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetID())){
				CurSubManage.GetInstance().DelComicForList(CataLogManage.GetInstance().GetComicCataLogData().GetComicData());
			}else{
				CurSubManage.GetInstance().AddList(CataLogManage.GetInstance().GetComicCataLogData().GetComicData());
			}
				
		}
	}
	
	Boolean m_bIschangeshow = false;
	/**
	 * Each call flips between landscape and portrait. If the activity is recreated,
	 * onSaveInstanceState carries the flag so the adapter keeps the matching sizing.
	 */
	private void ChangeShowFun(){
		if(!m_bIschangeshow){
			ContentActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			m_bIschangeshow = true;
		}else{
			ContentActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			m_bIschangeshow = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Several ids share a branch, because the footer, the second menu and the catalog header
		// each have their own copy of a control.
		switch (v.getId()) {
		case R.id.textView1:
		case R.id.rl_cactlog:
		case R.id.iv_catalog:
		case R.id.iv_catalog2:
		case R.id.button1:
			CataLogEvent();
			break;
		case R.id.rl_last:
		case R.id.iv_last:
			// Direction 1 is used for rl_last and -1 for rl_next. When the returned index equals
			// the current one, there is no chapter that way and only a toast is shown.
			String lastidx =CataLogManage.GetInstance().GetComicCataLogData().GetLastOrderidx(m_sOrderIdx,1);
			if(lastidx.equals(m_sOrderIdx)){
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.no_first_words));
			}else{
				String lastid = String.valueOf(lastidx);
				RefreshOrderIdx(lastid);
				StatService.onEvent(mContext, "open_concomic_sourse", "上一话刷新内容页");
			}
			break;
		case R.id.rl_next:
		case R.id.iv_next:
			String nextidx =CataLogManage.GetInstance().GetComicCataLogData().GetLastOrderidx(m_sOrderIdx,-1);
			if(nextidx.equals(m_sOrderIdx)){
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.no_last_words));
			}else{
				String nextid = String.valueOf(nextidx);
				RefreshOrderIdx(nextid);
				StatService.onEvent(mContext, "open_concomic_sourse", "下一话刷新内容页");
			}	
			break;
		case R.id.iv_goback:
		case R.id.tv_comicname:
			// With the catalog open, the back button and title only close it, and the activity
			// stays.
			if(m_bCataLogshow){
				CataLogEvent();
				break;
			}
			// Teardown drops the list references and clears the adapter's image cache before
			// finishing. ConFinsh, onBackPressed and onKeyDown repeat this same sequence.
			try{
			if(lv_content!=null){
				lv_content = null;
			}
			}catch(Exception ex){
				
			}
			try{
			if(lv_catalog!=null){
				lv_catalog = null;
			}
			}catch(Exception ex){
				
			}
			try{
			if(contentAdapter!=null){
				contentAdapter.Clean();
				contentAdapter = null;
			}
			}catch(Exception ex){
				
			}
			StopLoading();
			finish();
			break;
		case R.id.iv_share:
		case R.id.iv_share2:
			StatService.onEvent(mContext, "click_share", "内容页底部分享按钮");
			// Network state values 0 and 2 each open their own dialog. Only other values go on to
			// sharing.
			if(PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext)==0){
				MyDiaLog.GetInstance().ShowNetWorkStateDiaLog(mContext);
			}else if(PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext)==2){
				MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);	
			}else{
				Intent t = new Intent(mContext,ShareActivity.class);
				t.putExtra("type", String.valueOf(2));
				startActivity(t);
			}
			break;
		case R.id.iv_sub:
				if(PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext)==0){
					MyDiaLog.GetInstance().ShowNetWorkStateDiaLog(mContext);
				}else if(PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext)==2){
					MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);	
				}else{
					ClickSub();
					}
					break;
		case R.id.tv_comment:
		case R.id.iv_comment:
			if(PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext)==0){
				MyDiaLog.GetInstance().ShowNetWorkStateDiaLog(mContext);
			}else if(PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext)==2){
				MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);	
			}else{
				Intent t = new Intent(mContext,CommentActivity.class);
				t.putExtra("comicid", m_sComicID);
				t.putExtra("orderidx", m_sOrderIdx);
				startActivity(t);
				}
			break;
		// The icon spins for 600 ms, and the same chapter is reloaded one second later through
		// RefreshOrderIdx.
		case R.id.iv_refresh:
			if(PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext)==0){
				MyDiaLog.GetInstance().ShowNetWorkStateDiaLog(mContext);
			}else if(PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext)==2){
				MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);	
			}else{
			StartLoading();
			KBasicsAnimation.RotationAnimation(iv_refresh, 600, 0, 360);
			m_oHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					RefreshOrderIdx(m_sOrderIdx);
				}
			}, 1000);
			StatService.onEvent(mContext, "open_concomic_sourse", "刷新当前内容页");
			}
			break;
		case R.id.iv_changeshow:
			ChangeShowFun();
			break;
		case R.id.iv_learnreadcon2:
			CloseNewUserLearn();
			break;
		default:
			break;
		}
	}
	
	private void ConFinsh(){
		// Reached from the dialog finish event. It closes an open catalog, or tears down and
		// finishes exactly as the back paths do.
		if(m_bCataLogshow){
			CataLogEvent();
		}else{
			try{
				if(lv_content!=null){
					lv_content = null;
				}
				}catch(Exception ex){
					
				}
				try{
				if(lv_catalog!=null){
					lv_catalog = null;
				}
				}catch(Exception ex){
					
				}
				try{
				if(contentAdapter!=null){
					contentAdapter.Clean();
					contentAdapter = null;
				}
				}catch(Exception ex){
					
				}
				StopLoading();
				finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(m_bCataLogshow){
			CataLogEvent();
		}else{
			try{
			if(lv_content!=null){
				lv_content = null;
			}
			}catch(Exception ex){
				
			}
			try{
			if(lv_catalog!=null){
				lv_catalog = null;
			}
			}catch(Exception ex){
				
			}
			try{
			if(contentAdapter!=null){
				contentAdapter.Clean();
				contentAdapter = null;
			}
			}catch(Exception ex){
				
			}
			StopLoading();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the catalog whether it is open or closed.
		if (keyCode==KeyEvent.KEYCODE_MENU) {
			CataLogEvent();
        } else if(keyCode==KeyEvent.KEYCODE_BACK) {
        	if(m_bCataLogshow){
    			CataLogEvent();
    		}else{
    			try{
    			if(lv_content!=null){
    				lv_content = null;
    			}
    			}catch(Exception ex){
    				
    			}
    			try{
    			if(lv_catalog!=null){
    				lv_catalog = null;
    			}
    			}catch(Exception ex){
    				
    			}
    			try{
    			if(contentAdapter!=null){
    				contentAdapter.Clean();
    				contentAdapter = null;
    			}
    			}catch(Exception ex){
    				
    			}
    			StopLoading();
    			finish();
    		}
        }
		// Returning true for every key code means no key, including ones other than menu and back,
		// reaches the superclass handling.
		return true;
	}
}
