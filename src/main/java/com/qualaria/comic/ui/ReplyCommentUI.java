/*
 * Shows one comment with its replies in a full-screen list and lets the user like that comment or
 * open an input screen to reply. The comment object comes from EventManage through the listener
 * registered in InitEvEnt. MyInitData starts the reply request only if that object has already
 * arrived. When the reply agent reports back, MyInitDataComplete builds the header from the
 * comment, attaches the reply adapter and sets the like state. New replies from the reply event
 * are inserted at the top, and the header count and the comment's reply number are updated to
 * match.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Data.CommentData;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.GetCommentDataListener;
import com.qualaria.comiclib.Event.ReplyCommentListener;
import com.qualaria.comiclib.ExclusiveAgent.HttpExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.ReplyCommentListExclusiveAgent;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyUI;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.List;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KTime;

/**
 * 回复评论
 */
public class ReplyCommentUI extends MyUI implements View.OnClickListener{
	
	/**
	 * Holds the activity itself, so the inner listeners and the adapter can reach resources and
	 * start screens without a qualified this.
	 */
	private Context mContext=this;
	
	private ListView lv_reply_comment=null;				//列表
	private ImageView iv_input_comment=null;			//请输入评论
	
	/**
	 * Built on the first InitAdapter call and reused afterwards, so later list changes only need
	 * notifyDataSetChanged.
	 */
	private ReplyCommentAdpart m_oReplyCommentAdpart=null;						        //回复列表适配器
	private ReplyCommentListExclusiveAgent m_oReplyCommentListExclusiveAgent=null;		//回复列表独家代理
	private HttpExclusiveAgent m_oHttpExclusiveAgent=null;								//数据请求独家代理
	
	/**
	 * Set only by the GetCommentDataListener callback, and stays null until that callback runs.
	 * Most later methods dereference it without a check, so they must run after it is set.
	 */
	private CommentData m_oCommentData=null;		    //我的评论对象					              
	
	/**
	 * This and the two views below belong to the header built in HeadView, so they are null until
	 * that method has run.
	 */
	private TextView tv_reply_num=null;					//回复条数	
	private ImageView iv_comment_like=null;				//评论喜欢
	private TextView tv_good_num=null;					//好评条数
	
	/**
	 * Title text shown by InitTitle. It is kept across recreation through the "name" key in the
	 * saved state.
	 */
	private String m_sName="";
	
	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		//隐藏状态栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.reply_comment_ui);
		m_sName=this.getIntent().getStringExtra("name");
		// After a recreation the saved "name" overrides the intent extra read just above.
		if(savedInstanceState!=null){
			m_sName=savedInstanceState.getString("name");
		}else{
			m_sName=this.getIntent().getStringExtra("name");
		}
		super.MyCreate(savedInstanceState,2,false);
	}

	/**
	 * 保存活动周期数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name",m_sName);
	}
	
	/**
	 * 初始化事件
	 */
	private void InitEvEnt() {
		//获得评论对象
		EventManage.GetInstance().SetGetCommentDataListener(new GetCommentDataListener() {
			@Override
			public void OnGetCommentData(CommentData oCommentData) {
				// Only stores the object; MyInitData later checks it for null to decide whether to
				// load replies.
				m_oCommentData=oCommentData;
			}
		});
		// Asks EventManage to deliver the current comment to the listener registered just above,
		// so the listener must be set before this call.
		EventManage.GetInstance().GetIWanttoCommentData();
		
		//监听回复评论
		EventManage.GetInstance().SetReplyCommenEvent(new ReplyCommentListener() {
			
			@Override
			public void OnReplyComment(CommentData oCommentData) {
				// Index 0 puts the newest reply at the top of the list, right under the header.
				m_oReplyCommentListExclusiveAgent.GetList().add(0,oCommentData);
				InitAdapter();
				// The count shown is the list size after the insert, so a list of 4 replies
				// becomes "(5)" once a new reply arrives.
				tv_reply_num.setText(mContext.getResources().getString(R.string.reply)+"  ("+String.valueOf(m_oReplyCommentListExclusiveAgent.GetList().size())+")");
				// Keeps the comment's stored reply number equal to the list size, so any other
				// screen that reads this comment object sees the new count.
				m_oCommentData.SetReplyNumber(String.valueOf(m_oReplyCommentListExclusiveAgent.GetList().size()));
				EventManage.GetInstance().GetCommentEvent(null);
			}
		});
	}

	/**
	 * 初始化标题
	 */
	private void InitTitle() {
		RelativeLayout relative_back=(RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回
				finish();
			}
		});
		TextView tv_titlename=(TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(m_sName);
	}
	
	@Override
	protected void MyInit() {
		// Both agents must exist before InitEvEnt, because the reply callback reads the reply
		// agent's list.
		m_oReplyCommentListExclusiveAgent=new ReplyCommentListExclusiveAgent(mContext);
		m_oHttpExclusiveAgent=new HttpExclusiveAgent(mContext);
		InitTitle();
		InitEvEnt();
		super.MyInit();
	}

	@Override
	protected void MyInitView() {
		lv_reply_comment=(ListView) findViewById(R.id.lv_reply_comment);
		iv_input_comment=(ImageView) findViewById(R.id.iv_input_comment);
		iv_input_comment.setOnClickListener(this);
		super.MyInitView();
	}

	@Override
	protected void MyInitData() {
		// With no comment object there is no ID to request replies for, so nothing is requested
		// and super.MyInitData is not called either.
		if(m_oCommentData!=null){
			m_oReplyCommentListExclusiveAgent.GetHttpData(m_oCommentData.GetID(), "0");
			//获得返回时刷新
			m_oReplyCommentListExclusiveAgent.SetOnUINotice(new OnUINotice() {
				@Override
				public void GetUINotice() {
					// The reply agent's callback is turned into the base class step that leads to
					// MyInitDataComplete.
					PostRunable();
				}
			});
			super.MyInitData();
		}
	}

	@Override
	protected void MyInitDataComplete() {
		// The header goes in before InitAdapter, since older ListView versions only accept header
		// views before the first setAdapter call.
		lv_reply_comment.addHeaderView(HeadView());//添加头部
		InitAdapter();		
		// Must follow HeadView, which assigns the like icon and count views this method styles.
		InitCommentlike();
		MyEnd();
		super.MyInitDataComplete();
	}

	/**
	 * 顶部
	 */
	private View HeadView() {
		// The header is inflated with no parent, so it uses only the root layout's own attributes.
		View view=LayoutInflater.from(mContext).inflate(R.layout.reply_comment_head, null);
		SelectableRoundedImageView iv_userhead=(SelectableRoundedImageView) view.findViewById(R.id.iv_userhead);
		LinearLayout line_comment_like=(LinearLayout) view.findViewById(R.id.line_comment_like);
		iv_comment_like=(ImageView) view.findViewById(R.id.iv_comment_like);
		TextView tv_username=(TextView) view.findViewById(R.id.tv_username);
		TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
		TextView tv_commentmsg=(TextView) view.findViewById(R.id.tv_commentmsg);
	    tv_good_num=(TextView) view.findViewById(R.id.tv_good_num);
	    tv_reply_num=(TextView) view.findViewById(R.id.tv_reply_num);
		
		// The avatar falls back to ic_launcher. The loaded bitmap is set through the handler
		// because the callback may run off the UI thread.
		KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_userhead,m_oCommentData.GetUserPic(),R.drawable.ic_launcher,
		PhoneAttribute.GetInstance().GetListFile(), new KImgMemoryTools.BitMapProssesListener() {
			@Override
			public void OnStart() {
			}	
			@Override
			public void OnProsses(int progress,int all) {
			}
			@Override
			public void OnErr() {
			}
			@Override
			public void OnComplete(final ImageView view, final Bitmap bitmap, TextView tview) {
				GetHandler().post(new Runnable() {					
					@Override
					public void run() {
						if(view!=null){view.setImageBitmap(bitmap);}
					}
				});
			}
		});
		// The comment time is shown as month-day hour:minute, for example "03-07 14:05".
		String time=KTime.getStrTimeAll(m_oCommentData.GetOrderCommentTime(),"MM-dd HH:mm");
		tv_username.setText(m_oCommentData.GetUserNickName());
		tv_time.setText(time);
		tv_commentmsg.setText(m_oCommentData.GetOrderCommentMsg());
		
		tv_good_num.setText(m_oCommentData.GetHotNumber());//喜欢条数
		// Shows the reply count at build time; OnReplyComment rewrites this text as replies are
		// added.
		tv_reply_num.setText(mContext.getResources().getString(R.string.reply)+"  ("+String.valueOf(m_oReplyCommentListExclusiveAgent.GetList().size())+")");
		
		//点击喜欢按钮
		line_comment_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when ClickNetWorkState reports no usable network.
				if(ClickNetWorkState(mContext)){
					// A comment the user already liked only gets a toast, so a second like request
					// is never sent for it.
					if(m_oCommentData.GetIsHot()){
						//已经点过喜欢了
						KPhoneTools.GetInstance().ShowToastCENTER(mContext,mContext.getResources().getString(R.string.already_click_like));
					}else{
						//点击喜欢
						StartLoading(2);
						ClickCommentlike();
					}
				}
			}
		});
		return view;
	}
	
	/**
	 * 初始化喜欢评论的状态
	 */
	private void InitCommentlike() {
		//对评论的状态
		if(m_oCommentData.GetIsHot()){
			iv_comment_like.setBackgroundResource(R.drawable.click_good_icon);
			tv_good_num.setTextColor(mContext.getResources().getColor(R.color.red));
		}else{
			iv_comment_like.setBackgroundResource(R.drawable.click_good_icon_no);
			tv_good_num.setTextColor(mContext.getResources().getColor(R.color.listauthor));
		}
	}	
	
	/**
	 * 点击评论喜欢
	 */
	private void ClickCommentlike() {
		String url=ReqHttpData.GetInstance().LikeCommentData(mContext, m_oCommentData.GetID());
		//请求评论喜欢地址
		m_oHttpExclusiveAgent.SetOnUINotice(new OnUINotice() {
			@Override
			public void GetUINotice() {
				GetHandler().post(new Runnable() {
					@Override
					public void run() {
						KPhoneTools.GetInstance().ShowToastCENTER(mContext,mContext.getResources().getString(R.string.click_like_ok));
						iv_comment_like.setBackgroundResource(R.drawable.click_good_icon);
						tv_good_num.setTextColor(mContext.getResources().getColor(R.color.red));
						// Expects the hot count to be a decimal integer string, for example "12",
						// which becomes "13".
						m_oCommentData.SetHotNumber(String.valueOf((Integer.valueOf(m_oCommentData.GetHotNumber())+1)));
						// Marks the comment as liked, so a later tap on the header shows the
						// already-liked toast instead of sending another request.
						m_oCommentData.SetIsHot("1");
						EventManage.GetInstance().GetClickLikeCommentEvent();//监听点喜欢
						tv_good_num.setText(m_oCommentData.GetHotNumber());
						MyEnd();
					}
				});
			}
		});
		m_oHttpExclusiveAgent.GetHttpData(mContext, url);
	}

	/**
	 * 初始化适配器
	 */
	private void InitAdapter() {
		if(lv_reply_comment!=null){
			lv_reply_comment.requestLayout();
			// An empty reply list gets no dividers, so no stray divider line shows under the
			// header.
			if(m_oReplyCommentListExclusiveAgent.GetList().size()==0){
				lv_reply_comment.setDividerHeight(0);
			}
			if(m_oReplyCommentAdpart==null){
				m_oReplyCommentAdpart=new ReplyCommentAdpart(mContext,m_oReplyCommentListExclusiveAgent.GetList(), R.layout.comment_item);
				lv_reply_comment.setAdapter(m_oReplyCommentAdpart);	
			}else{
				m_oReplyCommentAdpart.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds each CommentData reply into a comment_item row.
	 */
	public class ReplyCommentAdpart extends MyAdapter{
		
		public ReplyCommentAdpart(Context context,List<Object> list,int layoutId) {
			super(context,list, layoutId);
		}
		
		@Override
		protected void convert(ViewHolder vh, Object item, int position) {
			final LinearLayout line_state_view=(LinearLayout) vh.getConvertView().findViewById(R.id.line_state_view);
			// Reply rows reuse the comment item layout but always hide its state section.
			line_state_view.setVisibility(View.GONE);
			SelectableRoundedImageView iv_userhead=(SelectableRoundedImageView) vh.getConvertView().findViewById(R.id.iv_userhead);
			TextView tv_username=(TextView) vh.getConvertView().findViewById(R.id.tv_username);
			TextView tv_time=(TextView) vh.getConvertView().findViewById(R.id.tv_time);
			TextView tv_commentmsg=(TextView) vh.getConvertView().findViewById(R.id.tv_commentmsg);
						
			// The avatar is loaded like the header's, but with a different last-but-one argument.
			KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_userhead, ((CommentData)item).GetUserPic(),R.drawable.ic_launcher,"aaa", new KImgMemoryTools.BitMapProssesListener() {
				@Override
				public void OnStart() {
				}
				@Override
				public void OnProsses(int progress,int all) {
				}	
				@Override
				public void OnErr() {
				}
				@Override
				public void OnComplete(final ImageView view, final Bitmap bitmap, TextView tview) {
					GetHandler().post(new Runnable() {						
						@Override
						public void run() {
							if(view!=null){view.setImageBitmap(bitmap);}
						}
					});
				}
			});
			tv_username.setText(((CommentData)item).GetUserNickName());//评论用户名
			String time=KTime.getStrTimeAll(((CommentData)item).GetOrderCommentTime(),"MM-dd HH:mm");
			tv_time.setText(time);//评论时间
			tv_commentmsg.setText(((CommentData)item).GetOrderCommentMsg());//评论内容
		}	
	}

	@Override
	public void onClick(View v) {
		// Only the input button is handled; other views fall through to default.
		switch (v.getId()) {
			//点击输入评论
			case R.id.iv_input_comment:
				Intent t_oIntent=new Intent(mContext,InputCommentUI.class);
				t_oIntent.putExtra("type", 2);
				// The comment's own ID is passed under the comicid key with type 2, so the input
				// screen treats the new text as a reply to this comment.
				t_oIntent.putExtra("comicid", m_oCommentData.GetID());
				t_oIntent.putExtra("orderidx",0);
				startActivity(t_oIntent);
				break;
			default:
				break;
		}
	}
}
