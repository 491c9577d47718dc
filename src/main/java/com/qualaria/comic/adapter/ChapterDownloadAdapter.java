/*
 * Lists the ids of downloaded chapters and draws each row from ComicRepository. Edit mode and the
 * selection are not kept here; both are read from the EditStateProvider at every bind. After the
 * selection changes, the caller redraws one row with refreshItem or the whole list with setData. A
 * click only hands the chapter id to the listener.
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

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ChapterObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded chapters of one comic; in edit mode each row shows whether it is selected.
 */
public class ChapterDownloadAdapter extends RecyclerView.Adapter<ChapterDownloadAdapter.Holder> {

    public interface EditStateProvider {
        boolean isEditMode();

        boolean isSelected(String chapterid);
    }

    private final Context context;
    /**
     * Never null, because a null list is replaced by an empty one.
     */
    private List<String> data = new ArrayList<String>();
    private ItemClickListener.OnItemClickListener<String> listener;
    private EditStateProvider editState;

    public ChapterDownloadAdapter(Context context, List<String> data) {
        this.context = context;
        if (data != null) this.data = data;
    }

    public void setOnItemClickListener(ItemClickListener.OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    public void setEditStateProvider(EditStateProvider editState) {
        this.editState = editState;
    }

    public List<String> getData() {
        // Returns the live list, not a copy. Any change to it needs a notify before the next
        // layout.
        return data;
    }

    public void setData(List<String> data, boolean refresh) {
        this.data = data == null ? new ArrayList<String>() : data;
        if (refresh) notifyDataSetChanged();
    }

    public void refreshItem(String chapterId) {
        int position = data.indexOf(chapterId);
        // An id that is not listed is ignored. If an id appears twice, only its first row is
        // redrawn.
        if (position >= 0) notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_chapter_download, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String id = data.get(position);
        ChapterObj chapter = ComicRepository.getChapter(id);
        // A chapter missing from the repository shows its raw id. Otherwise, order 3 with the name
        // X reads "3话 X".
        holder.name.setText(chapter == null ? id : chapter.getOrder() + "话 " + (chapter.getName() == null ? "" : chapter.getName()));
        // Without a provider, rows are never in edit mode.
        boolean editing = editState != null && editState.isEditMode();
        holder.select.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The selection is asked for only in edit mode. The icon is set even while hidden, so a
        // recycled row keeps none of its old state.
        holder.select.setImageResource(editing && editState.isSelected(id)
                ? R.drawable.download_selected : R.drawable.download_unselected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(v, id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView select;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
