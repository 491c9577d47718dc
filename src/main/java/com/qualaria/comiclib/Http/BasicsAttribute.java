/*
 * Every value is fixed when the class loads, so comic.server has to be set before the first use.
 * The exception is IsCacheing, a mutable flag shared between the cache clearing and the settings
 * screen.
 */
package com.qualaria.comiclib.Http;

/**
 * Server addresses and request constants. Every request is HTTPNAME + PHPMAME + MODELNAME +
 * "&a=<action>&...", signed with SIGNKEY; relative image paths from the JSON get HTTPIMGNAME in
 * front.
 */
public class BasicsAttribute {

	// The app's server on this machine; a run may point it elsewhere with -Dcomic.server=...
	public static final String HTTPNAME = System.getProperty("comic.server", "http://127.0.0.1:8765/");

	/**
	 * Joined straight after HTTPNAME, which therefore has to end with a slash; the image prefixes
	 * rely on the same slash.
	 */
	public static final String PHPMAME = "comic.php";

	// ReqHttpData appends "&a=..." right after it.
	public static final String MODELNAME = "?m=Android";

	// md5 key of the request sign.
	public static final String SIGNKEY = "qmcomiclocalkey";

	// Image base: "a/b.jpg" from the JSON becomes HTTPNAME + "img/a/b.jpg".
	public static final String HTTPIMGNAME = HTTPNAME + "img/";

	// The older screens' prefixes: comic pictures (the same as HTTPIMGNAME) and user pictures.
	public static final String HTTPIMG = HTTPIMGNAME;
	/**
	 * User pictures come from their own folder beside img/.
	 */
	public static final String HTTPUSERIMG = HTTPNAME + "userimg/";

	// False while DeleteCacherService clears the list cache; SetUI starts no second clearing then.
	public static boolean IsCacheing = true;
}
