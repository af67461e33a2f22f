/*
 * Checks that GridViewAdapter and ImageAdapter each turn a file path into an ImageView holding a
 * downsampled bitmap.
 */
package com.callenor;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridAdaptersTest {
    /**
     * Paths are relative to the working directory; the expected widths below take the first image
     * as 640 pixels wide and the second as 150.
     */
    private static final String[] FILES = {"stubs/site/media/photo_640.jpg", "stubs/site/media/photo_150.jpg"};

    private static int width(ImageView view) {
        // The cast assumes each adapter sets a BitmapDrawable; any other drawable fails the test
        // with a ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void eachAdapterDecodesTheFileDownsampled() throws Exception {
        MainActivity activity = StartApp.launch();
        GridView grid = new GridView(activity);

        GridViewAdapter gridViewAdapter = new GridViewAdapter(activity, FILES);
        ImageView item = (ImageView) gridViewAdapter.getView(0, null, grid);
        assertEquals(R.id.image, item.getId());
        // Integer division gives 106 for the 640-pixel file and 75 for the 150-pixel one, so the
        // larger file must be decoded at one sixth and the smaller at half.
        assertEquals(640 / 6, width(item));
        assertEquals(150 / 2, width((ImageView) gridViewAdapter.getView(1, null, grid)));

        ImageAdapter imageAdapter = new ImageAdapter(activity, FILES);
        assertEquals(640 / 6, width((ImageView) imageAdapter.getView(0, null, grid)));
        assertEquals(150 / 2, width((ImageView) imageAdapter.getView(1, null, grid)));
    }
}
