/*
 * Maps PageObjData objects to rows of PAGE_OBJ_DATA for greenDAO's AbstractDao. The Properties
 * ordinals, the CREATE TABLE order, the 1-based bind positions and the cursor offsets (0..7)
 * follow one shared column order. The key is a nullable Long that SQLite assigns on insert and
 * that updateKeyAfterInsert copies back to the entity. height, order and width are primitive ints
 * in NOT NULL columns, so they are bound and read with no null check, while every other field may
 * be NULL.
 */
package comic.qingman.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import comic.qingman.lib.uimoudel.comic.cbdata.PageObjData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table PAGE_OBJ_DATA. */
public class PageObjDataDao extends AbstractDao<PageObjData, Long> {

    public static final String TABLENAME = "PAGE_OBJ_DATA";

    /**
     * Column properties of entity PageObjData.
     */
    public static class Properties {
        /**
         * Ordinals here are the cursor offsets in readEntity and one less than the bind positions;
         * only id is the primary key. The comicId field carries the property name "comicid", which
         * matches the entity's getComicid and setComicid.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property resource = new Property(1, String.class, "resource", false, "RESOURCE");
        public final static Property byteSize = new Property(2, Long.class, "byteSize", false, "BYTE_SIZE");
        public final static Property height = new Property(3, int.class, "height", false, "HEIGHT");
        /**
         * int.class marks a primitive field, which is why this column and its two neighbours are
         * NOT NULL and are handled without null checks.
         */
        public final static Property order = new Property(4, int.class, "order", false, "ORDER");
        public final static Property width = new Property(5, int.class, "width", false, "WIDTH");
        public final static Property comicId = new Property(6, String.class, "comicid", false, "COMIC_ID");
        public final static Property chapterId = new Property(7, String.class, "chapterId", false, "CHAPTER_ID");
    };


    public PageObjDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating the table over
        // an existing one fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORDER is an SQL keyword, so the column name must stay double-quoted here and in any
        // hand-written query. The three NOT NULL columns match the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_OBJ_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RESOURCE\" TEXT," + // 1: resource
                "\"BYTE_SIZE\" INTEGER," + // 2: byteSize
                "\"HEIGHT\" INTEGER NOT NULL ," + // 3: height
                "\"ORDER\" INTEGER NOT NULL ," + // 4: order
                "\"WIDTH\" INTEGER NOT NULL ," + // 5: width
                "\"COMIC_ID\" TEXT," + // 6: comicid
                "\"CHAPTER_ID\" TEXT);"); // 7: chapterId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_OBJ_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PageObjData entity) {
        // Clearing matters because the cached statement is reused and nullable fields are skipped
        // when null; cleared parameters bind as SQL NULL instead of keeping the previous page's
        // values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String resource = entity.getResource();
        if (resource != null) {
            stmt.bindString(2, resource);
        }
 
        Long byteSize = entity.getByteSize();
        if (byteSize != null) {
            stmt.bindLong(3, byteSize);
        }
        // The primitives are bound unconditionally, with each int widened to the long that
        // bindLong takes.
        stmt.bindLong(4, entity.getHeight());
        stmt.bindLong(5, entity.getOrder());
        stmt.bindLong(6, entity.getWidth());
 
        String comicid = entity.getComicid();
        if (comicid != null) {
            stmt.bindString(7, comicid);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PageObjData entity) {
        // Must bind exactly as the SQLiteStatement overload above, position for position.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String resource = entity.getResource();
        if (resource != null) {
            stmt.bindString(2, resource);
        }
 
        Long byteSize = entity.getByteSize();
        if (byteSize != null) {
            stmt.bindLong(3, byteSize);
        }
        stmt.bindLong(4, entity.getHeight());
        stmt.bindLong(5, entity.getOrder());
        stmt.bindLong(6, entity.getWidth());
 
        String comicid = entity.getComicid();
        if (comicid != null) {
            stmt.bindString(7, comicid);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id at the given offset, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PageObjData readEntity(Cursor cursor, int offset) {
        // The NOT NULL int columns at offsets 3 to 5 are read with getInt directly; the rest go
        // through isNull, so a NULL becomes Java null.
        PageObjData entity = new PageObjData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // resource
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // byteSize
            cursor.getInt(offset + 3), // height
            cursor.getInt(offset + 4), // order
            cursor.getInt(offset + 5), // width
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // comicid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // chapterId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PageObjData entity, long rowId) {
        // Stores the row ID SQLite assigned on insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PageObjData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /**
     * Overwrites every field of an existing PageObjData from the cursor, using the same offsets as
     * the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, PageObjData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResource(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setByteSize(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setHeight(cursor.getInt(offset + 3));
        entity.setOrder(cursor.getInt(offset + 4));
        entity.setWidth(cursor.getInt(offset + 5));
        entity.setComicid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapterId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * Uses the same rule as bindValues: a null id means there is no key, and insert leaves _id for
     * SQLite to assign.
     */
    @Override
    protected final boolean hasKey(PageObjData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
