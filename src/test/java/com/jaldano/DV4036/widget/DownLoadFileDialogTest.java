/*
 * Exercises DownLoadFileDialog and the DownLoadManager held in MyApplication on downloads from the
 * camera card into the phone's image and video folders. Tests either open FileListActivity through
 * FileListActivityTest's helpers and tap a row's download buttons, or build a dialog directly and
 * feed it FileModels through download. Results are checked against the bytes on StandIns.card, the
 * latest toast, and the temp and transfer folders. StandIns.waitFor is used because downloads
 * finish off the test thread. The manager is a static field shared by every test, so clean cancels
 * its downloads before each one.
 */
package com.jaldano.DV4036.widget;

import android.app.Dialog;
import android.os.Looper;

import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.StandIns;
import com.jaldano.DV4036.activity.FileListActivity;
import com.jaldano.DV4036.activity.FileListActivityTest;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.down.DownLoadManager;
import com.jaldano.DV4036.model.FileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.jaldano.DV4036.activity.FileListActivityTest.action;
import static com.jaldano.DV4036.activity.FileListActivityTest.open;
import static com.jaldano.DV4036.activity.FileListActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownLoadFileDialogTest {

    /**
     * Folder where finished videos end up; tests count its entries to show that no temp or extra
     * copies remain.
     */
    static final String VIDEOS = AppConstants.STORAGE_VIDEO_PATH;

    @Before
    public void clean() throws Exception {
        FileListActivityTest.clean();
        MyApplication.downLoadManager.cancelDownLoad();
    }

    /**
     * Builds a FileModel for A:\CARDV\<folder>\<name>, the form the camera lists, and shows the
     * dialog with it, which starts the download. The same dialog can be shown again for further
     * files. The model is returned so a test can watch its path, which is expected to become the
     * local file once done.
     */
    static FileModel download(DownLoadFileDialog dialog, String folder, String name) {
        FileModel model = new FileModel();
        model.setFileName(name);
        model.setPath("A:\\CARDV\\" + folder + "\\" + name);
        dialog.setFileModel(model);
        dialog.show();
        return model;
    }

    @Test
    public void cameraPhotoDownloadsOnceIntoImages() throws Exception {
        FileListActivity activity = open(0, true);
        // Tapping download on the first row shows the dialog; waiting until it is no longer
        // showing marks the end of the download.
        action(activity, 0, 0, R.id.selectDownLoadBtn);
        final Dialog download = ShadowDialog.getLatestDialog();
        StandIns.waitFor(() -> !download.isShowing());
        String name = "2017_0115_092000_004.JPG";
        // The downloaded image must equal the card's file byte for byte, and no name.temp file may
        // remain beside it.
        assertArrayEquals(Files.readAllBytes(new File(StandIns.card, "CARDV/PHOTO/" + name).toPath()),
                Files.readAllBytes(new File(AppConstants.STORAGE_IMAGE_PATH, name).toPath()));
        assertFalse(new File(AppConstants.STORAGE_IMAGE_PATH, name + ".temp").exists());
        assertEquals("100%", text(download.getWindow().getDecorView(), R.id.downLoadProgressText));
        assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());

        // A second tap on the same photo is refused with the file-exists toast, since the image is
        // already in the folder.
        action(activity, 0, 0, R.id.selectDownLoadBtn);
        assertEquals(activity.getString(R.string.down_load_file_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAllTakesEveryVideoOfTheDayThenCorrectsThem() throws Exception {
        FileListActivity activity = open(1, true);
        // Download-all here is expected to take both 2017_0112 videos, the day's every video per
        // the test name.
        action(activity, 1, 1, R.id.selectDownLoadAllBtn);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final File[] videos = {new File(VIDEOS, "2017_0112_160210_002.MOV"), new File(VIDEOS, "2017_0112_153403_001.MOV")};
        // The wait needs the dialog closed, both videos present and the transfer folder empty,
        // because the downloaded videos are then corrected through that folder. The dialog then
        // shows the transfer title at 100% and the toast reports that the transfer finished.
        StandIns.waitFor(() -> !dialog.isShowing() && videos[0].exists() && videos[1].exists()
                && new File(AppConstants.STORAGE_VIDEO_TRANS_PATH).list().length == 0);
        assertEquals(activity.getString(R.string.download_file_trans_title), text(dialog.getWindow().getDecorView(), R.id.loadTitle));
        assertEquals("100%", text(dialog.getWindow().getDecorView(), R.id.downLoadProgressText));
        assertEquals(activity.getString(R.string.download_file_trans_finish), ShadowToast.getTextOfLatestToast());
        for (File video : videos) {
            assertArrayEquals(Files.readAllBytes(new File(StandIns.card, "CARDV/MOVIE/" + video.getName()).toPath()),
                    Files.readAllBytes(video.toPath()));
        }
        // Exactly two entries in the video folder: no temp or transfer copies are left.
        assertEquals(2, new File(VIDEOS).list().length);
    }

    @Test
    public void twoVideosAtOnceAreEachCorrectedUnderTheirOwnName() throws Exception {
        // The dialog is built directly with a null second argument and shown for two videos in
        // turn, so both downloads run at once.
        FileListActivity activity = open(1, false);
        DownLoadFileDialog dialog = new DownLoadFileDialog(activity, null);
        final File first = new File(VIDEOS, "2017_0112_153403_001.MOV");
        final File second = new File(VIDEOS, "2017_0112_160210_002.MOV");
        final FileModel firstModel = download(dialog, "MOVIE", first.getName());
        final FileModel secondModel = download(dialog, "MOVIE", second.getName());
        // Each model's path must become its own file in VIDEOS and the transfer folder must empty;
        // the byte checks then show that neither file holds the other's content.
        StandIns.waitFor(() -> first.getPath().equals(firstModel.getPath()) && second.getPath().equals(secondModel.getPath())
                && new File(AppConstants.STORAGE_VIDEO_TRANS_PATH).list().length == 0);
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.download_failed)));
        for (File video : new File[]{first, second}) {
            assertArrayEquals(Files.readAllBytes(new File(StandIns.card, "CARDV/MOVIE/" + video.getName()).toPath()),
                    Files.readAllBytes(video.toPath()));
        }
    }

    @Test
    public void refusesDuplicateAndFourthCancelRemovesTemps() throws Exception {
        // Queues names[0] and names[1], then names[0] again, which is refused with the task-exists
        // toast. names[2] is accepted as the third download, and a fourth, a photo, is refused
        // with the path-full toast.
        FileListActivity activity = open(1, false);
        DownLoadFileDialog dialog = new DownLoadFileDialog(activity, null);
        String[] names = {"2017_0112_153403_001.MOV", "2017_0112_160210_002.MOV", "2017_0115_091530_005.MOV"};
        download(dialog, "MOVIE", names[0]);
        download(dialog, "MOVIE", names[1]);
        download(dialog, "MOVIE", names[0]);
        assertEquals(activity.getString(R.string.task_is_exist), ShadowToast.getTextOfLatestToast());
        download(dialog, "MOVIE", names[2]);
        download(dialog, "PHOTO", "2017_0112_153520_003.JPG");
        assertEquals(activity.getString(R.string.upload_file_path_is_full), ShadowToast.getTextOfLatestToast());

        DownLoadManager manager = MyApplication.downLoadManager;
        // The manager finds a running download's listener by file name.
        assertEquals(names[1], manager.getListener(names[1]).getFileName());
        // cancelDownLoad stops every download. The loop then runs the main looper's posted work
        // for about 20 × 10 ms before the video folder must be empty.
        manager.cancelDownLoad();
        assertFalse(manager.isDownLoading());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, new File(VIDEOS).list().length);
    }

    @Test
    public void failedDownloadToastsAndLeavesNoTemp() throws Exception {
        final FileListActivity activity = open(0, false);
        // This photo's download is expected to fail. The wait checks only that the toast starts
        // with the failure text, which may carry more after it. Then the image folder must be
        // empty and the manager idle.
        download(new DownLoadFileDialog(activity, null), "PHOTO", "2017_0101_000000_009.JPG");
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.download_failed)));
        assertEquals(0, new File(AppConstants.STORAGE_IMAGE_PATH).list().length);
        assertFalse(MyApplication.downLoadManager.isDownLoading());
    }
}
