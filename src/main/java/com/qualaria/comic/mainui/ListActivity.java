/*
 * Shows a paged list of comics from one of three sources, chosen by the launching intent:
 * category, more from recommendations, or search. KInit reads the intent, attaches the adapter and
 * calls InitData. InitData builds a request URL offset by the number of items already held and,
 * after a network check, hands it to KInitData. KSetGetData receives the response text and parses
 * it into m_zListArr, then KGetDataCallBack refreshes the list and hides the loading bar.
 * Scrolling near the end calls InitData again until the reported total is reached, and
 * m_bIsLoading keeps a second request from starting while one is pending.
 */
package com.qualaria.comic.mainui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;

import java.util.ArrayList;

import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.img.KImageTools;

public class ListActivity extends MyActivity implements View.OnClickListener {
	
	private Context mContext = this;
	private ListView lv_list = null;
	private RelativeLayout relative_back = null;
	private TextView tv_titlename = null;
	private String m_sTitleName = "";
	private int m_sListType = 1;	//1 分类列表   2推荐页更多       3搜索分类
	private ArrayList<ComicBasicsData> m_zListArr  = new ArrayList<ComicBasicsData>();
	/**
	 * Total item count from the last parsed response; 0 means not yet known, so onScroll keeps
	 * requesting pages rather than declaring the list finished.
	 */
	private int m_nAllPageNum = 0;
	private String m_sTypeID = "";
	private String m_sTagName = "";
	/**
	 * True from the moment InitData starts a request until KGetDataCallBack; onScroll checks it so
	 * a fling past the end does not fire overlapping page requests.
	 */
	private Boolean m_bIsLoading = false;
	private Handler m_oLoadHandler = new Handler();
	private final int LOADINGDELYTIME = 0;
	/**
	 * Set once the end of the list is reached, so the finished banner is shown only one time.
	 */
	Boolean m_bIsLoadingOver = false;
	ImageView iv_noitem = null;
	private RelativeLayout relative_nonet = null ;
	private Button btn_load_data = null;
	private TextView tv_network_tips = null;
	/**
	 * Last request URL built by InitData; the retry button resends this same URL, so a retry
	 * fetches the page that failed rather than a new offset.
	 */
	String reqhttp = "";
	@Override
	public void KCreate(Bundle savedInstanceState) {
		// Views are looked up here because the adapter constructor later uses lv_list and the
		// loading runnables use rl_listloading.
		setContentView(R.layout.activity_list);
		lv_list = (ListView) findViewById(R.id.lv_list);
		relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		rl_listloading = (RelativeLayout) findViewById(R.id.rl_listloading);
		rl_listloading.setVisibility(View.GONE);
		iv_noitem = (ImageView) findViewById(R.id.iv_noitem);
		iv_noitem.setVisibility(View.GONE);
		relative_nonet = (RelativeLayout) findViewById(R.id.relative_nonet);
		btn_load_data = (Button) findViewById(R.id.btn_load_data);
		tv_network_tips = (TextView) findViewById(R.id.tv_network_tips);
		btn_load_data.setOnClickListener(this);
		super.KCreate(savedInstanceState,3,1);
	}
	
	@Override
	public void KInit() {
		// Resets the items and the total so a re-init starts again from offset 0.
		m_zListArr.clear();
		m_nAllPageNum = 0 ;
		SetViewOther();
		// The adapter is created only once; its constructor registers it as the list's scroll
		// listener and computes the cover size.
		if(listdapter == null){
			listdapter = new ListAdpart();
		}
		lv_list.setAdapter(listdapter);
		
		InitData();
		
		super.KInit();
	}
	
	@Override
	protected void KPause() {
		super.MyPause(mContext);		
	}
	
	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}
	
	private void SetViewOther(){
		Intent intent = this.getIntent();
		m_sTitleName = intent.getStringExtra("titlename");
		// listtype arrives as a string, and a missing or non-numeric extra makes Integer.valueOf
		// throw. Type 1 needs typeid and tagname, type 2 only tagname, and type 3 uses the title
		// itself as the search term.
		m_sListType = Integer.valueOf(intent.getStringExtra("listtype"));
		if(m_sListType == 1){
			m_sTypeID = intent.getStringExtra("typeid");
			m_sTagName = intent.getStringExtra("tagname");
		}else if(m_sListType ==2){
			m_sTagName = intent.getStringExtra("tagname");
		}
		relative_back.setOnClickListener(this);
		tv_titlename.setText(m_sTitleName);
	}
	
	private void InitData(){
		// The flag is raised before anything else so scroll events during the request cannot call
		// InitData again.
		m_bIsLoading = true;
		m_oLoadHandler.postDelayed(ShowLoadIngR, LOADINGDELYTIME);
		// The offset passed to each request is the current item count, so with 20 items held the
		// next page starts at 20.
		switch (m_sListType) {
		case 1:
			reqhttp = ReqHttpData.GetInstance().ReqTypeListData(mContext, m_sTypeID, m_sTagName, String.valueOf(m_zListArr.size()));
			break;
		case 2:
			reqhttp = ReqHttpData.GetInstance().ReqHomeMoreListData(mContext, m_sTagName, String.valueOf(m_zListArr.size()));
			break;
		case 3:
			reqhttp = ReqHttpData.GetInstance().RequestSearchListData(mContext, m_sTitleName, String.valueOf(m_zListArr.size()));
			break;
		default:
			break;
		}
		// Only the Wi-Fi and mobile-data states send the request; the other two show the
		// no-network panel instead, and nothing in those branches clears m_bIsLoading.
		PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext, 1, new PhoneAttribute.HomeNetEventClick() {
			@Override
			public void OnWifiState() {
				KInitData(reqhttp, 1);
			}
			
			@Override
			public void NOBreak() {
				StopLoading();
				relative_nonet.setVisibility(View.VISIBLE);
				String txt = mContext.getResources().getString(R.string.no_network_setup).toString();
				tv_network_tips.setText(PhoneAttribute.GetInstance().NetWorkTipsTxt(mContext
						, txt, 8, txt.length()));
				
				// Tapping the tip opens system settings: the general settings screen when SDK is
				// above 10, the wireless screen on older versions.
				tv_network_tips.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (Build.VERSION.SDK_INT > 10) { 
							mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS)); 
						} else { 
							mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS)); 
						} 
					}
				});
			}
			
			@Override
			public void DataNetWork() {
				KInitData(reqhttp, 1);
			}

			@Override
			public void OnlyWiFI() {
				StopLoading();
				relative_nonet.setVisibility(View.VISIBLE);
				String txt = mContext.getResources().getString(R.string.only_wifi_setup).toString();
				tv_network_tips.setText(PhoneAttribute.GetInstance().NetWorkTipsTxt(mContext
						, txt, 19, txt.length()));
				
				// Here the tip opens the app's own settings screen instead.
				tv_network_tips.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, SetActivity.class);
						startActivity(intent);
					}
				});
			}
			
		});
	}
	
	@Override
	public void KSetGetData(String httpcallback) {
		// Error markers from KHttp are dropped: the list is not parsed and super.KSetGetData is
		// not called for them.
		if(!httpcallback.equals(KHttp.IOERR) && !httpcallback.equals(KHttp.SEVERERR)){
			switch (m_sListType) {
			case 1:
			case 2:
			case 3:
				//分类专栏
				m_nAllPageNum = CBackHttpData.GetInstance().AnalyticalTypeListCallBack(httpcallback, m_zListArr);
				break;
			default:
				break;
			}
			super.KSetGetData(httpcallback);
		}	
	}
	
	@Override
	public void KGetDataCallBack() {
		// Hides the no-network panel in case this load was a retry, and clears m_bIsLoading so
		// onScroll may request the next page.
		relative_nonet.setVisibility(View.GONE);
		m_bIsLoading = false;
		if(listdapter != null){
			listdapter.notifyDataSetChanged();
		}
		// The loading bar is hidden 800 ms later rather than at once; the empty-image view appears
		// only when no item was parsed at all.
		m_oLoadHandler.postDelayed(HideLoadIngR, 800);
		if(m_zListArr.size() < 1){
			iv_noitem.setVisibility(View.VISIBLE);
		}else{
			iv_noitem.setVisibility(View.GONE);
		}
		super.KGetDataCallBack();
	}
	
	Runnable HideLoadIngR = new Runnable() {
        @Override
        public void run() {
        	if(rl_listloading != null){
        		rl_listloading.setVisibility(View.GONE);
        	}
        }
    };
    
    Runnable ShowLoadIngR = new Runnable() {
        @Override
        public void run() {
        	if(rl_listloading != null){
        		TextView tv_textloading = (TextView)rl_listloading.findViewById(R.id.tv_textloading);
        		tv_textloading.setText(getResources().getString(R.string.adding));
        		rl_listloading.setVisibility(View.VISIBLE);
        	}
        }
    };
    
    /**
     * Replaces the loading text with the finished text and hides the bar again after 5 seconds.
     */
    Runnable ShowLoadIngOverR = new Runnable() {
        @Override
        public void run() {
        	if(rl_listloading != null){
        		TextView tv_textloading = (TextView)rl_listloading.findViewById(R.id.tv_textloading);
        		tv_textloading.setText(getResources().getString(R.string.load_finished));
        		rl_listloading.setVisibility(View.VISIBLE);
        		m_oLoadHandler.postDelayed(HideLoadIngR, 5000);
        	}
        }
    };
    
    private ListAdpart listdapter;
    RelativeLayout rl_listloading;
	/**
	 * Renders rows from m_zListArr and, as the list's scroll listener, drives paging.
	 */
	public class ListAdpart extends BaseAdapter implements AbsListView.OnScrollListener{  
		
		public ListAdpart(){
			lv_list.setOnScrollListener(this);
			// The cover is one third of the screen width at about 3:4; on a 1080-pixel-wide screen
			// newW is 360 and newH is (int)(360 × 1.33) = 478.
			newW = (int) ((PhoneAttribute.GetInstance().GetScWidth(mContext)/3.0f));
			newH = (int) ((PhoneAttribute.GetInstance().GetScWidth(mContext)/3.0f) * 1.33f);
		}
		
		
	    @Override  
	    public int getCount() { 
	        return m_zListArr.size();
	    }  
	    @Override  
	    public Object getItem(int position) {  
	        return null;  
	    }  
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    } 
	    
	    /**
	     * Reports a click_comic_source statistics event whose label names the source for the
	     * current list type, followed by the comic name.
	     */
	    public void CheckClickComic(String comicName){
	    	switch (m_sListType) {
	    	case 1:
	    		StatService.onEvent(mContext, "click_comic_source", "分类作品列表作品：" + comicName);
	    		break;
	    	case 2:
	    		StatService.onEvent(mContext, "click_comic_source", "推荐页更多作品列表作品：" + comicName);
	    		break;
	    	case 3:
	    		StatService.onEvent(mContext, "click_comic_source", "搜索标签作品列表作品：" + comicName);
	    		break;
	    	default:
	    		break;
	    	}
	    }
	    
	    class ViewHolder{
	    	SelectableRoundedImageView iv_img;
	    	ImageView iv_line;
	    	TextView tv_name;
	    	TextView tv_anthor;
	    	TextView tv_lastidx;
	    	TextView tv_desc;
	    	String m_sComicID = "";
	    	String m_sComicName = "";
	    }
	    private int newW = 0;
	    private int newH = 0;
		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			View view = convertView == null ? LayoutInflater.from(mContext).inflate(R.layout.activity_bestnewitem,null) 
					: convertView; 
			ViewHolder holder = null;
			
			// Holders are kept in the view tag, but every child is still looked up again below on
			// each call.
			if(convertView == null){
				holder = new ViewHolder();
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag(); 
			}
			
			holder.iv_img = (SelectableRoundedImageView) view.findViewById(R.id.iv_img);
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, newW, newH);
			holder.iv_line = (ImageView) view.findViewById(R.id.iv_line);
			holder.iv_line.setVisibility(View.GONE);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_anthor = (TextView) view.findViewById(R.id.tv_anthor);
			holder.tv_lastidx = (TextView) view.findViewById(R.id.tv_lastidx);
			holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			
			ComicBasicsData item = m_zListArr.get(pos);
			holder.tv_name.setText(item.GetName());
			holder.tv_anthor.setText(item.GetUserName());
			if(item.GetOverType()){
				holder.tv_lastidx.setText(mContext.getResources().getString(R.string.over));
			}else{
				holder.tv_lastidx.setText(getResources().getString(R.string.up_to) + String.valueOf(item.GetBestlast()) + getResources().getString(R.string.words) );
			}
			holder.tv_desc.setText(item.GetDesc());
			
			// The placeholder is set first so a recycled row does not keep showing the previous
			// comic's cover while the new one loads.
			holder.iv_img.setImageResource(R.drawable.listitembg);
			holder.m_sComicID = item.GetID();
			holder.m_sComicName = item.GetName();
			KImageTools.GetInstance(mContext).disPlayImage(item.GetPicUrl_240_320(), holder.iv_img, 
					PhoneAttribute.GetInstance().GetListFile(), R.drawable.listitembg, 
					PhoneAttribute.GetInstance().GetCaCheSize(),null, 1);
			
			// The listener reads the holder from the clicked view's tag, so it opens the comic
			// currently bound to that row, passed as comicid to CataLogActivity.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					CheckClickComic(holder.m_sComicName);
					Intent i = new Intent(mContext, CataLogActivity.class);
					i.putExtra("comicid", holder.m_sComicID);
					
					startActivity(i);
				}
			});
			
			// (pos+2)%2 equals pos%2 for the non-negative positions a list supplies, so even rows
			// are white and odd rows use itembg2.
			if((pos+2)%2==0){
				view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}else{
				view.setBackgroundColor(mContext.getResources().getColor(R.color.itembg2));
			}
			
			
			// Each text line gets the width left beside the cover and a quarter of its height;
			// with the 1080 example that is 720 by 119.
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_name, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW,  newH/4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_anthor, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW,  newH/4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_lastidx, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW,  newH/4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_desc, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW,  newH/4);
			
			return view;
		}
		
		@Override  
	    public void onScroll(AbsListView view, int firstVisibleItem,  
	      int visibleItemCount, int totalItemCount) {
			// Loads the next page when the last visible row is within 5 of the end: with 20 items,
			// firstVisibleItem 12 plus 4 visible gives 16, which is at least 15. An empty list
			// never triggers this.
			if(!m_bIsLoading && m_zListArr.size() >= 1 && (firstVisibleItem + visibleItemCount >=m_zListArr.size() - 5) ){
				// When every reported item is held, the finished banner is posted instead; a total
				// of 0 is not taken as the end.
				if(m_zListArr.size() >= m_nAllPageNum && m_nAllPageNum != 0){
					if(!m_bIsLoadingOver){
						m_bIsLoadingOver = true;
						m_oLoadHandler.post(ShowLoadIngOverR);
					}
				}else{
					InitData();
				}
				
			}  
		}
		@Override  
	    public void onScrollStateChanged(AbsListView view, int scrollState) {  
			m_zListArr.size();
		} 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relative_back:
			finish();
			break;
		case R.id.btn_load_data:
			// Retry rechecks the network and resends reqhttp; without a usable connection it only
			// shows a toast and leaves the panel visible.
			PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext, 1, new PhoneAttribute.HomeNetEventClick() {
				@Override
				public void OnWifiState() {
					StartLoading();
					KInitData(reqhttp, 1);
				}

				@Override
				public void NOBreak() {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getString(R.string.isnetwork));
				}

				@Override
				public void DataNetWork() {
					StartLoading();
					KInitData(reqhttp, 1);
				}

				@Override
				public void OnlyWiFI() {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getString(R.string.only_wifi));
				}
				
			});
			
			break;
		default:
			break;
		}
	}
}
