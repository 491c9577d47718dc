/*
 * Gives login-screen pages a send-code button that locks itself for a 60-second countdown after
 * the app-wide EventDispatcher posts "start_count". A subclass calls bindSendButton from its view
 * setup; that finds the button, routes its clicks and registers the listener. The listener posts
 * startCountdown onto the button, and onDestroyView unregisters the listener and cancels any
 * running timer. The button and timer fields are shared by the listener, the countdown and the
 * teardown.
 */
package com.qualaria.comic.ui.login;

import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.beltetec.lib.event.dispatch.EventDispatcher;
import com.qualaria.comic.R;

/**
 * A page of the login screen that sends an SMS code: once the screen posts "start_count" (the code
 * went out) the send button waits 60 seconds before it can send again.
 */
abstract class PinCodeFragment extends Fragment {

    private TextView sendButton;
    private CountDownTimer timer;

    /**
     * May run on whatever thread posts the event; the null check drops events that arrive before
     * bindSendButton has found the button.
     */
    private final EventListener startCount = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            if (sendButton != null) {
                // Posting to the view moves the countdown onto the UI thread, where the view
                // changes and the timer's callbacks belong.
                sendButton.post(new Runnable() {
                    @Override
                    public void run() {
                        startCountdown();
                    }
                });
            }
        }
    };

    /** The send button of the page's layout; its clicks go to the given listener while it is enabled. */
    protected void bindSendButton(View root, View.OnClickListener listener) {
        sendButton = (TextView) root.findViewById(R.id.tv_send_pin_code);
        sendButton.setOnClickListener(listener);
        // Paired with the unregister in onDestroyView, so each created view holds exactly one
        // registration.
        EventDispatcher.getInstance().register("start_count", startCount);
    }

    private void startCountdown() {
        // A second start_count during a countdown cancels the old timer, so only one timer writes
        // to the button and the 60 seconds start over.
        if (timer != null) timer.cancel();
        sendButton.setEnabled(false);
        sendButton.setBackgroundResource(R.drawable.bg_send_pin_code_already);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                // left is in milliseconds; 59400 shows as "59s" because integer division drops the
                // fraction.
                sendButton.setText(left / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendButton.setEnabled(true);
                sendButton.setBackgroundResource(R.drawable.bg_send_pin_code);
                sendButton.setText(R.string.send_pin_code);
            }
        };
        timer.start();
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops a late event from starting a countdown on a view being torn
        // down; the cancel stops onTick and onFinish from touching it.
        EventDispatcher.getInstance().unregister("start_count", startCount);
        if (timer != null) timer.cancel();
        super.onDestroyView();
    }
}
