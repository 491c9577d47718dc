/*
 * Shows a grid of past winners for the current activity, one row per winner with a sticky header
 * per round. On init, `InitData` asks the server for the winner list only when `IsBreakNetWork`
 * reports a connection. A good response is parsed into the shared `ActivitiesManage` store, and
 * `KGetDataCallBack` builds or refreshes the adapter. The adapter reads every row and header from
 * that store by position, so the store must be filled before the grid draws. Rows can expand a
 * stretch panel with a larger cover and details, hiding the row's header box while it is open.
 */
package com.qualaria.comic.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.mainui.CataLogActivity;
import com.qualaria.comic.manage.ActivitiesManage;
import com.qualaria.comic.manage.BestNewManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comic.uitools.RoundedImageView;
import com.qualaria.comic.uitools.StretchPanel;

import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersSimpleAdapter;
import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.img.KImageTools;

/***
 * 历届赢家
 *
 */
public class ActivityHistoryActivity extends MyActivity{
	/**
	 * Created on the first data callback and reused afterwards, so later callbacks only refresh
	 * the grid.
	 */
	private BestNewAdpart m_OAdpart = null;
	private  GridView m_oTypelist = null;
	/**
	 * Column count used to size covers: each cover is one third of the screen width.
	 */
	private static final int SCREEN = 3; //每行显示数目
	private final float m_nTITLEH = 0.2F;  //head高度
	/**
	 * Cover height to width ratio, applied in `GetImgH`.
	 */
	private final float m_nNEWBESTITEMIMGHPP = 1.33F; //图片比例  列表图片比例
	Context mContext = this;
	RelativeLayout rl_listloading = null; //列表加载中提示
	Handler loadhandler = new Handler();
	int comicsize = 0;
	String mPageName = "ActivityHistoryActivity";
	
	@Override
	public void KCreate(Bundle savedInstanceState){
		super.KCreate(savedInstanceState, 2,1);
		setContentView(R.layout.activity_activityhistorywnner);
		m_oTypelist = (GridView) findViewById(R.id.gv_bestnewlist);
		rl_listloading = (RelativeLayout) findViewById(R.id.rl_listloading);
		// The loading bar is shown again only by the runnables at the end of the class.
		rl_listloading.setVisibility(View.GONE); //初始隐藏加载中提示
	}
	
	@Override
	public void KInit(){
		// The request is started before the base init runs.
		InitData();
		super.KInit();
	}
	
	/**
	 * 初始化数据
	 */
	private void InitData(){
		// Without a connection no request is made, so no data callback arrives and the grid stays
		// empty.
		if(KPhoneTools.GetInstance().IsBreakNetWork(mContext) == true){   //网络连接的情况下才请求
			String reqhttp = ReqHttpData.GetInstance().RequestActiveHistoryWinnerData(mContext, ActivitiesManage.GetInstance().GetActivitiesSubManageData().GetActiveID(),ActivitiesManage.GetInstance().GetActivitiesSubManageData().GetActiveType(),0);
			KInitData(reqhttp, 1);
		}
	}
	
	@Override
	public void KSetGetData(String httpcallback){
		// Error markers from `KHttp` are dropped here, so a failed request neither changes the
		// store nor reaches the base class.
		if(!httpcallback.equals(KHttp.IOERR) && !httpcallback.equals(KHttp.SEVERERR)){
			CBackHttpData.GetInstance().ActiveHistoryCallBack(httpcallback);   //读取历届赢家列表
			super.KSetGetData(httpcallback);
		}
	}
	
	@Override
	public void KGetDataCallBack(){
		super.KGetDataCallBack();
		// Runs after the base callback, once the store holds the parsed list.
		InitGridView();
	}
	
	/**
	 * 
	 * 显示历届赢家列表
	 */
	private void InitGridView(){
		if(m_OAdpart == null){
			m_OAdpart = new BestNewAdpart();
			m_oTypelist.setAdapter(m_OAdpart);
		}else{
			m_OAdpart.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Row and header adapter for the sticky-header grid; it also receives scroll events from the
	 * grid it is attached to.
	 */
	public class BestNewAdpart extends BaseAdapter implements OnClickListener,OnScrollListener,StickyGridHeadersSimpleAdapter{
		int m_nLastNum = 0;   //数据总数
		/**
		 * 推荐漫画 头信息框
		 */
		private  OnClickListener OnClickheadinfo = new OnClickListener(){
			@Override
			public void onClick(View arg0){
				String comicid = (String) arg0.getTag();
				Intent t = new Intent(mContext, CataLogActivity.class);
				t.putExtra("comicid", comicid);
				startActivity(t);
			}
		};
		/**
		 * 漫画信息展开监听
		 */
		private  OnClickListener OnClickInfoOpen = new OnClickListener(){
			@Override
			public void onClick(View arg0){
				String comicid = (String) arg0.getTag();
				Intent t = new Intent(mContext, CataLogActivity.class);
				t.putExtra("comicid", comicid);
				startActivity(t);
			}
		};
		/**
		 * 构造函数
		 */
		public BestNewAdpart(){
			m_nLastNum = ActivitiesManage.GetInstance().GetActivitiesSubManageData().HisListSize();
			// Hooking the scroll listener here means paging checks start only once data has
			// arrived.
			m_oTypelist.setOnScrollListener(this);		
		}

		@Override
		public int getCount(){
			// Read live from the store on each call, so `notifyDataSetChanged` picks up a changed
			// list size.
			return ActivitiesManage.GetInstance().GetActivitiesSubManageData().HisListSize();
		}

		@Override
		public Object getItem(int position){
			return null;
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent){
			
			View view = null;
			// Recycled rows are reused, but every field and listener below is set again for the
			// new position.
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_activityhistorywnner, null);
			} else {
				view = convertView;
			}
			ComicBasicsData data = ActivitiesManage.GetInstance().GetActivitiesSubManageData().GetHisListForItem(pos);
			//图片 高和框一致
			StretchPanel panel = (StretchPanel) view.findViewById(R.id.stretchPanel);
			ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
			// Winner-type icon, with `renqiwinner` as the placeholder until it loads.
			KImageTools.GetInstance(mContext).disPlayImage(data.GetOtherInfo("winner_type_icon"), iv_image, PhoneAttribute.GetInstance().GetListFile(), R.drawable.renqiwinner, PhoneAttribute.GetInstance().GetCaCheSize(), null, -1);
			
			ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more);

			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relative_info);
			
			RelativeLayout rl_recommendheadinfo = (RelativeLayout) view.findViewById(R.id.rl_recommendheadinfo);
			// The comic ID travels as the view tag; the shared click listeners read it back from
			// there.
			rl_recommendheadinfo.setTag(data.GetID());   //标签代表漫画编号
			rl_recommendheadinfo.setOnClickListener(OnClickheadinfo);  //点击头信息框
			
			TextView tv_workname = (TextView) view.findViewById(R.id.tv_workname);
			// Rendered as "type name:comic name".
			tv_workname.setText(data.GetOtherInfo("winner_type_name") + ":" + data.GetName());
			TextView tv_info = (TextView)view.findViewById(R.id.tv_info);
			tv_info.setText(data.GetDesc());
			TextView tv_authorname = (TextView)view.findViewById(R.id.tv_authorname);
			tv_authorname.setText(data.GetUserName());
			
			// Each call inflates fresh stretch and content views, so a reused row shows the
			// current item's details.
			InitMore(view, panel,iv_more,data, pos, rl_recommendheadinfo);
			view.setTag(data.GetID());
			view.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// With no connection a centred toast is shown instead of opening the catalog.
					if(KPhoneTools.GetInstance().IsBreakNetWork(mContext) == false){			
						String isnetworktips = mContext.getString(R.string.isnetwork);
						KPhoneTools.GetInstance().ShowToastCENTER(mContext, isnetworktips);
					}else{
						String comicid = (String) arg0.getTag();
						Intent t = new Intent(mContext, CataLogActivity.class);
						t.putExtra("comicid", comicid);
						startActivity(t);						
					}
				}
			});
			return view;
		}
		/**
		 * 初始化展开部分
		 * @param view  总布局
		 * @param panel 伸缩框
		 * @param iv_more  更多图标
		 * @param data  数据
		 */
		private void InitMore(View view, StretchPanel panel,ImageView iv_more,ComicBasicsData data, int pos,RelativeLayout relative_view){
	        // `MoreView` becomes the panel's content view and `AwardView` its stretch view;
	        // `AwardView` is filled by `OpenView` before it is attached.
	        View MoreView = View.inflate(mContext, R.layout.contentview, null);  //动态的部分
	       
	        View AwardView = View.inflate(mContext, R.layout.activeitem, null);   //固定部分
	        OpenView(AwardView,panel,iv_more,data, pos, relative_view);
	        
	        panel.setStretchView(AwardView);
	        panel.setContentView(MoreView);
		}
		
		/**
		 * 漫画信息展开图
		 * @param AwardView  固定部分
		 * @param panel 展开条
		 * @param iv_more 加号图标
		 */
		private void OpenView(View AwardView,StretchPanel panel,ImageView iv_more,ComicBasicsData data, int pos,RelativeLayout relative_view){			
			RelativeLayout relative_infoopen = (RelativeLayout)AwardView.findViewById(R.id.relative_infoopen);  //信息框
			
			relative_infoopen.setTag(data.GetID());   //标签代表漫画编号
			relative_infoopen.setOnClickListener(OnClickInfoOpen);

			
			ImageView iv_moreopen = (ImageView)AwardView.findViewById(R.id.iv_moreopen);  //加号图标
			
			ImageView iv_hotpop = (ImageView)AwardView.findViewById(R.id.iv_hotpop);  //推荐图标
			iv_hotpop.setVisibility(View.GONE);
			RoundedImageView img_worksopen = (RoundedImageView)AwardView.findViewById(R.id.img_worksopen);  //漫画图片
			
			KImageTools.GetInstance(mContext).disPlayImage(data.GetPicUrl_240_320(), img_worksopen, PhoneAttribute.GetInstance().GetListFile(), R.drawable.listitembg, PhoneAttribute.GetInstance().GetCaCheSize(), null, 1);
			
			TextView tv_worknameopen = (TextView)AwardView.findViewById(R.id.tv_worknameopen);
			tv_worknameopen.setText(data.GetName());
			TextView tv_authornameopen = (TextView)AwardView.findViewById(R.id.tv_authornameopen);
			tv_authornameopen.setText(data.GetUserName());
			
			TextView tv_bestlastorder = (TextView)AwardView.findViewById(R.id.tv_bestlastorder);
			
			// Finished comics show the `over` string; others show the latest episode, for example
			// "更新至12话" when `GetBestlast` returns 12.
			if(data.GetOverType()){
				tv_bestlastorder.setText(mContext.getResources().getString(R.string.over));
			}else{
				tv_bestlastorder.setText("更新至" + data.GetBestlast() + "话");
			}
			
			TextView tv_infoopen = (TextView)AwardView.findViewById(R.id.tv_infoopen);
			tv_infoopen.setText(data.GetDesc());
			// Cover and text heights come from screen width, so the expanded part keeps the same
			// proportions on every device.
			SetImgWH(img_worksopen);
			TextViewHW(tv_worknameopen);
			TextViewHW(tv_authornameopen);
			TextViewHW(tv_bestlastorder);
			TextViewHW(tv_infoopen);
			panel.setTag(pos);
			iv_moreopen.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){	
					// The inner icon clears `pal`, so a panel closed from inside is not closed
					// again by a later click on another row.
					m_bisMoving = true;
					pal = null;
					rl_defuleview = relative_view;
					// Closing posts `showview` to bring the header box back after 100 ms; opening
					// posts `hideview` to hide it. Both post `moveview` to clear the moving flag
					// after 1000 ms.
					if(panel.isStretchViewOpened()){
						panel.closeStretchView();
						handler.postDelayed(showview, 100);
						handler.postDelayed(moveview, 1000);
					}else{
						panel.openStretchView();
						handler.postDelayed(hideview, 100);
						handler.postDelayed(moveview, 1000);
					}
				}
			});
			iv_more.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){	
					m_bisMoving = true;
					
					// The panel last opened from a row's `iv_more` is closed and its header box
					// restored first. This keeps at most one such panel open across the grid.
					if(pal != null){
						pal.closeStretchView();
						rl_defuleview.setVisibility(View.VISIBLE);
						pal = null;
						
					}
					
					// The clicked panel is remembered, so the next `iv_more` click on any row can
					// close it.
					pal = panel;
					rl_defuleview = relative_view;
					if(panel.isStretchViewOpened()){
						panel.closeStretchView();
						handler.postDelayed(showview, 100);
						handler.postDelayed(moveview, 1000);
					}else{
						panel.openStretchView();
						handler.postDelayed(hideview, 100);
						handler.postDelayed(moveview, 1000);
					}
				}
			});
		}
		
        private void TextViewHW(View view){
        	ViewGroup.LayoutParams para = view.getLayoutParams();
        	// The cast applies before the division. For example, `GetImgH` of 478.8 becomes 478,
        	// and 478 / 4 gives 119 px.
        	para.height = (int) GetImgH() / 4;
        }
        
        /**
         * 获得图片高度
         * @return  float
         */
        private float GetImgH()
        {
        	// For a screen 1080 px wide: 1080 / 3 = 360, and 360 × 1.33 = 478.8.
        	float newh = ((float)PhoneAttribute.GetInstance().GetScWidth(mContext) / SCREEN) * m_nNEWBESTITEMIMGHPP;
        	return newh;
        }
		
        /**
         * 设置img高宽
         * @param imageview img
         */
        private void SetImgWH(ImageView imageview)
        {
        	 ViewGroup.LayoutParams para = imageview.getLayoutParams();
        	 // The height is truncated to an int. The width uses integer division, for example
        	 // 1080 / 3 = 360.
        	 para.height = (int) GetImgH();
        	 para.width = PhoneAttribute.GetInstance().GetScWidth(mContext) / SCREEN;
        }
        
        /**
         * State shared by all rows. `rl_defuleview` is the header box that the delayed runnables
         * show or hide, and it always points at the most recently clicked row.
         */
        boolean m_bisMoving = false;
		StretchPanel pal = null;
		RelativeLayout rl_defuleview = null;
        Handler handler = new Handler();
        /**
         * Reveals the header box of the last clicked row once the close has been posted.
         */
        Runnable showview = new Runnable() {
			@Override
			public void run() {				
				if(rl_defuleview != null)
					rl_defuleview.setVisibility(View.VISIBLE);
				m_bisMoving = false;
			}
        };
        
        /**
         * Hides the header box while the panel is open.
         */
        Runnable hideview = new Runnable() {
			@Override
			public void run() {				
				if(rl_defuleview != null)
					rl_defuleview.setVisibility(View.GONE);
				m_bisMoving = false;
			}
        };
        
        /**
         * Clears the moving flag after the longer delay, whichever direction the panel moved.
         */
        Runnable moveview = new Runnable() {
			@Override
			public void run() {				
				m_bisMoving = false;
			}
        };
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent){
        	
        	View view = null;
			if (convertView == null) {
				// Header views are recycled the same way as rows.
				view = LayoutInflater.from(mContext).inflate(R.layout.item_winnerhistoryhead, null);
			} else {
				view = convertView;
			}
			
			// A header is built from the item at its position, showing that item's round and end
			// time.
			ComicBasicsData data = ActivitiesManage.GetInstance().GetActivitiesSubManageData().GetHisListForItem(position);
			TextView tv_weeknum = (TextView) view.findViewById(R.id.tv_weeknum);
			SetWeekNum(tv_weeknum,data);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_time.setText("截至日期 : " + data.GetOtherInfo("end_time") );
			
			view.setTag(data.GetID());
			return view;
        	
        }
        /**
         * 设置期数
         * @param tv_weeknum
         * @param data
         */
        private void SetWeekNum(TextView tv_weeknum,ComicBasicsData data){
        	// Shown as "第N期"; the same `round_number` field groups rows in `getHeaderId`.
        	String round_number = data.GetOtherInfo("round_number");
        	tv_weeknum.setText("第" + round_number +  "期"  );
        }
		@Override
		public long getHeaderId(int position){
			// Rows with the same round number share one header. A round number that is not a
			// decimal integer makes `Integer.valueOf` throw `NumberFormatException`.
			return Integer.valueOf(ActivitiesManage.GetInstance().GetActivitiesSubManageData().GetHisListForItem(position).GetOtherInfo("round_number"));
		}

		/**
		 *  滚动事件
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			//如果正在加载数据返回
			if(m_bIsLoading == true)return;
			// Fires when the visible window reaches within five items of the end of the
			// `BestNewManage` list. For example, with 30 comics it fires once first plus visible
			// is 25 or more.
			if((firstVisibleItem + visibleItemCount)>= BestNewManage.GetInstance().GetBestNewData().GetComicSize()- 5){
				// Another request is made only while that list is shorter than `m_nAllPageNum` and
				// loading is not marked finished.
				if(BestNewManage.GetInstance().GetBestNewData().GetComicSize() < m_nAllPageNum && m_bIsLoadingOver == false){
					InitData();
				}else{
					// The finished notice is posted once; after that the flag blocks both further
					// requests and further notices.
					if(m_bIsLoadingOver == false){
						m_bIsLoadingOver = true;
						m_oLoadHandler.post(ShowLoadIngOverR);
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState){
			
		}

		@Override
		public void onClick(View arg0) {
			
		}
	}
	
	int m_nAllPageNum = 0;
	Boolean m_bIsLoading = false;
	Boolean m_bIsLoadingOver = false;
	private Handler m_oLoadHandler = new Handler(); //加载中提示
	private final int LOADINGDELYTIME = 0;
	/**
	 * Hides the loading bar; `ShowLoadIngOverR` posts it to run 5000 ms after the finished notice
	 * appears.
	 */
	Runnable HideLoadIngR = new Runnable(){
		@Override
		public void run(){
			if(rl_listloading != null){
				rl_listloading.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Shows the bar with the `adding` text.
	 */
	Runnable ShowLoadIngR = new Runnable(){
		@Override
		public void run(){
			
			if(rl_listloading != null){
				TextView tv_textloading = (TextView) rl_listloading.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(R.string.adding));
				rl_listloading.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Shows the `load_finished` text, then schedules the bar to hide five seconds later.
	 */
	Runnable ShowLoadIngOverR = new Runnable(){
		@Override
		public void run(){
		
			if(rl_listloading != null){
				TextView tv_textloading = (TextView) rl_listloading.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(R.string.load_finished));
				rl_listloading.setVisibility(View.VISIBLE);
				m_oLoadHandler.postDelayed(HideLoadIngR, 5000L);
			}
		}
	};
}
