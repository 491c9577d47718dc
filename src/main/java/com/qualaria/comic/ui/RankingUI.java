/*
 * Shows two switchable ranking lists of comics, both held by a RankingExclusiveAgent that loads
 * them over HTTP or parses a cached JSON file when offline. MyInit creates the agent, MyInitView
 * binds the views, and MyInitData registers a UI-notice callback on the agent and requests data.
 * MyInitDataComplete then builds the adapter on list 0 and registers the like/comment listener.
 * Tapping the bottom image switches between list 0 and list 1 through InitAdapter, and the inner
 * ListAdapter draws rows and opens a comic's catalog on tap. The zan position fields are shared by
 * the adapter and the like/comment listener, so counts change on the row that was last opened.
 */
package com.qualaria.comic.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.ZanManagerClicklistener;
import com.qualaria.comiclib.ExclusiveAgent.RankingExclusiveAgent;
import com.qualaria.comiclib.Interface.NetWorkEvent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyFragment;

import java.util.ArrayList;

import dordario.tools.file.KFileTools;

/**
 * 排行榜
 */

public class RankingUI extends MyFragment implements NetWorkEvent,
		View.OnClickListener {
	/**
	 * Index of the agent list currently shown (0 or 1); ListAdapter.setData writes it and the
	 * like/comment listener reads it.
	 */
	private int zan_groupPosition; // 点赞，评论的groupPosition
	/**
	 * Row last tapped in the shown list, written by the row click handler just before the catalog
	 * opens; the like/comment listener updates the item at this index.
	 */
	private int zan_childPosition; // 点赞，评论的childPosition
	private ListView lv_listview = null; // 数据

	/**
	 * Two header images: only iv_bottom gets a click listener, and the backgrounds of both are
	 * swapped to mark which list is active.
	 */
	private ImageView iv_top = null;
	private ImageView iv_bottom = null;

	/*** 无网络状态显示 */
	private RelativeLayout relative_nonet = null;
	/*** 错误说明提示语 */
	private TextView tv_network_tips = null;
	/*** 重新加载数据 */
	private Button btn_load_data = null;

	/**
	 * Source of both ranking lists, used by data loading, the cache path, InitAdapter and the
	 * like/comment listener.
	 */
	private RankingExclusiveAgent m_oRankingExclusiveAgent = null;
	// 选择暗
	public int[] m_iOnbackground = { R.drawable.crunchies_on,
			R.drawable.top_new_on };
	// 选择亮
	public int[] m_iPressedbackground = { R.drawable.crunchies_pressed,
			R.drawable.top_new_pressed };

	/**
	 * Created by the first InitAdapter call and null until then.
	 */
	private ListAdapter m_oExpandAdapter = null;
	/**
	 * Created on the thread that constructs the fragment, so runnables posted to it run on that
	 * thread's looper.
	 */
	private Handler m_oHandler = new Handler();

	@Override
	public void MyCreate(Bundle savedInstanceState) {
		// Portrait orientation is requested before the base creation runs.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.MyCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SetFragmentView(R.layout.ranking_list, inflater, container);
		MyInit();
		return GetFragmentView();
	}

	@Override
	public void MyInit() {
		// The agent must exist before MyInitData or OnNOBreak run, since both register a callback
		// on it and load data through it.
		m_oRankingExclusiveAgent = new RankingExclusiveAgent(getActivity());
		super.MyInit();
	}

	@Override
	public void MyInitView() {
		relative_nonet = (RelativeLayout) GetFragmentView().findViewById(
				R.id.relative_nonet);// 网络不好的情况下，显示
		tv_network_tips = (TextView) GetFragmentView().findViewById(
				R.id.tv_network_tips);
		btn_load_data = (Button) GetFragmentView().findViewById(
				R.id.btn_load_data);
		btn_load_data.setOnClickListener(this);
		// 列表
		lv_listview = (ListView) GetFragmentView().findViewById(R.id.lv_list);
		
		iv_top = (ImageView) GetFragmentView().findViewById(R.id.iv_top);
		iv_bottom = (ImageView) GetFragmentView().findViewById(R.id.iv_bottom);
		iv_bottom.setOnClickListener(this);
		
		// Initial look: iv_top takes the first pressed image and iv_bottom the second normal
		// image, matching list 0 being shown first.
		iv_top.setBackgroundResource(this.m_iPressedbackground[0]);
		iv_bottom.setBackgroundResource(this.m_iOnbackground[1]);

	}

	@Override
	public void MyInitData() {
		m_oRankingExclusiveAgent.SetOnUINotice(new OnUINotice() {
			@Override
			public void GetUINotice() {
				// The agent calls this when it has new data, and PostRunable passes the update to
				// the base class.
				PostRunable();
			}
		});
		m_oRankingExclusiveAgent.GetHttpData("0");
		super.MyInitData();
	}

	@Override
	public void MyInitDataComplete() {
		// Order matters: the adapter is built on list 0 first, so the listener registered next has
		// an adapter to refresh.
		InitAdapter(0);
		ZanEvent();
		MyEnd();
		super.MyInitDataComplete();
	}

	// 点赞，评论的监听
	private void ZanEvent() {
		EventManage.GetInstance().SetZanManagerClick(
				new ZanManagerClicklistener() {
					@Override
					public void OnZanManagerClick(boolean iszan) {
						// true adds a like and false adds a comment, on the row last opened in the
						// list that was shown at the time; the cast assumes the agent list holds
						// ComicBasicsData.
						if (iszan) {
							// 收藏量
							((ComicBasicsData) m_oRankingExclusiveAgent.GetList(zan_groupPosition)
									.get(zan_childPosition)).AddZan();
						} else {
							// 评论量
							((ComicBasicsData) m_oRankingExclusiveAgent.GetList(zan_groupPosition)
									.get(zan_childPosition)).AddComment();
						}
						m_oExpandAdapter.notifyDataSetChanged();

					}
				});
	}

	/**
	 * 显示
	 * 
	 * @param index
	 */
	private void InitAdapter(int index) {
		// Does nothing until MyInitView has bound the list.
		if (lv_listview != null) { // 是否跟新
			// The first call always binds list 0, whatever index is passed; later calls bind list
			// 0 for index 0 and list 1 for any other index, then refresh.
			if (m_oExpandAdapter == null) {
				m_oExpandAdapter = new ListAdapter();
				lv_listview.setAdapter(m_oExpandAdapter);
				m_oExpandAdapter.setData(m_oRankingExclusiveAgent.GetList(0),
						0);
			} else {
				if (index == 0) {
					m_oExpandAdapter.setData(
							m_oRankingExclusiveAgent.GetList(0), index);

				} else {
					m_oExpandAdapter.setData(
							m_oRankingExclusiveAgent.GetList(1), index);
				}
				m_oExpandAdapter.notifyDataSetChanged();

			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击加载数据
		case R.id.btn_load_data:
			SetReloadData();
			break;
		// Scrolls back to the top and picks the list by the parity of o_inum_click: it starts at
		// 0, so the first tap shows list 1 with swapped images, the second shows list 0 again, and
		// so on.
		case R.id.iv_bottom:// 图片切换
			lv_listview.requestFocusFromTouch();
			lv_listview.setSelection(0);
			if (o_inum_click % 2 == 1) {
				iv_bottom.setBackgroundResource(m_iOnbackground[1]);
				iv_top.setBackgroundResource(m_iPressedbackground[0]);
				InitAdapter(0);
			} else {
				iv_bottom.setBackgroundResource(m_iOnbackground[0]);
				iv_top.setBackgroundResource(m_iPressedbackground[1]);
				InitAdapter(1);
			}
			o_inum_click++;
			break;
		}

	}

	/**
	 * Tap count for iv_bottom; only its parity is used.
	 */
	private int o_inum_click = 0;

	/**
	 * Offline path: re-registers the UI callback on the agent, then reads the cached ranking JSON
	 * from the cache file.
	 */
	@Override
	public void OnNOBreak() {
		m_oRankingExclusiveAgent.SetOnUINotice(new OnUINotice() {
			@Override
			public void GetUINotice() {
				PostRunable();
			}
		});
		final String oldmantxt = (String) KFileTools.GetInstance()
				.ReadTxtForFile(
						PhoneAttribute.GetInstance().GetCacheFile(),
						PhoneAttribute.GetInstance()
								.GetHomeCacheRanKing());
		// A non-empty cache is parsed on a new thread, and the agent then reports back through the
		// callback; an empty cache shows the no-network panel instead.
		if (!oldmantxt.equals("")) {
			new Thread() {
				public void run() {
					m_oRankingExclusiveAgent.ParseFileJsonCache(oldmantxt);
				}
			}.start();
		} else {
			NetWorkShowView(false);
		}
		super.OnNOBreak();
	}

	/*** 点击刷新数据 */
	private void SetReloadData() {
		// Reloads only when the network check passes: it shows loading, runs MyInitData again (a
		// fresh callback and a new request) and hides the no-network panel.
		if (ClickNetWorkState(getActivity())) {
			StartLoading(2);
			MyInitData();
			NetWorkShowView(true);
		}
	}

	/*** 无网络情况下显示 */
	private void NetWorkShowView(boolean isactive) {
		// true hides the panel; false fills in the "fail" text, shows the panel and calls MyEnd to
		// end the loading state.
		if (isactive) {
			relative_nonet.setVisibility(View.GONE);
		} else {
			tv_network_tips.setText(getActivity().getResources().getString(
					R.string.fail));
			relative_nonet.setVisibility(View.VISIBLE);
			// 下载事件结束
			MyEnd();
		}
	}

	/**
	 * Draws one agent list; setData swaps the list without notifying, so InitAdapter calls
	 * notifyDataSetChanged itself.
	 */
	public class ListAdapter extends BaseAdapter {
		ArrayList<ComicBasicsData> arraylist = new ArrayList<ComicBasicsData>();
		int m_zTopH = 0;
		int m_zTopW = 0;
		int newW = 0;
		int newH = 0;
		/**
		 * Which agent list (0 or 1) is bound; only list 0 gets the top-three badges.
		 */
		int arrySign = 0; //在那个arraylist中和Listview的设置/

		/**
		 * Sizes are taken from the screen width W: headers are W by W/8.3 and covers are W/4 by
		 * (W/4)*1.33, so W = 1080 gives 1080 x 130 headers and 270 x 359 covers.
		 */
		public ListAdapter() {
			m_zTopW = (int) PhoneAttribute.GetInstance().GetScWidth(
					getActivity());
			m_zTopH = (int) (m_zTopW / 8.3f);
			newW = (int) (PhoneAttribute.GetInstance().GetScWidth(
					getActivity()) / 4);
			newH = (int) (newW * 1.33f);
		}

		public void setData(ArrayList<ComicBasicsData> arry, int sign) {
			arraylist = arry;
			arrySign = sign;
			// Also records the list index for the like/comment listener.
			zan_groupPosition = sign;
		}

		@Override
		public int getCount() {

			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Row recycling: a new row keeps its child views in a ViewHolder tag, and a recycled
			// row reads them back.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item, parent, false);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				// The header images are resized here, on every new row that is inflated.
				PhoneAttribute.GetInstance().SetViewWH(iv_top, m_zTopW, m_zTopH);
				PhoneAttribute.GetInstance().SetViewWH(iv_bottom, m_zTopW, m_zTopH);

				viewHolder.tv_anthor = (TextView) convertView
						.findViewById(R.id.tv_anthor);
				viewHolder.tv_lastidx = (TextView) convertView
						.findViewById(R.id.tv_lastidx);
				viewHolder.tv_zan = (TextView) convertView
						.findViewById(R.id.tv_zan);
				viewHolder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				viewHolder.iv_itemimg = (SelectableRoundedImageView) convertView
						.findViewById(R.id.iv_img);
				viewHolder.iv_view_top = (ImageView) convertView
						.findViewById(R.id.iv_view_top);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PhoneAttribute.GetInstance().SetViewWH(viewHolder.iv_itemimg,
					newW, newH);

			// Visibility is set on every bind because a recycled row may still carry a badge from
			// an earlier position; in list 0 the first three rows get top01 to top03.
			if (arrySign == 0) {
				if (position == 0) {
					viewHolder.iv_view_top.setVisibility(View.VISIBLE);
					viewHolder.iv_view_top
							.setBackgroundResource(R.drawable.top01);
				} else if (position == 1) {
					viewHolder.iv_view_top.setVisibility(View.VISIBLE);
					viewHolder.iv_view_top
							.setBackgroundResource(R.drawable.top02);
				} else if (position == 2) {
					viewHolder.iv_view_top.setVisibility(View.VISIBLE);
					viewHolder.iv_view_top
							.setBackgroundResource(R.drawable.top03);
				} else {
					viewHolder.iv_view_top.setVisibility(View.GONE);
				}
			} else {
				if (position == 0) {
					viewHolder.iv_view_top.setVisibility(View.VISIBLE);
					viewHolder.iv_view_top.setVisibility(View.GONE);
				} else if (position == 1) {
					viewHolder.iv_view_top.setVisibility(View.VISIBLE);
					viewHolder.iv_view_top.setVisibility(View.GONE);
				} else if (position == 2) {
					viewHolder.iv_view_top.setVisibility(View.VISIBLE);
					viewHolder.iv_view_top.setVisibility(View.GONE);
				} else {
					viewHolder.iv_view_top.setVisibility(View.GONE);
				}
			}
			// 处理图片的问题
			KImgMemoryTools.GetInstance(getActivity()).disPlayImage(
					viewHolder.iv_itemimg,
					arraylist.get(position).GetPicUrl_240_320(),
					R.drawable.work_bg,
					PhoneAttribute.GetInstance().GetListFile(),
					new KImgMemoryTools.BitMapProssesListener() {

						@Override
						public void OnStart() {

						}

						@Override
						public void OnProsses(int num, int index) {

						}

						@Override
						public void OnErr() {

						}

						@Override
						public void OnComplete(final ImageView view,
								final Bitmap bitmap, TextView progressbar) {
							// The bitmap is applied through m_oHandler, so it is set on the
							// handler's thread and not inside the loader's callback.
							m_oHandler.post(new Runnable() {
								@Override
								public void run() {
									if (view != null) {
										view.setImageBitmap(bitmap);
									}
								}
							});
						}
					});
			viewHolder.tv_name.setText(arraylist.get(position).GetName());
			viewHolder.tv_anthor.setText(arraylist.get(position).GetUserName());
			viewHolder.tv_lastidx.setText("更新至"
					+ arraylist.get(position).GetBestlast() + "话");
			viewHolder.tv_zan.setText(arraylist.get(position).GetLikeNum());
			viewHolder.tv_comment.setText(arraylist.get(position)
					.GetCommentNum());
			// A new listener is made on each bind and captures the current position, so a recycled
			// row opens the right comic.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only with network: the row is recorded for the like/comment listener, then
					// CataLogFramentUI opens with the comic id under "comicid".
					if (ClickNetWorkState(getActivity())) {
						zan_childPosition = position;
						Intent t = new Intent(getActivity(),
								CataLogFramentUI.class);
						t.putExtra("comicid", arraylist.get(position).GetID());
						startActivity(t);
					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			SelectableRoundedImageView iv_itemimg;
			TextView tv_name;
			TextView tv_anthor;
			TextView tv_lastidx;
			TextView tv_zan;
			TextView tv_comment;
			ImageView iv_view_top;
		}
	}
}
