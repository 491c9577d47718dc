/*
 * Fragment that lists comics for the history or subscription type, using a
 * ComicHitandSubExclusiveAgent that holds the list and fetches it. MyInitData registers a UI
 * notice with the agent and starts the HTTP load, and MyInitDataComplete ends loading and binds
 * the adapter. Book management events add or remove one comic in the agent's list and local
 * records, then refresh the list. Each row shows a comic's name, author, last read and latest
 * chapter and a cover. Tapping the button opens ConnectUI at the last chapter read, and tapping
 * the row opens CataLogFramentUI.
 */
package com.qualaria.comic.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.R;
import com.qualaria.comic.ui.CataLogFramentUI;
import com.qualaria.comic.ui.ConnectUI;
import com.qualaria.comiclib.Event.BookManageRenovateHitListener;
import com.qualaria.comiclib.Event.BookManageRenovateSubListener;
import com.qualaria.comiclib.Event.ComicHitAndSubListener;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.ExclusiveAgent.ComicHitandSubExclusiveAgent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyFragment;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.List;

/**
 * Shows either the history list (HIS) or the subscription list (SUB), depending on the type passed
 * to the constructor and kept in the arguments.
 */
public class HitAndSubUI extends MyFragment implements OnClickListener {
	/**
	 * These values choose which renovate event InitEvent subscribes to and are stored under the
	 * "type" argument.
	 */
	public final static int HIS = 1;
	public final static int SUB = 2;
	public ComicHitandSubExclusiveAgent m_oComicHitandSubExclusiveAgent = null;
	private HistoryAdpart m_oHistoryadpart = null;
	private ListView lv_history = null;
	private int m_zType = HIS;
	private ImageView iv_no_have_connect = null;

	// 系统重建时用: 类型由参数带回
	public HitAndSubUI() {
		this(HIS);
	}

	/**
	 * The type is kept in three places, the field, the agent and the arguments bundle, and
	 * MyCreate later takes the bundle's value as final.
	 */
	public HitAndSubUI(int type) {
		m_zType = type;
		m_oComicHitandSubExclusiveAgent = new ComicHitandSubExclusiveAgent(
				getActivity());
		m_oComicHitandSubExclusiveAgent.SetType(type);
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void MyCreate(Bundle savedInstanceState) {
		// The type is re-read from the arguments and reapplied to the agent, so the bundle decides
		// which list loads.
		m_zType = getArguments().getInt("type");
		m_oComicHitandSubExclusiveAgent.SetType(m_zType);
		super.MyCreate(savedInstanceState, 2, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated before MyInit, because InitTitle and MyInitView look views up in
		// the fragment view.
		SetFragmentView(R.layout.hitandsub_ui, inflater, container);
		MyInit();
		return GetFragmentView();
	}

	private void InitTitle() {
		RelativeLayout relative_me_title = (RelativeLayout) GetFragmentView()
				.findViewById(R.id.relative_me_title);
		// The title bar of the shared layout is hidden in this fragment.
		relative_me_title.setVisibility(View.GONE);
	}

	@Override
	public void MyInit() {
		InitTitle();
		InitEvent();
		super.MyInit();
		EventManage.GetInstance().SetComicHitAndSubListener(
				new ComicHitAndSubListener() {

					@Override
					public void OnComicHitAndSubListener(int type,
							String comicid, String orderidx) {
					}
				});
	}

	private void InitEvent() {
		// HIS listens for the hit renovate event, and any other type listens for the subscription
		// one. Both go through SetResetAdapter.
		if (m_zType == HIS)
			EventManage.GetInstance().SetSetBookManageRenovateHitEvent(
					new BookManageRenovateHitListener() {

						@Override
						public void OnBookManageRenovateHit(String comicid,
								String comicid_orderidx, int operationtype) {
							SetResetAdapter(comicid, comicid_orderidx,
									operationtype);
						}
					});
		else
			EventManage.GetInstance().SetSetBookManageRenovateSubEvent(
					new BookManageRenovateSubListener() {

						@Override
						public void OnBookManageRenovateSub(String comicid,
								String comicid_orderidx, int operationtype) {
							SetResetAdapter(comicid, comicid_orderidx,
									operationtype);
						}
					});
	}

	private void SetResetAdapter(String comicid, String comicid_orderidx,
			int operationtype) {
		// An operation type of 1 adds the comic to the list and its record to SQL, and -1 removes
		// both. Any other value changes nothing but still refreshes the view.
		if (operationtype == 1) {
			m_oComicHitandSubExclusiveAgent.AddList(comicid);
			m_oComicHitandSubExclusiveAgent.AddAndUpDateSql(comicid_orderidx,
					m_zType);
		} else if (operationtype == -1) {
			m_oComicHitandSubExclusiveAgent.RemoveArr(comicid);
			m_oComicHitandSubExclusiveAgent.RemoveSql(comicid_orderidx,
					m_zType);
		}
		InitAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void MyInitView() {
		lv_history = (ListView) GetFragmentView().findViewById(R.id.lv_history);
		iv_no_have_connect = (ImageView) GetFragmentView().findViewById(
				R.id.iv_no_have_connect);
		super.MyInitView();
	}

	@Override
	public void MyInitData() {
		// The agent's notice is routed to PostRunable. Registration comes before GetHttpData, so
		// the notice is in place when the fetch starts.
		m_oComicHitandSubExclusiveAgent.SetOnUINotice(m_zType,
				new OnUINotice() {

					@Override
					public void GetUINotice() {
						PostRunable();
					}
				});
		m_oComicHitandSubExclusiveAgent.GetHttpData(m_zType);
		super.MyInitData();
	}

	@Override
	public void MyInitDataComplete() {
		MyEnd();
		InitAdapter();
		super.MyInitDataComplete();
	}

	private void ViewChangeVisibilt() {
		// An empty list shows the no-content image in place of the list, and this check runs
		// before each adapter refresh.
		if (m_oComicHitandSubExclusiveAgent.GetList().size() == 0) {
			iv_no_have_connect.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
		} else {
			iv_no_have_connect.setVisibility(View.GONE);
			lv_history.setVisibility(View.VISIBLE);
		}
	}

	private void InitAdapter() {
		ViewChangeVisibilt();
		if (lv_history != null) {
			// The adapter receives the agent's list object once, and later refreshes only call
			// notifyDataSetChanged on it.
			if (m_oHistoryadpart == null) {
				m_oHistoryadpart = new HistoryAdpart(getActivity(),
						m_oComicHitandSubExclusiveAgent.GetList(),
						R.layout.hit_item);
				lv_history.setAdapter(m_oHistoryadpart);
			} else {
				m_oHistoryadpart.notifyDataSetChanged();
			}
		}
	}

	class HistoryAdpart extends MyAdapter {
		int newW = 0;
		int newH = 0;

		public HistoryAdpart(Context c, List<Object> lists, int layoutId) {
			super(c, lists, layoutId);
			// A quarter of the screen width with a 1.33 ratio sets the cover size. For example,
			// 720 px gives 180 by 239.
			newW = PhoneAttribute.GetInstance().GetScWidth(mContext) / 4;
			newH = (int) (newW * 1.33f);
		}

		@Override
		protected void convert(ViewHolder vh, Object item, int position) {
			SelectableRoundedImageView iv_itemimg = (SelectableRoundedImageView) vh
					.getConvertView().findViewById(R.id.iv_itemimg);
			TextView tv_works = (TextView) vh.getConvertView().findViewById(
					R.id.tv_works);
			TextView tv_author = (TextView) vh.getConvertView().findViewById(
					R.id.tv_author);
			TextView tv_order = (TextView) vh.getConvertView().findViewById(
					R.id.tv_order);
			Button btn_continued_read = (Button) vh.getConvertView()
					.findViewById(R.id.btn_continued_read);
			// When no comic data exists for the position, the recycled row's views are left as
			// they were.
			if (m_oComicHitandSubExclusiveAgent.GetComicData(position) != null) {
				tv_works.setText(m_oComicHitandSubExclusiveAgent.GetComicData(
						position).GetName());
				tv_author.setText(m_oComicHitandSubExclusiveAgent
						.GetComicData(position).GetUserName());
				// The row shows the last chapter read over the latest chapter, each followed by
				// the hua string.
				tv_order.setText(m_oComicHitandSubExclusiveAgent
						.GetComicData(position).GetLastOrderIdx()
						+ mContext.getResources().getString(R.string.hua)
						+ "/"
						+ m_oComicHitandSubExclusiveAgent.GetComicData(
								position).GetBestlast()
						+ mContext.getResources().getString(R.string.hua));
				PhoneAttribute.GetInstance().SetViewWH(iv_itemimg, newW, newH);
				KImgMemoryTools
						.GetInstance(mContext)
						.disPlayImage(
								iv_itemimg,
								m_oComicHitandSubExclusiveAgent.GetComicData(
										position).GetPicUrl_240_320(),
								R.drawable.work_bg,
								PhoneAttribute.GetInstance()
										.GetHitAndSubFile(),
								new KImgMemoryTools.BitMapProssesListener() {

									@Override
									public void OnStart() {

									}

									@Override
									public void OnProsses(int prosses, int all) {

									}

									@Override
									public void OnComplete(final ImageView view,
											final Bitmap bitmap, TextView tview) {
										// The bitmap is applied through a handler post so the view
										// is changed on the handler's thread, and a null view is
										// skipped.
										GetHandler().post(new Runnable() {

											@Override
											public void run() {
												if (view != null)
													view.setImageBitmap(bitmap);
											}
										});
									}

									@Override
									public void OnErr() {

									}
								});
				// The button's tag holds the position so the click reads the comic at click time.
				btn_continued_read.setTag(position);
				btn_continued_read
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Navigation is dropped when ClickNetWorkState fails.
								if (!ClickNetWorkState(getActivity()))
									return;
								int pos = (Integer) arg0.getTag();
								String comicid = m_oComicHitandSubExclusiveAgent
										.GetComicData(pos).GetID();

								String orderidx = m_oComicHitandSubExclusiveAgent
										.GetComicData(pos).GetLastOrderIdx();
								Intent t = new Intent(mContext,
										ConnectUI.class);
								// The extra joins the comic ID and the chapter with an underscore.
								// For example, comic "105" and chapter "7" give "105_7".
								t.putExtra("orderid", comicid + "_"
										+ orderidx);
								mContext.startActivity(t);
							}
						});
				vh.getConvertView().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View view) {
								if (!ClickNetWorkState(getActivity()))
									return;
								// The row's tag is its ViewHolder, and GetCurPos gives the
								// position it is bound to now, since recycled rows change
								// position.
								ViewHolder vhh = (ViewHolder) view.getTag();
								int pos = vhh.GetCurPos();
								Intent t = new Intent(mContext,
										CataLogFramentUI.class);
								t.putExtra(
										"comicid",
										m_oComicHitandSubExclusiveAgent
												.GetComicData(pos).GetID());
								mContext.startActivity(t);
							}
						});
			}
		}
	}

	@Override
	public void OnNOBreak() {
		// History reloads on every call, and the subscription list reloads only for a logged-in
		// user. MyEnd runs in both cases.
		if (m_zType == HIS) {
			MyInitData();
		} else if (UserCenter.GetInstance().GetUserData().IsLoGin()) {
			MyInitData();
		}
		MyEnd();
		super.OnNOBreak();
	}

	@Override
	public void onClick(View v) {

	}

}
