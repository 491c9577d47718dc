/*
 * Web page with a title bar. The title text starts empty and follows the title the loaded page
 * reports. The back icon finishes the screen directly, while the system back key still steps back
 * through web history.
 */
package com.qualaria.comic.web;

import android.view.View;
import android.widget.TextView;

import com.qualaria.comic.R;

public class TitleComicWebUi extends FullComicWebUi {
    private TextView titleView;
    @Override
    protected void initViews() {
        // The parent runs first, so the refresh, error and loading views are bound before the
        // title bar.
        super.initViews();
        titleView=(TextView)findViewById(R.id.tv_title_name);
        titleView.setText("");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleReceived(String title) {
        super.onTitleReceived(title);
        titleView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_title_web;
    }
}
