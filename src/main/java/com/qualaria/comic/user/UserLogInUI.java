/*
 * A login screen that supports account and password login as well as QQ and WeiXin third-party
 * login. Each login tap first passes ClickNetWorkState. It then registers a result listener:
 * NiKanKanClickEvent for UserCenter, or QQClickEvent for QQSDK. Only after that does it start the
 * login, so the listener is in place before any result arrives. Success callbacks call
 * PostRunable, and error callbacks end the loading state and show a toast through GetHandler.
 * MyInitDataComplete shows the success toast, raises the login event and closes. InitEvent also
 * registers a registration listener that raises the login event and closes this screen.
 */
package com.qualaria.comic.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.beltetec.oacgusercenterlib.user.QQSDK;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.beltetec.oacgusercenterlib.user.WeiXinSDK;
import com.qualaria.comic.R;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.RegListener;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

public class UserLogInUI extends MyUI implements View.OnClickListener {
	private Context mContext = this;

	private EditText et_actlogin = null;
	private EditText et_pwdlogin = null;
	private Button btn_login = null;
	private Button btn_reg = null;
	private ImageView iv_qq = null;
	private ImageView iv_weixin = null;
	private ImageView iv_back = null;

	private String m_sAccount = "";
	private String m_sPassWord = "";

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.user_login_ui);
		super.MyCreate(savedInstanceState, 2, true);
	}

	@Override
	protected void MyInit() {
		MyEnd();
		super.MyInit();
	}

	@Override
	protected void MyInitView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		et_actlogin = (EditText) findViewById(R.id.et_actlogin);
		et_pwdlogin = (EditText) findViewById(R.id.et_pwdlogin);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_reg = (Button) findViewById(R.id.btn_reg);

		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);

		btn_login.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);

		btn_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The registration screen opens on top of this one, and this screen stays in the
				// back stack.
				Intent intent = new Intent(mContext, UserRegInUI.class);
				startActivity(intent);
			}
		});
		InitEvent();
		super.MyInitView();
	}

	@Override
	protected void MyInitData() {
		super.MyInitData();
	}

	private void Login() {
		UserCenter.GetInstance().UserLogin(m_sAccount, m_sPassWord, mContext);
	}

	private void QQLogin() {
		StartLoading(2);
		QQSDK.GetInstance().QQLogin(mContext, GetHandler());
	}

	private void WeiXinLogin() {
		StartLoading(2);
		WeiXinSDK.GetInstance().loginWithWeixin(mContext, GetHandler());
	}

	private void InitEvent() {
		// Registers the listener that EventManage's SetRegEvent holds. OnReg raises the login
		// event and then finishes this activity.
		EventManage.GetInstance().SetRegEvent(new RegListener() {
			@Override
			public void OnReg() {
				EventManage.GetInstance().GetLogInEvent();
				finish();
			}
		});
	}

	// 接收请求完成后的信息
	private void NiKanKanClickEvent() {
		// Loading starts before the listener is set. Errors are posted to GetHandler, so MyEnd and
		// the toast run there and not on the callback's thread. An errcode of "-2" shows the
		// password-error toast, and any other code shows the generic login error.
		StartLoading(2);
		UserCenter.GetInstance().SetUserLoginListener(
				new UserCenter.UserLoginListener() {

					@Override
					public void OnLoginComplete() {
						PostRunable();
					}

					@Override
					public void OnLoginErr(final String errcode) {
						GetHandler().post(new Runnable() {
							@Override
							public void run() {
								MyEnd();
								if (errcode.equals("-2")) {
									KPhoneTools.GetInstance()
											.ShowToastCENTER(
													mContext,
													mContext.getResources()
															.getString(
																	R.string.pwd_err));
								} else {
									KPhoneTools
											.GetInstance()
											.ShowToastCENTER(
													mContext,
													mContext.getResources()
															.getString(
																	R.string.login_err));
								}
							}
						});
					}
				});

	}

	/**
	 * Mirrors NiKanKanClickEvent, but registers on QQSDK. The same "-2" rule picks the
	 * password-error toast.
	 */
	private void QQClickEvent() {
		StartLoading(2);
		QQSDK.GetInstance().SetQQLoginListener(new QQSDK.QQLoginListener() {

			@Override
			public void OnLoginErr(final String errcode) {
				GetHandler().post(new Runnable() {
					@Override
					public void run() {
						MyEnd();
						if (errcode.equals("-2")) {
							KPhoneTools.GetInstance()
									.ShowToastCENTER(
											mContext,
											mContext.getResources().getString(
													R.string.pwd_err));
						} else {
							KPhoneTools.GetInstance().ShowToastCENTER(
									mContext,
									mContext.getResources().getString(
											R.string.login_err));
						}
					}
				});
			}

			@Override
			public void OnLoginComplete() {
				PostRunable();
			}
		});
	}

	@Override
	protected void MyInitDataComplete() {
		// Shows the success toast, then raises the login event, ends loading and finishes, in that
		// order.
		KPhoneTools.GetInstance().ShowToastCENTER(
				mContext,
				mContext.getResources().getString(R.string.login_ok));
		EventManage.GetInstance().GetLogInEvent();
		MyEnd();
		finish();
		super.MyInitDataComplete();
	}

	// 检查登陆信息是否符合格式规定
	private boolean LoginCondiTions(String act, String pwd) {
		// Checks run in order and only the first failure shows its toast: an empty account, then
		// an empty password, then an account that is neither an email nor a mobile number. For
		// example, "abc" with any password gets the format-error toast.
		boolean IsTrue = false;
		if (act.length() < 1) {
			KPhoneTools.GetInstance().ShowToast(mContext,
					getString(R.string.raccountnut), 500, 1, 0, 0);
		} else if (pwd.length() < 1) {
			KPhoneTools.GetInstance().ShowToast(mContext,
					getString(R.string.passwordnut), 500, 1, 0, 0);
		} else {
			if (!PhoneAttribute.GetInstance().isEmail(act)
					&& !PhoneAttribute.GetInstance().isMobile(act)) {
				KPhoneTools.GetInstance().ShowToast(mContext,
						getString(R.string.formaterror), 500, 1, 0, 0);
			} else {
				IsTrue = true;
			}
		}
		return IsTrue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_login:
			if (ClickNetWorkState(mContext)) {
				// The account and the password are both passed through GetInputCommentmsg before
				// validation and login.
				m_sAccount = PhoneAttribute.GetInstance().GetInputCommentmsg(
						et_actlogin.getText().toString());
				m_sPassWord = PhoneAttribute.GetInstance().GetInputCommentmsg(
						et_pwdlogin.getText().toString());
				if (LoginCondiTions(m_sAccount, m_sPassWord)) {
					// The listener is registered before Login starts, so a fast reply still
					// reaches it.
					NiKanKanClickEvent();
					Login();
				}

			}
			break;
		case R.id.iv_qq:
			if (ClickNetWorkState(mContext)) {
				QQClickEvent();
				// QQClickEvent has already set the QQSDK listener, and QQLogin then starts loading
				// and hands GetHandler to the SDK.
				QQLogin();
			}
			break;
		case R.id.iv_weixin:
			if (ClickNetWorkState(mContext)) {
				QQClickEvent();
				WeiXinLogin();
			}
			break;
		default:
			break;
		}
	}
}
