/*
 * Lets the user change their password: the confirm button validates the three fields locally and
 * hands valid input to PasswordModel. The model answers through the "user_change_password" event
 * with an integer result code. That code is forwarded as message MSG_CHANGE_PW with the code in
 * arg1, so refreshUiForChangePassword runs from handleMessage2 rather than inside the event
 * callback.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.qualaria.comic.R;
import com.qualaria.comic.base.BaseActivity;
import com.qualaria.comic.model.PasswordModel;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.analytics.ClickTracker;

/**
 * 修改密码页面
 */
public class ModifyPwUI extends BaseActivity {
	private Context context = this;

	private EditText oldPwEdit;
	private EditText newPwEdit;
	private EditText newPwAgainEdit;
	private TextView confirmText;
	private ImageView backButton;
	
	private PasswordModel passwordModel;

	private final int MSG_CHANGE_PW = 291;

	private final int MIN_PW_LENGTH = 8;

	@Override
	protected void handleMessage2(Message msg) {
		switch (msg.what) {
		case MSG_CHANGE_PW:
			refreshUiForChangePassword(msg.arg1);
			break;
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.ui_modifypw);
		passwordModel=new PasswordModel();
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		TextView titleNameText = (TextView) findViewById(R.id.tv_title_name);
		titleNameText.setText(getResources().getString(R.string.modify_pw));

		confirmText = (TextView) findViewById(R.id.tv_confirm_change);
		newPwEdit = (EditText) findViewById(R.id.et_new_pw);
		newPwAgainEdit = (EditText) findViewById(R.id.et_new_pw_again);
		oldPwEdit = (EditText) findViewById(R.id.et_old_pw);
	}

	@Override
	public void setListener() {
		backButton.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		
		// The event data is cast to Integer and unboxed, so the model must post an Integer here.
		passwordModel.register("user_change_password", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                int arg1=(Integer) event.getData();
                sendMessage(MSG_CHANGE_PW, arg1, 0, null);
            }
        });
	}

	@Override
	public void doBusiness() {

	}

	@Override
	public void viewClick(View view) {
		if (view.getId() == R.id.iv_back) {
			onBackPressed();
		} else if (view.getId() == R.id.tv_confirm_change) {
			ClickTracker.track(context, "confirm_pw", "确认修改密码");
			submitNewPassword();
		}
	}

	public void refreshUiForChangePassword(int arg1) {
		// Codes are compared exactly. 200 shows the success toast and closes the screen, and 33
		// opens the login screen and also closes this one. 24 and 8 each show their own toast and
		// keep the form open. Any other value shows the generic failure toast.
		if (arg1 == 200) {
			showToast(R.string.user_change_password_ok);
			finish();
		} else if (arg1 == 24) {
			showToast(R.string.network_disconnected);
		} else if (arg1 == 8) {
			showToast(R.string.wrong_pwd);
		} else if (arg1 == 33) {
			showToast(R.string.user_login_out_of_time);
			Navigator.openLogin(context, null,false);
			finish();
		} else {
			showToast(R.string.user_change_password_fail);
		}
	}

	private void submitNewPassword() {
		// All three inputs are trimmed, so surrounding spaces neither count toward the length nor
		// take part in the comparisons.
		String oldPw = oldPwEdit.getText().toString().trim();
		String newPwString = newPwEdit.getText().toString().trim();
		String newPwAgainString = newPwAgainEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure. Both old and new must have at least 8
		// characters, so a 7-character old password is rejected here even when the new one is
		// valid. Next, new must differ from old, and finally the repeat must equal new. The
		// repeat's length is not checked on its own, but it has to match the new password.
		if (oldPw.length() < MIN_PW_LENGTH
				|| newPwString.length() < MIN_PW_LENGTH) {
			showToast(R.string.pw_length_cant_less_than_8);
		} else if (oldPw.equals(newPwString)) {
			showToast(R.string.new_pw_cant_same_old_pw);
		} else if (!newPwAgainString.equals(newPwString)) {
			showToast(R.string.new_pw_same_to_old_pw);
		} else {
			changePassword(oldPw, newPwString);
		}
	}

	private void changePassword(String oldPw, String newPwString) {
	    passwordModel.changePassword(oldPw, newPwString);
	}

	@Override
	public void uiDestroy() {
	}
}
