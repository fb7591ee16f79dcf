package com.pelvolio.ad.sdk.core.util;

import android.util.SparseArray;


import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * Is null boolean.
     *
     * @param list the list
     * @return the boolean
     */
    public static boolean equalsNull(List<?> list) {
        return ((list == null) || (list.size() <= 0));
    }

    /**
     * Is null boolean.
     *
     * @param list the list
     * @return the boolean
     */
    public static boolean equalsNull(SparseArray<?> list) {
        return ((list == null) || (list.size() <= 0));
    }

    /**
     * 去除集合中相同的元素
     */
    public static ArrayList removeSameElement(ArrayList list) {
        if (equalsNull(list)) {
            return null;
        }

        // Comparisons and removals both work on list, so removed elements are not matched again.
        for (int i = 0; i < list.size() - 1; i++) {

            for (int j = i + 1; j < list.size(); j++) {
                try {
                    if (list.get(i).equals(list.get(j))) {
                        list.remove(j);
                        j--;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    return list;
                }
            }
        }
        return list;
    }
}
