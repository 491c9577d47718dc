/*
 * Drives the me page's rows, the profile editor with a picked and cropped head picture, the
 * settings screen and the feedback screen, checking each against the test server's store. mePage,
 * settle and toast come from F3AccountTest, and startF3, started, logIn and server come from
 * AppTest. next() consumes the intent each click queued, so every click is checked once, in order.
 * back() replays the pause and resume the me page gets when a screen over it closes; that is when
 * the page reloads its rows, so the tests call it before reading changed rows.
 */
package com.qualaria.comic.f3;

import static com.qualaria.comic.f3.F3AccountTest.mePage;
import static com.qualaria.comic.f3.F3AccountTest.settle;
import static com.qualaria.comic.f3.F3AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.AppTest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.StringSignature;
import com.qualaria.comic.R;
import com.qualaria.comic.imageloader.GlideModuleConfig;
import com.qualaria.comic.ui.AboutUsUI;
import com.qualaria.comic.ui.EditPersonalInfoUI;
import com.qualaria.comic.ui.FeedbackUi;
import com.qualaria.comic.ui.ModifyPwUI;
import com.qualaria.comic.ui.PersonCenterUI;
import com.qualaria.comic.ui.SettingUI;
import com.qualaria.comic.ui.login.UserLoginUi;
import com.qualaria.comic.ui.read.ComicHistoryUi;
import com.qualaria.comic.web.TitleComicWebUi;

import com.qualaria.comiclib.Http.BasicsAttribute;

import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.base.StoragePathUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The newer version's me page, its settings, feedback and about screens, from its splash.
 */
public class F3MeTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen the last click started: its class. */
	private static String next(Activity from) {
		// Gives null when the click started nothing, the action when the intent names no component
		// (for instance a market link), and otherwise the class name.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	/** The me page shown again, as the main screen resumes its pages when a screen over it closes. */
	private static void back(PersonCenterUI me) {
		// Pause then resume, as the main screen gives its pages; the looper is then drained so the
		// asynchronous reload of the rows can post its views.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(me);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(me);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mePageRowsAndEditingTheProfileWithAHeadPicture() throws Exception {
		// The account logs in before the main screen starts, so the me page opens with this
		// account's nickname.
		logIn("13800000001", "123456", context);
		PersonCenterUI me = mePage(startF3());
		settle(() -> "读者甲".equals(text(me, R.id.item_title)));

		me.findViewById(R.id.la_my_history).performClick();
		assertEquals(ComicHistoryUi.class.getName(), next(me));
		// no push service runs, so no message is stored and the messages button opens nothing
		me.findViewById(R.id.fl_msg).performClick();
		assertNull(next(me));
		me.findViewById(R.id.la_my_feedback).performClick();
		assertEquals(FeedbackUi.class.getName(), next(me));
		// The rate row starts a market URI built from the app's own package name.
		me.findViewById(R.id.la_app_market).performClick();
		Intent rate = shadowOf(me).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=" + me.getPackageName()), rate.getData());
		me.findViewById(R.id.la_my_contact).performClick();
		Intent contact = shadowOf(me).getNextStartedActivity();
		assertEquals(TitleComicWebUi.class.getName(), contact.getComponent().getClassName());
		// The contact row opens the titled web screen at the server base plus h5/contact.html,
		// passed in the "uri" extra.
		assertEquals(BasicsAttribute.HTTPNAME + "h5/contact.html", contact.getStringExtra("uri"));
		me.findViewById(R.id.la_my_about).performClick();
		AboutUsUI about = started(me, AboutUsUI.class);
		// The about screen's title is the app name, a space, "v" and then the version.
		assertTrue(text(about, R.id.app_name).startsWith(about.getString(R.string.app_name) + " v"));
		me.findViewById(R.id.la_my_setting).performClick();
		assertEquals(SettingUI.class.getName(), next(me));

		me.findViewById(R.id.la_person_info).performClick();
		EditPersonalInfoUI edit = started(me, EditPersonalInfoUI.class);
		settle(() -> "读者甲".equals(((EditText) edit.findViewById(R.id.et_user_nickname)).getText().toString()));
		// the head picture: from the album, then cropped
		edit.findViewById(R.id.relative_user_head).performClick();
		shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_open_album).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// Answering the pick with a content URI makes the editor start the crop action on that
		// same URI.
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap head = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		head.eraseColor(0xff3366cc);
		// The crop's answer carries the cropped 200×200 bitmap in the "data" extra, which the
		// editor later uploads.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));

		((EditText) edit.findViewById(R.id.et_user_nickname)).setText("新名字");
		((EditText) edit.findViewById(R.id.et__user_short_msg)).setText("爱看漫画");
		// Saving finishes the editor with the change_info_ok toast, and the store has the new
		// nickname, the new description and a non-empty uploaded head under the user's user_pic
		// name.
		edit.findViewById(R.id.tv_save_info).performClick();
		settle(() -> edit.isFinishing());
		assertEquals(edit.getString(R.string.change_info_ok), toast());
		JSONObject user = server.getStore().UserInfo(UserCenter.GetInstance().GetUserData().GetID(),
				UserCenter.GetInstance().GetUserData().GetToken());
		assertEquals("新名字", user.getString("user_nickname"));
		assertEquals("爱看漫画", user.getString("user_desc"));
		assertTrue(server.getStore().UploadedHead(user.getString("user_pic")).length > 0);
		// The me page shows the new name only after the pause and resume that back() replays.
		back(me);
		settle(() -> "新名字".equals(text(me, R.id.item_title)));

		// the same account logs in on another phone: the server refuses this one's edit, and the
		// screen says the login expired
		me.findViewById(R.id.la_person_info).performClick();
		EditPersonalInfoUI refused = started(me, EditPersonalInfoUI.class);
		settle(() -> "新名字".equals(((EditText) refused.findViewById(R.id.et_user_nickname)).getText().toString()));
		// Logging the same account in on the server gives it a new session, and the token this
		// phone holds is then refused.
		JSONObject elsewhere = server.getStore().Login("13800000001", "123456");
		((EditText) refused.findViewById(R.id.et_user_nickname)).setText("又一个名字");
		refused.findViewById(R.id.tv_save_info).performClick();
		settle(() -> refused.isFinishing() || shadowOf(refused).peekNextStartedActivity() != null);
		assertEquals(refused.getString(R.string.user_login_out_of_time), toast());
		// The refusal brings the login-expired toast and starts the login screen, while the editor
		// stays open.
		assertFalse(refused.isFinishing());
		assertEquals(UserLoginUi.class.getName(), next(refused));
		// The nickname read with the other session's credentials is still the old one, so the
		// refused edit was not applied.
		assertEquals("新名字", server.getStore().UserInfo(elsewhere.getString("user_id"), elsewhere.getString("token"))
				.getString("user_nickname"));
	}

	@Test
	public void settingsSwitchesCacheStorageUpdatePasswordAgreementAndLogout() throws Exception {
		// the phone's storage and an SD card, with their space
		File external = Environment.getExternalStorageDirectory();
		// A folder beside the primary storage stands for the SD card; it must exist before it is
		// registered as a volume.
		File card = new File(external.getParentFile(), "sdcard1");
		card.mkdirs();
		StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", external, "phone",
				Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "card",
				Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
		// ShadowStatFs counts blocks of 4096 bytes, so the phone volume has 1024 × 4096 = 4 MB in
		// total and 512 × 4096 = 2 MB available, while the card has 32 MB in total and 4096 × 4096
		// = 16 MB available.
		ShadowStatFs.registerStats(external, 4096, 1024, 512);
		ShadowStatFs.registerStats(card, 8192, 4096, 4096);
		server.getStore().Register("13911112222", "oldpass88");
		logIn("13911112222", "oldpass88", context);
		PersonCenterUI me = mePage(startF3());
		// a page in the pictures' disk cache, and the folder the settings measure, which in one
		// process is that cache's folder (the host gives each test a new external storage folder,
		// while both are resolved once per JVM)
		Glide.get(context);
		Key page = new StringSignature("page.0");
		// The writer fills the cache file with 1024 zero bytes; returning true commits the entry,
		// and false would leave it out.
		GlideModuleConfig.diskCache.put(page, file -> {
			try {
				Files.write(file.toPath(), new byte[1024]);
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		assertTrue(GlideModuleConfig.diskCache.get(page) != null);
		// The screen's measured folder name is a static field, read with get(null), so the test
		// can write into the exact folder the screen sizes up.
		Field measured = SettingUI.class.getDeclaredField("cacheDirName");
		measured.setAccessible(true);
		File folder = new File((String) measured.get(null));
		folder.mkdirs();
		// 3 × 1024 × 1024 bytes here plus the 1024-byte cache entry make 3,146,752 bytes, which
		// shows as "3.0MB" at one decimal.
		Files.write(new File(folder, "page.1").toPath(), new byte[3 * 1024 * 1024]);
		me.findViewById(R.id.la_my_setting).performClick();
		SettingUI settings = started(me, SettingUI.class);

		// fast read and double tap start on; turned off, they stay off on the next visit
		SwitchCompat fast = (SwitchCompat) settings.findViewById(R.id.switch_fast_read);
		SwitchCompat twice = (SwitchCompat) settings.findViewById(R.id.switch_double_click);
		// Both switches start on; each click turns one off and updates the static getters at once.
		assertTrue(fast.isChecked() && twice.isChecked());
		fast.performClick();
		twice.performClick();
		assertFalse(SettingUI.getFastRead() || SettingUI.getDoubleClick());
		me.findViewById(R.id.la_my_setting).performClick();
		// A new settings screen reads the stored values, so both switches show off.
		SettingUI again = started(me, SettingUI.class);
		assertFalse(((SwitchCompat) again.findViewById(R.id.switch_fast_read)).isChecked());
		assertFalse(((SwitchCompat) again.findViewById(R.id.switch_double_click)).isChecked());
		// and back on (the setting outlives the test in this JVM's context holder)
		again.findViewById(R.id.switch_fast_read).performClick();
		again.findViewById(R.id.switch_double_click).performClick();
		assertTrue(SettingUI.getFastRead() && SettingUI.getDoubleClick());

		// the cache, its size and clearing it
		assertEquals("3.0MB", text(settings, R.id.tv_cache_size));
		settings.findViewById(R.id.linear_clear_cache).performClick();
		settle(() -> settings.getString(R.string._0_0M).equals(text(settings, R.id.tv_cache_size)));
		// Clearing drops the cache size to the 0.0 string and removes the disk cache entry.
		assertNull(GlideModuleConfig.diskCache.get(page));

		// the storage: the volume and its space, and the choice of volumes
		String volume = StoragePathUtil.getInstance().getCurrentStorage().getName();
		// The row shows the current volume's name and its available space, the 2 MB from the
		// registered stats.
		assertEquals(volume + " 2.0MB", text(settings, R.id.tv_cache_path_size));
		settings.findViewById(R.id.ll_select_sd_cache).performClick();
		// The dialog is added by a fragment transaction, so the looper must run before it can be
		// found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment disks = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("DiskSizeFragmentDialog");
		ViewGroup rows = (ViewGroup) disks.getView().findViewById(R.id.ll_storages);
		assertEquals(2, rows.getChildCount());
		// Each row shows available space and total space; the card's name is not fixed here, so
		// only the end of its row is checked.
		assertEquals(volume + "  2.0MB / 16.0MB", ((TextView) rows.getChildAt(0)).getText().toString());
		assertTrue(((TextView) rows.getChildAt(1)).getText().toString().endsWith("  16.0MB / 32.0MB"));
		disks.dismiss();

		// the update check by hand: the server offers none
		settings.findViewById(R.id.linear_check_version).performClick();
		// The update check is asked by hand, and the server offering nothing gives the no_update
		// toast.
		settle(() -> settings.getString(R.string.no_update).equals(toast()));

		// the password: a wrong old one is refused; once changed, the old one no longer logs in
		settings.findViewById(R.id.tv_modify_pw).performClick();
		ModifyPwUI modify = started(settings, ModifyPwUI.class);
		type(modify, R.id.et_old_pw, "wrongpass");
		type(modify, R.id.et_new_pw, "newpass99");
		type(modify, R.id.et_new_pw_again, "newpass99");
		modify.findViewById(R.id.tv_confirm_change).performClick();
		// A wrong old password is caught only by the server, hence the wait for the wrong_pwd
		// toast.
		settle(() -> modify.getString(R.string.wrong_pwd).equals(toast()));
		type(modify, R.id.et_old_pw, "oldpass88");
		type(modify, R.id.et_new_pw_again, "newpass98");
		modify.findViewById(R.id.tv_confirm_change).performClick();
		// Confirmation text that differs from the new password is refused at once, with no server
		// round trip, so no wait comes before the assert.
		assertEquals(modify.getString(R.string.new_pw_same_to_old_pw), toast());
		type(modify, R.id.et_new_pw_again, "newpass99");
		modify.findViewById(R.id.tv_confirm_change).performClick();
		// With matching fields the change goes through, the screen finishes and the
		// user_change_password_ok toast shows.
		settle(() -> modify.isFinishing());
		assertEquals(modify.getString(R.string.user_change_password_ok), toast());

		settings.findViewById(R.id.tv_user_agreement).performClick();
		Intent agreement = shadowOf(settings).getNextStartedActivity();
		assertEquals(TitleComicWebUi.class.getName(), agreement.getComponent().getClassName());
		// The agreement opens in the titled web screen at the server base plus h5/agreement.html.
		assertEquals(BasicsAttribute.HTTPNAME + "h5/agreement.html", agreement.getStringExtra("uri"));

		settings.findViewById(R.id.tv_logout).performClick();
		// Logout takes effect at once, with no wait, and the same button then reads login_now and
		// opens the login screen.
		assertFalse(BaseUtil.isLogin());
		assertEquals(settings.getString(R.string.logout_ok), toast());
		assertEquals(settings.getString(R.string.login_now), text(settings, R.id.tv_logout));
		settings.findViewById(R.id.tv_logout).performClick();
		assertEquals(UserLoginUi.class.getName(), next(settings));
		back(me);
		// After back(), the me page's title asks for a login.
		assertEquals(me.getString(R.string.please_login), text(me, R.id.item_title));
		// no picture of the user's own: the head spot shows the default head picture
		ImageView head = (ImageView) me.findViewById(R.id.la_person_info).findViewById(R.id.item_image);
		// With no user picture, the head spot shows the user_head_icon drawable.
		assertEquals(R.drawable.user_head_icon, shadowOf(head.getDrawable()).getCreatedFromResId());
		// The server now refuses the old password, with code "-2", and accepts the new one, with
		// code "200".
		assertEquals("-2", server.getStore().Login("13911112222", "oldpass88").getString("code"));
		assertEquals("200", server.getStore().Login("13911112222", "newpass99").getString("code"));
	}

	@Test
	public void feedbackWithTheServersLabelsReachesIt() throws Exception {
		PersonCenterUI me = mePage(startF3());
		me.findViewById(R.id.la_my_feedback).performClick();
		FeedbackUi feedback = started(me, FeedbackUi.class);
		GridView labels = (GridView) feedback.findViewById(R.id.gv_feedback);
		// The four labels come from the server, so the grid is read only once its adapter has
		// them.
		settle(() -> labels.getAdapter().getCount() == 4);
		View second = labels.getAdapter().getView(1, null, labels);
		assertEquals("漫画缺页、错页或章节顺序不对", ((TextView) second.findViewById(R.id.tv_feedback_item)).getText().toString());

		// nothing picked and nothing written: refused
		feedback.findViewById(R.id.btn_send).performClick();
		// Sending with no label picked and nothing written gives the must_select_one_lable toast.
		assertEquals(feedback.getString(R.string.must_select_one_lable), toast());

		// Clicking the grid item at position 1 picks the second label.
		labels.performItemClick(second, 1, 1);
		type(feedback, R.id.et_content, "第3话少了两页");
		type(feedback, R.id.et_contact, "qq 12345");
		feedback.findViewById(R.id.btn_send).performClick();
		settle(() -> feedback.isFinishing());
		assertEquals(feedback.getString(R.string.send_ok), toast());
		assertEquals(1, server.getStore().Feedback().size());
		JSONObject sent = server.getStore().Feedback().get(0);
		// The stored text is a bracketed tag followed by what was written, and the tag is not the
		// label's shown text; the contact text is stored as typed.
		assertEquals("【内容问题】第3话少了两页", sent.getString("feedback_info"));
		assertEquals("qq 12345", sent.getString("contact_info"));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
