/*
 * Presents the loop-recording choices from a string-array resource as a list, and when one is
 * tapped sends its index to the device through DeviceCMD while a loading dialog is shown. The
 * command's callback closes the dialog. On success the activity returns RESULT_OK with the tapped
 * entry's text under the "result" extra and finishes. On failure it shows a toast and stays open,
 * so another choice can be tried. findViews must run before initList, because initList sets the
 * adapter on the ListView found there.
 */
package com.jaldano.DV4036.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.libs.util.ToastUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.adapter.SettingInfoItemAdapter;
import com.jaldano.DV4036.base.BaseActivity;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.util.DeviceCMD;
import com.jaldano.DV4036.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoopVideoActivity extends BaseActivity {

    private ListView listView;
    private SettingInfoItemAdapter adapter;
    /**
     * Replaced in initList by a fixed-size list backed by the resource array, so list positions
     * follow the array's order.
     */
    private List<String> dataList = new ArrayList<String>();
    /**
     * The index sent to the device, equal to the tapped list position.
     */
    public int selectIndex = 0;
    public String selectIndexValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_info);
        context = this;
        resources = context.getResources();

        findViews();

        initTitleLayout();
        setTitleLayout(true, resources.getString(R.string.loop_recording), 0, clickListener);
        initList();
    }

    private void findViews(){
        listView = (ListView)findViewById(R.id.listview_setting_info);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values are recorded before the command is sent, so the callback reports the
                // entry that was tapped.
                selectIndex = position;
                selectIndexValue = dataList.get(position);
                setCyclicRecord();
            }
        });
    }

    private void setCyclicRecord(){
        loadingDialog.setShowText(resources.getString(R.string.message_is_update));
        loadingDialog.show();
        // The index is sent as a decimal string; for example, the third row (position 2) is sent
        // as "2".
        DeviceCMD.setCyclicRecord(selectIndex + "", new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean result) {
                loadingDialog.dismiss();
                if (result) {
                    ToastUtil.showToast(context, R.string.change_setting_success);
                    // The caller gets the chosen label, not the index, in the "result" extra,
                    // which is added to the intent that launched this activity.
                    setResult(RESULT_OK, getIntent().putExtra("result", selectIndexValue));
                    finishActivity();
                } else {
                    ToastUtil.showToast(context, R.string.change_setting_failed);
                }
            }
        });
    }

    private void initList() {
        String[] arrs = context.getResources().getStringArray(R.array.loopRecording);
        dataList = Arrays.asList(arrs);
        adapter = new SettingInfoItemAdapter(context, dataList);
        listView.setAdapter(adapter);
    }

    /**
     * Only the title bar's left image is handled; it closes the screen without sending anything or
     * setting a result.
     */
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

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtils.setWindowStatusBarColor(LoopVideoActivity.this, R.color.colorPrimaryDark);
    }
}
