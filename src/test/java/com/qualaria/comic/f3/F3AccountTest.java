/*
 * Walks the account screens of the app started by startF3. The me tab leads to a login screen
 * whose login, register and find-password pages are fragments shown one at a time. Verification
 * codes are read back from the test server's store to finish registering, resetting and binding.
 * Results are checked in toasts, dialogs, UserCenter's user data and the store itself. The static
 * helpers reach the me page through MainUI's private activity manager, find the visible login
 * fragment, advance the looper's clock while waiting, and click views by their text.
 */
package com.qualaria.comic.f3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.thirdChannel.model.WBShareActivity;
import com.qualaria.comic.ui.BoundPhoneUI;
import com.qualaria.comic.ui.EditPersonalInfoUI;
import com.qualaria.comic.ui.MainUI;
import com.qualaria.comic.ui.PersonCenterUI;
import com.qualaria.comic.ui.ResetPwdUI;
import com.qualaria.comic.ui.SettingUI;
import com.qualaria.comic.ui.login.UserLoginUi;

import comic.qingman.lib.base.BaseUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The newer version's account screens from its splash: login, register with the server's code,
 * finding the password, the other apps' sign-in and binding a phone.
 */
public class F3AccountTest extends AppTest {

	/** The main screen's me tab, shown. */
	static PersonCenterUI mePage(MainUI main) throws Exception {
		// rb_5 is the fifth tab button, so after the looper runs the pager must be at index 4.
		main.findViewById(R.id.rb_5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
		// activityManager is private in MainUI, so it is read by reflection to reach the hosted
		// page activity.
		Field pages = MainUI.class.getDeclaredField("activityManager");
		pages.setAccessible(true);
		// the host's tab manager (RealTabShadows) keeps the page started last: the me page
		return (PersonCenterUI) ((LocalActivityManager) pages.get(main)).getCurrentActivity();
	}

	static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** The page the login screen shows (the pages it hid keep fields of the same ids). */
	static View page(UserLoginUi login) {
		// Pending fragment transactions run first, so hide and show calls have taken effect before
		// the search.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : login.getSupportFragmentManager().getFragments()) {
			// The first fragment that is not hidden is returned; if all are hidden, the
			// AssertionError below ends the test.
			if (!f.isHidden()) {
				return f.getView();
			}
		}
		throw new AssertionError("no page shown");
	}

	/** Waits as waitFor does, the screens' delayed messages running as time passes. */
	static void settle(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			// Each poll moves the main looper's clock 100 ms forward before checking, so posted
			// delays and timers can elapse.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		});
	}

	static String toast() {
		// Returns null when no toast has shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerWithTheServersCodeFromTheMePage() throws Exception {
		MainUI main = startF3();
		PersonCenterUI me = mePage(main);
		// With no user signed in, the header shows the please-login text.
		assertEquals(me.getString(R.string.please_login), ((TextView) me.findViewById(R.id.item_title)).getText().toString());
		me.findViewById(R.id.la_person_info).performClick();
		UserLoginUi login = started(me, UserLoginUi.class);

		// The register link swaps the visible fragment, so page is asked again.
		page(login).findViewById(R.id.tv_register).performClick();
		View register = page(login);
		String tel = "13912345678";
		type(register, R.id.et_user_tel, tel);
		register.findViewById(R.id.tv_send_pin_code).performClick();
		// Both the stored code and the sent toast must appear before the form goes on.
		waitFor(() -> server.getStore().SentCode(tel) != null && login.getString(R.string.verify_code_sent).equals(toast()));
		String code = server.getStore().SentCode(tel);
		type(register, R.id.et_user_pw, "abcd1234");
		// This picks a code that surely differs from the real one: 1111 if the real code is 0000,
		// otherwise 0000.
		type(register, R.id.et_pin_code, code.equals("0000") ? "1111" : "0000");
		register.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> login.getString(R.string.verify_code_error).equals(toast()));
		// A wrong code leaves the user signed out.
		assertFalse(UserCenter.GetInstance().GetUserData().IsLoGin());

		type(register, R.id.et_pin_code, code);
		register.findViewById(R.id.btn_commit).performClick();
		// settle lets any delayed step before finishing run.
		settle(() -> login.isFinishing());
		assertTrue(UserCenter.GetInstance().GetUserData().IsLoGin());
		assertEquals(tel, BaseUtil.getAccount());
		// a fresh account goes on to its profile
		EditPersonalInfoUI edit = started(login, EditPersonalInfoUI.class);
		// The nickname field fills in once the new profile has loaded.
		waitFor(() -> ((EditText) edit.findViewById(R.id.et_user_nickname)).getText().length() > 0);
		// A store login with the new password returning code 200 proves the account exists on the
		// server.
		assertEquals("200", server.getStore().Login(tel, "abcd1234").getString("code"));
	}

	@Test
	public void phoneLoginRulesAndFindingTheForgottenPassword() throws Exception {
		PersonCenterUI me = mePage(startF3());
		me.findViewById(R.id.la_person_info).performClick();
		UserLoginUi login = started(me, UserLoginUi.class);
		View page = page(login);
		// An empty phone number is refused first, then an empty password, each with its own toast.
		page.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.phone_number_cant_be_empty), toast());
		String tel = "13800000001";
		type(page, R.id.et_user_tel, tel);
		page.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.user_pw_cant_be_empty), toast());

		// the seed account with a wrong password: the dialog offers to find it
		type(page, R.id.et_user_pw, "wrongpass");
		page.findViewById(R.id.btn_login).performClick();
		// A wrong password for an existing account answers with a dialog rather than a toast.
		settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog asked = ShadowDialog.getLatestDialog();
		assertEquals(login.getString(R.string.user_pwd_error), ((TextView) asked.findViewById(R.id.tv_message)).getText().toString());
		// clickText walks the dialog's whole view tree and clicks the view showing the
		// find-password text.
		clickText(asked.getWindow().getDecorView(), login.getString(R.string.find_back_pwd));
		assertFalse(asked.isShowing());

		View find = page(login);
		// The find-password page is a different fragment view, and it has a pin-code field.
		assertTrue(find != page && find.findViewById(R.id.et_pin_code) != null);
		type(find, R.id.et_user_tel, tel);
		find.findViewById(R.id.tv_send_pin_code).performClick();
		settle(() -> login.getString(R.string.verify_code_sent).equals(toast()));
		String code = server.getStore().SentCode(tel);
		type(find, R.id.et_user_pw, "newpass88");
		type(find, R.id.et_pin_code, code.equals("0000") ? "1111" : "0000");
		find.findViewById(R.id.btn_commit).performClick();
		settle(() -> login.getString(R.string.verify_code_error).equals(toast()));
		type(find, R.id.et_pin_code, code);
		find.findViewById(R.id.btn_commit).performClick();
		settle(() -> login.getString(R.string.user_reset_password_ok).equals(toast()));
		// The store accepting the new password shows the reset reached the server.
		assertEquals("200", server.getStore().Login(tel, "newpass88").getString("code"));

		// back on the login page, the new password signs in and the screen answers its caller
		View again = page(login);
		// After the reset, the visible page is the login page again.
		assertTrue(again.findViewById(R.id.btn_login) != null);
		type(again, R.id.et_user_tel, tel);
		type(again, R.id.et_user_pw, "newpass88");
		again.findViewById(R.id.btn_login).performClick();
		settle(() -> login.isFinishing());
		// The caller receives result code 1101 with login_state set to true.
		assertEquals(1101, shadowOf(login).getResultCode());
		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("login_state", false));
		assertEquals(tel, BaseUtil.getAccount());
	}

	@Test
	public void otherAppsSignInAndBindingAPhone() throws Exception {
		PersonCenterUI me = mePage(startF3());
		me.findViewById(R.id.la_person_info).performClick();
		UserLoginUi login = started(me, UserLoginUi.class);
		View page = page(login);
		// Each third-party button ends in the toast named in its wait and does not sign anyone in.
		page.findViewById(R.id.tv_login_qq).performClick();
		settle(() -> "未安装QQ客户端".equals(toast()));
		page.findViewById(R.id.tv_login_wechat).performClick();
		settle(() -> "未安装微信客户端".equals(toast()));
		// the Weibo screen's sign-in, which can't start either, answers the sign-in under way
		ShadowToast.reset();
		Robolectric.buildActivity(WBShareActivity.class, new Intent(context, WBShareActivity.class)).setup();
		settle(() -> "未安装微博客户端".equals(toast()));
		ShadowToast.reset();
		// After the Weibo screen's attempt, the login page's Weibo button shows no toast, neither
		// finishes nor signs in.
		page.findViewById(R.id.tv_login_weibo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, toast());
		assertFalse(login.isFinishing());
		assertFalse(BaseUtil.isLogin());

		// a QQ account, signed in on the user centre as the QQ client's answer would do; nothing opens the bind screen
		UserCenter.GetInstance().OtherLogin("qq-openid-7", "", "", "qq", context);
		// The user centre's sign-in has gone through once BaseUtil.isLogin is true.
		waitFor(() -> BaseUtil.isLogin());
		// The bind screen is built directly from an explicit intent.
		BoundPhoneUI bind = Robolectric.buildActivity(BoundPhoneUI.class, new Intent(context, BoundPhoneUI.class)).setup().get();
		// This is the seed account's number, so binding it to the QQ user must be refused.
		String taken = "13800000001";
		type(bind.getWindow().getDecorView(), R.id.et_user_tel, taken);
		ShadowToast.reset();
		bind.findViewById(R.id.tv_send_pin_code).performClick();
		settle(() -> bind.getString(R.string.verify_code_sent).equals(toast()));
		// The code is read from the store for the same number it was sent to.
		type(bind.getWindow().getDecorView(), R.id.et_pin_code, server.getStore().SentCode(taken));
		bind.findViewById(R.id.btn_commit).performClick();
		settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog conflict = ShadowDialog.getLatestDialog();
		assertEquals(bind.getString(R.string.user_account_already_exist_bound),
				((TextView) conflict.findViewById(R.id.tv_message)).getText().toString());
		// Cancel closes the conflict dialog and leaves the bind screen open for another number.
		conflict.findViewById(R.id.tv_cancel).performClick();
		assertFalse(conflict.isShowing());

		String free = "13700001111";
		// The looper advances 61 seconds before a second code is sent, letting any timer started
		// by the first send run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		type(bind.getWindow().getDecorView(), R.id.et_user_tel, free);
		ShadowToast.reset();
		bind.findViewById(R.id.tv_send_pin_code).performClick();
		settle(() -> bind.getString(R.string.verify_code_sent).equals(toast()));
		type(bind.getWindow().getDecorView(), R.id.et_pin_code, server.getStore().SentCode(free));
		bind.findViewById(R.id.btn_commit).performClick();
		settle(() -> bind.isFinishing());
		assertEquals(bind.getString(R.string.user_bound_account_ok), toast());
		// The result intent tells the caller a phone is now bound.
		assertTrue(shadowOf(bind).getResultIntent().getBooleanExtra(BoundPhoneUI.HAS_BOUND_PHONE, false));
		assertTrue(BaseUtil.isLogin());
		String uid = UserCenter.GetInstance().GetUserData().GetID();
		// The server's profile and the local user data both now hold the bound number.
		assertEquals(free, server.getStore().UserInfo(uid, UserCenter.GetInstance().GetUserData().GetToken()).getString("mobile"));
		assertEquals(free, UserCenter.GetInstance().GetUserData().GetPhoneNum());

		// a QQ account has no password to change: settings send it to find one by phone
		me.findViewById(R.id.la_my_setting).performClick();
		SettingUI settings = started(me, SettingUI.class);
		settings.findViewById(R.id.tv_modify_pw).performClick();
		ResetPwdUI reset = started(settings, ResetPwdUI.class);
		type(reset.getWindow().getDecorView(), R.id.et_user_tel, taken);
		type(reset.getWindow().getDecorView(), R.id.et_user_pw, "reset4321");
		reset.findViewById(R.id.btn_commit).performClick();
		// Without a code, the commit is refused before any request is made.
		assertEquals(reset.getString(R.string.verify_code_cant_be_empty), toast());
		reset.findViewById(R.id.tv_send_pin_code).performClick();
		settle(() -> reset.getString(R.string.verify_code_sent).equals(toast()));
		type(reset.getWindow().getDecorView(), R.id.et_pin_code, server.getStore().SentCode(taken));
		reset.findViewById(R.id.btn_commit).performClick();
		settle(() -> reset.isFinishing());
		assertEquals(reset.getString(R.string.user_reset_password_ok), toast());
		// The seed account now signs in at the server with the reset password.
		assertEquals("200", server.getStore().Login(taken, "reset4321").getString("code"));
	}

	/** Clicks the view under root that shows text. */
	static void clickText(View root, String text) {
		// A match is clicked and the search stops there, but a ViewGroup's loop visits every
		// child, so every matching view in the tree gets clicked.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}
}
