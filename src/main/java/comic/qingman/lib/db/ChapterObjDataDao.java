package comic.qingman.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import comic.qingman.lib.uimoudel.comic.data.ChapterObj;

import org.a.a.a.c;
import org.a.a.g;

/** 
 * DAO for table "CHAPTER_OBJ_DATA".
*/
public class ChapterObjDataDao extends org.a.a.a_2 {

	public static final String TABLENAME = "CHAPTER_OBJ_DATA";

	/**
	 * Properties of entity ChapterObj.
	 */
	public static class Properties {
		/**
		 * Each property's first argument is its position. It must match the column's place in
		 * createTable and the cursor offset in readEntity, and it is one less than the bind index.
		 * Example: comicId is 13, so it is bound at 14 and read at offset + 13.
		 */
		public final static g primaryKey = new g(0, Long.class, "idx", true,
				"_id");
		public final static g chapterId = new g(1, String.class, "id", false,
				"CHAPTER_ID");
		public final static g numberOfPage = new g(2, Integer.class, "numberOfPage",
				false, "NUMBER_OF_PAGE");
		public final static g name = new g(3, String.class, "name", false,
				"NAME");
		public final static g resource = new g(4, String.class, "resource", false,
				"RESOURCE");
		public final static g type = new g(5, Integer.class, "type", false,
				"TYPE");
		public final static g order = new g(6, Integer.class, "order", false,
				"ORDER");
		public final static g title = new g(7, String.class, "title", false,
				"TITLE");
		public final static g published = new g(8, Boolean.class, "published",
				false, "PUBLISHED");
		public final static g created = new g(9, Long.class, "created", false,
				"CREATED");
		public final static g thumbs = new g(10, Integer.class, "thumbs", false,
				"THUMBS");
		public final static g size = new g(11, Long.class, "size", false, "SIZE");
		public final static g comments = new g(12, Integer.class, "comments",
				false, "COMMENTS");
		public final static g comicId = new g(13, String.class, "comicid", false,
				"COMIC_ID");
	};

	public ChapterObjDataDao(org.a.a.c.a_2 config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	public Object a(Object entity) {
		return getKey((ChapterObj) entity);
	}

	@Override
	protected Object a(Object entity, long rowId) {
		return updateKeyAfterInsert((ChapterObj) entity, rowId);
	}

	@Override
	protected void a(SQLiteStatement stmt, Object entity) {
		bindValues(stmt, (ChapterObj) entity);
	}

	@Override
	protected void a(c stmt, Object entity) {
		bindValues(stmt, (ChapterObj) entity);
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
		// Without IF NOT EXISTS, SQLite raises an error if the table already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Only this table uses AUTOINCREMENT, so SQLite never hands out the id of a deleted row
		// again. ORDER is an SQL keyword and works as a column name only because every name is
		// quoted.
		db.a("CREATE TABLE " + constraint + "\"CHAPTER_OBJ_DATA\" ("
				+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ // 0: idx
				"\"CHAPTER_ID\" TEXT," + // 1: id
				"\"NUMBER_OF_PAGE\" INTEGER," + // 2: numberOfPage
				"\"NAME\" TEXT," + // 3: name
				"\"RESOURCE\" TEXT," + // 4: resource
				"\"TYPE\" INTEGER," + // 5: type
				"\"ORDER\" INTEGER," + // 6: order
				"\"TITLE\" TEXT," + // 7: title
				"\"PUBLISHED\" INTEGER," + // 8: published
				"\"CREATED\" INTEGER," + // 9: created
				"\"THUMBS\" INTEGER," + // 10: thumbs
				"\"SIZE\" INTEGER," + // 11: size
				"\"COMMENTS\" INTEGER," + // 12: comments
				"\"COMIC_ID\" TEXT);"); // 13: comicId
	}

	/** Drops the underlying database table. */
	public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
		// Without IF EXISTS, dropping a table that is not there raises an error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"CHAPTER_OBJ_DATA\"";
		db.a(sql);
	}

	protected final void bindValues(SQLiteStatement stmt, ChapterObj entity) {
		// The statement is reused for each entity. Clearing it first makes every null field below
		// go in as NULL rather than keep the previous entity's value.
		stmt.clearBindings();

		Long idx = entity.getPrimaryKey();
		// A null key leaves _id unbound, so SQLite assigns the next row id on insert.
		if (idx != null) {
			stmt.bindLong(1, idx);
		}

		String id = entity.getChapterId();
		if (id != null) {
			stmt.bindString(2, id);
		}

		Integer numberOfPage = entity.getNumberOfPage();
		if (numberOfPage != null) {
			stmt.bindLong(3, numberOfPage);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(4, name);
		}

		String resource = entity.getResource();
		if (resource != null) {
			stmt.bindString(5, resource);
		}

		Integer type = entity.getType();
		if (type != null) {
			stmt.bindLong(6, type);
		}

		Integer order = entity.getOrder();
		if (order != null) {
			stmt.bindLong(7, order);
		}

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(8, title);
		}

		Boolean published = entity.isPublished();
		if (published != null) {
			// Stored as 1 or 0. readEntity turns any nonzero value back into true, and NULL stays
			// null.
			stmt.bindLong(9, published ? 1l : 0l);
		}

		Long created = entity.getCreated();
		if (created != null) {
			stmt.bindLong(10, created);
		}

		Integer thumbs = entity.getThumbs();
		if (thumbs != null) {
			stmt.bindLong(11, thumbs);
		}

		Long size = entity.getSize();
		if (size != null) {
			stmt.bindLong(12, size);
		}

		Integer comments = entity.getComments();
		if (comments != null) {
			stmt.bindLong(13, comments);
		}

		String comicId = entity.getComicId();
		if (comicId != null) {
			stmt.bindString(14, comicId);
		}
	}

	protected final void bindValues(c stmt, ChapterObj entity) {
		// This overload uses the same indices and null rules as the SQLiteStatement one. A column
		// added to one must be added to both.
		stmt.c();

		Long idx = entity.getPrimaryKey();
		if (idx != null) {
			stmt.a(1, idx);
		}

		String id = entity.getChapterId();
		if (id != null) {
			stmt.a(2, id);
		}

		Integer numberOfPage = entity.getNumberOfPage();
		if (numberOfPage != null) {
			stmt.a(3, numberOfPage);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.a(4, name);
		}

		String resource = entity.getResource();
		if (resource != null) {
			stmt.a(5, resource);
		}

		Integer type = entity.getType();
		if (type != null) {
			stmt.a(6, type);
		}

		Integer order = entity.getOrder();
		if (order != null) {
			stmt.a(7, order);
		}

		String title = entity.getTitle();
		if (title != null) {
			stmt.a(8, title);
		}

		Boolean published = entity.isPublished();
		if (published != null) {
			stmt.a(9, published ? 1l : 0l);
		}

		Long created = entity.getCreated();
		if (created != null) {
			stmt.a(10, created);
		}

		Integer thumbs = entity.getThumbs();
		if (thumbs != null) {
			stmt.a(11, thumbs);
		}

		Long size = entity.getSize();
		if (size != null) {
			stmt.a(12, size);
		}

		Integer comments = entity.getComments();
		if (comments != null) {
			stmt.a(13, comments);
		}

		String comicId = entity.getComicId();
		if (comicId != null) {
			stmt.a(14, comicId);
		}
	}

	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	public ChapterObj readEntity(Cursor cursor, int offset) {
		// Each value is read at offset plus its property position. NULL columns become null, never
		// 0 or false.
		ChapterObj entity = new ChapterObj(
				// idx
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				// id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				// numberOfPage
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
				// name
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
				// resource
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
				// type
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
				// order
				cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
				// title
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
				// published
				cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0,
				// created
				cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9),
				// thumbs
				cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10),
				// size
				cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11),
				// comments
				cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12),
				// comicId
				cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		return entity;
	}

	protected final Long updateKeyAfterInsert(ChapterObj entity, long rowId) {
		// Writes the assigned row id back onto the entity, so getKey returns it after the insert.
		entity.setPrimaryKey(rowId);
		return rowId;
	}

	public Long getKey(ChapterObj entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.getPrimaryKey();
		} else {
			return null;
		}
	}
}
