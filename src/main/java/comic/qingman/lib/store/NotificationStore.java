/*
 * Hands out the single database session that ComicManager owns, so push messages share one
 * database with the comics.
 */
package comic.qingman.lib.store;

import comic.qingman.lib.db.DaoSession;
import comic.qingman.lib.uimoudel.comic.manager.ComicManager;

/**
 * Where push messages are kept: the database session of this version.
 */
public class NotificationStore {

    private static NotificationStore instance;

    public static synchronized NotificationStore getInstance() {
        if (instance == null) instance = new NotificationStore();
        return instance;
    }

    /**
     * The first call opens the database, through ComicManager.getSession().
     */
    public DaoSession getDatabase() {
        return ComicManager.getInstance().getSession();
    }
}
