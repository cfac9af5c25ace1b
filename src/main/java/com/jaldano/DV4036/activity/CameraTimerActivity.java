/*
 * Shows the cameraTimer string array as a list. Tapping a row stores that string under
 * "cameraTimer" in the "setting" preferences, returns it to the caller as the "result" extra with
 * RESULT_OK, and closes the screen. The title's left arrow closes without setting a result.
 */
package com.jaldano.DV4036.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.libs.util.SharePreUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.adapter.SettingInfoItemAdapter;
import com.jaldano.DV4036.base.BaseActivity;
import com.jaldano.DV4036.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * desc : 相机定时
 */

public class CameraTimerActivity extends BaseActivity {

    private ListView listView;
    private SettingInfoItemAdapter adapter;
    private List<String> dataList = new ArrayList<>();
    /**
     * Holds the tapped row's text rather than its position; setCameraTimer reads it.
     */
    public String selectIndexValue;
    public int selectIndex = 0;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.allTitleLeftImage:
                    finishActivity();
                    break;
                default:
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
        findViews();
        initTitleLayout();
        setTitleLayout(true, resources.getString(R.string.camera_timer), 0, clickListener);
        initList();
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.listview_setting_info);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps directly into dataList because initList builds the adapter from
                // that same list.
                selectIndexValue = dataList.get(i);
                setCameraTimer();
            }
        });
    }

    /**
     * 相机拍照定时
     */
    public void setCameraTimer() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cameraTimer", selectIndexValue);
        SharePreUtil.saveSharePreferens(context, "setting", map);
        // The launching intent is returned with the extra added, so a caller that used
        // startActivityForResult receives the choice in onActivityResult.
        setResult(Activity.RESULT_OK,getIntent().putExtra("result", selectIndexValue));
        finishActivity();
    }

    private void initList() {
        String[] arrs = context.getResources().getStringArray(R.array.cameraTimer);
        // Arrays.asList returns a fixed-size list backed by the array, so rows cannot later be
        // added to or removed from dataList.
        dataList = Arrays.asList(arrs);
        adapter = new SettingInfoItemAdapter(context,dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorPrimaryDark);
    }
}
