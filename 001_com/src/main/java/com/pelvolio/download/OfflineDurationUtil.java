/*
 * Sums the durations of a list of play items, skipping null entries and returning 0 for a null or
 * empty list.
 */
package com.pelvolio.download;

import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.util.ListUtils;

import java.util.List;

public class OfflineDurationUtil {

    public static long calculateTotalOfflineTime(List<PlayItemEntry> offlinePlayItemList) {
        long duration = 0;
        if (!ListUtils.equalsNull(offlinePlayItemList)) {
            for (PlayItemEntry playItemEntry : offlinePlayItemList) {
                if (playItemEntry != null) {
                    // E.g. durations 120, a null entry and 300 give 420, in whatever unit
                    // getDuration uses.
                    duration += playItemEntry.getDuration();
                }
            }
        }

        return duration;
    }
}
