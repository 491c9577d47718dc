/*
 * A bottom popup listing chapter ids through ChapterAdapter. selectedId, set by showAtChapter or
 * by showSelected, decides which row the checker marks. It is then scrolled into view before the
 * popup opens.
 */
package com.qualaria.comic.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qualaria.comic.R;
import com.qualaria.comic.adapter.ChapterAdapter;
import com.qualaria.comic.adapter.ItemClickListener;

import java.util.List;

/**
 * The comic's chapters in a list from the bottom; the one being read is marked and scrolled to.
 */
public class ChaptersDialog extends BasePopup {

    private final ChapterAdapter adapter;
    private final RecyclerView list;
    private String selectedId;
    private List<String> chapterIds;

    public ChaptersDialog(Context context) {
        super(context, R.layout.popup_chapters);
        list = (RecyclerView) find(R.id.rv_chapters);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no data, so setData must come before any show call.
        adapter = new ChapterAdapter(context, null);
        adapter.setChapterChecker(new ChapterAdapter.ChapterChecker() {
            @Override
            public boolean isChecked(String id) {
                // While selectedId is null, no row is marked.
                return id.equals(selectedId);
            }
        });
        list.setAdapter(adapter);
    }

    public void setOnItemClickListener(ItemClickListener.Callback<String> listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setItemClickListener(ItemClickListener.Callback<String> listener) {
        setOnItemClickListener(listener);
    }

    public void setData(String comicId, List<String> chapterIds) {
        this.chapterIds = chapterIds;
        adapter.setData(chapterIds, true);
    }

    public void showAtChapter(String chapterId) {
        selectedId = chapterId;
        // Rows are redrawn so that they ask isChecked again for the new selection.
        adapter.notifyDataSetChanged();
        list.scrollToPosition(adapter.getPosition(chapterId));
        showPopup();
    }

    public void showSelected(int index) {
        // An index outside the list marks no row.
        selectedId = chapterIds != null && index >= 0 && index < chapterIds.size() ? chapterIds.get(index) : null;
        adapter.notifyDataSetChanged();
        // A negative index scrolls to the top.
        list.scrollToPosition(Math.max(index, 0));
        showPopup();
    }
}
