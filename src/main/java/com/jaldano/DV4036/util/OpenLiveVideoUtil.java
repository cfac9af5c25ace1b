/*
 * Opens the live video screen in three asynchronous steps: query the device status, switch the
 * device mode, then start LiveVideoActivity1. A successful status query is stored in
 * MyApplication.systemModel. A failed query still goes on to the mode switch, and only a failed
 * mode switch stops the chain.
 */
package com.jaldano.DV4036.util;

import android.content.Context;
import android.content.Intent;

import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.activity.LiveVideoActivity1;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.listener.SystemStateListener;
import com.jaldano.DV4036.model.SystemModel;

public class OpenLiveVideoUtil {
	private Context context;
	private boolean isInit = false;
	
	public OpenLiveVideoUtil(Context context){
		this.context = context;
	}

	public void getCurrentStatus(){
		DeviceCMD.currentStatus(new SystemStateListener() {
			@Override
			public void onCheckSystemState(boolean arg0, SystemModel systemModel) {
				if(arg0){
					MyApplication.systemModel = systemModel; 
				}
				openMovieModel();
			}
		});
	}
	
	private void openMovieModel(){
		// Passes MODEL_ON, whose value "1" equals DeviceCMD.MODE_MOVE.
		DeviceCMD.openModel(DeviceCMD.MODEL_ON, new OnCmdExecute() {
			@Override
			public void onCmdExecute(boolean arg0) {
				if(arg0){
					openLive();
				}
			}
		});
	}
	
	private void openLive(){
		MyApplication.myApplication.saveNewAddress();
		Intent intent = new Intent();
		intent.setClass(context, LiveVideoActivity1.class);
		this.context.startActivity(intent);
	}
}
