/*
 * Turns account actions into result-code events for the screens. Some actions go through
 * UserCenter's own calls and listeners; the others are POSTed straight to the user centre's URL by
 * userCentre, which turns the numeric answer into a code. Every path ends in post, which hands the
 * event name and code to the listeners added with register(name, listener); release drops them
 * all. On success, register, boundAccount and requestUserInfo pass the raw answer body to
 * UserCenter, so its user data follows the server. editUserInfo posts from a thread of its own.
 */
package com.qualaria.comic.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.beltetec.base.http.HttpCallback;
import com.beltetec.base.http.HttpRequester;
import com.beltetec.lib.event.core.EventListener;
import com.beltetec.oacgusercenterlib.user.QQSDK;
import com.beltetec.oacgusercenterlib.user.UserBasicsAttribute;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.beltetec.oacgusercenterlib.user.UserData;
import com.qualaria.comic.thirdChannel.data.QQAuthorizationData;
import com.qualaria.comic.thirdChannel.data.WeiXinAuthorizationData;
import com.qualaria.comic.util.EventListeners;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import comic.qingman.lib.base.ContextHolder;
import comic.qingman.lib.network.NetworkManager;
import dordario.tools.basicphone.KHttp;

/**
 * The account requests of this version's screens, on the program's user centre (UserCenter), so
 * both versions share one account: login, third-party login, password change and profile go
 * through UserCenter; register with a code, the code itself, password reset, phone binding and
 * the profile fetch are the user centre's actions UserCenter has no call for. Each answer is
 * posted to this model's listeners as an Event of the action's name with the result code: 200 done, 24 no network, 4 no
 * such account, 8 wrong password, 3 account or phone taken, 20 wrong code, 33 login expired.
 */
public class PasswordModel {

    /**
     * Result code for no network, used when NetworkManager reports no connection or a request
     * fails with a negative status.
     */
    private static final int NO_NETWORK = 24;

    /**
     * Listeners by event name; every post and release in this model acts on this one registry.
     */
    private final EventListeners listeners = new EventListeners();

    public void register(String name, EventListener listener) {
        listeners.add(name, listener);
    }

    public void release() {
        listeners.clear();
    }

    private void post(String name, int code) {
        listeners.post(name, code);
    }

    private static Context context() {
        return ContextHolder.getInstance().getContext();
    }

    /** UserCenter's code: "200", "-1" no such account, "-2" wrong password, else no answer. */
    private static int loginCode(String code) {
        if ("200".equals(code)) return 200;
        if ("-1".equals(code)) return 4;
        if ("-2".equals(code)) return 8;
        // Any other code is read as no answer: -1 while connected, 24 otherwise. For example, an
        // unknown "5" with a connection up gives -1.
        return NetworkManager.getInstance().isConnected() ? -1 : NO_NETWORK;
    }

    public void login(String account, String password, String osType) {
        // Set before UserLogin is called so the login's answer has a listener; both outcomes post
        // under "user_login".
        UserCenter.GetInstance().SetUserLoginListener(new UserCenter.UserLoginListener() {
            public void OnLoginComplete() {
                post("user_login", 200);
            }

            public void OnLoginErr(String errcode) {
                post("user_login", loginCode(errcode));
            }
        });
        UserCenter.GetInstance().UserLogin(account, password, context());
    }

    /** from: the QQ or WeChat authorization data the channel gave. */
    public void loginByThird(String token, Object from) {
        String openid;
        String target;
        // Only QQ and WeChat data carry an openid; any other object posts -1 at once and no login
        // is tried.
        if (from instanceof QQAuthorizationData) {
            openid = ((QQAuthorizationData) from).getOpenid();
            target = "qq";
        } else if (from instanceof WeiXinAuthorizationData) {
            openid = ((WeiXinAuthorizationData) from).getOpenid();
            target = "weixin";
        } else {
            post("user_login", -1);
            return;
        }
        // The result listener is set on QQSDK, while the login itself is started through
        // UserCenter.OtherLogin; its error code is read by loginCode, like a password login's.
        QQSDK.GetInstance().SetQQLoginListener(new QQSDK.QQLoginListener() {
            public void OnLoginComplete() {
                post("user_login", 200);
            }

            public void OnLoginErr(String errcode) {
                post("user_login", loginCode(errcode));
            }
        });
        // Only the openid and the channel name ("qq" or "weixin") vary between calls.
        UserCenter.GetInstance().OtherLogin(openid, "", "", target, context());
    }

    /** A new account under the phone number, with the code sent to it; signed in when made. */
    public void register(String tel, String password, String pin) {
        // Parameter names are the user centre's own: the phone number goes as "account" here but
        // as "tel" for the code and the reset.
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", tel);
        params.put("password", password);
        params.put("code", pin);
        userCentre("register", params, new Answer() {
            public void onAnswer(int code, String body) {
                // On 200 the answer body goes to UserCenter, so the new account becomes the
                // signed-in one.
                if (code == 200) UserCenter.GetInstance().AnalyticalUserCallBackForAccoutPsw(body);
                // A code of -1 is reported as 3 (account taken). userCentre also gives -1 when the
                // answer has no numeric code or the request fails with a status, so those cases
                // show as 3 as well.
                post("user_register", code == -1 ? 3 : code);
            }
        });
    }

    public void sendVerifyCode(String tel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", tel);
        // answerAs posts the user centre's code unchanged under the given name.
        userCentre("sendcode", params, answerAs("send_verify_code"));
    }

    /** type: how the account is named ("phone"). */
    public void resetPassword(String tel, String password, String pin, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", tel);
        params.put("password", password);
        params.put("code", pin);
        userCentre("resetpwd", params, answerAs("user_reset_pwd"));
    }

    /** Binds the phone to the signed-in account; the account's profile follows the answer. */
    public void boundAccount(String phone, String pin, String type) {
        // signedIn supplies the current user's uid and token in a fresh map; the phone and code
        // are added to that map.
        Map<String, String> params = signedIn();
        params.put("phone", phone);
        params.put("code", pin);
        userCentre("boundphone", params, new Answer() {
            public void onAnswer(int code, String body) {
                if (code == 200) UserCenter.GetInstance().AnalyticalUserCallBackForAccoutPsw(body);
                post("user_bound_account", code);
            }
        });
    }

    public void changePassword(String oldPassword, String newPassword) {
        // Set before EditPwd so its answer has a listener; success posts 200.
        UserCenter.GetInstance().SetUserChangePwdListener(new UserCenter.UserChangePwdListener() {
            public void OnChangePwdComplete() {
                post("user_change_password", 200);
            }

            /** The comic server's refusals all read as the wrong old password. */
            public void OnChangePwdErr(String errcode) {
                post("user_change_password", NetworkManager.getInstance().isConnected() ? 8 : NO_NETWORK);
            }
        });
        UserCenter.GetInstance().EditPwd(oldPassword, newPassword);
    }

    /** The profile is sent with UserCenter; a new head picture (headPath, "" for none) is uploaded first. */
    public void editUserInfo(final String headPath, final String phone, final String email, final String intro,
                             final String nickname) {
        // Checked before the thread starts, so no network is reported at once as 24 and the user
        // data is left untouched.
        if (!NetworkManager.getInstance().isConnected()) {
            post("user_Info_edit_req", NO_NETWORK);
            return;
        }
        // The picture upload uses a blocking HttpURLConnection, so the whole edit runs off the
        // calling thread.
        new Thread() {
            public void run() {
                // The user data object is changed in place; both the setters and the JSON copy
                // below update it.
                UserData user = UserCenter.GetInstance().GetUserData();
                // An empty headPath skips the upload. A failed upload posts -1 and leaves the
                // profile unsent; it fails on an unreadable picture, an I/O error, or an answer
                // code other than "1".
                if (!TextUtils.isEmpty(headPath) && !uploadHead(user, headPath)) {
                    post("user_Info_edit_req", -1);
                    return;
                }
                user.SetPhoneNum(phone);
                user.SetEmail(email);
                user.SetDesc(intro);
                user.SetName(nickname);
                try {
                    // The saved JSON copy gets the same four values under the server's key names;
                    // for example, intro goes to "user_desc".
                    JSONObject json = user.GetUserDataJson();
                    json.put("mobile", phone).put("email", email).put("user_desc", intro).put("user_nickname", nickname);
                    user.SetUserDataJson(json);
                } catch (Exception e) {
                    // the saved copy keeps the old values; the user data in use has the new ones
                }
                // Set before EditUserInfo, which sends the user data updated above.
                UserCenter.GetInstance().SetUserEditInfoListener(new UserCenter.UserEditInfoListener() {
                    public void OnEditInfoComplete() {
                        post("user_Info_edit_req", 200);
                    }

                    // No answer reads as a network error; the user centre's refusal (another login
                    // changed the token) as the login expired.
                    public void OnEditInfoErr(String errcode) {
                        post("user_Info_edit_req", KHttp.IOERR.equals(errcode) ? -1 : 33);
                    }
                });
                UserCenter.GetInstance().EditUserInfo();
            }
        }.start();
    }

    /** Whether the profile should be fetched before it is shown: when someone is signed in. */
    public boolean needRefresh() {
        // Boolean.TRUE.equals reads a null login state as not signed in.
        return Boolean.TRUE.equals(UserCenter.GetInstance().GetUserData().IsLoGin());
    }

    /** Fetches the signed-in user's profile into the user centre; "user_Info_req" tells the code. */
    public void requestUserInfo() {
        // Uses the signed-in uid and token; on 200 the answer body replaces the user centre's
        // profile.
        userCentre("userinfo", signedIn(), new Answer() {
            public void onAnswer(int code, String body) {
                if (code == 200) UserCenter.GetInstance().AnalyticalUserCallBackForAccoutPsw(body);
                post("user_Info_req", code);
            }
        });
    }

    /**
     * Callback for userCentre, with the numeric result code and the raw answer body.
     */
    private interface Answer {
        void onAnswer(int code, String body);
    }

    private Answer answerAs(final String name) {
        return new Answer() {
            public void onAnswer(int code, String body) {
                post(name, code);
            }
        };
    }

    /**
     * A new map on each call, so callers may add their own parameters to it.
     */
    private static Map<String, String> signedIn() {
        UserData user = UserCenter.GetInstance().GetUserData();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", user.GetID());
        params.put("token", user.GetToken());
        return params;
    }

    /** POSTs user.php?a=action; the code is the answer's "code" as a number, 24 without an answer. */
    private static void userCentre(String action, Map<String, String> params, final Answer answer) {
        // The action name goes in the query string; params are handed to HttpRequester with the
        // "post" method.
        new HttpRequester().request(UserBasicsAttribute.HTTPUSERCENTER + "?a=" + action, params, "post", new HttpCallback() {
            public void onSuccess(int statusCode, String body) {
                int code;
                try {
                    // The code is read as a string and then parsed, so both "200" and 200 give
                    // 200. A missing or non-numeric code, for example {"code":"ok"}, gives -1.
                    code = Integer.parseInt(new JSONObject(body).optString("code"));
                } catch (Exception e) {
                    code = -1;
                }
                answer.onAnswer(code, body);
            }

            public void onFailure(int statusCode, String body) {
                // A negative status (no HTTP answer) maps to 24; any HTTP error status maps to -1.
                answer.onAnswer(statusCode < 0 ? NO_NETWORK : -1, body);
            }
        });
    }

    /** The picture at path as JPEG to the user centre (uploadhead); on "1" the user's picture follows. */
    private static boolean uploadHead(UserData user, String path) {
        // decodeFile returns null for a missing or unreadable file, which ends the upload as a
        // failure.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return false;
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // JPEG at quality 90; the whole image is held in memory before sending.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // uid and token are URL-encoded into the query because the body carries only the image
            // bytes.
            HttpURLConnection con = (HttpURLConnection) new URL(UserBasicsAttribute.HTTPUSERCENTER + "?a=uploadhead&uid="
                    + URLEncoder.encode(user.GetID(), "UTF-8") + "&token=" + URLEncoder.encode(user.GetToken(), "UTF-8")).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "image/jpeg");
            OutputStream out = con.getOutputStream();
            out.write(jpeg.toByteArray());
            out.close();
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies the answer in 1 KB chunks until read signals the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
            con.disconnect();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // Only code "1" counts as success here, unlike the 200 checked for the other
            // user-centre actions.
            if (!"1".equals(json.optString("code"))) return false;
            // The new picture URL is stored both on the user data and in its saved JSON copy.
            user.SetPicUrl(json.optString("user_pic"));
            JSONObject saved = user.GetUserDataJson();
            saved.put("user_pic", user.GetPicUrl());
            user.SetUserDataJson(saved);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
