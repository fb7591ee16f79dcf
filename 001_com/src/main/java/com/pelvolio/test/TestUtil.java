/*
 * Android test case that fires playlist work through RequestManager and PlaylistWorkFlow and logs
 * the callbacks. The JUnit 3 runner runs each public method whose name starts with test, so
 * testPGCPlaylist runs both on its own and through test.
 */
package com.pelvolio.test;

import android.test.AndroidTestCase;

import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.util.LogUtil;

public class TestUtil extends AndroidTestCase {
    
    public static final String TAG = TestUtil.class.getSimpleName();
        
    public void test() {
        testPGCPlaylist();
    }
    
    public void testPlaylist() {
        PlaylistWorkFlow flow = new PlaylistWorkFlow(getContext());
        flow.jumpToPlaylistPage();
    }
    
    public void testPGCPlaylist() {
        String pgcId = "56";
        // Requests playlist data for id 56 with both remaining arguments 1; the callbacks only
        // log, so the test's outcome does not depend on the response.
        RequestManager.getInstance(getContext()).getRadioPlaylist(pgcId, "1", "1", new JsonResultCallback() {
            
            @Override
            public void onResult(Object obj) {
                LogUtil.Log(TestUtil.TAG, "onResult");
            }
            
            @Override
            public void onError(int status) {
                LogUtil.Log(TestUtil.TAG, "Get PGC Playlist error.");
            }
        });
    }
    
    public void testUGCPlaylist() {
        
    }

}
