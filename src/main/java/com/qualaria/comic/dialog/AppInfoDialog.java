/*
 * A popup filled by setAppInfo, which shows the name and icon. Either button closes it, and share
 * first sends out the name and address as text. release closes it and forgets the info.
 */
package com.qualaria.comic.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.imageloader.ImageLoader;
import com.qualaria.comic.util.MarketHelper;

import comic.qingman.lib.uimoudel.app.cbdata.CbAppInfoData;

/**
 * Offers the app to share (its name, icon and page address from the server's app info).
 */
public class AppInfoDialog extends BasePopup implements View.OnClickListener {

    private CbAppInfoData appInfo;

    public AppInfoDialog(Context context) {
        super(context, R.layout.popup_app_info);
        find(R.id.tv_share).setOnClickListener(this);
        find(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setAppInfo(CbAppInfoData appInfo) {
        this.appInfo = appInfo;
        ((TextView) find(R.id.tv_app_name)).setText(appInfo.getName());
        ImageLoader.displayImage(context, appInfo.getIcon(), (ImageView) find(R.id.iv_app_icon));
    }

    public void setData(CbAppInfoData appInfo) {
        setAppInfo(appInfo);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the popup first.
        dismiss();
        if (v.getId() == R.id.tv_share && appInfo != null) {
            // The shared text is the name, one space, then the address.
            MarketHelper.share(context, appInfo.getName() + " " + appInfo.getUrl());
        }
    }

    public void release() {
        closePopup();
        // Once this is cleared, a share click does nothing until info is set again.
        appInfo = null;
    }
}
