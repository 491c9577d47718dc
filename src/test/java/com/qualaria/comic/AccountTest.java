/*
 * Drives the account screens of the Me tab end to end against the test server. Each test starts
 * the app through AppTest.startHome, opens screens by clicking the same views a user would, and
 * picks up each started activity with started. Results are checked in three places: toasts, text
 * on the Me tab, and the server's stored accounts. Network answers arrive through the main looper,
 * so server-backed steps use waitFor, while purely local checks only idle the looper once. Tests
 * that call newProcess check what survives a restart.
 */
package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserBasicsAttribute;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.other.ChangePasswordUI;
import com.qualaria.comic.other.SetUI;
import com.qualaria.comic.other.WebUI;
import com.qualaria.comic.ui.MeUI;
import com.qualaria.comic.user.ChangeHeadUI;
import com.qualaria.comic.user.ChangeUserInfoUI;
import com.qualaria.comic.user.InputUserInfoUI;
import com.qualaria.comic.user.UserLogInUI;
import com.qualaria.comic.user.UserRegInUI;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs of the Me tab: login, register, profile and head picture, password and
 * logout, each from the launcher.
 */
public class AccountTest extends AppTest {

	@Test
	public void loginChecksThePasswordOnTheServerAndLastsAcrossARestart() throws Exception {
		// The expected nickname is read from the server's seed rather than written in, so the test
		// follows whatever the seed holds.
		String name = server.getStore().Login("13800000001", "123456").getString("user_nickname");
		MeUI me = meTab(startHome());
		me.findViewById(R.id.relative_head).performClick();
		// Tapping the head while logged out opens the login screen.
		final UserLogInUI login = started(me, UserLogInUI.class);

		type(login, R.id.et_actlogin, "13800000001");
		type(login, R.id.et_pwdlogin, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// The wrong password is refused by the server, so the error toast arrives only after the
		// request answers.
		waitFor(() -> context.getString(R.string.pwd_err).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserCenter.GetInstance().GetUserData().IsLoGin());

		type(login, R.id.et_pwdlogin, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// Success finishes the login screen, and the Me tab already shows the server's nickname
		// without a restart.
		waitFor(() -> login.isFinishing());
		assertEquals(context.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(name, text(me, R.id.tv_name));

		// Drops the singletons that held the logged-in user, so the name shown below must come
		// from stored login data.
		newProcess();
		final MeUI again = meTab(startHome());
		waitFor(() -> name.equals(text(again, R.id.tv_name)));
		// After the restart, the account-source line shows the user centre's login mode.
		assertEquals(UserCenter.GetInstance().GetUserData().GetLonInMode(), text(again, R.id.tv_act_source));
	}

	@Test
	public void loginRefusesEmptyFieldsAndEndsQqAndWeChatAtTheirStandIns() throws Exception {
		MeUI me = meTab(startHome());
		me.findViewById(R.id.relative_head).performClick();
		UserLogInUI login = started(me, UserLogInUI.class);

		type(login, R.id.et_actlogin, "13800000001");
		login.findViewById(R.id.btn_login).performClick();
		// Empty-field checks answer without a request, so one idle of the looper is enough before
		// reading the toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.passwordnut), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_actlogin, "");
		type(login, R.id.et_pwdlogin, "123456");
		login.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.raccountnut), ShadowToast.getTextOfLatestToast());

		// Both third-party login buttons are checked the same way.
		for (int button : new int[] { R.id.iv_qq, R.id.iv_weixin }) {
			int before = ShadowToast.shownToastCount();
			login.findViewById(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Each tap gives exactly two toasts: first one naming the missing client, then
			// login_err as the latest.
			assertEquals(before + 2, ShadowToast.shownToastCount());
			assertTrue(ShadowToast.showedToast(button == R.id.iv_qq ? "未安装QQ客户端" : "未安装微信客户端"));
			assertEquals(context.getString(R.string.login_err), ShadowToast.getTextOfLatestToast());
		}
		// Neither failure leaves the login screen or logs anyone in.
		assertFalse(login.isFinishing());
		assertFalse(UserCenter.GetInstance().GetUserData().IsLoGin());
	}

	@Test
	public void registerMakesTheAccountOnTheServerAndLogsIn() throws Exception {
		MeUI me = meTab(startHome());
		me.findViewById(R.id.relative_head).performClick();
		final UserLogInUI login = started(me, UserLogInUI.class);
		login.findViewById(R.id.btn_reg).performClick();
		final UserRegInUI reg = started(login, UserRegInUI.class);

		// The agreement link opens WebUI titled with the protocol string, loading the agreement
		// address from PhoneAttribute.
		reg.findViewById(R.id.tv_pact).performClick();
		WebUI pact = started(reg, WebUI.class);
		assertEquals(context.getString(R.string.protocol), text(pact, R.id.tv_titlename));
		assertEquals(PhoneAttribute.UserLoginAgreementUrl, shadowOf((WebView) pact.findViewById(R.id.web_webview)).getLastLoadedUrl());

		type(reg, R.id.et_actreg, "13800000001");
		type(reg, R.id.et_pwdreg, "abcdef");
		reg.findViewById(R.id.btn_reg).performClick();
		// The seed account already exists, so registration is refused and the screen stays open.
		waitFor(() -> context.getString(R.string.raccountexist).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());

		type(reg, R.id.et_actreg, "13900000009");
		reg.findViewById(R.id.btn_reg).performClick();
		// A successful registration closes both the register screen and the login screen beneath
		// it.
		waitFor(() -> reg.isFinishing() && login.isFinishing());
		assertEquals(context.getString(R.string.reg_ok), ShadowToast.getTextOfLatestToast());
		// The new account must now log in on the server with the password typed into the form. Its
		// user id must match the one logged in on the device.
		JSONObject user = server.getStore().Login("13900000009", "abcdef");
		assertEquals("200", user.getString("code"));
		assertEquals(user.getString("user_id"), UserCenter.GetInstance().GetUserData().GetID());
		assertEquals(user.getString("user_nickname"), text(me, R.id.tv_name));
	}

	@Test
	public void profileAndHeadPictureEditsReachTheServer() throws Exception {
		MeUI me = meTab(startHome());
		// Logs in through the user centre directly, so the login screen is skipped.
		logIn("13800000001", "123456", me);
		me.findViewById(R.id.relative_head).performClick();
		ChangeUserInfoUI info = started(me, ChangeUserInfoUI.class);

		info.findViewById(R.id.relative_changename).performClick();
		InputUserInfoUI input = started(info, InputUserInfoUI.class);
		type(input, R.id.et_nicknameandinfo, "新名字");
		input.findViewById(R.id.btn_send).performClick();
		// One idle is enough here for the input screen to finish and show its toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(input.isFinishing());
		assertEquals(context.getString(R.string.change_nickname_ok), ShadowToast.getTextOfLatestToast());
		// The new nickname shows both on the profile screen and on the Me tab behind it.
		assertEquals("新名字", text(info, R.id.tv_changenickname));
		assertEquals("新名字", text(me, R.id.tv_name));

		info.findViewById(R.id.relative_changehead).performClick();
		final ChangeHeadUI head = started(info, ChangeHeadUI.class);
		head.findViewById(R.id.tv_openalbum).performClick();
		// Choosing the album fires an ACTION_GET_CONTENT intent for a result. Its answer, a
		// content URI, makes the screen ask for a crop next.
		ShadowActivity.IntentForResult album = shadowOf(head).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		shadowOf(head).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
		// The crop request asks for an output width of 200.
		assertEquals(200, crop.intent.getIntExtra("outputX", 0));
		Bitmap picked = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xff336699);
		// The crop answer carries the picture as the data extra, a 200×200 bitmap filled with one
		// colour.
		shadowOf(head).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		// The upload runs in the background, so the test waits for the screen to finish.
		waitFor(() -> head.isFinishing());
		assertEquals(context.getString(R.string.chneg_head_ok), ShadowToast.getTextOfLatestToast());

		JSONObject user = server.getStore().Login("13800000001", "123456");
		assertEquals("新名字", user.getString("user_nickname"));
		byte[] uploaded = server.getStore().UploadedHead(user.getString("user_pic"));
		assertNotNull(uploaded);
		// A decoded width of 200 shows the server received the cropped picture at its full size.
		assertEquals(200, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
		// The device's picture URL is HTTPUSERIMG joined to the file name the server stored.
		assertEquals(UserBasicsAttribute.HTTPUSERIMG + user.getString("user_pic"), UserCenter.GetInstance().GetUserData().GetPicUrl());
	}

	@Test
	public void afterAProfileEditAndARestartTheAccountFieldStaysLocked() throws Exception {
		MeUI me = meTab(startHome());
		// Logs in with an e-mail account, so the e-mail row is the one that must be locked.
		logIn("reader2@example.com", "654321", me);
		me.findViewById(R.id.relative_head).performClick();
		ChangeUserInfoUI info = started(me, ChangeUserInfoUI.class);
		info.findViewById(R.id.relative_city).performClick();
		InputUserInfoUI input = started(info, InputUserInfoUI.class);
		type(input, R.id.et_nicknameandinfo, "杭州");
		input.findViewById(R.id.btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		newProcess();
		final MeUI again = meTab(startHome());
		waitFor(() -> UserCenter.GetInstance().GetUserData().IsLoGin());
		// The city entered before the restart comes back with the login.
		assertEquals("杭州", UserCenter.GetInstance().GetUserData().GetCity());
		again.findViewById(R.id.relative_head).performClick();
		ChangeUserInfoUI info2 = started(again, ChangeUserInfoUI.class);
		info2.findViewById(R.id.relative_email).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("邮箱不能被修改", ShadowToast.getTextOfLatestToast());
		// Tapping the e-mail row shows a toast and opens no screen.
		assertNull(shadowOf(info2).getNextStartedActivity());
		info2.findViewById(R.id.relative_mobile).performClick();
		// The mobile row still opens an editor, with type extra 3.
		assertEquals(3, shadowOf(info2).getNextStartedActivity().getIntExtra("type", 0));
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordThenLogsOut() throws Exception {
		MeUI me = meTab(startHome());
		logIn("13800000001", "123456", me);
		me.findViewById(R.id.btn_setup).performClick();
		SetUI set = started(me, SetUI.class);
		set.findViewById(R.id.btn_update_password).performClick();
		final ChangePasswordUI password = started(set, ChangePasswordUI.class);

		type(password, R.id.et_old_password, "000000");
		type(password, R.id.et_new_password, "abc1234");
		type(password, R.id.et_confirm_password, "abc1234");
		password.findViewById(R.id.btn_confim).performClick();
		// A wrong old password is refused by the server, and the change screen stays open.
		waitFor(() -> context.getString(R.string.change_pwd_err).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(password.isFinishing());

		type(password, R.id.et_old_password, "123456");
		password.findViewById(R.id.btn_confim).performClick();
		waitFor(() -> password.isFinishing());
		assertEquals(context.getString(R.string.update_password_success), ShadowToast.getTextOfLatestToast());
		// A successful change logs the device out, and the Me tab goes back to its login_reg
		// label.
		assertFalse(UserCenter.GetInstance().GetUserData().IsLoGin());
		assertEquals(context.getString(R.string.login_reg), text(me, R.id.tv_name));
		// On the server, the old password now gets code -2 and the new one gets code 200.
		assertEquals("-2", server.getStore().Login("13800000001", "123456").getString("code"));
		assertEquals("200", server.getStore().Login("13800000001", "abc1234").getString("code"));
	}

	@Test
	public void logoutInSettingsLastsAcrossARestart() throws Exception {
		MeUI me = meTab(startHome());
		logIn("13800000001", "123456", me);
		me.findViewById(R.id.btn_setup).performClick();
		SetUI set = started(me, SetUI.class);
		set.findViewById(R.id.btn_exit_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Logout finishes the settings screen without any server round trip, so one idle is
		// enough.
		assertTrue(set.isFinishing());
		assertEquals(context.getString(R.string.login_reg), text(me, R.id.tv_name));

		newProcess();
		MeUI again = meTab(startHome());
		MySQLManage.GetInstance().QueryCatalogComicData(again);	// what the start reads, done here at once
		shadowOf(Looper.getMainLooper()).idle();
		// After the restart the user is still logged out, which shows the logout was stored, not
		// only held in memory.
		assertFalse(UserCenter.GetInstance().GetUserData().IsLoGin());
		assertEquals(context.getString(R.string.login_reg), text(again, R.id.tv_name));
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
