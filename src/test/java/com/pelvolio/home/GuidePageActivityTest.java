package com.pelvolio.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.beltevel.myradio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run guide: its pages, and where its enter button leads.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    @Test
    public void onFirstRunTheEnterButtonOpensHomeAndRemembersTheGuideWasSeen() {
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.videoViewPager);
        assertEquals(4, pager.getAdapter().getCount());

        activity.findViewById(R.id.guideEnterImg).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("pelvolio", Context.MODE_PRIVATE).getBoolean("user_guided", false));
    }

    @Test
    public void openedFromSettingsTheEnterButtonOnlyCloses() {
        Intent intent = new Intent().putExtra("guide", "");
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();

        activity.findViewById(R.id.guideEnterImg).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
