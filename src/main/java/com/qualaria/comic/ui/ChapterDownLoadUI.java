/*
 * Shows the downloaded chapters of one comic and lets the user open a chapter in the reader or, in
 * edit mode, select chapters and delete them. The comic id comes from the saved state or the
 * launching intent. Selection lives in the presenter, and the adapter reads it and the edit flag
 * through the EditStateProvider set in doBusiness. Download-manager listeners are registered in
 * onResume and unregistered in onStop; they only post handler messages, and handleMessage2 then
 * refreshes one row or reloads the whole list along with the storage bar. A delete shows a loading
 * dialog that closes when the list reloads, and the page finishes once no chapters remain.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetec.base.utils.LogUtil;
import com.beltetec.base.utils.base.DensityUtil;
import com.beltetec.base.utils.base.FileSizeUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.qualaria.comic.R;
import com.qualaria.comic.adapter.ChapterDownloadAdapter;
import com.qualaria.comic.adapter.ItemClickListener;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.base.BaseActivity;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.presenter.ChapterDownloadPresenter;
import com.qualaria.comic.widget.dialog.LoadingDialogFactory;
import com.qualaria.comic.widget.dialog.loading.LoadingDialog;

import comic.qingman.lib.base.StorageData;
import comic.qingman.lib.base.StoragePathUtil;
import comic.qingman.lib.uimoudel.comic.event.DownloadEvent;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容下载页面
 */
public class ChapterDownLoadUI extends BaseActivity {

    /**
     * Owns the comic id, the chapter id list and the set of selected chapter ids; it is created in
     * init, and every later callback here calls it without a null check.
     */
    private ChapterDownloadPresenter presenter;
    private TextView titleText;
    private ImageView backIcon;
    private TextView channelText;

    // 编辑ICON
    private ImageView editIcon;
    private RecyclerView chapterRecyclerView;
    private LinearLayoutManager layoutManager;
    private ChapterDownloadAdapter chapterAdapter;
    /**
     * The activity itself, used as the Context for the layout manager, adapter, click tracking and
     * navigation.
     */
    private Context context = this;

    private LinearLayout selectAllLayout;
    private LinearLayout deleteLayout;

    private TextView selectAllText;
    private ImageView selectAllIcon;
    private TextView usedText;
    private TextView totalText;
    private ProgressBar diskProgress;
    private ViewGroup selectRootView;

    /**
     * Shown when a delete starts and dismissed in loadChapterList, which runs again once the
     * delete event arrives.
     */
    private LoadingDialog loadingDialog;

    /**
     * Boxed flag that the adapter reads through getEdit; only setEdit changes it, and it starts
     * false so the page opens in normal mode.
     */
    private Boolean editMode = false;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_chapterdownload);
        presenter = new ChapterDownloadPresenter();

        // A restored state takes priority over the intent, so the id written in
        // onSaveInstanceState under the same "comicid" key survives recreation of the activity.
        if (savedInstanceState != null) {
            presenter.setComicId(savedInstanceState.getString("comicid"));
        } else {
            Intent intent = getIntent();
            presenter.setComicId(intent.getStringExtra("comicid"));
        }
    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.tv_title_name);
        // 设置漫画标题
        ComicInfo comicInfo = presenter.getComicInfo();
        // The presenter must already hold the comic id from init; if no comic info is found, the
        // title keeps its layout text.
        if (comicInfo != null) {
            titleText.setText(comicInfo.getName());
        }
        channelText = (TextView) findViewById(R.id.tv_channel);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        selectAllIcon = (ImageView) findViewById(R.id.iv_select_all);
        editIcon = (ImageView) findViewById(R.id.iv_edit);

        // Bottom bar with select-all and delete, shown only in edit mode; setViewWH switches its
        // height between 0 and 50dp.
        selectRootView = (ViewGroup) findViewById(R.id.select_root_view);

        selectAllLayout = (LinearLayout) findViewById(R.id.ll_sel_all);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_del);


        chapterRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(context);
        chapterRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes never change the list's own size, so single-row
        // updates need no full relayout.
        chapterRecyclerView.setHasFixedSize(true);
        // 返回按钮
        backIcon = (ImageView) findViewById(R.id.iv_back);

        loadingDialog = LoadingDialogFactory.create(this);
        usedText =  (TextView) findViewById(R.id.tv_used);
        totalText =  (TextView) findViewById(R.id.tv_total);

        diskProgress = (ProgressBar) findViewById(R.id.pb_disk);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with registerListeners in onResume, so the page receives download events only
        // between onResume and onStop.
        presenter.getDownloadManager().unregisterListeners(eventListeners);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key that init reads when the activity is recreated.
        outState.putString("comicid", presenter.getComicId());
        super.onSaveInstanceState(outState);
    }

    /**
     * Makes a nested call return at once; it is reset after the try block, so a caught failure
     * still releases it.
     */
    boolean refreshingMemory = false;

    public void refreshMemory() {
        if (refreshingMemory) {
            return;
        }
        refreshingMemory = true;

        try {
            StorageData memoryInfo = StoragePathUtil.getInstance().getCurrentStorage();
            if (memoryInfo != null) {
                long total = memoryInfo.getTotalSize();
                long surplus = memoryInfo.getAvailableSize();
                // Used space is derived: 64 GB total and 16 GB available give 48 GB used.
                long used = total - surplus;

                if (usedText != null) {
                    usedText.setText(String.format(getString(R.string.already_use), FileSizeUtil.formatSize(used)));
                }

                if (totalText != null) {
                    String totalStr = memoryInfo.getName() + String.format(getString(R.string.surplus), FileSizeUtil.formatSize(surplus));
                    totalText.setText(totalStr);
                }

                if (diskProgress != null) {
                    // fDisk is total/used, so 100/fDisk is the used percentage: 64/48 is 1.333 and
                    // 100/1.333 truncates to 75. With nothing used, the float division gives
                    // Infinity and the bar shows 0 instead of throwing.
                    float fDisk = total * 1f / used;
                    diskProgress.setProgress((int) (100f / fDisk));
                }
            }
        } catch (Exception e) {
            // A failure reading storage is only logged; the labels and the bar keep their previous
            // values.
            LogUtil.log("ChapterDownloaderUi", "get memory size error");
        }

        refreshingMemory = false;
    }

    @Override
    public void setListener() {
        // All five views send their clicks to viewClick.
        channelText.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // Map keys are the event names passed to the download manager on registration. The
        // selection is cleared before the reload message is posted, so ids of deleted chapters do
        // not stay selected.
        eventListeners.put("REFRESH_MANAGE_DELETE_STATE", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                presenter.clearSelection();
                // 删除时刷新重新加载下在列表
                sendEmptyMessage(REFRESH_DELETE_STATE_WHAT);
            }
        });

        eventListeners.put("REFRESH_COMIC_CHAPTER_STATE", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {

                // 章节更改时刷新单个章节
                if (event instanceof DownloadEvent) {
                    // The chapter id travels as msg.obj, which handleMessage2 uses to refresh the
                    // right row and to drop queued duplicates for that chapter.
                    sendMessage(REFRESH_CHAPTER_WHAT, 0, 0, ((DownloadEvent) event).getChapterId());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 重新加载下在列表
        loadChapterList();
        // Storage figures are also recomputed on every resume, next to the list reload.
        refreshMemory();

        // Registration comes after the initial load and is undone in onStop.
        presenter.getDownloadManager().registerListeners(eventListeners);
    }

    @Override
    public void doBusiness() {

        // Starts without data; loadChapterList fills it with chapter ids on each resume.
        chapterAdapter = new ChapterDownloadAdapter(context, null);

        chapterAdapter.setOnItemClickListener(new ItemClickListener.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String item) {
                // In normal mode a tap opens the chapter; in edit mode it only toggles that
                // chapter's selection.
                if (!editMode) {
                    ClickTracker.track(context, "chapter", "章节下载页点击章节进入内容页界面");

                    openChapter(item);
                } else {
                    ClickTracker.track(context, "delete_chapter", "编辑选中章节的选中状态");
                    toggleChapterSelected(view, item);
                }

            }

            @Override
            public boolean onItemLongClick(View view, String item) {
                // Returning false leaves the long press unconsumed, so long presses do nothing
                // here.
                return false;
            }
        });
        // The adapter calls these two callbacks when it binds a row, which is why mode and
        // selection changes are always followed by item notifications.
        chapterAdapter.setEditStateProvider(new ChapterDownloadAdapter.EditStateProvider() {
            @Override
            public boolean isEditMode() {
                return getEdit();
            }

            @Override
            public boolean isSelected(String chapterid) {
                return presenter.isSelected(chapterid);
            }
        });
        ((SimpleItemAnimator) chapterRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations were turned off just above, so single-row refreshes redraw in place
        // without a cross-fade.
        chapterRecyclerView.setAdapter(chapterAdapter);

    }

    /* 打开下载章节 */
    private void openChapter(String chapter_id) {
        String comic_id = presenter.getComicId();
        // Opens the reader with this page's comic id and the tapped chapter id.
        Navigator.openReader(context, comic_id, chapter_id, false);
    }

    /* 改变章节的选中状态 */
    private void toggleChapterSelected(View view, String chapterid) {
        // Flips the chapter in the presenter, rebinds only that row, then updates the select-all
        // label, which depends on the new selected count.
        if (presenter.isSelected(chapterid)) {
            presenter.unselect(chapterid);
        } else {
            presenter.select(chapterid);
        }
        chapterAdapter.refreshItem(chapterid);
        refreshData();
    }

    /**
     * 是否处于编辑状态
     */
    public Boolean getEdit() {
        return editMode;
    }

    /**
     * 设置编辑状态
     *
     * @param status 是否编辑
     */
    public void setEdit(Boolean status) {

        // Clearing first means that entering or leaving edit mode always starts with nothing
        // selected.
        presenter.clearSelection();
        editMode = status;
        changeCurEditStatus();
    }

    @Override
    public void viewClick(View v) {
        // tv_channel is visible only in edit mode and serves as the exit button; iv_edit is
        // visible only in normal mode.
        if (v.getId() == R.id.tv_channel) {
            ClickTracker.track(this, "set_list_state_normal", "设置下载列表为普通状态");
            setEdit(false);
        } else if (v.getId() == R.id.iv_edit) {
            ClickTracker.track(this, "set_list_state_edit", "设置下载列表为编辑状态");
            setEdit(true);
        } else if (v.getId() == R.id.ll_sel_all) {
            ClickTracker.track(this, "selected_all", "全部选择下载列表");
            selectAll();
        } else if (v.getId() == R.id.ll_del) {
            ClickTracker.track(this, "delete_comic", "删除选中漫画");
            delChapterData();
        } else if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    // 全选或不选
    public void selectAll() {
        // Everything counts as selected when the selected count equals the row count. With 5 rows,
        // 5 selected clears the selection, while 3 selected selects all 5. With no rows, 0 equals
        // 0, so the selection is just cleared.
        if (presenter.getSelectedCount() == chapterAdapter.getItemCount()) {
            // 不选
            presenter.clearSelection();
        } else {
            // 全选
            presenter.selectAll(chapterAdapter.getData());
        }

        // The label is updated first, then every row is rebound so its check mark follows the
        // presenter.
        refreshData();
        // 刷新所以界面
        chapterAdapter.notifyItemRangeChanged(0, chapterAdapter.getItemCount());
    }

    // 改变全选或不选状态
    public void refreshData() {
        // Uses the same count comparison as selectAll, so the label always names the action the
        // next tap will take.
        if (presenter.getSelectedCount() == chapterAdapter.getItemCount()) {
            selectAllIcon.setImageResource(R.drawable.download_selected);
            selectAllText.setText("全不选");
        } else {
            selectAllIcon.setImageResource(R.drawable.download_unselected);
            selectAllText.setText("全选");
        }
    }

    // 删除下载数据
    public void delChapterData() {
        // 没有选中则不好删除
        if (!presenter.isSelectionEmpty()) {
            // The guard keeps repeated taps from showing the dialog again.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // The list is not reloaded here; that happens when the delete event posts
            // REFRESH_DELETE_STATE_WHAT.
            presenter.deleteSelected();
        }
    }

    // 切换编辑或普通状态的显示
    public void changeCurEditStatus() {

        // Afterwards every row is notified, so the adapter re-reads isEditMode and shows or hides
        // its selection markers.
        if (editMode) {
            showEditStatus();
        } else {
            showNormalStatus();
        }
        // 刷新所以界面
        chapterAdapter.notifyItemRangeChanged(0, chapterAdapter.getItemCount());
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only returns to normal mode instead of closing the page.
        if (editMode) {
            // 编辑状态先恢复普通状态
            setEdit(false);
        } else {
            super.onBackPressed();
        }
    }

    public void showNormalStatus() {
        channelText.setVisibility(View.INVISIBLE);
        editIcon.setVisibility(View.VISIBLE);
        selectRootView.setVisibility(View.INVISIBLE);
        // Setting the height to 0, not just hiding the bar, frees the space that INVISIBLE would
        // still reserve.
        setViewWH(selectRootView, 0);
        // 取消别漫画子项的选中
        presenter.clearSelection();
    }

    /**
     * Sets only the height, in pixels. If the view has no layout params, the exception is caught,
     * its trace is printed and the height stays as it was.
     */
    public void setViewWH(View view, int pxValue) {
        if (view != null) {
            try {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = pxValue;
                view.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showEditStatus() {
        channelText.setVisibility(View.VISIBLE);
        editIcon.setVisibility(View.INVISIBLE);
        selectRootView.setVisibility(View.VISIBLE);
        // 50dp is converted to pixels for the current screen density.
        setViewWH(selectRootView, DensityUtil.dip2px(context, 50));
    }

    @Override
    public void uiDestroy() {
        // Only empties the map; unregistering from the download manager already happened in
        // onStop.
        eventListeners.clear();
    }

    /**
     * 加载章节列表
     */
    private void loadChapterList() {
        // Dismissing here ends the delete flow, because the delete event leads back to this
        // method.
        dismissLoadingDialog();

        List<String> list = presenter.getChapterIds();
        // A missing or empty list finishes the activity, for example after the last chapter is
        // deleted.
        if (list == null || list.isEmpty()) {
            // 列表为空则关闭页面
            finish();
        } else {
            chapterAdapter.setData(list, true);
        }
    }

    /**
     * 刷新单个章节
     *
     * @param chapterid 章节
     */
    private void refreshChapter(String chapterid) {
        chapterAdapter.refreshItem(chapterid);
    }


    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            // 章节状态更改
            case REFRESH_CHAPTER_WHAT:
                // Drops still-queued messages for the same chapter, so a burst of events for one
                // chapter collapses into one refresh.
                handler.removeMessages(REFRESH_CHAPTER_WHAT, msg.obj);
                refreshChapter((String) msg.obj);
                // Every chapter change also redraws the storage figures.
                refreshMemory();
                break;
            // 删除状态更改
            case REFRESH_DELETE_STATE_WHAT:
                // No object is given, so every queued reload is dropped and a burst of delete
                // events reloads the list once.
                handler.removeMessages(REFRESH_DELETE_STATE_WHAT);
                loadChapterList();
                refreshMemory();
                break;
            default:
                break;
        }
    }

    /**
     * what codes posted by the event listeners and matched in handleMessage2.
     */
    private final int REFRESH_CHAPTER_WHAT = 221;
    private final int REFRESH_DELETE_STATE_WHAT = 222;

    /**
     * Filled once in setListener, registered in onResume, unregistered in onStop and emptied in
     * uiDestroy.
     */
    private Map<String, EventListener<Event>> eventListeners = new HashMap<>();


}
