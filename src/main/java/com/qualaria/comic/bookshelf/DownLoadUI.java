/*
 * Fragment listing every comic known to DownFactoryAgent, each row with cover, name, size and
 * overall download percentage, and an image shown in place of the list when there are none.
 * onCreateView sets the hitandsub_ui layout, which DownLoadOrderUI also uses, and runs MyInit,
 * which hides that layout's title bar and registers for comic-deletion events. The list is
 * refreshed on resume, on each hidden-state change and on each deletion event; tapping a row opens
 * DownLoadOrderUI with the comic's ID and name.
 */
package com.qualaria.comic.bookshelf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Data.DownLoadComicData;
import com.qualaria.comiclib.Event.DeleteDownComicListener;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.ExclusiveAgent.DownLoadListExclusiveAgent;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyFragment;

public class DownLoadUI extends MyFragment implements View.OnClickListener {
	public DownLoadListExclusiveAgent m_oDownLoadListExclusiveAgent = null;
	private DownLoadComicAdpart m_oDownLoadComicAdpart = null;

	private ListView lv_history = null;
	private RelativeLayout relative_edit = null;
	private Button btn_delete = null;
	private Button btn_choice = null;
	private Button btn_outmanage = null;
	private ImageView iv_no_have_connect = null;

	public DownLoadUI() {
	}

	@Override
	public void MyCreate(Bundle savedInstanceState) {
		super.MyCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment view must be set before MyInit, because InitTitle looks up its view through
		// GetFragmentView.
		SetFragmentView(R.layout.hitandsub_ui, inflater, container);
		MyInit();
		return GetFragmentView();
	}

	@Override
	public void MyInit() {
		InitTitle();
		InitEvent();

		super.MyInit();
	}

	/**
	 * The shared layout's title bar is hidden here, while DownLoadOrderUI fills in its own.
	 */
	private void InitTitle() {
		RelativeLayout relative_me_title = (RelativeLayout) GetFragmentView()
				.findViewById(R.id.relative_me_title);
		relative_me_title.setVisibility(View.GONE);

	}

	/**
	 * Deletion callbacks are posted through GetHandler, and the adapter is refreshed there.
	 */
	private void InitEvent() {
		EventManage.GetInstance().SetDeleteDownComicEvent(
				new DeleteDownComicListener() {
					@Override
					public void OnDeleteDownComic() {
						GetHandler().post(new Runnable() {
							@Override
							public void run() {
								InitAdapter();
							}
						});
					}
				}, 0);
	}

	@Override
	public void onResume() {
		InitAdapter();
		super.onResume();
	}

	/**
	 * Refreshes on every hidden-state change, whether the fragment is being shown or hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		InitAdapter();

		super.onHiddenChanged(hidden);
	}

	@Override
	public void MyInitView() {
		lv_history = (ListView) GetFragmentView().findViewById(R.id.lv_history);
		relative_edit = (RelativeLayout) GetFragmentView().findViewById(
				R.id.relative_edit);
		btn_delete = (Button) GetFragmentView().findViewById(R.id.btn_delete);
		btn_choice = (Button) GetFragmentView().findViewById(R.id.btn_choice);
		btn_outmanage = (Button) GetFragmentView().findViewById(
				R.id.btn_outmanage);
		iv_no_have_connect = (ImageView) GetFragmentView().findViewById(
				R.id.iv_no_have_connect);

		InitAdapter();
		super.MyInitView();
	}

	@Override
	public void MyInitData() {
		super.MyInitData();
	}

	@Override
	public void MyInitDataComplete() {
		super.MyInitDataComplete();
	}

	/**
	 * An empty DownFactoryAgent list shows iv_no_have_connect and hides the list; otherwise the
	 * reverse.
	 */
	private void ViewChangeVisibilt() {
		if (DownFactoryAgent.GetInstance().GetList().size() == 0) {
			iv_no_have_connect.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
		} else {
			iv_no_have_connect.setVisibility(View.GONE);
			lv_history.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Visibility is updated on every call, while the adapter itself is created and attached once
	 * and afterwards only notified.
	 */
	private void InitAdapter() {
		ViewChangeVisibilt();
		if (m_oDownLoadComicAdpart == null) {
			m_oDownLoadComicAdpart = new DownLoadComicAdpart();
			lv_history.setAdapter(m_oDownLoadComicAdpart);
		}
		m_oDownLoadComicAdpart.notifyDataSetChanged();
	}

	@Override
	public void OnNOBreak() {
		super.OnNOBreak();
	}

	@Override
	public void onClick(View v) {
	}

	public class DownLoadComicAdpart extends BaseAdapter {

		private int newW = 0;
		private int newH = 0;

		/**
		 * Cover size is a quarter of the screen width, with a height 1.33 times that, e.g. a 1080
		 * px screen gives 270 by 359.
		 */
		public DownLoadComicAdpart() {
			newW = PhoneAttribute.GetInstance().GetScWidth(getActivity());
			newW = newW / 4;
			newH = (int) (((float) newW) * 1.33F);
		}

		@Override
		public int getCount() {
			return DownFactoryAgent.GetInstance().GetList().size();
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
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View view = null;

			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_downloadcomic, null);
				final ViewHolder holder = new ViewHolder();
				holder.iv_img = (SelectableRoundedImageView) view
						.findViewById(R.id.iv_img);
				PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, newW,
						newH);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_completenum = (TextView) view
						.findViewById(R.id.tv_completenum);
				holder.tv_size = (TextView) view.findViewById(R.id.tv_size);
				holder.down_progress = (ProgressBar) view
						.findViewById(R.id.down_progress);
				view.setTag(holder);
			} else {
				view = convertView;
			}

			final ViewHolder holder = (ViewHolder) view.getTag();
			holder.pos = pos;
			final ComicBasicsData data = DownFactoryAgent.GetInstance()
					.GetList().get(pos).GetComicData();

			// The OrdersSize result is multiplied by 1024 and formatted as a byte count, e.g. 2048
			// becomes 2,097,152 bytes.
			int num = DownFactoryAgent.GetInstance().OrdersSize(data.GetID());

			holder.tv_size.setText(Formatter.formatFileSize(getActivity()
					.getBaseContext(), (long) (num * 1024)));
			holder.tv_name.setText(data.GetName());

			// Overall percentage is the comic's complete size over its order list size, e.g. 5 of
			// 20 gives 25; values above 99 show the completed text and a full bar.
			float ofset = (float) (DownFactoryAgent.GetInstance().GetList()
					.get(pos).GetCompleteSize())
					/ (float) DownFactoryAgent.GetInstance().GetList().get(pos)
							.GetList().size();
			int proess = (int) (ofset * 100);
			holder.tv_completenum.setText(proess + "%");

			if (proess > 99) {
				holder.down_progress.setProgress(100);
				holder.tv_completenum.setText("已完成");
			} else {
				holder.down_progress.setProgress(proess);
				holder.tv_completenum.setText(proess + "%");
			}

			// Unlike the per-order listener, this callback receives (allsize, completesize); the
			// ratio still divides completesize by allsize, and the pos check drops updates for a
			// row that has been reused.
			DownFactoryAgent.GetInstance().GetList().get(pos)
					.SetDownLoadComicProessListener(new DownLoadComicData.DownLoadComicProessListener() {

						@Override
						public void OnDownLoadComicProess(int allsize,
								int completesize) {
							float ofset = (float) completesize / (float) allsize;
							final int proess = (int) (ofset * 100);

							GetHandler().post(new Runnable() {
								@Override
								public void run() {

									if (holder.pos != pos) {
										return;
									}
									if (proess > 99) {
										holder.down_progress.setProgress(100);
										holder.tv_completenum.setText("已完成");
									} else {
										holder.down_progress
												.setProgress(proess);
										holder.tv_completenum.setText(proess
												+ "%");
									}
								}
							});
						}
					});

			// Loads the 240x320 cover into the row with work_bg as the default image; only a
			// non-null bitmap from OnComplete replaces it.
			KImgMemoryTools.GetInstance(getActivity()).disPlayImage(
					holder.iv_img, data.GetPicUrl_240_320(),
					R.drawable.work_bg, PhoneAttribute.GetInstance().GetDownFile(),
					new KImgMemoryTools.BitMapProssesListener() {

						@Override
						public void OnStart() {
						}

						@Override
						public void OnProsses(int prosses, int all) {

						}

						@Override
						public void OnErr() {
						}

						@Override
						public void OnComplete(ImageView view, Bitmap bitmap,
								TextView tview) {
							if (bitmap != null) {
								view.setImageBitmap(bitmap);
							}
						}
					});
			// The position comes from the holder at tap time, and the comic's ID and name are
			// re-read from DownFactoryAgent to fill the two extras that DownLoadOrderUI reads in
			// MyCreate.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder h = (ViewHolder) v.getTag();
					Intent t = new Intent(getActivity(),
							DownLoadOrderUI.class);
					t.putExtra("comicid",
							DownFactoryAgent.GetInstance().GetList()
									.get(h.pos).GetComicData().GetID());
					t.putExtra("name",
							DownFactoryAgent.GetInstance().GetList()
									.get(h.pos).GetComicData().GetName());
					getActivity().startActivity(t);
				}
			});
			return view;
		}

		/**
		 * pos is the last bound position, used by the progress and click handlers.
		 */
		class ViewHolder {
			SelectableRoundedImageView iv_img = null;
			TextView tv_name = null;
			TextView tv_completenum = null;
			TextView tv_size = null;
			ProgressBar down_progress;

			int pos = 0;
		}

	}
}
