/*
 * Shows comic categories in a grid with sticky section headers, first from a cached text reply and
 * then from a network reply. KInit reads and parses the cache and binds the adapter when the cache
 * is not empty, then checks the network state and, on Wi-Fi or mobile data, requests fresh data. A
 * reply may be written back to the cache on a worker thread and is then passed to a Handler, which
 * clears TypeManage, parses the reply and rebinds the grid. The adapter reads TypeManage's shared
 * list on every call, and tapping a cell opens either the rank list or the plain list.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.TypeData;
import com.qualaria.comic.data.TypeState;
import com.qualaria.comic.downcomic.TextServer;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.TypeManage;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comic.search.SearchActivity;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersGridView;
import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersSimpleAdapter;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KURLLoader;
import dordario.tools.file.KFileTools;
import dordario.tools.img.ImgLoadEvent;
import dordario.tools.img.KImageTools;

public class TypeActivity extends MyActivity implements View.OnClickListener  {
	private Context mContext = this;
	private StickyGridHeadersGridView gv_typelist  = null;
	private LinearLayout line_saerch = null;
	/**
	 * Tag value that sends a tapped cell to RankListActivity instead of ListActivity; it is
	 * compared against the third element of the cell's view tag.
	 */
	private String m_sRank = "comic_rank_type";
	private TypeAdpart ad_listadpart ;
	private RelativeLayout relative_nonet = null;
	private Button btn_load_data = null;
	private TextView tv_network_tips = null;
	
	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_type);
		gv_typelist = (StickyGridHeadersGridView)findViewById(R.id.gv_typelist);
		line_saerch = (LinearLayout)findViewById(R.id.line_saerch);
		relative_nonet = (RelativeLayout)findViewById(R.id.relative_nonet);
		btn_load_data = (Button)findViewById(R.id.btn_load_data);
		tv_network_tips = (TextView)findViewById(R.id.tv_network_tips);
		
		btn_load_data.setOnClickListener(this);
		
		line_saerch.setOnClickListener(this);
		super.KCreate(savedInstanceState, 2,1);
	}
	
	@Override
	public void KInit() {
		// InitDB must run first, because the failure paths in InitData decide what to show by
		// whether oldmantxt is empty.
		InitDB();
		InitData();
		super.KInit();
	}
	

	@Override protected void KPause() {  super.MyPause(mContext); }
	@Override protected void KResume() {  super.MyResume(mContext);}
	
	/**
	 * Cached reply read by InitDB; empty means nothing cached. With no cache, failures show the
	 * no-network panel; with a cache, the grid is already filled, so onFault only shows a toast
	 * and the no-network branches show nothing.
	 */
	private String oldmantxt = "";
	/*
	 * 初始化数据库数据，将数据填充到视图中
	 */
	private void InitDB() {
		oldmantxt = KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),PhoneAttribute.GetInstance().GetTypeTxt());
		if(!oldmantxt.equals("")) {
			CBackHttpData.GetInstance().AnalyticalTypeBack(oldmantxt);
			InitVIew();
		}
	}
	
	/*
	 * 请求新数据
	 */
	private void InitData() {
		// The request string is built once here and shared by the Wi-Fi and mobile-data branches.
		String reqhttp = ReqHttpData.GetInstance().ReqTypeData(mContext);
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
			@Override
			public void onStart() { } 
			@Override
			public void onProgress(int current, int total) {}
			@Override
			public void onComplete(Object obj) {
				StopLoading();
				// Any successful reply hides the panel, so a retry through btn_load_data that
				// succeeds clears it again.
				relative_nonet.setVisibility(View.GONE);
				SetGetData(obj);
			}
			@Override
			public void onFault() {
				StopLoading();
				if(oldmantxt.equals("")) {
					relative_nonet.setVisibility(View.VISIBLE);
				}else {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, "网络不稳定");
				}
			}
		});
		
		// The callback chosen by the network check picks the path: Wi-Fi and mobile data load the
		// request, while OnlyWiFI and NOBreak stop the spinner and, when nothing is cached, show
		// the panel with a tappable tip.
		PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext,-1, new PhoneAttribute.HomeNetEventClick() {
			@Override
			public void OnWifiState() {
				urlliade.load(reqhttp);
			}
			@Override
			public void OnlyWiFI() {
				StopLoading();
				if(oldmantxt.equals("")) {
					relative_nonet.setVisibility(View.VISIBLE);
					String txt = mContext.getResources().getString(R.string.only_wifi_setup).toString();
					tv_network_tips.setText(PhoneAttribute.GetInstance().NetWorkTipsTxt(mContext, txt, 19, txt.length()));
					// Tapping the tip opens SetActivity.
					tv_network_tips.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,SetActivity.class);
							startActivity(intent);
						}
					});
				}
			}
			@Override
			public void NOBreak() {
				//没网络
				StopLoading();
				if(oldmantxt.equals("")) {
					relative_nonet.setVisibility(View.VISIBLE);
					String txt = mContext.getResources().getString(R.string.no_network_setup).toString();
					tv_network_tips.setText(PhoneAttribute.GetInstance().NetWorkTipsTxt(mContext, txt, 8, txt.length()));
					tv_network_tips.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Above API level 10 this opens the general settings screen; on older
							// versions it opens the wireless settings screen.
							if(Build.VERSION.SDK_INT > 10) mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
							else mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
					});
				}
			}
			@Override
			public void DataNetWork() {
				//流量网络
				urlliade.load(reqhttp);
			}
		});
	}
	
	/*
	 * 设置返回的数据
	 */
	private void SetGetData(Object obj) {
		// The cache write runs off the UI thread. The shared list the grid shows is refilled
		// afterwards through the handler, on the UI thread.
		final String httpcallback = obj.toString();
		Thread t = new Thread() {
			@Override
			public void run() {
				// Replies of 30 characters or fewer are not saved, so they leave the stored cache
				// as it was; they are still sent to the handler and parsed.
				if(httpcallback.length() > 30)
				KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),PhoneAttribute.GetInstance().GetTypeTxt(), httpcallback);
				Message msg  = new Message();
				msg.obj = httpcallback;
				// The handler was built on the UI thread together with the activity, so parsing
				// and the adapter update run there.
				handler.sendMessage(msg);
				super.run();
			}
		};
		t.start();
	}

	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Clearing first drops whatever the list held, including entries parsed from the cache
			// by InitDB, before the new reply is parsed.
			TypeManage.GetInstance().Clean();
			CBackHttpData.GetInstance().AnalyticalTypeBack((String) msg.obj);
			InitVIew();
		}
	};
	
	/*
	 * 填充分类的适配器
	 */
	public void InitVIew() {
		// The adapter is created once and set on the grid again on each call, so the grid rereads
		// the list after every parse.
		if(ad_listadpart == null) {
			ad_listadpart = new TypeAdpart();
		}
		gv_typelist.setAdapter(ad_listadpart);
	}
	
	/*
	 * 分类适配器
	 */
	public  class TypeAdpart extends BaseAdapter implements StickyGridHeadersSimpleAdapter  {
		@Override
		public int getCount() {
			// The count is read live from the shared list, so it follows any clear or parse at
			// once.
			return TypeManage.GetInstance().GetList().size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects are handed out; getView and the header methods read the list by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		private String GetName(int pos) {
			String tab = "";
			// Returns an empty name for an empty list, a position past the end, or a null entry or
			// state.
			if(TypeManage.GetInstance().GetList().size() < 1) return tab;
			if(pos >= TypeManage.GetInstance().GetList().size()) return tab;
			TypeData data = (TypeData) TypeManage.GetInstance().GetList().get(pos);
			if (data == null) return tab;
			TypeState type = data.GetData();
			if (type  == null) return tab;
			return type.GetName();
		}
		
		@Override
		public View getView(int pos, View convertview, ViewGroup parent) {
			  View view = convertview;
		      if (view == null) {
		          view = LayoutInflater.from(mContext).inflate(R.layout.activity_typeitem, null);
		      }      
		      // A new holder is made on every call and is never stored on the view, so the lookups
		      // run each time.
		      ViewHolder holder = new ViewHolder();
		      holder.iv_img = (ImageView)view.findViewById(R.id.iv_img);
		      holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
		      holder.tv_name.setText(GetName(pos));
		      ImgLoadEvent listener = new ImgLoadEvent() {
					@Override
					public void OnComplete(int state) { }
		      };
		      
		      KImageTools.GetInstance(mContext).disPlayImage(
	    			  ((TypeData) TypeManage.GetInstance().GetList().get(pos)).GetData().GetPicUrl(), 
	    			  holder.iv_img, 
	    			  PhoneAttribute.GetInstance().GetListFile(), 
	    			  R.drawable.typeitembg,
	    			  PhoneAttribute.GetInstance().GetCaCheSize(),listener,1);
		      
		      // Side of a cell's square image: screen width minus 32dp, divided by three. For
		      // example, 1080 px at 3 px per dp gives (1080 - 96) / 3 = 328 px for both width and
		      // height.
		      int new_wh = (int) ((PhoneAttribute.GetInstance().GetScWidth(mContext)- (KPhoneTools.GetInstance().dip2px(mContext, 32.0F)))/3.0F);
		      PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, new_wh, new_wh);
		      
		      // The tag holds the name, id and tag in that order; OnViewClick reads them back as
		      // arr[0], arr[1] and arr[2].
		      String[] arr = new String[]{holder.tv_name.getText().toString(),
		    		  ((TypeData) TypeManage.GetInstance().GetList().get(pos)).GetData().GetID(),
		    		  ((TypeData) TypeManage.GetInstance().GetList().get(pos)).GetData().GetTag()};
		      view.setTag(arr);
		      view.setOnClickListener(OnViewClick);
		      return view;
		}
		
		/*
		 * 点击控件的监听器
		 */
		private View.OnClickListener OnViewClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String[] arr = (String[])view.getTag();
				StatService.onEvent(mContext, "click_type_comic", "点击分类标签:"+arr[0]);
				Intent intent;
				// Only the rank tag opens RankListActivity; every other tag opens ListActivity,
				// and both get the same extras.
				if(arr[2].equals(m_sRank)) {
					 intent = new Intent(mContext, RankListActivity.class);
				}else {
					 intent = new Intent(mContext, ListActivity.class);
				}
				intent.putExtra("titlename", arr[0]);
				intent.putExtra("listtype", "1");
				intent.putExtra("typeid", arr[1]);
				intent.putExtra("tagname", arr[2]);
				startActivity(intent);
			}
		};

		@Override
		public View getHeaderView(int position, View convertview, ViewGroup arg2) {
			View view = convertview;
		      if (view == null) {
		          view = LayoutInflater.from(mContext).inflate(R.layout.activity_typeheaditem, null);
		      }
		      ViewHolder holder = new ViewHolder();
		      holder.tv_titlename = (TextView)view.findViewById(R.id.tv_titlename);
		      holder.tv_titlename.setText(GetTypeName(position));
			return view;
		}
		@Override
		public long getHeaderId(int idx) {
			// The header id is the hash of the entry's type name, so cells whose type names match
			// share a header id.
			return ((TypeData) TypeManage.GetInstance().GetList().get(idx)).GetTypeName().hashCode();
		}
		
		class ViewHolder {
			ImageView iv_img;
			TextView  tv_name;
			TextView tv_titlename;
		}
	}
	
	/**
	 * Same guards as GetName: an empty list or a position past the end gives an empty header
	 * title.
	 */
	private String GetTypeName(int position) {
		String typename = "";
		if(TypeManage.GetInstance().GetList().size() < 1) return typename;
		if(position >= TypeManage.GetInstance().GetList().size()) return typename;
		 typename  = ((TypeData) TypeManage.GetInstance().GetList().get(position)).GetTypeName();
		return typename;
	}

	@Override
	public void onBackPressed() {
		// Back stops TextServer before handing off to exitBy2Click.
		stopService(new Intent(mContext,TextServer.class));
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.line_saerch: 
			StatService.onEvent(mContext, "click_search", "分类横条搜索入口");
			Intent intent = new Intent(mContext,SearchActivity.class);
			mContext.startActivity(intent);
			 break;
		case R.id.btn_load_data: 
			// Retry: with a network, the spinner starts and InitData runs the whole request path
			// again; without one, only the spinner stops.
			PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {
				@Override
				public void OnWifiState() {
					StartLoading();
					InitData();
				}
				@Override
				public void NOBreak() {
					StopLoading();
				}
				@Override
				public void DataNetWork() {
					StartLoading();
					InitData();
				}
			}); 
			break;
		}
	}
	
}
