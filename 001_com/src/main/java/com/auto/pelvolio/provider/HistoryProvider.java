/*
 * Serves the recent play history as a cursor to callers of this provider. A static UriMatcher
 * accepts only the histories path under the provider's authority, and query copies each
 * PlayHistory from HistoryDbManager into a seven-column MatrixCursor built on each call.
 */
package com.auto.pelvolio.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.history.PlayHistory;

import java.util.List;

/**
 * 提供收听历史: the recent listening history for the car plug-ins (PlayerFacade.getHistoryList).
 */
public class HistoryProvider extends ContentProvider {

    /**
     * Built once in the static block below; code 1 marks the histories path, and any other URI
     * maps to NO_MATCH (-1).
     */
    private static UriMatcher uriMatcher;
    private static String authority = "com.beltevel.myradio.historyProvider";

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "histories", 1);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalStateException("Unrecognized URI:" + uri);
        }
        // The column order must match the value order in addRow below, since rows are positional;
        // the image column is filled from the history's picture URL.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "audioId",
                "audioTitle",
                "radioId",
                "radioTitle",
                "image",
                "timeStamp",
                "type"
        });
        List<PlayHistory> histories = HistoryDbManager.getInstance(getContext()).getRecentPlayHistory();
        // A null list gives an empty cursor that still has its column names, so callers never get
        // null back.
        if (histories != null) {
            for (PlayHistory history : histories) {
                cursor.addRow(new Object[]{
                        history.getAudioId(),
                        history.getAudioTitle(),
                        history.getRadioId(),
                        history.getRadioTitle(),
                        history.getPicUrl(),
                        history.getTimestamp(),
                        history.getType()
                });
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
