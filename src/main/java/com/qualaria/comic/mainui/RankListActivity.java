/*
 * Shows a paged list of comics from one of three sources chosen by the launching intent: a
 * category with a tag, a home-page tag, or a search by title. InitData builds a request URL whose
 * offset is the number of items already loaded. It checks the network state and hands that URL to
 * the base class. KSetGetData parses each reply into m_zListArr, and KGetDataCallBack refreshes
 * the adapter and hides the loading bar. The adapter's scroll listener calls InitData again near
 * the end of the list, while m_bIsLoading blocks overlapping requests.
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
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.SetNetWorkEvent;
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

public class RankListActivity extends MyActivity implements View.OnClickListener
{
	private Context						mContext				= this;
	private ListView					lv_list					= null;
	private RelativeLayout				relative_back			= null;
	private TextView					tv_titlename			= null;
	RelativeLayout						rl_listloading;
	private ListAdpart					listdapter;					// 栏目适配
	
	
	/**
	 * Title from the intent; it is also the search keyword for list type 3 and the value that
	 * selects the 10-row cap in getCount.
	 */
	private String						m_sTitleName			= "";
	/**
	 * List source: 1 category, 2 home tag, 3 search; the same value picks the request, the
	 * statistics label and the row's status text.
	 */
	private int						m_sListType				= 1;
	/**
	 * Every comic loaded so far across pages; its size is also the offset sent with the next
	 * request.
	 */
	private ArrayList<ComicBasicsData>	m_zListArr				= new ArrayList<ComicBasicsData>();
	
	/**
	 * Total returned by the parser; onScroll treats the list as complete once the loaded count
	 * reaches it, and zero means not known yet.
	 */
	private int						m_nAllPageNum			= 0;
	
	private String						m_sTypeID				= "";
	private String						m_sTagName				= "";
	
	/**
	 * True from InitData until KGetDataCallBack, so scroll events don't send a second request for
	 * the same offset.
	 */
	private Boolean					m_bIsLoading			= false;
	
	private Handler					m_oLoadHandler			= new Handler();
	private final int					LOADINGDELYTIME			= 0;
	
	/**
	 * Set once the end-of-list notice has been posted, so further scrolling doesn't post it again.
	 */
	Boolean							m_bIsLoadingOver		= false;
	ImageView							iv_noitem				= null;
	
	private RelativeLayout				relative_nonet			= null;
	private Button						btn_load_data			= null;
	
	private TextView					tv_network_tips			= null;
	/**
	 * Last request URL built by InitData; the retry button resends it unchanged.
	 */
	String reqhttp="";
	
	@Override
	public void KCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_list);
		lv_list = (ListView) this.findViewById(R.id.lv_list);
		relative_back = (RelativeLayout) this.findViewById(R.id.relative_back);
		tv_titlename = (TextView) this.findViewById(R.id.tv_titlename);
		rl_listloading = (RelativeLayout) this
				.findViewById(R.id.rl_listloading);
		// The loading bar and the empty-list image start hidden; ShowLoadIngR and KGetDataCallBack
		// toggle them later.
		rl_listloading.setVisibility(View.GONE);
		
		iv_noitem = (ImageView) this.findViewById(R.id.iv_noitem);
		iv_noitem.setVisibility(View.GONE);		
		
		relative_nonet = (RelativeLayout) this.findViewById(R.id.relative_nonet);
		btn_load_data = (Button) this.findViewById(R.id.btn_load_data);
		tv_network_tips = (TextView) this.findViewById(R.id.tv_network_tips);
		btn_load_data.setOnClickListener(this);
		
		super.KCreate(savedInstanceState, 3, 1);
	}
	
	@Override
	public void KInit()
	{
		// Resets paging so the first request uses offset 0 and the end-of-list check starts from
		// an unknown total.
		m_zListArr.clear();
		m_nAllPageNum = 0;
		
		SetViewOther();
		
		// The adapter is created once; its constructor registers itself as lv_list's scroll
		// listener and sizes rows from the screen width.
		if (listdapter == null)
		{
			listdapter = new ListAdpart();
		}
		lv_list.setAdapter(listdapter);
		
		// When the network comes back, reload only if nothing has been shown yet; a partly filled
		// list waits for scrolling instead.
		EventManage.GetInstance().SetNetWorkEvent(new SetNetWorkEvent()
		{
			
			@Override
			public void OnNetWorkEvent()
			{
				if (m_zListArr.size() < 1)
				{
					StartLoading();
					InitData();
				}
			}
		});
		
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
	
	private void SetViewOther()
	{
		
		Intent intent = this.getIntent();
		m_sTitleName = intent.getStringExtra("titlename");
		
		// Integer.valueOf throws NumberFormatException if the listtype extra is missing or not a
		// number.
		m_sListType = Integer.valueOf(intent.getStringExtra("listtype"));
		
		// Type 3 reads no extra keys, because its request uses the title itself.
		if (m_sListType == 1)
		{
			m_sTypeID = intent.getStringExtra("typeid");
			m_sTagName = intent.getStringExtra("tagname");
		}
		else if (m_sListType == 2)
		{
			m_sTagName = intent.getStringExtra("tagname");
		}
		
		relative_back.setOnClickListener(this);
		tv_titlename.setText(m_sTitleName);
	}
	
	private void InitData()
	{
		// Marks the load busy first so onScroll ignores triggers while the request is pending; the
		// loading bar appears on the handler's next pass.
		m_bIsLoading = true;
		m_oLoadHandler.postDelayed(ShowLoadIngR, 0);
		
		
		// The offset is the count already held, e.g. 30 after a first page of 30, so each call
		// asks for the next page; an unlisted type leaves reqhttp as the previous URL.
		switch (m_sListType)
		{
			case 1:
				reqhttp=ReqHttpData.GetInstance().ReqTypeListData(mContext, m_sTypeID,
						m_sTagName, String.valueOf(m_zListArr.size()));
				break;
			case 2:
				reqhttp= ReqHttpData.GetInstance().ReqHomeMoreListData(mContext,
						m_sTagName, String.valueOf(m_zListArr.size()));
				break;
			case 3:
				reqhttp= ReqHttpData.GetInstance().RequestSearchListData(
						mContext, m_sTitleName, String.valueOf(m_zListArr.size()));
				break;
		}
		
		// Wi-Fi and mobile data both send the request; the other two states stop the spinner and
		// show the no-network panel with a tappable tip instead.
		PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext,1, new PhoneAttribute.HomeNetEventClick()
		{
			
			@Override
			public void OnWifiState()
			{
				KInitData(reqhttp, 1);
			}
			
			@Override
			public void NOBreak()
			{
				StopLoading();		
				relative_nonet.setVisibility(View.VISIBLE);
				String txt = mContext.getResources().getString(R.string.no_network_setup)
						.toString();
				
				tv_network_tips.setText(PhoneAttribute.GetInstance().NetWorkTipsTxt(mContext,
						txt, 8, txt.length()));
				
				// Devices above API 10 open the general settings screen, older ones the wireless
				// settings.
				tv_network_tips.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						if( Build.VERSION.SDK_INT>10 ){
							mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
						} else{
							mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}						
					}
				});
			}
			
			@Override
			public void DataNetWork()
			{
				KInitData(reqhttp, 1);
			}
			
			@Override
			public void OnlyWiFI()
			{
				StopLoading();		
				relative_nonet.setVisibility(View.VISIBLE);
				String txt = mContext.getResources().getString(R.string.only_wifi_setup)
						.toString();
				
				tv_network_tips.setText(PhoneAttribute.GetInstance().NetWorkTipsTxt(mContext,
						txt, 19, txt.length()));
				
				// In Wi-Fi-only mode the tip opens the app's own settings screen.
				tv_network_tips.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(mContext, SetActivity.class);
		                startActivity(intent);
					
					}
				});
			}
		});
		
	}
	
	@Override
	public void KSetGetData(String httpcallback)
	{
		// On the I/O or server error markers nothing is parsed and the reply is not passed to the
		// base class.
		if (httpcallback.equals(KHttp.IOERR)
				|| httpcallback.equals(KHttp.SEVERERR))
		{
		}
		else
		{
			// All three types share one parser, which adds the parsed items to m_zListArr and
			// returns the total that onScroll compares against.
			switch (m_sListType)
			{
				case 1:
					m_nAllPageNum = CBackHttpData.GetInstance()
							.AnalyticalTypeListCallBack(httpcallback, m_zListArr);
					break;
				case 2:
					m_nAllPageNum = CBackHttpData.GetInstance()
							.AnalyticalTypeListCallBack(httpcallback, m_zListArr);
					break;
				case 3:
					m_nAllPageNum = CBackHttpData.GetInstance()
							.AnalyticalTypeListCallBack(httpcallback, m_zListArr);
					break;
			}
			super.KSetGetData(httpcallback);
		}
	}
	
	@Override
	public void KGetDataCallBack()
	{
	    relative_nonet.setVisibility(View.GONE);
	    
		m_bIsLoading = false;
		if (listdapter != null)
		{
			listdapter.notifyDataSetChanged();
		}
		// The loading bar stays up for 800 ms after the refresh, then HideLoadIngR hides it.
		m_oLoadHandler.postDelayed(HideLoadIngR, 800);
		
		// The empty image shows only when no item has been loaded at all.
		if( m_zListArr.size() < 1 ){
			iv_noitem.setVisibility( View.VISIBLE );
		}else{
			iv_noitem.setVisibility( View.GONE );
		}
		
		super.KGetDataCallBack();
	}
	
	public class ListAdpart extends BaseAdapter implements AbsListView.OnScrollListener
	{
		
		private int	newW	= 0;
		private int	newH	= 0;
		
		public ListAdpart()
		{
			lv_list.setOnScrollListener(this);
			// Cover width is a third of the screen and height 1.33 times that; e.g. 1080 px wide
			// gives 360 by 478 (478.8 truncated).
			newW = (int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 3.0f);
			newH = (int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 3.0f * 1.33f);
		}
		
		class ViewHolder
		{
			public SelectableRoundedImageView	iv_img;
			public ImageView					iv_line;
			public TextView					tv_name;
			public TextView					tv_anthor;
			public TextView					tv_lastidx;
			public TextView					tv_desc;
			
			public String						m_sComicID	= "";
			public String						m_sComicName	= "";
		}
		
		@Override
		public int getCount()
		{
			// Rows shown are capped at 10 for the weekly ranking title and 30 otherwise; e.g. 45
			// loaded items show 30 rows.
			int count = 0;
			if (m_sTitleName.equals("周排行"))
			{
				if (m_zListArr.size() >= 10)
				{
					count = 10;
				}
				else
				{
					count = m_zListArr.size();
				}
			}
			else
			{
				if (m_zListArr.size() >= 30)
				{
					count = 30;
				}
				else
				{
					count = m_zListArr.size();
				}
			}
			return count;
		}
		
		@Override
		public Object getItem(int position)
		{
			// Returns null; getView reads m_zListArr directly by position instead.
			return null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		public void CheckClickComic(String comicname)
		{
			switch (m_sListType)
			{
				case 1:
					StatService.onEvent(mContext, "click_comic_source", "分类作品列表作品："+comicname);
					break;
				case 2:
					StatService.onEvent(mContext, "click_comic_source", "推荐页更多作品列表作品："+comicname);
					break;
				case 3:
					StatService.onEvent(mContext, "click_comic_source", "搜索标签作品列表作品："+comicname);
					break;
			}
		}
		
		@Override
		public View getView(int pos, View childView, ViewGroup arg2)
		{
			ViewHolder mHolder;
			View rowView = childView;
			if (rowView == null)
			{
				rowView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_bestnewitem, null);
				mHolder = new ViewHolder();
				rowView.setTag(mHolder);
			}
			else
			{
				mHolder = (ViewHolder) rowView.getTag();
			}
			
			// Child views are looked up on every bind, not only at inflation, so the holder fields
			// always match this row view.
			mHolder.iv_img = (SelectableRoundedImageView) rowView
					.findViewById(R.id.iv_img);
			PhoneAttribute.GetInstance().SetViewWH(mHolder.iv_img, newW,
					newH);
			
			mHolder.iv_line = (ImageView) rowView.findViewById(R.id.iv_line);
			mHolder.iv_line.setVisibility(View.GONE);
			mHolder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
			mHolder.tv_anthor = (TextView) rowView.findViewById(R.id.tv_anthor);
			mHolder.tv_lastidx = (TextView) rowView
					.findViewById(R.id.tv_lastidx);
			mHolder.tv_desc = (TextView) rowView.findViewById(R.id.tv_desc);
			
			ComicBasicsData comicinfo = m_zListArr.get(pos);
			
			// 漫画名称
			mHolder.tv_name.setText(comicinfo.GetName());
			
			// 漫画作者
			mHolder.tv_anthor.setText(comicinfo.GetUserName());
			
			// 最新
			if (m_sListType == 1)
			{
				mHolder.tv_lastidx.setText(mContext.getResources()
						.getString(R.string.principle_hot)
						+ comicinfo.GetComicScore());
			}
			else
			{
				if (comicinfo.GetOverType())
				{
					mHolder.tv_lastidx.setText(mContext.getResources().getString(
							R.string.over));
				}
				else
				{
					mHolder.tv_lastidx.setText(getResources().getString(
							R.string.up_to)
							+ String.valueOf(comicinfo.GetBestlast())
							+ getResources().getString(R.string.words));
				}
			}
			
			// 漫画描述
			mHolder.tv_desc.setText(comicinfo.GetDesc());
			
			// The placeholder is set first so a recycled row doesn't keep the previous comic's
			// cover while the new one loads.
			mHolder.iv_img.setImageResource(R.drawable.listitembg);
			mHolder.m_sComicID = comicinfo.GetID();
			mHolder.m_sComicName = comicinfo.GetName();
			KImageTools.GetInstance(mContext).disPlayImage(comicinfo.GetPicUrl_240_320(),
					mHolder.iv_img, PhoneAttribute.GetInstance()
							.GetListFile(), R.drawable.listitembg,
					PhoneAttribute.GetInstance().GetCaCheSize(), null, 1);
			
			// The click reads the holder from the clicked view's tag, so it uses the ID and name
			// from that recycled row's most recent bind.
			rowView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					ViewHolder h = (ViewHolder) arg0.getTag();
					
					// 百度统计事件
					CheckClickComic(h.m_sComicName);
					
					Intent t = new Intent( mContext,CataLogActivity.class );
					t.putExtra("comicid", h.m_sComicID);
					startActivity(t);
				}
			});
			
			// Adding 2 keeps the parity unchanged: even rows are white, odd rows use itembg2.
			if ((pos + 2) % 2 == 0)
			{
				rowView.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
			}
			else
			{
				rowView.setBackgroundColor(mContext.getResources().getColor(
						R.color.itembg2));
			}
			
			// Each text line gets the width left beside the cover and a quarter of its height,
			// e.g. 1080 - 360 = 720 by 478 / 4 = 119.
			PhoneAttribute.GetInstance().SetViewWH(mHolder.tv_name,
					PhoneAttribute.GetInstance().GetScWidth(mContext) - newW,
					newH / 4);
			PhoneAttribute.GetInstance().SetViewWH(mHolder.tv_anthor,
					PhoneAttribute.GetInstance().GetScWidth(mContext) - newW,
					newH / 4);
			PhoneAttribute.GetInstance().SetViewWH(
					mHolder.tv_lastidx,
					PhoneAttribute.GetInstance().GetScWidth(mContext) - newW,
					newH / 4);
			PhoneAttribute.GetInstance().SetViewWH(mHolder.tv_desc,
					PhoneAttribute.GetInstance().GetScWidth(mContext) - newW,
					newH / 4);
			
			return rowView;
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
			if (m_bIsLoading)
			{
				return;
			}
			// Triggers when the last visible row comes within 5 of the loaded count, e.g. 30
			// items, first 20, 6 visible: 26 >= 25.
			if (m_zListArr.size() >= 1
					&& firstVisibleItem + visibleItemCount >= m_zListArr
							.size() - 5)
			{	
				// Once every reported item is loaded, the finished notice is shown a single time;
				// a zero total counts as unknown and loading continues.
				if( m_zListArr.size() >= m_nAllPageNum  && m_nAllPageNum != 0  ){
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
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.relative_back:
				RankListActivity.this.finish();
				break;
				
			case R.id.btn_load_data:
				// Retry resends the last built URL only when Wi-Fi or mobile data is available;
				// otherwise a toast explains why.
				PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext,1, new PhoneAttribute.HomeNetEventClick()
	            {
	                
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
		}
	}
	
	/**
	 * Posted 800 ms after data arrives and 5 s after the finished notice.
	 */
	Runnable	HideLoadIngR	= new Runnable()
								{
									@Override
									public void run()
									{
										if (rl_listloading != null)
										{
											rl_listloading.setVisibility(View.GONE);
										}
									}
								};
	
	/**
	 * InitData posts this with no delay at the start of each load, resetting the bar text to the
	 * in-progress string.
	 */
	Runnable	ShowLoadIngR	= new Runnable()
								{
									@Override
									public void run()
									{
										if (rl_listloading != null)
										{
											TextView tv_textloading = (TextView) rl_listloading
													.findViewById(R.id.tv_textloading);
											tv_textloading
													.setText(getResources()
															.getString(
																	R.string.adding));
											rl_listloading
													.setVisibility(View.VISIBLE);
										}
									}
								};
	
	/**
	 * Reuses the loading bar for the finished text, then schedules HideLoadIngR after 5 s.
	 */
	Runnable	ShowLoadIngOverR	= new Runnable()
									{
										@Override
										public void run()
										{
											if (rl_listloading != null)
											{
												TextView tv_textloading = (TextView) rl_listloading
														.findViewById(R.id.tv_textloading);
												tv_textloading
														.setText(getResources()
																.getString(
																		R.string.load_finished));
												rl_listloading
														.setVisibility(View.VISIBLE);
												m_oLoadHandler.postDelayed(
														HideLoadIngR, 5000);
											}
										}
									};
	
}
