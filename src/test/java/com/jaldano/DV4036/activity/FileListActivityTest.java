/*
 * Exercises the photo and video file lists through FileListActivity under Robolectric, both from
 * local folders and from the camera's card. Before each test, clean starts StandIns, gives the
 * camera a fresh card and empties the local image, thumbnail, video, bitmap and transcoding
 * folders. A test usually creates local files by copying one card photo under chosen names, opens
 * the list, lays it out so view holders exist, and then reads views per day and per file by
 * adapter position. The helpers are static and not private so other test classes can drive the
 * same screen.
 */
package com.jaldano.DV4036.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.DV4036.R;
import com.jaldano.DV4036.StandIns;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.util.FileComparator;
import com.jaldano.DV4036.widget.SelectFileActionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {

    static final String IMAGES = AppConstants.STORAGE_IMAGE_PATH, THUMBS = AppConstants.STORAGE_THUMB_PATH;
    /**
     * Two photos of the same day, A at 10:00:00 and B at 09:00:00; with newest first, A is file 0
     * of the day.
     */
    static final String A = "2017_0201_100000_010.JPG", B = "2017_0201_090000_011.JPG";

    /** A fresh card on the camera and empty local folders. */
    @Before
    public void before() throws Exception {
        clean();
    }

    /**
     * Public and static so other test classes can reset the same state.
     */
    public static void clean() throws Exception {
        StandIns.start();
        StandIns.freshCard();
        for (String dir : new String[]{IMAGES, THUMBS, AppConstants.STORAGE_VIDEO_PATH,
                AppConstants.STORAGE_BITMAP_PATH, AppConstants.STORAGE_VIDEO_TRANS_PATH}) {
            File[] files = new File(dir).listFiles();
            // listFiles gives null for a missing folder, which is treated as empty; only direct
            // entries are deleted.
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        }
    }

    /** The list of photos (type 0) or videos (1), switched to the camera's files when asked. */
    public static FileListActivity open(int type, boolean camera) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class).putExtra("data_type", type);
        final FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        // Tapping the remote button switches to the card's files; waiting for the loading dialog
        // to close means the list already holds them.
        if (camera) {
            activity.findViewById(R.id.fileRemoteButton).performClick();
            StandIns.waitFor(() -> !activity.loadingDialog.isShowing());
        }
        return activity;
    }

    /** Lays the day list out; returns it. */
    static RecyclerView days(FileListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.dvFileListView);
        // RecyclerView only makes view holders after measure and layout; a tall 4000 pixel area
        // lets the few days in these tests be laid out at once.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static View day(FileListActivity activity, int day) {
        // Each day row holds a nested grid of its files, which file reaches through
        // R.id.dvFileGrid.
        return days(activity).findViewHolderForAdapterPosition(day).itemView;
    }

    public static View file(FileListActivity activity, int day, int i) {
        RecyclerView grid = day(activity, day).findViewById(R.id.dvFileGrid);
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a file, then one of the action dialog's entries. */
    public static Dialog action(FileListActivity activity, int day, int i, int button) {
        file(activity, day, i).performClick();
        // The file tap shows the action dialog, taken as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return dialog;
    }

    static void touch(String dir, String... names) throws Exception {
        for (String name : names) {
            // Every file is a copy of the same card JPEG, so only the name differs, and the name
            // carries the date and time the list groups by.
            Files.copy(new File(StandIns.card, "CARDV/PHOTO/2017_0112_153520_003.JPG").toPath(), new File(dir, name).toPath());
        }
    }

    static void delete(FileListActivity activity, int day, int i) {
        action(activity, day, i, R.id.selectDeleteBtn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void localPhotosByDayNewestFirst() throws Exception {
        // Three photos over two days plus a .temp file that must be left out: 2017/02/01 holds A
        // and B, 2017/01/12 holds one, and the newer day comes first.
        touch(IMAGES, "2017_0112_153520_003.JPG", A, B, "2017_0202_080000_012.JPG.temp");
        FileListActivity activity = open(0, false);
        assertEquals(activity.getString(R.string.photo_file_list_title_name), text(activity.getWindow().getDecorView(), R.id.allTitleTV));
        assertEquals(2, days(activity).getAdapter().getItemCount());
        assertEquals("2017/02/01", text(day(activity, 0), R.id.dayFlagTextView));
        assertEquals("2", text(day(activity, 0), R.id.tv_num));
        assertEquals("2017/01/12", text(day(activity, 1), R.id.dayFlagTextView));
        assertEquals("1", text(day(activity, 1), R.id.tv_num));
    }

    @Test
    public void filesOfTheSameSecondCompareEqual() {
        // The names differ only after the time, 010 against 013, and FileComparator(0) ranks them
        // equal, so order comes from date and time alone.
        FileModel a = new FileModel(), b = new FileModel();
        a.setFileName(A);
        b.setFileName("2017_0201_100000_013.JPG");
        assertEquals(0, new FileComparator(0).compare(a, b));
    }

    @Test
    public void cameraVideosAfterPlaybackMode() throws Exception {
        FileListActivity activity = open(1, true);
        // Switching to the camera's files must leave the camera's 3001 value at 2.
        assertEquals("2", StandIns.camera.get("3001"));
        assertEquals(2, days(activity).getAdapter().getItemCount());
        // The fresh card's videos fall on two days: 2017/01/15 with one, then an earlier day with
        // two.
        assertEquals("2017/01/15", text(day(activity, 0), R.id.dayFlagTextView));
        assertEquals("1", text(day(activity, 0), R.id.tv_num));
        assertEquals("2", text(day(activity, 1), R.id.tv_num));
    }

    @Test
    public void emptyCardSaysNoFiles() throws Exception {
        // Emptying both card folders leaves the camera list empty, which must give the no-data
        // toast and no day rows.
        for (String folder : new String[]{"MOVIE", "PHOTO"}) {
            for (File f : new File(StandIns.card, "CARDV/" + folder).listFiles()) {
                f.delete();
            }
        }
        FileListActivity activity = open(1, true);
        assertEquals(activity.getString(R.string.file_no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(0, days(activity).getAdapter().getItemCount());
    }

    @Test
    public void thumbnailsFromCacheGlideAndCamera() throws Exception {
        // A has a cached thumbnail and shows at once; B has none, so its image arrives later, and
        // a local load must not write B into THUMBS.
        touch(IMAGES, A, B);
        touch(THUMBS, A);
        final FileListActivity local = open(0, false);
        assertNotNull(((ImageView) file(local, 0, 0).findViewById(R.id.dvFileGridImage)).getDrawable());
        StandIns.waitFor(() -> ((ImageView) file(local, 0, 1).findViewById(R.id.dvFileGridImage)).getDrawable() != null);
        assertFalse(new File(THUMBS, B).exists());

        // For a camera photo the thumbnail is fetched from the camera and saved in THUMBS under
        // the file name.
        final FileListActivity camera = open(0, true);
        StandIns.waitFor(() -> ((ImageView) file(camera, 0, 0).findViewById(R.id.dvFileGridImage)).getDrawable() != null);
        assertTrue(new File(THUMBS, "2017_0115_092000_004.JPG").exists());
    }

    @Test
    public void actionDialogOpensLocalAndCameraFiles() throws Exception {
        touch(IMAGES, A);
        FileListActivity activity = open(0, false);
        Dialog dialog = action(activity, 0, 0, R.id.selectPlayBtn);
        // Local files hide the download button; camera files show download-all, and their play
        // button streams from the camera's HTTP URL.
        assertEquals(View.GONE, dialog.findViewById(R.id.selectDownLoadBtn).getVisibility());
        assertEquals(activity.getString(R.string.browse_photo), text(dialog.getWindow().getDecorView(), R.id.selectPlayBtn));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(IMAGES + "/" + A, next.getStringExtra("imagePath"));

        activity = open(1, true);
        dialog = action(activity, 0, 0, R.id.selectPlayBtn);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.selectDownLoadAllBtn).getVisibility());
        assertEquals(activity.getString(R.string.online_browse), text(dialog.getWindow().getDecorView(), R.id.selectPlayBtn));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayBackActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18254/CARDV/MOVIE/2017_0115_091530_005.MOV", next.getStringExtra("playPath"));
    }

    @Test
    public void downloadAllShowsForACameraFileAfterALocalOne() throws Exception {
        // The same dialog shown for a local file and then for a camera file must show download-all
        // again after the local case.
        SelectFileActionDialog dialog = new SelectFileActionDialog(open(0, false), null);
        dialog.setFileType(true, false);
        dialog.show();
        dialog.dismiss();
        dialog.setFileType(false, false);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.selectDownLoadAllBtn).getVisibility());
    }

    @Test
    public void deleteLocalWithFlatCopyThenCameraFile() throws Exception {
        touch(IMAGES, A, B);
        // A flat copy of A in the bitmap folder must go along with A.
        touch(AppConstants.STORAGE_BITMAP_PATH, A);
        FileListActivity activity = open(0, false);
        delete(activity, 0, 0);
        assertFalse(new File(IMAGES, A).exists());
        assertFalse(new File(AppConstants.STORAGE_BITMAP_PATH, A).exists());
        assertTrue(new File(IMAGES, B).exists());
        assertEquals("1", text(day(activity, 0), R.id.tv_num));

        final FileListActivity camera = open(1, true);
        // Deleting the first file of the second day on the camera removes its MOV from the card
        // and drops that day's count from 2 to 1.
        delete(camera, 1, 0);
        StandIns.waitFor(() -> "1".equals(text(day(camera, 1), R.id.tv_num)));
        assertFalse(new File(StandIns.card, "CARDV/MOVIE/2017_0112_160210_002.MOV").exists());
        assertEquals(camera.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());

        // Removing the file from the card first makes the camera's delete fail; the failure toast
        // shows and the day keeps its count of 1.
        new File(StandIns.card, "CARDV/MOVIE/2017_0115_091530_005.MOV").delete();
        delete(camera, 0, 0);
        StandIns.waitFor(() -> camera.getString(R.string.delete_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(day(camera, 0), R.id.tv_num));
    }
}
