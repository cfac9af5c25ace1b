package com.jaldano.DV4036;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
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
    public static YouTubeServer youTube;
    public static File card;

    public static synchronized void start() throws Exception {
        if (camera != null) {
            return;
        }
        card = Files.createTempDirectory("card").toFile();
        freshCard();
        bind = BindServer.start(18255);
        youTube = YouTubeServer.start(18256, Files.createTempDirectory("youtube").toFile());
        camera = CameraServer.start(18254, card);
    }

    /** Puts the camera's card back to a copy of stubs/card. */
    public static void freshCard() throws IOException {
        Path from = Paths.get("stubs/card");
        for (String folder : new String[]{"CARDV/MOVIE", "CARDV/PHOTO"}) {
            File[] files = new File(card, folder).listFiles();
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Iterator<Path> it = paths.iterator(); it.hasNext(); ) {
                Path p = it.next();
                Path to = card.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
    }

    /** How many photos the camera's card holds. */
    public static int photoCount() {
        return new File(card, "CARDV/PHOTO").list().length;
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
