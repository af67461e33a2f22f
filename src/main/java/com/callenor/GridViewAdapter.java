/*
 * Fills a grid with images decoded from local file paths, one per position. getView decodes each
 * file twice: first only its bounds, then a downsampled bitmap sized from the shorter side, which
 * is stretched to fill the cell.
 */
package com.callenor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GridViewAdapter extends BaseAdapter {
    Bitmap bmp = null;
    private Activity activity;
    /**
     * Static, so each new adapter's constructor replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;
    private String[] filepath;

    public GridViewAdapter(Activity a, String[] files) {
        activity = a;
        filepath = files;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return filepath.length;
    }

    @Override
    public Object getItem(int position) {

        // The position itself stands as both item and id.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.gridview_item, null);
        ImageView imageview = vi.findViewById(R.id.image);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath[position], options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int scalesize=100;
        // Sample size comes from the shorter side over 100: a 1920 by 1080 file gives round(10.8)
        // = 11, while a file no larger than 100 on both sides decodes at full size.
        if(imageHeight>scalesize || imageWidth>scalesize){
            if(imageWidth>imageHeight){
                options.inSampleSize = Math.round((float)imageHeight/(float)scalesize);
            }
            else{
                options.inSampleSize = Math.round((float)imageWidth/(float)scalesize);
            }
        }
        else{
            options.inSampleSize =1;
        }
        options.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(filepath[position], options);
        imageview.setImageBitmap(bmp);
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        bmp = null;
        return vi;
    }
}
