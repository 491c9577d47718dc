/*
 * Shows a paged list of comments in a ListView and keeps it in step with comment events. The base
 * class MyUI calls the hooks in a set order. MyCreate sets the layout, MyInit creates the two
 * agents and registers event listeners, MyInitView finds the views, MyInitData requests page 0,
 * and MyInitDataComplete binds the adapter. After that, CommentAdapter asks for further pages as
 * the user scrolls near the end, and m_bIsLoading keeps it to one page request until the next
 * refresh. Deleting a row sends an HTTP request through HttpExclusiveAgent and drops the row from
 * the local list at once.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Data.CommentData;
import com.qualaria.comiclib.Event.ClickLikeCommentListener;
import com.qualaria.comiclib.Event.CommentListener;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.WantCommentDataListener;
import com.qualaria.comiclib.ExclusiveAgent.HttpExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.MyCommentListExclusiveAgent;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.KImgMemoryTools.BitMapProssesListener;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyUI;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.List;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KTime;

import org.json.JSONObject;

public class MyCommentUI extends MyUI implements OnClickListener {

	/**
	 * The activity itself serves as the Context for the agents, the adapter, image loading and
	 * toasts.
	 */
	private Context mContext = this;

	private ListView lv_comment = null;
	private CommentAdapter m_oCommentAdapter = null;
	private MyCommentListExclusiveAgent m_oMyCommentListExclusiveAgent = null;
	private HttpExclusiveAgent m_oHttpExclusiveAgent = null;

	/**
	 * Gate for paging: while true, onScroll may request the next page and clears it; InitAdapter
	 * sets it back to true whenever an existing adapter is refreshed.
	 */
	private boolean m_bIsLoading = true;
	/**
	 * Page index passed to the agent as a string; it starts at 0 and is incremented before each
	 * follow-up request.
	 */
	private int m_irequestNum = 0;
	private ImageView iv_no_have_connect = null;

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mycomment_ui);
		super.MyCreate(savedInstanceState, 2, false);

	}

	@Override
	protected void MyInit() {
		// Both agents must exist before InitEvent, because the listeners registered there call
		// into m_oMyCommentListExclusiveAgent.
		m_oMyCommentListExclusiveAgent = new MyCommentListExclusiveAgent(
				mContext);
		m_oHttpExclusiveAgent = new HttpExclusiveAgent(mContext);
		InitEvent();
		InitTitle();
		super.MyInit();
	}

	/**
	 * @Description:对标题栏的监听
	 */
	private void InitTitle() {

		// 1.去找返回的那个控件
		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击此处finish当前的ui结束
				finish();
			}
		});

		// 2.标题栏的文字
		TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(mContext.getResources().getString(
				R.string.my_message));

	}

	private void InitEvent() {
		EventManage.GetInstance().SetCommentEvent(new CommentListener() {

			// Stores new JSON only when it is non-null, but always posts a refresh through
			// GetHandler so the list and its visibility are rebuilt on the handler's thread.
			@Override
			public void OnComment(final JSONObject joObject) {
				if (joObject != null) {
					m_oMyCommentListExclusiveAgent.SetData(joObject);
				}
				GetHandler().post(new Runnable() {
					@Override
					public void run() {
								InitAdapter();
					}
				});
			}
		});

		EventManage.GetInstance().SetClickLikeCommentEvent(
				new ClickLikeCommentListener() {
					// Unlike the comment event, this refresh runs directly on whatever thread
					// raises the like event.
					@Override
					public void OnClickLikeComment() {
						InitAdapter();
					}
				});
	}

	/**
	 * Registers a listener that captures the given comment, so a later OnIWanttoCommentData
	 * request is answered with exactly that CommentData.
	 */
	private void ClickEvent(final CommentData data) {
		EventManage.GetInstance().SetIWanttoCommentData(
				new WantCommentDataListener() {
					@Override
					public void OnIWanttoCommentData() {
						EventManage.GetInstance().GetGetCommentDataListener(
								data);
					}
				});
	}

	@Override
	protected void MyInitView() {
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		iv_no_have_connect = (ImageView) findViewById(R.id.iv_no_have_connect);
		super.MyInitView();
	}

	@Override
	protected void MyInitData() {
		LoadData(m_irequestNum);
		super.MyInitData();
	}

	/**
	 * Requests the given page and then installs the notice callback; when the agent signals, the
	 * base class's PostRunable is run.
	 */
	private void LoadData(int requestNum) {
		m_oMyCommentListExclusiveAgent.GetHttpData(String.valueOf(requestNum));
		m_oMyCommentListExclusiveAgent.SetOnUINotice(new OnUINotice() {
			@Override
			public void GetUINotice() {
				PostRunable();
			}
		});
	}

	@Override
	protected void MyInitDataComplete() {
		// The adapter is built before MyEnd, so the list or the empty-state image is already in
		// place when loading ends.
		InitAdapter();
		MyEnd();
		super.MyInitDataComplete();
	}

	/**
	 * The first call binds a new adapter to the agent's list. Later calls only notify the adapter,
	 * relying on that same list object having been updated by the agent. The method does nothing
	 * if the views are not yet found.
	 */
	private void InitAdapter() {
		if (lv_comment != null) {
			ViewChangeVisibilt();
			if (m_oCommentAdapter == null) {
				m_oCommentAdapter = new CommentAdapter(mContext,
						m_oMyCommentListExclusiveAgent.GetList(),
						R.layout.mycomment_item);
				lv_comment.setAdapter(m_oCommentAdapter);
			} else {
				m_bIsLoading = true;
				m_oCommentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * @Description: 控制ImageView与ListView的显示与隐藏
	 */
	private void ViewChangeVisibilt() {
		// An empty list shows the no-content image and hides the ListView; any other size does the
		// reverse.
		if (m_oMyCommentListExclusiveAgent.GetList().size() == 0) {
			iv_no_have_connect.setVisibility(View.VISIBLE);
			lv_comment.setVisibility(View.GONE);
		} else {
			iv_no_have_connect.setVisibility(View.GONE);
			lv_comment.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Binds CommentData rows, handles per-row delete and open actions, and triggers paging from
	 * its scroll callback.
	 */
	class CommentAdapter extends MyAdapter implements OnScrollListener {

		public CommentAdapter(Context c, List<Object> lists, int layoutId) {
			super(c, lists, layoutId);

		}

		@Override
		protected void convert(ViewHolder vh, Object item, final int position) {
			// Re-attaches this adapter as the scroll listener on every row bind; the same object
			// is set each time.
			lv_comment.setOnScrollListener(this);

			SelectableRoundedImageView iv_userhead = (SelectableRoundedImageView) vh
					.getConvertView().findViewById(R.id.iv_userhead);
			// Sizes the avatar square at one eighth of the screen width, for example 1080 px gives
			// 135 px, using a 1.0 ratio.
			PhoneAttribute.GetInstance().SetImgWH(
					iv_userhead,
					KPhoneTools.GetInstance().GetPhotoScreenWidth(mContext).x / 8,
					1.0f);
			TextView tv_username = (TextView) vh.getConvertView()
					.findViewById(R.id.tv_username);
			TextView tv_time = (TextView) vh.getConvertView().findViewById(
					R.id.tv_time);
			TextView tv_commentmsg = (TextView) vh.getConvertView()
					.findViewById(R.id.tv_commentmsg);
			TextView tv_good_num = (TextView) vh.getConvertView()
					.findViewById(R.id.tv_good_num);
			TextView tv_reply = (TextView) vh.getConvertView().findViewById(
					R.id.tv_reply);
			TextView tv_comic = (TextView) vh.getConvertView().findViewById(
					R.id.tv_comic);
			TextView tv_delete = (TextView) vh.getConvertView().findViewById(
					R.id.tv_delete);

			KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_userhead,
					((CommentData) item).GetUserPic(),
					R.drawable.user_head_icon,
					PhoneAttribute.GetInstance().GetListFile(),
					new BitMapProssesListener() {

						@Override
						public void OnStart() {

						}

						@Override
						public void OnProsses(int current, int all) {

						}

						@Override
						public void OnComplete(final ImageView view,
								final Bitmap bitmap, TextView tview) {
							// The bitmap is applied through GetHandler, and only when a target
							// view came back.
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

			// 时间的转换
			String time = KTime.getStrTimeAll(
					((CommentData) item).GetOrderCommentTime(), "MM-dd HH:mm");
			tv_username.setText(((CommentData) item).GetUserNickName());
			tv_time.setText(time);
			tv_commentmsg.setText(((CommentData) item).GetOrderCommentMsg());
			tv_good_num.setText(((CommentData) item).GetHotNumber());
			tv_reply.setText(((CommentData) item).GetReplyNumber());
			// Shows the comic name in quotes after the prefix 来自.
			tv_comic.setText("来自\"" + ((CommentData) item).GetComicName() + "\"");

			// 删除
			tv_delete.setTag(String.valueOf(position));
			// The row index comes from the tag set just above. DeleteComment reads the item's ID
			// from the list, so it must run before CleanAComment removes that item. InitAdapter
			// then refreshes the list, and nothing happens while ClickNetWorkState is false.
			tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ClickNetWorkState(mContext)) {
						String pos= v.getTag().toString();
						DeleteComment(Integer.valueOf(pos));
						m_oMyCommentListExclusiveAgent
								.CleanAComment(m_oMyCommentListExclusiveAgent
										.GetCommentData(Integer.valueOf(pos)));
						InitAdapter();
					}
				}
			});

			vh.getConvertView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ClickNetWorkState(mContext)) {
						// 1.给外部传递数据源
						ViewHolder vhh = (ViewHolder) v.getTag();
						// The position comes from the ViewHolder stored as the row's tag, not from
						// the captured position.
						int pos = vhh.GetCurPos();
						Intent intent = new Intent(mContext,
								ReplyCommentUI.class);
						intent.putExtra("name",
								m_oMyCommentListExclusiveAgent.GetCommentData(
										pos).GetComicName());

						// The comment is registered before ReplyCommentUI starts, so that screen
						// can request it through the event manager.
						ClickEvent(m_oMyCommentListExclusiveAgent
								.GetCommentData(pos));
						startActivity(intent);
					}
				}
			});

		}

		/**
		 * Builds the delete URL from the comment's ID. The notice callback is set before the
		 * request starts, so the toast appears when the agent reports back.
		 */
		private void DeleteComment(int pos) {
			String url = ReqHttpData.GetInstance().MyDeleteCommentData(
					mContext,
					m_oMyCommentListExclusiveAgent.GetCommentData(pos).GetID());
			m_oHttpExclusiveAgent.SetOnUINotice(new OnUINotice() {
				@Override
				public void GetUINotice() {
					GetHandler().post(new Runnable() {
						@Override
						public void run() {
							KPhoneTools.GetInstance().ShowToastCENTER(
									mContext,
									getResources().getString(
											R.string.delete_comment));
						}
					});
				}
			});
			m_oHttpExclusiveAgent.GetHttpData(mContext, url);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires within five rows of the end: with 20 items, first visible 10 and 6 visible, 16
			// >= 15 triggers. A load also needs the agent not to be at the bottom and m_bIsLoading
			// to be true.
			if (firstVisibleItem + visibleItemCount >= getCount() - 5) { // 滚动到最后一行并且数据没有加载完
				if (!m_oMyCommentListExclusiveAgent.getisLoadBottom()) {
					// 当前确实没有处于加载的状态
					if (m_bIsLoading) {
						m_irequestNum++;
						m_bIsLoading = false;
						LoadData(m_irequestNum);
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}
}
