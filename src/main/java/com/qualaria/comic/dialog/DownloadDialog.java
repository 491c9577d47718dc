/*
 * Shows the comic's chapters in a four-column grid and keeps the marked chapter ids in a set,
 * which the adapter reads back through its checker, so each redraw shows the current marks.
 * setData must come first: it sets the comic, forgets earlier marks and fills the grid. The
 * download button copies the marks and starts a catalogue request. Only when that request reports
 * back, on the main thread, are the chapters added to the download list and a REFRESH_MANAGE_STATE
 * event posted.
 */
package com.qualaria.comic.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.qualaria.comic.R;
import com.qualaria.comic.adapter.ChapterAdapter;
import com.qualaria.comic.adapter.ItemClickListener;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.dispatch.EventDispatcher;
import com.qualaria.comic.presenter.ComicDownloadManager;
import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.ExclusiveAgent.DownLoadComicExclusiveAgent;
import com.qualaria.comiclib.Interface.OnUINotice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks chapters of the comic to download: a click marks or unmarks one; "download" hands the marked
 * chapters to the program's downloads (its catalogue of the comic first, then its download list),
 * where the download pages of both versions show them.
 */
public class DownloadDialog extends BasePopup implements View.OnClickListener {

    private final ChapterAdapter adapter;
    /**
     * Ids of the marked chapters; being a set, the list passed to download holds each id once.
     */
    private final Set<String> selected = new HashSet<String>();
    /**
     * Set by setData; null until it is called.
     */
    private String comicId;

    public DownloadDialog(Context context) {
        super(context, R.layout.popup_download);
        RecyclerView list = (RecyclerView) find(R.id.rv_chapters);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new ChapterAdapter(context, null);
        // The adapter asks this for each cell while binding, so the marks live here and not in the
        // adapter.
        adapter.setChapterChecker(new ChapterAdapter.ChapterChecker() {
            @Override
            public boolean isChecked(String id) {
                return selected.contains(id);
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener.Callback<String>() {
            @Override
            public void onItemClick(View view, String id) {
                // remove returns false when the id was not marked, so this one line toggles: a
                // first click on a chapter adds it, a second click removes it.
                if (!selected.remove(id)) selected.add(id);
                // Redraws every cell, so the checker is asked again and the mark appears or
                // disappears.
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, String id) {
                // Long clicks are not consumed.
                return false;
            }
        });
        list.setAdapter(adapter);
        find(R.id.tv_download).setOnClickListener(this);
        find(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setData(String comicId, List<String> chapterIds) {
        this.comicId = comicId;
        // A new comic or list starts with nothing marked, so an earlier comic's marks can't be
        // downloaded under this one.
        selected.clear();
        adapter.setData(chapterIds, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_download) {
            // With nothing marked, only a hint shows and the dialog stays open; the return skips
            // dismiss.
            if (selected.isEmpty()) {
                Toast.makeText(context, R.string.choose_down_words, Toast.LENGTH_SHORT).show();
                return;
            }
            // Copies the set, because the callback runs later and setData may clear the set before
            // then.
            download(comicId, new ArrayList<String>(selected));
            Toast.makeText(context, R.string.backstage_down, Toast.LENGTH_SHORT).show();
        }
        // Cancel and a started download both close the dialog.
        dismiss();
    }

    /** chapterIds: the program's chapter keys "<comic id>_<order>", which this version's ids are. */
    private void download(final String comicId, final ArrayList<String> chapterIds) {
        ComicDownloadManager.getInstance();
        // The catalogue's notice may arrive on any thread; posting to the main looper runs the
        // list change and the event there.
        final Handler main = new Handler(Looper.getMainLooper());
        final DownLoadComicExclusiveAgent catalogue = new DownLoadComicExclusiveAgent(context.getApplicationContext());
        catalogue.SetComicID(comicId);
        catalogue.SetOnUINotice(new OnUINotice() {
            @Override
            public void GetUINotice() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // the download list takes only a comic whose catalogue has loaded
                        if (ComicFactoryAgent.GetInstance().GetComicData(comicId) != null) {
                            DownFactoryAgent.GetInstance().Add(comicId, chapterIds);
                            EventDispatcher.getInstance().post(new Event("REFRESH_MANAGE_STATE"));
                        }
                    }
                });
            }
        });
        // Starts the request. Nothing is added until GetUINotice runs, and if the comic's data is
        // still missing then, the chapters are dropped without a message.
        catalogue.GetHttpData();
    }
}
