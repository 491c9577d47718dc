/*
 * Builds the login form, sends every click from its six buttons to onClick and turns each into one
 * Callback call, reading the phone and password fields as needed. The phone is always trimmed and
 * the password never is. The three sign-in buttons pass UserLoginUi's QQ, WECHART and SINA type
 * values.
 */
package com.qualaria.comic.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualaria.comic.R;

/**
 * Login with phone number and password, links to register and find the password, and the sign-in
 * through QQ, WeChat or Weibo. What the user asks for goes to the login screen through Callback.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    public interface Callback {
        void onRegister();

        void onFindPwd(String phone);

        void onLogin(String phone, String password);

        void onThirdLogin(int type);
    }

    private Callback callback;
    private EditText phoneInput, passwordInput;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_login, container, false);
        phoneInput = (EditText) root.findViewById(R.id.et_user_tel);
        passwordInput = (EditText) root.findViewById(R.id.et_user_pw);
        // Every id listed here must exist in the layout; otherwise findViewById returns null and
        // setOnClickListener throws a NullPointerException.
        int[] clickable = {R.id.btn_login, R.id.tv_register, R.id.tv_find_pwd, R.id.tv_login_qq,
                R.id.tv_login_wechat, R.id.tv_login_weibo};
        for (int id : clickable) {
            root.findViewById(id).setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, clicks do nothing.
        if (callback == null) return;
        // Read on every click, though only login and find-password use it.
        String phone = phoneInput.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.btn_login) {
            callback.onLogin(phone, passwordInput.getText().toString());
        } else if (id == R.id.tv_register) {
            callback.onRegister();
        } else if (id == R.id.tv_find_pwd) {
            callback.onFindPwd(phone);
        } else if (id == R.id.tv_login_qq) {
            callback.onThirdLogin(UserLoginUi.QQ);
        } else if (id == R.id.tv_login_wechat) {
            callback.onThirdLogin(UserLoginUi.WECHART);
        } else if (id == R.id.tv_login_weibo) {
            callback.onThirdLogin(UserLoginUi.SINA);
        }
    }
}
