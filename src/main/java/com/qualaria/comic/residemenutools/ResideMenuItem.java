/*
 * Builds one side-menu row as a LinearLayout, and the constructor chosen decides which layout is
 * inflated. The one-argument form builds the user header. It shows the name, description and
 * avatar when UserCenter reports a login, and otherwise a not-logged-in placeholder. It also
 * registers a refresh callback that re-runs this display on h. A missing avatar is downloaded on a
 * background thread, stored with SetPic, and then applied on the UI side through handler. The two
 * icon/title constructors inflate plain menu layouts, and the alpha form also fades iv_yin.
 */
package com.qualaria.comic.residemenutools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.RefreshUserDataEvent;
import com.beltetec.oacgusercenterlib.user.UserCenter;

import dordario.tools.basicphone.KBitmap;

public class ResideMenuItem extends LinearLayout
{

	private ImageView iv_icon; // 菜单图标
	private TextView tv_name = null; // 每一个侧边菜单的显示名称
	private ImageView iv_yin = null;

	private TextView tv_username = null; // 用户名称
	private TextView tv_userdesc = null;
	private ImageView iv_headpic = null;

	/**
	 * handleMessage ignores the message content and re-reads the picture that the download thread
	 * stored with SetPic.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			iv_headpic.setImageBitmap(UserCenter.GetInstance(mContext).GetUserData().GetPic());
		}
	};

	/**
	 * h and handler are bound to the looper of the thread that constructs this view, so the work
	 * they receive runs there.
	 */
	Handler h = new Handler();
	// 刷新用户信息
	Runnable RefreshUserInfoR = new Runnable()
	{
		public void run()
		{
			// Each refresh also records the click_usercenter event, then redraws the header in the
			// same way as InitUserView.
			StatService.onEvent(mContext, "click_usercenter", "侧边栏个人头像点击");
			if (UserCenter.GetInstance(mContext).GetUserData().IsLoGin())
			{
				tv_username.setText(UserCenter.GetInstance(mContext).GetUserData().GetName());
				tv_userdesc.setText(UserCenter.GetInstance(mContext).GetUserData().GetDesc());

				GetPicData();
			} else
			{
				tv_username.setText(mContext.getResources().getString(R.string.not_login));
				tv_userdesc.setText("");
				iv_headpic.setImageResource(R.drawable.headuserimg_icon);
			}
		}
	};

	/**
	 * Assigned in every constructor before mContext is used. The field-initialized handler and
	 * runnable read it only when they run.
	 */
	private Context mContext;

	/**
	 * Only the user-header views are set here, so setIcon and setTitle must not be called on this
	 * instance because iv_icon and tv_name stay null.
	 */
	public ResideMenuItem(Context context)
	{
		super(context);

		// 只用于用户中心按钮
		InitUserView(context);
	}

	public ResideMenuItem(Context context, int icon, String title)
	{
		super(context);
		mContext = context;

		initRightViews(context);

		iv_icon.setImageResource(icon);
		tv_name.setText(title);
	}

	@SuppressLint("NewApi")
	public ResideMenuItem(Context context, int icon, String title, float alpha)
	{

		super(context);
		mContext = context;
		initViews(context);

		iv_icon.setImageResource(icon);
		tv_name.setText(title);

		// View.setAlpha(float) exists only from API 11, so older devices keep the default opacity.
		if (Build.VERSION.SDK_INT > 10)
		{
			iv_yin.setAlpha(alpha);
		}

	}

	private void initRightViews(Context context)
	{
		LayoutInflater infalInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalInflater.inflate(R.layout.rightsidemenuitem, this);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
	}

	private void initViews(Context context)
	{
		LayoutInflater infalInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalInflater.inflate(R.layout.residemenu_item, this);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_yin = (ImageView) findViewById(R.id.iv_yin);
	}

	/**
	 * 进入侧边栏动态显示用户信息的组件
	 * 
	 * @param context
	 */
	private void InitUserView(Context context)
	{
		mContext = context;
		LayoutInflater infalInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalInflater.inflate(R.layout.sidebar_userinfo, this);

		// 用户信息设置
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_userdesc = (TextView) findViewById(R.id.tv_userdesc);
		iv_headpic = (ImageView) findViewById(R.id.iv_headpic);

		// 显示用户信息
		if (UserCenter.GetInstance(mContext).GetUserData().IsLoGin())
		{
			tv_username.setText(UserCenter.GetInstance(mContext).GetUserData().GetName());
			tv_userdesc.setText(UserCenter.GetInstance(mContext).GetUserData().GetDesc());
			// 显示用户头像

			GetPicData();

		} else
		{
			tv_username.setText(context.getResources().getString(R.string.not_login));
			tv_userdesc.setText("");
			iv_headpic.setImageResource(R.drawable.headuserimg_icon);
		}

		// The callback only posts RefreshUserInfoR to h, so a refresh raised on another thread
		// still updates the views on h's looper.
		EventManage.GetInstance().SetRefreshUserDataEvent(new RefreshUserDataEvent()
		{

			@Override
			public void OnRefresh()
			{
				h.post(RefreshUserInfoR);
			}
		});
	}

	private void GetPicData()
	{
		// A cached bitmap is shown at once. Otherwise the URL is downloaded off the UI thread,
		// because network access cannot run there.
		if (UserCenter.GetInstance(mContext).GetUserData().GetPic() != null)
		{
			iv_headpic.setImageBitmap(UserCenter.GetInstance(mContext).GetUserData().GetPic());
		} else
		{
			// 图片获取
			new Thread()
			{
				public void run()
				{
					Bitmap pic = KBitmap.DownLoadBitmap(UserCenter.GetInstance(mContext).GetUserData()
							.GetPicUrl());
					UserCenter.GetInstance(mContext).GetUserData().SetPic(pic);

					Message msg = new Message();
					// An empty message is enough, because handleMessage reads the stored picture
					// rather than the message.
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * setIcon and both setTitle overloads need iv_icon or tv_name, which only the icon/title
	 * constructors assign.
	 */
	public void setIcon(int icon ){
		iv_icon.setImageResource(icon);
	}
	public void setTitle(int title ){
		tv_name.setText(title);
	}
	public void setTitle(String title ){
		tv_name.setText(title);
	}

}
