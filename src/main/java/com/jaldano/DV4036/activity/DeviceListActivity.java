/*
 * Home screen that lists device slots stored through DeviceDao, creating three empty slots on
 * first launch. addNewDevice sends the user to the system Wi-Fi settings to fill a slot. On
 * return, onRestart copies the joined network's SSID and BSSID into that slot. Tapping a filled
 * slot checks that Wi-Fi is on and joined to that slot's SSID, then records the MAC in
 * MyApplication.newDvAddress and runs a heartbeat. On success the slot is saved and the live
 * status is requested. isOpenLive allows one such attempt at a time.
 */
package com.jaldano.DV4036.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.python27.support.PythonConfig;
import com.libs.ScreenManager;
import com.libs.util.DeviceUtil;
import com.libs.util.LogUtil;
import com.libs.util.ToastUtil;
import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.adapter.DeviceListAdapter;
import com.jaldano.DV4036.base.BaseActivity;
import com.jaldano.DV4036.db.bean.DeviceBean;
import com.jaldano.DV4036.db.dao.DeviceDao;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.util.AppDataUtil;
import com.jaldano.DV4036.util.DeviceCMD;
import com.jaldano.DV4036.util.OpenLiveVideoUtil;
import com.jaldano.DV4036.util.StatusBarUtils;
import com.jaldano.DV4036.wifi.MyWifiManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity {

    private RelativeLayout openImageView, openVideoView;
    private List<DeviceBean> dvBeenList;
    private DeviceListAdapter homeDvListAdapter;
    //设备连接Wifi管理器
    private MyWifiManager myWifiManager;
    /**
     * Captured in checkWifiState; its MAC is what goes into MyApplication.newDvAddress.
     */
    private WifiInfo mWifiInfo;
    private AlertDialog.Builder openWifiDialog;
    private DeviceDao dvDao;
    /**
     * Slot that passed checkWifiState; addWifi writes this one to the database after a successful
     * heartbeat.
     */
    private DeviceBean dvBean;
    private ListView dvListView;
    private OpenLiveVideoUtil openLiveVideoUtil;
    //屏幕高度
    private int screenHeight = 0;
    //头部标题的高度
    private int topTitleHeight = 250;
    //底部菜单的高度,包括margin、padding
    private int bottomLayoutHeight = 0;
    //设备添加的索引,-1表示没有待添加的设备
    private int addDvIndex = -1;
    /**
     * Set on a list tap and cleared on every failed check, on a failed heartbeat and in onResume,
     * so further taps are ignored while an attempt is running.
     */
    private boolean isOpenLive = false;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        context = this;
        new PythonConfig(context);
        resources = context.getResources();
        dvDao = new DeviceDao(context);
        initTitleLayout();
        setTitleLayout(false, resources.getString(R.string.home_page_title), R.mipmap.icon_setting, clickListener);

        assignViews();

        myWifiManager = MyWifiManager.getInstance(context);
        openLiveVideoUtil = new OpenLiveVideoUtil(context);

        // queryList can come back null or empty on first launch, and initDvBean then creates the
        // default slots.
        dvBeenList = dvDao.queryList();
        if (dvBeenList == null || dvBeenList.size() == 0) {
            initDvBean();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        //Wifi连接设备后返回
        retSetDvBean();
    }

    @Override
    protected void onResume() {
        super.onResume();
        screenHeight = DeviceUtil.getScreenHeight(context);
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_file_image);
        // The bottom menu height is the file icon's bitmap height plus 30 px; for example, a 1920
        // px screen and a 200 px bitmap give 230 and a list height of 1920 - 230 - 250 = 1440.
        bottomLayoutHeight = bitmap.getHeight() + 30;
        int listHeight = screenHeight - bottomLayoutHeight - topTitleHeight;
        LogUtil.error("listHeight:" + listHeight);
        // The adapter is created once with the computed height; later resumes only refresh its
        // rows, which also shows any slot filled by retSetDvBean.
        if (homeDvListAdapter == null) {
            homeDvListAdapter = new DeviceListAdapter(context, dvBeenList);
            homeDvListAdapter.setListViewHeight(listHeight);
            dvListView.setAdapter(homeDvListAdapter);
        } else {
            homeDvListAdapter.notifyDataSetChanged();
        }
        isOpenLive = false;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorPrimaryDark);
    }

    /**
     * 添加WIFI
     *
     * @param index
     */
    public void addNewDevice(int index) {
        // The index is remembered so retSetDvBean knows which slot to fill when the user returns
        // from settings.
        addDvIndex = index;
        redirectTo();
    }

    private void retSetDvBean() {
        // -1 means no slot is waiting; the index is cleared after one attempt whether or not a
        // network was found.
        if (addDvIndex != -1) {
            WifiInfo wifiInfo = myWifiManager.getConnectionInfo();
            String connectionSSID = wifiInfo.getSSID();
            // Android reports "<unknown ssid>" when no SSID is available and wraps known SSIDs in
            // quotes, which are stripped before the comparison.
            if (connectionSSID != null && !"".equals(connectionSSID) && !"<unknown ssid>".equals(connectionSSID)) {
                connectionSSID = connectionSSID.replace("\"", "");
                // A network already held by a slot is not added again; the slot changes only in
                // memory here and reaches the database through addWifi after a successful
                // heartbeat.
                boolean result = AppDataUtil.isDvBeanExist(connectionSSID, dvBeenList);
                if (!result) {
                    DeviceBean dvBean = dvBeenList.get(addDvIndex);
                    dvBean.setName(connectionSSID);
                    dvBean.setSsid(connectionSSID);
                    dvBean.setAddress(wifiInfo.getBSSID());
                }
            }
            addDvIndex = -1;
        }
    }

    public void deleteDevice(int index) {
        MyWifiManager mWifiManager = MyWifiManager.getInstance(context);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String address = wifiInfo.getBSSID();
        DeviceBean dvBean = dvBeenList.get(index);
        LogUtil.error("SSID=" + address + ",address=" + dvBean.getAddress());
        // A slot is reset only when the current BSSID is known and differs from the slot's
        // address, so the device the phone is joined to stays in place; the row keeps its id with
        // empty fields.
        if (address != null && !address.equals(dvBean.getAddress())) {
            dvBean.setSsid("");
            dvBean.setName("");
            dvBean.setAddress("");
            //删除WiFi，数据库不删除，只重置数据
            dvDao.updateData(dvBean);
            dvBeenList.set(index, dvBean);
            homeDvListAdapter.notifyDataSetChanged();
        }
    }

    private void assignViews() {
        openImageView = (RelativeLayout) findViewById(R.id.open_image_files);
        openVideoView = (RelativeLayout) findViewById(R.id.open_video_files);
        dvListView = (ListView) findViewById(R.id.dvList);

        openImageView.setOnClickListener(clickListener);
        openVideoView.setOnClickListener(clickListener);

        dvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOpenLive){
                    return;
                }
                isOpenLive = true;
                DeviceBean dvBean = dvBeenList.get(position);
                checkWifiState(dvBean);
            }
        });
    }

    /**
     * 检查WIFI状态
     */
    private void checkWifiState(DeviceBean dvBean) {
        // Checks run in this order: Wi-Fi enabled, some network joined, slot configured, joined
        // network equal to the slot's SSID. Each failure tells the user and clears isOpenLive.
        if (myWifiManager.isWifiDisabled()) {
            showOpenWifiDialog(resources.getString(R.string.message_wifi_not_open));
            isOpenLive = false;
            return;
        }
        mWifiInfo = myWifiManager.getConnectionInfo();
        String connectionSSID = mWifiInfo.getSSID();
        connectionSSID = connectionSSID.replace("\"", "");
        if (connectionSSID == null || "".equals(connectionSSID) || "<unknown ssid>".equals(connectionSSID)) {
            ToastUtil.showToast(context, R.string.message_wifi_no_connection);
            isOpenLive = false;
            return;
        }
        String dvSSID = dvBean.getSsid();
        if (dvSSID == null || "".equals(dvSSID)) {
            ToastUtil.showToast(context, R.string.message_to_add_wifi);
            isOpenLive = false;
            return;
        }
        // For example, a phone on "CamA" with the slot holding "CamB" shows the connect-to message
        // followed by "CamB".
        if (!connectionSSID.equals(dvSSID)) {
            ToastUtil.showToast(context, resources.getString(R.string.message_connection_to_wifi) + dvSSID);
            isOpenLive = false;
            return;
        }
        this.dvBean = dvBean;
        //上传设备的MacAddress
        MyApplication.newDvAddress = mWifiInfo.getMacAddress();
        LogUtil.error("MyApplication.newDvAddress:" + MyApplication.newDvAddress);
        connectToDevice();
    }

    private void connectToDevice() {
        // true saves the slot and asks OpenLiveVideoUtil for the current status; false shows a
        // failure toast and lets the list accept taps again.
        DeviceCMD.heartbeatConnect(new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean execute) {
                if (execute) {
                    addWifi();
                    openLiveVideoUtil.getCurrentStatus();
                    return;
                }
                ToastUtil.showToast(context, context.getString(R.string.message_connection_wifi_fail));
                isOpenLive = false;
            }
        });
    }

    /**
     * 初始化Dv信息
     */
    private void initDvBean() {
        // Three slots with ids 1 to 3 go into both the database and the list, so on first launch
        // position i holds id i + 1.
        if (dvBeenList == null) {
            dvBeenList = new ArrayList<>();
        }
        int dvNumber = 3;
        for (int i = 0; i < dvNumber; i++) {
            DeviceBean homeDvBean = new DeviceBean();
            homeDvBean.setId(i + 1);
            dvDao.add(homeDvBean);
            dvBeenList.add(homeDvBean);
        }
    }

    private void addWifi() {
        if (dvBean != null) {
            dvDao.updateData(dvBean);
        }
    }

    private void showOpenWifiDialog(String text) {
        // The builder stays non-null while the dialog is up, so repeated checks don't stack
        // dialogs. Both buttons and cancelling reset it, and the message is set only when the
        // builder is created.
        if (openWifiDialog == null) {
            openWifiDialog = new AlertDialog.Builder(context);
            openWifiDialog.setTitle(R.string.dialog_title_notice);
            openWifiDialog.setMessage(text);
            openWifiDialog.setPositiveButton(R.string.positive_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    redirectTo();
                    openWifiDialog = null;
                }
            });
            openWifiDialog.setNegativeButton(R.string.negative_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openWifiDialog = null;
                }
            });
            openWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    openWifiDialog = null;
                }
            });
            openWifiDialog.show();
        }
    }

    /**
     * Opens the system Wi-Fi settings; the user picks a network there, and onRestart handles the
     * return.
     */
    private void redirectTo() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.allTitleRightImage:
                    //跳转到设置界面
                    Intent intent = new Intent(context, SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.open_image_files:
                    //打开媒体文件（图片）列表
                    Intent imageIntent = new Intent(context, FileListActivity.class);
                    // FileListActivity receives data_type 0 for images and 1 for videos.
                    imageIntent.putExtra("data_type", 0);
                    startActivity(imageIntent);
                    break;
                case R.id.open_video_files:
                    Intent videoIntent = new Intent(context, FileListActivity.class);
                    videoIntent.putExtra("data_type", 1);
                    startActivity(videoIntent);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog, and the key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void finishActivity() {
        // Besides finishing, it clears the activity stack through ScreenManager and ends the
        // process with System.exit, so the statics in MyApplication do not outlive it.
        super.finishActivity();
        ScreenManager.getScreenManager().exitActivity();
        System.exit(0);
        System.gc();
    }
}
