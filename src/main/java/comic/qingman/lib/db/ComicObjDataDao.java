/*
 * Maps ComicInfo objects to rows of the COMIC_OBJ_DATA SQLite table for greenDAO's AbstractDao,
 * which runs every insert, update, load and refresh through the hooks below. Column order is the
 * contract the members share: the Properties ordinals, the CREATE TABLE column list, the 1-based
 * bind positions in bindValues and the cursor offsets in both readEntity methods all follow the
 * same 0..19 sequence. A column that is added or moved must therefore change all four in step. The
 * row key is the nullable Long from getId, and after an insert the base class calls
 * updateKeyAfterInsert to store the new row ID back on the entity.
 */
package comic.qingman.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table COMIC_OBJ_DATA. */
public class ComicObjDataDao extends AbstractDao<ComicInfo, Long> {

    /**
     * Table name constant; createTable and dropTable write the name as a literal instead of using
     * this constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "COMIC_OBJ_DATA";

    /**
     * Column properties of entity ComicInfo.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a property name, a primary-key flag and a
         * column name; the ordinal equals the cursor offset used in readEntity and is one less
         * than the bind position in bindValues. Only this first property is the key. The string
         * name "idx" sits on the _id key and "id" on COMIC_ID, the reverse of the Java field
         * names.
         */
        public final static Property id = new Property(0, Long.class, "idx", true, "_id");
        public final static Property comicId = new Property(1, String.class, "id", false, "COMIC_ID");
        public final static Property numberOfChapter = new Property(2, Integer.class, "numberOfChapter", false, "NUMBER_OF_CHAPTER");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property resource = new Property(4, String.class, "resource", false, "RESOURCE");
        public final static Property infoResource = new Property(5, String.class, "infoResource", false, "INFO_RESOURCE");
        public final static Property intro = new Property(6, String.class, "intro", false, "INTRO");
        /**
         * published and finished are Boolean in Java but INTEGER in SQL; bindValues writes them as
         * 1 or 0.
         */
        public final static Property published = new Property(7, Boolean.class, "published", false, "PUBLISHED");
        public final static Property finished = new Property(8, Boolean.class, "finished", false, "FINISHED");
        public final static Property created = new Property(9, Long.class, "created", false, "CREATED");
        public final static Property updated = new Property(10, Long.class, "updated", false, "UPDATED");
        public final static Property types = new Property(11, String.class, "types", false, "TYPES");
        public final static Property comments = new Property(12, Integer.class, "comments", false, "COMMENTS");
        public final static Property thumbs = new Property(13, Integer.class, "thumbs", false, "THUMBS");
        public final static Property watchs = new Property(14, Long.class, "watchs", false, "WATCHS");
        public final static Property bookshelfs = new Property(15, Long.class, "bookshelfs", false, "BOOKSHELFS");
        public final static Property author = new Property(16, String.class, "author", false, "AUTHOR");
        public final static Property lables = new Property(17, String.class, "lables", false, "LABLES");
        public final static Property hasUpdate = new Property(18, Integer.class, "hasUpdate", false, "HAS_UPDATE");
        public final static Property lastReadChapterId = new Property(19, String.class, "lastReadChapterId", false, "LAST_READ_CHAPTER_ID");
    };


    /**
     * Passes the config and owning session to AbstractDao, which builds and caches this table's
     * SQL statements from them.
     */
    public ComicObjDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on a database that already has the
        // table; with false, a second call fails with an SQLite error because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are quoted and listed in ordinal order. _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so inserting a NULL key makes SQLite assign a new row ID that is never
        // reused. COMIC_ID is the only NOT NULL data column, which matches the bind and read of
        // that column below without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC_OBJ_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idx
                "\"COMIC_ID\" TEXT NOT NULL ," + // 1: id
                "\"NUMBER_OF_CHAPTER\" INTEGER," + // 2: numberOfChapter
                "\"NAME\" TEXT," + // 3: name
                "\"RESOURCE\" TEXT," + // 4: resource
                "\"INFO_RESOURCE\" TEXT," + // 5: infoResource
                "\"INTRO\" TEXT," + // 6: intro
                "\"PUBLISHED\" INTEGER," + // 7: published
                "\"FINISHED\" INTEGER," + // 8: finished
                "\"CREATED\" INTEGER," + // 9: created
                "\"UPDATED\" INTEGER," + // 10: updated
                "\"TYPES\" TEXT," + // 11: types
                "\"COMMENTS\" INTEGER," + // 12: comments
                "\"THUMBS\" INTEGER," + // 13: thumbs
                "\"WATCHS\" INTEGER," + // 14: watchs
                "\"BOOKSHELFS\" INTEGER," + // 15: bookshelfs
                "\"AUTHOR\" TEXT," + // 16: author
                "\"LABLES\" TEXT," + // 17: lables
                "\"HAS_UPDATE\" INTEGER," + // 18: hasUpdate
                "\"LAST_READ_CHAPTER_ID\" TEXT);"); // 19: lastReadChapterId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQLite error; with true
        // the call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC_OBJ_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicInfo entity) {
        // The statement is reused between calls, and null fields are skipped instead of bound, so
        // clearing first turns every skipped parameter into SQL NULL. Without this, a null field
        // would keep the previous entity's value. Example: inserting a comic named "A" and then
        // one whose name is null stores NULL for the second only because of this call.
        stmt.clearBindings();
 
        // A null key leaves parameter 1 as NULL, so SQLite chooses the _id on insert; a non-null
        // key is written as given.
        Long idx = entity.getId();
        if (idx != null) {
            stmt.bindLong(1, idx);
        }
        // comicId is bound with no null check, so it must be non-null: Android's
        // SQLiteStatement.bindString throws IllegalArgumentException for null, and the column is
        // NOT NULL in any case.
        stmt.bindString(2, entity.getComicId());
 
        Integer numberOfChapter = entity.getNumberOfChapter();
        if (numberOfChapter != null) {
            // Integer and Long fields go through bindLong. Unboxing happens only after the null
            // check, which is what prevents a NullPointerException here.
            stmt.bindLong(3, numberOfChapter);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String resource = entity.getResource();
        if (resource != null) {
            stmt.bindString(5, resource);
        }
 
        String infoResource = entity.getInfoResource();
        if (infoResource != null) {
            stmt.bindString(6, infoResource);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(7, intro);
        }
 
        Boolean published = entity.getPublished();
        if (published != null) {
            // true is stored as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(8, published ? 1L: 0L);
        }
 
        Boolean finished = entity.getFinished();
        if (finished != null) {
            stmt.bindLong(9, finished ? 1L: 0L);
        }
 
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(10, created);
        }
 
        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(11, updated);
        }
 
        String types = entity.getTypes();
        if (types != null) {
            stmt.bindString(12, types);
        }
 
        Integer comments = entity.getComments();
        if (comments != null) {
            stmt.bindLong(13, comments);
        }
 
        Integer thumbs = entity.getThumbs();
        if (thumbs != null) {
            stmt.bindLong(14, thumbs);
        }
 
        Long watchs = entity.getWatchs();
        if (watchs != null) {
            stmt.bindLong(15, watchs);
        }
 
        Long bookshelfs = entity.getBookshelfs();
        if (bookshelfs != null) {
            stmt.bindLong(16, bookshelfs);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(17, author);
        }
 
        String lables = entity.getLables();
        if (lables != null) {
            stmt.bindString(18, lables);
        }
 
        Integer hasUpdate = entity.getHasUpdate();
        if (hasUpdate != null) {
            stmt.bindLong(19, hasUpdate);
        }
 
        String lastReadChapterId = entity.getLastReadChapterId();
        if (lastReadChapterId != null) {
            stmt.bindString(20, lastReadChapterId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicInfo entity) {
        // Binds exactly as the SQLiteStatement overload does, but against greenDAO's Database
        // abstraction. The two overloads must stay identical position by position, or the same
        // entity would be stored differently depending on the path.
        stmt.clearBindings();
 
        Long idx = entity.getId();
        if (idx != null) {
            stmt.bindLong(1, idx);
        }
        // comicId must be non-null here too, as in the other overload.
        stmt.bindString(2, entity.getComicId());
 
        Integer numberOfChapter = entity.getNumberOfChapter();
        if (numberOfChapter != null) {
            stmt.bindLong(3, numberOfChapter);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String resource = entity.getResource();
        if (resource != null) {
            stmt.bindString(5, resource);
        }
 
        String infoResource = entity.getInfoResource();
        if (infoResource != null) {
            stmt.bindString(6, infoResource);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(7, intro);
        }
 
        Boolean published = entity.getPublished();
        if (published != null) {
            stmt.bindLong(8, published ? 1L: 0L);
        }
 
        Boolean finished = entity.getFinished();
        if (finished != null) {
            stmt.bindLong(9, finished ? 1L: 0L);
        }
 
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(10, created);
        }
 
        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(11, updated);
        }
 
        String types = entity.getTypes();
        if (types != null) {
            stmt.bindString(12, types);
        }
 
        Integer comments = entity.getComments();
        if (comments != null) {
            stmt.bindLong(13, comments);
        }
 
        Integer thumbs = entity.getThumbs();
        if (thumbs != null) {
            stmt.bindLong(14, thumbs);
        }
 
        Long watchs = entity.getWatchs();
        if (watchs != null) {
            stmt.bindLong(15, watchs);
        }
 
        Long bookshelfs = entity.getBookshelfs();
        if (bookshelfs != null) {
            stmt.bindLong(16, bookshelfs);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(17, author);
        }
 
        String lables = entity.getLables();
        if (lables != null) {
            stmt.bindString(18, lables);
        }
 
        Integer hasUpdate = entity.getHasUpdate();
        if (hasUpdate != null) {
            stmt.bindLong(19, hasUpdate);
        }
 
        String lastReadChapterId = entity.getLastReadChapterId();
        if (lastReadChapterId != null) {
            stmt.bindString(20, lastReadChapterId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is the index where this entity's columns begin in the
        // cursor, which lets the same code read rows whose columns do not start at 0. A NULL _id
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ComicInfo readEntity(Cursor cursor, int offset) {
        // Builds a new ComicInfo by passing all 20 columns to its constructor in ordinal order.
        // Nullable columns become Java null through isNull, while COMIC_ID at offset + 1 is read
        // directly because the table forbids NULL there. Booleans are read as short and compared
        // with 0, so a stored 1 gives true and a stored 0 gives false.
        ComicInfo entity = new ComicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idx
            cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // numberOfChapter
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // resource
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // infoResource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // intro
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // published
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // finished
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // created
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // updated
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // types
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // comments
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // thumbs
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // watchs
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // bookshelfs
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // author
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // lables
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // hasUpdate
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // lastReadChapterId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ComicInfo entity, long rowId) {
        // The base class calls this after an insert, passing the row ID SQLite returned. It writes
        // that ID into the entity so that later updates and deletes find the row, then returns it
        // as the key. Example: inserting an entity with a null id into a new table gives rowId 1,
        // and getId then returns 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ComicInfo entity) {
        // Returns null both for a null entity and for one with no id set, so the result alone
        // cannot tell the two cases apart.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /**
     * Refreshes an existing ComicInfo in place instead of creating one, using the same offsets and
     * null handling as the constructor-based readEntity. Every field is overwritten, and a NULL
     * column sets its field to null.
     */
    @Override
    public void readEntity(Cursor cursor, ComicInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setComicId(cursor.getString(offset + 1));
        entity.setNumberOfChapter(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInfoResource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIntro(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublished(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setFinished(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCreated(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUpdated(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setTypes(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setComments(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setThumbs(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setWatchs(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setBookshelfs(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setAuthor(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLables(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHasUpdate(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setLastReadChapterId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    /**
     * A key counts as present only when getId is non-null, the same test bindValues uses to decide
     * whether _id is left for SQLite to assign.
     */
    @Override
    protected final boolean hasKey(ComicInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Always returns true; the entity provides the setters that updateKeyAfterInsert and the
     * in-place readEntity depend on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
