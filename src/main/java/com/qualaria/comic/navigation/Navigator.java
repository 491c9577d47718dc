/*
 * Builds explicit intents by class name under com.qualaria.comic.ui and starts them. It adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android requires it to start
 * a screen from outside an Activity. Screens that report back go through start, which waits for a
 * result only when given an Activity; from any other context they open plainly and no result
 * returns. The picture helpers hand off to system apps with request codes 301 (album), 302
 * (camera) and 303 (crop).
 */
package com.qualaria.comic.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.util.List;

import comic.qingman.lib.base.StoragePathUtil;
import comic.qingman.lib.db.XGNotificationDao;
import comic.qingman.lib.store.NotificationStore;
import comic.qingman.lib.uimoudel.comic.cbdata.CommentObjData;
import comic.qingman.lib.uimoudel.notification.data.XGNotification;

/**
 * Opens the screens of this version. From a screen, the login, the reader and the picture
 * requests start for a result (login: 1001 or the given code, answered with 1101 and "login_state";
 * reader: 2001, answered with 1107 and a "comicid" to open instead). The last flag of several
 * targets is accepted and has no effect. The screens are named by class name, so this class
 * builds before all of them do.
 */
public class Navigator {

    /**
     * Package prefix of every screen; the class names below are relative to it, for example
     * "read.ComicReadUi".
     */
    private static final String UI = "com.qualaria.comic.ui.";

    private static Intent intent(Context context, String className) {
        Intent intent = new Intent();
        // The component is set by name in this app's package, so a missing class fails only when
        // the intent is started, with ActivityNotFoundException.
        intent.setClassName(context.getPackageName(), className);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static void start(Context context, Intent intent, int requestCode) {
        // Only an Activity can receive results; from any other context the request code is
        // dropped.
        if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, requestCode);
        else context.startActivity(intent);
    }

    /** The main screen, over the screens opened since. */
    public static void toMain(Context context) {
        Intent intent = intent(context, UI + "MainUI");
        // CLEAR_TOP closes the screens above an existing main screen, and SINGLE_TOP reuses that
        // screen instead of making a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void openComic(Context context, String comicId) {
        context.startActivity(intent(context, UI + "read.ComicChapterUi").putExtra("comicid", comicId));
    }

    public static void openReader(Context context, String comicId, String chapterId, boolean animate) {
        start(context, intent(context, UI + "read.ComicReadUi").putExtra("comicid", comicId)
                .putExtra("chapterid", chapterId), 2001);
    }

    public static void openCommentList(Context context, String comicId, String chapterId, boolean animate) {
        context.startActivity(intent(context, UI + "AllChapterCommentsUI").putExtra("comicid", comicId)
                .putExtra("chapterid", chapterId));
    }

    public static void openCommentDetail(Context context, CommentObjData comment, boolean animate) {
        // The comment object itself travels as an extra, so putExtra accepts it only because
        // CommentObjData is Parcelable or Serializable.
        context.startActivity(intent(context, UI + "read.ComicCommentDetailUi").putExtra("COMMENT_DETAIL", comment));
    }

    public static void openChapterDownload(Context context, String comicId) {
        context.startActivity(intent(context, UI + "ChapterDownLoadUI").putExtra("comicid", comicId));
    }

    /** account: the account the caller knows of, or null; the login screen does not take it. */
    public static void openLogin(Context context, String account, boolean animate) {
        // Fixed request code 1001; openLoginForResult does the same with the caller's code.
        start(context, intent(context, UI + "login.UserLoginUi"), 1001);
    }

    public static void openLoginForResult(Context context, String account, int requestCode, boolean animate) {
        start(context, intent(context, UI + "login.UserLoginUi"), requestCode);
    }

    public static void startPhoneRebind(Context context, String phone, boolean animate) {
        context.startActivity(intent(context, UI + "BoundPhoneUI"));
    }

    public static void toSetting(Context context, boolean animate) {
        context.startActivity(intent(context, UI + "SettingUI"));
    }

    public static void toEditUserInfo(Context context, boolean animate) {
        context.startActivity(intent(context, UI + "EditPersonalInfoUI"));
    }

    public static void toHistory(Context context, boolean animate) {
        context.startActivity(intent(context, UI + "read.ComicHistoryUi"));
    }

    public static void toFeedback(Context context, boolean animate) {
        context.startActivity(intent(context, UI + "FeedbackUi"));
    }

    public static void toAbout(Context context, boolean animate) {
        context.startActivity(intent(context, UI + "AboutUsUI"));
    }

    public static void toModifyPassword(Context context, boolean animate) {
        context.startActivity(intent(context, UI + "ModifyPwUI"));
    }

    public static void toResetPassword(Context context, String account, boolean animate) {
        context.startActivity(intent(context, UI + "ResetPwdUI").putExtra("account", account));
    }

    /**
     * The newest unread push message, or the newest when all are read; nothing opens when none is
     * stored (there is no message list).
     */
    public static void toMessage(Context context, boolean animate) {
        // Sorted by hasRead ascending so unread rows come first, then by newest updateTime, and
        // only one row is fetched.
        List<XGNotification> list = NotificationStore.getInstance().getDatabase().getNotificationDao()
                .queryBuilder().orderAsc(XGNotificationDao.Properties.hasRead)
                .orderDesc(XGNotificationDao.Properties.updateTime).limit(1).list();
        if (list.isEmpty()) return;
        // The notification entity travels as an extra in the same way as the comment above.
        context.startActivity(intent(context, UI + "MessageDetailUi").putExtra("NOTIFICATION", list.get(0)));
    }

    public static void toWeb(Context context, String url) {
        // The web screen lives outside the ui package, so its full class name is given.
        context.startActivity(intent(context, "com.qualaria.comic.web.TitleComicWebUi").putExtra("uri", url));
    }

    public static void openNetworkSettings(Context context) {
        // A system settings screen, so no class name or request code is involved.
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picks from the shared image store; the answer under 301 carries the chosen image's URI.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 301);
    }

    /** The photo is written to name in the "other" folder. */
    public static void openCamera(Activity activity, String name) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePathUtil.getDir("other"), name)));
        activity.startActivityForResult(intent, 302);
    }

    /** A square crop, answered as a bitmap in the "data" extra. */
    public static void cropPhoto(Activity activity, Uri uri) {
        // The crop action is handled by whichever app on the device declares it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 and output 200 by 200 pixels; return-data asks for the bitmap in the result
        // rather than in a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 303);
    }

    /** There is no author screen: nothing opens. */
    public static void openAuthor(Context context, String authorId) {
    }
}
