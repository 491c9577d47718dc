/*
 * Immutable pair of a string resource id and a click listener, which may be null; MessageDialog
 * turns each pair into one button view.
 */
package com.qualaria.comic.widget.dialog.base;

/**
 * A button of a dialog: its text and what a click does.
 */
public class DialogButton {

    public interface OnClickListener {
        void onClick(BaseDialog dialog);
    }

    public final int textRes;
    public final OnClickListener listener;

    public DialogButton(int textRes, OnClickListener listener) {
        this.textRes = textRes;
        this.listener = listener;
    }
}
