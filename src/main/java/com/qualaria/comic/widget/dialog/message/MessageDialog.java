/*
 * addButton only stores buttons; build turns them into views, so build must follow the last
 * addButton and come before show. A click calls the button's listener with the dialog but never
 * dismisses it; the listener has to do that.
 */
package com.qualaria.comic.widget.dialog.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.widget.dialog.base.BaseDialog;
import com.qualaria.comic.widget.dialog.base.DialogButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A message with buttons: addButton for each, build once, then show.
 */
public class MessageDialog extends BaseDialog {

    private final List<DialogButton> buttons = new ArrayList<DialogButton>();
    private final View content;

    public MessageDialog(Context context, int messageRes) {
        super(context);
        content = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        ((TextView) content.findViewById(R.id.tv_message)).setText(messageRes);
        setContentView(content);
    }

    public void addButton(int textRes, DialogButton.OnClickListener listener) {
        buttons.add(new DialogButton(textRes, listener));
    }

    /** Puts the added buttons in a row under the message. */
    public void build() {
        LinearLayout row = (LinearLayout) content.findViewById(R.id.ll_buttons);
        // Clearing the row first lets build run again without doubling the buttons.
        row.removeAllViews();
        for (final DialogButton button : buttons) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_button, row, false);
            view.setText(button.textRes);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes the button do nothing.
                    if (button.listener != null) {
                        button.listener.onClick(MessageDialog.this);
                    }
                }
            });
            // Width 0 with weight 1 shares the row equally: two buttons get half each, three a
            // third each.
            row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
