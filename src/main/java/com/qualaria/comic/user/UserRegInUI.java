/*
 * Runs the account registration screen. It builds the form, colors the agreement text, and on a
 * register tap validates the typed account and password before handing them to UserCenter. A login
 * listener is installed just before each registration request. Its error callback is posted back
 * through the screen's handler to end loading and show a message, while success is handed to the
 * base class through PostRunable. MyInitDataComplete shows the success toast, raises the
 * registration event and closes the screen. The back icon and the back-to-login button simply
 * finish the activity.
 */
package com.qualaria.comic.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.R;
import com.qualaria.comic.other.WebUI;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;

public class UserRegInUI extends MyUI implements View.OnClickListener {

  private Context mContext = this;
  
  private EditText et_actreg = null;
  private EditText et_pwdreg = null;
  private Button   btn_reg = null;
  private Button   btn_back_login = null;
  private CheckBox checkbox = null;
  private TextView tv_pact = null;
  private ImageView iv_back = null;

  /**
   * Normalized account and password from the last register tap, kept in fields so the values
   * checked are the same ones sent to UserRegister.
   */
  private String   m_sRegAct = "";
  private String   m_sRegPwd = "";
  
  @Override
  protected void MyCreate(Bundle savedInstanceState) {
    // The no-title feature must be requested before setContentView, since Android throws once
    // content is set, and the base MyCreate runs only after the layout exists.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.user_reg_ui);
    super.MyCreate(savedInstanceState,2,false);
  }

  @Override
  protected void MyInit() {
    // Ends any loading state before base initialization. MyEnd is the same call that closes the
    // StartLoading indicator after a registration result.
    MyEnd();
    super.MyInit();
  }

  @Override
  protected void MyInitView() {
    
    iv_back = (ImageView)findViewById(R.id.iv_back);
    iv_back.setOnClickListener(this);

    
    et_actreg = (EditText)findViewById(R.id.et_actreg);
    et_pwdreg = (EditText)findViewById(R.id.et_pwdreg);
    btn_reg = (Button)findViewById(R.id.btn_reg);
    btn_back_login = (Button)findViewById(R.id.btn_back_login);
    checkbox = (CheckBox)findViewById(R.id.checkbox);
    tv_pact = (TextView)findViewById(R.id.tv_pact);
    tv_pact.setOnClickListener(this);
    
    
    // Replaces the agreement text with a colored copy built from the layout's own string.
    tv_pact.setText(initLoginView(tv_pact.getText().toString()));
    
    btn_reg.setOnClickListener(this);
    btn_back_login.setOnClickListener(this);
    this.tv_pact.setOnClickListener(this);
    super.MyInitView();
  }

  
  /**
   * Colors fixed character ranges: indexes 0 to 2 and index 7 get the white color and 3 to 6 the
   * register color. The layout string must therefore be at least 8 characters or setSpan throws.
   * The middle span is inclusive at both ends, so text inserted at its edges also takes the
   * register color.
   */
  private SpannableStringBuilder initLoginView(String txt) {
    SpannableStringBuilder spannableString = new SpannableStringBuilder(txt);
    ForegroundColorSpan red = new ForegroundColorSpan(getResources().getColor(R.color.white));
    ForegroundColorSpan blue = new ForegroundColorSpan(getResources().getColor(R.color.register));
    ForegroundColorSpan blue1 = new ForegroundColorSpan(getResources().getColor(R.color.white));
    spannableString.setSpan(red, 0, 3,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(blue, 3, 7,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    spannableString.setSpan(blue1, 7, 8,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }  
  private boolean RegistraTionCondiTions(String sActName , String sActPwd){
    boolean bok = false;
    if(!checkbox.isChecked()){
      KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.no_agreement));
      return bok;
    }else if(sActName.length() < 11){
      KPhoneTools.GetInstance().ShowToastCENTER(mContext, this.getString(R.string.raccounttoolittle));
      return bok;
    }else if(sActPwd.length() < 6){
      KPhoneTools.GetInstance().ShowToastCENTER(mContext, this.getString(R.string.passwordtoolittle));
      return bok;
    }else if(!PhoneAttribute.GetInstance().isEmail(sActName) && !PhoneAttribute.GetInstance().isMobile(sActName)){
      KPhoneTools.GetInstance().ShowToastCENTER(mContext, this.getString(R.string.formaterror));
      return bok;
    }
    return true;
  }
  //获取监听
  private void InitEvent() {
    
    // Shows the loading indicator before the listener is replaced and the request sent. Every
    // error path below calls MyEnd to close it.
    this.StartLoading(2);
    UserCenter.GetInstance().SetUserLoginListener(new UserCenter.UserLoginListener() {
      
      @Override
      public void OnLoginErr(final String errcode) {
        // Toasts and MyEnd are posted to the screen's handler so they run on its thread rather
        // than the callback's.
        GetHandler().post(new Runnable() {
          
          @Override
          public void run() {
            
            MyEnd();
            // Code "-1" means the account already exists. The library's login error and the HTTP
            // IO and server errors share one generic failure toast, and any other code just ends
            // loading silently.
            if (errcode.equals("-1")) {
              KPhoneTools.GetInstance().ShowToast(mContext, getString(R.string.raccountexist), 200, 1, 0, 0);
            }
            else if(errcode.equals(UserCenter.GetInstance().LOGINERR)){
              KPhoneTools.GetInstance().ShowToast(mContext, getString(R.string.reg_err), 200, 1, 0, 0);
            }
            else if(errcode.equals(KHttp.GetInstance().IOERR)){
              KPhoneTools.GetInstance().ShowToast(mContext, getString(R.string.reg_err), 200, 1, 0, 0);
            }
            else if(errcode.equals(KHttp.GetInstance().SEVERERR)){
              KPhoneTools.GetInstance().ShowToast(mContext, getString(R.string.reg_err), 200, 1, 0, 0);
            }

          }
        });
      }
      @Override
      public void OnLoginComplete() {
        // Success is passed on to the base class; no toast or finish happens here.
        PostRunable();
      }
    });
    
    
  }
    
  @Override
  protected void MyInitDataComplete() {
    // Runs after a successful registration: it confirms, raises the registration event, ends
    // loading and closes the screen before the base completion runs.
    KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.reg_ok));
    EventManage.GetInstance().GetRegEvent();
    this.MyEnd();
    finish();
    super.MyInitDataComplete();
  }
  @Override
  protected void MyInitData() {
    super.MyInitData();
  }
  @Override
  public void onClick(View v) {
    switch(v.getId())
    {
    case R.id.iv_back:
      finish();
      break;
    case R.id.btn_reg:
      // Registration needs network. The inputs are normalized and validated, and only then is the
      // listener installed and the request sent, so a rejected form never shows the loading
      // indicator.
      if (ClickNetWorkState(mContext)) {
        m_sRegAct = PhoneAttribute.GetInstance().GetInputCommentmsg(et_actreg.getText().toString());
        m_sRegPwd = PhoneAttribute.GetInstance().GetInputCommentmsg(et_pwdreg.getText().toString());
        if (RegistraTionCondiTions(m_sRegAct, m_sRegPwd)) {
          InitEvent();
          UserCenter.GetInstance().UserRegister(m_sRegAct, m_sRegPwd, mContext);
        }
      }
      
      break;
    case R.id.tv_pact:  // 用户协议 
      // Opens the agreement in WebUI, passing the title and address as the titlename and URL
      // extras.
      if (ClickNetWorkState(mContext)) {
        Intent intent = new Intent(mContext, WebUI.class);
        intent.putExtra("titlename", mContext.getResources().getString(R.string.protocol));
        intent.putExtra("URL", PhoneAttribute.UserLoginAgreementUrl);
        startActivity(intent);     
      }
      break;
    case R.id.btn_back_login:
      finish();
      break;
      default:
        break;
    }
  }
  
  


}
