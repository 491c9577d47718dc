/*
 * Checks push messages from the receiver to the message screen, a clicked push's custom content as
 * routed by the splash, and the sign-in and share answer screens when their apps are absent. A
 * shown message is injected by calling XGPushLocalReceiver's callback directly, with an
 * XGPushShowedResult whose private fields are filled by reflection; the stored copy is then read
 * back from NotificationStore's database. A listener for "new msg available" collects the data
 * posted with each event. It is removed in finally, because EventDispatcher is a single
 * process-wide instance that later tests would otherwise still reach.
 */
package com.qualaria.comic.f3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.beltetec.lib.event.dispatch.EventDispatcher;
import com.qualaria.comic.AppTest;
import com.qualaria.comic.F3StartTest;
import com.qualaria.comic.R;
import com.qualaria.comic.push.XGPushLocalReceiver;
import com.qualaria.comic.thirdChannel.model.WBShareActivity;
import com.qualaria.comic.thirdChannel.model.WXCallBackActivity;
import com.qualaria.comic.ui.ComicShelvesUI;
import com.qualaria.comic.ui.MainUI;
import com.qualaria.comic.ui.MessageDetailUi;
import com.qualaria.comic.ui.PersonCenterUI;
import com.qualaria.comic.ui.ShelvesMainUi;
import com.qualaria.comic.ui.SplashUi;
import com.qualaria.comic.ui.login.UserLoginUi;
import com.qualaria.comic.ui.read.ComicChapterUi;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushShowedResult;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.db.XGNotificationDao;
import comic.qingman.lib.store.NotificationStore;
import comic.qingman.lib.uimoudel.notification.data.XGNotification;

/**
 * The newer version's push messages and the answers of the sign-in and share apps.
 */
public class F3HomeTest extends AppTest {

	@Test
	public void aShownPushIsStoredMarkedAndReadInItsScreen() throws Exception {
		MainUI main = startF3();
		// Page activity index 4 of the main screen is the me page, whose tv_new_msg mark starts
		// hidden.
		PersonCenterUI me = (PersonCenterUI) F3StartTest.pageActivities(main).get(4);
		TextView mark = (TextView) me.findViewById(R.id.tv_new_msg);
		assertEquals(View.GONE, mark.getVisibility());
		// An id taken from the clock does not repeat between runs; the second message uses msgId +
		// 1.
		long msgId = System.currentTimeMillis();
		List<Object> posted = new ArrayList<Object>();
		EventListener<Event> heard = event -> posted.add(event.getData());
		EventDispatcher.getInstance().register("new msg available", heard);
		try {
			// the push service reports a message it has shown to the declared receiver
			assertTrue(context.getPackageManager().getReceiverInfo(new ComponentName(context, XGPushLocalReceiver.class),
					PackageManager.GET_META_DATA) != null);
			// One shown message makes the mark visible, posts its id with the event and stores the
			// message as unread (hasRead 0).
			new XGPushLocalReceiver().onNotifactionShowedResult(context, shown(msgId, "新章节", "星海少年更新了"));
			waitFor(() -> mark.getVisibility() == View.VISIBLE);
			assertEquals(msgId, posted.get(0));
			assertEquals(0, (int) stored(msgId).getHasRead());
			// A few milliseconds pass between the two arrivals before the second, newer message is
			// shown.
			Thread.sleep(5);
			new XGPushLocalReceiver().onNotifactionShowedResult(context, shown(msgId + 1, "活动", "签到送书券"));

			// "my messages" on the me page opens the newest unread one, read; the older stays unread
			main.findViewById(R.id.rb_5).performClick();
			me.findViewById(R.id.fl_msg).performClick();
			MessageDetailUi message = started(me, MessageDetailUi.class);
			// The newest unread message, msgId + 1, opens first and is marked read; the mark stays
			// because msgId is still unread.
			assertEquals("活动", ((TextView) message.findViewById(R.id.tv_msg_title)).getText().toString());
			assertEquals(1, (int) stored(msgId + 1).getHasRead());
			assertEquals(View.VISIBLE, mark.getVisibility());
			// then the older one; with none unread the mark goes and the newest opens again
			me.findViewById(R.id.fl_msg).performClick();
			message = started(me, MessageDetailUi.class);
			assertEquals("新章节", ((TextView) message.findViewById(R.id.tv_msg_title)).getText().toString());
			assertEquals("星海少年更新了", ((TextView) message.findViewById(R.id.tv_msg_content)).getText().toString());
			assertEquals(1, (int) stored(msgId).getHasRead());
			// With both messages read the mark goes away, and the next click falls back to the
			// newest message.
			waitFor(() -> mark.getVisibility() == View.GONE);
			me.findViewById(R.id.fl_msg).performClick();
			message = started(me, MessageDetailUi.class);
			assertEquals("活动", ((TextView) message.findViewById(R.id.tv_msg_title)).getText().toString());
		} finally {
			EventDispatcher.getInstance().unregister("new msg available", heard);
		}
	}

	/**
	 * A push click reaches the splash as a JSON string in the CUSTOM_CONTENT extra, and only a
	 * "comicid" key changes where the splash goes.
	 */
	@Test
	public void aClickedPushsContentOpensWhatPushHandlerSays() throws Exception {
		// a push naming a comic: the splash opens that comic instead of the main screen
		SplashUi splash = F3StartTest.allowStorage(new Intent(context, SplashUi.class)
				.putExtra(XGPushClickedResult.CUSTOM_CONTENT, "{\"comicid\": \"3\"}"));
		waitFor(() -> {
			// Each poll moves the main looper's clock one second forward, so the splash's delayed
			// steps run until it finishes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return splash.isFinishing();
		});
		Intent comic = shadowOf(splash).getNextStartedActivity();
		assertEquals(ComicChapterUi.class.getName(), comic.getComponent().getClassName());
		assertEquals("3", comic.getStringExtra("comicid"));
		// Only the comic screen was started; the main screen never was.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		// content that names no comic opens the app as usual
		SplashUi other = F3StartTest.allowStorage(new Intent(context, SplashUi.class)
				.putExtra(XGPushClickedResult.CUSTOM_CONTENT, "{\"news\": 1}"));
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return other.isFinishing();
		});
		// JSON without "comicid" leads to the main screen, as a normal start does.
		assertEquals(MainUI.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInAndShareAppsAreMissingSoNobodyIsLoggedIn() throws Exception {
		MainUI main = startF3();
		// Page 0 of the main screen holds the shelves, and page 0 inside those is the shelf with
		// the login button.
		ShelvesMainUi shelves = (ShelvesMainUi) F3StartTest.pageActivities(main).get(0);
		ComicShelvesUI shelf = (ComicShelvesUI) F3StartTest.pageActivities(shelves).get(0);
		shelf.findViewById(R.id.btn_login).performClick();
		UserLoginUi login = started(shelf, UserLoginUi.class);
		login.findViewById(R.id.tv_login_wechat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first sign-in app's button gives this toast, since that app's client is not
		// installed.
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

		// WeChat's answer screen: the stand-in carries no answer, so no login comes of it
		WXCallBackActivity wx = Robolectric.buildActivity(WXCallBackActivity.class,
				new Intent(context, WXCallBackActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the first app's answer screen with an empty intent neither closes the login
		// screen nor finishes the answer screen.
		assertFalse(login.isFinishing());
		// Weibo's: no Weibo app, it hands the error on and closes
		WBShareActivity wb = Robolectric.buildActivity(WBShareActivity.class, new Intent(context, WBShareActivity.class))
				.setup().get();
		// The second app's answer screen finishes as soon as it is set up, and nobody is logged in
		// afterwards.
		assertTrue(wb.isFinishing());
		assertFalse(BaseUtil.isLogin());
		assertFalse(wx.isFinishing());
	}

	private static XGNotification stored(long msgId) {
		// Looks the message up by its msgId; unique() gives null when no row matches.
		return NotificationStore.getInstance().getDatabase().getNotificationDao().queryBuilder()
				.where(XGNotificationDao.Properties.msgId.eq(msgId)).unique();
	}

	/** What the push service hands the receiver for a message it has shown. */
	private static XGPushShowedResult shown(long msgId, String title, String content) throws Exception {
		// Builds the result the receiver's callback gets, by writing its private fields by name.
		XGPushShowedResult result = new XGPushShowedResult();
		set(result, "m_lMsgId", msgId);
		set(result, "m_sTitle", title);
		set(result, "m_sContent", content);
		return result;
	}

	private static void set(Object o, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones, and a misspelled name throws NoSuchFieldException; setAccessible lets private
		// fields be written.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
