/*
 * Lets a user log in or register with a mobile number or email and a password, or sign in through
 * QQ or WeChat, on one screen that slides between a login panel and a register panel. init finds
 * the views and attaches the listeners. Typed input is stripped of spaces and checked on the main
 * thread, then sent to UserCenter on a worker thread. The string result comes back through
 * LoginAndRegHandler, with what 1 for registration and 2 for login, while third-party logins
 * report through loginhandler by result code. The m_bIsMobile flag records which panel is showing,
 * and the two delayed runnables finish each slide and re-enable the panel buttons; any success
 * closes the activity with finish.
 */
package com.qualaria.comic.user;


import com.beltetec.oacgusercenterlib.user.UserCenter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.WeiXinLogin;
import com.qualaria.comic.other.WebUI;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;
import dordario.uitools.mainui.KBasicsAnimation;

/**
 * Listens for clicks on back, background, register, cancel-register, agreement and the third-party
 * login rows, while the login and confirm-register buttons get their own listeners in init.
 */
public class UserLoginActivity extends MyActivity implements OnClickListener {
    /**
     * The activity itself, used as the Context for resources, toasts, UserCenter calls and the
     * worker threads.
     */
    Context mContext = this;

    /**
     * Inflates the login layout, then passes control to the base class's KCreate.
     */
    @Override
    public void KCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userlogin);
        super.KCreate(savedInstanceState);
    }

    /**
     * Finds and wires every view through init before the base KInit runs.
     */
    @Override
    public void KInit() {
        init();
        super.KInit();
    }

    /**
     * Pause and resume forward to the base MyPause and MyResume with the activity as context.
     */
    @Override
    protected void KPause() {
        super.MyPause(mContext);
    }

    @Override
    protected void KResume() {
        super.MyResume(mContext);
    }

    @Override
    public void StartLoading() {
        super.StartLoading();
    }

    /**
     * Ends the loading state through the base KGetDataCallBack; the WeChat callback and each
     * handled code in loginhandler come through here.
     */
    @Override
    public void StopLoading() {
        super.KGetDataCallBack();
    }

    private TextView tv_logo = null;
    private Button btn_back = null;
    private RelativeLayout relative_bigview = null;
    /**
     * Main-thread handler used to post canclereg and reg 500 ms after a panel slide starts.
     */
    private Handler handler = new Handler();
    private EditText et_loginact = null;
    private EditText et_loginpsw = null;
    private Button btn_login = null;
    private Button btn_reg = null;

    private EditText et_regact = null;
    private EditText et_regpwd = null;
    // 注册界面信息
    private Button btn_okreg = null;
    private Button btn_canclereg = null;

    private RelativeLayout rela_qq = null;
    private RelativeLayout rela_weixin = null;
    private RelativeLayout rela_xinlang = null;

    private RelativeLayout line_usertop = null;
    private RelativeLayout rela_login = null;
    private RelativeLayout rela_otherlogin = null;
    private LinearLayout rela_regview = null;
    private LinearLayout relative_loginview = null;

    /**
     * Last login and register inputs after space removal; the worker threads read these fields, so
     * they are assigned before each thread starts.
     */
    private String m_sLoginAct = "";
    private String m_sLoginPwd = "";
    private String m_sRegAct = "";
    private String m_sRegPwd = "";
    /**
     * False while the login panel is in front and true after sliding to the register panel; it
     * starts false and gates btn_reg and btn_canclereg so each slide runs only from the opposite
     * state.
     */
    private boolean m_bIsMobile;
    private TextView tv_pact = null;
    private CheckBox checkbox = null;

    String mPageName = "UserLoginActivity";

    /**
     * 初始化
     */
    private void init() {
        tv_logo = (TextView) findViewById(R.id.tv_logo);

        line_usertop = (RelativeLayout) findViewById(R.id.line_usertop);
        rela_login = (RelativeLayout) findViewById(R.id.rela_login);
        rela_otherlogin = (RelativeLayout) findViewById(R.id.rela_otherlogin);
        rela_regview = (LinearLayout) findViewById(R.id.rela_regview);
        relative_loginview = (LinearLayout) findViewById(R.id.relative_loginview);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        relative_bigview = (RelativeLayout) findViewById(R.id.relative_bigview);
        relative_bigview.setOnClickListener(this);

        // Each of the four text fields stores its hint string as its view tag, which the focus and
        // click listeners read back to restore the hint.
        et_loginact = (EditText) findViewById(R.id.et_actlogin);
        String login_act_hint = mContext.getResources().getString(
                R.string.act);
        et_loginact.setTag(login_act_hint);
        et_loginact.setOnFocusChangeListener(onFocusHintLogInAct);
        et_loginact.setOnClickListener(onClickHintLogInAct);
        et_loginpsw = (EditText) findViewById(R.id.et_pwdlogin);
        String login_pwd_hint = mContext.getResources().getString(
                R.string.pwd);
        et_loginpsw.setTag(login_pwd_hint);
        et_loginpsw.setOnFocusChangeListener(onFocusHintLogInAct);
        et_loginpsw.setOnClickListener(onClickHintLogInAct);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);

        et_regact = (EditText) findViewById(R.id.et_regact);
        String login_regact_hint = mContext.getResources().getString(
                R.string.reg_act);
        et_regact.setTag(login_regact_hint);
        et_regact.setOnFocusChangeListener(onFocusHintLogInAct);
        et_regact.setOnClickListener(onClickHintLogInAct);
        et_regpwd = (EditText) findViewById(R.id.et_regpwd);
        String login_regpwd_hint = mContext.getResources().getString(
                R.string.reg_pwd);
        et_regpwd.setTag(login_regpwd_hint);
        et_regpwd.setOnFocusChangeListener(onFocusHintLogInAct);
        et_regpwd.setOnClickListener(onClickHintLogInAct);

        btn_okreg = (Button) findViewById(R.id.btn_okreg);
        btn_okreg.setOnClickListener(this);
        btn_canclereg = (Button) findViewById(R.id.btn_canclereg);
        btn_canclereg.setOnClickListener(this);

        checkbox = (CheckBox) findViewById(R.id.checkbox);
        tv_pact = (TextView) findViewById(R.id.tv_pact);
        tv_pact.setOnClickListener(this);
        // The agreement text is recoloured in place, so it must be at least 8 characters long
        // because initLoginView sets spans up to index 8.
        String txt = tv_pact.getText().toString();
        tv_pact.setText(initLoginView(txt));

        btn_login.setOnClickListener(OnClickListenerLogin);
        // This call replaces the activity listener set on btn_okreg a few lines above, so
        // confirm-register clicks go to OnClickListenerReg.
        btn_okreg.setOnClickListener(OnClickListenerReg);

        rela_qq = (RelativeLayout) findViewById(R.id.rela_qq);
        rela_qq.setOnClickListener(this);
        rela_weixin = (RelativeLayout) findViewById(R.id.rela_weixin);
        rela_weixin.setOnClickListener(this);
        rela_xinlang = (RelativeLayout) findViewById(R.id.rela_xinlang);
        rela_xinlang.setOnClickListener(this);
    }

    /**
     * Colours characters 0 to 2 white, 3 to 6 in the theme colour and character 7 white.
     * SPAN_EXCLUSIVE_INCLUSIVE on the middle span makes text inserted at index 7 take the theme
     * colour, and a string shorter than 8 characters makes setSpan throw
     * IndexOutOfBoundsException.
     */
    private SpannableStringBuilder initLoginView(String txt) {
        SpannableStringBuilder builder = new SpannableStringBuilder(txt);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.comicthemecolor));
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.WHITE);
        builder.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(whiteSpan, 3, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(blueSpan, 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Clears the hint while a field has focus and restores it from the view tag when focus leaves;
     * the tag must be set first, as init does for all four fields, or getTag returns null.
     */
    private OnFocusChangeListener onFocusHintLogInAct = new OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            EditText textView = (EditText) v;
            if (hasFocus) {
                textView.setHint("");
            } else {
                textView.setHint(textView.getTag().toString());
            }
        }
    };

    /**
     * A tap makes the field focusable again, which matters because the panel slides set the edit
     * texts non-focusable, and then shows the keyboard; the hint is cleared only if requestFocus
     * succeeds.
     */
    private OnClickListener onClickHintLogInAct = new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditText textView = (EditText) view;
            InputBoxShow(view);
            if (textView.requestFocus()) {
                textView.setHint("");
            } else {
                textView.setHint(textView.getTag().toString());
            }
        }
    };

    /**
     * Re-enables focus in both modes before requesting it, since requestFocus on a non-focusable
     * view fails, then asks the input method to show the keyboard with no flags.
     */
    private void InputBoxShow(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) view
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

    /**
     * 设置控件的大小
     */
    private void SetViewHW() {
        // Sizes come from integer division of the screen: on a 1080 by 1920 screen the top bar is
        // 480 high, the login area 810 wide (1080 / 4 = 270, times 3) and 960 high, the
        // other-login row 480 high, and the logo 372 by 130 after truncating 372.4 and 130.3.
        LoginViewWH(line_usertop,
                PhoneAttribute.GetInstance().GetScHigth(mContext) / 4);
        InputEdieWH(rela_login,
                PhoneAttribute.GetInstance().GetScWidth(mContext) / 4 * 3,
                PhoneAttribute.GetInstance().GetScHigth(mContext) / 4 * 2);
        LoginViewWH(rela_otherlogin,
                PhoneAttribute.GetInstance().GetScHigth(mContext) / 4);
        InputEdieWH(
                tv_logo,
                (int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 2.9f),
                (int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 2.9f * 0.35f));
    }

    /**
     * Returns true only when neither field is empty and the account passes isMobile or isEmail.
     * Each failure shows one centred toast, checked in that order, so an empty account is reported
     * before an empty password; with account "abc" and password "x", the last branch shows the
     * format error and returns false.
     */
    private boolean LoginCondiTions(String act, String pwd) {
        boolean inputtouble = false;
        if (act.length() < 1) {
            KPhoneTools.GetInstance()
                    .ShowToastCENTER(mContext,
                            getString(R.string.raccountnut));
        } else if (pwd.length() < 1) {
            KPhoneTools.GetInstance()
                    .ShowToastCENTER(mContext,
                            getString(R.string.passwordnut));
        } else if (PhoneAttribute.GetInstance().isMobile(act)
                || PhoneAttribute.GetInstance().isEmail(act)) {
            inputtouble = true;
        } else {
            KPhoneTools.GetInstance().ShowToastCENTER(mContext,
                    getString(R.string.formaterror));
        }
        return inputtouble;
    }

    /**
     * Checks in a fixed order and stops at the first failure with a toast: agreement checkbox
     * ticked, account length 2 to 20, account is a mobile number or email, then password length 6
     * to 20. With the box ticked, an accepted account and the password "12345", it fails on length
     * 5 and shows passwordtoolittle; only when every check passes does it return true.
     */
    private boolean RegistraTionCondiTions(String act, String pwd) {
        boolean inputtouble = false;
        if (!checkbox.isChecked()) {
            KPhoneTools.GetInstance()
                    .ShowToastCENTER(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.not_agreement));
        } else if (act.length() < 2) {
            KPhoneTools.GetInstance().ShowToastCENTER(mContext,
                    getString(R.string.raccounttoolittle));
        } else if (act.length() > 20) {
            KPhoneTools.GetInstance().ShowToastCENTER(mContext,
                    getString(R.string.actmaxlong));
        } else if (PhoneAttribute.GetInstance().isMobile(act)
                || PhoneAttribute.GetInstance().isEmail(act)) {
            if (pwd.length() < 6) {
                KPhoneTools.GetInstance().ShowToastCENTER(mContext,
                        getString(R.string.passwordtoolittle));
            } else if (pwd.length() > 20) {
                KPhoneTools.GetInstance().ShowToastCENTER(mContext,
                        getString(R.string.pwdmaxlong));
            } else {
                inputtouble = true;
            }
        } else {
            KPhoneTools.GetInstance().ShowToastCENTER(mContext,
                    getString(R.string.formaterror));
        }
        return inputtouble;
    }

    /**
     * 设置登录页面布局参数
     *
     * @param view
     * @param higth
     */
    private void LoginViewWH(View view, int higth) {
        // Changes the height on the view's existing LayoutParams object; getLayoutParams returns
        // null for a view with no parent, so this needs views already placed in the inflated
        // layout.
        ViewGroup.LayoutParams para;
        para = view.getLayoutParams();
        para.height = higth;
    }

    /**
     * 调整输入框的大小
     *
     * @param view
     * @param wihgt
     * @param higth
     */
    private void InputEdieWH(View view, int wihgt, int higth) {
        // Sets both width and height, in pixels as SetViewHW passes them, on the same LayoutParams
        // object in place.
        ViewGroup.LayoutParams para;
        para = view.getLayoutParams();
        para.height = higth;
        para.width = wihgt;
    }

    /**
     * Validates the stripped login input on the main thread and, only when it passes, calls
     * RequestUserDataForAccoutPsw on a new thread so the network call stays off the UI thread; the
     * string result is posted to LoginAndRegHandler with what 2.
     */
    private OnClickListener OnClickListenerLogin = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            m_sLoginAct = GetInputCommentmsg(et_loginact.getText().toString());
            m_sLoginPwd = GetInputCommentmsg(et_loginpsw.getText().toString());
            boolean isInputTrouble = LoginCondiTions(m_sLoginAct, m_sLoginPwd);
            if (isInputTrouble) {
                new Thread() {
                    @Override
                    public void run() {
                        String httpinfo = UserCenter.GetInstance(mContext)
                                .RequestUserDataForAccoutPsw(m_sLoginAct,
                                        m_sLoginPwd, mContext);
                        // obtainMessage returns a Message targeted at LoginAndRegHandler, so
                        // handleMessage runs on the main thread where toasts and finish can be
                        // called.
                        Message msg = LoginAndRegHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = httpinfo;
                        LoginAndRegHandler.sendMessage(msg);
                    }

                }.start();
            }
        }
    };

    /**
     * Same flow as the login listener but for registration: RegistraTionCondiTions gates the call,
     * RegisterUserAccout runs on a worker thread and its result is posted with what 1.
     */
    private OnClickListener OnClickListenerReg = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            m_sRegAct = GetInputCommentmsg(et_regact.getText().toString());
            m_sRegPwd = GetInputCommentmsg(et_regpwd.getText().toString());
            boolean isInputTrouble = RegistraTionCondiTions(m_sRegAct,
                    m_sRegPwd);
            if (isInputTrouble) {
                new Thread() {
                    @Override
                    public void run() {
                        String httpinfo = UserCenter.GetInstance(mContext)
                                .RegisterUserAccout(m_sRegAct, m_sRegPwd,
                                        mContext);
                        Message msg = LoginAndRegHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = httpinfo;
                        LoginAndRegHandler.sendMessage(msg);
                    }
                }.start();
            }
        }
    };

    /**
     * Removes every ASCII space wherever it sits, so "a b c" becomes "abc"; tabs and other
     * whitespace are kept.
     */
    private String GetInputCommentmsg(String comment) {
        String commentmsg = comment.replace(" ", "");
        return commentmsg;
    }

    /**
     * Created as a field, so it binds to the looper of the thread constructing the activity, the
     * main thread. It maps each result string to a toast, and a string matching none of the
     * branches shows nothing and leaves the screen open. httpinfo is dereferenced without a null
     * check, so the worker must post a string.
     */
    @SuppressLint("HandlerLeak")
    Handler LoginAndRegHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 注册信息
                    String httpinfo = (String) msg.obj;
                    // For registration "-1" means the account already exists; LOGINERR, IOERR and
                    // SEVERERR all show the same network message.
                    if (httpinfo.equals("-1")) {
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.raccountexist), 200, 1, 0, 0);
                    } else if (httpinfo.equals(UserCenter.GetInstance(mContext).LOGINERR)) {
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.isnetwork), 200, 1, 0, 0);
                    } else if (httpinfo.equals(KHttp.GetInstance().IOERR)) {
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.isnetwork), 200, 1, 0, 0);
                    } else if (httpinfo.equals(KHttp.GetInstance().SEVERERR)) {
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.isnetwork), 200, 1, 0, 0);
                    } else if (httpinfo.equals("1")) {
                        // On "1" the keyboard is hidden first, then the success toast is shown and
                        // the activity closes.
                        UserLoginActivity.this.closeInputMethod();
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.regsuccess), 200, 1, 0, 0);
                        finish();
                    }
                    break;
                }
                case 2: {
                    // 登陆信息
                    String httpinfo = (String) msg.obj;
                    // For login "-1" means no such account and "-2" a wrong password; the network
                    // error strings share one message as in case 1.
                    if (httpinfo.equals("-1")) {
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.raccountnoexist), 200, 1, 0,
                                0);
                    } else if (httpinfo.equals("-2")) {
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.inputpsderror), 200, 1, 0, 0);
                    } else if (httpinfo.equals(UserCenter.GetInstance(mContext).LOGINERR)) {
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.isnetwork), 200, 1, 0, 0);
                    } else if (httpinfo.equals(KHttp.GetInstance().IOERR)) {
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.isnetwork), 200, 1, 0, 0);
                    } else if (httpinfo.equals(KHttp.GetInstance().SEVERERR)) {
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.isnetwork), 200, 1, 0, 0);
                    } else if (httpinfo.equals("1")) {
                        UserLoginActivity.this.closeInputMethod();
                        KPhoneTools.GetInstance().ShowToast(mContext,
                                getString(R.string.loginsuccess), 200, 1, 0, 0);
                        finish();
                    }
                    break;
                }
            }
        }
    };

    /**
     * 隐藏软键盘
     */
    private void closeInputMethod() {
        // peekDecorView returns null if the window has no decor view yet, and then nothing is
        // done.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Tapping the background hides the soft keyboard.
            case R.id.relative_bigview:
                closeInputMethod();
                break;
            case R.id.btn_reg: {
                // Runs only from the login state: both panels slide for 500 ms, using the screen
                // width for the register panel and its negative for the login panel, and canclereg
                // is posted with the same 500 ms delay to hide the login panel once the slide
                // ends.
                if (!m_bIsMobile) {
                    KBasicsAnimation
                            .setTranslateContentpageAnimation(
                                    rela_regview,
                                    500,
                                    0,
                                    PhoneAttribute.GetInstance().GetScWidth(
                                            mContext), 0, 0, 0, true);
                    KBasicsAnimation
                            .setTranslateContentpageAnimation(
                                    relative_loginview,
                                    500,
                                    0,
                                    0,
                                    -PhoneAttribute.GetInstance().GetScWidth(
                                            mContext), 0, 0, true);
                    // 开启延迟修改屏幕调用类
                    handler.postDelayed(canclereg, 500);

                    // The register panel is made visible at once so it shows while sliding in, its
                    // fields stay non-focusable until tapped, where InputBoxShow restores focus,
                    // and both toggle buttons stay unclickable until canclereg re-enables them, so
                    // a second tap cannot start an overlapping slide.
                    rela_regview.setVisibility(View.VISIBLE);
                    et_regact.setFocusable(false);
                    et_regpwd.setFocusable(false);
                    btn_reg.setClickable(false);
                    btn_canclereg.setClickable(false);
                    m_bIsMobile = true;
                }
                break;
            }
            // QQ login: the loading state starts, OutQQ is called before QQLogin, and the result
            // comes back through loginhandler by code.
            case R.id.rela_qq:
                StartLoading();
                UserCenter.GetInstance(mContext).OutQQ();
                UserCenter.GetInstance(mContext).QQLogin(mContext,
                        loginhandler);
                break;
            // WeChat login registers a WeiXinLogin callback that ends the loading state for any
            // type, then starts the login with loginhandler to receive the result codes.
            case R.id.rela_weixin:
                EventManage.GetInstance().SetWeiXinLoginEvent(
                        new WeiXinLogin() {
                            @Override
                            public void LogInState(int type) {
                                StopLoading();
                            }
                        });
                UserCenter.GetInstance(mContext).loginWithWeixin(loginhandler);
                break;
            case R.id.tv_pact: {
                // The agreement page opens in WebUI with a title and URL extra only when
                // IsBreakNetWork returns true; otherwise the network toast is shown.
                if (KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
                    Intent intent = new Intent(mContext, WebUI.class);
                    intent.putExtra("titlename", "使用协议");
                    intent.putExtra("URL", PhoneAttribute.UserLoginAgreementUrl);
                    startActivity(intent);
                } else {
                    KPhoneTools.GetInstance().ShowToastCENTER(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.isnetwork));
                }
                break;
            }
            case R.id.btn_canclereg: {
                // Runs only from the register state and mirrors the btn_reg branch: the login
                // panel is made visible first, both panels slide back over 500 ms, and reg hides
                // the register panel and re-enables the buttons after the same delay.
                if (m_bIsMobile) {
                    relative_loginview.setVisibility(View.VISIBLE);
                    // 开启动画
                    KBasicsAnimation
                            .setTranslateContentpageAnimation(
                                    rela_regview,
                                    500,
                                    0,
                                    0,
                                    PhoneAttribute.GetInstance().GetScWidth(
                                            mContext), 0, 0, true);
                    KBasicsAnimation
                            .setTranslateContentpageAnimation(
                                    relative_loginview,
                                    500,
                                    0,
                                    -PhoneAttribute.GetInstance().GetScWidth(
                                            mContext), 0, 0, 0, true);
                    // 开启延迟修改屏幕调用类
                    handler.postDelayed(reg, 500);

                    // The login fields are made non-focusable and both toggle buttons unclickable
                    // until reg runs, and a tap on either field restores its focus through
                    // InputBoxShow.
                    et_loginact.setFocusable(false);
                    et_loginpsw.setFocusable(false);
                    btn_reg.setClickable(false);
                    btn_canclereg.setClickable(false);
                    m_bIsMobile = false;
                }
                break;
            }
        }
    }

    /**
     * Posted 500 ms after the slide to the register panel, matching the animation length: hides
     * the login panel and re-enables both toggle buttons.
     */
    Runnable canclereg = new Runnable() {
        public void run() {
            relative_loginview.setVisibility(View.GONE);
            btn_canclereg.setClickable(true);
            btn_reg.setClickable(true);
        }
    };

    /**
     * Counterpart posted after sliding back to login: hides the register panel and re-enables both
     * toggle buttons.
     */
    Runnable reg = new Runnable() {
        public void run() {
            rela_regview.setVisibility(View.GONE);
            btn_canclereg.setClickable(true);
            btn_reg.setClickable(true);
        }
    };

    /**
     * Receives QQ and WeChat login results: codes 0 and 2 show an error, 1 a cancellation, 3 that
     * WeChat is not installed, and 9 success, which also closes the activity. Each of these codes
     * ends the loading state first, while any other code does nothing and does not call
     * StopLoading.
     */
    Handler loginhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    StopLoading();
                    KPhoneTools.GetInstance().ShowToastCENTER(mContext, "登入发生错误~");
                    break;
                case 1:
                    StopLoading();
                    KPhoneTools.GetInstance().ShowToastCENTER(mContext, "您已取消登入~");
                    break;
                case 2:
                    StopLoading();
                    KPhoneTools.GetInstance().ShowToastCENTER(mContext, "登入发生错误~");
                    break;
                case 3:
                    StopLoading();
                    KPhoneTools.GetInstance()
                            .ShowToastCENTER(mContext, "您还未安装微信，可以直接选择注册轻漫画账号登入~");
                    break;
                case 9:
                    StopLoading();
                    KPhoneTools.GetInstance().ShowToastCENTER(mContext, "登入成功~");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
