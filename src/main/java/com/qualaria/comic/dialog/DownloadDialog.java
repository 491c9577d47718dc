package com.qualaria.comic.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.qualaria.comic.R;
import com.qualaria.comic.adapter.ChapterAdapter;
import com.qualaria.comic.adapter.ItemClickListener;

import comic.qingman.lib.base.ComicRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks chapters of the comic to keep for reading offline: a click marks or unmarks one; "download"
 * fetches the marked chapters' pages into the comic store in the background.
 */
public class DownloadDialog extends BasePopup implements View.OnClickListener {

    private final ChapterAdapter adapter;
    private final Set<String> selected = new HashSet<String>();

    public DownloadDialog(Context context) {
        super(context, R.layout.popup_download);
        RecyclerView list = (RecyclerView) find(R.id.rv_chapters);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new ChapterAdapter(context, null);
        adapter.setChapterChecker(new ChapterAdapter.ChapterChecker() {
            @Override
            public boolean isChecked(String id) {
                return selected.contains(id);
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener.Callback<String>() {
            @Override
            public void onItemClick(View view, String id) {
                if (!selected.remove(id)) selected.add(id);
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, String id) {
                return false;
            }
        });
        list.setAdapter(adapter);
        find(R.id.tv_download).setOnClickListener(this);
        find(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setData(String comicId, List<String> chapterIds) {
        selected.clear();
        adapter.setData(chapterIds, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_download) {
            if (selected.isEmpty()) {
                Toast.makeText(context, R.string.choose_down_words, Toast.LENGTH_SHORT).show();
                return;
            }
            final List<String> chapters = new ArrayList<String>(selected);
            new Thread() {
                public void run() {
                    for (String id : chapters) ComicRepository.loadPages(id);
                }
            }.start();
            Toast.makeText(context, R.string.backstage_down, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }
}
