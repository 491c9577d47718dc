/*
 * Shows the user's reading history as a grid of comics taken from the shared list in
 * CurReadManage, and lets the user select entries and delete them. HistoryAdpart binds each cell
 * and appends its holder to m_zViewHolderArr, so that the history-manage callback registered
 * through EventManage can show or hide every check box when edit mode is toggled. The selection
 * lives in m_zSelitem and changes only through AddItem and DelItem, while btn_choice's tag ("1" or
 * "-1") records whether its next press selects all or clears. Deleting updates the view and the
 * shared list on the UI thread, then deletes database rows on a worker thread and refreshes
 * through handler2.
 */
package com.qualaria.comic.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.event.BookManage;
import com.qualaria.comic.event.CurReadRefreshEvent;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.mainui.CataLogActivity;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.sql.MyHistorySQLiteHelper;
import com.qualaria.comic.sql.manage.MyHistorySQLManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;

import java.util.ArrayList;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.img.KImageTools;

import org.json.JSONException;

public class HistoryActivity extends MyActivity implements View.OnClickListener{
	private Context mContext=this;
	private HistoryAdpart historyadpart=null;
	private GridView gv_history=null;
	private RelativeLayout relative_edit=null;
	private Button btn_delete=null;
	private Button btn_choice=null;
	
	/**
	 * Every call to getView appends its holder, so recycled views add the same holder again and
	 * the list keeps growing while the grid is scrolled; the edit-mode callback walks all of it.
	 */
	ArrayList<HistoryAdpart.ViewHolder> m_zViewHolderArr=new ArrayList<HistoryAdpart.ViewHolder>();
	/**
	 * Holds the comics picked for deletion. It is cleared after the database deletion, or when
	 * edit mode is left.
	 */
	private ArrayList<ComicBasicsData> m_zSelitem=new ArrayList<ComicBasicsData>();
	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_history);
		super.KCreate(savedInstanceState,2,1);
	}

	@Override
	public void KInit() {
		// InitView must run before InitData, because InitAdapter does nothing while gv_history is
		// still null.
		InitView();
		InitEvent();
		InitData();
		super.KInit();
	}

	private void InitEvent()
	{
		// When the current-read list changes elsewhere, the grid is rebound from the shared list.
		EventManage.GetInstance().SetCurReadRefreshEvent(new CurReadRefreshEvent()
		{
			
			@Override
			public void OnRefresh() {
				InitAdapter();
			}
		});
	}
	private void InitView()
	{
		gv_history=(GridView)findViewById(R.id.gv_history);
		relative_edit=(RelativeLayout)findViewById(R.id.relative_edit);
		btn_delete=(Button)findViewById(R.id.btn_delete);
		btn_choice=(Button)findViewById(R.id.btn_choice);
		// Tag "1" means the button's next press selects every entry; "-1" means it clears the
		// selection.
		btn_choice.setTag("1");
		btn_delete.setOnClickListener(this);
		btn_choice.setOnClickListener(this);
		
	}
	private void InitAdapter()
	{
		// The adapter is created and attached once; later calls only notify it, so the grid
		// rereads the shared list.
		if(gv_history!=null)
		{
			if(historyadpart==null)
			{
				historyadpart=new HistoryAdpart();
				gv_history.setAdapter(historyadpart);
			}
			
			historyadpart.notifyDataSetChanged();
		}
	}
	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}

	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}

	/**
	 * The handler is created as the activity is constructed, so handleMessage runs on the UI
	 * thread even when the message comes from the delete thread.
	 */
	Handler handler2=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			InitAdapter();
		}
	};

	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be an Integer, or this cast throws. Type 1 refreshes only when the list
			// is non-empty.
			int type=(Integer)msg.obj;
			switch (type)
			{
				case 1:
					if(CurReadManage.GetInstance().GetCurReadComicList().size()>0)
					{
						InitAdapter();
					}
					break;
				default:
					break;
			}
		}
	};

	public class HistoryAdpart extends BaseAdapter
	{
		private int W=0;
		public HistoryAdpart()
		{
			// Cell width is the screen width less 32dp, split three ways. For example, 1080px with
			// 32dp at density 3 (96px) gives (1080-96)/3 = 328px, and the height W/0.75 is 437px
			// after truncation.
			W=(PhoneAttribute.GetInstance().GetScWidth(mContext)-KPhoneTools.GetInstance().dip2px(mContext, 32))/3;
		}
		@Override
		public int getCount() 
		{
			return CurReadManage.GetInstance().GetCurReadComicList().size();
		}

		@Override
		public Object getItem(int pos)
		{
			// Returns the position rather than the comic; callers fetch data from CurReadManage
			// themselves.
			return pos;
		}

		@Override
		public long getItemId(int pos) 
		{
			return pos;
		}
		
		class ViewHolder
		{
			SelectableRoundedImageView iv_itemimg2;
			SelectableRoundedImageView iv_itemimg;
			CheckBox checkbox;
			TextView tv_workname;
			TextView tv_seeidx_lastidx;
			ComicBasicsData data;
		}
		
		@Override
		public View getView(int pos, View convertView, ViewGroup arg2)
		{
			// pos indexes the same shared list that getCount measures, so the list must not shrink
			// between the two calls.
			ComicBasicsData data=(ComicBasicsData)CurReadManage.GetInstance().GetCurReadComicList().get(pos);
			
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item, null);
				convertView.setTag(new ViewHolder());
			}
			ViewHolder holder=(ViewHolder)convertView.getTag();
			
			// Views are looked up again on every bind, even when the holder is reused.
			holder.iv_itemimg2=(SelectableRoundedImageView)convertView.findViewById(R.id.iv_itemimg2);
			holder.iv_itemimg=(SelectableRoundedImageView)convertView.findViewById(R.id.iv_itemimg);
			holder.checkbox=(CheckBox)convertView.findViewById(R.id.checkbox);
			holder.tv_workname=(TextView)convertView.findViewById(R.id.tv_workname);
			holder.tv_seeidx_lastidx=(TextView)convertView.findViewById(R.id.tv_seeidx_lastidx);
			
			
			
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_itemimg2, W, (int)(W/0.75f));
			PhoneAttribute.GetInstance().SetViewWH(holder.checkbox, W, (int)(W/0.75f));
			
			
			KImageTools.GetInstance(mContext).disPlayImage(data.GetPicUrl_240_320(), holder.iv_itemimg, PhoneAttribute.GetInstance().GetListFile(), 
					R.drawable.listitembg, 
					PhoneAttribute.GetInstance().GetCaCheSize(),
					null,1);
			
			holder.tv_workname.setText(data.GetName());
			holder.tv_seeidx_lastidx.setText(String.valueOf(data.GetLastOrderIdx())+mContext.getResources().getString(R.string.words)+"/"+
					String.valueOf(data.GetBestlast())+mContext.getResources().getString(R.string.words));
			
			// m_bIsSlide true means the grid is not in edit mode, so check boxes stay hidden.
			if(BookViewPagerTools.GetInstance().m_bIsSlide)
			{
				holder.checkbox.setVisibility(View.GONE);
			}
			else
			{
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			holder.data=data;
			m_zViewHolderArr.add(holder);
			
			// This registers the history-manage listener again each time a cell is bound.
			CheckBoxState();
			// A recycled check box keeps its old state, so it is reset from the selection by
			// comparing IDs.
			if(GetSelStateForID(data))
			{
				holder.checkbox.setChecked(true);
			}
			else
			{
				holder.checkbox.setChecked(false);
			}
			holder.checkbox.setTag(data);
			// The comic is read from the box's tag at click time, so a recycled box acts on the
			// entry it currently shows. Unchecking the last selected entry turns btn_choice back
			// into "select all".
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View view)
				    {
				    	ComicBasicsData data=(ComicBasicsData)view.getTag();
				    	CompoundButton cb = (CompoundButton) view; 
				        if(cb.isChecked())
				        {
				        	AddItem(data);
				        }
				        else
				        {
				        	DelItem(data);
				        	if(m_zSelitem.size()<1)
				        	{
				        		btn_choice.setTag("1");
				            	btn_choice.setText("全选");
				            	btn_choice.setTextColor(mContext.getResources().getColor(R.color.black));
				        	}
				        }
				    }
			});
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0) 
				{
					// The cell's tag is its ViewHolder, whose data was set during the latest bind.
					ViewHolder holder=(ViewHolder)arg0.getTag();
					StatService.onEvent(mContext, "click_comic_hit", "历史页点击作品名："+holder.data.GetName());
					Intent t=new Intent(mContext,CataLogActivity.class);
					t.putExtra("comicid",holder.data.GetID());
					startActivity(t);
				}
			});
			
			return convertView;
		}
		private void CheckBoxState()
		{
			EventManage.GetInstance().SetHistoryManage(new BookManage.HistoryManage()
			{
				
				@Override
				public void OnHistoryManage(Boolean IsSlide, int type) {
					// Only type 1 is handled. When IsSlide is true, edit mode is left: every known
					// box is hidden and unchecked, the selection is emptied, the bottom padding is
					// dropped and the edit bar is hidden. When it is false, the boxes are shown
					// and 50dp of bottom padding is added while the edit bar is visible.
					if(IsSlide)
					{
						if(type==1)
						{
							for(int i=0;i<m_zViewHolderArr.size();i++)
							{
								m_zViewHolderArr.get(i).checkbox.setVisibility(View.GONE);
								m_zViewHolderArr.get(i).checkbox.setChecked(false);
							}
							
							m_zSelitem.clear();
							
							gv_history.setPadding(0,KPhoneTools.GetInstance().dip2px(mContext, 8),0,0);
							relative_edit.setVisibility(View.GONE);
							btn_choice.setTag("1");
							btn_choice.setText("全选");
							btn_choice.setTextColor(mContext.getResources().getColor(R.color.black));
						}
					}
					else
					{
						if(type==1)
						{
							for(int i=0;i<m_zViewHolderArr.size();i++)
							{
								m_zViewHolderArr.get(i).checkbox.setVisibility(View.VISIBLE);
							}
							gv_history.setPadding(0,
									KPhoneTools.GetInstance().dip2px(mContext, 8),
									0,
									KPhoneTools.GetInstance().dip2px(mContext, 50));
							relative_edit.setVisibility(View.VISIBLE);
						}
					}
					
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.btn_delete:
					// An empty selection only shows a toast, and nothing is deleted.
					if(m_zSelitem.size()<1)
					{
						KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.check_delete_his));
						break;
					}
					DeleteView();
					// The view and the shared list the grid reads are changed on the UI thread first.
					// The database is then changed off it, and handler2 brings the adapter refresh
					// back to the UI thread afterwards.
					CurReadManage.GetInstance().GetCurReadComicList().removeAll(m_zSelitem);
					new Thread()
					{
						@Override
						public void run() {
							// DeleteData reads m_zSelitem and then clears it on this worker
							// thread.
							DeleteData();
							Message msg=new Message();
							handler2.sendMessage(msg);
						}
					}.start();
					
					break;
			// After either branch, control falls through to default, which only breaks.
			case R.id.btn_choice:
				if(v.getTag().equals("1"))
				{
					AddAllData();
				}
				else
				{
					DelAllData();
				}
			default:
				break;
		}
	}
	/**
	 * Resets the select button, tells BookViewPagerTools the deletion is done, restores the 8dp
	 * top and zero bottom padding, and hides the edit bar.
	 */
	private void DeleteView()
	{
		btn_choice.setTag("1");
		btn_choice.setText("全选");
		
		BookViewPagerTools.GetInstance().DeleteOk();
		gv_history.setPadding(0,KPhoneTools.GetInstance().dip2px(mContext, 8),0,KPhoneTools.GetInstance().dip2px(mContext, 0));
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.black));
		relative_edit.setVisibility(View.GONE);
	}
	private void DeleteData()
	{
		for(int i=0;i<m_zSelitem.size();i++)
		{
			try {
				// Each selected ID is deleted on its own; a JSONException is logged and the loop
				// goes on to the next entry.
				MyHistorySQLManage.GetInstance(mContext).DelComicAndUpdateData(m_zSelitem.get(i).GetID(), MyHistorySQLiteHelper.HistoryList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		m_zSelitem.clear();
	}
	
	private void InitData()
	{
		if(CurReadManage.GetInstance().GetCurReadComicList().size()>0)
		{
			InitAdapter();
		}
	}
	
	/**
	 * Matches by ID rather than by object, so a different instance of the same comic still counts
	 * as selected. An empty selection returns false.
	 */
	public Boolean GetSelStateForID(ComicBasicsData data)
	{
		Boolean b=false;
		for(ComicBasicsData ldata:m_zSelitem)
    	{
    		if(ldata.GetID().equals(data.GetID()))
    		{
    			b=true; 
    			break;
    		}
    	}
		return b;
	}
	public void AddAllData()
	{
		// AddItem removes before it adds, so selecting all twice leaves one entry per object.
		for(int i=0;i<CurReadManage.GetInstance().GetCurReadComicList().size();i++)
		{
			ComicBasicsData data=(ComicBasicsData)CurReadManage.GetInstance().GetCurReadComicList().get(i);
			AddItem(data);
		}
		InitAdapter();
		btn_choice.setTag("-1");
		btn_choice.setText("取消选择");
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.comicthemecolor));
	}
	public void DelAllData()
	{
		// The i-- and i++ cancel out, so the index stays at 0. Each pass removes the head element
		// until the list is empty.
		for(int i=0;i<m_zSelitem.size();)
		{
			DelItem(m_zSelitem.get(i));
			i--;
			i++;
		}
		InitAdapter();
		btn_choice.setTag("1");
		btn_choice.setText("全选");
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.black));
	}
	
	public void AddItem(ComicBasicsData data)
	{
		// Removing first keeps the same object from being stored twice.
		DelItem(data);
    	m_zSelitem.add(data);
    	
    	btn_choice.setTag("-1");
    	btn_choice.setText("取消选择");
    	btn_choice.setTextColor(mContext.getResources().getColor(R.color.comicthemecolor));
	}
	
	public void DelItem(ComicBasicsData data)
	{
		try
		{
			// remove(Object) returns false when data is absent; any exception is swallowed.
			m_zSelitem.remove(data);
		}
		catch (Exception e)
		{
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// m_bIsSlide false means edit mode is active, so Back leaves edit mode through
		// OutManageClick instead of closing the activity.
		if(!BookViewPagerTools.GetInstance().m_bIsSlide)
		{
			BookViewPagerTools.GetInstance().OutManageClick();
		}
		else
		{
			finish();
		}
	}
}
