/*
 * A lazily created singleton that owns the current UserData and sends the account requests. The
 * listener-based calls (UserLogin, UserRegister, OtherLogin, EditPwd, EditUserInfo) each start a
 * thread, read the answer's code through ReadCode, and post the outcome to one stored listener.
 * The String-returning calls block on the caller's thread, so they must not run on the main
 * thread, where Android refuses network access. A code 200 answer goes through
 * AnalyticalUserCallBackForAccoutPsw, which swaps in a new UserData. RefreshOlderScreens then
 * signals the older screens on the main thread.
 */
package com.beltetec.oacgusercenterlib.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Http.ReqHttpData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import dordario.tools.basicphone.KHttp;

import org.json.JSONObject;

/**
 * The logged-in user and the account requests to the user centre (HTTPUSERCENTER); the password
 * change goes to the comic server (a=changepassword). Requests run on their own thread;
 * listeners are called on the main thread. A user answer is JSON with "code" "200" and the
 * user's fields; it is kept as the user data JSON, which UserData stores in
 * the userinfo table and AnalyticalUserCallBackForAccoutPsw reads back at the next start.
 */
public class UserCenter {
	private static UserCenter m_oInstance = null;

	// Error code for answers that are missing, unreadable or carry no known code
	public final String LOGINERR = "-100";

	/**
	 * Volatile because request threads replace it while the main thread reads it. Each login or
	 * logout swaps in a whole new object instead of editing the old one.
	 */
	private volatile UserData m_oUserData = new UserData();
	/**
	 * Each listener is a single slot: a later setter call replaces the previous listener, and null
	 * silences the result.
	 */
	private UserLoginListener m_oUserLoginListener = null;
	private UserChangePwdListener m_oUserChangePwdListener = null;
	private UserEditInfoListener m_oUserEditInfoListener = null;
	/**
	 * Listener calls and screen refreshes are posted here so they run on the UI thread.
	 */
	private Handler m_oHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak, so the kept screen can still be collected; get() returns null before
	 * GetInstance(Context) is called or once the screen is gone.
	 */
	private WeakReference<Context> m_oContext = new WeakReference<Context>(null);

	public interface UserLoginListener {
		public void OnLoginComplete();

		public void OnLoginErr(String errcode);
	}

	public interface UserChangePwdListener {
		public void OnChangePwdComplete();

		public void OnChangePwdErr(String errcode);
	}

	public interface UserEditInfoListener {
		public void OnEditInfoComplete();

		public void OnEditInfoErr(String errcode);
	}

	public static synchronized UserCenter GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new UserCenter();
		}
		return m_oInstance;
	}

	/**
	 * The older screens' form: the screen is kept for the calls without a context (QQ, WeiXin),
	 * and the database the user is saved in is opened (the older start screen doesn't open it).
	 */
	public static synchronized UserCenter GetInstance(Context context) {
		// Always the same singleton; a non-null context only replaces the kept screen and opens
		// the database.
		UserCenter center = GetInstance();
		if (context != null) {
			center.m_oContext = new WeakReference<Context>(context);
			MySQLManage.GetInstance().InitMySqlite(context.getApplicationContext());
		}
		return center;
	}

	public UserData GetUserData() {
		return m_oUserData;
	}

	public void SetUserLoginListener(UserLoginListener listener) {
		m_oUserLoginListener = listener;
	}

	public void SetUserChangePwdListener(UserChangePwdListener listener) {
		m_oUserChangePwdListener = listener;
	}

	public void SetUserEditInfoListener(UserEditInfoListener listener) {
		m_oUserEditInfoListener = listener;
	}

	// 帐号密码登录
	public void UserLogin(final String act, final String pwd, Context context) {
		new Thread() {
			public void run() {
				// Encode keeps each value from splitting the form: the account "a b&c" is sent as
				// "a+b%26c".
				String answer = HttpPostForm("login", "account=" + Encode(act) + "&password=" + Encode(pwd));
				// The user is stored on this thread, before the listener is posted, so
				// OnLoginComplete already sees the new user.
				AnswerLogin(answer);
			}
		}.start();
	}

	// 注册, 成功后即为登录状态
	public void UserRegister(final String act, final String pwd, Context context) {
		new Thread() {
			public void run() {
				String answer = HttpPostForm("register", "account=" + Encode(act) + "&password=" + Encode(pwd));
				// A register answer has the same form as a login answer, so the same handling logs
				// the new user in.
				AnswerLogin(answer);
			}
		}.start();
	}

	/**
	 * Login with a QQ or WeiXin identity (target "qq" or "weixin"). The result goes to the
	 * QQSDK.QQLoginListener, which the login screen sets for both third-party buttons.
	 */
	public void OtherLogin(final String openid, final String nickname, final String picurl, final String target,
			Context context) {
		new Thread() {
			public void run() {
				String answer = HttpPostForm("otherlogin", "openid=" + Encode(openid) + "&nickname=" + Encode(nickname)
						+ "&pic=" + Encode(picurl) + "&target=" + Encode(target));
				// Any answer other than 200, -1 or -2, or no answer at all, comes back as
				// LOGINERR.
				String code = ReadCode(answer);
				if (code.equals("200")) {
					// The user is stored before the listener is told, so OnLoginComplete sees the
					// new user.
					AnalyticalUserCallBackForAccoutPsw(answer);
					QQSDK.GetInstance().NoticeLoginComplete();
				} else {
					// Here the listener gets a code, whereas failures inside the QQ SDK steps pass
					// it the message text.
					QQSDK.GetInstance().NoticeLoginErr(code);
				}
			}
		}.start();
	}

	// 修改密码: 漫画服务器的 a=changepassword (ReqHttpData.RequestChangePassword)
	public void EditPwd(final String oldpwd, final String newpwd) {
		new Thread() {
			public void run() {
				String answer = KHttp.GetInstance().HttpForGet(
						ReqHttpData.GetInstance().RequestChangePassword(oldpwd, newpwd));
				// The listener is read when the runnable runs on the main thread, so whichever
				// listener is set at that moment is called.
				final String code = ReadCode(answer);
				m_oHandler.post(new Runnable() {
					public void run() {
						if (m_oUserChangePwdListener == null) return;
						if (code.equals("200")) {
							m_oUserChangePwdListener.OnChangePwdComplete();
						} else {
							m_oUserChangePwdListener.OnChangePwdErr(code);
						}
					}
				});
			}
		}.start();
	}

	// 把当前用户资料提交到服务器; 结果交给 UserEditInfoListener (没有回答时为 KHttp.IOERR)
	public void EditUserInfo() {
		// Built on the calling thread before the request starts, so it holds the data as it was at
		// the call. A null field is sent as "" because Encode catches URLEncoder's exception.
		final String body = "uid=" + Encode(m_oUserData.GetID()) + "&token=" + Encode(m_oUserData.GetToken())
				+ "&nickname=" + Encode(m_oUserData.GetName()) + "&desc=" + Encode(m_oUserData.GetDesc())
				+ "&mobile=" + Encode(m_oUserData.GetPhoneNum()) + "&email=" + Encode(m_oUserData.GetEmail())
				+ "&weixin=" + Encode(m_oUserData.GetWeiXin()) + "&weibo=" + Encode(m_oUserData.GetWeibo())
				+ "&qq=" + Encode(m_oUserData.GetQQ()) + "&city=" + Encode(m_oUserData.GetCity());
		new Thread() {
			public void run() {
				String answer = HttpPostForm("edituserinfo", body);
				// A missing answer (failed request or non-200 status) is reported as KHttp.IOERR
				// here, instead of LOGINERR.
				final String code = answer == null ? KHttp.IOERR : ReadCode(answer);
				m_oHandler.post(new Runnable() {
					public void run() {
						if (m_oUserEditInfoListener == null) return;
						if (code.equals("200")) {
							m_oUserEditInfoListener.OnEditInfoComplete();
						} else {
							m_oUserEditInfoListener.OnEditInfoErr(code);
						}
					}
				});
			}
		}.start();
		// Posted at once, before the server answers, so the older screens show the local edits
		// even if the save fails.
		RefreshOlderScreens();
	}

	// ---- the older screens' calls; the synchronous ones run on the caller's thread

	/**
	 * Account login: "1" logged in, "-1" no such account, "-2" wrong password, LOGINERR, or
	 * KHttp.IOERR when the server can't be reached.
	 */
	public String RequestUserDataForAccoutPsw(String act, String pwd, Context context) {
		// Blocks the calling thread until the server answers or the timeouts run out.
		String answer = HttpPostForm("login", "account=" + Encode(act) + "&password=" + Encode(pwd));
		return AnswerAccount(answer);
	}

	/** Register (then logged in): "1", "-1" when the account exists, LOGINERR or KHttp.IOERR. */
	public String RegisterUserAccout(String act, String pwd, Context context) {
		String answer = HttpPostForm("register", "account=" + Encode(act) + "&password=" + Encode(pwd));
		return AnswerAccount(answer);
	}

	private String AnswerAccount(String answer) {
		// HttpPost gives null for a failed request or any status other than 200.
		if (answer == null) return KHttp.IOERR;
		String code = ReadCode(answer);
		if (code.equals("200")) {
			AnalyticalUserCallBackForAccoutPsw(answer);
			// The older screens are refreshed only when the login succeeds.
			RefreshOlderScreens();
			return "1";
		}
		// Other codes pass through unchanged: "-2" for a wrong password, or LOGINERR for an
		// unreadable answer.
		return code;
	}

	// The older screens show the user anew on comic.event's RefreshUserDataEvent
	private void RefreshOlderScreens() {
		m_oHandler.post(new Runnable() {
			public void run() {
				com.qualaria.comic.event.EventManage.GetInstance().GetRefreshUserDataEvent();
			}
		});
	}

	/** Password change on the comic server: "1" done, "-1" wrong old password, else an error. */
	public String RequestUserChangePassward(String oldpwd, String newpwd) {
		String answer = KHttp.GetInstance().HttpForGet(ReqHttpData.GetInstance().RequestChangePassword(oldpwd, newpwd));
		// KHttp's own error values are returned as they are, so the caller can tell a network
		// error from a refused change.
		if (answer.equals(KHttp.IOERR) || answer.equals(KHttp.SEVERERR)) return answer;
		try {
			String code = new JSONObject(answer).optString("code");
			if (code.equals("200")) return "1";
			// The comic server answers 403 for a wrong old password, and that becomes "-1".
			if (code.equals("403")) return "-1";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return LOGINERR;
	}

	/** Not logged in: the user the program saved at its last login is logged in again. */
	public void RequestUserDataForDefault(Context context) {
		// The second check tells whether the database query restored a user; only then are the
		// older screens refreshed.
		if (!m_oUserData.IsLoGin()) {
			MySQLManage.GetInstance().QueryCatalogComicData(context);
			if (m_oUserData.IsLoGin()) RefreshOlderScreens();
		}
	}

	// 提交修改的用户资料 (同 EditUserInfo)
	public void RegisterUserChangeUserInfo() {
		EditUserInfo();
	}

	public void QQLogin(Context context, Handler handler) {
		QQSDK.GetInstance().QQLogin(context, handler);
	}

	// QQ 登录不留会话, 无需登出
	public void OutQQ() {
	}

	public void loginWithWeixin(Handler handler) {
		// The kept screen is used here, so the WeiXin login receives null if no screen was given
		// or it has been collected.
		WeiXinSDK.GetInstance().loginWithWeixin(m_oContext.get(), handler);
	}

	public void QQFriendsShare(String title, String summary, String url, String picurl) {
		QQSDK.GetInstance().QQFriendsShare(m_oContext.get(), title, summary, url, picurl);
	}

	public void QQZoneShare(String title, String summary, String url, String picurl) {
		QQSDK.GetInstance().QQZoneShare(m_oContext.get(), title, summary, url, picurl);
	}

	public void WXFriendsShare(Context context, String title, String desc, String url, Bitmap pic) {
		WeiXinSDK.GetInstance().WXFriendsShare(context, title, desc, url, pic);
	}

	public void WXFriendsWeiBoShare(Context context, String title, String desc, String url, Bitmap pic) {
		WeiXinSDK.GetInstance().WXFriendsWeiBoShare(context, title, desc, url, pic);
	}

	// 新浪微博: 没有微博客户端
	public void SinaWeiboShare(Context context, String title, String desc, String url, Bitmap pic) {
		Toast.makeText(context, "未安装微博客户端", Toast.LENGTH_SHORT).show();
	}

	// 退出登录: 换成空的用户数据, 并把空的 JSON 存入数据库
	public void ClearUserData() {
		// A fresh object replaces the old one, so threads still holding the old user are not
		// affected.
		m_oUserData = new UserData();
		// Empty JSON has no code 200, so at the next start AnalyticalUserCallBackForAccoutPsw
		// ignores it and nobody is logged in again.
		m_oUserData.SetUserDataJson(new JSONObject());
		RefreshOlderScreens();
	}

	/**
	 * Reads a user answer (or the JSON saved from one) into new user data, logged in, which
	 * replaces the current user. Anything without code "200" is ignored.
	 */
	public void AnalyticalUserCallBackForAccoutPsw(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// The saved JSON keeps its "code" field, so it passes this check again when read back
			// from the database.
			if (!json.optString("code").equals("200")) return;
			UserData user = new UserData();
			user.SetID(json.optString("user_id"));
			user.SetAct(json.optString("account"));
			user.SetName(json.optString("user_nickname"));
			user.SetPicUrl(json.optString("user_pic"));
			user.SetDesc(json.optString("user_desc"));
			user.SetSession(json.optString("session"));
			user.SetToken(json.optString("token"));
			user.SetTarget(json.optString("target"));
			user.SetWeibo(json.optString("weibo"));
			user.SetWeiXin(json.optString("weixin"));
			user.SetQQ(json.optString("qq"));
			user.SetPhoneNum(json.optString("mobile"));
			user.SetEmail(json.optString("email"));
			user.SetCity(json.optString("city"));
			// RequestUserDataForDefault reads this flag to decide whether a saved user must be
			// restored.
			user.SetIsLoGin(true);
			// Set before SetUserDataJson, which saves GetUserData() to the userinfo table
			m_oUserData = user;
			// The whole answer is stored as it is, token and code included, which is what lets it
			// be parsed again later.
			user.SetUserDataJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 登录与注册的结果交给 UserLoginListener
	private void AnswerLogin(String answer) {
		// A null answer gives LOGINERR, so the listener is called even when no answer arrived.
		final String code = ReadCode(answer);
		if (code.equals("200")) {
			AnalyticalUserCallBackForAccoutPsw(answer);
		}
		m_oHandler.post(new Runnable() {
			public void run() {
				if (m_oUserLoginListener == null) return;
				if (code.equals("200")) {
					m_oUserLoginListener.OnLoginComplete();
				} else {
					m_oUserLoginListener.OnLoginErr(code);
				}
			}
		});
	}

	// "200", the server's "-1" or "-2", or LOGINERR for anything else
	private String ReadCode(String answer) {
		if (answer == null) return LOGINERR;
		try {
			String code = new JSONObject(answer).optString("code");
			// Any other server code, "403" for example, falls through to LOGINERR.
			if (code.equals("200") || code.equals("-1") || code.equals("-2")) return code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return LOGINERR;
	}

	private String HttpPostForm(String action, String body) {
		try {
			// The action goes into the query: "login" posts to HTTPUSERCENTER + "?a=login".
			return HttpPost(UserBasicsAttribute.HTTPUSERCENTER + "?a=" + action,
					"application/x-www-form-urlencoded; charset=UTF-8", body.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String Encode(String value) {
		try {
			// Null or an encoding failure gives "", so that field is sent empty.
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * POSTs data and returns the answer text (UTF-8), or null when the request fails or the
	 * status is not 200.
	 */
	static String HttpPost(String url, String contenttype, byte[] data) {
		// Package-private so SendChangeHeadHttp posts through the same code.
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10 * 1000);
			con.setReadTimeout(15 * 1000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", contenttype);
			OutputStream os = con.getOutputStream();
			os.write(data);
			os.close();
			// Only exactly 200 counts as an answer; 201 or 204 also give null.
			if (con.getResponseCode() != 200) return null;
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = is.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, the early null return included, so the connection is always
			// released.
			if (con != null) con.disconnect();
		}
	}
}
