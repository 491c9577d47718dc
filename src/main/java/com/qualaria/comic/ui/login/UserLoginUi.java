/*
 * Runs the account screen that switches between login, register and password-reset fragments in
 * one container, each fragment reporting user actions through a callback set when it is created.
 * Input is checked with the base-class validators, then passed to a PasswordModel; its result
 * events, and a refresh event on helper, are forwarded by setListener as message codes into
 * handleMessage2. A successful login or registration requests the user info and refreshes the
 * shelves, and only after both completion messages arrive does it hide the loading view and, 300
 * ms later, finish. Third-party login through the QQ or WeChat channel feeds its token into the
 * same flow.
 */
package com.qualaria.comic.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.beltetec.base.utils.base.ValidateUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.qualaria.comic.R;
import com.qualaria.comic.base.BaseApplication;
import com.qualaria.comic.customview.loading.LoadingView;
import com.qualaria.comic.model.PasswordModel;
import com.qualaria.comic.thirdChannel.ThirdChannelManager;
import com.qualaria.comic.thirdChannel.channel.QqChannel;
import com.qualaria.comic.thirdChannel.channel.ThirdChannel;
import com.qualaria.comic.thirdChannel.channel.WechatChannel;
import com.qualaria.comic.thirdChannel.listener.ThirdLoginListener;
import com.qualaria.comic.ui.helper.ResultCodeMessages;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.widget.dialog.LoadingDialogFactory;
import com.qualaria.comic.widget.dialog.base.BaseDialog;
import com.qualaria.comic.widget.dialog.base.DialogButton;
import com.qualaria.comic.widget.dialog.message.MessageDialog;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.base.LibConstants;

public class UserLoginUi extends BaseLoginUi {
    /**
     * Message ids handled in handleMessage2, each sent from one listener in setListener or, for
     * MSG_REGISTER, from tryFinishLogin; the reaction is fixed by the switch, not the name, so
     * MSG_USER_INFO carries the verify-code send result.
     */
    private final int MSG_LOGIN_CHECK = 101;
    private final int MSG_LOGIN = 102;
    private final int MSG_REGISTER = 106;

    private final int MSG_USER_INFO = 103;
    private final int MSG_BOOKS = 104;
    private final int MSG_FINISH = 105;

    private final int MSG_RESET_PWD = 312;

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN_CHECK:
                // msg.arg1 holds the integer code taken from the event.
                onRegisterResult(msg.arg1);
                break;
            case MSG_LOGIN:
                onLoginResult(msg.arg1);
                break;

            case MSG_USER_INFO:
                notifySendCodeResult(msg.arg1);
                break;
            case MSG_REGISTER:
                finishLogin();
                break;
            case MSG_BOOKS:
                // MSG_BOOKS comes from the "user_Info_req" event and marks the user info as
                // loaded, while MSG_FINISH comes from "refresh_init_books" and marks the books as
                // loaded; either order works, since tryFinishLogin needs both.
                userInfoLoaded = true;
                tryFinishLogin();
                break;
            case MSG_FINISH:
                booksLoaded = true;
                tryFinishLogin();
                break;
            case MSG_RESET_PWD:
                onResetPwdResult(msg.arg1);
                break;
        }
    }

    private void finishLogin() {
        // registerSuccess is set by the latest register or login result: after a registration the
        // user goes on to edit the profile and this screen closes, and after a login the caller
        // gets result code 1101 with login_state true.
        if (registerSuccess) {
            Navigator.toEditUserInfo(context, false);
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra("login_state", true);
            setResult(1101, data);
            onBackPressedSafe();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving loginType lets a recreated activity open the same starting fragment instead of
        // reading the intent again.
        outState.putInt("login_type", loginType);
        super.onSaveInstanceState(outState);
    }

    //登录方式
    public static final int QQ = 11;
    /**
     * Login method codes used by startThirdLogin; only QQ and WECHART map to a channel.
     */
    public static final int WECHART = 12;
    public static final int SINA = 13;

    /**
     * Fragment type codes, reusing the values 11 to 13; loginType and lastLoginType hold these,
     * not the login method codes.
     */
    public static final int fragment_type_login = 11;
    public static final int fragment_type_register = 12;
    public static final int fragment_type_find_pwd = 13;


    private Fragment currentFragment;
    private PasswordModel presenter;

    private LoadingView loadingView;
    /**
     * loginType is the fragment the screen opened with, and lastLoginType is the one now shown;
     * onBackPressed uses the difference to return to the first before closing.
     */
    private int loginType = -1;
    private int lastLoginType = -1;

    /**
     * The loaded flags are cleared in onLoginSuccess and set by MSG_BOOKS and MSG_FINISH;
     * tryFinishLogin acts only when both are true.
     */
    private boolean registerSuccess = false;
    private boolean userInfoLoaded = false;
    private boolean booksLoaded = false;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_user_login);
        presenter = new PasswordModel();
        // A saved state wins over the intent; any value other than 11, 12 or 13, including the -1
        // default, becomes the login fragment, so an extra of 99 opens login.
        if (savedInstanceState != null) {
            loginType = savedInstanceState.getInt("login_type", -1);
        } else {
            loginType = getIntent().getIntExtra("login_type", -1);
        }
        if (!isValidLoginType(loginType)) {
            loginType = fragment_type_login;//loginType=-1  则=11
        }
    }

    private boolean isValidLoginType(int loginType) {
        return loginType == fragment_type_login || loginType == fragment_type_find_pwd || loginType == fragment_type_register;
    }

    @Override
    public void initView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.hide();
        // Shows the starting fragment; because currentFragment is still null, it is added without
        // an animation.
        switchFragment(loginType);
    }

    private void switchFragment(int type) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //添加动画效果
        if (currentFragment != null) {
            transaction.setCustomAnimations(R.anim.fragment_add, R.anim.fragment_exit);
        }

        Fragment nexFragment = null;
        if (type == fragment_type_login) {
            nexFragment = getUserLoginFragment();
        } else if (type == fragment_type_register) {
            nexFragment = getUserRegisterFragment();
        } else if (type == fragment_type_find_pwd) {
            nexFragment = getUserFindPwdFragment();
        }

        // Every fragment after the first is added or shown over the hidden current one, so earlier
        // fragments stay in the manager and keep their input; currentFragment and lastLoginType
        // change only when a switch happens.
        if (nexFragment != currentFragment) {
            if (currentFragment == null) {//第一次加载Frament
                transaction.add(R.id.fl_fragments, nexFragment).commit();
            } else if (!nexFragment.isAdded()) {//Frament没有添加
                transaction.hide(currentFragment).add(R.id.fl_fragments, nexFragment).commit();
            } else {
                transaction.hide(currentFragment).show(nexFragment).commit();
            }
            currentFragment = nexFragment;
            this.lastLoginType = type;
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Each listener only unboxes the event's Integer data and posts it as arg1, so the result
        // is handled in handleMessage2 through the activity's message path rather than inside the
        // event callback.
        presenter.register("send_verify_code", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                int pinResult = (int) event.getData();
                sendMsg(MSG_USER_INFO, pinResult);
            }
        });

        presenter.register("user_register", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                int data = (int) event.getData();
                sendMsg(MSG_LOGIN_CHECK, data);
            }
        });

        presenter.register("user_login", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                int data = (int) event.getData();
                sendMsg(MSG_LOGIN, data);
            }
        });

        presenter.register("user_Info_req", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                int data = (int) event.getData();
                sendMsg(MSG_BOOKS, data);
            }
        });

        // This one is registered on helper rather than on presenter.
        helper.register("refresh_init_books", new EventListener() {
            @Override
            public void onEvent(Event event) {
                int data = (int) event.getData();
                sendMsg(MSG_FINISH, data);
            }
        });

        presenter.register("user_reset_pwd", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                int data = (int) event.getData();
                // Same as sendMsg, with the arguments written out.
                sendMessage(MSG_RESET_PWD, data, 0, null);
            }
        });
    }

    public void sendMsg(int msgId, int code) {
        sendMessage(msgId, code, 0, null);
    }

    public void notifySendCodeResult(int code) {
        // Only 200 posts start_count; every code, success included, also shows the text
        // ResultCodeMessages maps it to.
        if (code == 200) {
            helper.post("start_count", null);
        }
        showToast(ResultCodeMessages.getMessageRes(code));
    }

    private void onRegisterResult(int code) {
        // On success the loading view stays up until tryFinishLogin hides it; failures hide it at
        // once and map 24, 3 and 20 to specific messages and any other code to a general failure.
        if (code == 200) {
            registerSuccess = true;
            onLoginSuccess();
        } else {
            hideLoading();
            if (code == 24) {
                showToast(R.string.network_disconnected);
            } else if (code == 3) {
                showToast(R.string.user_account_already_exist);
            } else if (code == 20) {
                showToast(R.string.verify_code_error);
            } else {
                //提示注册失败，请重试。
                showToast(R.string.user_register_fail);
            }
        }
    }

    private void onLoginResult(int code) {
        if (code == 200) {
            // Cleared so finishLogin returns the login result instead of opening the profile
            // editor.
            registerSuccess = false;
            onLoginSuccess();
        } else {
            hideLoading();
            if (code == 24) {
                showToast(R.string.network_disconnected);
            } else if (code == 4) {
                showToast(R.string.user_account_no_exist);
            } else if (code == 5 || code == 8) {
                // Codes 5 and 8 open a dialog that offers switching to the password-reset
                // fragment.
                showPwdErrorDialog();
            } else {
                //提示登录失败，请重试。
                showToast(R.string.user_login_fail);
            }
        }
    }

    private void onResetPwdResult(int msg) {
        if (msg == 200) {
            // Leaving goes through onBackPressed, which returns to the starting fragment when
            // reset was opened from it, or closes the screen when the screen opened on reset.
            showToast(R.string.user_reset_password_ok);
            //关闭 重置密码页面
            onBackPressed();
        } else if (msg == 24) {
            showToast(R.string.network_disconnected);
        } else if (msg == 4) {
            showToast(R.string.user_account_no_exist);
        } else if (msg == 20) {
            showToast(R.string.verify_code_error);
        } else {
            showToast(R.string.user_reset_password_fail);
        }
    }

    private void onLoginSuccess() {
        // Both flags are cleared before the two requests, so tryFinishLogin waits for the two
        // messages that follow this attempt.
        userInfoLoaded = booksLoaded = false;
        BaseApplication.registerXGByLogin(context);
        //拉取远程用户数据
        presenter.requestUserInfo();

        ComicRepository.getInstance().refresh(null);//刷新收藏
    }

    /**
     * Synchronized, and both flags must be true; the guide is requested with 1001, and
     * MSG_REGISTER is delayed 300 ms before finishLogin runs.
     */
    private synchronized void tryFinishLogin() {
        if (booksLoaded && userInfoLoaded) {
            hideLoading();
            helper.post("SHOW_GUIDE", 1001);
            handler.sendEmptyMessageDelayed(MSG_REGISTER, 300);
        }
    }


    private void showPwdErrorDialog() {
        MessageDialog builder = LoadingDialogFactory.create(context, R.string.user_pwd_error);
        // Find-back closes the dialog and switches to the reset fragment; cancel only closes it.
        builder.addButton(R.string.find_back_pwd, new DialogButton.OnClickListener() {
            @Override
            public void onClick(BaseDialog materialDialog) {
                materialDialog.dismiss();
                switchFragment(fragment_type_find_pwd);
            }
        });
        builder.addButton(R.string.btn_cancel, new DialogButton.OnClickListener() {
            @Override
            public void onClick(BaseDialog materialDialog) {
                materialDialog.dismiss();
            }
        });
        builder.build();
        builder.show();
    }


    @Override
    public void doBusiness() {
    }

    @Override
    public void viewClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void uiDestroy() {
        // Releases the shared third-party channel manager when this screen is torn down.
        ThirdChannelManager.getInstance().release();//释放
    }


    private void showLoading(String msg) {
        loadingView.setMsg(msg);
        loadingView.show();
    }

    private void hideLoading() {
        loadingView.hide();
    }


    @Override
    public void onBackPressed() {
        // If the shown fragment differs from the one the screen opened with, back returns to that
        // one: opened on login (11), then switched to register (12), the first back shows login
        // and the second closes the activity.
        if (lastLoginType != this.loginType) {
            switchFragment(this.loginType);
        } else {
            super.onBackPressed();
        }
    }

    ///////////////////////////////////////////////////
    private boolean thirdLoginRunning = false;

    private void startThirdLogin(int type) {
        // thirdLoginRunning blocks a second start while one is open; every listener callback
        // clears it, and an unmapped type such as SINA clears it at once.
        if (!thirdLoginRunning) {
            thirdLoginRunning = true;
            ThirdChannel thirdChannel = null;
            switch (type) {
                case QQ:
                    thirdChannel = new QqChannel(this);
                    break;
                case WECHART:
                    thirdChannel = new WechatChannel(this);
                    break;
            }
            if (thirdChannel != null) {
                ThirdLoginListener listener = createThirdLoginListener();
                ThirdChannelManager.getInstance().login(thirdChannel, this, listener);
            } else {
                thirdLoginRunning = false;
            }
        }
    }

    private ThirdLoginListener createThirdLoginListener() {
        return new ThirdLoginListener() {

            @Override
            public void onSuccess(Object from, String token) {
                //登录
                loginWithToken(token, from);
                // The token and source object go to loginWithToken, which shows the loading view
                // before calling the presenter.
                thirdLoginRunning = false;
            }


            @Override
            public void onError(int code, Object from) {
                // The error text comes from from.toString(); the code argument is not shown.
                showToast(from.toString());
                thirdLoginRunning = false;
            }

            @Override
            public void onCancel() {
                showToast(R.string.user_login_cancel);
                thirdLoginRunning = false;
            }
        };
    }

    private void register(String tel, String password, String pinCode) {
        // && stops at the first failing check, so only one toast appears, in the order phone,
        // password, code.
        if (checkPhone(tel) && checkPassword(password) && checkVerifyCode(pinCode)) {
            showLoading(getString(R.string.registering));
            presenter.register(tel, password, pinCode);
        }
    }


    private void loginWithToken(String oactoken, Object from) {
        showLoading(getString(R.string.logining));
        presenter.loginByThird(oactoken, from);
    }


    private void login(String account, String password, String osType) {
        // Password login needs no code; osType arrives as "phone" from the login fragment
        // callback.
        if (checkPhone(account) && checkPassword(password)) {
            showLoading(getString(R.string.logining));
            presenter.login(account, password, osType);
        }
    }

    /***
     * 发送验证码
     *
     * @param tel phone
     */
    private void sendVerifyCode(String tel) {
        if (checkPhone(tel)) {
            // Only the phone is checked; the result returns as the send_verify_code event.
            presenter.sendVerifyCode(tel);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each activity result to the channel manager so the third-party login can
        // complete.
        ThirdChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    ///////////////////////////////////////////////////
    ////获取登录页面

    public Fragment getUserLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        // A new fragment is built on each call; onFindPwd ignores the phone it receives.
        loginFragment.setCallback(new LoginFragment.Callback() {
            @Override
            public void onRegister() {
                switchFragment(fragment_type_register);
            }

            @Override
            public void onFindPwd(String phone) {
                switchFragment(fragment_type_find_pwd);
            }

            @Override
            public void onLogin(String phone, String password) {
                login(phone, password, "phone");
            }

            @Override
            public void onThirdLogin(int type) {
                startThirdLogin(type);
            }
        });
        return loginFragment;
    }


    ///////////////////////////////////////////////////
    ////获取注册页面
    public Fragment getUserRegisterFragment() {
        RegisterFragment fragment = new RegisterFragment();
        fragment.setCallback(new RegisterFragment.Callback() {
            @Override
            public void onSendCode(String phone) {
                sendVerifyCode(phone);
            }

            @Override
            public void onShowAgreement() {
                // Opens LibConstants.USER_AGREEMENT through Navigator.toWeb.
                Navigator.toWeb(context, LibConstants.USER_AGREEMENT);
            }

            @Override
            public void onToLogin() {
                switchFragment(fragment_type_login);
            }

            @Override
            public void onRegister(String phone, String password, String pinCode) {
                register(phone, password, pinCode);
            }
        });
        return fragment;
    }

    ///////////////////////////////////////////////////
    ////获取 忘记密码页面
    public Fragment getUserFindPwdFragment() {

        FindPwdFragment fragment = new FindPwdFragment();
        // Reset shares sendVerifyCode with registration, so its code result also arrives as
        // MSG_USER_INFO.
        fragment.setCallback(new FindPwdFragment.Callback() {
            @Override
            public void onSendCode(String phone) {
                sendVerifyCode(phone);
            }

            @Override
            public void onReset(String phone, String password, String pinCode) {
                resetPassword(phone, password, pinCode);
            }
        });
        return fragment;
    }

    private void resetPassword(String phone, String password, String pinCode) {
        // Checks here run in the order phone, code, password, unlike register, so a valid phone
        // with code "123" and an empty password reports the code first; the phone format message
        // is register_tel_number_not_correct rather than the base class's.
        if (phone.isEmpty()) {
            //手机号码不能为空
            showToast(R.string.phone_number_cant_be_empty);
            return;
        } else if (!ValidateUtil.isPhoneNumber(phone)) {
            //手机号格式不对
            showToast(R.string.register_tel_number_not_correct);
            return;
        } else if (pinCode.isEmpty()) {
            //验证码不能为空
            showToast(R.string.verify_code_cant_be_empty);
            return;
        } else if (pinCode.length() != 4) {
            //验证码错误
            showToast(R.string.register_pin_code_not_correct);
            return;
        } else if (password.isEmpty()) {
            //密码不能为空
            showToast(R.string.user_pw_cant_be_empty);
            return;
        } else if (password.contains(" ")) {
            //密码不能包含空格
            showToast(R.string.pw_cant_have_space);
            return;
        } else if (password.length() < 8) {
            //密码不能小于8个
            showToast(R.string.pw_cant_less_than_8);
            return;
        }

        // No loading view is shown for the reset; its result comes back through the user_reset_pwd
        // event as MSG_RESET_PWD.
        presenter.resetPassword(phone, password, pinCode, "phone");
    }


}
