/*
 * Single shared sequencer of device commands for the live view. remoteTakePhoto first queries the
 * remaining picture count and takes a photo only when more than 20 remain. switchToPhotoModel
 * opens capture mode. Each public call stores its listener in one field that the async steps read
 * when they complete, so a new call before the previous one finishes redirects both results.
 * getRecordTime converts the loop-recording setting in MyApplication.systemModel to milliseconds.
 */
package com.jaldano.DV4036.util;

import android.content.Context;

import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.listener.OnValueCmdExecute;

public class DVLiveUtil {

    private static DVLiveUtil dvLiveUtil;
    private Context context;
    /**
     * Listener for the request in progress; it is overwritten by each public call and read by
     * every completion callback.
     */
    private OnValueCmdExecute onCmdExecute;


    //遥控拍照
    public void remoteTakePhoto(OnValueCmdExecute onCmdExecute){

        this.onCmdExecute = onCmdExecute;

        queryRemainingPhotoNumber();
    }


    //切换到拍照模式
    public void switchToPhotoModel(OnValueCmdExecute onCmdExecute){
        this.onCmdExecute = onCmdExecute;
        changeToTakePhotoModel();
    }


    //切换到拍照模式
    private void changeToTakePhotoModel(){


        DeviceCMD.openModel(DeviceCMD.MODE_CAPTURE, new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean arg) {
                if(arg){
                    DVLiveUtil.this.onCmdExecute.onCmdExecute(true,"已切换到拍照模式");
                }else{
                    DVLiveUtil.this.onCmdExecute.onCmdExecute(false,"打开拍照模式失败");
                }
            }
        });
    }

    private void queryRemainingPhotoNumber(){
        DeviceCMD.findPictureNum(new OnValueCmdExecute() {
            @Override
            public void onCmdExecute(boolean arg, String value) {
                if(!arg){
                    DVLiveUtil.this.onCmdExecute.onCmdExecute(false,"获取剩余拍照数量失败");
                }else{
                    // A non-numeric value throws NumberFormatException. Exactly 20 remaining
                    // counts as too few.
                    int numInt = Integer.parseInt(value);
                    if(numInt>20){
                        takePhotos();
                    }else{
                        DVLiveUtil.this.onCmdExecute.onCmdExecute(false,"剩余拍照数量不足");
                    }
                }
            }
        });
    }

    private void takePhotos(){
        DeviceCMD.takePhoto( new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean arg) {
                if(arg){
                    DVLiveUtil.this.onCmdExecute.onCmdExecute(true,"拍照成功");
                }else{
                    DVLiveUtil.this.onCmdExecute.onCmdExecute(false,"拍照失败");
                }
            }
        });
    }


    /**
     * The context is kept only from the first call; later contexts are ignored.
     */
    public static DVLiveUtil getInstance(Context context){
        if(dvLiveUtil == null){
            dvLiveUtil = new DVLiveUtil(context);
        }
        return dvLiveUtil;
    }

    private DVLiveUtil(Context context){
        this.context = context;

    }

    /**
     * Setting index 0 to 3 maps to 0, 3, 5 or 10 minutes, and any other index maps to 0. For
     * example, index 2 gives 5 × 60000 = 300000 ms. A null model or empty setting returns 0, and a
     * non-numeric setting throws NumberFormatException.
     */
    public int getRecordTime(){
        int recordTime = 0;
        if(MyApplication.systemModel == null){
            return 0;
        }
        String recordIndex = MyApplication.systemModel.getCyclicRecord();

        if(recordIndex == null || "".equals(recordIndex)){
            return 0;
        }

        int index = Integer.parseInt(recordIndex);
        switch (index){
            case 0:
                recordTime = 0;//关闭
                break;
            case 1:
                recordTime = 3;//3min
                break;
            case 2:
                recordTime = 5;//5min
                break;
            case 3:
                recordTime = 10;//10min
                break;
        }

        //转成毫秒
        recordTime  *= 60*1000;
        return recordTime;
    }


    public static final int STATE_VIDEO_ON = 0;

    public static final int STATE_PHOTO_ON = 1;

}
