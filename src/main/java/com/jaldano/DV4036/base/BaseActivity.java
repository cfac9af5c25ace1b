/*
 * Base activity that subclasses extend to share setup. On creation it registers itself with
 * ScreenManager, creates a loading dialog and caches the support fragment manager. While the
 * activity is resumed, a listener that toasts network-change messages sits in
 * NetworkConnectChangedReceiver's static listener collection, and it is taken out again on pause.
 * Subclasses call initTitleLayout and then setTitleLayout to fill the shared title bar, and can
 * show an exit confirmation whose positive button ends the activity through ScreenManager.
 */
package com.jaldano.DV4036.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.libs.ScreenManager;
import com.libs.util.LogUtil;
import com.libs.util.ToastUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.receiver.NetworkConnectChangedReceiver;
import com.jaldano.DV4036.widget.LoadingDialog;

/**
 * 基Activity父类
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected AlertDialog.Builder alertDialog;
    /**
     * Public so outside code can show or hide it; it is null until onCreate has run.
     */
    public LoadingDialog loadingDialog;
    protected Resources resources;
    protected TextView centerText;
    protected ImageView rightImage, leftImage;

    protected FragmentManager fragmentManager;
    protected FragmentTransaction transaction;
    /**
     * Built once per instance while the object is constructed, so onResume and onPause pass the
     * very same object and the remove matches what the add put in.
     */
    private NetworkConnectChangedReceiver.OnNetChangeListener netChangeListener = getOnNetChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 把当前activity加入到堆栈里
        ScreenManager.getScreenManager().addActivity(this);
        // Each activity instance gets its own dialog, styled with the MyProgressDialog theme.
        loadingDialog = new LoadingDialog(this, R.style.MyProgressDialog);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering only while resumed means just the foreground activities get network toasts.
        addNetChangeListener(netChangeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing here keeps the static collection from holding on to a paused activity through
        // the listener's captured context.
        removeNetChangeListener(netChangeListener);
    }

    /**
     * 初始化界面上方的标题栏
     **/
    protected void initTitleLayout() {
        // Must run after the layout holding the shared title bar is set, and before
        // setTitleLayout, which uses these three fields without a null check.
        leftImage = (ImageView) findViewById(R.id.allTitleLeftImage);
        centerText = (TextView) findViewById(R.id.allTitleTV);
        rightImage = (ImageView) findViewById(R.id.allTitleRightImage);
    }

    /**
     * @param isShowLeft     是否显示左边图片
     * @param centerContext  中间文字显示
     * @param rightImageInt  右边图片资源ID
     * @param onClickListner 点击事件
     */
    protected void setTitleLayout(boolean isShowLeft, String centerContext, int rightImageInt,
                                  View.OnClickListener onClickListner) {
        // The left image gets the listener only when it is shown; a hidden one keeps whatever
        // listener it had.
        if (isShowLeft) {
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setOnClickListener(onClickListner);
        } else {
            leftImage.setVisibility(View.GONE);
        }

        centerText.setText(centerContext);

        // A value of 0 leaves the right image as the layout defines it, with no new picture and no
        // listener. Because both images share one listener, it has to tell them apart by the
        // clicked view.
        if (rightImageInt != 0) {
            rightImage.setImageResource(rightImageInt);
            rightImage.setOnClickListener(onClickListner);
        }
    }

    /**
     * 向网络变化监听集合添加变化监听
     *
     * @param onNetChangeListener
     */
    protected void addNetChangeListener(NetworkConnectChangedReceiver.OnNetChangeListener onNetChangeListener) {
        // mListeners is static, so this collection is shared by every activity and the receiver.
        NetworkConnectChangedReceiver.mListeners.add(onNetChangeListener);
    }

    /**
     * 向网络变化监听集合移除变化监听
     *
     * @param onNetChangeListener
     */
    protected void removeNetChangeListener(NetworkConnectChangedReceiver.OnNetChangeListener onNetChangeListener) {
        NetworkConnectChangedReceiver.mListeners.remove(onNetChangeListener);
    }

    /**
     * 获取网络变化监听器
     */
    protected NetworkConnectChangedReceiver.OnNetChangeListener getOnNetChangeListener(final Context cxt) {
        // The listener captures cxt, here the activity itself, and shows each message the receiver
        // passes as a toast.
        return new NetworkConnectChangedReceiver.OnNetChangeListener() {
            @Override
            public void onNetChange(String message) {
                ToastUtil.showToast(cxt, message);
            }
        };
    }

    /**
     * 该方法用来结束当前Activity，并从堆栈中移除
     **/
    protected void finishActivity() {
        ScreenManager.getScreenManager().exitActivity();
        System.gc();

    }

    protected void showExitDialog() {
        // The builder is made once and cached, so later calls reuse the same title, message and
        // buttons.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(getString(R.string.dialog_title_notice));
            alertDialog.setMessage(context.getString(R.string.exit_message));
            alertDialog.setNegativeButton(context.getString(R.string.negative_text),
                    new DialogInterface.OnClickListener() {
                        // Left empty, so the button only closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.setPositiveButton(context.getString(R.string.positive_text),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishActivity();
                        }
                    });
        }
        alertDialog.show();
    }

    /**
     * Android calls this only for configuration changes the activity declares it handles itself;
     * orientations other than landscape or portrait log nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.error("landscape");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.error("porttait");
        }
    }
}
