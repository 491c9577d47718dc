package comic.qingman.lib.base;

import com.beltetec.oacgusercenterlib.user.UserCenter;

/**
 * The signed-in account, read from the program's user centre, so both versions share one account.
 */
public class BaseUtil {

    /** The user id of the signed-in account; "0" when nobody is signed in. */
    public static String getUserId() {
        return UserCenter.GetInstance().GetUserData().GetID();
    }
}
