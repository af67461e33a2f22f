package com.callenor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a display resource into the CalleNor folder on external storage.
 * Images are saved as 'resolution_FileNameFromUrl', videos as 'FileNameFromUrl'.
 */
class DownloadFile extends AsyncTask<DisplayResource, Integer, Long> {

    private Context mContext;
    DisplayResource dr;
    String targetFileName;
    String PATH;
    ProgressDialog mProgressDialog;
    DBHelper dbHelper;
    String filePath;

    public DownloadFile(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("File downloading...");
        mProgressDialog.setIndeterminate(false);    
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
    }


    /**
     * Uses only the first resource. Any exception ends the task early, and onPostExecute reports
     * the failure. The result is always null.
     */
    protected Long doInBackground(DisplayResource... pDRes) {
        try {
            dr = pDRes[0];

            URL url = new URL(dr.getDownloadUrl());
            URLConnection c = url.openConnection();
            c.connect();

            // Drops the query string, then takes the last path segment. ".../abc.jpg?x=1" gives
            // "abc.jpg", and a 1080 by 1350 image is saved as "1080X1350_abc.jpg".
            String[] urlArray = url.toString().split("\\?");
            String FileNameFromUrl = urlArray[0];

            if (TextUtils.isEmpty(dr.getVideo_url())) {
                targetFileName = dr.getConfig_width() + "X" + dr.getConfig_height() + "_" + FileNameFromUrl.substring(FileNameFromUrl.lastIndexOf('/') + 1);
            } else {
                targetFileName = FileNameFromUrl.substring(FileNameFromUrl.lastIndexOf('/') + 1);
            }

            int fileLength = c.getContentLength();

            PATH = Environment.getExternalStorageDirectory() + "/CalleNor/";
            File file = new File(PATH);

            if (!file.exists()) {
                // mkdir creates only the last directory level.
                file.mkdir();
            }

            File target = new File(PATH, targetFileName);
            // Rejects a name that resolves outside the CalleNor folder, for example one containing
            // "..". Nothing is written in that case.
            if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                return null;
            }

            // Opens a second stream to the URL. Connection c above serves only for the content
            // length.
            InputStream in = new BufferedInputStream(url.openStream());
            filePath = PATH + targetFileName;
            OutputStream output = new FileOutputStream(filePath);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = in.read(data)) != -1) {
                total += count;
                // Percent done. 512000 of 1024000 bytes gives 50. total * 100 is computed as a
                // long, so large files do not overflow int. Without a content length it stays 0,
                // and 100 waits until the file is written and closed.
                int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;

                publishProgress(Math.min(progress, 99));
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            in.close();
            publishProgress(100);
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Runs on the UI thread. Completion is detected when progress reaches the maximum of 100, so
     * the status update and the media scan happen here.
     */
    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setProgress(progress[0]);

        if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
            mProgressDialog.dismiss();
            Toast.makeText(mContext, "Download finished successfully", Toast.LENGTH_SHORT).show();

            dbHelper = new DBHelper(mContext);
            // Marks every row with this DisplayUrl as downloaded and stores the path. Rows are
            // matched by DisplayUrl, not by Id.
            dbHelper.getWritableDatabase().execSQL("UPDATE DOWNLOADS SET DownloadStatus = 1"
                    + ", FilePath = ? WHERE DisplayUrl = ?;", new Object[]{filePath, dr.getDisplay_url()});

            new SingleMediaScanner(mContext, new File(PATH, targetFileName));
        }
    }


    @Override
    protected void onPostExecute(Long result) {
        // A finished download has reached 100 and closed the dialog in onProgressUpdate.
        if (mProgressDialog.getProgress() != mProgressDialog.getMax()) {
            mProgressDialog.dismiss();
            Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }
}
