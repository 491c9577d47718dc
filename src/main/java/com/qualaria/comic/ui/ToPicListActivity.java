/*
 * Shows a paged list of topics, each row with a picture, a name and a set of tag labels. Tapping a
 * row opens ListActivity for that topic. Page 0 is requested at start. When the scroll listener
 * finds the view within five rows of the end, the next page is requested. Each agent notice is
 * posted to the main-thread handler, which creates or refreshes the adapter and re-arms loading
 * through m_bIsLoading.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.ExclusiveAgent.ToPicExclusiveAgent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.CollectionFlowLayout;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyUI;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ToPicListActivity extends MyUI implements View.OnClickListener{
	
	private Context mContext= this;
	private ListView lv_list=null;
	private ListAdpart listdapter;
	/**
	 * Created with the activity on the main thread, so runnables posted to it update views on that
	 * thread.
	 */
	private Handler m_oHandler=new Handler();		
	private boolean m_bIsReq=false;						//判断是否发起了请求									
	public ToPicExclusiveAgent m_oToPicExclusiveAgent;	//专题独家代理

	//标题BAR
	private Button btn_back=null;						
	private TextView tv_titlename=null;	
	/**
	 * Gates paging: cleared when a next-page request starts, and set again only when the adapter
	 * is refreshed for a later page.
	 */
	private boolean m_bIsLoading=true;
	
	/**
	 * Page index sent to the agent; it starts at 0 and goes up by one for each scroll-triggered
	 * load.
	 */
	private int m_irequestNum=0;						//请求页码
	/**
	 * 专题主界面
	 */
	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_list);
		lv_list=(ListView) findViewById(R.id.lv_list);
		m_oToPicExclusiveAgent=new ToPicExclusiveAgent(mContext);
		InitTitle();

		super.MyCreate(savedInstanceState, 2, true);
	}
	
	@Override
	protected void GetBundle(Bundle data){		
	}
	
	@Override
	protected void SetBundle(Bundle extras){
		
	}
	
	@Override
	protected void MyInit() {
		// The first request asks for page 0; later pages come only from onScroll.
		LoadData(m_irequestNum);
		super.MyInit();
	}
	
	/**
	 * The parameter is the page index, despite its name. The notice is re-registered on every
	 * call, so it is always in place before the request goes out.
	 */
	private void LoadData(int pagesize){
		m_oToPicExclusiveAgent.SetOnUINotice(new OnUINotice() {
			@Override
			public void GetUINotice() {
				m_oHandler.post(new Runnable() {		
					@Override
					public void run() {						
						InitAdapter();
						MyEnd();
					}
				});
			}
		});
		// The page number is sent as a decimal string, for example "2".
		m_oToPicExclusiveAgent.GetHttpData(String.valueOf(pagesize));
	}
	 
	/**
	 * 初始化标题
	 */
	private void InitTitle() {
		btn_back =(Button)findViewById(R.id.btn_back);		
		btn_back.setOnClickListener(this);				
		tv_titlename=(TextView)findViewById(R.id.tv_titlename);
		tv_titlename.setText(getResources().getString(R.string.top_list_pic));
	}
	
	private void InitAdapter() {
		// The first response creates and attaches the adapter, and later responses refresh it.
		if(listdapter==null){
			listdapter = new ListAdpart(mContext,m_oToPicExclusiveAgent.GetList(),R.layout.toppic_list_item);				
			lv_list.setAdapter(listdapter);	
		}else{
			m_bIsLoading=true;
			listdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}
	
	public class ListAdpart extends MyAdapter implements AbsListView.OnScrollListener{
		int m_nItempicW=0;
		int m_nItempicH = 0;

		public ListAdpart(Context context,List<Object> list,int layoutId) {
			super(context,list, layoutId);
			// Each picture is a third of the screen width, and its height is 0.6 times that, so a
			// 1080-pixel-wide screen gives 360 by 216.
			m_nItempicW=(int)(PhoneAttribute.GetInstance().GetScWidth(mContext) / 3);
			//是一比 0.6
			m_nItempicH = (int)(m_nItempicW * 0.6f);
		}
		
		@Override
		protected void convert(ViewHolder vh, Object item, int position) {
			// The adapter sets itself as the scroll listener on every bind, which also covers the
			// first bind after setAdapter.
			lv_list.setOnScrollListener(this);
			ImageView iv_img=(ImageView)vh.getConvertView().findViewById(R.id.iv_img);
			PhoneAttribute.GetInstance().SetViewWH(iv_img, m_nItempicW, m_nItempicH);
			TextView tv_name=(TextView)vh.getConvertView().findViewById(R.id.tv_title);
			CollectionFlowLayout tv_content=(CollectionFlowLayout)vh.getConvertView().findViewById(R.id.tv_content);
			vh.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (ClickNetWorkState(mContext)) {
						// The position is read from the tapped view's ViewHolder tag when the
						// click happens, not from the bind-time position, because the view may
						// have been reused for another row.
						ViewHolder vhh = (ViewHolder) arg0.getTag();
						int pos = vhh.GetCurPos();
						//点击进入集合漫画列表
						Intent t = new Intent(ToPicListActivity.this,ListActivity.class);
						t.putExtra("type", 2);
						t.putExtra("topicid", m_oToPicExclusiveAgent.GetListData(pos).getId());
						t.putExtra("titlename", m_oToPicExclusiveAgent.GetListData(pos).getTopic_name());
						startActivity(t);
					}
				}
			});
			KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_img, m_oToPicExclusiveAgent.GetListData(position).getTopic_pic_url(), R.drawable.gather_icon, PhoneAttribute.GetInstance().GetListFile(), new KImgMemoryTools.BitMapProssesListener() {
				@Override
				public void OnStart() {
				}
				@Override
				public void OnProsses(int progress,int all) {
				}	
				@Override
				public void OnErr() {
				}

				@Override
				public void OnComplete(final ImageView view, final Bitmap bitmap, TextView tview) {
					m_oHandler.post(new Runnable() {						
						@Override
						public void run() {
							if(view!=null){view.setImageBitmap(bitmap);}
						}
					});
				}
			});
			tv_name.setText(m_oToPicExclusiveAgent.GetListData(position).getTopic_name());
			TypeTag(tv_content,m_oToPicExclusiveAgent.GetListData(position).getSpecialList(),position);

		}
		
		private void TypeTag(CollectionFlowLayout flow,ArrayList<String> t_arrTypeAuthor,int pos) {
			// Tag views are rebuilt on every bind, since a recycled row may still hold the tags of
			// another item.
			flow.removeAllViews();
			// Gives one tag TextView per string, with ids starting at 1 in list order.
			for (int i = 0; i < t_arrTypeAuthor.size(); i++) {
				TextView textView = new TextView(mContext);
				textView.setPadding(10, 3, 10, 3);
				textView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
				flow.addView(textView);
				textView.setTextSize(13);
				textView.setBackgroundResource(R.drawable.shape_type_special);
				textView.setText(t_arrTypeAuthor.get(i));
				textView.setTextColor(mContext.getResources().getColor(R.color.comic));
				textView.setId(i+1);
			}
		}	
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Loads when the last visible row reaches within five rows of the end. With 20 items,
			// first 10 and 6 visible, 16 is not below 15, so the next page is requested, unless
			// the agent reports the bottom or a load is already pending.
			if(!((firstVisibleItem+visibleItemCount)< getCount()-5) 
					&& !m_oToPicExclusiveAgent.getisLoadBottom() && m_bIsLoading)//判断滚动到最底部
			{
				m_irequestNum++;				
				// Cleared before the request, so further scroll events can't start another page
				// until InitAdapter sets the flag again.
				m_bIsLoading=false;
				LoadData(m_irequestNum);
			}
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int arg1) {

		}
	}
}
