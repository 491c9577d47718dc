/*
 * Collects a feedback message and an optional QQ contact, validates the message and sends both as
 * an HTTP request. MyInit creates the HttpExclusiveAgent that later carries the request, so a
 * submit relies on that hook having run. A submit tap needs a network, normalises both inputs
 * through PhoneAttribute.GetInputCommentmsg, rejects a blank message and then calls SendComment.
 * When the agent's UI notice arrives, the loading state ends, a success toast shows, the keyboard
 * is hidden and the screen closes.
 */
package com.qualaria.comic.other;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.ExclusiveAgent.HttpExclusiveAgent;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

/**
 * 意见反馈
 * 
 * 
 */
public class FeedbackUI extends MyUI implements OnClickListener {
	private Context mContext = this;
	private EditText ed_feedback;
	private EditText ed_feedbackqq;
	/**
	 * These are the normalised values stored by onClick and read by SendComment when it builds the
	 * request URL.
	 */
	private String m_sFeedBackMsg = "";
	private String m_sUserFeedBackQQ = "";
	private HttpExclusiveAgent m_oHttpExclusiveAgent = null;
	private Button btn_submit = null;

	@Override
	protected void MyCreate(Bundle savedInstanceState) {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.feedback_ui);

		super.MyCreate(savedInstanceState);
	}

	@Override
	protected void MyInit() {

		m_oHttpExclusiveAgent = new HttpExclusiveAgent(mContext);
		InitTitle();
		super.MyInit();
	}

	private void InitTitle() {

		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);

		relative_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(mContext.getResources().getString(
				R.string.feedback));
	}

	@Override
	protected void MyInitView() {
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		ed_feedback = (EditText) findViewById(R.id.ed_feedback);
		ed_feedbackqq = (EditText) findViewById(R.id.ed_feedbackqq);
		super.MyInitView();
	}

	@Override
	protected void MyInitData() {

		super.MyInitData();
	}

	/**
	 * 关闭软键盘输入
	 * 
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// isActive reports whether the input method is in use, and only then is a hide requested,
		// using the message field's window token.
		boolean isOpen = imm.isActive();

		if (isOpen) {
			imm.hideSoftInputFromWindow(ed_feedback.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * 合法判断
	 * 
	 */
	private boolean FeedBackMsgJudge(String sMsg) {
		boolean m_isLawFul = true;

		// Whitespace-only input counts as empty: "   " trims to length 0, shows input_not and
		// returns false.
		if (sMsg.trim().length() < 1) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					mContext.getString(R.string.input_not));
			m_isLawFul = false;
			return m_isLawFul;
		}
		return m_isLawFul;
	}

	/**
	 * 发送反馈
	 * 
	 */
	private void SendComment() {
		StartLoading(2);
		// The URL already carries both values. The listener is attached before GetHttpData so that
		// the notice for this request is handled.
		String url = ReqHttpData.GetInstance().ReqFeedBackData(mContext,
				m_sFeedBackMsg, m_sUserFeedBackQQ);

		m_oHttpExclusiveAgent.SetOnUINotice(new OnUINotice() {

			@Override
			public void GetUINotice() {
				// The notice is posted to the UI handler because it ends the loading state, shows
				// a toast and finishes the activity.
				GetHandler().post(new Runnable() {

					@Override
					public void run() {

						MyEnd();
						KPhoneTools.GetInstance().ShowToastCENTER(mContext,
								"成功");
						closeInputMethod();
						FeedbackUI.this.finish();
					}
				});
			}
		});

		m_oHttpExclusiveAgent.GetHttpData(mContext, url);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_submit:

			if (ClickNetWorkState(mContext)) {

				// Only the message is validated; the QQ value is sent in its normalised form even
				// when it is empty.
				m_sFeedBackMsg = PhoneAttribute.GetInstance()
						.GetInputCommentmsg(ed_feedback.getText().toString());

				m_sUserFeedBackQQ = PhoneAttribute.GetInstance()
						.GetInputCommentmsg(ed_feedbackqq.getText().toString());

				if (FeedBackMsgJudge(m_sFeedBackMsg)) {

					SendComment();
				}
			}
			break;
		}

	}
}
