package com.libs.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Dialog without a title; subclasses set their layout with init and hand their views the click
 * listener they were given.
 */
public class MyBaseDialog extends Dialog {
    protected Context context;
    protected View.OnClickListener viewclickListener;

    public MyBaseDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.viewclickListener = clickListener;
    }

    protected void init(int layoutResId) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
    }

    protected View findView(int id) {
        return findViewById(id);
    }
}
