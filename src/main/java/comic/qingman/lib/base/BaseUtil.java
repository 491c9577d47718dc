/*
 * Reads the signed-in account from the user centre on every call, with nothing cached here, so
 * each answer follows the current sign-in state. The shelf check counts database shelf rows keyed
 * by that same user id.
 */
package comic.qingman.lib.base;

import com.beltetec.oacguaa.cbdata.CbUserInfoData;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.beltetec.oacgusercenterlib.user.UserData;

import comic.qingman.lib.db.BooksObjDataDao;
import comic.qingman.lib.uimoudel.comic.manager.ComicManager;

/**
 * The signed-in account, read from the program's user centre, so both versions share one account.
 */
public class BaseUtil {

    /**
     * Compared through Boolean.TRUE.equals, so anything but an exact true counts as signed out.
     */
    public static boolean isLogin() {
        return Boolean.TRUE.equals(UserCenter.GetInstance().GetUserData().IsLoGin());
    }

    /** The user id of the signed-in account; "0" when nobody is signed in. */
    public static String getUserId() {
        return UserCenter.GetInstance().GetUserData().GetID();
    }

    /** The account name of the signed-in user; "" when nobody is signed in. */
    public static String getAccount() {
        return UserCenter.GetInstance().GetUserData().GetUserDataJson().optString("account");
    }

    /** The profile of the signed-in user, or null when nobody is signed in. */
    public static CbUserInfoData getUserInfo() {
        // Checked first, so a signed-out user gets null rather than a profile built from empty
        // fields.
        if (!isLogin()) return null;
        UserData user = UserCenter.GetInstance().GetUserData();
        return new CbUserInfoData(user.GetPicUrl(), user.GetName(), user.GetPhoneNum(), user.GetEmail(), user.GetDesc());
    }

    public static void logout() {
        UserCenter.GetInstance().ClearUserData();
    }

    /** Only an account of the user centre has a password here; a QQ or WeChat sign-in has none. */
    public static boolean canModifyPassword() {
        // The && means GetTarget is only consulted while someone is signed in.
        return isLogin() && UserCenter.GetInstance().GetUserData().GetTarget();
    }

    /** Whether the shelf of the signed-in user (or of nobody) holds comics. */
    public static boolean shouldShowShelf() {
        // A count query on the shelf rows whose userId is getUserId(), so signed-out use has its
        // own shelf under that id.
        return ComicManager.getInstance().getSession().getBooksObjDataDao().queryBuilder()
                .where(BooksObjDataDao.Properties.userId.eq(getUserId())).count() > 0;
    }
}
