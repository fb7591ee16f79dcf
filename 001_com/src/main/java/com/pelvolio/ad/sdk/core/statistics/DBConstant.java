/*
 * Defines the name and columns of the single SQLite table that queues statistics events, and
 * builds that table when asked. StatisticsDbManager reads rows by column index, so the column
 * order set here (_id, type, value, active) must stay in step with those reads.
 */
package com.pelvolio.ad.sdk.core.statistics;

import android.database.sqlite.SQLiteDatabase;

public class DBConstant {

    public static final String TABLE_STATISTIC_LIST = "statistic_list";

    public static final String FIELD_STATISTIC_ID = "_id";
    public static final String FIELD_STATISTIC_TYPE = "type";
    public static final String FIELD_STATISTIC_VALUE = "value";
    public static final String FIELD_STATISTIC_ACTIVE = "active";


    public static class TableCreateFactory {
        public static void createTable(SQLiteDatabase db, String tableName) {
            // Any other table name is ignored, so no table is created for it.
            if (TABLE_STATISTIC_LIST.equals(tableName)) {
                createTableStatisticList(db);
            }
        }


        private static void createTableStatisticList(SQLiteDatabase db) {
            StringBuffer sqlStatisticList = new StringBuffer();
            sqlStatisticList.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_STATISTIC_LIST)
                    .append("(").append(FIELD_STATISTIC_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(FIELD_STATISTIC_TYPE).append(" INTEGER,")
                    .append(FIELD_STATISTIC_VALUE).append(" TEXT,")
                    .append(FIELD_STATISTIC_ACTIVE).append(" TEXT)");
            db.execSQL(sqlStatisticList.toString());
        }
    }
}
