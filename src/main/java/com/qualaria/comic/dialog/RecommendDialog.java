/*
 * Fills popup_recommend each time init is called: first the message, then one equal-width cell per
 * recommended comic, looked up in ComicRepository. A click on a cell closes the popup and passes
 * that comic's id to the listener.
 */
package com.qualaria.comic.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.imageloader.ImageLoader;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

import java.util.List;

/**
 * At the end of the last chapter: a message and up to three other comics to read next.
 */
public class RecommendDialog extends BasePopup {

    public interface Listener {
        void onItemClick(View view, String comicId);
    }

    public RecommendDialog(Context context) {
        super(context, R.layout.popup_recommend);
    }

    public void init(String message, List<String> comicIds, final Listener listener) {
        ((TextView) find(R.id.tv_message)).setText(message);
        LinearLayout row = (LinearLayout) find(R.id.ll_comics);
        // Drops the cells of an earlier init, so a repeat call replaces the cells instead of
        // adding to them.
        row.removeAllViews();
        // At most three cells: with five ids only the first three show, each taking a third of the
        // row; with one id, one cell fills it.
        for (int i = 0; i < Math.min(3, comicIds.size()); i++) {
            final String id = comicIds.get(i);
            View cell = LayoutInflater.from(context).inflate(R.layout.item_recommend, row, false);
            // A comic missing from the repository still gets a clickable cell, with an empty name
            // and no cover.
            ComicInfo comic = ComicRepository.getComic(id);
            ((TextView) cell.findViewById(R.id.tv_name)).setText(comic == null ? "" : comic.getName());
            if (comic != null) ImageLoader.displayImage(context, comic.getResource(), (ImageView) cell.findViewById(R.id.iv_cover));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes first, so whatever the listener opens is not covered by this
                    // popup.
                    dismiss();
                    if (listener != null) listener.onItemClick(v, id);
                }
            });
            // Width 0 with weight 1 shares the row equally among the cells.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
