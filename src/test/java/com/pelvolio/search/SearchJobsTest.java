package com.pelvolio.search;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.home.myradio.MyTabSteps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search jobs, from Discover's title-bar search box. */
@RunWith(ServerRunner.class)
public class SearchJobsTest {

    private static ProgramHost search(String words) throws Exception {
        ProgramHost host = MyTabSteps.home();
        host.tap("title_middle_search_textView");
        if (words != null) {
            MyTabSteps.type(host, "search_edit_text", words);
        }
        MyTabSteps.enter(host, "search_edit_text");
        return host;
    }

    @Test
    public void theSearchScreenShowsHotWordsAndThenTheUsersHistory() throws Exception {
        ProgramHost host = search("Morning");
        host.tap("search_cancel_textView");
        host.tap("title_middle_search_textView");
        List<String> texts = MyTabSteps.texts(host);
        // hot words of the catalogue, then the recent search under its own heading
        assertTrue(texts.toString(), texts.contains("Golden Records"));
        assertTrue(texts.toString(), texts.contains("Morning"));
    }

    @Test
    public void anEmptyQuerySearchesTheFirstHintWord() throws Exception {
        ProgramHost host = MyTabSteps.home();
        String hint = ((android.widget.TextView) host.current().findViewById(
                com.beltevel.myradio.R.id.title_middle_search_textView)).getText().toString();
        host.tap("title_middle_search_textView");
        MyTabSteps.enter(host, "search_edit_text");
        List<String> texts = MyTabSteps.texts(host);
        assertTrue(texts.toString(), texts.contains(hint.split("\\|")[0].trim()));
        assertTrue(texts.toString(), texts.get(2).startsWith("All("));
    }

    @Test
    public void typingListsMatchingAlbumsPeopleAndWords() throws Exception {
        ProgramHost host = MyTabSteps.home();
        host.tap("title_middle_search_textView");
        MyTabSteps.type(host, "search_edit_text", "Gold");
        List<String> texts = MyTabSteps.texts(host);
        assertTrue(texts.toString(), texts.indexOf("Gold") + 1 < texts.size() && texts.get(texts.indexOf("Gold") + 1).contains("Gold"));
    }

    @Test
    public void resultTabsAreNamedByTheirTypesAndASecondSearchRuns() throws Exception {
        ProgramHost host = search("Morning");
        List<String> texts = MyTabSteps.texts(host);
        assertEquals(texts.toString(), java.util.Arrays.asList("All(4)", "Albums(1)", "Programs(3)", "Lives(0)", "Anchors(0)", "Radios(0)"),
                texts.subList(2, 8));
        // the first search's indicator was bound before the second one asks for tab 0
        MyTabSteps.type(host, "search_edit_text", "Golden");
        MyTabSteps.enter(host, "search_edit_text");
        assertTrue(MyTabSteps.texts(host).toString(), MyTabSteps.texts(host).contains("Albums(1)")
                && MyTabSteps.texts(host).contains("Golden Records"));
        assertTrue(host.current().getString(com.beltevel.myradio.R.string.searching_in_process_try_later),
                !MyTabSteps.texts(host).contains("Morning Brief"));
    }

    @Test
    public void anAlbumResultOpensItsAlbumPage() throws Exception {
        ProgramHost host = search("Golden");
        host.tap("Golden Records");
        assertEquals("DetailFragment", MyTabSteps.top(host).getClass().getSimpleName());
    }
}
