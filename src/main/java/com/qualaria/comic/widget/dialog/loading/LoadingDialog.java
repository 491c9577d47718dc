/*
 * Inflates its layout into a FrameLayout and keeps the message TextView for setMessage. It turns
 * cancelling off, so the back key does not close it and the caller must dismiss it when the work
 * ends.
 */
package com.qualaria.comic.widget.dialog.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.widget.dialog.base.BaseDialog;

/**
 * A turning picture with a message ("loading", "saving") while work runs; it can't be cancelled.
 */
public class LoadingDialog extends BaseDialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        FrameLayout root = new FrameLayout(context);
        // Inflating into root keeps the layout's own size attributes, which inflating without a
        // parent would drop.
        LayoutInflater.from(context).inflate(R.layout.layout_normal_loading_dialog, root, true);
        messageView = (TextView) root.findViewById(R.id.tv_loading_msg);
        setContentView(root);
        setCancelable(false);
    }

    public void setMessage(int messageRes) {
        messageView.setText(messageRes);
    }
}
