/*
 * A bottom popup with a text field. Its send button, or onLoginSuccess, sends the trimmed text to
 * whichever of the two listeners is set. Sending neither clears the field nor closes the popup.
 * The text therefore stays until dismiss, which is what lets onLoginSuccess send it again after a
 * login.
 */
package com.qualaria.comic.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.qualaria.comic.R;

/**
 * Writes a comment on the comic (or one chapter of it) from the bottom of the screen. The detail
 * screen listens with OnSendListener, the reader with Listener. When sending needed a login, the
 * screen calls onLoginSuccess on return and the text waiting in the field goes out.
 */
public class CommentDialog extends BasePopup implements View.OnClickListener {

    public interface OnSendListener {
        void onSend(String comicId, String chapterId, String content);
    }

    public interface Listener {
        void onSend(String chapterId, String content, String quoteId);
    }

    private final EditText input;
    private OnSendListener onSendListener;
    private Listener listener;
    private String comicId, chapterId;

    public CommentDialog(Context context) {
        super(context, R.layout.popup_comment);
        input = (EditText) find(R.id.et_comment);
        find(R.id.tv_send).setOnClickListener(this);
        // The popup window is resized when the keyboard opens, so the field stays above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setOnSendListener(OnSendListener listener) {
        this.onSendListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(String comicId, String chapterId) {
        this.comicId = comicId;
        this.chapterId = chapterId;
    }

    public void onLoginSuccess() {
        send();
    }

    @Override
    public void onClick(View v) {
        send();
    }

    private void send() {
        // Text made only of spaces trims to empty and is not sent.
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Both listeners may be set, and each gets the same text.
        if (onSendListener != null) onSendListener.onSend(comicId, chapterId, content);
        // The quote id is always empty here.
        if (listener != null) listener.onSend(chapterId, content, "");
    }

    /** The screens close it once the comment has gone out: the text goes with it. */
    @Override
    public void dismiss() {
        // The field is cleared before closing, and this also happens when the popup is closed
        // through closePopup.
        input.setText("");
        super.dismiss();
    }
}
