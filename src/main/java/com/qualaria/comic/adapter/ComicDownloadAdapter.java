/*
 * Lists the ids of downloaded comics and draws each row from the ComicInfo that ComicRepository
 * holds. Each row shows the name, a cover sized from the width passed to setScreenWidth, and a
 * delete button. The row click and the delete click both go to the one OnComicClickListener with
 * the comic id, and release drops that listener. refreshItem redraws one comic, and setData swaps
 * the whole list.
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

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded comics: cover and name; a click opens its chapters, the delete button deletes it.
 */
public class ComicDownloadAdapter extends RecyclerView.Adapter<ComicDownloadAdapter.Holder> {

    public interface OnComicClickListener {
        void onItemClick(View view, String item);

        void onDeleteClick(View view, String item);
    }

    private final Context context;
    /**
     * Never null.
     */
    private List<String> data = new ArrayList<String>();
    private OnComicClickListener listener;
    /**
     * Stays 0 until setScreenWidth is called. Until then the cover keeps its size from the layout.
     */
    private int coverWidth;

    public ComicDownloadAdapter(Context context, List<String> data) {
        this.context = context;
        if (data != null) this.data = data;
    }

    public void setOnComicClickListener(OnComicClickListener listener) {
        this.listener = listener;
    }

    /** The cover takes a quarter of the screen's width. */
    public void setScreenWidth(int width) {
        // For example, a width of 1080 gives a 270 px cover, which becomes 360 px high when a row
        // is bound.
        coverWidth = width / 4;
    }

    public void setData(List<String> data, boolean refresh) {
        this.data = data == null ? new ArrayList<String>() : data;
        if (refresh) notifyDataSetChanged();
    }

    public void refreshItem(String comicId) {
        int position = data.indexOf(comicId);
        if (position >= 0) notifyItemChanged(position);
    }

    public void release() {
        listener = null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_comic_download, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String id = data.get(position);
        ComicInfo comic = ComicRepository.getComic(id);
        holder.name.setText(comic == null ? id : comic.getName());
        // The height is four thirds of the width in integer arithmetic, so 270 gives 360 and 271
        // gives 361.
        if (coverWidth > 0) {
            holder.cover.getLayoutParams().width = coverWidth;
            holder.cover.getLayoutParams().height = coverWidth * 4 / 3;
        }
        // No cover is loaded when the comic is not in the repository, and the name then shows the
        // id.
        if (comic != null) ImageLoader.displayImage(context, comic.getResource(), holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(v, id);
            }
        });
        // The delete button has its own listener, so its click stays separate from the row click
        // that opens the comic.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDeleteClick(v, id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
