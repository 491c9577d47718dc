/*
 * Shows one notification's type, title and body on a detail screen, then marks it read through
 * ComicRepository and posts "new msg available" so other listeners can refresh. The notification
 * comes from the saved state when the activity is recreated and from the launching intent
 * otherwise, and onSaveInstanceState writes it back under the same "NOTIFICATION" key.
 */
package com.qualaria.comic.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.base.BaseActivity;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.notification.data.XGNotification;

/**
 * Function:消息详情
 * 
 * 
 */
public class MessageDetailUi extends BaseActivity {
	
	private TextView titleText;
	private TextView msgTitleText;
	private TextView msgContentText;
	
	private XGNotification notification;

	@Override
	protected void handleMessage2(Message message) {

	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.five_ui_msg_detail);
		// A recreated instance takes its copy from the saved bundle instead of the intent. On a
		// first launch the intent must carry the notification, because doBusiness reads it
		// directly.
		if(savedInstanceState!=null){
		    notification = savedInstanceState.getParcelable("NOTIFICATION");
		}else{
		    notification =getIntent().getParcelableExtra("NOTIFICATION");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    outState.putParcelable("NOTIFICATION", notification);
	    super.onSaveInstanceState(outState);
	}

	@Override
	public void initView() {
		titleText = (TextView) findViewById(R.id.tv_title_name);
		msgTitleText = (TextView) findViewById(R.id.tv_msg_title);
		msgContentText = (TextView) findViewById(R.id.tv_msg_content);
	}

	@Override
	public void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void doBusiness() {
		showMessageInfo();
		// The message is marked by its id only after it has been displayed, and the posted event
		// carries no data.
		ComicRepository.updateMessage(notification.getMsgId());
		helper.post("new msg available", (Object) null);
	}
	
	private void showMessageInfo(){
		titleText.setText(notification.getTypeText());
		msgTitleText.setText(notification.getTitle());
		msgContentText.setText(notification.getContent());
	}

	@Override
	public void viewClick(View view) {
	    if(view.getId()==R.id.iv_back){
	        onBackPressed();
	    }
	}
	
	@Override
	public void uiDestroy() {
	}

}
