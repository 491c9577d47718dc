/*
 * Persists ComicHistory entities, each a comic id paired with a Long last-read time, in the
 * COMIC_HISTORY_DATA table through greenDAO's AbstractDao. createTable and dropTable manage the
 * three-column table. bindValues writes an entity into a statement and readEntity reads one back,
 * both in the same order of Property ordinals. updateKeyAfterInsert stores the key SQLite gives a
 * new row.
 */
package comic.qingman.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import comic.qingman.lib.uimoudel.comic.data.ComicHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COMIC_HISTORY_DATA".
*/
public class ComicHistoryDataDao extends AbstractDao<ComicHistory, Long> {

	public static final String TABLENAME = "COMIC_HISTORY_DATA";

	/**
	 * Properties of entity ComicHistory.
	 */
	public static class Properties {
		public final static Property primaryKey = new Property(0, Long.class, "db_id", true,
				"_id");
		public final static Property comicId = new Property(1, String.class, "comic_id", false,
				"COMIC_ID");
		/**
		 * Stored in an INTEGER column and read back with getLong; the code sets no unit or range
		 * for this value.
		 */
		public final static Property lastReadTime = new Property(2, Long.class, "last_read_time",
				false, "LAST_READ_TIME");
	};

	public ComicHistoryDataDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Plain INTEGER PRIMARY KEY without AUTOINCREMENT, so inserting a null key takes a new row
		// id, and a deleted highest id can be reused.
		db.execSQL("CREATE TABLE " + constraint + "\"COMIC_HISTORY_DATA\" ("
				+ "\"_id\" INTEGER PRIMARY KEY ,"
				+ // 0: db_id
				"\"COMIC_ID\" TEXT," + // 1: comic_id
				"\"LAST_READ_TIME\" INTEGER);"); // 2: last_read_time
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"COMIC_HISTORY_DATA\"";
		db.execSQL(sql);
	}

	/**
	 * Parameters are 1-based while ordinals are 0-based, so the last read time (ordinal 2) binds
	 * at parameter 3. A null value stays NULL because the bindings are cleared first.
	 */
	protected final void bindValues(SQLiteStatement stmt, ComicHistory entity) {
		stmt.clearBindings();

		Long db_id = entity.getPrimaryKey();
		if (db_id != null) {
			stmt.bindLong(1, db_id);
		}

		String comic_id = entity.getComicId();
		if (comic_id != null) {
			stmt.bindString(2, comic_id);
		}

		Long last_read_time = entity.getLastReadTime();
		if (last_read_time != null) {
			stmt.bindLong(3, last_read_time);
		}
	}

	/**
	 * Same as the SQLiteStatement overload, for greenDAO's DatabaseStatement; change both
	 * together.
	 */
	protected final void bindValues(DatabaseStatement stmt, ComicHistory entity) {
		stmt.clearBindings();

		Long db_id = entity.getPrimaryKey();
		if (db_id != null) {
			stmt.bindLong(1, db_id);
		}

		String comic_id = entity.getComicId();
		if (comic_id != null) {
			stmt.bindString(2, comic_id);
		}

		Long last_read_time = entity.getLastReadTime();
		if (last_read_time != null) {
			stmt.bindLong(3, last_read_time);
		}
	}

	/**
	 * Reads the key at offset, the first of this table's columns in the cursor.
	 */
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/**
	 * A NULL last-read time becomes null, not the 0 that getLong would return.
	 */
	public ComicHistory readEntity(Cursor cursor, int offset) {
		ComicHistory entity = new ComicHistory(
				// db_id
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				// comic_id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				// last_read_time
				cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		return entity;
	}

	/**
	 * The row id from the insert becomes the entity's key; for example, a new row given id 7
	 * leaves getPrimaryKey() at 7.
	 */
	protected final Long updateKeyAfterInsert(ComicHistory entity, long rowId) {
		entity.setPrimaryKey(rowId);
		return rowId;
	}

	public Long getKey(ComicHistory entity) {
		if (entity != null) {
			return entity.getPrimaryKey();
		} else {
			return null;
		}
	}

	/**
	 * Refills an existing entity. All three setters run, so a NULL column clears the field.
	 */
	@Override
	public void readEntity(Cursor cursor, ComicHistory entity, int offset) {
		entity.setPrimaryKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setComicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setLastReadTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
	}

	/**
	 * A null key marks an unsaved entity, so save inserts it rather than updating.
	 */
	@Override
	protected final boolean hasKey(ComicHistory entity) {
		return entity.getPrimaryKey() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
