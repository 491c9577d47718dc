/*
 * Shows comic categories as a grid of square cover images grouped under banner headers, and opens
 * a category list or a search screen on tap. A TypeExclusiveAgent, created in Init, holds all
 * category data. MyInitData asks it to fetch over HTTP, while OnNOBreak asks it to parse a cached
 * JSON file on a worker thread, and both paths report back through an OnUINotice that calls
 * PostRunable. TypeAdapter reads every count, name, picture URL and group ID from that agent by
 * position. Each lifecycle hook does its own work before calling the MyUI version.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.search.SearchUI;
import com.qualaria.comiclib.Data.TypeData;
import com.qualaria.comiclib.Data.TypeItemData;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.WantTypeDataListener;
import com.qualaria.comiclib.ExclusiveAgent.TypeExclusiveAgent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyUI;
import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersGridView;
import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersSimpleAdapter;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

public class TypeUI extends MyUI implements View.OnClickListener {
	/**
	 * The activity itself serves as the Context for inflation, resources, image loading and
	 * intents.
	 */
	private Context mContext = TypeUI.this;
	private StickyGridHeadersGridView gv_typelist = null;
	private Button btn_search = null;
	private RelativeLayout relative_nonet = null;
	private TextView tv_network_tips = null;
	private Button btn_load_data = null;

	private TypeAdapter m_oTypeAdapter = null;
	private TypeExclusiveAgent m_oTypeExclusiveAgent = null;

	/**
	 * Created with the activity on the main thread, so image callbacks posted here update views on
	 * that thread whatever thread delivers them.
	 */
	private Handler m_oHandler = new Handler();

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		setContentView(R.layout.type_ui);
		super.MyCreate(savedInstanceState,2,false);
	}

	@Override
	protected void MyInit() {

		Init();

		super.MyInit();
	}

	private void Init() {

		// MyInitData, OnNOBreak, the adapter and the EventManage listener below all dereference
		// this agent without a null check, so it must exist before any of them run.
		m_oTypeExclusiveAgent = new TypeExclusiveAgent(mContext);

		// Registers a global handler so that any code asking EventManage for category data is
		// given this screen's agent; the field is read when the handler fires, not when it is
		// registered.
		EventManage.GetInstance().SetIWanttoTypeData(new WantTypeDataListener() {

			@Override
			public void OnIWanttoTypeData() {
				EventManage.GetInstance().GetGetTypeDataListener(m_oTypeExclusiveAgent);
			}
		});
	}

	@Override
	protected void MyInitView() {
		relative_nonet = (RelativeLayout) findViewById(R.id.relative_nonet);
		tv_network_tips = (TextView) findViewById(R.id.tv_network_tips);
		btn_load_data = (Button) findViewById(R.id.btn_load_data);
		btn_load_data.setOnClickListener(this);
		
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		gv_typelist = (StickyGridHeadersGridView) findViewById(R.id.gv_typelist);
		// Headers scroll away with the content instead of pinning to the top.
		gv_typelist.setAreHeadersSticky(false);
		super.MyInitView();
	}

	/**
	 * The first call builds the adapter and attaches it; later calls, such as after a reload,
	 * reuse it and only ask the grid to redraw from the agent's current list. Nothing happens if
	 * the grid has not been found yet.
	 */
	private void InitAdapter() {
		if (gv_typelist != null) {
			if (m_oTypeAdapter == null) {
				m_oTypeAdapter = new TypeAdapter();
				gv_typelist.setAdapter(m_oTypeAdapter);
			} else {
				m_oTypeAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void MyInitData() {

		// The notice is registered before the fetch starts, so a completion reported through it
		// reaches PostRunable.
		m_oTypeExclusiveAgent.SetOnUINotice(new OnUINotice() {

			@Override
			public void GetUINotice() {
				PostRunable();
			}
		});
		m_oTypeExclusiveAgent.GetHttpData(mContext);
		super.MyInitData();
	}

	@Override
	protected void MyInitDataComplete() {
		// Data is ready at this point, so the adapter is created or refreshed and MyEnd runs
		// before the base completion step.
		InitAdapter();
		MyEnd();
		super.MyInitDataComplete();
	}

	@Override
	public void OnWifi() {
		super.OnWifi();
	}

	@Override
	public void OnNOBreak() {
		// Installs the same notice as MyInitData, so finishing the cache parse also reaches
		// PostRunable.
		m_oTypeExclusiveAgent.SetOnUINotice(new OnUINotice() {

			@Override
			public void GetUINotice() {
				PostRunable();
			}
		});
		// Reads cached category JSON from the home cache file; an empty string means there is no
		// cache, and the no-network panel is shown instead.
		String oldmantxt = KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(), PhoneAttribute.GetInstance().GetHomeCacheType());
		if(oldmantxt.equals("")==false){
			// Parsing runs on a separate thread, off the UI thread; its result comes back through
			// the notice set above.
			new Thread(){
				@Override
				public void run() {
					m_oTypeExclusiveAgent.ParseFileJsonCache(oldmantxt);
				};
			}.start();
		}else{
			NetWorkShowView(false);
		}
		super.OnNOBreak();
	}

	@Override
	public void OnDataNetWork() {
		super.OnDataNetWork();
	}

	@Override
	public void OnOnlyWiFI() {
		super.OnOnlyWiFI();
	}

	class TypeAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
		int m_nPicWH = 0;

		public TypeAdapter() {
			// Side of each square cover: screen width minus the dip2px value for 60, split over
			// three columns. On a 1080-pixel-wide screen where dip2px(60) returns 180, each cover
			// is (1080 - 180) / 3 = 300 pixels.
			m_nPicWH = (PhoneAttribute.GetInstance().GetScWidth(mContext) 
					-KPhoneTools.GetInstance().dip2px(mContext, 60))/3;
		}

		@Override
		public int getCount() {
			return m_oTypeExclusiveAgent.GetList().size();
		}

		@Override
		public Object getItem(int position) {
			// This adapter's own methods look data up in the agent by position rather than through
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewItemHolder holder = null;
			View itemlayout = convertView;
			// A row is inflated and tagged with a new holder only when there is no view to
			// recycle; a recycled view keeps the holder already in its tag.
			if (itemlayout == null) {
				itemlayout = LayoutInflater.from(mContext).inflate(R.layout.type_item, null);
				holder = new ViewItemHolder();
				itemlayout.setTag(holder);
			}
			holder = (ViewItemHolder) itemlayout.getTag();
			// The position is refreshed on every bind because the click listener reads it from the
			// tag, and a recycled view may now show a different category.
			holder.pos = position;
			holder.iv_img = (SelectableRoundedImageView) itemlayout.findViewById(R.id.iv_img);
			holder.tv_name = (TextView) itemlayout.findViewById(R.id.tv_name);
			holder.relative_type = (RelativeLayout) itemlayout.findViewById(R.id.relative_type);
			holder.tv_name.setText(m_oTypeExclusiveAgent.GetTypeItemData(position).GetName());
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_img,m_nPicWH,m_nPicWH);
			// Loads the cover from its URL with type_icon as the placeholder and the list cache
			// directory for storage.
			KImgMemoryTools.GetInstance(mContext).disPlayImage(holder.iv_img, 
					m_oTypeExclusiveAgent.GetTypeItemData(position).GetPicUrl(), 
					R.drawable.type_icon,
					PhoneAttribute.GetInstance().GetListFile(),
					new KImgMemoryTools.BitMapProssesListener() {
				
				@Override
				public void OnStart() {
					
				}
				
				@Override
				public void OnProsses(int prosses, int all) {
					
				}
				
				@Override
				public void OnComplete(ImageView view, final Bitmap bitmap,TextView tview) {
					// The bitmap is set through the main-thread handler, on the view the loader
					// hands back rather than the holder field.
					m_oHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(view!=null){
								view.setImageBitmap(bitmap);
							}
						}
					});
					
				}
				
				@Override
				public void OnErr() {
					
				}
			});

			String typeheadid = m_oTypeExclusiveAgent.GetTypeItemData(position).GetTypeID();
			// Finds the category group this item belongs to through its TypeID.
			holder.typedata = m_oTypeExclusiveAgent.GetTypeDataForID(typeheadid);
			holder.typeitemdata = m_oTypeExclusiveAgent.GetTypeItemData(position);

			itemlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Opens TypeListUI only if the network check passes, passing the tapped item's
					// position as selectpos.
					if(ClickNetWorkState(mContext) == true){
						ViewItemHolder hodler = (ViewItemHolder) view.getTag();
						Intent intent = new Intent(mContext, TypeListUI.class);
						intent.putExtra("selectpos", hodler.pos);
						startActivity(intent);
					}
				}
			});

			return itemlayout;
		}

		class ViewItemHolder {
			ImageView iv_img = null;
			TextView tv_name = null;
			TypeData typedata = null;
			TypeItemData typeitemdata = null;
			RelativeLayout relative_type = null;
			int pos = 0;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			View itemlayout = convertView;
			ViewTopHolder holder = null;
			if (itemlayout == null) {
				itemlayout = LayoutInflater.from(mContext).inflate(R.layout.type_head_item, null);
				holder = new ViewTopHolder();
				itemlayout.setTag(holder);
			}
			holder = (ViewTopHolder) itemlayout.getTag();
			// Banner size is the screen width minus the dip2px value for 30, with height = width /
			// 13.1. If dip2px(30) returns 90 on a 1080-pixel screen, the banner is 990 by 75
			// pixels, since the int cast drops the fraction of 75.57.
			int toppicW = PhoneAttribute.GetInstance().GetScWidth(mContext)-
					KPhoneTools.GetInstance().dip2px(mContext, 30);
			int toppicH = (int) (toppicW/13.1f);
			holder.iv_topimg = (ImageView) itemlayout.findViewById(R.id.iv_topimg);
			holder.rl_image_top = (RelativeLayout) itemlayout.findViewById(R.id.rl_image_top);
			// Only the header built for position 0 hides the rl_image_top block; every other
			// header shows it.
			if (position == 0) {
				holder.rl_image_top.setVisibility(View.GONE);
			}else{
				holder.rl_image_top.setVisibility(View.VISIBLE);
			}
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_topimg,toppicW,toppicH);
			String typeheadid = m_oTypeExclusiveAgent.GetTypeItemData(position).GetTypeID();
			// The banner picture comes from the group's TypeData, found through the TypeID of the
			// item at this position, with a flat color as the placeholder.
			KImgMemoryTools.GetInstance(mContext).disPlayImage(holder.iv_topimg, 
					m_oTypeExclusiveAgent.GetTypeDataForID(typeheadid).GetTitlePicUrl(), 
					R.color.e6e6e6,PhoneAttribute.GetInstance().GetListFile(),
					new KImgMemoryTools.BitMapProssesListener() {
				
				@Override
				public void OnStart() {
					
				}
				
				@Override
				public void OnProsses(int prosses, int all) {
					
				}
				
				@Override
				public void OnComplete(ImageView view, final Bitmap bitmap,TextView tview) {
					m_oHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(view!=null){
								view.setImageBitmap(bitmap);
							}
						}
					});
				}
				
				@Override
				public void OnErr() {
					
				}
			});
			return itemlayout;
		}

		class ViewTopHolder {
			ImageView iv_topimg = null;
			RelativeLayout rl_image_top = null;
		}

		@Override
		public long getHeaderId(int position) {
			// Items with the same TypeID return the same id, which is how the grid decides they
			// sit under one header.
			return m_oTypeExclusiveAgent.GetTypeItemData(position).GetTypeID().hashCode();
		}

	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_load_data:
			SetReloadData();
			break;
		case R.id.btn_search:
			if(ClickNetWorkState(mContext) == true){
				Intent intent = new Intent(mContext, SearchUI.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so leaving the screen is handled entirely by exitBy2Click.
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}

	/**
	 * Runs only when the network check passes: it shows the loading state, reruns MyInitData to
	 * re-register the notice and fetch again, then hides the no-network panel.
	 */
	private void SetReloadData() {
		if(ClickNetWorkState(mContext) == true){
		StartLoading(2);
		MyInitData();
		NetWorkShowView(true);
		}
	}
	
	/**
	 * true hides the no-network panel; false shows it with the failure text and calls MyEnd, as
	 * the data-complete path does.
	 */
	private void NetWorkShowView(boolean isnetwork){
		if(isnetwork == true){
			relative_nonet.setVisibility(View.GONE);
		}else{
			tv_network_tips.setText(mContext.getResources().getString(R.string.fail));
			relative_nonet.setVisibility(View.VISIBLE);
			MyEnd();
		}
	}
}
