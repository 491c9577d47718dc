package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.ui.CataLogFramentUI;
import com.qualaria.comic.ui.HomeUI;
import com.qualaria.comic.ui.ReadyUI;
import com.qualaria.comic.user.UserLogInUI;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Event.EventManage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.ComicServer;

/**
 * Base of the tests: the server replacement from its seed on the address the app is set to
 * (System property comic.server, given by the pom), and a Wi-Fi connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
		RealTabShadows.RealTabSpec.class, RealTabShadows.TabActivityManager.class })
public abstract class AppTest {
	protected ComicServer server;
	protected Context context;

	@Before
	public void startServer() {
		server = ComicServer.start(URI.create(System.getProperty("comic.server")).getPort());
		context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * The app keeps its state in singletons, which live on across the tests of one JVM: the
	 * database (a file whose path is fixed at the first start), the logged-in user and the event
	 * listeners of earlier screens. Dropping them makes each test start as a fresh install.
	 */
	@Before
	public void freshApp() throws Exception {
		Field helper = MySQLManage.class.getDeclaredField("myHelper");
		helper.setAccessible(true);
		SQLiteOpenHelper db = (SQLiteOpenHelper) helper.get(null);
		if (db != null) {
			db.close();
			SQLiteDatabase.deleteDatabase(new File(db.getDatabaseName()));
			helper.set(null, null);
		}
		for (Class<?> c : new Class<?>[] { UserCenter.class, EventManage.class }) {
			Field instance = c.getDeclaredField("m_oInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Starts the program as the launcher does: ReadyUI, its splash, then HomeUI with its tabs.
	 */
	protected HomeUI startHome() {
		ReadyUI ready = Robolectric.buildActivity(ReadyUI.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(ready).getNextStartedActivity();
		assertEquals(HomeUI.class.getName(), next.getComponent().getClassName());
		assertTrue(ready.isFinishing());
		return Robolectric.buildActivity(HomeUI.class, next).setup().get();
	}

	/** Logs the seed account in through the app's login screen. */
	protected void logIn() throws Exception {
		UserLogInUI login = Robolectric.buildActivity(UserLogInUI.class).setup().get();
		((EditText) login.findViewById(R.id.et_actlogin)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_pwdlogin)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> UserCenter.GetInstance().GetUserData().IsLoGin());
	}

	/**
	 * Opens a comic's detail screen from the home tab's hot list, as a user taps it there, and
	 * waits until it shows the comic and its comments page.
	 */
	protected static CataLogFramentUI openDetail(HomeUI home, String comicName) throws Exception {
		((RadioButton) home.findViewById(R.id.radio_button0)).setChecked(true);
		waitFor(() -> tabView(home, R.id.recommend_hot) != null
				&& ((GridView) tabView(home, R.id.recommend_hot)).getAdapter() != null);
		GridView hot = (GridView) tabView(home, R.id.recommend_hot);
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			View cell = hot.getAdapter().getView(i, null, hot);
			if (((TextView) cell.findViewById(R.id.tv_workname)).getText().toString().equals(comicName)) {
				cell.performClick();
				Intent next = shadowOf((Activity) hot.getContext()).getNextStartedActivity();
				CataLogFramentUI detail = Robolectric.buildActivity(CataLogFramentUI.class, next).setup().get();
				waitFor(() -> comicName.equals(((TextView) detail.findViewById(R.id.tv_worksname)).getText().toString())
						&& detail.findViewById(R.id.lv_comment) != null
						&& ((ListView) detail.findViewById(R.id.lv_comment)).getAdapter() != null);
				return detail;
			}
		}
		throw new AssertionError(comicName + " not on the home page");
	}

	/** A view of the activity shown in the current tab (its window is a root namespace of its own). */
	protected static View tabView(TabActivity home, int id) {
		return home.getTabHost().getCurrentView().findViewById(id);
	}

	/** Runs the main looper until the condition holds (background work answers through it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			Thread.sleep(20);
		}
	}

	/** Downloads and the pictures in memory are singletons as well; a fresh install has neither. */
	@Before
	public void freshDownloads() throws Exception {
		Field downloads = com.qualaria.comiclib.BusinessAgent.DownFactoryAgent.class.getDeclaredField("m_oInstance");
		downloads.setAccessible(true);
		downloads.set(null, null);
		Field pictures = com.qualaria.comiclib.Tools.KImgMemoryTools.class.getDeclaredField("mInstance");
		pictures.setAccessible(true);
		pictures.set(null, null);
	}
}
