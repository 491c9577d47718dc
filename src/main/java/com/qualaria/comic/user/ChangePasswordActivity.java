/*
 * Lets a logged-in user change their password. Tapping save cleans both inputs and checks their
 * lengths with InputSize. If the check passes, a worker thread sends the request and posts the
 * server's answer to a handler on the UI thread. The answer strings "1" and "-1" and any other
 * value each lead to their own message.
 */
package com.qualaria.comic.user;


import com.beltetec.oacgusercenterlib.user.UserCenter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import dordario.tools.basicphone.KPhoneTools;

/***
 * 修改密码界面
 */
public class ChangePasswordActivity extends MyActivity
{
	Context mContext = this;
	EditText edit_oldpassword, edit_newpassword;
	RelativeLayout relative_back;
	Button btn_seva;
	TextView tv_nickname;

	/**
	 * Both values are set again on every save tap and are read by the worker thread that sends the
	 * request.
	 */
	private String m_sGetOldPwd = null, m_sGetNewPwd = null;
	String mPageName = "ChangePasswordActivity";

	@Override
	public void KCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.changepassword);
		super.KCreate(savedInstanceState);
	}

	@Override
	public void KInit()
	{
		InitView();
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

	private void InitView()
	{
		relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		btn_seva = (Button) findViewById(R.id.btn_seva);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		edit_oldpassword = (EditText) findViewById(R.id.edit_oldpassword);
		edit_newpassword = (EditText) findViewById(R.id.edit_newpassword);
		// The current user name is shown as a hint, not as editable text.
		tv_nickname.setHint(UserCenter.GetInstance(mContext).GetUserData().GetName());
		BtnView();
	}

	private void BtnView()
	{
		relative_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				finish();
			}
		});
		btn_seva.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The lengths checked in InputSize are measured on what GetInputCommentmsg
				// returns, not on the raw text.
				m_sGetOldPwd = PhoneAttribute.GetInstance().GetInputCommentmsg(edit_oldpassword.getText().toString());
				m_sGetNewPwd = PhoneAttribute.GetInstance().GetInputCommentmsg(edit_newpassword.getText().toString());
				// When a check fails, InputSize has already shown its toast, so no request is
				// sent.
				if (InputSize())
					new Thread()
					{
						@Override
						public void run()
						{
							String httpinfo = UserCenter.GetInstance(mContext).RequestUserChangePassward(m_sGetOldPwd, m_sGetNewPwd);
							Message msg = handler.obtainMessage();
							msg.obj = httpinfo;
							handler.sendMessage(msg);
						}
					}.start();
			}
		});
	}

	/**
	 * Checks run in order and only the first failure is reported. The old password needs at least
	 * 6 characters, and the new one needs 6 to 20, both limits included. For example, an old
	 * password of 5 characters stops at the first check; an old one of 6 characters with a new one
	 * of 21 fails only the maximum-length check.
	 */
	private Boolean InputSize()
	{
		Boolean b = true;
		if (m_sGetOldPwd.length() < 6)
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getString(R.string.oldpassword));
			b = false;
		}
		else if (m_sGetNewPwd.length() < 6)
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getString(R.string.newpassword));
			b = false;
		}
		else if (m_sGetNewPwd.length() > 20)
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getString(R.string.newpassword_maxlong));
			b = false;
		}
		return b;
	}

	/***
	 *修改密码返回
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		// "1" means success and closes the screen, and "-1" means the old password was wrong. Any
		// other answer shows the generic message, and in both failure cases the user stays on the
		// screen.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String httpinfo = (String) msg.obj;
			if (httpinfo.equals("1"))
			{
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getString(R.string.changepassword_ok));
				finish();
			}
			else if (httpinfo.equals("-1"))
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getString(R.string.input_old_password_error));
			else
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getString(R.string.maintain));
		}
	};
}
