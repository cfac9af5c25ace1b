/*
 * Lists the format options from a string array, and a tap on any row opens one shared confirmation
 * dialog. Confirming shows the loading dialog and sends the format command through DeviceCMD. The
 * callback closes the loading dialog, shows a toast with the outcome and, on success, sets
 * RESULT_OK with the tapped row's text under "result". The activity stays open after formatting;
 * the title's back image closes it.
 */
package com.jaldano.DV4036.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * This activity lists the format options and, after confirmation,
 * asks the device to format its SD card.
 *
 * 这个界面显示格式化选项, 确认后让设备格式化SD卡.
 */

public class FormatActivity extends BaseActivity {
    private ListView listView;
    private SettingInfoItemAdapter adapter;
    private List<String> dataList = new ArrayList<>();
    public int selectIndex = 0;
    /**
     * Text of the last tapped row, which a successful format returns to the caller.
     */
    public String selectIndexValue;
    private AlertDialog.Builder sureFormatDvDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_info);
        context = this;
        resources = context.getResources();
        findViews();
        initTitleLayout();
        setTitleLayout(true, resources.getString(R.string.format), 0,
                clickListener);
        // Must run after findViews, because it sets the adapter on listView.
        initList();
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.listview_setting_info);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every row leads to the same confirmation. The tapped row is only recorded in
                // selectIndex and selectIndexValue.
                selectIndex = position;
                selectIndexValue = dataList.get(position);
                showSureFormatDvDialog();
            }
        });
    }


    private void showSureFormatDvDialog() {
        // The builder is made once and kept, so later taps reuse its message and buttons; each
        // show() builds a new dialog from it.
        if (sureFormatDvDialog == null) {
            sureFormatDvDialog = new AlertDialog.Builder(context);
            sureFormatDvDialog.setMessage(R.string.message_format);
            sureFormatDvDialog.setPositiveButton(R.string.positive_text,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            formatSD();
                        }
                    });
            sureFormatDvDialog.setNegativeButton(R.string.negative_text,
                    new DialogInterface.OnClickListener() {
                        // An empty handler still lets the negative button close the dialog without
                        // formatting.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

        }
        sureFormatDvDialog.show();

    }

    private void formatSD() {
        loadingDialog.setShowText(resources.getString(R.string.message_is_format));
        loadingDialog.show();
        DeviceCMD.formatDv("1", new OnCmdExecute() {
            @Override
            public void onCmdExecute(boolean result) {
                // Dismissed before either toast, so the loading dialog closes on both success and
                // failure.
                loadingDialog.dismiss();
                if (result) {
                    ToastUtil.showToast(context, R.string.format_success);
                    // putExtra adds "result" to the launching intent and returns that same intent;
                    // the caller gets it only once the activity finishes.
                    setResult(RESULT_OK, getIntent().putExtra("result", selectIndexValue));
                } else {
                    ToastUtil.showToast(context, R.string.format_fail);
                }
            }
        });
    }

    private void initList() {
        String[] arrs = context.getResources().getStringArray(
                R.array.format);
        // Arrays.asList gives a fixed-size list backed by the array. The click handler indexes it
        // by row position, and this works because the adapter shows the same list.
        dataList = Arrays.asList(arrs);
        adapter = new SettingInfoItemAdapter(context, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorPrimaryDark);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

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
}
