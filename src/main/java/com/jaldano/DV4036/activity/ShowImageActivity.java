/*
 * Shows one image, local or downloaded, first as a plain preview and then, once converted by the
 * native FishEyeNative code, inside ShowBitmapFragment. onCreate picks the display name and the
 * converted-file path, then starts conversion: local images at once, network images after Glide
 * has downloaded them. Worker threads do the decoding, conversion and saving, and post message
 * codes to mHandler, which runs on the main thread and owns all dialog and view changes. Every
 * path ends in DIS_DIALOG, which draws the converted file from disk. Selector clicks later redraw
 * that same file with another bitmap type.
 */
package com.jaldano.DV4036.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.karumi.expandableselector.ExpandableItem;
import com.karumi.expandableselector.ExpandableSelector;
import com.karumi.expandableselector.OnExpandableItemClickListener;
import com.libs.util.LogUtil;
import com.dalvenor.trans.FishEyeNative;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.base.BaseActivity;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.fragment.ShowBitmapFragment;
import com.jaldano.DV4036.widget.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载图片显示在这里
 */
public class ShowImageActivity extends BaseActivity
{

    /**
     * Entry 0 is the selector's first button, whose icon updateIconsFirstButtonResource replaces
     * with the chosen one. Entries 1 to 9 map to bitmap types 0 to 8 through index - 1 in the
     * click listener.
     */
    private static final int[] VIDEO_MODEL_RESOURCEID = new int[]{
            R.mipmap.video_model6,
            R.mipmap.video_model1,
            R.mipmap.video_model2,
            R.mipmap.video_model3,

            R.mipmap.video_model4,
            R.mipmap.video_model5,
            R.mipmap.video_model6,
            R.mipmap.video_model7,
            R.mipmap.video_model8,
            R.mipmap.video_model9,
    };

    private Context context;
    private String imagePath;

    private RelativeLayout topLayout;
    private ImageView backImage;
    private ImageView bigImage;          //进入时显示的图片
    private TextView imageNameTv;
    private ImageView imgBtnTransUpDown;   //上下翻转图片
    private ExpandableSelector expandableSelector;

    private FishEyeNative jniFishEye;
    private List<ExpandableItem> expandableItems = new ArrayList<ExpandableItem>();
    private ShowBitmapFragment showBitmapFragment;
    /**
     * Set to STORAGE_BITMAP_PATH plus the displayed name. It is written by the worker threads and
     * read back from disk by DIS_DIALOG and by selector clicks, so an existing file acts as a
     * cache keyed by that name.
     */
    private String transBitmapPath;

    /**
     * Created only by SHOW_DIALOG, so it stays null when conversion is skipped; DIS_DIALOG checks
     * for that.
     */
    private ProgressDialog proDialog;

    //图片翻转按钮被点击，默认为向上翻转
    private boolean isTransUp = true;
    //要加载图片是否为本地图片,默认为网络图片
    private boolean isLocalImage = false;
    /**
     * Set only for network images, in onResourceReady; transNetBitmapByThread saves it to disk as
     * the conversion input.
     */
    private Bitmap imgBitmap;
    private String bitmapName;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        context = this;
        findView();

        // Local and network images are told apart only by whether the path contains
        // STORAGE_IMAGE_PATH.
        imagePath = getIntent().getExtras().getString("imagePath");
        if (imagePath.contains(AppConstants.STORAGE_IMAGE_PATH))
        {
            // Example: STORAGE_IMAGE_PATH + "/IMG1.JPG" displays as "IMG1.JPG".
            imageNameTv.setText(imagePath.replace(AppConstants.STORAGE_IMAGE_PATH + "/", ""));
            isLocalImage = true;
        }
        else
        {
            // Example: "dir/sub/IMG1.JPG" splits into three parts, and the last one, "IMG1.JPG",
            // is displayed.
            String arr[] = imagePath.split("/");
            imageNameTv.setText(arr[arr.length - 1]);
            isLocalImage = false;
        }
        // The shown name also names the converted file. Two images with the same name in different
        // folders therefore share one converted file, and the second one reuses the first one's
        // output.
        bitmapName = imageNameTv.getText().toString();
        transBitmapPath = AppConstants.STORAGE_BITMAP_PATH + "/" + bitmapName;
        LogUtil.error("------bitmapName-----" + bitmapName);
        LogUtil.error("------transBitmapPath-----" + transBitmapPath);
        LogUtil.error("------imagePath-----" + imagePath);

        loadingDialog = new LoadingDialog(context, R.style.MyProgressDialog);
        loadingDialog.show();
        // A local file can be converted straight away. A network image has to wait for
        // onResourceReady, because its pixels exist only after the download.
        if (isLocalImage)
        {
            Message message = Message.obtain();
            message.what = LOAD_LOCAL;
            mHandler.sendMessage(message);
        }

        // Glide runs for both kinds of image and fills bigImage as a preview until DIS_DIALOG
        // hides it.
        Glide.with(this)
                .load(imagePath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        LogUtil.error("=======onResourceReady========");
                        loadingDialog.dismiss();
                        bigImage.setImageBitmap(bitmap);
                        if (!isLocalImage)
                        {
                            imgBitmap = bitmap;
                            Message message = Message.obtain();
                            message.what = LOAD_NET;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable)
                    {
                        // When loading fails, only the dialog closes. No LOAD_NET is posted, so a
                        // network image is never converted.
                        loadingDialog.dismiss();
                    }
                });
    }

    private void findView()
    {
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        imageNameTv = (TextView) findViewById(R.id.imgNameTv);
        backImage = (ImageView) findViewById(R.id.backImageView);
        bigImage = (ImageView) findViewById(R.id.bigImage);
        imgBtnTransUpDown = (ImageView) findViewById(R.id.img_up_and_down);

        backImage.setOnClickListener(clickListener);
        bigImage.setOnClickListener(clickListener);
        imgBtnTransUpDown.setOnClickListener(clickListener);

        // The fragment placed in videoContainer is the surface that DIS_DIALOG and selector clicks
        // draw the converted bitmap into.
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        showBitmapFragment = new ShowBitmapFragment();
        transaction.replace(R.id.videoContainer, showBitmapFragment);
        transaction.commit();

        jniFishEye = new FishEyeNative();
        expandableSelector = (ExpandableSelector) findViewById(R.id.expandableSelector);
        for (int i = 0; i < VIDEO_MODEL_RESOURCEID.length; i++)
        {
            ExpandableItem item = new ExpandableItem();
            item.setResourceId(VIDEO_MODEL_RESOURCEID[i]);
            expandableItems.add(item);
        }
        expandableSelector.showExpandableItems(expandableItems);
        expandableSelector.setOnExpandableItemClickListener(new OnExpandableItemClickListener()
        {
            @Override
            public void onExpandableItemClickListener(int index, View launchedFromView)
            {
                if (expandableSelector.isExpanded()) expandableSelector.collapse();
                // Index 0 is the first button and only expands or collapses the selector. Example:
                // index 3 sets icon video_model3 and bitmap type 2.
                if (index != 0)
                {
                    updateIconsFirstButtonResource(VIDEO_MODEL_RESOURCEID[index]);
                    LogUtil.error("ExpandableItem---------->>>" + index);
                    showBitmapFragment.setBitmapType(index - 1);
                    // This reads the converted file from disk. Until a worker has written it,
                    // getBitmap returns null and null is what gets passed.
                    showBitmapFragment.drawImageToGlSurface(getBitmap(transBitmapPath));
                }
                // The preview is hidden on every click, including index 0.
                if (bigImage.getVisibility() == View.VISIBLE)
                    bigImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示空间布局
     */
    private void showLayouts()
    {
        // Reveals the top bar when the preview is tapped.
        topLayout.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    // 主界面下面点击事件监听器
    View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

            switch (v.getId())
            {
                case R.id.backImageView:
                    finishActivity();
                    break;
                case R.id.bigImage:
                    showLayouts();
                    break;
                case R.id.img_up_and_down:
                    // The icon toggles between trans_down and trans_up, and transView is called on
                    // every tap in either state.
                    if (isTransUp)
                    {
                        imgBtnTransUpDown.setImageResource(R.mipmap.trans_down);
                        isTransUp = false;
                    }
                    else
                    {
                        imgBtnTransUpDown.setImageResource(R.mipmap.trans_up);
                        isTransUp = true;
                    }
                    showBitmapFragment.transView();
                    break;
            }
        }
    };

    /**
     * Runs on a worker thread so that decoding and native conversion do not block the UI. View
     * changes are posted to mHandler because this thread cannot touch views. SHOW_DIALOG is sent
     * before converting and DIS_DIALOG after.
     */
    private void transBitmapByThread()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("当前线程：", "" + Thread.currentThread().getName());
                File f = new File(transBitmapPath);
                // An existing converted file is reused, so no dialog or conversion runs; it is drawn
                // either way.
                if (!f.exists())
                {
                    Message message = Message.obtain();
                    message.what = SHOW_DIALOG;
                    mHandler.sendMessage(message);

                    // The local original at imagePath is the input; the result is written to
                    // transBitmapPath.
                    fishEyeTransBitmap(getBitmap(imagePath));
                }
                Message msg = Message.obtain();
                msg.what = DIS_DIALOG;
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * There is no existence check here because LOAD_NET has already made it. The downloaded bitmap
     * is saved to transBitmapPath, read back as the conversion input, and then overwritten by the
     * converted result.
     */
    private void transNetBitmapByThread()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("当前线程：", "" + Thread.currentThread().getName());

                Message message = Message.obtain();
                message.what = SHOW_DIALOG;
                mHandler.sendMessage(message);

                saveTransBitmap(imgBitmap, transBitmapPath);
                fishEyeTransBitmap(getBitmap(transBitmapPath));
                Message msg = Message.obtain();
                msg.what = DIS_DIALOG;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private static final int LOAD_LOCAL = 1;
    private static final int LOAD_NET = 2;
    private static final int SHOW_DIALOG = 3;
    private static final int DIS_DIALOG = 4;

    /**
     * A Handler built without a Looper binds to the creating thread. The activity is created on
     * the main thread, so every case runs there and can touch views and dialogs.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogUtil.error("----handleMessage----" + msg.what);
            switch (msg.what)
            {
                case LOAD_LOCAL:
                    transBitmapByThread();
                    break;
                case LOAD_NET:
                    File f = new File(transBitmapPath);
                    // An existing converted file skips conversion and goes straight to drawing.
                    if (!f.exists())
                    {
                        transNetBitmapByThread();
                    }
                    else
                    {
                        mHandler.sendEmptyMessage(DIS_DIALOG);
                    }
                    break;
                case SHOW_DIALOG:
                    showTransDialog(getString(R.string.fisheye_trans_bitmap_message));
                    break;
                case DIS_DIALOG:
                    if (proDialog != null)
                        proDialog.dismiss();
                    // This ends every conversion path. It draws with fixed type 5, whatever the
                    // selector last chose, and hides the preview.
                    showBitmapFragment.setBitmapType(5);
                    showBitmapFragment.drawImageToGlSurface(getBitmap(transBitmapPath));
                    bigImage.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Copies the input pixels, runs the native correction, rebuilds a bitmap at the size reported
     * by the native code, and saves it as JPEG to transBitmapPath.
     */
    private void fishEyeTransBitmap(Bitmap imgBitmap)
    {
        // An image that cannot be read is not converted, and nothing is saved.
        if (imgBitmap == null) return;
        int[] pix = null;
        if (imgBitmap != null)
        {
            int w = imgBitmap.getWidth();
            int h = imgBitmap.getHeight();

            // One int per pixel. Example: a 1920x1080 image needs 2,073,600 ints, about 8 MB.
            pix = new int[w * h];
            imgBitmap.getPixels(pix, 0, w, 0, 0, w, h);
        }

        // The native init is given the bitmap itself, so it must run before recycle.
        jniFishEye.fishEyeBitmapInit(imgBitmap, 1.0f);

        jniFishEye.fishEyeSetParam(false, 0, 1.5714285f, -1);

        //释放内存
        imgBitmap.recycle();

        // The correction works from the pix copy, which is why the bitmap could already be
        // recycled.
        int[] resultInt = jniFishEye.fishEyeGetImgCorrect(pix);

        // The output size may differ from the input size. resultInt is read as newWidth rows of
        // stride newWidth and newHeight rows.
        int newWidth = jniFishEye.getNewWidth();
        int newHeight = jniFishEye.getNewHeight();

        Log.e("Morgan", "-----newWidth----" + newWidth);
        Log.e("Morgan", "-----newHeight----" + newHeight);
        Bitmap resultImg = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        resultImg.setPixels(resultInt, 0, newWidth, 0, 0, newWidth, newHeight);

        saveTransBitmap(resultImg, transBitmapPath);
    }

    /**
     * bitName is a full file path. Any existing file is deleted and recreated, and the bitmap is
     * written as JPEG at quality 85, then flushed and closed.
     */
    public void saveTransBitmap(Bitmap mBitmap, String bitName)
    {
        File f = new File(bitName);
        if (f.exists())
        {
            f.delete();
        }
        try
        {
            f.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try
        {
            fOut = new FileOutputStream(f);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
        try
        {
            fOut.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            fOut.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Log.e("Morgan", "-----保存成功----");
    }

    private Bitmap getBitmap(String pathString)
    {
        // Stays null when the file is missing or cannot be decoded; BitmapFactory.decodeFile
        // returns null in the latter case.
        Bitmap bitmap = null;
        try
        {
            File file = new File(pathString);
            if (file.exists())
            {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 开启转换进度条
     */
    private void showTransDialog(String msg)
    {
        LogUtil.error("-----showTransDialog----");
        // A new dialog replaces the reference on each call. setCancelable(false) keeps the user
        // from dismissing it while conversion runs; only DIS_DIALOG closes it.
        proDialog = new ProgressDialog(this);
        proDialog.setIndeterminate(false);
        proDialog.setMessage(msg);
        proDialog.setCancelable(false);
        proDialog.show();
    }

    private void updateIconsFirstButtonResource(int resourceId)
    {
        // Position 0 is the selector's first button, so it always shows the last chosen model.
        ExpandableItem arrowUpExpandableItem = new ExpandableItem();
        arrowUpExpandableItem.setResourceId(resourceId);
        expandableSelector.updateExpandableItem(0, arrowUpExpandableItem);
    }

    @Override
    protected void finishActivity()
    {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
