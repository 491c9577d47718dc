/*
 * Screen where the user picks chapters of one comic to queue for download, either by tapping
 * chapters in pages of ten or by typing a start and end chapter number. MyInit asks EventManage
 * for a catalog agent. The callback either keeps the agent it is given or creates one for
 * m_sComicID and fetches the list over HTTP. Either way, InitTitle, InitSelIdx and InitSelNums
 * then run through the handler once the list size is known. Picked order IDs collect in
 * m_zDownComicArr, which the grid adapter and the select-page handler share. The size estimates
 * write m_nCurDownNums and the storage reads write m_nPhoneMemoryNums, and GetIsDown compares the
 * two before DownFactoryAgent.Add queues the IDs. Chapter number n always maps to list index
 * m_nCatalognum - n.
 */
package com.qualaria.comic.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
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
import android.view.View.OnClickListener;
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

import com.qualaria.comic.R;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.EventManage.SetUp;
import com.qualaria.comiclib.ExclusiveAgent.CatalogExclusiveAgent;
import com.qualaria.comiclib.Interface.GetCataLogAgentEvent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.ViewControl.MyUI;
import com.qualaria.comiclib.mydialog.MyDiaLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import dordario.tools.basicphone.KPhoneTools;

/**
 * One onClick serves both the fixed buttons and the page headers built at run time; the headers
 * carry the "headitem" tag and use their page index as their view ID.
 */
public class DownLoadComicActivity extends MyUI implements OnClickListener {


	RelativeLayout rl_all;
    Button btn_selnums, btn_selidx;
	@SuppressWarnings("unused")
	private  HorizontalScrollView horizontalScrollView;
	private LinearLayout linearLayout;
	
    /**
     * One label per page of ten chapters, such as "1~10". It stays empty until InitTitle runs, and
     * its length is the valid range for orderidx.
     */
    private String[] title = {};
    private ArrayList<RelativeLayout> textViews;
    
    Context mContext = this;
    GridView m_oGridView = null;
    OrderAdpart m_oOrderAdpart = null;
    int orderidx = 0;//存放当前headidx
    /**
     * Set from the agent's list size just before the Init methods run; every chapter-to-index
     * conversion subtracts from it.
     */
    int m_nCatalognum = 0;
    String m_sComicID = "";
    TextView tv_mymemory;
    TextView tv_select;
    RelativeLayout rl_orderidx;
    RelativeLayout rl_orderidxnums;
    EditText et_start;
    EditText et_over;
    /**
     * The typed range as tracked by the text watchers, used only for the size estimate; the range
     * download button parses the fields again.
     */
    int       m_nStartnum = 0;
    int       m_nOvernum  = 0;
    TextView tv_mymemorys;
    /**
     * Free bytes written by the storage getters, and estimated bytes for the current choice
     * written by the size estimators; GetIsDown compares the last values of both.
     */
    long  m_nPhoneMemoryNums = 0l;
    long  m_nCurDownNums = 0l;
    Boolean m_bIsSeleceAll = false;
    private CatalogExclusiveAgent  m_om_sDownLoadComicExclusiveAgent = null;
    /**
     * Order IDs picked in page mode. They are kept across page switches, so a download takes picks
     * from every page.
     */
    ArrayList<String> m_zDownComicArr =new ArrayList<String>();

    
	@Override
	public void MyCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_downcimic);
		// A restored instance takes the ID saved by onSaveInstanceState in preference to the
		// launching intent's extra.
		if(savedInstanceState != null){
			m_sComicID = savedInstanceState.getString("comicid");
		}else{
			m_sComicID = getIntent().getStringExtra("comicid");
		}
		super.MyCreate(savedInstanceState, 2,false);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("comicid", m_sComicID);
	}

	@Override
	protected void MyInit() {
		//请求目录代理
		EventManage.GetInstance().SetGetCataLogAgentEvent(new GetCataLogAgentEvent() {
			@Override
			public void OnWantCataLogAgentEvent() {
			}
			// A non-null agent already holds its list, so the screen is built at once. With null,
			// a new agent is made and the build waits for its GetUINotice callback, which fires
			// after GetHttpData.
			@Override
			public void OnGetCataLogAgentEvent(CatalogExclusiveAgent agent) {
				if(agent != null){
					m_om_sDownLoadComicExclusiveAgent = agent;
					// The view setup is posted through the activity's handler rather than run
					// directly inside the agent callback.
					GetHandler().post(new Runnable() {
						@Override
						public void run() {
                             m_nCatalognum = m_om_sDownLoadComicExclusiveAgent.GetList().size();
							 InitTitle();
							 InitSelIdx();
							 InitSelNums();
						}
					});
				}else{
					m_om_sDownLoadComicExclusiveAgent = new CatalogExclusiveAgent(mContext);
					//设置ID
					m_om_sDownLoadComicExclusiveAgent.SetComicID(m_sComicID);
					// The new agent starts with an empty choice.
					m_zDownComicArr.clear();
					m_om_sDownLoadComicExclusiveAgent.SetOnUINotice(new OnUINotice() {
						@Override
						public void GetUINotice() {
							GetHandler().post(new Runnable() {
								@Override
								public void run() {
									 m_nCatalognum = m_om_sDownLoadComicExclusiveAgent.GetList().size();
									 InitTitle();
									 InitSelIdx();
									 InitSelNums();
								}
							});
						}
					});
					//请求列表
					m_om_sDownLoadComicExclusiveAgent.GetHttpData();
				}
			}
		}, 2);
		
		//请求目录信息
		EventManage.GetInstance().WantGetCataLogAgentEvent();		
		// A SetUp event starts the page-mode download directly, without the network checks that
		// onClick makes first.
		EventManage.GetInstance().SetSetUP(new SetUp() {
			@Override
			public void OnSetUp() {
				DownLoadComic();
			}
		});			
	}
	
	/**
	 * Ceiling division of the chapter count by ten, then one label per page, with the last page
	 * cut short. Example: 23 chapters gives 3 pages, "1~10", "11~20" and "21~23", because for i =
	 * 2 the test 2 == 23/10 holds and lastnum becomes 20 + 3. With 30 chapters, 3 == 30/10 is
	 * never reached by i, so the last label is "21~30". With zero chapters the array is empty.
	 */
	private void InitTitle(){
		int titnumall = m_nCatalognum%10;
		int titnum = 0;
		if(titnumall==0){
			titnum = m_nCatalognum/10;
		}else{
			titnum = m_nCatalognum/10+1; 
		}
		
        title = new String[titnum];
        int i = 0;
        for (i = 0; i < title.length; i++) {
            int lastnum = i*10+10;
        	if(i==m_nCatalognum/10){
            	lastnum = i*10+m_nCatalognum%10;
        	}
        	title[i] = String.valueOf(i*10+1)+"~"+String.valueOf(lastnum);
        }
	}
	
	
	
	
    /**
     * Shows page mode and fills the free-space line. It builds the headers, attaches the adapter
     * and selects page 0, and setSelector refreshes the grid.
     */
    public void InitSelIdx(){
    	    rl_all = (RelativeLayout) findViewById(R.id.rl_all);
    	    rl_all.setOnClickListener(this);
    	    rl_all.setVisibility(View.VISIBLE);
    	    rl_orderidx =(RelativeLayout) findViewById(R.id.rl_orderidx);
    		rl_orderidx.setVisibility(View.VISIBLE);
    		btn_selidx = (Button) findViewById(R.id.btn_selidx);
    		btn_selidx.setOnClickListener(this);
    		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
    		linearLayout = (LinearLayout) findViewById(R.id.ll_main);
    		linearLayout.setGravity(Gravity.CENTER);
    		m_oGridView = (GridView) findViewById(R.id.gridView1);
    		TextView tv_memory = (TextView) findViewById(R.id.tv_memory);
    		
    		String nums = "";
    		// External storage is read when it is mounted, otherwise the data directory; both
    		// getters also set m_nPhoneMemoryNums.
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    			nums = getSDAvailableSize();
    		}else{
    			nums = getRomAvailableSize();
    		}
    		tv_memory.setText(mContext.getResources().getString(R.string.phone_available_size)+"( "+nums+" )");
    		TextView tv_memorys = (TextView) findViewById(R.id.tv_memorys);
    		tv_mymemory = (TextView) findViewById(R.id.tv_mymemory);
    		tv_mymemory.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory2()+" )");
    		tv_select = (TextView) findViewById(R.id.tv_select);
    		// Picks every chapter on the current page that is neither downloaded nor already
    		// picked, then recomputes the estimate.
    		tv_select.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
      			  //自动添加当前页的话数
    			  for (int pos = 0; pos < m_oOrderAdpart.getCount(); pos++) {
    				  // When getCount padded the grid with a blank cell, the last position holds
    				  // no chapter and is skipped.
    				  if (!additem || pos != m_oOrderAdpart.getCount() - 1) {
							//下载过
				           int idx = m_nCatalognum-(orderidx*10+pos+1);
    						if(IsHaveDown(idx)){
    							 continue;
    						}
    				    	if (!IsHaveArr(String.valueOf(m_nCatalognum-(orderidx*10+pos+1)),pos)) {
    				    		m_zDownComicArr.add(m_om_sDownLoadComicExclusiveAgent.GetOrderID(m_nCatalognum-(orderidx*10+pos+1)));
    				    	}
						}
    			  }
    			  
                  try {
          			  m_oOrderAdpart.notifyDataSetChanged();
                  } catch (Exception e) {
                  }
                  tv_mymemory.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory2()+" )");
    			}
    		});
    		
    		Button btn_downcomic = (Button) findViewById(R.id.btn_downcomic);
    		btn_downcomic.setOnClickListener(this);
    		
    		if(m_oOrderAdpart == null){
    			m_oOrderAdpart = new OrderAdpart();
    		}
    		m_oGridView.setAdapter(m_oOrderAdpart);
    		InItTitle1();
    		MyEnd();
    		setSelector(0);
    }

    /**
     * Range mode defaults to chapters 1 through m_nCatalognum. It stays hidden until btn_selnums
     * is tapped.
     */
    public void InitSelNums(){
    	    rl_orderidxnums =(RelativeLayout) findViewById(R.id.rl_orderidxnums);
    	    rl_orderidxnums.setVisibility(View.GONE);
    		btn_selnums = (Button) findViewById(R.id.btn_selnums);
    		btn_selnums.setOnClickListener(this);
    		et_start = (EditText) findViewById(R.id.et_start);
    		et_start.setText("1");
    		et_over = (EditText) findViewById(R.id.et_over);
    		String nums = "1";
            et_over.setText(String.valueOf(m_nCatalognum));
    		TextView tv_memorys = (TextView) findViewById(R.id.tv_memorys);
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    			nums = getSDAvailableSize();
    		}else{
    			nums = getRomAvailableSize();
    		}
    		tv_memorys.setText(mContext.getResources().getString(R.string.phone_available_size)+"( "+nums+" )");
    		m_nStartnum = 1;
    		m_nOvernum = m_nCatalognum;
    		tv_mymemorys = (TextView) findViewById(R.id.tv_mymemorys);
    		tv_mymemorys.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory(m_nStartnum, m_nOvernum)+" )");
    	    // A typed start is taken only if it is 1 or more and below m_nOvernum. Anything else,
    	    // including an empty field or a parse failure, leaves m_nStartnum and the estimate as
    	    // they were.
    	    et_start.addTextChangedListener(new TextWatcher() {  
             @Override  
             public void onTextChanged(CharSequence s, int start, int before,  
                     int count) {
            	 try {
                 	 String  input = et_start.getText().toString();
                 	 if(!input.equals("")){
	                 	 int num = Integer.valueOf(input);
	                 	 if( num>=1 && num <m_nOvernum){
	                 		 m_nStartnum = num;
	                 		 tv_mymemorys.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory(m_nStartnum, m_nOvernum)+" )");
	                 	 }
                 	 }
				} catch (Exception e) {}
             }  
             @Override  
             public void beforeTextChanged(CharSequence s, int start, int count,  
                     int after) {
             }  
             @Override  
             public void afterTextChanged(Editable s) {
             }  
         });  
    	    // Only an end value that is above m_nStartnum and at most m_nCatalognum gets past the
    	    // checks. Empty, out-of-range and unparsable input return early and leave m_nOvernum
    	    // unchanged.
    	    et_over.addTextChangedListener(new TextWatcher() {  
                @Override  
                public void onTextChanged(CharSequence s, int start, int before,  
                        int count) {
               	 try {
                	 String over = et_over.getText().toString();
                	 if(over.equals("")){
                		return; 
                	 }
                	 int num = Integer.valueOf(over);
                	 if(num<=m_nCatalognum && num>m_nStartnum){
                		 m_nOvernum = m_nStartnum;
                		 tv_mymemorys.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory(m_nStartnum, m_nOvernum)+" )");
                	 }else{
                		 return;
                	 }
				} catch (Exception e) {
					return;
				}
                  // Reached only after the checks pass, so m_nOvernum ends up as the typed value.
                  // Example: start 3 and end 8 with 20 chapters estimates chapters 3 to 7.
                  m_nOvernum = Integer.valueOf(et_over.getText().toString());
                  tv_mymemorys.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory(m_nStartnum, m_nOvernum)+" )");
                }  
                @Override  
                public void beforeTextChanged(CharSequence s, int start, int count,  
                        int after) {  
                }  
                @Override  
                public void afterTextChanged(Editable s) {  
                }  
            });  
    		Button btn_downcomicnums = (Button) findViewById(R.id.btn_downcomicnums);
    		btn_downcomicnums.setOnClickListener(this);
    }
    
    /**
     * Requires 50*1024 bytes of headroom beyond the estimate. Example: with 1,000,000 bytes free
     * and an estimate of 960,000, the sum 1,011,200 is not below the free space, so the answer is
     * false.
     */
    public Boolean GetIsDown(){
    	if(m_nCurDownNums+50*1024< m_nPhoneMemoryNums){
    		return true;
    	}else{
    		return false;
    	}
    }
	/**
	 * 获取SD卡的可用空间
	 */
	private String getSDAvailableSize() {
		// Free space is block size times available blocks, held in long. The same number is stored
		// for GetIsDown and formatted for display.
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		m_nPhoneMemoryNums =(long) (blockSize * availableBlocks);
		return Formatter.formatFileSize(mContext,
				blockSize * availableBlocks);
	}

	/**
	 * 获取手机内置空间(手机自带存储空间)
	 */
	private String getRomAvailableSize() {
		// Same calculation as for the SD card, applied to the data directory.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		m_nPhoneMemoryNums = (long) (blockSize * availableBlocks);
		return Formatter.formatFileSize(mContext,
				blockSize * availableBlocks);
	}

	/**
	 * 系统运行内存
	 */
	@SuppressWarnings("unused")
	private String getAvailMemory() {
		// 获取android当前可用内存大小
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);
		m_nPhoneMemoryNums = (long) (mi.availMem);
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}
	/**
	 * Walks the whole catalog and adds GetSize for each entry whose order ID is picked, so picks
	 * on other pages count too. Sizes are treated as kilobytes. Example: picked sizes "300" and
	 * "450" give 750, which is 768,000 bytes. A size that does not parse throws here; it is not
	 * caught as in getMyAvailMemory.
	 */
	private String getMyAvailMemory2() {
		int allsize = 0;
		for (int i = 0; i < m_om_sDownLoadComicExclusiveAgent.GetList().size(); i++) {
			if (!m_zDownComicArr.contains(m_om_sDownLoadComicExclusiveAgent.GetOrderID(i))) {
				continue;
			}
			int size =  Integer.valueOf(m_om_sDownLoadComicExclusiveAgent.GetOrderData(i).GetSize());
		    allsize = allsize+size;
		}
		m_nCurDownNums = allsize*1024;
		return Formatter.formatFileSize(getBaseContext(),allsize*1024);
	}
	/**
	 * Adds up the sizes for chapters s to o-1 (list index m_nCatalognum - chapter), because o is
	 * exclusive. GetSize is taken in
	 * kilobytes and converted to bytes for m_nCurDownNums. If any entry fails, this returns "0"
	 * and leaves m_nCurDownNums unchanged.
	 */
	private String getMyAvailMemory(int s,int o) {
		int allsize = 0;
		for (int i = s; i < o; i++) {
			try {
				// Example: with 20 chapters, chapter 3 reads list index 17.
				int size =  Integer.valueOf(m_om_sDownLoadComicExclusiveAgent.GetOrderData(m_nCatalognum-i).GetSize());
			    allsize = allsize+size;
			} catch (Exception e) {
				return "0";
			}
		}
		m_nCurDownNums = allsize*1024;
		return Formatter.formatFileSize(getBaseContext(),allsize*1024);
	}
	/**
	 * Makes one header per page label. The view ID is the page index, so onClick can pass it
	 * straight to setSelector. Each header's RelativeLayout wrapper is kept in textViews, where
	 * setSelector looks it up by index.
	 */
	void InItTitle1(){
         textViews = new ArrayList<RelativeLayout>();
			
		 for (int i = 0; i < title.length; i++) {
			  RelativeLayout rt = new RelativeLayout(mContext);
			  View view = LayoutInflater.from(mContext).inflate(R.layout.downcomicheaditem, null);
		      final TextView txtview = (TextView) view.findViewById(R.id.textView1);
		      txtview.setText(title[i]);
		      view.setId(i);
			  view.setTag("headitem");
			  view.setOnClickListener(this);
			  rt.addView(view);
			  textViews.add(rt);
			  linearLayout.addView(rt);
		 }
	}
	/***
	 * 根据下标集合改变当前选择Item样式
	 * **/
	public void setSelector(int id) {
	    orderidx = id;
		for (int i = 0; i < title.length; i++) {
			if (id == i) {
			  OffcutView iv_offcutview = (OffcutView) textViews.get(i).findViewById(R.id.iv_offcutview);
			  final TextView txtview = (TextView) textViews.get(i).findViewById(R.id.textView1);
			  if(txtview!=null)
				  txtview.setTextColor(getResources().getColor(R.color.comic));
			  if(iv_offcutview!=null)
				  iv_offcutview.setVisibility(View.VISIBLE);
			} else {
			  OffcutView iv_offcutview = (OffcutView) textViews.get(i).findViewById(R.id.iv_offcutview);
			  final TextView txtview = (TextView) textViews.get(i).findViewById(R.id.textView1);
			  if(txtview!=null)
				  txtview.setTextColor(getResources().getColor(R.color.comment_desc_color));
			  if(iv_offcutview!=null)
		          iv_offcutview.setVisibility(View.GONE);
			}
		}
		if(m_oOrderAdpart!=null)
      	  m_oOrderAdpart.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		try {
			// The tag is checked before the ID switch because header IDs are small page indexes. A
			// non-String tag throws in the cast, the exception is swallowed, and the view falls
			// through to the switch.
			String tag = (String) v.getTag();
			if (tag != null && tag.equals("headitem")) {
				setSelector(v.getId());
				return;
			}
		} catch (Exception e) {}
		switch (v.getId()) {
		// Tapping the outer layout closes the screen.
		case R.id.rl_all:
			finish();
			break;
		case R.id.btn_selidx:
			// Hides the soft keyboard that range mode's fields may have opened before switching
			// back to page mode.
			if(DownLoadComicActivity.this.getCurrentFocus()!=null){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		        imm.hideSoftInputFromWindow(DownLoadComicActivity.this.getCurrentFocus().getWindowToken(),   
		                InputMethodManager.HIDE_NOT_ALWAYS); 
			}
			rl_orderidx.setVisibility(View.VISIBLE);
			rl_orderidxnums.setVisibility(View.GONE);
			btn_selidx.setTextColor(getResources().getColor(R.color.comic));
			btn_selnums.setTextColor(getResources().getColor(R.color.listworks_textcolor));
			break;
		case R.id.btn_selnums:
			rl_orderidx.setVisibility(View.GONE);
			rl_orderidxnums.setVisibility(View.VISIBLE);
			btn_selnums.setTextColor(getResources().getColor(R.color.comic));
			btn_selidx.setTextColor(getResources().getColor(R.color.listworks_textcolor));
			et_start.setFocusableInTouchMode(true);
			et_over.setFocusableInTouchMode(true);
			break;
		case R.id.btn_downcomic:
			// The download goes ahead only when ClickNetWorkState is true. If OnlyMobliePhoneData
			// is also true, MyDiaLog's no-Wi-Fi dialog is shown instead.
			if(ClickNetWorkState(mContext)){
			    if(OnlyMobliePhoneData(mContext)){
				    MyDiaLog.GetInstance().ShowNoWifiDiaLog(mContext);
			    }else{
			    	DownLoadComic();
			    }
			}
			break;
		case R.id.btn_downcomicnums:
			// Checks storage against whichever estimate ran last, from either mode.
			if(!GetIsDown()){
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.clean_phone_memory));
				return;
			}
        	String startnum = et_start.getText().toString();
        	String overnum = et_over.getText().toString();
           // Checks in order: both fields filled, both parse, start at least 1, end at most the
           // chapter count, start below end. Example: with 20 chapters, "5" and "5" fail the last
           // check.
           if(!startnum.equals("") && !overnum.equals("")){
        	   int startidx;
        	   int overidx;
        	   try {
        		   startidx = Integer.parseInt(startnum);
        		   overidx = Integer.parseInt(overnum);
        	   } catch (NumberFormatException e) {
        		   KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.input_down_words));
        		   return;
        	   }
        	   if(startidx<1){
        		   KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.start_than_min));
        		   return;
        	   }
        	   if(overidx>m_nCatalognum){
        		   KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.over_than_sum));
        		   return;
        	   }
        	   if(!(startidx<overidx)){
        		   KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.start_no_than_over));
        		   return;
        	   }
 				ArrayList<String> rangearr = new ArrayList<String>();
 				// The loop includes overidx. Example: with 20 chapters, 5 to 8 queues four IDs,
 				// from list indexes 15, 14, 13 and 12.
 				for (int c = startidx; c <= overidx; c++) {
 					rangearr.add(m_om_sDownLoadComicExclusiveAgent.GetOrderID(m_nCatalognum-c));
 				}
 				DownFactoryAgent.GetInstance().Add(m_sComicID,rangearr);
 				EventManage.GetInstance().GetDeleteDownComicEvent();
 				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.backstage_down));
 				finish();
        	   return;
           }
           // Reached when either field is empty.
           KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.input_down_words));
			break;
		default:
			break;
		}

	}
	
	//下载
	private void DownLoadComic() {
		//判断手机容量是否OK
		if(!GetIsDown()){
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.clean_phone_memory));
			return;
		}
    	// Checks storage first, then that at least one chapter is picked. The IDs passed are
    	// everything in m_zDownComicArr, not only the current page.
    	if(m_zDownComicArr.size()<1){
        	KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.choose_down_words));
 		   	return;
 	    }
       	DownFactoryAgent.GetInstance().Add(m_sComicID,m_zDownComicArr);
       	EventManage.GetInstance().GetDeleteDownComicEvent();
       	KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.backstage_down));
       	finish();
	}
	

	
	/**
	 * Works out the order ID at grid position pos on the current page (index m_nCatalognum -
	 * (orderidx*10+pos+1)) and reports whether a linear scan finds it among the picks.
	 */
	public Boolean IsHaveArr(String postion,int pos){
		for (String string : m_zDownComicArr) {
			 if( string.equals(m_om_sDownLoadComicExclusiveAgent.GetOrderID(m_nCatalognum -(orderidx*10+pos+1)))){
				return true;
			 }
		}
		return false;
	}
	/**
	 * Turns the list element at idx into a string and asks DownFactoryAgent whether that key is
	 * already held for this comic.
	 */
	public Boolean IsHaveDown(int idx){
		String orderidx = m_om_sDownLoadComicExclusiveAgent.GetList().get(idx).toString();
		return  DownFactoryAgent.GetInstance().OrderIdxIsHave(m_sComicID, orderidx);
	}
	/**
	 * Written by getCount; read by getView and the select-page handler to find the padding cell.
	 */
	boolean additem = false;//是否自动添加空白项
	public class OrderAdpart extends BaseAdapter {
         
		 /**
		  * Pads the item count to an even number. Counts below 3 are tested with 2 added.
		  * Examples: 3 items give 4 with additem true; 2 give 2 with additem false; 1 gives 2 with
		  * additem true; 10 give 10.
		  */
		 public int getCount() {
			 int num = GetArrCount();
			 int i = 0;
			 if(num<3){
				 i=2;
			 }
			 if((num+i) % 2 !=0 ){// 若总数不是偶数，需要自动添加一项
			    num = num+1; 
			    additem = true;
			 }else{
				additem = false; 
			 }
		     return num;
		 }


		 public Object getItem(int position) {
		   return null;
		 }

		 public long getItemId(int position) {
		   return position;
		 }
		 /**
		  * Takes the item count from the current page's label. If the upper bound has more than
		  * one digit, its last character is used, with "0" meaning 10; a one-digit bound is used
		  * whole. Examples: "11~20" gives 10, "21~23" gives 3, "1~7" gives 7. With no pages, or
		  * orderidx out of range, it finishes the activity and returns 0.
		  */
		 private int GetArrCount(){
			 int pos = 0;
			 if(title.length==0){
				 finish();
				 return pos;
			 }
			 if(orderidx>=title.length){
                 finish();
                 return pos;
			 }
			 String num = title[orderidx];
			 String[] sarr = num.split("~");
			 if(sarr.length==2){
				 String snum = sarr[1];
				 if(snum.length()>1){
					 String s =  num.substring(num.length()-1, num.length());
					 if(s.equals("0")){
						 pos = 10; 
					 }else{
						 pos = Integer.valueOf(s);
					 }
				 }else{
					 pos = Integer.valueOf(snum);
				 }
			 }else{
				 pos = 10; 
			 }
			 return pos;
		 }
		 
		 /**持有ViewHolder引用 HashMap**/
		 @SuppressLint("UseSparseArrays")
		 public HashMap<Integer,ViewHolder> m_viewholderarr = new HashMap<Integer,ViewHolder>();
		 
		 public void CleanData(){
			 for (int i = 0; i < m_viewholderarr.size(); i++) {
				   ViewHolder viewholder = m_viewholderarr.get(i);
				   viewholder.tv_name = null;
			 }
			 m_viewholderarr.clear();
			 m_viewholderarr=null;
		 }
		 
		 class ViewHolder {
		     TextView tv_name;
		 }
		 
		 /**
		  * A picked chapter is drawn in the comic color. An unpicked chapter that is already
		  * downloaded gets the line color on the itembg2 background; any other chapter uses
		  * listworks_textcolor. Tapping a cell toggles the pick unless the chapter is downloaded,
		  * then recomputes the estimate and refreshes.
		  */
		 public View getView(final int pos, View convertView, ViewGroup parent) {
			 View view = convertView;
			 if (convertView == null) {
				 view = LayoutInflater.from(mContext).inflate(R.layout.downloadimgitem, null);
				 ViewHolder holder = new ViewHolder();
				 view.setTag(holder);
				 m_viewholderarr.put(pos, holder);
			 }
			 // When padded, the final position is a blank cell with empty text and no click
			 // handler.
			 if(additem){
				 if(pos == getCount()-1){
					 ViewHolder holder = (ViewHolder) view.getTag();
					 holder.tv_name = (TextView) view.findViewById(R.id.tv_orderidxname);
			    	 holder.tv_name.setText("");
				 }else{
			    	 ViewHolder holder = (ViewHolder) view.getTag();
			    	 holder.tv_name = (TextView) view.findViewById(R.id.tv_orderidxname);
			    	 // The label wraps the chapter number in the two string resources. Example:
			    	 // page 1, position 2 is chapter 13.
			    	 holder.tv_name.setText(mContext.getResources().getString(R.string.article)+(orderidx*10+pos+1)+mContext.getResources().getString(R.string.words));
			    	 holder.tv_name.setTag(pos);

			    	 //是否添加过数组
			    	 if(!IsHaveArr(String.valueOf(m_nCatalognum-(orderidx*10+pos+1)),pos)){
			    		 holder.tv_name.setTextColor(getResources().getColor(R.color.listworks_textcolor));
			    		 //是否下载过
			    		 
				    	 int idx = m_nCatalognum-(orderidx*10+pos+1);
				    	 if(IsHaveDown(idx)){
				    		 holder.tv_name.setTextColor(getResources().getColor(R.color.line));
				    		 view.setBackgroundColor(getResources().getColor(R.color.itembg2));
				    	 } 
			    	 }else{
			    		 holder.tv_name.setTextColor(getResources().getColor(R.color.comic));
			    	 }
			    	 holder.tv_name.setOnClickListener(new OnClickListener() {
						 @SuppressLint("ResourceAsColor")
						 @Override
						 public void onClick(View arg0) {
							 // The position comes back from the tag set on this view, so a
							 // recycled view reports the position it now shows.
							 int pos = (Integer) arg0.getTag();
					    	 int idx = m_nCatalognum-(orderidx*10+pos+1);
							 if(IsHaveDown(idx)){
								 return;
							 }											 
							 String postion =String.valueOf(pos);
							 if(!IsHaveArr(postion,pos)){
								 ViewHolder holder = m_viewholderarr.get(pos);
								 holder.tv_name.setTextColor(getResources().getColor(R.color.comic));
								 m_zDownComicArr.add(m_om_sDownLoadComicExclusiveAgent.GetOrderID(m_nCatalognum -(orderidx*10+pos+1)));
							 }else{
								 ViewHolder holder = m_viewholderarr.get(pos);
								 holder.tv_name.setTextColor(getResources().getColor(R.color.listworks_textcolor));
								 // ArrayList.remove(Object) drops the first entry equal to this
								 // order ID.
								 m_zDownComicArr.remove(m_om_sDownLoadComicExclusiveAgent.GetOrderID(m_nCatalognum -(orderidx*10+pos+1)));
							 }
							 tv_mymemory.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory2()+" )");
				             try {
				          			   OrderAdpart.this.notifyDataSetChanged();
				            } catch (Exception e) {
				            }							 
						  }
					  });
				    	 
					 }
			  }else{
		    	 // With no padding, every position is a chapter and is handled the same way as in
		    	 // the padded case.
		    	 ViewHolder holder = (ViewHolder) view.getTag();
		    	 holder.tv_name = (TextView) view.findViewById(R.id.tv_orderidxname);
		    	 holder.tv_name.setText(mContext.getResources().getString(R.string.article)+(orderidx*10+pos+1)+mContext.getResources().getString(R.string.words));
		    	 holder.tv_name.setTag(pos);

		    	 //是否添加过数组
		    	 if(!IsHaveArr(String.valueOf(m_nCatalognum-(orderidx*10+pos+1)),pos)){
		    		 holder.tv_name.setTextColor(getResources().getColor(R.color.listworks_textcolor));
		    		 //是否下载过
		    		 
			    	 int idx = m_nCatalognum-(orderidx*10+pos+1);
			    	 if(IsHaveDown(idx)){
			    		 holder.tv_name.setTextColor(getResources().getColor(R.color.line));
			    		 view.setBackgroundColor(getResources().getColor(R.color.itembg2));
			    	 } 
		    	 }else{
		    		 holder.tv_name.setTextColor(getResources().getColor(R.color.comic));
		    	 }
		    	 holder.tv_name.setOnClickListener(new OnClickListener() {
					 @SuppressLint("ResourceAsColor")
					 @Override
					 public void onClick(View arg0) {
						 int pos = (Integer) arg0.getTag();
				    	 int idx = m_nCatalognum-(orderidx*10+pos+1);
						 if(IsHaveDown(idx)){
							 return;
						 }											 
						 String postion =String.valueOf(pos);
						 if(!IsHaveArr(postion,pos)){
							 ViewHolder holder = m_viewholderarr.get(pos);
							 holder.tv_name.setTextColor(getResources().getColor(R.color.comic));
							 m_zDownComicArr.add(m_om_sDownLoadComicExclusiveAgent.GetOrderID(m_nCatalognum -(orderidx*10+pos+1)));
						 }else{
							 ViewHolder holder = m_viewholderarr.get(pos);
							 holder.tv_name.setTextColor(getResources().getColor(R.color.listworks_textcolor));
							 m_zDownComicArr.remove(m_om_sDownLoadComicExclusiveAgent.GetOrderID(m_nCatalognum -(orderidx*10+pos+1)));
						 }
						 tv_mymemory.setText(mContext.getResources().getString(R.string.current_needs)+"( "+getMyAvailMemory2()+" )");
			             try {
			          			   OrderAdpart.this.notifyDataSetChanged();
			            } catch (Exception e) {
			            }							 
					  }
				  });
		    	 
			  }
             return view;
		 }
	}	
		

}
