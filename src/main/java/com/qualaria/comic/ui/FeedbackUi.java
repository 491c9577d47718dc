/*
 * Screen where the user picks a feedback type from a grid, types feedback text and a contact, and
 * sends them through FeedbackPresenter. doBusiness creates the grid adapter and asks the presenter
 * to load the types, but only when the network is connected. Presenter events come back as handler
 * messages, which showLabelsResult and showSendResult turn into UI updates on the UI thread.
 * selectedLabels holds the chosen grid positions and is shared by the click listener, the
 * adapter's getView and submitFeedback. The loading flag blocks sending until a type list has
 * arrived.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.beltetec.base.utils.LogUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.qualaria.comic.R;
import com.qualaria.comic.base.BaseActivity;
import com.qualaria.comic.presenter.FeedbackPresenter;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.util.UpdateChecker;
import com.tencent.android.tpush.XGPushConfig;

import comic.qingman.lib.network.NetworkManager;
import comic.qingman.lib.uimoudel.app.cbdata.CbFeedBackLableData;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the feedback form: handleMessage2 receives the results that presenter events post, and
 * viewClick handles the back and send buttons.
 */
public class FeedbackUi extends BaseActivity {
    /** 刷新反馈类型列表消息 */
    private final int refreshLabelsMsg = 281;
    /** 反馈返回消息 */
    private final int sendResultMsg = 282;

    private Context context = this;

    /** 已选的反馈类型位置 */
    private List<Integer> selectedLabels = new ArrayList<Integer>();
    /** 正在加载反馈类型列表 */
    private boolean loading = false;
    private EditText contentEdit,contactEdit;
    private GridView labelGrid;
    private Button sendButton;

    private LabelAdapter labelAdapter;
    private UpdateChecker updateChecker;
    private FeedbackPresenter feedbackPresenter;

    @Override
    protected void handleMessage2(Message msg) {
        // msg.arg1 carries the integer result code taken from the presenter event; other message
        // codes are ignored.
        switch (msg.what) {
            //显示反馈类型列表
            case refreshLabelsMsg:
                // Both result handlers treat code 200 as success.
                showLabelsResult(msg.arg1);
                break;
            //发送反馈结果
            case sendResultMsg:
                showSendResult(msg.arg1);
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_feedback);
        feedbackPresenter = new FeedbackPresenter();
        // Writes this device's push-service token to the log under the activity tag; nothing else
        // here reads it.
        LogUtil.log(tag,XGPushConfig.getToken(this));                 //获取token
    }

    @Override
    public void initView() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        ((TextView) findViewById(R.id.tv_title_name)).setText(getString(R.string.person_center_feedback_title));
        sendButton = (Button) findViewById(R.id.btn_send);
        labelGrid = (GridView) findViewById(R.id.gv_feedback);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // A tap replaces the whole selection, so selectedLabels holds one position after each tap.
        labelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing before the check means the tapped position is always added; for
                // example, tapping position 2 after position 0 leaves selectedLabels as [2].
                selectedLabels.clear();
                if (!selectedLabels.contains(position)) {
                    selectedLabels.add(position);
                } else {
                    if (selectedLabels.size() <= 1) {
                        showToast(R.string.must_select_one_lable);
                        return;                             // 必须至少选中一项
                    }
                    selectedLabels.remove(Integer.valueOf(position));
                }
                // Builds the hint from each selected label's message followed by a newline; with
                // position 2 selected and its message "Bug", the hint becomes "Bug\n".
                String text = ""; // 显示选择的类型
                for (int selection : selectedLabels) {
                    text = text + labelAdapter.getLabel(selection).getMsg() + "\n";
                }

                contentEdit.setHint(text);
                // Redraws the grid so getView reads selectedLabels again and recolours the checked
                // box.
                labelAdapter.notifyDataSetChanged();            // 显示被选中状态
            }
        });
        sendButton.setOnClickListener(this);            // 反馈

        // The presenter reports the type-list load result as an Integer event payload, which is
        // forwarded as a handler message with that code in arg1.
        feedbackPresenter.register("ui_refresh_feedback_lable", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                sendMessage(refreshLabelsMsg, ((Integer) event.getData()).intValue(),
                        0,null);
            }
        });

        // Same forwarding for the send result, which reaches showSendResult through
        // handleMessage2.
        feedbackPresenter.register("ui_seed_feedback", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                sendMessage(sendResultMsg, ((Integer) event.getData()).intValue(),
                        0, null);
            }
        });
    }

    /** 显示反馈结果 */
    private void showSendResult(final int resultCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A 200 result resets the form, leaves only the last label position selected and
                // then closes the screen.
                if (resultCode == 200) {
                    // 发送成功
                    contentEdit.setText("");
                    selectedLabels.clear();
                    // Selects the last index, getCount() - 1; with five labels that is position 4.
                    selectedLabels.add((labelAdapter.getCount() - 1));
                    labelAdapter.notifyDataSetChanged();
                    showToast(R.string.send_ok);
                    onBackPressed();
                } else if (resultCode == 4) {
                    // 网络错误
                    showToast(R.string.network_disconnected);
                } else {
                    // 因为某种原因发送错误
                    showToast(R.string.send_error);
                }
            }
        });

    }

    /** 显示请求到的反馈类型列表 */
    private void showLabelsResult(final int resultCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a 200 result with an existing adapter installs the presenter's labels, and
                // the adapter exists only when doBusiness found a network connection.
                if (resultCode == 200) {
                    if (labelAdapter != null) {
                        // 成功请求到类型列表
                        contentEdit.setText("");
                        // After the new list is installed, clearing selectedLabels means the user
                        // must tap a type before sending.
                        labelAdapter.setLabels(feedbackPresenter.getLabels());
                        selectedLabels.clear();
                        labelAdapter.notifyDataSetChanged();
                        loading = false;
                    }
                } else {
                    // A failed load leaves loading true, so submitFeedback keeps refusing with the
                    // loading toast.
                    loading = true;
                    // 请求失败
                }
            }
        });
    }

    @Override
    public void doBusiness() {
        // Without a connection no adapter is created, and the screen closes right after the toast.
        if (NetworkManager.getInstance().isConnected()) {
            labelAdapter = new LabelAdapter();                      // 显示刷新填充数据
            labelGrid.setAdapter(labelAdapter);
            // Set before the request, so a send tap during the load is refused until a successful
            // showLabelsResult clears it.
            loading = true;
            feedbackPresenter.loadLabels();                         // 下载刷新反馈列表
        } else {
            showToast(R.string.network_disconnected);               // 没网络
            onBackPressed();
        }
    }

    @Override
    public void viewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();                        // 返回退出界面
        } else if (id == R.id.btn_send) {           // 发送提交反馈信息
            // The tap is recorded before validation, so refused sends are counted as well.
            ClickTracker.track(context, "send_feedback_info", "发送反馈信息");
            submitFeedback();
        }
    }

    /** 检测是否有更新 */
    public void checkUpdate() {
        // Created on first use and reused by later calls; uiDestroy releases it.
        if (updateChecker == null) {
            updateChecker = new UpdateChecker();
        }
        updateChecker.check(context);
    }

    private void submitFeedback() {
        if (loading) {
            showToast(R.string.loading_feedback_label);         // 正在刷新反馈列表
            return;
        }

        if (selectedLabels.size() <= 0) {                       // 必须至少有一个类型被选中
            showToast(R.string.must_select_one_lable);
            return;
        }

        // Despite its name, content holds the trimmed contact field; the feedback text goes as the
        // second argument and the contact as the third.
        String content = contactEdit.getText().toString().trim();

        // The presenter receives the live selectedLabels list of grid positions, not label
        // objects.
        feedbackPresenter.sendFeedback(selectedLabels,contentEdit.getText().toString().trim(),
                content);
    }

    @Override
    public void uiDestroy() {
        // The helpers are released and nulled, so a later showLabelsResult finds no adapter and
        // skips its update.
        if (updateChecker != null) {
            updateChecker.release();
            updateChecker = null;
        }
        if (labelAdapter != null) {
            labelAdapter.release();
            labelAdapter = null;
        }
    }

    @Override
    public void onBackPressed() {
        com.beltetec.base.utils.KeyboardUtil.hideKeyboard(contentEdit);
        super.onBackPressed();
    }

    /** 反馈的类型 Adapter */
    public class LabelAdapter extends BaseAdapter {
        /**
         * Grid data in position order, indexed by the positions in selectedLabels; after release
         * it is null, getCount reports 0 and getLabel returns null.
         */
        private List<CbFeedBackLableData> labels = new ArrayList<CbFeedBackLableData>();

        /** 释放资源 */
        public void release() {
            if (labels != null) {
                labels.clear();
                labels = null;
            }
        }

        /** 设置获取的分类列表到适配器中 */
        public void setLabels(List<CbFeedBackLableData> dataList) {
            // Replaces the contents rather than the reference, so the adapter keeps its own list
            // instead of the presenter's.
            labels.clear();
            labels.addAll(dataList);
        }

        @Override
        public int getCount() {
            return labels != null ? labels.size() : 0;
        }

        public CbFeedBackLableData getLabel(int position) {
            return labels == null ? null : labels.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getLabel(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LabelViewHolder holder = null;
            // A row is inflated only when no recycled view is passed in; recycled views carry
            // their holder in the tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_feedback, parent, false);
                holder = new LabelViewHolder();
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.tv_feedback_item);
                convertView.setTag(holder);
            } else {
                holder = (LabelViewHolder) convertView.getTag();
            }

            // The row text comes from getDesc, while the content hint uses getMsg of the same
            // label.
            holder.checkBox.setText(getLabel(position).getDesc());
            // Checked state and text colour are set on every bind because a recycled view keeps
            // whatever the previous position gave it.
            if (selectedLabels.contains(position)) {
                holder.checkBox.setChecked(true);
                holder.checkBox.setTextColor(Color
                        .parseColor("#FA927B"));
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setTextColor(Color.parseColor("#c9c9c9"));
            }
            return convertView;
        }

        /**
         * Holds the row's CheckBox so getView can reuse it through the view tag.
         */
        public class LabelViewHolder {
            CheckBox checkBox;
        }
    }
}
