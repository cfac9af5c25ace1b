/*
 * Lists the device's HTTP commands, each pairing a label (name) with the command code string
 * (cmd). Callers read getCmd() for the code to send and getName() for the label. Several constants
 * have an empty label.
 */
package com.jaldano.DV4036.constant;

/**
 * 设备的http命令
 */

public enum HttpCmd {
    /** 拍照 */
    CAPTURE("拍照", "1001"),

    /** 照片大小 */
    CAPTURE_SIZE("照片大小", "1002"),

    /** 可以保存的照片张数 */
    FREE_CAPTURE_NUMBER("剩余照片数量", "1003"),

    /** 录制视频 */
    MOVIE_RECORD("视频录制", "2001"),

    /** 设置/获取录制视频文件的大小 */
    MOVIE_RECORD_SIZE("录制视频文件大小", "2002"),

    /** 打开/关闭循环录制的功能 */
    CYCLIC_RECORD("循环录制/自动存档", "2003"),

    /** 开启或关闭HDR功能 */
    MOVIE_HDR("", "2004"),

    /** EV参数调整 */
    MOVIE_EV("", "2005"),

    /** 启用/禁用电影运动检测 */
    MOTION_DETECTION("启用/禁用电影运动检测", "2006"),

    /** 录制开启/关闭声音 */
    MOVIE_AUDIO("", "2007"),

    /** 录制日期是否显示在视频中 */
    MOVIE_DATE_IN_PRINT("", "2008"),

    /** 录制视频的最大时间 */
    MAX_RECORD_TIME("", "2009"),

    /** 直播视频画面的大小 */
    LIVE_VIEW_SIZE("直播画面大小", "2010"),

    /** 录制视频的G-senor的灵敏度 */
    G_SENSOR_SENSITIVITY(" movie live view size", "2011"),

    /** 自动录制 */
    AUTO_RECORDING("自动录制", "2012"),

    /** 设置／获取录制视频的比特率 */
    RECORD_BITRATE("录制视频的比特率", "2013"),

    /** 设置／获取直播视频的比特率 */
    LIVE_VIEW_BITRATE("直播视频的比特率", "2014"),

    /** 停止／启动直播 */
    LIVE_VIEW_START("直播状态", "2015"),

    /** 录制状态 */
    RECORDING_TIME("录制状态", "2016"),

    /** 改变dv模式 */
    MODE_CHANGE("改变dv模式", "3001"),

    /** 查询当前固件支持的命令 */
    QUERY_SUPPORT_COMMAND("查询当前固件支持的命令", "3002"),

    /** 设置wi-fi名称 */
    SET_SSID("设置wi-fi名称", "3003"),

    /** 设置wi-fi密码 */
    SET_PASSPHRASE("设置wi-fi密码", "3004"),

    /** 设置系统日期 */
    SET_DV_SYSTEM_DATE("", "3005"),

    /** 设置系统时间 */
    SET_DV_SYSTEM_TIME("", "3006"),

    /** 关机 */
    AUTO_POWER_OFF_TIME("关机", "3007"),

    /** 设置语言 */
    DV_LANGUAGE("", "3008"),

    /** 设置tv的模式 */
    TV_FORMAT("", "3009"),

    /** 格式化 */
    FORMAT_STORAGE("格式化", "3010"),

    /** 重启 */
    SYSTEM_RESET("重启", "3011"),

    /** 固件版本 */
    GET_VERSION("固件版本", "3012"),

    /** 固件升级 */
    FIRMWARE_UPDATE("固件升级", "3013"),

    /** 查询设备当前状态 */
    QUERY_CURRENT_STATUS("查询设备当前状态", "3014"),

    /** 文件列表 */
    FILE_LIST("文件列表", "3015"),

    /** 心跳 */
    HEARTBEAT("心跳", "3016"),

    /** 磁盘可用空间 */
    GET_DISK_FREE_SPACE("磁盘可用空间", "3017"),

    /** wifi重连 */
    RECONNECT_WI_FI("wifi重连", "3018"),

    /** 获取电量 */
    GET_BATTERY_LEVEL("获取电量", "3019"),

    /** 通知状态 */
    NOTIFY_STATUS("", "3020"),

    /** 保存菜单信息 */
    SAVE_MENU_INFORMATION("", "3021"),

    /** 获取录制视频支持的分辨率 */
    GET_MOVE_SIZE("获取录制视频支持的分辨率", "3030"),

    /** 获取缩略图 */
    GET_THUMBNAIL("", "4001"),

    /** 获取高分辨率图片 */
    GET_SCREEN_NAIL("", "4002"),

    /** 删除一个文件 */
    DELETE_ONE_FILE("", "4003"),

    /** 删除所有文件 */
    DELETE_ALL("", "4004");

    /**
     * Can be an empty string, so code showing it to users must allow for no text.
     */
    private String name;
    /**
     * Held as a string of digits, such as "1001" for CAPTURE, so it can be placed in a request as
     * written.
     */
    private String cmd;

    public String getCmd() {
        return cmd;
    }

    /**
     * Enum constants are singletons, so changing the code here changes it for every user of that
     * constant until the process ends.
     */
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Runs once per constant when the enum class is initialised; enum constructors are implicitly
     * private.
     */
    HttpCmd(String name, String cmd) {
        this.name = name;
        this.cmd = cmd;
    }

    public String getName() {
        return name;
    }

    /**
     * Same as setCmd: the new label is shared by all users of the constant.
     */
    public void setName(String name) {
        this.name = name;
    }

}
