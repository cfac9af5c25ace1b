/*
 * Collects a title, description and visibility for an upload, with the cancel and commit buttons
 * sent to the caller's listener. The caller reads the values through the getters, and each show
 * clears them.
 */
package com.jaldano.DV4036.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.libs.ui.MyBaseDialog;
import com.jaldano.DV4036.R;

/**
 * Description：Title Desc Type setting Dialog 上传需要的信息配置
 */
public class UploadFileSettingDialog extends MyBaseDialog {
	private TextView mTvTitle, mTvDesc;
	private Switch mSwitchType;
	private Button mBtnCancel, mBtnCommit;

	public UploadFileSettingDialog(Context context,
			View.OnClickListener clickListener) {
		super(context, clickListener);
		init(R.layout.dialog_uploadfile_setting);
		findViews();
	}

	private void findViews() {
		mTvTitle = (TextView) findViewById(R.id.uploadsetting_title);
		mTvDesc = (TextView) findViewById(R.id.uploadsetting_description);
		mSwitchType = (Switch) findViewById(R.id.upload_setting_type);
		mBtnCancel = (Button) findViewById(R.id.upload_setting_cancel);
		mBtnCommit = (Button) findViewById(R.id.upload_setting_commit);

		mBtnCancel.setOnClickListener(viewclickListener);
		mBtnCommit.setOnClickListener(viewclickListener);
	}

	public String getTitle() {
		return mTvTitle.getText().toString();
	}

	public String getDesc() {
		return mTvDesc.getText().toString();
	}

	public String getType() {

		// A checked switch maps to "Private" and an unchecked one to "Public".
		return mSwitchType.isChecked() ? "Private" : "Public";
	}
	
	@Override
	public void show() {
		// Clearing on every show keeps earlier input out of the next upload, and the switch resets
		// to unchecked, which getType reports as "Public".
		super.show();
		mTvTitle.setText("");
		mTvDesc.setText("");
		mSwitchType.setChecked(false);
	}
}
