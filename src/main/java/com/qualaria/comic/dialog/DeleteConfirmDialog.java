/*
 * A bottom popup whose message and listener are set together, through setup or setContent. Either
 * button closes it and then calls the listener.
 */
package com.qualaria.comic.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualaria.comic.R;

/**
 * Asks at the bottom of the main screen whether the selected shelf comics are to be deleted.
 */
public class DeleteConfirmDialog extends BasePopup implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private ConfirmListener listener;

    public DeleteConfirmDialog(Context context) {
        super(context, R.layout.popup_delete_confirm);
        find(R.id.tv_confirm).setOnClickListener(this);
        find(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setup(String message, ConfirmListener listener) {
        ((TextView) find(R.id.tv_message)).setText(message);
        this.listener = listener;
    }

    public void setContent(String message, ConfirmListener listener) {
        setup(message, listener);
    }

    @Override
    public void onClick(View v) {
        // The popup is closed before the callback, so the callback is free to open it again.
        dismiss();
        // Without a listener, both buttons only close the popup.
        if (listener == null) return;
        if (v.getId() == R.id.tv_confirm) {
            listener.onConfirm();
        } else {
            // Any click other than confirm counts as cancel.
            listener.onCancel();
        }
    }
}
