/*
 * Construction connects to the media scanner, the connected callback scans the one file, and the
 * completion callback starts a viewer for the returned content URI and then disconnects, so each
 * instance serves a single scan.
 */
package com.callenor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Scans one file into the media store as soon as it is built, then opens the scanned item.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private Context mContext;
    private File mFile;
    private MediaScannerConnection mMs;

    public SingleMediaScanner(Context context, File f) {
        mContext = context;
        mFile = f;
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file's extension.
        mMs.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        mContext.startActivity(intent);
        mMs.disconnect();
    }
}
