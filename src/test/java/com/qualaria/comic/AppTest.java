/*
 * Base for the app tests on Robolectric. Before each test, freshInstall drops the database and the
 * static singletons, starts the test server on the port of the comic.server property, and reports
 * a connected Wi-Fi network. After each test, the server is stopped only once the app's requests
 * and threads have settled, and any crash logged under KCrashHandler fails the test. The helpers
 * launch the app through its splash screens, log in, open tabs and detail screens, and pick up
 * activities that another activity started. waitFor drives the main looper, so background answers
 * are delivered during the wait.
 */
package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.base.ActivityStackManager;
import com.qualaria.comic.data.UpDateState;
import com.qualaria.comic.mainui.HomeActivity;
import com.qualaria.comic.mainui.ReadyActivity;
import com.qualaria.comic.manage.ActivitiesManage;
import com.qualaria.comic.manage.BestNewManage;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.manage.CurSubManage;
import com.qualaria.comic.manage.HotSearchManage;
import com.qualaria.comic.manage.NewInfoMantionManager;
import com.qualaria.comic.manage.ShareManage;
import com.qualaria.comic.manage.TypeManage;
import com.qualaria.comic.ui.CataLogFramentUI;
import com.qualaria.comic.presenter.ComicDownloadManager;
import com.qualaria.comic.ui.HomeUI;
import com.qualaria.comic.ui.MainUI;
import com.qualaria.comic.ui.MeUI;
import com.qualaria.comic.ui.ReadyUI;
import com.qualaria.comic.ui.SplashUi;
import com.qualaria.comic.user.UserLogInUI;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.BusinessAgent.SetAgent;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.ExclusiveAgent.ReadAgent;
import com.qualaria.comiclib.Tools.KImgMemoryTools;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import comic.qingman.lib.base.ContextHolder;
import comic.qingman.lib.db.DaoSession;
import comic.qingman.lib.uimoudel.comic.manager.ComicManager;
import server.ComicServer;

/**
 * Base of the tests: a freshly installed app in a new process, the server replacement from its
 * seed on the address the app is set to (System property comic.server, given by the pom), and a
 * Wi-Fi connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
		RealTabShadows.RealTabSpec.class, RealTabShadows.TabActivityManager.class })
public abstract class AppTest {
	protected ComicServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		freshInstall();
		// Only the port is taken from the property; the server listens on it, so the app's
		// configured address reaches this test's server.
		server = ComicServer.start(URI.create(System.getProperty("comic.server")).getPort());
		context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is reported so that the app's connectivity checks let requests
		// go out.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Requests and work still under way end on this test's server, not after it stopped, in the next test. */
	@After
	public void stopServer() throws Exception {
		// requests, and the program's threads that work or sleep before they go on (not those waiting)
		for (long end = System.currentTimeMillis() + 5000; working() && System.currentTimeMillis() < end; ) {
			// Polls every 20 ms for up to 5 s. If work is still running after that, the server is
			// stopped anyway.
			Thread.sleep(20);
		}
		server.stop();
		// no thread of the program died (KCrashHandler logs it and restarts the program)
		for (ShadowLog.LogItem crash : ShadowLog.getLogsForTag("KCrashHandler")) {
			// The first crash logged fails the test with the logged message and throwable.
			throw new AssertionError(crash.msg, crash.throwable);
		}
	}

	/**
	 * A request is under way, or a thread the program started (its own threads and pools go
	 * unnamed) is at work or asleep: it wakes to go on (the home page's update check sleeps 4 s first).
	 */
	protected static boolean working() {
		ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Queued or running AsyncTask work counts as a request still under way.
		if (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()) {
			return true;
		}
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = t.getKey().getState();
			StackTraceElement[] stack = t.getValue();
			// These are the default names of plain Thread objects and Executors pool workers. A
			// worker parked on its queue is WAITING and is not counted. A thread in Thread.sleep
			// is TIMED_WAITING, so it is recognised by its top stack frame instead.
			if (t.getKey().getName().matches("(Thread|pool-\\d+-thread)-\\d+")
					&& (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED || (stack.length > 0
					&& stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep")))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the program as the launcher does: ReadyUI, its splash, then HomeUI with its tabs.
	 */
	protected HomeUI startHome() {
		ReadyUI ready = Robolectric.buildActivity(ReadyUI.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Advances the looper's clock by 2.5 s so the splash's delayed start of HomeUI runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(ready).getNextStartedActivity();
		assertEquals(HomeUI.class.getName(), next.getComponent().getClassName());
		assertTrue(ready.isFinishing());
		// Built from the intent ReadyUI sent, so HomeUI sees the same extras it would on a device.
		return Robolectric.buildActivity(HomeUI.class, next).setup().get();
	}

	/** Starts the older version as its tests start it: its splash by an intent, then its home screen. */
	protected HomeActivity startF1() throws Exception {
		final ReadyActivity ready = Robolectric.buildActivity(ReadyActivity.class,
				new Intent(context, ReadyActivity.class)).setup().get();
		waitFor(() -> {
			// Each check advances the looper's clock by 500 ms, so the splash's timer moves on
			// even though it runs in paused-looper mode.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(ready).peekNextStartedActivity() != null;
		});
		assertTrue(ready.isFinishing());
		return started(ready, HomeActivity.class);
	}

	/**
	 * Starts the newer version as its tests start it: SplashUi by an intent, the storage
	 * permission allowed as a user does, then its main screen once the countdown has run.
	 */
	protected static MainUI startF3() throws Exception {
		SplashUi splash = Robolectric.buildActivity(SplashUi.class,
				new Intent(RuntimeEnvironment.getApplication(), SplashUi.class)).setup().get();
		String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Discards the activity the splash started before permission was granted, so the peek
		// below sees only the one started after the countdown.
		shadowOf(splash).getNextStartedActivity();
		shadowOf(splash.getApplication()).grantPermissions(storage);
		// Replays the permission answer with request code 1006, as if the system dialog had been
		// accepted.
		splash.onRequestPermissionsResult(1006, storage, new int[] { PackageManager.PERMISSION_GRANTED });
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		return started(splash, MainUI.class);
	}

	/** Logs the seed account in through the app's login screen. */
	protected void logIn() throws Exception {
		// Built directly rather than reached from the Me tab, so no home screen is needed.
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
		// The tab's content is created lazily and its grid is filled by a request, so both the
		// view and its adapter may be missing at first.
		waitFor(() -> tabView(home, R.id.recommend_hot) != null
				&& ((GridView) tabView(home, R.id.recommend_hot)).getAdapter() != null);
		GridView hot = (GridView) tabView(home, R.id.recommend_hot);
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			// Cells are built from the adapter instead of read from the grid, because the grid is
			// not laid out under the test runner.
			View cell = hot.getAdapter().getView(i, null, hot);
			if (((TextView) cell.findViewById(R.id.tv_workname)).getText().toString().equals(comicName)) {
				cell.performClick();
				// The cell's click starts the detail screen from the activity that owns the grid.
				Intent next = shadowOf((Activity) hot.getContext()).getNextStartedActivity();
				CataLogFramentUI detail = Robolectric.buildActivity(CataLogFramentUI.class, next).setup().get();
				waitFor(() -> comicName.equals(((TextView) detail.findViewById(R.id.tv_worksname)).getText().toString())
						&& detail.findViewById(R.id.lv_comment) != null
						&& ((ListView) detail.findViewById(R.id.lv_comment)).getAdapter() != null);
				return detail;
			}
		}
		// Reached only when no cell of the hot list has that name.
		throw new AssertionError(comicName + " not on the home page");
	}

	/**
	 * What a new process of the app starts without: the singletons that hold the logged-in user,
	 * the settings, the startup picture's date, the event listeners of earlier screens, the
	 * downloads and the pictures in memory, and those of the older version (the
	 * tests of one JVM share static state).
	 */
	protected static void newProcess() throws Exception {
		// Each of these keeps its singleton in m_oInstance. Clearing the field makes the next
		// GetInstance build a new one.
		for (Class<?> c : new Class<?>[] { UserCenter.class, SetAgent.class, ReadAgent.class, EventManage.class,
				DownFactoryAgent.class }) {
			setStatic(c, "m_oInstance", null);
		}
		setStatic(KImgMemoryTools.class, "mInstance", null);
		// and the older version's lists and listeners
		for (Class<?> c : new Class<?>[] { CataLogManage.class, CurSubManage.class, CurReadManage.class,
				HotSearchManage.class, NewInfoMantionManager.class, BestNewManage.class, ActivitiesManage.class,
				com.qualaria.comic.event.EventManage.class }) {
			setStatic(c, "m_oInstance", null);
		}
		setStatic(TypeManage.class, "m_sInstance", null);
		setStatic(ShareManage.class, "m_sInstance", null);
		UpDateState.is_alert = "";
		// and the newer version's: its database, its record of screens, the application it holds
		// and its downloads' link to the program's
		Field manager = ComicManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		// The open database is closed before ComicManager is dropped, so the next instance opens
		// the file afresh instead of sharing a handle that was never closed.
		if (manager.get(null) != null) {
			Field session = ComicManager.class.getDeclaredField("session");
			session.setAccessible(true);
			DaoSession open = (DaoSession) session.get(manager.get(null));
			if (open != null) open.getDatabase().close();
		}
		setStatic(ComicManager.class, "instance", null);
		setStatic(ActivityStackManager.class, "instance", null);
		setStatic(ComicDownloadManager.class, "instance", null);
		setStatic(ContextHolder.class, "m_oInstance", null);
	}

	/** A new process of a freshly installed app: the database of an earlier test is gone too. */
	private static void freshInstall() throws Exception {
		// Clears the singletons first, then removes the database file. The next MySQLManage use
		// then creates a new helper and an empty database.
		newProcess();
		Field f = MySQLManage.class.getDeclaredField("myHelper");
		f.setAccessible(true);
		SQLiteOpenHelper helper = (SQLiteOpenHelper) f.get(null);
		if (helper != null) {
			helper.close();
			// The file name is read from the helper before its field is cleared.
			SQLiteDatabase.deleteDatabase(new File(helper.getDatabaseName()));
			f.set(null, null);
		}
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// A null receiver because every field set here is static.
		f.set(null, value);
	}

	/** The Me tab's screen, shown. */
	protected static MeUI meTab(HomeUI home) {
		// The fourth radio button selects the Me tab, and the idle lets the tab switch finish.
		home.findViewById(R.id.radio_button3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The MeUI is found through the context of a view inside the current tab.
		return (MeUI) tabView(home, R.id.relative_head).getContext();
	}

	/** The activity that from has just started, built as the system would and settled. */
	protected static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails when the next started activity is a different screen, or when none was started,
		// which gives a NullPointerException.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume; the idle that follows delivers anything those steps
		// posted.
		T activity = Robolectric.buildActivity(cls, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Logs in through the user centre as UserLogInUI does. */
	protected static void logIn(String account, String password, Context c) throws Exception {
		// Calls the same user-centre method that the login screen uses, without opening that
		// screen.
		UserCenter.GetInstance().UserLogin(account, password, c);
		waitFor(() -> UserCenter.GetInstance().GetUserData().IsLoGin());
	}

	/** A view of the activity shown in the current tab (its window is a root namespace of its own). */
	protected static View tabView(TabActivity home, int id) {
		// Searches only the current tab's view tree, because ids repeat across tabs.
		return home.getTabHost().getCurrentView().findViewById(id);
	}

	/** Runs the main looper until the condition holds (background work answers through it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 15 s limit is counted in wall-clock time, not in the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			// Sleeping gives background threads real time to answer before the looper is idled
			// again.
			Thread.sleep(20);
		}
	}
}
