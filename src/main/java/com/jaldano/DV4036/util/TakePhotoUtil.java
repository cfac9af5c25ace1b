/*
 * Chains three device commands, each started from the previous one's callback: switch to capture
 * mode, take the photo, then switch back to movie mode. The caller's listener hears true only when
 * all three succeed. It hears false as soon as any step fails, and the later steps are then
 * skipped.
 */
package com.jaldano.DV4036.util;

import com.libs.util.LogUtil;
import com.jaldano.DV4036.listener.OnCmdExecute;

/**
 * Takes a photo by switching to capture mode, capturing, and switching back to movie mode.
 */
public class TakePhotoUtil {
	/**
	 * Set by takePhoto and read by every step; a new takePhoto call replaces it, even for a chain
	 * that is still running.
	 */
	private OnCmdExecute cmdExecute;
	private static TakePhotoUtil takePhotoUtil;
	public static TakePhotoUtil getInstance(){
		if(takePhotoUtil == null){
			takePhotoUtil = new TakePhotoUtil();
		}
		return takePhotoUtil;
	}
	
	private TakePhotoUtil(){}
	
	public void takePhoto(OnCmdExecute cmdExecute){
		this.cmdExecute = cmdExecute;
		switchToPhotoMode();
	}
	
	private void switchToPhotoMode(){
		DeviceCMD.openModel(DeviceCMD.MODE_CAPTURE, new OnCmdExecute() {
			@Override
			public void onCmdExecute(boolean arg0) {
				LogUtil.error("switchToPhotoMode execute : " + arg0);
				if(arg0){
					sendTakePhotoCmd();
				} else {
					cmdExecute.onCmdExecute(false);
				}
			}
		});
	}
	
	private void sendTakePhotoCmd(){
		DeviceCMD.takePhoto(new OnCmdExecute() {
			@Override
			public void onCmdExecute(boolean arg0) {
				LogUtil.error("sendTakePhotoCmd execute : " + arg0);
				if(arg0){
					switchToVideo();
				} else {
					cmdExecute.onCmdExecute(false);
				}
			}
		});
	}
	
	private void switchToVideo(){
		DeviceCMD.openModel(DeviceCMD.MODE_MOVE, new OnCmdExecute() {
			@Override
			public void onCmdExecute(boolean arg0) {
				LogUtil.error("switchToVideo execute : " + arg0);
				if(arg0){
					cmdExecute.onCmdExecute(true);
				} else {
					cmdExecute.onCmdExecute(false);
				}
			}
		});
	}
}
