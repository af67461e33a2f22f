/*
 * Lists the DOWNLOADS rows newest first through HistoryAdapter. A tap passes the saved file to
 * SingleMediaScanner when it exists on disk and otherwise asks the user to download again; a long
 * press asks for confirmation, then deletes the row from the database and from the shown list. The
 * list is read once in onCreate, so downloads finished while this screen is open appear only after
 * it is created again.
 */
package com.callenor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class DownloadHistoryActivity extends AppCompatActivity {
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_history);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dbHelper = new DBHelper(getApplicationContext());
        ListView lv_downloads = findViewById(R.id.lv_downloads);

        // Final so both listeners edit the same list the adapter shows.
        final List<History> list = dbHelper.getDownloads();
        final HistoryAdapter adapter = new HistoryAdapter(this, list);
        lv_downloads.setAdapter(adapter);

        lv_downloads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                History d = (History) parent.getAdapter().getItem(position);
                // Rows whose download has not completed carry an empty FilePath, which never
                // exists as a file, so they get the toast.
                File f = new File(d.getFilePath());
                if (f.exists()) {
                    new SingleMediaScanner(DownloadHistoryActivity.this, f);
                } else {
                    Toast.makeText(getApplicationContext(), "File does not exists. Please download again.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        lv_downloads.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final History history = (History) parent.getItemAtPosition(position);

                new AlertDialog.Builder(DownloadHistoryActivity.this)
                        .setMessage("Are you sure delete? Id=" + history.getId())
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dbHelper.DeleteHistory(history.getId());
                                        // The row is deleted by Id, then the same position is
                                        // removed from the adapter's list, keeping screen and
                                        // table in step; notifyDataSetChanged redraws the list.
                                        list.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }
}
