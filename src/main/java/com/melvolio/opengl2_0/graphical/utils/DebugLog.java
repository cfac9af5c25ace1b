/*
 * Static helpers that send a message unchanged to Android's error or info log under the tag
 * DebugLog.
 */
package com.melvolio.opengl2_0.graphical.utils;

public class DebugLog {
    public static void e(String str){
        android.util.Log.e("DebugLog", createLog(str));
    }

    private static String createLog(String str){
        return str;
    }

    public static void i(String str){
        android.util.Log.i("DebugLog", createLog(str));
    }

}
