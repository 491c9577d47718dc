/*
 * Shows a bookshelf grid with sticky headers and up to three rows: the latest comic from the
 * reading history, the latest subscribed comic, and the latest offline download. Each row reads
 * its comic from a singleton manager. InitData first replays the cached read/subscription text
 * from the cache file. It then requests fresh data, saves and parses the reply on a background
 * thread, and sends a message to handler, which calls InitView to redraw. Refresh events, resuming
 * the activity and header or row taps feed back into this redraw path or open other screens.
 */
package com.qualaria.comic.mainui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.downcomic.DownComicData;
import com.qualaria.comic.downcomic.DownComicListActivity;
import com.qualaria.comic.downcomic.DownComicManage;
import com.qualaria.comic.downcomic.DownComicOrderListActivity;
import com.qualaria.comic.downcomic.TextServer;
import com.qualaria.comic.event.CurReadRefreshEvent;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.RefreshUserDataEvent;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.manage.CurSubManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.user.UserLoginActivity;

import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersGridView;
import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersSimpleAdapter;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KURLLoader;
import dordario.tools.file.KFileTools;
import dordario.tools.img.KImageTools;

public class BooksActivity extends MyActivity {

	/**
	 * The activity itself, used as the Context by the inner adapter and by every listener.
	 */
	private  Context mContext = this;
    private StickyGridHeadersGridView gv_bestnewlist;
    private BooksAdpart booksadapter;
    /**
     * Created with the activity, so runnables posted to it run on that thread, whatever thread
     * fires the event.
     */
    Handler h  = new Handler();
    /**
     * Messages carry no data; any message simply calls InitView. The background parsing thread
     * uses this so the adapter is touched only on the handler's thread.
     */
    Handler handler =new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		InitView();
    	}
    };
    @Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bestnew);
		// Looked up right after setContentView, because findViewById only finds views in the
		// layout that has been set.
		gv_bestnewlist = (StickyGridHeadersGridView) findViewById(R.id.gv_bestnewlist);
		
		super.KCreate(savedInstanceState, 2, 1);

	}

	@Override
	public void KInit() {
		// Draws whatever the managers already hold before any cached or network data is loaded.
		InitView();
		gv_bestnewlist.setAreHeadersSticky(false);
		InitData();
		// 数据刷新通知-收藏、历史记录也要刷新
		EventManage.GetInstance().SetCurReadRefreshEvent(
				new CurReadRefreshEvent() {

					@Override
					public void OnRefresh() {
						InitView();
					}
				});
		// The listener is kept in m_oRefreshUserDataEvent so that KDestroy can unregister that
		// same instance.
		EventManage.GetInstance().SetRefreshUserDataEvent(
				m_oRefreshUserDataEvent=new RefreshUserDataEvent() {
					
					@Override
					public void OnRefresh() {
						// InitData runs through h rather than directly, so it executes on the
						// activity's thread.
						h.post(new Runnable() {
							
							@Override
							public void run() {
								InitData();
							}
						});
						
						
						
					}
				});
		super.KInit();

	}
	
	
	/**
	 * The first call creates the adapter and attaches it. Later calls only notify it, so getView
	 * reads the managers again.
	 */
	public void InitView() {
		if (booksadapter == null) {
			booksadapter = new BooksAdpart();
			gv_bestnewlist.setAdapter(booksadapter);
		} else {
			booksadapter.notifyDataSetChanged();
		}

	}
	/**
	 * pos, m_sComicID and m_sComicName are filled in getView and read back from the view tag by
	 * the row click listener.
	 */
	class ViewHolder {
		LinearLayout line_more, relative_item;
		TextView tv_titlename, tv_name,tv_anthor,tv_lastidx,tv_desc;
		SelectableRoundedImageView iv_img;
		ImageView iv_line, iv_noitem;
		int pos = 0;
		String m_sComicID = "",m_sComicName="";
	}

	public class BooksAdpart extends BaseAdapter implements
			StickyGridHeadersSimpleAdapter {
		/**
		 * Cover size in pixels: a third of the screen width, with height 1.33 times that. On a
		 * 1080 px screen this gives 360 and 478 (478.8 truncated).
		 */
		private int newW = 0, newH = 0;

		public BooksAdpart() {
			newW = (int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 3.0f);
			newH = (int) ((PhoneAttribute.GetInstance().GetScWidth(mContext) / 3.0f) * 1.33f);
		}

		@Override
		public int getCount() {
			// SDK_INT above 10 means API 11 or later. On older systems only rows 0 and 1 exist, so
			// no offline row is shown.
			return Build.VERSION.SDK_INT > 10 ? 3 : 2;// android3.0以下没有添加离线列表
		}

		@Override
		public Object getItem(int position) {

			// No item objects back the rows; getView picks its data from the managers by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A recycled view keeps its holder in the tag, but every child view is still looked up
			// again on each call.
			View view = convertView;
			ViewHolder holder;

			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.activity_bestnewitem, null);
				holder = new ViewHolder();
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.relative_item = (LinearLayout) view
					.findViewById(R.id.relative_item);
			holder.iv_noitem = (ImageView) view.findViewById(R.id.iv_noitem);

			holder.iv_img = (SelectableRoundedImageView) view
					.findViewById(R.id.iv_img);
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, newW, newH);

			holder.iv_line = (ImageView) view.findViewById(R.id.iv_line);
			holder.iv_line.setPadding(0,
					KPhoneTools.GetInstance().dip2px(mContext, 40), 0, 0);
			SetMarginsView(holder.iv_line);

			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_anthor = (TextView) view.findViewById(R.id.tv_anthor);
			holder.tv_lastidx = (TextView) view.findViewById(R.id.tv_lastidx);
			holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			
			// Stays null when the row's list is empty; the text, image and row click listener are
			// then left unset.
			ComicBasicsData data = null;
			if(pos ==0){
				// Only element 0 of each manager list is shown in its row.
				if(CurReadManage.GetInstance().GetCurReadComicList().size()>0){
					data=(ComicBasicsData) CurReadManage.GetInstance().GetCurReadComicList().get(0);
					holder.relative_item.setVisibility(View.VISIBLE);
					holder.iv_noitem.setVisibility(View.GONE);
				}else{
					holder.relative_item.setVisibility(View.GONE);
					// The placeholder image depends on login state. Its click only opens login
					// while the user is logged out.
					if(!UserCenter.GetInstance(mContext).GetUserData().IsLoGin()){
						holder.iv_noitem.setImageResource(R.drawable.nologin);
					}else{
						holder.iv_noitem.setImageResource(R.drawable.noreadyitem);
					}
					holder.iv_noitem.setVisibility(View.VISIBLE);
					holder.iv_noitem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!UserCenter.GetInstance(mContext).GetUserData().IsLoGin()){
								

								StatService.onEvent(mContext,
										"click_usercenter",
										"书架点击登入");
							
								Intent t = new Intent(mContext,
										UserLoginActivity.class);
								startActivity(t);
							}
						}
					});
					
				}
			}else if(pos ==1){
				if(CurSubManage.GetInstance().GetCurSubComicList().size()>0){
					data=(ComicBasicsData) CurSubManage.GetInstance().GetCurSubComicList().get(0);
					holder.relative_item.setVisibility(View.VISIBLE);
					holder.iv_noitem.setVisibility(View.GONE);
				}else{
					holder.relative_item.setVisibility(View.GONE);
					if(!UserCenter.GetInstance(mContext).GetUserData().IsLoGin()){
						holder.iv_noitem.setImageResource(R.drawable.nologingo);
					}else{
						holder.iv_noitem.setImageResource(R.drawable.nosubitem);
					}
					holder.iv_noitem.setVisibility(View.VISIBLE);
				}
			}else if(pos ==2){
				if(DownComicManage.GetInstance().GetDownComicArrList().size()>0){
					// Download entries wrap their comic, so the basics data is taken through
					// GetComicData.
					data=((DownComicData) DownComicManage.GetInstance().GetDownComicArrList().get(0)).GetComicData();
					holder.relative_item.setVisibility(View.VISIBLE);
					holder.iv_noitem.setVisibility(View.GONE);
				}else{
					holder.relative_item.setVisibility(View.GONE);
					holder.iv_noitem.setImageResource(R.drawable.nodownloadbg);
					
					holder.iv_noitem.setVisibility(View.VISIBLE);
				}
			}
			// Cleared first, because a recycled view may still carry the listener from the comic
			// it showed before.
			view.setOnClickListener(null);
			if (data != null) {
				holder.tv_name.setText(data.GetName());
				holder.tv_anthor.setText(data.GetUserName());
				// 是否完结
				if (data.GetOverType()) {
					holder.tv_lastidx.setText(mContext.getResources().getString(R.string.over));
				} else {
					// Unfinished comics show up_to, the latest number and words, e.g. GetBestlast
					// 12 gives up_to + "12" + words.
					holder.tv_lastidx.setText(getResources().getString(R.string.up_to)
							+ String.valueOf(data.GetBestlast())+getResources().getString(R.string.words));
				}
				holder.tv_desc.setText(data.GetDesc());
				KImageTools
						.GetInstance(mContext)
						.disPlayImage(
								data.GetPicUrl_240_320(),
								holder.iv_img,
								PhoneAttribute.GetInstance()
										.GetListFile(),
								R.drawable.listitembg,
								PhoneAttribute.GetInstance()
										.GetCaCheSize(), null, 1);
				// Stored in the holder so the shared click listener can tell which row and comic
				// it belongs to.
				holder.pos =pos;
				holder.m_sComicID=data.GetID();
				holder.m_sComicName=data.GetName();
				
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder holder = (ViewHolder) v.getTag();
						int pos = holder.pos;
						
						if(pos==2){
							// The offline row reads the first download again at click time instead
							// of using the stored ID, then opens its chapter list.
							String comicid = ((DownComicData) DownComicManage.GetInstance().GetDownComicArrList().get(0)).GetComicData().GetID();
							Intent t = new Intent(mContext, DownComicOrderListActivity.class);
							t.putExtra("comicid", comicid);
							startActivity(t);
						}else{
							if(pos ==0){
								StatService.onEvent(mContext, "click_comic_source","书架点击阅读历史作品："+holder.m_sComicName);
							}else if(pos ==1){
								StatService.onEvent(mContext, "click_comic_source","书架点击收藏作品："+holder.m_sComicName);
							}
							// History and subscription rows log a StatService event with the comic
							// name, then open CataLogActivity with the stored ID.
							Intent t = new Intent(mContext, CataLogActivity.class);
							t.putExtra("comicid", holder.m_sComicID);
							startActivity(t);
						}
					}
				});
			}
			
			// Each text line gets the screen width minus the cover width and a quarter of the
			// cover height. On a 1080 px screen that is 720 by 119.
			PhoneAttribute.GetInstance().SetViewWH(
					holder.tv_name, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			PhoneAttribute.GetInstance().SetViewWH(
					holder.tv_anthor, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			PhoneAttribute.GetInstance().SetViewWH(
					holder.tv_lastidx, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			PhoneAttribute.GetInstance().SetViewWH(
					holder.tv_desc,  PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			return view;
		}
		/**
		 * Replaces the divider's params: full width (-1 is MATCH_PARENT), 1 dp high and an 8 dp
		 * top margin.
		 */
		private void SetMarginsView(View view) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1,
					KPhoneTools.GetInstance().dip2px(mContext, 1));
			// 控件距离距离左/上/右/底
			param.setMargins(0,
					KPhoneTools.GetInstance().dip2px(mContext, 8), 0, 0);
			view.setLayoutParams(param);
		}
		@Override
		public View getHeaderView(int position, View convertView,
				android.view.ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.activity_booksheaditem, null);

			} 
			// A new holder is made on every call and never stored in the tag. It only gathers this
			// header's views.
			holder = new ViewHolder();
			holder.tv_titlename = (TextView) view.findViewById(R.id.tv_titlename);
			if(position==0){
				holder.tv_titlename.setText(getResources().getString(R.string.recently_read));
			}else if(position ==1){
				holder.tv_titlename.setText(getResources().getString(R.string.recently_collection));
			}else if(position ==2){
				holder.tv_titlename.setText(getResources().getString(R.string.recently_offline));
			}
			holder.line_more = (LinearLayout) view.findViewById(R.id.line_more);
			// The position in the tag tells the click listener which header was tapped.
			holder.line_more.setTag(position);
			holder.line_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer)v.getTag();
					
					// The offline header opens the download list without a login check. The other
					// two headers require login and otherwise open the login screen.
					if(pos ==2){
						StatService.onEvent(mContext, "click_downcomiclist","书架离线下载入口");
						Intent intent = new Intent(mContext,
								DownComicListActivity.class);
						mContext.startActivity(intent);
					}else {
						if (!UserCenter.GetInstance(mContext).GetUserData().IsLoGin()) {
							Intent t = new Intent(mContext,
									UserLoginActivity.class);
							startActivity(t);
						} else {
							if(pos ==0){
								StatService.onEvent(mContext, "click_sublist","书架收藏入口");
							}else if(pos ==1){
								StatService.onEvent(mContext, "click_hitlist","书架历史入口");
							}
							Intent t = new Intent(mContext, BooksListActivity.class);
							// booksidx is the position plus one as a string: header 0 sends "1"
							// and header 1 sends "2".
							String booksidx=String.valueOf(pos+1);
							t.putExtra("booksidx",booksidx);
							startActivity(t);
						}
					}
					
				}
			});
			return view;
		}
		
		@Override
		public long getHeaderId(int position) {
			// Dividing by one leaves the position unchanged, so each row forms its own header
			// section.
			return position / 1;
		}

	}

	/**
	 * When logged out, it only redraws from the managers. When logged in, it parses the cached
	 * text and then, if IsBreakNetWork returns true, requests fresh data.
	 */
	private void InitData() {
		if (!UserCenter.GetInstance(mContext).GetUserData().IsLoGin()) {
			InitView();
		} else {
			String oldmantxt = KFileTools
					.GetInstance()
					.ReadTxtForFile(
							PhoneAttribute.GetInstance().GetCacheFile(),
							PhoneAttribute.GetInstance()
									.GetCurReadTxt());
			// Cached text of five characters or fewer is skipped and not parsed.
			if (!oldmantxt.equals("") && oldmantxt.length() > 5) {
				KSetGetData(oldmantxt);
			}
			if (KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
				final String reqhttp = ReqHttpData.GetInstance()
						.RequestReadAndSubData(mContext);
				// One loader and one request string serve the direct load and the wifi and mobile
				// data callbacks below.
				final KURLLoader urlliade = new KURLLoader();
				urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onProgress(int current, int total) {

					}

					@Override
					public void onFault() {
						// A failed request stops the loading indicator and shows a toast. The data
						// from the cache stays in place.
						StopLoading();
						KPhoneTools.GetInstance().ShowToastCENTER(mContext,
								"网络不稳定");

					}

					@Override
					public void onComplete(final Object obj) {
						StopLoading();

						final String httpcallback = obj.toString();

						// Saving to the cache and parsing run off the main thread. The empty
						// message then triggers the redraw through handler.
						new Thread() {
							public void run() {
								KFileTools
										.GetInstance()
										.SaveTxtForFile(
												PhoneAttribute
														.GetInstance()
														.GetCacheFile(),
												PhoneAttribute
														.GetInstance()
														.GetCurReadTxt(),
												httpcallback);
								CBackHttpData.GetInstance()
										.AnalyticalReadAndSubBack(
												httpcallback);
								Message msg = new Message();
								handler.sendMessage(msg);
							}
						}.start();
					}
				});
				urlliade.load(reqhttp);
				PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext,
						-1,
						new PhoneAttribute.HomeNetEventClick() {

							@Override
							public void OnWifiState() {
								urlliade.load(reqhttp);
							}

							@Override
							public void NOBreak() {
								StopLoading();
							}

							@Override
							public void DataNetWork() {
								urlliade.load(reqhttp);
							}

							@Override
							public void OnlyWiFI() {
								StopLoading();
							}
						});
			}
		}

	}
	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}
	@Override
	protected void KResume() {
		
		// Redraws on every resume, so changes made on other screens show up. Before KInit creates
		// the adapter there is nothing to notify.
		if (booksadapter != null)
			booksadapter.notifyDataSetChanged();
		super.MyResume(mContext);
	}
	private RefreshUserDataEvent m_oRefreshUserDataEvent = null;
	@Override
	public void KDestroy() {
		// Unregisters the user-data listener that KInit stored.
		EventManage.GetInstance().RemoveRefreshUserDataEvent(m_oRefreshUserDataEvent);
		super.KDestroy();
	}
	@Override
	public void onBackPressed() {
		// Going back stops TextServer and then calls exitBy2Click instead of the default back
		// handling.
		stopService(new Intent(mContext,TextServer.class));
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}
}
