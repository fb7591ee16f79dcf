/*
 * Exposes downloaded audio data as a read-only content provider. query maps three URI patterns
 * under a fixed authority to cursors, and the insert, update, delete and getType methods throw
 * UnsupportedOperationException. Each load method asks the PlaybackManager singleton for a
 * refreshed list (passing true) and converts it into an in-memory MatrixCursor with fixed column
 * names. Item rows share one column layout whether they list all downloaded audio or a single
 * album's programmes, and ids held as text are converted with parseLong, which falls back to 0.
 */
package com.auto.pelvolio.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.auto.pelvolio.PlaybackManager;
import com.pelvolio.download.DownloadUtils;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.PlayItemEntry;

import java.util.List;

/**
 * 提供下载数据
 *         <p/>
 */
public class DownloadProvider extends ContentProvider {


    /**
     * Filled once in the static block; the codes 1 to 3 returned by match are the cases switched
     * on in query.
     */
    private static UriMatcher uriMatcher;
    private static String authority = "com.beltevel.myradio.downloadProvider";

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(authority, "audios", 1);
        uriMatcher.addURI(authority, "albums", 2);
        // '#' matches only a numeric path segment, so query can read the id with
        // ContentUris.parseId; e.g. album/42 matches code 3 and gives id 42.
        uriMatcher.addURI(authority, "album/#", 3);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cr = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                //获得已下载的音频
                cr = loadAudios();
                break;
            case 2:
                //获得所有专辑
                cr = loadAlbums();
                break;
            case 3:
                //获得一个专辑的节目列表
                long id = ContentUris.parseId(uri);
                cr = loadAlbumItems(id);
                break;

            // Unmatched URIs, which match returns as NO_MATCH, throw here instead of yielding a
            // null cursor.
            default:
                throw new IllegalStateException("Unrecognized URI:" + uri);
        }
        return cr;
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


    /**
     * 加载已下载的专辑
     */
    private Cursor loadAlbums() {
        List<DownloadAlbum> albums = PlaybackManager.getInstance()
                .refreshDownloadedAlbums(getContext(), true);

        // 构造cursor

        return this.buildAlbumCursor(albums);
    }

    /**
     * Column order must match the value order in addRow below; a null album list yields an empty
     * cursor with these columns, not null.
     */
    private Cursor buildAlbumCursor(List<DownloadAlbum> albums) {
        String[] columnNames = new String[]{
                "albumId",
                "albumTitle",
                "image",
                "offline_count",
                "album_type"
        };

        MatrixCursor c = new MatrixCursor(columnNames);
        if (null != albums) {
            for (DownloadAlbum album : albums) {
                c.addRow(new Object[]{album.getAlbumId(),
                        album.getAlbumName(), album.getFullImageUrl(), album.getPreloadedCount(), album.getAlbumType()});
            }
        }
        return c;
    }

    /**
     * The numeric id from the URI is turned back into a String because refreshAlbumItems takes the
     * album id as text.
     */
    private Cursor loadAlbumItems(long id) {
        List<DownloadItem> items = PlaybackManager.getInstance().
                refreshAlbumItems(getContext(), String.valueOf(id), true);

        return this.buildItemCursor(items);
    }

    /**
     * 获得已下载的音频
     */
    private Cursor loadAudios() {
        List<DownloadItem> items = PlaybackManager.getInstance().refreshDownloadedItems(getContext(), true);

        return this.buildItemCursor(items);
    }

    /**
     * Eleven columns, matched by position to the row array below; the description column is
     * written as an empty string in every row.
     */
    private Cursor buildItemCursor(List<DownloadItem> items) {
        String[] columnNames = new String[]{
                "id",
                "albumId",
                "albumTitle",
                "title",
                "playUrl",
                "coverUrl",
                "duration",
                "host",
                "description",
                "clockId",
                "intercutTime"
        };

        MatrixCursor c = new MatrixCursor(columnNames);
        if (null != items) {
            for (DownloadItem item : items) {
                // The entry is dereferenced without a null check, so each DownloadItem must carry
                // a PlayItemEntry.
                PlayItemEntry entry = item.getPlayItemEntry();
                String picurl = DownloadUtils.getImageFilePath(entry.getPicUrl());
                // The title column joins the entry's order number, a fixed suffix and the title;
                // the audio and clock ids are parsed to long, and the album id comes from
                // resolveItemId.
                c.addRow(new Object[]{
                        parseLong(item.getAudioId()),
                        resolveItemId(item.isSpecialCategory(), item.getAlbumId()),
                        entry.getAlbumName(),
                        entry.getOrderNum() + "期:  " + entry.getTitle(),
                        entry.getPlayUrl(),
                        picurl,
                        entry.getDuration(),
                        entry.getHost(),
                        "",
                        parseLong(entry.getClockId()),
                        entry.getIntercutTime()
                });
            }
        }
        return c;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range text. For example, "123" gives 123,
     * while "12a" prints a stack trace and gives 0, so a stored 0 and a failed parse look the same
     * to callers.
     */
    private long parseLong(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                return Long.valueOf(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0l;
    }

    /**
     * 音乐类节目返回1，否则解析传入的id
     */
    private long resolveItemId(boolean specialCategory, String orignId) {
        // Items flagged as special category get album id 1 whatever orignId holds; the others
        // parse it, falling back to 0.
        if (specialCategory) {
            return 1l;
        } else {
            return parseLong(orignId);
        }
    }
}
