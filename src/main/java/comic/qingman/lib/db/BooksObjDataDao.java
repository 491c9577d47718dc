/*
 * Maps BookObjData objects to rows of the BOOKS_OBJ_DATA table for greenDAO. Three numberings must
 * stay in step: each Property ordinal, the column order in createTable, and both the 1-based
 * statement bind indices and 0-based cursor offsets, where the bind index is the ordinal plus one.
 * Nullable wrapper fields are bound only when non-null and read back as null from SQL NULL, while
 * the int fields map to NOT NULL columns. An insert without an id lets SQLite pick the row id,
 * which updateKeyAfterInsert then stores back on the entity.
 */
package comic.qingman.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import comic.qingman.lib.uimoudel.comic.model.BookObjData;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BooksObjDataDao extends AbstractDao<BookObjData, Long> {

    public static final String TABLENAME = "BOOKS_OBJ_DATA";

    /**
     * Properties of entity BookObjData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make _id the entity key; the Property arguments are
         * ordinal, Java type, property name, key flag and column name.
         */
        public final static Property id = new Property(0, Long.class, "db_id", true, "_id");
        public final static Property orderIndex = new Property(1, int.class, "orderIndex", false, "ORDER_INDEX");
        public final static Property progress = new Property(2, int.class, "progress", false, "PROGRESS");
        public final static Property lastRead = new Property(3, Long.class, "lastRead", false, "LAST_READ");
        public final static Property created = new Property(4, Long.class, "created", false, "CREATED");
        public final static Property status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property userId = new Property(6, String.class, "user_id", false, "USER_ID");
        public final static Property comicId = new Property(7, String.class, "comic_id", false, "COMIC_ID");
    }

    public BooksObjDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when no
        // value is bound; with ifNotExists false, running this against an existing table fails.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKS_OBJ_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORDER_INDEX\" INTEGER NOT NULL ," + // 1: orderIndex
                "\"PROGRESS\" INTEGER NOT NULL ," + // 2: progress
                "\"LAST_READ\" INTEGER," + // 3: lastRead
                "\"CREATED\" INTEGER," + // 4: created
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"USER_ID\" TEXT," + // 6: userId
                "\"COMIC_ID\" TEXT);"); // 7: comicId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKS_OBJ_DATA\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, BookObjData entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind, and
        // without the clear the previous entity's value would be written instead of NULL.
        stmt.clearBindings();

        Long id = entity.getDbId();

        // A null id leaves parameter 1 unbound, so the insert stores NULL and SQLite generates the
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOrderIndex());
        stmt.bindLong(3, entity.getProgress());

        Long lastRead = entity.getLastRead();

        if (lastRead != null) {
            stmt.bindLong(4, lastRead);
        }

        Long created = entity.getCreated();

        if (created != null) {
            stmt.bindLong(5, created);
        }
        stmt.bindLong(6, entity.getStatus());

        String user_id = entity.getUserId();

        if (user_id != null) {
            stmt.bindString(7, user_id);
        }

        String comic_id = entity.getComicId();

        if (comic_id != null) {
            stmt.bindString(8, comic_id);
        }
    }

    /**
     * These are the same bindings as the DatabaseStatement overload, for the Android
     * SQLiteStatement path; the two must change together.
     */
    protected final void bindValues(SQLiteStatement stmt, BookObjData entity) {
        stmt.clearBindings();

        Long id = entity.getDbId();

        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOrderIndex());
        stmt.bindLong(3, entity.getProgress());

        Long lastRead = entity.getLastRead();

        if (lastRead != null) {
            stmt.bindLong(4, lastRead);
        }

        Long created = entity.getCreated();

        if (created != null) {
            stmt.bindLong(5, created);
        }
        stmt.bindLong(6, entity.getStatus());

        String user_id = entity.getUserId();

        if (user_id != null) {
            stmt.bindString(7, user_id);
        }

        String comic_id = entity.getComicId();

        if (comic_id != null) {
            stmt.bindString(8, comic_id);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a query that places them
        // after other columns can still read them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public BookObjData readEntity(Cursor cursor, int offset) {
        // Argument order follows the BookObjData constructor; with offset 2, for example,
        // orderIndex is read from column 3 and comicId from column 9.
        BookObjData entity = new BookObjData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // orderIndex
                cursor.getInt(offset + 2), // progress
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // lastRead
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // created
                cursor.getInt(offset + 5), // status
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // comicId
        );
        return entity;
    }

    /**
     * Called after an insert with the row id SQLite returned, so a new entity carries its key
     * afterwards.
     */
    protected final Long updateKeyAfterInsert(BookObjData entity, long rowId) {
        entity.setDbId(rowId);
        return rowId;
    }

    public Long getKey(BookObjData entity) {
        return entity != null ? entity.getDbId() : null;
    }

    @Override
    public void readEntity(Cursor cursor, BookObjData entity, int offset) {
        // Refills an existing instance instead of building a new one, using the same offsets as
        // the constructor-based readEntity.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderIndex(cursor.getInt(offset + 1));
        entity.setProgress(cursor.getInt(offset + 2));
        entity.setLastRead(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCreated(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setComicId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final boolean hasKey(BookObjData entity) {
        // A null db id means the entity has no stored row yet.
        return entity.getDbId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks these entities as updatable for greenDAO's update calls.
        return true;
    }
}
