/*
 * Lets a user change the password by entering old, new and confirmation values and submitting them
 * through UserCenter. A confirm tap must pass the network check and ComfrimSubmit; it then starts
 * a loading state, registers the result listener, and only then calls EditPwd with the fields
 * ComfrimSubmit stored. Results come back through the listener and are posted to the UI handler.
 * On failure a toast shows and the page stays open. On success the user data is cleared, the
 * exit-login event fires and the screen closes.
 */
package com.qualaria.comic.other;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.R;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

public class ChangePasswordUI extends MyUI implements OnClickListener {
	private Context mContext = this;
	private Button btn_confim = null;
	/**
	 * These hold the trimmed values captured by ComfrimSubmit and read later by SubmitChangPwd, so
	 * they only carry meaning after a validation pass has succeeded.
	 */
	private String m_sOldPwd = "";
	private String m_sNewPwd = "";

	private EditText et_old_password;
	private EditText et_new_password;
	private EditText et_confirm_password;

	@Override
	protected void MyCreate(Bundle savedInstanceState) {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.change_password);

		super.MyCreate(savedInstanceState);
	}

	@Override
	protected void MyInit() {

		super.MyInit();
	}

	@Override
	protected void MyInitView() {
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		btn_confim = (Button) findViewById(R.id.btn_confim);
		btn_confim.setOnClickListener(this);

		InitTitle();

		super.MyInitView();
	}

	private void InitTitle() {

		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);

		relative_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);

		tv_titlename.setText(mContext.getResources().getString(
				R.string.change_password));
	}

	private void InitEvent() {

		UserCenter.GetInstance().SetUserChangePwdListener(
				new UserCenter.UserChangePwdListener() {

					@Override
					public void OnChangePwdErr(final String errcode) {
						// Each callback posts its work through GetHandler() instead of touching
						// toasts or the activity directly.
						GetHandler().post(new Runnable() {

							@Override
							public void run() {

								ShowToast(mContext.getResources().getString(
										R.string.change_pwd_err));

								// MyEnd pairs with the StartLoading(2) call in onClick; the page
								// stays open so the user can try again.
								MyEnd();
							}
						});
					}

					@Override
					public void OnChangePwdComplete() {
						GetHandler().post(new Runnable() {

							@Override
							public void run() {
								ShowToast(mContext.getResources().getString(
										R.string.update_password_success));
								// Stored user data is cleared and the exit-login event raised
								// before closing; MyEnd runs before finish so the loading state
								// ends first.
								UserCenter.GetInstance().ClearUserData();
								EventManage.GetInstance()
										.GetExitLogInCommentEvent();

								MyEnd();
								finish();

							}
						});
					}
				});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_confim:
			if (ClickNetWorkState(mContext)) {
				if (ComfrimSubmit()) {
					StartLoading(2);
					// The listener is registered before the request goes out, so the result of
					// this submit has a handler waiting for it.
					InitEvent();
					SubmitChangPwd();
				}

			}

			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure with a toast: empty old password, new
	 * password shorter than 6, empty confirmation, then a mismatch. Values are trimmed first, so "
	 * abc12 " becomes "abc12" (length 5) and fails the length check.
	 */
	private boolean ComfrimSubmit() {
		boolean m_bIsOn = false;
		m_sOldPwd = et_old_password.getText().toString().trim();
		m_sNewPwd = et_new_password.getText().toString().trim();

		String confirm_password = et_confirm_password.getText().toString()
				.trim();

		if (m_sOldPwd.equals("") || m_sOldPwd == null) {
			ShowToast(mContext.getResources().getString(R.string.new_password));
			return m_bIsOn;
		}

		if (m_sNewPwd.length() < 6) {
			// Inside the short-length branch, an empty new password gets its own message; any
			// length from 1 to 5 gets tips_password instead.
			if (m_sNewPwd.equals("") || m_sNewPwd == null) {
				ShowToast(mContext.getResources().getString(
						R.string.old_password));
			} else {
				ShowToast(mContext.getResources().getString(
						R.string.tips_password));
			}

			return m_bIsOn;
		}

		if (confirm_password.equals("") || confirm_password == null) {
			ShowToast(mContext.getResources()
					.getString(R.string.comfrim_password));
			return m_bIsOn;
		}

		if (!m_sNewPwd.equals(confirm_password)) {
			ShowToast(mContext.getResources().getString(
					R.string.comfrim_password_tips));
			return m_bIsOn;
		}
		m_bIsOn = true;
		return m_bIsOn;
	}

	/**
	 * 提交修改密码
	 */
	private void SubmitChangPwd() {

		UserCenter.GetInstance().EditPwd(m_sOldPwd, m_sNewPwd);
	}

	public void ShowToast(String ShowMsg) {

		KPhoneTools.GetInstance().ShowToastCENTER(mContext, ShowMsg);
	}

}
