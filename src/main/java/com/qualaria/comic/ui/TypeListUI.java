/*
 * Shows the comics of one category as a paged list, with a slide-in sidebar for picking a top
 * category and then a subcategory. The starting category index comes from the saved state or the
 * "selectpos" intent extra. MyInit gets the category agent through an EventManage listener and
 * takes the name, tag and item id from it. LoadData asks the list agent for one page, and the
 * agent's UI notice runs MyInitDataComplete, which builds or refreshes the list adapter. Scrolling
 * near the end asks for the next page, and choosing a subcategory clears the list and starts again
 * from page 0.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Data.TypeItemData;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.GetTypeDataListener;
import com.qualaria.comiclib.Event.ZanManagerClicklistener;
import com.qualaria.comiclib.ExclusiveAgent.TypeExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.TypeListExclusiveAgent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyUI;

import java.util.ArrayList;
import java.util.List;

import dordario.uitools.mainui.KBasicsAnimation;

public class TypeListUI extends MyUI implements OnClickListener {
	private Context mContext = this;	///////////////////Activity 上下文对象
	
	private TextView tv_titlename = null;	///////////////////标题
	private ListView lv_list = null;	//////////分类漫画列表
	private TypeListAdapter m_oTypeListAdapter = null; /////////分类漫画列表数据适配器
	private TypeSidebarListAdapter m_oTypeSidebarListAdapter = null;	///////////侧边栏列表数据适配器
	private TypeExclusiveAgent m_oTypeExclusiveAgent; /////////漫画分类数据提供对象
    private Button btn_sidebar=null;     //侧边栏打开按钮
    
    private LinearLayout line_type_sidebar_theme=null;   //添加侧边栏大类别的View容器
    private ListView lv_sidebar = null; //侧边栏的ListView列表控件
    private LinearLayout line_sidebar_view=null;  //侧边栏总体容器
    private RelativeLayout relative_sidebar = null;   //侧边栏View容器
    private ArrayList<TextView> m_zTextArr = new ArrayList<TextView>();    //侧边栏大类别View控件容器
	private TypeListExclusiveAgent m_oTypeListExclusiveAgent = null;	///////////三级分类列表数据提供对象
	private int m_nSelectTopTypePos = 0;    //选择大类别的位置
	/**
	 * Despite its name, this holds a position in the top category list, not a server ID: it
	 * indexes m_zTextArr in TextColor and is passed to InitSidebarList, and the sidebar click
	 * handlers store the view's index in it.
	 */
	private int m_nTopID = 0;   //大类别ID
	private String m_sName = "";    //侧边栏子类别名字
	private String m_sTag = "";     //侧边栏子类别Tag
	private String m_sTypeItemID = "";  //侧边栏子类别Id
	/**
	 * Set to false when onScroll starts a page request and back to true only in InitAdapter's
	 * refresh branch, so one request is in flight at a time.
	 */
	private boolean m_bIsLoading = true;    //列表自增时候防止多次请求服务器  true 允许请求    false 不可请求
	/**
	 * Zero-based page counter: 0 for the first load, incremented before each extra page, and reset
	 * to 0 when a subcategory is chosen.
	 */
	private int m_irequestNum = 0;   //请求服务器数据的页数
	/**
	 * Written in the list item click handler just before the catalog screen opens, then read by
	 * the like/comment listener in ZanEvent to pick which item's count to bump.
	 */
	private int position_tag = 0;   //点击漫画时记录位置，点赞或评论后据此更新数目
	
	//////////Activity 创建前自定义回调函数
	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		/////////////设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//////////设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		/////////设置Activity布局
		setContentView(R.layout.type_list_ui);

		// The saved value wins over the intent extra, so after recreation the last chosen category
		// is kept. Both must be read before super.MyCreate, because the later init callbacks read
		// m_nSelectTopTypePos.
		if(savedInstanceState != null)
		{
			//////////如果存在保存的实例，初始化父类前恢复之前漫画分类
			m_nSelectTopTypePos = savedInstanceState.getInt("selectpos");
		}
		else
		{
			//////////如果不存在保存的实例，初始化父类前获取启动Activity传过来的分类
			m_nSelectTopTypePos = getIntent().getIntExtra("selectpos", 0);
		}
		super.MyCreate(savedInstanceState,2,false);
	}

	//////////Activity 保存临时数据
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "selectpos" key that MyCreate reads back from the saved state.
		outState.putInt("selectpos", m_nSelectTopTypePos);
	}

	//////////Activity 初始化回调函数
	@Override
	protected void MyInit()
	{
		m_oTypeListExclusiveAgent = new TypeListExclusiveAgent(mContext);
		// Everything the sidebar and the page requests need comes from this listener: the agent,
		// the top index and the subcategory name, tag and id. AddSideBarView and
		// InitSidebarAdapter dereference m_oTypeExclusiveAgent, so they rely on this listener
		// having run first.
		EventManage
		.GetInstance()
		.SetGetTypeDataListener(new GetTypeDataListener() {

			@Override
			public void OnGetTypeData(TypeExclusiveAgent p) {
				m_oTypeExclusiveAgent = p;
				m_nTopID = m_oTypeExclusiveAgent.GetTopTypePos(m_oTypeExclusiveAgent.GetTypeItemData(m_nSelectTopTypePos).GetID());
				m_sName = m_oTypeExclusiveAgent.GetTypeItemData(m_nSelectTopTypePos).GetName();
				m_sTag = m_oTypeExclusiveAgent.GetTypeItemData(m_nSelectTopTypePos).GetTag();
				m_sTypeItemID = m_oTypeExclusiveAgent.GetTypeItemData(m_nSelectTopTypePos).GetItemID();
			}
		});
		// Asks EventManage for the category data that the listener registered just above receives.
		EventManage.GetInstance().GetIWanttoTypeData();
		// InitTitle sets the title from m_sName, so it shows the category name only if the
		// listener has run by now; otherwise it shows the empty starting string.
		InitTitle();
		super.MyInit();
	}
	
	//////////标题栏初始化
	private void InitTitle()
	{
		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TypeListUI.this.finish();
			}
		});
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(m_sName);
	}

	//////////Activity UI初始化回调函数
	@Override
	protected void MyInitView() {
		line_sidebar_view=(LinearLayout) findViewById(R.id.line_sidebar_view);
		relative_sidebar=(RelativeLayout) findViewById(R.id.relative_sidebar);
		// A tap on the dim shade behind the sidebar reaches this activity's onClick, which closes
		// the sidebar.
		line_sidebar_view.setOnClickListener(this);
        lv_list=(ListView) findViewById(R.id.lv_list);
        btn_sidebar=(Button) findViewById(R.id.btn_sidebar);
        line_type_sidebar_theme=(LinearLayout) findViewById(R.id.line_type_sidebar_theme);
        lv_sidebar=(ListView) findViewById(R.id.lv_sidebar);
        ////////////侧边栏打开事件监听
        btn_sidebar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpenSidebar();
				// The sidebar data is rebuilt on every open, so it follows the current m_nTopID.
				InitSidebarAdapter();
			}
		});
        AddSideBarView();//////////////添加侧边栏大类别View
		super.MyInitView();
	}

	//////////Activity 加载数据
	@Override
	protected void MyInitData() {
		// On first start m_irequestNum is 0. A subcategory switch resets it to 0 before calling
		// MyInitData again, so this always loads the first page.
		LoadData(m_irequestNum);    //////////加载数据
		super.MyInitData();
	}
	
	//////////Activity 加载更多数据
	private void LoadData(int requestNum)
	{
		// The notice is re-registered on every page load. It comes on the main thread as the page
		// joins the list, and the adapter is told at once.
		m_oTypeListExclusiveAgent.SetOnUINotice(new OnUINotice() {
			
			@Override
			public void GetUINotice() {
				MyInitDataComplete();
			}
		});
		// The page number is sent as a string; with the current subcategory's id and tag it picks
		// which page the agent fetches.
		m_oTypeListExclusiveAgent.GetHttpData(m_sTypeItemID,m_sTag,String.valueOf(requestNum));
	}

	//////////Activity 加载完毕回调函数
	@Override
	protected void MyInitDataComplete() {
		MyEnd(); ///////////////////停止调用自动更新RUI
		InitAdapter(); /////////初始化分类漫画列表数据适配器
		// The like/comment listener is set again after every page load, each time replacing the
		// one before.
		ZanEvent();
		super.MyInitDataComplete();
	}
	
	///////////////////点赞和评论数目显示
	private void ZanEvent()
	{
		EventManage.GetInstance().SetZanManagerClick(new ZanManagerClicklistener() {
			
			@Override
			public void OnZanManagerClick(boolean flag) {
				// true means a like was added and false a comment; either way only the item at
				// position_tag changes, and the list is redrawn.
				if(flag)
				{
					m_oTypeListExclusiveAgent.GetComicData(position_tag).AddZan();
				}else
				{
					m_oTypeListExclusiveAgent.GetComicData(position_tag).AddComment();
				}
				m_oTypeListAdapter.notifyDataSetChanged();
			}
		});
	}
    
  ////////////////////////打开侧边栏
    private void OpenSidebar()
    {
         // The shade is made visible at once, before the panel slides in.
         line_sidebar_view.setVisibility(View.VISIBLE);    //显示阴影部分
         KBasicsAnimation.setTranslateContentpageAnimation(relative_sidebar, 300, 0, 500, 0, 0, 0, true);
         // postDelayed counts in milliseconds, so the button is redrawn half a second after
         // opening starts.
         GetHandler().postDelayed(OpenSideBarView, 500);
    }
    
    /////////////////////关闭侧边栏
    private void CloseSideBar()
    {       
        KBasicsAnimation.setTranslateContentpageAnimation(relative_sidebar, 500, 0, 0, 500, 0, 0, true);
        // The shade is not hidden here: CloseSideBarView sets it to GONE 500 ms later, so it stays
        // visible while the panel slides out.
        GetHandler().postDelayed(CloseSideBarView, 500);
    }
    
    Runnable CloseSideBarView=new Runnable() {
		
		@Override
		public void run() {
			  line_sidebar_view.setVisibility(View.GONE);        //隐藏侧边栏阴影
	          btn_sidebar.invalidate();
		}
	};
	
	Runnable OpenSideBarView=new Runnable() {
		
		@Override
		public void run() {
	          btn_sidebar.invalidate();
		}
	};
  
    //////////////////添加侧边栏大类别View
    private void AddSideBarView()
    {     
	     // One TextView is built for each top category, and its index is stored as the tag so the
	     // click handler can recover it without a lookup.
	     for(int i=0;i<m_oTypeExclusiveAgent.GetTopList().size();i++)
	     {
	    	 final TextView tv_sidebar_theme=new TextView(mContext);
	    	 tv_sidebar_theme.setBackgroundDrawable(getResources().getDrawable(R.drawable.sidebar_icon));
	         tv_sidebar_theme.setText(m_oTypeExclusiveAgent.GetTypeData(i).GetName());   //大类别名称
	         m_zTextArr.add(tv_sidebar_theme);   //存入数组
	         tv_sidebar_theme.setTag(i);
	         tv_sidebar_theme.setGravity(Gravity.CENTER);
	         tv_sidebar_theme.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The tag set above is always the Integer loop index, so this cast holds.
						m_nTopID=(Integer)view.getTag();
						TextColor(m_nTopID);      //调用字体颜色改变方法
						InitSidebarAdapter();
					}
				});
	         line_type_sidebar_theme.addView(tv_sidebar_theme);
	     }
	     // Highlights the category chosen at start (from the listener) and fills the subcategory
	     // list for it.
	     TextColor(m_nTopID);
	     InitSidebarAdapter();  //刷新列表数据
    }
    
    //////////////////大类别选中状态字体颜色切换
    private void TextColor(int type)
    {
         for(int i=0;i<m_zTextArr.size();++i)
         {
             // Only the entry whose index equals type gets the highlight colour. If type is out of
             // range, every entry gets the plain colour.
             if(type==i)
             {
                    m_zTextArr.get(i).setTextColor(mContext.getResources().getColor(R.color.comic));      //大类别选择状态下显示字体颜色         
             }
                else
                {
                   m_zTextArr.get(i).setTextColor(mContext.getResources().getColor(R.color.listauthor));       //大类别未选择状态下显示字体颜色
                }
         }
    	
    }

	//////////初始化分类漫画列表数据适配器
	private void InitAdapter() {
		if (lv_list != null) {
			// The adapter is made once, over the agent's list. Later pages only notify it, and
			// that branch also lets onScroll request again; the first creation leaves m_bIsLoading
			// at its starting true.
			if(m_oTypeListAdapter == null)
			{
				m_oTypeListAdapter = new TypeListAdapter(
						mContext,
						m_oTypeListExclusiveAgent.GetList(),
						R.layout.list_item);
				lv_list.setAdapter(m_oTypeListAdapter);
			}
			else
			{
				m_oTypeListAdapter.notifyDataSetChanged();
				m_bIsLoading = true;
			}
		}
	}
	
	//////////初始化侧边栏列表数据适配器
	private void InitSidebarAdapter()
	{
		if (lv_sidebar != null) {
			// The agent rebuilds its sidebar list for the chosen top index before the adapter is
			// created or notified, because getCount and getView read that list live.
			m_oTypeExclusiveAgent.InitSidebarList(m_nTopID);
			if(m_oTypeSidebarListAdapter == null)
			{
				m_oTypeSidebarListAdapter = new TypeSidebarListAdapter();
				lv_sidebar.setAdapter(m_oTypeSidebarListAdapter);
			}
			else
			{
				m_oTypeSidebarListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/////////Activity 网络检查回调
	@Override
	protected void NetworkData() {
		// The network callbacks below pass straight to MyUI with nothing added.
		super.NetworkData();
	}
	
	/////////Activity 网络情况回调
	@Override
	public void OnWifi() {
		super.OnWifi();
	}

	@Override
	public void OnNOBreak() {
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

	//////////////////按钮点击时间监听
	@Override
	public void onClick(View view) {
		// Only the sidebar shade is routed here; the other buttons have their own listeners.
		switch (view.getId()) {
		case R.id.line_sidebar_view:
		    CloseSideBar();
			break;
		}
	}

	//////////////////////////分类漫画列表数据适配器
	class TypeListAdapter     ////////////////类声明开始
	extends MyAdapter     ////////////////继承至MyAdapter
	implements OnScrollListener	/////////////////滑动监听
	{
		int newW = 0;	////////////创建动态宽度
		int newH = 0;	////////////创建动态高度
		
		public TypeListAdapter(Context c,
				List<Object> lists,
				int layoutId) {
			super(c, lists, layoutId);
			// The cover is a quarter of the screen width, and its height is that times 1.33,
			// truncated: a 1080-pixel screen gives 270 by 359.
			newW = PhoneAttribute
			.GetInstance()
			.GetScWidth(mContext) / 4;
			newH = (int)(newW * 1.33f);
		}

		@Override
		protected void convert(final com.qualaria.comiclib.ViewControl.ViewHolder vh, final Object item,
				final int position) 
		{
			// This is called on every bind, so the same listener is set again each time; it is
			// harmless but repeated.
			lv_list.setOnScrollListener(this);	////////初始化滑动监听
			final SelectableRoundedImageView iv_img = (SelectableRoundedImageView) vh.getConvertView().findViewById(R.id.iv_img);	////////漫画图片
			TextView tv_name = (TextView) vh.getConvertView().findViewById(R.id.tv_name);	////////////漫画名称
			TextView tv_anthor = (TextView) vh.getConvertView().findViewById(R.id.tv_anthor);	////////漫画作者
			TextView tv_lastidx = (TextView) vh.getConvertView().findViewById(R.id.tv_lastidx);	////////漫画连载更新近况
			TextView tv_zan=(TextView) vh.getConvertView().findViewById(R.id.tv_zan);  //////////点赞数量显示
			TextView tv_comment=(TextView) vh.getConvertView().findViewById(R.id.tv_comment);  //////////评论数量显示

			PhoneAttribute
			.GetInstance()
			.SetViewWH(iv_img, newW, newH);	/////////设置动态宽高
			tv_comment.setText(m_oTypeListExclusiveAgent.GetComicData(position).GetCommentNum());
			tv_zan.setText(m_oTypeListExclusiveAgent.GetComicData(position).GetLikeNum());
			// 绘制图片
			KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_img, m_oTypeListExclusiveAgent.GetComicData(position).GetPicUrl_240_320(), R.drawable.work_bg, PhoneAttribute.GetInstance().GetListFile(),
					new KImgMemoryTools.BitMapProssesListener() {
						
						@Override
						public void OnStart() {
							
						}
						
						@Override
						public void OnProsses(int prossesed, int maxprossess) {
							
						}
						
						@Override
						public void OnErr() {
							
						}
						
						@Override
						public void OnComplete(final ImageView view, final Bitmap bitmap, TextView tview) {
							/////////////Bitmap下载完毕后，在主线程设置Bitmap对象
							GetHandler().post(new Runnable() {
								
								@Override
								public void run() {
									if(view!=null)
									{
										view.setImageBitmap(bitmap);
									}
								}
							});
						}
					});
			
			tv_name.setText(m_oTypeListExclusiveAgent.GetComicData(position).GetName());	////////////漫画名称
			tv_anthor.setText(m_oTypeListExclusiveAgent.GetComicData(position).GetUserName());	/////////漫画作者
			// Builds the update line as the "updateto" string, then the latest chapter number,
			// then the "hua" string.
			tv_lastidx.setText(mContext.getResources().getString(R.string.updateto)+String.valueOf(m_oTypeListExclusiveAgent.GetComicData(position).GetBestlast())+mContext.getResources().getString(R.string.hua));

			vh.getConvertView().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Nothing happens unless ClickNetWorkState passes.
					if(ClickNetWorkState(mContext))
					   {
					    	 com.qualaria.comiclib.ViewControl.ViewHolder vhh = (com.qualaria.comiclib.ViewControl.ViewHolder) v.getTag();
								// The position is read from the ViewHolder in the clicked view's
								// tag rather than the captured one, so it matches what the
								// recycled row shows now.
								int pos = vhh.GetCurPos();
								position_tag = pos;
							    Intent t = new Intent(mContext,CataLogFramentUI.class);
							    t.putExtra("comicid", m_oTypeListExclusiveAgent.GetComicData(pos).GetID());
							    mContext.startActivity(t);
					    }
				}
			});
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			//////////接近列表底部时加载下一页
			if(firstVisibleItem + visibleItemCount >= getCount()-5 &&
					!m_oTypeListExclusiveAgent.getisLoadBottom()&&m_bIsLoading)
			{
				m_irequestNum++;
				// Cleared before the request so later scroll events can't send the same page
				// again.
				m_bIsLoading = false;
				LoadData(m_irequestNum);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}	    
	}    ////////////////类声明结束
	
	
	//////////侧边栏分类数据适配器
	class TypeSidebarListAdapter extends BaseAdapter{  ///适配器继承至BaseAdapter
		@Override
		public int getCount() {
			return m_oTypeExclusiveAgent.GetSidebarList().size();
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
            if(convertView==null)             //当调用方法没有传递View进来时
            {
	            convertView=(View)LayoutInflater.from(mContext).inflate(R.layout.sidebar_item, null);
	            holder=new ViewHolder();            //创建一个ViewHolder对象
	            convertView.setTag(holder);          //将ViewHolder存储在View中（即将控件的引用存储在View中）
            }else
            {
            	  // The holder is reused, but its views are looked up again below on every call.
            	  holder=(ViewHolder)convertView.getTag();      //重新获取ViewHolder对象
            }
            
            holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);    //获取列表中的控件
            holder.tv_tips=(TextView) convertView.findViewById(R.id.tv_tips);  
            holder.tv_title.setText(SplitName(m_oTypeExclusiveAgent.GetTypeItemDataForSidebar(position).GetName()));           
            holder.data = m_oTypeExclusiveAgent.GetTypeItemDataForSidebar(position);
            holder.tv_title.setTag(m_oTypeExclusiveAgent.GetTypeItemDataForSidebar(position));
            // The tip marks the current subcategory by name, so two entries with the same name
            // would both be marked.
            if(m_sName.equals(m_oTypeExclusiveAgent.GetTypeItemDataForSidebar(position).GetName()))
            {
                holder.tv_tips.setVisibility(View.VISIBLE);
            }
            else
            {
            	 holder.tv_tips.setVisibility(View.GONE);
            }
            holder.tv_title.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(ClickNetWorkState(mContext))
		            {
		    			////////////////点击侧边栏子类别，根据Tag重新加载数据
		    			TypeItemData data = (TypeItemData) view.getTag();
		    			m_sName = data.GetName();
		    			m_sTag = data.GetTag();
		    			m_sTypeItemID = data.GetItemID();
		    			// The list is emptied and the adapter told before the new request, so the
		    			// old category's comics vanish at once.
		    			m_oTypeListExclusiveAgent.GetList().clear();
		    			if(m_oTypeListAdapter != null)
		    			{
		    				m_oTypeListAdapter.notifyDataSetChanged();
		    			}
		    			CloseSideBar();    //关闭侧边栏    
		    			StartLoading(2);
		    			tv_titlename.setText(m_sName);
		    			// The page counter is reset and the list scrolled to the top before
		    			// MyInitData, so the new subcategory starts from page 0.
		    			m_irequestNum = 0;
		    			lv_list.setSelection(0);
		    			MyInitData();
		            }  

				}
			});
            
            return convertView;
		}
		
	    ////////////列表项控件集合  
	    class ViewHolder{
	        TextView tv_title;
	        TextView tv_tips;
	        TypeItemData data;
	    }
		
	}

	/////////////////////名称超过两个字时在第二个字后换行
	private String SplitName(String sidlerName)
	{
		// Names of two characters or fewer come back unchanged. "ABCD" becomes "AB\nCD". A null
		// name throws NullPointerException from length().
		if(sidlerName.length()>2)
        {
			String s = sidlerName.substring(0, 2);
			String ss = sidlerName.substring(2, sidlerName.length());
           	sidlerName = s + "\n"+ ss;
        }
		return sidlerName;
	}
	
	
}
