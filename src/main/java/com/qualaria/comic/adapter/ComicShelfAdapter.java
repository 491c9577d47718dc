/*
 * Backs the shelf grid: each position below the id count shows the comic with that id, looked up
 * in ComicRepository, and the one extra last position shows the add tile. On every bind the
 * selection listener is asked whether the check box shows and whether it is ticked, so a caller
 * changes mode or selection and then refreshes the adapter.
 */
package com.qualaria.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.imageloader.ImageLoader;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's comics by id, and after them one "add more" tile; while editing each comic shows
 * whether it is selected.
 */
public class ComicShelfAdapter extends BaseAdapter {

    public interface ShelfSelectionListener {
        boolean isEditing();

        boolean isSelected(String id);
    }

    private final Context context;
    /**
     * The constructor keeps the caller's list itself, while setData and getComicIds work on
     * copies.
     */
    private List<String> comicIds = new ArrayList<String>();
    /**
     * Null means never editing, so every check box is hidden.
     */
    private ShelfSelectionListener selectionListener;

    public ComicShelfAdapter(Context context, List<String> comicIds) {
        this.context = context;
        if (comicIds != null) this.comicIds = comicIds;
    }

    public void setSelectionListener(ShelfSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setData(List<String> comicIds, boolean unused) {
        this.comicIds = comicIds == null ? new ArrayList<String>() : new ArrayList<String>(comicIds);
        notifyDataSetChanged();
    }

    public List<String> getComicIds() {
        return new ArrayList<String>(comicIds);
    }

    /** The comic at that position; null for the "add more" tile. */
    public String getComicId(int position) {
        // Any position at or past the id count is the add tile; with 4 ids, position 4 gives null.
        return position < comicIds.size() ? comicIds.get(position) : null;
    }

    public void release() {
        selectionListener = null;
    }

    @Override
    public int getCount() {
        // One more than the ids for the add tile, so an empty shelf still shows one cell.
        return comicIds.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getComicId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shelf_comic, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_cover);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_comic);
        String id = getComicId(position);
        // A recycled row may have been either kind, so each branch sets the cover, the name and
        // the check box visibility itself.
        if (id == null) {
            cover.setImageResource(R.drawable.add_book_no);
            name.setText(R.string.add_more_comics);
            check.setVisibility(View.GONE);
            return convertView;
        }
        ComicInfo comic = ComicRepository.getComic(id);
        name.setText(comic == null ? "" : comic.getName());
        // Clears the recycled row's old cover so it is not shown while the new one loads or when
        // the comic is unknown.
        cover.setImageDrawable(null);
        if (comic != null) ImageLoader.displayImage(context, comic.getResource(), cover);
        boolean editing = selectionListener != null && selectionListener.isEditing();
        check.setVisibility(editing ? View.VISIBLE : View.GONE);
        check.setChecked(editing && selectionListener.isSelected(id));
        return convertView;
    }
}
