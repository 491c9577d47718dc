/*
 * Builds a popup from popup_comic_options whose three rows share one click handler. Any row closes
 * the popup. Open-detail or delete is then reported to the listener with the comic id set
 * beforehand; cancel only closes.
 */
package com.qualaria.comic.popup;

import android.content.Context;
import android.view.View;

import com.qualaria.comic.R;
import com.qualaria.comic.dialog.BasePopup;

/**
 * The options of a long-pressed shelf comic: open its detail, or take it off the shelf.
 */
public class ComicOptionsPopup extends BasePopup implements View.OnClickListener {

    public interface ComicOptionsListener {
        void onOpenDetail(View view, String id);

        void onDelete(View view, String id);
    }

    private ComicOptionsListener listener;
    /**
     * Set by the caller before showing, for the comic just long-pressed; it is passed as it is,
     * and stays null if never set.
     */
    private String comicId;

    public ComicOptionsPopup(Context context) {
        super(context, R.layout.popup_comic_options);
        find(R.id.tv_open_detail).setOnClickListener(this);
        find(R.id.tv_delete).setOnClickListener(this);
        find(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setListener(ComicOptionsListener listener) {
        this.listener = listener;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the popup closes even when no listener is set or cancel was pressed.
        dismiss();
        if (listener == null) return;
        if (v.getId() == R.id.tv_open_detail) {
            listener.onOpenDetail(v, comicId);
        } else if (v.getId() == R.id.tv_delete) {
            listener.onDelete(v, comicId);
        }
    }
}
