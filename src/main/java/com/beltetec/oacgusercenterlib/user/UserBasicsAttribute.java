package com.beltetec.oacgusercenterlib.user;

/**
 * Addresses of the user centre. Everything points at the app's server on this machine; the base
 * comes from the "comic.server" system property (ending in "/") and is read once, when the class
 * is first used.
 */
public class UserBasicsAttribute {
	public static final String HTTPNAME = System.getProperty("comic.server", "http://127.0.0.1:8765/");
	// Account actions: HTTPUSERCENTER + "?a=<action>"
	public static final String HTTPUSERCENTER = HTTPNAME + "user.php";
	// Prefix of relative head picture paths ("user_pic")
	public static final String HTTPUSERIMG = HTTPNAME + "userimg/";
}
