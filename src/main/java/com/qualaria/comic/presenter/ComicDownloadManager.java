/*
 * Wraps the download list kept by DownFactoryAgent for the screens. It reads comic and chapter ids
 * from that list, sums its states into one of three page states, and pauses, starts and deletes
 * through it, telling listeners through EventDispatcher. Every read goes through a copy of the
 * agent's list, since the agent changes that list on its own threads. A deletion is confirmed by
 * polling the list on a background thread before the files are cleared and the event is posted.
 * The constructor reads ContextHolder's context, so the singleton should be created after that
 * context is set.
 */
package com.qualaria.comic.presenter;

import android.content.Context;
import android.content.Intent;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.beltetec.lib.event.dispatch.EventDispatcher;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Data.DownLoadComicData;
import com.qualaria.comiclib.Data.DownLoadOrderData;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Service.DeleteStroyBoardService;

import dordario.tools.file.KFileTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.base.ContextHolder;

/**
 * The chapter downloads, which are the program's (DownFactoryAgent: its download list, tables and
 * folder), so both versions see the same downloads. A chapter's id here is the program's key
 * "<comic id>_<order>". Changes are posted as REFRESH_MANAGE_STATE (paused or started) and
 * REFRESH_MANAGE_DELETE_STATE (a deletion done).
 */
public class ComicDownloadManager {

    /** Something is downloading or waiting: all can be paused. */
    public static final int STATE_RUNNING = 4099;
    /** Nothing runs and something is paused: all can be started. */
    public static final int STATE_PAUSED = 4100;
    /** Nothing to download or paused: the downloads page shows "no task". */
    public static final int STATE_IDLE = 4097;

    private static ComicDownloadManager instance;

    /**
     * Synchronized so two threads asking at once cannot both run the constructor, which opens the
     * tables and may read the downloads.
     */
    public static synchronized ComicDownloadManager getInstance() {
        if (instance == null) instance = new ComicDownloadManager();
        return instance;
    }

    /** Opens the program's download folder and tables, as its start screen does, and reads its downloads once. */
    private ComicDownloadManager() {
        Context context = ContextHolder.getInstance().getContext();
        KFileTools.GetInstance().CreateFile(context, PhoneAttribute.GetInstance().GetFileList(), "ComicQ");
        MySQLManage.GetInstance().InitMySqlite(context);
        // The database is read only while the agent's list is empty, so downloads it already holds
        // are not loaded a second time.
        if (DownFactoryAgent.GetInstance().GetList().isEmpty()) MySQLManage.GetInstance().QueryDownLoadComicData();
    }

    private static List<DownLoadComicData> comics() {
        // A copy, so loops here are not disturbed when the agent adds or removes comics meanwhile;
        // changes made through the copied objects still reach the agent's comics.
        return new ArrayList<DownLoadComicData>(DownFactoryAgent.GetInstance().GetList());
    }

    /**
     * Each key is the event name its listener is registered under; pass the same map to
     * unregisterListeners to undo it.
     */
    public void registerListeners(Map<String, ? extends EventListener> listeners) {
        for (Map.Entry<String, ? extends EventListener> e : listeners.entrySet()) {
            EventDispatcher.getInstance().register(e.getKey(), e.getValue());
        }
    }

    public void unregisterListeners(Map<String, ? extends EventListener> listeners) {
        for (Map.Entry<String, ? extends EventListener> e : listeners.entrySet()) {
            EventDispatcher.getInstance().unregister(e.getKey(), e.getValue());
        }
    }

    /** The downloaded (or downloading) comics, newest first. */
    public List<String> getComicIds() {
        List<String> ids = new ArrayList<String>();
        for (DownLoadComicData comic : comics()) ids.add(comic.GetComicData().GetID());
        return ids;
    }

    /** The downloaded (or downloading) chapters of the comic. */
    public List<String> getChapterIds(String comicId) {
        List<String> ids = new ArrayList<String>();
        DownLoadComicData comic = DownFactoryAgent.GetInstance().GetDownLoadComicData(comicId);
        if (comic == null) return ids;
        for (DownLoadOrderData order : new ArrayList<DownLoadOrderData>(comic.GetList())) {
            // Orders without order data are skipped, and the order id must be numeric or parseInt
            // throws NumberFormatException; comic "12" with order "7" is turned by
            // ComicRepository.chapterId into the program's key.
            if (order.GetOrderData() != null) ids.add(ComicRepository.chapterId(comicId, Integer.parseInt(order.GetOrderData().GetID())));
        }
        return ids;
    }

    public int getDownloadState() {
        boolean paused = false;
        for (DownLoadComicData comic : comics()) {
            int state = comic.GetState();
            // The first running or waiting comic decides at once. States COMPLETE, PAUSE, WAIT
            // give STATE_RUNNING; COMPLETE and PAUSE give STATE_PAUSED; an empty list or only
            // finished comics give STATE_IDLE.
            if (state == DownFactoryAgent.RUNNING || state == DownFactoryAgent.WAIT) return STATE_RUNNING;
            if (state == DownFactoryAgent.PAUSE) paused = true;
        }
        return paused ? STATE_PAUSED : STATE_IDLE;
    }

    public void pauseAll() {
        for (DownLoadComicData comic : comics()) {
            // Finished comics are left alone; the event below is posted even when nothing was
            // paused.
            if (comic.GetState() != DownFactoryAgent.COMPLETE) comic.PauseComic();
        }
        EventDispatcher.getInstance().post(new Event("REFRESH_MANAGE_STATE"));
    }

    public void startAll() {
        for (DownLoadComicData comic : comics()) {
            // Only paused comics are restarted, each with its paused chapters, by putting them
            // back to WAIT; the agent is then asked to start downloading.
            if (comic.GetState() != DownFactoryAgent.PAUSE) continue;
            comic.SetState(DownFactoryAgent.WAIT);
            for (DownLoadOrderData order : comic.GetList()) {
                if (order.GetState() == DownFactoryAgent.PAUSE) order.SetState(DownFactoryAgent.WAIT);
            }
        }
        DownFactoryAgent.GetInstance().AddStartDownLoad();
        EventDispatcher.getInstance().post(new Event("REFRESH_MANAGE_STATE"));
    }

    public void deleteComic(String comicId) {
        DownFactoryAgent.GetInstance().DelDownComic(comicId);
        whenDeleted(comicId, null);
    }

    /** chapterIds: chapters of comicId. */
    public void deleteChapters(String comicId, List<String> chapterIds) {
        ArrayList<String> orders = new ArrayList<String>();
        // The order is the text after the last underscore: "12_7" gives "7", and an id without an
        // underscore is passed whole.
        for (String id : chapterIds) orders.add(id.substring(id.lastIndexOf('_') + 1));
        DownFactoryAgent.GetInstance().DelDownComicOrder(comicId, orders);
        whenDeleted(comicId, chapterIds);
    }

    /**
     * The program deletes on threads of its own: once the comic (or the chapters) has left its
     * list, the files go with DeleteStroyBoardService and the deletion is posted.
     */
    private void whenDeleted(final String comicId, final List<String> chapterIds) {
        // Runs off the caller's thread so the caller does not wait for the agent's deletion.
        new Thread() {
            public void run() {
                // Polls every 100 ms, at most 50 times (about five seconds); after that, or on
                // interrupt, it goes on as if the deletion were done.
                for (int i = 0; i < 50 && stillListed(comicId, chapterIds); i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                Context context = ContextHolder.getInstance().getContext();
                // The files are cleared only while a context is held; the event is posted either
                // way, with the comic id, for whole-comic and chapter deletions alike.
                if (context != null) context.startService(new Intent(context, DeleteStroyBoardService.class));
                EventDispatcher.getInstance().post(new Event("REFRESH_MANAGE_DELETE_STATE", comicId));
            }
        }.start();
    }

    private boolean stillListed(String comicId, List<String> chapterIds) {
        // A comic gone from the list counts as deleted, which also ends a chapter deletion if the
        // comic itself has left the list.
        if (!getComicIds().contains(comicId)) return false;
        // A whole-comic deletion (null chapters) waits only on the comic; a chapter deletion waits
        // while any of its chapters is still listed.
        if (chapterIds == null) return true;
        List<String> left = getChapterIds(comicId);
        for (String id : chapterIds) if (left.contains(id)) return true;
        return false;
    }
}
