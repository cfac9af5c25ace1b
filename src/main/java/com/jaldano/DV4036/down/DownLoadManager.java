/*
 * Keeps one shared list of file downloads, capped by maxCount, and starts each accepted download
 * through DownLoader with a callback that updates the model and forwards events to the model's own
 * OnDowLoadFile. A task enters the list in add and leaves it on success, on failure, through
 * removeTask or through cancelDownLoad, and each change of list size is reported to the static
 * count listener when one is set. Files are written under a temp name from DownModel.getTemp and
 * renamed to the real file name on success, while failure and cancel delete the temp file.
 */
package com.jaldano.DV4036.down;

import android.content.Context;

import com.libs.util.LogUtil;
import com.libs.util.ToastUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 下载管理类
 */
public class DownLoadManager {

	/**
	 * Single instance created lazily by init; all callers share its list and limit.
	 */
	private static DownLoadManager				downLoadManager;
	/**
	 * 最大下载数量
	 */
	private int									maxCount	= 3;
	/**
	 * 存所有下载的数据
	 */
	private List<DownModel>						downModels;
	/**
	 * 下载文件进度管理
	 */
	private static OnDownLoadCountChangerListener	countChangerListener;

	/**
	 * 下载进度接口
	 */
	public interface OnDowLoadFile {
		public void onFailure(String strMsg);

		public void onSuccess(File t);

		public void onLoading(String name, long count, long current);

		public void onStart();
	}

	/**
	 * 下载文件数量修改接口
	 */
	public interface OnDownLoadCountChangerListener {
		public void OnDownLoadCountChange(int downCount);
	}

	/**
	 * Returns the shared manager and creates it on the first call; the constructor is private, so
	 * this is the way callers obtain it.
	 */
	public static DownLoadManager init() {
		if (downLoadManager == null) {
			downLoadManager = new DownLoadManager();
		}
		return downLoadManager;
	}

	/**
	 * 默认最多同时下载某个文件为3
	 */
	private DownLoadManager() {
		downModels = new ArrayList<DownModel>();
	}

	/**
	 * 修改最大下载数量
	 * 
	 * @param maxCount
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * 设置文件队列数量修改接口
	 * 
	 * @param countChangerListener
	 */
	public void setDownLoadChangeListener(OnDownLoadCountChangerListener countChangerListener) {
		// The listener is stored statically and told the current queue size at once, so a view
		// attached mid-download starts with the right count.
		DownLoadManager.countChangerListener = countChangerListener;
		countChangerListener.OnDownLoadCountChange(downModels.size());
	}

	/**
	 * 是否可以继续下载
	 * 
	 * @return true ; false
	 */
	public boolean isCanDown() {
		boolean canDown = true;
		int downLoadCount = downModels.size();
		// Reaching maxCount, or a queue above a lowered maxCount, blocks a new task; entries leave
		// the list on success, on failure or through cancelDownLoad.
		if (downLoadCount >= maxCount) {
			canDown = false;
		}
		return canDown;
	}

	/**
	 * 下载文件，添加到下载队列中管理
	 * 
	 * @param context
	 * @param downModel 下载数据
	 */
	public void add(final Context context, final DownModel downModel) {
		// A rejected task only produces a toast: nothing is queued and none of the model's
		// callbacks run.
		if (!isCanDown()) {
			LogUtil.error("下载已达到上限");
			ToastUtil.showToast(context, context.getString(R.string.upload_file_path_is_full));
		} else {
			final String fileName = downModel.getFileName();
			/**
			 * 判断下载队列是否存在
			 */
			if (isDownLoading(fileName)) {
				ToastUtil.showToast(context, context.getString(R.string.task_is_exist));
			} else {
				// Duplicates are matched by file name only, so two URLs saved under the same name
				// cannot run together; progress is reset before the task is listed so
				// getCurrentPercent reads 0 until the first onLoading.
				downModel.setCurrentPercent(0);
				downModels.add(downModel);
				if (countChangerListener != null) {
					countChangerListener.OnDownLoadCountChange(downModels.size());
				}
				DownLoader downLoader = new DownLoader();
				HttpHandler httpHandler = downLoader.downLoad(downModel, new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtil.showToast(context, strMsg);
						// Removing the task first frees a slot before the model's callback runs,
						// then the partial temp file is deleted.
						removeTask(downModel);
						FileUtil.delFile(downModel.getLocalPath() + downModel.getTemp());
						downModel.onDowLoadFile.onFailure(strMsg);
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						removeTask(downModel);
						// The finished temp file, e.g. localPath + "/a.mp4.temp", is renamed to
						// a.mp4 in the same folder.
						FileUtil.reNameFile(downModel.getLocalPath(), downModel.getTemp(), downModel.getFileName());
						downModel.onDowLoadFile.onSuccess(t);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// current and count are longs, so the division truncates before rounding:
						// 999 of 1000 bytes gives 99, and 100 appears only for a complete
						// transfer.
						int percent = Math.round(100 * current / count);
						downModel.setCurrentPercent(percent);
						downModel.onDowLoadFile.onLoading(downModel.getFileName(), count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
						downModel.onDowLoadFile.onStart();
					}
				});
				// The handler is stored after downLoad returns; cancelDownLoad later uses it to
				// stop the transfer.
				downModel.setHttpHandler(httpHandler);
			}
		}
	}

	/**
	 * 判断下载队列是否为空
	 * 
	 * @return true :有；false:没有
	 */
	public boolean isDownLoading() {
		boolean isDownLoading = false;
		if (downModels.size() > 0) {
			isDownLoading = true;
		}
		return isDownLoading;
	}

	/**
	 * 根据文件名，查询是否有DownModel
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean isDownLoading(String fileName) {
		int size = downModels.size();
		boolean isDownLoading = false;
		for (int i = 0; i < size; i++) {
			DownModel downModel = downModels.get(i);
			String downLoadName = downModel.getFileName();
			if (downLoadName.equals(fileName)) {
				isDownLoading = true;
				break;
			}
		}
		return isDownLoading;
	}

	/**
	 * 取消下载任务
	 */
	public void cancelDownLoad() {
		int size = downModels.size();
		for (int i = 0; i < size; i++) {
			DownModel downModel = downModels.get(i);
			// Each transfer is stopped and its partial temp file deleted; the list is cleared
			// after the loop, and then the count listener is told.
			downModel.getHttpHandler().stop();
			downModel.getHttpHandler().cancel(false);
			FileUtil.delFile(downModel.getLocalPath() + downModel.getTemp());
		}
		downModels.clear();
		if (countChangerListener != null) {
			countChangerListener.OnDownLoadCountChange(downModels.size());
		}
	}

	/**
	 * 移除队列中下载的数据
	 * 
	 * @param downModel
	 */
	public void removeTask(DownModel downModel) {
		// List.remove relies on DownModel.equals, which DownModel does not override, so only the
		// same instance is removed; the listener is told the size even when nothing was removed.
		downModels.remove(downModel);
		if (countChangerListener != null) {
			countChangerListener.OnDownLoadCountChange(downModels.size());
		}
	}

	/**
	 * Returns the first queued model whose file name equals name, or null when none matches;
	 * unlike isDownLoading(String) it hands back the model itself.
	 */
	public DownModel getListener(String name) {
		int size = downModels.size();
		DownModel currentDownModel = null;
		for (int i = 0; i < size; i++) {
			DownModel downModel = downModels.get(i);
			String downLoadName = downModel.getFileName();
			if (downLoadName.equals(name)) {
				currentDownModel = downModel;
				break;
			}
		}
		return currentDownModel;
	}

}
