/*
 * Checks that secToTime gives zero-padded HH:MM:SS, e.g. 3725 s = 1 h 2 min 5 s gives 01:02:05.
 */
package com.jaldano.DV4036.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FormatTimeUtilTest {

    @Test
    public void formatsSecondsMinutesAndHours() {
        assertEquals("00:00:07", FormatTimeUtil.secToTime(7));
        assertEquals("00:01:05", FormatTimeUtil.secToTime(65));
        assertEquals("01:02:05", FormatTimeUtil.secToTime(3725));
    }
}
