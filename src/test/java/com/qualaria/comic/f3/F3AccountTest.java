package com.qualaria.comic.f3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.ui.EditPersonalInfoUI;
import com.qualaria.comic.ui.MainUI;
import com.qualaria.comic.ui.PersonCenterUI;
import com.qualaria.comic.ui.SplashUi;
import com.qualaria.comic.ui.login.UserLoginUi;

import comic.qingman.lib.base.BaseUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The newer version's account screens from its splash: login, register with the server's code,
 * finding the password, the other apps' sign-in and binding a phone.
 */
public class F3AccountTest extends AppTest {

	/** SplashUi started by an intent, the storage permission allowed as a user does, its main screen. */
	static MainUI startMain(Activity any) throws Exception {
		SplashUi splash = Robolectric.buildActivity(SplashUi.class, new Intent(any, SplashUi.class)).setup().get();
		String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		shadowOf(splash).getNextStartedActivity();
		shadowOf(splash.getApplication()).grantPermissions(storage);
		splash.onRequestPermissionsResult(1006, storage, new int[] { PackageManager.PERMISSION_GRANTED });
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		return started(splash, MainUI.class);
	}

	/** The main screen's me tab, shown. */
	static PersonCenterUI mePage(MainUI main) throws Exception {
		main.findViewById(R.id.rb_5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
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
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : login.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f.getView();
			}
		}
		throw new AssertionError("no page shown");
	}

	/** Waits as waitFor does, the screens' delayed messages running as time passes. */
	static void settle(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		});
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerWithTheServersCodeFromTheMePage() throws Exception {
		MainUI main = startMain(Robolectric.setupActivity(Activity.class));
		PersonCenterUI me = mePage(main);
		assertEquals(me.getString(R.string.please_login), ((TextView) me.findViewById(R.id.item_title)).getText().toString());
		me.findViewById(R.id.la_person_info).performClick();
		UserLoginUi login = started(me, UserLoginUi.class);

		page(login).findViewById(R.id.tv_register).performClick();
		View register = page(login);
		String tel = "13912345678";
		type(register, R.id.et_user_tel, tel);
		register.findViewById(R.id.tv_send_pin_code).performClick();
		waitFor(() -> server.getStore().SentCode(tel) != null && login.getString(R.string.verify_code_sent).equals(toast()));
		String code = server.getStore().SentCode(tel);
		type(register, R.id.et_user_pw, "abcd1234");
		type(register, R.id.et_pin_code, code.equals("0000") ? "1111" : "0000");
		register.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> login.getString(R.string.verify_code_error).equals(toast()));
		assertFalse(UserCenter.GetInstance().GetUserData().IsLoGin());

		type(register, R.id.et_pin_code, code);
		register.findViewById(R.id.btn_commit).performClick();
		settle(() -> login.isFinishing());
		assertTrue(UserCenter.GetInstance().GetUserData().IsLoGin());
		assertEquals(tel, BaseUtil.getAccount());
		// a fresh account goes on to its profile
		EditPersonalInfoUI edit = started(login, EditPersonalInfoUI.class);
		waitFor(() -> ((EditText) edit.findViewById(R.id.et_user_nickname)).getText().length() > 0);
		assertEquals("200", server.getStore().Login(tel, "abcd1234").getString("code"));
	}
}
