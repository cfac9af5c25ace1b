/*
 * Shared constants: storage directories built under DeviceUtil.getStoragePath(), the database file
 * path, preference and intent key strings, and default numeric settings.
 */
package com.jaldano.DV4036.constant;

import com.libs.util.DeviceUtil;

/**
 * 公共常量
 */
public class AppConstants {
    /**
     * Evaluated once when the class loads, so every path below is fixed from then on. For example,
     * with a storage path of /storage/emulated/0, STORAGE_VIDEO_PATH becomes
     * /storage/emulated/0/DV4036/video.
     */
    public static final String FATHER_STORAGE = DeviceUtil.getStoragePath() + "/DV4036";
    public static final String STORAGE_VIDEO_PATH = FATHER_STORAGE + "/video";
    public static final String STORAGE_VIDEO_TRANS_PATH = FATHER_STORAGE + "/videotrans";
    public static final String STORAGE_IMAGE_PATH = FATHER_STORAGE + "/images";
    public static final String STORAGE_BITMAP_PATH = FATHER_STORAGE + "/bitmap";
    public static final String STORAGE_THUMB_PATH = FATHER_STORAGE + "/thumb";
    public static final String STORAGE_PYTHOND_PATH = FATHER_STORAGE + "/python";
    public static final String STORAGE_DB_PATH = FATHER_STORAGE + "/db";

    /**
     * The database file sits inside the db directory, giving a path ending in
     * /DV4036/db/qimmiq.db.
     */
    public static final String DB_NAME = STORAGE_DB_PATH + "/qimmiq.db";

    /** 设置 **/
    public static final String SETTING = "setting";
    /**
     * These keys are plain literals; code that writes a value and code that reads it back must use
     * the same constant.
     */
    public static final String SETTING_MOVIE_SIZE = "movieSize";
    public static final String SETTING_CAPTURE_SIZE = "captureSize";
    public static final String SETTING_LOOP_RECORDING = "loopRecording";
    public static final String SETTING_CAMERA_TIMER = "cameraTimer";

    public static final String SHARE_NAME = "shareFDV";
    public static final String SHARE_MAC = "dvMac";
    public static final String share_auto_Recording = "autoRecording";

    public static final int ADD_360 = 0; // 360

    public static final int SURFACE_SIZE = 3; // view surface的缩放比例
    public static final int autoArchive = 3; //自动存档冲击时的默认灵敏度
    public static final int theftSensitivity = 2; //防盗时的默认灵敏度
    public static final int flashTimes = 1; //默认闪烁一次

    /** 公共 **/
    public static final String FILE_INDEX = "fileListIndex";
    public static final String FILE_TYPE = "data_type";
    public static final String BIG_IMAGE_PATH = "imagePath";
    public static final String INTENT_COME_TYPE = "comeType";
    public static final String INTENT_FILE_TYPE = "fileType";
}
