/*
 * Collects feedback text and an optional QQ contact and sends them in the background. On submit it
 * checks the network, strips spaces from both fields, and starts a worker thread that validates
 * the message and calls ReqHttpData. Without waiting for that thread it shows a thank-you toast,
 * hides the keyboard and finishes, so the toast appears even when the worker then rejects an empty
 * message. The worker reads the two m_s fields, which are set on the UI thread before the thread
 * starts.
 */
package com.qualaria.comic.other;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.uitools.MyActivity;

import dordario.tools.basicphone.KPhoneTools;

/**
 * 用户反馈页面 
 */
public class FeedbackActivity extends MyActivity implements View.OnClickListener {
	EditText ed_feedback,ed_feedbackqq; 
	/**
	 * These hold the space-stripped input and are filled just before the worker thread starts,
	 * which then reads them.
	 */
	String m_sFeedBackMsg = "",m_sUserFeedBackQQ = "";
	Context mContext = this;
	RelativeLayout.LayoutParams param;
	Button btn_submit;
	String mPageName ="FeedbackActivity";
	RelativeLayout relative_back;
	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		super.KCreate(savedInstanceState);
	}
	@Override
	public void KInit() {
		InitView();
		super.KInit();
	}
	
	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}
	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}
	private View.OnClickListener OnclickSubMitFeedBack = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			 // When IsBreakNetWork returns false, a no-network toast is shown and nothing is read
			 // or sent.
			 if(!KPhoneTools.GetInstance().IsBreakNetWork(mContext)){
				 KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getString(R.string.isnetwork));
			 }else{
				 m_sFeedBackMsg=GetInputCommentmsg(ed_feedback.getText().toString());
				 m_sUserFeedBackQQ=GetInputCommentmsg(ed_feedbackqq.getText().toString());
				 new Thread(){
					 public void run(){
						 // Validation runs on the worker thread, so its toast for empty input
						 // needs the Looper handling in FeedBackMsgJudge.
						 if(FeedBackMsgJudge(m_sFeedBackMsg))
							 ReqHttpData.GetInstance().RequestFeedBackData(mContext, m_sFeedBackMsg,m_sUserFeedBackQQ);
					 }
				 }.start();
				 
				 KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.thank_user_feedback));
				 closeInputMethod();
				 // The activity closes right after the thread is started, not after the request
				 // completes.
				 FeedbackActivity.this.finish();
			 }
		}
	};
	
	private void InitView() {
		ed_feedback = (EditText)findViewById(R.id.ed_feedback);
		ed_feedbackqq = (EditText)findViewById(R.id.ed_feedbackqq);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(OnclickSubMitFeedBack);
		
		
		relative_back = (RelativeLayout)findViewById(R.id.relative_back);
		relative_back.setOnClickListener(this);
		// Focus goes to the feedback box so typing starts there.
		ed_feedback.requestFocus();
		ed_feedback.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true consumes every editor action, so keys such as Done or Enter do
				// nothing special in the feedback box.
				return true;
			}
		});
	}
	
	private void closeInputMethod(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// isActive with no argument reports whether the input method is active for this window,
		// and hiding is skipped if it is not.
		boolean isOpen = imm.isActive();
		if(isOpen){
			// HIDE_NOT_ALWAYS hides the keyboard unless it was shown explicitly by the user.
			imm.hideSoftInputFromWindow(ed_feedback.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private String GetInputCommentmsg(String content){
		// Every plain space is removed, including inner ones, so "hello world" becomes
		// "helloworld" and "   " becomes empty; tabs and newlines are kept.
		String msg = content.replace(" ", "");
		return msg;
	}
	private boolean FeedBackMsgJudge(String content){
		// This runs on the worker thread, so a Looper is prepared for the toast; it is quit so that
		// loop() returns and the thread ends. For empty content false is returned and the request
		// is not sent.
		if(content.length()<1){
			Looper.prepare();
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getString(R.string.input_not));
			Looper.myLooper().quit();
			Looper.loop();//启动消息循环
			return false;
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_back:
			finish();
			break;
		default:
			break;
		}
	}
}
