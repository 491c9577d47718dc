/*
 * Builds each page of a ViewPager on demand from a slice of three ids. It fills the cells with
 * covers and names from ComicRepository and sends a cell's id to the listener on click. Pages are
 * never reused: destroyItem removes them, and getItemPosition makes the pager rebuild them all
 * after notifyDataSetChanged.
 */
package com.qualaria.comic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.imageloader.ImageLoader;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended comics of the detail screen, three to a page (cover and name); "change" turns to
 * the next page.
 */
public class RecommendAdapter extends PagerAdapter {

    /**
     * Cells per page; getCount and instantiateItem both slice by it.
     */
    private static final int PER_PAGE = 3;

    public interface OnRecommendClickListener {
        void onRecommendClick(String id);
    }

    private final Context context;
    private List<String> ids = new ArrayList<String>();
    private OnRecommendClickListener listener;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    public void setOnRecommendClickListener(OnRecommendClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> ids, boolean refresh) {
        this.ids = ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
        if (refresh) notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 7 ids give (7 + 2) / 3 = 3 pages, the last holding one cell, and no ids give
        // no pages.
        return (ids.size() + PER_PAGE - 1) / PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is itself the key object that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        // Takes ids from position times three up to the next multiple or the end; page 2 of 7 ids
        // covers only index 6.
        for (int i = position * PER_PAGE; i < Math.min(ids.size(), (position + 1) * PER_PAGE); i++) {
            final String id = ids.get(i);
            View cell = LayoutInflater.from(context).inflate(R.layout.item_recommend, page, false);
            ComicInfo comic = ComicRepository.getComic(id);
            ((TextView) cell.findViewById(R.id.tv_name)).setText(comic == null ? "" : comic.getName());
            if (comic != null) ImageLoader.displayImage(context, comic.getResource(), (ImageView) cell.findViewById(R.id.iv_cover));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onRecommendClick(id);
                }
            });
            // Zero width with weight 1 shares the page width equally among its cells.
            page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager every page is stale, so setData with refresh shows the new ids instead
        // of kept pages.
        return POSITION_NONE;
    }
}
