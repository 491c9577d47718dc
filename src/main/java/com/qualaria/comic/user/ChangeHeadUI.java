/*
 * Lets the user replace their profile picture by choosing an image from the gallery or taking a
 * photo, cropping it square and uploading it. Clicks call OpenAlbum or OpenCamera. These start
 * activities whose results come back to onActivityResult with request codes 2 and 1, and both
 * paths go to startPhotoZoom, whose crop returns under code 3. The cropped bitmap is held in
 * m_oHeadPic, saved locally and uploaded on a worker thread by SendHeadHttp. The server's reply
 * reaches ChangeInfoHandler on the thread that built the activity, which syncs the user data,
 * caches the new picture and closes the screen.
 */
package com.qualaria.comic.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.beltetec.oacgusercenterlib.user.SendChangeHeadHttp;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.R;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.ViewControl.MyUI;

import java.io.File;
import java.io.IOException;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

public class ChangeHeadUI extends MyUI implements View.OnClickListener{

	/**
	 * The activity itself, used as the Context for analytics, resources and toasts, including
	 * inside ChangeInfoHandler.
	 */
	private Context mContext = this;
    public static final int CHANGENAME = 4;
    public static final int CHANGEDESC = 5;
	
    private TextView tv_openalbum = null;
    private TextView tv_opencamera = null;
    /**
     * Cropped bitmap from the latest crop result; it is written in onActivityResult and then read
     * by the upload thread and by ChangeInfoHandler, so it must be set before SendHeadHttp runs.
     */
    private Bitmap m_oHeadPic = null;

	private RelativeLayout relative_view = null;
    
	/* 请求识别码 */
	public static final int NONE = 0;
	/**
	 * These codes are matched by the literals 1, 2 and 3 in onActivityResult, so changing a value
	 * here needs the matching case changed too.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		 // Full-screen flags are set before the layout is inflated and before the base MyCreate
		 // runs.
		 getWindow( ).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.change_head_ui);
		super.MyCreate(savedInstanceState);
	}

	@Override
	protected void MyInit() {
		tv_openalbum = (TextView)findViewById(R.id.tv_openalbum);
		tv_openalbum.setOnClickListener(this);
		tv_opencamera = (TextView)findViewById(R.id.tv_opencamera);
		tv_opencamera.setOnClickListener(this);
		relative_view = (RelativeLayout)findViewById(R.id.relative_view);
		// Tapping the surrounding layout closes the picker without any change.
		relative_view.setOnClickListener(this);
		super.MyInit();
	}
	
    //打开相册
    private void OpenAlbum()
    {
    	StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑头像打开相册类型");
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		// The gallery result returns under PHOTOZOOM, so onActivityResult sends the picked image
		// straight to cropping.
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
		startActivityForResult(openAlbumIntent, this.PHOTOZOOM);
    }
    
    //打开相机
    private void OpenCamera()
    {
    	StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑头像打开照相机类型");
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo goes to a fixed 1.jpg in the user data folder; case 1 of onActivityResult
		// rebuilds the same path, so both expressions must stay identical.
		File file=new File(KFileTools.GetInstance().GetZeroFile()+PhoneAttribute.GetInstance().GetUserDataFile()+File.separator+"1.jpg");
		try {
			// If creating the file fails, the trace is printed and the camera is still started.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
		Uri.fromFile(file));
		startActivityForResult(openCameraIntent, this.PHOTOHRAPH);
    }
	
	/**
	 * 裁剪
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// 宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// With a 1:1 ratio and 200 by 200 output, the crop yields a square 200x200 bitmap, and
		// return-data asks for it in the result extras under "data", where case 3 reads it.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 如果是调用相机拍照时
		case 1:
			File file=new File(KFileTools.GetInstance().GetZeroFile()+PhoneAttribute.GetInstance().GetUserDataFile()+File.separator+"1.jpg");
			// Only a successful capture is cropped; a cancelled camera leaves the screen as it
			// was.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(file));
			}
			break;

		// 从相册选取图片后裁剪
		case 2:
			// A null result intent, as when the gallery is left without a choice, skips cropping.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		// 裁剪完成，保存图片
		case 3:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					m_oHeadPic = extras.getParcelable("data");
					// The bitmap is written through SaveImgForFile, named by GetPicUrl, before the
					// upload starts, so this local save happens whatever the server later replies.
					if(this.m_oHeadPic!=null)
					KFileTools.GetInstance().SaveImgForFile(PhoneAttribute.GetInstance().GetUserDataFile(), UserCenter.GetInstance().GetUserData().GetPicUrl(), m_oHeadPic);//不带压缩，保存原图片
					if(m_oHeadPic!=null)
					{
						SendHeadHttp();
					}
				}
			}
			break;
		}
	}
	
    //发送数据(更改信息)
    private void SendHeadHttp()
    {
    	// The upload runs off the UI thread, and its String reply is passed back through
    	// ChangeInfoHandler instead of touching views here.
    	new Thread(){
    		public void run(){
    			String httpinfo = SendChangeHeadHttp.uploadFile(m_oHeadPic);
    			Message msg = ChangeInfoHandler.obtainMessage();
                msg.obj = httpinfo;
                ChangeInfoHandler.sendMessage(msg);
    		}
    	}.start();
    	
    }
    
    @SuppressLint("HandlerLeak") 
    Handler ChangeInfoHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		String httpinfo = (String)msg.obj;
    		// Only the replies "1" and "0" continue; any other reply leaves the screen open and
    		// the user data unchanged.
    		if (httpinfo.equals("1") || httpinfo.equals("0")) {
                String hhthened = ReqHttpData.GetInstance().RequestUpdateHeard(mContext);
                // A "200" result only adds a toast; the steps below run whatever
                // RequestUpdateHeard returns.
                if (hhthened.equals("200")) {
                	KPhoneTools.GetInstance().ShowToastCENTER(mContext, "更新资料同步成功");
                }
                UserCenter.GetInstance().GetUserData().SetPic(m_oHeadPic);//重新刷新头像信息
    			if(UserCenter.GetInstance().GetUserData().GetPic() != null){
    				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.chneg_head_ok));
    			}
    			try {
    				KFileTools.GetInstance().savaBitmap(PhoneAttribute.GetInstance().GetUserDataFile(),
    						UserCenter.GetInstance().GetUserData().GetPicUrl() + ".jpg",
    						m_oHeadPic);
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			EventManage.GetInstance().GetRegEvent();
    			// The new bitmap is put into the memory cache under the GetPicUrl key, so later
    			// lookups by that key return it.
    			KImgMemoryTools.GetInstance(mContext).GetMemoryCache().put(UserCenter.GetInstance().GetUserData().GetPicUrl(), m_oHeadPic);
    			finish();
    		}
    	}
    };

	@Override
	public void onClick(View v) {
		// Each case matches one of the three views registered in MyInit.
		switch(v.getId())
		{
		case R.id.tv_openalbum:				//打开相册
			OpenAlbum();
			break;		
		case R.id.tv_opencamera:		//照相机
			OpenCamera();
			break;
		case R.id.relative_view:
			finish();
			break;
		}
	}
}
