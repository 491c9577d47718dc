/*
 * Screen for writing either a new comic comment or a reply, chosen by a type from the intent or
 * saved state. Pressing the send button reads the text through GetInputCommentmsg and checks it is
 * 1 to 140 characters. It then shows loading and sends through InputCommentExclusiveAgent for type
 * 1, or through HttpExclusiveAgent for type 2. Each send sets a notice listener before its
 * request; on success it posts a toast, raises an EventManage event, calls MyEnd and finishes.
 * Tapping the surrounding view closes the screen.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.R;
import com.qualaria.comiclib.Data.CommentData;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.ExclusiveAgent.HttpExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.InputCommentExclusiveAgent;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

public class InputCommentUI extends MyUI implements View.OnClickListener {
    /**
     * Type values read by ChoiceSend; ConnCommentUI sends COMMENTUITYPE.
     */
    public static final int COMMENTUITYPE = 1;
    public static final int ReplyCommentUITYPE = 2;

    private Context mContext = this;
 
    private RelativeLayout relative_comment_view = null;

    private EditText ed_comic_commend = null;
    private Button btn_commend = null;

    private InputCommentExclusiveAgent m_oInputCommentExclusiveAgent = null;
    private HttpExclusiveAgent m_oHttpExclusiveAgent = null;

    private String m_sMessage = "";
    /**
     * Starts as 1, but MyCreate overwrites it with a default of 0 when no type is given, and
     * ChoiceSend ignores 0.
     */
    public int m_sType = 1;

    private String m_sComicID = "";
    /**
     * Kept as a string, since it goes straight into the request URL.
     */
    private String m_sOrderidx = "0";

    @Override
    protected void MyCreate(Bundle savedInstanceState) {
	setContentView(R.layout.input_comment_ui);
	if (savedInstanceState != null) {
	    m_sType = savedInstanceState.getInt("type", 0);
	    m_sComicID = savedInstanceState.getString("comicid");
	    m_sOrderidx = savedInstanceState.getString("orderidx");
	} else {
	    m_sType = getIntent().getIntExtra("type", 0);
	    m_sComicID = getIntent().getStringExtra("comicid");
	    // The intent carries an int, but the field and saved state hold a string, so 0 becomes
	    // "0".
	    m_sOrderidx = String.valueOf(getIntent().getIntExtra("orderidx", 0));
	}
	super.MyCreate(savedInstanceState, 2, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putInt("type", m_sType);
	outState.putString("comicid", m_sComicID);
	outState.putString("orderidx", m_sOrderidx);
    }

    @Override
    protected void MyInit() {
	MyEnd();
	super.MyInit();
    }

    @Override
    protected void MyInitView() {
	// Both agents are created here, so sending is only possible after MyInitView has run.
	m_oInputCommentExclusiveAgent = new InputCommentExclusiveAgent(mContext);
	m_oHttpExclusiveAgent = new HttpExclusiveAgent(mContext);

	relative_comment_view = (RelativeLayout) findViewById(R.id.relative_comment_view);
	ed_comic_commend = (EditText) findViewById(R.id.ed_comic_commend);
	btn_commend = (Button) findViewById(R.id.btn_commend);

	relative_comment_view.setOnClickListener(this);
	btn_commend.setOnClickListener(this);
	super.MyInitView();
    }

    private void ChoiceSend() {
	switch (m_sType) {
	case COMMENTUITYPE:
	    SendComment();
	    break;
	case ReplyCommentUITYPE:
	    SendReplyComment();
	    break;

	default:
	    break;
	}
    }

    private void SendComment() {
	// The new-comment URL uses the comic id, the order index and the checked message.
	String url = ReqHttpData.GetInstance().ReqSendCommentListData(mContext,
		m_sComicID, m_sOrderidx, m_sMessage);
	// The listener is set before GetHttpData, so a fast reply still has a listener to call.
	m_oInputCommentExclusiveAgent.SetOnUINotice(new OnUINotice() {

	    @Override
	    public void GetUINotice() {
		// The success steps are posted to the handler, since the notice may arrive off that
		// thread.
		GetHandler().post(new Runnable() {

		    @Override
		    public void run() {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
				"成功");
			MyEnd();
			EventManage.GetInstance().GetZanManagerClick(false);
			finish();
		    }
		});

	    }
	});
	m_oInputCommentExclusiveAgent.GetHttpData(url);
    }

    private void SendReplyComment() {
	// The reply URL uses only the id held in m_sComicID and the message; the order index is not
	// used.
	String url = ReqHttpData.GetInstance().ReqSendReplyCommentListData(
		mContext, m_sComicID, m_sMessage);
	m_oHttpExclusiveAgent.SetOnUINotice(new OnUINotice() {

	    @Override
	    public void GetUINotice() {
		GetHandler().post(new Runnable() {

		    @Override
		    public void run() {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
				"成功");
			// Listeners get a CommentData built locally from the current user and message, not
			// from the server reply.
			EventManage.GetInstance().GetReplyCommenEvent(
				ReplyCommentData());
			MyEnd();
			finish();
		    }
		});
	    }
	});
	m_oHttpExclusiveAgent.GetHttpData(mContext, url);
    }

    /**
     * Builds the reply as this screen knows it: an empty id, the current user's id, name and
     * picture, the message, the current time in milliseconds as a string, and "0" for the reply
     * count, like count and hot flag.
     */
    private CommentData ReplyCommentData() {
	CommentData oData = new CommentData();
	oData.SetID("");// 评论ID

	oData.SetComicID(m_sComicID);// 链接ID

	oData.SetUserID(UserCenter.GetInstance().GetUserData().GetID()); // 用户ID
	oData.SetUserNickName(UserCenter.GetInstance().GetUserData().GetName());// 用户名
	oData.SetUserPic(UserCenter.GetInstance().GetUserData().GetPicUrl());// 用户头像
	oData.SetOrderCommentMsg(m_sMessage);// 评论消息
	long apitime = System.currentTimeMillis();
	oData.SetOrderCommentTime(String.valueOf(apitime));// 评论时间
	oData.SetReplyNumber("0");// 回复数量
	oData.SetHotNumber("0");// 赞数量
	oData.SetIsHot("0");
	return oData;
    }

    // 验证输入
    private Boolean CheckInputTxt() {
	Boolean b = true;
	// Length counts UTF-16 units: 0 shows the input_not toast, 141 or more shows max140, and 1 to
	// 140 passes.
	if (m_sMessage.length() < 1) {
	    b = false;
	    KPhoneTools.GetInstance().ShowToastCENTER(
		    mContext,
		    mContext.getResources().getString(
			    R.string.input_not));

	} else if (m_sMessage.length() > 140) {
	    b = false;
	    KPhoneTools.GetInstance().ShowToastCENTER(
		    mContext,
		    mContext.getResources()
			    .getString(R.string.max140));
	}
	return b;
    }

    @Override
    protected void NetworkData() {
	super.NetworkData();
    }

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

    @Override
    /**
     * 监听点击事件
     */
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.relative_comment_view:

	    finish();

	    break;
	case R.id.btn_commend:

	    if (ClickNetWorkState(mContext)) {
		// The checks apply to the text after GetInputCommentmsg has processed it, not to the raw
		// field.
		m_sMessage = PhoneAttribute.GetInstance().GetInputCommentmsg(
			ed_comic_commend.getText().toString());
		if (CheckInputTxt()) {
		    // Loading starts before the request; the success handlers call MyEnd afterwards.
		    StartLoading(2);
		    ChoiceSend();
		}
	    }

	    break;
	default:
	    break;
	}
    }


}
