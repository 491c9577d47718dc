/*
 * Shows the signed-in user's comic shelf as a grid with a browse mode and an edit mode, switched
 * by a checkbox. The base activity runs init, initView, setListener and doBusiness in turn.
 * doBusiness builds the adapter and asks ShelfDataManager to load comics, and the manager's
 * "ui_refresh_mybooks" event becomes a handler message that pushes fresh data into the grid. In
 * edit mode, taps toggle comic ids in selectedList; the adapter reads that list through its
 * selection listener, and the "select all" label and the posted CHANGE_TEXT_NUM count follow it.
 * The last grid cell is handled as an add-more entry, which is why the count checks use the
 * adapter size minus one.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.base.utils.LogUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.qualaria.comic.R;
import com.qualaria.comic.adapter.ComicShelfAdapter;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.base.BaseMainActivity;
import com.qualaria.comic.controller.ShelfDataManager;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.popup.ComicOptionsPopup;

import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

import java.util.ArrayList;
import java.util.List;

public class ComicShelvesUI extends BaseMainActivity {
    private GridView gridView;
    private TextView titleView;
    private ComicShelfAdapter adapter;
    private CheckBox editCheckBox;

    private RelativeLayout unLoginLayout;
    private ShelfDataManager dataManager;
    ComicOptionsPopup popupMenu;
    private ViewGroup parentView;

    /**
     * Ids of comics picked in edit mode. addlist keeps the ids unique, and the list is emptied
     * whenever the edit state or the shelf data is reset.
     */
    private List<String> selectedList;
    private TextView selectAllView;
    /**
     * Tracks the edit checkbox through setOnEditing. The click and long-click handlers and the
     * adapter's selection listener read it to decide how cells behave and draw.
     */
    boolean editing = false;

    /**
     * Event keys used with helper. This screen handles DELETE_SELECTED_COMICS and RESET_SHELVES
     * itself and only posts ADD_MORE_COMICS, RESET_BOTTOM_VIEW and CHANGE_TEXT_NUM.
     */
    public static final String
            DELETE_SELECTED_COMICS = "delete_selected_comics",  //删除选中的图书

    ADD_MORE_COMICS = "add_more_comics", // 标示添加更多图书
    RESET_SHELVES = "reset_shelves", // 复位 书架到 浏览状态
    RESET_BOTTOM_VIEW = "reset_bottom_view", // 书架里更新从新样式底部的选择项
    CHANGE_TEXT_NUM = "change_text_num";//更新选择项 文字的变化

    /**
     * Message codes for handler. Event callbacks send these instead of touching views directly, so
     * the view work runs on the thread whose looper the handler was bound to when the activity was
     * constructed.
     */
    private final int MSG_LOAD_BOOKS = 0X105,
            MSG_REFRESH_BOOKS = 0X106,
            MSG_RESET_EDIT = 0X107;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_BOOKS:
                    refreshBooksIfLogin();
                    break;
                case MSG_REFRESH_BOOKS:
                    refreshShelf();
                    break;
                // Unchecking the box fires its change listener, which calls setOnEditing(false)
                // and so also clears the selection.
                case MSG_RESET_EDIT:
                    if (editCheckBox != null) {
                        editCheckBox.setChecked(false);
                    }
                    break;

            }
        }
    };

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_bookshelves);
        dataManager = new ShelfDataManager();
        selectedList = new ArrayList<String>();
        editing = false;
    }

    @Override
    public void initView() {
        gridView = (GridView) findViewById(R.id.gv_comics);
        titleView = (TextView) findViewById(R.id.tv_title);
        editCheckBox = (CheckBox) findViewById(R.id.cb_edit);
        selectAllView = (TextView) findViewById(R.id.ll_select_all);
        unLoginLayout = (RelativeLayout) findViewById(R.id.rl_unLogin);

        parentView = (ViewGroup) findViewById(R.id.ll_parent);
    }

    /**
     * Returns the header to browse state. Unchecking editCheckBox also runs setOnEditing(false)
     * through the listener.
     */
    public void reset() {
        editCheckBox.setChecked(false);
        titleView.setText(R.string.title_my_book_comics);
        selectAllView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setListener() {
        registerEvents();
        bindListeners();
        // The data manager reports a finished load with this event, and the refresh is deferred to
        // the handler as MSG_LOAD_BOOKS.
        dataManager.register("ui_refresh_mybooks", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                LogUtil.info(tag, "get books datas");
                handler.sendEmptyMessage(MSG_LOAD_BOOKS);
            }
        });
    }

    private void registerEvents() {
        // 书架的删除
        helper.register(DELETE_SELECTED_COMICS, new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                ClickTracker.track(context, "delete_comic", "删除书架漫画");
                deleteSelected();
            }
        });
        //重置书架到浏览模式
        helper.register(RESET_SHELVES, new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                ClickTracker.track(context, "reset_comic", "返回书架浏览模式");
                handler.sendEmptyMessage(MSG_RESET_EDIT);
            }
        });

        // 刷新书架的数据
        helper.register("refresh_init_books", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                ClickTracker.track(context, "reset_comic", "刷新书架的数据");
                handler.sendEmptyMessage(MSG_REFRESH_BOOKS);
            }
        });
    }

    private void bindListeners() {
        //登录
        findViewById(R.id.btn_login).setOnClickListener(this);
        // 点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (adapter != null) {
                    if (editing) {
                        // 最后一项是“添加更多”，编辑时不可选
                        if ((position + 1) == adapter.getCount()) {
                            return;
                        }
                        // The cell's own checkbox is flipped instead of rebinding the grid.
                        // selectedList is updated in the same step, so the adapter shows the same
                        // state on its next bind.
                        CheckBox checkBox = (CheckBox) view
                                .findViewById(R.id.cb_comic);
                        if (checkBox.isChecked()) {
                            dellist(adapter.getComicId(position));
                            checkBox.setChecked(false);
                        } else {
                            addlist(adapter.getComicId(position));
                            checkBox.setChecked(true);
                        }
                        // Reports the new selection size, for example 2 after picking two comics.
                        helper.post(CHANGE_TEXT_NUM,
                                selectedList.size());
                    } else {
                        if ((position + 1) == adapter.getCount()) {
                            helper.post(ADD_MORE_COMICS, null);
                        } else {
                            ComicInfo data = ComicRepository.getComic(adapter.getComicId(position));
                            // Only an explicit FALSE published flag blocks opening. A null flag,
                            // or a comic missing from the repository, falls through to
                            // stepIntoComic, which ignores unknown ids.
                            if (data != null && Boolean.FALSE.equals(data.getPublished())) {
                                showToast(R.string.comic_down);
                            } else {
                                ClickTracker.track(context, "comic",
                                        "书架进入内容页");
                                stepIntoComic(adapter.getComicId(position));
                            }
                        }
                    }
                }
            }
        });

        // 长按事件
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long press is reported as handled only when the options popup was shown.
                // Long presses in edit mode or on the add-more cell return false.
                boolean ret = false;
                if (!editing) {
                    if (position < adapter.getCount() - 1) {
                        showBookOptions(adapter.getComicId(position));
                        ret = true;
                    }
                }
                return ret;
            }
        });

        //全选
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle. With 3 comics (count 4) and 3 selected, value is false and
                // the selection is cleared. With 2 selected, value is true and every id is
                // selected.
                boolean value = !(selectedList.size() == adapter.getCount() - 1);
                selectAll(value);
            }
        });

        // 编辑状态的监听器
        editCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOnEditing(isChecked);
            }
        });
    }

    /**
     * 显示图书长按后的操作页面
     *
     * @param comic_id
     */
    private void showBookOptions(String comic_id) {
        // The popup is created and attached to parentView only once and then reused. Only the
        // comic id changes between shows.
        if (popupMenu == null) {
            popupMenu = new ComicOptionsPopup(context);
            popupMenu.setListener(new ComicOptionsPopup.ComicOptionsListener() {
                @Override
                public void onOpenDetail(View view, String id) {
                    Navigator.openComic((Context) context, id);
                }

                @Override
                public void onDelete(View view, String id) {
                    dataManager.removeComic(id);
                }
            });
            popupMenu.attach(parentView, Gravity.CENTER, 0, 0);

        }
        popupMenu.setComicId(comic_id);
        popupMenu.show();
    }

    /**
     * Only comics the repository knows are opened; unknown ids are ignored.
     */
    public void stepIntoComic(String comic_id) {
        ComicInfo cb = ComicRepository.getComic(comic_id);
        if (cb != null) {
            String site_id = cb.getLastReadChapterId();
            Navigator.openComic(context, comic_id);
        }
    }

    /**
     * 设置全选-编辑状态
     *
     * @param isEdit
     */
    public void setOnEditing(Boolean isEdit) {
        // Every change of mode posts RESET_BOTTOM_VIEW with the new mode. It then clears the
        // selection through updateEditState(false), which does not reload the adapter data.
        editing = isEdit;
        if (editing) {
            titleView.setText(getString(R.string.title_select_comics));
        } else {
            titleView.setText(R.string.title_my_book_comics);
        }
        helper.post(RESET_BOTTOM_VIEW, isEdit);
        updateEditState(false);
    }

    public void addlist(String id) {
        // The contains check keeps the ids unique, and the label is refreshed only when the list
        // actually changed.
        if (!selectedList.contains(id) && selectedList.add(id)) {
            updateSelectAllView();
        }

    }

    public void dellist(String id) {
        if (selectedList.remove(id)) {
            updateSelectAllView();
        }

    }

    public void clearList() {
        if (selectedList != null) {
            selectedList.clear();
        }
        updateSelectAllView();
    }

    /**
     * Uses the checkbox, not the editing field, to decide edit mode. The label reads
     * all_no_selected when the selection size equals count-1, meaning every comic is selected, and
     * select_all otherwise.
     */
    private void updateSelectAllView() {
        if (!editCheckBox.isChecked()) {
            selectAllView.setVisibility(View.GONE);
        } else {
            selectAllView.setVisibility(View.VISIBLE);
            if (selectedList.size() == adapter.getCount() - 1) {
                selectAllView.setText(R.string.all_no_selected);
            } else {
                selectAllView.setText(R.string.select_all);
            }
        }
    }

    private void deleteSelected() {
        // Passes the whole current selection to the data manager in one call.
        dataManager.removeComics(selectedList);
    }

    /**
     * Does nothing when logged out. Otherwise it clears the selection, and it hands the manager's
     * comics to the adapter only when isDataChanged() reports a change.
     */
    private void refreshBooksIfLogin() {
        if (isLoggedIn()) {
            selectedList.clear();
            updateSelectAllView();
            updateEditState(dataManager.isDataChanged());
        }
    }

    private void selectAll(boolean isSelected) {
        selectedList.clear();
        if (isSelected) {
            // Selecting all copies every id the adapter reports; the add-more cell is not counted.
            selectedList.addAll(adapter.getComicIds());
        }
        updateSelectAllView();
        helper.post(ComicShelvesUI.CHANGE_TEXT_NUM, selectedList.size());
        adapter.notifyDataSetChanged();
    }


    /**
     * 处理业务
     */
    @Override
    public void doBusiness() {
        // The adapter starts without data. Comics arrive later through updateEditState(true) once
        // the manager's load event runs refreshBooksIfLogin.
        adapter = new ComicShelfAdapter(context, null);
        // The adapter asks this listener for the live edit flag and selection instead of keeping
        // copies, so notifyDataSetChanged is enough to redraw the checkmarks.
        adapter.setSelectionListener(new ComicShelfAdapter.ShelfSelectionListener() {
            @Override
            public boolean isEditing() {
                return editing;
            }

            @Override
            public boolean isSelected(String id) {
                return selectedList.contains(id);
            }
        });
        gridView.setAdapter(adapter);
        dataManager.loadComics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up login changes made on other screens, such as the
        // login page opened from btn_login.
        refreshShelf();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gridView != null) {
            // A synthetic ACTION_CANCEL at the origin ends any touch still in progress on the grid
            // before the activity stops. Edit mode is then left.
            MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            gridView.dispatchTouchEvent(cancelEvent);
        }
        editCheckBox.setChecked(false);
    }

    private void updateEditState(boolean isEdit) {
        if (adapter != null) {
            if (isEdit) {
                // Only a true flag reloads the adapter from the manager; both paths clear the
                // selection.
                adapter.setData(dataManager.getComics(), false);
            }
            clearSelection();
        }
    }

    private void clearSelection() {
        if (gridView != null && adapter != null) {
            clearList();
            // Tells listeners the selection count is now 0, matching the emptied list.
            helper.post(ComicShelvesUI.CHANGE_TEXT_NUM, 0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Logged-in users see the grid and edit box and get a data refresh. Otherwise the grid, edit
     * box and select-all label are hidden and only the login prompt shows.
     */
    private void refreshShelf() {
        titleView.setText(R.string.title_my_book_comics);
        if (isLoggedIn()) {
            unLoginLayout.setVisibility(View.GONE);
            editCheckBox.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            refreshBooksIfLogin();
        } else {
            gridView.setVisibility(View.GONE);
            editCheckBox.setVisibility(View.GONE);
            selectAllView.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLoggedIn() {
        return BaseUtil.isLogin();
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.btn_login) {
            Navigator.openLogin(context, null, false);
        }
    }

    @Override
    public void uiDestroy() {
        // Pending messages are dropped first, so none of them runs against the fields nulled
        // below.
        handler.removeCallbacksAndMessages(null);
        if (dataManager != null) {
            dataManager.release();
            dataManager = null;
        }
        if (gridView != null) {
            gridView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
    }
}
