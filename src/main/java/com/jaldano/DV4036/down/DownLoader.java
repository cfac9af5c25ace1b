/*
 * Starts one download with a fresh FinalHttp client, writing to the model's local path plus its
 * temp name, and returns the handler that controls the transfer.
 */
package com.jaldano.DV4036.down;

import com.libs.util.LogUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownLoader {
	public HttpHandler downLoad(DownModel downModel, AjaxCallBack<File> callBack) {
		FinalHttp finalHttp = new FinalHttp();
		LogUtil.error("downLoadPath:" + downModel.getHttpUrl());
		return finalHttp.download(downModel.getHttpUrl(), downModel.getLocalPath() + downModel.getTemp(), callBack);
	}
}
