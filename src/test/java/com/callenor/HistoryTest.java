/*
 * Drives the download history screen end to end: rows are written into the DOWNLOADS table through
 * DBHelper, the screen is opened from the main menu, and the tests check its order, up navigation,
 * tapping, long-press deleting and downloading again. SiteServer serves the media that a new
 * download fetches and is stopped after each test.
 */
package com.callenor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private SiteServer site;
    private MainActivity main;
    private DBHelper db;

    @Before
    public void setUp() throws Exception {
        site = new SiteServer();
        main = StartApp.launch();
        // Built on the main activity's context, so the rows inserted here are the ones the history
        // screen reads.
        db = new DBHelper(main);
    }

    @After
    public void tearDown() {
        site.close();
    }

    /** Inserts a history row as a tap on a listed item does, with the given download date and file path. */
    private void insert(String name, String date, String filePath) {
        String url = site.base + "media/" + name;
        // The returned id is the new row's, so a test's first insert is id 1, its second id 2 and
        // so on.
        long id = db.InsertHistory(new DisplayResource(url, "150", "150", "GraphImage", "", url, "false"));
        // Overwrites DownloadDate and FilePath on that row so each test picks the list order and
        // whether the path points at a real file.
        db.getWritableDatabase().execSQL("UPDATE DOWNLOADS SET DownloadDate = ?, FilePath = ? WHERE Id = ?",
                new Object[]{date, filePath, id});
    }

    /** Opens the history from the main screen's menu, as the user does. */
    private ListView openHistory() {
        shadowOf(main).clickMenuItem(R.id.download_history);
        // Robolectric only records the started intent, so the test checks its target and then
        // builds the history activity from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadHistoryActivity.class.getName(), intent.getComponent().getClassName());
        DownloadHistoryActivity history = Robolectric.buildActivity(DownloadHistoryActivity.class, intent).setup().get();
        // Runs queued main-thread work so the list holds its rows before the view is returned.
        ShadowLooper.idleMainLooper();
        return history.findViewById(R.id.lv_downloads);
    }

    private static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((History) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void historyListsDownloadsNewestFirstWithUpToMain() {
        insert("photo_150.jpg", "2026-01-01 10:00:00", "");
        insert("photo_320.jpg", "2026-03-01 10:00:00", "");
        insert("photo_640.jpg", "2026-02-01 10:00:00", "");
        ListView list = openHistory();
        // The second insert has the latest DownloadDate and the first the earliest, so
        // newest-first order gives ids 2, 3, 1 rather than insertion order.
        assertEquals(List.of(2, 3, 1), ids(list));
        DownloadHistoryActivity history = (DownloadHistoryActivity) list.getContext();
        // Masks the display options so only the home-as-up bit is compared.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, history.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(history).getComponent().getClassName());
    }

    @Test
    public void tapOpensAnExistingFileAndToastsAMissingOne() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "CalleNor/150X150_photo_150.jpg");
        file.getParentFile().mkdirs();
        file.createNewFile();
        insert("photo_150.jpg", "2026-01-01 10:00:00", file.getPath());
        // The appended suffix leaves this row's path without a file; being newer, this row (id 2)
        // sits at position 0 and the real file's row at position 1.
        insert("photo_320.jpg", "2026-02-01 10:00:00", file.getPath() + ".gone");
        ListView list = openHistory();
        DownloadHistoryActivity history = (DownloadHistoryActivity) list.getContext();

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("File does not exists. Please download again.", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Opening goes through a media scan off the main thread, so the test waits; peeking leaves
        // the intent for getNextStartedActivity below.
        StartApp.await(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent view = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The media provider registered by StartApp.launch gives the first scanned path id 1 in
        // the images collection, since the file ends in .jpg.
        assertEquals("content://media/external/images/media/1", view.getDataString());
    }

    @Test
    public void longPressDeletesOnYesAndKeepsOnNo() {
        insert("photo_150.jpg", "2026-01-01 10:00:00", "");
        insert("photo_320.jpg", "2026-02-01 10:00:00", "");
        ListView list = openHistory();

        // Position 1 holds id 1, the older row, so the dialog names Id=1; the negative button must
        // leave both rows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure delete? Id=1", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(2, 1), ids(list));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Position 0 holds id 2; confirming removes it from the list and, as the database checks
        // below show, from the table.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(1), ids(list));
        assertEquals(1, db.getDownloads().size());
        assertEquals(1, (int) db.getDownloads().get(0).getId());
    }

    @Test
    public void downloadAgainMarksEveryRowOfThatDisplayUrl() throws Exception {
        insert("photo_150.jpg", "2026-01-01 10:00:00", "");
        insert("photo_320.jpg", "2026-02-01 10:00:00", "");
        insert("photo_150.jpg", "2026-03-01 10:00:00", "");
        ListView list = openHistory();
        DownloadHistoryActivity history = (DownloadHistoryActivity) list.getContext();

        // Position 0 is id 3, the newest, whose URL ends in photo_150.jpg, the same as id 1's.
        list.getChildAt(0).findViewById(R.id.imageView_download).performClick();
        StartApp.await(() -> shadowOf(history).peekNextStartedActivity() != null);
        assertEquals("Download finished successfully", ShadowToast.getTextOfLatestToast());
        // Expected file: under CalleNor in external storage, prefixed with the 150X150 size the
        // rows were inserted with.
        String path = new File(Environment.getExternalStorageDirectory(), "CalleNor/150X150_photo_150.jpg").getPath();
        List<String> rows = new ArrayList<>();
        for (History h : db.getDownloads()) {
            rows.add(h.getId() + " " + h.getDownloadStatus() + " " + h.getFilePath());
        }
        // Both rows with that URL, 3 and 1, get status 1 and the new path, while row 2 keeps
        // status 0 and an empty path; the list comes newest first.
        assertEquals(List.of("3 1 " + path, "2 0 ", "1 1 " + path), rows);
    }
}
