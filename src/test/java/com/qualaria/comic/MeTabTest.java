/*
 * Drives the Me tab's screens from the launched home screen with Robolectric and checks what each
 * one leaves behind: stored settings, files in the list cache folder, toasts, clipboard text,
 * started activities and services, and records held by the test server's store. Each test starts
 * the home screen, opens a screen by clicking its button, and compares what is shown with the
 * store's data. Work done on other threads is polled with waitFor, and queued main-looper tasks
 * are run with idle before a toast or dialog is read. The two tests that set the system property
 * comic.server.newversion clear it in a finally block, so the value never reaches a later test.
 */
package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.beltetec.ydqgamecenter.ui.YDQGame_HomeUI;
import com.qualaria.comic.other.AboutUI;
import com.qualaria.comic.other.ContactUsUI;
import com.qualaria.comic.other.FeedbackUI;
import com.qualaria.comic.other.SetUI;
import com.qualaria.comic.other.SharedUI;
import com.qualaria.comic.other.WebUI;
import com.qualaria.comic.service.DeleteCacherService;
import com.qualaria.comic.service.DeleteOldFileService;
import com.qualaria.comic.service.ReadUIPicService;
import com.qualaria.comic.ui.CataLogFramentUI;
import com.qualaria.comic.ui.HomeUI;
import com.qualaria.comic.ui.MeUI;
import com.qualaria.comic.update.NiftyDialogBuilder;
import com.qualaria.comic.user.UserLogInUI;
import com.qualaria.comiclib.Data.UpDateState;
import com.qualaria.comiclib.ExclusiveAgent.ReadAgent;
import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The rest of the Me tab, each from the launcher: settings and the cache, the update check by
 * hand, feedback, contact and about, share, the game centre and the startup picture.
 */
public class MeTabTest extends AppTest {

	/**
	 * Only-wifi starts on, so on mobile data the first run loads no hot list; once both switches
	 * are turned off, a new process loads it and shows both switches off.
	 */
	@Test
	public void onlyWifiAndContinuousReadAreStoredAndOnlyWifiIsObeyed() throws Exception {
		// Must come before startHome, so the app's first network check already sees a connected
		// mobile network.
		mobileData();
		final HomeUI home = startHome();
		// Lets 1.5 s of wall-clock time pass while main-looper tasks keep running, so a load on
		// another thread would have had time to fill the grid.
		idleRealTime(1500);
		assertNull(((GridView) tabView(home, R.id.recommend_hot)).getAdapter());

		MeUI me = meTab(home);
		me.findViewById(R.id.btn_setup).performClick();
		SetUI set = started(me, SetUI.class);
		// Both switches are on in a fresh install.
		assertTrue(((ToggleButton) set.findViewById(R.id.toggle_only_wifi)).isChecked());
		assertTrue(((ToggleButton) set.findViewById(R.id.toggle_quick_read)).isChecked());
		// a switched-on switch's thumb sits at the switch, off its row's label
		assertEquals(set.findViewById(R.id.toggle_only_wifi).getLeft(), set.findViewById(R.id.ib_only_wifi).getLeft());
		assertEquals(set.findViewById(R.id.toggle_quick_read).getLeft(), set.findViewById(R.id.ib_quick_read).getLeft());
		// Clicking a row flips its switch; the check_no_wifi toast shows it was turned off, and
		// check_no_quick does the same for the second row.
		set.findViewById(R.id.rl_only_wifi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.check_no_wifi), ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.rl_quick_read).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.check_no_quick), ShadowToast.getTextOfLatestToast());

		// After a new process nothing held in memory survives, so the settings checked from here
		// on must come from storage.
		newProcess();
		final HomeUI again = startHome();
		// The grid now fills on mobile data with exactly the store's hot list, so the stored
		// only-wifi off is obeyed.
		waitFor(() -> tabView(again, R.id.recommend_hot) != null && ((GridView) tabView(again, R.id.recommend_hot)).getAdapter() != null);
		assertEquals(server.getStore().AppIndex().getJSONObject("data").getJSONObject("index_comic_arr")
				.getJSONArray("hot_comic_arr").length(), ((GridView) tabView(again, R.id.recommend_hot)).getAdapter().getCount());
		MeUI me2 = meTab(again);
		me2.findViewById(R.id.btn_setup).performClick();
		SetUI set2 = started(me2, SetUI.class);
		// Both switches come back off, so both settings were stored and not only the one the app
		// acts on.
		assertFalse(((ToggleButton) set2.findViewById(R.id.toggle_only_wifi)).isChecked());
		assertFalse(((ToggleButton) set2.findViewById(R.id.toggle_quick_read)).isChecked());
	}

	/**
	 * Starting home starts the trimming service, which deletes the oldest list-cache files until
	 * the folder fits the cache size; the settings screen shows the size and can empty the folder
	 * again and again.
	 */
	@Test
	public void theStartTrimsTheListCacheAndSettingsClearIt() throws Exception {
		HomeUI home = startHome();
		// Robolectric records a started service without running it, so the recorded intent is run
		// by hand at the next buildService call.
		Intent trim = shadowOf((Application) context).getNextStartedService();
		assertEquals(DeleteOldFileService.class.getName(), trim.getComponent().getClassName());
		File list = new File(KFileTools.GetInstance().GetZeroFile(), PhoneAttribute.GetInstance().GetListFile());
		for (int i = 0; i < 4; i++) {
			// Four 12 MB files with modified times 1,000,000 to 4,000,000 ms, so old0 is the
			// oldest and old3 the newest.
			cacheFile(list, "old" + i, 12, 1000000L * (i + 1));
		}
		Robolectric.buildService(DeleteOldFileService.class, trim).create().startCommand(0, 1);
		// The service trims on its own thread; working() going false marks the end.
		waitFor(() -> !working());	// the service trims on a thread of its own
		// The two oldest go first (old0, then old1), and old2 survives, so trimming stops once the
		// folder fits.
		assertFalse(new File(list, "old0").exists());
		assertFalse(new File(list, "old1").exists());
		assertTrue(new File(list, "old2").exists());
		assertTrue(KFileTools.GetInstance().dirSize(list) <= PhoneAttribute.GetInstance().GetCaCheSize());

		// Stamped with the current time, so it is the newest file and would be the last one a trim
		// removes.
		cacheFile(list, "new", 12, System.currentTimeMillis());
		MeUI me = meTab(home);
		me.findViewById(R.id.btn_setup).performClick();
		SetUI set = started(me, SetUI.class);
		// The label is whole megabytes by integer division: 25,165,824 bytes, two 12 MB files,
		// gives 24 and shows "24M".
		assertEquals(KFileTools.GetInstance().dirSize(list) / 1024 / 1024 + "M", ((TextView) set.findViewById(R.id.tv_cachesize)).getText().toString());
		// The clear button shows its toast and starts DeleteCacherService, which again runs only
		// when built by hand.
		set.findViewById(R.id.btn_clear_caches).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("清理已完成", ShadowToast.getTextOfLatestToast());
		Intent clear = shadowOf((Application) context).getNextStartedService();
		Robolectric.buildService(DeleteCacherService.class, clear).create().startCommand(0, 1);
		// A final copy of the folder, for use inside the lambda passed to waitFor below.
		final File dir = list;
		// The home page may still be saving covers there meanwhile, so only the file put there is checked.
		waitFor(() -> !new File(dir, "new").exists() && BasicsAttribute.IsCacheing);

		// A second clear with a new file in place still reports done, so clearing is not a
		// one-time action.
		cacheFile(list, "again", 12, System.currentTimeMillis());
		set.findViewById(R.id.btn_clear_caches).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("清理已完成", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * With the server reporting a newer version, the update check by hand on the settings screen
	 * and on the about screen both offer it, and accepting downloads the package and asks the
	 * installer to install it.
	 */
	@Test
	public void updateCheckByHandOffersTheServersNewerVersionAndInstallsIt() throws Exception {
		// Set before the home screen starts, so the check made at startup already sees it and
		// UpDateState.code can reach "1".
		System.setProperty("comic.server.newversion", "1");
		try {
			// Cleared first, so waitFor cannot pass on a code left over from an earlier test.
			UpDateState.code = "";
			HomeUI home = startHome();
			waitFor(() -> UpDateState.code.equals("1"));
			// The message the dialog must show, taken from the store's version answer.
			String content = server.getStore().CheckVersion("0").getJSONObject("softvare_info").getString("content");
			MeUI me = meTab(home);
			me.findViewById(R.id.btn_setup).performClick();
			final SetUI set = started(me, SetUI.class);
			set.findViewById(R.id.relative_ckech_update).performClick();
			Dialog offer = updateDialog(set);
			assertEquals(content, ((TextView) offer.findViewById(R.id.message)).getText().toString());
			// button2 accepts the offer; the installer activity starts only after the download, so
			// it is polled for.
			offer.findViewById(R.id.button2).performClick();
			waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
			assertInstallsTheServersPackage(shadowOf(set).getNextStartedActivity());

			// The about screen's own check offers the same content, read from a dialog whose
			// context is that screen.
			me.findViewById(R.id.btn_about).performClick();
			AboutUI about = started(me, AboutUI.class);
			about.findViewById(R.id.relative_check_update).performClick();
			assertEquals(content, ((TextView) updateDialog(about).findViewById(R.id.message)).getText().toString());
		} finally {
			System.clearProperty("comic.server.newversion");
		}
	}

	/**
	 * With no newer version both checks by hand show the now_new_comic toast; with the property at
	 * "2" an update dialog opens at startup that cannot be dismissed, and accepting it leads to
	 * the installer.
	 */
	@Test
	public void withoutANewerVersionTheCheckSaysSoAndAForcedUpdateMustBeDownloaded() throws Exception {
		UpDateState.code = "";
		MeUI me = meTab(startHome());
		waitFor(() -> UpDateState.code.equals("0"));
		me.findViewById(R.id.btn_setup).performClick();
		started(me, SetUI.class).findViewById(R.id.relative_ckech_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The toast shown by the settings screen's check.
		assertEquals(context.getString(R.string.now_new_comic), ShadowToast.getTextOfLatestToast());
		me.findViewById(R.id.btn_about).performClick();
		// Reset, so the next assertion cannot pass on the toast the settings screen left behind.
		ShadowToast.reset();
		started(me, AboutUI.class).findViewById(R.id.relative_check_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.now_new_comic), ShadowToast.getTextOfLatestToast());

		System.setProperty("comic.server.newversion", "2");
		try {
			HomeUI home = startHome();
			// The dialog belongs to the tab activity that hosts view_page, not to HomeUI, so
			// updateDialog is asked about that activity.
			final Activity pager = (Activity) tabView(home, R.id.view_page).getContext();
			waitFor(() -> updateDialog(pager) != null);
			Dialog forced = updateDialog(pager);
			// Not cancelable, so the user cannot skip the update.
			assertFalse(shadowOf(forced).isCancelable());
			forced.findViewById(R.id.button2).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The dialog shown after accepting is also not cancelable, so the download cannot be
			// dismissed either.
			assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
			waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
			assertInstallsTheServersPackage(shadowOf(pager).getNextStartedActivity());
		} finally {
			System.clearProperty("comic.server.newversion");
		}
	}

	/**
	 * An empty feedback is refused with a toast; a filled one reaches the server's store. The
	 * contact screen copies the group text to the clipboard, and the about screen shows the
	 * version and opens the about page from the server.
	 */
	@Test
	public void feedbackIsStoredByTheServerAndContactAndAboutOpen() throws Exception {
		MeUI me = meTab(startHome());
		me.findViewById(R.id.btn_feedback).performClick();
		final FeedbackUI feedback = started(me, FeedbackUI.class);
		feedback.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The empty submit is refused with input_not; the single stored entry checked below shows
		// it sent nothing.
		assertEquals(context.getString(R.string.input_not), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.ed_feedback)).setText("希望增加夜间模式");
		((EditText) feedback.findViewById(R.id.ed_feedbackqq)).setText("12345");
		feedback.findViewById(R.id.btn_submit).performClick();
		// The screen finishes only after the server answers, so its finishing marks the end of the
		// submit.
		waitFor(() -> feedback.isFinishing());
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> stored = server.getStore().Feedback();
		// Exactly one, so the refused empty submit never reached the server.
		assertEquals(1, stored.size());
		assertEquals("希望增加夜间模式", stored.get(0).getString("feedback_info"));
		assertEquals("12345", stored.get(0).getString("contact_info"));

		me.findViewById(R.id.btn_contact_us).performClick();
		ContactUsUI contact = started(me, ContactUsUI.class);
		contact.findViewById(R.id.relative_qm_usergroup).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The clipboard holds exactly the text shown in the group row.
		assertEquals(((TextView) contact.findViewById(R.id.tv_qm_usergroup_msg)).getText().toString(),
				((ClipboardManager) context.getSystemService(ClipboardManager.class)).getText().toString());

		me.findViewById(R.id.btn_about).performClick();
		AboutUI about = started(me, AboutUI.class);
		// The label is the current_version string followed directly by the app's version name.
		assertEquals(context.getString(R.string.current_version) + KPhoneTools.GetInstance().GetVersionName(context),
				((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.tv_appabout).performClick();
		WebUI page = started(about, WebUI.class);
		String url = shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl();
		// The page is loaded from the test server's address, and fetching it must return the
		// store's about text.
		assertTrue(url.startsWith(BasicsAttribute.HTTPNAME));
		assertTrue(new String(get(url), "UTF-8").contains(server.getStore().About().getString("text")));
	}

	/**
	 * Sharing the first hot comic passes its name as the title; each of the four app share buttons
	 * shows a not-installed toast, and copying puts the shared url on the clipboard.
	 */
	@Test
	public void shareGoesToTheQqAndWeChatStandIns() throws Exception {
		final HomeUI home = startHome();
		waitFor(() -> tabView(home, R.id.recommend_hot) != null && ((GridView) tabView(home, R.id.recommend_hot)).getAdapter() != null);
		GridView hot = (GridView) tabView(home, R.id.recommend_hot);
		// Builds the first cell with a null convertView and clicks it, as a tap on the grid would.
		hot.getAdapter().getView(0, null, hot).performClick();
		final CataLogFramentUI comic = started((Activity) hot.getContext(), CataLogFramentUI.class);
		String name = server.getStore().AppIndex().getJSONObject("data").getJSONObject("index_comic_arr")
				.getJSONArray("hot_comic_arr").getJSONObject(0).getString("comic_name");
		waitFor(() -> name.equals(((TextView) comic.findViewById(R.id.tv_worksname)).getText().toString()));
		comic.findViewById(R.id.iv_share).performClick();
		final SharedUI share = started(comic, SharedUI.class);
		assertEquals(name, share.getIntent().getStringExtra("title"));
		// The share screen's dialog is hidden once its picture has loaded, and the buttons are
		// tried only after that.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());	// its picture has loaded

		share.findViewById(R.id.iv_qq_shared).performClick();
		// iv_qq_shared and iv_space_shared give one not-installed toast; iv_person_shared and
		// iv_wechat_shared give the other.
		assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.iv_space_shared).performClick();
		assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.iv_person_shared).performClick();
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.iv_wechat_shared).performClick();
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.iv_copy_shared).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(share.getIntent().getStringExtra("url"),
				((ClipboardManager) context.getSystemService(ClipboardManager.class)).getText().toString());
	}

	/**
	 * Without a login the game centre button opens the login screen; after logging in it opens the
	 * game home with the user's id and the server's nickname.
	 */
	@Test
	public void gameCentreOpensForALoggedInUser() throws Exception {
		MeUI me = meTab(startHome());
		me.findViewById(R.id.btn_game_center).performClick();
		// Not logged in yet, so the login screen starts in place of the game centre.
		assertEquals(UserLogInUI.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

		logIn("13800000001", "123456", me);
		me.findViewById(R.id.btn_game_center).performClick();
		YDQGame_HomeUI game = started(me, YDQGame_HomeUI.class);
		// open_id is the logged-in user's id, and nick is the nickname the server returns for the
		// same login.
		assertEquals(UserCenter.GetInstance().GetUserData().GetID(), game.getIntent().getStringExtra("open_id"));
		assertEquals(server.getStore().Login("13800000001", "123456").getString("user_nickname"),
				game.getIntent().getStringExtra("nick"));
	}

	/**
	 * The startup picture service stores the store's date as text in the ready folder, records it
	 * as the read time, and saves the picture there under the name GetImgFileName gives for its
	 * URL, at full size.
	 */
	@Test
	public void startupPictureServiceSavesAndRecordsTheServersPicture() throws Exception {
		startHome();
		JSONObject pic = server.getStore().StartupPic("0").getJSONObject("data");
		Robolectric.buildService(ReadUIPicService.class).create().startCommand(0, 1);
		final String ready = PhoneAttribute.GetInstance().GetReadyFile();
		// ReadTxtForFile returns "" while the file is missing, so polling it needs no existence
		// check.
		waitFor(() -> KFileTools.GetInstance().ReadTxtForFile(ready, "readtext.txt").equals(pic.getString("date")));
		assertEquals(pic.getInt("date"), ReadAgent.GetInstance().GetReadPicData().GetTime());
		String url = BasicsAttribute.HTTPIMGNAME + pic.getString("startuppic");
		// GetZeroFile ends with the separator, so adding the folder name gives the ready folder's
		// path under the root.
		File saved = new File(KFileTools.GetInstance().GetZeroFile() + ready, KFileTools.GetInstance().GetImgFileName(ready, url));
		// Polled until the file has content, so the decode below reads a written picture.
		waitFor(() -> saved.length() > 0);
		Bitmap b = BitmapFactory.decodeFile(saved.getPath());
		// 720 by 1280 shows the picture was saved at the served size, not scaled down.
		assertEquals(720, b.getWidth());
		assertEquals(1280, b.getHeight());
	}

	/**
	 * Makes a connected mobile network the active one for the app's connectivity checks.
	 */
	private void mobileData() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Robolectric's paused main looper runs queued tasks only when idled, while other threads run
	 * in real time, so idling every 20 ms until the wall clock passes ms lets their posted results
	 * land.
	 */
	private static void idleRealTime(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The update dialog shown on the given screen, or null. */
	private static Dialog updateDialog(Activity on) {
		// Runs queued tasks first, so a dialog posted but not yet shown is counted.
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The dialog's context wraps the activity, so its base context is compared by identity
			// to pick the given screen's update dialog.
			if (d instanceof NiftyDialogBuilder && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == on) return d;
		}
		return null;
	}

	/** The installer is asked to install the package downloaded from the server. */
	private static void assertInstallsTheServersPackage(Intent install) throws Exception {
		// A view intent with the package archive type is the platform's request to install a
		// package.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must match, byte for byte, what the download url
		// serves.
		assertTrue(java.util.Arrays.equals(get(UpDateState.version_download_url),
				Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	/**
	 * Makes a file of the given size without writing data, then stamps its modified time;
	 * setLastModified comes after close, since closing could change the time again.
	 */
	private static void cacheFile(File dir, String name, int megabytes, long modified) throws Exception {
		File f = new File(dir, name);
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// Multiplied as long: 2048 MB is 2,147,483,648 bytes, one past the largest int.
		raf.setLength(megabytes * 1024L * 1024L);
		raf.close();
		f.setLastModified(modified);
	}

	/**
	 * Reads the whole body at url into memory; the loop ends when read returns -1 at end of
	 * stream.
	 */
	private static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
