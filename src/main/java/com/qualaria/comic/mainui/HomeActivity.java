/*
 * Home screen built on KActivityGroup: KCreate inflates the layout and, through ViewInit, wires
 * the view pager, the side menu, the search and user-center buttons and a blurred header
 * background whose alpha follows HomeHeadBgAlphaEvent. Setup starts several worker threads: one
 * resumes and deletes comic downloads, one trims the list cache, one blurs the background, and
 * KInit adds one that loads cached user data before the login check. Results reach the UI by
 * posting the SetHomeBGR and UserDB runnables to main-thread handlers. The search and user-center
 * buttons go through PhoneAttribute's network check and act only in its Wi-Fi and mobile-data
 * callbacks.
 */
package com.qualaria.comic.mainui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.downcomic.DownComicManage;
import com.qualaria.comic.downcomic.MySQLManage;
import com.qualaria.comic.downcomic.TextServer;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.HomeHeadBgAlphaEvent;
import com.qualaria.comic.search.SearchActivity;
import com.qualaria.comic.uitools.HomeViewPagerTools;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comic.uitools.ResideMenuTools;
import com.qualaria.comic.user.MyUserSQLManage;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.user.UserInfoActivety;
import com.qualaria.comic.user.UserLoginActivity;
import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.heatmap.TouchAction;

import java.io.File;

import dordario.tools.basicphone.KBitmap;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;
import dordario.uitools.mainui.KActivityGroup;

public class HomeActivity extends KActivityGroup implements View.OnClickListener {

    ImageView iv_homebg;
    ImageView imageView2;

    Handler handler = new Handler();

    Context mContext = this;

    private ImageView iv_searh = null;
    private ImageView iv_usercenter = null;

    /**
     * Bitmap taken from iv_homebg's drawable on the UI thread, blurred in place on a worker
     * thread, then shown in imageView2.
     */
    Bitmap bc = null;

    Handler bghandler = new Handler();

    /**
     * Posted to bghandler after the blur finishes so the image is set on the main thread; shows
     * nothing while bc is null.
     */
    Runnable SetHomeBGR = new Runnable() {
        @Override
        public void run() {
            if (bc != null) {
                imageView2.setImageBitmap(bc);
            }
        }
    };
    /**
     * Posted once cached user data has been queried; it starts a network login only when
     * UserCenter reports no logged-in user.
     */
    Runnable UserDB = new Runnable() {

        @Override
        public void run() {

            if (!UserCenter.GetInstance(mContext).GetUserData().IsLoGin()) {
                LogInUser();
            }
        }
    };

    @SuppressLint("NewApi")
    public void KCreate(Bundle savedInstanceState) {
        setContentView(R.layout.homeviewpager);

        ViewInit();

        UserAction.initUserAction(this, false);
        TouchAction.onCreate(this, "HomeActivity");

        // The layout and views are set up before the base class's KCreate runs.
        super.KCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    public void ViewInit() {
        // Both calls start worker threads and return at once, before any view is looked up.
        GetDonwComic();

        ClearCache();

        iv_searh = (ImageView) findViewById(R.id.iv_searh);
        iv_searh.setOnClickListener(this);

        iv_usercenter = (ImageView) findViewById(R.id.iv_usercenter);
        iv_usercenter.setOnClickListener(this);

        iv_homebg = (ImageView) findViewById(R.id.iv_homebg);
        SetImgWH(iv_homebg);
        SetHomeBG();

        imageView2 = (ImageView) findViewById(R.id.imageView2);
        // View.setAlpha(float) needs API 11, hence the SDK_INT > 10 checks; on older devices the
        // overlay keeps its layout alpha.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            imageView2.setAlpha(0f);
        }

        EventManage.GetInstance().SetHomeHeadBgAlphaEvent(new HomeHeadBgAlphaEvent() {

            @SuppressLint("NewApi")
            @Override
            public void OnReFreshAlpha(int pos) {
                // Divides by 100 to get an alpha fraction, so a pos of 45 gives 0.45.
                float pp = (float) pos / 100;
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    imageView2.setAlpha(pp);
                }
            }
        });

        HomeViewPagerTools.GetInstance().InitViewPager(this);
        ResideMenuTools.GetInstance().AttachToActivity(this);

    }

    /**
     * On a worker thread, deletes the oldest file in the list cache folder, one at a time, until
     * the folder is smaller than the catalog cache size or the oldest file can't be deleted.
     */
    private void ClearCache() {

        new Thread() {
            public void run() {
                // 清空主页缓存的第一页，必须能清空这么多
                while (KFileTools.GetInstance().dirSize(
                        new File(KFileTools.GetInstance().GetZeroFile()
                                + PhoneAttribute.GetInstance().GetListFile())) >= PhoneAttribute
                        .GetInstance().GetCatalogCaCheSize()) {
                    if (!KFileTools.GetInstance().deleteOldestFile(
                            new File(KFileTools.GetInstance().GetZeroFile()
                                    + PhoneAttribute.GetInstance().GetListFile())))
                        break;
                }

            }
        }.start();
    }

    private void SetHomeBG() {
        // On API 10 and below neither the blur nor the post happens, so imageView2 keeps the image
        // from its layout.
        bc = KBitmap.drawableToBitmap(iv_homebg.getDrawable());
        new Thread() {
            public void run() {

                if (android.os.Build.VERSION.SDK_INT > 10) {
                    // 模糊化
                    KBitmap.doBlur(bc, 50, true);
                    bghandler.post(SetHomeBGR);
                }
            }
        }.start();

    }

    private void LogInUser() {
        UserCenter.GetInstance(mContext);
        // Requests user data on a new thread for the Wi-Fi and mobile-data cases; the NOBreak and
        // OnlyWiFI callbacks do nothing.
        PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext, -1, new PhoneAttribute.HomeNetEventClick() {

            @Override
            public void OnWifiState() {
                new Thread() {
                    public void run() {
                        UserCenter.GetInstance(mContext).RequestUserDataForDefault(mContext);
                    }
                }.start();
            }

            @Override
            public void NOBreak() {

            }

            @Override
            public void DataNetWork() {
                new Thread() {
                    public void run() {
                        UserCenter.GetInstance(mContext).RequestUserDataForDefault(mContext);
                    }
                }.start();
            }

            @Override
            public void OnlyWiFI() {

            }
        });
    }

    private void GetDonwComic() {
        new Thread() {
            public void run() {
                // Database check first, then resuming downloads only when getNetworkState returns
                // 1; DelDown runs either way.
                MySQLManage.CheckCopyAndQuery(mContext, null);
                // 能联网则把需要下载的一下
                if (KPhoneTools.GetInstance().getNetworkState(mContext) == 1) {
                    DownComicManage.GetInstance().GoOnDown(mContext);
                }
                DownComicManage.GetInstance().DelDown(mContext);
            }
        }.start();
    }

    @SuppressLint("NewApi")
    @Override
    public void KInit() {
        LogInAndSqlLogIn();
        super.KInit();
    }

    private void LogInAndSqlLogIn() {
        // 1.查询数据库缓存数据
        new Thread() {
            public void run() {


                MyUserSQLManage.GetInstance(mContext).QueryCatalogComicData(mContext);
                // 2.刷新用户数据
                handler.postDelayed(UserDB, 0);
            }
        }.start();
    }

    private void SetImgWH(ImageView imageView) {
        ViewGroup.LayoutParams para;
        para = imageView.getLayoutParams();
        // Height is 1.38 times the screen width; a 1080-pixel width gives 1490.4, stored as 1490.
        float newh = PhoneAttribute.GetInstance().GetScWidth(mContext) * 1.380f;
        para.height = (int) newh;
        para.width = PhoneAttribute.GetInstance().GetScWidth(mContext);
    }

    @Override
    protected void KResume() {
        super.KResume();
        // StatService resume and pause calls are paired with the base class's KResume and KPause.
        StatService.onResume(this);
    }

    @Override
    public void KPause() {
        super.KPause();
        StatService.onPause(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_usercenter:
                // The click event is recorded before the network check, so it is logged even when
                // the check leads nowhere.
                StatService.onEvent(mContext, "click_usercenter", "首页头部个人中心入口");

                PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {

                    @Override
                    public void OnWifiState() {
                        // Logged-in users go to their profile screen, others to the login screen;
                        // the Wi-Fi and mobile-data branches are identical.
                        if (UserCenter.GetInstance(mContext).GetUserData().IsLoGin()) {
                            Intent t = new Intent(mContext, UserInfoActivety.class);
                            mContext.startActivity(t);
                        } else {
                            Intent t = new Intent(mContext, UserLoginActivity.class);
                            mContext.startActivity(t);
                        }

                    }

                    @Override
                    public void NOBreak() {

                    }

                    @Override
                    public void DataNetWork() {
                        if (UserCenter.GetInstance(mContext).GetUserData().IsLoGin()) {
                            Intent t = new Intent(mContext, UserInfoActivety.class);
                            mContext.startActivity(t);
                        } else {
                            Intent t = new Intent(mContext, UserLoginActivity.class);
                            mContext.startActivity(t);
                        }
                    }
                });

                break;
            case R.id.iv_searh:
                PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {

                    @Override
                    public void OnWifiState() {

                        // Unlike the user-center case, the search event is logged only once the
                        // network check passes.
                        StatService.onEvent(mContext, "click_search", "首页头部索按钮");

                        Intent intent = new Intent(mContext, SearchActivity.class);
                        startActivity(intent);

                    }

                    @Override
                    public void NOBreak() {

                    }

                    @Override
                    public void DataNetWork() {

                        StatService.onEvent(mContext, "click_search", "首页头部索按钮");

                        Intent intent = new Intent(mContext, SearchActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            default:
                // Any other view that uses this listener selects the pager item at its id minus
                // one; an id of 3 selects item 2.
                HomeViewPagerTools.GetInstance().setSelector(v.getId() - 1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back stops the TextServer service, then hands exit handling to exitBy2Click rather than
        // finishing directly.
        stopService(new Intent(mContext, TextServer.class));
        KPhoneTools.GetInstance().exitBy2Click(mContext);
    }
}
