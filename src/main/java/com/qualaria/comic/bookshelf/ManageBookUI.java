/*
 * An activity that lists comics held by a shared agent, either reading history or subscriptions,
 * lets the user check rows or select all, and deletes the chosen ones after a confirmation dialog.
 * InitEvent registers a ManageBookListener that stores the agent and page number; InitAdapter
 * reads that agent, so it must be set before MyInitView runs. Checked comics live as ids in
 * m_zSelitem, and each row bind redraws its checkbox from that list. On confirmation the
 * subscriptions page also sends batched cancel requests, then every selected id is removed from
 * the agent, an EventManage event is fired and the list is refreshed.
 */
package com.qualaria.comic.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.update.MyDiaLog;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.ManageBookListener;
import com.qualaria.comiclib.ExclusiveAgent.ComicHitandSubExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.HttpExclusiveAgent;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyUI;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KPhoneTools;

/**
 * 管理订阅/历史，两者共用这个页面
 * 
 */
public class ManageBookUI extends MyUI implements View.OnClickListener {
	/**
	 * The activity serves as its own Context for toasts, resources, dialogs, the adapter and the
	 * HTTP agent.
	 */
	private Context mContext = this;
	private ListView lv_history = null;
	private RelativeLayout relative_edit = null;
	private ManageBookAdapter m_oManageBookAdapter = null;
	/**
	 * Supplies the rows; assigned only in OnManageBook, and InitAdapter, ViewChangeVisibilt and
	 * every row callback dereference it.
	 */
	public ComicHitandSubExclusiveAgent m_oComicHitandSubExclusiveAgent = null;
	private HttpExclusiveAgent m_oHttpExclusiveAgent = null;
	/**
	 * Ids of checked comics; AddItem removes an id before adding it, so each id appears at most
	 * once.
	 */
	private ArrayList<String> m_zSelitem = new ArrayList<String>();
	/**
	 * Id from a row's own delete button, waiting for the dialog; null means a confirmed delete
	 * covers only the checked ids.
	 */
	private String m_sRowDelId = null;
	private Button btn_choice = null;
	private Button btn_outmanage = null;
	private Button btn_delete = null;
	private String m_sName = "";
	/**
	 * 1 for history and 2 for subscriptions, one above the page index OnManageBook receives; 0
	 * until that event arrives.
	 */
	private int m_nCurrentPage = 0;
	/**
	 * List size at the last InitAdapter call; select-all refuses to act when it is 0.
	 */
	private int m_oArraySize = 0;
	private ImageView iv_no_have_connect = null;

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.hitandsub_ui);
		// A restored activity takes the title from the saved bundle, since onSaveInstanceState
		// writes it under the same key.
		if (savedInstanceState != null) {
			m_sName = savedInstanceState.getString("name");
		} else {
			m_sName = getIntent().getStringExtra("name");
		}
		super.MyCreate(savedInstanceState, 2, false);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", m_sName);
	}

	@Override
	protected void MyInit() {
		m_oHttpExclusiveAgent = new HttpExclusiveAgent(mContext);
		InitEvent();
		InitTitle();
		super.MyInit();
	}

	private void InitEvent() {
		EventManage.GetInstance().SetManageBookEvent(
				new ManageBookListener() {

					@Override
					public void OnManageBook(Object object, int currentpage) {
						// Index 0 (history) becomes page 1 and index 1 (subscriptions) becomes
						// page 2; any other index still sets the page but keeps the previous
						// agent.
						m_nCurrentPage = currentpage + 1;
						switch (currentpage) {
						case 0:// 历史
							m_oComicHitandSubExclusiveAgent = (ComicHitandSubExclusiveAgent) object;
							break;
						case 1:// 订阅
							m_oComicHitandSubExclusiveAgent = (ComicHitandSubExclusiveAgent) object;
							break;
						default:
							break;
						}
					}
				});

		EventManage.GetInstance().GetManageBookTwoEvent(null, 0);

	}

	/**
	 * 初始化头部
	 */
	private void InitTitle() {
		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(m_sName);
		LinearLayout line_view = (LinearLayout) findViewById(R.id.line_view);
		Button btn_out = new Button(mContext);
		btn_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_out.setBackgroundResource(R.drawable.out_books_manage_icon);
		// Both sides are 48 dp converted to pixels for this device's density, which makes the exit
		// button square.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(KPhoneTools.GetInstance().dip2px(
				mContext, 48.0F), KPhoneTools.GetInstance().dip2px(mContext, 48.0F));
		btn_out.setLayoutParams(lp);
		line_view.addView(btn_out);
	}

	/**
	 * 拿到控件
	 */
	@Override
	protected void MyInitView() {
		lv_history = (ListView) findViewById(R.id.lv_history);
		relative_edit = (RelativeLayout) findViewById(R.id.relative_edit);
		relative_edit.setVisibility(View.VISIBLE);
		btn_choice = (Button) findViewById(R.id.btn_choice);
		btn_outmanage = (Button) findViewById(R.id.btn_outmanage);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		iv_no_have_connect = (ImageView) findViewById(R.id.iv_no_have_connect);
		btn_outmanage.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_choice.setOnClickListener(this);
		// Tag "1" marks select-all mode and "-1" clear mode; onClick picks AddAllData or
		// DelAllData from it, and AddItem, DelAllData and CancelSubDataHttp switch it together
		// with the text and color.
		btn_choice.setTag("1");
		btn_choice.setText("全选");
		// InitAdapter dereferences the agent, so OnManageBook must have delivered it before this
		// point.
		InitAdapter();
		MyEnd();
		super.MyInitView();
	}

	@Override
	protected void MyInitData() {
		super.MyInitData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_choice:// 上面的全选按钮
			// With an empty list, a centered toast replaces the select or clear action.
			if (m_oArraySize == 0) {
				KPhoneTools.GetInstance().ShowToastCENTER(mContext,
						getResources().getString(R.string.no_have_book));
				break;
			}
			if (view.getTag().equals("1")) {
				AddAllData();
			} else {
				DelAllData();
			}
			break;
		case R.id.btn_outmanage:
			finish();
			break;

		case R.id.btn_delete:
			if (m_zSelitem.size() < 1) {
				// With nothing checked, page 1 gets the history prompt and any other page the
				// subscription prompt.
				if (m_nCurrentPage == 1) {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext,
							mContext.getResources().getString(
									R.string.check_delete_his));
				} else {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext,
							mContext.getResources().getString(
									R.string.check_delete_sub));
				}

				break;
			}
			// Clears a row id left from a row button whose delete was not confirmed, so only the
			// checked ids are deleted.
			m_sRowDelId = null;
			DeleteData();
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定适配器
	 */
	private void InitAdapter() {
		// Returns early when called before MyInitView has found the list view.
		if (lv_history == null) {
			return;
		}
		ViewChangeVisibilt();
		m_oArraySize = m_oComicHitandSubExclusiveAgent.GetList().size();
		// The adapter keeps the list object returned at creation; later calls only refresh the
		// rows, while the stored size and empty-state image update on every call.
		if (m_oManageBookAdapter == null) {
			m_oManageBookAdapter = new ManageBookAdapter(ManageBookUI.this,
					m_oComicHitandSubExclusiveAgent.GetList(),
					R.layout.manage_book_item);
			lv_history.setAdapter(m_oManageBookAdapter);
		} else {
			m_oManageBookAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置空状态页面
	 */
	private void ViewChangeVisibilt() {
		if (m_oComicHitandSubExclusiveAgent.GetList().size() == 0) {
			iv_no_have_connect.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
		} else {
			iv_no_have_connect.setVisibility(View.GONE);
			lv_history.setVisibility(View.VISIBLE);
		}
	}

	class ManageBookAdapter extends MyAdapter implements AbsListView.OnScrollListener {
		int newW = 0;
		int newH = 0;

		public ManageBookAdapter(Context c, List<Object> lists, int layoutId) {
			super(c, lists, layoutId);
			// Covers are a quarter of the width GetScWidth returns and 1.33 times as tall,
			// truncated: 1080 gives 270 by 359.
			newW = PhoneAttribute.GetInstance().GetScWidth(
					mContext)
					/ 4;
			newH = (int) (newW * 1.33f);
		}

		@Override
		protected void convert(ViewHolder vh, Object item, final int position) {
			SelectableRoundedImageView iv_itemimg = (SelectableRoundedImageView) vh
					.getConvertView().findViewById(R.id.iv_itemimg);
			TextView tv_works = (TextView) vh.getConvertView().findViewById(
					R.id.tv_works);

			TextView tv_author = (TextView) vh.getConvertView().findViewById(
					R.id.tv_author);

			TextView tv_order = (TextView) vh.getConvertView().findViewById(
					R.id.tv_order);

			Button btn_delete = (Button) vh.getConvertView().findViewById(
					R.id.btn_delete);

			CheckBox cb_manage = (CheckBox) vh.getConvertView().findViewById(
					R.id.cb_manage);

			// Checkbox state is redrawn from m_zSelitem on every bind, since a recycled row may
			// still show another comic's state.
			if (GetSelStateForID(m_oComicHitandSubExclusiveAgent.GetComicData(
					position).GetID())) {
				cb_manage.setChecked(true);
			} else {
				cb_manage.setChecked(false);
			}

			tv_works.setText(m_oComicHitandSubExclusiveAgent.GetComicData(
					position).GetName());
			tv_author.setText(m_oComicHitandSubExclusiveAgent.GetComicData(
					position).GetUserName());
			// Reads as GetLastOrderIdx plus the hua string, a slash, then GetBestlast plus the hua
			// string.
			tv_order.setText(m_oComicHitandSubExclusiveAgent
					.GetComicData(position).GetLastOrderIdx()
					+ mContext.getResources().getString(R.string.hua)
					+ "/"
					+ m_oComicHitandSubExclusiveAgent.GetComicData(position)
							.GetBestlast()
					+ mContext.getResources().getString(R.string.hua));

			PhoneAttribute.GetInstance().SetViewWH(iv_itemimg, newW, newH);


			KImgMemoryTools.GetInstance(mContext).disPlayImage(
					iv_itemimg,
					m_oComicHitandSubExclusiveAgent.GetComicData(position)
							.GetPicUrl_240_320(),
					R.drawable.work_bg,
					PhoneAttribute.GetInstance().GetHitAndSubFile(),
					new KImgMemoryTools.BitMapProssesListener() {

						@Override
						public void OnStart() {

						}

						@Override
						public void OnProsses(int prosses, int all) {

						}

						@Override
						public void OnComplete(final ImageView view, final Bitmap bitmap,
								TextView text) {
							
							// The bitmap is applied in a Runnable posted to GetHandler(), and
							// skipped when the callback passes no view.
							GetHandler().post(new Runnable() {
								
								@Override
								public void run() {
									if (view != null) {
										view.setImageBitmap(bitmap);
									}
									
								}
							});
						
						}

						@Override
						public void OnErr() {

						}
					});
			// The position is stored on the button and read at click time, because the view may
			// since have been rebound to another row.
			btn_delete.setTag(position);
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int pos = ((Integer) arg0.getTag()).intValue();
					String comicid = m_oComicHitandSubExclusiveAgent
							.GetComicData(pos).GetID();
					// The row id joins any ids already checked once the delete is confirmed, so
					// the confirmed delete removes the whole selection.
					m_sRowDelId = comicid;
					DeleteData();
				}

			});

			// The checkbox carries the whole data object, and its click handler reads the id from
			// it.
			cb_manage.setTag(m_oComicHitandSubExclusiveAgent.GetComicData(
					position));
			cb_manage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ComicBasicsData data = (ComicBasicsData) view.getTag();
					if (((CompoundButton) view).isChecked()) {
						AddItem(data.GetID());
					} else {
						DelItem(data.GetID());
						// Unchecking the last id returns the select-all button to its "1" state.
						if (m_zSelitem.size() < 1) {
							btn_choice.setTag("1");
							btn_choice.setText("全选");
							btn_choice.setTextColor(mContext.getResources()
									.getColor(R.color.listauthor));
						}
					}
				}
			});

		}

		private void CancelClickSub(String comicid) {
			String url = ReqHttpData.GetInstance().ReqCancelClickuestSubData(
					mContext, comicid);
			m_oHttpExclusiveAgent.SetOnUINotice(new OnUINotice() {

				@Override
				public void GetUINotice() {
					GetHandler().post(new Runnable() {
						@Override
						public void run() {
							MyEnd();
						}
					});
				}
			});
			m_oHttpExclusiveAgent.GetHttpData(mContext, url);
		}

		/**
		 * Linear scan of m_zSelitem, run once for each bound row.
		 */
		public Boolean GetSelStateForID(String id) {
			for (String vid : m_zSelitem) {
				if (vid.equals(id)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}

	public void DelItem(String id) {
		try {
			// ArrayList.remove(Object) drops the first equal id and does nothing if the id is
			// absent.
			m_zSelitem.remove(id);
		} catch (Exception e) {

		}
	}

	public void DelAllData() {
		int i = 0;
		// Removes the first remaining id on each pass until the selection is empty; InitAdapter
		// then redraws every checkbox unchecked.
		while (m_zSelitem.size() > 0) {
			DelItem(m_zSelitem.get(i));
			i--;
			i++;
		}
		InitAdapter();
		btn_choice.setTag("1");
		btn_choice.setText("全选");
		btn_choice.setTextColor(mContext.getResources()
				.getColor(R.color.listauthor));
	}

	public void AddItem(String id) {
		DelItem(id);
		m_zSelitem.add(id);
		btn_choice.setTag("-1");
		btn_choice.setText("取消选择");
		btn_choice.setTextColor(mContext.getResources().getColor(
				R.color.comic));
	}

	/**
	 * 删除选中的数据
	 */
	private void DeleteData() {
		MyDiaLog.GetInstance().ShowDeleteDialog(mContext);
		MyDiaLog.GetInstance().setDialogClickListener(
				new MyDiaLog.DialogClickListener() {

					@Override
					public void ComfrimDeleteBook() {
						// Removing before adding keeps the row's id single in m_zSelitem even if
						// it was also checked.
						if (m_sRowDelId != null) {
							DelItem(m_sRowDelId);
							m_zSelitem.add(m_sRowDelId);
							m_sRowDelId = null;
						}
						// 第2页为订阅，需要通知服务器取消订阅
						if (m_nCurrentPage == 2) {
							// Runs before the removal loop and the clear below, because DeleteSub
							// reads m_zSelitem to build its requests.
							DeleteSub();
						}
						for (int i = 0; i < m_zSelitem.size(); i++) {
							m_oComicHitandSubExclusiveAgent.RemoveData(
									m_zSelitem.get(i), m_nCurrentPage);
						}
						EventManage
								.GetInstance()
								.GetBookManageRenovateSubAndHitEvent(
										m_nCurrentPage,
										null,
										null,
										-2);
						// Cleared only after the removal and the event, then InitAdapter updates
						// the stored size, the rows and the empty-state image.
						m_zSelitem.clear();
						InitAdapter();
					}
				});
	}

	/**
	 * 删除订阅
	 */
	private void DeleteSub() {
		StartLoading(2);
		// Ids are joined with a trailing comma. A batch is sent after index i when i is non-zero
		// and a multiple of 50, so the first batch has 51 ids and later ones 50: 120 ids go out as
		// 51, 50 and 19, the last through the check below.
		String movedata = "";

		for (int i = 0; i < m_zSelitem.size(); i++) {
			movedata = movedata + m_zSelitem.get(i) + ",";
			if (i != 0 && i % 50 == 0) {
				CancelSubDataHttp(movedata);
				movedata = "";
			}
		}
		if (!movedata.equals("")) {
			CancelSubDataHttp(movedata);
		}
	}

	private void CancelSubDataHttp(String movedata) {
		String url = ReqHttpData.GetInstance().ReqCancelSClickuestSubData(
				mContext, movedata);
		// On reply, the button returns to select-all mode and MyEnd runs inside a Runnable posted
		// to GetHandler().
		m_oHttpExclusiveAgent.SetOnUINotice(new OnUINotice() {

			@Override
			public void GetUINotice() {
				GetHandler().post(new Runnable() {
					@Override
					public void run() {
						btn_choice.setTag("1");
						btn_choice.setText("全选");
						btn_choice.setTextColor(mContext.getResources()
								.getColor(R.color.listauthor));
						MyEnd();
					}
				});
			}
		});
		m_oHttpExclusiveAgent.GetHttpData(mContext, url);
	}

	/**
	 * 全选事件
	 */
	public void AddAllData() {
		// AddItem skips duplicates, so pressing select-all twice leaves each id once; InitAdapter
		// then redraws the checkboxes checked.
		for (int i = 0; i < m_oComicHitandSubExclusiveAgent.GetList().size(); i++) {
			String id = m_oComicHitandSubExclusiveAgent.GetComicData(i).GetID();
			AddItem(id);
		}
		InitAdapter();
		btn_choice.setTag("-1");
		btn_choice.setText("取消选择");
		btn_choice.setTextColor(mContext.getResources().getColor(
				R.color.comic));
	}

}
