/*
 * Shows an icon for the current network type, updated from connectivity-change broadcasts. The
 * receiverRegistered flag stops attach from registering twice and stops detach from unregistering
 * a receiver that is not registered. The image changes only when a broadcast arrives, and each
 * arrival maps NetworkUtils.getNetworkType to at most one drawable.
 */
package com.qualaria.comic.customview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.beltetec.base.utils.base.NetworkUtils;
import com.qualaria.comic.R;

/**
 *  当前网络图标
 */
public class NetworkImageView extends ImageView {
    /**
     * One receiver instance lives as long as the view, so register and unregister always refer to
     * the same object.
     */
    private NetworkImageView.NetworkReceiver networkReceiver = new NetworkImageView.NetworkReceiver();
    /**
     * True from a register call until the matching unregister call.
     */
    private boolean receiverRegistered;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered here in the constructor (and again in onAttachedToWindow after a detach) and
        // unregistered in onDetachedFromWindow, all through this view's context.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.getContext().registerReceiver(networkReceiver, filter);
        receiverRegistered = true;
    }

    public NetworkImageView(Context context) {
        this(context, null);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            this.getContext().registerReceiver(networkReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            receiverRegistered = true;
        }
    }

    protected void onDetachedFromWindow() {
        if (receiverRegistered) {
            this.getContext().unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Takes a drawable resource id, as every caller in onReceive passes.
     */
    private void setNetworkState(int layoutId) {
        this.setImageResource(layoutId);
    }

    public class NetworkReceiver extends BroadcastReceiver {
        public NetworkReceiver() {

        }

        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // The action is checked again, even though the registered filter admits only this one
            // action.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intentAction)) {
                switch(NetworkUtils.getNetworkType(context)) {
                // The values -1 and 1 to 4 each select one drawable, while 0 and any unlisted
                // value leave the current image unchanged.
                case -1:
                    NetworkImageView.this.setNetworkState(R.drawable.no);
                    break;
                case 0:
                default:
                    break;
                case 1:
                    NetworkImageView.this.setNetworkState(R.drawable.wifi);
                    break;
                case 2:
                    NetworkImageView.this.setNetworkState(R.drawable.n2g);
                    break;
                case 3:
                    NetworkImageView.this.setNetworkState(R.drawable.n3g);
                    break;
                case 4:
                    NetworkImageView.this.setNetworkState(R.drawable.n4g);
                }
            }

        }
    }
}
