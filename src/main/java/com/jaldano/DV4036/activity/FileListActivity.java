package com.jaldano.DV4036.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.libs.util.ToastUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.adapter.FileListAdapter;
import com.jaldano.DV4036.base.BaseActivity;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.listener.SearchFileListener;
import com.jaldano.DV4036.model.FileListModel;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.util.AppDataUtil;
import com.jaldano.DV4036.util.DeviceCMD;
import com.jaldano.DV4036.util.FileComparator;
import com.jaldano.DV4036.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This activity has photo and video tabs, by which we can look up
 * the files we take photo or video thrush camera.
 *
 * 这个类显示,照片和视频选项卡,通过这个活动,我们看到,我们拍摄照片或者视频的文件列表(包括服务器或者本地文件).
 */
public class FileListActivity extends BaseActivity {

    /**
     * The recycler view show file list.
     *
     * 列表显示的recycler view.
     */
    private RecyclerView recyclerView;

    /**
     * The adapter, we use this object to show different
     * type different list datas.
     *
     * 列表显示的适配器.
     */
    private FileListAdapter fileListAdapter;

    /**
     * This object save all cameras server net file list.
     */
    private List<FileModel> netFileList;

    /**
     * File source: local or net.
     *
     * 用于区分本地或网络文件.
     */
    private int fileResourceType = 0;//0 local,1 net file
    private RadioGroup fileResourceTypeGroup;

    /**
     * Photo react file or video react file.
     *
     * 是否加载图片或者视频.
     */
    private int fileType = 0;

    /**
     * All screen day.
     *
     * 所有日期列表.
     */
    private List<String> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        context = this;
        resources = context.getResources();
        // The launching intent must carry extras with "data_type". 0 selects the photo list and
        // any other value the video list, both for the title and for which files are loaded.
        fileType = getIntent().getExtras().getInt("data_type");
        String title;
        if (fileType == 0) {
            title = getString(R.string.photo_file_list_title_name);
        } else {
            title = getString(R.string.video_file_list_title_name);
        }
        initTitleLayout();
        setTitleLayout(true, title, 0, onClickListener);
        findViews();
        //load the file list
        showLoadingDialog();
        // fileResourceType starts at 0, so the first load always shows local files until the
        // remote button is checked.
        showList();
    }

    private void findViews() {
        fileResourceTypeGroup = (RadioGroup) findViewById(R.id.fileResourceGroup);
        fileResourceTypeGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.fileLocalButton:
                                //show local file
                                fileResourceType = 0;
                                break;
                            case R.id.fileRemoteButton:
                                //show net file
                                fileResourceType = 1;
                                break;

                            default:
                                break;
                        }
                        // Every check change reloads the list from scratch, so the underline and
                        // the list stay in step with the selected source.
                        showLine();
                        //get the file list
                        showLoadingDialog();
                        showList();
                    }
                });

        recyclerView = (RecyclerView) findViewById(R.id.dvFileListView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    /**
     * This method is showing loading dialog. When we are loading the file list
     * we should show this loading dialog notify user, the files are preparing
     * waiting for user to look up.
     *
     * 这个方法是显示加载动画的方法.
     */
    private void showLoadingDialog() {
        loadingDialog.setShowText(resources
                .getString(R.string.message_file_loading));
        loadingDialog.show();

    }

    /**
     * This is dismiss loading dialog.
     *
     * 这个方法是关闭加载动画的方法.
     */
    private void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    //show the line under the selected source button
    private void showLine() {
        if (fileResourceType == 0) {
            findViewById(R.id.fileLocalButton_line).setVisibility(View.VISIBLE);
            findViewById(R.id.fileRemoteButton_line).setVisibility(
                    View.INVISIBLE);
        } else {
            findViewById(R.id.fileLocalButton_line).setVisibility(
                    View.INVISIBLE);
            findViewById(R.id.fileRemoteButton_line).setVisibility(
                    View.VISIBLE);
        }
    }

    /**
     * Only 0 and 1 are handled. Any other source value leaves the loading dialog showing and the
     * list unchanged.
     */
    private void showList() {
        if (fileResourceType == 0) {
            showLocalFile();
        } else if (fileResourceType == 1) {
            showRemoteNetFile();
        }
    }

    private void showLocalFile() {
        List<FileModel> localFileList;
        if (fileType == 0) {
            localFileList = AppDataUtil.getLocalFiles(AppConstants.STORAGE_IMAGE_PATH);
        } else {
            localFileList = AppDataUtil.getLocalFiles(AppConstants.STORAGE_VIDEO_PATH);
        }
        showFile(localFileList);
    }

    private void showRemoteNetFile() {
        // The remote list is fetched once per activity and then reused from netFileList. If
        // openModel fails, netFileList stays null, so the next switch to remote tries again.
        if (netFileList == null) {
            // The device has to accept openModel("2") before the file search is sent. The search
            // only runs from the success branch.
            DeviceCMD.openModel("2", new OnCmdExecute() {//open model
                @Override
                public void onCmdExecute(boolean result) {
                    if (result) {
                        checkFileList();
                    } else {
                        dismissLoadingDialog();
                        ToastUtil.showToast(context, R.string.get_net_file_fail);
                        // While the remote source is still selected, an empty list replaces
                        // whatever was shown before. It also reaches setAdapter, which closes the
                        // loading dialog.
                        if (fileResourceType == 1) {
                            showFile(new ArrayList<FileModel>());
                        }
                    }
                }
            });
        } else {
            showRemoteNetFile(netFileList);
        }
    }

    private void showRemoteNetFile(List<FileModel> fileList) {
        List<FileModel> remoteNetFileList;
        if (fileType == 0) {
            // The selector passed to getFileList is the reverse of fileType: photos pass 1 and
            // videos pass 0.
            remoteNetFileList = AppDataUtil.getFileList(fileList, 1);
        } else {
            remoteNetFileList = AppDataUtil.getFileList(fileList, 0);
        }

        showFile(remoteNetFileList);
    }

    private void showFile(List<FileModel> allFileList) {
        //file comparator is to sort the file list
        try {
            // A sorting failure is only logged. The unsorted list is still grouped and shown.
            FileComparator comparator = new FileComparator(0);
            Collections.sort(allFileList, comparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // dataList is built from the sorted list, so the day groups follow the comparator's order.
        dataList = AppDataUtil.getDayList(allFileList, 0);
        List<FileListModel> fileListModels = AppDataUtil.getDayFileList(allFileList, dataList);
        setAdapter(fileListModels);

    }

    private void checkFileList() {
        DeviceCMD.searchFileList(new SearchFileListener() {
            @Override
            public void onSearchFile(boolean result, List<FileModel> cameraNetFileList) {
                if (result) {
                    // Once the search has succeeded, the result is cached, including an empty one.
                    // An empty result shows a toast and still renders an empty list.
                    netFileList = cameraNetFileList;
                    if (netFileList.size() == 0) {
                        ToastUtil.showToast(context,
                                R.string.file_no_data);
                    }
                } else {
                    ToastUtil.showToast(context, R.string.get_net_file_fail);
                    // A failed search caches an empty list, so later switches to remote show
                    // nothing and search no more.
                    netFileList = new ArrayList<>();
                }
                // A late answer after the user went back to local files leaves the local list.
                if (fileResourceType == 1) {
                    showRemoteNetFile(netFileList);
                }
                dismissLoadingDialog();
            }
        });
    }

    //set adapter
    private void setAdapter(List<FileListModel> listDay) {
        // Every load path ends here, so this closes the loading dialog for local, remote and
        // failed loads alike.
        dismissLoadingDialog();
        // A new adapter is built on every load, so the list always shows exactly listDay.
        fileListAdapter = null;
        if (fileListAdapter == null) {
            fileListAdapter = new FileListAdapter(context, listDay);
            recyclerView.setAdapter(fileListAdapter);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // back
                case R.id.allTitleLeftImage:
                    finishActivity();
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorPrimaryDark);
    }
}
