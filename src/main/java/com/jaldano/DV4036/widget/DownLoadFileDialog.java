/*
 * Runs a download of one remote file into a dialog with a progress bar, and for video files
 * follows it with a correction pass that rewrites the downloaded file in place. show() builds a
 * DownModel from the FileModel and hands it to the shared download manager. The callback from
 * initCallBack reports progress and, on success, either closes the dialog or starts transVideo on
 * a background thread. Transcoding progress, toasts and dismissal go through mHandler, which is
 * created with the constructing thread's looper, so view updates run on that thread. Messages
 * queue in order, so the title reset is handled before any later progress updates.
 */
package com.jaldano.DV4036.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beldaria.player.listener.TransVideoListener;
import com.libs.ui.MyBaseDialog;
import com.libs.util.LogUtil;
import com.libs.util.ToastUtil;
import com.dalvenor.player.utils.VideoTransUtil;
import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.down.DownLoadManager;
import com.jaldano.DV4036.down.DownModel;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.util.AppDataUtil;
import com.jaldano.DV4036.util.FileUtil;

import java.io.File;

public class DownLoadFileDialog extends MyBaseDialog {

	private FileModel fileModel;
	/**
	 * Download handed to the manager by the latest show(); replaced on each show.
	 */
	private DownModel downModel;
	private ProgressBar downLoadProgressBar;
	private TextView downLoadProgressText;
	private TextView txtDialogTitle;
	/**
	 * Only assigned in separateMP4File.
	 */
	private ProgressDialog pbDialog;

	/**
	 * Rewritten by each getDownLoadModel; the callback keeps its own copy, so later calls don't
	 * change a running download.
	 */
	private boolean isMove = true;

	private static final int HANDLER_PROGRESS_UPDATE = 1;
	private static final int HANDLE_DIALOG_DISMISS = 2;
	private static final int HANDLER_SHOW_MSG = 6;
	private static final int HANDLER_SEPARATE_MP4_MSG = 7;
	/**
	 * Message codes for mHandler; only the what value is compared, so they only need to be
	 * distinct.
	 */
	private static final int HANDLE_TRANS_VIDEO = 8; // 视频矫正

	public DownLoadFileDialog(Context context,
			View.OnClickListener clickListener) {
		super(context, clickListener);
		init(R.layout.dialog_download_file);
		txtDialogTitle = (TextView) findViewById(R.id.loadTitle);
		downLoadProgressText = (TextView) findView(R.id.downLoadProgressText);
		downLoadProgressBar = (ProgressBar) findView(R.id.downLoadProgressBar);

	}

	public void setFileModel(FileModel fileModel) {
		this.fileModel = fileModel;
	}

	/**
	 * setFileModel must be called first, since getDownLoadModel reads fileModel without a null
	 * check.
	 */
	@Override
	public void show() {
		super.show();
		downLoadProgressText.setText("0%");
		downLoadProgressBar.setProgress(0);
		downModel = getDownLoadModel(fileModel);
		MyApplication.downLoadManager.add(context, downModel);
	}

	private DownModel getDownLoadModel(FileModel fileModel) {
		isMove = true;
		String fileName = fileModel.getFileName();
		String localFilePath = AppDataUtil.getLocalPath(fileName);
		// A local path ending in "images" marks a picture, which needs no correction; any other
		// path is treated as a video and corrected after download.
		if (localFilePath.endsWith("images")) {
			isMove = false;
		}
		/** 取文件下载路径 */
		String downLoadFilePath = AppDataUtil.getNetFileUrl(fileModel.getPath());
		LogUtil.error("downLoadFilePath:" + downLoadFilePath);

		DownModel downModel = new DownModel();
		downModel.onDowLoadFile = initCallBack(fileName, fileModel, isMove);
		downModel.setFileName(fileName);
		downModel.setHttpUrl(downLoadFilePath);
		downModel.setLocalPath(localFilePath);
		return downModel;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * downLoadName filters progress events, so reports for other files in the manager don't move
	 * this bar. The callback keeps its own download's file model and type, since the dialog is
	 * reused for later downloads while this one runs.
	 */
	private DownLoadManager.OnDowLoadFile initCallBack(final String downLoadName,
			final FileModel fileModel, final boolean isMove) {
		return new DownLoadManager.OnDowLoadFile() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(File file) {
				// Pictures finish here; videos stay open, show the success toast and switch the
				// title before the correction runs.
				if (!isMove) {
					ToastUtil.showToast(context,
							context.getString(R.string.download_success));
					dismiss();
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(
							HANDLER_SHOW_MSG,
							context.getString(R.string.download_success)));
					LogUtil.error("视频下载完成，开始视频的矫正");
					// Queued before the transcoding thread starts, so the title and bar reset are
					// handled ahead of any correction progress message.
					mHandler.sendEmptyMessage(HANDLE_TRANS_VIDEO);
					beginTransVideo(fileModel);
				}
			}

			@Override
			public void onLoading(String fileName, long count, long current) {
				// Integer long division gives a whole percent, for example current 512 of count
				// 2048 gives 100*512/2048 = 25.
				int percent = Math.round(100L * current / count);
				// Only events for this callback's own file name move the bar.
				if (downLoadName.equals(fileName)) {
					LogUtil.error("percent:" + percent + ";" + fileName);

					if (isMove) {
					}
					downLoadProgressBar.setProgress(percent);
					downLoadProgressText.setText(percent + "%");
				}

			}

			@Override
			public void onFailure(String errMsg) {
				ToastUtil
						.showToast(
								context,
								context.getString(R.string.download_failed)
										+ errMsg);
			}

		};
	}

	/**
	 *  进行视频矫正
	 */
	private void beginTransVideo(FileModel fileModel) {
		// Points the model at the downloaded copy in local video storage, so the correction reads
		// that file instead of the remote path.
		String path = AppConstants.STORAGE_VIDEO_PATH + File.separator
				+ fileModel.getFileName();
		LogUtil.error("name:" + fileModel.getFileName());
		LogUtil.error("path:" + fileModel.getPath());
		fileModel.setPath(path);
		// Called before transVideo, which reads getTransformPath as the output location.
		FileUtil.setFilePath(fileModel, 0);
		transVideo(fileModel, VideoTransUtil.TYPE_CYLINDER);
	}

	/**
	 *  对选择的视频，进行矫正
	 * 
	 * @param transType
	 */
	private void transVideo(final FileModel fileModel, int transType) {
		final VideoTransUtil videoTransUtil = new VideoTransUtil();
		videoTransUtil.setTransVideoListener(new TransVideoListener() {

			@Override
			public void onTransStart() {
			}

			@Override
			public void onTransProgressChange(int progress) {
				LogUtil.error("progress=" + progress);
				mHandler.sendMessage(mHandler.obtainMessage(
						HANDLER_PROGRESS_UPDATE, progress));
			}

			@Override
			public void onTransFinish() {
				LogUtil.error("onTransFinish");

				mHandler.sendMessage(mHandler.obtainMessage(
						HANDLER_SHOW_MSG,
						context.getString(R.string.download_file_trans_finish)));
				mHandler.sendEmptyMessage(HANDLE_DIALOG_DISMISS);

				// The original is deleted first so the corrected output can be renamed onto its
				// path, leaving one file under the original name.
				FileUtil.delFile(fileModel.getPath());
				FileUtil.reNameFile(fileModel.getTransformPath(),
						fileModel.getPath());
				FileUtil.delFile(fileModel.getTransformPath());
				System.gc();
			}

			@Override
			public void onTransFailed() {
				LogUtil.error("onTransFailed");
				mHandler.sendMessage(mHandler.obtainMessage(
						HANDLER_SHOW_MSG,
						context.getString(R.string.download_failed)));
				mHandler.sendEmptyMessage(HANDLE_DIALOG_DISMISS);
				// Both the partial output and the downloaded input are removed, so a failed
				// correction leaves neither file.
				FileUtil.delFile(fileModel.getTransformPath());
				FileUtil.delFile(fileModel.getPath());
				System.gc();
			}
		});
		// Any leftover output from an earlier run is removed and an empty file created, so the
		// correction writes into a fresh file.
		if (FileUtil.exists(fileModel.getTransformPath())) {
			FileUtil.delFile(fileModel.getTransformPath());
		}
		FileUtil.createFile(fileModel.getTransformPath());
		videoTransUtil.setVideoTransParams(fileModel.getPath(),
				fileModel.getTransformPath(), transType, 0.90f, false, 0.0f, -1);
		// startTrans runs on its own thread; its listener only posts to mHandler rather than
		// touching views.
		new Thread(new Runnable() {
			public void run() {
				videoTransUtil.startTrans();
			}
		}).start();
	}

	/**
	 *  分离视频
	 * 
	 * @param context
	 */
	private void separateMP4File(Context context) {
		pbDialog = ProgressDialog.show(context, "请等待", "正在处理视频文件");
		String inPath = fileModel.getPath();
		String outVideoPath = AppConstants.STORAGE_VIDEO_PATH
				+ "/output_video.MP4";
		// Takes the last three characters as the extension, for example "a.mp4" gives "mp4", so
		// the audio path becomes "a.mp3".
		String temp = inPath.substring(inPath.length() - 3, inPath.length());
		String outAudioPath = inPath.replace(temp, "mp3");

		LogUtil.error("----SeparateMP4File------inPath---" + inPath);
		LogUtil.error("----SeparateMP4File------outVideoPath---"
				+ outVideoPath);
		LogUtil.error("----SeparateMP4File------temp---" + temp);
		LogUtil.error("----SeparateMP4File------outAudioPath---" + outAudioPath);

		pbDialog.dismiss();

		Toast.makeText(context, "分离完成", Toast.LENGTH_SHORT).show();

		// The separated video replaces the input by deleting it and renaming output_video.MP4 onto
		// its path.
		FileUtil.delFile(inPath);
		FileUtil.reNameFile(outVideoPath, inPath);
		System.gc();

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_PROGRESS_UPDATE:
				// 更新进度条
				int percent = (Integer) msg.obj;

				downLoadProgressBar.setProgress(percent);
				downLoadProgressText.setText(percent + "%");

				break;
			case HANDLE_DIALOG_DISMISS:
				dismiss();

				break;
			case HANDLER_SHOW_MSG:
				// 显示信息
				ToastUtil.showToast(context, msg.obj.toString());
				break;
			case HANDLER_SEPARATE_MP4_MSG:
				// 分离MP4文件
				separateMP4File(context);
				break;
			case HANDLE_TRANS_VIDEO:
				txtDialogTitle.setText(context
						.getString(R.string.download_file_trans_title));
				downLoadProgressText.setText("0%");
				downLoadProgressBar.setProgress(0);
				break;
			}
		}
	};

}
