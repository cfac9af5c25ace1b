/*
 * A dialog showing the loading layout, whose line of text callers change through setShowText.
 */
package com.jaldano.DV4036.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jaldano.DV4036.R;

/**
 * Progress dialog with a line of text telling what runs.
 */
public class LoadingDialog extends Dialog {
    private TextView loadingText;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        // The text view is looked up once here, so setShowText works both before and after the
        // dialog is shown.
        loadingText = (TextView) findViewById(R.id.loadingText);
    }

    public void setShowText(String text) {
        loadingText.setText(text);
    }
}
