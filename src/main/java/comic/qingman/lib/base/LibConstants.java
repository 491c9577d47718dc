package comic.qingman.lib.base;

import com.qualaria.comiclib.Http.BasicsAttribute;

/**
 * Addresses of this version's pages on the app's server.
 */
public class LibConstants {
    /** The user agreement page. */
    public static final String USER_AGREEMENT = BasicsAttribute.HTTPNAME + "h5/agreement.html";
}
