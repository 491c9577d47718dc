/*
 * Splash screen that lays out a full-screen background, a centered app image and the version
 * label, then opens HomeActivity and finishes. opennext runs first and starts a worker thread that
 * loads the PhoneAttribute settings and posts opennext2 two seconds later. If the activity is
 * paused at that moment, opennext2 sets m_bPendingOpen and returns, and onResume posts it again.
 * The back key is ignored for the whole time.
 */
package com.qualaria.comic.mainui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.org.mobi.MoniAgent;
import com.qualaria.comic.R;
import com.qualaria.comic.http.MyComicSQLManage;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.heatmap.TouchAction;
import com.tencent.feedback.eup.CrashReport;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

public class ReadyActivity extends Activity{
	
	private Context mContext=this;
	private ImageView  iv;
	RelativeLayout rl_ready;
	private Handler m_oHandler=new Handler();
	/**
	 * Together with m_bPendingOpen, this holds back the move to HomeActivity until the activity is
	 * in the foreground.
	 */
	private boolean m_bPaused=false;
	private boolean m_bPendingOpen=false;
	String VerSionName="";
	Boolean isopen=false;
	ImageView iv_sound;
	private ImageView iv_img;
	TextView tv_apppic;
	ImageView learnpic;
	TextView tv_version;
	
	
	/**
	 * 不是从启动器图标进入且已有任务栈时，直接结束此Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserAction.initUserAction(this, false );
		TouchAction.onCreate(this, "ReadyActivity");
		CrashReport.initCrashReport(this);
		
		// Any exception while checking the task stack or setting the layout is ignored, and Init
		// still runs.
		try{
			
			if(!isTaskRoot()){
				Intent mainIntent=getIntent();
				String action=mainIntent.getAction();
				if(mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)&&action!=null&&action.equals(Intent.ACTION_MAIN)){
					finish();
					return;
				}
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_readyapp);
		}catch(Exception ex){
			
		}
		Init();
		
	}

	public void Init(){
		
		KFileTools.GetInstance().CreateFile(mContext, PhoneAttribute.GetInstance().GetFileList()  ,"QM");
		
		InitView();
		m_oHandler.postDelayed(opennext, 0);
	}
	@Override
	protected void onResume() {
		MoniAgent.onResume(this);
		super.onResume();
		StatService.onResume(this);
		m_bPaused=false;
		if(m_bPendingOpen){
			m_bPendingOpen=false;
			m_oHandler.post(opennext2);
		}
	}
	@Override 
	public void onPause() 
	{ 
		super.onPause(); 
		StatService.onPause(this);
		m_bPaused=true;
	} 
	
	public void InitView(){
		
		rl_ready = (RelativeLayout)this.findViewById(R.id.rl_ready);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		iv = (ImageView)findViewById(R.id.bg);
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams( screenWidth,screenHeight );
		iv.setLayoutParams( param );
		
		
		iv_img=(ImageView)findViewById( R.id.apppic );
		// The image is 2/5 of the screen width and 1.54 times as tall; on 1080x1920 that is 432 by
		// 665, with top margin 960 - 324 - 216 = 420.
		RelativeLayout.LayoutParams param2=new RelativeLayout.LayoutParams( screenWidth/5*2, (int)(screenWidth/5*2*1.54f) );
		param2.addRule( RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE );
		int topm=screenHeight/2-(screenWidth/5*3)/2-screenWidth/5;
		param2.topMargin=topm;
		iv_img.setLayoutParams( param2 );
		
		tv_apppic=(TextView)findViewById( R.id.tv_apppic );
		tv_apppic.setGravity(Gravity.CENTER);
		
		tv_version=(TextView)findViewById(R.id.tv_version );
		tv_version.setText("V"+KPhoneTools.GetInstance().GetVersionName(mContext));
		
		
	}
	Runnable opennext =new Runnable(){
		@Override
		public void run() {
			
			StatService.onEvent(mContext, "user_phonesdkversion", "当前进入用户手机版本号为:"+Build.VERSION.SDK_INT);
			
			// Settings load off the main thread; m_oHandler was created on the main thread, so
			// opennext2 runs there.
			new Thread(){
				public void run(){
					PhoneAttribute.GetInstance().InitSpeedRead();
					
					PhoneAttribute.GetInstance().InitIsWiFi();
					
					PhoneAttribute.GetInstance().InitNewUserLearn();
					
					m_oHandler.postDelayed(opennext2, 2000);
				}
			}.start();
			
			
		}		
	};
	
	Runnable opennext2 =new Runnable(){
		@Override
		public void run() {
			
			// A paused activity defers the switch; onResume clears the flag and posts this again.
			if(m_bPaused){
				m_bPendingOpen=true;
				return;
			}
			// The database manager is created before leaving the splash.
			MyComicSQLManage.GetInstance(mContext);
			
			Intent t=new Intent( mContext,HomeActivity.class );
			startActivity(t);
			finish();
		}
		
	};
	/**
	 * Back is ignored so the splash can't be closed before it moves on.
	 */
	@Override
	public void onBackPressed(){
	}
}
