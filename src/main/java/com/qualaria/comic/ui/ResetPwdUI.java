/*
 * Runs the password-reset screen: the user enters a phone number, an SMS pin and a new password.
 * The send-pin button calls presenter.sendVerifyCode and starts a 60-second countdown driven by a
 * chain of delayed MSG_COUNTDOWN messages. Commit checks every field, then calls
 * presenter.resetPassword. The presenter reports back through "send_verify_code" and
 * "user_reset_pwd" events carrying an int code. The listeners repost these codes to the handler in
 * arg1, and handleMessage2 turns them into toasts.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.base.utils.base.PhoneUtil;
import com.beltetec.base.utils.base.ValidateUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.qualaria.comic.R;
import com.qualaria.comic.base.BaseActivity;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.model.PasswordModel;
import com.qualaria.comic.ui.helper.ResultCodeMessages;

/**
 * 找回密码界面
 */

public class ResetPwdUI extends BaseActivity {
    private ImageView backButton;
    private EditText phoneEdit, pwdEdit, pinEdit;
    private Button commitButton;
    private TextView sendPinText;
    private Context context = this;

    /**
     * Seconds left on the resend countdown. It starts at 60 to match the text disablePinButton
     * shows and is set back to 60 when the countdown ends.
     */
    private int countdown = 60;

    /**
     * The three message codes are 311, 312 and 313, so they never collide in handleMessage2.
     */
    private final int MSG_COUNTDOWN = 311;
    private final int MSG_RESET_RESULT = MSG_COUNTDOWN + 1;
    private final int MSG_SEND_RESULT = MSG_COUNTDOWN + 2;

    /**
     * Minimum password length; shorter passwords are rejected in submitReset.
     */
    public static final int PWD_LENGTH = 8;
    /**
     * A pin must have exactly this many characters.
     */
    private final int PIN_LENGTH = 4;
    private PasswordModel presenter;

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_COUNTDOWN:
                // Trace: a tap shows 60, and the first tick one second later shows 59 and
                // schedules the next. The tick that reaches 0 shows 0, re-enables the button and
                // resets to 60, so a full cycle is 60 ticks, about 60 seconds.
                countdown--;
                sendPinText.setText(String.format(getString(R.string.send_again), countdown));
                if (countdown > 0) {
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                } else {//倒数完毕，还原倒计时和按钮背景
                    enablePinButton();
                    countdown = 60;
                }
                break;

            case MSG_RESET_RESULT:
                // arg1 carries the result code that the reset listener posted.
                showResultMessage(msg.arg1);
                break;
            case MSG_SEND_RESULT:
                notifySendResult(msg.arg1);
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_resetpwd);
        presenter = new PasswordModel();
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        phoneEdit = (EditText) findViewById(R.id.et_user_tel);
        pwdEdit = (EditText) findViewById(R.id.et_user_pw);
        commitButton = (Button) findViewById(R.id.btn_commit);
        sendPinText = (TextView) findViewById(R.id.tv_send_pin_code);
        pinEdit = (EditText) findViewById(R.id.et_pin_code);//pin码
        // Prefill order: a non-empty "account" extra wins; otherwise the phone number from
        // PhoneUtil is used.
        String account = getIntent().getStringExtra("account");//获取注册帐号
        if (account != null && !account.isEmpty()) {
            phoneEdit.setText(account);
        } else {
            phoneEdit.setText(PhoneUtil.getPhoneNumber(context));
        }

    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        sendPinText.setOnClickListener(this);

        presenter.register("send_verify_code", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                int errorCode = (int) event.getData();
                // The code is only forwarded here, so the toast is shown from handleMessage2
                // rather than from the listener.
                sendMessage(MSG_SEND_RESULT, errorCode, 0, null);
            }
        });
        presenter.register("user_reset_pwd", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                int errorCode = (int) event.getData();
                sendMessage(MSG_RESET_RESULT, errorCode, 0, null);
            }
        });
    }

    private void showResultMessage(int resultCode) {
        // 200 shows success and closes the screen, and 24, 4 and 20 each get their own message.
        // Any other code, such as 500, falls to the generic failure toast.
        if (resultCode == 200) {
            showToast(R.string.user_reset_password_ok);
            onBackPressed();
        } else if (resultCode == 24) {//无网络
            showToast(R.string.network_disconnected);
        } else if (resultCode == 4) {//该手机号没注册
            showToast(R.string.user_account_no_exist);
        } else if (resultCode == 20){//验证码错误
            showToast(R.string.verify_code_error);
        } else {//其他情况
            showToast(R.string.user_reset_password_fail);
        }
    }

    @Override
    public void doBusiness() {

    }

    /**
     * 设置发送验证码的提示
     *
     * @param result 请求结果
     */
    public void notifySendResult(int result) {
        // ResultCodeMessages maps the numeric send result to a string resource.
        showToast(ResultCodeMessages.getMessageRes(result));
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_commit) {
            ClickTracker.track(this, "reset_password", "找回密码");
            submitReset();
        } else if (v.getId() == R.id.tv_send_pin_code) {
            ClickTracker.track(this, "send_pin_code", "发送验证码");
            sendPinCode();
        }
    }


    /**
     * 发送验证码
     */
    private void sendPinCode() {
        // Trimming keeps surrounding spaces from failing the empty and format checks.
        String tel = phoneEdit.getText().toString().trim();
        if (tel.isEmpty()) {//手机号为空
            showToast(R.string.phone_number_cant_be_empty);
            return;
        }
        if (ValidateUtil.isPhoneNumber(tel)) {
            // The button is disabled and the countdown started as soon as the request is sent, so
            // the countdown runs whatever the send result is.
            presenter.sendVerifyCode(tel);
            disablePinButton();
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        } else {
            showToast(R.string.input_tel_not_correct);
        }
    }

    private void disablePinButton() {
        sendPinText.setBackgroundResource(R.drawable.bg_send_pin_code_already);
        sendPinText.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
        // Making the button unclickable blocks repeated sends until enablePinButton runs at the
        // end of the countdown.
        sendPinText.setClickable(false);
        sendPinText.setText(String.format(getString(R.string.send_again), 60));
    }

    private void enablePinButton() {
        sendPinText.setBackgroundResource(R.drawable.bg_send_pin_code);
        sendPinText.setTextColor(ContextCompat.getColor(context, R.color.white));
        sendPinText.setClickable(true);
        sendPinText.setText(R.string.send_pin_code);
    }

    private void submitReset() {
        String tel = phoneEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        String pinCode = pinEdit.getText().toString().trim();

        // Checks run in order, and the first failure shows its toast and returns. For example,
        // password "abc 12345" fails the space check (inner spaces survive trim), and "abc1234"
        // has 7 characters and fails the length check.
        if (tel.isEmpty()) {
            showToast(R.string.phone_number_cant_be_empty);
            return;
        } else if (!ValidateUtil.isPhoneNumber(tel)) {
            showToast(R.string.register_tel_number_not_correct);
            return;
        } else if (pinCode.isEmpty()) {
            showToast(R.string.verify_code_cant_be_empty);
            return;
        } else if (pinCode.length() != PIN_LENGTH) {//验证码不是4位
            showToast(R.string.register_pin_code_not_correct);
            return;
        } else if (pwd.isEmpty()) {
            showToast(R.string.user_pw_cant_be_empty);
            return;
        } else if (pwd.contains(" ")) {
            showToast(R.string.pw_cant_have_space);
            return;
        } else if (pwd.length() < PWD_LENGTH) {//不能少于指定位数
            showToast(R.string.pw_cant_less_than_8);
            return;
        }
        // Reached only when every check above passed. The result comes back as the
        // "user_reset_pwd" event.
        presenter.resetPassword(tel, pwd, pinCode, "phone");
    }

    @Override
    public void uiDestroy() {
        // Releases the presenter; the field is not cleared.
        presenter.release();
    }

}
