/*
 * Maps ChapterObj entities to rows of the CHAPTER_OBJ_DATA table through greenDAO's AbstractDao,
 * keyed by a nullable Long primary key. The static createTable and dropTable build and remove the
 * fourteen-column table. The instance methods work on one row at a time: bindValues writes an
 * entity's fields into a statement, readEntity and readKey read them back from a cursor, and
 * updateKeyAfterInsert copies the new row id into the entity. Every method relies on one column
 * order set by the Property ordinals, so column i is bound at parameter i+1 and read at cursor
 * position offset+i.
 */
package comic.qingman.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import comic.qingman.lib.uimoudel.comic.model.ChapterObj;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAPTER_OBJ_DATA".
*/
public class ChapterObjDataDao extends AbstractDao<ChapterObj, Long> {

	/**
	 * createTable and dropTable repeat this name as a literal, so renaming the table means
	 * changing all three.
	 */
	public static final String TABLENAME = "CHAPTER_OBJ_DATA";

	/**
	 * Properties of entity ChapterObj.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 is the _id key column, and each Property's ordinal is its column index.
		 * Reordering or inserting a property therefore needs matching changes in createTable, both
		 * bindValues and both readEntity methods.
		 */
		public final static Property primaryKey = new Property(0, Long.class, "idx", true,
				"_id");
		public final static Property chapterId = new Property(1, String.class, "id", false,
				"CHAPTER_ID");
		public final static Property numberOfPage = new Property(2, Integer.class, "numberOfPage",
				false, "NUMBER_OF_PAGE");
		public final static Property name = new Property(3, String.class, "name", false,
				"NAME");
		public final static Property resource = new Property(4, String.class, "resource", false,
				"RESOURCE");
		public final static Property type = new Property(5, Integer.class, "type", false,
				"TYPE");
		/**
		 * ORDER is an SQL keyword, which is why createTable quotes every column name.
		 */
		public final static Property order = new Property(6, Integer.class, "order", false,
				"ORDER");
		public final static Property title = new Property(7, String.class, "title", false,
				"TITLE");
		/**
		 * This Boolean is stored in an INTEGER column as 1 or 0, as bindValues and readEntity
		 * show.
		 */
		public final static Property published = new Property(8, Boolean.class, "published",
				false, "PUBLISHED");
		public final static Property created = new Property(9, Long.class, "created", false,
				"CREATED");
		public final static Property thumbs = new Property(10, Integer.class, "thumbs", false,
				"THUMBS");
		public final static Property size = new Property(11, Long.class, "size", false, "SIZE");
		public final static Property comments = new Property(12, Integer.class, "comments",
				false, "COMMENTS");
		public final static Property comicId = new Property(13, String.class, "comicid", false,
				"COMIC_ID");
	};

	public ChapterObjDataDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so calling it on an
		// existing table does nothing instead of raising an SQLite error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// AUTOINCREMENT stops SQLite from reusing the row id of a deleted row, unlike the plain
		// INTEGER PRIMARY KEY of the other tables. The column order here must follow the Property
		// ordinals.
		db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_OBJ_DATA\" ("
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
	public static void dropTable(Database db, boolean ifExists) {
		// With ifExists false, dropping a table that does not exist raises an SQLite error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"CHAPTER_OBJ_DATA\"";
		db.execSQL(sql);
	}

	/**
	 * Binds an entity for the Android SQLiteStatement path and must stay identical to the
	 * DatabaseStatement overload below. Parameter n takes the property with ordinal n-1; for
	 * example, comments (ordinal 12) goes to parameter 13.
	 */
	protected final void bindValues(SQLiteStatement stmt, ChapterObj entity) {
		// Clearing first matters because a null field is skipped, not bound. After clearing, a
		// skipped field is sent as SQL NULL rather than the previous entity's value.
		stmt.clearBindings();

		// A null key leaves parameter 1 NULL, so SQLite picks the row id on insert.
		Long idx = entity.getPrimaryKey();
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

		// True is bound as 1 and false as 0. Null stays NULL, which readEntity turns back into
		// null.
		Boolean published = entity.isPublished();
		if (published != null) {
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

	/**
	 * Same binding as the SQLiteStatement overload, for greenDAO's DatabaseStatement wrapper; any
	 * column change must be made in both.
	 */
	protected final void bindValues(DatabaseStatement stmt, ChapterObj entity) {
		stmt.clearBindings();

		Long idx = entity.getPrimaryKey();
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

	/**
	 * Reads only the key at cursor position offset, the index of this table's first column in the
	 * cursor (0 for a plain query on this table).
	 */
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/**
	 * Builds a new ChapterObj by passing the fourteen columns to the constructor in ordinal order.
	 * A NULL column becomes a null field rather than the zero that getInt or getLong would return.
	 */
	public ChapterObj readEntity(Cursor cursor, int offset) {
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

	/**
	 * AbstractDao calls this after an insert with SQLite's row id, which equals _id for an INTEGER
	 * PRIMARY KEY table. For example, if the insert returns 42, getPrimaryKey() then gives 42.
	 */
	protected final Long updateKeyAfterInsert(ChapterObj entity, long rowId) {
		entity.setPrimaryKey(rowId);
		return rowId;
	}

	/**
	 * Null-safe: a null entity yields a null key instead of an exception.
	 */
	public Long getKey(ChapterObj entity) {
		if (entity != null) {
			return entity.getPrimaryKey();
		} else {
			return null;
		}
	}

	/**
	 * Refills an existing entity instead of allocating one. Every field is set, nulls included, so
	 * no stale value survives from before.
	 */
	@Override
	public void readEntity(Cursor cursor, ChapterObj entity, int offset) {
		entity.setPrimaryKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setChapterId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setNumberOfPage(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setResource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setOrder(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		// Reads back the 1 or 0 that bindValues stored: getShort of 1 is not 0, giving true, and a
		// NULL column gives null.
		entity.setPublished(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
		entity.setCreated(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
		entity.setThumbs(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
		entity.setSize(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
		entity.setComments(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
		entity.setComicId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
	}

	/**
	 * AbstractDao's save uses this check: an entity with a null key is treated as new and
	 * inserted, otherwise it is updated.
	 */
	@Override
	protected final boolean hasKey(ChapterObj entity) {
		return entity.getPrimaryKey() != null;
	}

	/**
	 * Always true here, so AbstractDao treats ChapterObj instances as mutable and may write into
	 * them, as updateKeyAfterInsert and the refilling readEntity do.
	 */
	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
