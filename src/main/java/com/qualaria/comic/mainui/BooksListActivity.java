/*
 * Shows a list of comics taken from the recent-reads manager or the subscription manager,
 * depending on the booksidx intent extra; for the offline shelf the list is left empty. KCreate
 * finds the views, then KInit runs SetViewOther to set the title, the empty-list image and
 * m_zListArr, and attaches the ListAdpart adapter. The adapter binds each ComicBasicsData to a row
 * with cover, name, author, latest chapter and description. Tapping a row logs a statistic and
 * opens CataLogActivity with that comic's id, and KResume redraws the rows from m_zListArr.
 */
package com.qualaria.comic.mainui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.manage.CurSubManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;

import java.util.LinkedList;

import dordario.tools.img.KImageTools;

public class BooksListActivity extends MyActivity implements View.OnClickListener{
	Context mContext=BooksListActivity.this;
	private ListAdpart listdapter;
	private ListView lv_list=null;
	private RelativeLayout relative_back=null;//返回按钮
	private TextView tv_titlename=null;//标题拦
	/**
	 * 1 最近阅读 2手动收藏 3 离线下载书架
	 */
	private String m_sBooksIdx="";
	/**
	 * Rows shown by the adapter; SetViewOther replaces it with the manager's list for source 1 or
	 * 2 and leaves this empty list otherwise.
	 */
	LinkedList<ComicBasicsData> m_zListArr=new LinkedList<ComicBasicsData>();
	ImageView iv_noitem=null;
	@Override
	public void KCreate(Bundle savedInstanceState) {
		// Views are looked up here, before super.KCreate, because SetViewOther (run from KInit)
		// uses them; the empty-list image starts hidden until the list size is known.
		setContentView(R.layout.activity_list);
		lv_list=(ListView)findViewById(R.id.lv_list);
		relative_back=(RelativeLayout)findViewById(R.id.relative_back);
		tv_titlename=(TextView)findViewById(R.id.tv_titlename);
		iv_noitem=(ImageView)findViewById(R.id.iv_noitem);
		iv_noitem.setVisibility(View.GONE);
		super.KCreate(savedInstanceState);
	}
	@Override
	public void KInit() {
		SetViewOther();
		// Created only once; its constructor reads the screen width to fix the cover size used by
		// every row.
		if(listdapter==null){
			listdapter=new ListAdpart();
		}
		lv_list.setAdapter(listdapter);
		super.KInit();
	}
	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}
	@Override
	protected void KResume() {
		// Redraws rows from m_zListArr when the screen returns, e.g. after reading in
		// CataLogActivity; the empty-list image is decided only in SetViewOther, not here.
		if(listdapter!=null){
			listdapter.notifyDataSetChanged();
		}
		super.MyResume(mContext);
	}
	private void SetViewOther(){
		// booksidx picks the source: "1" recent reads, "2" subscriptions; "3" only sets the title,
		// so the list stays empty and the placeholder shows with no image assigned here.
		m_sBooksIdx=getIntent().getStringExtra("booksidx");
		relative_back.setOnClickListener(this);
	    String titlename="";
	    if(m_sBooksIdx.equals("1")){
	    	titlename=getResources().getString(R.string.recently_read);
	    	iv_noitem.setImageResource(R.drawable.noreadyitem);
	    	m_zListArr=CurReadManage.GetInstance().GetCurReadComicList();
	    }else if(m_sBooksIdx.equals("2")){
	    	titlename=getResources().getString(R.string.recently_collection);
	    	iv_noitem.setImageResource(R.drawable.nosubitem);
	    	m_zListArr=CurSubManage.GetInstance().GetCurSubComicList();
	    }else if(m_sBooksIdx.equals("3")){
	    	titlename=getResources().getString(R.string.download_offline);
	    }
	    tv_titlename.setText(titlename);
	    if(m_zListArr.size()<1){
	    	iv_noitem.setVisibility(View.VISIBLE);
	    }else{
	    	iv_noitem.setVisibility(View.GONE);
	    }
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relative_back:// 返回
			finish();
			break;
		default:break;
		}
	}

	public class ListAdpart extends BaseAdapter {
		private int newW=0,newH=0;
		public ListAdpart(){
			//图片大小设置
			newW=(int) (PhoneAttribute.GetInstance().GetScWidth(mContext)/3.0F);
			newH=(int) (PhoneAttribute.GetInstance().GetScWidth(mContext)/3.0F *1.25F);
		}
		@Override
		public int getCount() {
			return m_zListArr.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		public void CheckClickComic(String comicname){
			// Only sources 1 and 2 send a click statistic; any other source sends nothing.
			if(m_sBooksIdx.equals("1")){
				StatService.onEvent(mContext, "click_comic_source", "书架点击阅读列表作品："+comicname);
			}else if(m_sBooksIdx.equals("2")){
				StatService.onEvent(mContext, "click_comic_source", "书架点击收藏列表作品："+comicname);
			}
		}
		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			// A new row gets an empty holder as its tag; the child views are looked up again on
			// every bind, recycled rows included.
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.activity_bestnewitem, null);
				v.setTag(new ViewHolder());
			}
			final ViewHolder holder = (ViewHolder) v.getTag();
			
			holder.iv_img = (SelectableRoundedImageView) v.findViewById(R.id.iv_img);
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, newW, newH);
			holder.iv_line=(ImageView)v.findViewById(R.id.iv_line);
			holder.iv_line.setVisibility(View.GONE);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_anthor = (TextView)v.findViewById(R.id.tv_anthor);
			holder.tv_lastidx = (TextView) v.findViewById(R.id.tv_lastidx);
			holder.tv_desc = (TextView)v.findViewById(R.id.tv_desc);
			
			final ComicBasicsData comicbasics = m_zListArr.get(pos);
			holder.tv_name.setText(comicbasics.GetName());
			holder.tv_anthor.setText(comicbasics.GetUserName());
			holder.tv_lastidx.setText(getResources().getString(R.string.up_to)+String.valueOf(comicbasics.GetBestlast())+getResources().getString(R.string.words));
			holder.tv_desc.setText(comicbasics.GetDesc());
			
			KImageTools.GetInstance(mContext).disPlayImage(comicbasics.GetPicUrl_240_320(), holder.iv_img, 
					PhoneAttribute.GetInstance().GetListFile(), R.drawable.listitembg, PhoneAttribute.GetInstance().GetCaCheSize(), 
					null, 1);
			// Id and name are written to the holder on each bind, so the click listener, which
			// reads the holder from the clicked view's tag, opens the comic the row shows now and
			// not the one a recycled row showed first.
			holder.m_sComicID = comicbasics.GetID();
			holder.m_sComicName=comicbasics.GetName();
			v.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ViewHolder h = (ViewHolder) arg0.getTag();
							CheckClickComic(h.m_sComicName);
							Intent t = new Intent(mContext, CataLogActivity.class);
							t.putExtra("comicid", h.m_sComicID);
							startActivity(t);
						}
					});
			// (pos + 2) % 2 equals pos % 2 for these positions, so row 0 is white, row 1 uses
			// itembg2, and so on alternately.
			if ((pos + 2) % 2 == 0) {
				v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			} else {
				v.setBackgroundColor(mContext.getResources().getColor(R.color.itembg2));
			}
			// Each of the four text lines gets the width left beside the cover and a quarter of
			// the cover height; with a 1080 screen that is 720 by 112.
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_name, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_anthor, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_lastidx, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_desc, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			return v;
		}

		class ViewHolder {
			SelectableRoundedImageView iv_img=null;
			ImageView iv_line=null;
			TextView tv_name=null,tv_anthor=null,tv_lastidx=null,tv_desc=null;

			String m_sComicID = "";
			String m_sComicName="";
		}
	}
}
