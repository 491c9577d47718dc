/*
 * Builds the session's data access objects once, in the constructor, and hands them out through
 * getters. The constructor takes the shared map of per-DAO configurations and gives each DAO its
 * own clone of its entry, with an identity scope of the requested type. It then registers each DAO
 * under the entity class it stores, so the base session's generic entity calls can find the right
 * DAO. The fields are final, so a session never swaps its DAOs.
 */
package comic.qingman.lib.db;

import comic.qingman.lib.uimoudel.comic.cbdata.PageObjData;
import comic.qingman.lib.uimoudel.comic.data.ComicHistory;
import comic.qingman.lib.uimoudel.comic.download.ChapterDownLoadData;
import comic.qingman.lib.uimoudel.comic.download.ComicDownload;
import comic.qingman.lib.uimoudel.comic.model.BookObjData;
import comic.qingman.lib.uimoudel.comic.model.ChapterObj;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;
import comic.qingman.lib.uimoudel.notification.data.XGNotification;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the database: one DAO per table, each with its own copy of the table's
 * configuration and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each field is set exactly once in the constructor; the getters below return these same
     * instances for the life of the session.
     */
    private final ComicObjDataDao comicObjDataDao;
    private final PageObjDataDao pageObjDataDao;
    private final ChapterObjDataDao chapterObjDataDao;
    private final BooksObjDataDao booksObjDataDao;
    private final ComicDownloadDataDao comicDownloadDataDao;
    private final ChapterDownLoadDataDao chapterDownLoadDataDao;
    private final ComicHistoryDataDao comicHistoryDataDao;
    private final XGNotificationDao notificationDao;

    /**
     * The map must hold an entry for every one of the eight DAO classes, since config() clones the
     * entry it finds and a missing key fails there before any DAO is made.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        comicObjDataDao = new ComicObjDataDao(config(daoConfigMap, ComicObjDataDao.class, type), this);
        pageObjDataDao = new PageObjDataDao(config(daoConfigMap, PageObjDataDao.class, type), this);
        chapterObjDataDao = new ChapterObjDataDao(config(daoConfigMap, ChapterObjDataDao.class, type), this);
        booksObjDataDao = new BooksObjDataDao(config(daoConfigMap, BooksObjDataDao.class, type), this);
        comicDownloadDataDao = new ComicDownloadDataDao(config(daoConfigMap, ComicDownloadDataDao.class, type), this);
        chapterDownLoadDataDao = new ChapterDownLoadDataDao(config(daoConfigMap, ChapterDownLoadDataDao.class, type), this);
        comicHistoryDataDao = new ComicHistoryDataDao(config(daoConfigMap, ComicHistoryDataDao.class, type), this);
        notificationDao = new XGNotificationDao(config(daoConfigMap, XGNotificationDao.class, type), this);

        // Registration runs only after every DAO exists. The key is the entity class, not the
        // DAO's name, so ComicInfo maps to comicObjDataDao and ChapterObj maps to
        // chapterObjDataDao.
        registerDao(ComicInfo.class, comicObjDataDao);
        registerDao(PageObjData.class, pageObjDataDao);
        registerDao(ChapterObj.class, chapterObjDataDao);
        registerDao(BookObjData.class, booksObjDataDao);
        registerDao(ComicDownload.class, comicDownloadDataDao);
        registerDao(ChapterDownLoadData.class, chapterDownLoadDataDao);
        registerDao(ComicHistory.class, comicHistoryDataDao);
        registerDao(XGNotification.class, notificationDao);
    }

    /**
     * Returns a configuration for one DAO without touching the shared map's entry, so several
     * sessions made from the same map each keep their own identity scope.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // get() returns null for an absent class, and clone() on that null then throws a
        // NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // The scope type decides whether loaded entities are cached and reused within this
        // session; every DAO here gets the same type.
        config.initIdentityScope(type);
        return config;
    }

    public ComicObjDataDao getComicObjDataDao() {
        return comicObjDataDao;
    }

    public PageObjDataDao getPageObjDataDao() {
        return pageObjDataDao;
    }

    public ChapterObjDataDao getChapterObjDataDao() {
        return chapterObjDataDao;
    }

    public BooksObjDataDao getBooksObjDataDao() {
        return booksObjDataDao;
    }

    public ComicDownloadDataDao getComicDownloadDataDao() {
        return comicDownloadDataDao;
    }

    public ChapterDownLoadDataDao getChapterDownLoadDataDao() {
        return chapterDownLoadDataDao;
    }

    public ComicHistoryDataDao getComicHistoryDataDao() {
        return comicHistoryDataDao;
    }

    public XGNotificationDao getNotificationDao() {
        return notificationDao;
    }
}
