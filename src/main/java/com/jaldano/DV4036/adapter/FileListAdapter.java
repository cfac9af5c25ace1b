/*
 * Lists files grouped by day; each row holds a day label, a file count and a nested three-column
 * FileGridAdapter grid. Tapping a thumbnail stores the tapped file, its day's list and that grid's
 * adapter in shared fields, then opens an action dialog. Its buttons delete, open, download one or
 * all files, or set up an upload, each using those fields as they stand when pressed. Dialogs are
 * created on first use and then reused. A deletion removes the file from the stored day list,
 * refreshes that grid and drops the day's row once it is empty.
 */
package com.jaldano.DV4036.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.libs.util.LogUtil;
import com.libs.util.ToastUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.activity.PlayBackActivity1;
import com.jaldano.DV4036.activity.ShowImageActivity;
import com.jaldano.DV4036.activity.UploadVideoActivity;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.model.FileListModel;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.model.UploadVideoInfo;
import com.jaldano.DV4036.util.AppDataUtil;
import com.jaldano.DV4036.util.DeviceCMD;
import com.jaldano.DV4036.util.FileUtil;
import com.jaldano.DV4036.widget.DownLoadFileDialog;
import com.jaldano.DV4036.widget.MyGridViewManager;
import com.jaldano.DV4036.widget.SelectFileActionDialog;
import com.jaldano.DV4036.widget.UploadFileSettingDialog;

import java.io.File;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileListHolder> {
    private Context context;
    private List<FileListModel> fileListModels;

    /**
     * Holds the day list last chosen for downloading all of its files.
     */
    private List<FileModel> downloadFileModels;
    /**
     * The three current fields are overwritten on each thumbnail tap and read by every dialog
     * action, so they always describe the most recent tap.
     */
    private List<FileModel> currentFileModels;
    private AlertDialog.Builder delFileBuilder;
    private SelectFileActionDialog selectFileActionDialog;
    private DownLoadFileDialog downLoadFileDialog;
    private UploadFileSettingDialog uploadFileSettingDialog;
    private FileGridAdapter currentDvFileGridAdapter = null;
    private FileModel currentFileModel = null;

    public FileListAdapter(Context context, List<FileListModel> fileListModelList) {
        this.context = context;
        this.fileListModels = fileListModelList;
    }

    @Override
    public int getItemCount() {
        return fileListModels == null ? 0 : fileListModels.size();
    }

    @Override
    public FileListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_list, parent, false);
        return new FileListHolder(v);
    }

    @Override
    public void onBindViewHolder(FileListHolder holder, int position) {
        FileListModel fileListModel = fileListModels.get(position);

        if (fileListModel != null) {

            String dayStr = fileListModel.getDayStr();
            holder.dayStrTextView.setText(dayStr);

            final List<FileModel> fileModels = fileListModel.getFileModels();
            if (fileModels != null) {
                holder.numTextView.setText(String.valueOf(fileModels.size()));

                // Each bind builds a new layout manager and grid adapter, so refreshing this
                // adapter rebuilds every visible day's grid from its current list.
                holder.myGridView.setLayoutManager(new MyGridViewManager(context, 3));
                //设置适配器
                final FileGridAdapter adapter = new FileGridAdapter(context, fileModels);
                holder.myGridView.setAdapter(adapter);

                adapter.setOnItemClickListener(new FileGridAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // This is the list returned by the day's getFileModels, which
                        // refreshAdapter later compares by reference to find the day.
                        currentFileModels = fileModels;
                        currentDvFileGridAdapter = adapter;

                        FileModel fileModel = fileModels.get(position);
                        currentFileModel = fileModel;
                        showDialog();
                    }
                });
            }
        }
    }

    private void showDialog() {
        // An empty or missing size marks the file as local data, which changes the action dialog's
        // mode; any file with a size counts as network data.
        int fileSourceType = AppDataUtil.APP_NET_DATA;
        String fileSize = currentFileModel.getFileSize();
        if (fileSize == null || "".equals(fileSize)) fileSourceType = AppDataUtil.APP_LOCAL_DATA;

        if (selectFileActionDialog == null) {
            // The listener reads the shared fields when a button is pressed, so a dialog built
            // during an earlier tap still acts on the latest file.
            selectFileActionDialog = new SelectFileActionDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.selectDeleteBtn:
                            showDelDialog();
                            break;
                        case R.id.selectPlayBtn:
                            openFile(currentFileModel);
                            break;
                        case R.id.selectDownLoadBtn:
                            downLoadFile(currentFileModel);
                            break;
                        case R.id.selectDownLoadAllBtn:
                            LogUtil.error("size=" + currentFileModels.size());
                            downloadFileModels = currentFileModels;
                            // Every file of the day is handed to the download dialog.
                            for (FileModel fileModel : downloadFileModels) {
                                downLoadFile(fileModel);
                            }
                            break;
                        case R.id.selectUpLoadBtn:
                            upLoadFileSetting();
                            break;
                    }
                    // The dialog closes after any button press, including ids this switch does not
                    // handle.
                    selectFileActionDialog.dismiss();
                }
            });
        }

        boolean isLocalFile = false;
        switch (fileSourceType) {
            case AppDataUtil.APP_LOCAL_DATA:
                isLocalFile = true;
                break;
            case AppDataUtil.APP_NET_DATA:
                isLocalFile = false;
                break;
        }

        boolean isVideoFile = false;
        // File types other than these two leave the dialog in its non-video mode.
        switch (AppDataUtil.fileType(currentFileModel.getFileName())) {
            case AppDataUtil.APP_FILE_MOV:
                isVideoFile = true;
                break;
            case AppDataUtil.APP_FILE_JPG:
                isVideoFile = false;
                break;
        }
        selectFileActionDialog.setFileType(isLocalFile, isVideoFile);

        selectFileActionDialog.show();
        selectFileActionDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * A file already at the local path is reported with a toast instead of being downloaded again,
     * so downloading all skips such files.
     */
    private void downLoadFile(FileModel fileModel) {
        String fileName = fileModel.getFileName();
        String localFilePath = AppDataUtil.getLocalPath(fileName);
        // If the local folder for the name ends in "images", the file goes inside it; for example,
        // ".../images" and "A.JPG" give ".../images/A.JPG". Any other result sends the file to the
        // video storage folder.
        if (localFilePath.endsWith("images")) {
            localFilePath = localFilePath + "/" + fileName;
        } else {
            localFilePath = AppConstants.STORAGE_VIDEO_PATH + File.separator + fileModel.getFileName();
        }

        LogUtil.error("downLoadFile localFilePath: " + localFilePath);
        if (FileUtil.exists(localFilePath)) {
            ToastUtil.showToast(context, R.string.down_load_file_exit);

        } else {
            if (downLoadFileDialog == null) {
                // A single dialog instance serves every download; each call replaces its file
                // model before showing it.
                downLoadFileDialog = new DownLoadFileDialog(context, null);
            }

            downLoadFileDialog.setFileModel(fileModel);
            downLoadFileDialog.show();
            // Touches outside do not close the download dialog.
            downLoadFileDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void upLoadFileSetting() {
        if (uploadFileSettingDialog == null) {
            uploadFileSettingDialog = new UploadFileSettingDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.upload_setting_commit:
                            // The title, description and privacy status typed into the dialog are
                            // attached to the current file, which travels to UploadVideoActivity
                            // as the "fileModel" extra; this requires FileModel to be Serializable
                            // or Parcelable.
                            UploadVideoInfo info = new UploadVideoInfo();
                            info.setTitle(uploadFileSettingDialog.getTitle());
                            info.setDescription(uploadFileSettingDialog.getDesc());
                            info.setPrivacyStatus(uploadFileSettingDialog.getType());
                            currentFileModel.setInfo(info);

                            Intent intent = new Intent(context, UploadVideoActivity.class);
                            intent.putExtra("fileModel", currentFileModel);
                            context.startActivity(intent);
                            break;
                        default:break;
                    }
                    uploadFileSettingDialog.dismiss();
                }
            });
        }

        uploadFileSettingDialog.show();
    }

    private void openFile(FileModel fileModel) {
        String fileName = fileModel.getFileName();
        String dataPath = fileModel.getPath();
        File file = new File(dataPath);
        // A path that is not a file on the phone is turned into the network URL, so the viewer can
        // show either source.
        if (!file.exists()) {
            dataPath = AppDataUtil.getNetFileUrl(fileModel.getPath());
        }
        Intent intent;
        // Only JPG files open in the image viewer; every other type, unknown ones included, goes
        // to the playback screen.
        if (AppDataUtil.APP_FILE_JPG == AppDataUtil.fileType(fileName)) {
            intent = new Intent(context, ShowImageActivity.class);
            intent.putExtra("imagePath", dataPath);
        } else {
            intent = new Intent(context, PlayBackActivity1.class);
            intent.putExtra("playPath", dataPath);
        }

        context.startActivity(intent);
    }

    private void showDelDialog() { //初始化AlertDialog
        // The builder is reused, and setting the buttons again on each call replaces the listeners
        // from the previous call.
        if (delFileBuilder == null) {
            delFileBuilder = new AlertDialog.Builder(context);
        }

        delFileBuilder.setTitle(context.getString(R.string.warn_delete_title)); //设置标题
        delFileBuilder.setMessage(context.getString(R.string.warn_delete_message)); //设置内容

        delFileBuilder.setPositiveButton(context.getString(R.string.positive_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is read when the user confirms, not when the dialog opened.
                delFile(currentFileModel);
            }
        });

        // The negative button only closes the dialog, which AlertDialog does for any button.
        delFileBuilder.setNegativeButton(context.getString(R.string.negative_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        delFileBuilder.show();
    }

    private void delFile(final FileModel fileModel) {
        String dataPath = fileModel.getPath();
        String fileName = fileModel.getFileName();
        String transPath = AppConstants.STORAGE_BITMAP_PATH + "/" + fileName;

        LogUtil.error("dataPath=" + dataPath);
        LogUtil.error("transPath=" + transPath);
        File file = new File(dataPath);
        File fileTrans = new File(transPath);
        // A file present on the phone is deleted along with its copy in the bitmap folder; the
        // toast and the refresh depend only on whether the main file was deleted.
        if (file.exists()) {
            boolean isDel = FileUtil.delFile(dataPath);
            if (fileTrans.exists()) {
                FileUtil.delFile(transPath);
            }
            if (!isDel) {
                ToastUtil.showToast(context, context.getString(R.string.delete_failed));
            } else {
                refreshAdapter(fileModel);
            }

        } else {
            // A file not on the phone is deleted on the device by command, and the list is
            // refreshed only when the callback reports success.
            DeviceCMD.delOneFile(dataPath, new OnCmdExecute() {
                @Override
                public void onCmdExecute(boolean execute) {

                    if (!execute) {
                        ToastUtil.showToast(context, context.getString(R.string.delete_failed));
                    } else {
                        refreshAdapter(fileModel);
                    }
                }
            });
        }
    }

    private void refreshAdapter(FileModel fileModel) {
        ToastUtil.showToast(context, context.getString(R.string.delete_success));
        // This removes the file from the same list the grid adapter was built with, so notifying
        // that adapter shows the change.
        currentFileModels.remove(fileModel);
        currentDvFileGridAdapter.notifyDataSetChanged();

        // A day left without files loses its row.
        if (currentFileModels.isEmpty()) {
            // Days are matched by reference, not by content; the break stops the loop right after
            // removal, because iterating on after removing from the list can throw
            // ConcurrentModificationException.
            for (FileListModel fileListModel : fileListModels) {
                if (fileListModel.getFileModels() == currentFileModels) {
                    fileListModels.remove(fileListModel);
                    break;
                }
            }
        }
        // Refreshing the outer list rebinds every day row, which also rebuilds each grid.
        notifyDataSetChanged();
    }

    class FileListHolder extends RecyclerView.ViewHolder {

        private TextView dayStrTextView;
        private TextView numTextView;
        private RecyclerView myGridView;

        /**
         * Binds the day label, the file count and the nested grid from item_file_list.
         */
        public FileListHolder(View itemView) {
            super(itemView);
            dayStrTextView = (TextView) itemView.findViewById(R.id.dayFlagTextView);
            numTextView = (TextView) itemView.findViewById(R.id.tv_num);
            myGridView = (RecyclerView) itemView.findViewById(R.id.dvFileGrid);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
