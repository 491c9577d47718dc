/*
 * Takes the comic to share through setData and acts on a tap of one of three buttons, closing the
 * popup first on every tap. Cancel, or a tap with no comic set, stops there. Both share buttons
 * send the same text through MarketHelper.share. The WeChat button first checks for the WeChat app
 * and stops with a hint if it is missing.
 */
package com.qualaria.comic.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.qualaria.comic.R;
import com.qualaria.comic.util.MarketHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

/**
 * Shares a comic (or one chapter of it): to WeChat when its app is there, else to any app that
 * takes text.
 */
public class ShareDialog extends BasePopup implements View.OnClickListener {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private ComicInfo comic;

    public ShareDialog(Context context) {
        super(context, R.layout.popup_share);
        find(R.id.tv_share_wechat).setOnClickListener(this);
        find(R.id.tv_share_more).setOnClickListener(this);
        find(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setData(String comicId, String chapterId, ComicInfo shareData) {
        this.comic = shareData;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (comic == null || v.getId() == R.id.tv_cancel) {
            return;
        }
        if (v.getId() == R.id.tv_share_wechat) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
            if (!api.isWXAppInstalled()) {
                Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A null intro adds nothing: a comic named X with no intro is shared as 《X》 alone.
        MarketHelper.share(context, "《" + comic.getName() + "》" + (comic.getIntro() == null ? "" : comic.getIntro()));
    }
}
