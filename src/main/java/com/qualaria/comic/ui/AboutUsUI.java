/*
 * Displays a static about screen. The title bar joins the about-title string with the app name,
 * and a second label shows the app name, then " v", then the installed version name from AppUtil.
 * Its only interaction is the back icon, which viewClick routes to onBackPressed.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.base.BaseActivity;

import com.beltetec.base.utils.base.AppUtil;

public class AboutUsUI extends BaseActivity {
    private Context context = this;

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_about_us);
        TextView title = (TextView) findViewById(R.id.tv_title_name);
        title.setText(getString(R.string.person_center_about_title) + getString(R.string.app_name));

        TextView nameTv = (TextView) findViewById(R.id.app_name);
        String nameRaw = getString(R.string.app_name);
        // For example, app name X and version name N give the label text "X vN".
        String version = nameRaw + " v" + AppUtil.getVersionName(this);
        nameTv.setText(version);

    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void uiDestroy() {

    }

}
