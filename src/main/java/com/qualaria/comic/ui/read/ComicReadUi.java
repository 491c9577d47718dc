/*
 * Runs the comic reading screen: it takes a comic id and chapter id from saved state or the
 * launching intent, builds a ComicDataManager for them, and shows chapter pages in a vertical
 * RecyclerView fed by ComicPageAdapter. Results from the data manager arrive as events registered
 * in setListener, which are turned into handler messages so that handleMessage2 updates the
 * adapter, the status texts and toasts. Scrolling, taps and the volume keys drive the page
 * counter, toolbar visibility, half-screen fast scrolling, and loading of further chapters or a
 * recommendation dialog. Shared state such as curChapterId, isFirstLoad and isLoadingFinished is
 * reset by changeChapter and updated as chapter data comes back. setListener relies on dataManager
 * from init and loadingView from initView, and its callbacks use the adapter built in doBusiness.
 */
package com.qualaria.comic.ui.read;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.beltetec.ad.DataCallback;
import com.beltetec.ad.DownloadTask;
import com.beltetec.ad.DownloadUtil;
import com.beltetec.ad.RequestManager;
import com.beltetec.base.utils.LogUtil;
import com.beltetec.base.utils.base.NetworkUtils;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.qualaria.comic.R;
import com.qualaria.comic.adapter.ComicPageAdapter;
import com.qualaria.comic.adapter.ItemClickListener;
import com.qualaria.comic.base.ActivityStackManager;
import com.qualaria.comic.base.BaseFragmentActivity;
import com.qualaria.comic.customview.ColorArcProgressBar;
import com.qualaria.comic.customview.SpeedControllerRecycleView;
import com.qualaria.comic.customview.loading.PageLoadingView;
import com.qualaria.comic.data.read.ComicDataEvent;
import com.qualaria.comic.data.read.ComicDataManager;
import com.qualaria.comic.dialog.ChaptersDialog;
import com.qualaria.comic.dialog.CommentDialog;
import com.qualaria.comic.dialog.DownloadDialog;
import com.qualaria.comic.dialog.RecommendDialog;
import com.qualaria.comic.dialog.ShareDialog;
import com.qualaria.comic.dialog.TurnOffDialog;
import com.qualaria.comic.imageloader.ImageLoader;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.thirdChannel.ThirdChannelManager;
import com.qualaria.comic.ui.SettingUI;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.network.NetworkManager;
import comic.qingman.lib.uimoudel.comic.cbdata.PageObjData;
import comic.qingman.lib.uimoudel.comic.model.ChapterObj;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;
import comic.qingman.lib.uimoudel.comic.record.ReadRecordManager;

import java.util.List;

/**
 * 漫画阅读
 */

public class ComicReadUi extends BaseFragmentActivity {

    /**
     * Handler message codes. Each is posted from a data-manager event listener or from the scroll
     * listener and dispatched in handleMessage2, so the values must stay distinct from one
     * another.
     */
    private final int MSG_TOGGLE_FAST_SCROLL = 401;
    private final int MSG_NEXT_RECOMMEND = 402;
    private final int MSG_GET_CHAPTERS_DATA = 403;
    private final int MSG_ADD_TO_SHELVES = 404;
    private final int MSG_PRAISE_CHAPTER = 405;
    private final int MSG_CHAPTER_COMMENT = 406;
    private final int MSG_REFRESH_COMIC_DATA = 408;
    private final int MSG_GET_CHAPTER_COMMENT_DATA = 409;

    private View header;//头部
    private TextView chapterNumText;//第ID话
    private View footer;//底部菜单
    private View state_content;// 漫画的状态部分
    private TextView chapterText;      // 漫画话
    private TextView pageText;     // 漫画页码
    /**
     * Page list. The touch listener and fastRead scroll it, and the scroll listener tracks its
     * visible positions.
     */
    private SpeedControllerRecycleView readList;
    private ComicPageAdapter adapter;
    private ComicDataManager dataManager;//数据管理

    private ViewGroup rootLayout;//整个根布局

    private TextView screenText;//横竖屏切换

    private PageLoadingView loadingView; //加载页

    /**
     * Chapter the user last acted on. It starts from the launch data, every adapter callback
     * overwrites it, and comment, shelf, praise, resume and login results refresh this chapter in
     * the adapter.
     */
    private String curChapterId = "";

    private Animation headerInAnim;
    private Animation headerOutAnim;
    private Animation footerInAnim;
    private Animation footerOutAnim;

    /**
     * Read from settings in init. When false, fastRead returns at once and every tap simply
     * toggles the toolbar.
     */
    private boolean fastReadEnabled = false;
    /**
     * Starts at 1000 and is replaced by the real display height whenever getScreenSize runs. The
     * tap zones and the fast-scroll distance are derived from it.
     */
    private int screenHeight = 1000;
    /**
     * True while a header animation runs. setToolbarVisible ignores every request in that time, so
     * a show and a hide cannot overlap.
     */
    protected boolean isAnimating = false;
    protected boolean isToolbarShowing = false;
    /**
     * True from changeChapter until the first loaded chapter's info is shown, so the header and
     * the counter are set only once per load.
     */
    private boolean isFirstLoad = true;
    /**
     * Direction tokens for fastRead: -1 scrolls up and 1 scrolls down.
     */
    private int directionUp = -1;
    private int directionDown = 1;
    /**
     * Set when the loading view's progress animation ends. While it is false, setValue(100) can
     * still push progress.
     */
    private boolean isLoadingFinished = false;

    /**
     * Does the UI work posted by the event listeners. msg.arg1 carries the event's result code and
     * msg.obj a chapter id where one is needed.
     */
    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_TOGGLE_FAST_SCROLL:
                setToolbarVisible(true);
                break;
            case MSG_NEXT_RECOMMEND:
                showNextRecommend();
                break;
            case MSG_GET_CHAPTERS_DATA:
                loadChapterResult(msg.arg1, (String) msg.obj);
                break;
            case MSG_ADD_TO_SHELVES:
                addToShelves(msg.arg1);
                break;
            case MSG_PRAISE_CHAPTER:
                praiseComicChapter(msg.arg1);
                break;
            case MSG_CHAPTER_COMMENT:
                onCommentResult(msg.arg1);
                break;
            case MSG_REFRESH_COMIC_DATA:
                refreshComicChapters(msg.arg1);
                break;
            case MSG_GET_CHAPTER_COMMENT_DATA:
                adapter.refreshChapter((String) msg.obj);
                break;
            default:
                break;
        }
    }


    /**
     * Codes 200 and 3 both count as success. On a failure the screen closes only when the adapter
     * is still empty, so a failed later load keeps the pages already shown; code 4 selects the
     * disconnected message.
     */
    private void loadChapterResult(int code, String chapterId) {
        if (code == 200 || code == 3) {
            ChapterObj chapter = ComicRepository.getChapter(chapterId);
            if (chapter != null) {
                // The adapter receives the chapter's order, its id and the page ids the data
                // manager holds for that chapter.
                adapter.addChapter(chapter.getOrder().intValue(), chapter.getChapterId(), dataManager.getChapterPages(chapterId));
                // Sets the header and counters. showChapterInfo acts only on the first chapter
                // after a load, but it always asks for full loading progress.
                showChapterInfo(chapterId);
            }
        } else {
            if (adapter.getItemCount() == 0) {
                if (code == 4) {
                    showToast(getString(R.string.network_disconnected));
                    finish();
                } else {
                    showToast(getString(R.string.load_data_error));
                    finish();
                }
            }
        }
    }

    /**
     * 漫画数据刷新回调
     */
    public void refreshComicChapters(int code) {
        LogUtil.debug(tag, "getChaptersData:" + code);

        // On success the whole reader restarts at the data manager's current chapter through
        // changeChapter. Any failure closes the screen, even when pages are already shown, unlike
        // loadChapterResult.
        if (code == 200 || code == 3) {
            changeChapter(dataManager.getCurChapterId());
        } else {
            if (code == 4) {
                showToast(getString(R.string.network_disconnected));
                finish();
            } else {
                showToast(getString(R.string.load_data_error));
                finish();
            }
        }
    }


    /**
     * 加载章节内容
     */
    private void loadChapter(String chapterId, int type) {
        // changeChapter passes type 0 here. The scroll listener uses type 1, and preloading uses
        // both -1 and 1.
        dataManager.requestChapter(chapterId, type);
    }

    /**
     * 提交评论消息回调
     */
    private void onCommentResult(int code) {
        LogUtil.debug(tag, "getPagesCommentData:" + code);
        // Codes 5 and 6 both open login with request code 1008. onActivityResult matches that code
        // and tells the comment dialog when the login succeeded.
        if (code == 4) {
            showToast(R.string.network_disconnected);
        } else if (code == 5) {
            Navigator.openLoginForResult(context, null, 1008, true);
        } else if (code == 6) {
            showToast(R.string.user_login_out_of_time);
            Navigator.openLoginForResult(context, null, 1008, true);
        } else if (code == 200 || code == 3) {
            showToast(R.string.send_comment_ok);
            if (commentDialog != null) {
                commentDialog.dismiss();
            }
            adapter.refreshChapter(curChapterId);
        } else {
            showToast(R.string.send_comment_fail);
        }
    }

    /**
     * 添加加入本地书架消息回调
     */

    public void addToShelves(int code) {
        // Only 200 counts as success here, while 3 shows the already-added message. Code 5 opens
        // login with request 1007, which onActivityResult uses to refresh the chapter; code 6
        // opens login without asking for a result.
        if (code == 200) {
            adapter.refreshChapter(curChapterId);
        } else if (code == 3) {
            showToast(R.string.has_add_books);
        } else if (code == 5) {
            Navigator.openLoginForResult(context, null, 1007, true);
        } else if (code == 6) {
            showToast(R.string.user_login_out_of_time);
            Navigator.openLogin(context, (String) null, true);
        } else if (code == 4) {
            showToast(R.string.network_disconnected);
        } else {
            showToast(R.string.network_disconnected_error);
        }
    }

    /**
     * 点赞章节页消息回调
     */

    public void praiseComicChapter(int code) {
        // Same code scheme as addToShelves. Neither login path here asks for a result, so nothing
        // in onActivityResult resumes the praise.
        if (code == 200) {
            adapter.refreshChapter(curChapterId);
        } else if (code == 3) {
            showToast(R.string.has_praise);
        } else if (code == 5) {
            Navigator.openLogin(context, (String) null, false);
        } else if (code == 6) {
            showToast(R.string.user_login_out_of_time);
            Navigator.openLogin(context, (String) null, false);
        } else if (code == 4) {
            showToast(R.string.network_disconnected);
        } else {
            showToast(R.string.network_disconnected_error);
        }
    }


    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.four_ui_read);
        String comicId;
        // Saved state takes priority over the intent. A recreated activity therefore resumes at
        // the chapter stored by onSaveInstanceState, not at the one it was launched with.
        if (savedInstanceState != null) {
            comicId = savedInstanceState.getString("comicid");
            curChapterId = savedInstanceState.getString("chapterid");
        } else {
            Intent intent = getIntent();
            comicId = intent.getStringExtra("comicid");
            curChapterId = intent.getStringExtra("chapterid");
        }

        // The data manager must exist before setListener registers its event listeners and before
        // doBusiness and loadComicData use it.
        dataManager = new ComicDataManager(comicId, curChapterId);
        fastReadEnabled = SettingUI.getFastRead();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The adapter gets the new width, and getScreenSize refreshes screenHeight for the tap
        // zones and fast scrolling. The orientation button's label is then swapped to match the
        // new orientation.
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.setScreenWidth(getScreenSize());
            adapter.onScreenChanged();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenText.setText(getString(R.string.cross_screen));

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenText.setText(getString(R.string.Vertical_screen));
        }
    }

    /**
     * 获取屏幕宽度，并记录屏幕高度
     */
    private int getScreenSize() {
        // Records the display height as a side effect. For example, a 1080x1920 portrait display
        // stores 1920 in screenHeight and returns 1080.
        WindowManager wm = getWindowManager();
        screenHeight = wm.getDefaultDisplay().getHeight();
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 改变章节，阅读跳转时调用
     */
    public void changeChapter(String chapterId) {
        // The flags are reset first, so the next chapter result counts as a first load and the
        // loading progress can run again. The loading view is shown, scrolling is stopped, the
        // adapter and data manager are emptied, and the toolbar is hidden before the new title is
        // set. Only then is the chapter requested with type 0.
        isLoadingFinished = false;
        isFirstLoad = true;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.resetProgress();
        readList.stopScroll();
        adapter.clear();
        dataManager.reset();
        setToolbarVisible(false);

        setLoadingTitle(chapterId);
        loadChapter(chapterId, 0);
    }

    /**
     * 设置加载页标题
     */
    public void setLoadingTitle(String chapterId) {
        // The title is the comic name followed by the chapter order and the 话 suffix, for example
        // order 12 appends " 12话". Unknown comic info gives an empty name, and an unknown chapter
        // leaves the suffix off.
        ComicInfo comic = dataManager.getComicInfo();
        if (comic != null) {
            loadingView.setText(comic.getName());
        } else {
            loadingView.setText("");
        }

        ChapterObj chapter = ComicRepository.getChapter(chapterId);
        if (chapter != null) {
            loadingView.appendText(" " + chapter.getOrder() + "话");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The chapter saved is the comic's last-read chapter when comic info exists, otherwise the
        // data manager's current chapter. init reads both keys back.
        outState.putString("comicid", dataManager.getComicId());
        ComicInfo comic = dataManager.getComicInfo();
        outState.putString("chapterid", comic != null ? comic.getLastReadChapterId() : dataManager.getCurChapterId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initView() {
        rootLayout = (ViewGroup) findViewById(R.id.fl_root);

        /* 加载进度框 */
        loadingView = new PageLoadingView(context);
        // rootLayout is already set, so getContentView returns it, and the full-screen loading
        // view is stacked inside that root over the reader.
        getContentView().addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        header = findViewById(R.id.header_content);
        chapterNumText = (TextView) findViewById(R.id.tv_chapter_num);
        footer = findViewById(R.id.footer_content);

        lightTurnText = (TextView) findViewById(R.id.tv_light_turn);
        screenText = (TextView) findViewById(R.id.tv_screen);

        // The header uses the footer_option animations and the footer uses the ones ending in 2.
        // setListener attaches the isAnimating listener only to the header pair.
        headerInAnim = AnimationUtils.loadAnimation(this, R.anim.footer_option_in);
        headerOutAnim = AnimationUtils.loadAnimation(this, R.anim.footer_option_out);
        footerInAnim = AnimationUtils.loadAnimation(this, R.anim.footer_option_in2);
        footerOutAnim = AnimationUtils.loadAnimation(this, R.anim.footer_option_out2);


        state_content = findViewById(R.id.state_content);
        chapterText = (TextView) findViewById(R.id.tv_comic_cur_chapter);
        pageText = (TextView) findViewById(R.id.tv_comic_cur_chapter_has_read);

        readList = (SpeedControllerRecycleView) findViewById(R.id.rv_list);
        // The scroll listener casts the layout manager to LinearLayoutManager to find the visible
        // positions, so this type has to stay.
        readList.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, adding a chapter or clearing the adapter changes the list without
        // animation.
        readList.setItemAnimator(null);
        readList.setSpeedScareY(0.8f);
    }

    @Override
    public void setListener() {

        // Clicks on these views go to the activity as listener, and viewClick then dispatches them
        // by view id.
        findViewById(R.id.img_btn_back).setOnClickListener(this);
        findViewById(R.id.ll_change_screen).setOnClickListener(this);
        findViewById(R.id.ll_turn_off).setOnClickListener(this);
        findViewById(R.id.ll_catalog).setOnClickListener(this);
        findViewById(R.id.ll_download).setOnClickListener(this);

        // When the progress animation ends, the loading view fades out. isLoadingFinished then
        // blocks further setValue pushes until changeChapter resets it.
        loadingView.setAnimationListener(new ColorArcProgressBar.AnimationListener() {
            private boolean started = false;

            @Override
            public void onAnimationStart2() {

            }

            @Override
            public void onAnimationEnd2() {
                loadingView.playFadeOut();
                isLoadingFinished = true;
            }

            @Override
            public void onAnimationCancel2() {

            }
        });

        /* 动画的监听 */
        Animation.AnimationListener parishListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // Only the header animations update isAnimating. The footer animations start together with
        // them but are not observed.
        headerInAnim.setAnimationListener(parishListener);
        headerOutAnim.setAnimationListener(parishListener);

        /* 阅读页监听 */
        readList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last first-visible position handled. refreshStatus runs only when this changes, not
            // on every scrolled pixel.
            private int lastPosition = -1;
            private LinearLayoutManager layoutManager;

            // Any scroll movement hides the toolbar. When scrolling stops at the top, the toolbar
            // is shown through a message. When it stops at the bottom, the chapter of the last
            // visible item decides: the final chapter opens recommendations, any other one is
            // requested with type 1, and a network type of 8 only shows the disconnected toast.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    setToolbarVisible(false);
                } else {
                    if (isAtTop(recyclerView)) {
                        sendEmptyMessage(MSG_TOGGLE_FAST_SCROLL);
                    } else if (isAtBottom(recyclerView)) {
                        if (layoutManager == null) {
                            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        }
                        // Cached on first use from the manager set in initView.
                        int position = layoutManager.findLastVisibleItemPosition();
                        if (position >= 0) {
                            ChapterObj chapter = ComicRepository.getChapter(adapter.getChapterId(position));
                            if (chapter != null) {
                                // Example: in a comic with 30 chapters, stopping on a page of the
                                // chapter with order 30 shows recommendations instead of loading.
                                // getComicInfo is expected to be non-null by the time pages are
                                // listed.
                                if (chapter.getOrder().intValue() == dataManager.getComicInfo().getNumberOfChapter().intValue()) {
                                    sendEmptyMessage(MSG_NEXT_RECOMMEND);
                                } else {
                                    boolean isNetworkDisconnected = NetworkManager.getInstance().getNetworkType() == 8;
                                    if (isNetworkDisconnected) {
                                        showToast(R.string.network_disconnected);
                                    } else {
                                        dataManager.requestChapter(chapter.getChapterId(), 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager == null) {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                // Uses the first visible item, so the status line reflects the page at the top of
                // the screen.
                int curPosition = layoutManager.findFirstVisibleItemPosition();
                if (curPosition >= 0 && curPosition != lastPosition) {
                    refreshStatus(adapter.getPageId(curPosition));
                    lastPosition = curPosition;
                }
            }

            // Top means either the content does not fill the view (range minus extent is 0) or the
            // scroll offset is 0.
            private boolean isAtTop(RecyclerView recyclerView) {
                int scrollY = recyclerView.computeVerticalScrollOffset();
                int range = recyclerView.computeVerticalScrollRange();
                int extent = recyclerView.computeVerticalScrollExtent();
                boolean atTop = range - extent == 0 || scrollY == 0;
                return atTop;
            }

            // Bottom means the offset plus the visible extent reaches the total range. For
            // example, offset 4000 plus extent 1920 against range 5920 counts as the bottom.
            private boolean isAtBottom(RecyclerView recyclerView) {
                if (recyclerView == null) {
                    return false;
                }
                int scrollY = recyclerView.computeVerticalScrollOffset();
                //获取滚动条长度
                int extent = recyclerView.computeVerticalScrollExtent();
                //获取滚动范围
                int range = recyclerView.computeVerticalScrollRange();

                boolean atBottom = scrollY + extent >= range;
                return atBottom;
            }
        });


        // A tap is an up event less than 20 px vertically from its down point. Longer moves are
        // left to scrolling.
        readList.setOnTouchListener(new View.OnTouchListener() {
            private float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upY = event.getY();
                        if (Math.abs(upY - downY) < 20) {
                            // With fast reading on and the toolbar hidden, the top third scrolls
                            // up, the bottom third scrolls down and the middle shows the toolbar.
                            // With screenHeight 1920, taps above 640 or below 1280 scroll, and
                            // those return true to consume the event; a tap while the toolbar
                            // shows hides it.
                            if (fastReadEnabled) {
                                boolean toogle = isToolbarShowing;
                                if (!toogle) {
                                    if (upY < screenHeight / 3f) {
                                        fastRead(directionUp);
                                        return true;
                                    } else if (upY > screenHeight * 2 / 3f) {
                                        fastRead(directionDown);
                                        return true;
                                    } else {
                                        setToolbarVisible(true);
                                    }
                                } else {
                                    setToolbarVisible(false);
                                }
                            } else {
                                // Without fast reading, every tap toggles the toolbar.
                                setToolbarVisible(!isToolbarShowing);
                            }
                        }
                        return false;
                }
                return false;
            }
        });
        // Each event is converted into a handler message with its Integer data as arg1, so the UI
        // work runs in handleMessage2. The chapter events also pass their chapter id as obj.
        dataManager.register("UI_REFRESH_COMIC_DATA", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                sendMessage(MSG_REFRESH_COMIC_DATA, (Integer) event.getData(), 0, null);
            }
        });

        dataManager.register("UI_REFRESH_CHAPTER_DATA", new EventListener<ComicDataEvent>() {
            @Override
            public void onEvent(ComicDataEvent event) {
                Integer code = (Integer) event.getData();

                // Only successes are forwarded. On failure the screen finishes quietly, and only
                // when no chapter has been shown yet.
                if (code == 200 || code == 3) {
                    sendMessage(MSG_GET_CHAPTERS_DATA, code, 0, event.getChapterId());
                } else {
                    if (adapter.getItemCount() == 0) {
                        finish();
                    }
                }
            }
        });

        dataManager.register("UI_REFRESH_COMIC_CHAPTER_COMMENT_DATA", new EventListener<ComicDataEvent>() {
            @Override
            public void onEvent(ComicDataEvent event) {
                int code = (Integer) event.getData();
                sendMessage(MSG_GET_CHAPTER_COMMENT_DATA, code, 0, event.getChapterId());
            }
        });

        dataManager.register("UI_REFRESH_ADD_MYBOOKS", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                sendMessage(MSG_ADD_TO_SHELVES, (Integer) event.getData(), 0, null);
            }
        });

        dataManager.register("UI_REFRESH_PRAISE_CHAPTER", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                sendMessage(MSG_PRAISE_CHAPTER, (Integer) event.getData(), 0, null);
            }
        });


        dataManager.register("UI_REFRESH_COMMIT_COMMENT", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                sendMessage(MSG_CHAPTER_COMMENT, (Integer) event.getData(), 0, null);
            }
        });

    }

    private TextView lightTurnText;

    /**
     * For the first chapter after a load, sets the header, the chapter label and a counter such as
     * 1/24, marks that chapter current, then clears isFirstLoad. A missing chapter leaves the flag
     * set, so the next result tries again.
     */
    private void showChapterInfo(String chapterId) {
        if (isFirstLoad) {
            pageText.setText("1");
            ChapterObj chapter = ComicRepository.getChapter(chapterId);
            if (chapter != null) {
                chapterNumText.setText(chapter.getOrder() + " " + chapter.getName());
                chapterText.setText(chapter.getOrder() + "话");
                pageText.append("/" + chapter.getNumberOfPage());
                dataManager.setCurChapter(chapter.getChapterId());
                isFirstLoad = false;
            }
        }

        setValue(100f);
    }

    @Override
    protected void onStopCleanup2() {
        super.onStopCleanup2();
        if (chaptersDialog != null) chaptersDialog.dismiss();
        if (shareDialog != null) shareDialog.dismiss();
        if (downloadDialog != null) downloadDialog.dismiss();
        if (turnOffDialog != null) turnOffDialog.dismiss();
        if (recommendDialog != null) recommendDialog.dismiss();
    }


    /**
     * Example: page order 5 in a chapter of 24 pages shows 5/24. The page's chapter also becomes
     * current in the data manager, so scrolling into another chapter moves the current chapter
     * along.
     */
    public void refreshStatus(String pageId) {
        PageObjData page = ComicRepository.getPage(pageId);
        if (page != null) {
            pageText.setText(page.getOrder() + "");
            ChapterObj chapter = ComicRepository.getChapter(page.getChapterId());
            if (chapter != null) {
                chapterNumText.setText(chapter.getOrder() + " " + chapter.getName());
                chapterText.setText(chapter.getOrder() + "话");
                pageText.append("/" + chapter.getNumberOfPage());
                dataManager.setCurChapter(chapter.getChapterId());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up and down are consumed here for fast reading even when fastRead ignores them;
        // every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            fastRead(directionUp);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            fastRead(directionDown);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    /**
     * Scrolls by half the screen height: with screenHeight 1920 each step moves 960 px. Any other
     * way value does nothing.
     */
    public void fastRead(int way) {
        if (!fastReadEnabled) return;
        if (way == directionUp) {
            readList.smoothScrollBy(0, -screenHeight / 2);
        } else if (way == directionDown) {
            readList.smoothScrollBy(0, screenHeight / 2);
        }
    }

    @Override
    public void doBusiness() {
        adapter = new ComicPageAdapter(this);
        adapter.setScreenWidth(getScreenSize());
        // Every chapter callback first stores its chapter in curChapterId, which the result
        // handlers and onResume later refresh.
        adapter.setAdapterListener(new ComicPageAdapter.AdapterListener() {
            @Override
            public void onRetry(String chapterId, int position) {
                curChapterId = chapterId;
                reloadData();
            }

            @Override
            public void onChapterRecorded(String chapterId, int position) {
                curChapterId = chapterId;
                recordChapter(chapterId);
            }

            @Override
            public void onPayClick(View view, String chapterId, int position) {
                curChapterId = chapterId;
                showPayDialog(chapterId);
            }

            @Override
            public void onShareClick(View view, String chapterId, int position) {
                curChapterId = chapterId;
                showPayDialog(chapterId);
            }

            @Override
            public void onCommentClick(View view, String chapterId, int position) {
                curChapterId = chapterId;
                showCommentDialog(chapterId);
            }

            @Override
            public void onPraiseClick(View view, String chapterId, int position) {
                curChapterId = chapterId;
                dataManager.praiseChapter(chapterId);
            }

            @Override
            public void onDownloadTask(DownloadTask task) {
                DownloadUtil.start(context, task);
            }

        @Override
        public List<String> getChapterList(String initChapterId,int type) {
            // Returns the data manager's chapter list starting from the given chapter.
            return dataManager.getChapterList(initChapterId);
        }

        @Override
        public boolean hasNext(String chapterId) {
            return dataManager.hasNext();
        }

        @Override
        public boolean onPreload(String chapterId) {
            // A preload requests the chapter with type -1 and with type 1, and reports true.
            dataManager.requestChapter(chapterId, -1);
            dataManager.requestChapter(chapterId, 1);
            return true;
        }
        });


        // The adapter is attached to the list before the title is set and loading starts, so
        // chapter results reaching handleMessage2 find it ready.
        readList.setAdapter(adapter);
        adapter.attachRecyclerView(readList);
        setLoadingTitle(dataManager.getCurChapterId());

        loadComicData();
    }



    /**
     * 加载漫画数据
     */
    private void loadComicData() {
        // Loading goes ahead when the current chapter is already in the repository or the device
        // is connected. Otherwise the screen closes with the disconnected toast.
        if (ComicRepository.hasChapter(dataManager.getCurChapterId()) || NetworkUtils.isConnected(context)) {
            dataManager.loadData();
            loadRecommendList();
        } else {
            showToast(R.string.network_disconnected);
            finish();
        }
    }

    /**
     * 加载列表数据
     */
    private void loadRecommendList() {
        // Request type 7 fills the adapter's download tasks. Errors are dropped, and the adapter
        // keeps whatever tasks it had.
        RequestManager.getInstance().request(7, false, new DataCallback<DownloadTask>() {
            @Override
            public void onError(int code, Object errorMsg) {
            }

            @Override
            public void onSuccess(List<DownloadTask> data, int dataLength) {
                adapter.setTasks(data, dataLength);
            }
        });
    }

    /**
     * 设置百分比
     */
    public void setValue(float f) {
        // Only a value of exactly 100 reaches the loading view, and only before its fade-out has
        // finished.
        if (!isLoadingFinished && f == 100) {
            loadingView.setProgress(100f);
        }
    }


    @Override
    protected ViewGroup getContentView() {
        // Until initView sets rootLayout, the base class's content view is used. Dialogs and the
        // loading view attach to whatever this returns.
        if (rootLayout == null) {
            return super.getContentView();
        }
        return rootLayout;
    }

    /**
     * Created on the first comment and reused afterwards. onCommentResult and onActivityResult
     * reach it only once it exists.
     */
    private CommentDialog commentDialog;

    private void showCommentDialog(String chapterId) {
        // The dialog, its send listener and its position are set up once. Each call only updates
        // the comic and chapter and shows it.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(context);
            commentDialog.setListener(new CommentDialog.Listener() {
                @Override
                public void onSend(String chapterId, String content, String quoteId) {
                    // Allows one comment every 5 seconds, measured from the data manager's last
                    // comment time. For example, a send 3000 ms after the last one only shows the
                    // wait toast.
                    if (System.currentTimeMillis() - dataManager.getLastCommentTime() < 1000 * 5) {
                        showToast("休息5秒再发吧~");
                    } else {
                        dataManager.sendComment(chapterId, content, quoteId);
                    }

                }
            });
            commentDialog.setShowLocation(getContentView(), Gravity.BOTTOM, 0, 0);
        }
        commentDialog.setData(dataManager.getComicId(), chapterId);
        commentDialog.show();
    }

    /**
     * These dialogs are created on first use, reused afterwards, and dismissed in onStopCleanup2.
     */
    private ShareDialog shareDialog;
    private DownloadDialog downloadDialog;
    private ChaptersDialog chaptersDialog;
    private RecommendDialog recommendDialog;
    private TurnOffDialog turnOffDialog;


    private void showPayDialog(String chapterId) {
        // An empty chapter id or missing comic info shows nothing. The share data is fetched for
        // the chapter on each call.
        if (!TextUtils.isEmpty(chapterId)) {
            if (dataManager.getComicInfo() == null) {
                return;
            }
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
                shareDialog.setShowLocation(getContentView(), Gravity.BOTTOM, 0, 0);
            }
            shareDialog.setData(dataManager.getComicId(), chapterId, dataManager.getShareData(chapterId));
            shareDialog.show();
        }
    }

    /**
     * 记录章节数据
     */
    private void recordChapter(String chapterId) {
        dataManager.recordChapter(chapterId);
    }

    /**
     * 重载
     */
    private void reloadData() {
        dataManager.reload();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_screen:
                toggleScreenOrientation();
                break;
            case R.id.ll_turn_off:
                showTurnOffDialog();
                break;
            case R.id.ll_catalog:
                showCatalog();
                break;
            case R.id.ll_download:
                showDownloadDialog();
                break;
            case R.id.img_btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 显示下载窗口
     */
    private void showDownloadDialog() {
        // While the chapter id list is null or empty, a toast says chapters are still loading and
        // no dialog opens.
        List<String> data = dataManager.getChapterIds();
        if (data == null || data.isEmpty()) {
            showToast(R.string.is_loading_chapters);
            return;
        }
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(this);
            downloadDialog.setShowLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        downloadDialog.setData(dataManager.getComicId(), dataManager.getChapterIds());
        downloadDialog.show();
    }


    /**
     * 显示章节目录
     */
    private void showCatalog() {
        List<String> data = dataManager.getChapterIds();
        if (data == null || data.isEmpty()) {
            showToast(R.string.is_loading_chapters);
            return;
        }
        if (chaptersDialog == null) {
            chaptersDialog = new ChaptersDialog(context);
            chaptersDialog.setItemClickListener(new ItemClickListener.Callback<String>() {
                @Override
                public void onItemClick(View view, String item) {
                    ClickTracker.track(context, "comic", "内容页选择推荐漫画");
                    chaptersDialog.dismiss();
                    // Choosing a chapter closes the dialog and restarts the reader at that chapter
                    // through changeChapter.
                    changeChapter(item);
                }

                @Override
                public boolean onItemLongClick(View view, String item) {
                    return false;
                }
            });
            chaptersDialog.setShowLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        chaptersDialog.setData(dataManager.getComicId(), dataManager.getChapterIds());
        // Opens the list with the data manager's current chapter index selected.
        chaptersDialog.showSelected(dataManager.getCurChapterIndex());
    }

    /**
     * 显示推荐弹窗
     */
    private void showNextRecommend() {
        // With no recommendations, the next_empty toast is shown instead.
        List<String> recommend = dataManager.getRecommendComicIds();
        if (recommend == null || recommend.isEmpty()) {
            showToast(R.string.next_empty);
            return;
        }

        String msg = context.getString(R.string.recommend_msg);

        // The dialog is initialized with the list from its first showing. Later calls show it
        // again without passing a new list.
        if (recommendDialog == null) {
            recommendDialog = new RecommendDialog(context);
            recommendDialog.init(msg, recommend, new RecommendDialog.Listener() {
                @Override
                public void onItemClick(View view, String comicId) {
                    ClickTracker.track(context, "comic", "内容页选择推荐漫画");
                    openComic(comicId);
                }
            });
            recommendDialog.setShowLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        recommendDialog.show();
    }

    /**
     * 打开新的漫画
     */
    protected void openComic(String comicId) {
        // If the previous screen is ComicChapterUi, the new comic id goes back to it with result
        // code 1107 and this screen returns. Otherwise Navigator opens the comic and this screen
        // finishes.
        Activity activity = ActivityStackManager.getInstance().getPreviousActivity();
        if (activity instanceof ComicChapterUi) {
            Intent data = new Intent();
            data.putExtra("comicid", comicId);
            setResult(1107, data);
            super.onBackPressedSafe();
        } else {
            Navigator.openComic(context, comicId);
            finish();
        }
    }

    /**
     * 更改屏幕状态[横竖屏切换]
     */
    private void toggleScreenOrientation() {
        // Requests the opposite of the current orientation. Any orientation other than portrait or
        // landscape leaves it unchanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void showTurnOffDialog() {
        if (turnOffDialog == null) {
            turnOffDialog = new TurnOffDialog(context);
            turnOffDialog.setShowLocation(getContentView(), Gravity.CENTER, 0, 0);
        }
        turnOffDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The chapter last acted on is refreshed in the adapter every time the screen resumes.
        adapter.onResume();

        adapter.refreshChapter(curChapterId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.onStop();
        // Reading records for this comic are saved on every stop.
        ReadRecordManager.getInstance().save(dataManager.getComicId());
    }


    @Override
    public void uiDestroy() {
        // The data cache and image loader are cleared only when the previous screen is not
        // ComicChapterUi. The data manager is released in both cases.
        Activity preActivity = activityStack.getPreviousActivity();
        if (!(preActivity instanceof ComicChapterUi)) {
            dataManager.clearCache();
            ImageLoader.getInstance().clear();
        }
        dataManager.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to ThirdChannelManager only once a share dialog has been created.
        if (shareDialog != null) {
            ThirdChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Result 1101 with login_state true resumes whatever asked for login: request 1008
        // notifies the comment dialog, and request 1007 refreshes the current chapter.
        if (resultCode == 1101) {
            if (requestCode == 1008 && data != null) {
                if (data.getBooleanExtra("login_state", false) && commentDialog != null) {
                    commentDialog.onLoginSuccess();
                }
            } else if (requestCode == 1007 && data != null) {
                if (data.getBooleanExtra("login_state", false)) {
                    adapter.refreshChapter(curChapterId);
                }
            }
        }
    }


    /**
     * Does nothing while a header animation runs or when the header is already in the requested
     * state, so repeated calls have no effect. Showing the bars hides the state_content status
     * line and hiding them shows it again. isToolbarShowing follows the header for the touch
     * handler.
     */
    private void setToolbarVisible(boolean var) {
        if (isAnimating || var == (header.getVisibility() == View.VISIBLE)) return;
        if (var) {
            header.startAnimation(headerInAnim);
            footer.startAnimation(footerInAnim);
            header.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            state_content.setVisibility(View.GONE);
            isToolbarShowing = true;
        } else {
            header.startAnimation(headerOutAnim);
            footer.startAnimation(footerOutAnim);
            header.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            state_content.setVisibility(View.VISIBLE);
            isToolbarShowing = false;
        }
    }

}
