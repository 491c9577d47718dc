/*
 * Shows one comic's detail screen: a header image, title, author, read count and expandable
 * description, plus like, subscribe, share, download and read buttons, above a two-page pager
 * holding the chapter list and the comments. The comic id comes from the launching intent or from
 * saved state and is given to a CatalogExclusiveAgent, which fetches the comic. MyInitDataComplete
 * listens for that arrival, fills the views, then loads or builds a blurred header background, and
 * creates the pager adapter only once that image step ends. Like and subscribe requests go through
 * a separate HttpExclusiveAgent whose listener is set anew before each request. While the screen
 * is open, it lends its agent through EventManage slot 1 and updates the comment tab's count when
 * a comment is posted.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.R;
import com.qualaria.comic.other.SharedUI;
import com.qualaria.comic.user.UserLogInUI;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.ZanManagerClicklistener;
import com.qualaria.comiclib.ExclusiveAgent.CatalogExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.HttpExclusiveAgent;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.GetCataLogAgentEvent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.KImgMemoryTools.BitMapProssesListener;
import com.qualaria.comiclib.Tools.MyHomeLinearLayout;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyFragment;
import com.qualaria.comiclib.ViewControl.MyFragmentUI;

import dordario.tools.basicphone.KBitmap;
import dordario.tools.basicphone.KPhoneTools;

import org.json.JSONException;

/**
 * Detail screen for one comic; also the click listener for the share and download buttons.
 */
public class CataLogFramentUI extends MyFragmentUI implements OnClickListener {

	/**
	 * The activity itself, used as the context for intents, toasts, resources and the agents.
	 */
	private Context mContext = this;
	
	
	/**
	 * Labels for the two pager tabs; its length of 2 is also the page count MyPagerAdapter
	 * reports.
	 */
	private String[] m_zTitles = new String[2];
		
	//附属
	private HttpExclusiveAgent m_oHttpExclusiveAgent = null;
	private MyPagerAdapter myPagerAdapter = null;
	
	/**
	 * Created with the activity, so runnables posted to it run on the thread that built the
	 * screen.
	 */
	private Handler m_oHandler = new Handler();  
	
	//传来的参数
	private String comicid = "0";
	
	//大图
	private ImageView iv_topimg_bg = null;
	
	//头像
	private SelectableRoundedImageView iv_topimg = null;
	
	//分享按钮
	private ImageView iv_share = null;
	
	//作品名
	private TextView tv_worksname = null;
	
	//作者名
	private TextView tv_author = null;
	
	//喜欢按钮
	private ImageView iv_sub = null;
	
	//订阅按钮
	private ImageView tv_sub = null;
	
	//开始阅读
	private TextView tv_goonread = null;
	
	//下载
	private ImageView tv_down = null;
	
	
	//背景图
	private ImageView iv_bg = null;
	
	//控件层
	private LinearLayout ll_menu = null;
	
	
	
	//获取评论数
	private String m_sCommentNum = "0";
	
	//返回键
	private ImageView iv_back = null;
	
	
	//累计的阅读次数
	private TextView tv_read_num = null;
	
	//阅读图标
	private ImageView iv_read_num = null;
	
	
	//分享链接
	private String m_sShareUrl = "http://m.reader.example/index.php/Index/read/";
	/**
	 * Suffix appended after the share path; onClick builds the link as base + "comic_id/" + id +
	 * "/order_idx/1" + this suffix.
	 */
	private String m_sHtml = ".html";
	
   
	//展开
	private TextView mContentText;
	
	//点击展开按钮
	private RelativeLayout mShowMore;
	 
	//展开按钮图片
	private ImageView mImageSpread;
	private ImageView mImageShrinkUp;
	
	//视图创建完成
	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		// Locks the screen to portrait before the layout is inflated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.catalog_frament_ui);
		// On a restore only comicid comes back, because onSaveInstanceState stores nothing else;
		// m_sCommentNum then keeps its initial "0".
		if(savedInstanceState != null){
			comicid = savedInstanceState.getString("comicid");
		}else{
			comicid = this.getIntent().getStringExtra("comicid");
			m_sCommentNum = this.getIntent().getStringExtra("comment_num");
		}
		
		// The agent is built and given the comic id before the base create step runs.
		m_oCatalogExclusiveAgent = new CatalogExclusiveAgent(mContext);
		m_oCatalogExclusiveAgent.SetComicID(comicid);
		super.MyCreate(savedInstanceState);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores only the comic id; MyCreate rebuilds the agent from it.
		super.onSaveInstanceState(outState);
		outState.putString("comicid", comicid);
	}

	// A closed detail screen no longer hands its comic's agent to readers of another comic.
	@Override
	protected void onDestroy() {
		EventManage.GetInstance().SetGetCataLogAgentEvent(null, 1);
		super.onDestroy();
	}
	
	/**
	 * Creates the request agent used by like and subscribe, shows the loading state that a later
	 * MyEnd clears, and wires the pager and agent-lending events.
	 */
	protected void MyInit(){
		super.MyInit();
		m_oHttpExclusiveAgent = new HttpExclusiveAgent(mContext);
		StartLoading(2);
		initEvents();
	}

	//初始化一些基本控件参数
	protected void MyInitView(){
	
		//初始化控件层
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		
		//下载按钮
		tv_down = (ImageView) findViewById(R.id.tv_down);
		tv_down.setOnClickListener(this);
		
		//初始化大图区
		iv_topimg_bg = (ImageView) findViewById(R.id.iv_topimg_bg);
		// Sizes the header image area from the screen width with a 2f factor; the background image
		// below gets the same sizing so the two overlap.
		PhoneAttribute.GetInstance().SetImgWH(iv_topimg_bg, PhoneAttribute.GetInstance().GetScWidth(mContext),2f);
		
		//初始化背景图
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		PhoneAttribute.GetInstance().SetImgWH(iv_bg, PhoneAttribute.GetInstance().GetScWidth(mContext),2f);
		
		//初始化作品名称
		tv_worksname = (TextView) findViewById(R.id.tv_worksname);
		
		//作者
		tv_author = (TextView) findViewById(R.id.tv_author);
		
		
		// Title strip above the pager; tapping a title or swiping keeps it and the pager on the
		// same page.
		line_title = (MyHomeLinearLayout) findViewById(R.id.line_title);
		
		view_page = (ViewPager) findViewById(R.id.view_page);
	
		
		//分享按钮
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		
		//累计点击
		tv_read_num = (TextView) findViewById(R.id.tv_read_num_catalog);
		iv_read_num = (ImageView) findViewById(R.id.iv_read_num);
		
		//头像控件
		iv_topimg = (SelectableRoundedImageView) findViewById(R.id.iv_topimg);	
		
		// Each title view's tag holds its page index as text, such as "1" for the comments tab,
		// which is parsed to pick the pager page.
		line_title.setTitleClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String pos = v.getTag().toString();
				view_page.setCurrentItem(Integer.valueOf(pos).intValue());
			}
		});
		
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
		
		

		
		//开始阅读
		tv_goonread = (TextView) findViewById(R.id.tv_goonread);
		// Opens the reader at the last-read chapter as "comicid_orderidx"; for comic "12" with
		// last chapter "3" the extra is "12_3".
		tv_goonread.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(ClickNetWorkState(mContext)){
					String orderidx = m_oCatalogExclusiveAgent.GetComicData().GetLastOrderIdx();
					Intent t = new Intent(mContext,ConnectUI.class);
					t.putExtra("orderid", comicid+"_"+orderidx);
					mContext.startActivity(t);
				}
			}
		});
		
		
		//喜欢按钮
		iv_sub = (ImageView) findViewById(R.id.iv_sub);
		// Sizes the like button to a quarter of the screen width divided by 4.5 relative to the
		// screen width, with a 2f factor; on a 1080-pixel-wide screen the first argument is 240.
		PhoneAttribute.GetInstance().SetImgWH(iv_sub, (int)((float)KPhoneTools.GetInstance().GetPhotoScreenWidth(mContext).x/4.5f), 2f);
		// Steps are network check, then login check, then the already-liked check; only a new like
		// shows loading and sends a request.
		iv_sub.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				if(ClickNetWorkState(mContext)){
					if(!UserCenter.GetInstance().GetUserData().IsLoGin()){
						Intent intent = new Intent(mContext,UserLogInUI.class);
						startActivity(intent);
					}else{
						if(m_oCatalogExclusiveAgent.GetIsLike()){
							KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.already_click_like));
						}else{
							StartLoading(2);
							ClickLike();
						}
					}
				}
			}
		});
		
		
		//订阅按钮
		tv_sub = (ImageView) findViewById(R.id.tv_sub);
		// Toggles the subscription by the agent's current flag and notifies the book manager at
		// once with -1 for cancel or 1 for subscribe, before the server answers.
		tv_sub.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				if(ClickNetWorkState(mContext)){
					if(!UserCenter.GetInstance().GetUserData().IsLoGin()){
						Intent intent = new Intent(mContext,UserLogInUI.class);
						startActivity(intent);
					}else{
						if(m_oCatalogExclusiveAgent.GetIsSubComic()){
							CancelClickSub();
							EventManage.GetInstance().GetBookManageRenovateSubAndHitEvent(2,m_oCatalogExclusiveAgent.GetComicID(),m_oCatalogExclusiveAgent.GetComicID()+"_"+m_oCatalogExclusiveAgent.GetComicData().GetLastOrderIdx(),-1);
						}else{
							ClickSub();
							EventManage.GetInstance().GetBookManageRenovateSubAndHitEvent(2,m_oCatalogExclusiveAgent.GetComicID(),m_oCatalogExclusiveAgent.GetComicID()+"_"+m_oCatalogExclusiveAgent.GetComicData().GetLastOrderIdx(),1);
						}
					}
				}
			}
		});
		
		//漫画介绍
		mContentText = (TextView) findViewById(R.id.text_content);
		// Tapping the description or the show-more area both toggle between collapsed and
		// expanded.
		mContentText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				TBText();
			}
		});
		mShowMore = (RelativeLayout) findViewById(R.id.show_more);
		mImageSpread = (ImageView) findViewById(R.id.spread);
		mImageShrinkUp = (ImageView) findViewById(R.id.shrink_up);
		
		mShowMore.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				
				switch(v.getId()) 
		        {
		        case R.id.show_more:
		          
		        	TBText();
		            break;
		         
		        default:
		          break;
		        }
				
			}
		});
		//如果已经阅读过,
		String historyLastIdx = MySQLManage.GetInstance().QueryComicOrderData(1, comicid);
		// A stored last chapter switches the button text to continue reading and makes it the
		// chapter the read button opens; with no history the agent's own value is used.
		if(historyLastIdx!=null&&!historyLastIdx.equals("")){
			tv_goonread.setText("继续阅读");
			m_oCatalogExclusiveAgent.GetComicData().SetLastOrderIdx(historyLastIdx);
		}else{
			tv_goonread.setText("开始阅读");
		}
		
		
		super.MyInitView();
	}

	//初始化订阅状态
	private void InitSubState(){
		// Picks the subscribe icon from the agent's flag once the comic data has arrived.
		if(!m_oCatalogExclusiveAgent.GetIsSubComic()){
			tv_sub.setImageResource(R.drawable.sub);
		}else{
			tv_sub.setImageResource(R.drawable.sub_two);
		}
	}
	
	
	//设置订阅事件
	private void ClickSub(){
		// Shows loading, records the comic and its last chapter locally as "id_lastidx", then
		// sends the request; the callback hides loading.
		StartLoading(2);
		MySQLManage.GetInstance().UpdateAndInsertComicHitData(2, m_oCatalogExclusiveAgent.GetComicData().GetID()+"_"+m_oCatalogExclusiveAgent.GetComicData().GetLastOrderIdx());
		String url = ReqHttpData.GetInstance().ReqClickuestSubData(mContext,m_oCatalogExclusiveAgent.GetComicID());
		// The listener is set before the request is sent, so this response updates the subscribe
		// icon and flag.
		m_oHttpExclusiveAgent.SetOnUINotice(new OnUINotice() {
			
			@Override
			public void GetUINotice() {
				GetHandler().post(new Runnable() {
					
					@Override
					public void run() {
						KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.sub_ok));
						tv_sub.setImageResource(R.drawable.sub_two);
						m_oCatalogExclusiveAgent.SetIsSubComic("1");
						MyEnd();
					}
				});
			}
		});
		m_oHttpExclusiveAgent.GetHttpData(mContext, url);
	}

	//取消订阅
	private void CancelClickSub(){
		// The local record is removed before the request; a JSONException is only printed, and the
		// cancel request is still sent.
		try {
			MySQLManage.GetInstance().DelComicHitData(2, m_oCatalogExclusiveAgent.GetComicData().GetID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ReqHttpData.GetInstance().ReqCancelClickuestSubData(mContext,m_oCatalogExclusiveAgent.GetComicID());
		// On the reply the icon goes back to unsubscribed and the flag is set to "0".
		m_oHttpExclusiveAgent.SetOnUINotice(new OnUINotice() {
			
			@Override
			public void GetUINotice() {
				GetHandler().post(new Runnable() {
					
					@Override
					public void run() {
						KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.cancel_sub));
						tv_sub.setImageResource(R.drawable.sub);
						m_oCatalogExclusiveAgent.SetIsSubComic("0");
						MyEnd();
					}
				});
			}
		});
		m_oHttpExclusiveAgent.GetHttpData(mContext, url);
	}

	//点击赞
	private void ClickLike(){
		// The caller already showed loading; the callback sets the liked icon and flag, signals
		// the like through EventManage, and hides loading.
		String url = ReqHttpData.GetInstance().LikeComicData(mContext,m_oCatalogExclusiveAgent.GetComicID());
		m_oHttpExclusiveAgent.SetOnUINotice(new OnUINotice() {
			
			@Override
			public void GetUINotice() {
				GetHandler().post(new Runnable() {
					
					@Override
					public void run() {
						KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.click_like_ok));
						iv_sub.setImageResource(R.drawable.subing);
						m_oCatalogExclusiveAgent.SetIsLike("1");
						EventManage.GetInstance().GetZanManagerClick(true);
						MyEnd();
					}
				});
			}
		});
		m_oHttpExclusiveAgent.GetHttpData(mContext, url);
	}
	
	
	//初始化赞的按钮
	private void InitClickLike(){
		// Picks the liked or not-liked icon from the agent's flag after the data arrives.
		if(m_oCatalogExclusiveAgent.GetIsLike()){
			iv_sub.setImageResource(R.drawable.subing);
		}else{
			iv_sub.setImageResource(R.drawable.nosub);
		}
	}
	
	/**
	 * Flips the description between the collapsed state (at most VIDEO_CONTENT_DESC_MAX_LINE
	 * lines, spread arrow shown) and the expanded state (no line limit, shrink arrow shown). Any
	 * other state value leaves it unchanged.
	 */
	public void TBText() 
    {
      if (mState == SPREAD_STATE) 
      {
        mContentText.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
        mContentText.requestLayout();
        mImageShrinkUp.setVisibility(View.GONE);
        mImageSpread.setVisibility(View.VISIBLE);
        mState = SHRINK_UP_STATE;
      } 
      else if (mState == SHRINK_UP_STATE) 
      {
        mContentText.setMaxLines(Integer.MAX_VALUE);
        mContentText.requestLayout();
        mImageShrinkUp.setVisibility(View.VISIBLE);
        mImageSpread.setVisibility(View.GONE);
        mState = SPREAD_STATE;
      }
    };
	//视图初始化完成  , 准备初始化数据
	protected void MyInitData(){
		// Starts on the chapter-list page before the data is requested.
		view_page.setCurrentItem(0);
		PostRunable();
		super.MyInitData();
	}
	
	//数据初始化完成,
	protected void MyInitDataComplete(){

		// The listener must be in place before GetHttpData below, so it receives the comic data
		// when it arrives.
		m_oCatalogExclusiveAgent.SetOnUINotice(new OnUINotice() {
			
			@Override
			public void GetUINotice() {

				// The arrival is moved onto the handler's thread, since everything after it
				// touches views.
				m_oHandler.post(new Runnable(){

					@Override
					public void run() {
						// The arrival replaced the comic's data, whose last-read chapter fell back to
						// "1": it is set from the history again, as in MyInitView.
						String historyLastIdx = MySQLManage.GetInstance().QueryComicOrderData(1, comicid);
						if(historyLastIdx!=null) m_oCatalogExclusiveAgent.GetComicData().SetLastOrderIdx(historyLastIdx);
						
						InitEventComment();
						InitViewPage();
						InitClickLike();
						InitSubState();
						
						iv_read_num.setVisibility(View.VISIBLE);
						tv_read_num.setText(m_oCatalogExclusiveAgent.GetComicData().getM_sScore());
						tv_worksname.setText(m_oCatalogExclusiveAgent.GetComicData().GetName());
						tv_author.setText(m_oCatalogExclusiveAgent.GetComicData().GetUserName());
						mContentText.setText(m_oCatalogExclusiveAgent.GetComicData().GetDesc());
						KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_topimg,m_oCatalogExclusiveAgent.GetComicData().GetPicUrl_300_300(),R.color.touming,PhoneAttribute.GetInstance().GetListFile(),new BitMapProssesListener(){
							@Override
							public void OnStart() {	}
							@Override
							public void OnProsses(int prosses, int all) {}
							@Override
							public void OnErr() {}

							@Override
							public void OnComplete(ImageView imageview_finish, Bitmap bitmap_finish,TextView textview_finish) {
								iv_topimg.setImageBitmap(bitmap_finish);
							}
							
						});
						
						
						//加载背景大图
						new Thread(){
							@Override
							public void run() {
								// A non-null result is a blurred bitmap saved by an earlier visit,
								// shown directly.
								Bitmap bbb = KImgMemoryTools.GetInstance(mContext).GetCataLogBitmap(m_oCatalogExclusiveAgent.GetComicData().GetPicUrl_720_520());
								if(bbb!=null){
									final Bitmap fbbb = bbb;
									GetHandler().post(new Runnable(){
										@Override
										public void run() {
											if(fbbb!=null)
												iv_topimg_bg.setImageBitmap(fbbb);
											MyEnd();
											InitAdapter();
										}
									});
								}else{
									// An empty 720x520 address means there is no background to
									// fetch; loading is ended and the pager is built right away.
									if(m_oCatalogExclusiveAgent.GetComicData().GetPicUrl_720_520().equals("")){
										MyEnd();
										GetHandler().post(new Runnable(){
											@Override
											public void run() {
												InitAdapter();
											}
										});
										return;
									}
									//没有缓存 ,  进行模糊操作并保存
									GetHandler().post(new Runnable(){
										@Override
										public void run() {
											KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_topimg_bg,m_oCatalogExclusiveAgent.GetComicData().GetPicUrl_720_520(),R.color.touming,PhoneAttribute.GetInstance().GetListFile(),new BitMapProssesListener(){
												@Override
												public void OnStart() {	}
												@Override
												public void OnProsses(int prosses, int all) {}
												@Override
												public void OnErr() {
													// A failed download still builds the pager, so the
													// tabs appear without a background.
													GetHandler().post(new Runnable() {
														@Override
														public void run() {
															MyEnd();
															InitAdapter();
														}
													});
												}

												@Override
												public void OnComplete(ImageView imageview_finish, Bitmap bitmap_finish,TextView textview_finish) {
													final Bitmap cccbb = bitmap_finish;
													new Thread(){
														@Override
														public void run() {
															// Blurs with radius 50 on another thread, saves the
															// result under the image address so the next visit
															// takes the cached branch, then shows it.
															Bitmap ccc = KBitmap.doBlur(cccbb, 50, false);
															//先保存bitmap  再显示图片
															KImgMemoryTools.GetInstance(mContext).SaveCataLogBitmap(m_oCatalogExclusiveAgent.GetComicData().GetPicUrl_720_520(),ccc);
															final Bitmap ddd = ccc;
															GetHandler().post(new Runnable() {
																@Override
																public void run() {
																	iv_topimg_bg.setImageBitmap(ddd);
																	MyEnd();
																	InitAdapter();
																}
															});
														};
													}.start();
												}
												
											});
										}
									});
									
								}
							};
						}.start();
					}
					
				});
			}
			
		});
		m_oCatalogExclusiveAgent.GetHttpData();
	}

	/**
	 * Sets the tab labels, with the second showing the agent's comment count, as in "评论(5)" for 5
	 * comments.
	 */
	private void InitViewPage(){
		//标题
		m_zTitles[0] = "目录";
		m_zTitles[1] = "评论("+m_oCatalogExclusiveAgent.getM_sCommentNum()+")";
		line_title.setTitles(m_zTitles);
	    
	    
	}
	
	//评论按钮被点击了
	private void InitEventComment(){
		// A false value means a comment was posted: the count goes up by one, and only the second
		// title is redrawn. True values, such as the one ClickLike sends, leave the count alone.
		EventManage.GetInstance().SetZanManagerClick(new ZanManagerClicklistener(){
			@Override
			public void OnZanManagerClick(boolean iomic) {
				if(!iomic){ //评论不是漫画 , 是评论. 
					
					m_oCatalogExclusiveAgent.AddCommentNum();
					
					m_zTitles[0] = "目录";
					m_zTitles[1] = "评论("+m_oCatalogExclusiveAgent.getM_sCommentNum()+")";
					line_title.TitleTwoInvaliDate();
				}
			}
			
		});
	}
	
	
	private void initEvents(){
	
		
		//把指示器和viewpage建立关系 ,  当viewpage发生改变的时候 , 指示器也改变
	    view_page.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
					 
			}

			@Override
			public void onPageScrolled(int arg0, float arg1,int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				line_title.setSelector(arg0);
			}
	    	
	    });
	    
	    // Registers in EventManage slot 1: a request for the agent is answered by handing back
	    // this screen's agent; onDestroy clears the slot.
	    EventManage.GetInstance().SetGetCataLogAgentEvent(new GetCataLogAgentEvent(){
			@Override
			public void OnWantCataLogAgentEvent() {
				if(m_oCatalogExclusiveAgent!=null)
					EventManage.GetInstance().GetGetCataLogAgentEvent(m_oCatalogExclusiveAgent);
			}

			@Override
			public void OnGetCataLogAgentEvent(CatalogExclusiveAgent mcomicdata) {
				
			}
	    	
	    },1);
	    

	}
	
	//初始化适配器
	private void InitAdapter(){
		// A new adapter is made on each call, but the pages are kept in fields, so the same two
		// fragments are returned again.
		myPagerAdapter = new MyPagerAdapter(this.getSupportFragmentManager());
	    view_page.setAdapter(myPagerAdapter);
	}
	
	 @Override
     public void onClick(View v) {
            switch (v.getId()){
	            //分享按钮被点击了
	            case R.id.iv_share:
            		// Shares the comic's name, description and 300x300 image, with a link that
            		// always points to chapter 1.
            		if(ClickNetWorkState(mContext)){
            			Intent intent = new Intent(mContext,SharedUI.class);
						intent.putExtra("title", m_oCatalogExclusiveAgent.GetComicData().GetName().toString());
						intent.putExtra("message", m_oCatalogExclusiveAgent.GetComicData().GetDesc().toString());
						intent.putExtra("picurl", m_oCatalogExclusiveAgent.GetComicData().GetPicUrl_300_300().toString());
						intent.putExtra("url", m_sShareUrl+"comic_id/"+m_oCatalogExclusiveAgent.GetComicID()+"/order_idx/1"+m_sHtml);
						startActivity(intent);
            		}
					break;
				case R.id.tv_down:

					// Download needs a logged-in user; otherwise the login screen opens, with no
					// network check here.
					if(UserCenter.GetInstance().GetUserData().IsLoGin()){
						Intent intent = new Intent(mContext,DownLoadComicActivity.class);
						intent.putExtra("comicid", m_oCatalogExclusiveAgent.GetComicID());
						startActivity(intent);
					}else{
						 Intent m_vIntent = new Intent(mContext, UserLogInUI.class);
			             startActivity(m_vIntent);
					}
					break;
            }
    }

	/**
	 * Pages come from the count of m_zTitles: position 0 is the chapter list and position 1 the
	 * comments. Each is created on first request and reused after that, and other positions return
	 * null.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter{
		public MyPagerAdapter(FragmentManager fm) {
	    	super(fm);
	    }
	    @Override
	    public int getCount() {
	    	return m_zTitles.length;
	    }
	    @Override
	    public Fragment getItem(int arg0) {
	    	MyFragment myFragment = null;
	    	switch (arg0) {
			case 0://目录
			
				if(m_vSerialComicUI==null){
					// The chapter list gets the shared agent and the comic id, so it reads the
					// same comic data that this screen shows.
					m_vSerialComicUI = new CataLogUI(m_oCatalogExclusiveAgent,comicid);
				}
				myFragment = m_vSerialComicUI;
				break;
			case 1://评论
				if(m_vCommentUI==null){
					m_vCommentUI = new CommentUI(m_oCatalogExclusiveAgent);
				}
				myFragment = m_vCommentUI;
				break;
			default:
				break;
			}
	    	return myFragment;
	    }
	}

	
	private MyHomeLinearLayout line_title;
	private ViewPager view_page;
	/**
	 * Public and shared with both pages and, through EventManage, with other screens asking for
	 * the current agent.
	 */
	public CatalogExclusiveAgent m_oCatalogExclusiveAgent;
	private CataLogUI m_vSerialComicUI;
	private CommentUI m_vCommentUI;

	
	 /**
	  * Line limit for the collapsed description.
	  */
	 private static final int VIDEO_CONTENT_DESC_MAX_LINE = 2;
	  
	  //没有缩略栏目未展开状态
	  private static final int SHOW_CONTENT_NONE_STATE = 0;
	  
	  //未展开状态
	  private static final int SHRINK_UP_STATE = 1;
	  
	  //展开状态
	  private static final int SPREAD_STATE = 2;
	  
	  /**
	   * Static, so the expanded or collapsed choice is shared by every instance of this screen
	   * while the process lives.
	   */
	  private static int mState = SHRINK_UP_STATE;
	
}
