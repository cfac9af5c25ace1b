/*
 * Carries the title, description and privacy choice for one upload and is attached to a FileModel.
 * UploadVideo.uploadVideo copies the title and description into the video's snippet and lowercases
 * privacyStatus, so that field must be set before uploading.
 */
package com.jaldano.DV4036.model;

import java.io.Serializable;

/**
 * What the user typed for a YouTube upload; privacyStatus is "Private" or "Public".
 */
public class UploadVideoInfo implements Serializable {

    private String title;
    private String description;
    private String privacyStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrivacyStatus() {
        return privacyStatus;
    }

    public void setPrivacyStatus(String privacyStatus) {
        this.privacyStatus = privacyStatus;
    }
}
