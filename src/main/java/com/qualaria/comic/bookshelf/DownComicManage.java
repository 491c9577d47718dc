/*
 * Manages the downloaded comics: each row of DownFactoryAgent's list shows a cover, name, author
 * and progress, plus a checkbox and a delete button. Checked IDs collect in m_zSelitem, and
 * btn_choice's tag switches between select-all ("1") and clear ("-1") as the selection changes.
 * Deleting asks for confirmation through MyDiaLog, then calls DelDownComic for every selected ID
 * and starts DeleteStroyBoardService. The completion event registered in InitEvent arrives later
 * through handler2, which shows a toast and then either closes the screen when no downloads remain
 * or refreshes the list.
 */
package com.qualaria.comic.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Data.DownLoadComicData;
import com.qualaria.comiclib.Event.DeleteDownComicListener;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Service.DeleteStroyBoardService;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyUI;

import java.util.ArrayList;

import dordario.tools.basicphone.KPhoneTools;

public class DownComicManage extends MyUI implements View.OnClickListener
{

	private Context mContext = this;
	/**
	 * 历史控件
	 */
	private ListView lv_history = null;

	/**
	 * 编辑框
	 */
	private RelativeLayout relative_edit = null;

	/** listview管理适配器 */
	private ManageBookAdapter m_oManageBookAdapter = null;

	/** 选中的漫画ID */
	private ArrayList<String> m_zSelitem = new ArrayList<String>();
	/**
	 * One row's ID, set by that row's delete button and consumed by the confirm callback; null
	 * means only the checked IDs are deleted.
	 */
	private String m_sRowDelId = null;

	private Button btn_choice = null; // 全选或者反选

	private Button btn_outmanage = null; // 搬出

	private Button btn_delete = null; // 删除

	/**
	 * 标题名字
	 */
	private String m_sName = "";

	private int m_nCurrentPage = 0; // 当前页面的id

	@Override
	protected void MyCreate(Bundle savedInstanceState)
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.hitandsub_ui);
		
		m_sName = getIntent().getStringExtra("name");
		// Saved state wins on recreation; onSaveInstanceState writes the same "name" key, so the
		// title survives.
		if (savedInstanceState != null)
		{
			m_sName = savedInstanceState.getString("name");
		} else
		{
			m_sName = getIntent().getStringExtra("name");
		}
		super.MyCreate(savedInstanceState, 2, false);
	}

	// 保存数据
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{

		super.onSaveInstanceState(outState);

		outState.putString("name", m_sName);

	}

	@Override
	protected void MyInit()
	{
		// 初始化事件
		InitEvent();
		InitTitle();
		super.MyInit();
	}

	/**
	 * 初始化事件
	 */
	private void InitEvent()
	{
		// 下载删除返回的事件
		EventManage.GetInstance().SetDeleteDownComicEvent(
				new DeleteDownComicListener()
				{
					@Override
					public void OnDeleteDownComic()
					{
						// The completion event is passed on as an empty Message, and handler2 does
						// all the view work.
						Message msg = new Message();
						handler2.sendMessage(msg);
					}
				}, 1);
	}

	/**
	 * 初始化标题
	 */
	private void InitTitle()
	{

		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				finish();
			}

		});

		// 标题内容
		TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(m_sName);

		LinearLayout line_view = (LinearLayout) findViewById(R.id.line_view);
		// 返回框
		Button btn_out = new Button(mContext);
		btn_out.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				finish();
			}

		});
		btn_out.setBackgroundResource(R.drawable.out_books_manage_icon);
		// Converts 48 dp to pixels for both width and height, giving a square button.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(KPhoneTools.GetInstance().dip2px(
				mContext, 48.0F), KPhoneTools.GetInstance().dip2px(mContext, 48.0F));
		btn_out.setLayoutParams(lp);
		line_view.addView(btn_out);
	}

	@Override
	protected void MyInitView()
	{
		lv_history = (ListView) this.findViewById(R.id.lv_history);

		relative_edit = (RelativeLayout) findViewById(R.id.relative_edit);
		relative_edit.setVisibility(View.VISIBLE);

		btn_choice = (Button) findViewById(R.id.btn_choice);
		btn_outmanage = (Button) findViewById(R.id.btn_outmanage);
		btn_delete = (Button) findViewById(R.id.btn_delete);

		btn_outmanage.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_choice.setOnClickListener(this);

		// Tag "1" means the next tap selects every download; AddItem and AddAllData switch it to
		// "-1", which makes the next tap clear the selection.
		btn_choice.setTag("1");
		btn_choice.setText("全选");

		InitAdapter();
		MyEnd();
		super.MyInitView();
	}

	@Override
	protected void MyInitData()
	{
		super.MyInitData();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_choice:
			if (view.getTag().equals("1"))
			{
				AddAllData();
			} else
			{
				DelAllData();
			}
			break;
		case R.id.btn_outmanage:
			finish();
			break;
		case R.id.btn_delete:
			// With nothing selected, shows a toast and returns without opening the dialog.
			if (m_zSelitem.size() < 1)
			{
				KPhoneTools.GetInstance().ShowToastCENTER(
						mContext,
						mContext.getResources().getString(
								R.string.check_delete_down));
				return;
			}
			// Clears any row ID left from a row delete that was never confirmed, so the dialog
			// acts on the checked IDs only.
			m_sRowDelId = null;
			DeleteData();
			break;
		}

	}

	/** 刷新列表 */
	private void InitAdapter()
	{
		// Does nothing until MyInitView has found the list. The adapter is created once, and later
		// calls only notify it; getCount reads DownFactoryAgent's list again on each refresh.
		if (lv_history == null)
		{

		} else
		{
			if (m_oManageBookAdapter == null)
			{
				m_oManageBookAdapter = new ManageBookAdapter();
				lv_history.setAdapter(m_oManageBookAdapter);
			} else
			{
				m_oManageBookAdapter.notifyDataSetChanged();
			}
		}

	}

	/** 删除选中 */
	public void DelItem(String id)
	{
		try
		{
			// ArrayList.remove(Object) removes only the first equal ID and returns false when none
			// matches, so an absent ID leaves the list unchanged.
			m_zSelitem.remove(id);
		} catch (Exception e)
		{
		}
	}

	/** 删除所有 */
	public void DelAllData()
	{
		// Each pass removes the element at index 0, and i-- undoes the increment, so index 0 is
		// read again until the list is empty; with [a, b] the loop removes a, then b, then stops
		// at size 0.
		for (int i = 0; i < m_zSelitem.size(); i++)
		{
			DelItem(m_zSelitem.get(i));
			i--;
		}
		InitAdapter();
		btn_choice.setTag("1");
		btn_choice.setText("全选");
		btn_choice.setTextColor(mContext.getResources().getColor(
				R.color.listauthor));
	}

	/** 添加选中 */
	public void AddItem(String id)
	{
		// Removing before adding keeps each ID in the list at most once, even when AddItem runs
		// again for an ID that is already checked.
		DelItem(id);
		m_zSelitem.add(id);
		btn_choice.setTag("-1");
		btn_choice.setText("取消选择");
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.comic));
	}

	/** 弹出删除提示 */
	private void DeleteData()
	{
		// 弹出询问是否删除对话框。
		MyDiaLog.GetInstance().ShowDeleteDialog(mContext);
		// The listener is set on the same MyDiaLog instance right after the dialog is shown.
		MyDiaLog.GetInstance().setDialogClickListener(new MyDiaLog.DialogClickListener()
		{
			/** 确定删除本地书籍 */
			@Override
			public void ComfrimDeleteBook()
			{
				// A pending row delete joins the selection through the same remove-then-add step
				// AddItem uses, so its ID is not listed twice.
				if (m_sRowDelId != null)
				{
					DelItem(m_sRowDelId);
					m_zSelitem.add(m_sRowDelId);
					m_sRowDelId = null;
				}
				StartLoading(2);

				for (int i = 0; i < m_zSelitem.size(); i++)
				{
					String comicid = m_zSelitem.get(i);
					DownFactoryAgent.GetInstance().DelDownComic(comicid);
				}
				Intent t = new Intent(mContext,
						DeleteStroyBoardService.class);
				mContext.startService(t);

				// The selection is emptied as soon as the deletions are started; the list itself
				// is refreshed only when the completion event reaches handler2.
				m_zSelitem.clear();
			}
		});
	}

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper; handleMessage
	 * hands the work on again through GetHandler.
	 */
	Handler handler2 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			GetHandler().post(new Runnable()
			{

				@Override
				public void run()
				{
					// 删除成功
					MyEnd();
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, "成功");
					// With no downloads left the screen closes; otherwise the list is refreshed to
					// drop the deleted rows.
					if (DownFactoryAgent.GetInstance().GetList().size() < 1)
					{
						finish();
					} else
					{
						InitAdapter();
					}
				}

			});
		}

	};

	/** 刷新列表并结束加载 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			InitAdapter();
			MyEnd();
		}
	};

	/** 添加所有 */
	public void AddAllData()
	{
		// Each ID goes through AddItem, which drops any earlier copy, so selecting all after a
		// partial selection still leaves one entry per comic.
		for (int i = 0; i < DownFactoryAgent.GetInstance().GetList().size(); i++)
		{
			String id = DownFactoryAgent.GetInstance().GetList().get(i)
					.GetComicData().GetID();
			AddItem(id);
		}
		InitAdapter();
		btn_choice.setTag("-1");
		btn_choice.setText("取消选择");
		btn_choice.setTextColor(mContext.getResources().getColor(R.color.comic));
	}

	/** 书架的管理适配器 */
	class ManageBookAdapter extends BaseAdapter
	{
		int newW = 0;
		int newH = 0;

		public ManageBookAdapter()
		{
			// The cover is a quarter of the screen width, and its height is 1.33 times that,
			// truncated; a 1080-pixel screen gives 270 by 359 (270 × 1.33 = 359.1).
			newW = PhoneAttribute.GetInstance().GetScWidth(mContext) / 4;
			newH = (int) (newW * 1.33f);
		}

		@Override
		public int getCount()
		{
			return DownFactoryAgent.GetInstance().GetList().size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent)
		{
			// 获得当前的实体类
			ComicBasicsData data = DownFactoryAgent.GetInstance().GetList().get(position)
					.GetComicData();

			// 视图赋值
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.manage_book_item, null);
				convertView.setTag(new ViewHolder());
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.iv_itemimg = (SelectableRoundedImageView) convertView
					.findViewById(R.id.iv_itemimg);
			holder.tv_works = (TextView) convertView.findViewById(R.id.tv_works);
			holder.tv_author = (TextView) convertView
					.findViewById(R.id.tv_author);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.btn_delete = (Button) convertView
					.findViewById(R.id.btn_delete);
			holder.cb_manage = (CheckBox) convertView
					.findViewById(R.id.cb_manage);

			// 选中状态处理
			if (GetSelStateForID(data.GetID()))
			{
				holder.cb_manage.setChecked(true);
			} else
			{
				holder.cb_manage.setChecked(false);
			}
			// 赋值
			holder.tv_works.setText(data.GetName());
			holder.tv_author.setText(data.GetUserName());
			holder.tv_order.setText(data.GetLastOrderIdx() + mContext.getResources().getString(R.string.hua) + "/" + data.GetBestlast() + mContext.getResources().getString(R.string.hua));
			
			// 大小处理
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_itemimg, newW, newH);
			// 图片赋值
			KImgMemoryTools.GetInstance(mContext).disPlayImage(holder.iv_itemimg, data.GetPicUrl_240_320(), R.drawable.work_bg, PhoneAttribute.GetInstance().GetDownFile(), new KImgMemoryTools.BitMapProssesListener()
			{

				@Override
				public void OnStart()
				{
					
				}

				@Override
				public void OnProsses(int prosses, int all)
				{
					
				}

				@Override
				public void OnComplete(final ImageView view, final Bitmap bitmap, TextView tview)
				{
					// The image callback posts to GetHandler before setting the bitmap and skips a
					// null view.
					GetHandler().post(new Runnable()
					{
						@Override
						public void run()
						{
							if (view != null)
							{
								view.setImageBitmap(bitmap);
							}
						}
					});
				}

				@Override
				public void OnErr()
				{
					
				}
			});
			// 删除提示
			holder.btn_delete
					.setTag(DownFactoryAgent.GetInstance().GetList()
							.get(position).GetComicData().GetID());
			
			holder.btn_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					String id = view.getTag().toString();
					// The row's ID joins the current selection once the delete is confirmed, so
					// confirming deletes it together with anything already checked.
					m_sRowDelId = id;
					DeleteData();

				}
			});
			// 选中事件
			holder.cb_manage
					.setTag(DownFactoryAgent.GetInstance().GetList()
							.get(position).GetComicData());
			

			holder.cb_manage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					ComicBasicsData data = (ComicBasicsData) view
							.getTag();
					// A CheckBox toggles its state before onClick runs, so isChecked gives the new
					// state.
					if (((CompoundButton) view).isChecked()) {
						AddItem(data.GetID());
					} else {
						// 删除原有数据
						DelItem(data.GetID());
						// Unchecking the last selected row puts btn_choice back into select-all
						// mode.
						if (m_zSelitem.size() < 1) {
							btn_choice.setTag("1");
							btn_choice.setText("全选");
							btn_choice
									.setTextColor(mContext
											.getResources()
											.getColor(
													R.color.listauthor));
						}
					}
				}

			});
			return convertView;
		}

		/** 判断ID是否被选中 */
		public Boolean GetSelStateForID(String id)
		{
			// A linear scan with equals, so each bind costs one pass over the selection.
			for (String vid : m_zSelitem)
			{
				if (vid.equals(id))
				{
					return true;
				}
			}
			return false;

		}

		class ViewHolder
		{
			SelectableRoundedImageView iv_itemimg;
			TextView tv_works;
			TextView tv_author;
			TextView tv_order;
			Button btn_delete;
			CheckBox cb_manage;

			int pos;
		}

	}

}
