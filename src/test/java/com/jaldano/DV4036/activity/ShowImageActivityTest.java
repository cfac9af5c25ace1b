/*
 * Opens ShowImageActivity under Robolectric with an imagePath extra, either a local file or a
 * camera URL. It checks that the photo loads into bigImage, that a flattened copy is written under
 * STORAGE_BITMAP_PATH, and that the GL fragment draws it. The first test also switches display
 * mode and flip, and shows that a second open reuses the flattened copy. The last test checks that
 * the loading dialogs close when the photo cannot be read.
 */
package com.jaldano.DV4036.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.DV4036.R;
import com.jaldano.DV4036.StandIns;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.util.AppDataUtil;
import com.melvolio.opengl2_0.graphical.object3d.Sphere;
import com.melvolio.opengl2_0.graphical.object3d.SphereOriginal;
import com.melvolio.opengl2_0.graphical.object3d.base.IGraphical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.jaldano.DV4036.StandIns.waitFor;
import static com.jaldano.DV4036.activity.LiveVideoActivity1Test.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    /**
     * One file name is shared by the local copy, the card copy and the flattened copy.
     */
    private static final String PHOTO = "2017_0112_153520_003.JPG";

    @Test
    public void flattensLocalPhotoOnceAndDrawsItInTheChosenMode() throws Exception {
        StandIns.start();
        File photo = new File(AppConstants.STORAGE_IMAGE_PATH, PHOTO);
        Files.copy(new File("stubs/card/CARDV/PHOTO/" + PHOTO).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File flat = new File(AppConstants.STORAGE_BITMAP_PATH, PHOTO);
        // Deleting the flattened copy makes the first open create it.
        flat.delete();
        ShowImageActivity a = show(photo.getPath());
        assertEquals(PHOTO, ((TextView) a.findViewById(R.id.imgNameTv)).getText().toString());
        Object f = shown(a);
        // Once the GL view draws the photo, the bigImage preview is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.bigImage).getVisibility());

        ViewGroup selector = a.findViewById(R.id.expandableSelector);
        selector.getChildAt(0).performClick();
        // The first child opens the selector and the ninth switches the drawn object to a Sphere,
        // which is checked without waiting.
        selector.getChildAt(8).performClick();
        assertTrue(get(f, "iGraphical") instanceof Sphere);
        a.findViewById(R.id.img_up_and_down).performClick();
        // The up-and-down button sets 180 degrees about Y.
        assertEquals(180f, ((IGraphical) get(f, "iGraphical")).getAngleY(), 0);
        a.findViewById(R.id.backImageView).performClick();
        assertTrue(a.isFinishing());

        // Stamps the flattened copy with a marker time; an unchanged time after the second open
        // shows the copy was reused, not rewritten.
        assertTrue(flat.setLastModified(1000000000000L));
        shown(show(photo.getPath()));
        assertEquals(1000000000000L, flat.lastModified());
    }

    @Test
    public void fetchesCameraPhotoByUrlAndFlattensIt() throws Exception {
        StandIns.start();
        // Puts the photo in the card folder so that the URL below can be fetched.
        Files.copy(new File("stubs/card/CARDV/PHOTO/" + PHOTO).toPath(), new File(StandIns.card, "CARDV/PHOTO/" + PHOTO).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        File flat = new File(AppConstants.STORAGE_BITMAP_PATH, PHOTO);
        flat.delete();
        shown(show(AppDataUtil.getNetFileUrl("A:\\CARDV\\PHOTO\\" + PHOTO)));
        // A non-empty flattened copy shows that the fetched photo was flattened into local
        // storage.
        assertTrue(flat.length() > 0);
    }

    @Test
    public void unreadablePhotosCloseTheirDialogs() throws Exception {
        StandIns.start();
        ShowImageActivity a = show(AppDataUtil.getNetFileUrl("A:\\CARDV\\PHOTO\\MISSING.JPG"));
        // The URL names a file that is not on the card, and the loading dialog must still close.
        waitFor(() -> !((Dialog) get(a, "loadingDialog")).isShowing());
        // Removes any flattened copy so that the local open tries to read the missing file.
        new File(AppConstants.STORAGE_BITMAP_PATH, "MISSING.JPG").delete();
        ShowImageActivity b = show(new File(AppConstants.STORAGE_IMAGE_PATH, "MISSING.JPG").getPath());
        // proDialog is checked only once it exists, and then it must be hidden.
        waitFor(() -> get(b, "proDialog") != null && !((Dialog) get(b, "proDialog")).isShowing());
    }

    private static ShowImageActivity show(String path) {
        Intent intent = new Intent().putExtra("imagePath", path);
        return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
    }

    /** Waits until Glide has loaded the photo and its flattened copy is drawn in mode 5; returns the GL fragment. */
    private static Object shown(ShowImageActivity a) throws Exception {
        // The fragment is looked up before waiting, so the returned object is the one the wait
        // observed.
        Object f = a.getSupportFragmentManager().findFragmentById(R.id.videoContainer);
        ImageView big = a.findViewById(R.id.bigImage);
        waitFor(() -> big.getDrawable() != null && get(f, "iGraphical") instanceof SphereOriginal);
        return f;
    }
}
