/*
 * Checks that TestActivity's start button copies a named video in its own storage folder to
 * output_video.MP4 byte for byte, while its progress bar reaches 100 and its label shows 100%.
 */
package com.jaldano.DV4036.activity;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldano.DV4036.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.jaldano.DV4036.StandIns.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void startConvertsTheNamedVideoAndShowsProgress() throws Exception {
        // TestActivity's own folder; folders made here are removed afterwards.
        File dir = new File("/storage/emulated/0/QimmiQ/video"), made = null;
        // Walks up to the highest missing ancestor, and made stays null if the folder already
        // exists; if video and QimmiQ are both missing under /storage/emulated/0, made ends as
        // QimmiQ.
        for (File f = dir; !f.exists(); f = f.getParentFile()) {
            made = f;
        }
        assertTrue("cannot create " + dir, dir.isDirectory() || dir.mkdirs());
        File in = new File(dir, "2016_1213_154832_005A.MP4"), out = new File(dir, "output_video.MP4");
        // 300000 bytes of 5 give known content to compare the output against.
        byte[] video = new byte[300000];
        Arrays.fill(video, (byte) 5);
        Files.write(in.toPath(), video);
        try {
            TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
            ProgressBar bar = activity.findViewById(R.id.probar_trans);
            TextView number = activity.findViewById(R.id.txt_probar_number);
            activity.findViewById(R.id.btn_start).performClick();
            waitFor(() -> bar.getProgress() == 100);
            assertEquals("100%", number.getText().toString());
            assertArrayEquals(video, Files.readAllBytes(out.toPath()));
        } finally {
            in.delete();
            out.delete();
            // Deletes folders upward until made is removed; delete fails on a non-empty folder,
            // which stops the walk early.
            for (File f = dir; made != null && f.delete() && !f.equals(made); f = f.getParentFile()) {
            }
        }
    }
}
