/*
 * Sends one local video file to YouTube. uploadVideo checks for a chosen account and for the file,
 * builds the video's snippet and status from the file's UploadVideoInfo, and runs a resumable
 * insert that blocks until the server answers. Progress, completion and errors are posted through
 * a main-thread Handler to the single listener, so setUpLoadListener must be called before
 * uploading. ROOT_URL is read from a system property when the class loads and can point the client
 * at another server.
 */
package com.jaldano.DV4036.youtube;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.model.UploadVideoInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Uploads a video to the chosen YouTube account with the YouTube Data API (a resumable videos.insert).
 * uploadVideo blocks, so it runs on a worker thread; the listener is called on the main thread.
 */
public class UploadVideo {

    /** The API's root URL when set (e.g. "http://127.0.0.1:18256/"), else YouTube's own. */
    private static final String ROOT_URL = System.getProperty("youtube.root.url");

    private Context context;
    /**
     * Bound to the main looper so that listener calls run on the UI thread, whatever thread does
     * the upload.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnUpLoadVideoListener upLoadListener;

    public interface OnUpLoadVideoListener {
        void onUpLoading(int percent);

        void onStart();

        void onNotStart();

        void onComplete();

        void onError(String errMessage);
    }

    public UploadVideo(Context context) {
        this.context = context;
    }

    public void setUpLoadListener(OnUpLoadVideoListener upLoadListener) {
        this.upLoadListener = upLoadListener;
    }

    /**
     * Uploads the model's file with its UploadVideoInfo. Without a chosen account or without the
     * file nothing is sent: onNotStart, then onError with the reason.
     */
    public void uploadVideo(FileModel fileModel) {
        File file = new File(fileModel.getPath());
        // An empty user name from YoutubeUtil counts as no account chosen.
        if ("".equals(YoutubeUtil.getUserName(context))) {
            notStart(context.getString(R.string.upload_no_account));
            return;
        }
        if (!file.exists()) {
            notStart(context.getString(R.string.upload_no_file));
            return;
        }
        UploadVideoInfo info = fileModel.getInfo();
        VideoSnippet snippet = new VideoSnippet();
        snippet.setTitle(info.getTitle());
        snippet.setDescription(info.getDescription());
        VideoStatus status = new VideoStatus();
        // "Private" / "Public" as the dialog gives it; the API takes lower case
        status.setPrivacyStatus(info.getPrivacyStatus().toLowerCase(Locale.US));
        Video video = new Video();
        video.setSnippet(snippet);
        video.setStatus(status);

        // The client signs its requests with the account's credential from YoutubeUtil and names
        // itself by the package name.
        YouTube.Builder builder = new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                YoutubeUtil.getCredential(context)).setApplicationName(context.getPackageName());
        if (ROOT_URL != null) {
            builder.setRootUrl(ROOT_URL);
        }
        try {
            InputStreamContent content = new InputStreamContent("video/*",
                    new BufferedInputStream(new FileInputStream(file)));
            // The known length lets getProgress report a fraction of the whole file.
            content.setLength(file.length());
            YouTube.Videos.Insert insert = builder.build().videos()
                    .insert(Arrays.asList("snippet", "status"), video, content);
            MediaHttpUploader uploader = insert.getMediaHttpUploader();
            // Turning off direct upload makes the uploader send the file in chunks, so progress
            // reports arrive during the transfer and not only at the end.
            uploader.setDirectUploadEnabled(false);
            uploader.setProgressListener(new MediaHttpUploaderProgressListener() {
                @Override
                public void progressChanged(MediaHttpUploader uploader) throws IOException {
                    // Other states, such as initiation complete, send nothing.
                    switch (uploader.getUploadState()) {
                        case INITIATION_STARTED:
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    upLoadListener.onStart();
                                }
                            });
                            break;
                        case MEDIA_IN_PROGRESS:
                        case MEDIA_COMPLETE:
                            // getProgress gives a fraction from 0.0 to 1.0: 0.376 becomes 37 after
                            // truncation, and MEDIA_COMPLETE gives 100.
                            final int percent = (int) (uploader.getProgress() * 100);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    upLoadListener.onUpLoading(percent);
                                }
                            });
                            break;
                    }
                }
            });
            // Blocks until the whole file is sent and the server replies, and throws on a refusal
            // or a network failure.
            insert.execute();
            // Posted after the last progress post, so the listener sees 100 before onComplete.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    upLoadListener.onComplete();
                }
            });
        } catch (GoogleJsonResponseException e) {
            // the server's refusal: its own reason when it gave one
            error(e.getDetails() != null ? e.getDetails().getMessage() : e.getStatusMessage());
        } catch (IOException e) {
            // Handles any other IOException, such as a file that cannot be opened or a lost
            // connection. GoogleJsonResponseException is a subclass of IOException, so its catch
            // must come first.
            error(e.getMessage());
        }
    }

    /**
     * Both calls share one post, so onNotStart always runs right before onError.
     */
    private void notStart(final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                upLoadListener.onNotStart();
                upLoadListener.onError(reason);
            }
        });
    }

    private void error(final String errMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                upLoadListener.onError(errMessage);
            }
        });
    }
}
