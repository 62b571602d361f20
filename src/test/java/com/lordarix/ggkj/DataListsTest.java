/*
 * Robolectric tests of the app's list screens and the data behind them. They cover the assistant
 * list with its launch or download buttons and package broadcasts, and icon loading from a local
 * HTTP server into rounded bitmaps. They also cover the bitmap helpers, the two gapps download
 * lists, and the data refresh with its fallback. row() asks a screen's adapter for a fresh view,
 * text() reads a TextView, and startAssistant waits until the list has rows, so each check sees
 * the adapter's current data.
 */
package com.lordarix.ggkj;

import static com.lordarix.ggkj.TestSupport.context;
import static com.lordarix.ggkj.TestSupport.installPackage;
import static com.lordarix.ggkj.TestSupport.serve;
import static com.lordarix.ggkj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.libcore.util.BitmapUtil;
import com.lordarix.api.DatasApi;
import com.lordarix.ggkj.utils.HttpUtils;
import com.lordarix.ggkj.utils.ImageUtil;
import com.lordarix.ggkj.utils.PreferenceUtils;
import com.lordarix.ggkj.utils.UpdateUtil;
import com.lordarix.ggkj.utils.ZipXMLUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataListsTest {

    /**
     * Passing null as convertView makes the adapter inflate and bind a new row on every call, so
     * repeated calls inside waitFor see the latest data, never a stale recycled view.
     */
    static View row(ListActivityRows rows, int position) {
        return rows.adapter().getView(position, null, rows.list());
    }

    /** The list of a screen and its adapter. */
    interface ListActivityRows {
        ListView list();

        default ListAdapter adapter() {
            return list().getAdapter();
        }
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The list fills after setupActivity returns, so the caller gets the activity only once it has
     * at least one row.
     */
    private static AssistantActivity startAssistant() throws Exception {
        final AssistantActivity activity = Robolectric.setupActivity(AssistantActivity.class);
        waitFor(() -> activity.getListAdapter().getCount() > 0);
        return activity;
    }

    /**
     * Registers a MAIN/LAUNCHER activity for the package in the shadow package manager, so a
     * launch intent for it can be resolved.
     */
    static void addLauncher(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void assistantListsTheGoogleAppsWithLaunchOrDownload() throws Exception {
        // The row-0 package is installed and launchable before the screen starts while the row-1
        // package is not, so their buttons differ.
        installPackage("com.google.android.gm");
        addLauncher("com.google.android.gm");
        final AssistantActivity activity = startAssistant();
        final ListActivityRows rows = activity::getListView;
        assertEquals(3, rows.adapter().getCount());
        View gmail = row(rows, 0);
        assertEquals("Gmail", text(gmail, R.id.app_name));
        assertEquals("Launch", text(gmail, R.id.download_button));
        gmail.findViewById(R.id.download_button).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm", launch.getComponent().getPackageName());

        View maps = row(rows, 1);
        assertEquals("Download", text(maps, R.id.download_button));
        maps.findViewById(R.id.download_button).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        // The download path starts an activity with a market search url built from the app's
        // title.
        assertEquals("com.obmelin", download.getComponent().getPackageName());
        assertEquals("market://search?q=Google Maps", download.getDataString());

        // a package broadcast flips the row
        installPackage("com.google.android.apps.maps");
        // The shadow install comes first, so when the screen handles the broadcast the package
        // manager already reports the package.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.google.android.apps.maps")));
        waitFor(() -> "Launch".equals(text(row(rows, 1), R.id.download_button)));
        // Removal mirrors it: the package goes, then the broadcast, and row 0 falls back to
        // Download.
        shadowOf(context().getPackageManager()).removePackage("com.google.android.gm");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.google.android.gm")));
        waitFor(() -> "Download".equals(text(row(rows, 0), R.id.download_button)));
    }

    /**
     * NATIVE graphics, so bitmaps hold real pixels for compress, decode and getPixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsShowTheDefaultThenTheRoundedDownload() throws Exception {
        // Clears ImageUtil's static fetcher, so no fetcher or memory cache from an earlier test in
        // the same JVM serves the icons.
        Field fetcher = ImageUtil.class.getDeclaredField("sImageFetcher");
        fetcher.setAccessible(true);
        fetcher.set(null, null);
        // A 40x40 red PNG is the only body served; the row-1 icon url gets no body and fails.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, byte[]> bodies = new HashMap<>();
        bodies.put("/icons/gmail.png", png.toByteArray());
        HttpServer server = serve(80, bodies);
        try {
            AssistantActivity activity = startAssistant();
            final ListActivityRows rows = activity::getListView;
            final ImageView gmail = row(rows, 0).findViewById(R.id.app_icon);
            final ImageView maps = row(rows, 1).findViewById(R.id.app_icon);
            // loadImage sets the default resource before any lookup, so right after start the icon
            // still shows it.
            assertEquals(R.drawable.ic_launcher, shadowOf(gmail.getDrawable()).getCreatedFromResId());
            waitFor(() -> gmail.getDrawable() instanceof BitmapDrawable
                    && shadowOf(gmail.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);
            Bitmap shown = ((BitmapDrawable) gmail.getDrawable()).getBitmap();
            // A red centre pixel and a transparent corner show the rounded decoration; for a 40x40
            // bitmap the radius is 5, and (0,0) lies outside the arc.
            assertEquals(Color.RED, shown.getPixel(20, 20));
            assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
            // One file on disk: the row-0 download, kept under its MD5 name. The failed row-1 url
            // leaves none, because loadImage deletes the file when no bitmap is decoded.
            File[] cached = new File(context().getCacheDir(), ".images").listFiles();
            assertEquals(1, cached.length);

            // from the memory cache at once
            ImageView again = new ImageView(activity);
            // A memory-cache hit sets the bitmap before loadImage returns, so no idling is needed
            // and the very same instance is shown.
            ImageUtil.getImageFetcher(activity).loadImage("http://app.store.example/icons/gmail.png", again, 0, 0,
                    R.drawable.ic_launcher, null, true);
            assertSame(shown, ((BitmapDrawable) again.getDrawable()).getBitmap());

            // the failed url keeps the default
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.drawable.ic_launcher, shadowOf(maps.getDrawable()).getCreatedFromResId());
        } finally {
            // Stopped even when an assertion fails, so port 80 is free for later tests.
            server.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconHelpersKeepAnUnscaledBitmapAndSkipANonBitmapIcon() {
        // The copy is immutable; scaling it to its own 40x40 size must hand back a bitmap that is
        // not recycled.
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(BitmapUtil.scaleTo(icon, 40, 40).isRecycled());

        // an archive without its own icon gets the system's adaptive one
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.google.android.gsf";
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.packageName = archive.packageName;
        shadowOf(context().getPackageManager()).setPackageArchiveInfo("/sdcard/gsf.apk", archive);
        assertNull(BitmapUtil.getApkIcon(context(), "/sdcard/gsf.apk"));
    }

    @Test
    public void moreInstallListsTheDownloadsWithDividersBetween() throws Exception {
        final MoreInstallerActivity activity = Robolectric.setupActivity(MoreInstallerActivity.class);
        final ViewGroup list = activity.findViewById(R.id.gapps_pkg_list);
        waitFor(() -> list.getChildCount() > 0);
        // Three entries with a one-pixel divider between each pair: entry, divider, entry,
        // divider, entry.
        assertEquals(5, list.getChildCount());
        assertEquals(1, list.getChildAt(1).getLayoutParams().height);
        assertEquals(1, list.getChildAt(3).getLayoutParams().height);
        assertEquals("Gapps for Android 4.1 - 4.3", text(list.getChildAt(2), R.id.app_name));
        // The started intent wraps the view intent in EXTRA_INTENT, as a chooser does, and carries
        // the middle entry's zip url.
        list.getChildAt(2).findViewById(R.id.download_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://app.store.example/gapps/gapps-jb.zip", view.getDataString());
    }

    @Test
    public void gappsDownloadsListTheSameEntries() throws Exception {
        final GappsDownloadAty activity = Robolectric.setupActivity(GappsDownloadAty.class);
        final ListActivityRows rows = () -> activity.findViewById(R.id.gapps_download_list);
        // Waits for all three entries, since the list fills after the screen starts.
        waitFor(() -> rows.adapter().getCount() == 3);
        View first = row(rows, 0);
        assertEquals("Gapps for Android 4.4", text(first, R.id.label));
        assertEquals("95 MB", text(first, R.id.size));
        first.findViewById(R.id.download_btn).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://app.store.example/gapps/gapps-kk.zip", view.getDataString());
    }

    @Test
    public void dataRefreshUnzipsTheStoreArchiveAndFallsBackWhenItIsGone() throws Exception {
        // Mounted because the archive is unpacked under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Map<String, byte[]> bodies = new HashMap<>();
        HttpServer server = serve(80, bodies);
        final PreferenceUtils prefs = PreferenceUtils.getInstance(context());
        try {
            // the store's error answer is no archive
            assertEquals(0, HttpUtils.getInstance(context()).startDownloadXML());
            bodies.put("/googleintaller_datas/datas.zip",
                    Files.readAllBytes(Paths.get("stubs/store/googleintaller_datas/datas.zip")));
            // XML_UPDATE_COMPLETED is saved only after both a successful download and a successful
            // unzip, so waiting on it waits for the whole refresh; a failed version check is only
            // logged.
            UpdateUtil.checkUpdate(context(), new Handler(Looper.getMainLooper()));
            waitFor(() -> prefs.getBoolean("XML_UPDATE_COMPLETED", false));
        } finally {
            server.stop(0);
        }
        // The assistant now reads the unpacked data: two rows instead of three, with a different
        // first title.
        AssistantActivity activity = startAssistant();
        assertEquals(2, activity.getListAdapter().getCount());
        assertEquals("Google Drive", text(row(activity::getListView, 0), R.id.app_name));

        // With the unpacked file gone, getGoogleApps falls back to the earlier data's first entry.
        // The flag reads false even with true as the default, so it was saved false, not just
        // removed.
        new File(ZipXMLUtils.getZipTempDir(), "google_apps.xml").delete();
        assertEquals("Gmail", DatasApi.getGoogleApps(context()).get(0).getAppTitle());
        assertFalse(prefs.getBoolean("XML_UPDATE_COMPLETED", true));
    }

    @Test
    public void aBrokenDataFileLeavesTheListEmpty() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A truncated xml with the flag set makes the load fail instead of falling back, so the
        // list stays empty and getGoogleApps gives null.
        Files.write(new File(ZipXMLUtils.getZipTempDir(), "google_apps.xml").toPath(), "<apps><entity>".getBytes());
        PreferenceUtils.getInstance(context()).saveBoolean("XML_UPDATE_COMPLETED", true);
        AssistantActivity activity = Robolectric.setupActivity(AssistantActivity.class);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getListAdapter().getCount());
        assertNull(DatasApi.getGoogleApps(context()));
    }

    @Test
    public void necessaryAppsTakeThePackageNameFromTheUrl() {
        assertEquals("com.android.chrome", DatasApi.getNecessaryApps(context()).get(0).getPackageName());
    }
}
