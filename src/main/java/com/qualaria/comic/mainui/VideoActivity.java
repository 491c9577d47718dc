/*
 * Shows a paged list of videos, first from a cached text reply and then page by page from the
 * network as the user scrolls. KInit parses the cached reply into VideoManage and binds the
 * adapter, then InitData requests page m_nPageNum when a network is found. KSetGetData parses each
 * good reply: the first one clears the list and is saved as the cache, later ones are parsed
 * without clearing, and the page counter advances each time; KGetDataCallBack then binds or
 * refreshes the list. The adapter's onScroll requests the next page near the bottom while
 * m_bIsLoading is false, and rl_listloading shows progress or the end of the list.
 */
package com.qualaria.comic.mainui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.data.VideoState;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.VideoManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import java.util.HashMap;

import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;
import dordario.tools.img.KImageTools;

public class VideoActivity extends MyActivity implements View.OnClickListener  {
	private Context mContext = this;
	private ListView lv_periodical = null;
	private PeriodicalAdapter periodicaladapter = null; 
	/**
	 * Total returned by AnalyticalVideoCallBack for each parsed reply. onScroll compares the list
	 * size against it. It stays 0 until a network reply is parsed, because InitDB discards the
	 * value.
	 */
	private int m_nAllPageNum = 0;
	
	/**
	 * True from the moment a request is sent until its response is parsed or fails. onScroll sends
	 * no request while it is set.
	 */
	private boolean m_bIsLoading = false;
	private Handler m_oLoadHandler = new Handler();
	private final  int LOADINGDELYTIME = 0;
	/**
	 * Set once the end-of-list footer has been shown and never reset, so ShowLoadIngOverR is
	 * posted at most once per activity.
	 */
	Boolean m_bIsLoadingOver = false;
	RelativeLayout rl_listloading;
	private RelativeLayout relative_back = null;
	private TextView tv_titlename = null;

	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_video);
		lv_periodical = (ListView)findViewById(R.id.lv_periodical);
		rl_listloading = (RelativeLayout)findViewById(R.id.rl_listloading);
		rl_listloading.setVisibility(View.GONE);
		relative_back = (RelativeLayout)findViewById(R.id.relative_back);
		tv_titlename = (TextView)findViewById(R.id.tv_titlename);
		
		relative_back.setOnClickListener(this);
		tv_titlename.setText(getResources().getString(R.string.video));
		super.KCreate(savedInstanceState);
	}
	
	@Override
	public void KInit() {
		InitDB();
		InitData();
		super.KInit();
	}
	
	@Override protected void KPause() {  super.MyPause(mContext); }
	@Override protected void KResume() {  super.MyResume(mContext);}
	
	/*
	 * 初始化数据库数据，将数据填充到视图中
	 */
	private void InitDB() {
		String oldmantxt = KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),PhoneAttribute.GetInstance().GetVideoTxt());
		if(!oldmantxt.equals("")) {
			CBackHttpData.GetInstance().AnalyticalVideoCallBack(oldmantxt);
			try {
				if (periodicaladapter == null ) {
					periodicaladapter = new PeriodicalAdapter();
					lv_periodical.setAdapter(periodicaladapter);
				}else {
					periodicaladapter.notifyDataSetChanged();
				}
			}catch(Exception e) {}
		}
	}
	/*
	 * 请求新数据
	 */
	private void InitData() {
		if(KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
			// Set before the request goes out, so onScroll cannot send the same page again while
			// this one is pending.
			m_bIsLoading = true;
			m_oLoadHandler.postDelayed(ShowLoadIngR, 0);
			// The page is sent as text, for example "1" on the first request.
			String reqhttp = ReqHttpData.GetInstance().ReqVideoData(String.valueOf(m_nPageNum));
			KInitData(reqhttp,1);
		}
	}
	
	
	/**
	 * Page number sent as text in the request; the next page after each parsed response.
	 */
	int m_nPageNum = 1;
	Boolean m_bIsFirstLoading = true;
	@Override
	public void KSetGetData(String httpcallback) {
		// IOERR and SEVERERR replies are not parsed or passed on. The list and the page are left
		// unchanged, and the next scroll asks again.
		if(httpcallback.equals(KHttp.IOERR) || httpcallback.equals(KHttp.SEVERERR)) {
			m_bIsLoading = false;
			m_oLoadHandler.postDelayed(HideLoadIngR, 800);
		}else {
			// The first good reply replaces whatever the cache put in VideoManage and becomes the
			// new cache; later pages are parsed without clearing or saving.
			if(m_bIsFirstLoading) {
				VideoManage.GetInstance().Clean();
				m_nAllPageNum  =  CBackHttpData.GetInstance().AnalyticalVideoCallBack(httpcallback);
				KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),PhoneAttribute.GetInstance().GetVideoTxt(), httpcallback);
				m_bIsFirstLoading = false;
			}else {
				m_nAllPageNum  =  CBackHttpData.GetInstance().AnalyticalVideoCallBack(httpcallback);
			}
			// Example: starting at 1, the first parsed reply makes it 2, so the next scroll
			// requests page 2.
			m_nPageNum++;
			m_bIsLoading = false;
			super.KSetGetData(httpcallback);
		}
	}

	@Override
	public void KGetDataCallBack() {
		super.KGetDataCallBack();
		InitView();
	}
	
	private void InitView() {
		if (periodicaladapter == null) {
			periodicaladapter = new PeriodicalAdapter();
			lv_periodical.setAdapter(periodicaladapter);
		}else {
			periodicaladapter.notifyDataSetChanged();
		}
		// The footer is hidden 800 ms after each parsed reply, matching the delay used on the
		// error path.
		m_oLoadHandler.postDelayed(HideLoadIngR, 800);
	}
	
	class PeriodicalAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
		
		@SuppressLint("UseSparseArrays")
		public HashMap<Integer,ViewHolder> m_viewholderarr = new HashMap<Integer,ViewHolder>();
		/**
		 * Image box: screen width minus 24dp, with height 0.4 of that width; at 1080 px and 3 px
		 * per dp this gives 1008 x 403 px.
		 */
		private int newW = (int) (((float)PhoneAttribute.GetInstance().GetScWidth(mContext)) - KPhoneTools.GetInstance().dip2px(mContext, 24));
		private int newH = (int) ((float) newW * (0.4f));
		public PeriodicalAdapter(){
			// The adapter registers itself as the list's scroll listener when it is built, so
			// paging by scroll begins only once the first adapter exists.
			lv_periodical.setOnScrollListener(this);
		}
		@Override
		public int getCount() {
			return VideoManage.GetInstance().ListSize();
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
		public View getView(int position, View convertview, ViewGroup arg2) {
			View view; ViewHolder holder;
			if (convertview == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.periodical_item, null);
				holder = new ViewHolder();
				m_viewholderarr.put(view.getId(), holder);
			}else {
				view = convertview;
				if (m_viewholderarr.get(view.getId()) != null) { 
					holder = m_viewholderarr.get(view.getId());
				}else {
					holder = new ViewHolder();
					m_viewholderarr.put(view.getId(), holder);
				}	
			}	
			
			VideoState data = VideoManage.GetInstance().GetListIdx(position);
			holder.iv_img = (ImageView)view.findViewById(R.id.iv_activeheadimg);
			KImageTools.GetInstance(mContext).disPlayImage(
					data.GetPicUrl(), 
					holder.iv_img, 
		    			  PhoneAttribute.GetInstance().GetListFile(), 
		    			  R.drawable.actbg,
		    			  PhoneAttribute.GetInstance().GetCaCheSize(),null,1);
			holder.tv_headactivename = (TextView)view.findViewById(R.id.tv_headactivename);
			holder.tv_headactivename.setText(data.GetTitleName());
			holder.line_view = (LinearLayout)view.findViewById(R.id.line_view);
			
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, newW, newH);
			
			// Only the first row gets 16dp of top padding; every other row is reset to 0, because
			// recycled rows may still carry that padding.
			if(position == 0)holder.line_view.setPadding(0, KPhoneTools.GetInstance().dip2px(mContext, 16), 0, 0); 
			else holder.line_view.setPadding(0, 0, 0, 0);
			
			// The row's VideoState is kept as its tag, and the click listener reads its video URL
			// and title from there.
			view.setTag(data);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					VideoState videostate = (VideoState)view.getTag();
					Intent intent = new Intent(mContext,FlashActivity.class);
					intent.putExtra("NameFlash", videostate.GetVideoUrl());
					intent.putExtra("NameTitle", videostate.GetTitleName());
					startActivity(intent);
				}
			});
			
			return view;
		}
		
		class ViewHolder {
			ImageView iv_img;
			TextView  tv_headactivename;
			LinearLayout line_view;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			if(!m_bIsLoading) {
				// Example: with 10 items, first visible 5 and 4 visible, 5 + 4 = 9 >= 10 - 1, so
				// the bottom has been reached.
				if (firstVisibleItem + visibleItemCount >= (VideoManage.GetInstance().ListSize() -1)) {
					//判断是否还有数据未加载
					if(VideoManage.GetInstance().ListSize() < m_nAllPageNum ) {
						InitData();
					}else {
						if(!m_bIsLoadingOver) {
							m_bIsLoadingOver = true;
							m_oLoadHandler.post(ShowLoadIngOverR);
						}
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}
		
	}
	
	/**
	 * Hides the footer; it is posted 800 ms after a reply or error and 5 s after the end message.
	 */
	Runnable HideLoadIngR = new Runnable() {
		@Override
		public void run() {
			if (rl_listloading != null)rl_listloading.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Posted with no delay by InitData; it shows the footer with the adding text.
	 */
	Runnable ShowLoadIngR = new Runnable() {
		@Override
		public void run() {
			if (rl_listloading != null){
				TextView tv_textloading = (TextView)rl_listloading.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(R.string.adding));
				rl_listloading.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Shows the footer with the finished text, then schedules it to hide after 5000 ms.
	 */
	Runnable ShowLoadIngOverR =  new Runnable() {
		@Override
		public void run() {
			if (rl_listloading != null){
				TextView tv_textloading = (TextView)rl_listloading.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(R.string.load_finished));
				rl_listloading.setVisibility(View.VISIBLE);
				m_oLoadHandler.postDelayed(HideLoadIngR, 5000);
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		// The back area closes the activity.
		case R.id.relative_back : finish(); break;
		}
	}

}
