package com.jaldano.DV4036.constant;

/**
 * 设备的http常量
 */

public class HttpConstants {
    /** The device's address: Java system property dv.host, by default the device's own. */
    private static final String HOST = System.getProperty("dv.host", "192.168.1.254");
    /**
     * All three point at the same device address; HTTP_URL uses port 8192, IP the default HTTP
     * port.
     */
    public static final String HTTP_URL = "http://" + HOST + ":8192";
    public static final String RTSP_URL = "rtsp://" + HOST + "/xxxx.mov";
    public static final String IP = "http://" + HOST + "/";
    /** The bind server that reportMac reaches: Java system property dv.bind.url. */
    public static final String BIND_URL = System.getProperty("dv.bind.url", "http://203.0.113.10:8082/app/binddevice");

    public static final String CUSTOM = "custom";
    public static final String CMD = "cmd";
    public static final String PAR = "par";
    public static final String STR = "str";
}
