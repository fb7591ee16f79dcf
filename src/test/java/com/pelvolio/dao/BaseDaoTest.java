package com.pelvolio.dao;

import com.pelvolio.KaolaApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pay requests carry a signv2 parameter, also when the setting points the app's hosts at a server
 * on this machine; other requests carry none.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

    private final String setting = System.getProperty("myradio.server");

    @After
    public void restoreSetting() {
        if (setting == null) {
            System.clearProperty("myradio.server");
        } else {
            System.setProperty("myradio.server", setting);
        }
    }

    @Test
    public void payUrlsAreSignedWhereverTheHostsPoint() {
        System.setProperty("myradio.server", "http://127.0.0.1:9");
        BaseDao dao = new BaseDao(KaolaApplication.appContext, "test");
        assertTrue(dao.getChargedCommonParamsUrl(RequestApi.PAY_BASE_URI + "order", null).contains("signv2="));
        assertFalse(dao.getChargedCommonParamsUrl(RequestApi.GENERAL_BASE_URI + "list", null).contains("signv2="));
    }
}
