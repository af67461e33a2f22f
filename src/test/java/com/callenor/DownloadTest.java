package com.callenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private SiteServer site;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        site = new SiteServer();
        activity = StartApp.launch();
    }

    @After
    public void tearDown() {
        site.close();
    }

    /** Lists the page, taps row's download picture and waits for the file and its scan. */
    private File download(String page, int row, String name) throws Exception {
        StartApp.go(activity, site.base + page);
        ListView list = activity.findViewById(R.id.lvDisplayResources);
        list.getChildAt(row).findViewById(R.id.imageView_download).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "CalleNor/" + name);
        File source = new File("stubs/site/media/" + name.substring(name.indexOf('_') + 1));
        StartApp.await(() -> file.length() == source.length() && shadowOf(activity).peekNextStartedActivity() != null);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(file.toPath()));
        assertEquals("Download finished successfully", ShadowToast.getTextOfLatestToast());
        return file;
    }

    @Test
    public void downloadSavesTheImageRecordsItAndOpensTheScannedFile() throws Exception {
        File file = download("p/photo/", 1, "320X320_photo_320.jpg");
        List<History> history = new DBHelper(activity).getDownloads();
        assertEquals(1, history.size());
        assertEquals("1", history.get(0).getDownloadStatus());
        assertEquals(file.getPath(), history.get(0).getFilePath());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://media/external/images/media/1", view.getDataString());
    }

    @Test
    public void videoIsSavedUnderItsOwnName() throws Exception {
        download("p/album/", 2, "video.mp4");
        assertEquals("content://media/external/video/media/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
