/*
 * Tests for the secondary screens: the quiz lists and their answer page, the recommended app
 * lists, the navigation bar's other button, and the help page's analytics logging. The row and
 * text helpers, the ListActivityRows accessor and addLauncher come from DataListsTest. The lists
 * fill asynchronously, so each test waits on the adapter count before it reads a row. Answer pages
 * are built from the intent that the list activity started, so their title and content show what
 * that intent carried.
 */
package com.lordarix.ggkj;

import static com.lordarix.ggkj.DataListsTest.addLauncher;
import static com.lordarix.ggkj.DataListsTest.row;
import static com.lordarix.ggkj.DataListsTest.text;
import static com.lordarix.ggkj.TestSupport.context;
import static com.lordarix.ggkj.TestSupport.installPackage;
import static com.lordarix.ggkj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordarix.ggkj.widget.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void gappsQuizListsTenQuestions() throws Exception {
        final GappsAty activity = Robolectric.setupActivity(GappsAty.class);
        // Given as a lambda so the list view is looked up again each time a row is read.
        final DataListsTest.ListActivityRows rows = () -> activity.findViewById(R.id.gapps_quiz_list);
        waitFor(() -> rows.adapter().getCount() == 10);
        View first = row(rows, 0);
        assertEquals(activity.getString(R.string.first_info), text(first, R.id.quiz_title));
        // The first row's button reads Downloads and opens the download screen, while the last
        // row's reads Answer and opens the answer page.
        assertEquals("Downloads", text(first, R.id.quiz_jump_btn));
        first.findViewById(R.id.quiz_jump_btn).performClick();
        assertEquals(GappsDownloadAty.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View last = row(rows, 9);
        assertEquals("Answer", text(last, R.id.quiz_jump_btn));
        last.findViewById(R.id.quiz_jump_btn).performClick();
        GappsQuizAty answer = Robolectric.buildActivity(GappsQuizAty.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.ten_info), text(answer.getWindow().getDecorView(), R.id.navigationbar_title));
        assertEquals(activity.getString(R.string.ten_reply), text(answer.getWindow().getDecorView(), R.id.quiz_content));

        // A tap on the bar title finishes the activity.
        activity.findViewById(R.id.navigationbar_title).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customQuizOpensTheChosenAnswer() throws Exception {
        final CustomQuizAty activity = Robolectric.setupActivity(CustomQuizAty.class);
        final ListView list = activity.findViewById(R.id.custom_quiz_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        View second = row(() -> list, 1);
        assertEquals("Play Store closes right after it opens", text(second, R.id.quiz_title));
        // Clicks position 1 with id 1, the second question.
        list.performItemClick(second, 1, 1);
        GappsQuizAty answer = Robolectric.buildActivity(GappsQuizAty.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Play Store closes right after it opens", text(answer.getWindow().getDecorView(), R.id.navigationbar_title));
        assertEquals("Reboot the phone after installing, then open Google Play again.",
                text(answer.getWindow().getDecorView(), R.id.quiz_content));
    }

    /**
     * Opens the list with the IS_GOOGLE_APPLIST extra, then waits until it has at least one row.
     */
    private static RecommendedListActivity recommended(boolean google) throws Exception {
        Intent intent = new Intent(context(), RecommendedListActivity.class).putExtra("IS_GOOGLE_APPLIST", google);
        final RecommendedListActivity activity = Robolectric.buildActivity(RecommendedListActivity.class, intent)
                .setup().get();
        waitFor(() -> activity.getListAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void recommendedListShowsGoogleOrNecessaryApps() throws Exception {
        // Chrome is registered and given a launcher entry, so its row offers Launch, while
        // Translate, not registered, offers Download through a market search.
        installPackage("com.android.chrome");
        addLauncher("com.android.chrome");
        final RecommendedListActivity necessary = recommended(false);
        final DataListsTest.ListActivityRows rows = necessary::getListView;
        assertEquals("Android apps", text(necessary.getWindow().getDecorView(), R.id.navigationbar_title));
        View chrome = row(rows, 0);
        assertEquals("Google Chrome", text(chrome, R.id.app_name));
        assertEquals("Fast web browser", text(chrome, R.id.app_intro));
        assertEquals("Launch", text(chrome, R.id.download_button));
        chrome.findViewById(R.id.download_button).performClick();
        assertEquals("com.android.chrome", shadowOf(necessary).getNextStartedActivity().getComponent().getPackageName());
        View translate = row(rows, 1);
        assertEquals("Download", text(translate, R.id.download_button));
        translate.findViewById(R.id.download_button).performClick();
        assertEquals("market://search?q=Google Translate", shadowOf(necessary).getNextStartedActivity().getDataString());

        installPackage("com.google.android.apps.translate");
        // After Translate is registered, a PACKAGE_ADDED broadcast makes the list check again, and
        // row 1 turns to Launch.
        necessary.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.google.android.apps.translate")));
        waitFor(() -> "Launch".equals(text(row(rows, 1), R.id.download_button)));
        necessary.findViewById(R.id.navigationbar_title).performClick();
        assertTrue(necessary.isFinishing());

        RecommendedListActivity google = recommended(true);
        assertEquals("Google apps", text(google.getWindow().getDecorView(), R.id.navigationbar_title));
        // The Google list has three rows, and Gmail, never registered, offers Download.
        assertEquals(3, google.getListAdapter().getCount());
        assertEquals("Gmail", text(row(google::getListView, 0), R.id.app_name));
        assertEquals("Download", text(row(google::getListView, 0), R.id.download_button));
    }

    @Test
    public void theBarsOtherButtonShowsAndTakesClicks() {
        // Built from the application context alone, with no activity around it.
        NavigationBar bar = new NavigationBar(context());
        // A one-element array so the lambda can record the click.
        final boolean[] clicked = {false};
        bar.setAllOrOtherBtnOnClickListener(v -> clicked[0] = true);
        bar.setAllOrOtherBtnVisibility(View.VISIBLE);
        View other = bar.findViewById(R.id.right_layout);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void helpShowsItsPageAndReportsToTheAnalytics() {
        ActivityController<GoogleInstalerHelp> controller = Robolectric.buildActivity(GoogleInstalerHelp.class).setup();
        // The first child of the content view is the page, and its first child shows the install
        // tips text.
        ViewGroup page = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context().getString(R.string.info_install_tips), ((TextView) page.getChildAt(0)).getText().toString());
        // Setup already resumed the activity, so after pause the log holds exactly onResume then
        // onPause, each with the class name.
        controller.pause();
        String help = GoogleInstalerHelp.class.getName();
        assertEquals("[onResume " + help + ", onPause " + help + "]", logs());
    }

    /**
     * Joins the messages logged under the StatService tag as "[a, b]", or "[]" when there are
     * none.
     */
    private static String logs() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
            out.append(out.length() == 0 ? "[" : ", ").append(item.msg);
        }
        return out.append("]").toString();
    }
}
