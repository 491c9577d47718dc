/*
 * Lets the user pick downloaded chapters of one comic and delete them. The comic ID and title come
 * from the launching intent or from the saved state, and every list read goes through
 * DownFactoryAgent by that ID. The selected chapter IDs live in m_zSelitem, which the row
 * checkboxes, the select-all button and the delete confirmation all read and write. The button's
 * tag, "1" or "-1", records whether its next press selects all or clears all. After a confirmed
 * delete, the registered delete event reaches handler, which closes the screen with RESULT_OK if
 * the comic is gone and otherwise redraws the list.
 */
package com.qualaria.comic.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.update.MyDiaLog;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.Data.DownLoadComicData;
import com.qualaria.comiclib.Event.DeleteDownOrderIdxListener;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Service.DeleteStroyBoardService;
import com.qualaria.comiclib.ViewControl.MyUI;

import java.util.ArrayList;

import dordario.tools.basicphone.KPhoneTools;

public class DownOrderIdxManage extends MyUI implements OnClickListener {
	private Context mContext = this;
	private ListView lv_history = null;
	private RelativeLayout relative_edit = null;
	private ManageBookAdapter m_oManageBookAdapter = null;
	/**
	 * IDs of the chapters now ticked. AddItem removes an ID before adding it, so each ID appears
	 * at most once.
	 */
	private ArrayList<String> m_zSelitem = new ArrayList<String>();
	private Button btn_choice = null;
	private Button btn_outmanage = null;
	private Button btn_delete = null;
	private String m_sName = "";
	private int m_nCurrentPage = 0;
	private String m_sComicID = "";

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.hitandsub_ui);
		// A saved bundle takes precedence over the intent, so the same comic and title come back
		// after the activity is recreated.
		if (savedInstanceState != null) {
			m_sComicID = savedInstanceState.getString("comicid");
			m_sName = savedInstanceState.getString("name");
		} else {
			m_sComicID = getIntent().getStringExtra("comicid");
			m_sName = getIntent().getStringExtra("name");
		}
		super.MyCreate(savedInstanceState, 2, false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("comicid", m_sComicID);
		outState.putString("name", m_sName);
	}

	@Override
	protected void MyInit() {
		InitEvent();
		InitTitle();
		super.MyInit();
	}

	private void InitEvent() {
		// On the delete event, the callback posts to GetHandler(), and the posted runnable sends
		// an empty message to handler below, where the list is re-read.
		EventManage.GetInstance().SetDeleteDownOrderIdxEvent(
				new DeleteDownOrderIdxListener() {

					@Override
					public void OnDeleteDownOrderIdx() {
						GetHandler().post(new Runnable() {

							@Override
							public void run() {
								Message msg = new Message();
								handler.sendMessage(msg);
							}
						});
					}
				}, 1);
	}

	private void InitTitle() {
		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(m_sName);
		LinearLayout line_view = (LinearLayout) findViewById(R.id.line_view);
		// The exit button is built in code and added to line_view as a 48dp square, converted to
		// pixels by dip2px, and it closes the screen just like the back area.
		Button btn_out = new Button(mContext);
		btn_out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_out.setBackgroundResource(R.drawable.out_books_manage_icon);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(KPhoneTools.GetInstance().dip2px(
				mContext, 48), KPhoneTools.GetInstance().dip2px(mContext, 48));
		btn_out.setLayoutParams(lp);
		line_view.addView(btn_out);
	}

	@Override
	protected void MyInitView() {
		lv_history = (ListView) findViewById(R.id.lv_history);
		relative_edit = (RelativeLayout) findViewById(R.id.relative_edit);
		// The edit bar with the choice, exit and delete buttons is always visible on this screen.
		relative_edit.setVisibility(View.VISIBLE);
		btn_choice = (Button) findViewById(R.id.btn_choice);
		btn_outmanage = (Button) findViewById(R.id.btn_outmanage);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_outmanage.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_choice.setOnClickListener(this);
		// Tag "1" means the next press of btn_choice selects every chapter; onClick compares
		// against this exact string.
		btn_choice.setTag("1");
		btn_choice.setText("全选");
		InitAdapter();
		// MyEnd runs once the adapter is set.
		MyEnd();
		super.MyInitView();
	}

	@Override
	protected void MyInitData() {
		super.MyInitData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choice:
			// Tag "1" selects all chapters, and any other tag ("-1" after a selection) clears the
			// selection.
			if (v.getTag().equals("1")) {
				AddAllData();
			} else {
				DelAllData();
			}
			break;
		case R.id.btn_outmanage:
			finish();
			break;
		case R.id.btn_delete:
			// Deleting with nothing ticked only shows a toast and never opens the confirm dialog.
			if (m_zSelitem.size() < 1) {
				KPhoneTools
						.GetInstance()
						.ShowToastCENTER(
								mContext,
								mContext.getResources().getString(
										R.string.check_delete_orderidx));
			} else {
				DeleteData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter is created on the first call, and every later call only notifies it, because
	 * getCount and getView re-read the agent's data each time.
	 */
	private void InitAdapter() {
		if (lv_history != null) {
			if (m_oManageBookAdapter == null) {
				m_oManageBookAdapter = new ManageBookAdapter();
				lv_history.setAdapter(m_oManageBookAdapter);
			} else {
				m_oManageBookAdapter.notifyDataSetChanged();
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The comic data is looked up again after the delete. A null result means the whole
			// comic is gone, so the screen returns RESULT_OK and closes. Otherwise the list is
			// redrawn, and an empty chapter list triggers the EventManage delete-comic call.
			MyEnd();
			if (DownFactoryAgent.GetInstance().GetDownLoadComicDataForID(
					m_sComicID) == null) {
				setResult(RESULT_OK);
				finish();
			} else {
				InitAdapter();
				if(DownFactoryAgent.GetInstance().GetDownLoadComicDataForID(m_sComicID).GetList().size()<1)
				{
					EventManage.GetInstance().GetDeleteDownComicEvent();
				}
			}
		};
	};

	public void DelItem(String id) {
		// Removes the first matching ID. Any exception from remove is swallowed, so removing an
		// absent ID does nothing.
		try {
			m_zSelitem.remove(id);
		} catch (Exception e) {
		}
	}

	public void DelAllData() {
		// the index stays at 0, so each pass removes the current first item
		for (int i = 0; i < 0 + m_zSelitem.size(); i--, i++) {
			DelItem(m_zSelitem.get(i));
		}
		InitAdapter();
		btn_choice.setTag("1");
		btn_choice.setText("全选");
		btn_choice.setTextColor(mContext.getResources().getColor(
				R.color.listauthor));
	}

	public void AddItem(String id) {
		// Removing first keeps the list free of duplicates when a row is ticked again or
		// AddAllData runs over IDs already chosen.
		DelItem(id);
		m_zSelitem.add(id);
		btn_choice.setTag("-1");
		btn_choice.setText("取消选择");
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.comic));
	}

	private void DeleteData() {
		// The listener is attached after the dialog is shown. Only the confirm callback acts;
		// without a confirmation, nothing is deleted.
		MyDiaLog.GetInstance().ShowDeleteDialog(mContext);
		MyDiaLog.GetInstance().setDialogClickListener(
				new MyDiaLog.DialogClickListener() {

					@Override
					public void ComfrimDeleteBook() {
						KPhoneTools.GetInstance().ShowToastCENTER(mContext,
								"删除成功");
						// The loading state started here is ended by MyEnd in handler once the
						// delete event arrives.
						StartLoading(2);
						DownFactoryAgent.GetInstance().DelDownComicOrder(
								m_sComicID, m_zSelitem);
						// as DownComicManage does: the pages of the deleted chapters and their files go
						mContext.startService(new Intent(mContext, DeleteStroyBoardService.class));
						// Clears the selection after the IDs have been handed to
						// DelDownComicOrder.
						m_zSelitem.clear();
					}
				});
	}

	public void AddAllData() {
		// Walks every chapter of the comic by position and selects its ID. This expects the agent
		// to still hold data for m_sComicID.
		for (int i = 0; i < DownFactoryAgent.GetInstance()
				.GetDownLoadComicDataForID(m_sComicID).GetList().size(); i++) {
			String id = DownFactoryAgent.GetInstance()
					.GetDownLoadComicDataForID(m_sComicID).GetOrderDataForPos(i)
					.GetOrderData().GetID();
			AddItem(id);
		}
		InitAdapter();
		btn_choice.setTag("-1");
		btn_choice.setText("取消选择");
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.comic));
	}

	class ManageBookAdapter extends BaseAdapter {
		int newW = 0;
		int newH = 0;

		public ManageBookAdapter() {
			// Sizes are a quarter of the screen width with a 1.33 height ratio. For example, a
			// 1080 px width gives newW 270 and newH 359.
			newW = PhoneAttribute.GetInstance().GetScWidth(mContext) / 4;
			newH = (int) (newW * 1.33f);
		}

		@Override
		public int getCount() {
			return DownFactoryAgent.GetInstance()
					.GetDownLoadComicDataForID(m_sComicID).GetList().size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = convertView;
			if (mView == null) {
				mView = LayoutInflater.from(mContext).inflate(
						R.layout.item_downloadorder_manage, null);
				ViewHolder mViewHolder = new ViewHolder();
				mViewHolder.tv_orderidx = (TextView) mView
						.findViewById(R.id.tv_orderidx);
				mViewHolder.tv_prosee = (TextView) mView
						.findViewById(R.id.tv_prosee);
				mViewHolder.cb_manage = (CheckBox) mView
						.findViewById(R.id.cb_manage);
				mView.setTag(mViewHolder);
			}
			ViewHolder zViewHolder = (ViewHolder) mView.getTag();
			DownLoadComicData data = DownFactoryAgent.GetInstance()
					.GetDownLoadComicDataForID(m_sComicID);
			// A null lookup is replaced by an empty DownLoadComicData, so the rest of the method
			// reads that instead of null.
			if (data == null) {
				data = new DownLoadComicData();
			}
			zViewHolder.tv_orderidx.setText("第"
					+ data.GetOrderDataForPos(position).GetOrderData().GetID()
					+ "话");
			zViewHolder.ddata = data;
			// Progress is the completed size divided by the chapter's page list size. For example,
			// 3 of 4 gives 0.75, which is shown as 75%. This text is used only when the state is
			// not 0, 1 or 3.
			float ofset = (float) data.GetOrderDataForPos(position).GetCompleteSize()
					/ (data.GetOrderDataForPos(position).GetList().size());
			int proess = (int) (ofset * 100);
			if (data.GetOrderDataForPos(position)
					.GetState() == 0) {
				zViewHolder.tv_prosee.setText("已完成");
			} else if (data.GetOrderDataForPos(position)
					.GetState() == 1) {
				zViewHolder.tv_prosee.setText("等待中");
			} else if (data.GetOrderDataForPos(position)
					.GetState() == 3) {
				zViewHolder.tv_prosee.setText("已暂停");
			} else {
				zViewHolder.tv_prosee.setText(proess + "%");
			}

			// The tick is set from the selection list on every bind, so a recycled row never keeps
			// the tick of the chapter it showed before.
			if (GetSelStateForID(data.GetOrderDataForPos(position)
					.GetOrderData().GetID())) {
				zViewHolder.cb_manage.setChecked(true);
			} else {
				zViewHolder.cb_manage.setChecked(false);
			}
			// The checkbox carries its chapter ID, so the click handler acts on the row's current
			// chapter rather than on position.
			zViewHolder.cb_manage
					.setTag(DownFactoryAgent.GetInstance()
							.GetDownLoadComicDataForID(m_sComicID)
							.GetOrderDataForPos(position).GetOrderData()
							.GetID());
			zViewHolder.cb_manage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = v.getTag().toString();
					if (((CompoundButton) v).isChecked()) {
						AddItem(id);
					} else {
						DelItem(id);
						// When the last tick is removed, the choice button goes back to select-all
						// mode.
						if (m_zSelitem.size() < 1) {
							btn_choice.setTag("1");
							btn_choice.setText("全选");
							btn_choice.setTextColor(mContext.getResources()
									.getColor(R.color.listauthor));
						}
					}
				}
			});
			return mView;
		}

		public Boolean GetSelStateForID(String id) {
			// This is a linear scan of the selected IDs, compared with equals.
			for (String vid : m_zSelitem) {
				if (vid.equals(id))
					return true;
			}
			return false;
		}

		class ViewHolder {
			TextView tv_orderidx;
			TextView tv_prosee;
			CheckBox cb_manage;
			int pos;
			DownLoadComicData ddata;
		}
	}
}
