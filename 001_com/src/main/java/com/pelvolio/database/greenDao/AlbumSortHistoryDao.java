/*
 * Maps AlbumSortHistory to the ALBUM_SORT_HISTORY table for greenDAO, with two columns: albumId as
 * the INTEGER PRIMARY KEY _id and sort as a NOT NULL integer. The base DAO calls createTable and
 * dropTable to set up the schema, the bindValues pair when writing, and readKey and readEntity
 * when reading cursors. After an insert it calls updateKeyAfterInsert to copy the generated row id
 * back.
 */
package com.pelvolio.database.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelvolio.database.album.model.AlbumSortHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALBUM_SORT_HISTORY".
 */
public class AlbumSortHistoryDao extends AbstractDao<AlbumSortHistory, Long> {

    public static final String TABLENAME = "ALBUM_SORT_HISTORY";

    /**
     * Properties of entity AlbumSortHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the _id column make albumId the key; bindValues uses the ordinal plus one
         * as the statement index.
         */
        public final static Property albumId = new Property(0, Long.class, "albumId", true, "_id");
        public final static Property sort = new Property(1, int.class, "sort", false, "SORT");
    }


    public AlbumSortHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_SORT_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: albumId
                "\"SORT\" INTEGER NOT NULL );"); // 1: sort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_SORT_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlbumSortHistory entity) {
        // Clearing first leaves index 1 as NULL when albumId is null, so SQLite assigns the key
        // instead of reusing an earlier binding.
        stmt.clearBindings();

        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(1, albumId);
        }
        stmt.bindLong(2, entity.getSort());
    }

    /**
     * Binds the same indexes as the overload above, but for the platform statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AlbumSortHistory entity) {
        stmt.clearBindings();

        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(1, albumId);
        }
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the _id column, so with offset 3 the key is read from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AlbumSortHistory readEntity(Cursor cursor, int offset) {
        AlbumSortHistory entity = new AlbumSortHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // albumId
                cursor.getInt(offset + 1) // sort
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(AlbumSortHistory entity, long rowId) {
        // Sets the key on the entity so a later update or delete finds the row; for example, a row
        // id of 7 becomes albumId 7.
        entity.setAlbumId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlbumSortHistory entity) {
        return entity != null ? entity.getAlbumId() : null;
    }

    @Override
    public void readEntity(Cursor cursor, AlbumSortHistory entity, int offset) {
        // A NULL key column leaves the entity's albumId unchanged.
        if (!cursor.isNull(offset + 0)) {
            entity.setAlbumId(cursor.getLong(offset + 0));
        }
        entity.setSort(cursor.getInt(offset + 1));
    }

    @Override
    public boolean hasKey(AlbumSortHistory entity) {
        return entity.getAlbumId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
