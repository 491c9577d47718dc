/*
 * Builds a title-less dialog from dialog_exit, wires its four buttons to one click handler and
 * forwards each click to whichever of the two listener kinds are set. Both may be set at once; the
 * ActionListener is then told first, then the ExitListener. The dialog never dismisses itself, so
 * closing is left to the listeners.
 */
package com.qualaria.comic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.qualaria.comic.R;

/**
 * Asked on leaving the app: exit now, give feedback, rate the app or share it. MainUI listens with
 * ActionListener, NoGameMainUI with ExitListener.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    public interface ActionListener {
        void onExitClick(Dialog dialog, View btn);

        void onFeedbackClick(Dialog dialog, View btn);

        void onAppraiseClick(Dialog dialog, View btn);

        void onShareClick(Dialog dialog, View btn);
    }

    public interface ExitListener {
        void onRate(Dialog dialog, View v);

        void onFeedback(Dialog dialog, View v);

        void onExitNow(Dialog dialog, View v);

        void onShare(Dialog dialog, View v);
    }

    /**
     * Button ids in the same order as the texts of setButtonTexts, which pairs them by index.
     */
    private static final int[] BUTTONS = {R.id.tv_exit, R.id.tv_feedback, R.id.tv_appraise, R.id.tv_share};

    private ActionListener actionListener;
    private ExitListener exitListener;

    public ExitDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setExitListener(ExitListener listener) {
        this.exitListener = listener;
    }

    /**
     * Writes to tv_message; setTitleText writes the same view, so the last call of either one
     * wins.
     */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }

    public void setTitleText(String title) {
        setMessage(title);
    }

    /** The four button texts in the order exit, feedback, rate, share. */
    public void setButtonTexts(String exit, String feedback, String appraise, String share) {
        // Example: setButtonTexts("Quit", "Tell us", "Rate", "Share") puts "Rate" on tv_appraise,
        // the third id.
        String[] texts = {exit, feedback, appraise, share};
        for (int i = 0; i < BUTTONS.length; i++) {
            ((TextView) findViewById(BUTTONS[i])).setText(texts[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four buttons carry this listener; a listener that was never set is skipped.
        int id = v.getId();
        if (id == R.id.tv_exit) {
            if (actionListener != null) actionListener.onExitClick(this, v);
            if (exitListener != null) exitListener.onExitNow(this, v);
        } else if (id == R.id.tv_feedback) {
            if (actionListener != null) actionListener.onFeedbackClick(this, v);
            if (exitListener != null) exitListener.onFeedback(this, v);
        } else if (id == R.id.tv_appraise) {
            if (actionListener != null) actionListener.onAppraiseClick(this, v);
            if (exitListener != null) exitListener.onRate(this, v);
        } else if (id == R.id.tv_share) {
            if (actionListener != null) actionListener.onShareClick(this, v);
            if (exitListener != null) exitListener.onShare(this, v);
        }
    }
}
