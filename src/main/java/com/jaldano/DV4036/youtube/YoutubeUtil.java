package com.jaldano.DV4036.youtube;

import android.app.Activity;
import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.youtube.YouTubeScopes;
import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.constant.AppConstants;
import com.libs.util.SharePreUtil;

import java.util.Collections;
import java.util.HashMap;

/**
 * The YouTube account that uploads go to: chosen with the account chooser, kept in the "setting"
 * preferences and set on the upload credential.
 */
public class YoutubeUtil {

    /** SettingActivity.onActivityResult takes the chosen account under this request code. */
    public static final int REQUEST_ACCOUNT_PICKER = 2;

    private static final String YOUTUBE_ACCOUNT = "youtubeAccount";

    /**
     * @return the chosen account name, or "" when none is chosen
     */
    public static String getUserName(Context context) {
        return SharePreUtil.getSharePreferens(context, AppConstants.SETTING, YOUTUBE_ACCOUNT);
    }

    /**
     * Returns the chosen account name. With none chosen, the account chooser is started from the
     * given activity and its result comes back to it with REQUEST_ACCOUNT_PICKER.
     */
    public static String getUser(Context context) {
        String userName = getUserName(context);
        if ("".equals(userName)) {
            ((Activity) context).startActivityForResult(getCredential(context).newChooseAccountIntent(),
                    REQUEST_ACCOUNT_PICKER);
        }
        return userName;
    }

    public static void setSelectedAccountName(String accountName) {
        HashMap<String, String> map = new HashMap<>();
        map.put(YOUTUBE_ACCOUNT, accountName);
        SharePreUtil.saveSharePreferens(MyApplication.myApplication, AppConstants.SETTING, map);
    }

    /**
     * The credential of the uploads: scope YouTube upload, set to the chosen account.
     */
    public static GoogleAccountCredential getCredential(Context context) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context.getApplicationContext(),
                Collections.singleton(YouTubeScopes.YOUTUBE_UPLOAD));
        return credential.setSelectedAccountName(getUserName(context));
    }
}
