/*
 * Robolectric tests of PlaylistManager's cursor over a two-item queue with audio ids 1 and 2.
 * setUp fetches the shared instance, replaces its list, sets position 0 and clears force-replay,
 * so every test starts from the same state even though the manager is a singleton. A listener
 * records each changed item as "item <id>" and each empty report as "empty". The tests compare
 * that record with the cursor.
 */
package com.pelvolio.home;

import android.content.Context;

import com.pelvolio.mediaplayer.PlayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The play queue: moving to the next and previous item under the play modes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    private Context context;
    private PlaylistManager manager;
    /**
     * Events are kept in the order the manager reports them; list-loaded events are not recorded.
     */
    private final List<String> heard = new ArrayList<>();
    private final PlayListListener listener = new PlayListListener() {
        @Override
        public void onPlayListLoaded(List<PlayItem> playList) {
        }

        @Override
        public void onPlayItemChanged(PlayItem playItem) {
            heard.add("item " + playItem.getAudioId());
        }

        @Override
        public void onPlayListEmpty() {
            heard.add("empty");
        }
    };

    private static PlayItem item(long audioId) {
        PlayItem item = new PlayItem();
        item.setAudioId(audioId);
        return item;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = PlaylistManager.getInstance(context);
        manager.setPlayList(Arrays.asList(item(1), item(2)));
        // the list keeps the cursor its caller sets (PlaybackManager.playRadioBean sets it first)
        manager.setCurrentPosition(0);
        manager.setForceReplay(false);
    }

    @Test
    public void inOrderTheQueueIsWalkedToItsEndAndThenReportedEmpty() {
        // From position 0, the first moveNext reaches item 2 at position 1. The second finds
        // nothing after it, reports empty and leaves the cursor at 1.
        manager.setPlayMode(context, PlaylistManager.PLAY_MODE_ORDER);
        manager.moveNext(listener, true, true);
        manager.moveNext(listener, true, true);

        assertEquals(Arrays.asList("item 2", "empty"), heard);
        assertEquals(1, manager.getCurrentPosition());
    }

    @Test
    public void repeatOneReplaysTheItemWhenItEndsButAManualNextMovesOn() {
        // In repeat-one mode, a moveNext with true as its second argument sets force-replay and
        // reports item 1 again. The next call, with false, moves on to item 2.
        manager.setPlayMode(context, PlaylistManager.PLAY_MODE_REPEAT_ONE);
        manager.moveNext(listener, true, true);
        assertTrue(manager.isForceReplay());
        manager.moveNext(listener, false, true);

        assertEquals(Arrays.asList("item 1", "item 2"), heard);
    }

    @Test
    public void previousAtTheFirstItemIsReportedEmpty() {
        // At position 0 there is no previous item, so empty is reported and the current item stays
        // id 1.
        manager.movePrevious(listener);

        assertEquals(Arrays.asList("empty"), heard);
        assertEquals(1, manager.getCurrentItem().getAudioId());
    }

    @Test
    public void aPagePutBeforeTheQueueKeepsTheCurrentItem() {
        // Two items put in front shift the current index from 1 to 3 (1 + 2), so the current item
        // is still id 2.
        manager.setCurPosition(1);
        manager.addPlayListToHead(Arrays.asList(item(7), item(8)));

        assertEquals(2, manager.getCurrentItem().getAudioId());
        assertEquals(3, manager.getCurrentIndex());
    }
}
