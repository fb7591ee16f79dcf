package com.pelvolio.search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A search rebuilds the result tabs from tab_search_list, paired with the type ids by position.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAllPresenterTest {

    @Test
    public void aSearchTypeOpensItsOwnTabAndAnUnknownOneTheFirst() {
        SearchAllPresenter presenter = new SearchAllPresenter();
        presenter.search("news");

        assertEquals(3, presenter.getTabPosition("40000"));
        assertEquals(5, presenter.getTabPosition("50000"));
        assertEquals(0, presenter.getTabPosition("99999"));
    }
}
