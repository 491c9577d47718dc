/*
 * Moves comic data between the server's JSON answers and the greenDAO tables. The load methods
 * call the blocking get, hand a successful answer to a save method that turns the JSON into rows,
 * and on NO_NETWORK fall back to rows already stored, answering 3. Comments are kept only in a
 * static in-memory map that getComment reads. Shelf rows are keyed by BaseUtil's user id.
 * Everything that calls get must run off the main thread; request and refresh start their own
 * threads for this.
 */
package comic.qingman.lib.base;

import android.content.Context;
import android.net.Uri;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.dispatch.EventDispatcher;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.Data.DownLoadComicData;
import com.qualaria.comiclib.Data.DownLoadOrderData;
import com.qualaria.comiclib.Data.DownLoadStoryBoardData;
import com.qualaria.comiclib.Data.StoryboardBasicsData;
import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dordario.tools.file.KFileTools;

import comic.qingman.lib.db.BooksObjDataDao;
import comic.qingman.lib.db.ChapterObjDataDao;
import comic.qingman.lib.db.ComicObjDataDao;
import comic.qingman.lib.db.DaoSession;
import comic.qingman.lib.db.PageObjDataDao;
import comic.qingman.lib.db.XGNotificationDao;
import comic.qingman.lib.uimoudel.comic.cbdata.CommentObjData;
import comic.qingman.lib.uimoudel.comic.cbdata.PageObjData;
import comic.qingman.lib.uimoudel.comic.manager.ComicManager;
import comic.qingman.lib.uimoudel.comic.model.BookObjData;
import comic.qingman.lib.uimoudel.comic.model.ChapterObj;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;
import comic.qingman.lib.uimoudel.notification.data.XGNotification;

/**
 * The comics, chapters, pages and shelf of this version, kept in its database, and their requests
 * to the program's server actions. A chapter's id is "<comic id>_<order>", the key the program
 * gives a chapter; a page's id is its row id. Answers carry a result code: 200 done, 4 no
 * network, else the server's code.
 */
public class ComicRepository {

    /**
     * Result codes used below besides these two: 3 served from stored data or already done, 5
     * nobody signed in, 6 login refused (HTTP 401), -1 unknown chapter or an unreadable answer.
     */
    public static final int OK = 200;
    public static final int NO_NETWORK = 4;

    /** The answer of a request: its result code and its "data". */
    public static final class Reply {
        public final int code;
        public final JSONObject data;

        Reply(int code, JSONObject data) {
            this.code = code;
            this.data = data;
        }
    }

    /** The answer of a request, on the request's worker thread. */
    public interface Answer {
        void onAnswer(int code, JSONObject data);
    }

    /**
     * Created lazily; only refresh needs an instance, as every other member is static.
     */
    private static ComicRepository instance;
    /**
     * Keyed by comment id and filled from worker threads, so every access synchronizes on the map
     * itself. Within this class entries are only added or replaced, never removed.
     */
    private static final Map<String, CommentObjData> comments = new HashMap<String, CommentObjData>();

    public static synchronized ComicRepository getInstance() {
        if (instance == null) instance = new ComicRepository();
        return instance;
    }

    /**
     * Every table access goes through ComicManager's session, so ComicManager must be set up
     * before any of these methods runs.
     */
    static DaoSession db() {
        return ComicManager.getInstance().getSession();
    }

    /** GETs url on this thread (a worker thread): NO_NETWORK without an answer. */
    public static Reply get(String url) {
        HttpURLConnection con = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it also
            // reports NO_NETWORK.
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            // Any HTTP status but 200 becomes the reply's code with no data; for example 401,
            // which signedInCode later turns into 6.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return new Reply(con.getResponseCode(), null);
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the whole body into memory in 4096-byte chunks until the stream ends.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
            // A body that is not JSON throws a JSONException, which the generic catch turns into
            // -1.
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // The JSON's own "code" field becomes the result, not the HTTP status; a missing code
            // gives -1, and a missing or non-object "data" gives null.
            return new Reply(json.optInt("code", -1), json.optJSONObject("data"));
        } catch (IOException e) {
            // Timeouts are IOExceptions too, so a server silent for 15 seconds also counts as no
            // network.
            return new Reply(NO_NETWORK, null);
        } catch (Exception e) {
            return new Reply(-1, null);
        } finally {
            // Runs on every path, the early returns included.
            if (con != null) con.disconnect();
        }
    }

    /** GETs url on a worker thread and hands on the answer there. */
    public static void request(final String url, final Answer answer) {
        // One new thread per call, with no pool. The Answer runs on that thread, so UI work has to
        // be posted back by the caller.
        new Thread() {
            public void run() {
                Reply reply = get(url);
                answer.onAnswer(reply.code, reply.data);
            }
        }.start();
    }

    /**
     * For example comic "812" with order 3 gives "812_3"; saveChapters stores chapters under this
     * same key, so lookups match.
     */
    public static String chapterId(String comicId, int order) {
        return comicId + "_" + order;
    }

    public static ComicInfo getComic(String comicId) {
        if (comicId == null) return null;
        // greenDAO's unique() gives null when no row matches and throws when several do.
        return db().getComicObjDataDao().queryBuilder().where(ComicObjDataDao.Properties.comicId.eq(comicId)).unique();
    }

    public static ChapterObj getChapter(String chapterId) {
        if (chapterId == null) return null;
        return db().getChapterObjDataDao().queryBuilder().where(ChapterObjDataDao.Properties.chapterId.eq(chapterId)).unique();
    }

    /** The comic's chapters, first to last. */
    public static List<ChapterObj> getChapters(String comicId) {
        // Sorted by the numeric order column, not by chapter id, so "812_10" comes after "812_9".
        return db().getChapterObjDataDao().queryBuilder().where(ChapterObjDataDao.Properties.comicId.eq(comicId))
                .orderAsc(ChapterObjDataDao.Properties.order).list();
    }

    public static List<String> getChapterIds(String comicId) {
        List<String> ids = new ArrayList<String>();
        if (comicId == null) return ids;
        for (ChapterObj chapter : getChapters(comicId)) ids.add(chapter.getChapterId());
        return ids;
    }

    /** Whether the chapter's pages are known here, so it reads without a request. */
    public static boolean hasChapter(String chapterId) {
        // One stored page row is enough for the chapter to count as readable offline.
        return chapterId != null && db().getPageObjDataDao().queryBuilder()
                .where(PageObjDataDao.Properties.chapterId.eq(chapterId)).count() > 0;
    }

    public static PageObjData getPage(String pageId) {
        try {
            // Page ids are the decimal strings of row ids that getPageIds produces. Long.valueOf
            // throws NumberFormatException for null and for non-numbers alike, so both give null.
            return db().getPageObjDataDao().load(Long.valueOf(pageId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The ids of the chapter's pages, in reading order. */
    public static List<String> getPageIds(String chapterId) {
        List<String> ids = new ArrayList<String>();
        // Ordered by the page's order column, which savePages fills from pager_idx.
        for (PageObjData page : db().getPageObjDataDao().queryBuilder().where(PageObjDataDao.Properties.chapterId.eq(chapterId))
                .orderAsc(PageObjDataDao.Properties.order).list()) {
            ids.add(String.valueOf(page.getId()));
        }
        return ids;
    }

    public static void setLastReadChapter(String comicId, String chapterId) {
        // A comic that is not stored is ignored without error.
        ComicInfo info = getComic(comicId);
        if (info == null) return;
        info.setLastReadChapterId(chapterId);
        db().getComicObjDataDao().update(info);
    }

    public static void deletePages(String comicId) {
        // Removes the pages of all the comic's chapters in one delete statement. Their chapters
        // keep their stored page counts.
        db().getPageObjDataDao().queryBuilder().where(PageObjDataDao.Properties.comicId.eq(comicId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static CommentObjData getComment(String id) {
        // Locked because saveComments fills the map from request threads.
        synchronized (comments) {
            return comments.get(id);
        }
    }

    /** Marks the stored push message read. */
    public static void updateMessage(Long msgId) {
        XGNotificationDao dao = db().getNotificationDao();
        // Every stored notification with that msgId is marked, duplicates included.
        for (XGNotification notification : dao.queryBuilder().where(XGNotificationDao.Properties.msgId.eq(msgId)).list()) {
            notification.setHasRead(1);
            dao.update(notification);
        }
    }

    /**
     * Stores a comic of the program's comic JSON (comicinfo's comic_data, the lists' items) over
     * what is stored of it, keeping what the app itself noted (last read chapter).
     */
    public static ComicInfo saveComic(JSONObject json) {
        String comicId = json.optString("id");
        ComicInfo info = getComic(comicId);
        // The stored row is reused, so the fields not set below, such as the last read chapter,
        // survive the insertOrReplace.
        if (info == null) {
            info = new ComicInfo();
            info.setComicId(comicId);
        }
        info.setName(json.optString("comic_name"));
        info.setAuthor(json.optString("painter_user_nickname"));
        info.setIntro(json.optString("comic_desc"));
        // The JSON holds image paths, which are prefixed with the image host; the same prefix is
        // used for pages.
        info.setResource(BasicsAttribute.HTTPIMGNAME + json.optString("comic_pic_240_320"));
        info.setInfoResource(BasicsAttribute.HTTPIMGNAME + json.optString("comic_pic_720_520"));
        // Only the string "1" means finished; a missing field means not finished.
        info.setFinished("1".equals(json.optString("comic_isover")));
        info.setPublished(true);
        info.setTypes(json.optString("comic_sort_id"));
        info.setNumberOfChapter(json.optInt("comic_last_orderidx"));
        info.setComments(json.optInt("comic_comment_num"));
        info.setThumbs(json.optInt("comic_like_num"));
        // The watch count is taken from the "score" field.
        info.setWatchs(json.optLong("score"));
        try {
            // SimpleDateFormat.parse reads only as far as the pattern, so a time after the date is
            // ignored. A missing or malformed date throws, and the catch stores 0.
            info.setUpdated(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(json.optString("comic_update_time")).getTime());
        } catch (Exception e) {
            info.setUpdated(0L);
        }
        db().getComicObjDataDao().insertOrReplace(info);
        return info;
    }

    /** Stores a comic known only by its name and cover (a near comic) until its page loads it. */
    public static void saveNear(String comicId, String name, String cover) {
        // Only id, name and cover are set; every other field keeps its entity default until
        // saveComic fills it.
        ComicInfo info = new ComicInfo();
        info.setComicId(comicId);
        info.setName(name);
        info.setResource(cover);
        db().getComicObjDataDao().insert(info);
    }

    /** Stores the chapters of comicinfo's comic_order_arr. */
    public static void saveChapters(String comicId, JSONArray orders) {
        ChapterObjDataDao dao = db().getChapterObjDataDao();
        // A null array stores nothing.
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject o = orders.optJSONObject(i);
            int order = o.optInt("order_idx");
            // The stored chapter is looked up by its composed key so that its page count, set by
            // savePages, is kept.
            ChapterObj chapter = getChapter(chapterId(comicId, order));
            if (chapter == null) chapter = new ChapterObj();
            chapter.setChapterId(chapterId(comicId, order));
            chapter.setComicId(comicId);
            chapter.setOrder(order);
            chapter.setName(o.optString("order_name"));
            chapter.setTitle(o.optString("order_title"));
            // The server size is multiplied by 1024, so 350 is stored as 358400.
            chapter.setSize(o.optLong("order_size") * 1024);
            chapter.setThumbs(o.optInt("thumbs"));
            // Only is_lock "1" hides the chapter; a missing flag leaves it published.
            chapter.setPublished(!"1".equals(o.optString("is_lock")));
            // New chapters start at 0 pages, while stored ones keep their count.
            if (chapter.getNumberOfPage() == null) chapter.setNumberOfPage(0);
            dao.insertOrReplace(chapter);
        }
    }

    /** Stores the pages of a comiccontent answer in place of the chapter's stored ones. */
    public static void savePages(String comicId, String chapterId, JSONObject data) {
        PageObjDataDao dao = db().getPageObjDataDao();
        // The old rows are deleted first, so a reload replaces the pages rather than adding
        // duplicates.
        dao.queryBuilder().where(PageObjDataDao.Properties.chapterId.eq(chapterId)).buildDelete().executeDeleteWithoutDetachingEntities();
        JSONArray pages = data.optJSONArray("content_arr");
        // With no content_arr nothing is inserted, and the chapter's page count becomes 0 after
        // its old pages were deleted.
        int n = pages == null ? 0 : pages.length();
        for (int i = 0; i < n; i++) {
            JSONObject p = pages.optJSONObject(i);
            // A null id lets the database assign the row id, which becomes the page id that
            // getPageIds hands out.
            dao.insert(new PageObjData(null, BasicsAttribute.HTTPIMGNAME + p.optString("pager_pic"), 0L,
                    p.optInt("pager_pic_height"), p.optInt("pager_idx"), p.optInt("pager_pic_width"), comicId, chapterId));
        }
        // The new page count is written back to the chapter so that it matches the rows just
        // stored.
        ChapterObj chapter = getChapter(chapterId);
        if (chapter != null) {
            chapter.setNumberOfPage(n);
            db().getChapterObjDataDao().update(chapter);
        }
    }

    /** Keeps the comments of a comiccomment answer and gives their ids, in the answer's order. */
    public static List<String> saveComments(JSONArray list) {
        List<String> ids = new ArrayList<String>();
        // A null list gives an empty list, unlike loadComments, which gives null when the request
        // fails.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            CommentObjData comment = new CommentObjData();
            comment.setAuthorName(c.optString("user_nickname"));
            comment.setAuthorAvatar(c.optString("user_pic"));
            comment.setContent(c.optString("order_comment_msg"));
            comment.setCreated(c.optLong("order_comment_time"));
            String id = c.optString("id");
            comment.setId(id);
            comment.setReplies(c.optInt("reply_number"));
            comment.setLikes(c.optInt("hot_number"));
            synchronized (comments) {
                // A later answer with the same id replaces the earlier object.
                comments.put(id, comment);
            }
            ids.add(id);
        }
        return ids;
    }

    /** The comic ids on the shelf of the signed-in user (or of nobody), newest first. */
    public static List<String> getShelfComicIds() {
        List<String> ids = new ArrayList<String>();
        // Sorted by the time the comic was added, newest first.
        for (BookObjData book : db().getBooksObjDataDao().queryBuilder().where(BooksObjDataDao.Properties.userId.eq(BaseUtil.getUserId()))
                .orderDesc(BooksObjDataDao.Properties.created).list()) {
            ids.add(book.getComicId());
        }
        return ids;
    }

    public static boolean isOnShelf(String comicId) {
        return db().getBooksObjDataDao().queryBuilder().where(BooksObjDataDao.Properties.userId.eq(BaseUtil.getUserId()),
                BooksObjDataDao.Properties.comicId.eq(comicId)).count() > 0;
    }

    public static void addToShelf(String comicId) {
        // Keeps a single shelf row per user and comic.
        if (isOnShelf(comicId)) return;
        BookObjData book = new BookObjData();
        book.setComicId(comicId);
        book.setUserId(BaseUtil.getUserId());
        // This timestamp is what getShelfComicIds sorts by.
        book.setCreated(System.currentTimeMillis());
        book.setLastRead(0L);
        db().getBooksObjDataDao().insert(book);
    }

    public static void removeFromShelf(String comicId) {
        // Deletes only the current user's row; other users' shelves keep the comic.
        db().getBooksObjDataDao().queryBuilder().where(BooksObjDataDao.Properties.userId.eq(BaseUtil.getUserId()),
                BooksObjDataDao.Properties.comicId.eq(comicId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private static Context context() {
        // ContextHolder must be initialised before any request URL is built.
        return ContextHolder.getInstance().getContext();
    }

    /** The code of a request that needs a signed-in user: 5 when nobody is, 6 when the server refuses the login. */
    private static int signedInCode(int code) {
        // Only 401 is mapped: 401 gives 6, while 200, 4 and every other code pass through
        // unchanged.
        return code == 401 ? 6 : code;
    }

    /**
     * Loads and stores the comic and its chapters (comicinfo). 3 when there is no answer but the
     * comic is stored here with its chapters, to be read from the phone.
     */
    public static int loadComic(String comicId) {
        // Blocking; the caller must be on a worker thread.
        Reply reply = get(ReqHttpData.GetInstance().ReqCataLogData(context(), comicId));
        // The comic lives at data.comic_info.comic_data, and any step that is missing falls
        // through to the offline checks.
        JSONObject info = reply.data == null ? null : reply.data.optJSONObject("comic_info");
        if (reply.code == OK && info != null && info.optJSONObject("comic_data") != null) {
            JSONObject comic = info.optJSONObject("comic_data");
            saveComic(comic);
            saveChapters(comicId, comic.optJSONArray("comic_order_arr"));
            return OK;
        }
        // Offline with chapters stored gives 3; offline with nothing stored gives 4, and any other
        // failure passes its code through.
        if (reply.code == NO_NETWORK && !getChapterIds(comicId).isEmpty()) return 3;
        return reply.code;
    }

    /**
     * Loads and stores the chapter's pages (comiccontent); 3 when there is no answer but they are
     * stored here, or the program has downloaded the chapter (its pages are then its saved files).
     */
    public static int loadPages(String chapterId) {
        ChapterObj chapter = getChapter(chapterId);
        // The chapter must already be stored (by loadComic), because its comic id and order are
        // needed below.
        if (chapter == null) return -1;
        Reply reply = get(ReqHttpData.GetInstance().ReqContentData(context(), chapterId));
        if (reply.code == OK && reply.data != null) {
            savePages(chapter.getComicId(), chapterId, reply.data);
            return OK;
        }
        // Stored pages are tried first. saveDownloadedPages inserts rows as a side effect, so the
        // next hasChapter finds them.
        if (reply.code == NO_NETWORK && (hasChapter(chapterId) || saveDownloadedPages(chapter))) return 3;
        return reply.code;
    }

    /** Stores the pages of a chapter the program downloaded (DownFactoryAgent) as its saved files. */
    private static boolean saveDownloadedPages(ChapterObj chapter) {
        DownLoadComicData comic = DownFactoryAgent.GetInstance().GetDownLoadComicData(chapter.getComicId());
        // The download records are looked up by the comic id and then by the chapter's order, as a
        // string.
        DownLoadOrderData order = comic == null ? null : comic.GetOrderDataForID(String.valueOf(chapter.getOrder()));
        if (order == null || order.GetList().isEmpty()) return false;
        // Reached only when hasChapter was false, so no page rows exist yet and these inserts add
        // no duplicates.
        String dir = KFileTools.GetInstance().GetFilePath(PhoneAttribute.GetInstance().GetDownFile());
        for (DownLoadStoryBoardData page : order.GetList()) {
            StoryboardBasicsData p = page.GetStoryboardDataData();
            File file = new File(dir, KFileTools.GetInstance().GetImgFileName(dir, p.getPicUrl()));
            // The page address is a file: URI of the saved image, so the pages read from the phone
            // instead of the network.
            db().getPageObjDataDao().insert(new PageObjData(null, Uri.fromFile(file).toString(), 0L, p.getHeight(),
                    p.getPagerIdx(), p.getWidth(), chapter.getComicId(), chapter.getChapterId()));
        }
        chapter.setNumberOfPage(order.GetList().size());
        db().getChapterObjDataDao().update(chapter);
        return true;
    }

    /** The ids of a page of the comic's comments (comiccomment), or null when they did not load. */
    public static List<String> loadComments(String comicId, int page) {
        // Failure gives null rather than an empty list, so a caller can tell "no comments" apart
        // from "not loaded".
        Reply reply = get(ReqHttpData.GetInstance().ReqCommentListData(context(), comicId, String.valueOf(page)));
        if (reply.code != OK || reply.data == null) return null;
        return saveComments(reply.data.optJSONArray("comment_arr"));
    }

    /** The ids of a page of the comment's replies (replycomment), or null when they did not load. */
    public static List<String> loadReplies(String commentId, int page) {
        Reply reply = get(ReqHttpData.GetInstance().ReqReplyCommentListData(context(), commentId, String.valueOf(page)));
        if (reply.code != OK || reply.data == null) return null;
        return saveComments(reply.data.optJSONArray("comment_arr"));
    }

    /** Replies to the comment (writereplycomment). */
    public static int sendReply(String commentId, String content) {
        // 5 is returned before any request is made.
        if (!BaseUtil.isLogin()) return 5;
        return signedInCode(get(ReqHttpData.GetInstance().ReqSendReplyCommentListData(context(), commentId, content)).code);
    }

    /** Likes the comment (upcomment); 3 when the user liked it before. */
    public static int likeComment(String commentId) {
        if (!BaseUtil.isLogin()) return 5;
        int code = signedInCode(get(ReqHttpData.GetInstance().LikeCommentData(context(), commentId)).code);
        // The 401 mapping comes first, then 409 becomes 3; for example 401 gives 6 and 409 gives
        // 3.
        return code == 409 ? 3 : code;
    }

    /** Posts a comment on the comic (order: the chapter's, 0 for the comic itself). */
    public static int sendComment(String comicId, int order, String content) {
        if (!BaseUtil.isLogin()) return 5;
        // order is sent as a string; 0 addresses the comic rather than a chapter.
        return signedInCode(get(ReqHttpData.GetInstance().ReqSendCommentListData(context(), comicId, String.valueOf(order), content)).code);
    }

    /** Praises the chapter for the signed-in user (praisechapter) and keeps its new count; 3 when praised before. */
    public static int praiseChapter(String chapterId) {
        if (!BaseUtil.isLogin()) return 5;
        ChapterObj chapter = getChapter(chapterId);
        if (chapter == null) return -1;
        // The URL is built by hand from the server parts, with the chapter's comic id and order
        // and the user id.
        Reply reply = get(BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=praisechapter&comicid="
                + chapter.getComicId() + "&orderidx=" + chapter.getOrder() + "&uid=" + BaseUtil.getUserId());
        if (reply.code == OK && reply.data != null) {
            // The thumbs count is taken from the answer only when it succeeded.
            chapter.setThumbs(reply.data.optInt("thumbs"));
            db().getChapterObjDataDao().update(chapter);
        }
        // Unlike the other signed-in requests, the code goes back without signedInCode, so a 401
        // stays 401.
        return reply.code;
    }

    /** Subscribes the signed-in user to the comic (subscribecomic) and puts it on the shelf; 3 when it is there. */
    public static int addToShelfOfUser(String comicId) {
        if (!BaseUtil.isLogin()) return 5;
        // 3 is returned without a request when the comic is already on the shelf.
        if (isOnShelf(comicId)) return 3;
        int code = signedInCode(get(ReqHttpData.GetInstance().ReqClickuestSubData(context(), comicId)).code);
        // The shelf row is added only after the server accepts the subscription.
        if (code == OK) addToShelf(comicId);
        return code;
    }

    /** Takes the comic off the shelf, and off the signed-in user's subscriptions (delusercomiccollect). */
    public static void removeFromShelfOfUser(String comicId) {
        // The server's answer is ignored, and the local shelf row is removed in every case.
        if (BaseUtil.isLogin()) get(ReqHttpData.GetInstance().ReqCancelClickuestSubData(context(), comicId));
        removeFromShelf(comicId);
    }

    /**
     * Fills the signed-in user's shelf with the program's subscriptions (usercomiccollect) and
     * posts "refresh_init_books" with the result code.
     */
    public void refresh(Object unused) {
        // The argument is not used; the refresh always starts from the first page.
        refreshPage(0);
    }

    private void refreshPage(final int page) {
        // Each page is fetched on its own thread, and the next page is requested only from the
        // previous answer, so pages load one after another.
        request(ReqHttpData.GetInstance().RequestSubData(context(), String.valueOf(page)), new Answer() {
            @Override
            public void onAnswer(int code, JSONObject data) {
                JSONArray list = data == null ? null : data.optJSONArray("comic_arr");
                // Each comic is stored and shelved; addToShelf skips comics already there. Comics
                // no longer subscribed are not removed.
                if (code == OK && list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject comic = list.optJSONObject(i);
                        saveComic(comic);
                        addToShelf(comic.optString("id"));
                    }
                    // A non-empty page leads to the next page; the return keeps the event from
                    // being posted for this page.
                    if (list.length() > 0) {
                        refreshPage(page + 1);
                        return;
                    }
                }
                // Posted once, on the request thread: with OK at the first empty page, or with the
                // failing code.
                EventDispatcher.getInstance().post(new Event("refresh_init_books", code));
            }
        });
    }
}
