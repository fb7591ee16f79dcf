/*
 * Runs UI tests of the search screen reached from Discover, under ServerRunner. search() goes to
 * home and runs one search through Steps.search. The tests then read the on-screen texts, tap
 * views by id or by text, check the top fragment's class, or measure a view's position. The
 * index-based asserts rely on the order in which host.texts() returns the screen's texts.
 */
package com.pelvolio.search;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search jobs, from Discover's title-bar search box. */
@RunWith(ServerRunner.class)
public class SearchJobsTest {

    /**
     * Each call starts from a fresh home screen and returns the host, so the test keeps driving
     * the same app.
     */
    private static ProgramHost search(String words) throws Exception {
        ProgramHost host = Steps.home();
        Steps.search(host, words);
        return host;
    }

    @Test
    public void theSearchScreenShowsHotWordsAndThenTheUsersHistory() throws Exception {
        ProgramHost host = search("Morning");
        // Cancelling the results and reopening the box brings back the guide screen, where the
        // earlier search now appears in the history.
        host.tap("search_cancel_textView");
        host.tap("title_middle_search_textView");
        List<String> texts = host.texts();
        // hot words of the catalogue, then the recent search under its own heading
        assertTrue(texts.toString(), texts.contains("Golden Records"));
        assertTrue(texts.toString(), texts.contains("Morning"));
    }

    @Test
    public void resultTabsAreNamedByTheirTypesAndASecondSearchRuns() throws Exception {
        ProgramHost host = search("Morning");
        List<String> texts = host.texts();
        // names in the order of SearchTypeView.tabTypes, each with its count; All sums the others
        assertEquals(texts.toString(), "All,Albums,Programs,Lives,Anchors,Radios",
                String.join(",", texts.subList(2, 8)).replaceAll("\\(\\d+\\)", ""));
        // For "Morning" the server returns one album and three programmes, and each tab title
        // carries its own count.
        assertEquals("Albums(1)", texts.get(3));
        assertEquals("Programs(3)", texts.get(4));
        // the first search's indicator was bound before the second one asks for tab 0
        host.type("search_edit_text", "Golden");
        Steps.enter(host, "search_edit_text", EditorInfo.IME_ACTION_SEARCH);
        assertTrue(host.texts().toString(), host.texts().contains("Albums(1)")
                && host.texts().contains("Golden Records"));
        // The failure message is the searching-in-process string; the assert passes only once the
        // first search's results are gone.
        assertTrue(host.current().getString(com.beltevel.myradio.R.string.searching_in_process_try_later),
                !host.texts().contains("Morning Brief"));
    }

    @Test
    public void anAlbumResultOpensItsAlbumPage() throws Exception {
        ProgramHost host = search("Golden");
        host.tap("Golden Records");
        assertEquals("DetailFragment", Steps.top(host).getClass().getSimpleName());
    }

    @Test
    public void aProgramResultPlaysItsAudioAndAnAnchorResultOpensTheirPage() throws Exception {
        // Searches for "Tuesday", which matches a programme listed together with the album it
        // comes from.
        ProgramHost host = search("Tuesday");
        // the programme row tells the album it comes from
        assertTrue(host.texts().toString(), host.texts().contains("From Morning Brief"));
        host.tap("Morning Brief: Tuesday");
        // Tapping a programme result starts playback instead of opening a page.
        assertTrue(com.pelvolio.mediaplayer.PlaybackManager.getInstance(host.current()).isPlaying());
        assertTrue(host.texts().toString(), host.texts().contains("Episode 2:  Morning Brief: Tuesday"));
        host.tap("search_cancel_textView");
        // After cancelling, a new search for an anchor's name runs on the same host.
        Steps.search(host, "Lin");
        host.tap("Lin Mei");
        assertEquals("PersonalHomeFragment", Steps.top(host).getClass().getSimpleName());
    }

    @Test
    public void anAnchorOnTheAnchorsTabOpensTheirPage() throws Exception {
        ProgramHost host = search("Lin");
        // The tab title includes its count, so the tap targets the text "Anchors(1)".
        host.tap("Anchors(1)");
        host.tap("Lin Mei");
        assertEquals("PersonalHomeFragment", Steps.top(host).getClass().getSimpleName());
    }

    @Test
    public void typingListsSuggestionsAndAnEmptyQuerySearchesTheHintWord() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("title_middle_search_textView");
        host.type("search_edit_text", "Gold");
        assertTrue(host.texts().toString(), host.texts().contains("Golden Records"));
        // Clears the box and then searches. With no words the hint word is searched, so index 2
        // still holds a tab title starting with "All(".
        host.type("search_edit_text", "");
        Steps.enter(host, "search_edit_text", EditorInfo.IME_ACTION_SEARCH);
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.get(2).startsWith("All("));
    }

    @Test
    public void aRecentSearchAfterOneTooLongForARowStartsARowOfItsOwn() throws Exception {
        ProgramHost host = search("Jazz");
        // This query is long enough to take up a whole row of the history layout.
        host.type("search_edit_text", "Morning news from every city of the country read slowly with the traffic and the markets");
        Steps.enter(host, "search_edit_text", EditorInfo.IME_ACTION_SEARCH);
        host.tap("search_cancel_textView");
        host.tap("title_middle_search_textView");
        // the newest first: the long search fills a row, so "Jazz" goes to a row below it, not past the screen's edge
        View history = host.current().findViewById(com.beltevel.myradio.R.id.search_guide_history_words_linearLayout);
        ArrayList<View> found = new ArrayList<>();
        history.findViewsWithText(found, "Jazz", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries the text, so the position check below measures the right word.
        assertEquals(1, found.size());
        View word = found.get(0);
        int[] at = new int[2];
        word.getLocationOnScreen(at);
        int screenWidth = host.current().getWindow().getDecorView().getWidth();
        // The word's right edge, its screen x plus its width, must not pass the decor view's
        // width. The message prints those numbers when it does.
        assertTrue(at[0] + " + " + word.getWidth() + " > " + screenWidth, at[0] + word.getWidth() <= screenWidth);
    }
}
