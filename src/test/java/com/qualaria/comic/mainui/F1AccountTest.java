/*
 * Checks the account features of the app started by startF1. Most screens are reached through the
 * home screen's side menus by the tag of a ResideMenuItem, and the books page through the home
 * pager. Screens that clicks would open are built with started, and the outcome is read from
 * toasts, UserCenter's user data, the menu's name label and the test server's store. newProcess
 * before a second startF1 checks what survives into the next start. Shelf redraws are counted
 * through a DataSetObserver on the adapter read by reflection, since server answers arrive off the
 * main thread.
 */
package com.qualaria.comic.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.data.UpDateState;
import com.qualaria.comic.other.AboutActivity;
import com.qualaria.comic.other.FeedbackActivity;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comic.other.WebUI;
import com.qualaria.comic.residemenutools.ResideMenuItem;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comic.user.ChangePasswordActivity;
import com.qualaria.comic.user.ChangeUserInfoUI;
import com.qualaria.comic.user.InputUserInfoUI;
import com.qualaria.comic.user.UserInfoActivety;
import com.qualaria.comic.user.UserLoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dordario.tools.file.KFileTools;

/**
 * The older version's account jobs, each from its splash started by an intent and through the
 * side menus of its home screen: login, the user page, subscriptions and reading progress,
 * settings, feedback and about.
 */
public class F1AccountTest extends AppTest {

	@Test
	public void loginRefusesWrongInputAndTheThirdPartiesAndTheUserIsLoggedInAgainAtTheNextStart() throws Exception {
		// Read first so the seed account's nickname and id are known for the checks at the end.
		JSONObject user = server.getStore().Login("13800000001", "123456");
		HomeActivity home = startF1();
		// Tag 9 sits in the left menu, and while signed out it opens the login screen.
		UserLoginActivity login = fromMenu(home, 9, UserLoginActivity.class);

		// An account without a password is refused with passwordnut, then an account of one space
		// is refused as empty with raccountnut.
		type(login, R.id.et_actlogin, "13800000001");
		login.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.passwordnut), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_actlogin, " ");
		type(login, R.id.et_pwdlogin, "123456");
		login.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.raccountnut), ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_actlogin, "13800000001");
		type(login, R.id.et_pwdlogin, "654321");
		// A wrong password has to reach the server, so its inputpsderror toast is awaited.
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> context.getString(R.string.inputpsderror).equals(ShadowToast.getTextOfLatestToast()));

		// The QQ button only toasts, and no dialog is left showing.
		login.findViewById(R.id.rela_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("未安装QQ客户端"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		login.findViewById(R.id.rela_weixin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("未安装微信客户端"));
		// After the WeChat button, the latest toast is a different, longer message, so that button
		// shows two toasts.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您还未安装微信"));
		assertFalse(login.isFinishing());
		assertFalse(UserCenter.GetInstance().GetUserData().IsLoGin());

		// The right password finishes the screen, and the left menu shows the server's nickname.
		type(login, R.id.et_pwdlogin, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals(context.getString(R.string.loginsuccess), ShadowToast.getTextOfLatestToast());
		String name = user.getString("user_nickname");
		assertEquals(name, menuUserName(home));

		// The new home screen shows the same name without logging in again, so the session was
		// kept across the start.
		newProcess();
		HomeActivity again = startF1();
		waitFor(() -> name.equals(menuUserName(again)));
		assertEquals(user.getString("user_id"), UserCenter.GetInstance().GetUserData().GetID());
	}

	@Test
	public void registerAsksForTheAgreementRefusesATakenAccountAndLogsTheNewOneIn() throws Exception {
		HomeActivity home = startF1();
		// Tag 4 is also in the left menu and leads to login while signed out.
		UserLoginActivity login = fromMenu(home, 4, UserLoginActivity.class);
		login.findViewById(R.id.btn_reg).performClick();
		// 600 ms of looper time lets the switch to the register view finish, after which the login
		// view is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.GONE, login.findViewById(R.id.relative_loginview).getVisibility());

		type(login, R.id.et_regact, "13900000007");
		type(login, R.id.et_regpwd, "abcdef");
		((CheckBox) login.findViewById(R.id.checkbox)).setChecked(false);
		login.findViewById(R.id.btn_okreg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.not_agreement), ShadowToast.getTextOfLatestToast());
		((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
		type(login, R.id.et_regpwd, "abc");
		login.findViewById(R.id.btn_okreg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.passwordtoolittle), ShadowToast.getTextOfLatestToast());
		// The seed number already exists, so registering it answers raccountexist and signs nobody
		// in.
		type(login, R.id.et_regact, "13800000001");
		type(login, R.id.et_regpwd, "abcdef");
		login.findViewById(R.id.btn_okreg).performClick();
		waitFor(() -> context.getString(R.string.raccountexist).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserCenter.GetInstance().GetUserData().IsLoGin());

		// A free number with the six-letter password is accepted, and the new user is signed in at
		// once.
		type(login, R.id.et_regact, "13900000007");
		login.findViewById(R.id.btn_okreg).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals(context.getString(R.string.regsuccess), ShadowToast.getTextOfLatestToast());
		JSONObject user = server.getStore().Login("13900000007", "abcdef");
		assertEquals("200", user.getString("code"));
		assertEquals(user.getString("user_id"), UserCenter.GetInstance().GetUserData().GetID());
		assertEquals(user.getString("user_nickname"), menuUserName(home));
	}

	@Test
	public void booksPageLogsInThenShowsReadingAndSubscriptionsFromTheServer() throws Exception {
		// Seed state: the user subscribes to comics 2 and 4 and has read chapter 2 of comic 3,
		// recorded through F1ComicContent.
		String uid = server.getStore().Login("13800000001", "123456").getString("user_id");
		server.getStore().SubscribeComic("2", uid);
		server.getStore().SubscribeComic("4", uid);
		server.getStore().F1ComicContent("3", "2", uid, server.getStore().ComicContent("3", "2"));
		HomeActivity home = startF1();
		// Index 3 of the home pager is the books page.
		BooksActivity books = page(home, 3, BooksActivity.class);
		BaseAdapter shelf = adapter(books);
		// While signed out, row 0 hides its item and shows the login prompt instead.
		assertEquals(View.GONE, shelf.getView(0, null, null).findViewById(R.id.relative_item).getVisibility());

		// The observer is attached before login so both refreshes that follow are counted.
		int[] loads = shelfLoads(books);
		shelf.getView(0, null, null).findViewById(R.id.iv_noitem).performClick();
		UserLoginActivity login = started(books, UserLoginActivity.class);
		type(login, R.id.et_actlogin, "13800000001");
		type(login, R.id.et_pwdlogin, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// Waiting for two loads lets both server answers land before rows are read.
		waitFor(() -> login.isFinishing() && loads[0] == 2);
		// Row 0 is the reading entry for comic 3, and row 1 the first subscription.
		assertEquals("猫咪事务所", text(shelf.getView(0, null, null), R.id.tv_name));
		assertEquals("龙骨山", text(shelf.getView(1, null, null), R.id.tv_name));

		shelf.getView(1, null, null).performClick();
		// The subscription row opens the detail screen with comicid 4.
		Intent detail = shadowOf(books).getNextStartedActivity();
		assertEquals(CataLogActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("comicid"));
		// Header 1 belongs to the subscriptions section, and its more button opens the full list.
		View more = header(books, 1);
		more.findViewById(R.id.line_more).performClick();
		BooksListActivity subs = started(books, BooksListActivity.class);
		assertEquals(context.getString(R.string.recently_collection), text(subs, R.id.tv_titlename));
		assertEquals(Arrays.asList("龙骨山", "樱花坡道"), names((ListView) subs.findViewById(R.id.lv_list)));

		// Tag 3 in the left menu opens the reading list, which holds only comic 3.
		BooksListActivity read = fromMenu(home, 3, BooksListActivity.class);
		assertEquals(Arrays.asList("猫咪事务所"), names((ListView) read.findViewById(R.id.lv_list)));
	}

	@Test
	public void userPageShowsTheShelfAndTheEditedProfile() throws Exception {
		// Comic 5 is subscribed before the app starts.
		String uid = server.getStore().Login("13800000001", "123456").getString("user_id");
		server.getStore().SubscribeComic("5", uid);
		HomeActivity home = startF1();
		// Counting starts on the books page before login, so the user page is opened only after
		// the shelf has settled.
		int[] loads = shelfLoads(page(home, 3, BooksActivity.class));
		UserLoginActivity login = fromMenu(home, 9, UserLoginActivity.class);
		type(login, R.id.et_actlogin, "13800000001");
		type(login, R.id.et_pwdlogin, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing() && loads[0] == 2);
		UserInfoActivety page = fromMenu(home, 9, UserInfoActivety.class);
		assertEquals("读者甲", text(page, R.id.tv_username));
		BaseAdapter grid = adapter(page);
		// Cell 0 of the user page grid is the empty-item cell, and cell 1 is the subscription.
		assertEquals(View.VISIBLE, grid.getView(0, null, null).findViewById(R.id.iv_noitem).getVisibility());
		assertEquals("便利店的夜班", text(grid.getView(1, null, null), R.id.tv_name));
		assertEquals(context.getString(R.string.up_to) + "2" + context.getString(R.string.words),
				text(grid.getView(1, null, null), R.id.tv_lastidx));

		page.findViewById(R.id.btn_change_info).performClick();
		ChangeUserInfoUI info = started(page, ChangeUserInfoUI.class);
		info.findViewById(R.id.relative_changename).performClick();
		InputUserInfoUI input = started(info, InputUserInfoUI.class);
		type(input, R.id.et_nicknameandinfo, "夜读人");
		input.findViewById(R.id.btn_send).performClick();
		String token = UserCenter.GetInstance().GetUserData().GetToken();
		// The new nickname is polled at the server with the session's token.
		waitFor(() -> "夜读人".equals(server.getStore().UserInfo(uid, token).getString("user_nickname")));
		assertTrue(input.isFinishing());
		// Both the user page and the side menu show the new name without being reopened.
		assertEquals("夜读人", text(page, R.id.tv_username));
		assertEquals("夜读人", menuUserName(home));
	}

	@Test
	public void settingsKeepTheirSwitchesClearTheCacheAndResetTheGuide() throws Exception {
		HomeActivity home = startF1();
		SetActivity set = fromMenu(home, 7, SetActivity.class);
		// The starting values are saved, so the flipped state can be checked after the next start.
		boolean speed = PhoneAttribute.GetInstance().GetSpeedRead();
		boolean wifi = PhoneAttribute.GetInstance().GetIsWiFi();
		// Thumbs are checked before and after the clicks, so they must follow each flip.
		thumbOnItsSwitch(set, R.id.toggle_AutoPlay, R.id.toggleButton_AutoPlay);
		thumbOnItsSwitch(set, R.id.toggle_switch, R.id.toggleButton_switch);
		// Clicking each row flips its switch.
		set.findViewById(R.id.rl_AutoPlay).performClick();
		set.findViewById(R.id.relative_network).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		thumbOnItsSwitch(set, R.id.toggle_AutoPlay, R.id.toggleButton_AutoPlay);
		thumbOnItsSwitch(set, R.id.toggle_switch, R.id.toggleButton_switch);

		// A cached list file is written first, so the clearing can be proven.
		KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetListFile(), "page1", "cached list");
		set.findViewById(R.id.btn_remove).performClick();
		// The file reads back empty at once, but the loading view stays up until 2300 ms pass, and
		// then the clear_ok toast shows.
		assertEquals("", KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetListFile(), "page1"));
		assertEquals(View.VISIBLE, set.findViewById(R.id.showloding).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		assertEquals(View.GONE, set.findViewById(R.id.showloding).getVisibility());
		assertEquals(context.getString(R.string.clear_ok), ShadowToast.getTextOfLatestToast());

		// The guide state is set to 0 and then reset from settings, so after the next start
		// IsShowNewUserLearn must be true.
		PhoneAttribute.GetInstance().SetNewUserLearnState(0);
		set.findViewById(R.id.relative_resetreadlearn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.reset_newuser_learn), ShadowToast.getTextOfLatestToast());

		// With no newer version announced, the update check only toasts noupdataversion.
		set.findViewById(R.id.relative_checkupdate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.noupdataversion), ShadowToast.getTextOfLatestToast());

		newProcess();
		SetActivity again = fromMenu(startF1(), 7, SetActivity.class);
		// Both switches keep their flipped values across the start.
		assertEquals(!speed, ((ToggleButton) again.findViewById(R.id.toggle_AutoPlay)).isChecked());
		assertEquals(!wifi, ((ToggleButton) again.findViewById(R.id.toggle_switch)).isChecked());
		assertTrue(PhoneAttribute.GetInstance().IsShowNewUserLearn());
	}

	/** A switch's thumb sits on the switch, at its left end when on and its right end when off, off the row's label. */
	private static void thumbOnItsSwitch(Activity set, int toggle, int thumb) {
		View t = set.findViewById(toggle), b = set.findViewById(thumb);
		// For example, a checked switch spanning 100..160 needs its thumb to start at 100, while
		// an unchecked one needs the thumb to end at 160.
		assertEquals(((ToggleButton) t).isChecked() ? t.getLeft() : t.getRight(), ((ToggleButton) t).isChecked() ? b.getLeft() : b.getRight());
	}

	@Test
	public void passwordChangeTakesTheNewPasswordAndLogoutLeavesNobody() throws Exception {
		// The seed user is signed in before start, so settings show the account rows.
		logIn("13800000001", "123456", context);
		HomeActivity home = startF1();
		SetActivity set = fromMenu(home, 7, SetActivity.class);
		set.findViewById(R.id.relative_changepassword).performClick();
		ChangePasswordActivity change = started(set, ChangePasswordActivity.class);

		// A wrong old password is caught by the server, hence the wait, while a three-letter new
		// one is refused locally.
		type(change, R.id.edit_oldpassword, "1234567");
		type(change, R.id.edit_newpassword, "abcdef");
		change.findViewById(R.id.btn_seva).performClick();
		waitFor(() -> context.getString(R.string.input_old_password_error).equals(ShadowToast.getTextOfLatestToast()));
		type(change, R.id.edit_oldpassword, "123456");
		type(change, R.id.edit_newpassword, "abc");
		change.findViewById(R.id.btn_seva).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.newpassword), ShadowToast.getTextOfLatestToast());
		type(change, R.id.edit_newpassword, "abcdef");
		change.findViewById(R.id.btn_seva).performClick();
		// The right old password with a six-letter new one finishes the screen.
		waitFor(() -> change.isFinishing());
		assertEquals(context.getString(R.string.changepassword_ok), ShadowToast.getTextOfLatestToast());

		// Logging out finishes settings, and the menu name falls back to not_login.
		set.findViewById(R.id.relative_exitlogin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(set.isFinishing());
		assertFalse(UserCenter.GetInstance().GetUserData().IsLoGin());
		assertEquals(context.getString(R.string.not_login), menuUserName(home));

		SetActivity again = fromMenu(home, 7, SetActivity.class);
		// While signed out, the same row opens the login screen instead.
		again.findViewById(R.id.relative_exitlogin).performClick();
		UserLoginActivity login = started(again, UserLoginActivity.class);
		type(login, R.id.et_actlogin, "13800000001");
		type(login, R.id.et_pwdlogin, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The old password now fails, and only the new one signs in.
		waitFor(() -> context.getString(R.string.inputpsderror).equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.et_pwdlogin, "abcdef");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals("读者甲", menuUserName(home));
	}

	@Test
	public void feedbackReachesTheServerAndAnEmptyOneDoesNot() throws Exception {
		HomeActivity home = startF1();
		FeedbackActivity empty = fromMenu(home, 6, FeedbackActivity.class);
		// A message of only spaces counts as empty.
		type(empty, R.id.ed_feedback, "   ");
		empty.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ShadowToast.showedToast(context.getString(R.string.input_not)));
		// the thread that checked it has ended
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(FeedbackActivity.class.getName()))));

		FeedbackActivity feedback = fromMenu(home, 6, FeedbackActivity.class);
		type(feedback, R.id.ed_feedback, "夜间模式太暗");
		type(feedback, R.id.ed_feedbackqq, "12345");
		feedback.findViewById(R.id.btn_submit).performClick();
		// A real message finishes the screen at once, while its sending goes on and is polled at
		// the store.
		assertTrue(feedback.isFinishing());
		// Exactly one entry shows the empty message sent nothing.
		waitFor(() -> server.getStore().Feedback().size() == 1);
		JSONObject sent = server.getStore().Feedback().get(0);
		assertEquals("夜间模式太暗", sent.getString("feedback_info"));
		assertEquals("12345", sent.getString("contact_info"));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheStatementAndFeedback() throws Exception {
		HomeActivity home = startF1();
		AboutActivity about = fromMenu(home, 8, AboutActivity.class);
		// The expected text joins current_version with the package's versionName.
		assertEquals(context.getString(R.string.current_version)
				+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName,
				text(about, R.id.tv_version));
		about.findViewById(R.id.tv_statement).performClick();
		// The statement opens WebUI titled with the statement text, and feedback opens
		// FeedbackActivity.
		WebUI statement = started(about, WebUI.class);
		assertEquals(context.getString(R.string.statement), text(statement, R.id.tv_titlename));
		about.findViewById(R.id.tv_feenback).performClick();
		started(about, FeedbackActivity.class);
		about.findViewById(R.id.relative_check_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.noupdataversion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutOffersTheNewerVersionTheServerAnnounces() throws Exception {
		// The property makes the server announce a newer version, and it is cleared in finally so
		// later tests see none.
		System.setProperty("comic.server.newversion", "1");
		try {
			HomeActivity home = startF1();
			// is_alert turning "1" shows the start-up check received the announcement.
			waitFor(() -> "1".equals(UpDateState.is_alert));
			AboutActivity about = fromMenu(home, 8, AboutActivity.class);
			about.findViewById(R.id.relative_check_update).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog offer = ShadowDialog.getLatestDialog();
			assertTrue(offer.isShowing());
			assertEquals(context.getString(R.string.version_update), ((TextView) offer.findViewById(R.id.alertTitle)).getText().toString());
			// The dialog shows the announced notes word for word.
			assertEquals("1. 阅读更流畅\n2. 修复已知问题", ((TextView) offer.findViewById(R.id.message)).getText().toString());
		} finally {
			System.clearProperty("comic.server.newversion");
		}
	}

	/** Opens the side menu that holds the item with this tag, taps it, and builds the screen it opens. */
	private <T extends Activity> T fromMenu(HomeActivity home, int tag, Class<T> cls) {
		// Tags up to 4 and tag 9 sit in the left menu opened by the logo, and all other tags sit
		// in the right menu; tag 7, settings, uses iv_rightmenu.
		home.findViewById(tag <= 4 || tag == 9 ? R.id.iv_logo : R.id.iv_rightmenu).performClick();
		// The item is searched from the decor view, so views outside the content frame are found
		// too.
		View item = find(home.getWindow().getDecorView(), tag);
		assertNotNull(item);
		item.performClick();
		// 250 ms of looper time lets posted steps run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		return started(home, cls);
	}

	/** The user's name at the top of the left side menu. */
	private static String menuUserName(HomeActivity home) {
		// The user name is read from inside tag 9's menu item.
		return text(find(home.getWindow().getDecorView(), 9), R.id.tv_username);
	}

	/** The home pager's page of this class, shown. */
	static <T extends Activity> T page(HomeActivity home, int index, Class<T> cls) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// The pager jumps without animation, and the looper then runs so the page's activity is
		// attached.
		pager.setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < pager.getChildCount(); c++) {
			// The first child of each pager child's content frame has the hosted activity as its
			// context.
			View root = ((ViewGroup) pager.getChildAt(c).findViewById(android.R.id.content)).getChildAt(0);
			if (cls.isInstance(root.getContext())) {
				return cls.cast(root.getContext());
			}
		}
		// Fails the test when no pager child hosts that class.
		throw new AssertionError(cls + " not shown");
	}

	/**
	 * Counts the shelf's redraws after the server's answers: the books page asks for them twice on
	 * Wi-Fi (its request, and again on the network check), and each answer is read on its own
	 * thread, so the shelf is settled only after both.
	 */
	static int[] shelfLoads(BooksActivity books) throws Exception {
		// A one-element array lets the observer raise the count while the caller reads it.
		final int[] loads = { 0 };
		adapter(books).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loads[0]++;
			}
		});
		return loads;
	}

	/** The shelf grid's adapter of BooksActivity or UserInfoActivety, whose rows the user sees. */
	private static BaseAdapter adapter(Activity a) throws Exception {
		// Both activities keep the adapter in a private field named booksadapter.
		Field f = a.getClass().getDeclaredField("booksadapter");
		f.setAccessible(true);
		return (BaseAdapter) f.get(a);
	}

	private static View header(Activity a, int pos) throws Exception {
		Object adapter = adapter(a);
		// getHeaderView is looked up on the adapter's runtime class, since it is not part of
		// BaseAdapter.
		return (View) adapter.getClass().getMethod("getHeaderView", int.class, View.class, ViewGroup.class)
				.invoke(adapter, pos, null, null);
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Names come in adapter order, from freshly built rows.
			out.add(text(list.getAdapter().getView(i, null, list), R.id.tv_name));
		}
		return out;
	}

	private static View find(View v, int tag) {
		// Depth first, this returns the first ResideMenuItem whose tag equals this Integer, or
		// null when there is none.
		if (v instanceof ResideMenuItem && Integer.valueOf(tag).equals(v.getTag())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
