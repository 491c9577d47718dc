/*
 * Drives the newer version's web-backed screens without running any page script. Each test fetches
 * the HTML the local server serves for a screen's loaded URL and pulls out the bridge calls or
 * links it holds with regular expressions. It then invokes the matching JsBridge methods or
 * WebView listener callbacks by hand and checks the activities, services and views that result
 * against the server's store. fetch and bytes read straight from the server over a URL stream,
 * calls extracts the arguments of a page's first comic.<method>(...) call, and webView finds a
 * screen's WebView through F3StartTest.
 */
package com.qualaria.comic.f3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltetec.DownLoadIntentService;
import com.qualaria.comic.AppTest;
import com.qualaria.comic.F3StartTest;
import com.qualaria.comic.R;
import com.qualaria.comic.ui.MainUI;
import com.qualaria.comic.ui.login.UserLoginUi;
import com.qualaria.comic.ui.read.ComicChapterUi;
import com.qualaria.comic.ui.read.ComicReadUi;
import com.qualaria.comic.web.FullComicWebUi;
import com.qualaria.comic.web.GameFullWebUi;
import com.qualaria.comic.web.GameTitleWebUi;
import com.qualaria.comic.web.TitleComicWebUi;
import com.qualaria.comic.web.js.JsBridge;
import com.qualaria.comiclib.Http.BasicsAttribute;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The newer version's H5 pages and web screens: each loads its page from the server replacement
 * (the host's WebView runs no page: the test reads the page the server gives and calls the bridge
 * methods its links name, and hands the WebView's listeners what the engine would).
 */
public class F3WebTest extends AppTest {

	/**
	 * Takes the second pager activity (the recommend page), reads the HTML its WebView was given,
	 * and gets the bridge registered under the name "comic", which is the same prefix calls()
	 * matches in the page text.
	 */
	@Test
	public void pageLinksOpenAComicTheReaderAndTheLogin() throws Exception {
		MainUI main = startF3();
		Activity recommend = F3StartTest.pageActivities(main).get(1);
		String page = fetch(F3StartTest.loadedUrl(recommend));
		JsBridge bridge = (JsBridge) shadowOf(webView(recommend)).getJavascriptInterface("comic");
		// A fresh start has no user logged in.
		assertFalse(bridge.isLogin());

		// The first openComic call in the page supplies the comic id; the detail screen must carry
		// it as the comicid extra and, once the store's ComicInfo answer is drawn, show the same
		// comic_name.
		List<String> comic = calls(page, "openComic");
		bridge.openComic(comic.get(0));
		ComicChapterUi detail = started(recommend, ComicChapterUi.class);
		assertEquals(comic.get(0), detail.getIntent().getStringExtra("comicid"));
		String name = server.getStore().ComicInfo(comic.get(0), "0").getJSONObject("data").getJSONObject("comic_info")
				.getJSONObject("comic_data").getString("comic_name");
		// The name arrives from a network answer, so it is polled with waitFor instead of read
		// once.
		waitFor(() -> name.equals(((TextView) detail.findViewById(R.id.tv_comic_name)).getText().toString()));

		// openReader takes two page arguments and the reader intent joins them with an underscore,
		// e.g. arguments 3 and 12 give the chapterid extra "3_12".
		List<String> read = calls(page, "openReader");
		bridge.openReader(read.get(0), read.get(1));
		Intent reader = shadowOf(recommend).getNextStartedActivity();
		assertEquals(ComicReadUi.class.getName(), reader.getComponent().getClassName());
		assertEquals(read.get(0) + "_" + read.get(1), reader.getStringExtra("chapterid"));

		// openLogin takes no arguments, so the page is only checked to contain the literal call
		// before the bridge method is invoked directly.
		assertTrue(page.contains("comic.openLogin()"));
		bridge.openLogin();
		assertEquals(UserLoginUi.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theGamePageDownloadsTheServersFileShowingItsProgress() throws Exception {
		// Page index 3 is the game page; its HTML must contain at least one href ending in .apk,
		// and the first match is the file downloaded.
		MainUI main = startF3();
		Activity game = F3StartTest.pageActivities(main).get(3);
		Matcher link = Pattern.compile("href=\"([^\"]+\\.apk)\"").matcher(fetch(F3StartTest.loadedUrl(game)));
		assertTrue(link.find());
		String url = link.group(1);

		// Earlier started services are cleared so the next started service can only be the one the
		// download listener starts.
		shadowOf(game.getApplication()).clearStartedServices();
		// a tap on the link: the WebView hands the file to the page's download listener
		shadowOf(webView(game)).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
		Intent service = shadowOf(game.getApplication()).getNextStartedService();
		assertEquals(DownLoadIntentService.class.getName(), service.getComponent().getClassName());
		View bar = game.findViewById(R.id.apk_download_root);
		TextView text = (TextView) game.findViewById(R.id.tv_apk_download);
		// Robolectric records started services without running them, so the captured intent is fed
		// to a built DownLoadIntentService by hand, with flags 0 and start id 1.
		Robolectric.buildService(DownLoadIntentService.class, service).create().startCommand(0, 1);
		// the bar told the file's progress and went with its end
		waitFor(() -> text.getText().toString().matches("游戏下载中\\.\\.\\.\\d+%") && bar.getVisibility() == View.GONE);
		// The file lands in the app's external Downloads directory under the URL's last path
		// segment, e.g. .../files/game.apk gives game.apk, and its bytes must equal a second
		// download of the same URL.
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), url.substring(url.lastIndexOf('/') + 1));
		waitFor(file::isFile);
		assertArrayEquals(bytes(url), Files.readAllBytes(file.toPath()));
	}

	/**
	 * Every web screen class must load the uri extra unchanged; the main looper is idled first
	 * because the load may be posted after setup.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void webScreensLoadTheirPagesAndShowTheErrorViewOffline() throws Exception {
		// contact.html is served relative to BasicsAttribute.HTTPNAME and must carry a title tag
		// for the titled-screen check.
		String contact = BasicsAttribute.HTTPNAME + "h5/contact.html";
		for (Class<? extends Activity> screen : new Class[] { FullComicWebUi.class, TitleComicWebUi.class, GameFullWebUi.class,
				GameTitleWebUi.class }) {
			Activity web = Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("uri", contact)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// The screen's simple name is the assertion message, so a failure says which of the
			// four screens loaded something else.
			assertEquals(screen.getSimpleName(), contact, shadowOf(webView(web)).getLastLoadedUrl());
		}
		// the titled screen shows the page's title
		TitleComicWebUi titled = Robolectric.buildActivity(TitleComicWebUi.class,
				new Intent(context, TitleComicWebUi.class).putExtra("uri", contact)).setup().get();
		// The title is lifted from the served page and passed to the chrome client's
		// onReceivedTitle, standing in for the engine since no page runs; the greedy group works
		// because the title sits on one line.
		Matcher title = Pattern.compile("<title>(.*)</title>").matcher(fetch(contact));
		assertTrue(title.find());
		shadowOf(webView(titled)).getWebChromeClient().onReceivedTitle(webView(titled), title.group(1));
		assertEquals("联系我们", ((TextView) titled.findViewById(R.id.tv_title_name)).getText().toString());

		// without a network the page fails: the error view offers the network settings
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the screen's connectivity check find no connection,
		// which selects the network_disconnected tip.
		shadowOf(cm).setActiveNetworkInfo(null);
		WebView view = webView(titled);
		// The client callbacks are replayed in the engine's order, start, error, finish, so the
		// screen sees a load that failed and then ended.
		shadowOf(view).getWebViewClient().onPageStarted(view, contact, null);
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_INTERNET_DISCONNECTED", contact);
		shadowOf(view).getWebViewClient().onPageFinished(view, contact);
		View error = titled.findViewById(R.id.error_view);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(context.getString(R.string.network_disconnected),
				((TextView) error.findViewById(R.id.tv_tips)).getText().toString());
		// The error view's set-network link must start the wireless settings action.
		error.findViewById(R.id.tv_set_network).performClick();
		assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, shadowOf(titled).getNextStartedActivity().getAction());
	}

	/**
	 * Searches the screen's whole decor view with F3StartTest.webView.
	 */
	private static WebView webView(Activity screen) {
		return F3StartTest.webView(screen.getWindow().getDecorView());
	}

	/** The arguments of the first call of the bridge's method on the page. */
	private static List<String> calls(String page, String method) {
		// The group takes everything between the parentheses up to the first closing one; the
		// method name is used as the failure message when the page has no such call.
		Matcher m = Pattern.compile("comic\\." + method + "\\(([^)]*)\\)").matcher(page);
		assertTrue(method, m.find());
		List<String> args = new ArrayList<String>();
		// Each comma-separated argument is trimmed and loses its single quotes, e.g.
		// comic.openReader('3', '12') gives [3, 12]; a call with no arguments gives a list of one
		// empty string.
		for (String a : m.group(1).split(",")) args.add(a.trim().replace("'", ""));
		return args;
	}

	private static byte[] bytes(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4096-byte chunks until read returns a non-positive count; try-with-resources
			// closes the stream even when an assertion-free read throws.
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	private static String fetch(String url) throws Exception {
		// Pages are decoded as UTF-8 so non-ASCII titles and link text compare equal to the
		// expected strings.
		return new String(bytes(url), "UTF-8");
	}
}
