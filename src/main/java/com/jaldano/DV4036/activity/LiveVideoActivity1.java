/*
 * Drives a live preview screen for a connected camera device: it hosts a video fragment, sends
 * mode, record, photo and resolution commands through DeviceCMD, and updates icons, spinners and a
 * prompt text from each reply. Commands that disturb the stream follow a pause, send, then replay
 * pattern: the fragment is paused, the command runs, and playLiveView restarts it with the HTTP or
 * RTSP address chosen by dvState. dvState, isRecording and the two accepted size indexes are
 * shared by the click handler, the spinner listeners and the command callbacks, and they change
 * only after the device reports success. A Handler drives the once-a-second recording clock, and a
 * view-posted task polls the battery every 15 seconds until the battery image field is cleared.
 */
package com.jaldano.DV4036.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.expandableselector.ExpandableItem;
import com.karumi.expandableselector.ExpandableSelector;
import com.karumi.expandableselector.OnExpandableItemClickListener;
import com.libs.util.LogUtil;
import com.libs.util.SharePreUtil;
import com.libs.util.ToastUtil;
import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.base.BaseActivity;
import com.jaldano.DV4036.constant.HttpConstants;
import com.jaldano.DV4036.fragment.LiveVideoFragment1;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.listener.OnValueCmdExecute;
import com.jaldano.DV4036.listener.QueryMoveSizeListener;
import com.jaldano.DV4036.model.MoveSizeModel;
import com.jaldano.DV4036.util.AppDataUtil;
import com.jaldano.DV4036.util.DVLiveUtil;
import com.jaldano.DV4036.util.DeviceCMD;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoActivity1 extends BaseActivity{

    private Spinner photoSpinner,videoSpinner;
    private ImageView liveBackImage,recordAndPhotoImage;
    private ImageView dvModelImage,dvBatteryImage;
    private TextView videoSizeText,photoSizeText;
    /** 最上面的视频模式切换控件 **/
    private ExpandableSelector expandableSelector;
    private ArrayAdapter<String> arrayAdapter,videoArrayAdapter;
    private ImageView transDirectionImage;
    /** 开启拍照功能来显示倒计时 */
    private MyCountDownTimer mc;
    private TextView mTvPromptTime;
    private String cameraTimer;
    private LiveVideoFragment1 liveVideoFragment;
    private DVLiveUtil dvLiveUtil;
    /**
     * Device capture-size value, also used directly as the photo spinner position; -1 until
     * setDvInfo reads it, and updated only when the device accepts a change.
     */
    private int photoSelectIndex = -1;//保存分辨率
    /**
     * Device-side movie size index, not a spinner position; AppDataUtil.getSelectMoveIndex maps it
     * back to a position in moveSizeModelList whenever the spinner must be compared or reset.
     */
    private int videoSelectIndex = -1;//保存分辨率
    /** 翻转模式图标 **/
    private boolean isTransUp = true;
    /**
     * Entry 0 is the selector's collapsed head icon and entries 1 to 9 are the choosable items; a
     * click on entry n passes n - 1 to the fragment, so entry 1 gives type 0 and entry 9 gives
     * type 8.
     */
    private static final int [] VIDEO_MODEL_RESOURCEID = new int []{
            R.mipmap.video_model6, R.mipmap.video_model1, R.mipmap.video_model2, R.mipmap.video_model3, R.mipmap.video_model4,
            R.mipmap.video_model5,R.mipmap.video_model6,R.mipmap.video_model7,R.mipmap.video_model8,R.mipmap.video_model9};
    private List<ExpandableItem> expandableItems = new ArrayList<>();
    /** 当前dv状态 **/
    private int dvState = 0;//默认为录像状态
    /** dv录制状态 **/
    private boolean isRecording = false;
    private boolean isLiving = false;
    /**
     * Remaining picture count, queried once in onCreate; the -1 default makes takePhoto refuse
     * until a numeric reply arrives.
     */
    private int lastTakePhotoNumber = -1;
    /**
     * Loop-recording length read from DVLiveUtil; the clock wraps after circleRecodingTime / 1000
     * ticks, and 0 turns wrapping off.
     */
    private int circleRecodingTime = 0; //循环录影时间

    /** 分辨率的实体对象 **/
    private List<MoveSizeModel> moveSizeModelList = new ArrayList<>();
    private List<String> photoSizeList = new ArrayList<>();
    /**
     * Display strings for the video spinner; changeVideoSize treats position i here as
     * moveSizeModelList.get(i), whose getIndex() is the value sent to the device.
     */
    private List<String> videoSizeList = new ArrayList<>();

    /**
     * Message codes for mHandler: the first advances the recording clock and reschedules itself
     * each second, the second cancels that chain and clears the prompt.
     */
    private static final int HANDLER_UPDATE_RECORD_TIME = 10001;
    private static final int HANDLER_STOP_RECORD_TIME = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        // context and resources must be set before DVLiveUtil, findViews and setDvInfo read them
        // for adapters and strings.
        this.context = this;
        this.resources = getResources();
        dvLiveUtil = DVLiveUtil.getInstance(context);
        // Views must be bound before listeners are attached and before setDvInfo fills the
        // spinners.
        findViews();
        setViewListener();
        // An empty or failed reply leaves lastTakePhotoNumber at -1, so photos stay blocked.
        DeviceCMD.findPictureNum(new OnValueCmdExecute() {
            @Override
            public void onCmdExecute(boolean flag, String value) {
                if (flag && null != value && !"".equals(value)){
                    lastTakePhotoNumber = Integer.parseInt(value);
                }
            }
        });
        // Without a cached system model the spinners get no adapter and battery polling never
        // starts.
        if(MyApplication.systemModel != null){
            setDvInfo();
        }
    }

    private void findViews() {
        // The fragment is created once here; every later pause, start and path change goes to this
        // same instance.
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        liveVideoFragment  = new LiveVideoFragment1();
        transaction.replace(R.id.videoContainer , liveVideoFragment);
        transaction.commit();
        photoSpinner = (Spinner) findViewById(R.id.photoSpinner);
        // Disabled because the screen opens in record mode; changeState enables it when switching
        // to photo mode.
        photoSpinner.setEnabled(false);
        videoSpinner = (Spinner) findViewById(R.id.videoSpinner);
        liveBackImage = (ImageView) findViewById(R.id.liveBackImage);
        videoSizeText = (TextView) findViewById(R.id.videoSizeText);
        photoSizeText = (TextView) findViewById(R.id.photoSizeText);
        dvBatteryImage = (ImageView) findViewById(R.id.dvBatteryImage);
        recordAndPhotoImage = (ImageView) findViewById(R.id.recordAndPhotoImage);
        dvModelImage = (ImageView) findViewById(R.id.dvModelImage);
        transDirectionImage = (ImageView) findViewById(R.id.transDirectionImage);
        // clickListener is a field initializer, so it already exists when findViews runs during
        // onCreate.
        transDirectionImage.setOnClickListener(clickListener);

        mTvPromptTime = (TextView) findViewById(R.id.promptTime);

        expandableSelector = (ExpandableSelector) findViewById(R.id.expandableSelector);
        // One selector item per resource, so list positions equal array indexes and a click index
        // can look up its icon.
        for(int x = 0; x < VIDEO_MODEL_RESOURCEID.length; x++){
            ExpandableItem expandableItem = new ExpandableItem();
            expandableItem.setResourceId(VIDEO_MODEL_RESOURCEID[x]);
            expandableItems.add(expandableItem);
        }
        expandableSelector.showExpandableItems(expandableItems);
        expandableSelector.setOnExpandableItemClickListener(new OnExpandableItemClickListener() {
            @Override
            public void onExpandableItemClickListener(int index, View view) {
                if (expandableSelector.isExpanded()) {
                    expandableSelector.collapse();
                }
                // Index 0 is the head button, so a click on it only collapses the list; other
                // indexes copy their icon onto the head and switch the fragment's view type.
                if(index != 0){
                    updateIconsFirstButtonResource(VIDEO_MODEL_RESOURCEID[index]);
                    LogUtil.error("ExpandableItem---------->>>" +index );
                    liveVideoFragment.setVideoType(index-1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the preview each time the screen returns to the foreground, using the address
        // for the current dvState.
        playLiveView();

    }

    private void setDvInfo(){
        /** 拍照分辨率设置 **/
        String photoSize = MyApplication.systemModel.getCaptureSize();
        // A missing or empty capture size falls back to position 0; the video size below uses the
        // same rule.
        if(photoSize == null || "".equals(photoSize)) photoSelectIndex = 0;
        else photoSelectIndex = Integer.parseInt(photoSize);
        setPhotoSpinner(photoSelectIndex);


        String videoSize = MyApplication.systemModel.getMovieRecordSize();
        if(videoSize == null || "".equals(videoSize)) videoSelectIndex = 0;
        else videoSelectIndex = Integer.parseInt(videoSize);
        /** 在线获取分辨率 **/
        DeviceCMD.getMoveSize(new QueryMoveSizeListener() {
            @Override
            public void onQueryMoveSize(boolean flag, List<MoveSizeModel> moveSizeModels) {
                // The dialog is dismissed on success and on failure alike.
                loadingDialog.dismiss();
                if (flag) {
                    /** 获取与流一致的画面尺寸，用来在UI显示 */
                    videoSizeList = AppDataUtil.getHWEqualMoveSize(moveSizeModels,moveSizeModelList);
                    // The device's movie size index is turned into a spinner position before
                    // selecting, since the filtered list is indexed separately from the device
                    // values.
                    int videoModelIndex = AppDataUtil.getSelectMoveIndex(moveSizeModelList, videoSelectIndex);
                    setVideoSpinner(videoModelIndex);
                } else {
                    /** 在线获取画面尺寸失败,提示用户 */
                    Toast.makeText(context, context.getString(R.string.change_setting_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts the self-rescheduling battery poll; its first request goes out at once.
        setBattery();
        // Loaded here so the recording clock can wrap at the loop length.
        circleRecodingTime = dvLiveUtil.getRecordTime();
    }

    /** 设置spinner供用户选择拍照分辨率  **/
    private void setPhotoSpinner(int currentSelectIndex){
        // Photo sizes come from a fixed resource array, so the device capture-size value is taken
        // as a position in it.
        photoSizeList = AppDataUtil.getDataResourceBy(context, R.array.pictureSize);
        arrayAdapter = new ArrayAdapter<>(context, android.R.layout.browser_link_context_header, photoSizeList);
        photoSpinner.setAdapter(arrayAdapter);
        // The initial selection callback reports this same position, which equals
        // photoSelectIndex, so opening the screen sends no command.
        photoSpinner.setSelection(currentSelectIndex);
        photoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // Compares against the last size the device accepted.
                if(photoSelectIndex != index){
                    LogUtil.error("currentSelectIndex-------->>>" +currentSelectIndex);
                    changePictureSize(index);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Offsets are pixel values: the drop-down opens 120 px below and 10 px to the right of its
        // usual anchor.
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        photoSpinner.setDropDownVerticalOffset(120);
        photoSpinner.setDropDownHorizontalOffset(10);

    }
    /** 设置spinner供用户选择视频分辨率 */
    private void setVideoSpinner(int currentSelectIndex){
        // Rebuilt on each successful size query, from the query reply rather than a resource.
        videoArrayAdapter = new ArrayAdapter<>(context, android.R.layout.browser_link_context_header, videoSizeList);
        videoSpinner.setAdapter(videoArrayAdapter);
        videoSpinner.setSelection(currentSelectIndex);
        videoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // Same filter as the photo spinner: compares against the position of the last size
                // the device accepted, so the initial selection callback sends no command.
                if(AppDataUtil.getSelectMoveIndex(moveSizeModelList, videoSelectIndex) != index){
                    LogUtil.error("currentSelectIndex-------->>>" +currentSelectIndex);
                    changeVideoSize(index);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        videoArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        videoSpinner.setDropDownVerticalOffset(120);
        videoSpinner.setDropDownHorizontalOffset(10);

    }

    /**
     * Sends the position as a decimal string; the cached model and photoSelectIndex change only on
     * success, while a failure moves the spinner back to the accepted position, which the listener
     * then ignores because it equals photoSelectIndex.
     */
    private void changePictureSize(final int pictureSizeIndex){
        showLoadingDialog(R.string.message_is_update);
        DeviceCMD.setPictureSize(pictureSizeIndex + "", new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean flag) {
                disMissDialog();
                if (flag) {
                    ToastUtil.showToast(context, R.string.change_setting_success);
                    MyApplication.systemModel.setCaptureSize(pictureSizeIndex + "");
                    photoSelectIndex = pictureSizeIndex;
                } else {
                    ToastUtil.showToast(context, R.string.change_setting_failed);
                    photoSpinner.setSelection(photoSelectIndex);
                }
            }
        });
    }
    /** 切换视频画面尺寸 */
    private void changeVideoSize( int videoSizeIndex) {
        // Paused first because the stream is stopped and restarted around the size change.
        liveVideoFragment.pause();
        /** 取出所选画面尺寸在DV中的索引 **/
        final int videoResolutionIndex = moveSizeModelList.get(videoSizeIndex).getIndex();
        showLoadingDialog( R.string.message_is_update);
        /** 切换流之前先停止当前流 */
        stopLiveView(videoResolutionIndex);

    }
    /**
     * First step of the size chain: stop stream, then changeLiveVideoSize, then startLiveView. A
     * stop failure skips the size command, restores the spinner to the accepted size and replays
     * the current stream.
     */
    private void stopLiveView( final int index){
        DeviceCMD.stopLiveView(new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean flag) {
                if (flag) {
                    changeLiveVideoSize(index);
                } else {
                    ToastUtil.showToast(context, R.string.change_setting_failed);
                    loadingDialog.dismiss();
                    // Resetting the spinner fires its listener, but the filter sees the accepted
                    // position and sends nothing.
                    videoSpinner.setSelection(AppDataUtil.getSelectMoveIndex(moveSizeModelList, videoSelectIndex));
                    playLiveView();
                }
            }
        });

    }

    /** 在线改变视频画面尺寸 */
    private void changeLiveVideoSize( final int videoResolutionIndex) {
        // The device index goes out as a string; on success the cached model and videoSelectIndex
        // adopt it, and either way the stream is started again because it was stopped before this
        // call.
        DeviceCMD.changeMovieRecordSize(videoResolutionIndex + "", new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean flag) {
                if (flag) {
                    ToastUtil.showToast(context, R.string.change_setting_success);
                    /** 更改全局配置对象 **/
                    MyApplication.systemModel.setMovieRecordSize(videoResolutionIndex + "");
                    videoSelectIndex = videoResolutionIndex;
                    /** 改变后，流程肯定是开启流 **/
                    startLiveView();
                    loadingDialog.dismiss();
                } else {
                    ToastUtil.showToast(context, R.string.change_setting_failed);
                    loadingDialog.dismiss();
                    videoSpinner.setSelection(AppDataUtil.getSelectMoveIndex(moveSizeModelList, videoSelectIndex));
                    startLiveView();
                }
            }
        });

    }
    /**
     * Plays the preview after the start command whether or not the device reported success.
     */
    private void startLiveView(){
        DeviceCMD.startLiveView(new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean flag) {
                playLiveView();
            }
        });
    }
    /** 获取电量，每15秒刷新一次 */
    private void setBattery(){
        // Each reply schedules the next poll 15 seconds later, even a failed one; the chain stops
        // when a reply finds dvBatteryImage null.
        DeviceCMD.getBattery(new OnValueCmdExecute() {
            @Override
            public void onCmdExecute(boolean flag, String value) {
                if (dvBatteryImage != null) {
                    dvBatteryImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.error("更新电量");
                            setBattery();
                        }
                    }, 1000 * 15);

                    if (flag) {
                        // Only a successful reply changes the icon; a failed one keeps the
                        // previous battery image.
                        int resourceId = AppDataUtil.getBatteryByType(value);
                        dvBatteryImage.setImageResource(resourceId);
                    }
                }
            }
        });

    }


    /**
     * Replaces item 0 with a fresh item so the collapsed head shows the chosen mode's icon.
     */
    private void updateIconsFirstButtonResource(int resourceId) {
        ExpandableItem arrowUpExpandableItem = new ExpandableItem();
        arrowUpExpandableItem.setResourceId(resourceId);
        expandableSelector.updateExpandableItem(0, arrowUpExpandableItem);
    }


    private void setViewListener(){
        // transDirectionImage gets the same listener in findViews.
        liveBackImage.setOnClickListener(clickListener);
        recordAndPhotoImage.setOnClickListener(clickListener);
        dvModelImage.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All four image buttons share this listener and branch on the view id.
            switch (view.getId()){
                case R.id.transDirectionImage:
                    // Flips the arrow icon and isTransUp together, then asks the fragment to flip
                    // the picture, so clicks alternate between the two icons.
                    if(isTransUp){
                        transDirectionImage.setImageResource(R.mipmap.trans_down);
                        isTransUp = false;
                    }else{
                        transDirectionImage.setImageResource(R.mipmap.trans_up);
                        isTransUp = true;
                    }
                    liveVideoFragment.transView();
                    break;
                case R.id.recordAndPhotoImage:
                    // In record mode the button toggles recording; in photo mode it starts the
                    // optional countdown before a shot.
                    if( dvState == 0 ){
                        startAndStopRecord();
                    }else{
                        cameraTimer();
                    }
                    break;
                case R.id.dvModelImage:
                    // Mode switches are refused while recording; the same guard blocks the back
                    // image.
                    if(isRecording){
                        ToastUtil.showToast(context,R.string.video_is_recoding);
                    }else{
                        // Target "0" asks for photo mode and "1" for record mode, the opposite of
                        // the dvState value each produces.
                        if(dvState == 0){
                            showLoadingDialog(R.string.video_switch_photo);
                            changeDVModel("0");
                        }else{
                            showLoadingDialog(R.string.video_switch_living);
                            changeDVModel("1");
                        }
                    }
                    break;
                case R.id.liveBackImage:
                    if(isRecording){
                        ToastUtil.showToast(context,R.string.video_is_recoding);
                    }else {
                        finishActivity();
                    }
                    break;
            }
        }
    };

    /**
     * 切换模式 ,0-》 拍照模式 1-》 录影模式
     * **/
    private void changeDVModel(final String targetModel){
        // The stream stays paused while the device switches; on failure it is replayed unchanged,
        // and on success changeState replays it with the new mode's address.
        liveVideoFragment.pause();
        DeviceCMD.openModel(targetModel, new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean flag) {
                disMissDialog();
                if(flag){
                    ToastUtil.showToast(context,R.string.video_change_model_success);
                    changeState(targetModel);
                }else{
                    ToastUtil.showToast(context,R.string.video_change_model_failed);
                    playLiveView();
                }
            }
        });
    }

    private void changeState(String targetModel){
        // Any target other than "0" falls into the record branch.
        if("0".equals(targetModel)){//当前为录像状态，用户触发拍照状态
            dvState = 1;
            recordAndPhotoImage.setImageResource(R.mipmap.icon_take_photo);
            dvModelImage.setImageResource(R.mipmap.videomode);
            cameraTimer = SharePreUtil.getSharePreferens(context, "setting", "cameraTimer");
            mTvPromptTime.setText(cameraTimer);
            // The head icon is array entry 6, and fragment type 5 matches it, since clicks pass
            // index - 1.
            updateIconsFirstButtonResource(VIDEO_MODEL_RESOURCEID[6]);
            liveVideoFragment.setVideoType(5);//拍照模式,显示拍照分辨率比例
            // Only the spinner for the active mode stays usable.
            videoSpinner.setEnabled(false);
            photoSpinner.setEnabled(true);
        }else{//当前为拍照状态,让它切换为录影状态
            dvState = 0;
            recordAndPhotoImage.setImageResource(R.mipmap.icon_start_record_normal);
            dvModelImage.setImageResource(R.mipmap.photomode);
            mTvPromptTime.setText("");
            liveVideoFragment.setVideoType(5);//录像模式
            videoSpinner.setEnabled(true);
            photoSpinner.setEnabled(false);
        }
        /** 启动直播流 **/
        playLiveView();
    }

    /**
     * Holds the command sent by startAndStopRecord so changeRecordState, run only after success,
     * knows which way recording went: "1" starts, "0" stops.
     */
    String targetRecordModel = "";
    private void startAndStopRecord(){

        if(isRecording){
            targetRecordModel = "0";
            showLoadingDialog(R.string.ending_recording);
        }else{
            targetRecordModel = "1";
            showLoadingDialog(R.string.starting_recording);
        }
        liveVideoFragment.pause();
        DeviceCMD.setRecord(targetRecordModel, new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean flag) {
                disMissDialog();
                if(flag){
                    changeRecordState();
                }
                // The preview is replayed whether or not the record command succeeded, since it
                // was paused above.
                playLiveView();

            }
        });
    }

    private void changeRecordState(){
        // Stopping re-enables resolution changes and clears the clock; starting locks the video
        // spinner so the size cannot change mid-recording.
        if("0".equals(targetRecordModel)){
            ToastUtil.showToast(context,R.string.stop_recording);
            isRecording = false;
            recordAndPhotoImage.setImageResource(R.mipmap.icon_start_record_normal);
            videoSpinner.setEnabled(true);
            mHandler.sendEmptyMessage(HANDLER_STOP_RECORD_TIME);
        }else{
            ToastUtil.showToast(context,R.string.start_recording);
            isRecording = true;
            recordAndPhotoImage.setImageResource(R.mipmap.icon_stop_record);
            videoSpinner.setEnabled(false);
            /** 开启录制计时功能 */
            mHandler.sendEmptyMessage(HANDLER_UPDATE_RECORD_TIME);
        }
    }

    /**
     * 用来拍照倒计时的方法
     */
    private void cameraTimer(){
        // Reread on each shot, so a changed countdown setting applies without reopening the
        // screen.
        cameraTimer = SharePreUtil.getSharePreferens(context, "setting", "cameraTimer");
        String[] arrs = context.getResources().getStringArray(R.array.cameraTimer);
        LogUtil.error("time=" + cameraTimer);
        int position = -1;
        if (null != cameraTimer && !"".equals(cameraTimer)) {
            // The loop does not stop at a match, so the last matching entry wins; with no match
            // position stays -1 and the shot is immediate.
            for (int i = 0; i < arrs.length; i++) {
                if (cameraTimer.equals(arrs[i])) {
                    position = i;
                }
            }
            LogUtil.error("position=" + position);
            // Cancels a running countdown so repeated presses restart it instead of stacking two
            // shots.
            if (mc != null) {
                mc.cancel();
                mc = null;
            }
            switch (position) {
                // Position 0 counts down 2000 ms and position 1 10000 ms, ticking each second; the
                // photo spinner is locked meanwhile and takePhoto runs from onFinish.
                case 0:
                    mc = new MyCountDownTimer(2000, 1000);
                    mc.start();
                    photoSpinner.setEnabled(false);
                    break;
                case 1:
                    mc = new MyCountDownTimer(10000, 1000);
                    mc.start();
                    photoSpinner.setEnabled(false);
                    break;
                case 2:
                    takePhoto();
                    break;
                default:
                    takePhoto();
                    break;

            }
        }else{
            takePhoto();
        }
    }

    private  void takePhoto(){
        liveVideoFragment.pause();
        // A count below 1, including the -1 left when the startup query failed, blocks the shot
        // and restores the spinner and preview that a countdown may have disabled.
        if(lastTakePhotoNumber<1){
            ToastUtil.showToast(context,R.string.pictures_number_less);
            photoSpinner.setEnabled(true);
            playLiveView();
        }else{
            showLoadingDialog(R.string.taking_photo);
            // Both outcomes re-enable the photo spinner and show the restart message; the preview
            // is replayed only in the posted task.
            DeviceCMD.takePhoto(new OnCmdExecute() {
                @Override
                public void onCmdExecute(boolean flag) {

                    // Runs on the UI thread after this reply, so it dismisses the restart dialog
                    // shown below.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            /** 拍照后重新开启直播流 **/
                            playLiveView();
                            disMissDialog();
                        }
                    });
                    // Dismisses the taking-photo dialog before the restart dialog is shown at the
                    // end of this callback.
                    disMissDialog();
                    if(flag){
                        ToastUtil.showToast(context,R.string.take_photo_success);
                    }else{
                        ToastUtil.showToast(context,R.string.take_photo_failed);
                    }

                    photoSpinner.setEnabled(true);
                    showLoadingDialog(R.string.take_photo_restart_rtsp_stream);
                }
            });
        }
    }


    /**
     * Built with no Looper argument, so it handles messages on the thread that creates the
     * activity, where the views it touches live.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case HANDLER_UPDATE_RECORD_TIME:
                    // Counts whole seconds; with circleRecodingTime 60000, the message after tick
                    // 59 makes recordTime 60, which meets 60000 / 1000 and resets it to 0, so the
                    // text shows 00:00:00.
                    recordTime++;
                    if(0 != circleRecodingTime && recordTime >= circleRecodingTime/1000){
                        recordTime = 0;
                        //循环录影事件到了
                    }
                    mTvPromptTime.setText(getTimeFormat(recordTime));
                    // Reschedules itself each second until HANDLER_STOP_RECORD_TIME removes the
                    // pending message; the first message is sent without delay, so the text shows
                    // 00:00:01 at once.
                    mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_RECORD_TIME, 1000);

                    break;

                case HANDLER_STOP_RECORD_TIME:
                    // Removing the pending update ends the chain, and recordTime resets so the
                    // next recording starts from zero.
                    if (mHandler.hasMessages(HANDLER_UPDATE_RECORD_TIME))
                        mHandler.removeMessages(HANDLER_UPDATE_RECORD_TIME);

                    recordTime = 0;
                    mTvPromptTime.setText("");
                    break;


            }

        }

    };

    /**
     * Seconds counted by the handler; reset on stop and on each loop wrap.
     */
    private int recordTime= 0;

    /**
     * 拍照时的倒计时类
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * Both arguments are in milliseconds.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 9600 ms left shows as 9.
            mTvPromptTime.setText(millisUntilFinished / 1000 + " "
                    + context.getString(R.string.second));
        }

        @Override
        public void onFinish() {
            // Shows 0 and then takes the photo, which is why the countdown branches need no other
            // trigger.
            mTvPromptTime.setText(0 + " "
                    + context.getString(R.string.second));
            takePhoto();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
        // Clearing the battery image makes the next battery reply stop the polling chain.
        dvBatteryImage = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen is left, battery polling, the record timer and the countdown end.
        dvBatteryImage = null;
        mHandler.removeCallbacksAndMessages(null);
        if (mc != null) {
            mc.cancel();
        }
    }


    /** 显示Dialog **/
    private void showLoadingDialog(int stringResource) {
        // Text is set before show so a reused dialog does not keep the previous message.
        loadingDialog.setShowText(resources.getString(stringResource));
        loadingDialog.show();

    }

    private void disMissDialog(){
        loadingDialog.dismiss();
    }

    private void playLiveView(){
        // Photo mode plays the HTTP address and record mode the RTSP one; the path is set again
        // before every start.
        if(dvState == 1){
            liveVideoFragment.setVideoPath(HttpConstants.HTTP_URL);
        }else{
            liveVideoFragment.setVideoPath(HttpConstants.RTSP_URL);
        }
        liveVideoFragment.start();
    }

    /** 时间转换为 00:00:00格式 */
    private String getTimeFormat(int recordTime){

        // Unit steps in seconds: mi is 60 and hh is 3600.
        int ss = 1;
        int mi = ss * 60;
        int hh = mi * 60;

        // Example: 3725 seconds gives second 5, minute 62 % 60 = 2 and hour 1, formatted as
        // 01:02:05; hours do not wrap, so 360000 gives 100:00:00.
        int second = recordTime % 60;
        int minute = (recordTime / mi) % 60;
        int hour = recordTime / hh;

        String strHour = String.format("%02d", hour);
        String strMinute = String.format("%02d", minute);
        String strSecond = String.format("%02d", second);

        return strHour + ":" + strMinute + ":" + strSecond;

    }
}
