/*
 * Lists comments for the comic held by a CatalogExclusiveAgent and pages in more as the list nears
 * its end. LoadData asks a CommentListExclusiveAgent for one page by number, and the agent's UI
 * notice calls PostRunable. MyInitDataComplete then switches between the empty-state text and the
 * list and binds or refreshes CommentAdapter. Events from EventManage push new comment data or
 * like changes into the same refresh path. m_bIsLoading allows one page request per refresh:
 * onScroll clears it when it asks for a page, and InitAdapter sets it again when the list is
 * refreshed.
 */
package com.qualaria.comic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Data.CommentData;
import com.qualaria.comiclib.Event.ClickLikeCommentListener;
import com.qualaria.comiclib.Event.CommentListener;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.WantCommentDataListener;
import com.qualaria.comiclib.ExclusiveAgent.CatalogExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.CommentListExclusiveAgent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyFragment;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.List;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KTime;

import org.json.JSONObject;

/**
 * The no-argument constructor is there for system recreation; in that case onCreate takes the
 * agent from the host.
 */
@SuppressLint("ValidFragment")
public class CommentUI extends MyFragment implements OnClickListener{
	private View m_vView=null;
	private ListView lv_comment = null;//评论列表
	private CommentAdapter m_oCommentAdapter=null;

	private ImageView iv_input_comment=null;
	
	private CommentListExclusiveAgent m_oCommentListExclusiveAgent=null;
	
	private CatalogExclusiveAgent m_oCatalogExclusiveAgent=null;
	
	/**
	 * True means another page may be requested. It starts true so the first scroll past the
	 * threshold can load page 1.
	 */
	private boolean m_bIsLoading=true;//是否加载
	
	private TextView tv_comment=null;//无评论布局
	
	/**
	 * MyInitData loads page 0, and onScroll increments this before each further load.
	 */
	private int m_irequestNum=0;
	
	public CommentUI(CatalogExclusiveAgent catalogExclusiveAgent){
		m_oCatalogExclusiveAgent=catalogExclusiveAgent;
	}
	// 系统重建时用: 漫画数据取自所在的详情界面
	public CommentUI(){
	}
	@Override
	public void onCreate(Bundle savedInstanceState) { if(m_oCatalogExclusiveAgent==null){m_oCatalogExclusiveAgent=((CataLogFramentUI)getActivity()).m_oCatalogExclusiveAgent;} super.onCreate(savedInstanceState); }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_vView=inflater.inflate(R.layout.comment_ui, container, false);
		MyInit();
		return m_vView; }
	@Override
	public void MyInit() {
		// The comment listener uses m_oCommentListExclusiveAgent, which MyInitView creates, so an
		// event arriving before that would hit a null agent.
		InitEvent();
		super.MyInit();
	}
	private void InitEvent(){
	 //监听用户跳转评论列表的点赞和回帖数量的改变
	 EventManage.GetInstance().SetCommentEvent(new CommentListener(){@Override public void OnComment(JSONObject json) { 
		// A null json skips SetData but still refreshes the empty state and the adapter.
		if(json!=null){
		m_oCommentListExclusiveAgent.SetData(json); 
		 }
			 // These updates are posted through the fragment's handler, unlike the like listener
			 // below, which calls InitAdapter directly.
			 GetHandler().post(new Runnable(){public void run() {
				ChangeUiShow(); 
				 InitAdapter();}});; }});
	//监听点赞的改变
	 EventManage.GetInstance().SetClickLikeCommentEvent(new ClickLikeCommentListener(){@Override public void OnClickLikeComment() {
		InitAdapter();	}});
	
	}
	/**
	 * Each click registers a listener that passes this comment on through
	 * GetGetCommentDataListener when asked. It is registered before ReplyCommentUI is started.
	 */
	private void ClickEvent(final CommentData data){
		EventManage.GetInstance().SetIWanttoCommentData(new WantCommentDataListener(){@Override public void OnIWanttoCommentData() {
			EventManage.GetInstance().GetGetCommentDataListener(data);}});
	}
	@Override
	public void MyInitView() {
		// The agent is created here, and both the event listeners and LoadData depend on it.
		m_oCommentListExclusiveAgent=new CommentListExclusiveAgent(this.getActivity());
		lv_comment=(ListView)m_vView.findViewById(R.id.lv_comment);
		 iv_input_comment=(ImageView)m_vView.findViewById(R.id.iv_input_comment);iv_input_comment.setOnClickListener(this);
		 tv_comment=(TextView)m_vView.findViewById(R.id.tv_comment);
		super.MyInitView();
	}
	@Override
	public void MyInitData() {
		LoadData(m_irequestNum);
		super.MyInitData();
	}
	private void LoadData(int requestNum){ //开始请求评论列表数据
		// The comic id and page number are sent as strings, and the UI notice is re-registered on
		// every load.
		m_oCommentListExclusiveAgent.GetHttpData(m_oCatalogExclusiveAgent.GetComicID().toString(), String.valueOf(requestNum));
		m_oCommentListExclusiveAgent.SetOnUINotice(new OnUINotice(){@Override public void GetUINotice() { PostRunable();}});}
	//数据完全获取成功
	@Override
	public void MyInitDataComplete() {
		//UI改变
		ChangeUiShow();
		//显示评论内容
		InitAdapter();
		super.MyInitDataComplete();
	}
	public void ChangeUiShow(){//刷新UI显示
		// An empty list shows tv_comment and hides the list; any comments reverse that.
		if(m_oCommentListExclusiveAgent.GetList().size()<=0){
			tv_comment.setVisibility(View.VISIBLE);lv_comment.setVisibility(View.GONE);
		}else{
			tv_comment.setVisibility(View.GONE);lv_comment.setVisibility(View.VISIBLE);
		}
	}
	private void InitAdapter(){
		if(lv_comment!=null){
			lv_comment.requestLayout();
			if(m_oCommentAdapter==null){
					m_oCommentAdapter=new CommentAdapter(getActivity(),m_oCommentListExclusiveAgent.GetList(),R.layout.comment_item);
					lv_comment.setAdapter(m_oCommentAdapter);
				}else{
					 // Setting the flag re-arms paging, so after any refresh onScroll may request
					 // the next page.
					 m_bIsLoading=true;
					m_oCommentAdapter.notifyDataSetChanged();}
			}
	}
	//组件的点击监听
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.iv_input_comment: Intent intent=new Intent(getActivity(),InputCommentUI.class);intent.putExtra("type", 1);intent.putExtra("comicid", m_oCatalogExclusiveAgent.GetComicID());intent.putExtra("orderidx", 0);startActivity(intent);break;
		}
	}
	//评论列表适配器
	class CommentAdapter extends MyAdapter implements OnScrollListener{
		public CommentAdapter(Context c, List<Object> lists, int layoutId) { super(c, lists, layoutId); }
		@Override protected void convert(ViewHolder vh, Object item, final int position) {
			// The scroll listener is reattached on every bind, each time to this same adapter.
			lv_comment.setOnScrollListener(this);
		 SelectableRoundedImageView iv_userhead=(SelectableRoundedImageView)vh.getConvertView().findViewById(R.id.iv_userhead);
		 // The avatar is sized from an eighth of the screen width; 1080 px gives 135.
		 PhoneAttribute.GetInstance().SetImgWH(iv_userhead, KPhoneTools.GetInstance().GetPhotoScreenWidth(mContext).x/8, 1.0f);
		 TextView tv_username=(TextView)vh.getConvertView().findViewById(R.id.tv_username);
		 TextView tv_time=(TextView)vh.getConvertView().findViewById(R.id.tv_time);
		 TextView tv_commentmsg=(TextView)vh.getConvertView().findViewById(R.id.tv_commentmsg);
		 TextView tv_good_num=(TextView)vh.getConvertView().findViewById(R.id.tv_good_num);
		 TextView tv_reply=(TextView)vh.getConvertView().findViewById(R.id.tv_reply);
		 KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_userhead,((CommentData)item).GetUserPic(), R.drawable.user_head_icon, PhoneAttribute.GetInstance().GetListFile(), new KImgMemoryTools.BitMapProssesListener(){
				@Override public void OnStart() {  }
				@Override public void OnProsses(int prosses, int all) {  }
				@Override public void OnErr() { }
				@Override public void OnComplete(final ImageView view,final Bitmap bitmap, TextView tview) {
					GetHandler().post(new Runnable() {@Override public void run() {if(view!=null){view.setImageBitmap(bitmap);}}});  }});
		 // The comment time is shown as month-day and hour:minute, with no year.
		 String time= KTime.getStrTimeAll(((CommentData)item).GetOrderCommentTime(),"MM-dd HH:mm");
		 tv_username.setText(((CommentData)item).GetUserNickName());
		 tv_time.setText(time);
		 tv_commentmsg.setText(((CommentData)item).GetOrderCommentMsg());
		 tv_good_num.setText(((CommentData)item).GetHotNumber());
		 tv_reply.setText(((CommentData)item).GetReplyNumber());
		 vh.getConvertView().setOnClickListener(new OnClickListener(){ @Override public void onClick(View v) {
		  if(ClickNetWorkState(mContext)){
	    	// The position comes from the tapped view's holder tag. ClickEvent runs before
	    	// startActivity so the comment is registered when the reply screen opens.
	    	ViewHolder vh=(ViewHolder)v.getTag();int pos=vh.GetCurPos();
	    	Intent intent=new Intent(mContext,ReplyCommentUI.class);intent.putExtra("name", m_oCatalogExclusiveAgent.GetComicData().GetName().toString());
	    	ClickEvent(m_oCommentListExclusiveAgent.GetCommentData(pos));startActivity(intent);}  }  }); }
		//这个函数用来判断ListView滚动到底部去出发列表数据刷新
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires once the last visible row is within five rows of the end. With 20 rows, first
			// row 12 and 4 rows visible, 16 >= 15, so a load starts. With fewer than five rows
			// getCount()-5 is negative, so every scroll callback qualifies.
			if(firstVisibleItem+visibleItemCount>=getCount()-5){
				// No request is made while getisLoadBottom returns true. m_bIsLoading then blocks
				// repeats until InitAdapter sets it again.
				if(!m_oCommentListExclusiveAgent.getisLoadBottom()){
						if(m_bIsLoading){ 
							 m_irequestNum++;
							 m_bIsLoading=false;
							LoadData(m_irequestNum);
							}
					}	
		 		}
		}
		@Override public void onScrollStateChanged(AbsListView view, int scrollState) { }
	}
}
