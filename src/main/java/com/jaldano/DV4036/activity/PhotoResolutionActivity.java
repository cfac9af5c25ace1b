/*
 * Lists the capture sizes from a string-array resource, and when a row is tapped sends that row's
 * index to the device via DeviceCMD.setPictureSize behind a loading dialog. The callback dismisses
 * the dialog. On success it looks up the row's label, returns it as RESULT_OK in a new Intent's
 * "result" extra and finishes. On failure it only shows a toast, so the list stays usable.
 * onCreate binds the ListView in findViews before initList attaches the adapter.
 */
package com.jaldano.DV4036.activity;

import android.content.Intent;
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

public class PhotoResolutionActivity extends BaseActivity {

    private ListView listView;
    private SettingInfoItemAdapter adapter;
    /**
     * Reassigned in initList to a fixed-size list backed by the resource array; its positions are
     * the indexes sent to the device.
     */
    private List<String> dataList = new ArrayList<String>();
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
        setTitleLayout(true, resources.getString(R.string.capture_size), 0, clickListener);
        initList();
    }

    private void findViews(){
        listView = (ListView)findViewById(R.id.listview_setting_info);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored here; the label is read after the device confirms the
                // change.
                selectIndex = position;
                setPictureSize();
            }
        });
    }

    private void setPictureSize(){
        loadingDialog.setShowText(resources.getString(R.string.message_is_update));
        loadingDialog.show();
        // The position is sent as a decimal string, so row 0 is sent as "0".
        DeviceCMD.setPictureSize(selectIndex + "", new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean result) {
                loadingDialog.dismiss();
                if (result) {
                    ToastUtil.showToast(context, R.string.change_setting_success);
                    // Reads the label for the selected position; for example, position 1 gives the
                    // array's second entry, which is what the caller receives.
                    selectIndexValue = dataList.get(selectIndex);
                    setResult(RESULT_OK, new Intent().putExtra("result", selectIndexValue));
                    finishActivity();
                } else {
                    ToastUtil.showToast(context, R.string.change_setting_failed);
                }
            }
        });
    }

    private void initList() {
        String[] arrs = context.getResources().getStringArray(R.array.pictureSize);
        dataList = Arrays.asList(arrs);
        adapter = new SettingInfoItemAdapter(context, dataList);
        listView.setAdapter(adapter);
    }

    /**
     * Handles only the title's left image, closing the screen without setting a result.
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
        StatusBarUtils.setWindowStatusBarColor(PhotoResolutionActivity.this, R.color.colorPrimaryDark);
    }
}
