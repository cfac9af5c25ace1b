/*
 * Tests the live view activity under Robolectric against the camera HTTP service at the dv.host
 * system property: stream addresses and drawing, recording, photo mode, size spinners, battery
 * polling, recovery after failed commands and the projection selector. Each test calls open first,
 * which reads the camera's status into MyApplication.systemModel, builds the activity and waits
 * until the video spinner has an adapter and lastTakePhotoNumber is no longer negative. Private
 * fields are read by reflection through get, and the camera's own values are read back through
 * state, which parses its status reply, so assertions cover the camera as well as the screen.
 */
package com.jaldano.DV4036.activity;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.StandIns;
import com.jaldano.DV4036.listener.SystemStateListener;
import com.jaldano.DV4036.model.SystemModel;
import com.jaldano.DV4036.util.DeviceCMD;
import com.melvolio.opengl2_0.graphical.object3d.RectangleOriginal;
import com.melvolio.opengl2_0.graphical.object3d.Sphere;
import com.melvolio.opengl2_0.graphical.object3d.base.IGraphical;
import com.melvolio.opengl2_0.graphical.renderer.GraphicalRenderer;
import com.melvolio.opengl2_0.graphical.view.GLESView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import stubs.CameraServer;

import static com.jaldano.DV4036.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivity1Test {

    private LiveVideoActivity1 a;
    private ActivityController<LiveVideoActivity1> controller;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        // Needs a from open; waiting for the loading dialog to close lets a pending request finish
        // before the next test starts.
        waitFor(() -> !a.loadingDialog.isShowing());
    }

    @Test
    public void opensRtspStreamDrawsFramesAndClosesWhenLost() throws Exception {
        open();
        Object f = fragment();
        // In video mode the stream is RTSP from the camera host at /xxxx.mov.
        assertEquals("rtsp://" + System.getProperty("dv.host") + "/xxxx.mov", get(f, "playUrl"));
        // The rectangle graphic is created asynchronously; the renderer's surface and draw
        // callbacks are then called directly and must draw the fragment's same graphic and create
        // it.
        waitFor(() -> get(f, "iGraphical") instanceof RectangleOriginal);
        GraphicalRenderer r = ((GLESView) a.findViewById(R.id.glSurfaceView)).getRenderer();
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 960, 480);
        r.onDrawFrame(null);
        r.onDrawFrame(null);
        assertSame(get(f, "iGraphical"), get(r, "iGraphical"));
        assertTrue(((IGraphical) get(f, "iGraphical")).isCreated());
        // rtspLost is private in the player core, so it is called by reflection to drop the
        // stream; the activity must then finish with the interrupt toast.
        Method lost = get(get(f, "myFPlayer"), "playerCore").getClass().getDeclaredMethod("rtspLost");
        lost.setAccessible(true);
        lost.invoke(get(get(f, "myFPlayer"), "playerCore"));
        waitFor(() -> a.isFinishing());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.video_interrupt_error)));
    }

    @Test
    public void recordsWithCounterAndRefusesBackAndModeMeanwhile() throws Exception {
        open();
        click(R.id.recordAndPhotoImage);
        waitFor(() -> ShadowToast.showedToast(a.getString(R.string.start_recording)));
        // The camera's 2001 value reads 1 while recording here and 0 after stopping.
        assertEquals("1", state("2001"));
        assertEquals(R.mipmap.icon_stop_record, icon(R.id.recordAndPhotoImage));
        // The counter starts at 00:00:01 and gains a second for each second of main-looper time.
        assertEquals("00:00:01", text(R.id.promptTime));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:02", text(R.id.promptTime));
        // While recording, the mode button and back are refused: the recording toast shows and the
        // activity keeps running.
        click(R.id.dvModelImage);
        click(R.id.liveBackImage);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.video_is_recoding)));
        assertFalse(a.isFinishing());
        click(R.id.recordAndPhotoImage);
        waitFor(() -> ShadowToast.showedToast(a.getString(R.string.stop_recording)));
        assertEquals("0", state("2001"));
        assertEquals("", text(R.id.promptTime));
        assertEquals(R.mipmap.icon_start_record_normal, icon(R.id.recordAndPhotoImage));
    }

    @Test
    public void switchesToPhotoModeAndBack() throws Exception {
        open();
        photoMode();
        assertEquals("0", state("3001"));
        assertFalse(a.findViewById(R.id.videoSpinner).isEnabled());
        assertEquals(R.mipmap.icon_take_photo, icon(R.id.recordAndPhotoImage));
        // Photo mode streams over HTTP from port 8192 instead of RTSP.
        assertEquals("http://" + System.getProperty("dv.host") + ":8192", get(fragment(), "playUrl"));
        click(R.id.dvModelImage);
        waitFor(() -> a.findViewById(R.id.videoSpinner).isEnabled());
        assertEquals("1", state("3001"));
        assertFalse(a.findViewById(R.id.photoSpinner).isEnabled());
        assertTrue(((String) get(fragment(), "playUrl")).startsWith("rtsp://"));
    }

    @Test
    public void takesPhotoAfterCountdownAndRefusesWhenCardIsFull() throws Exception {
        File photos = new File(StandIns.card, "CARDV/PHOTO");
        int count = photos.list().length;
        // Setting photoCapacity to the number of photos already on the card makes it full, so the
        // shutter must toast and the stream keep playing; finally restores 250.
        StandIns.camera.photoCapacity = count;
        try {
            open();
            assertEquals(0, get(a, "lastTakePhotoNumber"));
            photoMode();
            click(R.id.recordAndPhotoImage);
            assertTrue(ShadowToast.showedToast(a.getString(R.string.pictures_number_less)));
            waitFor(this::playing);
        } finally {
            StandIns.camera.photoCapacity = 250;
        }
        // A 2 s timer makes the shutter count down: after 1.9 s the prompt reads 0 s and no photo
        // is taken yet; the last 0.1 s triggers it and the card gains one file.
        a.getSharedPreferences("setting", 0).edit().putString("cameraTimer", "2 s").commit();
        open();
        photoMode();
        click(R.id.recordAndPhotoImage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("0 s", text(R.id.promptTime));
        assertEquals(count, photos.list().length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> ShadowToast.showedToast(a.getString(R.string.take_photo_success)));
        assertEquals(count + 1, photos.list().length);
    }

    @Test
    public void sizeSpinnersSetTheCameraSizes() throws Exception {
        // Sets the camera's 2002 value to 3 before opening, which the spinner shows as
        // 1920*1920P30.
        camera("2002&par=3");
        open();
        Spinner video = a.findViewById(R.id.videoSpinner);
        assertEquals("1920*1920P30", video.getSelectedItem());
        video.setSelection(0);
        // Each selection must set 2002 to the position, leave 2015 at 1 and update the model's
        // movie record size; the loading dialog is awaited before the next selection.
        waitFor(() -> "0".equals(state("2002")) && "1".equals(state("2015")));
        waitFor(() -> "0".equals(MyApplication.systemModel.getMovieRecordSize()) && !a.loadingDialog.isShowing());
        video.setSelection(2);
        waitFor(() -> "3".equals(state("2002")) && "1".equals(state("2015")) && "3".equals(MyApplication.systemModel.getMovieRecordSize()));
        photoMode();
        Spinner photo = a.findViewById(R.id.photoSpinner);
        // Positions 2 and 0 must give 2 and 0 both in the camera's 1002 value and in the model's
        // capture size.
        photo.setSelection(2);
        waitFor(() -> "2".equals(MyApplication.systemModel.getCaptureSize()));
        assertEquals("2", state("1002"));
        photo.setSelection(0);
        waitFor(() -> "0".equals(MyApplication.systemModel.getCaptureSize()));
        assertEquals("0", state("1002"));
    }

    @Test
    public void batteryIconFollowsTheCameraEvery15Seconds() throws Exception {
        StandIns.camera.battery = 3;
        open();
        // Battery 3 shows battery1 and battery 1 shows battery3; the icon only changes after 15 s
        // of looper time.
        waitFor(() -> icon(R.id.dvBatteryImage) == R.mipmap.battery1);
        StandIns.camera.battery = 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> icon(R.id.dvBatteryImage) == R.mipmap.battery3);
        StandIns.camera.battery = 3;
        // After back and destroy the camera's level goes back to 3, but the icon must stay
        // battery3; the sleep lets a late reply arrive before the looper runs.
        a.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.battery3, icon(R.id.dvBatteryImage));
    }

    @Test
    public void failedCommandsRestartTheLiveView() throws Exception {
        open();
        Spinner video = a.findViewById(R.id.videoSpinner);
        int size = video.getSelectedItemPosition();
        // With the camera stopped each command fails: a mode change toasts and playing resumes,
        // the shutter ends with the dialog closed, and a size change toasts and returns the
        // spinner to its earlier position.
        StandIns.camera.stop();
        try {
            click(R.id.dvModelImage);
            waitFor(() -> ShadowToast.showedToast(a.getString(R.string.video_change_model_failed)) && playing());
            click(R.id.recordAndPhotoImage);
            waitFor(() -> !a.loadingDialog.isShowing() && playing());
            video.setSelection(size == 0 ? 1 : 0);
            waitFor(() -> ShadowToast.showedToast(a.getString(R.string.change_setting_failed)));
            waitFor(() -> video.getSelectedItemPosition() == size && playing());
        } finally {
            // Restarts the server in finally so later tests have it.
            StandIns.camera = CameraServer.start(18254, StandIns.card);
        }
    }

    @Test
    public void selectorSetsProjectionAndFlipTurnsIt() throws Exception {
        open();
        Object f = fragment();
        waitFor(() -> get(f, "iGraphical") != null);
        ViewGroup selector = a.findViewById(R.id.expandableSelector);
        // Child 0 opens the selector and child 8 picks projection videoType 7, shown as
        // video_model8 on child 0 and drawn as a Sphere; the flip button shows trans_down and
        // turns it 180 degrees about Y.
        selector.getChildAt(0).performClick();
        selector.getChildAt(8).performClick();
        assertEquals(7, get(f, "videoType"));
        assertEquals(R.mipmap.video_model8, shadowOf(((ImageView) selector.getChildAt(0)).getDrawable()).getCreatedFromResId());
        waitFor(() -> get(f, "iGraphical") instanceof Sphere);
        click(R.id.transDirectionImage);
        assertEquals(R.mipmap.trans_down, icon(R.id.transDirectionImage));
        assertEquals(180f, ((IGraphical) get(f, "iGraphical")).getAngleY(), 0);
    }

    /** Reads the camera's status the way the home screen does, then opens the live view. */
    private void open() throws Exception {
        // Cleared first so the wait sees the status from this read, not a model left by an earlier
        // open.
        MyApplication.systemModel = null;
        DeviceCMD.currentStatus(new SystemStateListener() {
            @Override
            public void onCheckSystemState(boolean flag, SystemModel model) {
                MyApplication.systemModel = model;
            }
        });
        waitFor(() -> MyApplication.systemModel != null);
        controller = Robolectric.buildActivity(LiveVideoActivity1.class).setup();
        a = controller.get();
        Spinner video = a.findViewById(R.id.videoSpinner);
        // Waits until lastTakePhotoNumber is no longer negative.
        waitFor(() -> video.getAdapter() != null && (int) get(a, "lastTakePhotoNumber") >= 0);
    }

    private void photoMode() throws Exception {
        click(R.id.dvModelImage);
        waitFor(() -> a.findViewById(R.id.photoSpinner).isEnabled());
    }

    private boolean playing() throws Exception {
        return (boolean) get(fragment(), "isPlaying");
    }

    private Object fragment() {
        return a.getSupportFragmentManager().findFragmentById(R.id.videoContainer);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Idling runs work the click handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Uses the resource id Robolectric records for the drawable, so icons compare against
        // R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The camera's current value of a setting, from its status reply. */
    private static String state(String cmd) throws Exception {
        // Command 3014 returns Cmd and Status pairs; the Status after the requested Cmd is cut
        // out, 8 being the length of "<Status>". A missing Cmd gives -1, so the search starts at
        // the beginning and returns the first status.
        String status = camera("3014");
        int at = status.indexOf("<Cmd>" + cmd + "</Cmd>");
        return status.substring(status.indexOf("<Status>", at) + 8, status.indexOf("</Status>", at));
    }

    private static String camera(String cmd) throws Exception {
        try (InputStream in = new URL("http://" + System.getProperty("dv.host") + "/?custom=1&cmd=" + cmd).openStream()) {
            // The \A delimiter reads the whole reply as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static Object get(Object o, String name) throws Exception {
        // Walks from the object's class up through its superclasses, so inherited private fields
        // are found too; NoSuchFieldException is rethrown only once the class with no superclass
        // lacks the field.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
