/*
 * Application subclass whose onCreate sets up the process-wide singletons (context holder, network
 * receiver, core manager) and then registers for push. Its static helpers can be called from
 * anywhere with any Context. registerXG configures the push notification icon, registers with or
 * without the stored account, and starts the push service. initApplication initializes storage
 * paths, navigation, the comic manager and the image loader. hasShowGuide keeps a one-time flag
 * per key in the "comic_sp" preferences, and showGuideImages plays a sequence of guide images over
 * a root view.
 */
package com.qualaria.comic.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.beltetec.core.OacgManager;
import com.beltetec.base.utils.base.SharedPreferencesUtil;
import com.beltetec.base.utils.LogUtil;
import com.qualaria.comic.R;
import com.qualaria.comic.customview.ActivityNavigator;
import com.qualaria.comic.customview.LoadingImagesView;
import com.qualaria.comic.imageloader.ImageLoaderHelper;
import com.qualaria.comic.ui.SplashUi;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotificationBuilder;
import com.tencent.android.tpush.service.XGPushService;

import comic.qingman.lib.base.ContextHolder;
import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.base.StoragePathUtil;
import comic.qingman.lib.network.NetWorkReceiver;
import comic.qingman.lib.uimoudel.comic.manager.ComicManager;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.getInstance().init(this);
        NetWorkReceiver.register(this);
        OacgManager.getInstance().init(this);
        registerXG(this);
    }

    public static void registerXG(Context context) {
        // The account becomes the push registration token; an empty or null account leads to
        // anonymous registration below.
        String token = BaseUtil.getAccount();
        Context applicationContext = context.getApplicationContext();
        // Prefers the application context, so the push service and config never hold on to an
        // Activity passed in by the caller.
        if (applicationContext != null) {
            context = applicationContext;
        }
        XGPushConfig.enableDebug(context, false);

        XGPushNotificationBuilder builder = XGPushManager.getDefaultNotificationBuilder(context);
        // Changes the default notification builder in place and sets it again, so every push
        // notification uses the app icon.
        builder.setSmallIcon(R.mipmap.app_icon);
        XGPushManager.setDefaultNotificationBuilder(context, builder);

        if (TextUtils.isEmpty(token)) {
            XGPushManager.registerPush(context);
        } else {
            XGPushManager.registerPush(context, token);
        }
        // The service starts explicitly after registration, whichever branch was taken.
        context.startService(new Intent(context, XGPushService.class));
    }

    public static void registerXGByLogin(Context context) {
        registerXG(context);
    }

    public static void initApplication(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when it has no application context; StoragePathUtil
        // still receives the original context.
        if (applicationContext == null) {
            applicationContext = context;
        }
        LogUtil.debug("splash", "initApplication");
        StoragePathUtil.getInstance().init(context);
        ActivityNavigator.getInstance().init(applicationContext, SplashUi.class);
        ComicManager.getInstance().init();
        ImageLoaderHelper.init(applicationContext);
    }

    public static boolean hasShowGuide(Context context, Class<?> tClass) {
        // The key is the class's simple name, so two classes with the same simple name share a
        // flag.
        return hasShowGuide(context, tClass.getSimpleName());
    }

    public static boolean hasShowGuide(Context context, String key) {
        SharedPreferencesUtil sh = new SharedPreferencesUtil(context, "comic_sp");
        // Returns the stored value and sets the flag to true the first time: the first call for a
        // key returns false, and every later call returns true.
        boolean canShow = sh.getBoolean(key, false);
        if (!canShow) {
            sh.putBoolean(key, true);
        }
        return canShow;
    }

    public static void showGuideImages(Context context, ViewGroup root, int... ids) {
        // Builds a new LoadingImagesView on every call and starts it on root with the given
        // resource ids.
        new LoadingImagesView(context).start(root, ids);
    }
}
