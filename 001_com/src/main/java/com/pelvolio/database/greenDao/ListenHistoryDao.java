/*
 * Maps ListenHistory to the 21-column LISTEN_HISTORY table for greenDAO. Property ordinals, CREATE
 * TABLE column order, bind indexes and cursor positions all follow one sequence: ordinal n is
 * cursor column offset + n and statement index n + 1. Adding or moving a field therefore means
 * changing each of these places together. Writing goes through the bindValues pair and reading
 * through readKey and the readEntity overloads, and an insert finishes with updateKeyAfterInsert
 * storing the generated id.
 */
package com.pelvolio.database.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelvolio.database.album.model.ListenHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LISTEN_HISTORY".
 */
public class ListenHistoryDao extends AbstractDao<ListenHistory, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out again.
     */
    public static final String TABLENAME = "LISTEN_HISTORY";

    /**
     * Properties of entity ListenHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is named _id, unlike the entity field id. Its column is also SQLite's
         * row id because it is declared INTEGER PRIMARY KEY.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property radioId = new Property(2, String.class, "radioId", false, "RADIO_ID");
        public final static Property radioTitle = new Property(3, String.class, "radioTitle", false, "RADIO_TITLE");
        /**
         * The property name pic_url matches the constructor parameter, while the getter is
         * getPicUrl.
         */
        public final static Property picUrl = new Property(4, String.class, "pic_url", false, "PIC_URL");
        public final static Property audioId = new Property(5, String.class, "audioId", false, "AUDIO_ID");
        public final static Property audioTitle = new Property(6, String.class, "audioTitle", false, "AUDIO_TITLE");
        public final static Property playUrl = new Property(7, String.class, "playUrl", false, "PLAY_URL");
        public final static Property offlinePlayUrl = new Property(8, String.class, "offlinePlayUrl", false, "OFFLINE_PLAY_URL");
        /**
         * The primitive long properties (this one through ordinal 12, then ordinals 15 to 17 and
         * 19) have NOT NULL columns and are bound unconditionally.
         */
        public final static Property playedTime = new Property(9, long.class, "playedTime", false, "PLAYED_TIME");
        public final static Property duration = new Property(10, long.class, "duration", false, "DURATION");
        public final static Property isOffline = new Property(11, long.class, "isOffline", false, "IS_OFFLINE");
        public final static Property orderNum = new Property(12, long.class, "orderNum", false, "ORDER_NUM");
        public final static Property shareUrl = new Property(13, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property timestamp = new Property(14, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property categoryId = new Property(15, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property orderMode = new Property(16, long.class, "orderMode", false, "ORDER_MODE");
        public final static Property typeId = new Property(17, long.class, "typeId", false, "TYPE_ID");
        public final static Property urlPlayId = new Property(18, String.class, "urlPlayId", false, "URL_PLAY_ID");
        public final static Property payType = new Property(19, long.class, "payType", false, "PAY_TYPE");
        /**
         * Ordinal 20 is the last column; the cursor reads it at offset + 20 and bindValues binds
         * it at index 21.
         */
        public final static Property realPlayTime = new Property(20, String.class, "realPlayTime", false, "REAL_PLAY_TIME");
    }


    /**
     * DaoSession calls this with that session's cloned config, which carries the identity scope.
     */
    public ListenHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists; DaoMaster's
        // onCreate passes false because it runs on a newly created database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LISTEN_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"TYPE\" TEXT," + // 1: type
                "\"RADIO_ID\" TEXT," + // 2: radioId
                "\"RADIO_TITLE\" TEXT," + // 3: radioTitle
                "\"PIC_URL\" TEXT," + // 4: pic_url
                "\"AUDIO_ID\" TEXT," + // 5: audioId
                "\"AUDIO_TITLE\" TEXT," + // 6: audioTitle
                "\"PLAY_URL\" TEXT," + // 7: playUrl
                "\"OFFLINE_PLAY_URL\" TEXT," + // 8: offlinePlayUrl
                "\"PLAYED_TIME\" INTEGER NOT NULL ," + // 9: playedTime
                "\"DURATION\" INTEGER NOT NULL ," + // 10: duration
                "\"IS_OFFLINE\" INTEGER NOT NULL ," + // 11: isOffline
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 12: orderNum
                "\"SHARE_URL\" TEXT," + // 13: shareUrl
                "\"TIMESTAMP\" TEXT," + // 14: timestamp
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 15: categoryId
                "\"ORDER_MODE\" INTEGER NOT NULL ," + // 16: orderMode
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 17: typeId
                "\"URL_PLAY_ID\" TEXT," + // 18: urlPlayId
                "\"PAY_TYPE\" INTEGER NOT NULL ," + // 19: payType
                "\"REAL_PLAY_TIME\" TEXT);"); // 20: realPlayTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, as the DaoMaster upgrade path passes, dropping a missing table does
        // nothing instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LISTEN_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ListenHistory entity) {
        // greenDAO reuses compiled statements, and a null field skips its bind, so without this
        // clear the slot would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        // A null id leaves index 1 unbound, so SQLite assigns a new row id, which
        // updateKeyAfterInsert then copies into the entity.
        Long _id = entity.getId();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        // Each nullable string is bound at its ordinal plus one, and only when it is present; for
        // example, type has ordinal 1 and goes to index 2.
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String radioId = entity.getRadioId();
        if (radioId != null) {
            stmt.bindString(3, radioId);
        }

        String radioTitle = entity.getRadioTitle();
        if (radioTitle != null) {
            stmt.bindString(4, radioTitle);
        }

        String pic_url = entity.getPicUrl();
        if (pic_url != null) {
            stmt.bindString(5, pic_url);
        }

        String audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindString(6, audioId);
        }

        String audioTitle = entity.getAudioTitle();
        if (audioTitle != null) {
            stmt.bindString(7, audioTitle);
        }

        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(8, playUrl);
        }

        String offlinePlayUrl = entity.getOfflinePlayUrl();
        if (offlinePlayUrl != null) {
            stmt.bindString(9, offlinePlayUrl);
        }
        // The primitive fields have no null case and fill the NOT NULL columns directly; a field
        // that was never set is stored as 0.
        stmt.bindLong(10, entity.getPlayedTime());
        stmt.bindLong(11, entity.getDuration());
        stmt.bindLong(12, entity.getIsOffline());
        stmt.bindLong(13, entity.getOrderNum());

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(14, shareUrl);
        }

        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(15, timestamp);
        }
        // Indexes 16 to 18 follow the two string slots at 14 and 15; skipping a number would shift
        // every later value into the wrong column.
        stmt.bindLong(16, entity.getCategoryId());
        stmt.bindLong(17, entity.getOrderMode());
        stmt.bindLong(18, entity.getTypeId());

        String urlPlayId = entity.getUrlPlayId();
        if (urlPlayId != null) {
            stmt.bindString(19, urlPlayId);
        }
        // payType sits between the string columns URL_PLAY_ID and REAL_PLAY_TIME, so the indexes
        // follow column order, not grouping by type.
        stmt.bindLong(20, entity.getPayType());

        String realPlayTime = entity.getRealPlayTime();
        if (realPlayTime != null) {
            // Index 21 is the last placeholder, one past the highest ordinal, 20.
            stmt.bindString(21, realPlayTime);
        }
    }

    /**
     * Mirrors the overload above for the platform SQLiteStatement; both must bind the same indexes
     * so that writes through either path fill the same columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ListenHistory entity) {
        // Cleared for the same reason as in the other overload.
        stmt.clearBindings();

        Long _id = entity.getId();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String radioId = entity.getRadioId();
        if (radioId != null) {
            stmt.bindString(3, radioId);
        }

        String radioTitle = entity.getRadioTitle();
        if (radioTitle != null) {
            stmt.bindString(4, radioTitle);
        }

        String pic_url = entity.getPicUrl();
        if (pic_url != null) {
            stmt.bindString(5, pic_url);
        }

        String audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindString(6, audioId);
        }

        String audioTitle = entity.getAudioTitle();
        if (audioTitle != null) {
            stmt.bindString(7, audioTitle);
        }

        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(8, playUrl);
        }

        String offlinePlayUrl = entity.getOfflinePlayUrl();
        if (offlinePlayUrl != null) {
            stmt.bindString(9, offlinePlayUrl);
        }
        stmt.bindLong(10, entity.getPlayedTime());
        stmt.bindLong(11, entity.getDuration());
        stmt.bindLong(12, entity.getIsOffline());
        stmt.bindLong(13, entity.getOrderNum());

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(14, shareUrl);
        }

        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(15, timestamp);
        }
        stmt.bindLong(16, entity.getCategoryId());
        stmt.bindLong(17, entity.getOrderMode());
        stmt.bindLong(18, entity.getTypeId());

        String urlPlayId = entity.getUrlPlayId();
        if (urlPlayId != null) {
            stmt.bindString(19, urlPlayId);
        }
        stmt.bindLong(20, entity.getPayType());

        String realPlayTime = entity.getRealPlayTime();
        if (realPlayTime != null) {
            stmt.bindString(21, realPlayTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so offset 5 reads cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ListenHistory readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, with column offset + n feeding parameter n +
        // 1. The key and string columns check isNull first and map NULL to null, while the NOT
        // NULL long columns are read directly.
        ListenHistory entity = new ListenHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // radioId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // radioTitle
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pic_url
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // audioId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // audioTitle
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // playUrl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // offlinePlayUrl
                cursor.getLong(offset + 9), // playedTime
                cursor.getLong(offset + 10), // duration
                cursor.getLong(offset + 11), // isOffline
                cursor.getLong(offset + 12), // orderNum
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // shareUrl
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // timestamp
                cursor.getLong(offset + 15), // categoryId
                cursor.getLong(offset + 16), // orderMode
                cursor.getLong(offset + 17), // typeId
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // urlPlayId
                cursor.getLong(offset + 19), // payType
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // realPlayTime
        );
        return entity;
    }

    /**
     * rowId is the SQLite row id of the new row, which for an INTEGER PRIMARY KEY is the _id
     * value; for example, inserting a null id into an empty table yields 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(ListenHistory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ListenHistory entity) {
        // A null entity yields null rather than throwing; a stored entity yields its id.
        return entity != null ? entity.getId() : null;
    }

    /**
     * Only the key is read back; the other columns are set through the constructor in
     * readEntity(Cursor, int).
     */
    @Override
    public void readEntity(Cursor cursor, ListenHistory entity, int offset) {
        // A NULL key column sets id to null, whereas AlbumSortHistoryDao keeps the old value in
        // that case.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    public boolean hasKey(ListenHistory entity) {
        // False until an insert or a read has set id.
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class write into the entity, as updateKeyAfterInsert does with
     * the id.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
