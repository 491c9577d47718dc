/*
 * Maps XGNotification objects to rows of XGNOTIFICATION for greenDAO's AbstractDao. The Properties
 * ordinals, the CREATE TABLE order, the 1-based bind positions and the cursor offsets (0..9) must
 * stay aligned. Every data column is nullable, so each field is bound only when non-null and read
 * back through isNull, which leaves a NULL column as Java null. The key is a nullable Long; when
 * it is null on insert, SQLite assigns one and updateKeyAfterInsert copies it into the entity.
 */
package comic.qingman.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import comic.qingman.lib.uimoudel.notification.data.XGNotification;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table XGNOTIFICATION.
*/
public class XGNotificationDao extends AbstractDao<XGNotification, Long> {

    public static final String TABLENAME = "XGNOTIFICATION";

    /**
     * Column properties of entity XGNotification.
    */
    public static class Properties {
        /**
         * Property ordinals are the cursor offsets and one less than the bind positions; only id
         * is the key. Several string names use underscores (msg_id, custom_content, update_time)
         * while the Java fields use camel case.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property msgId = new Property(1, Long.class, "msg_id", false, "MSG_ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property customContent = new Property(4, String.class, "custom_content", false, "CUSTOM_CONTENT");
        public final static Property activity = new Property(5, String.class, "activity", false, "ACTIVITY");
        public final static Property notificationActionType = new Property(6, Integer.class, "notificationActionType", false, "NOTIFICATION_ACTION_TYPE");
        public final static Property updateTime = new Property(7, Long.class, "update_time", false, "UPDATE_TIME");
        /**
         * msgType is read and written through getType and setType, so the accessor names differ
         * from this property's name.
         */
        public final static Property msgType = new Property(8, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property hasRead = new Property(9, Integer.class, "hasRead", false, "HAS_READ");
    };


    /**
     * Hands the config and session to AbstractDao, which prepares this table's statements from
     * them.
     */
    public XGNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists; with
        // false, it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite gives a keyless insert one
        // more than the current largest row ID, and once the highest row is deleted its ID can be
        // handed out again. Example: with rows 1, 2 and 3, deleting row 3 and then inserting a
        // keyless row gives it _id 3.
        db.execSQL("CREATE TABLE " + constraint + "\"XGNOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSG_ID\" INTEGER," + // 1: msgId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"CUSTOM_CONTENT\" TEXT," + // 4: customContent
                "\"ACTIVITY\" TEXT," + // 5: activity
                "\"NOTIFICATION_ACTION_TYPE\" INTEGER," + // 6: notificationActionType
                "\"UPDATE_TIME\" INTEGER," + // 7: updateTime
                "\"MSG_TYPE\" INTEGER," + // 8: msgType
                "\"HAS_READ\" INTEGER);"); // 9: hasRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table does nothing; with false it raises an
        // SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XGNOTIFICATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, XGNotification entity) {
        // Clears the reused statement so that every field skipped for being null binds as SQL
        // NULL, not as a value left over from the previous notification.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns it; a set id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String customContent = entity.getCustomContent();
        if (customContent != null) {
            stmt.bindString(5, customContent);
        }
 
        String activity = entity.getActivity();
        if (activity != null) {
            stmt.bindString(6, activity);
        }
 
        Integer notificationActionType = entity.getNotificationActionType();
        if (notificationActionType != null) {
            stmt.bindLong(7, notificationActionType);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(8, updateTime);
        }
 
        // Column MSG_TYPE is filled from getType, not from a getter named after the msgType
        // property.
        Integer msgType = entity.getType();
        if (msgType != null) {
            stmt.bindLong(9, msgType);
        }
 
        Integer hasRead = entity.getHasRead();
        if (hasRead != null) {
            stmt.bindLong(10, hasRead);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, XGNotification entity) {
        // Mirrors the SQLiteStatement overload; positions 1 to 10 must match it and the CREATE
        // TABLE order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String customContent = entity.getCustomContent();
        if (customContent != null) {
            stmt.bindString(5, customContent);
        }
 
        String activity = entity.getActivity();
        if (activity != null) {
            stmt.bindString(6, activity);
        }
 
        Integer notificationActionType = entity.getNotificationActionType();
        if (notificationActionType != null) {
            stmt.bindLong(7, notificationActionType);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(8, updateTime);
        }
 
        Integer msgType = entity.getType();
        if (msgType != null) {
            stmt.bindLong(9, msgType);
        }
 
        Integer hasRead = entity.getHasRead();
        if (hasRead != null) {
            stmt.bindLong(10, hasRead);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id at the given offset, or null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public XGNotification readEntity(Cursor cursor, int offset) {
        // Every column, key included, goes through isNull, so a row with NULLs builds a
        // notification whose matching fields are null rather than 0 or empty.
        XGNotification entity = new XGNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customContent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // activity
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // notificationActionType
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // updateTime
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // msgType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // hasRead
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(XGNotification entity, long rowId) {
        // Writes the row ID SQLite returned for the insert into the entity and returns it as the
        // key; before this call the entity's id may still be null.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(XGNotification entity) {
        // Returns null both for a null entity and for one whose id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /**
     * Refreshes an existing notification in place from the cursor, at the same offsets as the
     * constructor path; a NULL column sets its field to null and overwrites any earlier value.
     */
    @Override
    public void readEntity(Cursor cursor, XGNotification entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCustomContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActivity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNotificationActionType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUpdateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHasRead(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    /**
     * The key counts as present only when getId is non-null.
     */
    @Override
    protected final boolean hasKey(XGNotification entity) {
        return entity.getId() != null;
    }

    /**
     * Always returns true; the entity provides the setters used by updateKeyAfterInsert and the
     * in-place readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
