/*
 * Displays a percentage progress bar for a file conversion, reset to 0% on each show and advanced
 * by the caller through setProgress.
 */
package com.jaldano.DV4036.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.libs.ui.MyBaseDialog;
import com.jaldano.DV4036.R;

public class TransformFileDialog extends MyBaseDialog {
	private ProgressBar transformProgressBar;
	private TextView transformProgressText;

	public TransformFileDialog(Context context,
			View.OnClickListener clickListener) {
		super(context, clickListener);
		init(R.layout.dialog_transform_file);
		transformProgressText = (TextView) findView(R.id.transformProgressText);
		transformProgressBar = (ProgressBar) findView(R.id.transformProgressBar);
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		this.transformProgressText.setText(progress + "%");
		this.transformProgressBar.setProgress(progress);
	}

	@Override
	public void show() {
		super.show();
		transformProgressText.setText("0%");
		transformProgressBar.setProgress(0);
	}

}
