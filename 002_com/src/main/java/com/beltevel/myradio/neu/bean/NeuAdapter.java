/*
 * Wraps the list given to create, and each toObjectList call builds a new row list by sending
 * every item through toRow and dropping items it does not recognise. Strings in a row are never
 * null, because text swaps null for an empty string, and ids held as longs become decimal strings.
 * Call setContext before toObjectList when history items are present; without a context their time
 * column is empty.
 */
package com.beltevel.myradio.neu.bean;

import android.content.Context;

import com.pelvolio.sdk.core.modle.AudioInfo;
import com.pelvolio.sdk.core.modle.CommonRadioPGC;
import com.pelvolio.sdk.core.modle.HistoryItem;
import com.pelvolio.sdk.core.modle.SelectionAlbumData;
import com.pelvolio.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a list of items into the link's list rows, one Object[] per item, in the order the
 * row types of Func1 give: radiolist sssi, selectlist ssssi, downalbumlist sssii, downprogramlist
 * ssi, historylist sssssi. Items of other types are skipped.
 */
public class NeuAdapter {
    private final List<?> items;
    private Context context;

    private NeuAdapter(List<?> items) {
        this.items = items;
    }

    public static NeuAdapter create(List<?> items) {
        return new NeuAdapter(items);
    }

    /**
     * Needed for history rows, whose listen time is formatted for display.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public List<Object[]> toObjectList() {
        List<Object[]> rows = new ArrayList<Object[]>();
        // A null list gives an empty row list rather than null, so callers can always iterate the
        // result.
        if (items == null) {
            return rows;
        }
        for (Object item : items) {
            Object[] row = toRow(item);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Checks the item's class in a fixed order and returns null for any other class, which
     * toObjectList then skips.
     */
    private Object[] toRow(Object item) {
        if (item instanceof CommonRadioPGC) {
            CommonRadioPGC radio = (CommonRadioPGC) item;
            return new Object[]{String.valueOf(radio.getId()), text(radio.getName()), text(radio.getImg()),
                    NeuStatus.Source.RADIO.getSource()};
        } else if (item instanceof SelectionAlbumData) {
            SelectionAlbumData album = (SelectionAlbumData) item;
            return new Object[]{String.valueOf(album.getId()), text(album.getName()), text(album.getDesc()),
                    text(album.getImg()), NeuStatus.Source.SELECTION.getSource()};
        } else if (item instanceof DownloadAlbum) {
            DownloadAlbum album = (DownloadAlbum) item;
            return new Object[]{text(album.getAlbumId()), text(album.getAlbumName()), text(album.getImageUrl()),
                    album.getOfflineCount(), album.getAlbumType()};
        } else if (item instanceof AudioInfo) {
            AudioInfo audio = (AudioInfo) item;
            // The long duration is cast to int for the row's int column.
            return new Object[]{String.valueOf(audio.getAudioId()), text(audio.getAudioName()), (int) audio.getDuration()};
        } else if (item instanceof HistoryItem) {
            HistoryItem history = (HistoryItem) item;
            // Only a parsed type equal to PGC's code 3 gives PGC. Anything else gives ALBUM,
            // including null or non-numeric text, which parseInt turns into -1. For example, "3"
            // gives 3, while "0" and "abc" both give 0.
            int type = NeuStatus.RType.PGC.getType() == parseInt(history.getType())
                    ? NeuStatus.RType.PGC.getType() : NeuStatus.RType.ALBUM.getType();
            // A radio is played again by its radio id, an album audio by its audio id.
            String id = type == NeuStatus.RType.PGC.getType() ? history.getRadioId() : history.getAudioId();
            // Passes the time since the entry's timestamp, in milliseconds. An entry heard one
            // hour ago passes 3600000.
            String time = context == null ? ""
                    : TimeFormatUtil.formatListenTime(context, System.currentTimeMillis() - history.getTimeStamp());
            return new Object[]{text(id), text(history.getRadioTitle()), text(history.getAudioTitle()),
                    text(history.getPicUrl()), text(time), type};
        }
        return null;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Returns -1 for null or non-numeric text, so the caller compares against it instead of
     * catching.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
