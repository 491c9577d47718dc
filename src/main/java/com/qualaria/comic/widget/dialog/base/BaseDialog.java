/*
 * The title bar is dropped in the constructor, before any subclass sets its content, since window
 * features must be requested first.
 */
package com.qualaria.comic.widget.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A plain dialog without a title bar: the base of the app's message and loading dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
