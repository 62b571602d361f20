/*
 * Robolectric tests that drive MainActivity through its splash page, one-key install, refused
 * root, failed install, recovery, sharing and navigation, and its online update check. Each test
 * gets an emptied device folder from setUp and checks results both on screen and in that folder,
 * whose packages and reboots entries record what the root commands did. Worker threads run while
 * the main looper stays paused, so tests either poll the folder against the real clock or call
 * waitFor, which idles the looper between checks. The update tests start a local HTTP server on
 * port 80 and stop it in finally, so later tests find no server.
 */
package com.lordarix.ggkj;

import static com.lordarix.ggkj.TestSupport.context;
import static com.lordarix.ggkj.TestSupport.devicePackages;
import static com.lordarix.ggkj.TestSupport.freshDevice;
import static com.lordarix.ggkj.TestSupport.installPackage;
import static com.lordarix.ggkj.TestSupport.serve;
import static com.lordarix.ggkj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordarix.ggkj.utils.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Preference key that marks the current version as installed: a successful install sets it to
     * true and recovery sets it back to false.
     */
    private static final String FLAG = "IS_INSTALLED_CURRENT_VERSION1.0";
    /**
     * Emptied again before every test, so package files and reboot lines never carry over from one
     * test to the next.
     */
    private File device;

    @Before
    public void setUp() {
        device = freshDevice();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The three status texts in a fixed order (service, market, account), which the tests index as
     * 0, 1 and 2 or compare through Arrays.toString.
     */
    private static String[] rows(MainActivity activity) {
        return new String[] { text(activity, R.id.google_service_install_status),
                text(activity, R.id.google_market_install_status),
                text(activity, R.id.google_account_install_status) };
    }

    /**
     * Idles two seconds of looper time after setup, because the splash page is still visible right
     * after setup and must be gone before the rows are read.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return activity;
    }

    private static void clickButton(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void startsWithThreeRowsAndTheInstallButton() {
        // Only the market package is registered, so only the second row should read Installed.
        installPackage("com.android.vending");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Checked before any idling: the splash covers the screen until the two-second idle below
        // runs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.slash_page).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.slash_page).getVisibility());
        assertEquals("Not installed", rows(activity)[0]);
        assertEquals("Installed", rows(activity)[1]);
        assertEquals("Not installed", rows(activity)[2]);
        assertEquals("One-key install", text(activity, R.id.install_button));
    }

    @Test
    public void oneKeyInstallWithRootInstallsThreePackagesAndAsksToReboot() throws Exception {
        final MainActivity activity = start();
        activity.findViewById(R.id.install_button).performClick();
        // Polls the real clock for up to 10 s until three package files exist; the main looper is
        // not idled here, so the worker's UI messages pile up unprocessed.
        long end = System.currentTimeMillis() + 10000;
        while (devicePackages(device).length < 3) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // the worker's messages wait in the queue: run them until the install starts on screen
        View button = activity.findViewById(R.id.install_button);
        // Runs queued tasks one at a time, at most 100, and stops as soon as the button is
        // disabled, so the in-progress state is seen before the completion messages also run.
        for (int i = 0; i < 100 && button.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.google_service_install_pb).getVisibility());
        // Back is ignored while an install is running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // waitFor now drains the remaining messages until the button switches to its reboot state.
        waitFor(() -> "Reboot to finish".equals(text(activity, R.id.install_button)));
        assertEquals("[Installed, Installed, Installed]", Arrays.toString(rows(activity)));
        PreferenceUtils prefs = PreferenceUtils.getInstance(activity);
        assertTrue(prefs.getBoolean(FLAG, false));
        // The stored install time is what a later start compares with the uptime (see
        // nextStartShowsRebootOrRecoveryByTheInstallTime).
        assertTrue(prefs.getLong("last_install_time", 0) > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Installed. Reboot the phone for the Google services to start.",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // the dialog's reboot button, then a tap on the need-reboot button
        clickButton(dialog, R.id.positive_button);
        File reboots = new File(device, "reboots");
        // Read right after the click with no waiting: the dialog's reboot writes its line before
        // performClick returns.
        assertEquals(1, Files.readAllLines(reboots.toPath()).size());
        // The button now reads Reboot to finish; its reboot goes through a worker, so the second
        // line is awaited.
        activity.findViewById(R.id.install_button).performClick();
        waitFor(() -> Files.readAllLines(reboots.toPath()).size() == 2);
    }

    @Test
    public void rootRefusedShowsTheToastAndInstallsNothing() throws Exception {
        // This marker file makes the root request fail.
        new File(device, "su-denied").createNewFile();
        MainActivity activity = start();
        activity.findViewById(R.id.install_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Root access was refused.", ShadowToast.getTextOfLatestToast());
        // No package file was written and the button keeps its first label.
        assertEquals(0, devicePackages(device).length);
        assertEquals("One-key install", text(activity, R.id.install_button));
    }

    @Test
    public void aFailedInstallOffersRecovery() throws Exception {
        // the device's package folder is a plain file: pm install fails
        new File(device, "packages").createNewFile();
        MainActivity activity = start();
        activity.findViewById(R.id.install_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Installation failed.", ShadowToast.getTextOfLatestToast());
        // After a failure the button turns into the Recovery action.
        assertEquals("Recovery", text(activity, R.id.install_button));
    }

    @Test
    public void nextStartShowsRebootOrRecoveryByTheInstallTime() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(context());
        prefs.saveBoolean(FLAG, true);
        // installed five minutes ago on a phone up for ten: no reboot since
        prefs.saveLong("last_install_time", System.currentTimeMillis() - 5 * 60 * 1000);
        // Uptime becomes 10 minutes while the install was 5 minutes ago, so no reboot can have
        // happened since the install and the button asks for one.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        assertEquals("Reboot to finish", text(start(), R.id.install_button));

        // Now the install was 60 minutes ago but uptime is still about 10 minutes, so a reboot
        // came after the install; the button offers Recovery, and row 0 is empty because the
        // service package was never registered.
        prefs.saveLong("last_install_time", System.currentTimeMillis() - 60 * 60 * 1000);
        MainActivity activity = start();
        assertEquals("Recovery", text(activity, R.id.install_button));
        assertEquals("Not installed", rows(activity)[0]);
    }

    @Test
    public void recoveryUninstallsAfterConfirming() throws Exception {
        PreferenceUtils prefs = PreferenceUtils.getInstance(context());
        prefs.saveBoolean(FLAG, true);
        // A time of 0 is older than any uptime, so the start shows Recovery.
        prefs.saveLong("last_install_time", 0);
        File packages = new File(device, "packages");
        packages.mkdirs();
        // The single package file that recovery must remove.
        new File(packages, "com.android.vending.apk").createNewFile();
        final MainActivity activity = start();

        activity.findViewById(R.id.install_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Recovery", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        // Registered after start but before confirming, so the rows refreshed after recovery show
        // the service as installed and the market, never registered, as not installed.
        installPackage("com.google.android.gsf");
        clickButton(confirm, R.id.positive_button);
        waitFor(() -> "Recovery completed.".equals(ShadowToast.getTextOfLatestToast()));
        // showedToast looks at every toast shown, since the latest one is the completion message.
        assertTrue(ShadowToast.showedToast("Recovery started."));
        // Recovery clears the flag, empties the packages folder and leaves the button asking for a
        // reboot.
        assertFalse(prefs.getBoolean(FLAG, false));
        assertEquals(0, devicePackages(device).length);
        assertEquals("Reboot to finish", text(activity, R.id.install_button));
        assertEquals("Installed", rows(activity)[0]);
        assertEquals("Not installed", rows(activity)[1]);
    }

    @Test
    public void shareGameCentreAssistantMoreInstallAndForum() {
        MainActivity activity = start();
        // Here the share intent is started directly as ACTION_SEND, with no chooser around it.
        activity.findViewById(R.id.share_layout).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.layout_happy_game).performClick();
        Dialog gameCentre = ShadowDialog.getLatestDialog();
        // The open button starts a chooser wrapping a VIEW of the store address and closes the
        // dialog.
        clickButton(gameCentre, R.id.open_digua);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://app.store.example/", view.getDataString());
        assertFalse(gameCentre.isShowing());
        activity.findViewById(R.id.layout_happy_game).performClick();
        // Cancel closes a second dialog without starting anything; the null check works because
        // the earlier started intents were already taken.
        clickButton(ShadowDialog.getLatestDialog(), R.id.cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.layout_assistant_function).performClick();
        assertEquals(AssistantActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.layout_more_install).performClick();
        assertEquals(MoreInstallerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.layout_discussion).performClick();
        Intent forum = shadowOf(activity).getNextStartedActivity();
        // The forum intent is built into a WebActivity to check the URL it loads and its title.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, forum).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("http://forum.example/topic_list_all_102212_1.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Forum", web.getTitle().toString());
        webView.loadUrl("http://forum.example/topic_2.html");
        // With history available, Back goes back in the WebView once instead of finishing the
        // activity.
        shadowOf(webView).setCanGoBack(true);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    @Test
    public void updateCheckStoresALowerVersionSilentlyAndNothingWithoutAServer() throws Exception {
        start();
        // With no server listening, half a second of real time passes and nothing is stored (-1 is
        // the default for a missing key).
        Thread.sleep(500);
        final PreferenceUtils prefs = PreferenceUtils.getInstance(context());
        assertEquals(-1, prefs.getInt("NEWER_VERSIONCODE_ONLINE", -1));

        // A reply with versionCode 1: its fields are still stored, but no dialog may follow.
        HttpServer server = serve(80, Collections.singletonMap("/gfi/getNewestClientInfo",
                "{\"versionCode\": 1, \"updateMsg\": \"Old\", \"updateUrl\": \"http://app.store.example/old.apk\", \"force\": false}".getBytes()));
        try {
            start();
            waitFor(() -> "Old".equals(prefs.getString("NEWER_UPDATE_MSG_ONLINE", null)));
            assertEquals(1, prefs.getInt("NEWER_VERSIONCODE_ONLINE", -1));
            // The sleep and idle give a late dialog time to appear before the null check.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // stop(0) frees port 80 at once, so the next test can bind it.
            server.stop(0);
        }
    }

    @Test
    public void updateCheckAtStartStoresTheNewestInfoAndShowsTheDialog() throws Exception {
        // Version 5 with force true, so the dialog must not be dismissable.
        HttpServer server = serve(80, Collections.singletonMap("/gfi/getNewestClientInfo",
                "{\"versionCode\": 5, \"updateMsg\": \"Faster\", \"updateUrl\": \"http://app.store.example/new.apk\", \"force\": true}".getBytes()));
        try {
            MainActivity activity = start();
            final PreferenceUtils prefs = PreferenceUtils.getInstance(context());
            // The dialog only appears after the fetch finishes on a worker.
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals(5, prefs.getInt("NEWER_VERSIONCODE_ONLINE", 0));
            assertEquals("Faster", prefs.getString("NEWER_UPDATE_MSG_ONLINE", null));
            assertEquals("http://app.store.example/new.apk", prefs.getString("NEWER_UPDATE_URL_ONLINE", null));
            assertTrue(prefs.getBoolean("NEWER_UPDATE_FORCE", false));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("New version", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            // forced: no cancel, and Back does not close it
            assertEquals(View.GONE, dialog.findViewById(R.id.negative_button).getVisibility());
            // A forced update hides the negative button and makes Back do nothing.
            assertFalse(shadowOf(dialog).isCancelable());
            clickButton(dialog, R.id.positive_button);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("http://app.store.example/new.apk", view.getDataString());
        } finally {
            server.stop(0);
        }
    }
}
