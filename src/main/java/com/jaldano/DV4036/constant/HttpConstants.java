package com.jaldano.DV4036.constant;

/**
 * 设备的http常量
 */

public class HttpConstants {
    /**
     * All three point at the same device address; HTTP_URL uses port 8192, IP the default HTTP
     * port.
     */
    public static final String HTTP_URL = "http://192.168.1.254:8192";
    public static final String RTSP_URL = "rtsp://192.168.1.254/xxxx.mov";
    public static final String IP = "http://192.168.1.254/";

    public static final String CUSTOM = "custom";
    public static final String CMD = "cmd";
    public static final String PAR = "par";
    public static final String STR = "str";
}
