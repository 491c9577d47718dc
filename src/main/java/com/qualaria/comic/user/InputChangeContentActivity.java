/*
 * Edits one profile field of the current user, chosen by the integer string passed as the "type"
 * extra: 1 nickname, 2 description, 3 phone, 4 WeiXin, 5 QQ, 6 Weibo, 7 city, 8 email. KInit reads
 * the type and wires the views, then TypeInput fills the single EditText from UserCenter's shared
 * UserData. On send, onClick normalizes the text into m_sInputTxt and runs the matching Input*
 * check, which shows a toast and returns false on rejection. If the check passes, the matching
 * Send* method stores the value, starts the background upload, shows a toast, finishes and logs an
 * analytics event. Both switches must use the same type codes.
 */
package com.qualaria.comic.user;


import com.beltetec.oacgusercenterlib.user.UserCenter;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import dordario.tools.basicphone.KPhoneTools;

/**
 * The activity is its own click listener for both the backdrop and the send button, and onClick
 * tells them apart by view id.
 */
public class InputChangeContentActivity extends MyActivity implements View.OnClickListener
{
	//上下文
	private Context mContext = this;
	//输入内容类型
	private String m_sType = "";
	//输入工具
	private EditText et_nicknameandinfo = null;
	//确认发送
	private Button btn_send = null;
	//退出
	private RelativeLayout relative_inputview = null;
	//输入的内容
	private String m_sInputTxt = "";

	@Override
	public void KCreate(Bundle savedInstanceState)
	{
		// The layout is set before the base class's creation step runs, so the views exist when
		// they are looked up.
		setContentView(R.layout.activity_change_nick_and_desc);
		
		super.KCreate(savedInstanceState);
	}
	
	@Override
	public void KInit()
	{
		// m_sType is read before TypeInput, which parses it, and it is read again on every send.
		m_sType = getIntent().getStringExtra("type");
		
		et_nicknameandinfo = (EditText)findViewById(R.id.et_nicknameandinfo);
		//取消修改信息
		relative_inputview = (RelativeLayout)findViewById(R.id.relative_inputview);
		// A tap on the surrounding layout closes the screen without saving anything.
		relative_inputview.setOnClickListener(this);
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		
		TypeInput();
		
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
	
	//根据输入类型输入内容
	private void TypeInput()
	{
		// The extra must be a decimal string: Integer.valueOf throws NumberFormatException on null
		// or non-numeric text. A number outside 1–8 matches no case, so the field keeps its
		// default input type with no text or hint. For example, "3" selects InitPhoneNum.
		switch (Integer.valueOf(m_sType))
		{
		case 1:
			InitNickName();
			break;
		case 2:
			InitDesc();
			break;
		case 3:
			InitPhoneNum();
			break;
		case 4:
			InitWeiXin();
			break;
		case 5:
			InitQQ();
			break;
		case 6:
			InitWeiBo();
			break;
		case 7:
			InitCity();
			break;
		case 8:
			InitEmail();
			break;
		}
	}//EndTypeInput
	
	//昵称
	private void InitNickName()
	{
		// Each Init* method follows the same pattern: an empty stored value shows a hint, and any
		// other value is put in the field so the user edits what is already there.
		if (UserCenter.GetInstance(mContext).GetUserData().GetName().equals(""))
		{
			et_nicknameandinfo.setHint(mContext.getResources().getString(R.string.hint_nickname));
		}
		else
		{
			et_nicknameandinfo.setText(UserCenter.GetInstance(mContext).GetUserData().GetName());	
		}
	}//End InitNickName
	
	//简介
	private void InitDesc()
	{
		if (UserCenter.GetInstance(mContext).GetUserData().GetDesc().equals(""))
		{
			et_nicknameandinfo.setHint(mContext.getResources().getString(R.string.hint_desc));	
		}
		else
		{
			et_nicknameandinfo.setText(UserCenter.GetInstance(mContext).GetUserData().GetDesc());
		}
	}//End InitDesc
	
	//手机号
	private void InitPhoneNum()
	{
		// Setting the input type before the text switches the keyboard to digits for the phone
		// field.
		et_nicknameandinfo.setInputType(InputType.TYPE_CLASS_NUMBER);
		if(UserCenter.GetInstance(mContext).GetUserData().GetPhoneNum().equals(""))
		{
			et_nicknameandinfo.setHint(mContext.getResources().getString(R.string.hint_phonenum));	
		}
		else
		{
			et_nicknameandinfo.setText(UserCenter.GetInstance(mContext).GetUserData().GetPhoneNum());
		}
	}//End InitPhone
	
	//微信
	private void InitWeiXin()
	{
		if (UserCenter.GetInstance(mContext).GetUserData().GetWeiXin().equals(""))
		{
			et_nicknameandinfo.setHint(mContext.getResources().getString(R.string.hint_weixin));	
		}
		else
		{
			et_nicknameandinfo.setText(UserCenter.GetInstance(mContext).GetUserData().GetWeiXin());
		}
	}//End InitWeiXin
	
	//QQ
	private void InitQQ()
	{
		et_nicknameandinfo.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (UserCenter.GetInstance(mContext).GetUserData().GetQQ().equals(""))
		{
			et_nicknameandinfo.setHint(mContext.getResources().getString(R.string.hint_qq));	
		}
		else
		{
			et_nicknameandinfo.setText(UserCenter.GetInstance(mContext).GetUserData().GetQQ());
		}
	}//End InitQQ
	
	//微博
	private void InitWeiBo()
	{
		if (UserCenter.GetInstance(mContext).GetUserData().GetWeibo().equals(""))
		{
			et_nicknameandinfo.setHint(mContext.getResources().getString(R.string.hint_weibo));	
		}
		else
		{
			et_nicknameandinfo.setText(UserCenter.GetInstance(mContext).GetUserData().GetWeibo());
		}
	}//End InitWeiBo
	
	//所在地
	private void InitCity()
	{
		if (UserCenter.GetInstance(mContext).GetUserData().GetCity().equals(""))
		{
			et_nicknameandinfo.setHint(mContext.getResources().getString(R.string.hint_city));
		}
		else
		{
			et_nicknameandinfo.setText(UserCenter.GetInstance(mContext).GetUserData().GetCity());
		}
	}
	
	//邮箱
	private void InitEmail()
	{
		// The class and variation flags are ORed together so the keyboard offers address-friendly
		// keys while the field still accepts general text.
		et_nicknameandinfo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		if (UserCenter.GetInstance(mContext).GetUserData().GetEmail().equals(""))
		{
			et_nicknameandinfo.setHint(mContext.getResources().getString(R.string.hint_email));
		}
		else
		{
			et_nicknameandinfo.setText(UserCenter.GetInstance(mContext).GetUserData().GetEmail());
		}
	}//End InitEmail
	
	//输入简介，输入符合格式的内容
	private boolean InputDesc()
	{
		// Up to 500 characters are allowed: 500 passes and 501 shows the too-long toast.
		if (m_sInputTxt.length() > 500)
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.desc_maxlong));
			return false;
		}
		else
		{
			return true;
		}
	}//End InputDesc
	
	//输入昵称，输入符合格式的内容
	private boolean InputNickName()
	{
		// A nickname must be 2 to 20 characters long, inclusive. "a" (length 1) gets the too-short
		// toast and 21 characters get the too-long toast; both cases then reach the shared return
		// false.
		if (m_sInputTxt.length() > 20) 
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.nickname_maxlong));
		}
		else if (m_sInputTxt.length() < 2)
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.nickname_minlong));
		}
		else
		{
			return true;
		}
		return false;
	}//End InputNickName
	
	//输入手机号，输入符合手机格式的手机号
	private boolean InputMobile()
	{
		// An empty entry skips the format check and is accepted, which stores an empty phone
		// number. Only non-empty text has to pass isMobile.
		if (m_sInputTxt.length()>= 1 && !PhoneAttribute.GetInstance().isMobile(m_sInputTxt))
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.phone_format_error));
			return false;
		}
		return true;
	}//End InputMobile
	
	//输入微信号，输入符合格式的内容
	private boolean InputWeiXin()
	{
		// The WeiXin ID is limited to 20 characters; empty text is accepted.
		if (m_sInputTxt.length() > 20)
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.weixin_maxlong));
			return false;
		}
		return true;
	}//End InputWeiXin
	
	//输入QQ号，输入符合格式的内容
	private boolean InputQQ()
	{
		// The QQ limit is 15 characters; empty text is accepted.
		if (m_sInputTxt.length() > 15)
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.qq_maxlong));
			return false;
		}
		return true;
	}//End InputQQ
	
	//输入微博号，输入符合格式的内容
	private boolean InputWeiBo()
	{
		if (m_sInputTxt.length() > 20)
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.weibo_maxlong));
			return false;
		}
		return true;
	}//End InputWeiBo
	
	//输入所在地，输入符合要求的内容
	private boolean InputCity()
	{
		// The city limit is 50 characters; empty text is accepted.
		if (m_sInputTxt.length() > 50)
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.weibo_maxlong));
			return false;
		}
		return true;
	}//End InputCity
	
	//输入邮箱，输入符合格式的内容
	private boolean InputEmail()
	{
		// Format is checked before length. Empty text passes both checks and clears the email. A
		// well-formed 25-character address passes the format test but is rejected by the
		// 20-character limit.
		if (m_sInputTxt.length()>= 1 && !PhoneAttribute.GetInstance().isEmail(m_sInputTxt))
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.email_format_error));
			return false;
		}
		else if (m_sInputTxt.length() > 20)
		{
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.email_maxlong));
			return false;
		}
		return true;
	}//End InputEmail
	
	//设置简介，输入符合格式的内容
	private void SendDesc()
	{
		// The value goes into the shared UserData before ReqChangeUserInfo, so the background
		// thread sends the updated field. The success toast and finish() follow at once, without
		// waiting for the request's outcome.
		UserCenter.GetInstance(mContext).GetUserData().SetDesc(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.change_desc_ok));
		finish();
	}
	
	//设置昵称，输入符合格式的内容
	private void SendNickName()
	{
		UserCenter.GetInstance(mContext).GetUserData().SetName(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.change_nickname_ok));
		finish();
	}//End SendNickName
	
	//修改手机号，输入符合格式的内容
	private void SendMobile()
	{
		UserCenter.GetInstance(mContext).GetUserData().SetPhoneNum(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.change_mobile_ok));
		finish();
	}//End SendMobile
	
	//设置微信，输入符合格式的内容
	private void SendWeiXin()
	{
		UserCenter.GetInstance(mContext).GetUserData().SetWeiXin(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.change_weixin_ok));
		finish();
	}//End SendWeiXin
	
	//设置微博，输入符合格式的内容
	private void SendWeiBo()
	{
		UserCenter.GetInstance(mContext).GetUserData().SetWeibo(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.change_weibo_ok));
		finish();
	}//End SendWeiBo
	
	//设置邮箱，输入符合格式的内容
	private void SendEmail()
	{
		UserCenter.GetInstance(mContext).GetUserData().SetEmail(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.change_email_ok));
		finish();
	}//End SendEmail
	
	//设置QQ，输入符合格式的内容
	private void SendQQ()
	{
		UserCenter.GetInstance(mContext).GetUserData().SetQQ(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.change_qq_ok));
		finish();
	}//End SendQQ
	
	//设置所在地，输入符合格式的内容
	private void SendCity()
	{
		UserCenter.GetInstance(mContext).GetUserData().SetCity(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.change_city_ok));
		finish();
	}//End SendCity
	
	//修改用户信息
	public void ReqChangeUserInfo()
	{
		// RegisterUserChangeUserInfo runs on a new thread, off the UI thread. Its result is not
		// observed here.
		new Thread()
		{
			@Override
			public void run()
			{
				UserCenter.GetInstance(mContext).RegisterUserChangeUserInfo();
			}
		}.start();
	}//End ReqChangeUserInfo

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.relative_inputview:
				//返回完善信息页面
				finish();
				break;
			case R.id.btn_send:
				//点击设置输入内容
				m_sInputTxt = PhoneAttribute.GetInstance().GetInputCommentmsg(et_nicknameandinfo.getText().toString());
				// These case numbers match TypeInput's, so each type is prefilled and validated as
				// the same field.
				switch (Integer.valueOf(m_sType))
				{
				case 1:
					if (InputNickName())
					{
						// For the nickname the event is logged before saving; the other cases log
						// it after Send*. finish() only asks for the activity to close, so a
						// statement after it still runs.
						StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑昵称");
						SendNickName();
					}
					break;
				case 2:
					if (InputDesc())
					{
						SendDesc();
						StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑简介");
					}
					break;
				case 3:
					if (InputMobile())
					{
						SendMobile();
						StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑手机号");
					}
					break;
				case 4:
					if (InputWeiXin())
					{
						SendWeiXin();
						StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑微信");
					}
					break;
				case 5:
					if (InputQQ())
					{
						SendQQ();//确定修改QQ后退出编辑页
						StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑QQ");
					}
					break;
				case 6:
					if (InputWeiBo())
					{
						SendWeiBo();//确定修改微博后退出编辑页
						StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑微博");
					}
					break;
				case 7:
					if (InputCity())
					{
						SendCity();//确定修改所在地后退出编辑页
						StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑所在地");
					}
					
					break;
				case 8:
					if (InputEmail())
					{
						SendEmail();//确定修改邮箱后退出编辑页
						StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑邮箱");
					}
					
					break;
				}
				break;
		}
	}

}
