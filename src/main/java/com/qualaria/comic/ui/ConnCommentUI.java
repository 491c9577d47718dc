/*
 * Shows the comment list for one comic, whose id and name come from the launching intent or from
 * saved state. MyInitData asks the list agent for comments starting from "0", and the agent's list
 * backs the adapter that InitAdapter creates once and afterwards only notifies. Listeners
 * registered on the EventManage singleton feed new comment JSON into the agent and refresh the
 * list, or refresh it after a like. Tapping a row registers a listener that answers with that
 * row's CommentData, then opens ReplyCommentUI. The input button opens InputCommentUI for a
 * logged-in user, and the login screen otherwise.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.R;
import com.qualaria.comic.user.UserLogInUI;
import com.qualaria.comiclib.Data.CommentData;
import com.qualaria.comiclib.Event.ClickLikeCommentListener;
import com.qualaria.comiclib.Event.CommentListener;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.WantCommentDataListener;
import com.qualaria.comiclib.ExclusiveAgent.ConnCommentListExclusiveAgent;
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

import org.json.JSONObject;

public class ConnCommentUI extends MyUI implements View.OnClickListener {
    /**
     * The activity itself, kept as a Context so anonymous listeners and the inner adapter can use
     * it.
     */
    private Context mContext = this;
    // ListView
    private ListView lv_comment = null;
    // 适配器
    private CommentAdapter m_oCommentAdapter = null;
    // 输入评论
    private ImageView iv_input_comment = null;

    /**
     * Created in MyInit and used by the event listeners, InitAdapter and the row click handler.
     */
    private ConnCommentListExclusiveAgent m_oConnCommentListExclusiveAgent = null;

    private String m_sComicID = "";
    private String m_sComicName = "";

    @Override
    protected void MyCreate(Bundle savedInstanceState) {
	getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
		LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.conn_comment_ui);
	// Saved state wins over the intent, so the id and name survive recreation even if the intent
	// would differ.
	if (savedInstanceState != null) {
	    m_sComicName = savedInstanceState.getString("comicname");
	    m_sComicID = savedInstanceState.getString("comicid");
	} else {
	    m_sComicName = getIntent().getStringExtra("comicname");
	    m_sComicID = getIntent().getStringExtra("comicid");
	}
	// The base setup runs only after the comic id and name are set, because InitTitle and
	// MyInitData read them.
	super.MyCreate(savedInstanceState, 2, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putString("comicname", m_sComicName);
	outState.putString("comicid", m_sComicID);
    }

    @Override
    protected void MyInit() {
	// Created before InitEvent, so a comment event that fires later finds an agent to call SetData
	// on.
	m_oConnCommentListExclusiveAgent = new ConnCommentListExclusiveAgent(
		mContext);
	InitEvent();
	InitTitle();
	super.MyInit();
    }

    private void InitTitle() {
	// 返回
	RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);
	relative_back.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		ConnCommentUI.this.finish();
	    }
	});
	// 标题
	TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
	tv_titlename.setText(m_sComicName);
    }

    private void InitEvent() {
	EventManage.GetInstance().SetCommentEvent(new CommentListener() {

	    @Override
	    public void OnComment(JSONObject oData) {
		// A null payload skips SetData but the list is still refreshed.
		if (oData != null) {
		    m_oConnCommentListExclusiveAgent.SetData(oData);
		}
		// The refresh is posted through GetHandler, so the adapter work runs on that handler's
		// thread, not the event's calling thread.
		GetHandler().post(new Runnable() {
		    @Override
		    public void run() {
			InitAdapter();
		    }
		});

	    }
	});
	EventManage.GetInstance().SetClickLikeCommentEvent(
		new ClickLikeCommentListener() {

		    @Override
		    public void OnClickLikeComment() {
			// This refresh calls InitAdapter directly on the thread that raises the like event.
			InitAdapter();

		    }
		});

    }

    /**
     * Captures one comment and registers a listener on EventManage; when it is asked, the listener
     * passes that comment to GetGetCommentDataListener. It runs before ReplyCommentUI starts, so
     * that screen can ask for the comment.
     */
    private void ClickEvent(final CommentData oData) {
	EventManage.GetInstance().SetIWanttoCommentData(
		new WantCommentDataListener() {

		    @Override
		    public void OnIWanttoCommentData() {
			EventManage.GetInstance().GetGetCommentDataListener(
				oData);
		    }

		});
    }

    @Override
    /**
     * 初始化控件
     */
    protected void MyInitView() {
	lv_comment = (ListView) findViewById(R.id.lv_comment);
	iv_input_comment = (ImageView) findViewById(R.id.iv_input_comment);
	iv_input_comment.setOnClickListener(this);
	super.MyInitView();
    }

    @Override
    /**
     * 初始化数据
     */
    protected void MyInitData() {
	// "0" is sent as the starting point of the first request.
	m_oConnCommentListExclusiveAgent.GetHttpData(m_sComicID, "0");
	m_oConnCommentListExclusiveAgent.SetOnUINotice(new OnUINotice() {
	
	    @Override
	    public void GetUINotice() {
		PostRunable();
	    }
	});
	
	super.MyInitData();
    }

    
    @Override
    protected void MyInitDataComplete() {
	// The adapter is built here with whatever the agent holds, then MyEnd runs.
	InitAdapter();
	MyEnd();
	super.MyInitDataComplete();
    }

    private void InitAdapter() {
	// Before MyInitView has found the ListView, any event that arrives does nothing here.
	if (lv_comment != null) {
	    if (m_oCommentAdapter == null) {
		// The first call wraps the agent's list in a new adapter; every later call only calls
		// notifyDataSetChanged on it.
		m_oCommentAdapter = new CommentAdapter(mContext,
			m_oConnCommentListExclusiveAgent.GetList(),
			R.layout.comment_item);
		lv_comment.setAdapter(m_oCommentAdapter);
	    } else {
		m_oCommentAdapter.notifyDataSetChanged();
	    }
	}
    }

    @Override
    /**
     * 监听点击事件
     */
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.iv_input_comment:
	    // A user who is not logged in goes to UserLogInUI and no comment screen opens.
	    if (!UserCenter.GetInstance().GetUserData().IsLoGin()) {
		// 登录界面
		Intent login_intent = new Intent(mContext, UserLogInUI.class);
		startActivity(login_intent);
	    } else {
		// 跳转界面
		Intent intent = new Intent(mContext, InputCommentUI.class);
		// COMMENTUITYPE makes InputCommentUI post a new comment; orderidx goes as the int 0, which
		// that screen turns into the string "0".
		intent.putExtra("type", InputCommentUI.COMMENTUITYPE);
		intent.putExtra("comicid", m_sComicID);
		intent.putExtra("orderidx", 0);
	
		startActivity(intent);
	    }
	    break;

	default:
	    break;
	}
    }

    /**
     * Binds each CommentData to a comment_item row.
     */
    class CommentAdapter extends MyAdapter {
	public CommentAdapter(Context c, List<Object> lists, int layoutId) {
	    super(c, lists, layoutId);
	}

	@Override
	protected void convert(ViewHolder vh, Object oData, int position) {
	    SelectableRoundedImageView iv_userhead = (SelectableRoundedImageView) vh
		    .getConvertView().findViewById(R.id.iv_userhead);// 头像

	    // The avatar gets one eighth of the screen width, for example 1080 / 8 = 135 px, with
	    // factor 1.0F.
	    PhoneAttribute.GetInstance().SetImgWH(iv_userhead,
		    (KPhoneTools.GetInstance().GetPhotoScreenWidth(mContext).x) / 8,
		    1.0F);

	    TextView tv_username = (TextView) vh.getConvertView().findViewById(
		    R.id.tv_username); // 用户名

	    TextView tv_time = (TextView) vh.getConvertView().findViewById(
		    R.id.tv_time); // 时间
	    TextView tv_commentmsg = (TextView) vh.getConvertView()
		    .findViewById(R.id.tv_commentmsg);// 评论消息
	    TextView tv_good_num = (TextView) vh.getConvertView().findViewById(
		    R.id.tv_good_num); // 赞数量
	    TextView tv_reply = (TextView) vh.getConvertView().findViewById(
		    R.id.tv_reply); // 回复数量
	  
	    // 设置图片
	    KImgMemoryTools
		    .GetInstance(mContext)
		    .disPlayImage(
			    iv_userhead,
			    ((CommentData) oData).GetUserPic(),
			    R.drawable.user_head_icon,
			    PhoneAttribute.GetInstance().GetListFile(),
			    new KImgMemoryTools.BitMapProssesListener() {

				@Override
				public void OnStart() {

				}

				@Override
				public void OnProsses(int arg0, int arg1) {

				}

				@Override
				public void OnErr() {

				}

				@Override
				public void OnComplete(final ImageView view,
					final Bitmap bitmap,
					TextView progress_text) {
				    // Only OnComplete acts; it posts setImageBitmap to the handler and skips a
				    // null view. OnStart, OnProsses and OnErr do nothing.
				    GetHandler().post(new Runnable() {
					@Override
					public void run() {
					    if (view != null) {
						view.setImageBitmap(bitmap);
					    }
					}
				    });
				}
			    });

	    // The comment time is formatted as month-day hour:minute, for example 03-07 14:05.
	    String time = KTime.getStrTimeAll(
		    ((CommentData) oData).GetOrderCommentTime(), "MM-dd HH:mm");
	    // 设置内容
	    tv_username.setText(((CommentData) oData).GetUserNickName());
	    tv_time.setText(time);
	    tv_commentmsg.setText(((CommentData) oData).GetOrderCommentMsg());
	    tv_good_num.setText(((CommentData) oData).GetHotNumber());
	    tv_reply.setText(((CommentData) oData).GetReplyNumber());

	    // A new click listener is set on every bind; the position comes from the ViewHolder in the
	    // row's tag, not from the position bound here.
	    vh.getConvertView().setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		    // ClickNetWorkState must pass before anything happens.
		    if (ClickNetWorkState(mContext)) {
			ViewHolder vhh = (ViewHolder) v.getTag();
			int pos = vhh.GetCurPos();
			// 跳转到评论界面
			Intent intent = new Intent(mContext, ReplyCommentUI.class);
			intent.putExtra("name", m_sComicName);
			// The comment is registered before startActivity, so ReplyCommentUI can request it as
			// soon as it runs.
			ClickEvent(m_oConnCommentListExclusiveAgent.GetCommentData(pos));
			startActivity(intent);
		    }
		}
	    });
	}
    }

}
