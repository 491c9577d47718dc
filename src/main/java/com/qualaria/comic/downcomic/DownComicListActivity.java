/*
 * Screen listing downloaded comics from the shared download list, with an edit mode for picking
 * and deleting entries. The adapter reads rows straight from that list by position and shows a
 * checkbox only in edit mode. Checkbox clicks, select-all and the edit buttons all go through
 * onClick, which keeps the selection list and the edit flag in step. Deleting hands each selected
 * entry to the picture manager and then removes it from the shared list. Tapping a row opens the
 * sentence list for that comic by passing its ID.
 */
package com.qualaria.comic.downcomic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.mainui.ImageLoader;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

import dordario.tools.img.KImageTools;

public class DownComicListActivity extends MyActivity implements View.OnClickListener{

	/**
	 * Height to width ratio of the cover image.
	 */
	private final float m_nNEWBESTITEMIMGHPP = 1.33f ;
	/**
	 * Cover width is the screen width divided by this count.
	 */
	private static final int SCREEN = 3 ;

	Context mContext = this ;
	private int m_nEditComicState = 0 ;				//0 不编辑  1编辑
	ImageView iv_noitem ;
	/**
	 * Holds the same objects as the shared list, so removals from either list match by identity.
	 */
	ArrayList<DownComicData> m_zCurSelComic = new ArrayList<DownComicData>() ;	//被选择的想要删除的漫画
	ImageLoader imageLoader ;
	Button btn_editcomic ;
	Button btn_editcomicchannel ;
	LinearLayout line ;
	RelativeLayout relative_selcomic ;
	Button btn_del ;
	Button btn_selall ;

	@Override
	public void KCreate(Bundle savedInstanceState ) {
		super.setContentView(R.layout.activity_downcomiclist);
		super.KCreate(savedInstanceState, 2, 1);
	}
	
	@Override
	protected void KPause(){
		super.MyPause(this.mContext) ;
	}
	
	@Override
	protected void KResume(){
		// Redraws rows on return, since the shared list may have changed while this screen was
		// paused.
		if( adpart != null ){
			adpart.notifyDataSetChanged() ;
		}
		super.MyResume(this.mContext) ;
	}

	@Override
	public void KInit() {
		iv_noitem = (ImageView)findViewById(R.id.iv_noitem) ;
		iv_noitem.setVisibility(View.GONE) ;
		DownComicPicManage.GetInstance(mContext) ;
		imageLoader = new ImageLoader( this ) ;

		RelativeLayout relative_back = (RelativeLayout) findViewById( R.id.relative_back ) ;
		relative_back.setOnClickListener( this ) ;

		ListView lv_downcomiclist = (ListView)findViewById(R.id.lv_downcomiclist) ;
		adpart = new DownComicListAdpart() ;
		lv_downcomiclist.setAdapter( adpart ) ;

		btn_editcomic = (Button)findViewById( R.id.btn_editcomic ) ;
		btn_editcomic.setOnClickListener( this ) ;
		btn_editcomicchannel = (Button)findViewById( R.id.btn_editcomicchannel ) ;
		btn_editcomicchannel.setOnClickListener( this ) ;
		line = (LinearLayout)findViewById(R.id.line);
		relative_selcomic = (RelativeLayout)findViewById(R.id.relative_selcomic) ;
		btn_del = (Button)findViewById(R.id.btn_del) ;
		btn_del.setOnClickListener( this ) ;
		btn_selall = (Button)findViewById(R.id.btn_selall) ;
		btn_selall.setOnClickListener( this ) ;

		// The empty-state image shows only if the shared list holds no comics when the screen is
		// built.
		if( DownComicManage.GetInstance().DownComicSize()<1 ){
			iv_noitem.setVisibility(View.VISIBLE) ;
		}
		else{
			iv_noitem.setVisibility(View.GONE) ;
		}
		super.KInit();
	}

	/**
	 * Switches the layout to the opposite of the current edit flag: flag 0 shows the cancel
	 * button, the select bar and the divider, and flag 1 restores the plain layout. Callers must
	 * call it before changing the flag. It also asks the adapter to redraw rows.
	 */
	public void SetEditVisible(){
		if( m_nEditComicState == 0 ){
			btn_editcomic.setVisibility(View.GONE) ;
			btn_editcomicchannel.setVisibility(View.VISIBLE) ;
			relative_selcomic.setVisibility(View.VISIBLE) ;
			line.setVisibility(View.VISIBLE) ;
		}
		else{
			btn_editcomic.setVisibility(View.VISIBLE) ;
			btn_editcomicchannel.setVisibility(View.GONE) ;
			relative_selcomic.setVisibility(View.GONE) ;
			line.setVisibility(View.GONE) ;
		}
		if( adpart != null ){
			adpart.notifyDataSetChanged() ;
		}
	}

	private void DelComicListItem(){
		// Each entry is removed from the picture manager's data before it leaves the shared list.
		for( int i=0;i<m_zCurSelComic.size();i++ ){
			DownComicData delcomci = new DownComicData() ;
			delcomci = m_zCurSelComic.get(i) ;
			DownComicPicManage.GetInstance(mContext).DelComicIdx(delcomci) ;
			DownComicManage.GetInstance().RemoveDownComic( delcomci );
		}
		// Called while the flag is still 1, so it restores the plain layout; the flag and
		// select-all state are reset afterwards.
		SetEditVisible() ;
		m_nEditComicState = 0 ;
		m_nSelState = 0 ;
		m_zCurSelComic.clear() ;
	}
	
	/**
	 * Select-all toggle: 0 means the next press selects everything, 1 means the next press clears
	 * the selection.
	 */
	private int m_nSelState = 0 ;		//是否选择了全部
	/**
	 * Replaces the selection with every download entry. It clears the selection first.
	 */
	public void GetCurSelComic(){
		m_zCurSelComic.clear() ;
		for( int i=0;i<DownComicManage.GetInstance().DownComicSize();i++ ){
			m_zCurSelComic.add(DownComicManage.GetInstance().m_zDownComicArr.get(i)) ;
		}
	}

	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.relative_back:
			finish() ;
			break ;
		case R.id.btn_editcomic:
			// Edit mode is entered only if at least one comic is listed.
			if( DownComicManage.GetInstance().m_zDownComicArr.size()>=1 ){
				// The flag is still 0 here, so this shows the edit controls.
				SetEditVisible() ;
				m_nEditComicState = 1 ;
			}
			break ;
		case R.id.btn_editcomicchannel:
			// Cancel: the flag is still 1, so this hides the edit controls before the selection is
			// dropped.
			SetEditVisible() ;
			m_nEditComicState = 0 ;
			m_nSelState = 0 ;
			m_zCurSelComic.clear() ;
			break ;
		case R.id.btn_del:
			DelComicListItem() ;
			break ;
		case R.id.btn_selall:
			if( m_nSelState == 0 ){
				m_nSelState = 1 ;
				GetCurSelComic() ;
			}
			else{
				m_nSelState = 0 ;
				m_zCurSelComic.clear() ;
			}
			if( adpart != null ){
				adpart.notifyDataSetChanged() ;
			}
			break ;
		case R.id.cb_selcomic:
		{
			// The tag is the row position set in getView; it indexes the shared list, whose order
			// matches the adapter rows.
			int nco = (Integer)v.getTag() ;
			// By the time the click listener runs the checkbox has already toggled, so unchecked
			// means the user just cleared it.
			if( !((CheckBox)v).isChecked() ){
				m_zCurSelComic.remove(DownComicManage.GetInstance().m_zDownComicArr.get(nco)) ;
			}
			else{
				m_zCurSelComic.add(DownComicManage.GetInstance().m_zDownComicArr.get(nco)) ;
			}
		}
		break ;
		default:
			break ;
		}
	}
	
	DownComicListAdpart adpart = null ;
	public class DownComicListAdpart extends BaseAdapter{

		@SuppressLint("UseSparseArrays")
		public HashMap<Integer, ViewHolder> m_viewholderarr = new HashMap<Integer, ViewHolder>();

		@Override
		public int getCount() {
			return DownComicManage.GetInstance().DownComicSize();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			/**
			 * 图片
			 */
			public ImageView iv_img;
			/**
			 * 名字
			 */
			public TextView tv_name;
			/**
			 * 作者
			 */
			public TextView tv_anthor;
			/**
			 * 最后更新
			 */
			public TextView tv_lastidx;
			/**
			 * 描述
			 */
			public TextView tv_desc;
			/**
			 * 火热标志
			 */
			public ImageView iv_popidx ;
			/**
			 * 编辑时的选择框
			 */
			public CheckBox cb_selcomic;
		}

		public void CleanData() {
			// Keys are 0 to size-1 because getView assigns IDs by map size, so this loop visits
			// every holder.
			for (int i = 0; i < m_viewholderarr.size(); i++) {
				ViewHolder vh1 = m_viewholderarr.get(i);
				vh1.iv_img = null;
				vh1.tv_name = null;
				vh1.tv_anthor = null;
				vh1.tv_lastidx = null;
				vh1.tv_desc = null;
				vh1.iv_popidx = null;
				vh1.cb_selcomic = null;
			}
			m_viewholderarr.clear();
			// The map is set to null, so getView must not run on this adapter afterwards.
			m_viewholderarr = null;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View tmpview = convertView;
			ViewHolder viewh = null;
			// 重用view
			if (tmpview == null) {
				tmpview = LayoutInflater.from(mContext).inflate(
						R.layout.downcomiclistitem, null);
			}
			// A recycled view carries the ID it was given below, so its holder is reused instead
			// of finding its child views again.
			if (m_viewholderarr.get(tmpview.getId()) != null) {
				viewh = m_viewholderarr.get(tmpview.getId());
			} else {
				viewh = new ViewHolder();
				viewh.iv_img = (SelectableRoundedImageView) tmpview.findViewById(R.id.iv_img);
				viewh.tv_name = (TextView) tmpview.findViewById(R.id.tv_name);
				viewh.tv_anthor = (TextView) tmpview.findViewById(R.id.tv_anthor);
				viewh.tv_lastidx = (TextView) tmpview.findViewById(R.id.tv_lastidx);
				viewh.tv_desc = (TextView) tmpview.findViewById(R.id.tv_desc);
				viewh.iv_popidx = (ImageView)tmpview.findViewById( R.id.iv_popidx ) ;
				viewh.cb_selcomic = (CheckBox)tmpview.findViewById(R.id.cb_selcomic) ;
				viewh.cb_selcomic.setVisibility( View.GONE ) ;
				viewh.cb_selcomic.setOnClickListener( DownComicListActivity.this ) ;
				// A new view gets the current map size as its ID; for example, the fourth new view
				// gets 3, which becomes its key.
				tmpview.setId(m_viewholderarr.size());
				m_viewholderarr.put(tmpview.getId(), viewh);
			}
			ComicBasicsData data = DownComicManage.GetInstance().m_zDownComicArr.get(pos).GetComicData() ;
			viewh.cb_selcomic.setTag( pos ) ;
			if( m_nEditComicState == 1 ){
				viewh.cb_selcomic.setVisibility( View.VISIBLE ) ;
				// The checked state is rebuilt from the selection each time because recycled views
				// keep the previous row's state.
				if( IsSelItem( data ) ){
					viewh.cb_selcomic.setChecked(true) ;
				}
				else{
					viewh.cb_selcomic.setChecked(false) ;
				}
			}
			else{
				viewh.cb_selcomic.setVisibility( View.GONE ) ;
			}
			viewh.iv_img.setTag( String.valueOf(pos) ) ;
			KImageTools.GetInstance(mContext).disPlayImage(data.GetPicUrl_240_320(), viewh.iv_img,
			PhoneAttribute.GetInstance().GetDownFile(), R.drawable.listitembg,
			PhoneAttribute.GetInstance().GetUserSize(), null,
			1);
			SetImgWH(viewh.iv_img);
			viewh.tv_name.setText(data.GetName());
			viewh.tv_anthor.setText(data.GetUserName());
			if( data.GetOverType() ){
				viewh.tv_lastidx.setText(getResources().getString(R.string.over));
			}
			else{
				viewh.tv_lastidx.setText(getResources().getString(
						R.string.up_to)
						+ String.valueOf(data.GetBestlast())
						+ getResources().getString(R.string.words));
			}
			viewh.tv_desc.setText(data.GetDesc());
			viewh.iv_popidx.setVisibility( View.GONE ) ;
			// Same as pos % 2 for non-negative positions: even rows are white, odd rows use the
			// alternate colour.
			if ((pos + 2) % 2 == 0) {
				tmpview.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
			} else {
				tmpview.setBackgroundColor(mContext.getResources().getColor(
						R.color.itembg2));
			}
			// The row tag holds the comic ID that the click handler passes as comicid.
			tmpview.setTag( data.GetID() ) ;
			tmpview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String id = (String)v.getTag() ;
					Intent tupi = new Intent( mContext , DownComicOrderListActivity.class ) ;
					tupi.putExtra("comicid", id) ;
					startActivity( tupi ) ;
				}
			});
			TextViewHW(viewh.tv_name);
			TextViewHW(viewh.tv_anthor);
			TextViewHW(viewh.tv_lastidx);
			TextViewHW(viewh.tv_desc);
			return tmpview;
		}
		
		/**
		 * Matches by comic ID, so a selected entry is recognised even if its row view has changed.
		 */
		private Boolean IsSelItem( ComicBasicsData data ){
			Boolean bIsSel = false ;
			for( int i=0;i<m_zCurSelComic.size();i++ ){
				if( m_zCurSelComic.get(i).GetComicData().GetID().equals(data.GetID()) ){
					bIsSel = true ;
					break ;
				}
			}
			return bIsSel ;
		}

		private void SetImgWH(ImageView imageview) {
			ViewGroup.LayoutParams para;
			para = imageview.getLayoutParams();
			// Example: screen width 1080 gives width 1080/3 = 360 and height 1.33 × 360 = 478.8,
			// cut to 478.
			para.height = (int) GetImgH();
			para.width = (PhoneAttribute.GetInstance().GetScWidth(mContext) / SCREEN);
		}

		private float GetImgH() {
			float newh = m_nNEWBESTITEMIMGHPP
					* (PhoneAttribute.GetInstance().GetScWidth(mContext) / (float) SCREEN);
			return newh;
		}

		private void TextViewHW(View view) {
			ViewGroup.LayoutParams para;
			para = view.getLayoutParams();
			// The cast happens before dividing, so a height of 478.8 becomes 478 / 4 = 119 in
			// integer arithmetic.
			para.height = (int) GetImgH() / 4;
		}
	}
}
