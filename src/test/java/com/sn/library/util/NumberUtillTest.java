/*
 * Checks that NumberUtill.getPencentValue splits three equal parts into whole percents that still
 * add up to one hundred.
 */
package com.sn.library.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class NumberUtillTest {
    /** Three equal parts in whole percents: 33, 33 and 34. */
    @Test
    public void percentsWithoutDecimalsAreWholeAndAddUpToAHundred() {
        Map<String, Float> part = new HashMap<>();
        part.put("fat", 1f);
        part.put("protein", 1f);
        part.put("carbohydrate", 1f);
        List<Float> percents = new ArrayList<>(NumberUtill.getPencentValue(0, part, 3).values());
        // Sorting first makes the check independent of HashMap order and of which part receives
        // the extra point.
        Collections.sort(percents);
        assertEquals("[33.0, 33.0, 34.0]", percents.toString());
    }
}
