/*
 * Discover tests that start from the home screen, after the guide and protocol taps. They move
 * through Recommend, its top tabs, a category, rankings, anchors and You may like by tapping shown
 * texts or view ids. Native graphics mode and a fixed 360x640 dp xhdpi screen give views real
 * sizes and positions, which the banner-layout and title-height checks rely on. Helpers read the
 * shown texts, scroll each shown list to its end so lower sections get drawn, gather the You may
 * like names in view-tree order, and click adapter cells the way a finger does.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.home.HandPickFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discover's pages, from the home screen: Recommend, the top tabs, a category, rankings and anchors. */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverTest {

    /**
     * JUnit builds a new test instance for each method, so every test has a fresh host.
     */
    private final ProgramHost host = new ProgramHost();

    private Activity home() throws Exception {
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        return host.current();
    }

    /**
     * Each expected string only has to be a substring of some shown text, so shortened labels
     * still match.
     */
    private static void assertShows(Activity activity, String... expected) {
        List<String> texts = ProgramHost.texts(activity);
        for (String text : expected) {
            assertTrue(text + " in " + texts, texts.stream().anyMatch(shown -> shown.contains(text)));
        }
    }

    /** Scrolls every list on the screen to its end, as a finger would. */
    private void scrollDown(View view) throws Exception {
        // Only shown lists are scrolled, so a hidden page's list is skipped. Any other view group
        // is searched through its children recursively.
        if (view instanceof AbsListView && view.isShown()) {
            AbsListView list = (AbsListView) view;
            // getCount() is read again on each pass, so rows added while scrolling are reached as
            // well.
            for (int i = 0; i < list.getCount(); i++) {
                list.smoothScrollToPosition(i);
                // Each step is settled before the next, so work posted by the scroll runs before
                // the list moves on.
                host.settle();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollDown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void recommendPageShowsTheServersSectionsDownToTheBroadcasts() throws Exception {
        Activity home = home();
        // catalogue.json page 107: categories, hot programs of label 360
        assertShows(home, "News", "Music", "Stories", "Comedy", "Hot programs", "Morning Brief", "Golden Records");
        // its "Top anchors" More turns to the Anchors tab
        host.tap("live_discover_anchor_more");
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The pager's current page title shows which tab the More tap turned to.
        assertEquals("Anchors", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        host.tap("Recommend");
        scrollDown(home.getWindow().getDecorView());
        // the ranking section and the broadcast browser's types and areas
        assertShows(home, "Laugh Hour", "News radio", "Beijing");
        // the ranking row's two half-width banners stand side by side
        int[] first = new int[2];
        int[] second = new int[2];
        home.findViewById(R.id.discover_recommend_banner1).getLocationOnScreen(first);
        home.findViewById(R.id.discover_recommend_banner2).getLocationOnScreen(second);
        // The same top coordinate puts both banners on one row. The second's left edge at or past
        // the first's right edge means they do not overlap.
        assertEquals(first[1], second[1]);
        assertTrue(second[0] >= first[0] + home.findViewById(R.id.discover_recommend_banner1).getWidth());
    }

    @Test
    public void recommendsLiveMoreOpensTheLiveTabWhoseAnchorsMoreOpensTheAnchorsTab() throws Exception {
        Activity home = home();
        // Recommend's "Live shows" More turns to the Live tab; the user looks past its banner to the next title
        host.tap("Top anchors");
        // its banner shows the show's title whole
        TextView show = home.findViewById(R.id.live_discover_live_title);
        // A height of at least one line is what the check takes as the title being shown whole at
        // this screen size.
        assertTrue(show.getHeight() >= show.getLineHeight());
        ArrayList<View> live = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(live, "Live shows", View.FIND_VIEWS_WITH_TEXT);
        ((View) live.get(0).getParent()).findViewById(R.id.discover_title_more_layout).performClick();
        host.settle();
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals("Live", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertShows(home, "On air now", "Talk with Zhang Wei");
        // the Live page's Anchors "More", at its end, turns to the Anchors tab
        scrollDown(home.findViewById(R.id.live_discover_list));
        host.tap("live_discover_anchor_more");
        assertEquals("Anchors", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertShows(home, "Popular anchors", "Lin Mei", "Chen Jing");
        // the Anchors page is the pager's last: its "More" is the last one drawn
        ArrayList<View> more = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(more, "More", View.FIND_VIEWS_WITH_TEXT);
        // The existing note holds that the last "More" match belongs to the Anchors page, so the
        // last element is clicked.
        more.get(more.size() - 1).performClick();
        host.settle();
        assertEquals("NewAnchorListFragment", ((KaolaBaseFragmentActivity) home).getNavigator().getTopFragment().getClass().getSimpleName());
        assertShows(home, "Lin Mei", "Zhang Wei", "Chen Jing", "Plays old records");
        host.tap("Chen Jing");
        assertEquals("PersonalHomeFragment", ((KaolaBaseFragmentActivity) home).getNavigator().getTopFragment().getClass().getSimpleName());
    }

    @Test
    public void aCategoryOpensItsAlbums() throws Exception {
        Activity home = home();
        host.tap("Categories");
        host.tap("categoryText");
        assertShows(home, "Morning Brief", "City Weekly");
        host.tap("Morning Brief");
        assertEquals("DetailFragment", ((KaolaBaseFragmentActivity) home).getNavigator().getTopFragment().getClass().getSimpleName());
    }

    @Test
    public void aPickedCategoryShowsItsPagesWithNoRetry() throws Exception {
        Activity home = home();
        // as a picked-category banner or notice opens it (the stand-in sends none)
        Bundle args = new Bundle();
        args.putInt("id", 1);
        ((KaolaBaseFragmentActivity) home).getNavigator().addFragment(HandPickFragment.class, args);
        host.idle();
        assertShows(home, "News");
        // The check is case-insensitive, so any shown text containing retry in any case fails it.
        assertTrue(ProgramHost.texts(home).stream().noneMatch(text -> text.toLowerCase().contains("retry")));
    }

    @Test
    public void hotProgramsMoreListsTheLabelsAlbums() throws Exception {
        Activity home = home();
        host.tap("More");
        assertShows(home, "Morning Brief", "Bedtime Tales", "Golden Records", "Laugh Hour", "City Weekly");
        host.tap("Bedtime Tales");
        assertEquals("DetailFragment", ((KaolaBaseFragmentActivity) home).getNavigator().getTopFragment().getClass().getSimpleName());
    }

    @Test
    public void hotProgramsMoreOpenedOfflineStopsLoadingAndItsRetryLoadsTheList() throws Exception {
        Activity home = home();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // The wifi info is kept so the network can be put back once the failed state has been
        // checked.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.tap("More");
        View page = ((KaolaBaseFragmentActivity) home).getNavigator().getTopFragment().getView();
        // the request fails at once: the page's spinner goes and its load-failed state shows
        assertFalse(page.findViewById(R.id.img_login_loading).isShown());
        // back online, a tap on the load-failed note loads the list
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        host.tap("btn_retry");
        assertShows(home, "Morning Brief", "Bedtime Tales");
    }

    /** The albums that "You may like" lists. */
    private static List<String> guesses(View view) {
        List<String> names = new ArrayList<>();
        // Only name views that are shown count, so names in hidden views are left out.
        if (view.getId() == R.id.gwyl_item_name_textView && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        }
        // Children are visited in order, so names come out in view-tree order; the list
        // comparisons depend on that order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            names.addAll(guesses(((ViewGroup) view).getChildAt(i)));
        }
        return names;
    }

    @Test
    public void theFeedTabsYouMayLikeShowsOthersAndOpensItsPage() throws Exception {
        Activity home = home();
        host.tap("For you");
        // catalogue.json page 100: the "You may like" section and its albums
        assertShows(home, "You may like");
        assertEquals(Arrays.asList("Bedtime Tales", "Golden Records", "City Weekly"), guesses(home.getWindow().getDecorView()));
        host.tap("Show others");
        assertEquals(Arrays.asList("Morning Brief", "Laugh Hour", "Night Mysteries"), guesses(home.getWindow().getDecorView()));
        host.tap("gwyl_more_view");
        assertEquals("MyRadioGuessLikeFragment", ((KaolaBaseFragmentActivity) home).getNavigator().getTopFragment().getClass().getSimpleName());
    }

    @Test
    public void hidingAYouMayLikeAlbumWithAReasonTakesItAway() throws Exception {
        Activity home = home();
        host.tap("For you");
        host.tap("Hide");
        host.tap("Not interested");
        host.tap(home.getString(R.string.sheet_sure));
        // The list starts as Bedtime Tales, Golden Records, City Weekly. After hiding, Golden
        // Records and City Weekly move up and Morning Brief fills the third place.
        assertEquals(Arrays.asList("Golden Records", "City Weekly", "Morning Brief"), guesses(home.getWindow().getDecorView()));
    }

    /** Taps the grid or list cell that shows the text, as a finger on it does. */
    private void tapItem(Activity activity, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The text must be on screen, or get(0) fails. The loop below expects an AdapterView among
        // the cell's ancestors.
        View cell = found.get(0);
        // The climb goes from the matched text view up to the AdapterView's direct child, since
        // the item click needs the cell itself and its position.
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) cell.getParent();
        int position = list.getPositionForView(cell);
        // performItemClick calls the list's item click listener with the cell, its position and
        // its item id, as a tap on the cell would.
        list.performItemClick(cell, position, list.getItemIdAtPosition(position));
        host.settle();
    }

    @Test
    public void rankingsOpenFromTheCategoriesGrid() throws Exception {
        Activity home = home();
        tapItem(home, "Rankings");
        // The grid shows shortened names, so only the prefixes such as "1st Morning Br" are
        // matched.
        assertShows(home, "1st Morning Br", "2nd Bedtime Ta", "3rd Golden Rec");
        tapItem(home, "1st Morning Br...");
        assertShows(home, "Today", "This week", "All time", "Morning Brief", "Bedtime Tales");
    }
}
