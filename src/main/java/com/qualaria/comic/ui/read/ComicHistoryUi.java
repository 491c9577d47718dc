/*
 * Lists the reading-history entries that HistoryManager returns for the last seven days. The user
 * can flip the order of the list, open a comic or an author, and add a comic to their books.
 * Adding goes through ComicController, whose "UI_REFRESH_ADD_MYBOOKS" event carries an integer
 * result; that result is forwarded as MSG_ADD_RESULT and mapped to a toast or a login screen. Each
 * onResume posts MSG_REFRESH, so the list and the order icon are rebuilt whenever the screen
 * returns to the front.
 */
package com.qualaria.comic.ui.read;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.qualaria.comic.R;
import com.qualaria.comic.adapter.HistoryAdapter;
import com.qualaria.comic.base.BaseFragmentActivity;
import com.qualaria.comic.controller.comic.ComicController;
import com.qualaria.comic.navigation.Navigator;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;
import comic.qingman.lib.uimoudel.comic.entity.HistoryEntry;
import comic.qingman.lib.uimoudel.comic.manager.HistoryManager;

import java.util.List;

public class ComicHistoryUi extends BaseFragmentActivity {
    /**
     * Handler codes: one for the result of adding a book, one for reloading the history list.
     */
    private final int MSG_ADD_RESULT = 513,
            MSG_REFRESH = 514;
    private View lineView,
            orderLayout;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    private ImageView orderIcon;
    /**
     * Created in init so that setListener can register the add-result event on it.
     */
    private ComicController myBooksController;

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_ADD_RESULT:
                handleAddResult(msg.arg1);
                break;
            case MSG_REFRESH:
                loadHistory();
                break;
        }
    }

    /**
     * Maps the add result to feedback. Code 200 refreshes the adapter and shows success. Code 5
     * opens login for a result with request code 1007. Code 6 shows a session-expired toast and
     * then opens a plain login screen.
     */
    private void handleAddResult(int resultKey) {
        if (resultKey == 200) {
            historyAdapter.refreshData();
            showToast(R.string.has_add_book_ok);
        } else if (resultKey == 3) { //请不要重复添加
            showToast(R.string.has_add_books);
        } else if (resultKey == 5) { //未登录
            //需要登录
            Navigator.openLoginForResult(context, null, 1007, true);

        } else if (resultKey == 6) { //过期
            //需要重新登录
            showToast(R.string.user_login_out_of_time);
            Navigator.openLogin(context, (String) null, true);
        } else if (resultKey == 4) { //网络连接错误
            showToast(R.string.network_disconnected);
        } else {
            showToast(R.string.network_disconnected_error);
        }
    }

    private void loadHistory() {
        // The window is 7*24*60*60*1000 = 604,800,000 ms, which is seven days, passed as a long.
        List<HistoryEntry> list=HistoryManager.getInstance().getHistory(7*24*60*60*1000L);
        // An empty or null result hides the list and its divider and shows the empty text instead.
        if(list==null||list.isEmpty()){
            lineView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            lineView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // The adapter is given the list in both branches, so an empty or null result reaches it
        // too. The order icon is then updated to match the adapter.
        historyAdapter.setData(list,true);
        refreshReverseImg();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.five_ui_history);
        myBooksController = new ComicController();//创建漫画控制类
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title_name)).setText(getString(R.string.person_center_history_title));
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        lineView=findViewById(R.id.fl_line);
        emptyView=(TextView)findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        orderLayout = findViewById(R.id.ll_change_order);
        orderIcon = (ImageView) findViewById(R.id.iv_order);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        myBooksController.registerEvent("UI_REFRESH_ADD_MYBOOKS", new EventCallback<Event>() {
                    @Override
                    public void onEvent(Event cbEvent) {
                        // The event data is cast to Integer and unboxed into arg1. Posting it
                        // means handleAddResult runs from the activity's handler rather than
                        // inside the callback.
                        sendMessage(MSG_ADD_RESULT, (Integer) cbEvent.getData(), 0, null);
                    }
                }
        );
    }

    @Override
    public void doBusiness() {
        historyAdapter = new HistoryAdapter(context,null);
        historyAdapter.setOnHistoryClickListener(new HistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onAddClick(String comicId) {
                // Empty ids are ignored, so no add request is made without a comic id.
                if(!TextUtils.isEmpty(comicId)){
                    myBooksController.addMyBook(comicId);
                }
            }

            @Override
            public void onItemClick(String comicId) {
                // Looks the comic up in the repository first; if it is not found, the click does
                // nothing.
                ComicInfo comicInfo= ComicRepository.getComic(comicId);
                if(comicInfo!=null) {
                    Navigator.openComic(context, comicInfo.getComicId());
                }
            }

            @Override
            public void onAuthorClick(String authorId) {
                Navigator.openAuthor(context,authorId);
            }
        });
        recyclerView.setAdapter(historyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads through the handler on every resume, including the first one.
        sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void viewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.ll_change_order) {
            // Flips the adapter's order, then updates the icon to show the new direction.
            historyAdapter.changeOrder(true);
            refreshReverseImg();
        }
    }

    @Override
    public void uiDestroy() {

    }

    /**
     * Shows end_to_start while the adapter reports reversed order, and start_to_end otherwise,
     * including before the adapter exists.
     */
    public void refreshReverseImg(){
        if(historyAdapter!=null&&historyAdapter.isReversed()){
            orderIcon.setImageResource(R.drawable.end_to_start);
        }else{
            orderIcon.setImageResource(R.drawable.start_to_end);
        }
    }
}
