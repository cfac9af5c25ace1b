/*
 * Offers file actions (delete, play, download, download all, upload) in a dialog whose clicks all
 * go to the listener passed in. setFileType records whether the file is local and whether it is a
 * video, and show() uses those flags to hide the download buttons and pick the play label.
 */
package com.jaldano.DV4036.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.libs.ui.MyBaseDialog;
import com.jaldano.DV4036.R;

public class SelectFileActionDialog extends MyBaseDialog {
	private TextView selectDeleteBtn;
	private TextView selectPlayBtn;
	private TextView selectDownLoadBtn;
	private TextView selectDownLoadAllBtn;
	private TextView selectUpLoadBtn;
	/**
	 * Both flags default to true, so without a setFileType call show() treats the file as a local
	 * video.
	 */
	private boolean isLocalFile = true;
	
	private boolean isVideoFile = true;

	public SelectFileActionDialog(Context context,
			View.OnClickListener clickListener) {
		super(context, clickListener);
		init(R.layout.dialog_select_file_action);
		selectDeleteBtn = (TextView) findView(R.id.selectDeleteBtn);
		selectPlayBtn = (TextView) findView(R.id.selectPlayBtn);
		selectDownLoadBtn = (TextView) findView(R.id.selectDownLoadBtn);
		selectDownLoadAllBtn = (TextView) findViewById(R.id.selectDownLoadAllBtn);
		selectUpLoadBtn = (TextView) findViewById(R.id.selectUpLoadBtn);
		
		selectDeleteBtn.setOnClickListener(viewclickListener);
		selectPlayBtn.setOnClickListener(viewclickListener);
		selectDownLoadBtn.setOnClickListener(viewclickListener);
		selectDownLoadAllBtn.setOnClickListener(viewclickListener);
		selectUpLoadBtn.setOnClickListener(viewclickListener);
	}

	public void setFileType(boolean isLocalFile,boolean isVideoFile) {
		this.isLocalFile = isLocalFile;
		this.isVideoFile = isVideoFile;
	}
	@Override
	public void show() {
		super.show();
		// Restores the download buttons and default label first, since an earlier show for a local
		// file may have hidden or relabeled them.
		selectDownLoadBtn.setVisibility(View.VISIBLE);
		selectDownLoadAllBtn.setVisibility(View.VISIBLE);
		selectPlayBtn.setText(R.string.online_browse);
		// For example, a local photo hides both download buttons and labels play with
		// browse_photo; a remote file keeps them and uses online_browse.
		if (isLocalFile) {
			selectDownLoadBtn.setVisibility(View.GONE);
			selectDownLoadAllBtn.setVisibility(View.GONE);
			if(isVideoFile){
				selectPlayBtn.setText(R.string.browse_video);
			}else{
				selectPlayBtn.setText(R.string.browse_photo);
			}
		}
	}

}
