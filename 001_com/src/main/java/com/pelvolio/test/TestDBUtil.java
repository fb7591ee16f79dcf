/*
 * Android test case that calls PlaylistDbManager's query, insert, update and delete methods with
 * fixed ids and logs the results. The JUnit 3 runner runs only public no-argument methods whose
 * names start with test, which here is testDB alone. testDB calls getValidateClokSize and catches
 * any Throwable. The other helpers build PlayItemEntry objects whose fields come from a counter
 * and are meant to be called by hand.
 */
package com.pelvolio.test;

import android.test.AndroidTestCase;

import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.storage.PlaylistDbManager;
import com.pelvolio.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据库增删改查测试
 */
public class TestDBUtil extends AndroidTestCase {
    
    private static final String TAG = TestDBUtil.class.getSimpleName();
    
    /**
     * Catching Throwable turns any failure into a log line, so this test reports success whatever
     * the database does.
     */
    public void testDB() {
        try {
            getValidateClokSize();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.LogD(TAG, "Exception: " + e.getMessage());
        }
    }
    
    public void clearFirstClockId() {
        try {
            // Uses the inherited mContext field, as the public helpers do, while the private
            // helpers call getContext(); both give the test's context.
            PlaylistDbManager.getInstance(mContext).clearFirstClockPlayItem("2");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    public void getValidateClokSize() throws Throwable {
        // Asks for the count for id 1 and only logs it; nothing is asserted.
        int size = PlaylistDbManager.getInstance(mContext).getValidateClockIdSize("1");
        LogUtil.LogD(TAG, "validate clock size: " + size);
    }
    
    public void isClockValidate() throws Throwable {
        boolean validate = PlaylistDbManager.getInstance(mContext).isClockValidate("1", "1110");
        LogUtil.LogD(TAG, "isClockValidate: " + validate);
    }

    public void updatePlayingItem() throws Throwable {
        int i = 10;
        // Most fields come from i: with i = 10 the id strings are 10, the album and title are
        // album10 and title10, the host is host10, and the tenth argument is 10000.
        PlayItemEntry playItemEntry = new PlayItemEntry("" + i, "" + i, "album" + i, "title" + i, "", "", i, false, false, 10000, "" + i, true, 
                true, i + "", false, System.currentTimeMillis(), "host" + i, "", "", i, false, i, i + "");
        
        // Only the built item's audio id is used, written as the playing item of id 1.
        PlaylistDbManager.getInstance(mContext).updatePlayingItemId("1", playItemEntry.getAudioId());
    }
    
    public void insertPlaylistByInsert() throws Throwable {
        int i = 999;
        PlayItemEntry newPlayItem = new PlayItemEntry("" + i, "" + i, "album" + i, "title" + i, "", "", i, false, false, 999000, "" + i, true, 
                true, "2", false, System.currentTimeMillis(), "host" + i, "", "", i, false, i, i + "");
        List<PlayItemEntry> list = new ArrayList<PlayItemEntry>();
        PlaylistDbManager.getInstance(mContext).insertPlayItemByInsertType("2", list);
    }
    
    private void testDelPlayItem() throws Throwable {
        int i = 40;
        PlayItemEntry newPlayItem = new PlayItemEntry("" + i, "" + i, "album" + i, "title" + i, "", "", i, false, false, 40000, "" + i, true, 
                true, "2", false, System.currentTimeMillis(), "host" + i, "", "", i, false, i, i + "");
        
        // Deletes the item built with i = 40 from id 2.
        PlaylistDbManager.getInstance(getContext()).deletePlayItemEntry("2", newPlayItem);
    }
    
    private void testUpdatePlayItem() throws Throwable {
        int i = 1000;
        // Unlike the other helpers, the first argument is fixed at 10 while the rest come from i =
        // 1000, so updatePlayItem gets an entry carrying values such as album1000 and title1000.
        PlayItemEntry newPlayItem = new PlayItemEntry("10", "" + i, "album" + i, "title" + i, "", "", i, false, false, 1000000, "" + i, true, 
                true, i + "", false, System.currentTimeMillis(), "host" + i, "", "", i, false, i, i + "");
        
        PlaylistDbManager.getInstance(getContext()).updatePlayItem(newPlayItem);
    }
    
    private void testInsertPlayListId() throws Throwable {
        PlaylistDbManager.getInstance(getContext()).insertPlayListId("2");
    }
    
    private void insertDB() throws Throwable {
        

        List<PlayItemEntry> playlistItem = new LinkedList<PlayItemEntry>();
        // Builds 30 entries, numbered 0 to 29, with the tenth argument scaled by 1000 (entry 29
        // gets 29000), and stores them with 1 as the list's last constructor argument. The second
        // block does the same for 50 entries, 0 to 49, with 2.
        for (int i = 0; i < 30; i++) {
            PlayItemEntry entry = new PlayItemEntry("" + i, "" + i, "album" + i, "title" + i, "", "", i, false, false, i * 1000, "" + i, true, true,
                    i + "", false, System.currentTimeMillis(), "host" + i, "", "", i, false, i, i + "");
            playlistItem.add(entry);
        }
        RadioListEntry listEntry = new PGCRadioListEntry(playlistItem, "", "1");
        PlaylistDbManager.getInstance(getContext()).insertPlaylistEntry(listEntry);

        
        List<PlayItemEntry> playlistItem1 = new LinkedList<PlayItemEntry>();
        for (int i = 0; i < 50; i++) {
            PlayItemEntry entry = new PlayItemEntry("" + i, "" + i, "album" + i, "title" + i, "", "", i, false, false, i * 1000, "" + i, true, true,
                    i + "", false, System.currentTimeMillis(), "host" + i, "", "", i, false, i, i + "");
            playlistItem1.add(entry);
        }
        RadioListEntry listEntry1 = new PGCRadioListEntry(playlistItem1, "", "2");
        PlaylistDbManager.getInstance(getContext()).insertPlaylistEntry(listEntry1);
    }
    
    private void testReadDB() throws Throwable {
        RadioListEntry listEntry = PlaylistDbManager.getInstance(getContext()).getRadioListEntry("1");
        // Throws NullPointerException if getRadioListEntry returns null for id 1, since toString
        // is called without a check.
        LogUtil.LogD(TAG, listEntry.toString());
        List<PlayItemEntry> list = listEntry.getPlayItemList();
        for (PlayItemEntry entry : list) {
            LogUtil.LogD(TAG, entry.toString());
        }
    }
    
    private void testClearPlayListEntry() throws Throwable {
        // Targets id 2, the id insertDB gives its 50-entry list.
        PlaylistDbManager.getInstance(getContext()).clearPlayListEntry("2");
    }
}
