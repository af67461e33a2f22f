/*
 * Shows past downloads with the same row layout as DisplayResourceAdapter: type and size text plus
 * a Picasso thumbnail from display_url. Tapping a row's download icon fetches the item again
 * through DownloadFile without inserting a new DOWNLOADS row; the completion update, which matches
 * on DisplayUrl, marks the existing row instead.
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

public class HistoryAdapter extends BaseAdapter {

    Context context;
    List<History> rowItems;
    DBHelper dbHelper;

    public HistoryAdapter(Context context, List<History> items) {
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
        // First index of an equal item; History does not override equals, so this is the position
        // of the same object.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the icon's listener downloads the item bound in this call.
        final History rowItem = (History) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag instead of looking the views up
        // again.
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
                DownloadFile df = new DownloadFile(context);
                // Converted because DownloadFile takes DisplayResource items.
                df.execute(rowItem.ConvertToDisplayResource());
            }
        });

        return convertView;
    }
}
