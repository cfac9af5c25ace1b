package com.jaldano.DV4036.util;

/**
 * Time texts of the players.
 */
public class FormatTimeUtil {

    /**
     * Seconds as hours:minutes:seconds, two digits each, e.g. 65 gives "00:01:05".
     */
    public static String secToTime(int seconds) {
        int hour = seconds / 3600;
        int minute = (seconds / 60) % 60;
        int second = seconds % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
