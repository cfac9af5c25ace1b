/*
 * Drives the upload of a local video to YouTube under Robolectric. The file is written under
 * STORAGE_VIDEO_PATH, and an account is either chosen or not. UploadVideoActivity is opened from
 * FileListActivity's upload dialogs or directly with a FileModel extra. The upload helper runs the
 * main looper until the UpLoadFileDialog closes, and the tests then read the toast and what
 * StandIns.youTube stored under the video title.
 */
package com.jaldano.DV4036.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.jaldano.DV4036.R;
import com.jaldano.DV4036.StandIns;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.model.UploadVideoInfo;
import com.jaldano.DV4036.widget.UpLoadFileDialog;
import com.jaldano.DV4036.youtube.YoutubeUtil;

import org.junit.After;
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
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upload to YouTube: the 360 step, then the upload to the YouTube stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {

    /**
     * Account name added to AccountManager and selected in YoutubeUtil by chooseAccount.
     */
    private static final String ACCOUNT = "pilot@example.com";

    /**
     * 100000 bytes of 7, written as the video and compared with the uploaded file.
     */
    private final byte[] bytes = new byte[100000];
    private File video;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // the host's part: Robolectric creates and binds the manifest's service as the phone would
        System.setProperty("robolectric.bindRealServices", "true");
        Arrays.fill(bytes, (byte) 7);
        video = new File(AppConstants.STORAGE_VIDEO_PATH, "2017_0112_153403_001.MOV");
        // Written fresh before each test and deleted after it.
        Files.write(video.toPath(), bytes);
    }

    @After
    public void tearDown() {
        // Cleared so that later tests run without bound real services.
        System.clearProperty("robolectric.bindRealServices");
        video.delete();
    }

    @Test
    public void uploadsTheVideoWith360MetadataToTheChosenAccount() throws Exception {
        chooseAccount();
        FileListActivity files = Robolectric.buildActivity(FileListActivity.class,
                new Intent().putExtra("data_type", 1)).setup().get();
        // Idling lets the list fill before its first item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = (RecyclerView) files.findViewById(R.id.dvFileListView);
        ((RecyclerView) days.getChildAt(0).findViewById(R.id.dvFileGrid)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectUpLoadBtn).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        ((TextView) setting.findViewById(R.id.uploadsetting_title)).setText("Over the bay");
        ((TextView) setting.findViewById(R.id.uploadsetting_description)).setText("360 flight");
        ((Switch) setting.findViewById(R.id.upload_setting_type)).setChecked(true);
        setting.findViewById(R.id.upload_setting_commit).performClick();

        // Commit starts UploadVideoActivity for the file, and upload then runs that intent.
        Intent started = shadowOf(files).getNextStartedActivity();
        assertEquals(UploadVideoActivity.class.getName(), started.getComponent().getClassName());
        Dialog upload = upload(started);
        assertEquals("Upload complete", ShadowToast.getTextOfLatestToast());
        assertEquals("100%", ((TextView) upload.findViewById(R.id.downLoadProgressText)).getText().toString());
        assertArrayEquals(bytes, Files.readAllBytes(StandIns.youTube.file("Over the bay").toPath()));
        // The upload stored under this title is private.
        assertEquals("private", StandIns.youTube.privacy.get("Over the bay"));
    }

    @Test
    public void withoutAnAccountNothingIsSent() throws Exception {
        // No account is chosen, so the upload stops with the no-account toast and nothing is
        // stored.
        upload(intent("Not sent"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upload_no_account),
                ShadowToast.getTextOfLatestToast());
        assertFalse(StandIns.youTube.file("Not sent").exists());
    }

    @Test
    public void aRefusalIsToldAndClosesTheDialog() throws Exception {
        chooseAccount();
        // An empty title is refused, and the server's message is shown as the toast.
        upload(intent(""));
        assertEquals("The request metadata specifies an invalid or empty video title.",
                ShadowToast.getTextOfLatestToast());
    }

    private void chooseAccount() {
        // Adds the account with type com.google and selects it by name.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(ACCOUNT, "com.google"));
        YoutubeUtil.setSelectedAccountName(ACCOUNT);
    }

    private Intent intent(String title) {
        UploadVideoInfo info = new UploadVideoInfo();
        info.setTitle(title);
        info.setDescription("");
        // Passes the file and its info straight to the screen, skipping FileListActivity.
        info.setPrivacyStatus("Public");
        FileModel fileModel = new FileModel();
        fileModel.setFileName(video.getName());
        fileModel.setPath(video.getPath());
        fileModel.setInfo(info);
        return new Intent().putExtra("fileModel", fileModel);
    }

    /**
     * Opens the upload screen, takes option 0 and lets the 360 step and the upload run until the
     * upload dialog closes; returns that dialog.
     */
    private Dialog upload(Intent intent) throws Exception {
        UploadVideoActivity activity = Robolectric.buildActivity(UploadVideoActivity.class, intent).setup().get();
        ((ListView) activity.findViewById(R.id.listview_setting_info)).performItemClick(null, 0, 0);
        // Ten-second real-time limit on the loop.
        long deadline = System.currentTimeMillis() + 10000;
        // Loops until the latest dialog is an UpLoadFileDialog that is no longer showing.
        while (!(ShadowDialog.getLatestDialog() instanceof UpLoadFileDialog)
                || ShadowDialog.getLatestDialog().isShowing()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // the screen polls the 360 step every 2 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Each pass moves the looper clock 500 ms, so a 2 s poll fires every four passes; the
            // short real sleep lets background threads progress in between.
            Thread.sleep(10);
        }
        return ShadowDialog.getLatestDialog();
    }
}
