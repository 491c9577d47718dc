/*
 * Shows the signed-in user's subscribed comics in a grid, loading them in pages of 20 from the
 * server and letting the user select some or all and cancel those subscriptions. InitData builds a
 * request from the shared offset page_num and checks the network before loading. The reply is
 * parsed on a worker thread, which then wakes handler to refresh the adapter. The adapter reads
 * the shared list in CurSubManage, and its scroll callback calls InitData again near the bottom of
 * the grid. The flags m_sIsLoadOk and m_bSingleRequestIsOver keep more than one page request from
 * running at a time and stop all requests once the parser reports "1".
 */
package com.qualaria.comic.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.event.BookManage;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.RefreshUserDataEvent;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.mainui.CataLogActivity;
import com.qualaria.comic.manage.CurSubManage;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.user.UserLoginActivity;

import java.util.ArrayList;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KURLLoader;
import dordario.tools.img.KImageTools;

public class CollectionActivity extends MyActivity implements OnClickListener{
	/**
	 * Offset of the next page to request. It goes up by 20 before each load and back down by 20
	 * when that load fails or is not sent. It is static, so every instance shares it, and
	 * OnRefresh resets it to 0.
	 */
	public static  int page_num = 0;
	
	private Context mContext = this;
	/** 收藏页适配器 */
	private CollectionAdpart 			collectionadpart 	= null;
	private GridView 					gv_collection 		= null;
	
	/** 删除按钮布局 */
	private RelativeLayout 			  	relative_edit   	= null;
	/** 删除按钮 */
	private Button 				      	btn_delete 		 	= null;
	/** 全选取消全选按钮 */
	private Button 				      	btn_choice 		    = null;
	/**
	 * Holders gathered by getView so the CollectionManage listener can show, hide or uncheck the
	 * check boxes in bulk.
	 */
	ArrayList<ViewHolder> 			  m_zViewHolderArr = new ArrayList<ViewHolder>();
	/** 保存选中的项 */
	private ArrayList<ComicBasicsData> m_zSelitem 	  = new ArrayList<ComicBasicsData>();
	
	private RelativeLayout 				relative_nonet 	  = null;//网络设置布局
	private Button 						btn_load_data 	  = null;
	private TextView 					tv_network_tips   = null;//网络状态提示
	RelativeLayout                      rl_listloading    = null;
	
	/**
	 * Result of the last parse. "1" stops InitData from requesting and makes onScroll show the
	 * finished text instead; "-1" is the state before any reply.
	 */
	private String m_sIsLoadOk = "-1";
	
	private Handler   						m_oLoadHandler = new Handler();
	/**
	 * Set once the finished text has been shown, so onScroll posts ShowLoadIngOverR only once per
	 * load cycle.
	 */
	Boolean 								m_bIsLoadingOver = false;
    
	/**
	 * True when no page request is running. onScroll clears it before calling InitData, and it is
	 * set again after a parse, a failure or a request that is not sent.
	 */
	private Boolean m_bSingleRequestIsOver = false;
	
	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_history);
		// The layout is set first so the views exist when the base class calls KInit, which looks
		// them up.
		super.KCreate(savedInstanceState, 3, 1);
	}

	@Override
	public void KInit() {
		// Views must be found before InitData, which writes to relative_nonet, tv_network_tips and
		// the grid.
		InitView();
		InitData();
		InitEvent();
		super.KInit();
	}
	
	private RefreshUserDataEvent m_oRefreshUserDataEvent = null;
	
	private void InitEvent(){
		EventManage.GetInstance().SetRefreshUserDataEvent(m_oRefreshUserDataEvent=new RefreshUserDataEvent() {
			@Override
			public void OnRefresh() {
				// A user data refresh, such as a login change, reloads the list from the first page.
				CollectionActivity.page_num = 0;
				m_sIsLoadOk = "-1";
				m_bIsLoadingOver = false;
				m_bSingleRequestIsOver = false;
				m_zSelitem.clear();
				CurSubManage.GetInstance().GetCurSubComicList().clear();
				InitAdapter();
				InitData();
			}
		});
	}
	
	private void InitView(){
		gv_collection = (GridView) findViewById(R.id.gv_history);
		relative_edit = (RelativeLayout) findViewById(R.id.relative_edit);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_choice = (Button) findViewById(R.id.btn_choice);
		// A tag of "1" means the next tap selects all; "-1" means it clears the selection.
		btn_choice.setTag("1");
		btn_delete.setOnClickListener(this);
		btn_choice.setOnClickListener(this);
		
		relative_nonet = (RelativeLayout)findViewById(R.id.relative_nonet);
		btn_load_data = (Button)findViewById(R.id.btn_load_data);
		tv_network_tips = (TextView)findViewById(R.id.tv_network_tips);
		btn_load_data.setOnClickListener(this);
		
		rl_listloading = (RelativeLayout)findViewById(R.id.rl_listloading);
		rl_listloading.setVisibility(View.GONE);
	}
	/** 更新适配器 */
	private void InitAdapter(){
		// The adapter is created once and attached to the grid; later calls only notify it that
		// the shared list changed.
		if(collectionadpart == null){
			collectionadpart = new CollectionAdpart();
			gv_collection.setAdapter(collectionadpart);
		}
		collectionadpart.notifyDataSetChanged();
	}
	/** 更新数据并更新适配器 */
	private void InitData(){
		
			// Once the parser has returned "1", no further pages are requested until OnRefresh
			// resets the flag.
			if(!m_sIsLoadOk.equals("1")){
				// Items already held in the shared list are shown at once, before the next page
				// arrives.
				if(CurSubManage.GetInstance().GetCurSubComicList().size() > 0){
					InitAdapter();
				}
				
				//没有登陆
				if(!UserCenter.GetInstance(mContext).GetUserData().IsLoGin()){
					relative_nonet.setVisibility(View.VISIBLE);
					tv_network_tips.setText(mContext.getResources().getString(R.string.not_login_no_sub).toString());
					tv_network_tips.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,SetActivity.class);
							CollectionActivity.this.startActivity(intent);
						}
					});
					
					btn_load_data.setText(mContext.getResources().getString(R.string.not_login));
					
					StopLoading();
				}else{
					m_oLoadHandler.postDelayed(ShowLoadIngR, 0);
					
					// The request uses the current offset; the offset is advanced now, so a
					// request sent later starts at the next page, for example 0, then 20, then 40.
					final String reqhttp =  ReqHttpData.GetInstance().RequestSubData(mContext,String.valueOf(CollectionActivity.page_num));
					CollectionActivity.page_num = CollectionActivity.page_num + 20;
					KURLLoader urlliade = new KURLLoader();
					final KURLLoader finalurl = urlliade;
					urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onProgress(int current, int total) {

						}

						// A failed load rolls the offset back, so the same page is asked for
						// again, and frees the gate so scrolling or the reload button can retry.
						@Override
						public void onFault() {
							StopLoading();
							CollectionActivity.page_num = CollectionActivity.page_num - 20;
							m_bSingleRequestIsOver = true;
							relative_nonet.setVisibility(View.VISIBLE);
							KPhoneTools.GetInstance().ShowToastCENTER(mContext, "网络不稳定");
							
						}

						@Override
						public void onComplete(Object obj) {
							StopLoading();
							relative_nonet.setVisibility(View.GONE);
							final String httpcallback = obj.toString();
							// Parsing runs off the main thread. The empty message to handler
							// brings the adapter refresh back onto the thread that owns the views.
							Thread t = new  Thread(){
								@Override
								public void run() {
									m_sIsLoadOk = CBackHttpData.GetInstance().AnalyticalSubBack(httpcallback);
									Message msg = new Message();
									handler.sendMessage(msg);
								};
							};
							t.start();
						}

					});
					// The request is sent only on the Wi-Fi and mobile data branches; the other
					// two branches roll back the offset and show a tip.
					PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext,-1,new PhoneAttribute.HomeNetEventClick() {
						@Override
						public void OnWifiState() 
						{	
							finalurl.load(reqhttp);
							StopLoading();
						}
						@Override
						public void NOBreak() {
							StopLoading();
							CollectionActivity.page_num = CollectionActivity.page_num - 20;
							m_bSingleRequestIsOver = true;
							relative_nonet.setVisibility(View.VISIBLE);
							String txt = mContext.getResources().getString(R.string.no_network_setup).toString();
							tv_network_tips.setText(PhoneAttribute.GetInstance().NetWorkTipsTxt(mContext, txt, 8, txt.length()));
							tv_network_tips.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Newer systems open the general settings screen; API level 10
									// and below open wireless settings.
									if (Build.VERSION.SDK_INT>10) {
										mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
									} else 
									{
										mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									}
								}
							});
						}
						@Override
						public void DataNetWork() {
							finalurl.load(reqhttp);
							StopLoading();
						}
						@Override
						public void OnlyWiFI() 
						{	
							// Network is present but the app setting allows Wi-Fi only, so the tip
							// leads to SetActivity rather than system settings.
							StopLoading();
							CollectionActivity.page_num = CollectionActivity.page_num - 20;
							m_bSingleRequestIsOver = true;
							relative_nonet.setVisibility(View.VISIBLE);
							String txt = mContext.getResources().getString(R.string.only_wifi_setup).toString();
							tv_network_tips.setText(PhoneAttribute.GetInstance().NetWorkTipsTxt(mContext, txt, 19, txt.length()));
							tv_network_tips.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,SetActivity.class);
									CollectionActivity.this.startActivity(intent);
								}
							});
						}
					});
			}
		}
	}		
	/**
	 * Created as a field on the main thread, so handleMessage runs there. It reopens the request
	 * gate and redraws the grid after a parse.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			m_bSingleRequestIsOver = true;
			InitAdapter();
		};
	};
	
	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}
	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}
	@Override
	public void KDestroy() {
		// The refresh listener is removed so the event manager stops holding a listener for this
		// activity once it is destroyed.
		EventManage.GetInstance().RemoveRefreshUserDataEvent(m_oRefreshUserDataEvent);
		super.KDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_delete://删除
			// With nothing selected, only a toast is shown and the edit bar stays open.
			if(m_zSelitem.size() < 1)
			{
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.check_delete_collection));
			}else{
				// The edit bar is reset, then the list changes on the main thread, with the grid that
				// reads it; DeleteData sends the cancel requests on threads of their own.
				DeleteView();
				DeleteData();
				InitAdapter();
			}
				
			break;
			
		case R.id.btn_choice://全选或取消选择
			if(v.getTag().equals("1"))//如果是全选
			{
				AddAllData();
			}else //否则取消全选
				DelAllData();
				
			break;
			
		case R.id.btn_load_data:
			
			// Without a signed-in user the button opens the login screen; otherwise the network is
			// checked before reloading.
			if(!UserCenter.GetInstance(mContext).GetUserData().IsLoGin())
			{
				//跳转到登录界面
				Intent intent = new Intent(mContext,UserLoginActivity.class);
				startActivity(intent);
			}else{
				PhoneAttribute.GetInstance().GetNetWorkState(mContext,-1,new PhoneAttribute.NetEventClick() {
					@Override
					public void OnWifiState() {
						StartLoading();
						InitData();
					}
					// With no network the tap does nothing.
					@Override
					public void NOBreak() {
						
					}
					@Override
					public void DataNetWork() {
						StartLoading();
						InitData();
					}
				});
			}
		default:
			break;
		}
	}
	/** 删除后退出编辑状态并恢复全选按钮 */
	private void DeleteView()
	{
		btn_choice.setTag("1");
		btn_choice.setText("全选");
		BookViewPagerTools.GetInstance().DeleteOk();
		// The bottom padding that made room for the edit bar is removed, leaving 8dp at the top.
		gv_collection.setPadding(0, KPhoneTools.GetInstance().dip2px(mContext, 8), 0, KPhoneTools.GetInstance().dip2px(mContext, 0));
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.black));
		relative_edit.setVisibility(View.GONE);
	}
	
	Handler handler2 = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			InitAdapter();
		};
	};
	
	/** 删除数据 */
	private void DeleteData()
	{
		// IDs are joined into comma-separated batches, each ID followed by a comma. With 120
		// selected, a batch is sent at i = 50 holding 51 IDs, another at i = 100 holding 50, and
		// the last 19 after the loop.
		String movedata = "";
		
		for(int i = 0; i < m_zSelitem.size();i++)
		{
			movedata = movedata + m_zSelitem.get(i).GetID() + ",";
			if((i != 0)&&(i % 50) == 0)
			{
				CancelSubDataHttp(movedata);
				movedata = "";
			}
		}
		if(!movedata.equals("")){//且不为空
			CancelSubDataHttp(movedata);
		}
		
		// The selected items are removed from the shared list at once, without waiting for the
		// server requests to finish.
		for(int i = 0; i < m_zSelitem.size();i++)
		{
			CurSubManage.GetInstance().GetCurSubComicList().remove(m_zSelitem.get(i));
		}
		
		m_zSelitem.clear();
	}
	
	/** 把要删除的信息ID传给后台 */
	private void CancelSubDataHttp(final String movedata){
		// Each batch is sent on its own thread; its result is not read, so the list does not wait
		// for it.
		Thread t = new  Thread(){
			@Override
			public void run() {
				ReqHttpData.GetInstance().RequestCancelSData(mContext,movedata);
			};
		};
		t.start();
	}
	
	/** 通过自定义类获取选中或未选中的状态 */
	public Boolean GetSelStateForID(ComicBasicsData data){
		for(ComicBasicsData ldata : m_zSelitem)
		{
			if(ldata.GetID().equals(data.GetID()))
				return true;
		}
		return false;
	}
	
	/** 全选 */
	public void AddAllData(){
		// Each item goes through AddItem, so an item already selected is not added twice.
		for(int i = 0; i < CurSubManage.GetInstance().GetCurSubComicList().size();i++)
		{
			ComicBasicsData data = (ComicBasicsData) CurSubManage.GetInstance().GetCurSubComicList().get(i);
			AddItem(data);
		}
		InitAdapter();
		// The button now offers to clear the selection instead of selecting all.
		btn_choice.setTag("-1");
		btn_choice.setText("取消选择");
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.comicthemecolor));
	}
	
	/** 全部取消选择 */
	public void DelAllData(){
		// Always removes the item at index 0 until the selection is empty, then redraws and resets
		// the button to select all.
		for(int i = 0; m_zSelitem.size() > 0;)
		{
			ComicBasicsData data = m_zSelitem.get(i);
			DelItem(data);
			i = i -1;
			i = i+1;
		}
		InitAdapter();
		btn_choice.setTag("1");
		btn_choice.setText("全选");
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.black));
	}
	/** 单个添加item */
	public void AddItem(ComicBasicsData data){
		// Removing first keeps the same object from being held twice when it is added again.
		DelItem(data);
		m_zSelitem.add(data);
		btn_choice.setTag("-1");
		btn_choice.setText("取消选择");
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.comicthemecolor));
	}
	
	/** 单个删除item */
	public void DelItem(ComicBasicsData data){
		try{
			m_zSelitem.remove(data);
		}catch(Exception e){	}	
	}
	
	/** 适配器 */
	public class CollectionAdpart extends BaseAdapter implements OnScrollListener
	{
		ViewHolder holder;
		private int W = 0;
		public CollectionAdpart(){
			 // Screen width less 32dp, split into three. For example, 1080px at a density of 3
			 // gives (1080 - 96) / 3 = 328px per cell, and the cover height W / 0.75 gives 437px,
			 // a 3:4 shape.
			 W = (PhoneAttribute.GetInstance().GetScWidth(mContext)-KPhoneTools.GetInstance().dip2px(mContext, 32))/3;
			 gv_collection.setOnScrollListener(this);
		}
		
		@Override
		public int getCount() {
			// The count is read from the shared list on each call, so changes elsewhere show after
			// notifyDataSetChanged.
			return CurSubManage.GetInstance().GetCurSubComicList().size();
		}
		@Override
		public Object getItem(int pos) {
			return pos;
		}
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		private String LastOrderTitle(ComicBasicsData data){
			String tempLastOrderTitle ;
			// An index of 0 means nothing read yet. For example, index 0 with a best-last of 12
			// gives "未看/12" plus the words string, while index 5 gives 5 and the words string,
			// then "/12" and the words string again. Both end with two spaces.
			if(data.GetLastOrderIdx() == 0){
				tempLastOrderTitle =  "未看/" + String.valueOf(data.GetBestlast())  + mContext.getResources().getString(R.string.words);
			}else{
				tempLastOrderTitle = String.valueOf(data.GetLastOrderIdx())+ mContext.getResources().getString(R.string.words) + "/" + String.valueOf(data.GetBestlast()) + mContext.getResources().getString(R.string.words) ;
			}
			return  tempLastOrderTitle + "  ";
		}
		
		
		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) 
		{
			final ComicBasicsData data = (ComicBasicsData) CurSubManage.GetInstance().GetCurSubComicList().get(pos);
			View view;
			// New views get a fresh holder stored as their tag; recycled views reuse the holder in
			// their tag, whose view fields are looked up again below.
			if(convertView == null){
				view = LayoutInflater.from(mContext).inflate(R.layout.history_item, null);
				holder = new ViewHolder();
			    view.setTag(holder);
			}else{
				view = convertView;
			}
			holder = (ViewHolder)view.getTag();
			
			holder.iv_itemimg2= (SelectableRoundedImageView)view.findViewById(R.id.iv_itemimg2);
			holder.iv_itemimg= (SelectableRoundedImageView)view.findViewById(R.id.iv_itemimg);
			holder.checkbox = (CheckBox)view.findViewById(R.id.checkbox);
			holder.tv_workname =(TextView)view.findViewById(R.id.tv_workname);
			holder.tv_seeidx_lastidx =  (TextView)view.findViewById(R.id.tv_seeidx_lastidx);
			
			// The overlay image and the check box are sized to the same W by W / 0.75 cell as the
			// cover.
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_itemimg2, W, (int)(W/0.75f));
			PhoneAttribute.GetInstance().SetViewWH(holder.checkbox, W, (int)(W/0.75f));
			
            KImageTools.GetInstance(mContext).disPlayImage(data.GetPicUrl_240_320(),holder.iv_itemimg,PhoneAttribute.GetInstance().GetListFile(),R.drawable.listitembg,PhoneAttribute.GetInstance().GetCaCheSize(),null,1);
            holder.tv_workname.setText(data.GetName());
            holder.tv_seeidx_lastidx.setText(LastOrderTitle(data));
            holder.data = data;
            m_zViewHolderArr.add(holder);
            // Registers a new CollectionManage listener on each getView call.
            CheckBoxState();
            //标记被选中
            if(GetSelStateForID(data))
            	holder.checkbox.setChecked(true);
            else
            	holder.checkbox.setChecked(false);
            // While m_bIsSlide is true the check boxes stay hidden; otherwise the grid is in edit
            // mode and they show.
            if(BookViewPagerTools.GetInstance().m_bIsSlide)
            	holder.checkbox.setVisibility(View.GONE);
			else
				holder.checkbox.setVisibility(View.VISIBLE);
            // The tag carries the item, so the click listener reads the item it was bound to when
            // the view was last drawn.
            holder.checkbox.setTag(data);
            holder.checkbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					ComicBasicsData data;
					data = (ComicBasicsData)v.getTag();
					if(((CompoundButton)v).isChecked()){
						AddItem(data);
					}else{
						DelItem(data);
						// Unchecking the last selected item returns the button to select all.
						if(m_zSelitem.size() < 1){
							btn_choice.setTag("1");
					    	btn_choice.setText("全选");
					    	btn_choice.setTextColor(mContext.getResources().getColor(R.color.black));
						}
					}
				}
			});
            view.setOnClickListener(new OnClickListener() {
  				@Override
  				public void onClick(View v) 
  				{
  					// The holder is read from the row view's tag at click time, so a recycled view
  					// opens the comic it shows now.
  					ViewHolder holder = (ViewHolder)v.getTag();
  					
  					StatService.onEvent(mContext, "click_comic_collection", "收藏页点击作品名：" + holder.data.GetName());
  					
  					Intent t = new Intent(mContext,CataLogActivity.class);
  					t.putExtra("comicid", holder.data.GetID());
  					startActivity(t);
  				}
  			});
			return view;
		}
		private void CheckBoxState(){
			// Only type 2 is handled. IsSlide true leaves edit mode: it hides and unchecks every
			// box, removes the edit bar and clears the selection. False enters edit mode: it shows
			// the boxes and adds 50dp of bottom padding for the edit bar.
			EventManage.GetInstance().SetCollectionManage(new BookManage.CollectionManage() {
				
				@Override
				public void OnCollectionManage(Boolean IsSlide ,int type) 
				{
					if(IsSlide)
					{
						if(type == 2){
							for(int i = 0; i < m_zViewHolderArr.size();i++){
								m_zViewHolderArr.get(i).checkbox.setVisibility(View.GONE);
								m_zViewHolderArr.get(i).checkbox.setChecked(false);
							}
							gv_collection.setPadding(0, KPhoneTools.GetInstance().dip2px(mContext, 8), 0, 0);
							relative_edit.setVisibility(View.GONE);
							m_zSelitem.clear();
							btn_choice.setTag("1");
	                    	btn_choice.setText("全选");
	                    	btn_choice.setTextColor(mContext.getResources().getColor(R.color.black));
						}
					}
					else
					{
						if(type == 2){
							for(int i = 0; i < m_zViewHolderArr.size();i++)
								m_zViewHolderArr.get(i).checkbox.setVisibility(View.VISIBLE);
							gv_collection.setPadding(0, KPhoneTools.GetInstance().dip2px(mContext, 8), 0, KPhoneTools.GetInstance().dip2px(mContext, 50));
							relative_edit.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
			if(getCount() < 1)
				return;
			// A load is triggered within five items of the end. For example, with 20 items, a
			// first visible item of 12 and 4 visible gives 16 >= 15, so it fires.
			if(firstVisibleItem + visibleItemCount >= getCount()-5 && m_bIsLoadingOver == false){
				
				
				// All pages are loaded: the finished text is shown once. Otherwise a new page is
				// requested only if no other request is running.
				if(m_sIsLoadOk.equals("1")){
					
					m_bIsLoadingOver = true;
					m_oLoadHandler.post(ShowLoadIngOverR);
				}else if(m_bSingleRequestIsOver){
					
					m_bSingleRequestIsOver = false;
					
					InitData();
					
				}
			}
		}
	}

	class ViewHolder{
		ComicBasicsData			data;
		SelectableRoundedImageView         iv_itemimg,iv_itemimg2;
		CheckBox 			checkbox;
		TextView            tv_workname;
		/**最新章节名**/
		TextView            tv_seeidx_lastidx;
	}
	
	@Override
	public void onBackPressed() {
		// While m_bIsSlide is false the grid is in edit mode, so Back ends editing instead of
		// closing the screen.
		if(BookViewPagerTools.GetInstance().m_bIsSlide == false)
			BookViewPagerTools.GetInstance().OutManageClick();
        else
            finish();
	};
	
	Runnable HideLoadIngR = new Runnable() {
		
		@Override
		public void run() {
			
			if(rl_listloading != null){
				rl_listloading.setVisibility(View.GONE);
			}
		}
	};
	
	Runnable ShowLoadIngOverR = new Runnable() {
		
		@Override
		public void run() {
			if(rl_listloading != null){
				TextView tv_textloading = (TextView)rl_listloading.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(R.string.load_finished));
				rl_listloading.setVisibility(View.VISIBLE);
				// The finished text stays for 5 seconds, then HideLoadIngR hides the loading row.
				m_oLoadHandler.postDelayed(HideLoadIngR, 5000);
			}
		}
	};
	
	Runnable ShowLoadIngR = new Runnable() {
		
		@Override
		public void run() {
			if(rl_listloading != null){
				TextView tv_textloading = (TextView)rl_listloading.findViewById(R.id.tv_textloading);
				// The same loading row is reused, showing the adding text while a page request
				// runs.
				tv_textloading.setText(getResources().getString(R.string.adding));
				rl_listloading.setVisibility(View.VISIBLE);
			}
		}
	};
}
