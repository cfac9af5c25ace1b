package com.jaldano.DV4036;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import stubs.BindServer;
import stubs.CameraServer;
import stubs.YouTubeServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-ins once per JVM, on the ports the Surefire settings name: the camera on 18254
 * with a fresh copy of stubs/card, the bind server on 18255 and the YouTube server on 18256.
 */
public class StandIns {

    public static CameraServer camera;
    public static BindServer bind;
    public static File card;

    public static synchronized void start() throws Exception {
        if (camera != null) {
            return;
        }
        Path copy = Files.createTempDirectory("card");
        Path from = Paths.get("stubs/card");
        try (Stream<Path> paths = Files.walk(from)) {
            for (Iterator<Path> it = paths.iterator(); it.hasNext(); ) {
                Path p = it.next();
                Path to = copy.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        card = copy.toFile();
        bind = BindServer.start(18255);
        YouTubeServer.start(18256, Files.createTempDirectory("youtube").toFile());
        camera = CameraServer.start(18254, card);
    }

    /** Idles the main looper until done says true, for at most 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
