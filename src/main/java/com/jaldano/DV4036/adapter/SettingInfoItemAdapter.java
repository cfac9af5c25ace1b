/*
 * Shows each string of the list as one text row, reusing a recycled row when the list passes one
 * and inflating the row layout only when it does not.
 */
package com.jaldano.DV4036.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.libs.ui.MyBaseAdapter;
import com.jaldano.DV4036.R;

import java.util.List;

/**
 * One row of text per entry of a setting's list.
 */
public class SettingInfoItemAdapter extends MyBaseAdapter<String> {

    public SettingInfoItemAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // With attachToRoot false the row takes its layout params from the list, but the list
            // adds it itself.
            view = inflater.inflate(R.layout.item_setting_info, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.settingInfoText)).setText(dataList.get(position));
        return view;
    }
}
