/*
 * Stores ComicDownload entities in the four-column COMIC_DOWNLOAD_DATA table through greenDAO's
 * AbstractDao, keyed by a nullable Long. createTable and dropTable manage the table, and
 * bindValues writes the key, comic id, chapter id and content text into a statement. readEntity
 * and readKey read values back from cursors, and updateKeyAfterInsert takes the key from an
 * insert. They all share one column order: ordinal i is bound at parameter i+1 and read at cursor
 * position offset+i.
 */
package comic.qingman.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import comic.qingman.lib.uimoudel.comic.download.ComicDownload;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COMIC_DOWNLOAD_DATA".
*/
public class ComicDownloadDataDao extends AbstractDao<ComicDownload, Long> {

	public static final String TABLENAME = "COMIC_DOWNLOAD_DATA";

	/**
	 * Properties of entity ComicDownload.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 is the _id key. Ordinals 1 to 3 must match the column order in createTable and
		 * the bind and cursor indexes.
		 */
		public final static Property primaryKey = new Property(0, Long.class, "db_id", true,
				"_id");
		public final static Property comicId = new Property(1, String.class, "comicId", false,
				"COMIC_ID");
		public final static Property chapterId = new Property(2, String.class, "chapterId",
				false, "CHAPTER_ID");
		public final static Property content = new Property(3, String.class, "content", false,
				"CONTENT");
	};

	public ComicDownloadDataDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so an insert with a null key
		// gets a new row id, and the id of a deleted highest row can be handed out again.
		db.execSQL("CREATE TABLE " + constraint + "\"COMIC_DOWNLOAD_DATA\" ("
				+ "\"_id\" INTEGER PRIMARY KEY ,"
				+ // 0: db_id
				"\"COMIC_ID\" TEXT," + // 1: comicId
				"\"CHAPTER_ID\" TEXT," + // 2: chapterId
				"\"CONTENT\" TEXT);"); // 3: content
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"COMIC_DOWNLOAD_DATA\"";
		db.execSQL(sql);
	}

	/**
	 * Bindings are cleared first and only non-null fields are bound. A null field is therefore
	 * written as SQL NULL rather than a value left from the last entity.
	 */
	protected final void bindValues(SQLiteStatement stmt, ComicDownload entity) {
		stmt.clearBindings();

		Long db_id = entity.getPrimaryKey();
		if (db_id != null) {
			stmt.bindLong(1, db_id);
		}

		String comicId = entity.getComicId();
		if (comicId != null) {
			stmt.bindString(2, comicId);
		}

		String chapterId = entity.getChapterId();
		if (chapterId != null) {
			stmt.bindString(3, chapterId);
		}

		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(4, content);
		}
	}

	/**
	 * Mirror of the SQLiteStatement overload for greenDAO's DatabaseStatement; keep both in step.
	 */
	protected final void bindValues(DatabaseStatement stmt, ComicDownload entity) {
		stmt.clearBindings();

		Long db_id = entity.getPrimaryKey();
		if (db_id != null) {
			stmt.bindLong(1, db_id);
		}

		String comicId = entity.getComicId();
		if (comicId != null) {
			stmt.bindString(2, comicId);
		}

		String chapterId = entity.getChapterId();
		if (chapterId != null) {
			stmt.bindString(3, chapterId);
		}

		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(4, content);
		}
	}

	/**
	 * offset is where this table's columns start in the cursor, and the key is the first of them.
	 */
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/**
	 * A NULL column becomes a null field, not an empty string.
	 */
	public ComicDownload readEntity(Cursor cursor, int offset) {
		ComicDownload entity = new ComicDownload(
				// db_id
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				// comicId
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				// chapterId
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
				// content
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		return entity;
	}

	/**
	 * Stores the row id from the insert as the key; since _id aliases the row id, both are the
	 * same number.
	 */
	protected final Long updateKeyAfterInsert(ComicDownload entity, long rowId) {
		entity.setPrimaryKey(rowId);
		return rowId;
	}

	public Long getKey(ComicDownload entity) {
		if (entity != null) {
			return entity.getPrimaryKey();
		} else {
			return null;
		}
	}

	/**
	 * Overwrites all four fields of an existing entity from the row, nulls included.
	 */
	@Override
	public void readEntity(Cursor cursor, ComicDownload entity, int offset) {
		entity.setPrimaryKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setComicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	/**
	 * A null key means the entity has not been stored yet, so greenDAO's save inserts it instead
	 * of updating.
	 */
	@Override
	protected final boolean hasKey(ComicDownload entity) {
		return entity.getPrimaryKey() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
