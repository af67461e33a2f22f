/*
 * Supplies one ImageView per file path to an adapter-backed list or grid. Each file is decoded
 * into a reduced-size bitmap so large photos are not loaded at full resolution. getView reuses a
 * recycled view when one is given and decodes the file again on every call.
 */
package com.callenor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter{
    private Context mContext;
    private String[] filepath;
    Bitmap bmp=null;
    public ImageAdapter(Context c, String[] files) {
        mContext=c;
        filepath=files;
    }

    public int getCount() {
        return filepath.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView==null){
            imageView=new ImageView(mContext);
            // Fixed 85 by 85 pixel cells, cropped to fill, with 8 pixels of padding on each side.
            imageView.setLayoutParams(new AbsListView.LayoutParams(85,85));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8,8,8,8);
        }
        else {
            imageView=(ImageView)convertView;
        }

        // The first pass reads only the dimensions. If the file cannot be decoded, outHeight and
        // outWidth are -1, so scaling is skipped, bmp ends up null and the view is cleared.
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath[position], options);

        final int boyut=100;
        int yukseklik = options.outHeight;
        int genislik = options.outWidth;
        int olcekleme = 1;

        // The sample factor is the smaller side divided by 100, rounded. A 4000 by 3000 image
        // gives round(3000/100) = 30, while a 150 by 120 image gives 1 and decodes at full size.
        // The decoder applies a power of two no larger than the factor, so 30 becomes 16.
        if (yukseklik > boyut || genislik > boyut) {


            // Calculate ratios of height and width to requested height and width
            if (genislik > yukseklik) {
                olcekleme = Math.round((float) yukseklik / (float) boyut);
            } else {
                olcekleme = Math.round((float) genislik / (float) boyut);
            }


        }
        options.inSampleSize = olcekleme;

        options.inJustDecodeBounds = false;
        bmp=BitmapFactory.decodeFile(filepath[position],options);

        imageView.setImageBitmap(bmp);
        return imageView;
    }



}
