/*
 * Fills every AdActive field with its own value and checks that the record genActiveUrl builds
 * from them has those values in order, separated by pipes.
 */
package com.pelvolio.ad.sdk.core.log;

import com.pelvolio.ad.engine.api.entity.AdActive;
import com.pelvolio.ad.engine.api.entity.Channel;
import com.pelvolio.ad.engine.api.entity.Device;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The activation record is the time, then the app, device and user fields in a fixed order,
 * pipe separated, with no separator after the last one.
 */
public class AdEngineLogServiceImplTest {

    @Test
    public void theActivationRecordListsItsFieldsInTheTrackingOrder() {
        AdActive active = new AdActive();
        active.setAppid("app");
        active.setUdid("udid");
        active.setUid("uid");
        active.setChannel(new Channel("ch"));
        active.setOsType(Device.OsType.ANDROID);
        active.setDeviceType("model");
        active.setDeviceVersion("15");
        active.setDeviceManufacturer("maker");
        active.setResolution("1080*1920");
        active.setSdkVersion("1.1.5");
        active.setIp("10.0.0.2");

        String record = new AdEngineLogServiceImpl().genActiveUrl(active);

        // The limit of -1 keeps trailing empty strings, so a pipe at the end would add an empty
        // last field and the list comparison would fail.
        String[] fields = record.split("\\|", -1);
        // Field 0 is the time, which changes from run to run, so the comparison starts at index 1.
        // The ANDROID OS type is written as 1.
        assertEquals(Arrays.asList("app", "udid", "uid", "ch", "1", "model", "15", "maker", "1080*1920", "1.1.5", "10.0.0.2"),
                Arrays.asList(fields).subList(1, fields.length));
        assertFalse(record.endsWith("|"));
    }
}
