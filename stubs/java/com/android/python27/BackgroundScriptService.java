/*
 * Stand-in for the Python script runner (python27 BackgroundScriptService) that adds the 360° metadata:
 * when bound with the "path" and "transformPath" of the file UploadVideoActivity chose, it writes the
 * output, here a copy of the input, at transformPath, then sets isEnd.
 */
package com.android.python27;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BackgroundScriptService extends Service {

    /** Set once the script has written the output. */
    public volatile boolean isEnd;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BackgroundScriptService getService() {
            return BackgroundScriptService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        final String path = intent.getStringExtra("path");
        final String transformPath = intent.getStringExtra("transformPath");
        isEnd = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                isEnd = runScript(path, transformPath);
            }
        }).start();
        return binder;
    }

    private boolean runScript(String path, String transformPath) {
        File out = new File(transformPath);
        out.getParentFile().mkdirs();
        try {
            InputStream in = new FileInputStream(path);
            OutputStream os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
            in.close();
            os.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
