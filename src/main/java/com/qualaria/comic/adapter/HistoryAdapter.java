/*
 * Binds history entries to a RecyclerView, looking up each entry's comic and chapter in
 * ComicRepository at bind time and falling back to the comic id or empty text when they are
 * unknown. The reversed flag keeps the list order: setData applies it to each new list, and
 * changeOrder flips the flag and the list together, so a reload keeps the order the user chose.
 * Clicks go to one listener with the comic id, or with the author for the author text.
 */
package com.qualaria.comic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.imageloader.ImageLoader;
import com.qualaria.comic.ui.util.ComicTextUtils;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.entity.HistoryEntry;
import comic.qingman.lib.uimoudel.comic.model.ChapterObj;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reading history: each comic with its author, the chapter last read and when, and an "add to
 * shelf" button while it is not on the shelf. changeOrder turns the list round.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    public interface OnHistoryClickListener {
        void onAddClick(String comicId);

        void onItemClick(String comicId);

        void onAuthorClick(String authorId);
    }

    private final Context context;
    private List<HistoryEntry> data = new ArrayList<HistoryEntry>();
    private boolean reversed = false;
    private OnHistoryClickListener listener;

    public HistoryAdapter(Context context, List<HistoryEntry> data) {
        this.context = context;
        // Kept as given, neither copied nor reversed; reversed is false at this point.
        if (data != null) this.data = data;
    }

    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    /** The entries newest first (reversed: oldest first). */
    public void setData(List<HistoryEntry> data, boolean refresh) {
        this.data = data == null ? new ArrayList<HistoryEntry>() : new ArrayList<HistoryEntry>(data);
        // New data arrives newest first; with reversed set, [A, B, C] is stored as [C, B, A].
        if (reversed) Collections.reverse(this.data);
        // With refresh false the caller must notify the adapter itself.
        if (refresh) notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void changeOrder(boolean refresh) {
        reversed = !reversed;
        // Reverses in place, so the flag and the stored order never go apart.
        Collections.reverse(data);
        if (refresh) notifyDataSetChanged();
    }

    public boolean isReversed() {
        return reversed;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HistoryEntry entry = data.get(position);
        final String comicId = entry.getComicId();
        ComicInfo comic = ComicRepository.getComic(comicId);
        // Null when the comic is unknown; the author click then passes null to the listener.
        final String author = comic == null ? null : comic.getAuthor();
        ChapterObj chapter = ComicRepository.getChapter(entry.getChapterId());
        holder.name.setText(comic == null ? comicId : comic.getName());
        holder.author.setText(author == null ? "" : author);
        holder.chapter.setText(chapter == null ? "" : "读到" + chapter.getOrder() + "话");
        holder.time.setText(ComicTextUtils.formatDate(entry.getTime()));
        // Clears a recycled holder's old cover before the new one loads.
        holder.cover.setImageDrawable(null);
        if (comic != null) ImageLoader.displayImage(context, comic.getResource(), holder.cover);
        // Checked on every bind, so after an add, refreshData hides the button.
        holder.add.setVisibility(ComicRepository.isOnShelf(comicId) ? View.GONE : View.VISIBLE);
        // Listeners are set anew on each bind because holders are recycled and each click must
        // carry this row's ids.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAddClick(comicId);
            }
        });
        holder.author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAuthorClick(author);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(comicId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the row's views once when the holder is made, so binds don't search the layout.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name, author, chapter, time, add;

        Holder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            author = (TextView) itemView.findViewById(R.id.tv_author);
            chapter = (TextView) itemView.findViewById(R.id.tv_chapter);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            add = (TextView) itemView.findViewById(R.id.tv_add);
        }
    }
}
