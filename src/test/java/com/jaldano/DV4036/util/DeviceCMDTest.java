/*
 * Drives DeviceCMD, TakePhotoUtil and DVLiveUtil against the camera held by StandIns, then checks
 * both the replies and the camera's state. Each command gets add as its listener, so every reply
 * lands in the replies queue. next waits until a reply exists and takes the oldest, so replies are
 * checked in the order they arrive. setUp starts StandIns before each test. Tests that read the
 * card's files call freshCard first. Tests that change a setting or the photo capacity end by
 * setting them to "0" or 250.
 */
package com.jaldano.DV4036.util;

import com.jaldano.DV4036.StandIns;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.model.MoveSizeModel;
import com.jaldano.DV4036.model.SystemModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The command layer against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCMDTest {

    /**
     * Replies in arrival order: filled by the listener calls and emptied by next. JUnit 4 makes a
     * new test instance per test method, so each test starts with an empty list.
     */
    private final List<Object> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    /** Collects a listener's arguments: one as itself, several as a list. */
    private void add(Object... args) {
        // heartbeatConnect's single flag therefore arrives as true, while a flag with a value
        // arrives as a list such as [true, "FW_1.0"], which is the form the assertions compare
        // against.
        replies.add(args.length == 1 ? args[0] : Arrays.asList(args));
    }

    /**
     * Blocks through StandIns.waitFor until some listener call has added a reply, since a reply
     * may come after the command call returns, then removes the oldest so the following call sees
     * the next one.
     */
    private Object next() throws Exception {
        StandIns.waitFor(() -> !replies.isEmpty());
        return replies.remove(0);
    }

    @Test
    public void plainCommandSucceedsAndRefusedOneFails() throws Exception {
        DeviceCMD.heartbeatConnect(this::add);
        assertEquals(true, next());
        // An accepted command reports only true; the value "9" for cyclic recording is refused and
        // reports false.
        DeviceCMD.setCyclicRecord("9", this::add);
        assertEquals(false, next());
    }

    @Test
    public void valueCommandAndVersion() throws Exception {
        DeviceCMD.findPictureNum(this::add);
        // The free photo count must be capacity minus photos taken: with a capacity of 250 and 3
        // photos the reply would be [true, "247"].
        assertEquals(Arrays.asList(true, String.valueOf(StandIns.camera.photoCapacity - StandIns.photoCount())), next());
        DeviceCMD.getVersion(this::add);
        assertEquals(Arrays.asList(true, "FW_1.0"), next());
    }

    @Test
    public void statusShowsTheValuesSet() throws Exception {
        DeviceCMD.setPictureSize("2", this::add);
        DeviceCMD.motionDetection("1", this::add);
        // Both setters are issued before either reply is read; the two replies are taken in order
        // and must both be true.
        assertEquals(Arrays.asList(true, true), Arrays.asList(next(), next()));
        DeviceCMD.currentStatus(this::add);
        // currentStatus replies with a list whose second element is the SystemModel holding the
        // values just set.
        SystemModel model = (SystemModel) ((List<?>) next()).get(1);
        assertEquals("2", model.getCaptureSize());
        assertEquals("1", model.getMotionDetection());
        // Sets both settings to "0" so they end at that value for later tests.
        DeviceCMD.setPictureSize("0", this::add);
        DeviceCMD.motionDetection("0", this::add);
        assertEquals(Arrays.asList(true, true), Arrays.asList(next(), next()));
    }

    @Test
    public void movieSizes() throws Exception {
        DeviceCMD.getMoveSize(this::add);
        List<?> reply = (List<?>) next();
        assertEquals(true, reply.get(0));
        // The sizes arrive as a list in the reply's second element; element 4, the fifth size,
        // keeps the full label, gives the size as the part before P30, and has index 4.
        MoveSizeModel last = (MoveSizeModel) ((List<?>) reply.get(1)).get(4);
        assertEquals("1920*1080P30", last.getMoveSize());
        assertEquals("1920*1080", last.getSize());
        assertEquals(4, last.getIndex());
    }

    @Test
    public void fileList() throws Exception {
        // freshCard is called first so the listing is the fixed set checked below: five files, the
        // first a MOV under CARDV\MOVIE.
        StandIns.freshCard();
        DeviceCMD.searchFileList(this::add);
        List<?> files = (List<?>) ((List<?>) next()).get(1);
        assertEquals(5, files.size());
        FileModel first = (FileModel) files.get(0);
        assertEquals("2017_0112_153403_001.MOV", first.getFileName());
        // Paths use the camera's A:\ form with backslashes, while the same file under
        // StandIns.card is reached with forward slashes, as deleteOneFile shows.
        assertEquals("A:\\CARDV\\MOVIE\\2017_0112_153403_001.MOV", first.getPath());
        assertEquals("3072", first.getFileSize());
        // The time string matches the date and time held in the name 2017_0112_153403: 2017/01/12
        // and 15:34:03.
        assertEquals("2017/01/12 15:34:03", first.getTimeStr());
        assertFalse(first.getTimeCode().isEmpty());
    }

    @Test
    public void deleteOneFile() throws Exception {
        StandIns.freshCard();
        // The camera path A:\CARDV\MOVIE\... maps to CARDV/MOVIE/... under StandIns.card, where
        // the file must be gone after a true reply.
        DeviceCMD.delOneFile("A:\\CARDV\\MOVIE\\2017_0112_160210_002.MOV", this::add);
        assertEquals(true, next());
        assertFalse(new File(StandIns.card, "CARDV/MOVIE/2017_0112_160210_002.MOV").exists());
    }

    @Test
    public void takePhotoSwitchesCapturesAndSwitchesBack() throws Exception {
        int photos = StandIns.photoCount();
        TakePhotoUtil.getInstance().takePhoto(this::add);
        // One true reply covers the whole sequence: afterwards one more photo exists and setting
        // 3001 reads "1" again.
        assertEquals(true, next());
        assertEquals(photos + 1, StandIns.photoCount());
        assertEquals("1", StandIns.camera.get("3001"));
    }

    @Test
    public void remoteTakePhotoNeedsMoreThanTwentyFree() throws Exception {
        DVLiveUtil live = DVLiveUtil.getInstance(RuntimeEnvironment.getApplication());
        int photos = StandIns.photoCount();
        try {
            // A capacity exactly 20 above the photos taken leaves 20 free: the remote shot is
            // refused with false and a message, and no photo is added.
            StandIns.camera.photoCapacity = photos + 20;
            live.remoteTakePhoto(this::add);
            assertEquals(Arrays.asList(false, "剩余拍照数量不足"), next());
            assertEquals(photos, StandIns.photoCount());
            // With 21 free it succeeds and adds one photo, so more than twenty free are needed.
            StandIns.camera.photoCapacity = photos + 21;
            live.remoteTakePhoto(this::add);
            assertEquals(Arrays.asList(true, "拍照成功"), next());
            assertEquals(photos + 1, StandIns.photoCount());
        } finally {
            // finally resets the capacity to 250 even when an assertion fails, so later tests see
            // that capacity.
            StandIns.camera.photoCapacity = 250;
        }
    }
}
