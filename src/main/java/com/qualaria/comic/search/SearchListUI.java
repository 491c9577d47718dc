/*
 * Shows search results for a term passed as the "searchString" extra. MyInit creates a
 * SearchExclusiveAgent, MyInitData requests page m_irequestNum from it, and when the agent's
 * OnUINotice fires, MyInitDataComplete switches between a result list (SearchlistAdapter in
 * lv_search_list) and a no-result recommendation grid (NoSerchListAdapter in gv_bottom). Both
 * adapters are built over the agent's GetList() and read each row from the agent by position. A
 * new search from the edit box or the button clears the agent, requests page "0", records the term
 * in history and replaces m_scommend, which the result caption uses. position_tag remembers the
 * last opened item, so like or comment events from EventManage update that entry's counts.
 */
package com.qualaria.comic.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.qualaria.comic.R;
import com.qualaria.comic.ui.CataLogFramentUI;
import com.qualaria.comiclib.BusinessAgent.HistorySearchAgent;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.ZanManagerClicklistener;
import com.qualaria.comiclib.ExclusiveAgent.SearchExclusiveAgent;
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

public class SearchListUI extends MyUI implements OnClickListener{
	/**
	 * 上下文对象
	 */
	private Context mContext = this;
	/**
	 * 无搜索
	 */
	private RelativeLayout relative_tips_view = null;
	/**
	 * 无搜索布局
	 */
	private RelativeLayout rl_layout_bottom = null;
	/**
	 * 搜索列表
	 */
	private ListView lv_search_list = null;
	/**
	 * 搜索
	 */
	private Button btn_searcha = null;
	/**
	 * 列表搜索agent
	 */
	private SearchExclusiveAgent m_oSearchExclusiveAgent = null;
	/**
	 * 列表模式
	 */
	private SearchlistAdapter m_oSearchlistAdapter = null; 
	/**
	 * 无搜索模式
	 */
	private NoSerchListAdapter m_oNoSerchListAdapter = null;
	/**
	 * Caption naming the searched term; it is visible only when there are results.
	 */
	private TextView tv_search_message = null;
	
	
	/**
	 * UI线程
	 */
	private Handler m_oHandler = new Handler();
	/**
	 * 清空输入
	 */
	private ImageView iv_deleteal = null;
	/**
	 * 接收参数
	 */
	private String m_scommend = null;
	
	/**
	 * 返回按钮
	 */
	private Button btn_back = null;
	/**
	 * 输入内容
	 */
	private EditText et_search = null;
	/**
	 * 接收页数
	 */
	private int m_irequestNum = 0;
	
	/**
	 * 推荐内容
	 */
	private GridView gv_bottom = null;
	
	/**
	 * 分割线
	 */
	private ImageView iv_line = null;
	
	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_list_ui);
		super.MyCreate(savedInstanceState,2,false);
	}
	
	@Override
	protected void MyInit() {
		// The agent must exist before MyInitData calls LoadData, which uses it.
		m_oSearchExclusiveAgent = new SearchExclusiveAgent(mContext);
		m_scommend = getIntent().getStringExtra("searchString");
		super.MyInit();
	}
	
	@Override
	protected void MyInitView() {
		lv_search_list = (ListView) findViewById(R.id.lv_search_list);
		relative_tips_view = (RelativeLayout) findViewById(R.id.relative_tips_view);
		tv_search_message = (TextView) findViewById(R.id.tv_search_message);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_searcha = (Button) findViewById(R.id.btn_searcha);
		btn_searcha.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_deleteal = (ImageView) findViewById(R.id.iv_deleteal);
		iv_deleteal.setOnClickListener(this);
		// searchEdit is a field initializer, so it is already set by the time this view setup
		// runs.
		et_search.setOnEditorActionListener(
				searchEdit);
		gv_bottom = (GridView) findViewById(R.id.gv_bottom);
		rl_layout_bottom = (RelativeLayout) findViewById(R.id.rl_layout_bottom);
		iv_line = (ImageView) findViewById(R.id.iv_line);
		super.MyInitView();
	}
	
	/**
	 * 再次搜索接口
	 */
	OnEditorActionListener searchEdit = new OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Fires on the IME send action or on an Enter key event. Returning false lets the
			// default editor handling go on as well.
			if(actionId == EditorInfo.IME_ACTION_SEND ||
					(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
				ConfrimSubmit();
			}
			return false;
		}
	};
	/**
	 * 初始化Adapter
	 */
	private void InitAdapter(){
		// Nothing can be shown before the views have been looked up.
		if(lv_search_list == null)
			return;
		// The first call builds the adapter over the agent's list; later calls reuse it and only
		// ask it to redraw.
		if(m_oSearchlistAdapter == null){//最初
			m_oSearchlistAdapter = new SearchlistAdapter(mContext,m_oSearchExclusiveAgent.GetList(),
					R.layout.list_item);
			lv_search_list.setAdapter(m_oSearchlistAdapter);
		}else{
			m_oSearchlistAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 初始化无搜索
	 */
	private void InitNoSearchAdapter(){
		if(gv_bottom == null)
			return;
		// The grid is asked to lay out again before it is filled or refreshed.
		gv_bottom.requestLayout();
		if(m_oNoSerchListAdapter == null){
			m_oNoSerchListAdapter = new NoSerchListAdapter(mContext, m_oSearchExclusiveAgent.GetList(),
					R.layout.recommend_list_item_search);
			gv_bottom.setAdapter(m_oNoSerchListAdapter);
		}else{
			m_oNoSerchListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void MyInitData() {
		LoadData(m_irequestNum);
		super.MyInitData();
	}
	/**
	 * 加载联网数据
	 * @param requestNum
	 */
	private void LoadData(int requestNum){
		// The page number goes as a string; the notice listener sends the agent's completion to
		// MyInitDataComplete.
		m_oSearchExclusiveAgent.GetHttpData(m_scommend,String.valueOf(requestNum));
		m_oSearchExclusiveAgent.SetOnUINotice(new OnUINotice() {
			@Override
			public void GetUINotice() {
				MyInitDataComplete();
			}
		});
	}

	@Override
	protected void MyInitDataComplete() {
		MyEnd();
		ZanEvent();
		// The input box is cleared after every result, whether or not anything was found.
		et_search.setText("");
		// When getSearchResult is true, the list, divider and caption are shown; when false, the
		// tips view and recommendation grid are shown instead. Both views read the same agent
		// list.
		if(m_oSearchExclusiveAgent.getSearchResult()){
			lv_search_list.setVisibility(View.VISIBLE);
			relative_tips_view.setVisibility(View.GONE);
			rl_layout_bottom.setVisibility(View.GONE);
			iv_line.setVisibility(View.VISIBLE);
			tv_search_message.setVisibility(View.VISIBLE);
			// The search_tag string resource is formatted with the current term and parsed as HTML
			// for the caption.
			tv_search_message.setText(Html.fromHtml(mContext.getResources().getString(R.string.search_tag, m_scommend)));
			InitAdapter();
		}else{
			tv_search_message.setVisibility(View.GONE);
			relative_tips_view.setVisibility(View.VISIBLE);
			rl_layout_bottom.setVisibility(View.VISIBLE);
			lv_search_list.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
			InitNoSearchAdapter();
		}
		super.MyInitDataComplete();
	}
	
	
	/**
	 * 捕捉赞或评论的变化
	 */
	private void ZanEvent(){
		// A true flag adds a like and a false one adds a comment to the entry at position_tag;
		// then each adapter that exists is redrawn so the new count shows.
		EventManage.GetInstance().SetZanManagerClick(new ZanManagerClicklistener() {
			@Override
			public void OnZanManagerClick(boolean flag) {
				if(flag){
					m_oSearchExclusiveAgent.GetComicData(position_tag).AddZan();
				}else{
					m_oSearchExclusiveAgent.GetComicData(position_tag).AddComment();
				}
				if(m_oSearchlistAdapter != null) m_oSearchlistAdapter.notifyDataSetChanged();
				if(m_oNoSerchListAdapter != null) m_oNoSerchListAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	@Override
	protected void NetworkData() {
		super.NetworkData();
		
	}
	
	@Override
	public void OnNOBreak() {
		super.OnNOBreak();
	}

	@Override
	public void OnWifi() {
		super.OnWifi();
	}

	@Override
	public void OnOnlyWiFI() {
		super.OnOnlyWiFI();
	}

	@Override
	public void OnDataNetWork() {
		super.OnDataNetWork();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Fires the finish-search-result event with true before closing.
			EventManage.GetInstance().GetFinishSearchResultListener(true);
			finish();
			break;
		case R.id.btn_searcha:
			// The search runs only when ClickNetWorkState reports true for the current network.
			if(ClickNetWorkState(mContext))
				ConfrimSubmit();
			break;
		case R.id.iv_deleteal:
			et_search.setText("");
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 执行搜索
	 */
	private void ConfrimSubmit(){
		String content = et_search.getText().toString().trim();
		// The text is trimmed first, so input of only spaces, such as "   ", becomes "" and gets
		// the toast "请输入搜索内容".
		if(content.equals("") || content == null){
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, "请输入搜索内容");
		}else{
			StartLoading(2);
			// Old results are cleared (the list is told at once) and paging restarts at "0" for the
			// new term.
			m_oSearchExclusiveAgent.clen();
			if(m_oSearchlistAdapter!=null) m_oSearchlistAdapter.notifyDataSetChanged();
			m_oSearchExclusiveAgent.GetHttpData(content,"0");
			m_oSearchExclusiveAgent.SetOnUINotice(new OnUINotice() {
				
				@Override
				public void GetUINotice() {
					 MyInitDataComplete();
				}
			});
			// The new term is kept so that the caption set on completion names it.
			m_scommend = content;
			// Each submitted term is added to the search history.
			HistorySearchAgent.GetInstance().insertHistoryData(content);
			EventManage.GetInstance().GetFinishSearchResultListener(true);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key closes the activity without firing the event that btn_back fires.
		finish();
	}


	/************************************************
	 * 列表适配器
	 */
	class SearchlistAdapter extends MyAdapter{
		/**
		 * 需要转换的W H
		 */
		int newW = 0;
		int newH = 0;
		
		public SearchlistAdapter(Context context, List<Object> lists,
				int layoutId) {
			super(context, lists, layoutId);
			// Covers are a quarter of the screen width, with height at 1.33 times that: a 1080 px
			// screen gives 270 by 359.
			newW = (int)(PhoneAttribute.GetInstance().GetScWidth(mContext) / 4);
			newH = (int) (newW *  1.33f);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void convert(ViewHolder vh, Object item, final int position) {
			SelectableRoundedImageView iv_itemimg = (SelectableRoundedImageView) 
					vh.getConvertView().findViewById(R.id.iv_img);
			PhoneAttribute.GetInstance().SetViewWH(iv_itemimg, newW, newH);
			TextView tv_name = (TextView) vh.getConvertView().findViewById(R.id.tv_name);
			TextView tv_anthor = (TextView) vh.getConvertView().findViewById(R.id.tv_anthor);
			TextView tv_lastidx = (TextView) vh.getConvertView().findViewById(R.id.tv_lastidx);
			TextView tv_zan = (TextView) vh.getConvertView().findViewById(R.id.tv_zan);
			TextView tv_comment = (TextView) vh.getConvertView().findViewById(R.id.tv_comment);
			// The cover loads asynchronously. Only OnComplete acts, posting to m_oHandler so the
			// bitmap is set on the UI thread.
			KImgMemoryTools.GetInstance(mContext).
					disPlayImage(iv_itemimg, m_oSearchExclusiveAgent.GetComicData(position).GetPicUrl_240_320(), 
					R.drawable.work_bg,PhoneAttribute.GetInstance().GetListFile(), new BitMapProssesListener() {
				
				public void OnStart() {
					
				}
				public void OnProsses(int current, int all) {
					
				}
				public void OnErr() {
					
				}
				public void OnComplete(final ImageView view, final Bitmap bitmap,
						TextView tview) {
					m_oHandler.post(new Runnable() {
						
						public void run() {
							if(view != null)
								view.setImageBitmap(bitmap);
						}
					});
				}
			});
			
			tv_name.setText(m_oSearchExclusiveAgent.GetComicData(position).GetName());
			tv_anthor.setText(m_oSearchExclusiveAgent.GetComicData(position).GetUserName());
			// Shows the latest chapter in the form "更新至N话".
			tv_lastidx.setText("更新至" + m_oSearchExclusiveAgent.GetComicData(position).GetBestlast()+"话");
			tv_zan.setText(m_oSearchExclusiveAgent.GetComicData(position).GetLikeNum());
			tv_comment.setText(m_oSearchExclusiveAgent.GetComicData(position).GetCommentNum());
			
			vh.getConvertView().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position comes from the ViewHolder stored as the row's tag. Saving it in
					// position_tag lets later like or comment events update this entry.
					ViewHolder vhh = (ViewHolder) v.getTag();
					int pos = vhh.GetCurPos();
					position_tag = pos;
					Intent intent = new Intent(mContext,CataLogFramentUI.class);
					// The detail screen receives the comic's ID under the "comicid" extra.
					intent.putExtra("comicid", m_oSearchExclusiveAgent.GetComicData(pos).GetID());
					mContext.startActivity(intent);
				}
			});
		}
		
	}
	/**
	 * 点击Item的位置
	 */
	private int position_tag = 0;
	/****************************************
	 * 无搜索列表适配器内部类
	 *
	 */
	class NoSerchListAdapter extends MyAdapter{
		
		/**
		 * 图片宽高
		 */
		int m_nItempicW = 0;
		int m_nItempicH = 0;
		
		public NoSerchListAdapter(Context context, List<Object> lists,
				int layoutId) {
			super(context, lists, layoutId);
			// Three columns share the screen width minus the pixels dip2px gives for 60: if that
			// is 180 on a 1080 px screen, each is (1080 - 180) / 3 = 300, and the height is 399.
			m_nItempicW = (int) ((PhoneAttribute.GetInstance().GetScWidth(mContext) - 
					(int)KPhoneTools.GetInstance().dip2px(mContext, 60)) / 3);
			m_nItempicH = (int) (m_nItempicW * 1.33f);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void convert(ViewHolder vh, Object item, final int position) {
			SelectableRoundedImageView iv_itemimg = (SelectableRoundedImageView) 
					vh.getConvertView().findViewById(R.id.iv_itemimg);
			PhoneAttribute.GetInstance().SetImgWH(iv_itemimg, m_nItempicW, 0.75f);
			TextView tv_workname = (TextView) vh.getConvertView().findViewById(R.id.tv_workname);
			TextView tv_seeidx_lastidx = (TextView) vh.getConvertView().findViewById(R.id.tv_seeidx_lastidx);
			// Same asynchronous cover loading as the result list, with the bitmap set through
			// m_oHandler.
			KImgMemoryTools.GetInstance(mContext).
				disPlayImage(iv_itemimg, m_oSearchExclusiveAgent.GetComicData(position).GetPicUrl_240_320(), 
					R.drawable.work_bg,PhoneAttribute.GetInstance().GetListFile(), new BitMapProssesListener() {
				
				@Override
				public void OnStart() {
						
				}
				@Override
				public void OnProsses(int current, int all) {
						
				}
				@Override
				public void OnErr() {
						
				}
				@Override
				public void OnComplete(final ImageView view, final Bitmap bitmap,
							TextView tview) {
						m_oHandler.post(new Runnable() {
						
							@Override
							public void run() {
								if(view != null)
									view.setImageBitmap(bitmap);
							}
						});
				}
			});
				
			tv_workname.setText(m_oSearchExclusiveAgent.GetComicData(position).GetName());
			// Only the latest chapter number is shown here, followed by "话".
			tv_seeidx_lastidx.setText(m_oSearchExclusiveAgent.GetComicData(position).GetBestlast()+"话");
			
			vh.getConvertView().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// As in the result list, the clicked position is stored in position_tag before
					// opening the detail screen.
					ViewHolder vhh = (ViewHolder) v.getTag();
					int pos = vhh.GetCurPos();
					position_tag = pos;
					Intent intent = new Intent(mContext,CataLogFramentUI.class);
					intent.putExtra("comicid", m_oSearchExclusiveAgent.GetComicData(pos).GetID());
					mContext.startActivity(intent);
				}
			});
		}
		
	}
}
