/*
 * Settings screen for a connected camera device, showing both locally stored values and values
 * read from the device. onCreate binds the views, fills the local values (app version, stored
 * camera timer, YouTube user), then asks the device for its product version, its movie sizes and
 * its current status. The status is cached in the shared MyApplication.systemModel and drawn by
 * setData. Option rows open sub-screens for a result; on return the row shows the returned text
 * and the status is fetched again. The movie-size label needs both the size lists and the cached
 * status, so whichever of those two callbacks arrives last fills it.
 */
package com.jaldano.DV4036.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.libs.util.DeviceUtil;
import com.libs.util.LogUtil;
import com.libs.util.SharePreUtil;
import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.base.BaseActivity;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.listener.OnValueCmdExecute;
import com.jaldano.DV4036.listener.QueryMoveSizeListener;
import com.jaldano.DV4036.listener.SystemStateListener;
import com.jaldano.DV4036.model.MoveSizeModel;
import com.jaldano.DV4036.model.SystemModel;
import com.jaldano.DV4036.util.AppDataUtil;
import com.jaldano.DV4036.util.DeviceCMD;
import com.jaldano.DV4036.util.StatusBarUtils;
import com.jaldano.DV4036.wifi.MyWifiManager;
import com.jaldano.DV4036.youtube.YoutubeUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult which sub-screen returned; REQUEST_CODE_FORMAT has
     * no case there and only triggers the status refresh that follows the switch.
     */
    private static final int REQUEST_CODE_PHOTO_RESOLUTION = 10001;

    private static final int REQUEST_CODE_CAMERA_TIMER = 10002;

    private static final int REQUEST_CODE_VIDEO_RESOLUTION = 10003;

    private static final int REQUEST_CODE_LOOP_VIDEO = 10004;

    private static final int REQUEST_CODE_FORMAT = 10005;

    private RelativeLayout formatLayout, loopRecordingLayout, movieSizeLayout, captureSizeLayout, cameraTimerLayout,
            youtubeLayout;

    private TextView mTvLoopRecording, mTvMovieSize, mTvCaptureSize, mTvProductNumber, mTvVersionNumber, mTvCameraTimer,
            mTvYoutubeUser;

    private Switch motionDetectionSwitch;

    private MyWifiManager myWifiManager;

    /**
     * Passed to getHWEqualMoveSize alongside the device's models; the index that
     * getSelectMoveIndex finds in this list is then used to read movieSizes, so the two are read
     * as parallel lists.
     */
    private List<MoveSizeModel> moveSizeModelList = new ArrayList<>();

    /**
     * Stays null until the first successful getMovieSize callback, so setData skips the movie-size
     * label before then.
     */
    private List<String> movieSizes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // context and resources are inherited fields that the rest of this class reads, so they
        // are set before findViews runs.
        context = this;
        myWifiManager=MyWifiManager.getInstance(context);
        resources = context.getResources();

        // findViews also calls initData and getData, so the device queries start during onCreate.
        // clickListener is a field initializer and is already set by the time it is used here.
        findViews();
        initTitleLayout();
        // initTitleLayout runs first, and the title bar gets the shared clickListener, whose
        // allTitleLeftImage case closes the screen.
        setTitleLayout(true, resources.getString(R.string.setting_title), 0, clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置状态栏颜色
        WifiInfo wifiInfo=myWifiManager.getConnectionInfo();
        // The status bar colour is changed only when the Wi-Fi connection reports a non-empty
        // SSID; otherwise the window keeps its current colour.
        if(wifiInfo!=null){
            String connectionSSID=wifiInfo.getSSID();
            if(connectionSSID!=null && !"".equals(connectionSSID)){
                StatusBarUtils.setWindowStatusBarColor(SettingActivity.this,R.color.colorPrimaryDark);
            }
        }
    }

    private void findViews() {
        formatLayout = (RelativeLayout) findViewById(R.id.formatLayout);

        formatLayout.setOnClickListener(clickListener);

        loopRecordingLayout = (RelativeLayout) findViewById(R.id.loopRecordingLayout);

        movieSizeLayout = (RelativeLayout) findViewById(R.id.moiveSizeLayout);

        captureSizeLayout = (RelativeLayout) findViewById(R.id.captureSizeLayout);

        cameraTimerLayout = (RelativeLayout) findViewById(R.id.cameraTimeLayout);

        youtubeLayout = (RelativeLayout) findViewById(R.id.loginYouTuBeLayout);

        motionDetectionSwitch = (Switch) findViewById(R.id.motionDetection);

        mTvLoopRecording = (TextView) findViewById(R.id.loopRecording);

        mTvMovieSize = (TextView) findViewById(R.id.moiveSize);

        mTvCaptureSize = (TextView) findViewById(R.id.captureSize);

        mTvProductNumber = (TextView) findViewById(R.id.productNumber);

        mTvVersionNumber = (TextView) findViewById(R.id.appVersionNumber);

        mTvCameraTimer = (TextView) findViewById(R.id.cameraTime);

        mTvYoutubeUser = (TextView) findViewById(R.id.youtube_user);

        loopRecordingLayout.setOnClickListener(clickListener);

        movieSizeLayout.setOnClickListener(clickListener);

        captureSizeLayout.setOnClickListener(clickListener);

        cameraTimerLayout.setOnClickListener(clickListener);

        youtubeLayout.setOnClickListener(clickListener);

        motionDetectionSwitch.setOnClickListener(clickListener);

        initData();

        getData();

    }

    private void initData() {
        mTvVersionNumber.setText(DeviceUtil.getVersion(context));
        String cameraTimer = SharePreUtil.getSharePreferens(context, "setting", "cameraTimer");
        if (cameraTimer == null || "".equals(cameraTimer)) {
            // With no stored camera timer, the label shows entry 2 of the cameraTimer array as the
            // default.
            mTvCameraTimer.setText(resources.getTextArray(R.array.cameraTimer)[2]);
        } else {
            mTvCameraTimer.setText(cameraTimer);
        }
        String youtubeUser = YoutubeUtil.getUserName(context);
        mTvYoutubeUser.setText(youtubeUser);
    }

    /**
     * 获取相关数据
     */
    private void getData() {
        getVersion();
        getMovieSize();
        // A cached status is drawn at once without asking the device again; only a missing cache
        // triggers a query.
        if (MyApplication.systemModel == null) {
            getCurrentStatus();
        } else {
            setData();
        }

    }

    /**
     * 给相关控件设置值
     */
    private void setData() {
        String loopRecording = MyApplication.systemModel.getCyclicRecord();
        if (loopRecording != null && !"".equals(loopRecording)) {
            // The device stores this setting as a numeric string that is used as an index into the
            // loopRecording array. A value that is not numeric would make Integer.parseInt throw.
            loopRecording = AppDataUtil.getStringFromArr(context, R.array.loopRecording, Integer.parseInt(loopRecording));
            mTvLoopRecording.setText(loopRecording);
        }

        String photoSize = MyApplication.systemModel.getCaptureSize();
        if (photoSize != null && !"".equals(photoSize)) {
            photoSize = AppDataUtil.getStringFromArr(context, R.array.pictureSize, Integer.parseInt(photoSize));
            mTvCaptureSize.setText(photoSize);
        }

        String motionDetection = MyApplication.systemModel.getMotionDetection();
        if (motionDetection != null && !"".equals(motionDetection)) {
            // Any non-empty value other than "1" unchecks the switch, while an empty or null value
            // leaves the switch as it was.
            if ("1".equals(motionDetection)) {//1 表示打开异动录像
                motionDetectionSwitch.setChecked(true);
            } else {
                motionDetectionSwitch.setChecked(false);
            }
        }

        String videoSize = MyApplication.systemModel.getMovieRecordSize();
        // If the status callback arrives before the size list, movieSizes is still null and this
        // block is skipped. getMovieSize's callback then sets the label itself.
        if (videoSize != null && !"".equals(videoSize) && moveSizeModelList != null && movieSizes != null) {
            int index = AppDataUtil.getSelectMoveIndex(moveSizeModelList, Integer.parseInt(videoSize));
            // Only indexes below the list size are used; otherwise the label keeps its previous
            // text.
            if (index < movieSizes.size()) {
                videoSize = movieSizes.get(index);
                mTvMovieSize.setText(videoSize);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch copies the "result" extra into its label only when the sub-screen returned
        // RESULT_OK with extras. Cancelled or empty returns leave the label unchanged.
        switch (requestCode) {
            // The account chooser's result carries the chosen account under "authAccount", which is
            // shown and passed to YoutubeUtil.
            case YoutubeUtil.REQUEST_ACCOUNT_PICKER:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getExtras().getString("authAccount");
                    if (accountName != null) {
                        mTvYoutubeUser.setText(accountName);
                        YoutubeUtil.setSelectedAccountName(accountName);
                    }
                }
                break;
            case REQUEST_CODE_CAMERA_TIMER:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String result = data.getExtras().getString("result");
                    mTvCameraTimer.setText(result);
                }
                break;
            case REQUEST_CODE_LOOP_VIDEO:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String result = data.getExtras().getString("result");
                    mTvLoopRecording.setText(result);
                }
                break;
            case REQUEST_CODE_PHOTO_RESOLUTION:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String result = data.getExtras().getString("result");
                    mTvCaptureSize.setText(result);
                }
                break;
            case REQUEST_CODE_VIDEO_RESOLUTION:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String result = data.getExtras().getString("result");
                    mTvMovieSize.setText(result);
                }
                break;
        }
        // This runs for every request code and result code, including cancellations and the format
        // screen, so the cached status and the labels are reloaded from the device after any
        // sub-screen closes.
        getCurrentStatus();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.allTitleLeftImage:
                    finishActivity();
                    break;
                case R.id.formatLayout:
                    startActivityForResult(new Intent(context, FormatActivity.class), REQUEST_CODE_FORMAT);
                    break;
                case R.id.loopRecordingLayout:
                    startActivityForResult(new Intent(context,LoopVideoActivity.class), REQUEST_CODE_LOOP_VIDEO);
                    break;
                case R.id.loginYouTuBeLayout:
                    // A non-empty name is shown at once; otherwise the label is left alone here.
                    // The REQUEST_ACCOUNT_PICKER branch of onActivityResult can also set it.
                    String youtubeUser = YoutubeUtil.getUser(context);
                    if (youtubeUser != null && !"".equals(youtubeUser)) {
                        mTvYoutubeUser.setText(youtubeUser);
                    }
                    break;
                case R.id.moiveSizeLayout:
                    startActivityForResult(new Intent(context, VideoResolutionActivity.class), REQUEST_CODE_VIDEO_RESOLUTION);
                    break;
                case R.id.cameraTimeLayout:
                    startActivityForResult(new Intent(context, CameraTimerActivity.class), REQUEST_CODE_CAMERA_TIMER);
                    break;
                case R.id.captureSizeLayout:
                    startActivityForResult(new Intent(context, PhotoResolutionActivity.class), REQUEST_CODE_PHOTO_RESOLUTION);
                    break;
                case R.id.motionDetection:
                    // By the time onClick runs, the switch has already toggled, so isChecked is
                    // the new state the user chose. It is mapped to "1" for checked and "0" for
                    // unchecked before being sent.
                    String state = "0";
                    boolean flag = motionDetectionSwitch.isChecked();
                    if (flag) {
                        state = "1";
                    }
                    motionDetection(state);
                    break;
            }
        }
    };

    /**
     * 动作检测
     *
     * @param state 值：1，开启动作检测；0，关闭动作检测
     */
    private void motionDetection(String state) {
        LogUtil.error("state="+state);
        // Only a successful command gives feedback. On failure nothing is shown, and the switch
        // keeps its toggled position until a later setData redraws it from the cache.
        DeviceCMD.motionDetection(state, new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean is) {
                if (is) {
                    Toast.makeText(context, context.getString(R.string.change_setting_success), Toast.LENGTH_SHORT).show();
                    // After a confirmed change the status is fetched again, so the cached model
                    // and the switch match what the device now reports.
                    getCurrentStatus();
                }
            }
        });
    }

    private void getVersion() {
        DeviceCMD.getVersion(new OnValueCmdExecute() {
            @Override
            public void onCmdExecute(boolean is, String value) {
                if (is) {
                    // A successful reply with a null value clears the product number label instead
                    // of showing "null".
                    mTvProductNumber.setText(value == null ? "" : value);
                }
            }
        });
    }

    private void getMovieSize() {
        DeviceCMD.getMoveSize(new QueryMoveSizeListener() {
            @Override
            public void onQueryMoveSize(boolean is, List<MoveSizeModel> models) {
                if (is) {
                    // Both the display strings and the parallel model list come from this one
                    // call, so the selected movie size can only be resolved after it succeeds.
                    movieSizes = AppDataUtil.getHWEqualMoveSize(models, moveSizeModelList);
                    // This mirrors the movie-size block in setData, for when the cached status
                    // arrived before the size list.
                    if (MyApplication.systemModel != null) {
                        String videoSize = MyApplication.systemModel.getMovieRecordSize();
                        if (videoSize != null && !"".equals(videoSize) && moveSizeModelList != null && movieSizes != null) {
                            int index = AppDataUtil.getSelectMoveIndex(moveSizeModelList, Integer.parseInt(videoSize));
                            if (index < movieSizes.size()) {
                                videoSize = movieSizes.get(index);
                                mTvMovieSize.setText(videoSize);
                            }
                        }
                    }

                }
            }
        });
    }

    public void getCurrentStatus() {
        DeviceCMD.currentStatus(new SystemStateListener() {
            @Override
            public void onCheckSystemState(boolean is, SystemModel systemModel) {
                if (is) {
                    // Only a successful query replaces the shared cache, which other code can read
                    // through MyApplication. A failed query leaves both the old cache and the
                    // current labels as they were.
                    MyApplication.systemModel = systemModel;
                    setData();
                }
            }
        });
    }

}
