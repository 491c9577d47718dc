/*
 * Queries ConnectivityManager for the active network. checkNet reports whether it is connected.
 * netStype returns its type, or -1 when none can be read. Any exception yields the negative
 * answer.
 */
package dordario.tools.basicphone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    public static boolean checkNet(Context mcontext) {

        try {
            ConnectivityManager connectivity = (ConnectivityManager) mcontext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity
                        .getActiveNetworkInfo();
                // With no active network getActiveNetworkInfo returns null, so this call throws
                // and the catch leads to false.
                int nettype = info.getType();

                // The switch has only a default branch, so every network type gets the same
                // connected test.
                switch (nettype) {

                    default:// wifi 和其他网络
                        if (info != null && info.isConnected()
                                && info.getState() == NetworkInfo.State.CONNECTED)
                            // 判断当前网络是否已连接
                            return true;

                }

            }
        } catch (Exception e) {

        }

        // Reached when the service is missing, the network is not connected, or an exception was
        // caught.
        return false;
    }

    // 返回当前网络类型，无网络时返回-1
    public static int netStype(Context mcontext) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mcontext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity
                        .getActiveNetworkInfo();
                // A null active network throws here as well, so the method falls through to -1.
                int nettype = info.getType();

                return nettype;
            }
        } catch (Exception e) {

        }

        // Returned when the service is missing or the lookup threw; callers compare against -1 to
        // detect no network.
        return -1;

    }

    /* 连接超时 */
    public static final int CONNECTTIMEOUT = 6 * 1000;

    /* 读取数据超时 */
    public static final int READTIMEOUT = 10 * 1000;

}
