/*
 * A dialog without a title that shows a message and offers three choices. Each choice goes to the
 * listener together with the dialog, and the listener decides whether to close it.
 */
package com.qualaria.comic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.qualaria.comic.R;

/**
 * The phone number is bound to another account already: log in with it, bind it here anyway, or
 * cancel.
 */
public class AccountConflictDialog extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onLoginClick(Dialog dialog, View v);

        void onRebindClick(Dialog dialog, View v);

        void onCancelClick(Dialog dialog, View v);
    }

    private OnButtonClickListener listener;

    public AccountConflictDialog(Context context) {
        super(context);
        // The title feature has to be requested before the content is set, otherwise Android
        // refuses it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_account_conflict);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_rebind).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every button only closes the dialog. With one, the dialog stays open
        // until the listener dismisses it.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.tv_login) {
            listener.onLoginClick(this, v);
        } else if (v.getId() == R.id.tv_rebind) {
            listener.onRebindClick(this, v);
        } else {
            // Every other view, tv_cancel included, counts as cancel.
            listener.onCancelClick(this, v);
        }
    }
}
