/*
 * Shows the recording sizes the device reports and applies the one the user taps. On start it
 * queries the sizes through DeviceCMD.getMoveSize, and AppDataUtil.getHWEqualMoveSize turns them
 * into labels while filling moveSizeModelList. A tap chains three device commands: setLiveMove
 * "0", changeMovieRecordSize with the matching model's index, then setLiveMove "1". It then
 * returns the label and closes. The loading dialog stays up during each exchange.
 */
package com.jaldano.DV4036.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.libs.util.LogUtil;
import com.libs.util.ToastUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.adapter.SettingInfoItemAdapter;
import com.jaldano.DV4036.base.BaseActivity;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.listener.QueryMoveSizeListener;
import com.jaldano.DV4036.model.MoveSizeModel;
import com.jaldano.DV4036.util.AppDataUtil;
import com.jaldano.DV4036.util.DeviceCMD;
import com.jaldano.DV4036.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoResolutionActivity extends BaseActivity {
    private ListView listView;
    private List<String> dataList = new ArrayList<>();
    private SettingInfoItemAdapter adapter;
    public  String selectIndexValue;
    public int selectIndex = 0;
    private List<String> movieSizes;
    /**
     * Filled by getHWEqualMoveSize; setMovieSize reads it by list position, so entry i must
     * describe label i.
     */
    private List<MoveSizeModel> moveSizeModelList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_info);
        context = this;
        resources=context.getResources();
        findViews();
        initTitleLayout();
        setTitleLayout(true, resources.getString(R.string.movie_size), 0, clickListener);
        getMovieSize();
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.listview_setting_info);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
                // dataList here is the list returned by the last successful query.
                selectIndexValue = dataList.get(position);
                setMovieSize();
            }
        });
    }

    private void initList() {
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

    private void getMovieSize(){

        // The dialog is dismissed in the query callback whether the query succeeded or not.
        loadingDialog.setShowText(context.getString(R.string.message_is_update));
        loadingDialog.show();
        DeviceCMD.getMoveSize(new QueryMoveSizeListener() {
            @Override
            public void onQueryMoveSize(boolean isSuccess, List<MoveSizeModel> moveSizeModels) {
                loadingDialog.dismiss();
            if(isSuccess){
                // Replaces the list and builds a fresh adapter. After a failed query the list
                // stays empty.
                dataList= AppDataUtil.getHWEqualMoveSize(moveSizeModels,moveSizeModelList);
                initList();
            }else {
                Toast.makeText(context, context.getString(R.string.change_setting_failed), Toast.LENGTH_SHORT).show();
            }

            }
        });
    }
    private void setMovieSize(){
        loadingDialog.setShowText(resources.getString(R.string.message_is_update));
        loadingDialog.show();
        // The size change is sent only after this first command succeeds.
        DeviceCMD.setLiveMove("0", new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean isSuccess) {
                if (isSuccess) {
                    // For example, tapping row 2 whose model has index 5 sends "5" to
                    // changeMovieRecordSize.
                    int i=moveSizeModelList.get(selectIndex).getIndex();

                    LogUtil.error("xyz:i="+i+",j="+selectIndex);
                    DeviceCMD.changeMovieRecordSize(i+"", new OnCmdExecute() {
                        @Override
                        public void onCmdExecute(boolean isSuccess) {
                            loadingDialog.dismiss();
                            if (isSuccess) {
                                ToastUtil.showToast(context,R.string.change_setting_success);
                                // Sent with no callback, and only after the size change succeeded.
                                DeviceCMD.setLiveMove("1", null);
                                // The caller receives the chosen label under "result" with
                                // RESULT_OK.
                                setResult(Activity.RESULT_OK,getIntent().putExtra("result",selectIndexValue));
                              finishActivity();
                            } else {
                                ToastUtil.showToast(context,R.string.change_setting_failed);

                            }
                        }
                    });
                } else {
                    // A failure at the first step closes the dialog here, because the nested
                    // callback never runs.
                    loadingDialog.dismiss();
                    ToastUtil.showToast(context,R.string.change_setting_failed);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume.
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorPrimaryDark);
    }
}
