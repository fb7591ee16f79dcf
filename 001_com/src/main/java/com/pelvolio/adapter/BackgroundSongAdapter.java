/*
 * Supplies an adapter view with one row per Song, using the platform's single-text row layout.
 * setSongs replaces the backing list and triggers a redraw; the rows read from that list by
 * position.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolio.dao.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the local songs offered as background sound, one line per song.
 */
public class BackgroundSongAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Never null: setSongs substitutes an empty list for null, so getCount then returns 0.
     */
    private List<Song> songs = new ArrayList<>();

    public BackgroundSongAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSongs(List<Song> songs) {
        // The caller's list is kept as the backing list rather than copied.
        this.songs = songs == null ? new ArrayList<Song>() : songs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Song getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order, not song identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
