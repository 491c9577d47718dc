/*
 * Shows the user's profile screen. It displays the avatar, name, description and VIP badge from
 * the UserCenter singleton, and a three-section grid with the first entry of the recently read,
 * subscribed and downloaded comic lists. KCreate sets the layout and sizes the background. KInit
 * then wires the views, builds the adapter, stretches the grid so the outer ScrollView scrolls it,
 * and registers two EventManage callbacks. A user-data refresh posts a Runnable that re-reads the
 * profile fields, and a read-list refresh redraws the adapter. Taps open the profile editor, comic
 * catalog, download or book-list screens.
 */
package com.qualaria.comic.user;


import com.beltetec.oacgusercenterlib.user.UserCenter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.downcomic.DownComicData;
import com.qualaria.comic.downcomic.DownComicListActivity;
import com.qualaria.comic.downcomic.DownComicManage;
import com.qualaria.comic.downcomic.DownComicOrderListActivity;
import com.qualaria.comic.event.CurReadRefreshEvent;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.RefreshUserDataEvent;
import com.qualaria.comic.mainui.BooksListActivity;
import com.qualaria.comic.mainui.CataLogActivity;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.manage.CurSubManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;

import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersGridView;
import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersSimpleAdapter;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.img.KImageTools;

//个人中心
public class UserInfoActivety extends MyActivity implements View.OnClickListener{

	/**
	 * The activity itself, used as the context for every UserCenter lookup and for inflating and
	 * starting activities inside the adapter.
	 */
	private Context mContext=this;
	private ImageView iv_userbg=null;
	
	//***********user data***************//
	private Button btn_change_info=null;
	private ImageView iv_head=null;
	private TextView tv_username=null;
	private TextView tv_userdesc=null;
	private ImageView iv_vip=null;
	private ImageView iv_years_vip=null;
	private BooksAdpart booksadapter;
	private Button btn_back=null;
	private ScrollView sc_view=null;
	private StickyGridHeadersGridView gv_bestnewlist;
	
	@Override
	public void KCreate(Bundle savedInstanceState) {
		// The layout is set before super.KCreate runs, and iv_userbg is looked up only afterward
		// so SetViewAttribute can resize it.
		setContentView(R.layout.activity_user_info);
		super.KCreate(savedInstanceState);
		iv_userbg=(ImageView)findViewById(R.id.iv_userbg);
		SetViewAttribute();
	}
	
	@Override
	public void KInit() {
		InItView();
		super.KInit();
	}
	
	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}

	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}
	/**
	 * Kept in a field so KDestroy can unregister the same instance that InItView registered.
	 */
	private RefreshUserDataEvent m_oRefreshUserDataEvent = null;
	@Override
	public void KDestroy() {
		EventManage.GetInstance().RemoveRefreshUserDataEvent(m_oRefreshUserDataEvent);
		super.KDestroy();
	}
	
	/**
	 * Binds every view, fills the profile fields from UserCenter, builds and sizes the grid, and
	 * registers the refresh listeners; KInit calls it before super.KInit.
	 */
	private void InItView(){
		sc_view=(ScrollView)findViewById(R.id.sc_view);
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		//***********user data***************//
		iv_head=(ImageView)findViewById(R.id.iv_head);
		iv_head.setVisibility(View.VISIBLE);
		iv_head.setOnClickListener(this);
		iv_head.setImageBitmap(UserCenter.GetInstance(mContext).GetUserData().GetPic());
		
		tv_username=(TextView)findViewById(R.id.tv_username);
		tv_username.setText(UserCenter.GetInstance(mContext).GetUserData().GetName());
		tv_username.setOnClickListener(this);
		
		tv_userdesc=(TextView)findViewById(R.id.tv_userdesc);
		tv_userdesc.setOnClickListener(this);
		tv_userdesc.setText(UserCenter.GetInstance(mContext).GetUserData().GetDesc());
		
		iv_vip=(ImageView)findViewById(R.id.iv_vip);
		// A VIP level of 0 hides the badge; any other value shows it and lets SetVipIcon choose
		// its drawable.
		if(UserCenter.GetInstance(mContext).GetUserData().GetVip()==0){//没有vip
			iv_vip.setVisibility(View.GONE);
		}
		else{
			iv_vip.setVisibility(View.VISIBLE);
			SetVipIcon();
		}
		
		iv_years_vip=(ImageView)findViewById(R.id.iv_years_vip);
		
		
		// The yearly VIP icon is hidden here and nothing else in this class shows it.
		iv_years_vip.setVisibility(View.GONE);
		gv_bestnewlist=(StickyGridHeadersGridView)findViewById(R.id.gv_bestnewlist);
		
		btn_change_info=(Button)findViewById(R.id.btn_change_info);
		btn_change_info.setOnClickListener(this);
		
		// The adapter is created only once, so a repeated call reuses the same instance.
		if(booksadapter==null)booksadapter=new BooksAdpart();
		gv_bestnewlist.setAdapter(booksadapter);
		gv_bestnewlist.setAreHeadersSticky(false);
		// Must follow setAdapter, because the height is computed by building every item through
		// booksadapter.
		setPullLvHeight(gv_bestnewlist);
		sc_view.smoothScrollTo(0, 0);
		
		EventManage.GetInstance().SetCurReadRefreshEvent(new CurReadRefreshEvent() {

			@Override
			public void OnRefresh() {
				if(booksadapter!=null)booksadapter.notifyDataSetChanged();
			}
			
		});
		
		// The assignment inside the argument stores the listener in m_oRefreshUserDataEvent while
		// registering it.
		EventManage.GetInstance().SetRefreshUserDataEvent(m_oRefreshUserDataEvent=new RefreshUserDataEvent() {
			
			@Override
			public void OnRefresh() {
				// The Handler is bound to the looper of the thread that constructed the activity,
				// so the view updates run on that thread.
				h.post(RefreshUserInfoR);
			}
		});
	}
	Handler h=new Handler();
	/**
	 * Re-reads name, description and picture from UserCenter; the VIP badge is not refreshed here.
	 */
	Runnable RefreshUserInfoR=new Runnable() {
		
		@Override
		public void run() {
			tv_username.setText(UserCenter.GetInstance(mContext).GetUserData().GetName());
			tv_userdesc.setText(UserCenter.GetInstance(mContext).GetUserData().GetDesc());
			if(mContext!=null)
				iv_head.setImageBitmap(UserCenter.GetInstance(mContext).GetUserData().GetPic());
		}
	};
	
	/**
	 * Levels 1 to 6 map to drawables vip01 through vip06; 0 or any other value leaves the current
	 * image unchanged.
	 */
	private void SetVipIcon(){
		switch(UserCenter.GetInstance(mContext).GetUserData().GetVip()){
		    case 0:
		    	break;
		    case 1:
		    	iv_vip.setImageResource(R.drawable.vip01);
		    	break;
		    case 2:
		    	iv_vip.setImageResource(R.drawable.vip02);
		    	break;
		    case 3:
		    	iv_vip.setImageResource(R.drawable.vip03);
		    	break;
		    case 4:
		    	iv_vip.setImageResource(R.drawable.vip04);
		    	break;	    	
	        case 5:
	        	iv_vip.setImageResource(R.drawable.vip05);
	        	break;
	        case 6:
	        	iv_vip.setImageResource(R.drawable.vip06);
	        	break;	        	
		}			
	}
	
	/**
	 * Fixes the grid's height to the sum of its content, so the grid does not scroll on its own
	 * inside sc_view.
	 */
	private void setPullLvHeight(StickyGridHeadersGridView pull){
		 int totalHeight = 0;
		 int len = booksadapter.getCount();
		 for (int i = 0; i < len; i++) {   
			  View listItem = booksadapter.getView(i, null, pull);   
			  // A MeasureSpec of 0 is UNSPECIFIED, so each item reports its natural height
			  // regardless of the grid width.
			  listItem.measure(0, 0);  
			  totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
			  // Adds 48dp per item on top of its measured height. For example, 3 items of 200px at
			  // a density of 2 give 3 × (200 + 96) = 888px.
			  totalHeight += KPhoneTools.GetInstance().dip2px(mContext, 48);
		  }  
		  ViewGroup.LayoutParams params = pull.getLayoutParams();  
		  // The grid's current height times (count − 1) is added to the item total; with 3 items
		  // that is twice the current height.
		  params.height = totalHeight+pull.getHeight()*(pull.getCount()-1);  
		  pull.setLayoutParams(params);  
	}
	
	private void SetViewAttribute(){		
		// The background keeps a width-to-height ratio of 1.38. A 1080px-wide screen gives 1080 /
		// 1.38 = 782.6, truncated to 782.
		int bg_h=(int) (PhoneAttribute.GetInstance().GetScWidth(mContext)/1.38f);
		PhoneAttribute.GetInstance().SetViewWH(iv_userbg, PhoneAttribute.GetInstance().GetScWidth(mContext), bg_h);		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.btn_back:
		    	this.finish();
		    	break;
		    case R.id.btn_change_info:
		    	// Only the edit button logs a StatService event; the avatar, name and description
		    	// open the same screen without logging.
		    	StatService.onEvent(mContext, "click_userinfo_changeinfo", "个人中心编辑个人资料");
				Intent intent=new Intent(mContext, ChangeUserInfoUI.class);
				startActivity(intent);
		        break;
		    case R.id.iv_head:
		    case R.id.tv_username:
		    case R.id.tv_userdesc:
				Intent intent1=new Intent(mContext, ChangeUserInfoUI.class);
				startActivity(intent1);
		        break;
		}
	}
	
////////////////////////////////booklist ADAPT////////////////////////
	public  class BooksAdpart extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
		/**
		 * Cover size derived from the screen width. On a 1080px screen, newW is 360 and newH is
		 * 360 × 1.25 = 450.
		 */
		private int newW=0;
		private int newH=0;
		public BooksAdpart(){
			newW=(int) (PhoneAttribute.GetInstance().GetScWidth(mContext)/3f);
			newH=(int) (PhoneAttribute.GetInstance().GetScWidth(mContext)/3f*1.25f);
		}

		@Override
		public int getCount() {
			// Three sections on SDK versions above 10, otherwise two, which drops the downloads
			// section.
			return Build.VERSION.SDK_INT>10?3:2;
		}

		@Override
		public Object getItem(int position) {
			// Item data is not exposed here; getView reads the manager lists directly for each
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			// A holder is attached only to a newly inflated view, but its child views are looked
			// up again on every call, recycled or not.
			View view=v;
			if(view==null){
				view = LayoutInflater.from(mContext).inflate(R.layout.activity_bestnewitem, null);
				ViewHolder holder=new ViewHolder();
				view.setTag(holder);
			}
			ViewHolder holder=(ViewHolder) view.getTag();
			holder.relative_item=(LinearLayout)view.findViewById(R.id.relative_item);
			holder.iv_noitem=(ImageView)view.findViewById(R.id.iv_noitem);
			holder.iv_img =(SelectableRoundedImageView)view.findViewById(R.id.iv_img);
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, newW, newH);
			holder.iv_line=(ImageView)view.findViewById(R.id.iv_line);
			SetMarginsView(holder.iv_line);
			
			
			holder.tv_name=(TextView)view.findViewById(R.id.tv_name);
			
			holder.tv_anthor=(TextView)view.findViewById(R.id.tv_anthor);
			holder.tv_lastidx=(TextView)view.findViewById(R.id.tv_lastidx);
			holder.tv_desc=(TextView)view.findViewById(R.id.tv_desc);

			ComicBasicsData itemdata=null;
			
			// The position selects the source list: 0 is reading, 1 is subscriptions and 2 is
			// downloads. Each shows its first element, or hides the row and shows a
			// section-specific placeholder image when the list is empty.
			if(pos==0){
				if(CurReadManage.GetInstance().GetCurReadComicList().size()>0){
					itemdata=(ComicBasicsData)CurReadManage.GetInstance().GetCurReadComicList().get(0);
					holder.relative_item.setVisibility(View.VISIBLE);
					holder.iv_noitem.setVisibility(View.GONE);
				}
				else{
					holder.relative_item.setVisibility(View.GONE);
					holder.iv_noitem.setImageResource(R.drawable.noreadyitem);
					holder.iv_noitem.setVisibility(View.VISIBLE);
				}
			}
			else if(pos==1){
				if(CurSubManage.GetInstance().GetCurSubComicList().size()>0){
					itemdata=(ComicBasicsData)CurSubManage.GetInstance().GetCurSubComicList().get(0);
					holder.relative_item.setVisibility(View.VISIBLE);
					holder.iv_noitem.setVisibility(View.GONE);
				}
				else{
					holder.relative_item.setVisibility(View.GONE);
					holder.iv_noitem.setImageResource(R.drawable.nosubitem);
					holder.iv_noitem.setVisibility(View.VISIBLE);
				}
			}
			else if(pos==2){
				if(DownComicManage.GetInstance().GetDownComicArrList().size()>0){
					// Download entries wrap the comic, so its ComicBasicsData is taken through
					// GetComicData.
					itemdata=((DownComicData)DownComicManage.GetInstance().GetDownComicArrList().get(0)).GetComicData();
					holder.relative_item.setVisibility(View.VISIBLE);
					holder.iv_noitem.setVisibility(View.GONE);
				}
				else{
					holder.relative_item.setVisibility(View.GONE);
					holder.iv_noitem.setImageResource(R.drawable.nodownloadbg);
					holder.iv_noitem.setVisibility(View.VISIBLE);
				}
			}

			if(itemdata!=null){
				holder.tv_name.setText(itemdata.GetName());
				holder.tv_anthor.setText(itemdata.GetUserName());
				
				// Builds text of the form up_to + GetBestlast value + words from string resources.
				holder.tv_lastidx.setText(mContext.getResources().getString(R.string.up_to)
						+String.valueOf(itemdata.GetBestlast())
						+mContext.getResources().getString(R.string.words));
				holder.tv_desc.setText(itemdata.GetDesc());
				// Loads the cover from GetPicUrl_240_320 into iv_img through KImageTools, passing
				// listitembg and PhoneAttribute's GetListFile and GetCaCheSize values.
				KImageTools.GetInstance(mContext).disPlayImage(itemdata.GetPicUrl_240_320(), 
						holder.iv_img, 
						PhoneAttribute.GetInstance().GetListFile(), 
						R.drawable.listitembg, 
						PhoneAttribute.GetInstance().GetCaCheSize(), 
						null, 1);
				// The position and comic ID are stored on the holder, so the click listener reads
				// them from the view's tag at click time.
				holder.pos=pos;
				holder.m_sComicID=itemdata.GetID();
				holder.m_sComicName=itemdata.GetName();
				view.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						ViewHolder holder=(ViewHolder) arg0.getTag();
						// The downloads section re-reads the list when clicked, returns if it is
						// now empty, and opens the order list for the first download. The other
						// sections open the catalog for the stored ID.
						if(holder.pos==2){
							if(DownComicManage.GetInstance().GetDownComicArrList().size()==0)return;
							String comicid=((DownComicData)DownComicManage.GetInstance().GetDownComicArrList().get(0)).GetComicData().GetID();
							Intent t=new Intent(mContext, DownComicOrderListActivity.class);
							t.putExtra("comicid", comicid);
							startActivity(t);
						}
						else
						{
							Intent t=new Intent(mContext, CataLogActivity.class); 
							t.putExtra("comicid", holder.m_sComicID);
						    startActivity(t);  
						}
					}
					
				});
			}
			else{
				// Clears any listener left on a recycled view whose section is now empty, so
				// tapping the placeholder does nothing.
				view.setOnClickListener(null);
			}
			
			
			// Each text field takes the width left beside the cover and a quarter of its height.
			// On a 1080px screen that is 720 by 112 pixels.
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_name, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_anthor, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_lastidx, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_desc, PhoneAttribute.GetInstance().GetScWidth(mContext)-newW, newH/4);


			return view;
		}
		
		/**设置间隔
		 * @param view
		 */
		private void SetMarginsView(View view){
			// Replaces the line's layout params with a full-width, 1dp-tall line that has an 8dp
			// top margin.
			LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					KPhoneTools.GetInstance().dip2px(mContext, 1));
			param.setMargins(0, KPhoneTools.GetInstance().dip2px(mContext, 8), 0, 0);
			view.setLayoutParams(param);
		}
		
		
		/**
		 * Shared by item views and header views; tv_titlename and line_more are used only by
		 * headers.
		 */
		class ViewHolder
		{
			SelectableRoundedImageView iv_img;
			ImageView iv_line;
			TextView tv_name;
			TextView tv_anthor;
			TextView tv_lastidx;
			TextView tv_desc;
			TextView tv_titlename;
			LinearLayout relative_item;
			LinearLayout line_more;
			ImageView iv_noitem;
			int pos=0;
			String m_sComicID="";
			String m_sComicName="";
		}
		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			// A fresh holder is built on every call and is not attached as a tag; it only carries
			// the lookups for this call.
			View v=convertView;
			if(v==null){
				v = LayoutInflater.from(mContext).inflate(R.layout.activity_booksheaditem, null);		
			}
			ViewHolder holder=new ViewHolder();
			holder.tv_titlename=(TextView)v.findViewById(R.id.tv_titlename);
			// Header titles follow the same order as the item sections; any other position keeps
			// the title the recycled view already had.
			if(position==0)
				holder.tv_titlename.setText(mContext.getResources().getString(R.string.recently_read));
			else if(position==1)
				holder.tv_titlename.setText(mContext.getResources().getString(R.string.recently_collection));
			else if(position==2)
				holder.tv_titlename.setText(mContext.getResources().getString(R.string.recently_offline));

			holder.line_more=(LinearLayout)v.findViewById(R.id.line_more);
			// The position is stored as an Integer tag, so the shared click listener knows which
			// header was tapped.
			holder.line_more.setTag(Integer.valueOf(position));
			holder.line_more.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					int pos=(Integer)arg0.getTag();
	
					// The downloads header opens DownComicListActivity. The others open
					// BooksListActivity with booksidx set to the position plus one, so header 0
					// sends "1".
					if(pos==2){
						Intent intent = new Intent(mContext,
								DownComicListActivity.class);
						mContext.startActivity(intent);
					}
					else{
						Intent t=new Intent(mContext, BooksListActivity.class); 
					    String booksidx=String.valueOf(pos+1);
					    t.putExtra("booksidx", booksidx);
					    startActivity(t);  
					}
				}
				
			});
		    return v;
		}

		@Override
		public long getHeaderId(int position) {
			// Dividing by 1 returns the position itself, so each item gets its own header and
			// forms its own section.
			return position/1;
		}
	
	}
}
