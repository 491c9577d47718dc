/*
 * Shows one downloaded comic chapter as a vertical list of page images, with a title bar and foot
 * bar that slide away and a chapter catalog that slides up over the content. KCreate registers a
 * dialog-finish callback and sets the layout, then hands off to the parent. KInit reads the comic
 * id, chapter id and type from the intent, wires the views and builds the content adapter. Every
 * chapter change, whether from the previous/next buttons or a catalog row, goes through
 * RefreshOrderIdx, which rebuilds the adapter for the new m_sOrderIdx. The flags menuShowed and
 * m_bCataLogmoving, together with runnables delayed on m_oHandler, keep each animation and the
 * visibility change that ends it in step.
 */
package com.qualaria.comic.downcomic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.data.ContentState;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.event.DialogFinishEvent;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.mainui.ImageLoader;
import com.qualaria.comic.mainui.ImgConLoadEvent;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.manage.ConnentManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.img.KImageTools;
import dordario.uitools.mainui.KBasicsAnimation;

/**
 * Registers itself as the click listener for every button, so all taps are routed by view id
 * through onClick.
 */
public class DownContentActivity extends MyActivity implements View.OnClickListener {


	// 生命周期////////////////////////
	// 程序加载

	String m_sComicID = "104";
	/**
	 * These defaults are replaced in KInit from the intent extras comicid, orderidx and type, and
	 * onSaveInstanceState writes them out under the keys m_sComicID, m_sOrderIdx and type.
	 */
	String m_sOrderIdx = "25";
	String m_sType = "";

	// 全局Handler
	private Handler m_oHandler = new Handler();

	// 上下文
	Context mContext = this;

	// 屏幕宽高
	int m_nScWidth = 720;
	/**
	 * KInit replaces these with the real screen size before InitCataLog runs, because the catalog
	 * header height and the catalog slide distance are computed from m_nScHeight.
	 */
	int m_nScHeight = 1280;

	// //////////////////////////////////////////////////////////////////////////////////
	// 内容ListView
	ListView lv_content = null;

	RelativeLayout m_rTitle = null;
	RelativeLayout m_rTitle2 = null;

	LinearLayout m_rFoot = null;
	/**
	 * TITLEH and FOOTH are dp heights that dip2px turns into slide distances for the bars, and
	 * ANIMATIONTIME is the millisecond length of every slide and fade and the delay before each
	 * finishing runnable.
	 */
	private final int TITLEH = 47;
	private final int FOOTH = 47;
	private final int ANIMATIONTIME = 300;

	TextView m_tTitlename = null;

	/**
	 * The finish callback is registered before the layout is set, so a dialog that asks the main
	 * page to close goes through ConFinsh; the same callback object is also passed to the parent's
	 * KCreate.
	 */
	@Override
	protected void KCreate(Bundle savedInstanceState) {

		// 创建对话框的结束监听
		DialogFinishEvent finishevent = new DialogFinishEvent() {
			@Override
			public void OnFinish() {
				// 当对话框需要主业面结束显示时 的 事情
				DownContentActivity.this.ConFinsh();
			}
		};

		// 父类的 事件管理 管理着 全局的 对话框结束 背景
		EventManage.GetInstance().SetDialogFinishEvent(finishevent);

		// If inflating the layout throws, the app's own launch intent is started with CLEAR_TOP,
		// but execution still continues into the parent KCreate.
		try {
			setContentView(R.layout.downcontent);
		} catch (Exception e) {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		// 父类初始化
		super.KCreate(savedInstanceState, finishevent);
	}

	/**
	 * When the catalog is open, a finish request only slides the catalog closed; otherwise it
	 * drops the list references, clears the image cache, stops the loading indicator and finishes.
	 */
	private void ConFinsh() {

		if (m_bCataLogshow) {

			CataLogEvent();
		}

		else {
			// Each cleanup step sits in its own empty catch, so one failing step does not stop the
			// remaining steps or the finish call.
			try {
				if (lv_content != null) {
					lv_content = null;
				}
			} catch (Exception e) {
			}

			try {
				if (lv_catalog != null) {
					lv_catalog = null;
				}
			} catch (Exception e) {
			}

			try {
				if (contentAdapter != null) {
					contentAdapter.Clean();
					contentAdapter = null;
				}
			} catch (Exception e) {
			}

			StopLoading();
			finish();
		}
	}

	@Override
	public void StartLoading() {

		super.StartLoading();

	}

	/**
	 * Stopping the loader is done through the parent's KGetDataCallBack, which is also what each
	 * page's load-complete callback in ContentAdpart ends up calling.
	 */
	@Override
	public void StopLoading() {

		super.KGetDataCallBack();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("m_sComicID", m_sComicID);
		outState.putString("m_sOrderIdx", m_sOrderIdx);
		outState.putString("type", m_sType);

		super.onSaveInstanceState(outState);
	}

	// //////////////////////////////////////////////////////////
	@Override
	protected void KPause() {

		super.MyPause(mContext);

	}

	@Override
	protected void KResume() {

		super.MyResume(mContext);
	}

	/**
	 * The order here matters: the screen size must be read before InitCataLog sizes its header,
	 * lv_content must be found before InitEvent attaches listeners, and imageLoader must exist
	 * before InitListView, because the adapter constructor queues downloads only when imageLoader
	 * is non-null.
	 */
	@Override
	public void KInit() {

		m_nScWidth = PhoneAttribute.GetInstance().GetScWidth(mContext);
		m_nScHeight = PhoneAttribute.GetInstance().GetScHigth(mContext);

		m_sComicID = getIntent().getStringExtra("comicid");
		m_sOrderIdx = getIntent().getStringExtra("orderidx");
		m_sType = getIntent().getStringExtra("type");

		// 评论图标
		ImageView iv_tryreadpic = (ImageView) findViewById(R.id.iv_comment);
		// The comment icon is hidden on this offline reading screen.
		iv_tryreadpic.setVisibility(View.GONE);
		// 内容列表
		lv_content = (ListView) findViewById(R.id.lv_content);
		// 其他
		InitEvent();
		InitTitleView();
		InitFootView();
		InitCataLog();

		imageLoader = new ImageLoader(mContext);

		InitListView();

	}

	// ////////////////////////////// 目录 //////////////////////////////////

	RelativeLayout m_rBgyin2 = null;
	ListView lv_catalog = null;
	ConCataLogAdpart m_oConCataLogAdpart = null;

	/**
	 * m_rBgyin2 is a shade behind the catalog that is shown only while the catalog is open; its id
	 * has no case in onClick, so a click on it falls to the default branch and does nothing.
	 */
	private void InitCataLog() {

		m_rBgyin2 = (RelativeLayout) findViewById(R.id.yin2);
		m_rBgyin2.setOnClickListener(this);
		m_rBgyin2.setVisibility(View.GONE);

		lv_catalog = (ListView) findViewById(R.id.lv_catalog);

		// The catalog adapter is created only once; later chapter changes only call
		// notifyDataSetChanged on it.
		if (m_oConCataLogAdpart == null) {
			m_oConCataLogAdpart = new ConCataLogAdpart();
		}
		// 创建 列表 头部

		View catalogheadview = GetCataLogHeadView();
		// The header is added before setAdapter, which older Android versions require, and it
		// takes list position 0, so the catalog shows getCount() + 1 rows.
		lv_catalog.addHeaderView(catalogheadview);

		lv_catalog.setAdapter(m_oConCataLogAdpart);

		lv_catalog.setVisibility(View.GONE);

	}

	/**
	 * The header is inflated without a parent and sized to the full screen width and a quarter of
	 * the screen height, for example 720x320 on a 720x1280 screen. Both of its clickable parts
	 * reach CataLogEvent through onClick, so tapping the header closes the catalog.
	 */
	private View GetCataLogHeadView() {

		View v = LayoutInflater.from(mContext).inflate(R.layout.contentcatalog, null);

		// 按钮
		final TextView textView1 = (TextView) v.findViewById(R.id.textView1);
		PhoneAttribute.GetInstance().SetViewWH(textView1, m_nScWidth, m_nScHeight / 4);

		final RelativeLayout button1 = (RelativeLayout) v.findViewById(R.id.button1);

		textView1.setOnClickListener(this);
		button1.setOnClickListener(this);

		return v;
	}

	/**
	 * m_rTitle2 is a shade inside the title bar that is visible only while the catalog is open;
	 * tapping the comic name takes the same finish path as the back arrow.
	 */
	private void InitTitleView() {
		// 标题 按钮
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		m_rTitle = rl_title;

		// 标题
		tv_comicname = (TextView) findViewById(R.id.tv_comicname);
		tv_comicname.setOnClickListener(this);

		// 返回
		ImageView iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);

		// 目录背景
		m_rTitle2 = (RelativeLayout) rl_title.findViewById(R.id.yin);
		m_rTitle2.setVisibility(View.GONE);
		m_rTitle2.setOnClickListener(this);

	}

	TextView tv_comicname = null;

	LinearLayout m_rFoot2 = null;

	/**
	 * m_rFoot2 is a second foot bar that is shown together with the catalog, and its catalog
	 * button toggles the catalog like the main one.
	 */
	private void InitFootView() {

		// 菜单底部
		LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
		m_rFoot = menu;

		// 上一章
		ImageView iv_last = (ImageView) menu.findViewById(R.id.iv_last);
		iv_last.setOnClickListener(this);

		// 下一章
		ImageView iv_next = (ImageView) menu.findViewById(R.id.iv_next);
		iv_next.setOnClickListener(this);

		// 目录
		ImageView iv_catalog = (ImageView) menu.findViewById(R.id.iv_catalog);
		iv_catalog.setOnClickListener(this);

		// 菜单底部2
		m_rFoot2 = (LinearLayout) findViewById(R.id.menu2);
		m_rFoot2.setVisibility(View.GONE);

		// 上一章
		ImageView iv_last2 = (ImageView) m_rFoot2.findViewById(R.id.iv_last2);
		iv_last2.setOnClickListener(this);

		// 下一章
		ImageView iv_next2 = (ImageView) m_rFoot2.findViewById(R.id.iv_next2);
		iv_next2.setOnClickListener(this);

		// 目录
		ImageView iv_catalog2 = (ImageView) m_rFoot2.findViewById(R.id.iv_catalog2);
		iv_catalog2.setOnClickListener(this);

	}

	/**
	 * lvmoving is true whenever the list's scroll state is not idle. lvmovingnow is a snapshot
	 * taken at ACTION_DOWN, so a tap that only stops a fling does not toggle the bars.
	 */
	Boolean lvmoving = false;
	Boolean lvmovingnow = false;

	/**
	 * Runs one ANIMATIONTIME after HideView starts the slide and actually removes the bars from
	 * layout.
	 */
	Runnable hidetitleview = new Runnable() {

		@Override
		public void run() {

			m_rTitle.setVisibility(View.GONE);
			m_rFoot.setVisibility(View.GONE);

			ismoving = false;

		}
	};

	/**
	 * Runs one ANIMATIONTIME after ShowView starts the slide and makes both bars visible.
	 */
	Runnable showtitleview = new Runnable() {

		@Override
		public void run() {

			m_rTitle.setVisibility(View.VISIBLE);
			m_rFoot.setVisibility(View.VISIBLE);

			ismoving = false;

		}
	};

	/**
	 * menuShowed starts true because the bars are visible in the layout; ismoving is set true when
	 * a slide starts and cleared by the runnable that ends it.
	 */
	boolean menuShowed = true;
	boolean ismoving = false;

	/**
	 * menuShowed is cleared at once, so the ACTION_MOVE events of one drag trigger only one hide.
	 * The title slides up by its own height, the foot slides down by its own height, and the
	 * runnable then sets both to GONE.
	 */
	private void HideView() {

		menuShowed = false;
		ismoving = true;

		int titleendpos = KPhoneTools.GetInstance().dip2px(mContext, TITLEH);

		KBasicsAnimation.setTranslateReadyAnimation(m_rTitle, ANIMATIONTIME, 0, 0, 0, 0, -titleendpos, false);

		int footendpos = KPhoneTools.GetInstance().dip2px(mContext, FOOTH);

		KBasicsAnimation.setTranslateReadyAnimation(m_rFoot, ANIMATIONTIME, 0, 0, 0, 0, footendpos, false);

		m_oHandler.postDelayed(hidetitleview, ANIMATIONTIME);

	}

	/**
	 * The runnable that sets the bars VISIBLE is posted before the animations start, but it still
	 * fires only after ANIMATIONTIME; each bar's slide starts offset by its height and ends at 0.
	 */
	private void ShowView() {

		menuShowed = true;

		ismoving = true;

		m_oHandler.postDelayed(showtitleview, ANIMATIONTIME);

		// /////////

		int titleendpos = KPhoneTools.GetInstance().dip2px(mContext, TITLEH);

		KBasicsAnimation.setTranslateReadyAnimation(m_rTitle, ANIMATIONTIME, 0, 0, 0, -titleendpos, 0, false);

		int footendpos = KPhoneTools.GetInstance().dip2px(mContext, FOOTH);

		KBasicsAnimation.setTranslateReadyAnimation(m_rFoot, ANIMATIONTIME, 0, 0, 0, footendpos, 0, false);

	}

	/**
	 * Step counter shared by UpListView and NextView. Each run scrolls by a twentieth of the
	 * screen height and reposts itself every 10 ms until 10 steps are done, so on a 1280 px screen
	 * that is 64 px per step and 640 px in total.
	 */
	int cout = 0;

	Runnable UpListView = new Runnable() {

		@Override
		public void run() {

			cout++;

			// A negative step moves the list back toward earlier pages.
			scrollVertical(lv_content, (Activity) mContext, -PhoneAttribute.GetInstance().GetScHigth(mContext) / 20);

			if (cout == 10) {
				cout = 0;
			} else {

				m_oHandler.postDelayed(UpListView, 10);
			}

		}
	};

	Runnable NextView = new Runnable() {

		@Override
		public void run() {
			cout++;

			scrollVertical(lv_content, (Activity) mContext, PhoneAttribute.GetInstance().GetScHigth(mContext) / 20);

			if (cout == 10) {
				cout = 0;
			} else {

				m_oHandler.postDelayed(NextView, 10);
			}

		}
	};

	// 通过反射调用 ListView 的 trackMotionScroll 滚动列表
	public void scrollVertical(final ListView listView, Activity activity, final int y) {
		// The scroll runs on the UI thread, and -y is passed as both deltas of the non-public
		// trackMotionScroll, so callers pass a positive y to move toward later rows.
		if (listView != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					invokeMethod(listView, "trackMotionScroll", new Object[] { -y, -y },
							new Class[] { int.class, int.class });

				}
			});
		}
	}

	/**
	 * 执行方法
	 * 
	 * @param object
	 *            对象
	 * @param methodName
	 *            方法名
	 * @param params
	 *            方法参数
	 * @param paramTypes
	 *            参数类型
	 * @return 返回值
	 */
	public Object invokeMethod(Object object, String methodName, Object[] params, Class[] paramTypes) {
		// The search starts at the runtime class and climbs through the superclasses until Object,
		// taking the first declared method that matches the name and parameter types;
		// setAccessible lets it call a method that is not public. The result is null if the object
		// is null, if no method is found, or if the call throws, in which case the exception is
		// printed.
		Object returnObj = null;
		if (object != null) {
			Class cls = object.getClass();
			Method method = null;
			while (cls != Object.class) {
				try {
					method = cls.getDeclaredMethod(methodName, paramTypes);
					break;
				} catch (NoSuchMethodException e) {
					cls = cls.getSuperclass();
				} catch (SecurityException e) {
					cls = cls.getSuperclass();
				}
			}
			if (method != null) {
				method.setAccessible(true);
				try {
					returnObj = method.invoke(object, params);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return returnObj;
	}


	/**
	 * mPosX, mPosY and curDate record the ACTION_DOWN point and time, and ACTION_MOVE and
	 * ACTION_UP measure distance and duration from them.
	 */
	float mPosX, mPosY, mCurrentPosX, mCurrentPosY;
	Date curDate;

	private void InitEvent() {

		lv_content.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 当listview 滚动的时候 调用此方法

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A scroll state of 0 is SCROLL_STATE_IDLE; any other state counts as moving.
				if (scrollState == 0) {
					lvmoving = false;
				} else {
					lvmoving = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});

		lv_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 当触屏的时候 调用此方法

				int posx = 0;
				int posy = 0;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mPosX = event.getX();
					mPosY = event.getY();
					curDate = new Date(System.currentTimeMillis());
					lvmovingnow = lvmoving;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					float curx = event.getX();
					float cury = event.getY();
					posx = (int) (mPosX - curx);
					if (posx < 0) {
						posx *= -1;
					}
					posy = (int) (mPosY - cury);
					if (posy < 0) {
						posy *= -1;
					}

					// A vertical drag of more than 10 px hides the bars, but only if the list was
					// not already scrolling.
					if (posy > 10) {
						if (menuShowed && !lvmoving) {
							HideView();
						}
					}

					break;
				}

				case MotionEvent.ACTION_UP: {

					float curx = event.getX();
					float cury = event.getY();
					Date endDate = new Date(System.currentTimeMillis());

					posx = (int) (mPosX - curx);
					if (posx < 0) {
						posx *= -1;
					}
					posy = (int) (mPosY - cury);
					if (posy < 0) {
						posy *= -1;
					}

					// A touch counts as a tap when it lasts under 1300 ms and moves less than 5 px
					// on each axis; for example, a touch down at (100,900) and up at (103,902)
					// after 200 ms qualifies.
					if (curDate != null && (endDate.getTime() - curDate.getTime()) < 1300 && posx < 5 && posy < 5) {
						if (!lvmovingnow) {

							// The threshold uses integer division, so on a 1280 px screen it is
							// 1280/5*3 = 768. A tap below that point hides the bars and pages
							// forward, but only when m_bMoveCheck is true.
							if (mPosY > PhoneAttribute.GetInstance().GetScHigth(mContext) / 5 * 3 && m_bMoveCheck) {

								if (menuShowed) {
									HideView();
								}

								m_oHandler.postDelayed(NextView, 10);

							} else {

								// Any other tap toggles the title and foot bars.
								if (menuShowed) {
									HideView();
								} else {
									ShowView();
								}

							}

						}

					}

					break;
				}
				}

				// Returning false leaves the touch to the ListView, so its own scrolling keeps
				// working.
				return false;
			}
		});

	}

	// 所有书籍图片加载 类
	ImageLoader imageLoader = null;
	Boolean m_bMoveCheck = false;

	String mPageName = "DownContentActivity";
	Boolean m_bThreadStop = true;

	/**
	 * A chapter whose download state is "1" is refused with a downloading toast, and the current
	 * chapter stays as it is. Otherwise m_sOrderIdx is set first, because the title, both adapters
	 * and the catalog highlight all read it. Clean runs before imageLoader is replaced, so the old
	 * loader's cache is the one that gets cleared.
	 */
	private void RefreshOrderIdx(String orderidx) {

		// 刷新这一话 的ID

		if (DownComicManage.GetInstance().GetDownComicData(m_sComicID).GetDownComicOrderIdxData(orderidx)
				.GetDownState().equals("1")) {

			KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.downloading));

			return;
		}

		m_sOrderIdx = orderidx;

		if (contentAdapter != null) {
			contentAdapter.Clean();

		}

		StartLoading();

		imageLoader = null;
		imageLoader = new ImageLoader(mContext);

		// The rebuild is posted to m_oHandler rather than run inline, so InitListView runs on a
		// later pass of the main loop, after the current click has returned.
		m_oHandler.postAtTime(RefreshOrderIdxR, 800);

	}

	Runnable RefreshOrderIdxR = new Runnable() {

		@Override
		public void run() {

			InitListView();

		}
	};

	// ///////////////////////////////////////////////////////////////////////////////////
	ContentAdpart contentAdapter;

	/**
	 * The title is built as the article string, then the chapter id, then 话, then the chapter
	 * name. A new ContentAdpart is made every time, and its constructor queues every page of the
	 * chapter. The catalog is refreshed so its highlight moves to the new chapter.
	 */
	private void InitListView() {

		tv_comicname
				.setText(getResources().getString(R.string.article) + DownComicManage.GetInstance()
						.GetDownComicData(m_sComicID).GetDownComicOrderIdxData(m_sOrderIdx).GetOrderData().GetID()
						+ "话" + "  " + DownComicManage.GetInstance().GetDownComicData(m_sComicID)
								.GetDownComicOrderIdxData(m_sOrderIdx).GetOrderData().GetName());

		if (contentAdapter == null) {
			contentAdapter = new ContentAdpart();
		} else {
			contentAdapter = null;
			contentAdapter = new ContentAdpart();

		}

		if (m_oConCataLogAdpart != null) {

			m_oConCataLogAdpart.notifyDataSetChanged();
		}

		lv_content.setAdapter(contentAdapter);

	}

	// 是不是图片
	boolean IsImage = true;

	/**
	 * Has one row per page of the current chapter. m_arrview keeps each freshly inflated row, and
	 * recycled rows are not added again.
	 */
	class ContentAdpart extends BaseAdapter {

		public ArrayList<View> m_arrview = new ArrayList<View>();

		/**
		 * Downloads for every page URL of the chapter are queued up front, not as rows appear.
		 */
		public ContentAdpart() {
			// 初始化

			for (int i = 0; i < DownComicManage.GetInstance().GetDownComicData(m_sComicID)
					.GetDownComicOrderIdxData(m_sOrderIdx).DownComicOrderIdxSize(); i++) {

				if (imageLoader != null) {
					imageLoader.DownImg(DownComicManage.GetInstance().GetDownComicData(m_sComicID)
							.GetDownComicOrderIdxData(m_sOrderIdx).GetDownComicOrderIdxData(i).GetPicUrl());
				}

			}

		}

		/**
		 * Reloads the image of each remembered row, looking up the URL by the holder's pos in
		 * ConnentManage's list.
		 */
		public void RefreshView() {

			for (int i = 0; i < m_arrview.size(); i++) {

				View view = m_arrview.get(i);

				if (view != null) {

					ViewHolder viewholder = (ViewHolder) view.getTag();

					if (imageLoader != null && viewholder.imageView != null) {
						imageLoader.disPlayImage(
								((ContentState) ConnentManage.GetInstance().GetList().get(viewholder.pos)).GetPicUrl(),
								viewholder.imageView, null);
					}

				}
			}

		}

		public void Clean() {
			imageLoader.clearCache();

		}

		/**
		 * The count is read again from the manager on each call, so it always follows the current
		 * m_sOrderIdx.
		 */
		@Override
		public int getCount() {
			return DownComicManage.GetInstance().GetDownComicData(m_sComicID)
					.GetDownComicOrderIdxData(m_sOrderIdx).DownComicOrderIdxSize();
		}

		@Override
		public Object getItem(int position) {
			return ConnentManage.GetInstance().GetList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView imageView;
			int pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is reused when given; only newly inflated views are recorded in
			// m_arrview.
			View view = null;
			if (convertView != null) {
				view = convertView;

			} else {

				view = LayoutInflater.from(mContext).inflate(R.layout.readyitem, null);

				m_arrview.add(view);

			}

			ViewHolder viewholder = (ViewHolder) view.getTag();

			if (viewholder == null) {
				viewholder = new ViewHolder();
			}

			ContentState oData = DownComicManage.GetInstance().GetDownComicData(m_sComicID)
					.GetDownComicOrderIdxData(m_sOrderIdx).GetDownComicOrderIdxData(position);

			view.setTag(viewholder);

			viewholder.imageView = (ImageView) view.findViewById(R.id.iv_tryreadpic);

			viewholder.pos = position;

			// The row is given its final size from the page's stored width and height before the
			// bitmap arrives.
			SetImageWH(oData.GetPicWidth(), oData.GetPicHeight(), viewholder.imageView);

			// 默认设置为 空
			viewholder.imageView.setImageResource(R.color.touming);
			// The ImageView is cleared to a transparent color and tagged with its position before
			// disPlayImage is called for it.
			viewholder.imageView.setTag(Integer.valueOf(position));

			// Every time a page finishes loading, StopLoading is scheduled one second later on a
			// new Handler, which is created on the UI thread where getView runs.
			ImgConLoadEvent imgconloadevent = new ImgConLoadEvent() {

				@Override
				public void OnComplete(int state) {

					Handler hanl = new Handler();
					hanl.postDelayed(new Runnable() {

						@Override
						public void run() {

							StopLoading();

						}
					}, 1000);

				}
			};

			if (imageLoader != null) {
				imageLoader.disPlayImage(oData.GetPicUrl(), viewholder.imageView, imgconloadevent);
			}

			return view;
		}

		/**
		 * Scales the page to the full screen width and keeps its aspect ratio. For example, on a
		 * 720 px screen an 800x1200 page gives a factor of 0.9 and a height of 1080.
		 */
		public void SetImageWH(int ivw, int ivh, ImageView ii) {

			// 原图 于 目标iv的比例
			float offsetw = (float) PhoneAttribute.GetInstance().GetScWidth(mContext) / ivw;

			float newh = ivh * offsetw;

			ViewGroup.LayoutParams para;

			para = ii.getLayoutParams();

			para.width = PhoneAttribute.GetInstance().GetScWidth(mContext);
			para.height = (int) newh;

			ii.setLayoutParams(para);
		}
	}

	// /////////////////////////////////////////////////////////////////////

	// 评论
	View m_oFootview = null;

	ListView lv_concomment = null;
	TextView tv_comment = null;
	Button btn_comment = null;
	TextView comment_idx = null;

	// //////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_last:
		case R.id.iv_last: {

			// 上一话

			int idx = DownComicManage.GetInstance().GetDownComicData(m_sComicID).GetIdxForID(m_sOrderIdx);

			int lastidx = idx - 1;

			if (lastidx < 0) {
				KPhoneTools.GetInstance().ShowToastCENTER(mContext,
						getResources().getString(R.string.no_first_words));

				return;
			}

			String lastid = ((DownComicOrderIdxData) DownComicManage.GetInstance().GetDownComicData(m_sComicID)
					.GetDownComicOrderIdxArrList().get(lastidx)).GetOrderData().GetID();

			RefreshOrderIdx(lastid);

			break;
		}

		case R.id.rl_next:
		case R.id.iv_next: {
			// 下一话

			int idx = DownComicManage.GetInstance().GetDownComicData(m_sComicID).GetIdxForID(m_sOrderIdx);

			int nextidx = idx + 1;

			// At the last index, the no_last_words toast is shown instead of a chapter change.
			if (nextidx >= DownComicManage.GetInstance().GetDownComicData(m_sComicID).DownComicOrderIdxSize()) {

				KPhoneTools.GetInstance().ShowToastCENTER(mContext, getResources().getString(R.string.no_last_words));

				return;
			}

			String nextid = ((DownComicOrderIdxData) DownComicManage.GetInstance().GetDownComicData(m_sComicID)
					.GetDownComicOrderIdxArrList().get(nextidx)).GetOrderData().GetID();

			RefreshOrderIdx(nextid);

			break;
		}

		// Every catalog trigger, including the catalog header, toggles the catalog open or closed.
		case R.id.textView1:
		case R.id.rl_cactlog:
		case R.id.iv_catalog:
		case R.id.iv_catalog2:
		case R.id.button1: {
			// 目录
			CataLogEvent();

			break;
		}

		// This case has no break and falls through into the next case, so the back arrow and the
		// comic name close the screen the same way.
		case R.id.iv_goback: {
			// 返回
		}
		case R.id.tv_comicname: {

			try {
				if (lv_content != null) {
					lv_content = null;
				}
			} catch (Exception e) {
			}

			try {
				if (lv_catalog != null) {
					lv_catalog = null;
				}
			} catch (Exception e) {
			}

			try {
				if (contentAdapter != null) {
					contentAdapter.Clean();
					contentAdapter = null;
				}
			} catch (Exception e) {
			}

			// Unlike ConFinsh, this path neither checks whether the catalog is open nor calls
			// StopLoading.
			finish();

			break;
		}

		default:
			break;
		}
	}

	/**
	 * Does the same cleanup as the title path and finishes directly without calling super.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (lv_content != null) {
				lv_content = null;
			}
		} catch (Exception e) {
		}

		try {
			if (lv_catalog != null) {
				lv_catalog = null;
			}
		} catch (Exception e) {
		}

		try {
			if (contentAdapter != null) {
				contentAdapter.Clean();
				contentAdapter = null;
			}
		} catch (Exception e) {
		}

		finish();
	}

	/**
	 * The menu key toggles the catalog, and returning false keeps the options menu from showing.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		CataLogEvent();

		return false;
	}

	Boolean m_bCataLogshow = false;
	Boolean m_bCataLogmoving = false;

	/**
	 * m_bCataLogmoving locks out re-entry until hidecatalogview or showcatalogview clears it.
	 * Closing slides the catalog down by moveh and fades its three overlays from 1 to 0. Opening
	 * first brings back hidden bars, then shows and fades in the overlays and slides the catalog
	 * up from moveh; the lock is released after 300 + 600 = 900 ms.
	 */
	private void CataLogEvent() {

		if (m_bCataLogmoving) {
			return;
		}

		m_bCataLogmoving = true;

		// The slide distance is the screen height minus the foot bar height, so the catalog
		// travels from just above the foot bar.
		int moveh = m_nScHeight - KPhoneTools.GetInstance().dip2px(mContext, FOOTH);

		if (m_bCataLogshow) {
			KBasicsAnimation.setTranslateReadyAnimation(lv_catalog, ANIMATIONTIME, 0, 0, 0, 0, moveh, false);

			KBasicsAnimation.getAlphaAnimation(m_rFoot2, ANIMATIONTIME, 0, 1, 0);

			KBasicsAnimation.getAlphaAnimation(m_rTitle2, ANIMATIONTIME, 0, 1, 0);

			KBasicsAnimation.getAlphaAnimation(m_rBgyin2, ANIMATIONTIME, 0, 1, 0);

			m_oHandler.postDelayed(hidecatalogview, ANIMATIONTIME);

		}

		else {

			if (!menuShowed) {
				ShowView();
			}

			lv_catalog.setVisibility(View.VISIBLE);
			m_bCataLogshow = true;

			m_rFoot2.setVisibility(View.VISIBLE);

			m_rTitle2.setVisibility(View.VISIBLE);

			m_rBgyin2.setVisibility(View.VISIBLE);
			KBasicsAnimation.getAlphaAnimation(m_rBgyin2, ANIMATIONTIME, 0, 0, 1);

			KBasicsAnimation.getAlphaAnimation(m_rTitle2, ANIMATIONTIME, 0, 0, 1);

			KBasicsAnimation.getAlphaAnimation(m_rFoot2, ANIMATIONTIME, 0, 0, 1);

			KBasicsAnimation.setTranslateReadyAnimation(lv_catalog, ANIMATIONTIME, 0, 0, 0, moveh, 0, false);

			m_oHandler.postDelayed(showcatalogview, ANIMATIONTIME + 600);

		}

	}

	/**
	 * lv_catalog is checked for null because the finish paths may have cleared it while this
	 * runnable was still pending.
	 */
	Runnable hidecatalogview = new Runnable() {

		@Override
		public void run() {

			if (lv_catalog != null) {
				lv_catalog.setVisibility(View.GONE);
			}
			m_bCataLogshow = false;
			m_bCataLogmoving = false;

			m_rFoot2.setVisibility(View.GONE);

			m_rTitle2.setVisibility(View.GONE);

			m_rBgyin2.setVisibility(View.GONE);

		}
	};

	Runnable showcatalogview = new Runnable() {

		@Override
		public void run() {

			m_bCataLogmoving = false;

		}
	};

	// ///////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////

	public class ConCataLogAdpart extends BaseAdapter {

		/**
		 * There is one row per downloaded chapter of this comic, plus the header row that
		 * InitCataLog added.
		 */
		@Override
		public int getCount() {

			return DownComicManage.GetInstance().GetDownComicData(m_sComicID).DownComicOrderIdxSize();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * There is no holder here, so every child view is looked up again on each bind.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_catalog, null);
			} else {
				view = convertView;
			}

			DownComicOrderIdxData data = (DownComicOrderIdxData) DownComicManage.GetInstance()
					.GetDownComicData(m_sComicID).GetDownComicOrderIdxArrList().get(pos);

			OrderState orderstate = data.GetOrderData();

			RelativeLayout rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
			rl_bg.setBackgroundColor(mContext.getResources().getColor(R.color.listworks_textcolor));

			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			textView1.setBackgroundColor(getResources().getColor(R.color.listworks_textcolor));

			RelativeLayout tv_itemyin = (RelativeLayout) view.findViewById(R.id.tv_itemyin);
			// The shade marks the row of the chapter being read, matched by comparing ids with
			// m_sOrderIdx.
			if (m_sOrderIdx.equals(orderstate.GetID())) {

				tv_itemyin.setVisibility(View.VISIBLE);
			} else {
				tv_itemyin.setVisibility(View.GONE);

			}

			// The empty listener makes the shade consume clicks, so a tap landing on it does
			// nothing instead of reaching the row's listener.
			tv_itemyin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			ImageView iv_itemimg = (ImageView) view.findViewById(R.id.iv_itemimg);

			TextView iv_itemidx = (TextView) view.findViewById(R.id.iv_itemidx);

			iv_itemidx.setVisibility(View.GONE);

			iv_itemidx.setText(orderstate.GetID());

			iv_itemimg.setTag(String.valueOf(pos));

			// The thumbnail is requested from both imageLoader and KImageTools, and the second
			// request uses catalogitemimg as its default image.
			if (imageLoader != null && iv_itemimg != null) {
				imageLoader.disPlayImage(orderstate.GetPicUrl(), iv_itemimg, null);
			}
			KImageTools.GetInstance(mContext).disPlayImage(orderstate.GetPicUrl(), iv_itemimg,
					PhoneAttribute.GetInstance().GetDownFile(), R.drawable.catalogitemimg,
					PhoneAttribute.GetInstance().GetCaCheSize(), null, 1);

			// The thumbnail box is a square a quarter of the screen width, and the new badge is a
			// twelfth, which is 180 px and 60 px on a 720 px screen.
			RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
			PhoneAttribute.GetInstance().SetViewWH(relativeLayout2,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 4,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 4);

			TextView tv_itemnameandidx = (TextView) view.findViewById(R.id.tv_itemnameandidx);
			tv_itemnameandidx.setTextColor(mContext.getResources().getColor(R.color.itembg));
			tv_itemnameandidx
					.setText(String.valueOf(orderstate.GetTitle()) + "  " + orderstate.GetName());
			tv_itemnameandidx.setTextColor(mContext.getResources().getColor(R.color.white));

			TextView tv_itemuptime = (TextView) view.findViewById(R.id.tv_itemuptime);

			ImageView iv_itemimgnew = (ImageView) view.findViewById(R.id.iv_itemimgnew);
			PhoneAttribute.GetInstance().SetViewWH(iv_itemimgnew,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 12,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 12);

			// A row is flagged new when its id equals the size of CataLogManage's order list as a
			// string; with 30 entries, the row with id "30" gets the badge and a red date with the
			// update suffix.
			if (orderstate.GetID().equals(String.valueOf(CataLogManage.GetInstance()
					.GetComicCataLogData().GetOrderList().size()))) {
				iv_itemimgnew.setVisibility(View.VISIBLE);
				tv_itemuptime
						.setText(String.valueOf(orderstate.GetYear()) + orderstate.GetMonth() + orderstate.GetDay()
								+ getResources().getString(R.string.update));
				tv_itemuptime.setTextColor(mContext.getResources().getColor(R.color.red));
			} else {
				iv_itemimgnew.setVisibility(View.GONE);
				tv_itemuptime
						.setText(String.valueOf(orderstate.GetYear()) + orderstate.GetMonth() + orderstate.GetDay());
				tv_itemuptime.setTextColor(mContext.getResources().getColor(R.color.catalogitemimgtxtbg));
			}

			// The OrderState is stored as the row's tag so the click handler can read it back. A
			// tap switches chapters and then toggles the catalog, and the catalog closes even when
			// RefreshOrderIdx refuses a chapter that is still downloading.
			view.setTag(orderstate);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					OrderState orderstate = (OrderState) v.getTag();
					// 点击事件
					RefreshOrderIdx(orderstate.GetID());

					CataLogEvent();

				}
			});

			return view;
		}

	}

	int m_nPay = 0;

}
