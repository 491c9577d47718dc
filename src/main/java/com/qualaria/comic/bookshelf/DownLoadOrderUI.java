/*
 * Screen that lists the downloaded chapters (orders) of one comic, identified by the "comicid" and
 * "name" extras, with every row's progress read from DownFactoryAgent. MyCreate restores those two
 * values from saved state or the launching Intent, and MyInit and MyInitView build the title bar,
 * register for order-deletion events and bind the adapter. The adapter re-queries DownFactoryAgent
 * on each bind, registers a progress listener on each order that posts updates to the UI handler,
 * and opens ConnectUI when a row is tapped. Deletion events refresh the list, close the screen
 * once the comic is gone, and call the comic-level event when no orders remain.
 */
package com.qualaria.comic.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.ui.ConnectUI;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.Data.DownLoadComicData;
import com.qualaria.comiclib.Data.DownLoadOrderData;
import com.qualaria.comiclib.Event.DeleteDownOrderIdxListener;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

public class DownLoadOrderUI extends MyUI implements View.OnClickListener {
	Context mContext = this;
	private DownLoadComicAdpart m_oDownLoadComicAdpart = null;
	private ListView lv_history = null;
	private RelativeLayout relative_edit = null;
	private Button btn_delete = null;
	private Button btn_choice = null;
	private Button btn_outmanage = null;

	private String m_sName = "";
	String m_sComicID = "";

	/**
	 * Saved state takes precedence over the Intent, so a recreated activity keeps showing the same
	 * comic; both fields are set before super.MyCreate is called.
	 */
	@Override
	public void MyCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.hitandsub_ui);
		if (savedInstanceState != null) {
			m_sComicID = savedInstanceState.getString("comicid");
			m_sName = savedInstanceState.getString("name");
		} else {
			Intent t = getIntent();
			m_sComicID = t.getStringExtra("comicid");
			m_sName = t.getStringExtra("name");
		}

		super.MyCreate(savedInstanceState);
	}

	/**
	 * Writes the same two keys that MyCreate reads back after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("comicid", m_sComicID);
		outState.putString("name", m_sName);
	}

	private void InitTitle() {
		// Tapping the back area only finishes this activity.
		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(m_sName);

		// The manage icon is built in code, sized 48 dp square through dip2px, and appended to
		// line_view; tapping it launches DownOrderIdxManage for the same comic with the same two
		// extras.
		LinearLayout line_view = (LinearLayout) findViewById(R.id.line_view);
		ImageView iv_manage = new ImageView(mContext);
		iv_manage.setBackgroundResource(R.drawable.selector_systembtn);
		iv_manage.setImageResource(R.drawable.book_manage_icon_on);
		iv_manage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DownOrderIdxManage.class);
				intent.putExtra("comicid", m_sComicID);
				intent.putExtra("name", m_sName);
				DownLoadOrderUI.this.startActivityForResult(intent, -1);
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				KPhoneTools.GetInstance().dip2px(mContext, 48.0F),
				KPhoneTools.GetInstance().dip2px(mContext, 48.0F));
		iv_manage.setLayoutParams(lp);
		line_view.addView(iv_manage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from a launched screen closes this one as well.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void MyInit() {
		InitTitle();
		InitEvent();

		super.MyInit();
	}

	/**
	 * The work is posted through GetHandler rather than done inside the callback. If
	 * DownFactoryAgent no longer knows the comic, the screen closes; otherwise the list is
	 * refreshed and, once the comic has no orders left, GetDeleteDownComicEvent is called on
	 * EventManage, the same manager through which DownLoadUI registers its comic-deletion
	 * listener.
	 */
	private void InitEvent() {
		EventManage.GetInstance().SetDeleteDownOrderIdxEvent(
				new DeleteDownOrderIdxListener() {

					@Override
					public void OnDeleteDownOrderIdx() {
						GetHandler().post(new Runnable() {

							@Override
							public void run() {
								if (DownFactoryAgent.GetInstance()
										.GetDownLoadComicDataForID(m_sComicID) == null) {
									finish();
								} else {
									InitAdapter();
									if (DownFactoryAgent
											.GetInstance()
											.GetDownLoadComicDataForID(
													m_sComicID).GetList().size() < 1) {
										EventManage.GetInstance()
												.GetDeleteDownComicEvent();
									}
								}
							}
						});

					}
				}, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void MyInitView() {
		lv_history = (ListView) findViewById(R.id.lv_history);
		relative_edit = (RelativeLayout) this
				.findViewById(R.id.relative_edit);
		btn_delete = (Button) this.findViewById(R.id.btn_delete);
		btn_choice = (Button) this.findViewById(R.id.btn_choice);
		btn_outmanage = (Button) this.findViewById(R.id.btn_outmanage);
		InitAdapter();
		super.MyInitView();
	}

	@Override
	protected void MyInitData() {

		super.MyInitData();
	}

	@Override
	protected void MyInitDataComplete() {
		InitAdapter();
		super.MyInitDataComplete();
	}

	/**
	 * The adapter is created and attached only on the first call; later calls from
	 * MyInitDataComplete and deletion events only notify it, which makes getCount and getView
	 * re-read DownFactoryAgent.
	 */
	private void InitAdapter() {
		if (m_oDownLoadComicAdpart == null) {
			m_oDownLoadComicAdpart = new DownLoadComicAdpart();
			lv_history.setAdapter(m_oDownLoadComicAdpart);
		}
		m_oDownLoadComicAdpart.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Adapter whose count and rows come straight from the DownLoadComicData that DownFactoryAgent
	 * returns for m_sComicID; it keeps no list of its own.
	 */
	public class DownLoadComicAdpart extends BaseAdapter {
		private int newW = 0;
		private int newH = 0;

		public DownLoadComicAdpart() {
		}

		@Override
		public int getCount() {
			return DownFactoryAgent.GetInstance()
					.GetDownLoadComicDataForID(m_sComicID).GetList().size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View view = null;

			// Rows are inflated once and then reused; the ViewHolder stored as the view's tag
			// caches the child views.
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_downloadorder, null);
				final ViewHolder holder = new ViewHolder();
				holder.tv_orderidx = (TextView) view
						.findViewById(R.id.tv_orderidx);
				holder.tv_prosee = (TextView) view.findViewById(R.id.tv_prosee);
				holder.iv_state = (ImageView) view.findViewById(R.id.iv_state);
				holder.down_progress = (ProgressBar) view
						.findViewById(R.id.down_progress);
				view.setTag(holder);
			} else {
				view = convertView;
			}

			final ViewHolder holder = (ViewHolder) view.getTag();
			// pos is rewritten on every bind so the progress callback and the click handler can
			// tell which position the reused row shows now.
			holder.pos = pos;
			// The success icon starts hidden on every bind and is shown only for the completed
			// state.
			holder.iv_state.setVisibility(View.GONE);
			final DownLoadComicData data = DownFactoryAgent.GetInstance()
					.GetDownLoadComicDataForID(m_sComicID);
			if (data != null) {
				if (data.GetOrderDataForPos(pos) != null) {
					// An order without order data gets a blank row with no click action and no
					// progress listener, and the method returns early.
					if(data.GetOrderDataForPos(pos).GetOrderData()==null) {
						view.setOnClickListener(null);
						holder.tv_orderidx.setText("");
						holder.tv_prosee.setText("");
						holder.down_progress.setProgress(0);
						return view;
					}
					
					holder.tv_orderidx.setText("第"
							+ data.GetOrderDataForPos(pos).GetOrderData()
									.GetID() + "话");
					// Progress is the complete size over the order's list size, e.g. 3 of 8 gives
					// 0.375, which the int cast turns into 37.
					float ofset = (float) (data.GetOrderDataForPos(pos)
							.GetCompleteSize())
							/ (float) data.GetOrderDataForPos(pos).GetList()
									.size();
					int proess = (int) (ofset * 100);
					holder.iv_state
							.setImageResource(R.drawable.download_success);
					holder.ddata = data;
					if (data.GetOrderDataForPos(pos).GetState() == 0) {// 0 完成，1 等待中，3 已暂停，其余为下载中
						holder.tv_prosee.setText("已完成");
						holder.iv_state.setVisibility(View.VISIBLE);
						holder.down_progress.setProgress(100);
					} else if (data.GetOrderDataForPos(pos).GetState() == 1) {
						holder.down_progress.setProgress(proess);
						holder.tv_prosee.setText("等待中");
						holder.iv_state.setVisibility(View.GONE);
					} else if (data.GetOrderDataForPos(pos).GetState() == 3) {
						holder.down_progress.setProgress(proess);
						holder.tv_prosee.setText("已暂停");
						holder.iv_state.setVisibility(View.GONE);
					} else {
						holder.down_progress.setProgress(proess);
						holder.tv_prosee.setText(proess + "%");
						holder.iv_state
								.setImageResource(R.drawable.download_success);
					}

					// Registers a progress listener on this order; its (completesize, allsize)
					// arguments become a percentage the same way, and the result is applied on the
					// handler.
					data.GetOrderDataForPos(pos)
							.SetDownLoadOrderProessListener(
									new DownLoadOrderData.DownLoadOrderProessListener() {

										@Override
										public void OnDownLoadOrderProess(
												int completesize, int allsize) {
											float ofset = (float) completesize
													/ (float) allsize;
											final int proess = (int) (ofset * 100);
											GetHandler().post(new Runnable() {

												@Override
												public void run() {
													// Drops the update when the reused row now shows
													// another position, so a different order's progress
													// does not overwrite it.
													if (holder.pos != pos) {
														return;
													}
													// Anything above 99, that is 100 or more, is shown
													// as completed with the icon visible and a full bar.
													if (proess > 99) {
														holder.tv_prosee
																.setText("已完成");
														holder.iv_state
																.setVisibility(View.VISIBLE);
														holder.down_progress
																.setProgress(100);
													} else {
														holder.down_progress
																.setProgress(proess);
														holder.tv_prosee
																.setText(proess
																		+ "%");
													}
												}
											});

										}
									});
					// The handler reads the position from the tapped view's holder and builds the
					// orderid extra as comic ID, underscore, order ID, e.g. comic 12 and order 5
					// give "12_5".
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ViewHolder vhh = (ViewHolder) v.getTag();
							int pos = vhh.pos;

							Intent t = new Intent(mContext,
									ConnectUI.class);
							t.putExtra("orderid",
									vhh.ddata.GetComicData().GetID()
											+ "_"
											+ vhh.ddata
													.GetOrderDataForPos(pos)
													.GetOrderData().GetID());
							mContext.startActivity(t);
						}
					});
				}
			}
			return view;
		}

		/**
		 * Per-row cache: ddata keeps the comic data for the click handler and pos the position
		 * last bound.
		 */
		class ViewHolder {
			TextView tv_orderidx = null;
			TextView tv_prosee = null;
			ImageView iv_state = null;
			ProgressBar down_progress;
			DownLoadComicData ddata = null;
			int pos = 0;
		}
	}
}
