/*
 * Lists upload options from a string-array resource and, when the first option is picked and the
 * converted file is missing, converts the video in a bound BackgroundScriptService before
 * uploading. A tap sets the FileModel's paths for that option, binds the service with the source
 * and output paths, then polls the service's isEnd flag every 2 s. When it ends, the converted
 * output replaces the original file and the upload dialog opens. Steps that touch the UI or files
 * run as mHandler messages, so listener callbacks can post them from other threads. mFileModel
 * comes from the "fileModel" intent extra and is changed in place by these steps.
 */
package com.jaldano.DV4036.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.python27.BackgroundScriptService;
import com.beldaria.player.listener.TransVideoListener;
import com.beldaria.player.utils.VideoTransUtil;
import com.libs.util.LogUtil;
import com.libs.util.ToastUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.adapter.SettingInfoItemAdapter;
import com.jaldano.DV4036.base.BaseActivity;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.util.FileUtil;
import com.jaldano.DV4036.widget.TransformFileDialog;
import com.jaldano.DV4036.widget.UpLoadFileDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadVideoActivity extends BaseActivity {
    /**
     * Message codes handled by mHandler's switch; any other code is ignored.
     */
    private static final int HANDLE_DIALOG_SHOW = 0;
    private static final int HANDLER_PROGRESS_UPDATE = 1;
    private static final int HANDLE_DIALOG_DISMISS = 2;
    private static final int HANDLER_ADD_360 = 3;
    private static final int HANDLER_UPLOAD = 4;
    private static final int HANDLER_ADD_360_OK=5;
    private static final int HANDLER_SHOW_MSG=6;

    private String[] operateItems;
    private ListView listView;
    private SettingInfoItemAdapter adapter;
    private List<String> dataList = new ArrayList<>();
    public  String selectIndexValue;
    /**
     * Row position of the last tap, which FileUtil.setFilePath uses to choose the FileModel's
     * paths.
     */
    public int selectIndex = 0;
    private TransformFileDialog transformFileDialog;
    private UpLoadFileDialog upLoadFileDialog;
    private FileModel mFileModel;
    private boolean isTransformCancel=false;

    /**
     * Built while the activity is constructed on the main thread, so every message below runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_DIALOG_SHOW:
                    if (transformFileDialog != null) {
                        transformFileDialog = null;
                    }
                    transformFileDialog = new TransformFileDialog(UploadVideoActivity.this, null);
                    transformFileDialog.setCanceledOnTouchOutside(false);
                    transformFileDialog.show();
                    break;
                case HANDLER_PROGRESS_UPDATE:
                    // msg.obj holds the Integer posted by onTransProgressChange, and
                    // HANDLE_DIALOG_SHOW must already have created the dialog.
                    transformFileDialog.setProgress((Integer) msg.obj);
                    break;
                case HANDLE_DIALOG_DISMISS:
                    transformFileDialog.dismiss();
                    break;
                case HANDLER_ADD_360:
                    startAdd360();
                    break;
                case HANDLER_UPLOAD:
                    upLoadFile(mFileModel);
                    break;
                case HANDLER_ADD_360_OK:
                    // Polls every 2 s until the bound service reports isEnd, also while
                    // transformService is still null because the binding has not completed (until
                    // the screen is destroyed, which drops the binding).
                    if(transformService!=null){
                        if(!transformService.isEnd){
                            mHandler.sendEmptyMessageDelayed(HANDLER_ADD_360_OK,2000);
                        }else {
                            // The order matters: the original is deleted, the output is renamed
                            // onto the original path, and the output path is cleared, so the
                            // upload reads the converted content under the original name.
                            FileUtil.delFile(mFileModel.getPath());
                            FileUtil.reNameFile(mFileModel.getTransformPath(),  mFileModel.getPath());
                            FileUtil.delFile(mFileModel.getTransformPath());
                            mHandler.sendEmptyMessage(HANDLER_UPLOAD);
                        }
                    } else if (!isDestroyed()) {
                        mHandler.sendEmptyMessageDelayed(HANDLER_ADD_360_OK, 2000);
                    }

                    break;
                case HANDLER_SHOW_MSG:
                    // msg.obj is the message text posted with HANDLER_SHOW_MSG.
                    ToastUtil.showToast(context,msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_info);
        context = this;
        resources = context.getResources();
        // goOperate and the handler dereference this model, so the screen needs the extra to be
        // present.
        mFileModel = (FileModel) getIntent().getSerializableExtra("fileModel");
        initTitleLayout();
        findViews();
        setTitleLayout(true, resources.getString(R.string.upload), 0, clickListener);
        initList();

    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.listview_setting_info);
        listView.setDivider(new ColorDrawable(Color.WHITE));//设置颜色
        listView.setDividerHeight(2);//设置高度

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
                // Indexes the resource-backed list built in initList, so positions match the
                // string-array order.
                selectIndexValue = dataList.get(position);
                LogUtil.error(selectIndexValue);
                goOperate();
            }
        });
    }

    /**
     * Swaps path and transformPath in place; for example path A and transformPath B become path B
     * and transformPath A.
     */
    private void changeFilepath(FileModel mFileModel) {

        String path = mFileModel.getPath();
        mFileModel.setPath(mFileModel.getTransformPath());
        mFileModel.setTransformPath(path);
    }

    private void goOperate() {
        // Paths are set for the chosen row before the temporary-file check, so the check sees the
        // row's source path.
        FileUtil.setFilePath(mFileModel, selectIndex);
        if (mFileModel.getPath().endsWith("_tmp.MP4")) {// 正在生成的文件不能上传
            return;
        }
        switch (selectIndex) {
            case 0:
                String Path = mFileModel.getTransformPath();
                // Row 0 does nothing when the output already exists; other rows only update the
                // paths.
                if (!FileUtil.exists(Path)) {
                    LogUtil.error("!exist-" + mFileModel.getTransformPath());
                    // Binding is requested at once, and the first isEnd check comes 3 s later.
                    mHandler.sendEmptyMessage(HANDLER_ADD_360);
                    mHandler.sendEmptyMessageDelayed(HANDLER_ADD_360_OK, 3*1000);
                }
                break;
        }
    }

    /**
     * Runs a VideoTransUtil conversion from path to transformPath on a new thread. Its listener
     * only posts mHandler messages. On finish it swaps the paths, reapplies the row's paths, and
     * starts the same bind-and-poll sequence with a 2 s first check. On failure it closes the
     * dialog, shows a toast and deletes the partial output.
     */
    private void transVideo(int transType) {
        final VideoTransUtil videoTransUtil = new VideoTransUtil();
        videoTransUtil.setTransVideoListener(new TransVideoListener() {
            @Override
            public void onTransStart() {
                mHandler.sendEmptyMessage(HANDLE_DIALOG_SHOW);
            }

            @Override
            public void onTransFailed() {
                mHandler.sendEmptyMessage(HANDLE_DIALOG_DISMISS);
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_SHOW_MSG,getString(R.string.transform_faild)));
                FileUtil.delFile(mFileModel.getTransformPath());

            }

            @Override
            public void onTransFinish() {
                mHandler.sendEmptyMessage(HANDLE_DIALOG_DISMISS);
                FileUtil.changeFilepath(mFileModel);
                FileUtil.setFilePath(mFileModel, selectIndex);
                mHandler.sendEmptyMessage(HANDLER_ADD_360);
                mHandler.sendEmptyMessageDelayed(HANDLER_ADD_360_OK, 2*1000);
            }

            @Override
            public void onTransProgressChange(int progress) {
                LogUtil.error("progress=" + progress);
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_PROGRESS_UPDATE, progress));
            }
        });
        // The output file is created before the conversion parameters are set and the worker
        // starts.
        FileUtil.createFile(mFileModel.getTransformPath());

        videoTransUtil.setVideoTransParams(mFileModel.getPath(), mFileModel.getTransformPath(), transType);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // startTrans blocks this worker thread rather than the UI thread.
                videoTransUtil.startTrans();
            }
        }).start();


    }

    private void deleteCache() {

    }


    /**
     * One dialog is created lazily and reused; each call gives it the current FileModel before
     * showing it.
     */
    private void upLoadFile(FileModel mFileModel) {

        if (upLoadFileDialog == null) {
            upLoadFileDialog = new UpLoadFileDialog(context, null);
        }
        upLoadFileDialog.setFileModel(mFileModel);
        upLoadFileDialog.show();
        upLoadFileDialog.setCanceledOnTouchOutside(false);
    }

    private void initList() {
        operateItems = context.getResources().getStringArray(R.array.uploadType);
        // Arrays.asList returns a fixed-size list backed by operateItems.
        dataList = Arrays.asList(operateItems);

        adapter = new SettingInfoItemAdapter(context, dataList);
        listView.setAdapter(adapter);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.allTitleLeftImage:
                    finishActivity();
                    break;
            }
        }
    };
   /**
    * Set when the binding connects and read by the HANDLER_ADD_360_OK poll; a disconnect leaves
    * the last instance in place.
    */
   BackgroundScriptService transformService;
    /**
     * A non-null value marks that a bind was requested, which onDestroy checks before unbinding.
     */
    Intent service;
    boolean mIsBound=false;
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
           // The LocalBinder cast requires the service to run in this process.
           transformService = ((BackgroundScriptService.LocalBinder)service).getService();
            mIsBound=true;

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mIsBound=false;
        }
    };
        private void startAdd360() {
        // Each call builds a new intent carrying the paths as "path" and "transformPath".
        // BIND_AUTO_CREATE starts the service if it is not already running.
        service = new Intent(this, BackgroundScriptService.class);
        service.putExtra("path", mFileModel.getPath()).putExtra("transformPath", mFileModel.getTransformPath());
            bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds whenever a bind was requested, connected or not.
        if(service!=null&&connection!=null){
            unbindService(connection);
            mIsBound=false;
        }
    }
}
