/*
 * Opens the database lazily and keeps one session for the whole process.
 */
package comic.qingman.lib.uimoudel.comic.manager;

import comic.qingman.lib.base.ContextHolder;
import comic.qingman.lib.db.DaoMaster;
import comic.qingman.lib.db.DaoSession;

/**
 * The database of this version ("comic-db"), opened once: by the splash, or on first use by a
 * screen that was started without it.
 */
public class ComicManager {

    private static ComicManager instance;
    /**
     * Null until the first init(), and never replaced after that.
     */
    private DaoSession session;

    public static synchronized ComicManager getInstance() {
        if (instance == null) instance = new ComicManager();
        return instance;
    }

    public synchronized void init() {
        if (session != null) return;
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version goes up,
        // so stored rows do not survive such an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ContextHolder.getInstance().getContext(), "comic-db");
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Calls init() first, so callers get an open session even when nothing opened the database
     * before.
     */
    public synchronized DaoSession getSession() {
        init();
        return session;
    }
}
