/*
 * Runs SettingActivity and its sub-screens under Robolectric while reading and writing the
 * camera's settings over HTTP at the dv.host system property. A row click starts a sub-screen for
 * a result; the test builds that sub-screen from the started intent and clicks one of its list
 * rows. pick then feeds the result intent back to Settings and waits for MyApplication.systemModel
 * to be replaced by the re-read status. Checks compare the screen's labels with state, which
 * parses the camera's status reply. resetCamera writes fixed values back after every test, so each
 * test starts from the same camera state.
 */
package com.jaldano.DV4036.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.StandIns;
import com.jaldano.DV4036.model.SystemModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.jaldano.DV4036.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and its sub-screens against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Set by setting() and open() and read by the later helpers; started is kept so the
     * sub-screen's result can be handed back to Settings.
     */
    private SettingActivity setting;
    private ShadowActivity.IntentForResult started;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void resetCamera() throws Exception {
        // Puts 1002, 2002, 2003 and 2006 back to 0 and 2015 to 1; refusedSizeShowsFailureAndStays
        // relies on 1002 reading 0.
        for (String c : new String[]{"1002", "2002", "2003", "2006"}) {
            camera(c + "&par=0");
        }
        camera("2015&par=1");
    }

    @Test
    public void showsAppAndCameraSettings() throws Exception {
        // Sets camera values first, so each label below is a value read back: 2003=2 shows as 5
        // min, 1002=1 as 8M, 2002=3 as 1920*1920P30, and 2006=1 as a checked switch.
        camera("2003&par=2");
        camera("1002&par=1");
        camera("2006&par=1");
        camera("2002&par=3");
        setting();
        // Both labels fill in asynchronously, so the wait needs both to be non-empty.
        waitFor(() -> text(R.id.moiveSize).length() > 0 && text(R.id.productNumber).length() > 0);
        assertEquals("1.0", text(R.id.appVersionNumber));
        assertEquals("FW_1.0", text(R.id.productNumber));
        assertEquals("5 min", text(R.id.loopRecording));
        assertEquals("8M", text(R.id.captureSize));
        assertTrue(((Switch) setting.findViewById(R.id.motionDetection)).isChecked());
        assertEquals("1920*1920P30", text(R.id.moiveSize));
        // Camera time is not set on the camera here and reads Off.
        assertEquals("Off", text(R.id.cameraTime));
    }

    @Test
    public void formatAsksThenEmptiesTheCard() throws Exception {
        setting();
        open(R.id.formatLayout, FormatActivity.class);
        click(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The card holds files before the confirm, so an empty card afterwards shows that the
        // format ran.
        assertTrue(dialog.isShowing() && cardFiles() > 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            waitFor(() -> "SD card formatted".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, cardFiles());
        } finally {
            // Restores the card's files even when a check fails, so the other tests still have
            // them.
            StandIns.freshCard();
        }
    }

    @Test
    public void loopRecordingIsSentAndShown() throws Exception {
        setting();
        // List position 2 sends 2 to the camera for 2003 and shows 5 min.
        assertEquals("5 min", pick(R.id.loopRecordingLayout, LoopVideoActivity.class, 2));
        assertEquals("2", state("2003"));
        assertEquals("5 min", text(R.id.loopRecording));
    }

    @Test
    public void photoSizeIsSentAndShown() throws Exception {
        setting();
        // Position 3 sends 3 for 1002 and shows 3M.
        assertEquals("3M", pick(R.id.captureSizeLayout, PhotoResolutionActivity.class, 3));
        assertEquals("3", state("1002"));
        assertEquals("3M", text(R.id.captureSize));
    }

    @Test
    public void refusedSizeShowsFailureAndStays() throws Exception {
        setting();
        Activity photo = open(R.id.captureSizeLayout, PhotoResolutionActivity.class);
        click(4); // a size index the camera does not have: it answers a non-zero Status
        waitFor(() -> "Changing the setting failed".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change leaves the screen open with no result, and the camera value stays at
        // the reset 0.
        assertFalse(photo.isFinishing());
        assertNull(shadowOf(photo).getResultIntent());
        assertEquals("0", state("1002"));
    }

    @Test
    public void movieSizeListsSquareSizesAndSendsCameraIndex() throws Exception {
        // 2015 starts at 0 here, and after the pick the camera reports 1 for it, which is waited
        // for below.
        camera("2015&par=0");
        setting();
        assertEquals("1920*1920P30", pick(R.id.moiveSizeLayout, VideoResolutionActivity.class, 2));
        // Only square sizes are listed; position 2 is 1920*1920P30, yet the camera receives 3 for
        // 2002, so list positions and camera values differ here.
        assertEquals("2880*2880P24,2048*2048P30,1920*1920P30,", rows());
        assertEquals("3", state("2002"));
        waitFor(() -> "1".equals(state("2015")));
        assertEquals("1920*1920P30", text(R.id.moiveSize));
    }

    @Test
    public void titleArrowClosesSettingsAfterSystemBackOnSubScreen() throws Exception {
        setting();
        Activity loop = open(R.id.loopRecordingLayout, LoopVideoActivity.class);
        // System back on the sub-screen finishes only that screen; Settings stays open until its
        // title arrow is clicked.
        loop.onBackPressed();
        assertTrue(loop.isFinishing());
        setting.findViewById(R.id.allTitleLeftImage).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void cameraTimerIsSavedAndShown() throws Exception {
        setting();
        assertEquals("10 s", pick(R.id.cameraTimeLayout, CameraTimerActivity.class, 1));
        assertEquals("10 s", text(R.id.cameraTime));
        // A fresh Settings still shows 10 s, so the choice is stored and not only held by the
        // screen.
        setting();
        assertEquals("10 s", text(R.id.cameraTime));
    }

    @Test
    public void motionDetectionSwitchSendsNewState() throws Exception {
        setting();
        // The old reference is kept so that the wait below sees the reload that follows the
        // switch's command.
        SystemModel before = MyApplication.systemModel;
        Switch motion = (Switch) setting.findViewById(R.id.motionDetection);
        motion.performClick();
        waitFor(() -> MyApplication.systemModel != before);
        assertEquals("1", state("2006"));
        assertEquals("1", MyApplication.systemModel.getMotionDetection());
        assertTrue(motion.isChecked());
    }

    /** Opens a row's screen, picks a row, hands the result back and waits for the status re-read. */
    private String pick(int row, Class<? extends Activity> screen, int position) throws Exception {
        // The sub-screen is kept so its result can be read once it finishes itself after the
        // click.
        Activity sub = open(row, screen);
        click(position);
        waitFor(sub::isFinishing);
        Intent result = shadowOf(sub).getResultIntent();
        SystemModel before = MyApplication.systemModel;
        // started.intent is the request Settings made, so receiveResult reaches Settings as a real
        // return would.
        shadowOf(setting).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitFor(() -> MyApplication.systemModel != before);
        // The chosen row's text comes back in the result extra.
        return result.getStringExtra("result");
    }

    private Activity open(int row, Class<? extends Activity> screen) throws Exception {
        setting.findViewById(row).performClick();
        // Takes the next start-for-result that Settings made and checks that it targets the
        // expected screen.
        started = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity sub = Robolectric.buildActivity(screen, started.intent).setup().get();
        list = (ListView) sub.findViewById(R.id.listview_setting_info);
        // The list's adapter is set asynchronously, so clicks wait for it.
        waitFor(() -> list.getAdapter() != null);
        return sub;
    }

    private void click(int position) {
        // No row view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
    }

    private String rows() {
        String rows = "";
        for (int i = 0; i < list.getCount(); i++) {
            // Three rows A, B and C give "A,B,C," with a trailing comma, which the expected
            // strings include.
            rows += list.getItemAtPosition(i) + ",";
        }
        return rows;
    }

    private void setting() throws Exception {
        // Clearing the model first makes the wait below see the new activity's own load, not a
        // model left by an earlier test.
        MyApplication.systemModel = null;
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> MyApplication.systemModel != null);
    }

    private String text(int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    private static int cardFiles() {
        // Counts the entries in both CARDV/MOVIE and CARDV/PHOTO under the card folder.
        return new File(StandIns.card, "CARDV/MOVIE").list().length + new File(StandIns.card, "CARDV/PHOTO").list().length;
    }

    /** The camera's current value of a setting, from its status (3014). */
    private static String state(String cmd) throws Exception {
        // Matches the Status that directly follows this Cmd, allowing whitespace between them;
        // returns null when the Cmd is absent from the reply.
        Matcher m = Pattern.compile("<Cmd>" + cmd + "</Cmd>\\s*<Status>(\\d+)</Status>").matcher(camera("3014"));
        return m.find() ? m.group(1) : null;
    }

    private static String camera(String cmd) throws Exception {
        // cmd may carry a parameter, as in "1002&par=3", which is appended after custom=1 in the
        // query.
        URL url = new URL("http://" + System.getProperty("dv.host") + "/?custom=1&cmd=" + cmd);
        try (Scanner s = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter makes next return the whole body as one token; an empty body throws
            // NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
