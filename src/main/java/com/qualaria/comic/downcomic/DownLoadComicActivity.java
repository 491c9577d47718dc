/*
 * Lets the user pick chapters of the current comic for offline download, either by toggling
 * chapters in a grid split into groups of ten or by typing a start and end chapter. KInit reads
 * the chapter count and comic id from the catalog singleton, builds the group labels, then wires
 * both panels; the labels must exist before InitSelIdx, because the header tabs and the adapter
 * read the title array. Both panels write the estimated size into m_nCurDownNums and the storage
 * queries write free space into m_nPhoneMemoryNums; GetIsDown compares the two before a request
 * goes to DownComicPicManage. Chapter numbers are 1-based and map to catalog index size minus
 * number, so chapter 1 is the last catalog entry.
 */
package com.qualaria.comic.downcomic;


import com.qualaria.comic.ui.OffcutView;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.uitools.MyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import dordario.tools.basicphone.KPhoneTools;

/**
 * Serves as the click listener for the mode buttons, both download buttons and the header tabs,
 * telling tabs apart by their "headitem" tag.
 */
public class DownLoadComicActivity extends MyActivity implements View.OnClickListener
{

	RelativeLayout			rl_all;
	RelativeLayout			rl_orderidx, rl_orderidxnums;
	Button					btn_selidx, btn_selnums;

	private HorizontalScrollView	horizontalScrollView;
	private LinearLayout			linearLayout;
	/**
	 * Group labels such as "1~10" and "21~23"; GetArrCount parses the selected one to size the
	 * grid.
	 */
	private String[]				title	= new String[] {};
	/**
	 * Wrapper layouts of the header tabs in title order, so setSelector can find tab i by index.
	 */
	private ArrayList<RelativeLayout>	textViews;

	Context mContext = this;
	@Override
	public void KCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_downcimic);
		super.KCreate(savedInstanceState);
	}

	@Override
	public void KInit()
	{
		DownComicPicManage.GetInstance(mContext);
		// When the catalog order list is empty the count falls back to the comic's last order
		// index minus one, e.g. 31 gives 30; otherwise it is the list size.
		m_nCatalognum = CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size() == 0 ? CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetLastOrderIdx() - 1
				: CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size();
		m_sComicID = CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetID();
		InitTitle();
		InitSelIdx();
		InitSelNums();
		
		super.KInit();
	}
	@Override
	protected void KPause()
	{
		super.MyPause(mContext);
	}

	@Override
	protected void KResume()
	{
		super.MyResume(mContext);
	}
	
	private void InitTitle()
	{
		// Splits m_nCatalognum chapters into groups of ten. For 23 chapters, 23 % 10 = 3 gives
		// three groups, and the last one, i = 2 = 23 / 10, ends at 20 + 3, giving "1~10", "11~20",
		// "21~23". For 20 there are exactly two groups and the i == m_nCatalognum / 10 branch is
		// never reached; for 0 the array is empty.
		int titnum = 0;
		int titnumall = m_nCatalognum % 10;
		if (titnumall == 0)
		{
			titnum = m_nCatalognum / 10;
		}
		else
		{
			titnum = m_nCatalognum / 10 + 1;
		}
		title = new String[titnum];
		for (int i = 0; i < titnum; i++)
		{
			int lastnum = i * 10 + 10;
			if (i == m_nCatalognum / 10)
			{
				lastnum = i * 10 + m_nCatalognum % 10;
			}
			title[i] = String.valueOf(i * 10 + 1) + "~" + String.valueOf(lastnum);
		}
	}
	
	public void InitSelIdx()
	{
		rl_all = (RelativeLayout) findViewById(R.id.rl_orderidx);
		rl_all.setVisibility(View.VISIBLE);
		rl_orderidx = (RelativeLayout) findViewById(R.id.rl_orderidx);
		rl_orderidx.setVisibility(View.VISIBLE);
		btn_selidx = (Button) findViewById(R.id.btn_selidx);
		btn_selidx.setOnClickListener(this);
		
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		linearLayout = (LinearLayout) findViewById(R.id.ll_main);
		linearLayout.setGravity(Gravity.CENTER);
		m_oGridView = (GridView) findViewById(R.id.gridView1);
		
		TextView tv_memory = (TextView) findViewById(R.id.tv_memory);
		TextView tv_memorys = (TextView) findViewById(R.id.tv_memorys);

		// Free space of external storage when mounted, otherwise of the data partition; either
		// call also stores the byte count in m_nPhoneMemoryNums for GetIsDown.
		String sdMemory = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? getSDAvailableSize()
				: getRomAvailableSize();
		tv_memory.setText(mContext.getResources().getString(R.string.phone_available_size)+"( "+sdMemory+" )");
		
		tv_mymemory = (TextView) findViewById(R.id.tv_mymemory);
		// With nothing selected yet the sum is 0, which also resets m_nCurDownNums to 0.
		tv_mymemory.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory2()+" )");
		
		Button btn_downcomic = (Button) findViewById(R.id.btn_downcomic);
		btn_downcomic.setOnClickListener(this);
		
		
		// The adapter is created once and reused if KInit runs again.
		if(m_oOrderAdpart == null)
		{
			m_oOrderAdpart = new OrderAdpart();
		}
		m_oGridView.setAdapter(m_oOrderAdpart);
		// Tabs are built before setSelector(0), which looks them up in textViews by index and
		// points orderidx at the first group before the grid refreshes.
		InItTitle1();
		setSelector(0);
	}
	
	EditText et_start, et_over;
	int m_nStartnum= 0;	// 开始章节
	int m_nOvernum = 0;		// 结束章节
	TextView tv_mymemorys;
	public void InitSelNums()
	{
		rl_orderidxnums = (RelativeLayout) findViewById(R.id.rl_orderidxnums);
		rl_orderidxnums.setVisibility(View.GONE);
		btn_selnums = (Button) findViewById(R.id.btn_selnums);
		btn_selnums.setOnClickListener(this);
		et_start = (EditText) findViewById(R.id.et_start);
		et_start.setText("1");
		et_over = (EditText) findViewById(R.id.et_over);
		et_over.setText(String.valueOf(m_nCatalognum));
		
		TextView tv_memorys = (TextView) findViewById(R.id.tv_memorys);
		String msdMemory = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? getSDAvailableSize()
				: getRomAvailableSize();
		tv_memorys.setText(mContext.getResources().getString(R.string.phone_available_size)+"( "+msdMemory+" )");
		
		// Set directly because the setText calls above run before the text watchers are attached,
		// so those calls do not trigger the watchers.
		m_nStartnum = 1;
		m_nOvernum = m_nCatalognum;
		
		tv_mymemorys = (TextView) findViewById(R.id.tv_mymemorys);
		tv_mymemorys.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory(m_nStartnum, m_nOvernum)+" )");
		 
		
		et_start.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					String num = et_start.getText().toString();
					if (!num.equals(""))
					{
						int no = Integer.valueOf(num);
						// A start is accepted only from 1 to m_nOvernum - 1; with end 20, typing
						// 20 or 25 leaves the previous start and estimate in place. Parse errors
						// are swallowed, so a half-typed value is ignored the same way.
						if (no >= 1 && no < m_nOvernum)
						{
							m_nStartnum = no;
							tv_mymemorys.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory(m_nStartnum, m_nOvernum)+" )");
						}
					}
				}
				catch (Exception e)
				{
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		et_over.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					String num = et_over.getText().toString();
					if (num.equals(""))
					{
						return;
					}
					int no = Integer.valueOf(num);
					// An end is kept only if it is above the current start and at most the chapter
					// count; other values, empty text and parse errors return without changing
					// m_nOvernum.
					if (no > m_nCatalognum || no <= m_nStartnum)
					{
						return;
					}
					else
					{
						m_nOvernum = no;
						tv_mymemorys.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory(m_nStartnum, m_nOvernum)+" )");
					}

				}
				catch (Exception e)
				{
					return;
				}
				// Reached only after the checks above stored a valid end, so it re-reads that same
				// value and refreshes the estimate again.
				m_nOvernum = Integer.valueOf(et_over.getText().toString());
				tv_mymemorys.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory(m_nStartnum, m_nOvernum)+" )");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		Button btn_downcomicnums = (Button) findViewById(R.id.btn_downcomicnums);
		btn_downcomicnums.setOnClickListener(this);
		
	}
	
	/**
	  * 判断空间是否够用
	 * @return 
	  * **/
	public Boolean GetIsDown()
	{
		// Both values are bytes: downloading is allowed only if the estimate plus a 50 * 1024 byte
		// margin is below the last measured free space. Since both panels write m_nCurDownNums,
		// the check uses whichever estimate was computed most recently, e.g. editing the range
		// after tapping grid cells replaces the grid total.
		if( (m_nCurDownNums+50*1024) < m_nPhoneMemoryNums )
		{
			return true;
			
		}
		else
		{
			return false;
		}
	}

	/**
	 * Free bytes from the most recent storage or memory query.
	 */
	long m_nPhoneMemoryNums = 0;
	/**
	 * Estimated bytes of the current selection, written by getMyAvailMemory and getMyAvailMemory2.
	 */
	long m_nCurDownNums = 0;
	/**
	 * 获得SD卡可用大小
	 * 
	 * @return
	 */
	private String getSDAvailableSize()
	{
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes are block size times free blocks, e.g. 4096 * 1000 = 4,096,000, kept as long.
		m_nPhoneMemoryNums = blockSize * availableBlocks;
		return Formatter.formatFileSize(mContext, blockSize * availableBlocks);
	}

	/**
	 * 获得机身可用内存
	 * 
	 * @return
	 */
	private String getRomAvailableSize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Same computation as for external storage, applied to the data directory.
		m_nPhoneMemoryNums = blockSize * availableBlocks;
		return Formatter.formatFileSize(mContext, blockSize * availableBlocks);
	}

	/**
	 * 获取手机的可用内存
	 * 
	 * @return
	 */
	private String getAvailMemory()
	{// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// mi.availMem: 当前系统的可用内存
		m_nPhoneMemoryNums = mi.availMem;
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}

	/**
	 * 获取当前章节的大小
	 * @return
	 */
	private String getMyAvailMemory2()
	{
		
		int allsize = 0;
		// Each selected entry is a chapter number n whose catalog entry sits at size - n, e.g.
		// with 30 entries chapter 3 is index 27. Entry sizes are parsed as integers and treated as
		// kilobytes, hence the * 1024.
		for(int i=0 ; i < m_zDownComicArr.size() ; i++)
		{

			int size = Integer.valueOf(CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().get(CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size()-Integer.valueOf(m_zDownComicArr.get(i))).GetSize());
			allsize += size;
			
			
		}
		m_nCurDownNums = allsize*1024;
		return Formatter.formatFileSize(getBaseContext(), allsize * 1024);// 将获取的内存大小规格化
	}
	
	/**
	 * 获取当前章节的大小
	 * @return
	 */
	private String getMyAvailMemory(int s, int o)
	{
		
		int allsize = 0;
		// Sums chapters s through o - 1; with 30 entries, s = 1 and o = 5 reads indices 29, 28, 27
		// and 26. The bound i <= size stops at the catalog length, so an empty catalog yields 0.
		for(int i=s ; i < o && i <= CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size() ; i++)
		{
			
			int size = Integer.valueOf(CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().get(CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size()-i).GetSize());
			allsize += size;
			
			
		}
		m_nCurDownNums = allsize*1024;
		return Formatter.formatFileSize(getBaseContext(), allsize * 1024);// 将获取的内存大小规格化
	}
	

	void InItTitle1()
	{
		// Each tab gets id i and tag "headitem"; onClick recognizes the tag and passes the id to
		// setSelector as the group index.
		textViews = new ArrayList<RelativeLayout>();
		for (int i = 0; i < title.length; i++)
		{
			// 这里装载的在item里有
			RelativeLayout rt = new RelativeLayout(mContext);
			View view = LayoutInflater.from(mContext).inflate(R.layout.downcomicheaditem, null);
			TextView txtview = (TextView) view.findViewById(R.id.textView1);
			txtview.setText(title[i]);
			view.setId(i);
			view.setTag("headitem");
			view.setOnClickListener(this);;
			rt.addView(view);
			textViews.add(rt);
			linearLayout.addView(rt);
			
		}

	}
	GridView							m_oGridView				= null;
	OrderAdpart							m_oOrderAdpart			= null;
	public void setSelector(int id)
	{
		// Set before notifyDataSetChanged because the adapter derives its cell count and chapter
		// numbers from orderidx.
		orderidx = id;
		for (int i = 0; i < title.length; i++)
		{
			// The chosen tab gets the theme color and a visible OffcutView marker; every other tab
			// reverts to the plain color with the marker hidden.
			if (id == i)
			{
				OffcutView iv_offcutview = (OffcutView) textViews.get(i).findViewById(R.id.iv_offcutview);
				TextView txtview = (TextView) textViews.get(i).findViewById(R.id.textView1);
				 if(txtview != null)
				 {
					 txtview.setTextColor(getResources().getColor(R.color.comicthemecolor));
				 }
				 if(iv_offcutview != null)
				 {
		            iv_offcutview.setVisibility(View.VISIBLE);
				 }
			}
			else
			{
				OffcutView iv_offcutview = (OffcutView) textViews.get(i).findViewById(R.id.iv_offcutview);
				TextView txtview = (TextView) textViews.get(i).findViewById(R.id.textView1);
				 if(txtview != null)
				 {
					 txtview.setTextColor(getResources().getColor(R.color.listauthor_textcolor));
				 }
				 if(iv_offcutview != null)
				 {
					iv_offcutview.setVisibility(View.GONE); 
				 }
			
			}
		}
		if (m_oOrderAdpart != null)
		{
			m_oOrderAdpart.notifyDataSetChanged();
		}
	}
	
	/**
	 * Grid adapter for the group at orderidx; cell pos shows chapter orderidx * 10 + pos + 1 and
	 * toggles it in m_zDownComicArr.
	 */
	public class OrderAdpart extends BaseAdapter
	{
		/**
		 * Set by getCount when a padding cell was appended; getView blanks the last cell while it
		 * is true.
		 */
		Boolean additem = false;
		/**
		 * Holders of newly inflated cells, keyed by the position they were created for; the click
		 * handler looks holders up here.
		 */
		@SuppressLint("UseSparseArrays")
		public HashMap<Integer, ViewHolder>	m_viewholderarr	= new HashMap<Integer, ViewHolder>();

		@Override
		public int getCount()
		{
			// Adding 2 does not change parity, so odd counts are padded to even: 3 chapters give 4
			// cells with the last blank, 10 give 10, 1 gives 2.
			int num = GetArrCount();
			int idnum = 0;
			if (num < 3)
			{
				idnum = 2;
			}
			if((num+idnum)%2 != 0)
			{
				num = num + 1;
				additem = true;
			}
			else
			{
				additem = false;
			}
			
			return num;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		private int GetArrCount()
		{
			int num = 0;
			// An empty label list or an out-of-range group closes the activity and reports 0
			// cells.
			if(title.length == 0)
			{
				finish();
			}
			else if(orderidx >= title.length)
			{
				finish();
			}
			else
			{
				String lastnum = title[orderidx];
				String [] sarr = lastnum.split("~");
				if(sarr.length == 2)
				{
					String s1 = sarr[1];
					// Labels always start at i * 10 + 1, so the last digit of the end gives the
					// group size: "21~23" yields 3, "11~20" ends in 0 and yields 10, and a
					// one-digit end such as "1~7" is parsed whole.
					if(s1.length() > 1)
					{
						String s = lastnum.substring(lastnum.length()-1 , lastnum.length());
						if(s.equals("0"))
						{
							num = 10;
						}
						else
						{
							num = Integer.valueOf(s);
						}
					}
					else
					{
						num = Integer.valueOf(s1);
					} 
				}
				else
				{
					num = 10;
				}
			}
			
			return num;
		}
		
		public void CleanData()
		{
			// Holders are fetched by keys 0 to size - 1; afterwards the map is null, so getView
			// cannot run on this adapter again.
			for (int i = 0; i < m_viewholderarr.size(); i++)
			{
				ViewHolder viewholder = m_viewholderarr.get(i);
				viewholder.tv_name =null;
			}
			m_viewholderarr.clear();
			m_viewholderarr = null;
		}
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent)
		{
			View view = null;
			ViewHolder viewholder = null;

			// Only freshly inflated views get a new holder registered under this position;
			// recycled views reuse the holder stored in their tag.
			if (convertView == null)
			{
				view =  LayoutInflater.from(mContext).inflate(R.layout.downloadimgitem, null);
				view.setTag(viewholder = new ViewHolder());
				m_viewholderarr.put(pos, viewholder);
			}
			else
			{
				view = convertView;
			}

			if(additem && pos==getCount()-1)
			{
				viewholder = (ViewHolder) view.getTag();
				viewholder.tv_name = (TextView) view.findViewById(R.id.tv_orderidxname);
				viewholder.tv_name.setText("");
				
			}
			else
			{
				 viewholder = (ViewHolder) view.getTag();
					viewholder.tv_name = (TextView) view.findViewById(R.id.tv_orderidxname);
					viewholder.tv_name.setText( mContext.getResources().getString(R.string.article)+(orderidx*10+(pos+1)) +mContext.getResources().getString(R.string.words)); 
					viewholder.tv_name.setTag(pos);
					
					
					// Selected chapters use the theme color; unselected ones use the normal color,
					// or a grayed color and background when IsHaveDown finds them already saved.
					if(IsHaveArr(String.valueOf(orderidx*10+(pos+1)), pos) == false)
					{
						viewholder.tv_name.setTextColor(getResources().getColor(R.color.listworks_textcolor));
						
						// Converts the chapter number to a catalog index, e.g. 30 chapters and
						// chapter 21 give index 9.
						int idx = m_nCatalognum - (orderidx*10+(pos+1));
						if(IsHaveDown(idx))
						{
							viewholder.tv_name.setTextColor(getResources().getColor(R.color.line));
							view.setBackgroundColor(getResources().getColor(R.color.itembg2));
						}
					}
					else
					{
						viewholder.tv_name.setTextColor(getResources().getColor(R.color.comicthemecolor));
					}
					viewholder.tv_name.setOnClickListener(new  android.view.View.OnClickListener(){
						@Override
						public void onClick(View arg0)
						{
						
							// This pos comes from the tag set in getView, so the handler
							// recomputes the chapter from the clicked view rather than the
							// enclosing position.
							int pos = (Integer) arg0.getTag();
							
							
							int idx = m_nCatalognum - (orderidx*10+(pos+1));
							// Chapters already saved cannot be selected.
							if(IsHaveDown(idx))
							{
								return;
							}
							
							String postion = String.valueOf(pos);
							if(IsHaveArr(postion, pos) == false)
							{
								ViewHolder viewholder = m_viewholderarr.get(pos);
								viewholder.tv_name.setTextColor(getResources().getColor(R.color.comicthemecolor));
								m_zDownComicArr.add(String.valueOf(orderidx*10+(pos+1)));
							}
							else
							{
								ViewHolder viewholder = m_viewholderarr.get(pos);
								viewholder.tv_name.setTextColor(getResources().getColor(R.color.listworks_textcolor));
								// Removal matches by string equality, dropping the stored entry
								// for this chapter.
								m_zDownComicArr.remove(String.valueOf(orderidx*10+(pos+1)));
							}
							
							
							// Re-estimates the selection size, updating m_nCurDownNums, then
							// redraws so cell colors follow the new selection.
							tv_mymemory.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory2()+" )");
							
							notifyDataSetChanged();			 
						}
					 });
			}

			return view;
		}
		
		public Boolean IsHaveArr(String postion, int pos)
		{
			// Matches by the chapter number built from orderidx and pos, e.g. group 2 and pos 0
			// check for "21".
			for(String s : m_zDownComicArr)
			{
				if(s.equals(String.valueOf(orderidx*10+(pos+1))))
				{
					return true;
				}
			}
			
			return false;
		}
		
		public Boolean IsHaveDown(int idx)
		{
			// Looks up saved download data for this comic and compares each saved chapter id with
			// the catalog chapter at idx; no saved data means false.
			DownComicData cdata = DownComicManage.GetInstance().GetDownComicData(m_sComicID);
			
			if(cdata != null)
			{
				for(int i=0; i < cdata.DownComicOrderIdxSize();i++)
				{
					DownComicOrderIdxData odata = cdata.GetDownComicOrderIdxArrList().get(i);
					String dcomicorderidx = odata.GetOrderData().GetID();
					String curcomicorderidx = CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().get(idx).GetID();
					if(dcomicorderidx.equals(curcomicorderidx))
					{
						return true;
					}
					
				}
			}
			else
			{
				return false;
			}
			return false;
		}
		
		 //设计ViewHolder类用于快速获取目录项的标签对象并设置标签值  
	    class ViewHolder  
	    {     
	        TextView tv_name;  
	    } 

	}
	
	/**
	 * Selected chapters as 1-based decimal strings, kept across groups so switching tabs does not
	 * clear the selection.
	 */
	ArrayList<String> m_zDownComicArr = new ArrayList<String>();
	TextView tv_mymemory;
	@Override
	public void onClick(View v)
	{
		
		try
		{
			// A view with a non-String tag throws on this cast; the catch lets it fall through to
			// the id switch.
			String tag = (String) v.getTag();
			if(tag != null && tag.equals("headitem"))
			{
				
				setSelector(v.getId());
				return; 
			}
		}
		catch(Exception e)
		{
		}
		switch (v.getId())
		{
			case R.id.rl_all:
				finish();
				break;
			case R.id.btn_selidx:
				// Hides the keyboard the range fields may have opened before switching back to the
				// grid panel.
				if (getCurrentFocus() != null)
				{
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				rl_orderidx.setVisibility(View.VISIBLE);
				rl_orderidxnums.setVisibility(View.GONE);
				btn_selidx.setTextColor(getResources().getColor(R.color.comicthemecolor));
				btn_selnums.setTextColor(getResources().getColor(R.color.listworks_textcolor));
				break;
			case R.id.btn_selnums:
				rl_orderidx.setVisibility(View.GONE);
				rl_orderidxnums.setVisibility(View.VISIBLE);
				btn_selnums.setTextColor(getResources().getColor(R.color.comicthemecolor));
				btn_selidx.setTextColor(getResources().getColor(R.color.listworks_textcolor));
				
				et_start.setFocusableInTouchMode(true);
				et_over.setFocusableInTouchMode(true);
				break;
			case R.id.btn_downcomic:		// 选集离线
				
				StatService.onEvent(mContext, "click_downcomic", "选集离线作品: "+CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetName());
				
				if(GetIsDown() == false)
				{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.clean_phone_memory)); 
					return;
				}
			    // Chapter strings are converted to ints for DownComicIdx; an empty selection is
			    // rejected after the conversion.
			    int[] arr11 = new int[m_zDownComicArr.size()]; 
			    for(int i=0 ; i< m_zDownComicArr.size() ; i++)
			    {
			    	arr11[i] = Integer.valueOf(m_zDownComicArr.get(i));
			    }
			    
			    if(arr11.length <1)
			    {
			    	KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.choose_down_words));
			    	return;
			    }
				// Passes the chapter numbers and m_nCatalognum to the download manager, then
				// closes the screen.
				DownComicPicManage.GetInstance(null).DownComicIdx(CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetID(), arr11 , m_nCatalognum);
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.backstage_down)); 
				finish();
				break;
			case R.id.btn_downcomicnums:	// 批量离线
				
				StatService.onEvent(mContext, "click_downcomic", "批量离线作品: "+CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetName());
				
				if(GetIsDown() == false)
				{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.clean_phone_memory)); 
					return;
				}
				String startnum = et_start.getText().toString();
				String overnum = et_over.getText().toString();
				
				if(startnum.equals("") || overnum.equals(""))
				{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.input_down_words)); 
					return;
				}
				int startidx;
				int overidx;
				try
				{
					startidx = Integer.valueOf(startnum);
					overidx = Integer.valueOf(overnum);
				}
				catch (NumberFormatException e)
				{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.input_down_words)); 
					return;
				}
				// Range rules: start at least 1, end at most the chapter count, start strictly
				// below end, so a single chapter such as 5 to 5 is rejected.
				if(startidx < 1)
				{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.start_than_min)); 
					return;
				}
				if(overidx > m_nCatalognum)
				{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.over_than_sum)); 
					return;
				}
				if(startidx >= overidx)
				{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.start_no_than_over)); 
					return;
				}
				
				// The range is parsed again from the field text, which passed the same checks
				// above.
				DownComicPicManage.GetInstance(mContext).DownComicNums(CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetID(), Integer.valueOf(startnum), Integer.valueOf(overnum), m_nCatalognum);
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.backstage_down)); 
				finish();
				break;
			default:
				break;
		}
	}
	
	// 目录的下标
	int orderidx = 0;
	// 章节个数
	int m_nCatalognum = 0;
	/**
	 * Comic id from the catalog, used by IsHaveDown to find this comic's saved chapters.
	 */
	String m_sComicID = "";

}
