/*
 * Robolectric tests of the FFmpegPlayer singleton. They check that frames arrive at the layout
 * size until stop, that start rebuilds the bitmap after a layout change, and that CVImageUtil's
 * call works once the player exists.
 */
package com.beldaria.ffmpegdemo;

import android.graphics.Bitmap;

import com.beldaria.ffmpegdemo.listener.OnPlayerListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FFmpegPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startHandsFramesOfTheSetSizeUntilStop() throws Exception {
        File video = folder.newFile("clip.mp4");
        // A copy-on-write list lets the test thread size and iterate the frames while the listener
        // may still be adding to it.
        final List<Bitmap> frames = new CopyOnWriteArrayList<>();
        FFmpegPlayer player = FFmpegPlayer.getInstance();
        player.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onDrawImage(Bitmap bitmap) {
                frames.add(bitmap);
            }

            @Override
            public void onPlayerFinish() {
            }
        });
        try {
            // The file is empty (newFile creates it with no bytes), yet setMediaPath is expected
            // to return 0.
            assertEquals(0, player.setMediaPath(video.getPath()));
            player.setLayout(320, 160);
            player.start();
            long deadline = System.currentTimeMillis() + 10000;
            // Polls every 50 ms until 3 frames arrive or 10 s pass.
            while (frames.size() < 3 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            player.stop();
            // The 100 ms pause lets a frame already under way land before the count is taken.
            Thread.sleep(100);
            int stopped = frames.size();
            assertTrue(stopped >= 3);
            for (Bitmap frame : frames) {
                assertEquals(320, frame.getWidth());
                assertEquals(160, frame.getHeight());
            }
            // A pixel of 0 is fully transparent black, so this asserts that the first frame holds
            // drawn content.
            assertNotEquals(0, frames.get(0).getPixel(10, 10));
            Thread.sleep(300);
            // Unchanged after a further 300 ms, so no frame reaches the listener after stop.
            assertEquals(stopped, frames.size());
        } finally {
            // The player is a singleton shared by all tests, so it is shut down even when an
            // assertion fails.
            player.exitPlayer();
        }
    }

    @Test
    public void startAfterANewLayoutHandsNativeABitmapOfTheNewSize() throws Exception {
        FFmpegPlayer player = FFmpegPlayer.getInstance();
        player.setOnPlayerListener(null);
        player.setMediaPath(folder.newFile("clip.mp4").getPath());
        player.setLayout(320, 160);
        player.start();
        player.setLayout(200, 100);
        player.start();
        player.stop();
        assertEquals(200, player.bitmap.getWidth());
        assertEquals(100, player.bitmap.getHeight());
    }

    @Test
    public void cvImageUtilBindsToTheLoadedLibraries() {
        FFmpegPlayer.getInstance();
        // Passes when setParam returns without throwing once getInstance has run.
        new CVImageUtil().setParam(true, 0.9f, 1.0f, 10, false);
    }
}
