/*
 * Feeds a banner pager from a list of image URLs. Each page inflates carousel_imgs and asks the
 * KImgMemoryTools loader to show its URL in the my_img view, with carousel_bg as the placeholder.
 * The bitmap is set on the view once it is delivered. Pages are added to the container when
 * created and removed when destroyed, and each page view is also the key object the pager holds
 * for it.
 */
package com.qualaria.comiclib.carouselimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.R;
import com.qualaria.comiclib.Tools.KImgMemoryTools;

import java.util.ArrayList;

/**
 * Pages of the banner: one picture per URL in the list. With setInfiniteLoop(true) the page
 * count is unbounded and page n shows picture n % size. A tap on a page is passed on as
 * EventManage.GetViewPageEvent(page).
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context m_oContext;
	/**
	 * Elements are cast to String when a page is built.
	 */
	private ArrayList<Object> m_zImageUrlArr;
	private boolean m_bInfiniteLoop = false;

	public ImagePagerAdapter(Context context, ArrayList<Object> imageUrlArr) {
		m_oContext = context;
		m_zImageUrlArr = imageUrlArr;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		m_bInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the pager scroll forward practically without end; the modulo in
		// instantiateItem maps each page back onto the list.
		return m_bInfiniteLoop ? Integer.MAX_VALUE : m_zImageUrlArr.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v = LayoutInflater.from(m_oContext).inflate(R.layout.carousel_imgs, container, false);
		ImageView my_img = (ImageView) v.findViewById(R.id.my_img);
		// For example, with 3 URLs, page 7 shows URL 7 % 3 = 1.
		String picurl = (String) m_zImageUrlArr.get(position % m_zImageUrlArr.size());
		KImgMemoryTools.GetInstance(m_oContext).disPlayImage(my_img, picurl,
				R.drawable.carousel_bg, PhoneAttribute.GetInstance().GetListFile(),
				new KImgMemoryTools.BitMapProssesListener() {

					@Override
					public void OnStart() {
					}

					@Override
					public void OnProsses(int prosses, int all) {
					}

					@Override
					public void OnComplete(ImageView view, Bitmap bitmap, TextView tview) {
						// Delivered on the UI thread (memory hit or the loader's handler).
						view.setImageBitmap(bitmap);
					}

					@Override
					public void OnErr() {
					}
				});
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The raw page position is passed on, so with the loop on it can be larger than
				// the list size.
				EventManage.GetInstance().GetViewPageEvent(position);
			}
		});
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
