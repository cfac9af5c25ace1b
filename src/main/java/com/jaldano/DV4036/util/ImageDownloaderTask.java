/*
 * Works off the main thread. It fetches a whole camera file over HTTP into memory, decodes a
 * scaled-down bitmap of it and saves that as a JPEG under the thumbnail folder with the given
 * name. It then hands the bitmap back to the main thread for the image view. Any failure is logged
 * and yields no image.
 */
package com.jaldano.DV4036.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.libs.util.LogUtil;
import com.jaldano.DV4036.constant.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a camera file (params: its URL and its file name), keeps a small copy of its picture
 * as the file's thumbnail under STORAGE_THUMB_PATH and shows it in the image view.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
    private static final int THUMB_WIDTH = 320;
    /**
     * The view is held weakly so a pending task does not keep a closed screen's view alive;
     * onPostExecute skips a view that is gone.
     */
    private final WeakReference<ImageView> imageViewReference;

    public ImageDownloaderTask(ImageView imageView) {
        imageViewReference = new WeakReference<>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            byte[] data = download(params[0]);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the picture's size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // The decoder rounds the sample size down to a power of two. A picture 1920 wide gives
            // 1920 / 320 = 6, which is used as 4, so the bitmap is 480 wide. A picture under 320
            // wide, or undecodable data whose width reads -1, gives 0, which is raised to 1.
            options.inSampleSize = Math.max(1, options.outWidth / THUMB_WIDTH);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                return null;
            }
            File thumbFile = new File(AppConstants.STORAGE_THUMB_PATH + "/" + params[1]);
            thumbFile.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(thumbFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            // The downloaded file itself is not kept; only the thumbnail stays on disk.
            return bitmap;
        } catch (Exception e) {
            LogUtil.error("thumbnail of " + params[0] + " failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
