/*
 * Stores download history in one SQLite table, DOWNLOADS, at schema version 1. A row is inserted
 * with status 0 and an empty FilePath when a download is requested, read back newest first as
 * History objects, and deleted by Id; DownloadFile updates rows separately through
 * getWritableDatabase. InsertHistory, getDownloads and DeleteHistory close the database after use,
 * while the GetCursor overloads leave it open for the cursor they return.
 */
package com.callenor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Static, so every DBHelper shares it; each constructor call replaces it, and the toasts in
     * GetCount, getDownloads and DeleteHistory use the application context of whichever helper was
     * built last.
     */
    private static Context _context;

    public static final String DATABASE_NAME = "CALLENOR_DB";
    public static final String TABLE_DOWNLOADS = "DOWNLOADS";

    public DBHelper(Context context) {
        // Schema version 1 with no cursor factory. Raising the version makes onUpgrade drop and
        // recreate the table, which discards every stored download.
        super(context, DATABASE_NAME, null, 1);
        _context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a repeated create from failing. DownloadDate is filled by SQLite at
        // insert time, since InsertHistory never supplies it, and getDownloads sorts on it.
        String CREATETABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOADS + " ("
                + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "Src TEXT, "
                + "ConfigWidth TEXT, "
                + "ConfigHeight TEXT, "
                + "TypeName TEXT, "
                + "VideoUrl TEXT, "
                + "DisplayUrl TEXT, "
                + "IsPrivate String, "
                + "DownloadStatus INTEGER, "
                + "DownloadDate datetime default current_timestamp, "
                + "FilePath TEXT" + ")";

        db.execSQL(CREATETABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADS);

        onCreate(db);
    }

    public long InsertHistory(DisplayResource d) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Src", d.getSrc());
        contentValues.put("ConfigWidth", d.getConfig_width());
        contentValues.put("ConfigHeight", d.getConfig_height());
        contentValues.put("TypeName", d.get__typename());
        contentValues.put("VideoUrl", d.getVideo_url());
        contentValues.put("DisplayUrl", d.getDisplay_url());
        contentValues.put("IsPrivate", d.getIs_private());
        // Repeated calls for the same resource add separate rows, and the completion update in
        // DownloadFile marks all of them, since it matches on DisplayUrl.
        contentValues.put("DownloadStatus", 0);

        contentValues.put("FilePath", "");

        // The new Id, or -1 if the insert fails.
        long rowId = db.insert(TABLE_DOWNLOADS, null, contentValues);
        db.close(); // Closing database connection

        return rowId;
    }

    /**
     * Runs a caller-supplied query and reads column 0 of the first row, e.g. SELECT COUNT(*) FROM
     * DOWNLOADS over three rows gives 3. An empty result or a bad query throws inside the try, is
     * shown as a toast and logged, and -1 is returned.
     */
    public long GetCount(String countQuery) {
        SQLiteDatabase sqldb = this.getReadableDatabase();
        long count = -1;
        try {
            Cursor cursor = sqldb.rawQuery(countQuery, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(_context.getApplicationContext(), "GetCount Hata: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("DBHelper", "GetCount Hata:" + e.getMessage() + " Trace:" + e.getStackTrace());
        } finally {
            return count;
        }
    }

    /**
     * Returns an open cursor; the caller owns it and must close it.
     */
    public Cursor GetCursor(String dbTable, String[] dbFields, String dbWhrClassExpr,
                            String[] dbWhrFields, String dbGroupBy, String dbWhrClassExprHaving,
                            String dbOrderBy, String dbLimit) {

        SQLiteDatabase db = getReadableDatabase();
        return db.query(dbTable, dbFields, dbWhrClassExpr, dbWhrFields, dbGroupBy, dbWhrClassExprHaving, dbOrderBy, dbLimit);
    }

    /**
     * Same ownership as the other overload: the caller closes the returned cursor.
     */
    public Cursor GetCursor(String countQuery) {
        SQLiteDatabase sqldb = this.getReadableDatabase();
        return sqldb.rawQuery(countQuery, null);
    }

    public List<History> getDownloads() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<History> downloadList = new ArrayList<History>();
        try {
            db = this.getReadableDatabase();
            // The projection order fixes the indexes read below, Id at 0 through FilePath at 9.
            // Newest first; rows stamped in the same second have no set order among themselves.
            cursor = db.query(TABLE_DOWNLOADS, new String[]{"Id", "Src", "ConfigWidth", "ConfigHeight", "TypeName", "VideoUrl", "DisplayUrl", "IsPrivate", "DownloadStatus", "FilePath"}, null, null, null, null, "DownloadDate DESC", null);

            while (cursor.moveToNext()) {
                History d = new History();
                d.setId(cursor.getInt(0));
                d.setSrc(cursor.getString(1));
                d.setConfig_width(cursor.getString(2));
                d.setConfig_height(cursor.getString(3));
                d.set__typename(cursor.getString(4));
                d.setVideo_url(cursor.getString(5));
                d.setDisplay_url(cursor.getString(6));
                d.setIs_private(cursor.getString(7));
                // DownloadStatus is an INTEGER column read as text, so it arrives as "0" or "1".
                d.setDownloadStatus(cursor.getString(8));
                d.setFilePath(cursor.getString(9));

                downloadList.add(d);
            }
        } catch (Exception e) {
            // On an error the rows read before it are still returned.
            Toast.makeText(_context.getApplicationContext(), "getDownloads Hata: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("DBHelper", "getDownloads Hata:" + e.getMessage() + " Trace:" + e.getStackTrace());
        } finally {
            cursor.close();
            db.close();
        }
        return downloadList;
    }

    public void DeleteHistory(Integer id) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes by primary key; the toast appears even when no row has that Id.
        db.delete(TABLE_DOWNLOADS, "Id=?", new String[]{Integer.toString(id)});
        db.close();
        Toast.makeText(_context.getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
    }
}
