/*
 * Lists every comic with downloads, with a bottom button that pauses or resumes all downloads and
 * a bar showing used and free storage. Tapping a comic opens its chapter download page, and
 * deleting one shows a loading overlay until the delete event arrives. Listeners are registered
 * once in doBusiness and removed in uiDestroy. Each listener only posts a handler message, and
 * handleMessage2 reloads the list, the pause button or the storage bar depending on the event.
 * Queued duplicates of a message are dropped when it is handled, so a burst of events causes one
 * refresh.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetec.base.utils.base.FileSizeUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.qualaria.comic.R;
import com.qualaria.comic.adapter.ComicDownloadAdapter;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.base.BaseActivity;
import com.qualaria.comic.customview.loading.DownloadLoadingView;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.presenter.ComicDownloadPresenter;

import comic.qingman.lib.base.StorageData;
import comic.qingman.lib.base.StoragePathUtil;
import comic.qingman.lib.uimoudel.comic.event.DownloadEvent;

import java.util.HashMap;
import java.util.Map;

import top.newmtx.clip.ClipRecycleView;

/**
 * 漫画下载页面
 */
public class ComicDownLoadUI extends BaseActivity {

    private ClipRecycleView clipRecyclerView;
    private ComicDownloadAdapter comicAdapter;
    private Context context = this;
    // 底部暂停
    private LinearLayout pauseAllLayout;
    // 全部暂停按钮图标
    private ImageView pauseAllIcon;
    // 全部暂停按钮文字
    private TextView pauseAllText;
    // 已使用
    private TextView usedText;
    // 总容量
    private TextView totalText;
    // 进度
    private ProgressBar diskProgress;

    /**
     * Presenter that holds the comic ids and the overall download state; getDownloadManager()
     * returns the object that listener registration and pause/start calls go to.
     */
    private ComicDownloadPresenter downloadManager;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_comicdownload);

        downloadManager = new ComicDownloadPresenter();
    }


    @Override
    public void initView() {
        diskProgress = (ProgressBar) findViewById(R.id.pb_disk);

        pauseAllLayout = (LinearLayout) findViewById(R.id.ll_all_pause);
        pauseAllIcon = (ImageView) findViewById(R.id.iv_all_bottom);
        pauseAllText = (TextView) findViewById(R.id.tv_all_bottom);
        usedText = (TextView) findViewById(R.id.tv_used);
        totalText = (TextView) findViewById(R.id.tv_total);
        loadingView = (DownloadLoadingView) findViewById(R.id.fl_loading_root);

        clipRecyclerView = (ClipRecycleView) findViewById(R.id.rv_list);

        clipRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        clipRecyclerView.setHasFixedSize(true);
    }

    /**
     * Makes a nested call return at once while a storage refresh is running.
     */
    boolean refreshingMemory = false;

    public void refreshMenInfo() {
        if (refreshingMemory) {
            return;
        }

        refreshingMemory = true;
        Log.i("ComicDownLoadUI", "refreshMenInfo");
        StorageData memoryInfo = StoragePathUtil.getInstance().getCurrentStorage();

        if (memoryInfo != null) {
            long total = memoryInfo.getTotalSize();
            long surplus = memoryInfo.getAvailableSize();
            // Used space is derived, for example 64 GB total minus 16 GB available gives 48 GB.
            long used = total - surplus;

            if (usedText != null) {
                usedText.setText(String.format(getString(R.string.already_use), FileSizeUtil.formatSize(used)));
            }

            if (totalText != null) {
                String totalStr = memoryInfo.getName() + String.format(getString(R.string.surplus), FileSizeUtil.formatSize(surplus));
                totalText.setText(totalStr);
            }

            if (diskProgress != null) {
                // The max is fixed at 100 so the value below is a percentage: 64 GB total and 48
                // GB used give fDisk 1.333 and progress 75. With nothing used, fDisk is Infinity
                // and the bar shows 0.
                diskProgress.setMax(100);
                float fDisk = total * 1f / used;
                diskProgress.setProgress((int) (100f / fDisk));
            }
        }

        refreshingMemory = false;
    }

    /**
     * Left empty, so this page does nothing at the point where the base class would set up the
     * status bar.
     */
    @Override
    protected void initStatusBar() {
    }

    @Override
    public void setListener() {
        // Only the pause button depends on the overall state, so this event ends up redrawing just
        // that.
        eventListeners.put("REFRESH_MANAGE_STATE", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                // 下载管理状态更改时刷新
                sendEmptyMessage(REFRESH_MANGE_WHAT);
            }
        });

        eventListeners.put("REFRESH_COMIC_STATE", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {

                // 漫画更改时刷新
                if (event instanceof DownloadEvent) {
                    // The comic id travels in msg.obj, although handleMessage2 reloads the whole
                    // list for it.
                    sendMessage(REFRESH_COMIC_WHAT, 0, 0, ((DownloadEvent) event).getComicId());
                }
            }
        });
        eventListeners.put("REFRESH_MANAGE_DELETE_STATE", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                // Posted when a delete finishes; handling it also hides the deleting overlay.
                sendEmptyMessage(DELETE_DWON_WHAT);
            }
        });
        pauseAllLayout.setOnClickListener(this);
    }

    @Override
    public void uiDestroy() {
        // Listeners are removed before the map is cleared. Passing null removes every pending
        // message, so no queued refresh runs after the presenter and adapter are released.
        downloadManager.getDownloadManager().unregisterListeners(eventListeners);
        handler.removeCallbacksAndMessages(null);
        eventListeners.clear();
        downloadManager.release();
        comicAdapter.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // List and button are reloaded on every return to this page, for example after chapters
        // were deleted on the chapter page.
        refreshAllDataUi();
        refreshMenInfo();
    }

    @Override
    public void doBusiness() {

        comicAdapter = new ComicDownloadAdapter(context, null);
        comicAdapter.setOnComicClickListener(new ComicDownloadAdapter.OnComicClickListener() {
            @Override
            public void onItemClick(View view, String item) {
                ClickTracker.track(context, "comic", "漫画下载页进入漫画章节下载页");
                Navigator.openChapterDownload(context, item);
            }

            @Override
            public void onDeleteClick(View view, String item) {
                startDelete(item);
            }
        });
        // The display width in pixels is passed to the adapter.
        comicAdapter.setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
        ((SimpleItemAnimator) clipRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        clipRecyclerView.setAdapter(comicAdapter);

        downloadManager.getDownloadManager().registerListeners(eventListeners);
    }

    private DownloadLoadingView loadingView;

    private void startDelete(String comicid) {
        // The overlay appears as soon as the delete is requested and stays until DELETE_DWON_WHAT
        // is handled.
        downloadManager.deleteComic(comicid);
        loadingView.setLoadingVisible(true, "正在删除");
    }

    private void hideLoading() {
        loadingView.setLoadingVisible(false, "");
    }

    @Override
    public void viewClick(View v) {
        // 全部暂停或全部开始
        if (v.getId() == R.id.ll_all_pause) {
            // 获取当前漫画状态

            final int state = downloadManager.getDownloadState();
            // Only 4099 and 4100 trigger anything, which matches the two states in which
            // updatePauseButton makes the button clickable: 4099 pauses all and 4100 starts all.
            if (state == 4099) {
                ClickTracker.track(this, "all_pause", "暂停所有下载");
                pauseAll();
            } else if (state == 4100) {
                ClickTracker.track(this, "all_start", "开始所有下载");
                startAll();
            }
        }
    }

    /**
     * 暂停所有
     */
    private void pauseAll() {
        downloadManager.getDownloadManager().pauseAll();
    }

    /**
     * 开始所有
     */
    private void startAll() {
        downloadManager.getDownloadManager().startAll();
    }

    /**
     * 更新底部开始暂停按钮
     * @param state 下载状态
     */
    private void updatePauseButton(int state) {
        // 4097, 4098 and 4101 disable the button and show the no-task text but leave its
        // visibility unchanged. 4099 shows pause-all, 4100 shows start-all, and any other value
        // leaves the button as it was.
        switch (state) {
            case 4097:
            case 4098:
            case 4101:
                pauseAllLayout.setClickable(false);
                pauseAllIcon.setImageResource(R.drawable.download_start);
                pauseAllText.setText(R.string.no_task);
                break;
            case 4099:
                pauseAllLayout.setVisibility(View.VISIBLE);
                pauseAllLayout.setClickable(true);
                pauseAllIcon.setImageResource(R.drawable.download_pause);
                pauseAllText.setText(R.string.all_pause);
                break;
            // 暂停
            case 4100:
                pauseAllLayout.setVisibility(View.VISIBLE);
                pauseAllLayout.setClickable(true);
                pauseAllIcon.setImageResource(R.drawable.download_start);
                pauseAllText.setText(R.string.all_start);
                break;
            default:
                break;
        }
    }

    // 刷新列表
    public void refreshUi(String comicid) {
        comicAdapter.refreshItem(comicid);
    }

    /**
     * Same guard pattern, applied to the full list reload.
     */
    private boolean refreshingAll = false;

    public void refreshAllDataUi() {
        if (refreshingAll) {
            return;
        }
        Log.i("ComicDownLoadUI", "refreshAllDataUi");


        refreshingAll = true;
        // The whole id list is replaced, then the button is redrawn from the current state.
        comicAdapter.setData(downloadManager.getComicIds(), true);
        // 更新底部暂停页面
        updatePauseButton(downloadManager.getDownloadState());
        refreshingAll = false;
    }


    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            // 漫画状态更改
            case REFRESH_COMIC_WHAT:
                Log.i("ComicDownLoadUI", "REFRESH_COMIC");
                // No object is passed, so pending refreshes for all comics are dropped together
                // and one full reload covers them.
                handler.removeMessages(REFRESH_COMIC_WHAT);
                // 获取已下载的漫画列表
                refreshAllDataUi();
                refreshMenInfo();
                break;
            case REFRESH_MANGE_WHAT:
                Log.i("ComicDownLoadUI", "REFRESH_MANAGE");
                handler.removeMessages(REFRESH_MANGE_WHAT);
                // A manager state change only needs the button redrawn.
                updatePauseButton(downloadManager.getDownloadState());
                break;
            case DELETE_DWON_WHAT:
                Log.i("ComicDownLoadUI", "DELETE_DOWN");
                handler.removeMessages(DELETE_DWON_WHAT);
                // 获取已下载的漫画列表
                refreshAllDataUi();
                refreshMenInfo();
                // The overlay is hidden after the reload, so it stays up until the list reflects
                // the delete.
                hideLoading();
                break;
            default:
                break;
        }
    }

    /**
     * what codes for this page's handler, matched only in its handleMessage2.
     */
    private final int REFRESH_COMIC_WHAT = 231;
    private final int REFRESH_MANGE_WHAT = 232;
    private final int DELETE_DWON_WHAT = 233;

    /**
     * Filled in setListener, registered in doBusiness, then unregistered and cleared in uiDestroy.
     */
    private Map<String, EventListener<Event>> eventListeners = new HashMap<>();


}
