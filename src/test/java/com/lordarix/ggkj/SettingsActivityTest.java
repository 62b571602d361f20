/*
 * Tests on SettingsActivity: clearing the three Google apps' data through root, sharing through a
 * chooser, the check-update reply built from stored preferences, the version line, the about page,
 * and going back through the titles. The update check here only reads the NEWER_* preferences that
 * MainActivity's online check writes, so the tests seed those keys directly instead of running a
 * server.
 */
package com.lordarix.ggkj;

import static com.lordarix.ggkj.TestSupport.context;
import static com.lordarix.ggkj.TestSupport.freshDevice;
import static com.lordarix.ggkj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordarix.ggkj.utils.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity start() {
        return Robolectric.setupActivity(SettingsActivity.class);
    }

    @Test
    public void clearingTheGoogleAppsDataRunsPmClearThroughRoot() throws Exception {
        // Emptied first; the root clear writes the names of the cleared packages into a cleared
        // file in this folder.
        File device = freshDevice();
        final SettingsActivity activity = start();
        View button = activity.findViewById(R.id.recovery_button);
        button.performClick();
        // Declining the dialog runs nothing: after 300 ms there is no cleared file and the button
        // is still enabled.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        Thread.sleep(300);
        assertFalse(new File(device, "cleared").exists());
        assertTrue(button.isEnabled());

        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Clear the data of the three Google apps?",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positive_button).performClick();
        // The button is disabled as soon as the clear is confirmed and stays disabled after it
        // succeeds.
        assertFalse(button.isEnabled());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The Google apps' data was cleared.", ShadowToast.getTextOfLatestToast());
        // The packages are cleared in this order: login, market, then services.
        assertEquals("[com.google.android.gsf.login, com.android.vending, com.google.android.gsf]",
                Files.readAllLines(new File(device, "cleared").toPath()).toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void shareOpensAChooser() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries its own title, unlike the direct share on the main screen.
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_dialog_content), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void checkUpdateShowsTheStoredNewerVersion() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(context());
        // Code, message and URL without the force flag give a cancelable dialog whose negative
        // button closes it.
        prefs.saveInt("NEWER_VERSIONCODE_ONLINE", 3);
        prefs.saveString("NEWER_UPDATE_MSG_ONLINE", "Faster");
        prefs.saveString("NEWER_UPDATE_URL_ONLINE", "http://app.store.example/new.apk");
        SettingsActivity activity = start();
        activity.findViewById(R.id.check_update_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.negative_button).performClick();
        assertFalse(dialog.isShowing());

        // The force flag only makes the dialog non-cancelable and hides the negative button.
        prefs.saveBoolean("NEWER_UPDATE_FORCE", true);
        activity.findViewById(R.id.check_update_view).performClick();
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).getVisibility());
    }

    @Test
    public void checkUpdateWithoutNewerCodeOrMessageSaysNewest() {
        // With nothing stored, the check reports the newest version.
        SettingsActivity activity = start();
        activity.findViewById(R.id.check_update_view).performClick();
        assertEquals("This is the newest version.", ShadowToast.getTextOfLatestToast());

        PreferenceUtils prefs = PreferenceUtils.getInstance(context());
        // A code and URL without a message still count as newest, so the message is required for
        // the dialog.
        prefs.saveInt("NEWER_VERSIONCODE_ONLINE", 3);
        prefs.saveString("NEWER_UPDATE_URL_ONLINE", "http://app.store.example/new.apk");
        // Reset so that the toast read next comes from the second click.
        ShadowToast.reset();
        activity.findViewById(R.id.check_update_view).performClick();
        assertEquals("This is the newest version.", ShadowToast.getTextOfLatestToast());
        // No dialog appeared at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionLineAboutAndTitlesGoingBack() {
        SettingsActivity activity = start();
        assertEquals("Current version: 1.0",
                ((TextView) activity.findViewById(R.id.current_versionname)).getText().toString());

        activity.findViewById(R.id.app_about_view).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        GoogleInstallerAbout aboutPage = Robolectric.buildActivity(GoogleInstallerAbout.class, about).setup().get();
        TextView aboutTitle = aboutPage.findViewById(R.id.navigationbar_title);
        assertEquals("About", aboutTitle.getText().toString());
        // A tap on the about page's title finishes that page, and the same tap on the settings
        // title finishes settings.
        aboutTitle.performClick();
        assertTrue(aboutPage.isFinishing());

        activity.findViewById(R.id.navigationbar_title).performClick();
        assertTrue(activity.isFinishing());
    }
}
