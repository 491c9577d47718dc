/*
 * Builds the register page and turns each of its taps into one call on the Callback set by the
 * host. onCreateView inflates the layout and keeps the three inputs. It hands the send button to
 * bindSendButton with this fragment as listener and wires the other three buttons to the same
 * onClick, which tells them apart by view id.
 */
package com.qualaria.comic.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualaria.comic.R;

/**
 * Register with phone number, SMS code and password; links to the user agreement and back to login.
 */
public class RegisterFragment extends PinCodeFragment implements View.OnClickListener {

    public interface Callback {
        void onSendCode(String phone);

        void onShowAgreement();

        void onToLogin();

        void onRegister(String phone, String password, String pinCode);
    }

    private Callback callback;
    private EditText phoneInput, codeInput, passwordInput;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_register, container, false);
        phoneInput = (EditText) root.findViewById(R.id.et_user_tel);
        codeInput = (EditText) root.findViewById(R.id.et_pin_code);
        passwordInput = (EditText) root.findViewById(R.id.et_user_pw);
        // Passing this makes the send button's clicks arrive in onClick as tv_send_pin_code; the
        // countdown itself runs in PinCodeFragment.
        bindSendButton(root, this);
        root.findViewById(R.id.btn_commit).setOnClickListener(this);
        root.findViewById(R.id.tv_agreement).setOnClickListener(this);
        root.findViewById(R.id.tv_to_login).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Without a callback every tap is dropped, sends and registrations included.
        if (callback == null) return;
        // The phone is read and trimmed on every tap, even those that do not use it; the code is
        // trimmed below but the password is passed as typed, so its spaces are kept.
        String phone = phoneInput.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.tv_send_pin_code) {
            callback.onSendCode(phone);
        } else if (id == R.id.btn_commit) {
            callback.onRegister(phone, passwordInput.getText().toString(), codeInput.getText().toString().trim());
        } else if (id == R.id.tv_agreement) {
            callback.onShowAgreement();
        } else if (id == R.id.tv_to_login) {
            callback.onToLogin();
        }
    }
}
