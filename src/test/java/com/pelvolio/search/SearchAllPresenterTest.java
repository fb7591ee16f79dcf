package com.pelvolio.search;

import android.app.Application;

import com.pelvolio.KaolaApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A search rebuilds the result tabs from tab_search_list, paired with the type ids by position.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAllPresenterTest {

    /**
     * A plain Application, so the app's own start-up (Fresco, push, ...) stays out of the test;
     * the code under test reads only the application context.
     */
    @Before
    public void setUpContext() {
        KaolaApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aSearchTypeOpensItsOwnTabAndAnUnknownOneTheFirst() {
        SearchAllPresenter presenter = new SearchAllPresenter();
        presenter.search("news");

        assertEquals(3, presenter.getTabPosition("40000"));
        assertEquals(5, presenter.getTabPosition("50000"));
        assertEquals(0, presenter.getTabPosition("99999"));
    }
}
