/*
 * Binds a phone number to the signed-in account through a verification code. Requesting a code
 * starts a 60-second countdown on the send button, driven by delayed handler messages; the user
 * then submits the number and a 4-character code. PasswordModel makes both requests and reports
 * integer statuses through events, which are forwarded as handler messages. Leaving through
 * onBackPressed returns BOUND_RESULT_CODE with a flag saying whether binding succeeded, and logs
 * the user out if it did not. A conflict status opens a dialog offering login with that number or
 * rebinding it.
 */
package com.qualaria.comic.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.base.utils.base.PhoneUtil;
import com.beltetec.base.utils.base.ValidateUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.qualaria.comic.R;
import com.qualaria.comic.dialog.AccountConflictDialog;
import com.qualaria.comic.model.PasswordModel;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.ui.login.BaseLoginUi;
import com.qualaria.comic.ui.helper.ResultCodeMessages;

import comic.qingman.lib.base.BaseUtil;

public class BoundPhoneUI extends BaseLoginUi {

    public final static int BOUND_REQUEST_CODE = 771;
    /**
     * Result code set by every exit through onBackPressed, with HAS_BOUND_PHONE as the key of its
     * boolean extra.
     */
    public final static int BOUND_RESULT_CODE = 772;
    public final static String HAS_BOUND_PHONE = "has_bound_account";

    private Context context3 = this;
    private EditText phoneInput;
    private EditText pinCodeInput;
    private TextView sendCodeButton;
    private Button commitButton;
    private ImageView backButton;
    // seconds left before the code can be sent again
    private int countdownSeconds = 60;
    private PasswordModel boundPhoneModel;

    /**
     * Message kinds: 211 carries the send-code status, 212 is one countdown tick, and 213 carries
     * the bind status.
     */
    private final int msgSendResult = 211;
    private final int msgCountdownTick = 212;
    private final int msgBindResult = 213;

    /**
     * Set only when the bind status is 200; onBackPressed reads it to decide on logout and to fill
     * the result extra.
     */
    private boolean hasBoundPhone = false;

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case msgSendResult:
                notifySendResult(msg.arg1);
                break;
            case msgCountdownTick:
                // Each tick decrements first, then schedules the next tick a second later while
                // time is left. Starting from 60, the first tick shows 59 and the sixtieth reaches
                // 0. At 0, resetSendButton replaces the text and the counter goes back to 60 for
                // the next send.
                countdownSeconds--;
                sendCodeButton.setText(String.format(getString(R.string.send_again), countdownSeconds));
                if (countdownSeconds > 0) {
                    handler.sendEmptyMessageDelayed(msgCountdownTick, 1000);
                } else {
                    resetSendButton();
                    countdownSeconds = 60;
                }
                break;
            case msgBindResult:
                onBindResult(msg.arg1);
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_bound_phone);
        boundPhoneModel = new PasswordModel();
    }

    @Override
    public void onBackPressed() {
        // Any exit without a successful binding signs the user out before the result is set,
        // including the back icon, a device back press and the expired-login status.
        if (!hasBoundPhone) {
            BaseUtil.logout();
        }
        Intent data = new Intent();
        data.putExtra(HAS_BOUND_PHONE, hasBoundPhone);
        setResult(BOUND_RESULT_CODE, data);
        super.onBackPressed();
    }

    @Override
    public void initView() {

        backButton = (ImageView) findViewById(R.id.iv_back);
        phoneInput = (EditText) findViewById(R.id.et_user_tel);
        commitButton = (Button) findViewById(R.id.btn_commit);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_pin_code);
        pinCodeInput = (EditText) findViewById(R.id.et_pin_code);
        pinCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {//键盘侦听器

                // Any editor action on the code field submits, and returning false lets the
                // keyboard handle the action as usual.
                submitBinding();
                return false;
            }
        });
        // Prefills the field with the device's line number as reported by PhoneUtil.
        phoneInput.setText(PhoneUtil.getPhoneNumber(context3));
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        boundPhoneModel.register("send_verify_code", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                // Both events must carry a non-null Integer status, which is passed as arg1 and
                // dispatched in handleMessage2.
                int msg = (Integer) event.getData();
                sendMessage(msgSendResult, msg, 0, null);
            }
        });
        boundPhoneModel.register("user_bound_account", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                int msg = (Integer) event.getData();
                sendMessage(msgBindResult, msg, 0, null);
            }
        });
    }

    /**
     * Runs on the UI thread. Code 200 marks the phone bound and leaves without logout. Code 24
     * shows a network toast, 3 opens the conflict dialog and 20 a wrong-code toast. Code 33 shows
     * an expired-login toast and then leaves, which logs out. Any other code shows the generic
     * failure toast.
     */
    private void onBindResult(final int msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg == 200) {//绑定ok
                    showToast(R.string.user_bound_account_ok);
                    hasBoundPhone = true;
                    onBackPressed();
                } else if (msg == 24) {
                    showToast(R.string.network_disconnected);
                } else if (msg == 3) {// account already exists
                    showBoundConfirmDialog();
                } else if (msg == 20) {
                    showToast(R.string.verify_code_error);
                } else if (msg == 33) {
                    showToast(R.string.user_login_out_of_time);
                    onBackPressed();
                } else {
                    showToast(R.string.user_bound_account_fail);
                }

            }
        });
    }

    /**
     * Both choices pass the trimmed number from the input. Login opens the login screen and keeps
     * this one open. Rebind starts the rebind flow and finishes this screen without going through
     * onBackPressed, so no logout happens and no result is set.
     */
    private void showBoundConfirmDialog() {
        AccountConflictDialog dialog = new AccountConflictDialog(context3);
        dialog.setOnButtonClickListener(new AccountConflictDialog.OnButtonClickListener() {
            @Override
            public void onLoginClick(Dialog dialog, View v) {
                dialog.dismiss();
                Navigator.openLogin(context3, phoneInput.getText().toString().trim(), false);
            }

            @Override
            public void onRebindClick(Dialog dialog, View v) {
                dialog.dismiss();
                Navigator.startPhoneRebind(context3, phoneInput.getText().toString().trim(), false);
                finish();
            }

            @Override
            public void onCancelClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessage(getString(R.string.user_account_already_exist_bound));

        dialog.show();
    }

    @Override
    public void doBusiness() {

    }

    public void notifySendResult(final int msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ResultCodeMessages picks the toast text from the send status; the countdown
                // keeps running whatever the status is.
                showToast(ResultCodeMessages.getMessageRes(msg));
            }
        });
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_commit) {
            ClickTracker.track(this, "send_bound_user", "确认绑定手机号");
            submitBinding();
        } else if (v.getId() == R.id.tv_send_pin_code) {
            ClickTracker.track(this, "send_pin_code", "发送验证码");
            sendPinCode();
        }
    }

    private void sendPinCode() {
        // Only a non-empty number that ValidateUtil accepts is sent. The request, the button lock
        // and the first tick all start together, without waiting for the send status.
        String tel = phoneInput.getText().toString().trim();
        if (tel.isEmpty()) {
            showToast(R.string.phone_number_cant_be_empty);
        } else if (ValidateUtil.isPhoneNumber(tel)) {
            boundPhoneModel.sendVerifyCode(tel);
            startCountdown();
            handler.sendEmptyMessageDelayed(msgCountdownTick, 1000);
        } else {
            showToast(R.string.input_tel_not_correct);
        }
    }

    private void startCountdown() {
        // Greys out and disables the button and shows the full 60 seconds until the first tick
        // lowers it.
        sendCodeButton.setBackgroundResource(R.drawable.bg_send_pin_code_already);
        sendCodeButton.setTextColor(ContextCompat.getColor(context3, R.color.grey_text));
        sendCodeButton.setClickable(false);
        sendCodeButton.setText(String.format(getString(R.string.send_again), 60));
    }

    private void resetSendButton() {
        sendCodeButton.setBackgroundResource(R.drawable.bg_send_pin_code);
        sendCodeButton.setTextColor(ContextCompat.getColor(context3, R.color.white));
        sendCodeButton.setClickable(true);
        sendCodeButton.setText(R.string.send_pin_code);
    }

    /**
     * Exact length the trimmed code must have; a shorter or longer code gets a toast and no
     * request.
     */
    private final int pinCodeLength = 4;

    private void submitBinding() {
        // The checks run in order and stop at the first failure: empty number, invalid number,
        // empty code, wrong code length. Only input that passes all four is sent with the type
        // "phone", and its status returns as message 213.
        String phoneStr = phoneInput.getText().toString().trim();
        String pinCodeStr = pinCodeInput.getText().toString().trim();
        if (phoneStr.isEmpty()) {
            showToast(R.string.phone_number_cant_be_empty);
        } else if (!ValidateUtil.isPhoneNumber(phoneStr)) {
            showToast(R.string.register_tel_number_not_correct);
        } else if (pinCodeStr.isEmpty()) {
            showToast(R.string.verify_code_cant_be_empty);
        } else if (pinCodeStr.length() != pinCodeLength) {
            showToast(R.string.register_pin_code_not_correct);
        } else {
            boundPhoneModel.boundAccount(phoneStr, pinCodeStr, "phone");
        }
    }

    @Override
    public void uiDestroy() {
        boundPhoneModel.release();
    }


}
