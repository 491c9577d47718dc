/*
 * An activity that edits a single field of the logged-in user's profile, chosen by the int extra
 * "type": 1 nickname, 2 description, 3 phone, 4 WeiXin, 5 QQ, 6 Weibo, 7 city, 8 email. TypeInput
 * fills the one EditText with the stored value, or with a hint, and sets its keyboard. When send
 * is tapped, the text is passed through GetInputCommentmsg and then checked by the matching Input*
 * validator. If the check passes, the matching Send* method writes the value into UserCenter's
 * user data, calls ReqChangeUserInfo, shows a toast, rebuilds the cached JSON with MosaicJson and
 * finishes. Tapping the surrounding layout closes the screen without saving.
 */
package com.qualaria.comic.user;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.R;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

import org.json.JSONObject;

public class InputUserInfoUI extends MyUI implements View.OnClickListener {

	private Context mContext = this;

	private RelativeLayout relative_inputview = null;

	private EditText et_nicknameandinfo = null;

	private Button btn_send = null;

	/**
	 * Set once from the intent. A missing extra or any value outside 1..8 reaches only default
	 * branches, so there is no hint and no prefill, and send does nothing.
	 */
	private int m_sType = 0;// 输入的类型

	/**
	 * Assigned only in onClick, just before validation. The Input* validators and Send* methods
	 * all read this field instead of the EditText.
	 */
	private String m_sInputTxt = "";

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		setContentView(R.layout.input_userinfo_ui);
		m_sType = getIntent().getIntExtra("type", 0);
		super.MyCreate(savedInstanceState);
	}

	@Override
	protected void MyInit() {
		super.MyInit();
	}

	@Override
	protected void MyInitView() {
		relative_inputview = (RelativeLayout) findViewById(R.id.relative_inputview);
		relative_inputview.setOnClickListener(this);

		et_nicknameandinfo = (EditText) findViewById(R.id.et_nicknameandinfo);

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		// Runs after et_nicknameandinfo has been looked up, because every Init* branch writes to
		// that view.
		TypeInput();

		super.MyInitView();
	}

	@Override
	protected void MyInitData() {
		super.MyInitData();
	}

	private void TypeInput() {
		switch (m_sType) {
		case 1:
			InitNickName();
			break;
		case 2:
			InitDesc();
			break;
		case 3:
			InitPhoneNum();
			break;
		case 4:
			InitWeiXin();
			break;
		case 5:
			InitQQ();
			break;
		case 6:
			InitWeiBo();
			break;
		case 7:
			InitCity();
			break;
		case 8:
			InitEmail();
			break;
		default:
			break;
		}
		// Places the cursor at the end of the prefilled text. The trimmed length is never longer
		// than the real length, so the index is always valid. With text "abc " the cursor goes to
		// 3, before the trailing space.
		et_nicknameandinfo.setSelection(et_nicknameandinfo.getText()
				.toString().trim().length());
	}

	/**
	 * The nickname is the only type that never prefills the current value. It always starts empty
	 * with a hint.
	 */
	private void InitNickName() {
		et_nicknameandinfo.setHint(mContext.getResources().getString(
				R.string.hint_nickname));
	}

	private void InitDesc() {
		// An empty stored value shows the hint. Otherwise the current value is placed in the field
		// so it can be edited.
		if (UserCenter.GetInstance().GetUserData().GetDesc().equals("")) {
			et_nicknameandinfo.setHint(mContext.getResources().getString(
					R.string.hint_desc));
		} else {
			et_nicknameandinfo.setText(UserCenter.GetInstance().GetUserData()
					.GetDesc());
		}
	}

	private void InitPhoneNum() {
		// The numeric keyboard is set before the value is prefilled. QQ uses the same keyboard
		// below.
		et_nicknameandinfo.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (UserCenter.GetInstance().GetUserData().GetPhoneNum().equals("")) {
			et_nicknameandinfo.setHint(mContext.getResources().getString(
					R.string.hint_phonenum));
		} else {
			et_nicknameandinfo.setText(UserCenter.GetInstance().GetUserData()
					.GetPhoneNum());
		}
	}

	private void InitWeiXin() {
		if (UserCenter.GetInstance().GetUserData().GetWeiXin().equals("")) {
			et_nicknameandinfo.setHint(mContext.getResources().getString(
					R.string.hint_weixin));
		} else {
			et_nicknameandinfo.setText(UserCenter.GetInstance().GetUserData()
					.GetWeiXin());
		}
	}

	private void InitQQ() {
		et_nicknameandinfo.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (UserCenter.GetInstance().GetUserData().GetQQ().equals("")) {
			et_nicknameandinfo.setHint(mContext.getResources().getString(
					R.string.hint_qq));
		} else {
			et_nicknameandinfo.setText(UserCenter.GetInstance().GetUserData()
					.GetQQ());
		}
	}

	private void InitWeiBo() {
		if (UserCenter.GetInstance().GetUserData().GetWeibo().equals("")) {
			et_nicknameandinfo.setHint(mContext.getResources().getString(
					R.string.hint_weibo));
		} else {
			et_nicknameandinfo.setText(UserCenter.GetInstance().GetUserData()
					.GetWeibo());
		}
	}

	private void InitCity() {
		if (UserCenter.GetInstance().GetUserData().GetCity().equals("")) {
			et_nicknameandinfo.setHint(mContext.getResources().getString(
					R.string.hint_city));
		} else {
			et_nicknameandinfo.setText(UserCenter.GetInstance().GetUserData()
					.GetCity());
		}
	}

	private void InitEmail() {
		// Switches to the email-address keyboard variant of the text class.
		et_nicknameandinfo.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		if (UserCenter.GetInstance().GetUserData().GetEmail().equals("")) {
			et_nicknameandinfo.setHint(mContext.getResources().getString(
					R.string.hint_email));
		} else {
			et_nicknameandinfo.setText(UserCenter.GetInstance().GetUserData()
					.GetEmail());
		}
	}

	// 输入简介时候的条件判断
	private boolean InputDesc() {
		// Only an upper bound applies. Exactly 500 characters passes and 501 fails with a toast.
		// An empty description passes, so the field can be cleared.
		boolean IsTrue = true;
		if (m_sInputTxt.length() > 500) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					getResources().getString(R.string.desc_maxlong));
			IsTrue = false;
		}
		return IsTrue;
	}

	// 输入昵称的时候条件判断
	private boolean InputNickName() {
		// The accepted range is 2..20 characters inclusive. For example "a" gets the minimum
		// toast, 21 characters gets the maximum toast, and an empty nickname is rejected.
		boolean IsTrue = false;
		if (m_sInputTxt.length() > 20) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					getResources().getString(R.string.nickname_maxlong));
		} else if (m_sInputTxt.length() < 2) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					getResources().getString(R.string.nickname_minlong));
		} else {
			IsTrue = true;
		}
		return IsTrue;
	}

	// 手机号码的条件判断
	private boolean InputMobile() {
		// An empty value passes without a format check, which lets the phone number be cleared.
		// Any non-empty text must satisfy isMobile.
		boolean IsTrue = true;
		// 检验手机号码
		if (m_sInputTxt.length() >= 1
				&& !PhoneAttribute.GetInstance().isMobile(m_sInputTxt)) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					mContext.getResources().getString(R.string.phone_format_error));
			IsTrue = false;
		}
		return IsTrue;
	}

	// 微信帐号的条件判断
	private boolean InputWeiXin() {
		boolean IsTrue = true;
		// Empty passes. More than 20 characters fails with a toast.
		if (m_sInputTxt.length() > 20) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					getResources().getString(R.string.weixin_maxlong));
			IsTrue = false;
		}
		return IsTrue;
	}

	// QQ帐号的条件判断
	private boolean InputQQ() {
		boolean IsTrue = true;
		// The QQ limit is 15 characters. Empty passes.
		if (m_sInputTxt.length() > 15) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					getResources().getString(R.string.qq_maxlong));
			IsTrue = false;
		}
		return IsTrue;
	}

	// 微博帐号的条件判断
	private boolean InputWeiBo() {
		boolean IsTrue = true;
		// The Weibo limit is 20 characters. Empty passes.
		if (m_sInputTxt.length() > 20) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					getResources().getString(R.string.weibo_maxlong));
			IsTrue = false;
		}
		return IsTrue;
	}

	// 城市的条件判断
	private boolean InputCity() {
		boolean IsTrue = true;
		// The city limit is 50 characters. Empty passes.
		if (m_sInputTxt.length() > 50) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					getResources().getString(R.string.weibo_maxlong));
			IsTrue = false;
		}
		return IsTrue;
	}

	// 邮箱地址的条件判断
	private boolean InputEmail() {
		boolean IsTrue = true;
		// Empty passes. The format is checked before the length, so a 45-character text that is
		// not an email gets the format toast, and only a well-formed address over 40 characters
		// gets the length toast.
		if (m_sInputTxt.length() >= 1) {
			if (!PhoneAttribute.GetInstance().isEmail(m_sInputTxt)) {
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext
						.getResources().getString(R.string.email_format_error));
				IsTrue = false;
			} else if (m_sInputTxt.length() > 40) {
				KPhoneTools.GetInstance().ShowToastCENTER(mContext,
						getResources().getString(R.string.email_maxlong));
				IsTrue = false;
			}
		}
		return IsTrue;
	}

	/**
	 * The value is stored locally before ReqChangeUserInfo and MosaicJson, so both of them see it.
	 * No result of EditUserInfo is checked here, so the success toast and finish always follow.
	 */
	private void SendNickName() {
		UserCenter.GetInstance().GetUserData().SetName(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(
				mContext,
				getResources().getString(R.string.change_nickname_ok));
		MosaicJson();
		finish();
	}

	/**
	 * Uses the same store, request, toast, snapshot and finish sequence as SendNickName, applied
	 * to the description.
	 */
	private void SendDesc() {
		UserCenter.GetInstance().GetUserData().SetDesc(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance()
				.ShowToastCENTER(mContext,
						getResources().getString(R.string.change_desc_ok));
		MosaicJson();
		finish();
	}

	/**
	 * Uses the same sequence for the phone number, which InputMobile may have let through empty.
	 */
	private void SendMobile() {
		UserCenter.GetInstance().GetUserData().SetPhoneNum(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance()
				.ShowToastCENTER(mContext,
						getResources().getString(R.string.change_mobile_ok));
		MosaicJson();
		finish();
	}

	private void SendWeiXin() {
		UserCenter.GetInstance().GetUserData().SetWeiXin(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext,
				getResources().getString(R.string.change_weixin_ok));
		MosaicJson();
		finish();
	}

	private void SendWeiBo() {
		UserCenter.GetInstance().GetUserData().SetWeibo(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext,
				getResources().getString(R.string.change_weibo_ok));
		MosaicJson();
		finish();
	}

	/**
	 * Uses the same sequence for email. An empty address is stored and sent as is.
	 */
	private void SendEmail() {
		UserCenter.GetInstance().GetUserData().SetEmail(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance().ShowToastCENTER(mContext,
				getResources().getString(R.string.change_email_ok));
		MosaicJson();
		finish();
	}

	private void SendQQ() {
		UserCenter.GetInstance().GetUserData().SetQQ(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance()
				.ShowToastCENTER(mContext,
						getResources().getString(R.string.change_qq_ok));
		MosaicJson();
		finish();
	}

	/**
	 * Uses the same sequence for the city.
	 */
	private void SendCity() {
		UserCenter.GetInstance().GetUserData().SetCity(m_sInputTxt);
		ReqChangeUserInfo();
		KPhoneTools.GetInstance()
				.ShowToastCENTER(mContext,
						getResources().getString(R.string.change_city_ok));
		MosaicJson();
		finish();
	}

	// 请求服务器完成更改用户资料
	public void ReqChangeUserInfo() {
		// Issues the profile update from the in-memory user data. EventManage's GetRegEvent is
		// then queued on GetHandler rather than called inline.
		UserCenter.GetInstance().EditUserInfo();
		GetHandler().post(new Runnable() {

			@Override
			public void run() {
				EventManage.GetInstance().GetRegEvent();
			}
		});

	}

	private void MosaicJson() {
		// Rebuilds a full snapshot from the current user data, read back at the next start.
		// "result" and "user_id" both carry the ID, and "code" is always "200"; the account
		// comes over from the current JSON. Because SetUserDataJson is the last step, any
		// exception leaves the cached JSON unchanged.
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("code", "200");
			jsonobj.put("result", UserCenter.GetInstance().GetUserData().GetID());
			jsonobj.put("user_id", UserCenter.GetInstance().GetUserData().GetID());
			jsonobj.put("user_nickname", UserCenter.GetInstance().GetUserData()
					.GetName());
			jsonobj.put("user_pic", UserCenter.GetInstance().GetUserData()
					.GetPicUrl());
			jsonobj.put("user_desc", UserCenter.GetInstance().GetUserData()
					.GetDesc());
			jsonobj.put("session", UserCenter.GetInstance().GetUserData()
					.GetSession());
			jsonobj.put("token", UserCenter.GetInstance().GetUserData()
					.GetToken());
			// optString returns an empty string when the cached JSON has no "account" key, so a
			// missing account does not throw here.
			jsonobj.put("account", UserCenter.GetInstance().GetUserData()
					.GetUserDataJson().optString("account"));
			jsonobj.put("target", UserCenter.GetInstance().GetUserData()
					.GetTargetName());
			jsonobj.put("weibo", UserCenter.GetInstance().GetUserData()
					.GetWeibo());
			jsonobj.put("weixin", UserCenter.GetInstance().GetUserData()
					.GetWeiXin());
			jsonobj.put("qq", UserCenter.GetInstance().GetUserData().GetQQ());
			jsonobj.put("mobile", UserCenter.GetInstance().GetUserData()
					.GetPhoneNum());
			jsonobj.put("email", UserCenter.GetInstance().GetUserData()
					.GetEmail());
			jsonobj.put("city",UserCenter.GetInstance().GetUserData().GetCity());
			UserCenter.GetInstance().GetUserData().SetUserDataJson(jsonobj);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// The background layout and the send button share this listener. A tap on the background
		// finishes without storing anything.
		switch (v.getId()) {
		case R.id.relative_inputview:
			finish();
			break;
		case R.id.btn_send:
			if (ClickNetWorkState(mContext)) {
				// The validators see the text only after GetInputCommentmsg has processed it, not
				// the raw EditText content.
				m_sInputTxt = PhoneAttribute.GetInstance()
						.GetInputCommentmsg(et_nicknameandinfo.getText().toString());
				if (ClickNetWorkState(mContext)) {
					// Each type pairs one validator with one sender. When a check fails, only its
					// toast appears and the screen stays open for correction.
					switch (m_sType) {
					case 1:
						if (InputNickName()) {
							SendNickName();
						}
						break;
					case 2:
						if (InputDesc()) {
							SendDesc();
						}
						break;
					case 3:
						if (InputMobile()) {
							SendMobile();
						}
						break;
					case 4:
						if (InputWeiXin()) {
							SendWeiXin();
						}
						break;
					case 5:
						if (InputQQ()) {
							SendQQ();
						}
						break;
					case 6:
						if (InputWeiBo()) {
							SendWeiBo();
						}
						break;
					case 7:
						if (InputCity()) {
							SendCity();
						}
						break;
					case 8:
						if (InputEmail()) {
							SendEmail();
						}
						break;
					default:
						break;
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
