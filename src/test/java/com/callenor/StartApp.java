package com.callenor;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.squareup.picasso.PicassoProvider;

import mediastore.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app's start under Robolectric, its host here: mvn -q test -Dtest=StartApp -Durl=URL.
 * It does the host's part: registers the content providers a device would install, launches
 * MainActivity, types the URL and taps Go, then prints the rows or the toast that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Registers Picasso's provider from the manifest and the media store stand-in, then launches the main screen. */
    static MainActivity launch() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.callenor.com.squareup.picasso");
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the URL, taps Go and runs the main looper until the page's answer is shown. */
    static void go(MainActivity activity, String url) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.txtUrl)).setText(url);
        activity.findViewById(R.id.btnGo).performClick();
        ListView list = activity.findViewById(R.id.lvDisplayResources);
        ListAdapter cleared = list.getAdapter();
        Toast before = ShadowToast.getLatestToast();
        await(() -> list.getAdapter() != cleared || ShadowToast.getLatestToast() != before);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lets the list lay out its rows
    }

    /** Runs the main looper and its clock, while the app's other threads work, until the condition holds or 10 s pass. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        go(activity, System.getProperty("url", ""));
        ListView list = activity.findViewById(R.id.lvDisplayResources);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(((DisplayResource) list.getAdapter().getItem(i)).getDetail().replace('\n', ' '));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
