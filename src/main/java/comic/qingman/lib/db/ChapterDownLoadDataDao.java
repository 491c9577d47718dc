/*
 * Maps ChapterDownLoadData objects to the CHAPTER_DOWN_LOAD_DATA table for greenDAO, storing a
 * comic id, chapter id, serial number and status per row. Property ordinals, createTable column
 * order, bind indices (ordinal plus one) and cursor offsets all follow the same five-column order,
 * so a new column has to be added in each place. The two string ids may be NULL, while serialNum
 * and status are NOT NULL ints. When the _id key is absent, SQLite fills it, and it is copied back
 * onto the entity after insert.
 */
package comic.qingman.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import comic.qingman.lib.uimoudel.comic.download.ChapterDownLoadData;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChapterDownLoadDataDao extends AbstractDao<ChapterDownLoadData, Long> {

    public static final String TABLENAME = "CHAPTER_DOWN_LOAD_DATA";

    /**
     * Properties of entity ChapterDownLoadData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id at ordinal 0 is the key column; readKey, getKey and hasKey all rely on it.
         */
        public final static Property id = new Property(0, Long.class, "db_id", true, "_id");
        public final static Property comicId = new Property(1, String.class, "comic_id", false, "COMIC_ID");
        public final static Property chapterId = new Property(2, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property serialNum = new Property(3, int.class, "serial_num", false, "SERIAL_NUM");
        public final static Property status = new Property(4, int.class, "status", false, "STATUS");
    }

    public ChapterDownLoadDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only COMIC_ID and CHAPTER_ID allow NULL, matching the two fields that bindValues binds
        // conditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_DOWN_LOAD_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COMIC_ID\" TEXT," + // 1: comicId
                "\"CHAPTER_ID\" TEXT," + // 2: chapterId
                "\"SERIAL_NUM\" INTEGER NOT NULL ," + // 3: serialNum
                "\"STATUS\" INTEGER NOT NULL );"); // 4: status
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_DOWN_LOAD_DATA\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, ChapterDownLoadData entity) {
        // Cleared first so that a null comic or chapter id binds NULL rather than whatever the
        // reused statement held from the last row.
        stmt.clearBindings();

        Long id = entity.getDbId();

        if (id != null) {
            stmt.bindLong(1, id);
        }

        String comic_id = entity.getComicId();

        if (comic_id != null) {
            stmt.bindString(2, comic_id);
        }

        String chapter_id = entity.getChapterId();

        if (chapter_id != null) {
            stmt.bindString(3, chapter_id);
        }
        // The int fields are always bound, since their columns are NOT NULL.
        stmt.bindLong(4, entity.getSerialNum());
        stmt.bindLong(5, entity.getStatus());
    }

    /**
     * Mirror of the DatabaseStatement version for SQLiteStatement; the bind indices must stay
     * identical.
     */
    protected final void bindValues(SQLiteStatement stmt, ChapterDownLoadData entity) {
        stmt.clearBindings();

        Long id = entity.getDbId();

        if (id != null) {
            stmt.bindLong(1, id);
        }

        String comic_id = entity.getComicId();

        if (comic_id != null) {
            stmt.bindString(2, comic_id);
        }

        String chapter_id = entity.getChapterId();

        if (chapter_id != null) {
            stmt.bindString(3, chapter_id);
        }
        stmt.bindLong(4, entity.getSerialNum());
        stmt.bindLong(5, entity.getStatus());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public ChapterDownLoadData readEntity(Cursor cursor, int offset) {
        // With offset 0, id is column 0, chapterId is column 2 and status is column 4; a nonzero
        // offset shifts all five.
        ChapterDownLoadData entity = new ChapterDownLoadData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // comicId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterId
                cursor.getInt(offset + 3), // serialNum
                cursor.getInt(offset + 4) // status
        );
        return entity;
    }

    protected final Long updateKeyAfterInsert(ChapterDownLoadData entity, long rowId) {
        // Stores the row id from the insert on the entity and returns it as the key.
        entity.setDbId(rowId);
        return rowId;
    }

    public Long getKey(ChapterDownLoadData entity) {
        return entity != null ? entity.getDbId() : null;
    }

    @Override
    public void readEntity(Cursor cursor, ChapterDownLoadData entity, int offset) {
        // Updates an existing instance in place with the same column mapping as the
        // constructor-based readEntity.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setComicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSerialNum(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
    }

    @Override
    protected final boolean hasKey(ChapterDownLoadData entity) {
        // Entities with a null db id count as not yet stored.
        return entity.getDbId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
