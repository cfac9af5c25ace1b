/*
 * Runs once when the app process starts, before any activity. It publishes itself and shared HTTP,
 * download and command helpers in static fields, creates the storage folders, and reports any
 * previously saved device address list through CmdUtil. The list is kept in preferences "shareFDV"
 * under "dvMac" as comma-separated text. saveNewAddress merges the static newDvAddress into that
 * list and writes it back, so the next launch reports it.
 */
package com.jaldano.DV4036;

import android.app.Application;
import android.content.Context;

import com.android.volley.VolleyError;
import com.libs.util.LogUtil;
import com.libs.util.SharePreUtil;
import com.libs.volley.BaseResponse;
import com.libs.volley.util.HttpUtil;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.down.DownLoadManager;
import com.jaldano.DV4036.model.SystemModel;
import com.jaldano.DV4036.util.CmdUtil;
import com.jaldano.DV4036.util.FileUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class MyApplication extends Application{

    private Context context;
    /**
     * Static handles filled in onCreate that other classes read directly; they are valid only
     * after Application.onCreate has run, which Android does before starting any activity.
     */
    public static MyApplication myApplication;
    public static HttpUtil httpUtil;
    public static DownLoadManager downLoadManager;
    public static CmdUtil CMD_UTIL;

    public static SystemModel systemModel;
    /**
     * Set by DeviceListActivity just before it connects to a device, then merged into the saved
     * list by saveNewAddress.
     */
    public static String newDvAddress;
    /**
     * Comma-separated address list loaded from preferences in onCreate and extended in
     * saveNewAddress.
     */
    public static String oldDeviceAddress;

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.myApplication = this;
        context = this;
        httpUtil = HttpUtil.getInstance(context);
        downLoadManager = DownLoadManager.init();
        CMD_UTIL = CmdUtil.init();

        //文件夹管理初始化
        FileUtil.createFolder(AppConstants.FATHER_STORAGE);
        FileUtil.createFolder(AppConstants.STORAGE_VIDEO_PATH);
        FileUtil.createFolder(AppConstants.STORAGE_IMAGE_PATH);
        FileUtil.createFolder(AppConstants.STORAGE_BITMAP_PATH);
        FileUtil.createFolder(AppConstants.STORAGE_THUMB_PATH);
        FileUtil.createFolder(AppConstants.STORAGE_PYTHOND_PATH);

        //检查保存上传过的设备地址
        boolean dvAddressFlag = SharePreUtil.hasValue(context, "shareFDV", "dvMac");
        // Only a non-empty list saved on an earlier run is reported, so a first launch sends
        // nothing.
        if (dvAddressFlag) {
            oldDeviceAddress = SharePreUtil.getSharePreferens(context, "shareFDV", "dvMac");
            if (oldDeviceAddress != null && !"".equals(oldDeviceAddress)) {
                reportAddress();
            }
        }
    }

    private void reportAddress() {
        CMD_UTIL.reportMac(new BaseResponse<String>() {
            @Override
            public void onResponse(String arg0) {
                // The reply must be JSON with an integer "info"; only 1 is logged as success,
                // while other values, parse errors and network errors are dropped without a retry.
                if (arg0 == null || "".equals(arg0)) {
                    LogUtil.error("reportAddress() ===>>> arg0 is null");
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(arg0);
                    if (jo == null) {
                        LogUtil.error("reportAddress() ===>>> JSONObject is null");
                        return;
                    }
                    if (!jo.has("info")) {
                        LogUtil.error("reportAddress() ===>>> info is null");
                        return;
                    }
                    int info = jo.getInt("info");
                    if (info == 1) {
                        LogUtil.error("上传设备mac地址成功");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
    }

    /**
     * 新地址校验及存储
     */
    public void saveNewAddress() {
        // An empty or unset new address leaves the stored list untouched.
        if (newDvAddress == null || "".equals(newDvAddress)) {
            return;
        }
        if (oldDeviceAddress == null || "".equals(oldDeviceAddress)) {
            oldDeviceAddress = newDvAddress;
        } else {
            // contains is a substring test on the whole list: old "A" with new "B" becomes "A,B"
            // and is saved, while new "A" again returns without writing.
            if (oldDeviceAddress.contains(newDvAddress)) {
                return;
            } else {
                oldDeviceAddress = oldDeviceAddress
                        + ","
                        + newDvAddress;
            }
        }
        // The whole merged list is written back under the same key that onCreate reads.
        HashMap<String, String> devMap = new HashMap<>();
        devMap.put("dvMac", oldDeviceAddress);
        SharePreUtil.saveSharePreferens(context, "shareFDV", devMap);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
