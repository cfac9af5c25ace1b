/*
 * Uploads one video file while showing its progress, reusing the download dialog layout with an
 * upload title. show() resets the bar, creates an UploadVideo with the listener field and runs the
 * upload on a new thread. The listener moves the bar on progress and toasts and dismisses on
 * completion or error.
 */
package com.jaldano.DV4036.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.libs.ui.MyBaseDialog;
import com.libs.util.LogUtil;
import com.libs.util.ToastUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.youtube.UploadVideo;

public class UpLoadFileDialog extends MyBaseDialog {

	private FileModel fileModel;

	private ProgressBar downLoadProgressBar;
	private TextView downLoadProgressText;
	private TextView loadTitle;

	/**
	 * onComplete and onError both dismiss the dialog, so it closes on either outcome; onStart and
	 * onNotStart only log.
	 */
	private UploadVideo.OnUpLoadVideoListener onUpLoadVideoListener = new UploadVideo.OnUpLoadVideoListener() {

		@Override
		public void onUpLoading(int percent) {
			// Reads fileModel, so setFileModel must be called before show.
			LogUtil.error("percent:" + percent + ";" + fileModel.getFileName());
			downLoadProgressBar.setProgress(percent);
			downLoadProgressText.setText(percent + "%");
		}

		@Override
		public void onStart() {
			LogUtil.error("onStart ;");
		}

		@Override
		public void onNotStart() {
			LogUtil.error("onNotStart ;");
		}

		@Override
		public void onComplete() {
			LogUtil.error("onComplete ;");
			ToastUtil.showToast(context, getContext().getResources()
					.getString(R.string.upload_success));
			dismiss();
		}

		@Override
		public void onError(String errMessage) {
			LogUtil.error("onError ;");
			ToastUtil.showToast(context, errMessage);
			dismiss();
		}
	};

	public UpLoadFileDialog(Context context,
			View.OnClickListener clickListener) {
		super(context, clickListener);
		init(R.layout.dialog_download_file);
		loadTitle = (TextView) findViewById(R.id.loadTitle);
		downLoadProgressText = (TextView) findView(R.id.downLoadProgressText);
		downLoadProgressBar = (ProgressBar) findView(R.id.downLoadProgressBar);

		// The title is set once here, since the shared layout carries the download title.
		loadTitle.setText(context.getString(R.string.upload_file));
	}

	public void setFileModel(FileModel fileModel) {
		this.fileModel = fileModel;
	}

	@Override
	public void show() {
		super.show();
		downLoadProgressText.setText("0%");
		downLoadProgressBar.setProgress(0);

		// A new UploadVideo is made on every show, so each show starts a separate upload of the
		// current fileModel.
		final UploadVideo uploadVideo = new UploadVideo(context);
		uploadVideo.setUpLoadListener(onUpLoadVideoListener);

		new Thread(new Runnable() {
			public void run() {
				uploadVideo.uploadVideo(fileModel);
			}
		}).start();
	}
}
