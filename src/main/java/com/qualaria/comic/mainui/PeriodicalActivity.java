/*
 * Shows a scrolling list of information items, each with a banner image and a title, and opens a
 * tapped item's HTML address in WebUI. On start, InitDB fills the list from the cached text of the
 * first page. InitData then asks for page 1 when KPhoneTools.IsBreakNetWork returns true. Replies
 * are parsed into the shared InformationManage list: the first successful reply replaces the list
 * and rewrites the cache, and later replies add to it. The adapter is also the scroll listener.
 * Near the end of the list it requests the next page while m_bIsLoading is false, until the list
 * reaches m_nAllPageNum, and then it shows a finished banner once.
 */
package com.qualaria.comic.mainui;


import com.qualaria.comic.other.WebUI;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.data.InforMationState;
import com.qualaria.comic.downcomic.TextServer;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.InformationManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import java.util.HashMap;

import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;
import dordario.tools.img.KImageTools;

/**
 * 资讯列表
 *
 */
public class PeriodicalActivity extends MyActivity {

    /**
     * Activity reference used for inflating rows, loading images, converting dp and building
     * intents, including from the inner adapter and the click listeners.
     */
    private Context mContext = this;
    /** 列表 */
    private ListView lv_periodical = null;
    private PeriodicalAdapter periodicaladapter = null;
    /** 总页数 */
    private int m_nAllPageNum = 0;
    /** 是否加载中 */
    private boolean m_bIsLoading = false;
    /**
     * Posts the Runnables that show and hide the loading bar, and delays some of them.
     */
    private Handler m_oLoadHandler = new Handler();
    /** Loading布局 */
    RelativeLayout rl_listloading;
    private final int LOADINGDELYTIME = 0;

    @Override
    public void KCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls, and the base KCreate runs only
        // after both views are found. The loading bar starts hidden and only the Runnables below
        // show it.
        setContentView(R.layout.activity_periodical);
        lv_periodical = (ListView) findViewById(R.id.lv_periodical);
        rl_listloading = (RelativeLayout) findViewById(R.id.rl_listloading);

        rl_listloading.setVisibility(View.GONE);

        super.KCreate(savedInstanceState);
    }

    @Override
    public void KInit() {
        // The cached page is shown first so the list has content before any network reply arrives.
        InitDB();
        InitData();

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
     * Set once the end is reached, so the finished banner is posted only once however often
     * onScroll fires afterwards.
     */
    Boolean m_bIsLoadingOver = false;
    /**
     * True until the first successful reply, which clears the list and rewrites the cache.
     */
    Boolean m_bIsFirstLoading = true;
    /**
     * Next page to request. It starts at 1 and advances only after a successful reply.
     */
    int m_nPageNum = 1;

    private void InitDB() {

        /** 从本地获取 */
        String oldmantxt = KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),
                PhoneAttribute.GetInstance().GetInfoTxt());
        // An empty read means no page has been cached, so the list stays untouched. The total
        // returned by parsing is not kept here, so m_nAllPageNum stays 0 until a network reply
        // sets it.
        if (!oldmantxt.equals("")) {
            CBackHttpData.GetInstance().AnalyticalReqInformationDataCallBack(oldmantxt);
            try {
                if (periodicaladapter == null) {
                    periodicaladapter = new PeriodicalAdapter();
                    lv_periodical.setAdapter(periodicaladapter);
                } else {
                    // 向适配器中放置数据
                    periodicaladapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // 想当然的事情，应该也不会出现什么异常。
            }
        }
    }

    private void InitData() {
        if (KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
            // Set before the request goes out so that onScroll does not ask for the same page
            // again while this one is pending.
            m_bIsLoading = true;
            String reqhttp = ReqHttpData.GetInstance().ReqInformationData(String.valueOf(m_nPageNum));
            KInitData(reqhttp, 1);
        }
    }

    @Override
    public void KSetGetData(String httpcallback) {
        // Network or server errors leave the list, the page and the cache unchanged; the next
        // scroll asks again.
        if (httpcallback.equals(KHttp.IOERR) || httpcallback.equals(KHttp.SEVERERR)) {
            m_bIsLoading = false;
        } else {
            // The list still holds the items parsed from the cache by InitDB. Clearing it before
            // parsing keeps the cached first page from appearing twice.
            if (m_bIsFirstLoading) {
                InformationManage.GetInstance().Clean();
                m_nAllPageNum = CBackHttpData.GetInstance().AnalyticalReqInformationDataCallBack(httpcallback);
                // 如果是第一次请求，那么这里更新首页缓存
                KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),
                        PhoneAttribute.GetInstance().GetInfoTxt(), httpcallback);
                m_bIsFirstLoading = false;
            } else {
                m_nAllPageNum = CBackHttpData.GetInstance().AnalyticalReqInformationDataCallBack(httpcallback);
            }
            // Only successful replies reach here, so a failed page is requested again with the
            // same number.
            m_nPageNum++;
            m_bIsLoading = false;
            super.KSetGetData(httpcallback);
        }

    }

    /**
     * 请求是否执行完成，完成了则，更新数据
     */
    @Override
    public void KGetDataCallBack() {

        // Fires the event only while the shared list holds fewer than 11 items.
        if (InformationManage.GetInstance().ListSize() < 11) {
            EventManage.GetInstance().GetMainInfomationLoadComicEvent();
        }
        super.KGetDataCallBack();

        InitView();
    }

    /**
     * 时时更新ui界面
     */
    private void InitView() {
        try {
            if (periodicaladapter == null) {
                periodicaladapter = new PeriodicalAdapter();
                lv_periodical.setAdapter(periodicaladapter);
            } else {
                // 向适配器中放置数据
                periodicaladapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // 想当然的事情，应该也不会出现什么异常。
        }
        // The loading bar is hidden 800 ms after each refresh of the list.
        m_oLoadHandler.postDelayed(HideLoadIngR, 800);
    }

    class PeriodicalAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

        /**
         * Holders are keyed by the row view's id. Every lookup below still re-finds the child
         * views, so the map saves no lookups.
         */
        @SuppressLint("UseSparseArrays")
        public HashMap<Integer, ViewHolder> m_viewholderarr = new HashMap<Integer, ViewHolder>();

        public PeriodicalAdapter() {
            lv_periodical.setOnScrollListener(this);
        }

        @Override
        public int getCount() {
            // Counts the same shared list that getView and onScroll read, so parsed replies change
            // the row count directly.
            return InformationManage.GetInstance().ListSize();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.periodical_item, null);
                holder = new ViewHolder();
                m_viewholderarr.put(view.getId(), holder);
            } else {
                view = convertView;
                if (m_viewholderarr.get(view.getId()) != null) {
                    holder = m_viewholderarr.get(view.getId());
                } else {
                    holder = new ViewHolder();
                    m_viewholderarr.put(view.getId(), holder);
                }
            }
            // Reads the item at this position from the shared list. The position must be below
            // ListSize, which getCount guarantees.
            InforMationState data = InformationManage.GetInstance().GetListIdx(position);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_activeheadimg);
            holder.tv_headactivename = (TextView) view.findViewById(R.id.tv_headactivename);
            holder.line_view = (LinearLayout) view.findViewById(R.id.line_view);
            // 使用得到图片的加载器
            KImageTools.GetInstance(mContext).disPlayImage(data.GetPicUrl(), holder.iv_img,
                    PhoneAttribute.GetInstance().GetListFile(), R.drawable.actbg,
                    PhoneAttribute.GetInstance().GetCaCheSize(), null, 1);
            holder.tv_headactivename.setText(data.GetTitleName());
            // 动态改变图片的大小
            PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, newW, newH);
            // The first row gets 16 dp of top padding. Other rows are reset to 0 because a
            // recycled view may still carry the first row's padding.
            if (position == 0) {
                holder.line_view.setPadding(0, KPhoneTools.GetInstance().dip2px(mContext, 16), 0, 0);
            } else {
                holder.line_view.setPadding(0, 0, 0, 0);
            }
            // Recycled views show different positions over time, so the listener reads the
            // position from the tag on each tap instead of capturing it.
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    Intent t = new Intent(mContext, WebUI.class);
                    // The HTML address is looked up again at tap time, so it matches the list as
                    // it is when the row is tapped.
                    t.putExtra("URL", InformationManage.GetInstance().GetListIdx(pos).GetHtmlUrl());
                    t.putExtra("titlename", getResources().getString(R.string.information_content));
                    startActivity(t);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iv_img;
            TextView tv_headactivename;
            LinearLayout line_view;
        }

        /**
         * Banner width is the screen width minus 24 dp. For example, a 1080 px screen at density 3
         * gives 1080 - 72 = 1008.
         */
        private int newW = (int) ((float) PhoneAttribute.GetInstance().GetScWidth(mContext) - KPhoneTools.GetInstance()
                .dip2px(mContext, 24));
        /**
         * Height is 40% of the width, truncated: 1008 × 0.4 = 403.2, which becomes 403.
         */
        private int newH = (int) (newW * 0.4F);

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Triggers when the last visible row reaches the second-to-last item. With 20 items, a
            // first visible row of 14 and 5 visible rows gives 19 ≥ 19, so it loads.
            if (!m_bIsLoading && (firstVisibleItem + visibleItemCount >= InformationManage.GetInstance().ListSize() - 1)) {
                // Compares the number of items in the list, not pages, against the total from the
                // last parsed reply.
                if (InformationManage.GetInstance().ListSize() < m_nAllPageNum) {
                    InitData();
                } else {
                    if (!m_bIsLoadingOver) {
                        m_bIsLoadingOver = true;
                        // Posting through the handler runs the banner change after the current
                        // scroll callback returns.
                        m_oLoadHandler.post(ShowLoadIngOverR);
                    }
                }
            }
        }
    }

    Runnable HideLoadIngR = new Runnable() {
        public void run() {
            if (rl_listloading != null) {
                rl_listloading.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the loading bar with the "adding" text.
     */
    Runnable ShowLoadIngR = new Runnable() {
        public void run() {
            if (rl_listloading != null) {
                TextView tv_textloading = (TextView) rl_listloading.findViewById(R.id.tv_textloading);
                tv_textloading.setText(getResources().getString(R.string.adding));
                rl_listloading.setVisibility(View.VISIBLE);
            }
        }
    };

    Runnable ShowLoadIngOverR = new Runnable() {
        public void run() {
            if (rl_listloading != null) {
                TextView tv_textloading = (TextView) rl_listloading.findViewById(R.id.tv_textloading);
                tv_textloading.setText(getResources().getString(R.string.load_finished));
                rl_listloading.setVisibility(View.VISIBLE);
                // The finished banner hides itself five seconds after appearing.
                m_oLoadHandler.postDelayed(HideLoadIngR, 5000L);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The TextServer service is stopped before exiting. Because onBackPressed does not call
        // super, the activity is not finished here, and leaving is handed to exitBy2Click.
        this.stopService(new Intent(mContext, TextServer.class));
        KPhoneTools.GetInstance().exitBy2Click(mContext);
    }
}
