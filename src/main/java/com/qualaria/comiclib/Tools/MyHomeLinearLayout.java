/*
 * Builds a row of tab titles and recolors them as the selection moves. Each tab is a centered
 * TextView over an indicator ImageView inside its own RelativeLayout. setTitles stores the titles
 * and generates the row. setSelector and SetSeleimg then read the parallel m_zTxtArr and
 * m_zImageArr lists by tab index, in the same order as mTitles. The click listener is copied onto
 * each TextView while the row is generated, so setTitleClick has to be called before setTitles.
 */
package com.qualaria.comiclib.Tools;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.R;

import java.util.ArrayList;

import dordario.tools.basicphone.KPhoneTools;

public class MyHomeLinearLayout extends LinearLayout {

	private String[] mTitles;
	private int mTabCount;
	private int m_nScreenWidth = 0;
	private RelativeLayout.LayoutParams param = null;
	private OnClickListener m_oOntitleclick;
	private OnClickListener m_oOnManageClick;
	/**
	 * Parallel with m_zImageArr and mTitles: entry i belongs to tab i.
	 */
	private ArrayList<TextView> m_zTxtArr = new ArrayList<TextView>();
	private ArrayList<ImageView> m_zImageArr = new ArrayList<ImageView>();

	public MyHomeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHomeLinearLayout(Context context) {
		this(context, null);
		m_nScreenWidth = KPhoneTools.GetInstance().GetPhotoScreenWidth(getContext()).x;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTitles(String[] mTitles) {
		m_nScreenWidth = KPhoneTools.GetInstance().GetPhotoScreenWidth(getContext()).x;
		this.mTitles = mTitles;
		this.mTabCount = mTitles.length;
		generateTitleView();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private void generateTitleView() {
		// Each tab gets an equal share of GetScWidth minus dip2px(80). For example, 1080 px minus
		// 240 px (80 at density 3) split over 2 titles gives 420 px per tab. An empty titles array
		// makes this divide by zero.
		int width = (PhoneAttribute.GetInstance().GetScWidth(getContext()) - KPhoneTools.GetInstance().dip2px(getContext(), 80)) / mTitles.length;
		setGravity(Gravity.CENTER);
		for (int i = 0; i < mTitles.length; i++) {
			RelativeLayout.LayoutParams paramtext = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout rt = new RelativeLayout(getContext());
			TextView textView = new TextView(getContext());
			paramtext.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			textView.setText(mTitles[i]);
			textView.setLayoutParams(paramtext);
			// The tag holds the tab index, so one shared click listener can tell which tab was
			// clicked; the id is the index plus one, so ids start at 1.
			textView.setTag(i);
			textView.setTextSize(14.0f);
			textView.setTextColor(getResources().getColor(R.color.top_page_color));
			textView.setWidth(width);
			textView.setGravity(Gravity.CENTER);
			textView.setId(i + 1);
			textView.setAutoLinkMask(Linkify.ALL);
			ImageView imageview = new ImageView(getContext());
			imageview.setTag(new Integer(1));
			// The indicator is a third of the tab width with two tabs and half of it with more.
			// Its height is that width over 4.47; for example, 420/3 = 140 wide and
			// (int)(140/4.47) = 31 high.
			if (mTitles.length == 2) {
				param = new RelativeLayout.LayoutParams(width / 3, (int)(width / 3 / 4.47f));
			} else {
				param = new RelativeLayout.LayoutParams(width / 2, (int)(width / 2 / 4.47f));
			}
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			param.topMargin = 3;
			imageview.setLayoutParams(param);
			rt.addView(textView);
			rt.addView(imageview);
			// Only the first tab starts out selected, and its indicator is drawn through the
			// background rather than through setImageResource as SetSeleimg does.
			if (i == 0) {
				imageview.setBackgroundResource(R.drawable.selectidx_left);
				textView.setTextColor(getResources().getColor(R.color.comic));
			}

			textView.setOnClickListener(m_oOntitleclick);

			m_zImageArr.add(imageview);
			m_zTxtArr.add(textView);

			addView(rt);
		}
	}

	/**
	 * With a single title nothing changes. Otherwise the tab whose index equals id is colored
	 * comic and gets its indicator from SetSeleimg. Every other tab goes back to top_page_color
	 * with its indicator hidden, so an id outside the range leaves all tabs unselected.
	 */
	public void setSelector(int id) {
		if (mTitles.length != 1) {
			for (int i = 0; i < mTitles.length; i++) {
				if (id == i) {
					TextView text = m_zTxtArr.get(i);
					text.setTextColor(getResources().getColor(R.color.comic));
					SetSeleimg(i);
				} else {
					TextView text = m_zTxtArr.get(i);
					text.setTextColor(getResources().getColor(R.color.top_page_color));
					ImageView selimg = m_zImageArr.get(i);
					if (selimg != null)
						selimg.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Picks the left, middle or right indicator by position for two or three tabs; with any other
	 * tab count the indicator is only made visible and keeps whatever image it had.
	 */
	private void SetSeleimg(int num) {
		ImageView selimg = m_zImageArr.get(num);
		selimg.setVisibility(View.VISIBLE);
		switch (mTitles.length) {
			case 2:
				if (num == 0) {
					selimg.setImageResource(R.drawable.selectidx_left);
				} else {
					selimg.setImageResource(R.drawable.selectidx_right);
				}
				break;
			case 3:
				if (num == 0) {
					selimg.setImageResource(R.drawable.selectidx_left);
				} else if (num == 1) {
					selimg.setImageResource(R.drawable.selectidx_middle);
				} else {
					selimg.setImageResource(R.drawable.selectidx_right);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Rewrites the second tab's text from mTitles[1], so it needs at least two tabs; with fewer,
	 * m_zTxtArr.get(1) throws.
	 */
	public void TitleTwoInvaliDate() {
		TextView txt = m_zTxtArr.get(1);
		if (txt != null)
			txt.setText(mTitles[1]);
	}

	/**
	 * The listener reaches only tabs generated after this call, because generateTitleView copies
	 * it onto each TextView.
	 */
	public void setTitleClick(OnClickListener onclicklistener) {
		m_oOntitleclick = onclicklistener;
	}

	public void setManageClick(OnClickListener onclicklistener) {
		m_oOnManageClick = onclicklistener;
	}

}
