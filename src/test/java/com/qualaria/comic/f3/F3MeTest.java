package com.qualaria.comic.f3;

import static com.qualaria.comic.f3.F3AccountTest.mePage;
import static com.qualaria.comic.f3.F3AccountTest.settle;
import static com.qualaria.comic.f3.F3AccountTest.startMain;
import static com.qualaria.comic.f3.F3AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.ui.AboutUsUI;
import com.qualaria.comic.ui.EditPersonalInfoUI;
import com.qualaria.comic.ui.FeedbackUi;
import com.qualaria.comic.ui.PersonCenterUI;
import com.qualaria.comic.ui.SettingUI;
import com.qualaria.comic.ui.read.ComicHistoryUi;
import com.qualaria.comic.web.TitleComicWebUi;

import com.qualaria.comiclib.Http.BasicsAttribute;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The newer version's me page, its settings, feedback and about screens, from its splash.
 */
public class F3MeTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen the last click started: its class. */
	private static String next(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	/** The me page shown again, as the main screen resumes its pages when a screen over it closes. */
	private static void back(PersonCenterUI me) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(me);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(me);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mePageRowsAndEditingTheProfileWithAHeadPicture() throws Exception {
		logIn("13800000001", "123456", context);
		PersonCenterUI me = mePage(startMain(Robolectric.setupActivity(Activity.class)));
		settle(() -> "读者甲".equals(text(me, R.id.item_title)));

		me.findViewById(R.id.la_my_history).performClick();
		assertEquals(ComicHistoryUi.class.getName(), next(me));
		// no push service runs, so no message is stored and the messages button opens nothing
		me.findViewById(R.id.fl_msg).performClick();
		assertNull(next(me));
		me.findViewById(R.id.la_my_feedback).performClick();
		assertEquals(FeedbackUi.class.getName(), next(me));
		me.findViewById(R.id.la_app_market).performClick();
		Intent rate = shadowOf(me).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=" + me.getPackageName()), rate.getData());
		me.findViewById(R.id.la_my_contact).performClick();
		Intent contact = shadowOf(me).getNextStartedActivity();
		assertEquals(TitleComicWebUi.class.getName(), contact.getComponent().getClassName());
		assertEquals(BasicsAttribute.HTTPNAME + "h5/contact.html", contact.getStringExtra("uri"));
		me.findViewById(R.id.la_my_about).performClick();
		AboutUsUI about = started(me, AboutUsUI.class);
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
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap head = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		head.eraseColor(0xff3366cc);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));

		((EditText) edit.findViewById(R.id.et_user_nickname)).setText("新名字");
		((EditText) edit.findViewById(R.id.et__user_short_msg)).setText("爱看漫画");
		edit.findViewById(R.id.tv_save_info).performClick();
		settle(() -> edit.isFinishing());
		assertEquals(edit.getString(R.string.change_info_ok), toast());
		JSONObject user = server.getStore().UserInfo(UserCenter.GetInstance().GetUserData().GetID(),
				UserCenter.GetInstance().GetUserData().GetToken());
		assertEquals("新名字", user.getString("user_nickname"));
		assertEquals("爱看漫画", user.getString("user_desc"));
		assertTrue(server.getStore().UploadedHead(user.getString("user_pic")).length > 0);
		back(me);
		assertEquals("新名字", text(me, R.id.item_title));
	}
}
