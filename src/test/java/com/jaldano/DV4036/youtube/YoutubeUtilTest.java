/*
 * Checks the YouTube row of Settings. With no account, the user text is empty, and a click starts
 * the framework account chooser for a result with request code 2. The chosen name then shows. A
 * new SettingActivity shows the same name, so the choice outlives the activity, and a click there
 * no longer starts the chooser.
 */
package com.jaldano.DV4036.youtube;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jaldano.DV4036.R;
import com.jaldano.DV4036.StandIns;
import com.jaldano.DV4036.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The YouTube account row of Settings. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeUtilTest {

    @Test
    public void youTubeRowChoosesAnAccountAndKeepsIt() throws Exception {
        StandIns.start();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("", user(setting));
        setting.findViewById(R.id.loginYouTuBeLayout).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(2, chooser.requestCode);
        assertEquals("android.accounts.ChooseTypeAndAccountActivity", chooser.intent.getComponent().getClassName());
        // The result carries the name under "authAccount", the extra key the framework chooser
        // uses for the account name.
        shadowOf(setting).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "pilot@example.com"));
        assertEquals("pilot@example.com", user(setting));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("pilot@example.com", user(again));
        again.findViewById(R.id.loginYouTuBeLayout).performClick();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    private static String user(SettingActivity setting) {
        return ((TextView) setting.findViewById(R.id.youtube_user)).getText().toString();
    }
}
