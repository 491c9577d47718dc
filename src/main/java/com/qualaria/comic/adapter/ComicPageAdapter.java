/*
 * Keeps the reader's rows in one flat list, sorted by chapter order. Each loaded chapter has its
 * page rows followed by one end row whose page id is null. addChapter inserts a chapter's rows at
 * their sorted place, and the lookups turn a position back into a chapter id or page id. While
 * binding, the adapter reports each newly reached chapter, sizes pages to the screen width, and
 * connects the end row's buttons to the AdapterListener. Without a screen width, pages fall back
 * to wrap-content height.
 */
package com.qualaria.comic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.ad.DownloadTask;
import com.bumptech.glide.Priority;
import com.qualaria.comic.R;
import com.qualaria.comic.imageloader.ImageLoader;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.cbdata.PageObjData;
import comic.qingman.lib.uimoudel.comic.model.ChapterObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's list: the pages of the loaded chapters in chapter order, each chapter followed by its
 * end row (comments, praise, share; "load again" when it came without pages). A page is as wide as
 * the screen and as high as its picture's proportions make it.
 */
public class ComicPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A row is a page row when its pageId is set and an end row when it is null.
     */
    private static final int TYPE_PAGE = 0, TYPE_END = 1;

    public interface AdapterListener {
        void onRetry(String chapterId, int position);

        void onChapterRecorded(String chapterId, int position);

        void onPayClick(View view, String chapterId, int position);

        void onShareClick(View view, String chapterId, int position);

        void onCommentClick(View view, String chapterId, int position);

        void onPraiseClick(View view, String chapterId, int position);

        void onDownloadTask(DownloadTask task);

        List<String> getChapterList(String initChapterId, int type);

        boolean hasNext(String chapterId);

        boolean onPreload(String chapterId);
    }

    /** One row: a page of a chapter, or (pageId null) the chapter's end. */
    private static class Row {
        /**
         * The chapter's order decides where its rows go in the list.
         */
        final int order;
        final String chapterId, pageId;

        Row(int order, String chapterId, String pageId) {
            this.order = order;
            this.chapterId = chapterId;
            this.pageId = pageId;
        }
    }

    private final Context context;
    /**
     * Sorted by order, with each chapter's rows kept together: its pages first, then its end row.
     */
    private final List<Row> rows = new ArrayList<Row>();
    /**
     * Never null. The end row's button uses only the first task.
     */
    private List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private AdapterListener listener;
    private int screenWidth;
    /**
     * The chapter last reported to onChapterRecorded. Binding a row of any other chapter reports
     * that chapter and replaces this value.
     */
    private String recordedChapterId;

    public ComicPageAdapter(Context context) {
        this.context = context;
    }

    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /** The width changed (rotation): every page is laid out again. */
    public void onScreenChanged() {
        notifyDataSetChanged();
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        // Tells the RecyclerView that its own size may change with the adapter's content.
        recyclerView.setHasFixedSize(false);
    }

    /** Puts the chapter's pages and its end row in chapter order; a chapter already there is left. */
    public void addChapter(int order, String chapterId, List<String> pageIds) {
        // at counts the rows with a lower order. Because rows are sorted, that count is where the
        // new chapter's rows begin.
        int at = 0;
        for (Row row : rows) {
            // If the chapter is already present, nothing changes, so loading it again never adds
            // it twice.
            if (row.chapterId.equals(chapterId)) return;
            // For example, take order 1 with 3 pages plus its end row (4 rows) and order 3 with 2
            // rows. Adding order 2 counts 4 lower rows, so its rows go in at 4, between the two.
            if (row.order < order) at++;
        }
        List<Row> added = new ArrayList<Row>();
        if (pageIds != null) {
            for (String pageId : pageIds) added.add(new Row(order, chapterId, pageId));
        }
        // The end row is added even when there are no page ids. It then comes first or directly
        // after another chapter's end row, which bindEnd shows as a failed load.
        added.add(new Row(order, chapterId, null));
        rows.addAll(at, added);
        // Only the inserted range is announced, so rows already shown are not bound again.
        notifyItemRangeInserted(at, added.size());
    }

    /** Draws the chapter's rows again (its counts changed). */
    public void refreshChapter(String chapterId) {
        for (int i = 0; i < rows.size(); i++) {
            // All of the chapter's rows are redrawn, including the end row with its counts.
            if (rows.get(i).chapterId.equals(chapterId)) notifyItemChanged(i);
        }
    }

    public void clear() {
        rows.clear();
        // Reset so that the first bind after clearing reports its chapter again.
        recordedChapterId = null;
        notifyDataSetChanged();
    }

    public String getChapterId(int position) {
        // A position out of range gives null.
        return position >= 0 && position < rows.size() ? rows.get(position).chapterId : null;
    }

    /** The page at that position; for an end row the chapter's last page. */
    public String getPageId(int position) {
        // Walks back from the position, capped at the last row, to the nearest page row. For
        // example, with pages at 0 to 2 and an end row at 3, position 3 gives the page at 2. An
        // empty list or a negative position gives null.
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i).pageId != null) return rows.get(i).pageId;
        }
        return null;
    }

    /** The advertised apps the end rows offer. */
    public void setTasks(List<DownloadTask> tasks, int length) {
        this.tasks = tasks == null ? new ArrayList<DownloadTask>() : tasks;
        // Every row is redrawn so that end rows show or hide the download button.
        notifyDataSetChanged();
    }

    public void onResume() {
        // onStop cleared recordedChapterId, so redrawing every row here makes the next bind report
        // the current chapter again.
        notifyDataSetChanged();
    }

    /** The chapter read last is recorded again when the reader comes back. */
    public void onStop() {
        recordedChapterId = null;
    }

    @Override
    public int getItemViewType(int position) {
        // End rows are exactly the rows whose page id is null.
        return rows.get(position).pageId == null ? TYPE_END : TYPE_PAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_PAGE ? R.layout.item_comic_page : R.layout.item_chapter_end;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made. Binding
        // looks up its views each time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Row row = rows.get(position);
        // A chapter is reported only when the bound row belongs to a different chapter from the
        // last one reported. Scrolling within one chapter therefore reports it once.
        if (!row.chapterId.equals(recordedChapterId) && listener != null) {
            recordedChapterId = row.chapterId;
            listener.onChapterRecorded(row.chapterId, position);
        }
        if (row.pageId != null) {
            bindPage((ImageView) holder.itemView.findViewById(R.id.iv_page), row.pageId);
        } else {
            bindEnd(holder.itemView, row, position);
        }
    }

    private void bindPage(ImageView view, String pageId) {
        PageObjData page = ComicRepository.getPage(pageId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The height keeps the picture's proportions. A screen width of 1080 and an 800 by 1200
        // page give 1080*1200/800 = 1620 px. Multiplying first loses little to integer division.
        // An unknown page, a zero page width or a missing screen width falls back to wrap content.
        params.height = page != null && page.getWidth() > 0 && screenWidth > 0
                ? screenWidth * page.getHeight() / page.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        // Cleared first so that a recycled view does not show its previous page while the new one
        // loads.
        view.setImageDrawable(null);
        // Pages load with high priority.
        if (page != null) ImageLoader.load(context, page.getResource(), view, Priority.HIGH);
    }

    private void bindEnd(View view, final Row row, final int position) {
        ChapterObj chapter = ComicRepository.getChapter(row.chapterId);
        // The chapter counts as having come without pages when its end row is first or the row
        // before it is not a page of the same chapter.
        boolean empty = position == 0 || rows.get(position - 1).pageId == null
                || !rows.get(position - 1).chapterId.equals(row.chapterId);
        ((TextView) view.findViewById(R.id.tv_chapter_end)).setText(empty ? context.getString(R.string.load_data_error)
                : (chapter == null ? "" : chapter.getOrder() + "话 完"));
        TextView comment = (TextView) view.findViewById(R.id.tv_comment);
        TextView praise = (TextView) view.findViewById(R.id.tv_praise);
        // Missing counts show as 0. For example, 12 comments read "评论 12".
        comment.setText("评论 " + (chapter == null || chapter.getComments() == null ? 0 : chapter.getComments()));
        praise.setText("赞 " + (chapter == null || chapter.getThumbs() == null ? 0 : chapter.getThumbs()));
        View retry = view.findViewById(R.id.tv_retry);
        retry.setVisibility(empty ? View.VISIBLE : View.GONE);
        View task = view.findViewById(R.id.tv_task);
        // The download button shows only when there is at least one task.
        task.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);
        // One listener serves all five buttons and tells them apart by view id.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up when the click happens, so a listener set after
                // binding still receives clicks.
                if (listener == null) return;
                int id = v.getId();
                if (id == R.id.tv_comment) listener.onCommentClick(v, row.chapterId, position);
                else if (id == R.id.tv_praise) listener.onPraiseClick(v, row.chapterId, position);
                else if (id == R.id.tv_share) listener.onShareClick(v, row.chapterId, position);
                else if (id == R.id.tv_retry) listener.onRetry(row.chapterId, position);
                else if (id == R.id.tv_task && !tasks.isEmpty()) listener.onDownloadTask(tasks.get(0));
            }
        };
        comment.setOnClickListener(click);
        praise.setOnClickListener(click);
        retry.setOnClickListener(click);
        task.setOnClickListener(click);
        view.findViewById(R.id.tv_share).setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
