/*
 * Search screen that shows the user's past keywords and server-supplied hot keywords as tappable
 * tags, and opens ListActivity for a chosen keyword. History is kept as one comma-joined string in
 * a text file. It is read in KInit and rewritten by AddSearch and CleanHitData, and each change to
 * m_sHisSearchName is followed by re-splitting it into m_zHisSearchName so the two stay in step.
 * Hot keywords are requested through InitData and parsed in KSetGetData, and they appear once
 * KGetDataCallBack calls InitView. HisAndHotAdapter draws one or two rows depending on whether
 * history is empty, and every tag and refresh click first passes through a network-state check.
 */
package com.qualaria.comic.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.mainui.ListActivity;
import com.qualaria.comic.manage.HotSearchManage;
import com.qualaria.comiclib.Tools.FlowLayout;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comic.uitools.PhoneAttribute.NetEventClick;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

/*******热点与历史纪录界面********/
public class SearchActivity extends MyActivity implements OnClickListener  {
	 
    /**
     * Points at this activity; the inner adapters and anonymous listeners use it for resources,
     * inflation and starting activities.
     */
    private Context mContext=this; // 当前activity的上下文(相当于Activtiy.this)

 	private ListView lv_hot_his=null;  // 显示热点及搜索历史记录列表
 	private HisAndHotAdapter hisandhotadapter=null;
 	
 
 	private Button btn_search=null;  //搜索按钮
 	private ImageView iv_deleteal=null;  //清除文本按钮
 	private EditText et_search=null;     //输入搜索文本框
 	
 	private RelativeLayout relative_back=null;   //返回主界面按钮
    private TextView tv_titlename=null;          //标题名称
 	
    /**
     * Starts as a zero-length array, then is set only by splitting m_sHisSearchName on commas;
     * splitting an empty string gives one element holding "", not zero elements.
     */
    private String[]m_zHisSearchName=new String[]{};// 历史纪录的关键字列表
    /**
     * An empty string means no history, and getCount tests this string rather than the array
     * length.
     */
    private String m_sHisSearchName="";             // 历史纪录的关键字
    /**
     * Counts hot-keyword requests already sent; InitData multiplies it by 10 to form the offset,
     * so the first request asks from 0, the next from 10, then 20.
     */
    private int m_nHttpHotNums=0;                   // 热点关键字的请求次数，用于计算请求偏移
 	
	/* 记载界面内容
	 */
	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search); //绑定要加载的界面内容
		super.KCreate(savedInstanceState);
		
		lv_hot_his=	(ListView) findViewById(R.id.lv_hot_his);
		
		btn_search=(Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		
		iv_deleteal=(ImageView) findViewById(R.id.iv_deleteal);
		iv_deleteal.setOnClickListener(this);
		
		et_search=(EditText) findViewById(R.id.et_search);
		
		relative_back=(RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(this);
		
		tv_titlename=(TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(mContext.getResources().getString(R.string.search));
	}
	
	/* 初始化参数
	 */
	@Override
	public void KInit(){
		// Sends one open_search event to Baidu statistics each time KInit runs.
		StatService.onEvent(mContext, "open_search", "搜索被打开次数", 1);
		
		super.KInit();
    	
    	// History is loaded before the hot request is sent, so m_sHisSearchName is already set
    	// when the adapter first calls getCount.
    	InitHitData(); //初始化历史数据
    	InitData();  // 初始化界面数据
	}
	
	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}
	
	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}


	
	/******************************初始化历史数据*************************************/
	/**********
	 * 函数名 InitHitData
	 * 参数 
	 * 功能 获取历史数据,及转换成字符串数组
	 * 返回值 
	 */
	private void InitHitData(){
		// Reads the whole history as a single comma-separated string from the list folder and file
		// named by PhoneAttribute.
		m_sHisSearchName=KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetListFile(), PhoneAttribute.GetInstance().GetHitSearchTxt()); 
		// Example: "naruto,bleach" becomes two entries, while an empty string becomes a
		// one-element array holding "".
		m_zHisSearchName=m_sHisSearchName.split(",");
	}
	
	private void InitData(){
		// The offset m_nHttpHotNums*10 selects which block of hot keywords to ask for; the built
		// request is handed to the base class through KInitData.
		String reqhttp=ReqHttpData.GetInstance().RequestHotSearchData(mContext,m_nHttpHotNums*10); //请求HTTP数据
	    KInitData(reqhttp,1);
	    
	    // Incremented after the request is handed off, so each press of the hot row's refresh
	    // button asks for the next block.
	    m_nHttpHotNums++;
	}
	
	@Override
	public void KSetGetData(String httpcallback) {
		// Parses the hot-keyword reply before the base handling; the adapter later reads hot
		// keywords from HotSearchManage.
		CBackHttpData.GetInstance().AnalyticalHotSarechCallBack(httpcallback); // 解析热点搜索HTTP返回数据。
		super.KSetGetData(httpcallback);
	}
	
	@Override
	public void KGetDataCallBack(){
		super.KGetDataCallBack();
		// After the base callback work, builds or refreshes the list so newly parsed hot keywords
		// are shown.
		InitView();
	}
	

	/*******************************刷新界面********************************************/
	/*************
	 * 函数名 InitView
	 * 参数 
	 * 功能 刷新界面
	 * 返回值 
	 */
	public void InitView(){
		// The adapter is created on the first data callback; later callbacks only notify it, so
		// the list is never re-attached.
		if (hisandhotadapter==null){  //初始化adapter
			hisandhotadapter=new HisAndHotAdapter();
			lv_hot_his.setAdapter(hisandhotadapter);
		}else if (hisandhotadapter!=null){
			hisandhotadapter.notifyDataSetChanged();
		}
	}
	
	/**************************添加历史记录关键字*************************************/
	/*************
	 * 函数名 AddSearch
	 * 参数 
	 * 功能 添加历史记录关键字，并更新界面
	 * 返回值 
	 */
	public void AddSearch(String searchname){
		// The first keyword is stored without a leading comma and later ones are appended after
		// one; a keyword that itself contains a comma becomes several entries on the next split.
		if(m_sHisSearchName.equals("")){
			m_sHisSearchName=searchname;
		}else{
			m_sHisSearchName=m_sHisSearchName+","+searchname;
		}
		
		// Re-split so the adapter's tags and click indexes match the new string.
		m_zHisSearchName=m_sHisSearchName.split(",");
	
		// The whole history string is rewritten on every addition, keeping the file and memory
		// identical.
		KFileTools.GetInstance().SaveTxtForFile(
				PhoneAttribute.GetInstance().GetListFile(), //获取文件夹路径
				PhoneAttribute.GetInstance().GetHitSearchTxt(),  //获取保存数据的文件路径
				m_sHisSearchName);
		
		// Null until the first hot-keyword callback; in that case the new entry appears when
		// InitView creates the adapter.
		if (hisandhotadapter!=null){
			hisandhotadapter.notifyDataSetChanged();
		}
	}
	
	/***************************判断该搜索关键字是否已经搜索过了********************************/
	/******************
	 * 函数名 IsHaveSearch
	 * 参数 
	 * 功能 判断该搜索关键字是否已经搜索过了
	 * 返回值 
	 */
	public Boolean IsHaveSearch(String searchname){
		// Returns true when the keyword is not yet in history and false on an exact,
		// case-sensitive match; callers add the keyword only on true, which keeps duplicates out.
		Boolean isNew=true;
		for (String histext : m_zHisSearchName) {
			if(histext.equals(searchname)){
				isNew=false;
				break;
			}
		}
		
		return isNew;
	}
	
	/******************清空历史纪录*******************************/
	public void CleanHitData(){
		m_sHisSearchName="";
		// Leaves the same one-element array as loading an empty file, so later code sees a
		// consistent empty state.
		m_zHisSearchName=m_sHisSearchName.split(",");
		// Empties the file as well, so the cleared history also holds after a restart.
		KFileTools.GetInstance().SaveTxtForFile(
				PhoneAttribute.GetInstance().GetListFile(), //获取文件夹路径
				PhoneAttribute.GetInstance().GetHitSearchTxt(),  //获取保存数据的文件路径
				"");
		
		// With m_sHisSearchName now empty, getCount drops to 1 and only the hot row remains.
		if (hisandhotadapter!=null){
			hisandhotadapter.notifyDataSetChanged();
		}
	}
	
	
	/*****************************获取搜索关键字********************************/
	/***************
	 * 函数名 GetEditTxt
	 * 参数 
	 * 功能 获取搜索关键字
	 * 返回值 
	 */
	private String GetEditTxt(){
		// Returns the raw text untrimmed, so input made only of spaces passes the empty check
		// below.
		return	et_search.getText().toString();
	}
	
	
	/****************************单击事件***************************************************/
	/******************************
	 * 函数名 onClick
	 * 参数 
	 * 功能 单击事件
	 * 返回值 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.relative_back: //返回
				this.finish();
				break;
			case R.id.iv_deleteal:   //清空输入文本框
				et_search.setText("");
				break;
			case R.id.btn_search:  //搜索
				String srarchtag=GetEditTxt(); //获取搜索关键字
				// Only an exactly empty string triggers the toast.
				if (srarchtag.equals("")){  //提示没有输入搜索关键字
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.input_search_tag));
				}else{  //有输入搜索关键字，加入历史记录数据，等待跳到列表界面展示
					// The keyword is recorded before navigating, so history already holds it when
					// the user comes back.
					if(IsHaveSearch(srarchtag)){ //判断搜索关键字是否已经在历史记录存在
						AddSearch(srarchtag);
					}
			
					StatService.onEvent(mContext, "search_name", "搜索关键词: "+srarchtag);
					Intent intent=new Intent(mContext, ListActivity.class);
					intent.putExtra("titlename", srarchtag);
					// The same listtype value "3" is used by both tag click paths, so every search
					// route opens ListActivity the same way.
					intent.putExtra("listtype", "3");
					mContext.startActivity(intent);
				}
				
				break;
			}
	}
	
	
	
	
	/***************************************历史纪录adapter*****************************************/
	/*@@@@@@@@@@@@@@@@@@@@@@@@@接口实例@@@@@@@@@@@@@@@@@@@@@@@@@*/
	
	public class HisAndHotAdapter extends BaseAdapter{
		/**
		 * Hot-tag click: the view's tag is an index into HotSearchManage's list. It is looked up
		 * again at click time, so a refresh between drawing and clicking resolves against the
		 * current list.
		 */
		private OnClickListener GoToListClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int pos=(Integer) v.getTag();
				
				// The Wifi and mobile-data branches do identical work, and with no network the
				// click does nothing.
				PhoneAttribute.GetInstance().GetNetWorkState(
						mContext, -1, new NetEventClick() {
							@Override
							public void OnWifiState() {  //Wifi状态
								if(IsHaveSearch(HotSearchManage.GetInstance().GetHotSarechStateForIdx(pos).GetHotSarechName())){
									AddSearch(HotSearchManage.GetInstance().GetHotSarechStateForIdx(pos).GetHotSarechName());
								}
								Intent intent=new Intent(mContext, ListActivity.class);
								intent.putExtra("titlename", HotSearchManage.GetInstance().GetHotSarechStateForIdx(pos).GetHotSarechName()); //标题名称
								intent.putExtra("listtype", "3");  //当前是搜索到的列表数据
								mContext.startActivity(intent);
							}
							
							@Override
							public void NOBreak() {  //没有网络
								
							}
							
							@Override
							public void DataNetWork() {   //数据网络状态
								if(IsHaveSearch(HotSearchManage.GetInstance().GetHotSarechStateForIdx(pos).GetHotSarechName())){
									AddSearch(HotSearchManage.GetInstance().GetHotSarechStateForIdx(pos).GetHotSarechName());
								}
								Intent intent=new Intent(mContext, ListActivity.class);
								intent.putExtra("titlename", HotSearchManage.GetInstance().GetHotSarechStateForIdx(pos).GetHotSarechName()); //标题名称
								intent.putExtra("listtype", "3");  //当前是搜索到的列表数据
								mContext.startActivity(intent);
							}
						});
			}
		};
		
		
		/**
		 * History-tag click: the tag holds the real index into m_zHisSearchName rather than the
		 * display position, so the 20-entry window drawn in HotContent still maps to the right
		 * keyword.
		 */
		private OnClickListener GoToHitListClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int pos=(Integer) v.getTag();
				
				PhoneAttribute.GetInstance().GetNetWorkState(
						mContext, -1, new NetEventClick() {
							@Override
							public void OnWifiState() {  //Wifi状态
								Intent intent=new Intent(mContext, ListActivity.class);
								intent.putExtra("titlename", m_zHisSearchName[pos]); //标题名称
								intent.putExtra("listtype", "3");  //当前是搜索到的列表数据
								mContext.startActivity(intent);
							}
							
							@Override
							public void NOBreak() {  //没有网络
								
							}
							
							@Override
							public void DataNetWork() {   //数据网络状态
							
								Intent intent=new Intent(mContext, ListActivity.class);
								intent.putExtra("titlename", m_zHisSearchName[pos]); //标题名称
								intent.putExtra("listtype", "3");  //当前是搜索到的列表数据
								mContext.startActivity(intent);
							}
						});
			}
		};
		
		
		/**
		 * Refresh button of the hot row: calls InitData, which requests the next block and
		 * advances m_nHttpHotNums.
		 */
		private OnClickListener ChangeDateclickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhoneAttribute.GetInstance().GetNetWorkState(
						mContext, -1, new NetEventClick() {
							@Override
							public void OnWifiState() {  //Wifi状态
								InitData();
							}
							
							@Override
							public void NOBreak() {  //没有网络
								
							}
							
							@Override
							public void DataNetWork() {   //数据网络状态
								
								InitData();
							}
						});
			}
		};
		
		/**
		 * Clear button of the history row; unlike the other listeners it runs without a network
		 * check.
		 */
		private OnClickListener EliminateclickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CleanHitData();
			}
		};
		
		
		@Override
		public int getCount() {  //控制行数
			// One row (hot only) when history is empty; two rows (history, then hot) otherwise.
			if(m_sHisSearchName.equals("")){  //没有历史纪录数据
				return 1;
			}else{ //有历史纪录数据
				return 2;
			}
		}

		@Override
		public Object getItem(int position) {
			// Rows are built straight from the activity's fields, so no item object is needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=convertView;
			if(view==null){
				view=LayoutInflater.from(mContext).inflate(R.layout.search_his_hot, null);
			}
			TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			Button btn_empty=(Button) view.findViewById(R.id.btn_empty);
			FlowLayout flow=(FlowLayout) view.findViewById(R.id.flow);
			// A recycled row still holds tags from its previous bind; clearing first keeps them
			// from piling up.
			flow.removeAllViews();
			HotContent(position, flow, tv_name,btn_empty);
			return view;
		}

		private void HotContent(int position,FlowLayout flow,TextView tv_name,Button btn_empty){
			// A single row means position 0 is the hot list; otherwise position 0 is history and 1
			// is hot.
			if(getCount()==1){ //只显示热点关键字
				tv_name.setText(mContext.getResources().getString(R.string.hot_search)); //类型名称
				btn_empty.setText(mContext.getResources().getString(R.string.in_a_new));  //刷新
				
				for (int i = 0; i < HotSearchManage.GetInstance().ListSize(); i++) {
					TextView tv_history=new TextView(mContext);
					tv_history.setText(HotSearchManage.GetInstance().GetHotSarechStateForIdx(i).GetHotSarechName());
					tv_history.setTag(i);
					tv_history.setBackgroundResource(R.drawable.selector_systembtn);
					tv_history.setGravity(Gravity.CENTER);
					tv_history.setTextColor(mContext.getResources().getColor(R.color.searchtag));
					tv_history.setTextSize(14);
					
					tv_history.setPadding(10, 3, 10, 3);
					FlowLayout.LayoutParams flowlay=new FlowLayout.LayoutParams(35,35);
					tv_history.setLayoutParams(flowlay);
					flow.addView(tv_history);
					tv_history.setOnClickListener(GoToListClickListener);
				}
			
				btn_empty.setOnClickListener(ChangeDateclickListener);
			}else if(getCount()==2){ //显示历史纪录及热点关键字
				if(position==0){ //历史纪录
					tv_name.setText(mContext.getResources().getString(R.string.search_hit)); //类型名称
					btn_empty.setText(mContext.getResources().getString(R.string.cancel_hit));  //清除
					
					int start=0;
					int over=0;
					
					// Example: 25 entries gives start 5 and over 25, so the last 20 are shown in
					// stored order; 7 entries gives start 0 and over 7.
					if(m_zHisSearchName.length>20){ //只显示最近的20个
						start=m_zHisSearchName.length-20;
					}else{
						start=0;
					}
					// In both branches over works out to the array length, so the loop always ends
					// at the newest entry.
					over=start+(m_zHisSearchName.length>20?20:m_zHisSearchName.length);
					for (int i = start; i < over; i++) {
						TextView tv_history=new TextView(mContext);
						tv_history.setText(m_zHisSearchName[i]);
						tv_history.setTag(i);
						tv_history.setBackgroundResource(R.drawable.selector_systembtn);
						tv_history.setGravity(Gravity.CENTER);
						tv_history.setTextColor(mContext.getResources().getColor(R.color.searchtag));
						tv_history.setTextSize(14);
						
						tv_history.setPadding(10, 3, 10, 3);
						FlowLayout.LayoutParams flowlay=new FlowLayout.LayoutParams(35,35);
						tv_history.setLayoutParams(flowlay);
						flow.addView(tv_history);
						tv_history.setOnClickListener(GoToHitListClickListener);
					}
				
					// Row 0's button clears history, while the hot row's button (set below)
					// refreshes hot keywords.
					btn_empty.setOnClickListener(EliminateclickListener);
				}else if(position==1){ //热点关键字
					tv_name.setText(mContext.getResources().getString(R.string.hot_search)); //类型名称
					btn_empty.setText(mContext.getResources().getString(R.string.in_a_new));  //刷新
					
					for (int i = 0; i < HotSearchManage.GetInstance().ListSize(); i++) {
						TextView tv_history=new TextView(mContext);
						tv_history.setText(HotSearchManage.GetInstance().GetHotSarechStateForIdx(i).GetHotSarechName());
						tv_history.setTag(i);
						tv_history.setBackgroundResource(R.drawable.selector_systembtn);
						tv_history.setGravity(Gravity.CENTER);
						tv_history.setTextColor(mContext.getResources().getColor(R.color.searchtag));
						tv_history.setTextSize(14);
						
						tv_history.setPadding(10, 3, 10, 3);
						FlowLayout.LayoutParams flowlay=new FlowLayout.LayoutParams(35,35);
						tv_history.setLayoutParams(flowlay);
						flow.addView(tv_history);
						tv_history.setOnClickListener(GoToListClickListener);
					}
				
					btn_empty.setOnClickListener(ChangeDateclickListener);
				}
			}
		}
		
	}
	
	
	/****************************************漫画列表adapter*****************************************/
	public class SearchAdpart extends BaseAdapter{
		/**
		 * Cover size in pixels, computed once from the screen width when the adapter is built.
		 */
		private int newW=0;
		private int newH=0;
		
		public SearchAdpart(){ 
			// The cover width is a third of the screen width and its height is that width times
			// 1.25; for example, a 1080 px screen gives 360 × 450.
			newW=(int) (PhoneAttribute.GetInstance().GetScWidth(mContext)/3.0f);  //根据手机屏幕大小获取当前图片宽度
			newH=(int) (PhoneAttribute.GetInstance().GetScWidth(mContext)/3.0f*1.25f);  //根据手机屏幕大小获取当前图片高度
		}
		
		@Override
		public int getCount() { //控制行数
			// Always reports 40 rows, whatever data exists.
			return 40;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=convertView;
			if(view==null){
				view=LayoutInflater.from(mContext).inflate(R.layout.activity_bestnewitem, null);
			}
			// A fresh holder is made on every call; the views are looked up and resized here, with
			// no data bound to them.
			ViewHolder holder=new ViewHolder();
			holder.iv_img=(SelectableRoundedImageView) view.findViewById(R.id.iv_img);
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, newW, newH);
			
			holder.tv_name=(TextView) view.findViewById(R.id.tv_name);
			holder.tv_anthor=(TextView) view.findViewById(R.id.tv_anthor);
			holder.tv_lastidx=(TextView) view.findViewById(R.id.tv_lastidx);
			holder.tv_desc=(TextView) view.findViewById(R.id.tv_desc);
			
			// Each of the four text views gets the width left beside the cover and a quarter of
			// the cover height; with the 1080 px example that is 720 × 112, since 450/4 is integer
			// division.
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_name,
					 PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);  //文本框的宽度及高度 
			
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_anthor,
					 PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);  //文本框的宽度及高度 
		
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_lastidx,
					 PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);  //文本框的宽度及高度 
				
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_desc,
					 PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);  //文本框的宽度及高度 

			
			return view;
		}
		
		//存储图片相关数据类
		class ViewHolder{
			SelectableRoundedImageView iv_img;  //图片
			TextView tv_name;  //名称
			TextView tv_anthor;  //作者
			TextView tv_lastidx;  //最后一话的集数
			TextView tv_desc;  //简介
		}
	}
	
	
	
}
