/*
 * Backs a list of media items offered for download: each row shows the item's type and size text
 * and a thumbnail that Picasso loads from display_url, with launcher drawables while loading and
 * on error. Tapping a row's download icon records the item in DOWNLOADS and then starts
 * DownloadFile for it.
 */
package com.callenor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class DisplayResourceAdapter extends BaseAdapter {

    Context context;
    List<DisplayResource> rowItems;
    DBHelper dbHelper;

    public DisplayResourceAdapter(Context context, List<DisplayResource> items) {
        this.context = context;
        this.rowItems = items;
        dbHelper = new DBHelper(context);
    }

    /* private view holder class */
    private class ViewHolder {
        ImageView imageView_photo;
        TextView txtTitle;
        ImageView imageView_download;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf matches by equals, which DisplayResource does not override, so this is the first
        // position holding the same object; for a list without repeats it equals position.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener below captures the item bound in this call.
        final DisplayResource rowItem = (DisplayResource) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.display_resource_item, null);
            holder = new ViewHolder();
            holder.txtTitle = convertView.findViewById(R.id.title);
            holder.imageView_photo = convertView.findViewById(R.id.imageView_photo);
            holder.imageView_download = convertView.findViewById(R.id.imageView_download);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txtTitle.setText(rowItem.getDetail());
        holder.txtTitle.setTextColor(Color.BLACK);

        Picasso.get().load(rowItem.getDisplay_url())
                .fit().centerInside()
                .placeholder(R.drawable.ic_launcher_background)
                .error(R.drawable.ic_launcher_foreground)
                .into(holder.imageView_photo);

                Picasso.get().isLoggingEnabled();

        holder.imageView_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is inserted first so DownloadFile's completion update, which matches on
                // DisplayUrl, has a row to mark; each tap adds another row.
                dbHelper.InsertHistory(rowItem);

                DownloadFile df = new DownloadFile(context);
                df.execute(rowItem);
            }
        });

        return convertView;
    }
}
