/*
 * Shows the About screen, with the app version, a store rating link, an app profile page,
 * feedback, an update check and the user statement. Views are looked up and given this activity as
 * their click listener in KInit, and onClick sends each tap to its action. Web pages and feedback
 * open only through PhoneAttribute's network callbacks, and only the Wi-Fi and data-network
 * callbacks start anything. Pause and resume go to the base class's MyPause and MyResume with this
 * context.
 */
package com.qualaria.comic.other;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.other.WebUI;
import com.qualaria.comic.manage.UpVersionManage;
import com.qualaria.comic.mydialog.MyDiaLog;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import dordario.tools.basicphone.KPhoneTools;

public class AboutActivity extends MyActivity implements View.OnClickListener{
	/**
	 * The activity keeps itself as its Context, so mContext is valid as long as this instance is
	 * alive.
	 */
	private Context mContext = this;
	private RelativeLayout relative_back = null;
	private TextView tv_titlename = null;
	private TextView tv_version = null,tv_toscore = null,tv_appabout = null,tv_feenback = null,tv_version_name = null,tv_statement = null; 
	private RelativeLayout relative_check_update = null;
	
	@Override
	public void KCreate(Bundle savedInstanceState) {
		// The layout is set before passing to the base class, and the findViewById lookups in
		// KInit depend on it.
		setContentView(R.layout.activity_about);
		super.KCreate(savedInstanceState);
	}
	@Override
	public void KInit() {
		relative_back = (RelativeLayout)findViewById(R.id.relative_back);
		relative_back.setOnClickListener(this);
		tv_titlename = (TextView)findViewById(R.id.tv_titlename);
		tv_titlename.setText(mContext.getResources().getString(R.string.about));
		tv_version = (TextView)findViewById(R.id.tv_version);
		// The version text is the current_version string with the version name from KPhoneTools
		// appended, and it is written to both tv_version and tv_version_name below.
		tv_version.setText(getResources().getString(R.string.current_version)+KPhoneTools.GetInstance().GetVersionName(mContext).toString());
		tv_toscore = (TextView)findViewById(R.id.tv_toscore);
		tv_toscore.setOnClickListener(this);
		tv_appabout = (TextView)findViewById(R.id.tv_appabout);
		tv_appabout.setOnClickListener(this);
		tv_feenback = (TextView)findViewById(R.id.tv_feenback);
		tv_feenback.setOnClickListener(this);
		relative_check_update = (RelativeLayout)findViewById(R.id.relative_check_update);
		relative_check_update.setOnClickListener(this);
		tv_version_name = (TextView)findViewById(R.id.tv_version_name);
		tv_version_name.setText(getResources().getString(R.string.current_version)+KPhoneTools.GetInstance().GetVersionName(mContext).toString());
		tv_statement = (TextView)findViewById(R.id.tv_statement);
		tv_statement.setOnClickListener(this);
		
		
		super.KInit();
	}
	/**
	 * 到应用市场评论
	 */
	private void ToScore(){
		  // The market: scheme opens this package's page in whichever app store handles it, and
		  // getPackageName keeps the link tied to the installed app.
		  String str = "market://details?id=" + getPackageName();
		  Intent localIntent = new Intent("android.intent.action.VIEW");
		  localIntent.setData(Uri.parse(str));
		  try {
		  	startActivity(localIntent);
		  } catch (ActivityNotFoundException e) {
		  }
		  // The result is set to RESULT_OK with result=back whether the store opened or not.
		  Intent intent =new Intent();
		   intent.putExtra("result", "back");
		   setResult(RESULT_OK,intent);
		}

	

	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}
	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_back:
			finish();
			break;
		case R.id.tv_toscore:
			// The stats event is logged before the store intent is sent.
			StatService.onEvent(mContext, "about_gotosupermarkcomment", "点击关于去应用市场评分");
			ToScore();
			break;
		case R.id.tv_appabout:
			// WebUI gets the page address under the URL extra and its title under the titlename
			// extra; when the NOBreak callback fires, no page opens.
			PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {
				@Override
				public void OnWifiState() {
					Intent intent =new Intent(mContext,WebUI.class); 
					intent.putExtra("URL", PhoneAttribute.AboutUrl);
					intent.putExtra("titlename", "关于");
					mContext.startActivity(intent);
				}
				@Override
				public void NOBreak() {
					
				}
				@Override
				public void DataNetWork() {
					Intent intent =new Intent(mContext,WebUI.class); 
					intent.putExtra("URL", PhoneAttribute.AboutUrl);
					intent.putExtra("titlename", "关于");
					mContext.startActivity(intent);
				}
			});
			
			
			break;
		case R.id.tv_feenback:
			PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {
				@Override
				public void OnWifiState() {
					// On both usable network states the tap is logged and FeedbackActivity is
					// opened; when NOBreak fires, nothing happens.
					StatService.onEvent(mContext, "click_feedback", "侧边栏意见反馈点击");
					Intent intent =new Intent(mContext,FeedbackActivity.class); 
					startActivity(intent);
				}
				@Override
				public void NOBreak() {
					
				}
				@Override
				public void DataNetWork() {
					StatService.onEvent(mContext, "click_feedback", "侧边栏意见反馈点击");
					Intent intent =new Intent(mContext,FeedbackActivity.class); 
					startActivity(intent);
				}
			});
			
			break;
		case R.id.relative_check_update:
			// The dialog is shown only if CheckVersionUpData returns true; otherwise a centred
			// toast says there is no new version.
			if(UpVersionManage.GetInstance().CheckVersionUpData()){
				MyDiaLog.GetInstance().ShowUpLoadAppDiaLog(mContext);
			}else{
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.noupdataversion));
			}
			
			break;
		case R.id.tv_statement:
			// Opens the user agreement page in WebUI, titled with the statement string, following
			// the same network gating as the other web links.
			PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {
				@Override
				public void OnWifiState() {
					Intent intent =new Intent(mContext,WebUI.class);
					intent.putExtra("titlename", getResources().getString(R.string.statement));
					intent.putExtra("URL", PhoneAttribute.UserLoginAgreementUrl);
					startActivity(intent);
				}
				
				@Override
				public void NOBreak() {
					
				}
				
				@Override
				public void DataNetWork() {
					Intent intent =new Intent(mContext,WebUI.class);
					intent.putExtra("titlename", getResources().getString(R.string.statement));
					intent.putExtra("URL", PhoneAttribute.UserLoginAgreementUrl);
					startActivity(intent);
				}
			});
		
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	
}
