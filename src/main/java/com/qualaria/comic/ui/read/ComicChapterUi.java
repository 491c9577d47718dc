/*
 * Android activity that shows one comic's detail page: cover carousel, info block, horizontal
 * chapter strip, latest comments and a recommendation pager. A ComicController holds the comic id
 * and all loaded data; data requests go through it, and its named events come back as integer
 * result codes that are re-posted with sendMessage and handled in handleMessage2, which redraws
 * the affected sections from the controller's current state. Views must be found in initView
 * before doBusiness builds the chapter adapter and fires the first request. Scrolling fades in a
 * compact title bar, and picking a carousel card, a recommendation or a returned result reloads
 * the page for another comic id.
 */
package com.qualaria.comic.ui.read;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.beltetec.base.utils.base.DensityUtil;
import com.beltetec.base.utils.LogUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.qualaria.comic.R;
import com.qualaria.comic.adapter.ChapterAdapter;
import com.qualaria.comic.adapter.CommentListAdapter;
import com.qualaria.comic.adapter.ItemClickListener;
import com.qualaria.comic.adapter.RecommendAdapter;
import com.qualaria.comic.dialog.ChaptersDialog;
import com.qualaria.comic.dialog.CommentDialog;
import com.qualaria.comic.dialog.DownloadDialog;
import com.qualaria.comic.dialog.ShareDialog;
import com.qualaria.comic.base.BaseApplication;
import com.qualaria.comic.base.BaseFragmentActivity;
import com.qualaria.comic.customview.ChildFrameLayout;
import com.qualaria.comic.customview.ChildListView;
import com.qualaria.comic.customview.FirstScrollView;
import com.qualaria.comic.customview.InfoGuideView;
import com.qualaria.comic.customview.ParentScrollFrameLayout;
import com.qualaria.comic.customview.loading.ErrorView;
import com.qualaria.comic.customview.loading.InfoLoadingView;
import com.qualaria.comic.controller.comic.ComicController;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.imageloader.ImageLoader;
import com.qualaria.comic.rv.SpaceItemDecoration;
import com.qualaria.comic.thirdChannel.ThirdChannelManager;
import com.qualaria.comic.ui.util.ComicTextUtils;

import comic.qingman.lib.uimoudel.comic.model.ComicInfo;
import comic.qingman.lib.uimoudel.comic.cbdata.CbComicDetailData;
import comic.qingman.lib.uimoudel.comic.cbdata.CbComicNearData;
import comic.qingman.lib.uimoudel.comic.cbdata.CbComicTypesData;
import comic.qingman.lib.uimoudel.comic.cbdata.CommentObjData;

import java.util.List;

public class ComicChapterUi extends BaseFragmentActivity {
	ImageView descToggleIcon;
	TextView comicNameText, authorText, readNumText, labelsText, descText,
			typeText, onText, updateTimeText, allChaptersText, leftText, rightText,
			frontText, titleNameText, titleDownloadText, titleAddText;
	View loadingTitleView;
	ImageView aloneImage, addImage, frontImage, leftImage, rightImage;
	InfoLoadingView loadingView;
	ErrorView errorView;
	RecyclerView chaptersRecycler;
	CommentListAdapter commentAdapter;
	ChildListView commentList;
	TextView commentTitleText, writeCommentText, commentMoreText,
			commentBgText;
	RecommendAdapter recommendAdapter;
	ViewPager recommendPager;
	LinearLayout recommendLayout;
	TextView changeRecommendText;
	private ViewGroup rootLayout;
	private FirstScrollView scrollView;
	private ParentScrollFrameLayout nearFrameLayout;
	private ComicController controller;
	private Animation commentAddAnimation;
	private DownloadDialog downloadDialog;
	private ShareDialog shareDialog;
	private CommentDialog commentDialog;
	private ChaptersDialog chaptersDialog;
	private ChapterAdapter chapterAdapter;

	/**
	 * Message codes used to move controller events into handleMessage2; each message's arg1
	 * carries the Integer result code taken from the event data.
	 */
	private final int MSG_REFRESH_COMIC = 411;
	private final int MSG_REFRESH_COMMENT = 412;
	private final int MSG_ADD_BOOKS = 413;
	private final int MSG_COMMIT_COMMENT = 414;
	private final int MSG_REFRESH_VIEWS = 415;

	@Override
	protected void handleMessage2(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH_COMIC:
			handleComicData(msg.arg1);
			break;
		case MSG_REFRESH_COMMENT:
			refreshComments();
			break;
		case MSG_ADD_BOOKS:
			addingInProgress = false;
			addToShelves(msg.arg1);
			break;
		case MSG_COMMIT_COMMENT:
			showCommentResult(msg.arg1);
			break;
		case MSG_REFRESH_VIEWS:
			refreshComments();
			break;
		default:
			break;
		}
	}

	/**
	 * The codes 200 and 3 both count as success: the comment dialog closes and the comment list
	 * reloads. Code 5 and code 6 open login with request code 1008, which onActivityResult matches
	 * to call commentDialog.onLoginSuccess after a successful login. Any code not listed shows the
	 * send-failed toast.
	 */
	private void showCommentResult(int result) {
		LogUtil.debug(tag, "getPagesCommentData:" + result);
		if (result == 4) {
			// 链接不上网络
			showToast(R.string.network_disconnected);
		} else if (result == 5) {
			// 没登录
			Navigator.openLoginForResult(context, null, 1008, true);
		} else if (result == 6) {
			// 未登录或登录过期
			showToast(R.string.user_login_out_of_time);
			Navigator.openLoginForResult(context, null, 1008, true);
		} else if (result == 200) {
			// 请求成功
			showToast(R.string.send_comment_ok);
			if (commentDialog != null) {
				commentDialog.closePopup();
			}
			refreshComments();
		} else if (result == 3) {
			// 请求成功
			showToast(R.string.send_comment_ok);
			if (commentDialog != null) {
				commentDialog.closePopup();
			}
			refreshComments();
		} else {
			// 评论发布失败
			showToast(R.string.send_comment_fail);
		}
	}

	/**
	 * On 200 the info block is redrawn so the add buttons switch to the added images through
	 * controller.isAddedToShelves. Code 5 opens login with request code 1007, which
	 * onActivityResult answers by redrawing the info; code 6 uses openLogin with no request code
	 * instead.
	 */
	public void addToShelves(int result) {
		if (result == 200) {
			// 请求成功
			refreshComicInfo();
		} else if (result == 3) {
			// 您已经添加了此书
			showToast(R.string.has_add_books);
		} else if (result == 5) {
			// 没登录
			Navigator.openLoginForResult(context, null, 1007, true);
		} else if (result == 6) {
			// 未登录或登录过期
			showToast(R.string.user_login_out_of_time);
			Navigator.openLogin(context, (String) null, true);
		} else if (result == 4) {
			// 链接不上网络
			showToast(R.string.network_disconnected);
		} else {
			// 网络不畅请重试
			showToast(R.string.network_disconnected_error);
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.four_ui_info_rv3);
		controller = new ComicController();
		// A saved id takes precedence over the intent extra, so a recreated activity reloads the
		// same comic; onSaveInstanceState writes the same "comicid" key.
		if (savedInstanceState != null) {
			controller.setComicId(savedInstanceState.getString("comicid"));
		} else {
			// 获取上个界面传上来的漫画ID
			Intent intent = getIntent();
			controller.setComicId(intent.getStringExtra("comicid"));
		}

		commentAddAnimation = AnimationUtils.loadAnimation(context,
				R.anim.comment_add_click_bottom);
		// The shelf request is sent only when the click animation ends. addingInProgress is set at
		// animation start and cleared only when the MSG_ADD_BOOKS result arrives, so taps in
		// between are ignored.
		commentAddAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				addingInProgress = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onAddAnimationEnd();
			}
		});

	}

	@Override
	public void initView() {
		rootLayout = (ViewGroup) findViewById(R.id.fl_root);
		scrollView = (FirstScrollView) findViewById(R.id.scrollView);
		loadingTitleView = findViewById(R.id.loading_title);
		// Maps scroll offset to title bar opacity: alpha = y / range, clamped to 0..1. For
		// example, y=150 with range=300 gives 0.5, and y=450 gives 1. setAlpha runs only when the
		// value changes, so repeated scroll events at the same offset cost nothing.
		scrollView.setOnScrollerListener(new FirstScrollView.ScrollListener() {
			// 上一次设置的透明度
			private float lastAlpha = 0f;

			@Override
			public void onScroll(int x, int y, int oldX2, int oldY2, int range) {
				float alpha = (y * 1.0f) / range;
				if (alpha > 1.0f) {
					alpha = 1.0f;
				}
				if (alpha < 0) {
					alpha = 0f;
				}
				if (lastAlpha != alpha) {
					lastAlpha = alpha;
					setAlpha(lastAlpha);
				}
			}
		});

		titleNameText = (TextView) findViewById(R.id.tv_comic_name_title);
		titleDownloadText = (TextView) findViewById(R.id.tv_comic_download_title);
		titleAddText = (TextView) findViewById(R.id.tv_comic_add_title);

		nearFrameLayout = (ParentScrollFrameLayout) findViewById(R.id.psfl_leo);
		nearFrameLayout.setRound(DensityUtil.dip2px(context, 80f));
		
		nearFrameLayout.setScale(0.7f);
		nearFrameLayout.setOnTouchListener(null);

		frontImage = (ImageView) findViewById(R.id.iv_front);
		leftImage = (ImageView) findViewById(R.id.iv_left);
		rightImage = (ImageView) findViewById(R.id.iv_right);

		aloneImage = (ImageView) findViewById(R.id.iv_alone);
		leftText = (TextView) findViewById(R.id.tv_left);
		rightText = (TextView) findViewById(R.id.tv_right);
		frontText = (TextView) findViewById(R.id.tv_front);
		addImage = (ImageView) findViewById(R.id.iv_comic_add);
		comicNameText = (TextView) findViewById(R.id.tv_comic_name);
		authorText = (TextView) findViewById(R.id.tv_comic_author);
		readNumText = (TextView) findViewById(R.id.tv_comic_read_num);
		labelsText = (TextView) findViewById(R.id.tv_comic_lables);
		typeText = (TextView) findViewById(R.id.tv_comic_type);
		descText = (TextView) findViewById(R.id.tv_comic_desc);
		descToggleIcon = (ImageView) findViewById(R.id.iv_change_desc);
		chaptersRecycler = (RecyclerView) findViewById(R.id.rv_all_chapters);
		chaptersRecycler.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		chaptersRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context,
				10f)));
		onText = (TextView) findViewById(R.id.tv_comic_on);
		updateTimeText = (TextView) findViewById(R.id.tv_comic_update_time);
		allChaptersText = (TextView) findViewById(R.id.tv_all_chapters);
		loadingView = (InfoLoadingView) findViewById(R.id.loading_view);
		errorView = (ErrorView) findViewById(R.id.error_view);

		// 评论显示控件初始化
		initCommentViews();
		// 推荐
		initRecommendViews();
		// The guide overlay is inserted at child index 1 of the root, above the first child and
		// below any later ones. It is added only while BaseApplication reports the guide as not
		// yet shown for this activity class.
		if (!BaseApplication.hasShowGuide(context, this.getClass())) {
			InfoGuideView guideView = new InfoGuideView(context);
			guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			rootLayout.addView(guideView, 1);
			guideView.adjustLayoutSize(this);
		}

		// Starts with the title bar hidden, which matches a scroll offset of zero.
		setAlpha(0f);
	}

	@Override
	public void setListener() {
		findViewById(R.id.iv_back_info).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_comic_download_title).setOnClickListener(this);
		findViewById(R.id.tv_comic_add_title).setOnClickListener(this);
		findViewById(R.id.tv_comic_share_title).setOnClickListener(this);
		findViewById(R.id.iv_comic_download).setOnClickListener(this);
		findViewById(R.id.iv_comic_add).setOnClickListener(this);
		findViewById(R.id.iv_change_desc).setOnClickListener(this);
		findViewById(R.id.tv_all_chapters).setOnClickListener(this);

		errorView.setNetWorkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置网路
				Navigator.openNetworkSettings(context);
			}
		});
		// Retry uses the one-argument overload, which resets nearLoaded so the carousel is rebuilt
		// as well.
		errorView.setRefreshClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刷新
				reqComicData(controller.getComicId());
			}
		});

		nearFrameLayout
				.setOnFrontViewChangeListener(new ParentScrollFrameLayout.OnFrontViewChangeListener() {
					@Override
					public void onScrollProgress(float progress) {

					}

					// The comic id comes from the data_tag that refreshNearComics set on the image
					// at child 0 of each carousel layout.
					@Override
					public void onFrontChanged(ChildFrameLayout frontLayout,
							int currentFront) {
						String comicId = (String) frontLayout
								.getChildAt(0).getTag(R.id.data_tag);
						onFrontViewChanged(frontLayout, comicId);
					}
				});

		// Each event's data is cast to Integer and unboxed into arg1, so these events must carry a
		// non-null Integer. The view work itself runs in handleMessage2, not in the callback.
		controller
				.registerEvent("UI_REFRESH_COMIC_DATA", new EventCallback<Event>() {
					@Override
					public void onEvent(Event event) {
						sendMessage(MSG_REFRESH_COMIC,
								(Integer) event.getData(), 0, null);
					}
				});
		controller
				.registerEvent("UI_REFRESH_COMIC_DATA_COMMENT", new EventCallback<Event>() {
					@Override
					public void onEvent(Event event) {
						sendMessage(MSG_REFRESH_COMMENT,
								(Integer) event.getData(), 0, null);
					}
				});
		controller
				.registerEvent("UI_REFRESH_ADD_MYBOOKS", new EventCallback<Event>() {
					@Override
					public void onEvent(Event event) {
						sendMessage(MSG_ADD_BOOKS,
								(Integer) event.getData(), 0, null);
					}
				});
		controller
				.registerEvent("UI_REFRESH_COMMIT_COMMENT", new EventCallback<Event>() {
					@Override
					public void onEvent(Event event) {
						sendMessage(MSG_COMMIT_COMMENT,
								(Integer) event.getData(), 0, null);
					}
				});
	}

	/**
	 * Hides whichever of the three caption labels now lives inside the front layout and shows the
	 * other two. The reload passes false, so nearLoaded stays true and refreshNearComics leaves
	 * the carousel as it is while the rest of the page switches to the new id.
	 */
	private void onFrontViewChanged(ChildFrameLayout frontLayout, String id) {
		if (frontLayout.indexOfChild(leftText) > -1) {
			leftText.setVisibility(View.GONE);
		} else {
			leftText.setVisibility(View.VISIBLE);
		}
		if (frontLayout.indexOfChild(rightText) > -1) {
			rightText.setVisibility(View.GONE);
		} else {
			rightText.setVisibility(View.VISIBLE);
		}
		if (frontLayout.indexOfChild(frontText) > -1) {
			frontText.setVisibility(View.GONE);
		} else {
			frontText.setVisibility(View.VISIBLE);
		}
		// 刷新id
		reqComicData(id, false);
	}

	/**
	 * Per-view alpha is applied only above API 10; on older devices the bar simply toggles
	 * visibility. At exactly 0 the title views go INVISIBLE, so they cannot take clicks while
	 * fully faded.
	 */
	public void setAlpha(float alpha) {
		if (Build.VERSION.SDK_INT > 10) {
			titleNameText.setAlpha(alpha);
			titleDownloadText.setAlpha(alpha);
			titleAddText.setAlpha(alpha);
		}
		if (alpha == 0) {
			// 隐藏
			titleNameText.setVisibility(View.INVISIBLE);
			titleDownloadText.setVisibility(View.INVISIBLE);
			titleAddText.setVisibility(View.INVISIBLE);
		} else {
			titleNameText.setVisibility(View.VISIBLE);
			titleDownloadText.setVisibility(View.VISIBLE);
			titleAddText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void doBusiness() {
		// The adapter reads its list from the controller, and the checker defers to
		// controller.isChapterChecked. A tap opens the reader for that chapter of the current
		// comic.
		chapterAdapter = new ChapterAdapter(this, controller.getChapterList());
		chapterAdapter.setChapterChecker(new ChapterAdapter.ChapterChecker() {
			@Override
			public boolean isChecked(String id) {
				return controller.isChapterChecked(id);
			}
		});
		chapterAdapter
				.setOnItemClickListener(new ItemClickListener.Callback<String>() {
					@Override
					public void onItemClick(View itemView, String id) {
						Navigator.openReader(context, controller.getComicId(), id, true);
					}

					@Override
					public boolean onItemLongClick(View itemView, String id) {
						return false;
					}
				});
		chaptersRecycler.setAdapter(chapterAdapter);
		reqComicData(controller
				.getComicId());
	}

	/**
	 * A null or empty id returns without showing loading or scrolling. With isShowLoading true,
	 * nearLoaded is cleared so the next successful result rebuilds the carousel, and the same flag
	 * is passed to the controller.
	 */
	public void reqComicData(final String comicId, boolean isShowLoading) {
		if (!TextUtils.isEmpty(comicId)) {

			if (isShowLoading) {
				// 如果需要刷新附近
				nearLoaded = false;
			}
			showLoading();
			scrollView.scrollTo(0, 0);
			controller.requestComicData(comicId, isShowLoading);
		}
	}

	public void reqComicData(final String comicId) {
		reqComicData(comicId, true);
	}

	/**
	 * Each of these three helpers posts to the UI thread with runOnUiThread, so callers do not
	 * need to be on the main thread.
	 */
	private void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				errorView.setVisibility(View.GONE);
				loadingTitleView.setVisibility(View.VISIBLE);
				loadingView.applyVisibility(View.VISIBLE);
			}
		});
	}

	private void hideLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingTitleView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				loadingView.showLoading(false, false);
			}
		});
	}

	/**
	 * On error the title placeholder stays visible and the loading view is told to show its
	 * failure state next to the error tips.
	 */
	private void showLoadError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingTitleView.setVisibility(View.VISIBLE);
				loadingView.showLoading(false, true);
				errorView.showErrorTips();
			}
		});
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		// The same animation instance serves both add buttons, so one click anywhere blocks the
		// other until the result arrives.
		case R.id.iv_comic_add:
			if (!addingInProgress) {
				addImage.startAnimation(commentAddAnimation);
			}
			break;
		case R.id.iv_back:
		case R.id.iv_back_info:
			onBackPressed();
			break;
		case R.id.tv_all_chapters:
			showChaptersDialog();
			break;
		case R.id.tv_comic_comment_more:
			openComments();
			break;
		case R.id.rl_write_comment:
			showCommentDialog();
			break;
		case R.id.iv_comic_download:
		case R.id.tv_comic_download_title:
			showDownloadDialog();
			break;
		case R.id.iv_change_desc:
			toggleDesc();
			break;
		case R.id.tv_change_recommend:
			// Cycles the recommendation pages: next = (current + 1) % count. For example, with 3
			// pages, page 2 wraps to 0. With a single page, nothing happens.
			if (recommendAdapter.getCount() > 1) {
				int next = (recommendPager.getCurrentItem() + 1)
						% recommendAdapter.getCount();
				recommendPager.setCurrentItem(next);
			}
			break;
		case R.id.tv_comic_add_title:
			if (!addingInProgress) {
				titleAddText.startAnimation(commentAddAnimation);
			}
			break;
		case R.id.tv_comic_share_title:
			showShareDialog();
			break;
		default:
			break;
		}
	}

	private void openComments() {
		Navigator.openCommentList(context, controller.getComicId(), "",
				true);
	}

	/**
	 * addingInProgress guards the add-to-shelf flow, descExpanded tracks the intro state for
	 * toggleDesc, and nearLoaded stops refreshNearComics from rebuilding the carousel until a
	 * loading request resets it.
	 */
	private boolean addingInProgress = false;
	private boolean descExpanded = false;
	private boolean nearLoaded=false;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return to this screen, such as after reading or logging in, the sections are redrawn
		// from the controller's cached data, but only once comic info has been loaded.
		if (controller.getComicInfo() != null) {
			refreshComicInfo();
			refreshChapters();
			refreshComments();
		}
	}

	@Override
	public void uiDestroy() {
		if (chaptersRecycler != null) {
			chaptersRecycler.stopScroll();
		}
		// chapterAdapter is assigned in doBusiness, so this relies on doBusiness having run.
		chapterAdapter.release();
		controller.destroy();
	}

	private void showDownloadDialog() {
		// Dialogs are created once and positioned at the bottom; their data is set again on every
		// show so they reflect the latest chapter list.
		if (downloadDialog == null) {
			downloadDialog = new DownloadDialog(this);
			downloadDialog.setPopupLocation(getContentView(),
					Gravity.BOTTOM, 0, 0);
		}
		downloadDialog.setData(controller.getComicId(),
				controller.getChapterList());
		downloadDialog.showPopup();
	}

	private void showShareDialog() {
		ComicInfo comicBaseInfo = controller.getComicInfo();
		if (comicBaseInfo != null) {
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this);
				shareDialog.setPopupLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						0);
			}
			shareDialog.setData(controller.getComicId(), "",
					controller.getShareData());
			shareDialog.showPopup();
		}
	}

	private void showCommentDialog() {
		if (commentDialog == null) {
			commentDialog = new CommentDialog(context);
			commentDialog.setOnSendListener(new CommentDialog.OnSendListener() {
				@Override
				public void onSend(String comicId, String chapterId,
						String content) {
					// Throttles comments to one per 5000 ms since the controller's last comment
					// time. For example, 3000 ms shows the wait toast and 6000 ms commits.
					long time = (System.currentTimeMillis() - controller
							.getLastCommentTime());
					if (time < 5000) {
						showToast("休息5秒再发吧~");
					} else {
						controller.commitComment(
								comicId, chapterId, content);
					}
				}
			});
			commentDialog
					.setPopupLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		commentDialog.setData(controller.getComicId(), "");
		commentDialog.showPopup();
	}

	private void onAddAnimationEnd() {
		controller.addToShelves();
	}

	/**
	 * Collapsed shows 2 lines and expanded up to 10; the arrow icon follows the state.
	 */
	private void toggleDesc() {
		if (descExpanded) {
			// 隐藏
			descText.setMaxLines(2);
			descToggleIcon
					.setImageResource(R.drawable.ic_desc_expand); // 向下展开三角形
			descExpanded = false;
		} else {
			// 展开
			descText.setMaxLines(10);
			descToggleIcon
					.setImageResource(R.drawable.ic_desc_expand_up); // 向上展开三角形
			descExpanded = true;
		}

	}

	private void showChaptersDialog() {
		if (chaptersDialog == null) {
			chaptersDialog = new ChaptersDialog(context);
			chaptersDialog
					.setOnItemClickListener(new ItemClickListener.Callback<String>() {
						@Override
						public void onItemClick(View itemView, String id) {
							chaptersDialog.closePopup();
							Navigator.openReader(context, controller.getComicId(), id, true);
						}

						@Override
						public boolean onItemLongClick(View itemView, String id) {
							return false;
						}
					});
			chaptersDialog.setPopupLocation(getContentView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		chaptersDialog.setData(controller.getComicId(),
				controller.getChapterList());
		// Opens the list positioned at the last read chapter. Choosing a chapter closes the dialog
		// before opening the reader.
		chaptersDialog.showAtChapter(controller.getReadChapterId());
	}

	/**
	 * Codes 200 and 3 both run the full redraw, and any other code shows the error view. The
	 * carousel goes first; it returns early when it is already loaded or when info is null,
	 * leaving the other sections unaffected.
	 */
	private void handleComicData(int result) {
		if (result == 200) {
			// 请求成功
			LogUtil.debug(tag, "refreshViewPager");
			refreshNearComics();

			LogUtil.debug(tag, "refreshComicBaseInfo");
			refreshComicInfo();
			LogUtil.debug(tag, "refreshComicChapters");
			refreshChapters();
			// 推荐
			LogUtil.debug(tag, "refreshComicRecommend");
			refreshRecommend();

			LogUtil.debug(tag, "dismissLoading");
			hideLoading();

		} else if (result == 3) {
			LogUtil.debug(tag, "refreshViewPager");
			refreshNearComics();

			LogUtil.debug(tag, "refreshComicBaseInfo");
			refreshComicInfo();
			LogUtil.debug(tag, "refreshComicChapters");
			refreshChapters();
			// 推荐
			LogUtil.debug(tag, "refreshComicRecommend");
			refreshRecommend();

			LogUtil.debug(tag, "dismissLoading");
			hideLoading();
		} else {
			showLoadError();
		}
	}

	@Override
	protected void onStopCleanup() {
		super.onStopCleanup();
		// On stop, the chapter, share and download popups are closed if they were created.
		if (chaptersDialog != null) {
			chaptersDialog.closePopup();
		}
		if (shareDialog != null) {
			shareDialog.closePopup();
		}
		if (downloadDialog != null) {
			downloadDialog.closePopup();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1107 for request 2001 carries a comic id, and the page fully reloads for it.
		// Every other result goes to ThirdChannelManager once a share dialog exists. Result 1101
		// with login_state true completes the login started by addToShelves (1007) or
		// showCommentResult (1008).
		if (requestCode == 2001
				&& resultCode == 1107 && data != null) {
			String comicId = data.getStringExtra("comicid");
			if (comicId != null) {
				reqComicData(comicId);
			}
		} else {
			if (shareDialog != null) {
				ThirdChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
			}
			if (resultCode == 1101) {
				switch (requestCode) {
				case 1007:
					if (data != null
							&& data.getBooleanExtra(
									"login_state", false)) {
						refreshComicInfo();
					}
					break;
				case 1008:
					if (data != null
							&& data.getBooleanExtra(
									"login_state", false)) {
						if (commentDialog != null) {
							commentDialog.onLoginSuccess();
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Makes a relative image path absolute using the prefix of baseUrl before "Public". For
	 * example, a baseUrl of "httpX/Public/y" with url "z.jpg" becomes
	 * "httpX/Public/Images/oacg_comic/z.jpg". The url is returned unchanged when it already starts
	 * with "http", when baseUrl does not, or when "Public" is absent or at index 0.
	 */
	private String resolveImageUrl(String baseUrl, String url) {
		LogUtil.debug("Image_rec", baseUrl);
		if (!url.startsWith("http")) {
			String httpBase = "";
			if (baseUrl.startsWith("http")) {
				int end = baseUrl.indexOf("Public");
				if (end > 0) {
					httpBase = baseUrl.substring(0, end);
					url = httpBase + "Public/Images/oacg_comic/" + url;
					LogUtil.debug("Image_rec", url);
				}

			}
		}
		return url;
	}

	/**
	 * Does nothing until the controller has comic info. The add buttons' images follow the shelf
	 * state, and counts pass through ComicTextUtils.formatCount.
	 */
	private void refreshComicInfo() {
		ComicInfo info = controller.getComicInfo();
		if (info != null) {
			String comicname = info.getName();
			comicNameText.setText(comicname);
			titleNameText.setText(comicname);
			if (controller.isAddedToShelves()) {
				// 根据状态更新添加button
				addImage.setImageResource(R.drawable.add_book_ok);
				titleAddText.setBackgroundResource(R.drawable.add_book_title_ok);
			} else {
				// 根据状态更新添加button
				addImage.setImageResource(R.drawable.add_book_no);
				titleAddText.setBackgroundResource(R.drawable.add_book_title_no);
			}
			String authorStr = info.getAuthor();
			authorText.setText(authorStr);
			CharSequence readNum = ComicTextUtils.formatCount(info
					.getWatchs());
			readNumText.setText(readNum);
			CharSequence labelStr = ComicTextUtils.formatCount(info.getThumbs());
			labelsText.setText(labelStr);

			List<CbComicTypesData> types = controller.getComicTypes();
			// Joins type names with "/" after the label. For example, types A and B give "题材：A/B",
			// and an empty or null list clears the text.
			if (types != null && !types.isEmpty()) {
				typeText.setText("题材：");
				int len = types.size();
				for (int i = 0; i < len; i++) {
					if (i == len - 1) {
						typeText.append(types.get(i).getName());
					} else {
						typeText.append(types.get(i).getName() + "/");
					}
				}
			} else {
				typeText.setText("");
			}

			String desc = info.getIntro();
			descText.setText(ComicTextUtils.buildLabelText(context, "简介：",
					R.color.black, 14, desc, R.color.c_999999, 13));
			CharSequence on = ComicTextUtils.getStatusText(context,
					controller.getComicId());
			onText.setText(on);
			updateTimeText.setText(getString(R.string.last_update_time)
					+ ComicTextUtils.formatDate(info.getUpdated()));
		}
	}

	/**
	 * After swapping in the chapter list, the strip scrolls to the adapter position of the last
	 * read chapter.
	 */
	private void refreshChapters() {
		chapterAdapter.setData(controller.getChapterList(), true);
		chaptersRecycler.scrollToPosition(chapterAdapter.getPosition(controller.getReadChapterId()));
	}

	private void initCommentViews() {
		commentList = (ChildListView) findViewById(R.id.rv_comment_list);
		commentTitleText = (TextView) findViewById(R.id.tv_comic_comment_title);
		writeCommentText = (TextView) findViewById(R.id.tv_write_comment);
		commentMoreText = (TextView) findViewById(R.id.tv_comic_comment_more);
		commentBgText = (TextView) findViewById(R.id.tv_bg_comment);

		// Tapping a comment or its reply opens the detail screen, while like is handled inside the
		// adapter.
		commentAdapter = new CommentListAdapter(context);
		// 设置适配器点击事件回调
		commentAdapter.setOnCommentActionListener(new CommentListAdapter.OnCommentActionListener() {
			@Override
			public void onCommentClick(View view, CommentObjData comment) {
				// 打开详细信息
				Navigator.openCommentDetail(context, comment, false);
			}

			@Override
			public void onReplyClick(View view, CommentObjData comment) {
				Navigator.openCommentDetail(context, comment, false);
			}

			@Override
			public void onLikeClick(View view, CommentObjData comment) {
				// 点赞
				commentAdapter.like(comment);
			}
		});
		commentAdapter.setMaxCount(5);
		commentList.setAdapter(commentAdapter);
		commentMoreText.setOnClickListener(this);
		findViewById(R.id.rl_write_comment).setOnClickListener(this);
	}

	/**
	 * A null or empty id list shows the placeholder text in place of the list.
	 */
	private void refreshComments() {
		List<String> ids = controller.getCommentIds();
		if (ids == null || ids.isEmpty()) {
			commentBgText.setVisibility(View.VISIBLE);
			commentList.setVisibility(View.GONE);
			commentBgText.setText(R.string.no_comment_add_one_info);
		} else {
			commentBgText.setVisibility(View.GONE);
			commentList.setVisibility(View.VISIBLE);
			commentAdapter.setData(ids);
			commentAdapter.notifyDataSetChanged();
		}
	}

	private void initRecommendViews() {
		changeRecommendText = (TextView) findViewById(R.id.tv_change_recommend);
		recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);
		recommendPager = (ViewPager) findViewById(R.id.vp_recommends);

		// Each recommendation is a third of the screen minus 10dp, and the pager is one item tall
		// at a 1.39 height ratio. For example, a 1080px screen with 10dp = 30px gives width 350
		// and height (int) 486.5 = 486.
		ViewGroup.LayoutParams params = recommendPager.getLayoutParams();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int itemWidth = (screenWidth - DensityUtil.dip2px(context,
				10f)) / 3;
		int itemHeight = (int) (itemWidth * 1.39f);
		params.width = screenWidth;
		params.height = itemHeight;

		recommendAdapter = new RecommendAdapter(context);
		recommendAdapter
				.setOnRecommendClickListener(new RecommendAdapter.OnRecommendClickListener() {
					@Override
					public void onRecommendClick(String id) {
						reqComicData(id);
					}
				});
		recommendPager.setAdapter(recommendAdapter);
		changeRecommendText.setOnClickListener(this);
	}

	/**
	 * Hides the whole section when there are no ids, and otherwise loads them and jumps back to
	 * the first page without animation.
	 */
	private void refreshRecommend() {
		List<String> ids = controller.getRecommendIds();
		if (ids == null || ids.isEmpty()) {
			recommendLayout.setVisibility(View.GONE);
			recommendPager.setVisibility(View.GONE);
		} else {
			recommendLayout.setVisibility(View.VISIBLE);
			recommendPager.setVisibility(View.VISIBLE);
			recommendAdapter.setData(ids, true);
			recommendPager.setCurrentItem(0, false);
		}
	}

	/**
	 * Needs at least two nearby comics. Layout 0 shows the current cover and layouts 1 and 2 show
	 * the first two entries. Each image gets a data_tag with its comic id, which onFrontChanged
	 * reads back. Each entry's resource is replaced in place with its 288x410 picture path before
	 * loading. With fewer than two entries, the single cover shows and nearLoaded stays false, so
	 * the next refresh tries again.
	 */
	private void refreshNearComics() {
		if(nearLoaded){
			return;
		}
		ComicInfo info = controller.getComicInfo();
		if (info == null) {
			return;
		}
		List<CbComicNearData> nearList = controller.getNearComics();
		if (nearList != null && nearList.size() >= 2) {
			aloneImage.setVisibility(View.GONE);
			nearFrameLayout.setVisibility(View.VISIBLE);
			FrameLayout front = nearFrameLayout.getChildLayout(0);
			if (front != null) {
				ImageView frontImage = (ImageView) front.getChildAt(0);
				if(frontImage!=null){
					frontImage.setTag(R.id.data_tag, info.getComicId());
					ImageLoader.load(context,info.getResource(),
							frontImage, Priority.HIGH);
				}
				View frontText = front.getChildAt(1);
				if (frontText != null) {
					frontText.setVisibility(View.GONE);
				}
			}
			// 设置数据
			CbComicNearData left = nearList.get(0);
			if (left != null) {// 调整尺寸
				String url = CbComicDetailData.getInfoPic(left.getResource(),
						288, 410);
				left.setResource(url);
				FrameLayout area = nearFrameLayout.getChildLayout(1);
				if (area != null) {
					ImageView imageLeft = (ImageView) area.getChildAt(0);
					if(imageLeft!=null){
						imageLeft.setTag(R.id.data_tag, left.getId());
						ImageLoader.load(context,resolveImageUrl(info.getResource(),
								left.getResource()), imageLeft, Priority.NORMAL);
					}
					View leftText = area.getChildAt(1);
					if (leftText != null) {
						leftText.setVisibility(View.VISIBLE);
					}
				}
			}

			// 设置数据
			CbComicNearData right = nearList.get(1);
			if (right != null) {// 调整尺寸
				String url = CbComicDetailData.getInfoPic(right.getResource(),
						288, 410);
				right.setResource(url);
				FrameLayout area = nearFrameLayout.getChildLayout(2);
				if (area != null) {
					ImageView imageRight = (ImageView) area.getChildAt(0);
					if(imageRight!=null){
						imageRight.setTag(R.id.data_tag, right.getId());
						ImageLoader.load(context,resolveImageUrl(info.getResource(),
								right.getResource()), imageRight, Priority.NORMAL);
					}
					View rightText = area.getChildAt(1);
					if (rightText != null) {
						rightText.setVisibility(View.VISIBLE);
					}
				}
			}
			nearLoaded=true;
		} else {
			// 只有一张
			aloneImage.setVisibility(View.VISIBLE);
			nearFrameLayout.setVisibility(View.GONE);
			ImageLoader.load(context,info.getResource(),
					aloneImage, Priority.HIGH);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存现场
		outState.putString("comicid", controller.getComicId());
		super.onSaveInstanceState(outState);
	}
}
