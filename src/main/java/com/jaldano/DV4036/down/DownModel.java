/*
 * Holds one download task: source URL, target folder, file name, last progress percent, the
 * HttpHandler of its running transfer and the OnDowLoadFile callback that DownLoadManager calls.
 * The temp name is derived from the file name, e.g. "a.mp4" gives "/a.mp4.temp".
 */
package com.jaldano.DV4036.down;

import net.tsz.afinal.http.HttpHandler;

public class DownModel {
	private String							fileName;
	private String							http_url;
	private String							temp;
	private int								currentPercent;
	private String							localPath;
	public DownLoadManager.OnDowLoadFile	onDowLoadFile;
	private HttpHandler								httpHandler;

	public HttpHandler getHttpHandler() {
		return httpHandler;
	}

	public void setHttpHandler(HttpHandler httpHandler) {
		this.httpHandler = httpHandler;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getCurrentPercent() {
		return currentPercent;
	}

	public void setCurrentPercent(int currentPercent) {
		this.currentPercent = currentPercent;
	}

	public String getHttpUrl() {
		return http_url;
	}

	public void setHttpUrl(String http_url) {
		this.http_url = http_url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getTemp() {
		// Recomputed on every call, so a changed file name also changes the temp path.
		temp = "/" + fileName + ".temp";
		return temp;
	}

}
