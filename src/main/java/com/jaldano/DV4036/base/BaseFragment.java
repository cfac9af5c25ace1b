/*
 * Abstract base fragment whose subclasses keep the inflated layout in showView, look up children
 * through findView, and implement bindView for data and setViewEvent for listeners.
 */
package com.jaldano.DV4036.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 基Fragment父类
 */
public abstract class BaseFragment extends Fragment {
    public Context context;
    /** fragment生命周期中只创建一次view **/
    public View showView;

    /**
     * 方便布局层中控件的查找
     * @param viewId view的资源ID
     * @return 查找到的view，若未查找到，则返回null
     */
    public View findView(final int viewId) {
        // Also gives null when called before showView is set.
        if (showView == null) {
            return null;
        }
        return showView.findViewById(viewId);
    }

    /**
     * fragment中布局中的数据绑定
     */
    public abstract void bindView();

    /**
     * fragment中布局中的控件等事件的监听
     */
    public abstract void setViewEvent();

}
