/*
 * Tests the main screen against pages served by SiteServer: listing a post's media for photo,
 * video, album, private, empty and broken pages, thumbnail loading, the contact menu, the bundled
 * JSON asset, and downloads that save a file, record a history row and open the scanned result.
 * StartApp.go types each URL and waits for rows or a toast.
 */
package com.callenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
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

    private List<String> rows() {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lvDisplayResources)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row's text is the resource's getDetail, a type line and, for images, a
            // resolution line.
            rows.add(((DisplayResource) adapter.getItem(i)).getDetail());
        }
        return rows;
    }

    @Test
    public void mainScreenOpensWithItsViewsAndAdBanner() {
        assertTrue(activity.findViewById(R.id.txtUrl).isShown());
        assertEquals("Go", ((TextView) activity.findViewById(R.id.btnGo)).getText().toString());
        assertTrue(activity.findViewById(R.id.lvDisplayResources).isShown());
        // AdView shows "Ad" only after loadAd runs, so this checks that the screen requested an
        // ad.
        assertEquals("Ad", ((AdView) activity.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void photoPostListsOneRowPerSizeAndDropsTheQuery() throws Exception {
        // The server matches on the path alone, so the query still gets the photo page; the rows
        // must be its three sizes, smallest first, with no toast.
        StartApp.go(activity, site.base + "p/photo/?utm_source=x");
        assertEquals(List.of("Type: Image\nResolution: 150X150", "Type: Image\nResolution: 320X320",
                "Type: Image\nResolution: 640X640"), rows());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void videoPostAndAlbumList() throws Exception {
        StartApp.go(activity, site.base + "p/video/");
        assertEquals(List.of("Type: Video"), rows());
        StartApp.go(activity, site.base + "p/album/");
        // An album lists its children in order: two images, then a video.
        assertEquals(List.of("Type: Image\nResolution: 320X400", "Type: Image\nResolution: 640X800", "Type: Video"), rows());
    }

    @Test
    public void privatePostAndPrivateProfileShowTheirToastAndNoRows() throws Exception {
        StartApp.go(activity, site.base + "p/private/");
        assertEquals("This media is private. If you want to download please login.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), rows());
        StartApp.go(activity, site.base + "private_user/");
        assertEquals("This user is private. If you want to download media please login.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), rows());
    }

    @Test
    public void pageWithoutDataFailedRequestAndEmptyFieldAreNotFound() throws Exception {
        site.pages.put("/plain/", "<html><body>No post here</body></html>");
        // A page with no post data, a port with nothing listening and an empty field must each end
        // in the not-found toast.
        for (String url : new String[]{site.base + "plain/", "http://127.0.0.1:1/p/photo/", ""}) {
            // Clears the last toast so a previous URL's toast cannot satisfy the check.
            ShadowToast.reset();
            StartApp.go(activity, url);
            assertTrue(url, ShadowToast.getTextOfLatestToast().contains("Url is not found"));
            assertEquals(List.of(), rows());
        }
    }

    @Test
    public void brokenDataShowsTheErrorAndKeepsTheRowsReadSoFar() throws Exception {
        // The second child node has no display URL or resources, so reading fails after the first
        // child's single resource row.
        site.pages.put("/broken/", "<script type=\"text/javascript\">window._sharedData = {\"entry_data\": {\"PostPage\": "
                + "[{\"graphql\": {\"shortcode_media\": {\"owner\": {\"is_private\": false}, \"edge_sidecar_to_children\": "
                + "{\"edges\": [{\"node\": {\"__typename\": \"GraphImage\", \"display_url\": \"a.jpg\", \"is_video\": false, "
                + "\"display_resources\": [{\"src\": \"a.jpg\", \"config_width\": 10, \"config_height\": 20}]}}, "
                + "{\"node\": {\"__typename\": \"GraphImage\"}}]}}}}]}};</script>");
        StartApp.go(activity, site.base + "broken/");
        // Only the error toast's fixed prefix is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Hata oluştu: "));
        // The row read before the failure stays: 10X20 comes from config_width and config_height.
        assertEquals(List.of("Type: Image\nResolution: 10X20"), rows());
    }

    @Test
    public void rowThumbnailIsLoadedWithPlaceholderAndErrorPictures() throws Exception {
        // Copies the video page with its cover URL pointed at a path the server answers with 404.
        site.pages.put("/missing-thumbnail/", new String(Files.readAllBytes(Paths.get("stubs/site/p/video/index.html")),
                StandardCharsets.UTF_8).replace("http://127.0.0.1:8000/media/video_cover.jpg", site.base + "none.jpg"));
        StartApp.go(activity, site.base + "p/photo/");
        ListView list = activity.findViewById(R.id.lvDisplayResources);
        ImageView photo = list.getChildAt(0).findViewById(R.id.imageView_photo);
        // Before the thumbnail arrives, the row shows the placeholder resource.
        assertEquals(R.drawable.ic_launcher_background, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // A bitmap not created from a resource (id -1) means the fetched thumbnail has replaced
        // the placeholder.
        StartApp.await(() -> photo.getDrawable() instanceof BitmapDrawable
                && shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);
        // The bitmap is as wide as the view, so the thumbnail was resized to fit it.
        assertEquals(photo.getWidth(), ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        StartApp.go(activity, site.base + "missing-thumbnail/");
        ImageView missing = list.getChildAt(0).findViewById(R.id.imageView_photo);
        // After the 404, the row must switch to the error resource.
        StartApp.await(() -> shadowOf(missing.getDrawable()).getCreatedFromResId() == R.drawable.ic_launcher_foreground);
        assertEquals(R.drawable.ic_launcher_foreground, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactSendsTheMailtoIntentOrToastsWithoutAnEmailApp() {
        shadowOf(activity).clickMenuItem(R.id.contact);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // The mailto URI has an empty cc and body and a subject whose space is encoded as %20.
        assertEquals("mailto:support@mail.example?cc=&subject=CalleNor%20App&body=", intent.getDataString());

        // Makes startActivity fail when no activity resolves the intent, as on a device with no
        // email app; the app must answer with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.contact);
        assertEquals("Email App is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadJSONFromAssetReturnsTheBundledData() throws Exception {
        // Compared with the asset file read straight from the source tree.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/data.json")), StandardCharsets.UTF_8),
                activity.loadJSONFromAsset());
    }

    /** Lists the page, taps the row's download picture and waits for the file and its scan. */
    private File download(String page, int row, String name) throws Exception {
        StartApp.go(activity, site.base + page);
        ListView list = activity.findViewById(R.id.lvDisplayResources);
        // Tapping the row's download picture starts the fetch away from the test's thread, hence
        // the wait below.
        list.getChildAt(row).findViewById(R.id.imageView_download).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "CalleNor/" + name);
        // The source name is what follows the first underscore: 320X320_photo_320.jpg gives
        // photo_320.jpg, while video.mp4 has none, so indexOf returns -1 and the whole name is
        // kept.
        File source = new File("stubs/site/media/" + name.substring(name.indexOf('_') + 1));
        // Waits for both the full file length and the view intent, which only comes once the scan
        // completes.
        StartApp.await(() -> file.length() == source.length() && shadowOf(activity).peekNextStartedActivity() != null);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(file.toPath()));
        assertEquals("Download finished successfully", ShadowToast.getTextOfLatestToast());
        return file;
    }

    @Test
    public void downloadSavesTheImageRecordsItAndOpensTheScannedFile() throws Exception {
        // Row 1 of the photo page is its 320X320 size.
        File file = download("p/photo/", 1, "320X320_photo_320.jpg");
        List<History> history = new DBHelper(activity).getDownloads();
        assertEquals(1, history.size());
        assertEquals("1", history.get(0).getDownloadStatus());
        assertEquals(file.getPath(), history.get(0).getFilePath());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The first scanned path gets id 1 in the images collection.
        assertEquals("content://media/external/images/media/1", view.getDataString());
    }

    @Test
    public void videoIsSavedUnderItsOwnNameEvenWithoutContentLength() throws Exception {
        // The server then sends no Content-Length, so the app must read the body to its end.
        site.chunked = true;
        // Row 2 of the album is the video, saved under its own name with no size prefix.
        download("p/album/", 2, "video.mp4");
        // An .mp4 name puts the scan result in the video collection.
        assertEquals("content://media/external/video/media/1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("1", new DBHelper(activity).getDownloads().get(0).getDownloadStatus());
    }

    @Test
    public void failedDownloadClosesTheDialogAndIsReported() throws Exception {
        // Points the 320 size at a path the server answers with 404, so row 1's download fails.
        site.pages.put("/gone/", new String(Files.readAllBytes(Paths.get("stubs/site/p/photo/index.html")),
                StandardCharsets.UTF_8).replace("http://127.0.0.1:8000/media/photo_320.jpg", site.base + "none.jpg"));
        StartApp.go(activity, site.base + "gone/");
        ((ListView) activity.findViewById(R.id.lvDisplayResources)).getChildAt(1).findViewById(R.id.imageView_download).performClick();
        // Waits until the latest dialog, opened by the download, is closed.
        StartApp.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // Status 0 is stored for the failed download.
        assertEquals("0", new DBHelper(activity).getDownloads().get(0).getDownloadStatus());
    }
}
