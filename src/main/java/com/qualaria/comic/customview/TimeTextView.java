/*
 * Shows the current time as hh:mm, refreshed by a Handler message that posts itself again every
 * 3000 ms. The loop starts in the constructor and stops when onDetachedFromWindow removes all
 * pending messages.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间
 */
public class TimeTextView extends TextView {
    private final int updateWhat;
    private SimpleDateFormat timeFormat;
    private Handler timerHandler;

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.updateWhat = 222;
        // hh is the 12-hour field, 01 to 12, and no AM/PM marker is shown; the default locale
        // applies.
        this.timeFormat = new SimpleDateFormat("hh:mm");
        // A Handler built with no Looper argument binds to the Looper of the constructing thread,
        // so the view must be constructed on a thread that has one, such as the UI thread.
        this.timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 222:
                        TimeTextView.this.setText(TimeTextView.this.getTime());
                        // Each update queues the next one 3000 ms later, so the text trails the
                        // clock by at most about three seconds.
                        TimeTextView.this.timerHandler.sendEmptyMessageDelayed(TimeTextView.this.updateWhat, 3000L);
                    default:
                }
            }
        };
        // The first update runs as soon as the message queue is processed, not after a delay.
        this.timerHandler.sendEmptyMessage(222);
    }

    public TimeTextView(Context context) {
        this(context, null);
    }

    protected void onDetachedFromWindow() {
        // Removes the pending update. Only the constructor starts the loop, so attaching this view
        // again does not restart it.
        this.timerHandler.removeCallbacksAndMessages((Object)null);
        super.onDetachedFromWindow();
    }

    private String getTime() {
        return this.timeFormat.format(new Date(System.currentTimeMillis()));
    }

}
