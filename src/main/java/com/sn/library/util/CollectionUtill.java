/*
 * Treats a null list or a list of size zero as empty.
 */
package com.sn.library.util;

import java.util.List;

public class CollectionUtill {


    public static boolean isEmptyList(List target) {
        return target == null || target.size() == 0;
    }
}
