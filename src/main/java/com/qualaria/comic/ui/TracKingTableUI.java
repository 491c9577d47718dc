/*
 * Shows a weekly comic schedule as an animated expandable list with one header image per group,
 * and the comics in each group drawn from TracKingTableExclusiveAgent. MyCreate fixes the window
 * and layout, MyInit builds the agent, MyInitView wires the list and back button, and MyInitData
 * registers a notice callback and starts the HTTP fetch. MyInitDataComplete attaches the adapter
 * and the like/comment listener. Tapping a comic stores its group and child indices in
 * zan_groupPosition and zan_childPosition before opening CataLogFramentUI, and later like or
 * comment events update that stored comic.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.ZanManagerClicklistener;
import com.qualaria.comiclib.ExclusiveAgent.TracKingTableExclusiveAgent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyUI;
import com.qualaria.comiclib.carouselimg.AnimatedExpandableListView;

import dordario.tools.basicphone.KPhoneTools;

/**
 * 一周追番表
 */
public class TracKingTableUI extends MyUI implements View.OnClickListener {

    /**
     * Written in the child click handler just before the detail screen opens, and read by ZanEvent
     * so that a reported like or comment lands on that comic. Both stay 0 until a child is tapped,
     * so an earlier event would update group 0, child 0.
     */
    int zan_groupPosition = 0;//点赞、评论后刷新对应条目
    int zan_childPosition = 0;

    /**
     * The activity itself, used as the context for the agent, inflaters, toasts and intents.
     */
    private Context mContext = this;
    private AnimatedExpandableListView expa_listview = null;

    private ExpandAdapter m_oExpandAdapter = null;
    private TracKingTableExclusiveAgent m_oTracKingTableExclusiveAgent = null;


    private Button btn_back = null;
    private TextView tv_titlename = null;


    @Override
    protected void MyCreate(Bundle savedInstanceState) {

        // Portrait, fullscreen and the layout are all set before the base MyCreate call.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.trac_king_table_ui);
        super.MyCreate(savedInstanceState, 2, false);
    }

    @Override
    protected void MyInit() {
        // Created before super.MyInit(); the group click handler and MyInitData both call into it
        // without a null check.
        m_oTracKingTableExclusiveAgent = new TracKingTableExclusiveAgent(mContext);

        super.MyInit();
    }

    @Override
    protected void MyInitView() {

        expa_listview = (AnimatedExpandableListView) findViewById(R.id.expa_listview);
        // Passing null removes the default expand arrow, so the header image is the only visual
        // for each group.
        expa_listview.setGroupIndicator(null);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("一周追番表");

        // 有数据的分组才以动画展开或收起
        expa_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true consumes the click, so only the animated toggle runs. A group
                // whose list is empty is ignored. Any exception while reading the group's list
                // shows the "暂无数据" toast instead.
                try {
                    if (m_oTracKingTableExclusiveAgent.GetList(groupPosition).size() == 0) {

                    } else {
                        if (expa_listview.isGroupExpanded(groupPosition)) {
                            expa_listview.collapseGroupWithAnimation(groupPosition);
                        } else {
                            expa_listview.expandGroupWithAnimation(groupPosition);
                        }
                    }
                } catch (Exception e) {
                    KPhoneTools.GetInstance().ShowToastCENTER(mContext, "暂无数据");
                }
                return true;
            }
        });
        super.MyInitView();
    }

    @Override
    protected void MyInitData() {
        m_oTracKingTableExclusiveAgent.SetOnUINotice(new OnUINotice() {
            @Override
            public void GetUINotice() {
                // The agent reports back only through this callback, which hands control to the
                // base class's main runnable.
                PostRunable();//主Runable开始工作
            }
        });

        // The fetch starts after the callback is registered, so a reply has a listener to notify.
        m_oTracKingTableExclusiveAgent.GetHttpData();
        super.MyInitData();
    }

    @Override
    protected void MyInitDataComplete() {
        // The adapter exists only from here on, and ZanEvent must follow it because its callback
        // calls notifyDataSetChanged on m_oExpandAdapter.
        InitAdapter();
        ZanEvent();


        MyEnd();
        super.MyInitDataComplete();
    }


    /**
     * Registers with the shared EventManage: iszanbtn true adds a like, false adds a comment, to
     * the comic at zan_groupPosition/zan_childPosition. The list is then refreshed so the counters
     * redraw.
     */
    private void ZanEvent() {
        EventManage.GetInstance().SetZanManagerClick(new ZanManagerClicklistener() {
            @Override
            public void OnZanManagerClick(boolean iszanbtn) {
                if (iszanbtn) {
                    m_oTracKingTableExclusiveAgent.GetComicData(zan_groupPosition, zan_childPosition).AddZan();
                } else {
                    m_oTracKingTableExclusiveAgent.GetComicData(zan_groupPosition, zan_childPosition).AddComment();
                }
                m_oExpandAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The first call creates and attaches the adapter and later calls only refresh it. Nothing
     * happens if the list view was not found.
     */
    private void InitAdapter() {
        if (expa_listview != null) {
            if (m_oExpandAdapter == null) {
                m_oExpandAdapter = new ExpandAdapter();
                expa_listview.setAdapter(m_oExpandAdapter);
            } else {
                m_oExpandAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Indexed directly by group position in getGroupView, so each array covers seven groups at
     * most. drawable_pressed marks the group equal to the current date index.
     */
    public int[] drawable_background = new int[]{R.drawable.week1, R.drawable.week2, R.drawable.week3, R.drawable.week4, R.drawable.week5, R.drawable.week6, R.drawable.week7};
    public int[] drawable_pressed = new int[]{R.drawable.week1_pressed, R.drawable.week2_pressed, R.drawable.week3_pressed, R.drawable.week4_pressed, R.drawable.week5_pressed, R.drawable.week6_pressed, R.drawable.week7_pressed};

    /**
     * Every view is built from the agent's current data on each call. The animated base class asks
     * for getRealChildView and getRealChildrenCount in place of the usual child methods.
     */
    class ExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        int m_zTopH = 0;
        int m_zTopW = 0;

        int newW = 0;
        int newH = 0;

        public ExpandAdapter() {

            m_zTopW = PhoneAttribute.GetInstance().GetScWidth(mContext);
            // The header spans the screen width at a 4.18 ratio, and the covers take a quarter
            // width at 1.33 tall. For example, a 1080 px screen gives headers of 1080×258 and
            // covers of 270×359 (270 × 1.33 = 359.1, truncated).
            m_zTopH = (int) (m_zTopW / 4.18F);


            newW = PhoneAttribute.GetInstance().GetScWidth(mContext) / 4;
            newH = (int) (newW * 1.33F);

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns only the position; the comic itself is read from the agent by its indices in
            // getRealChildView.
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            //复用前判断
            View v;
            // A holder is attached once per inflated row. The view lookups below still run on
            // every bind, refilling it for recycled rows.
            if (convertView == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.trac_king_table_item, null);
                v.setTag(new ChildViewHolder());
            } else {
                v = convertView;
            }
            ChildViewHolder vh = (ChildViewHolder) v.getTag();
            vh.iv_img = (SelectableRoundedImageView) v.findViewById(R.id.iv_img);
            vh.tv_name = (TextView) v.findViewById(R.id.tv_name);
            vh.tv_anthor = (TextView) v.findViewById(R.id.tv_anthor);
            vh.tv_lastidx = (TextView) v.findViewById(R.id.tv_lastidx);
            vh.tv_comment = (TextView) v.findViewById(R.id.tv_comment);
            vh.tv_zan = (TextView) v.findViewById(R.id.tv_zan);


            PhoneAttribute.GetInstance().SetViewWH(vh.iv_img, newW, newH);
            // Each field calls GetComicData(groupPosition, childPosition) again on the agent
            // rather than holding one comic object.
            vh.tv_comment.setText(m_oTracKingTableExclusiveAgent.GetComicData(groupPosition, childPosition).GetCommentNum());
            vh.tv_zan.setText(m_oTracKingTableExclusiveAgent.GetComicData(groupPosition, childPosition).GetLikeNum());
            vh.tv_name.setText(m_oTracKingTableExclusiveAgent.GetComicData(groupPosition, childPosition).GetName());
            vh.tv_anthor.setText(m_oTracKingTableExclusiveAgent.GetComicData(groupPosition, childPosition).GetUserName());
            // Built as the updateto string, then the GetBestlast value, then the hua string.
            vh.tv_lastidx.setText(mContext.getResources().getString(R.string.updateto)
                    + String.valueOf(m_oTracKingTableExclusiveAgent.GetComicData(groupPosition, childPosition).GetBestlast())
                    + mContext.getResources().getString(R.string.hua));
            KImgMemoryTools.GetInstance(mContext).disPlayImage(
                    vh.iv_img
                    , m_oTracKingTableExclusiveAgent.GetComicData(groupPosition, childPosition).GetPicUrl_240_320()
                    , R.drawable.work_bg
                    , PhoneAttribute.GetInstance().GetListFile()
                    , new KImgMemoryTools.BitMapProssesListener() {
                        @Override
                        public void OnStart() {

                        }

                        @Override
                        public void OnProsses(int progress, int total) {

                        }

                        @Override
                        public void OnComplete(final ImageView imageView, final Bitmap bitmap, TextView textView) {
                            // The bitmap is applied through GetHandler() rather than inside the
                            // loader callback. This keeps the ImageView update on the handler's
                            // thread.
                            GetHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageView != null) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }

                        @Override
                        public void OnErr() {

                        }
                    });
            // The positions are kept in the tag's holder, and the click handler reads them from
            // the clicked view at click time. A recycled row therefore opens the comic it
            // currently shows.
            vh.childPosition = childPosition;
            vh.groupPosition = groupPosition;
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChildViewHolder vhh = (ChildViewHolder) v.getTag();
                    // An empty group only shows a toast. Otherwise the positions are recorded for
                    // ZanEvent and the comic's ID is passed as the "comicid" extra.
                    if (m_oTracKingTableExclusiveAgent.GetList(vhh.groupPosition).size() == 0) {
                        KPhoneTools.GetInstance().ShowToastCENTER(mContext, "暂无数据");
                    } else {
                        Intent intent = new Intent(mContext, CataLogFramentUI.class);
                        zan_groupPosition = vhh.groupPosition;
                        zan_childPosition = vhh.childPosition;
                        intent.putExtra("comicid", m_oTracKingTableExclusiveAgent.GetComicData(vhh.groupPosition, vhh.childPosition).GetID());
                        mContext.startActivity(intent);
                    }
                }
            });
            return v;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            // One group per entry in the agent's title array.
            return m_oTracKingTableExclusiveAgent.GetTitleArr().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder vh;
            if (convertView == null) {
                vh = new GroupViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.trac_king_table_head, null);
                vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                PhoneAttribute.GetInstance().SetViewWH(vh.iv_img, m_zTopW, m_zTopH);
                convertView.setTag(vh);
            } else {
                vh = (GroupViewHolder) convertView.getTag();
            }
            // The group equal to the current date index gets the pressed image. For example, an
            // index of 2 draws week3_pressed for group 2 and the normal images for every other
            // group.
            if (groupPosition == Integer.valueOf(PhoneAttribute.GetInstance().GetCurDateIndex())) {

                vh.iv_img.setBackgroundResource(drawable_pressed[groupPosition]);
            } else {

                vh.iv_img.setBackgroundResource(drawable_background[groupPosition]);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // IDs are plain positions, so they are not stable across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class ChildViewHolder {
            SelectableRoundedImageView iv_img;
            TextView tv_name;
            TextView tv_anthor;
            TextView tv_lastidx;
            TextView tv_comment;//pinglun
            TextView tv_zan;

            int childPosition = 0;
            int groupPosition = 0;
        }

        private class GroupViewHolder {
            ImageView iv_img;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // A size of 0 here is also what makes the group and child click handlers treat a group
            // as empty.
            return m_oTracKingTableExclusiveAgent.GetList(groupPosition).size();
        }

    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes this screen; any other ID is ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
