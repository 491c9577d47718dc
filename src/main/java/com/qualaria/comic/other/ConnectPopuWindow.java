/*
 * Shows a chapter catalog as a grid in a popup anchored to the bottom, and reports which chapter
 * the user picks. The CatalogExclusiveAgent passed to the constructor supplies both the list and
 * the comic's last order index. show() builds the adapter on first use, refreshes it on later
 * calls and then displays the popup. Each cell highlights the entry matching the last order index.
 * Tapping any other cell sends its ID and position to EventManage and dismisses the popup. Tapping
 * the highlighted one only shows a toast and dismisses.
 */
package com.qualaria.comic.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.ExclusiveAgent.CatalogExclusiveAgent;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.List;

import dordario.tools.basicphone.KPhoneTools;

/**
 * 观看目录 popuWindow显示
 * 
 */
@SuppressLint("NewApi")
public class ConnectPopuWindow extends PopupWindow {
	private View viewPopuWindow;
	private GridView m_oGridView;
	private Context mContext;
	private CataLogAdpartPopuWindow m_oCataLogAdpart = null;
	public CatalogExclusiveAgent m_oCatalogExclusiveAgent;

	/**
	 * 此构造必须传入 CatalogExclusiveAgent 对象
	 * 
	 * @param catalogExclusiveAgent
	 * @param context
	 */
	public ConnectPopuWindow(CatalogExclusiveAgent catalogExclusiveAgent,
			Context context) {
		super(context);
		mContext = context;
		m_oCatalogExclusiveAgent = catalogExclusiveAgent;
		viewPopuWindow = LayoutInflater.from(mContext).inflate(
				R.layout.activity_connect_grideview, null);
		setContentView(viewPopuWindow);
		// 设置宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置高度
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置允许在外点击消失
		this.setFocusable(true);
		// Together with the empty background drawable set next, this lets outside touches dismiss
		// the popup; a PopupWindow with no background drawable does not react to them.
		this.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.mypopwindow_anim_style);

		// Touches that reach the root content view dismiss the popup, and returning false leaves
		// the event unconsumed.
		viewPopuWindow.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ConnectPopuWindow.this.dismiss();
				return false;
			}
		});
		initUI();
	}

	private void initUI() {
		m_oGridView = (GridView) getContentView().findViewById(
				R.id.gv_connect);
		RelativeLayout rl_popuwindow = (RelativeLayout) getContentView()
				.findViewById(R.id.rl_popuwindow);
		// Alpha runs from 0 to 255, so a value of 1 leaves the container's background almost fully
		// transparent.
		rl_popuwindow.getBackground().setAlpha(1);
	}

	public void show(View parent) {
		if (parent != null) {
			InitAdapter();
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * The adapter is created only once, from the agent's list; later calls to show only call
	 * notifyDataSetChanged on it rather than passing a new list.
	 */
	private void InitAdapter() {

		if (m_oGridView != null) {
			if (m_oCataLogAdpart == null) {
				m_oCataLogAdpart = new CataLogAdpartPopuWindow(this.mContext,
						m_oCatalogExclusiveAgent.GetList(), R.layout.catalog_item);
				m_oGridView.setAdapter(m_oCataLogAdpart);
			}
			m_oCataLogAdpart.notifyDataSetChanged();
		}

	}

	/**
	 * 章节列表 Gridview 适配器
	 * 
	 * 
	 */
	class CataLogAdpartPopuWindow extends MyAdapter {

		public CataLogAdpartPopuWindow(Context context, List<Object> lists,
				int layoutId) {
			super(context, lists, layoutId);
		}

		@Override
		protected void convert(ViewHolder holder, Object item, int position) {

			ImageView iv_jb = (ImageView) holder.getConvertView().findViewById(
					R.id.iv_jb);
			// Only the first cell shows iv_jb. Because cell views are recycled, every other
			// position must hide it explicitly.
			if (position == 0) {
				iv_jb.setVisibility(View.VISIBLE);

			} else {
				iv_jb.setVisibility(View.GONE);
			}

			final TextView tv_catalog_word = (TextView) holder.getConvertView()
					.findViewById(R.id.tv_catalog_word);
			// A cell is highlighted when the string form of its list entry equals the comic's last
			// order index; the highlight uses the comic text color and the selected background.
			String orderidx = String
					.valueOf(m_oCatalogExclusiveAgent
							.GetList().get(position));
			if (m_oCatalogExclusiveAgent.GetComicData()
					.GetLastOrderIdx().equals(orderidx)) {
				tv_catalog_word
						.setBackgroundResource(R.drawable.seletecatalogitem_txt);
				tv_catalog_word.setTextColor(mContext.getResources().getColor(
						R.color.comic));
			} else {

				tv_catalog_word
						.setBackgroundResource(R.drawable.catalogitem_txt);
				tv_catalog_word.setTextColor(mContext.getResources().getColor(
						R.color.black_overlay));
			}

			tv_catalog_word.setText(m_oCatalogExclusiveAgent
					.GetOrderData(position).GetID());

			holder.getConvertView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The highlight is read back from the text color: a cell drawn in the comic
					// color is the current one, so the tap only toasts and dismisses without
					// raising an event.
					if (mContext.getResources().getColor(R.color.comic) == tv_catalog_word
							.getCurrentTextColor()) {
						KPhoneTools.GetInstance().ShowToastCENTER(mContext,
								"已经是当前话");
						ConnectPopuWindow.this.dismiss();
						return;
					}
					// The position comes from the ViewHolder tag at click time rather than from
					// the captured position, so it follows the view if that view was rebound to
					// another item.
					ViewHolder vhh = (ViewHolder) v.getTag();
					int pos = vhh.GetCurPos();
					EventManage.GetInstance().GetPopuWindowListener(
							m_oCatalogExclusiveAgent.GetOrderData(pos).GetID(),
							pos);
					ConnectPopuWindow.this.dismiss();
				}
			});

		}

	}

}
