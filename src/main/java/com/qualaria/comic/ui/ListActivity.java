/*
 * Shows a portrait list of comics that ListExclusiveAgent fetches over HTTP, under a title taken
 * from the launch intent or from saved state. MyCreate sets up the views and the agent. MyInit
 * hands the agent the intent, registers a notice callback and starts the fetch. Each notice posts
 * three steps to the main thread: build or refresh the adapter, register the zan/comment listener,
 * then MyEnd. Tapping a row stores its position in position_tag and opens CataLogFramentUI. A
 * later zan or comment event updates the counters of the comic at that stored position and redraws
 * the list.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.ZanManagerClicklistener;
import com.qualaria.comiclib.ExclusiveAgent.ListExclusiveAgent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.KImgMemoryTools.BitMapProssesListener;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyUI;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.List;

public class ListActivity extends MyUI implements OnClickListener{

	private Context mContext = this;
	
	private ListView lv_list = null;

	/**
	 * Holds the list data. MyInit and the adapter dereference it, so it is created in MyCreate
	 * before either runs.
	 */
	public ListExclusiveAgent m_oListExclusiveAgent = null;
	
	private Handler m_oHandler = new Handler();
	
	private TextView tv_titlename = null;
	private Button btn_back = null;
	
	//标题名称
	private String m_stitle_name = "";
	
	//点击的位置标记
	private int position_tag = 0;
	
	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above the next one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_list);
		
		lv_list = (ListView) findViewById(R.id.lv_list);		
		
		m_oListExclusiveAgent = new ListExclusiveAgent(mContext);
		
		// Saved state wins over the intent, so a recreated activity keeps the title it was first
		// launched with.
		if (savedInstanceState!=null) {
			m_stitle_name = savedInstanceState.getString("titlename");
		}else {
			m_stitle_name = getIntent().getStringExtra("titlename");
		}		
		
		// InitLayout writes m_stitle_name into the title view, so the title must be resolved
		// before this call.
		InitLayout();
		
		super.MyCreate(savedInstanceState, 2, true);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that MyCreate reads back.
		outState.putString("titlename", m_stitle_name);
	}
	
	private void InitLayout(){
		
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		
		tv_titlename.setText(m_stitle_name);
	}
	
	@Override
	protected void MyInit() {		
		
		m_oListExclusiveAgent.SetIntent(getIntent());
		
		// The agent reports through this callback, so it is registered before GetHttpData starts
		// the request.
		m_oListExclusiveAgent.SetOnUINotice(new OnUINotice() {
			
			@Override
			public void GetUINotice() {
				// m_oHandler belongs to the main thread, so adapter and view work runs there, after
				// the notice.
				m_oHandler.post(new Runnable() {
					@Override
					public void run() {
						// The adapter is created first because the listener registered next calls
						// listdapter.notifyDataSetChanged.
						InitAdapter();
						ZanEvent();
						MyEnd();
					}
				});
			}
		});
		
		m_oListExclusiveAgent.GetHttpData();
	}

	private void ZanEvent(){
		EventManage.GetInstance().SetZanManagerClick(new ZanManagerClicklistener() {		
		
			@Override
			public void OnZanManagerClick(boolean iszan) {
				// true adds a like and false adds a comment, each on the comic at position_tag;
				// the redraw then re-runs convert so the row shows the new count.
				if (iszan) {
					m_oListExclusiveAgent.GetComicData(position_tag).AddZan();
				}else{
					m_oListExclusiveAgent.GetComicData(position_tag).AddComment();
				}				
				
				listdapter.notifyDataSetChanged();
			}
		});
		
	}
	
	private ListAdpart listdapter ;
	
	private void InitAdapter() {
		// Only the first notice builds the adapter and attaches it to the list view; later notices
		// just ask it to redraw.
		if (listdapter==null) {
			listdapter = new ListAdpart(mContext, m_oListExclusiveAgent.GetList(), R.layout.activity_bestnewitem);
			
			lv_list.setAdapter(listdapter);			
		}else{
			listdapter.notifyDataSetChanged();
		}
	}
	
		
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			
			break;
		}
	} 
	
	/**
	 * Row adapter for activity_bestnewitem rows; each row shows a cover, name, author, latest
	 * chapter, like count and comment count.
	 */
	public  class ListAdpart extends MyAdapter implements OnScrollListener{

		public ListAdpart(Context c, List<Object> lists, int layoutId) {
			super(c, lists, layoutId);
			// Integer division then truncation, e.g. a 1080 px screen gives newW 270 and newH 359
			// (270 × 1.33 = 359.1), a 3:4 cover.
			newW= (PhoneAttribute.GetInstance().GetScWidth(mContext)/4);
			
			newH= (int) (newW *1.33f);
		}

		/**
		 * These initializers run before the constructor body, so the constructor's values are the
		 * ones kept.
		 */
		int newW=0;
		int newH=0;
		
		@Override
		protected void convert(ViewHolder vh, Object item, int position) {
			
			lv_list.setOnScrollListener(this);
			
			ImageView iv_img = (ImageView) vh.getConvertView().findViewById(R.id.iv_img);		
			
			PhoneAttribute.GetInstance().SetViewWH(iv_img, newW, newH);
			
			TextView tv_name = (TextView) vh.getConvertView().findViewById(R.id.tv_name);
			
			TextView tv_anthor = (TextView) vh.getConvertView().findViewById(R.id.tv_anthor);
			
			TextView tv_lastidx = (TextView) vh.getConvertView().findViewById(R.id.tv_lastidx);
			
			// Despite its name, tv_desc is bound to tv_zan and shows the like count.
			TextView tv_desc = (TextView) vh.getConvertView().findViewById(R.id.tv_zan);
			
			TextView tv_comment = (TextView) vh.getConvertView().findViewById(R.id.tv_comment);
			
			// The position is read from the ViewHolder stored as the clicked view's tag, not from
			// this call's position. The comic id at that position is passed as the "comicid"
			// extra.
			vh.getConvertView().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ViewHolder vhh = (ViewHolder) v.getTag();
					
					int pos = vhh.GetCurPos();
					
					position_tag = pos;
					
					Intent t = new Intent(mContext,CataLogFramentUI.class);
					t.putExtra("comicid", m_oListExclusiveAgent.GetComicData(pos).GetID());
					
					mContext.startActivity(t);
				}
			});
			
			// Loads the 240×320 cover, showing work_bg as the placeholder. The finished bitmap is
			// set through m_oHandler so the view changes on the main thread.
			KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_img, 
					m_oListExclusiveAgent.GetComicData(position).GetPicUrl_240_320(), R.drawable.work_bg,
					PhoneAttribute.GetInstance().GetListFile(), new BitMapProssesListener() {
				
				@Override
				public void OnStart() {
					
				}
				
				@Override
				public void OnProsses(int prosses, int alldata) {
					
				}
				
				@Override
				public void OnErr() {
					
				}
				
				@Override
				public void OnComplete(final ImageView view, final Bitmap bitmap, TextView tview) {
					m_oHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (view!=null) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
			
			tv_name.setText(m_oListExclusiveAgent.GetComicData(position).GetName());
			
			tv_anthor.setText(m_oListExclusiveAgent.GetComicData(position).GetUserName());
			
			// Built as updateto string + latest chapter + words string.
			tv_lastidx.setText(getResources().getString(R.string.updateto)
					+m_oListExclusiveAgent.GetComicData(position).GetBestlast()+
					getResources().getString(R.string.words));
			
			tv_desc.setText(m_oListExclusiveAgent.GetComicData(position).GetLikeNum());
			
			tv_comment.setText(m_oListExclusiveAgent.GetComicData(position).GetCommentNum());
			
			
		}


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}


		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
	
}
