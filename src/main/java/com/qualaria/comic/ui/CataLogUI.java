/*
 * Lays out a comic's chapters in a grid, driven by a CatalogExclusiveAgent whose list holds each
 * chapter's order index. Chapter labels come from OrderData built lazily: a missing entry is
 * created on a worker thread from the agent's JSON list and written to the cell only if the cell
 * still shows the same position. The cell whose index matches the comic's last order index is
 * highlighted, and onResume re-notifies the adapter so a changed index is redrawn. Tapping a
 * chapter opens ConnectUI with that chapter's order id.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.Data.OrderData;
import com.qualaria.comiclib.ExclusiveAgent.CatalogExclusiveAgent;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyFragment;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * Chapter grid for one comic; the agent and comic id come from the constructor, or after a
 * recreation the agent from the detail screen.
 */
public class CataLogUI extends MyFragment implements OnClickListener{
	private View m_vView=null;
	private TextView tv_worksinfo=null;
	private GridView gv_catalog=null;
	private CataLogAdpart m_oCataLogAdpart=null;
	String comicid="0";
	private String m_iComicid="0";
	public CatalogExclusiveAgent m_oCatalogExclusiveAgent;
	public CataLogUI(CatalogExclusiveAgent catalogExclusiveAgent,String comicid){
		m_oCatalogExclusiveAgent=catalogExclusiveAgent;
		m_iComicid=comicid;
	}
	// 系统重建时用: 目录数据取自所在的详情界面
	public CataLogUI(){
	}
	@Override
	public void MyCreate(Bundle savedInstanceState) {
		// Only the no-argument constructor leaves the agent null. The host must then be a
		// CataLogFramentUI, or this cast throws ClassCastException.
		if(m_oCatalogExclusiveAgent==null){m_oCatalogExclusiveAgent=((CataLogFramentUI)getActivity()).m_oCatalogExclusiveAgent;}
		super.MyCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_vView=inflater.inflate(R.layout.serial_comic_ui, container, false);
		// The layout is inflated first so that InitView, reached through MyInit, can find the grid
		// in m_vView.
		MyInit();//开始加载数据
		return m_vView; }
	@Override
	public void onResume() {
		// Runs on every resume, including the first. By then onCreateView has built the adapter,
		// so this call only refreshes it.
		InitAdapter();
		super.onResume();
	}
	@Override
	public void MyInit() {
		super.MyInit();
		Init();
	}
	private void Init(){
	 InitView();
	 InitAdapter();
	}
	private void InitView(){
		gv_catalog=(GridView)this.m_vView.findViewById(R.id.gv_catalog);
	}
	private void InitAdapter(){
		// gv_catalog stays null until InitView runs, so InitAdapter does nothing before that.
		if(gv_catalog!=null){
		
		// The adapter is created once and kept. Later calls only notify it, over the same list.
		if(m_oCataLogAdpart==null){
		m_oCataLogAdpart=new CataLogAdpart(getActivity(),m_oCatalogExclusiveAgent.GetList(),R.layout.catalog_item);
		gv_catalog.setAdapter(m_oCataLogAdpart);
		}
		m_oCataLogAdpart.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {}
	class CataLogAdpart extends MyAdapter{
		public CataLogAdpart(Context c, List<Object> lists, int layoutId) { super(c, lists, layoutId); }
		@Override
		protected void convert(ViewHolder vh, Object item, int position) {
			ImageView iv_jb=(ImageView)vh.getConvertView().findViewById(R.id.iv_jb);
			// Only the first cell shows iv_jb. The else branch resets the marker because cells are
			// reused.
			if(position==0){
				iv_jb.setVisibility(View.VISIBLE);
	 		 }else{
	 		iv_jb.setVisibility(View.GONE);
	 	}
			final TextView tv_catalog_word=(TextView)vh.getConvertView().findViewById(R.id.tv_catalog_word);
			// The entry's string form is used for the highlight comparison and, below, as an
			// integer index into the JSON list, so every entry must be a numeric string.
			final String orderidx=String.valueOf(m_oCatalogExclusiveAgent.GetList().get(position));
			if(m_oCatalogExclusiveAgent.GetComicData().GetLastOrderIdx().equals(orderidx)){tv_catalog_word.setBackgroundResource(R.drawable.seletecatalogitem_txt); tv_catalog_word.setTextColor(mContext.getResources().getColor(R.color.comic));}else{tv_catalog_word.setBackgroundResource(R.drawable.catalogitem_txt); tv_catalog_word.setTextColor(mContext.getResources().getColor(R.color.black_overlay));}
			final OrderData orderdata=m_oCatalogExclusiveAgent.GetOrderData(position);
			if(orderdata!=null){ tv_catalog_word.setText(m_oCatalogExclusiveAgent.GetOrderData(position).GetID());
			}else{
				final int pp=position;
				final ViewHolder fvh=vh;
				new Thread(){public void run() { 
					// The OrderData key is comicId_orderIdx, so comic 12 at index 3 gives "12_3".
					// Integer.valueOf throws NumberFormatException on a non-numeric index.
					ComicFactoryAgent.GetInstance().CreateOrderData(m_oCatalogExclusiveAgent.GetComicID()+"_"+String.valueOf(orderidx),(JSONObject)m_oCatalogExclusiveAgent.GetJsonList().get(Integer.valueOf(orderidx)));
					// The label is set only if the holder still shows position pp, because a
					// recycled cell may belong to another chapter by the time the worker finishes.
					GetHandler().post(new Runnable(){public void run() { OrderData orderdata=m_oCatalogExclusiveAgent.GetOrderData(pp); if(orderdata!=null&&fvh.GetCurPos()==pp){ tv_catalog_word.setText(m_oCatalogExclusiveAgent.GetOrderData(pp).GetID());}; }});  }; }.start();}
			vh.getConvertView().setOnClickListener(new OnClickListener(){@Override public void onClick(View arg0) {
				if(ClickNetWorkState(mContext)){
				ViewHolder vhh=(ViewHolder)arg0.getTag(); int pos=vhh.GetCurPos();
				// The holder's current position, read from the tapped view's tag, selects the
				// order id.
				Intent t=new Intent(mContext, ConnectUI.class);t.putExtra("orderid", m_oCatalogExclusiveAgent.GetOrderID(pos));mContext.startActivity(t);}
				}});
			}	
	} 
}
