/*
 * Shows the device battery charge as a 0 to 100 bar by listening for battery-changed broadcasts.
 * The registered flag is shared by the constructor and the attach and detach callbacks. It keeps
 * the receiver from being registered twice when the view is attached after construction, and from
 * being unregistered when it is not registered. Each broadcast updates the bar directly, with no
 * polling.
 */
package com.qualaria.comic.customview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class BatteryProgressBar extends ProgressBar {

    public BatteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // This registers the receiver, onDetachedFromWindow unregisters it, and
        // onAttachedToWindow registers it again when the bar is reattached.
        this.getContext().registerReceiver(receiver, filter);
        registered = true;
    }

    public BatteryProgressBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            this.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            this.getContext().unregisterReceiver(receiver);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    private boolean registered;

    private BatteryReceiver receiver = new BatteryReceiver();


    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Level defaults to 0 and scale to 100 when an extra is missing. For example,
                // level 45 with scale 50 gives 45 * 100 / 50 = 90, and integer division truncates
                // any fraction.
                int level = intent.getIntExtra("level", 0);
                int max = intent.getIntExtra("scale", 100);
                BatteryProgressBar.this.setBatteryProgress(level * 100 / max);
            }
        }
    }

    private void setBatteryProgress(int progress) {
        // The max is reset to 100 on every update, so the percentage maps straight onto the bar
        // whatever max the layout declared.
        this.setMax(100);
        this.setProgress(progress);
    }
}
