/*
 * Runs a comic chapter reader: a vertical list of page images for one chapter, fed by
 * ConExclusiveAgent, plus a catalog popup fed by CatalogExclusiveAgent. Chapter ids have the form
 * "comicId_orderIdx". The agent's HTTP callbacks lead into InitAdapter, which builds or refreshes
 * the list. The adapter's scroll listener asks for more pages near the end of the list, the
 * pull-down asks for the previous chapter, and the bottom buttons or catalog taps clear the agent
 * and load another chapter. Taps and drags on the list slide the title bar and bottom menu out of
 * view or back in, and leaving the screen saves reading history before finishing.
 */
package com.qualaria.comic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.advertisement.AdvertisementOP;
import com.qualaria.comic.other.ConnectPopuWindow;
import com.qualaria.comic.other.SharedUI;
import com.qualaria.comic.service.DeleteCacherService;
import com.qualaria.comiclib.BusinessAgent.SetAgent;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.PopuWindowListener;
import com.qualaria.comiclib.ExclusiveAgent.CatalogExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.ConExclusiveAgent;
import com.qualaria.comiclib.Interface.GetCataLogAgentEvent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyUI;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import dordario.tools.basicphone.KPhoneTools;
import dordario.uitools.mainui.KBasicsAnimation;

public class ConnectUI extends MyUI implements View.OnClickListener
{
    /**
     * The Activity itself, kept as a Context for agents, toasts and tools; the adapter also casts
     * it back to Activity for scrolling.
     */
    private Context mContext = this;
    private ImageView iv_guanggao = null;  //广告
    
    /**
     * Height in dp of the title bar, used as its slide distance when hiding or showing; at density
     * 3 this is 141 px.
     */
    private final int TITLEH = 47;
    /**
     * Height in dp of the bottom menu, used as its slide distance in the same way as TITLEH.
     */
    private final int FOOTH = 47;
    /**
     * Duration in ms of the slide animation, and also the delay before the views are set GONE or
     * VISIBLE.
     */
    private final int ANIMATIONTIME = 300;
    private ListView lv_con;
    private LinearLayout ll_menu = null;  //底部的布局
    private RelativeLayout rl_title=null; //标题部分
    
    public ConnectPopuWindow m_pConnectPopuWindow = null;
    public CatalogExclusiveAgent m_oCatalogExclusiveAgent;
    
    private TextView tv_ordername = null;
    
    /**
     * Set by the pull-down refresh so that the next InitAdapter repositions the list after the
     * older chapter's rows arrive.
     */
    private boolean isLoadRefresh = false;
    
    /**
     * Loaded from the settings agent in MyInitView; no other use of it appears here.
     */
    private boolean m_obisquick_read=true;
    public ConExclusiveAgent m_oConExclusiveAgent;
    private SwipeRefreshLayout wipeRefreshLayout;
    
    /**
     * Chapter id "comicId_orderIdx", from the saved state on recreation and otherwise from the
     * launching intent.
     */
    private String orderid = "";
    
    /**
     * Cleared once the ad footer has been added, so AddFooterView runs at most once for each
     * instance.
     */
    private boolean isLoadConnect = true;
    /**
     * Guards the page request in onScroll: cleared when a request is sent and set again only when
     * the agent's UI notice arrives.
     */
    private boolean isLoad_test = true;
    
    // 隐藏加载界面
    Runnable HideLoading = new Runnable()
    {
        @Override
        public void run()
        {
            // Posted once the first row's image is displayed, from the cache or after download, to
            // end the loading screen.
            MyEnd();
        }
    };
    
    @Override
    protected void MyCreate(Bundle savedInstanceState)
    {
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_connect); 
        // The cache-deleting service is stopped while reading and started again in onBackPressed.
        stopService(new Intent(ConnectUI.this,DeleteCacherService.class));
        lv_con = (ListView) findViewById(R.id.lv_con);
        // A saved state is present when the Activity is recreated, for example after ChangeShowFun
        // switches orientation, so the chapter and orientation flag come back from there.
        if(savedInstanceState!=null)
        {
            orderid=savedInstanceState.getString("orderid");
            m_bIschangeshow = savedInstanceState.getBoolean("changeshow");
        }
        else
            orderid = getIntent().getStringExtra("orderid");
        
        m_oConExclusiveAgent = new ConExclusiveAgent(mContext);
        // The page agent must know the chapter before any request; MyInit and MyInitData run later
        // through the base class.
        m_oConExclusiveAgent.InitCurOrderIdx(orderid);
        
        m_oCatalogExclusiveAgent = new CatalogExclusiveAgent(mContext);
        // Example: "12_7" splits into ["12","7"] and gives comic id "12". Any other shape, such as
        // no underscore, leaves the comic id empty.
        String []ss = orderid.split("_");
        String comicid= "";
        if(ss.length==2)
        {
            comicid = ss[0];
        }
        m_oCatalogExclusiveAgent.SetComicID(comicid);
        super.MyCreate(savedInstanceState,2,true);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These two keys must match the ones read in MyCreate.
        outState.putString("orderid", orderid);
        outState.putBoolean("changeshow", m_bIschangeshow);
    }
    
    @Override
    protected void MyInit()
    {
        // InitEvent needs lv_con, which MyCreate has already found, and it registers the catalog
        // click and chapter-name listeners before any data loads.
        InitEvent();
        MobilePhoneChange();
        super.MyInit();
    }
    //仅使用移动数据时提示
    private void MobilePhoneChange()
    {
        // OnlyMobliePhoneData comes from the base class; the toast only warns and does not block
        // loading.
        if(OnlyMobliePhoneData(mContext))
        {
            KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.connect_mobile_change));
        }
    }

    //请求连环画
    private void RequestConnect(int type)
    {
        // The notice is replaced on every call, so only the latest listener reacts. It may fire
        // off the main thread, so the work is moved onto the UI thread.
        m_oConExclusiveAgent.SetOnUINotice(new OnUINotice()
        {
            @Override
            public void GetUINotice()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Re-enables the load-more trigger in onScroll now that the previous
                        // request has answered.
                        isLoad_test = true;
                        m_oConExclusiveAgent.SetLastNum();
                        InitAdapter();
                    }
                });
            }
        });
        // Type 0 is used for a first load or a chapter switch, and type 1 by onScroll to fetch
        // more pages near the end of the list.
        m_oConExclusiveAgent.GetHttpData(type);
    }
    
    @Override
    protected void MyInitView()
    {
        ll_menu = (LinearLayout)findViewById(R.id.ll_menu);  //底部的布局
        rl_title =(RelativeLayout)findViewById(R.id.rl_title);
        
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        
        ImageView iv_share = (ImageView)findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        
        tv_ordername = (TextView)findViewById(R.id.tv_ordernameone);
        tv_ordername.setOnClickListener(this);
        
        ImageView lv_comment = (ImageView)findViewById(R.id.lv_comment);
        lv_comment.setOnClickListener(this);
        
        ImageView lv_changesee = (ImageView)findViewById(R.id.lv_changesee);
        lv_changesee.setOnClickListener(this);
        
        ImageView lv_last= (ImageView)findViewById(R.id.lv_last);
        lv_last.setOnClickListener(this);
        
        ImageView lv_catalog = (ImageView)findViewById(R.id.lv_catalog);
        lv_catalog.setOnClickListener(this);
        
        ImageView lv_next= (ImageView)findViewById(R.id.lv_next);
        lv_next.setOnClickListener(this);
        
        wipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        InitRefreshEvent();
        // Continuous-reading flag from the settings agent, read before the base class finishes its
        // view setup.
        m_obisquick_read =SetAgent.GetInstance().GetSetData().isM_bIs_continue();
        super.MyInitView();
    }
    
private void InitRefreshEvent()
{
    // 设置进度动画的颜色
    wipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
    // A pull-down asks for the previous chapter and does not reload the current one.
    wipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // The 1 s delay lets the spinner show before the request; the spinner is stopped
            // before the network check, so it also stops when offline.
            wipeRefreshLayout.postDelayed(new Runnable()
            {
                
                @Override
                public void run()
                {
                    // 结束刷新动画
                    wipeRefreshLayout.setRefreshing(false);
                    if (ClickNetWorkState(mContext))
                    {
                        // IsLastOver is true when the current chapter is the catalog's final
                        // entry, which this code treats as the first chapter, so a toast is shown
                        // and nothing loads.
                        if (IsLastOver())
                        {
                            KPhoneTools.GetInstance().ShowToastCENTER(mContext, "已经是第一话了");
                        } else
                        {
                            isLoadRefresh = true;
                            // Row count before the older chapter's rows arrive; InitAdapter
                            // subtracts it to keep the reader near where they were.
                            referchNumBefore = m_oConExclusiveAgent.GetList().size();
                            // GetLastOrderIdx also updates the agent's current order id as a side
                            // effect, so it must run before GetHttpData.
                            m_oConExclusiveAgent.m_nOrderIdx = GetLastOrderIdx();
                            m_oConExclusiveAgent.GetHttpData(0);
                        }
                    }
                }
            }, 1000);
        }
    });
}
    
    //添加广告
    private void AddFooterView()
    {
        // The footer holds an ad image and a share image. It is added once, from convert, when the
        // current chapter is the last one.
        View view = LayoutInflater.from(this).inflate(R.layout.connect_advertisement, null);
        iv_guanggao = (ImageView)view.findViewById(R.id.iv_guanggao);  //广告
        iv_guanggao.setVisibility(View.VISIBLE);
        ImageView iv_connect_shared = (ImageView)view.findViewById(R.id.iv_connect_shared);
        int newW = PhoneAttribute.GetInstance().GetScWidth(mContext);
        // The share image keeps a 0.56 height-to-width ratio: a 1080 px wide screen gives 1080 ×
        // 0.56 = 604.8, truncated to 604 px.
        int newH = (int)((float)newW * 0.56f);
        PhoneAttribute.GetInstance().SetViewWH(iv_connect_shared, newW, newH);
        iv_connect_shared.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                SharedConnect();
            }
        });
        // final so both click listeners below can use the same ad object to track the click and
        // get its URL.
        final AdvertisementOP advert = new AdvertisementOP();
        advert.AdvertisementInitData(iv_guanggao, mContext);
        iv_guanggao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                advert.ClickTrack(mContext);
                KPhoneTools.GetInstance().OpenPhoneWebView(mContext, advert.GetClickUrl());
            }
        });
        lv_con.addFooterView(view);
    }
    
    //请求连环画
    @Override
    public void OnNOBreak()
    {
        // Runs the same sequence as MyInitData: request pages, then load the catalog, then let the
        // base class continue.
        RequestConnect(0);
        LoadPopuWindowData();
      super.MyInitData();  
    }
    
  //先请求连环画再请求目录
    @Override
    protected void MyInitData()
    {
        // Pages are requested first so the reader can start before the catalog arrives; the popup
        // is built when the catalog is ready.
        RequestConnect(0);
        LoadPopuWindowData();
        super.MyInitData();
    }

    @Override
    protected void MyInitDataComplete()
    {
        super.MyInitDataComplete();
    }

    private void LoadPopuWindowData()
    {
     // 添加缓存读取目录
        EventManage.GetInstance().SetGetCataLogAgentEvent(new GetCataLogAgentEvent()
        {
            @Override
            public void OnWantCataLogAgentEvent()
            {
                
            }
            @Override
            public void OnGetCataLogAgentEvent(CatalogExclusiveAgent _p)
            {
                // A non-null agent is reused and the popup is built at once. Otherwise the catalog
                // is fetched over HTTP and the popup is built in the notice callback, so
                // m_pConnectPopuWindow stays null until then and the catalog button does nothing.
                if (_p != null)
                {
                    m_oCatalogExclusiveAgent = _p;
                    m_pConnectPopuWindow = new ConnectPopuWindow(m_oCatalogExclusiveAgent, ConnectUI.this);
                }else
                {
                    m_oCatalogExclusiveAgent.SetOnUINotice(new OnUINotice()
                    {
                        @Override
                        public void GetUINotice()
                        {
                            // Posted to the handler because the notice may arrive off the main
                            // thread and the title and popup are UI work.
                            GetHandler().post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    //更新名字
                                    if(m_oConExclusiveAgent.GetOrderData()!=null)
                                    {
                                        String name = m_oConExclusiveAgent.GetOrderData().GetTitle();
                                        tv_ordername.setText(name);
                                    }
                                    m_pConnectPopuWindow = new ConnectPopuWindow(m_oCatalogExclusiveAgent, ConnectUI.this);
                                }
                            });
                        }
                    });
                    m_oCatalogExclusiveAgent.GetHttpData();
                }
            }
        },3);
        EventManage.GetInstance().WantGetCataLogAgentEvent();
    }
/**
 * Tracks whether the title and menu are meant to be shown; it changes at the start of the
 * animation, not at its end.
 */
boolean menuShowed = true;
    
    /**
     * True while a slide animation is running; cleared by hidetitleview or showtitleview once
     * ANIMATIONTIME has passed.
     */
    boolean ismoving = false;
    boolean IsImage = true;
    private void HideView()
    {
        menuShowed = false;
        ismoving = true;
        
        {
            int titleendpos = KPhoneTools.GetInstance().dip2px(mContext, TITLEH);
            // Slides the title up by its own height and the menu down by its own, both over
            // ANIMATIONTIME.
            KBasicsAnimation.setTranslateReadyAnimation(rl_title, ANIMATIONTIME,0, 0.0f, 0.0f, 0, -titleendpos, false);
            
        }
        
        {
            int footendpos = KPhoneTools.GetInstance().dip2px(mContext, FOOTH);
            KBasicsAnimation.setTranslateReadyAnimation(ll_menu, ANIMATIONTIME,0, 0.0f, 0.0f, 0, footendpos, false);
            
        }
        
        // The views are only set GONE after the slide finishes, so the animation stays visible.
        GetHandler().postDelayed(hidetitleview,ANIMATIONTIME);
        
    }
    private void ShowView()
    {
        menuShowed=true;
        ismoving = true;
        // The visibility change is posted to run after ANIMATIONTIME, while the slides start at
        // once from the hidden offsets back to 0.
        GetHandler().postDelayed(showtitleview,ANIMATIONTIME);
        {
            int titleendpos = KPhoneTools.GetInstance().dip2px(mContext, TITLEH);
            KBasicsAnimation.setTranslateReadyAnimation(rl_title, ANIMATIONTIME,0, 0.0f, 0.0f, -titleendpos, 0, false);
        }
        
        {
            int footendpos = KPhoneTools.GetInstance().dip2px(mContext, FOOTH);
            KBasicsAnimation.setTranslateReadyAnimation(ll_menu, ANIMATIONTIME,0, 0.0f, 0.0f, footendpos, 0, false);
        }
        
    }
    
    Runnable hidetitleview = new Runnable()
    {
        
        @Override
        public void run()
        {
            rl_title.setVisibility(View.GONE);
            ll_menu.setVisibility(View.GONE);
            ismoving = false;
        }
    };
    
    Runnable showtitleview = new Runnable()
    {
        
        @Override
        public void run()
        {
            rl_title.setVisibility(RelativeLayout.VISIBLE);
            ll_menu.setVisibility(LinearLayout.VISIBLE);
            ismoving= false;
        }
    };
    
    
    
 /**
  * Scrolls the list by y pixels through ListView's non-public trackMotionScroll, passing -y for
  * both the delta and the incremental delta so the content moves up and the reader advances. The
  * call always runs on the UI thread.
  */
 public void scrollVertical(final ListView listView, Activity main, final int y) {              
         if (listView != null) {
             main.runOnUiThread(new Runnable() {
                 public void run() {
                     synchronized (ConnectUI.class)
                     {
                         // Locked on ConnectUI.class, the same lock that NextView and onScroll
                         // use.
                         invokeMethod(listView, "trackMotionScroll", new Object[] {-y, -y }, new Class[] { int.class, int.class });      
                     }
                 }
          
             });
         }
     }
 
 /**
  * Finds a declared method by name and parameter types on the object's runtime class or the
  * nearest superclass that declares it, makes it accessible and invokes it. Returns null when the
  * object is null, when no class below Object declares it, or when invocation fails; failures are
  * only printed.
  */
 public Object invokeMethod(Object object, String methodName, Object[] params, Class[] paramTypes)
 {          
         if (object == null) {
             return null;
         }
         Class<?> clz = object.getClass();          
         Method method = null;          
         Object returnObj = null;          
         // Walks up one superclass for each miss and stops before Object, so methods declared only
         // on Object are never found.
         while (clz != Object.class) {              
                 try {                  
                      method = clz.getDeclaredMethod(methodName, paramTypes);              
                      } catch (NoSuchMethodException | SecurityException e) {                  
                          clz = clz.getSuperclass();                  
                          continue;                  
                          }              
                 break;          
                 }         
         if (method != null) 
         {                  
            method.setAccessible(true);                  
         try                  
         {                      
             returnObj = method.invoke(object, params);                  
             } catch (IllegalAccessException e) {                      
                 e.printStackTrace();                  
             } catch (IllegalArgumentException e) {  
                 e.printStackTrace();                  
             } catch (InvocationTargetException e) {                      
                 e.printStackTrace();                  
             }              
         }                   
         return returnObj;      
 }
    
    // 分五次向下滚动列表
    Runnable NextView = new Runnable()
    {
        
        @Override
        public void run()
        {
            // Each run scrolls one tenth of the screen height, then posts itself again 10 ms later
            // until cout reaches 5. On a 1920 px screen that is 192 px per step and 960 px in all,
            // and cout goes back to 0 for the next use.
            synchronized(ConnectUI.class)
            {
                cout++;
                
                // A new thread is started for each step, but scrollVertical moves the actual
                // scroll back onto the UI thread.
                new Thread()
                {
                    public void run()
                    {
                        scrollVertical(lv_con, (Activity)mContext, PhoneAttribute.GetInstance().GetScHigth(mContext)/10);
                    };
                }.start();
                
                if(cout==5)
                {
                    cout=0;
                }else
                {
                    GetHandler().postDelayed(NextView, 10);
                }
            }
            
        }
    };
    /**
     * Step counter for NextView, from 0 to 5.
     */
    int cout = 0;
    /**
     * Read by the touch handler to decide between tap and drag; this file never sets it to true.
     */
    Boolean lvmoving = false;
    /**
     * Snapshot of lvmoving taken on ACTION_DOWN, so a tap is judged by the list state when the
     * finger went down.
     */
    Boolean lvmovingnow = false;
    /**
     * Time of the last ACTION_DOWN, used to measure how long a tap lasted.
     */
    Date curDate;
    float mCurrentPosX;
    float mCurrentPosY;
    /**
     * Touch-down coordinates; the distances on move and up are measured from these.
     */
    float mPosX;
    float mPosY;
    public void InitEvent()
    {
        
        //添加惯性
        lv_con.setFriction((float) (ViewConfiguration.getScrollFriction()*5.5));
        lv_con.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) 
            {
                int action = event.getAction();
                switch (action) 
                {
                    case MotionEvent.ACTION_DOWN:
                        //更新显示
                        mPosX = event.getX();
                        mPosY = event.getY();
                        curDate = new Date(System.currentTimeMillis());
                        lvmovingnow=lvmoving;
                        break;
                    case MotionEvent.ACTION_UP:
                    {
                        float posX = event.getX();
                        float posY = event.getY();
                        Date mCurrentDate = new Date(System.currentTimeMillis());
                        int disX = (int) (mPosX-posX);
                        if(disX<0){disX=disX*-1;}
                        int disY = (int) (mPosY-posY);
                        if(disY<0){disY=disY*-1;}
                        // 短时间内的轻点切换菜单显示
                        if(curDate!=null&&(mCurrentDate.getTime()-curDate.getTime())<1300&&disX<5&&disY<5&&!lvmovingnow)
                        {
                            if(mPosY>PhoneAttribute.GetInstance().GetScHigth(mContext)/5*3)
                            {
                                if(menuShowed)
                                {
                                    HideView();
                                }
                            }else
                            {
                                if(menuShowed)
                                {
                                    HideView();
                                }else
                                {
                                    ShowView();
                                }
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        //更新显示
                        float posX = event.getX();
                        float posY = event.getY();
                        //按上下的距离来判断是否自动隐藏或显示
                        int disX = (int) (mPosX-posX);
                        if(disX<0){disX=disX*-1;}
                        int disY = (int) (mPosY-posY);
                        if(disY<0){disY=disY*-1;}
                        
                        
                        // Dragging more than 10 px vertically while the menu is shown hides it, so
                        // scrolling clears the reading area.
                        if(disY>10&&menuShowed&&!lvmoving)
                        {
                            HideView();
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false leaves the event to the ListView, so scrolling and item handling
                // still work.
                return false;
            }
        });
        
        // 设置目录列表提点事件
        EventManage.GetInstance().SetPopuWindowListener(new PopuWindowListener()
        {
            @Override
            public void PopuWindowOnClick(String comidId, int position)
            {
                // Same reset as the previous and next buttons: show loading, go to the top, clear
                // the pages, then request the chosen chapter.
                StartLoading(2);
                lv_con.setSelection(0);
                m_oConExclusiveAgent.Clean();
                String comicid = m_oConExclusiveAgent.GetComicData().GetID();
                // The chapter id is rebuilt from the comic id and the chosen catalog entry, so
                // comic "12" with entry "7" gives "12_7".
                String orderidx = m_oCatalogExclusiveAgent.GetList().get(position).toString();
                m_oConExclusiveAgent.m_nOrderIdx = comicid + "_" + orderidx;
                m_oConExclusiveAgent.SetCurOrderIdx(m_oConExclusiveAgent.m_nOrderIdx);
                RequestConnect(0);
            }
        });
        
        //设置目录换一话时更新名字
        m_oConExclusiveAgent.SetUIChangeListen(new ConExclusiveAgent.UIChangeListen()
        {
            @Override
            public void OnChangeOrderName()
            {
                //更新名字
                String name = m_oConExclusiveAgent.GetOrderData().GetTitle();
                tv_ordername.setText(name);
            }
        });
        
    }

    // 初始化或刷新列表
    private void InitAdapter()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (this)
                {
                    try
                    {
                        // The adapter is created once and shares the agent's list. Later calls
                        // notify it when the row count or the first row has changed.
                        if (listdapter == null)
                        {
                            listdapter = new ListAdpart(mContext, m_oConExclusiveAgent.GetList(), R.layout.item_con);
                            lv_con.setAdapter(listdapter);
                            //更新名字
                            if (m_oConExclusiveAgent.GetOrderData() != null)
                            {
                                String name = m_oConExclusiveAgent.GetOrderData().GetTitle();
                                tv_ordername.setText(name);
                            }
                            referchNumBefore = m_oConExclusiveAgent.GetList().size();
                        } else if (listsize != m_oConExclusiveAgent.GetList().size()
                                || (listsize > 0 && !m_oConExclusiveAgent.GetList().get(0).equals(listfirst)))
                        {
                            // listsize and listfirst stay at 0 and null when the adapter is
                            // created, so the first later call that has any rows takes this branch
                            // and records them.
                            listdapter.notifyDataSetChanged();
                            listsize = m_oConExclusiveAgent.GetList().size();
                            listfirst = listsize > 0 ? m_oConExclusiveAgent.GetList().get(0) : null;
                        }
                        if (isLoadRefresh)
                        {
                            isLoadRefresh = false;
                            // Worked number: 20 rows before the pull-down and 35 after gives a
                            // selection of 35 - 20 - 2 = 13. listsize is only refreshed in the
                            // branch above, so the list must have changed for the new size to be
                            // used here.
                            lv_con.setSelection(listsize - referchNumBefore - 2);
                        }
                    } catch (Exception e)
                    {
                    }
                }
            }
        });
    }

    /**
     * Row count and first row seen at the last notify, used to skip redundant refreshes.
     */
    int listsize = 0;
    Object listfirst = null;
    /**
     * Row count just before a pull-down load, read by InitAdapter to place the selection.
     */
    int referchNumBefore=0;
    private ListAdpart listdapter;
    /**
     * Binds one page image per row and also serves as the list's scroll listener to fetch more
     * pages near the bottom.
     */
    public class ListAdpart extends MyAdapter implements AbsListView.OnScrollListener 
    {
        int firstnums = 0;
        int totalnums = 0;
        int visiblenums = 0;
        Boolean isfling = false;
        
        public ListAdpart(Context c, List<Object> lists, int layoutId)
        {
            super(c, lists, layoutId);
        }
        @Override
        protected void convert(final ViewHolder vh, Object item, final int position)
        {
            // Row 0 does not update the memory tool's current position, so the first row does not
            // reset it.
            if(position!=0)
            {
                KImgMemoryTools.GetInstance(mContext);
                KImgMemoryTools.m_nConPos = position;
            }
            
            // The listener is set again on every bind; setting the same one again only replaces it
            // with itself.
            lv_con.setOnScrollListener(this);
            final ImageView iv_pic = (ImageView)vh.getConvertView().findViewById(R.id.iv_pic);
            {
                // The transparent placeholder clears any image left by a recycled row before the
                // new one loads.
                iv_pic.setImageResource(R.color.touming);
            }
            final TextView tv_picnum = (TextView)vh.getConvertView().findViewById(R.id.tv_picnum);
            tv_picnum.setVisibility(View.VISIBLE);
            tv_picnum.setText(String.valueOf(m_oConExclusiveAgent.GetStoryboardBasicsData(position).getPagerIdx()));
            // The position tag lets the download callback tell whether the first row has finished
            // loading.
            tv_picnum.setTag(position);  
            SetImageWH(m_oConExclusiveAgent.GetStoryboardBasicsData(position).getWidth(),m_oConExclusiveAgent.GetStoryboardBasicsData(position).getHeight(),iv_pic);
            // The URL tag is compared in OnComplete; a recycled row now showing another page has a
            // different tag, so a late bitmap is dropped.
            iv_pic.setTag(m_oConExclusiveAgent.GetStoryboardBasicsData(position).getPicUrl());
            
            // A memory-cache hit is shown at once and hides the page number. Otherwise the image
            // is loaded asynchronously and the number stays as a placeholder.
            Bitmap bitmap=KImgMemoryTools.GetInstance(mContext).GetMemoryCache().get(m_oConExclusiveAgent.GetStoryboardBasicsData(position).getPicUrl());
            
            if(bitmap!=null)
            {
                if (iv_pic != null)
                {
                    iv_pic.setImageBitmap(bitmap);
                }
                if (tv_picnum != null)
                {
                    tv_picnum.setVisibility(View.GONE);
                }
              //如果是准备的完毕就删除掉
                if(position==0)
                {
                        GetHandler().postDelayed(HideLoading,0);
                }
            }else
            {
                KImgMemoryTools.GetInstance(mContext).disPlayImageCon(tv_picnum,iv_pic, m_oConExclusiveAgent.GetStoryboardBasicsData(position).getPicUrl(), R.color.touming, PhoneAttribute.GetInstance().GetConFile(),new KImgMemoryTools.BitMapProssesListener2()
                {
                    @Override
                    public void OnStart()
                    {
                        
                    }
                    @Override
                    public void OnProsses(int prosses, int all)
                    {
                        
                    }
                    @Override
                    public void OnComplete(ImageView view, Bitmap bitmap,TextView tview,String picurl)
                    {
                        String ppul =  (String)view.getTag();
                        if(ppul.equals(picurl))
                        {
                            int pos =(Integer)tview.getTag();
                            if(pos==0)
                            {
                                    GetHandler().postDelayed(HideLoading,0);
                            }
                            if (view != null)
                            {
                                view.setImageBitmap(bitmap);
                            }
                            if (tview != null)
                            {
                                tview.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void OnErr()
                    {
                        
                    }
                        
                });
            }
            
            // Hands the current chapter id to the image tool before recording this row as the
            // current position in the agent.
            KImgMemoryTools.GetInstance(mContext).m_sorderidx= m_oConExclusiveAgent.GetCurOrderIdx();
            m_oConExclusiveAgent.SetCurOrderIdx(position);
            // The ad and share footer are added once, the first time a row binds while the current
            // chapter is the last one.
            if (IsNextOver() && isLoadConnect)
            {
                isLoadConnect = false;
                AddFooterView();
            }
            RefreshImg(position);
        }
        
        /************************预加载相邻的图片****************************/
        private void RefreshImg(int pos)
        {
            // Preloads the rows before, at and after pos, skipping row 0 and any index that is not
            // below size - 1. With 20 rows, pos 5 fetches 4, 5 and 6; with 7 rows, pos 5 fetches
            // only 4 and 5.
            if(pos!=0)
            {
                for (int i = -1; i < 2; i++)
                {
                    if ((pos + i) >= 0 && (pos + i) < m_oConExclusiveAgent.GetList().size() - 1)
                    {
                        KImgMemoryTools.GetInstance(mContext).DownImg(m_oConExclusiveAgent.GetStoryboardBasicsData(pos+i).getPicUrl(), PhoneAttribute.GetInstance().GetConFile(),pos,m_oConExclusiveAgent.GetCurOrderIdx());
                    }
                }
            }
        }
        /**
         * Scales the image to screen width and keeps its aspect ratio: an 800×1200 page on a 1080
         * px screen gets factor 1.35 and height 1620.
         */
        public void SetImageWH(int ivw,int ivh,ImageView ii)
        {
            float offsetw = (float) KPhoneTools.GetInstance().GetPhotoScreenWidth(mContext).x / (float) ivw;
            float newh = (float)ivh*offsetw;
            
            ViewGroup.LayoutParams para = ii.getLayoutParams();  
            para.width =KPhoneTools.GetInstance().GetPhotoScreenWidth(mContext).x;  
            para.height = (int) newh;  
            
            ii.setLayoutParams(para); 
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            firstnums = firstVisibleItem;
            totalnums= totalItemCount;
            synchronized(ConnectUI.class)
            {
                // Fires when 10 or fewer items remain from the first visible one, for example 30
                // in total with the 20th first. The check is repeated under the lock so only one
                // caller clears isLoad_test and sends the request.
                if(isLoad_test&&(totalnums-firstnums)<=10)
                {  
                    synchronized(ConnectUI.class)
                    {
                        if(isLoad_test)
                        {
                            isLoad_test = false;
                            // 如果拉到最底部
                            if(!m_oConExclusiveAgent.m_bIsLoading)
                            {
                                m_oConExclusiveAgent.m_bIsLoading = true;
                                m_oConExclusiveAgent.GetHttpData(1);
                            }
                        }
                    }
                      
              }  
            }
            
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            
            // Records whether the list is in a fling; any other scroll state clears it.
            if(scrollState == SCROLL_STATE_FLING)
            {
                    isfling = true;
            }
            else
            {
                    isfling = false;
            }
        }
        
    }
    
    public void MyFinish()
    {
        finish();
    }
    
    /**
     * True while landscape is requested; saved in onSaveInstanceState because the orientation
     * change recreates the Activity.
     */
    Boolean m_bIschangeshow = false;
    private void ChangeShowFun()
    {
        // Each press flips between landscape and portrait and records the new state.
        if(!m_bIschangeshow)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            m_bIschangeshow = true;
        }else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            m_bIschangeshow = false;
        }
    }

    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
        case R.id.lv_comment:
            if (ClickNetWorkState(mContext))
            {
                // 评论
                Intent intent = new Intent(ConnectUI.this, ConnCommentUI.class);
                // The comment screen gets type 1 and the comic's id and name from the catalog
                // agent.
                intent.putExtra("type", 1);
                intent.putExtra("comicid", m_oCatalogExclusiveAgent.GetComicID());
                intent.putExtra("comicname", m_oCatalogExclusiveAgent.GetComicData().GetName());
                startActivity(intent);
            }
            break;
        case R.id.lv_changesee:
            // 切换观察模式
            ChangeShowFun();
            break;
        case R.id.lv_last:
            // 上一话
            if (ClickNetWorkState(mContext))
            {
                // Moving to the previous chapter: clear the pages and load the catalog entry after
                // the current one.
                if (IsLastOver())
                {
                    KPhoneTools.GetInstance().ShowToastCENTER(mContext, "已经是第一话了");
                } else
                {
                    // Scroll to the top and show loading first, so the old pages are not on screen
                    // while the new chapter arrives.
                    lv_con.setSelection(0);
                    StartLoading(2);
                    m_oConExclusiveAgent.Clean();
                    m_oConExclusiveAgent.m_nOrderIdx = GetLastOrderIdx();
                    m_oConExclusiveAgent.GetHttpData(0);
                }
            }
            break;
        case R.id.lv_catalog:
            // 目录出现，可以选择各种话
            // 展现popuwindow
            if (ClickNetWorkState(mContext))
            {
                // Does nothing until LoadPopuWindowData has built the popup.
                if (m_pConnectPopuWindow != null)
                {
                    m_pConnectPopuWindow.show(arg0);
                }
            }
            break;
        case R.id.lv_next:
            if (ClickNetWorkState(mContext))
            {
                // 下一话
                if (IsNextOver())
                {
                    KPhoneTools.GetInstance().ShowToastCENTER(mContext, "已经是最后一话了");
                } else
                {
                    lv_con.setSelection(0);
                    StartLoading(2);
                    m_oConExclusiveAgent.Clean();
                    m_oConExclusiveAgent.m_nOrderIdx = GetNextOrderIdx();
                    m_oConExclusiveAgent.GetHttpData(0);
                }
            }
            break;
        case R.id.iv_share:
            if (ClickNetWorkState(mContext))
            {
                SharedConnect();
            }
            break;
        case R.id.iv_back:
            // Back in the title bar saves history and finishes, but does not start the cache
            // service the way onBackPressed does.
            SaveHistory();
            break;
        default:
            break;
        }
    }

    private String m_sShareUrl = "http://m.reader.example/index.php/Index/read/";
    private String m_sHtml = ".html";
    // 点击分享
    private void SharedConnect()
    {
        Intent t = new Intent(ConnectUI.this, SharedUI.class);
        t.putExtra("title", m_oCatalogExclusiveAgent.GetComicData().GetName());
        t.putExtra("message", m_oCatalogExclusiveAgent.GetComicData().GetDesc());
        t.putExtra("picurl", m_oCatalogExclusiveAgent.GetComicData().GetPicUrl_300_300());
        // The share link is built from the base, the comic id and the order id, so comic 12 with
        // order 7 gives the base followed by "comic_id/12/order_idx/7.html".
        t.putExtra("url", m_sShareUrl+"comic_id/"+ m_oCatalogExclusiveAgent.GetComicID()+"/order_idx/"+m_oConExclusiveAgent.GetOrderData().GetID()+ m_sHtml);
        startActivity(t);
    }

    /************************************上一话下一话************************************************/
    // 判断现在是否是最后一话
    public Boolean IsNextOver()
    {
        Boolean b = false;
        try
        {
            synchronized (this)
            {
                // True only when the catalog has entries and its entry 0 matches the current
                // chapter id; any exception gives false.
                if (m_oCatalogExclusiveAgent != null && m_oCatalogExclusiveAgent.GetList().size() != 0 && m_oCatalogExclusiveAgent.GetList() != null)
                {
                    if ((m_oCatalogExclusiveAgent.GetOrderID(0).equals(m_oConExclusiveAgent.m_sCurOrderidx)))
                    {
                        b = true;
                    } else
                    {
                        b = false;
                    }
                } else
                {
                    b = false;
                }
            }
        } catch (Exception e)
        {
            b = false;
        }
        return b;
    }

    public Boolean IsLastOver()
    {
        Boolean b = false;
        try
        {
            synchronized (this)
            {
                if (m_oCatalogExclusiveAgent != null && m_oCatalogExclusiveAgent.GetList() != null)
                {
                    // Compares the current chapter with the catalog's final entry; on an exception
                    // a toast is shown and false is returned.
                    if (m_oCatalogExclusiveAgent.GetOrderID((m_oCatalogExclusiveAgent.GetList().size() - 1)).equals(m_oConExclusiveAgent.m_sCurOrderidx))
                    {
                        b = true;
                    } else
                    {
                        b = false;
                    }
                } else
                {
                    b = false;
                }
            }
        } catch (Exception e)
        {
            
            KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.connect_last));
            b = false;
        }
        return b;
    }

    public String GetLastOrderIdx()
    {
        // For "12_7", orderid becomes "7"; an id of any other shape leaves both parts empty before
        // the catalog lookup.
        String[] ss = m_oConExclusiveAgent.m_sCurOrderidx.split("_");
        String comicid = "";
        String orderid = "";
        if (ss.length == 2)
        {
            comicid = ss[0];
            orderid = ss[1];
        }
        int orderpos = m_oCatalogExclusiveAgent.GetOrderPos(orderid);
        // The catalog runs from newest to oldest, so the previous chapter is one position later
        // and the next chapter one position earlier.
        orderpos++;
        // Also moves the agent's current chapter, so callers must not call this just to peek.
        m_oConExclusiveAgent.SetCurOrderIdx(m_oCatalogExclusiveAgent.GetOrderID(orderpos));
        return m_oCatalogExclusiveAgent.GetOrderID(orderpos);
    }

    public String GetNextOrderIdx()
    {
        String[] ss = m_oConExclusiveAgent.m_sCurOrderidx.split("_");
        String comicid = "";
        String orderid = "";
        if (ss.length == 2)
        {
            comicid = ss[0];
            orderid = ss[1];
        }
        int orderpos = m_oCatalogExclusiveAgent.GetOrderPos(orderid);
        orderpos--;
        m_oConExclusiveAgent.SetCurOrderIdx(m_oCatalogExclusiveAgent.GetOrderID(orderpos));
        return m_oCatalogExclusiveAgent.GetOrderID(orderpos);
    }

    public void onBackPressed()
    {
        Intent i = new Intent(ConnectUI.this,DeleteCacherService.class);
        // The service is started with deleteSet false when leaving the reader.
        i.putExtra("deleteSet", false);
        startService(i);
        
        // super.onBackPressed is not called; SaveHistory finishes the Activity itself.
        SaveHistory();
        
    }
    
    private void SaveHistory()
    {
        // Records the current chapter in the local database before finishing, so back and the back
        // icon both save history.
        MySQLManage.GetInstance().UpdateAndInsertComicHitData(1, m_oConExclusiveAgent.GetCurOrderIdx());
        MyFinish();
    }
}
