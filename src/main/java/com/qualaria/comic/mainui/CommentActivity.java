/*
 * Shows the comments for one chapter of a comic, named by the comicid and orderidx extras, under a
 * header with the chapter's image and title and the comic's description, and loads more as the
 * list is scrolled. InitData shows the loading bar and starts a request through KInitData;
 * KSetGetData hands the reply to CBackHttpData and keeps the total it returns, and
 * KGetDataCallBack clears m_bIsLoading, hides the bar and refreshes the adapter, which reads its
 * rows from CommentManage. The adapter's onScroll calls InitData again near the end of the list
 * until that total is reached, with m_bIsLoading keeping requests from overlapping. The
 * line_comment view opens InputCommentUI for writing a comment.
 */
package com.qualaria.comic.mainui;


import com.qualaria.comic.ui.InputCommentUI;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.CommentState;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.manage.CommentManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;

import java.util.HashMap;

import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KTime;
import dordario.tools.img.KImageTools;

public class CommentActivity extends MyActivity implements View.OnClickListener{
	ListView lv_comment=null;
	ConCommentAdpart m_oConCommentAdpart=null;
	Context mContext=CommentActivity.this;
	/**
	 * Both defaults are overwritten in KCreate by the intent extras.
	 */
	private String m_sComicID="104";
	private String m_sOrderIdx="25";
	private RelativeLayout relative_back=null;//返回按钮
	private TextView tv_titlename=null;//标题拦
	private SelectableRoundedImageView iv_img=null;
	private TextView tv_name=null,tv_desc=null;
	/**
	 * True from the start of a request until KGetDataCallBack; onScroll checks it so a second
	 * request is not started while one is pending.
	 */
	private Boolean m_bIsLoading=false;
	private final int LOADINGDELYTIME=0;
	private LinearLayout line_comment=null;
	RelativeLayout rl_listloading;
	/**
	 * Set once the last page is reached so the finished notice is posted only once for this
	 * screen.
	 */
	Boolean m_bIsLoadingOver=false;
	private Handler m_oLoadHandler=new Handler();
	ImageView iv_noitem=null;
	@Override
	protected void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment);
		m_sComicID=getIntent().getStringExtra("comicid");
		m_sOrderIdx=getIntent().getStringExtra("orderidx");
		rl_listloading=(RelativeLayout)findViewById(R.id.rl_listloading);
		rl_listloading.setVisibility(View.GONE);
		iv_noitem=(ImageView)findViewById(R.id.iv_noitem);
		iv_noitem.setVisibility(View.GONE);
		line_comment=(LinearLayout)findViewById(R.id.line_comment);
		line_comment.setOnClickListener(this);
		super.KCreate(savedInstanceState,3,1);
	}
	@Override
	public void KInit() {
		StatService.onEvent(mContext, "open_comment","进入评论页   当前作品:"+CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetName()+"当前话序号:  "+m_sOrderIdx);
		relative_back=(RelativeLayout)findViewById(R.id.relative_back);
		relative_back.setOnClickListener(this);
		
		tv_titlename=(TextView)findViewById(R.id.tv_titlename);
		tv_titlename.setText(getResources().getString(R.string.comment));
		
		lv_comment=(ListView)findViewById(R.id.lv_comment);
		// The header is added before InitView sets the adapter, keeping it above the comments; it
		// and the statistic above need CataLogManage to already hold this comic's catalog data.
		lv_comment.addHeaderView(HeadEditorNote());
		
		// a new screen starts from the first page; later pages add to the list
		CommentManage.GetInstance().Clean();
		InitData();
		InitView();
	}
	private void InitData(){
		m_bIsLoading=true;
		// With a delay of 0 the loading bar appears on the next pass of the message loop.
		m_oLoadHandler.postDelayed(ShowLoadIngR, LOADINGDELYTIME);
		// The request for this comic and chapter is sent only when IsBreakNetWork returns true;
		// otherwise the bar is hidden after 800 ms and m_bIsLoading stays true.
		if(KPhoneTools.GetInstance().IsBreakNetWork(mContext)){
			String reqhttp=ReqHttpData.GetInstance().RequestCommentListData(mContext, m_sComicID, m_sOrderIdx);
			KInitData(reqhttp, 1);
		}else{
			m_oLoadHandler.postDelayed(HideLoadIngR, 800);
		}
	}
	/**
	 * Value returned when parsing the last reply; onScroll compares it with the number of loaded
	 * comments, and while it is 0 loading never counts as finished.
	 */
	private int m_nAllPageNum=0;
	@Override
	public void KSetGetData(String httpcallback) {
		// IO and server error replies are neither parsed nor passed to the superclass, so
		// m_nAllPageNum keeps its previous value.
		if(!httpcallback.equals(KHttp.IOERR)&&!httpcallback.equals(KHttp.SEVERERR)){
			m_nAllPageNum=CBackHttpData.GetInstance().AnalyticalContentCommentCallBack(httpcallback);
			super.KSetGetData(httpcallback);
		}
	}
	@Override
	public void KGetDataCallBack() {
		m_bIsLoading=false;
		// The bar stays visible 800 ms after the data arrives; the empty image depends on the size
		// of the whole CommentManage list, not just the last reply.
		m_oLoadHandler.postDelayed(HideLoadIngR, 800);
		if(CommentManage.GetInstance().GetList().size() < 1){
			iv_noitem.setVisibility(View.VISIBLE);
		}else{
			iv_noitem.setVisibility(View.GONE);
		}
		InitView();
		super.KGetDataCallBack();
	}
	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}
	@Override
	protected void KResume() {
		InitView();
		super.MyResume(mContext);
	}
	@Override
	public void KDestroy() {
		// Clearing the holders drops references to row views; any exception, such as when the
		// adapter was never created, is caught so super.KDestroy still runs.
		try{
			lv_comment=null;
			m_oConCommentAdpart.CleanData();
			m_oConCommentAdpart=null;
		}catch(Exception e){}
		super.KDestroy();
	}
	private View HeadEditorNote(){
		View view=LayoutInflater.from(mContext).inflate(R.layout.itemcommenthead, null);// 代表着当前的作品信息,标题和图片
		
		// Header image and title come from the chapter state for m_sOrderIdx in the current
		// catalog data.
		OrderState orderstate=CataLogManage.GetInstance().GetComicCataLogData().GetOrderState(m_sOrderIdx);
		
		String comicname=orderstate.GetName();
		orderstate.GetPicUrl();
		String comicinfo=CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetDesc();
		
		iv_img=(SelectableRoundedImageView)view.findViewById(R.id.iv_img);
		tv_name=(TextView)view.findViewById(R.id.tv_name);
		tv_desc=(TextView)view.findViewById(R.id.tv_desc);
		
		// Title is the article prefix, the chapter index, the words suffix, then the chapter name.
		tv_name.setText(getResources().getString(R.string.article)+m_sOrderIdx+getResources().getString(R.string.words)+comicname);// 设置标题和作品
		tv_desc.setText(comicinfo);
		KImageTools.GetInstance(mContext).disPlayImage(orderstate.GetPicUrl(), iv_img, PhoneAttribute.GetInstance().GetListFile(),
				R.drawable.catalogitemimg, PhoneAttribute.GetInstance().GetCaCheSize(), null, 1);
		
		TextViewHW(tv_name);TextViewHW(tv_desc);
		// The image is square at a quarter of screen width and TextViewHW gives each text a third
		// of that; on a 1080 screen the image is 270 and each text 90 high.
		PhoneAttribute.GetInstance().SetViewWH(iv_img, PhoneAttribute.GetInstance().GetScWidth(mContext)/4, PhoneAttribute.GetInstance().GetScWidth(mContext)/4);
		return view;
	}
	private void TextViewHW(View v){
		ViewGroup.LayoutParams para=v.getLayoutParams();
		para.height=PhoneAttribute.GetInstance().GetScWidth(mContext)/4/3;
	}
	private void InitView(){
		if(lv_comment!=null){
			// The first call creates the adapter, which registers itself as the list's scroll
			// listener; later calls only refresh the rows, and after KDestroy sets lv_comment to
			// null nothing happens.
			if(m_oConCommentAdpart==null){
				m_oConCommentAdpart=new ConCommentAdpart();
				lv_comment.setAdapter(m_oConCommentAdpart);
			}else{
				m_oConCommentAdpart.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relative_back:// 返回
			finish();
			break;
		case R.id.line_comment:
			Intent intent=new Intent(mContext,InputCommentUI.class);
			intent.putExtra("type", InputCommentUI.COMMENTUITYPE);
			intent.putExtra("comicid", m_sComicID);
			// The chapter index is sent as an int, so m_sOrderIdx must be a decimal integer string
			// here.
			intent.putExtra("orderidx", Integer.parseInt(m_sOrderIdx));
			startActivity(intent);
			break;
		default:break;
		}
	}
	public class ConCommentAdpart extends BaseAdapter implements AbsListView.OnScrollListener{
		public ConCommentAdpart(){
			lv_comment.setOnScrollListener(this);
		}
		@Override
		public int getCount() {
			return CommentManage.GetInstance().ListSize();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		public void CleanData(){
			for(int i=0;i<m_viewholderarr.size();i++){
				ConCommentAdpart.ViewHolder viewholder=m_viewholderarr.get(i);
				viewholder.iv_userhead=null;
				viewholder.tv_username=null;
				viewholder.tv_commentmsg=null;
				viewholder.tv_time=null;
			}
			m_viewholderarr.clear();
			m_viewholderarr=null;
		}
		@SuppressLint("UseSparseArrays")
		public HashMap<Integer,ViewHolder> m_viewholderarr=new HashMap<Integer,ViewHolder>();
		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			if (v == null) {
				v = LayoutInflater.from(CommentActivity.this.mContext).inflate(R.layout.commentitem, null);
			}
			ViewHolder viewholder=null;
			
			// A recycled row is found by the id it was given below; a row whose id has no entry
			// gets a new holder with its children looked up once.
			if(m_viewholderarr.get(v.getId())!=null){ // 会重复使用viewholder
				viewholder=m_viewholderarr.get(v.getId());
			}else{
				// 设置v
				viewholder=new ViewHolder();
				viewholder.iv_userhead=(ImageView)v.findViewById(R.id.iv_userhead);
				viewholder.tv_username=(TextView)v.findViewById(R.id.tv_username);
				viewholder.tv_commentmsg=(TextView)v.findViewById(R.id.tv_commentmsg);
				viewholder.tv_time=(TextView)v.findViewById(R.id.tv_time);
				// The new id equals the map size before insertion, so the first row gets 0, the
				// second 1, and each stored holder keeps its own key.
				v.setId(m_viewholderarr.size());
				m_viewholderarr.put(v.getId(), viewholder);
			}
			
			CommentState commentstate=(CommentState)CommentManage.GetInstance().GetList().get(pos);
			PhoneAttribute.GetInstance().SetViewWH(viewholder.iv_userhead, 
					PhoneAttribute.GetInstance().GetScWidth(mContext)/8, 
					PhoneAttribute.GetInstance().GetScWidth(mContext)/8);
			KImageTools.GetInstance(mContext).disPlayImage(commentstate.GetUserPicUrl(), viewholder.iv_userhead, 
					PhoneAttribute.GetInstance().GetListFile(), 
					R.drawable.headuserimg_icon, PhoneAttribute.GetInstance().GetCaCheSize(), null, 1);
			// An empty user name is shown as the tourist label.
			if(commentstate.GetUserName().equals("")){
				viewholder.tv_username.setText(getResources().getString(R.string.zymk_tourist));// 设置评论用户名字
			}else{
				viewholder.tv_username.setText(commentstate.GetUserName());
			}
			viewholder.tv_commentmsg.setText(commentstate.GetCommentMsg());// 评论信息
			// A time equal to the "just" string is shown as is; any other value is formatted by
			// KTime with the yyyy.MM.dd HH:mm pattern.
			if(commentstate.GetCommentTime().equals(getResources().getString(R.string.just))){
				viewholder.tv_time.setText(getResources().getString(R.string.just));
			}else{
				viewholder.tv_time.setText(KTime.getStrTimeAll(commentstate.GetCommentTime(),"yyyy.MM.dd HH:mm"));
			}
			return v;
		}
		class ViewHolder{
			ImageView iv_userhead=null;
			TextView tv_username=null,tv_commentmsg=null,tv_time=null;
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// A load is considered only when no request is running, at least one comment is loaded
			// and the last visible position is within five of the comment count; e.g. with 20
			// comments, first visible 10 and 6 visible, 16 >= 15 qualifies. firstVisibleItem also
			// counts the header row.
			if(!m_bIsLoading){
				if(CommentManage.GetInstance().GetList().size()>=1){
					if(firstVisibleItem+visibleItemCount>=CommentManage.GetInstance().GetList().size()-5){
						// Once loaded comments reach a nonzero m_nAllPageNum, the finished notice
						// is shown instead of another request.
						if(CommentManage.GetInstance().GetList().size()>=m_nAllPageNum&&m_nAllPageNum!=0){// 加载完成
							if(!m_bIsLoadingOver){
								m_bIsLoadingOver=true;
								m_oLoadHandler.post(ShowLoadIngOverR);
							}
						}else{
							InitData();
						}
					}
				}
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
	Runnable HideLoadIngR=new Runnable(){
		@Override
		public void run() {
			if(rl_listloading!=null){
				rl_listloading.setVisibility(View.GONE);
			}
		}
	};
	Runnable ShowLoadIngR=new Runnable(){
		@Override
		public void run() {
			if(rl_listloading!=null){
				TextView tv_textloading=(TextView)rl_listloading.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(R.string.adding));
				rl_listloading.setVisibility(View.VISIBLE);
			}
		}
	};
	Runnable ShowLoadIngOverR=new Runnable(){
		@Override
		public void run() {
			if(rl_listloading!=null){
				TextView tv_textloading=(TextView)rl_listloading.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(R.string.load_finished)); // 已加载完成
				rl_listloading.setVisibility(View.VISIBLE);
				// The finished notice hides itself 5 seconds after appearing.
				m_oLoadHandler.postDelayed(HideLoadIngR, 5*1000);
			}
		}
	};
	String mPageName="CommentActivity";
}
