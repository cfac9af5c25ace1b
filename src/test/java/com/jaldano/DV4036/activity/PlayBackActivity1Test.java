/*
 * Drives PlayBackActivity1 under Robolectric through whole playbacks of a short clip, once from a
 * local copy and once from a camera URL. It checks the seek bar, the time labels, the pause
 * button, seeking, flip and display mode, and the closing toast. Each test starts the activity
 * with a playPath extra, reads the GL fragment in videoContainer, and polls with waitFor because
 * playback updates arrive later. The third test opens a missing file to check flipping before any
 * frame exists.
 */
package com.jaldano.DV4036.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldano.DV4036.R;
import com.jaldano.DV4036.StandIns;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.util.AppDataUtil;
import com.melvolio.opengl2_0.graphical.object3d.RectangleOriginal;
import com.melvolio.opengl2_0.graphical.object3d.Sphere;
import com.melvolio.opengl2_0.graphical.object3d.base.IGraphical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.jaldano.DV4036.StandIns.waitFor;
import static com.jaldano.DV4036.activity.LiveVideoActivity1Test.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayBackActivity1Test {

    /**
     * Card-relative path of the clip: the first test copies it from stubs/card, and the second
     * turns it into a camera URL with backslashes.
     */
    private static final String MOVIE = "CARDV/MOVIE/2017_0112_153403_001.MOV";

    @Test
    public void playsLocalVideoWithPauseSeekModesAndFlipUntilTheEnd() throws Exception {
        StandIns.start();
        File video = new File(AppConstants.STORAGE_VIDEO_PATH, "2017_0112_153403_001.MOV");
        // REPLACE_EXISTING lets the test rerun over a copy left by an earlier run.
        Files.copy(new File("stubs/card/" + MOVIE).toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PlayBackActivity1 a = play(video.getPath());
        Object f = a.getSupportFragmentManager().findFragmentById(R.id.videoContainer);
        SeekBar bar = a.findViewById(R.id.video_seek_bar);
        // Progress above zero shows that playback has started before the labels are read.
        waitFor(() -> bar.getProgress() > 0);
        assertEquals("00:00:03", ((TextView) a.findViewById(R.id.video_time_count)).getText().toString());
        // The bar counts milliseconds, so a maximum of 3000 is shown as 00:00:03 in the count
        // label.
        assertEquals(3000, bar.getMax());

        a.findViewById(R.id.transDirectionImage).performClick();
        // One flip turns the drawn object to 270 degrees about Y.
        assertEquals(270f, ((IGraphical) get(f, "iGraphical")).getAngleY(), 0);
        ViewGroup selector = a.findViewById(R.id.expandableSelector);
        selector.getChildAt(0).performClick();
        selector.getChildAt(8).performClick();
        // Clicking the first child and then the ninth swaps the drawn object for a Sphere, and the
        // swap lands later, hence the wait.
        waitFor(() -> get(f, "iGraphical") instanceof Sphere);

        ImageView button = a.findViewById(R.id.player_pause_btn);
        button.performClick();
        assertEquals(R.drawable.mediacontroller_play_button, shadowOf(button.getBackground()).getCreatedFromResId());
        // The real sleep lets the player post updates and idle runs them; while paused, progress
        // must stay the same across a further 300 ms.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        int paused = bar.getProgress();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused, bar.getProgress());
        button.performClick();
        assertEquals(R.drawable.mediacontroller_pause_button, shadowOf(button.getBackground()).getCreatedFromResId());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        int shown = bar.getProgress();
        // A start and stop with no progress change still seek to the shown position, and playback
        // then keeps moving forward.
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        waitFor(() -> bar.getProgress() != shown);
        assertTrue(bar.getProgress() > shown);
        drag.onStartTrackingTouch(bar);
        // Dragging to 2000 and releasing seeks there, so the play time reads 00:00:02 once
        // progress passes 2000.
        drag.onProgressChanged(bar, 2000, true);
        drag.onStopTrackingTouch(bar);
        waitFor(() -> bar.getProgress() > 2000);
        assertEquals("00:00:02", ((TextView) a.findViewById(R.id.video_play_time)).getText().toString());
        // Reaching the end finishes the activity and shows the video_play_finish toast.
        waitFor(a::isFinishing);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.video_play_finish)));
    }

    @Test
    public void playsCameraVideoByUrlUntilTheEnd() throws Exception {
        StandIns.start();
        Intent intent = new Intent().putExtra("playPath", AppDataUtil.getNetFileUrl("A:\\" + MOVIE.replace('/', '\\')));
        // recreate rebuilds the activity; exactly one fragment afterwards shows that the rebuilt
        // screen adds no second player.
        PlayBackActivity1 a = Robolectric.buildActivity(PlayBackActivity1.class, intent).setup().recreate().get();
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        Object f = a.getSupportFragmentManager().findFragmentById(R.id.videoContainer);
        // For this URL the drawn object settles as a RectangleOriginal.
        waitFor(() -> get(f, "iGraphical") instanceof RectangleOriginal);
        assertEquals("00:00:03", ((TextView) a.findViewById(R.id.video_time_count)).getText().toString());
        waitFor(a::isFinishing);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.video_play_finish)));
    }

    @Test
    public void flipBeforeTheFirstFrameWaitsForIt() {
        // Without StandIns.start and with a missing file, no frame arrives before the flip.
        PlayBackActivity1 a = play(new File(AppConstants.STORAGE_VIDEO_PATH, "MISSING.MOV").getPath());
        ImageView flip = a.findViewById(R.id.transDirectionImage);
        flip.performClick();
        // The flip icon still switches to trans_down.
        assertEquals(R.mipmap.trans_down, shadowOf(flip.getDrawable()).getCreatedFromResId());
    }

    /**
     * Sets the path in the playPath extra, the same extra the URL test sets by hand.
     */
    private static PlayBackActivity1 play(String path) {
        Intent intent = new Intent().putExtra("playPath", path);
        return Robolectric.buildActivity(PlayBackActivity1.class, intent).setup().get();
    }
}
