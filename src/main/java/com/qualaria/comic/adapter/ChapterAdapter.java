/*
 * Lists chapter ids in a RecyclerView and draws each row from the chapter that ComicRepository
 * holds for that id. The adapter does not store which chapters are read; it asks the
 * ChapterChecker each time a row is bound. Clicks and long clicks go to the callback with the
 * row's id. setData swaps the list and redraws only when asked, and release drops both callbacks.
 */
package com.qualaria.comic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualaria.comic.R;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ChapterObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of a comic by id, each as "N话" with its name; the checked ones (read) stand out.
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.Holder> {

    public interface ChapterChecker {
        boolean isChecked(String id);
    }

    private final Context context;
    /**
     * Never null, because the constructor and setData replace a null list with an empty one.
     */
    private List<String> data = new ArrayList<String>();
    private ChapterChecker checker;
    private ItemClickListener.Callback<String> listener;

    public ChapterAdapter(Context context, List<String> data) {
        this.context = context;
        // The caller's list is kept as it is, not copied, so later changes to it show at the next
        // redraw.
        if (data != null) this.data = data;
    }

    public void setChapterChecker(ChapterChecker checker) {
        this.checker = checker;
    }

    public void setOnItemClickListener(ItemClickListener.Callback<String> listener) {
        this.listener = listener;
    }

    public void setData(List<String> data, boolean refresh) {
        this.data = data == null ? new ArrayList<String>() : data;
        // When refresh is false, the caller has to notify the change itself before the list draws
        // again.
        if (refresh) notifyDataSetChanged();
    }

    /** The position of the chapter, 0 when it is not listed. */
    public int getPosition(String chapterId) {
        int position = data.indexOf(chapterId);
        // An id that is not listed, or a null id, gives the first row instead of -1.
        return position < 0 ? 0 : position;
    }

    public void release() {
        listener = null;
        checker = null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String id = data.get(position);
        ChapterObj chapter = ComicRepository.getChapter(id);
        // A chapter missing from the repository gives an empty row. A missing name leaves only the
        // order, so order 12 reads "12话 ".
        holder.name.setText(chapter == null ? "" : chapter.getOrder() + "话 " + (chapter.getName() == null ? "" : chapter.getName()));
        // The selected state marks read chapters for the layout to style. Without a checker no row
        // is marked.
        holder.name.setSelected(checker != null && checker.isChecked(id));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(v, id);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener this returns false, so the long click is left unconsumed.
                return listener != null && listener.onItemLongClick(v, id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_chapter);
        }
    }
}
