/*
 * Validation helpers for login screens: each check shows a toast for the first rule an input
 * breaks and returns false, or returns true when all rules pass.
 */
package com.qualaria.comic.ui.login;

import android.text.TextUtils;

import com.beltetec.base.utils.base.ValidateUtil;
import com.qualaria.comic.R;
import com.qualaria.comic.base.BaseFragmentActivity;

public abstract class BaseLoginUi extends BaseFragmentActivity {
    protected boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            //提示 手机号码不能为空
            showToast(R.string.phone_number_cant_be_empty);
            return false;
        } else if (!ValidateUtil.isPhoneNumber(phone)) {
            //提示 手机号格式不对
            showToast(R.string.input_tel_not_correct);
            return false;
        }
        return true;
    }

    /**
     * Rules in order: not empty, no space, at least 8 characters; "abc def12" fails on the space
     * before its length is checked.
     */
    protected boolean checkPassword(String s) {
        if (TextUtils.isEmpty(s)) {
            //提示 密码不能为空
            showToast(R.string.user_pw_cant_be_empty);
            return false;
        } else if (s.contains(" ")) {
            //提示 密码不能包含空格
            showToast(R.string.pw_cant_have_space);
            return false;
        } else if (s.length() < 8) {
            //提示 密码不能小于8个
            showToast(R.string.pw_cant_less_than_8);
            return false;
        }
        return true;
    }


    /**
     * A code passes only with exactly 4 characters; its contents are not checked, so "abcd"
     * passes.
     */
    protected boolean checkVerifyCode(String s) {
        if (TextUtils.isEmpty(s)) {
            //提示 验证码不能为空
            showToast(R.string.verify_code_cant_be_empty);
            return false;
        } else if (s.length() != 4) {
            //验证码错误
            showToast(R.string.register_pin_code_not_correct);
            return false;
        }
        return true;
    }
}
