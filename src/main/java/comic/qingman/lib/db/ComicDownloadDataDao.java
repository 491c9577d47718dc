package comic.qingman.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import comic.qingman.lib.uimoudel.comic.download.ComicDownload;

import org.a.a.a.c;
import org.a.a.g;

/** 
 * DAO for table "COMIC_DOWNLOAD_DATA".
*/
public class ComicDownloadDataDao extends org.a.a.a_2 {

	public static final String TABLENAME = "COMIC_DOWNLOAD_DATA";

	/**
	 * Properties of entity ComicDownload.
	 */
	public static class Properties {
		/**
		 * The position argument must match the column order in createTable, the bind index minus
		 * one and the cursor offset. Example: content is 3, bound at 4, read at offset + 3.
		 */
		public final static g primaryKey = new g(0, Long.class, "db_id", true,
				"_id");
		public final static g comicId = new g(1, String.class, "comicId", false,
				"COMIC_ID");
		public final static g chapterId = new g(2, String.class, "chapterId",
				false, "CHAPTER_ID");
		public final static g content = new g(3, String.class, "content", false,
				"CONTENT");
	};

	public ComicDownloadDataDao(org.a.a.c.a_2 config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	public Object a(Object entity) {
		return getKey((ComicDownload) entity);
	}

	@Override
	protected Object a(Object entity, long rowId) {
		return updateKeyAfterInsert((ComicDownload) entity, rowId);
	}

	@Override
	protected void a(SQLiteStatement stmt, Object entity) {
		bindValues(stmt, (ComicDownload) entity);
	}

	@Override
	protected void a(c stmt, Object entity) {
		bindValues(stmt, (ComicDownload) entity);
	}

	@Override
	public Object c(Cursor cursor, int offset) {
		return readKey(cursor, offset);
	}

	@Override
	public Object d(Cursor cursor, int offset) {
		return readEntity(cursor, offset);
	}

	/** Creates the underlying database table. */
	public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id has no AUTOINCREMENT, so a null key gets the largest existing id plus one, and a
		// deleted highest id can be reused.
		db.a("CREATE TABLE " + constraint + "\"COMIC_DOWNLOAD_DATA\" ("
				+ "\"_id\" INTEGER PRIMARY KEY ,"
				+ // 0: db_id
				"\"COMIC_ID\" TEXT," + // 1: comicId
				"\"CHAPTER_ID\" TEXT," + // 2: chapterId
				"\"CONTENT\" TEXT);"); // 3: content
	}

	/** Drops the underlying database table. */
	public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"COMIC_DOWNLOAD_DATA\"";
		db.a(sql);
	}

	protected final void bindValues(SQLiteStatement stmt, ComicDownload entity) {
		// Clearing first turns fields skipped below into NULL instead of leftovers from the last
		// bind.
		stmt.clearBindings();

		Long db_id = entity.getPrimaryKey();
		// When the key is null, SQLite picks the row id.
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

	protected final void bindValues(c stmt, ComicDownload entity) {
		// Indices and null handling must stay identical to the SQLiteStatement overload.
		stmt.c();

		Long db_id = entity.getPrimaryKey();
		if (db_id != null) {
			stmt.a(1, db_id);
		}

		String comicId = entity.getComicId();
		if (comicId != null) {
			stmt.a(2, comicId);
		}

		String chapterId = entity.getChapterId();
		if (chapterId != null) {
			stmt.a(3, chapterId);
		}

		String content = entity.getContent();
		if (content != null) {
			stmt.a(4, content);
		}
	}

	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	public ComicDownload readEntity(Cursor cursor, int offset) {
		// Values are read at offset plus position, and NULL stays null.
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

	protected final Long updateKeyAfterInsert(ComicDownload entity, long rowId) {
		// Copies the new row id onto the entity so later key lookups find this row.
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
}
