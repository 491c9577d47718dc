/*
 * Registers the eight DAO classes under schema version 1, creates or drops their tables together,
 * and opens sessions that share the registered DAO configs. The open helpers create the tables on
 * a fresh database, and DevOpenHelper rebuilds them on an upgrade.
 */
package comic.qingman.lib.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The schema (version 1) of the eight tables: creates and drops them and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, creating a table that already exists fails; onCreate relies on the
     * database being new.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ComicObjDataDao.createTable(db, ifNotExists);
        PageObjDataDao.createTable(db, ifNotExists);
        ChapterObjDataDao.createTable(db, ifNotExists);
        BooksObjDataDao.createTable(db, ifNotExists);
        ComicDownloadDataDao.createTable(db, ifNotExists);
        ChapterDownLoadDataDao.createTable(db, ifNotExists);
        ComicHistoryDataDao.createTable(db, ifNotExists);
        XGNotificationDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists true, tables that are missing are skipped, so a partly built database can
     * still be cleared.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ComicObjDataDao.dropTable(db, ifExists);
        PageObjDataDao.dropTable(db, ifExists);
        ChapterObjDataDao.dropTable(db, ifExists);
        BooksObjDataDao.dropTable(db, ifExists);
        ComicDownloadDataDao.dropTable(db, ifExists);
        ChapterDownLoadDataDao.dropTable(db, ifExists);
        ComicHistoryDataDao.dropTable(db, ifExists);
        XGNotificationDao.dropTable(db, ifExists);
    }

    /**
     * Each DAO must be registered here for newSession to provide it.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ComicObjDataDao.class);
        registerDaoClass(PageObjDataDao.class);
        registerDaoClass(ChapterObjDataDao.class);
        registerDaoClass(BooksObjDataDao.class);
        registerDaoClass(ComicDownloadDataDao.class);
        registerDaoClass(ChapterDownLoadDataDao.class);
        registerDaoClass(ComicHistoryDataDao.class);
        registerDaoClass(XGNotificationDao.class);
    }

    public DaoSession newSession() {
        // A Session identity scope caches entities per session, so loading the same row twice
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables of schema version 1 in a new database. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION makes Android call onUpgrade when a stored database has a
            // lower version.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** On a schema upgrade drops all tables and creates them anew: the stored data is lost. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The old and new versions are not examined: every upgrade drops all tables and
            // recreates them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
