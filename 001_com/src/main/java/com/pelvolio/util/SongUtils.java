/*
 * Queries the external media store for audio flagged as music, sorted by title. Each row becomes a
 * Song holding title, artist, file path and duration.
 */
package com.pelvolio.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pelvolio.dao.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The music files on the device, from the media store.
 */
public class SongUtils {

    public static List<Song> getSongList(Context context) {
        List<Song> songs = new ArrayList<Song>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            // Columns are read by position, so the order of the projection above must match these
            // indexes.
            while (cursor != null && cursor.moveToNext()) {
                Song song = new Song();
                song.setTitle(cursor.getString(0));
                song.setArtist(cursor.getString(1));
                song.setPath(cursor.getString(2));
                song.setDuration(cursor.getLong(3));
                songs.add(song);
            }
        } catch (Exception e) {
            // Any failure is printed, and the songs read so far are returned; the list may be
            // empty but is never null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }
}
