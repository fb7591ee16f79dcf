/*
 * Declares the view side of the background-song screen, which gives a presenter access to the list
 * adapter.
 */
package com.pelvolio.home.backgroundsong;

import android.widget.BaseAdapter;

import com.pelvolio.home.base.fragment.BaseView;

public interface BackgroundSongContract {



    interface BackgroundSongView extends BaseView {

        BaseAdapter getAdapter();

        void notifyDataChanged();
    }
}
