/*
 * Displays a full-screen error panel with a tip, a refresh action and a network-settings action.
 * showErrorTips picks the message from the current network type and reveals the panel. Callers
 * supply the two actions through the listener setters, which attach them to the views found in the
 * constructor.
 */
package com.qualaria.comic.customview.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualaria.comic.R;

import comic.qingman.lib.network.NetworkManager;

public class ErrorView extends FrameLayout {

    private TextView tipsView;
    private TextView refreshView;
    private TextView networkView;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_data_error, this);
        tipsView = (TextView) root.findViewById(R.id.tv_tips);
        refreshView = (TextView) root.findViewById(R.id.tv_refresh);
        networkView = (TextView) root.findViewById(R.id.tv_set_network);
    }

    public ErrorView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clickable so taps on the panel do not fall through to the content behind it.
        this.setClickable(true);
        this.setBackgroundColor(getResources().getColor(R.color.white));
    }


    public void showErrorTips() {
        // 8 is the network type reported when there is no connection
        if (NetworkManager.getInstance().getNetworkType() != 8) {
            // Any other network type is treated as a data-loading failure, so the settings action
            // is hidden. The else branch offers the settings action when there is no connection.
            tipsView.setText(R.string.load_data_error);
            networkView.setVisibility(GONE);
        } else {
            tipsView.setText(R.string.network_disconnected);
            networkView.setVisibility(VISIBLE);
        }
        // The panel is made visible in both branches, after its text has been chosen.
        setVisibility(VISIBLE);
    }

    public void setRefreshClickListener(OnClickListener listener) {
        refreshView.setOnClickListener(listener);
    }

    public void setNetWorkClickListener(OnClickListener listener) {
        networkView.setOnClickListener(listener);
    }

}
