/*
 * Each call builds a new dialog. create(Context) and createLoadingDialog both give a
 * LoadingDialog. The overload with a message resource gives a MessageDialog that still needs
 * addButton and build before show.
 */
package com.qualaria.comic.widget.dialog;

import android.content.Context;

import com.qualaria.comic.widget.dialog.loading.LoadingDialog;
import com.qualaria.comic.widget.dialog.message.MessageDialog;

/**
 * Makes the app's dialogs: loading dialogs, and message dialogs to which the caller adds buttons.
 */
public class LoadingDialogFactory {

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public static LoadingDialog createLoadingDialog(Context context) {
        return create(context);
    }

    public static MessageDialog create(Context context, int messageRes) {
        return new MessageDialog(context, messageRes);
    }
}
