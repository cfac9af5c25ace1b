/*
 * Robolectric test of VideoTransUtil through a listener that records each callback as a string.
 * One instance and one listener are reused for a successful run and then a run with no input file.
 */
package com.beldaria.player.utils;

import com.beldaria.player.listener.TransVideoListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VideoTransUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void convertsInputToOutputWithProgressOrFailsWithoutInput() throws Exception {
        // 300000 bytes of 7 make an input big enough for several progress steps; the output must
        // equal it byte for byte.
        byte[] video = new byte[300000];
        Arrays.fill(video, (byte) 7);
        File in = folder.newFile("in.mp4");
        Files.write(in.toPath(), video);
        File out = new File(folder.getRoot(), "out.mp4");

        List<String> events = new ArrayList<>();
        VideoTransUtil util = new VideoTransUtil();
        util.setTransVideoListener(recorder(events));
        util.setVideoTransParams(in.getPath(), out.getPath(), VideoTransUtil.TYPE_CIRCLE);
        util.startTrans();
        // Expected order: start, progress from 0, progress 100 just before finish, then finish;
        // intermediate steps are not checked.
        assertEquals("start", events.get(0));
        assertEquals("0", events.get(1));
        assertEquals("100", events.get(events.size() - 2));
        assertEquals("finish", events.get(events.size() - 1));
        assertArrayEquals(video, Files.readAllBytes(out.toPath()));

        events.clear();
        File missing = new File(folder.getRoot(), "missing.mp4");
        util.setVideoTransParams(missing.getPath(), new File(folder.getRoot(), "out2.mp4").getPath(),
                VideoTransUtil.TYPE_CYLINDER);
        util.startTrans();
        // With no input, "failed" must be the only event, with no start or progress before it, and
        // no output file may be created.
        assertEquals(Arrays.asList("failed"), events);
        assertFalse(new File(folder.getRoot(), "out2.mp4").exists());
    }

    private static TransVideoListener recorder(final List<String> events) {
        return new TransVideoListener() {
            @Override
            public void onTransFailed() {
                events.add("failed");
            }

            @Override
            public void onTransFinish() {
                events.add("finish");
            }

            @Override
            public void onTransStart() {
                events.add("start");
            }

            @Override
            public void onTransProgressChange(int progress) {
                events.add(String.valueOf(progress));
            }
        };
    }
}
