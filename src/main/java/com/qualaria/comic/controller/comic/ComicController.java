/*
 * Each public request starts a new thread that calls ComicRepository and then posts an event with
 * the result code, while the getters read what those threads stored or what the repository holds.
 * The comicId field marks the comic shown now: requestComicData sets it first, and its thread
 * drops results once a later request has replaced it. Comments, near comics and the shared type
 * names load as side steps of that request, and posting a comment reloads the comments.
 */
package com.qualaria.comic.controller.comic;

import com.beltetec.lib.event.core.EventCallback;
import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comic.util.EventListeners;
import com.qualaria.comiclib.Http.ReqHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.base.ContextHolder;
import comic.qingman.lib.uimoudel.comic.cbdata.CbComicNearData;
import comic.qingman.lib.uimoudel.comic.cbdata.CbComicTypesData;
import comic.qingman.lib.uimoudel.comic.model.ChapterObj;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

/**
 * The data of the comic page: the comic with its chapters (comicinfo), its types (the program's
 * type list, appclass), the comics near it (nearcomics), its first comments (comiccomment),
 * posting a comment and putting it on the shelf. Results are posted as events with a result code
 * (200 done, 3 already done or read from the phone, 4 no network, 5 not signed in, 6 login refused):
 * UI_REFRESH_COMIC_DATA, UI_REFRESH_COMIC_DATA_COMMENT, UI_REFRESH_COMMIT_COMMENT, UI_REFRESH_ADD_MYBOOKS.
 */
public class ComicController {

    /** Type id -> name, from the program's type list; read once. */
    private static final Map<String, String> typeNames = new HashMap<String, String>();

    private final EventListeners listeners = new EventListeners();
    private String comicId;
    /**
     * Volatile because the loading threads replace these lists while the UI thread reads them;
     * they are replaced whole, never changed in place.
     */
    private volatile List<String> commentIds = new ArrayList<String>();
    private volatile List<CbComicNearData> nearComics = new ArrayList<CbComicNearData>();
    /**
     * Set when a comment is sent, before the result is known.
     */
    private long lastCommentTime;

    public void registerEvent(String name, EventCallback listener) {
        listeners.add(name, listener);
    }

    private void post(String name, int code) {
        listeners.post(name, code);
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getComicId() {
        return comicId;
    }

    public ComicInfo getComicInfo() {
        return ComicRepository.getComic(comicId);
    }

    /** The comic shown from now on is comicId: its data, then its comments. */
    public void requestComicData(final String comicId, boolean showLoading) {
        this.comicId = comicId;
        new Thread() {
            public void run() {
                int code = ComicRepository.loadComic(comicId);
                // Near comics are asked for only once the comic itself has loaded.
                if (code == ComicRepository.OK) loadNear(comicId);
                loadTypeNames();
                // A later call may have switched the comic meanwhile: if A is requested and then
                // B, A's thread ends here without posting, so A's data never reaches B's screen.
                if (!comicId.equals(ComicController.this.comicId)) return;
                post("UI_REFRESH_COMIC_DATA", code);
                // Runs after the data event on the same thread, so the comment event always comes
                // second.
                loadComments();
            }
        }.start();
    }

    private void loadComments() {
        // Uses the comicId field, the comic shown now; null means the request failed, and the
        // previous ids stay.
        List<String> ids = ComicRepository.loadComments(comicId, 0);
        if (ids != null) commentIds = ids;
        post("UI_REFRESH_COMIC_DATA_COMMENT", ids != null ? ComicRepository.OK : ComicRepository.NO_NETWORK);
    }

    /** The comics near this one (nearcomics); each is stored with its name and cover when unknown here. */
    private void loadNear(String comicId) {
        ComicRepository.Reply reply = ComicRepository.get(BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME
                + BasicsAttribute.MODELNAME + "&a=nearcomics&comicid=" + comicId);
        // A failed request leaves data null and gives an empty list.
        JSONArray list = reply.data == null ? null : reply.data.optJSONArray("near_arr");
        List<CbComicNearData> near = new ArrayList<CbComicNearData>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            CbComicNearData data = new CbComicNearData();
            data.setId(o.optString("id"));
            data.setResource(o.optString("resource"));
            near.add(data);
            // Saves name and cover only for comics the repository lacks, so an entry already
            // stored is kept as it is.
            if (ComicRepository.getComic(data.getId()) == null) ComicRepository.saveNear(data.getId(), o.optString("name"), data.getResource());
        }
        // Results for a comic no longer shown are dropped.
        if (comicId.equals(this.comicId)) nearComics = near;
    }

    private static void loadTypeNames() {
        // The static map is shared by all controllers; this lock also guards the reads in
        // getComicTypes.
        synchronized (typeNames) {
            // Loads at most once after a success; a failed request leaves the map empty, so the
            // next request tries again.
            if (!typeNames.isEmpty()) return;
            ComicRepository.Reply reply = ComicRepository.get(ReqHttpData.GetInstance().ReqTypeData(ContextHolder.getInstance().getContext()));
            JSONArray groups = reply.data == null ? null : reply.data.optJSONArray("type_arr");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONArray items = groups.optJSONObject(i).optJSONArray("arr");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.optJSONObject(j);
                    // Only entries tagged sort become type names; other tags in the groups are
                    // skipped.
                    if ("sort".equals(item.optString("tbl_tag"))) typeNames.put(item.optString("id"), item.optString("str_name"));
                }
            }
        }
    }

    /** The ids of the comic's chapters, first to last. */
    public List<String> getChapterList() {
        return ComicRepository.getChapterIds(comicId);
    }

    /** The chapter last read in this comic, or null. */
    public String getReadChapterId() {
        ComicInfo info = getComicInfo();
        return info == null ? null : info.getLastReadChapterId();
    }

    public boolean isChapterChecked(String chapterId) {
        // A null chapter is never checked, even when no chapter has been read.
        return chapterId != null && chapterId.equals(getReadChapterId());
    }

    public List<CbComicTypesData> getComicTypes() {
        List<CbComicTypesData> types = new ArrayList<CbComicTypesData>();
        ComicInfo info = getComicInfo();
        if (info == null || info.getTypes() == null) return types;
        synchronized (typeNames) {
            // Types are a comma list of ids, and ids not in the map are skipped, so 3,7 with only
            // 3 known gives one type.
            for (String id : info.getTypes().split(",")) {
                if (!typeNames.containsKey(id)) continue;
                CbComicTypesData type = new CbComicTypesData();
                type.setName(typeNames.get(id));
                types.add(type);
            }
        }
        return types;
    }

    public List<String> getCommentIds() {
        return commentIds;
    }

    /** The comics recommended beside this one: those near it. */
    public List<String> getRecommendIds() {
        List<String> ids = new ArrayList<String>();
        // A new list on each call, so callers may change it.
        for (CbComicNearData near : nearComics) ids.add(near.getId());
        return ids;
    }

    public List<CbComicNearData> getNearComics() {
        return nearComics;
    }

    /** What a share of the comic tells: the comic. */
    public ComicInfo getShareData() {
        return getComicInfo();
    }

    /** chapterId "" or null: a comment on the comic itself. */
    public void commitComment(final String comicId, final String chapterId, final String content) {
        lastCommentTime = System.currentTimeMillis();
        new Thread() {
            public void run() {
                ChapterObj chapter = ComicRepository.getChapter(chapterId);
                // When no chapter is found, order 0 is sent, which the method comment ties to a
                // comment on the comic itself.
                int code = ComicRepository.sendComment(comicId, chapter == null ? 0 : chapter.getOrder(), content);
                post("UI_REFRESH_COMMIT_COMMENT", code);
                // On success the comments of the comic shown now are reloaded, which posts
                // UI_REFRESH_COMIC_DATA_COMMENT after the commit event.
                if (code == ComicRepository.OK) loadComments();
            }
        }.start();
    }

    /** When the last comment was sent, in milliseconds; 0 before any. */
    public long getLastCommentTime() {
        return lastCommentTime;
    }

    public void addToShelves() {
        addMyBook(comicId);
    }

    public void addMyBook(final String comicId) {
        new Thread() {
            public void run() {
                // Posts the result code of addToShelfOfUser as it is.
                post("UI_REFRESH_ADD_MYBOOKS", ComicRepository.addToShelfOfUser(comicId));
            }
        }.start();
    }

    public boolean isAddedToShelves() {
        // False before any comic is set.
        return comicId != null && ComicRepository.isOnShelf(comicId);
    }

    public void destroy() {
        // Drops the registered listeners; threads already started are not stopped.
        listeners.clear();
    }
}
