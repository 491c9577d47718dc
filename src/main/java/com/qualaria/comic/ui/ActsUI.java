/*
 * Shows a portrait list of activity entries fetched by an ActExclusiveAgent, with a failure layout
 * and a reload button when data cannot be loaded. MyInitData starts the agent's HTTP fetch and
 * routes its UI notice to PostRunable, and MyInitDataComplete binds ActAdpart to the agent's list.
 * OnNOBreak instead rebuilds the list from a cached text file on a worker thread, or shows the
 * failure layout when that cache is empty. Tapping a row opens a different screen depending on the
 * entry's type.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import com.qualaria.comic.R;
import com.qualaria.comic.other.WebUI;
import com.qualaria.comiclib.ExclusiveAgent.ActExclusiveAgent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyFragment;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.List;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

public class ActsUI extends MyFragment implements OnClickListener{
	/**
	 * Assigned in MyInit before super.MyInit() is called, so it already exists for whatever the
	 * base init goes on to run.
	 */
	private ActExclusiveAgent m_oActExclusiveAgent=null;
	private RelativeLayout relative_nonet=null;//没网络布局
	private TextView tv_network_tips=null;//没网络提示
	private Button btn_load_data=null;
	private ListView lv_list;
	@Override
	public void MyCreate(Bundle savedInstanceState) {
		// The portrait lock is set on the whole hosting activity, not only on this fragment.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.MyCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// SetFragmentView must come first because MyInitView looks up every widget through
		// GetFragmentView.
		SetFragmentView(R.layout.activity_actlist, inflater, container);
		MyInit();
		return GetFragmentView();
	}
	@Override
	public void MyInit() {
		m_oActExclusiveAgent=new ActExclusiveAgent(this.getActivity());
		super.MyInit();
	}
	@Override
	public void MyInitView() {
		relative_nonet=(RelativeLayout)this.GetFragmentView().findViewById(R.id.relative_nonet);
		tv_network_tips=(TextView)this.GetFragmentView().findViewById(R.id.tv_network_tips);
		btn_load_data=(Button)this.GetFragmentView().findViewById(R.id.btn_load_data);
		btn_load_data.setOnClickListener(this);
		lv_list=(ListView)this.GetFragmentView().findViewById(R.id.lv_list);
	}
	@Override
	public void MyInitData(){
		m_oActExclusiveAgent.GetHttpData();
		// Each notice from the agent calls PostRunable on this fragment.
		m_oActExclusiveAgent.SetOnUINotice(new OnUINotice(){@Override public void GetUINotice() {ActsUI.this.PostRunable();}});
		super.MyInitData();
	}
	@Override
	public void MyInitDataComplete(){
		// A new adapter is built from the agent's current list on every completion and replaces
		// any earlier one.
		InitAdpart();
		super.MyInitDataComplete();
	}
	private void InitAdpart(){
		lv_list.setAdapter(new ActAdpart(this.getActivity(),m_oActExclusiveAgent.GetList(),R.layout.act_item));
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Reload is the only handled id; any other view id falls through the switch with no
		// effect.
		case R.id.btn_load_data:SetReloadData();break;
									}
	 	}
	@Override
	public void OnNOBreak() {
		m_oActExclusiveAgent.SetOnUINotice(new OnUINotice(){@Override public void GetUINotice() {ActsUI.this.PostRunable();}});
		// An empty string from the cache read means nothing is cached. A null return would throw
		// on the equals call below.
		final String oldmantxt = KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),PhoneAttribute.GetInstance().GetHomeCacheAct());
		if(!oldmantxt.equals("")){
			// Parsing runs off the UI thread, and the notice registered above is already in place
			// before it starts.
			new Thread(){
				public void run() {
					m_oActExclusiveAgent.ParseFileJsonCache(oldmantxt);
				};
			}.start();
		}else{  NetWorkShowView(false); }
		super.OnNOBreak();
			}
	//重新加载数据
	private void SetReloadData(){
		// When ClickNetWorkState reports no network nothing happens, so the failure layout stays
		// visible.
		if(this.ClickNetWorkState(this.getActivity())){
			this.StartLoading(2);
			// Calling MyInitData directly makes a reload re-issue the fetch and re-register the UI
			// notice.
			this.MyInitData();
			// The failure layout is hidden right away, before the new data has arrived.
			this.NetWorkShowView(true);
		 }
	}
	//显示没网络布局
	private void NetWorkShowView(boolean isnetwork){
		if(isnetwork){
			relative_nonet.setVisibility(View.GONE);
		}else{
			tv_network_tips.setText(this.getActivity().getResources().getString(R.string.fail));
			relative_nonet.setVisibility(View.VISIBLE);
		}
		// MyEnd runs in both branches.
		this.MyEnd();
	}
	//列表适配器
	public class ActAdpart extends MyAdapter{private int newW= PhoneAttribute.GetInstance().GetScWidth(this.mContext);private int newH=(int)(newW*0.4f);
	public ActAdpart(Context c, List<Object> lists, int layoutId) { super(c, lists, layoutId); }
	/**
	 * Rows read their data from the agent by position rather than from the item argument, so the
	 * agent's list and the adapter's list must stay in step.
	 */
	@Override protected void convert(ViewHolder vh, Object item, final int position) { TextView tv_actname = (TextView) vh.getConvertView().findViewById(R.id.tv_actname);tv_actname.setText(m_oActExclusiveAgent.GetActData(position).GetName());
	ImageView iv_itemimg=(ImageView)vh.getConvertView().findViewById(R.id.iv_actimg);PhoneAttribute.GetInstance().SetViewWH(iv_itemimg, newW, newH);
	// Shows gather_icon until the small picture loads. The finished bitmap is posted through the
	// fragment's handler rather than set inside the callback.
	KImgMemoryTools.GetInstance(this.mContext).disPlayImage(iv_itemimg,m_oActExclusiveAgent.GetActData(position).GetSmallPicUrl(), R.drawable.gather_icon, PhoneAttribute.GetInstance().GetListFile(), new KImgMemoryTools.BitMapProssesListener(){ @Override public void OnStart() {  }
	@Override public void OnProsses(int prosses, int all) {   }
	@Override
	public void OnComplete(final ImageView view,final Bitmap bitmap,final TextView tview) {GetHandler().post(new Runnable(){public void run() {if(view!=null){view.setImageBitmap(bitmap);}}});  }
	@Override public void OnErr() {  } });
	vh.getConvertView().setOnClickListener(new OnClickListener(){ @Override public void onClick(View v) {
		// No screen opens unless ClickNetWorkState passes.
		if(ClickNetWorkState(mContext)){
    	// The position is read from the tapped view's ViewHolder tag. Type 1 opens WebUI with the
    	// description URL and the name as title, 2 hands the URL to KPhoneTools.OpenPhoneWebView,
    	// 3 opens QmiconWebUI, and 4 opens CataLogFramentUI for the comic id. Type 5 opens
    	// ConnectUI with an order id of comicId_orderIdx, so comic 12 and order 3 give "12_3". Any
    	// other type does nothing.
    	ViewHolder vh=(ViewHolder)v.getTag();switch (m_oActExclusiveAgent.GetActData(vh.GetCurPos()).GetType()) { case 1:{ Intent t=new Intent(mContext, WebUI.class);t.putExtra("URL", m_oActExclusiveAgent.GetActData(vh.GetCurPos()).GetDescUrl());t.putExtra("titlename", m_oActExclusiveAgent.GetActData(vh.GetCurPos()).GetName());mContext.startActivity(t);}; break; case 2: { KPhoneTools.GetInstance().OpenPhoneWebView(mContext, m_oActExclusiveAgent.GetActData(vh.GetCurPos()).GetDescUrl());}; break; case 3:{ Intent t=new Intent(mContext, QmiconWebUI.class);t.putExtra("web_url", m_oActExclusiveAgent.GetActData(vh.GetCurPos()).GetDescUrl());mContext.startActivity(t);}; break; case 4:{ Intent t=new Intent(mContext, CataLogFramentUI.class);t.putExtra("comicid", m_oActExclusiveAgent.GetActData(vh.GetCurPos()).GetComicID());mContext.startActivity(t);}; break; case 5:{ Intent t=new Intent(mContext, ConnectUI.class);t.putExtra("orderid", m_oActExclusiveAgent.GetActData(vh.GetCurPos()).GetComicID()+"_"+m_oActExclusiveAgent.GetActData(vh.GetCurPos()).GetOrderIdx());mContext.startActivity(t);}; break; }
		 }	}});}
	}
	
}
