/*
 * Lets the user replace their avatar with a photo from the gallery or the camera, cropped to a 200
 * by 200 square. A tap starts a gallery pick or a camera capture, and onActivityResult passes
 * either image to startPhotoZoom. The crop result comes back to onActivityResult as a bitmap,
 * which is saved locally and uploaded on a background thread by SendHeadHttp. ChangeInfoHandler
 * then applies the server's answer. m_oHeadPic is shared by these steps: it is set from the crop
 * result, read by the upload thread and stored into the user data on success.
 */
package com.qualaria.comic.user;


import com.beltetec.oacgusercenterlib.user.UserCenter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.beltetec.oacgusercenterlib.user.SendChangeHeadHttp;

import java.io.File;
import java.io.IOException;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

public class ChangeHeadActivity extends MyActivity implements View.OnClickListener
{
	private Context mContext = this;
	private TextView tv_openalbum = null, tv_opencamera = null;
	private Bitmap m_oHeadPic = null;
	private RelativeLayout relative_view = null;

	/***
	 * 改头像返回
	 */
	@SuppressLint("HandlerLeak")
	Handler ChangeInfoHandler = new Handler()
	{
		// The handler was created with the activity, so this runs on the UI thread. Only the
		// string "1" counts as success: the bitmap is stored in the user data, a refresh event is
		// fired and the screen closes. Any other answer shows the failure toast and leaves the
		// screen open so the user can try again.
		@Override
		public void handleMessage(Message msg)
		{
			String sGetMsg = (String) msg.obj;
			if (sGetMsg.equals("1"))
			{
				UserCenter.GetInstance(mContext).GetUserData().SetPic(m_oHeadPic);
				if (UserCenter.GetInstance(mContext).GetUserData().GetPic() != null)
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.chneg_head_ok));
				EventManage.GetInstance().GetRefreshUserDataEvent();
				finish();
			}
			else
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.chneg_head_failed));
		}
	};
	/**
	 * PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT are the request codes that onActivityResult switches
	 * on, for the camera capture, the gallery pick and the crop result.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final int CHANGENAME = 4;
	public static final int CHANGEDESC = 5;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	@Override
	public void KCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_change_head);
		super.KCreate(savedInstanceState);
	}

	@Override
	public void KInit()
	{
		tv_openalbum = (TextView) findViewById(R.id.tv_openalbum);
		tv_openalbum.setOnClickListener(this);
		tv_opencamera = (TextView) findViewById(R.id.tv_opencamera);
		tv_opencamera.setOnClickListener(this);
		relative_view = (RelativeLayout) findViewById(R.id.relative_view);
		relative_view.setOnClickListener(this);
		super.KInit();
	}

	@Override
	protected void KPause()
	{
		super.MyPause(mContext);
	}

	@Override
	protected void KResume()
	{
		super.MyResume(mContext);
	}

	/**
	 * relative_view acts as the background, so tapping it dismisses the screen without any change.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.relative_view:
				finish();
				break;
			case R.id.tv_openalbum:
				OpenAlbum();
				break;
			case R.id.tv_opencamera:
				OpenCamera();
				break;
		}
	}

	private void OpenAlbum()
	{
		StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑头像打开相册类型");
		// The gallery pick returns under PHOTOZOOM, with the chosen image's URI in the result's
		// data.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PHOTOZOOM);
	}

	private void OpenCamera()
	{
		StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑头像打开照相机类型");
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera writes to the fixed name "1.jpg", so each capture replaces the last one. The
		// PHOTOHRAPH branch of onActivityResult rebuilds this same path, so the two must stay
		// identical.
		File oGetFile = new File(KFileTools.GetInstance().GetZeroFile() + PhoneAttribute.GetInstance().GetUserDataFile() + File.separator + "1" + ".jpg");
		try
		{
			oGetFile.createNewFile();
		}
		catch (IOException e)
		{
			// A failure here is only printed, and the camera is still launched.
			e.printStackTrace();
		}

		// With EXTRA_OUTPUT set, the camera writes the photo to the file instead of returning it
		// in the intent. That is why the camera branch reads the file and not data.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(oGetFile));
		startActivityForResult(getImageByCamera, PHOTOHRAPH);
	}

	/**
	 * Asks a crop activity for a 1:1 crop scaled to 200 by 200. Because return-data is true, the
	 * bitmap comes back in the extras under "data", which the PHOTORESOULT branch reads.
	 */
	public void startPhotoZoom(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the camera branch checks resultCode; the others rely on data and its extras being present.
		switch (requestCode)
		{
			case PHOTOHRAPH:
				// 裁剪拍照保存的图片
				File picture = new File(KFileTools.GetInstance().GetZeroFile() + PhoneAttribute.GetInstance().GetUserDataFile()
						+ File.separator + "1" + ".jpg");
				if (resultCode == RESULT_OK)
					startPhotoZoom(Uri.fromFile(picture));
				break;
			// data is null when the user leaves the gallery without choosing an image, and then
			// nothing happens.
			case PHOTOZOOM:
				if (data != null)
					startPhotoZoom(data.getData());
				break;
			case PHOTORESOULT:
				if (data != null)
				{
					Bundle extras = data.getExtras();
					if (extras != null)
					{
						m_oHeadPic = extras.getParcelable("data");
						// The bitmap is saved under the user-data directory with the user's ID as
						// its name before the upload starts. The local copy is therefore written
						// whether or not the upload succeeds.
						if (m_oHeadPic != null)
							KFileTools.GetInstance().SaveImgForFile(PhoneAttribute.GetInstance().GetUserDataFile(),
									UserCenter.GetInstance(mContext).GetUserData().GetID(), m_oHeadPic);
						if (m_oHeadPic != null)
							SendHeadHttp();
					}
				}
				break;
		}
	}

	private void SendHeadHttp()
	{
		// The upload runs off the UI thread, and its result string is handed to ChangeInfoHandler
		// through a Message.
		new Thread()
		{
			@Override
			public void run()
			{
				String sGetResult = SendChangeHeadHttp.uploadFile(m_oHeadPic);
				Message msg = ChangeInfoHandler.obtainMessage();
				msg.obj = sGetResult;
				ChangeInfoHandler.sendMessage(msg);
			}
		}.start();
	}
}
