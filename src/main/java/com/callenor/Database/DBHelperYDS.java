/*
 * Creates and seeds a local SQLite database of words, exercises and notification pools, and serves
 * the rows back as Word and Notify lists. On first creation onCreate builds five tables. LoadWords
 * then fills WORDS from a raw text resource, and LoadExercises and LoadNotifyPoolWords split those
 * words into consecutive groups of 20, linking each group to a parent row through a detail table.
 * Reads go through a static shared handle, _db, which GetCount and GetCursor open when it is null;
 * InsertWord closes its connection and clears that handle so the next read reopens it. Errors in
 * the loaders, GetCount, getWords and getNotifies are caught, logged and shown as a toast instead
 * of thrown.
 */
package com.callenor.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.callenor.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens YDS_DB at schema version 1. The constructor stores the context in a static field, so every
 * instance uses the context of the most recently built helper for the raw resource and for toasts.
 */
public class DBHelperYDS extends SQLiteOpenHelper {

    // Database Name
    public static final String DATABASE_NAME = "YDS_DB";

    // tables
    public static final String TABLE_WORDS = "WORDS";
    public static final String TABLE_NOTIFYPOOL = "NOTIFYPOOL";
    public static final String TABLE_NOTIFYPOOL_DETAIL = "NOTIFYPOOL_DETAIL";
    public static final String TABLE_EXERCISE = "EXERCISE";
    public static final String TABLE_EXERCISE_DETAIL = "EXERCISE_DETAIL";

    private static Context _context;
    /**
     * Shared by every instance and every caller: onCreate sets it to the database being created,
     * GetCount and GetCursor open a readable one when it is null, and InsertWord resets it to null
     * after closing the database.
     */
    public static SQLiteDatabase _db;

    public DBHelperYDS(Context context) {
        super(context, DATABASE_NAME, null, 1);
        _context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Setting the shared handle first lets the GetCount calls in LoadExercises and
        // LoadNotifyPoolWords query this same database while it is still being created, so they
        // see the rows LoadWords has just inserted.
        _db = db;
        // On a fresh table Id is assigned from 1 upward, which the WordId arithmetic in the two
        // group loaders depends on; LearnTypeId defaults to 0.
        String CREATE_WORDS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WORDS +
                " (Id INTEGER PRIMARY KEY AUTOINCREMENT, WordEng TEXT, WordTr TEXT, WordTypeId INTEGER, OtherWords TEXT, LearnTypeId INTEGER default 0)";
        db.execSQL(CREATE_WORDS_TABLE);

        // IsActive and DisplayType default to 0. DisplayTime has no default and stays null unless
        // a value is given.
        String CREATE_NOTIFYPOOL_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFYPOOL +
                " (Id INTEGER PRIMARY KEY AUTOINCREMENT, Explanation TEXT, DisplayTime TEXT, DisplayType INTEGER default 0, IsActive INTEGER default 0)";
        db.execSQL(CREATE_NOTIFYPOOL_TABLE);

        String CREATE_NOTIFYPOOL_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFYPOOL_DETAIL +
                " (Id INTEGER PRIMARY KEY AUTOINCREMENT, NotifyPoolId INTEGER, WordId INTEGER, DisplayCount INTEGER default 0)";
        db.execSQL(CREATE_NOTIFYPOOL_DETAIL_TABLE);

        String CREATE_EXERCISE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_EXERCISE +
                " (Id INTEGER PRIMARY KEY AUTOINCREMENT, Explanation TEXT)";
        db.execSQL(CREATE_EXERCISE_TABLE);

        String CREATE_EXERCISE_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_EXERCISE_DETAIL +
                " (Id INTEGER PRIMARY KEY AUTOINCREMENT, ExerciseId INTEGER, WordId INTEGER)";
        db.execSQL(CREATE_EXERCISE_DETAIL_TABLE);

        // Order matters: both group loaders size their work from the WORDS row count, so the words
        // must be loaded first.
        LoadWords(db);
        LoadExercises(db);
        LoadNotifyPoolWords(db);
    }

    /**
     * Only WORDS is dropped. Because each CREATE uses IF NOT EXISTS, the other four tables and
     * their rows survive the rerun of onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WORDS);
        // Create tables again
        onCreate(db);
    }

    /**
     * Inserts one row from the Word's fields, ignoring its Id, and returns the new row id, or -1
     * if SQLite rejects the insert.
     */
    public long InsertWord(Word word) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("WordEng", word.getWordEng());
        values.put("WordTr", word.getWordTr());
        values.put("WordTypeId", word.getWordTypeId());
        values.put("OtherWords", word.getOtherWords());
        values.put("LearnTypeId", word.getLearnTypeId());

        //insert row
        long wordId = db.insert(TABLE_WORDS, null, values);
        db.close(); //Closing Database Connection
        // The shared handle may be the one just closed, so GetCursor and GetCount open it again.
        _db = null;
        return wordId;
    }

    /**
     * Reads every WORDS row through a fresh getWritableDatabase handle, not the shared one.
     * Columns are read by index, so the projection order and the setters below must stay in step.
     * An empty table gives an empty list.
     */
    public List<Word> getAllWords() {
        List<Word> wordList = new ArrayList<Word>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(TABLE_WORDS,
                new String[] { "Id", "WordEng", "WordTr" , "WordTypeId" , "OtherWords" , "LearnTypeId" },
                null, null, null, null, null);

        while (cursor.moveToNext()) {
            Word word = new Word();
            word.setId(cursor.getInt(0));
            word.setWordEng(cursor.getString(1));
            word.setWordTr(cursor.getString(2));
            word.setWordTypeId(cursor.getInt(3));
            word.setOtherWords(cursor.getString(4));
            word.setLearnTypeId(cursor.getInt(5));

            wordList.add(word);
        }
        cursor.close();
        return wordList;
    }

    /**
     * Reads the raw resource one line at a time. Each line needs at least three
     * semicolon-separated fields, the third an integer: a line a;b;3 becomes WordEng a, WordTr b,
     * WordTypeId 3, with OtherWords empty and LearnTypeId 0. A short line or a non-numeric third
     * field throws and ends the loop in the catch; rows inserted before it remain, and later lines
     * are not read.
     */
    public void LoadWords(SQLiteDatabase db) {
        try {
            Log.d("DBHelper", "LoadWords starting.....");
            String strLine = "";

            InputStream is = _context.getResources().openRawResource(R.raw.datas);
            DataInputStream myInput = new DataInputStream(is);

            BufferedReader br = new BufferedReader(new InputStreamReader(myInput));

            strLine = br.readLine();

            while (strLine != null)
            {
                String[] words = strLine.split(";"); //WordEng - WordTr - WordTypeId
                //Insert the word into db.
                ContentValues values = new ContentValues();
                values.put("WordEng", words[0]);
                values.put("WordTr", words[1]);
                values.put("WordTypeId",  Integer.parseInt(words[2]));
                values.put("OtherWords", "");
                values.put("LearnTypeId", 0);

                //insert row
                db.insert(TABLE_WORDS, null, values);
                Log.d("DBHelper", "TABLE_WORDS Word: " + values+ " inserted");
                strLine = br.readLine();
            }
            // Closing the outer stream also closes the resource stream it wraps.
            myInput.close();
            Log.d("DBHelper", "LoadWords finished.....");
        } catch (Exception e){
            Toast.makeText(_context.getApplicationContext(), "Hata: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("DBHelper", "LoadWords Hata:" + e.getMessage() + " Trace:" + e.getStackTrace());
        }

    }

    /**
     * Creates wordCount/20 exercises and drops the remainder: with 45 words, i runs from 1 to 2
     * and words 41 to 45 get no exercise. Exercise i is linked to word ids (i-1)*20+1 through
     * i*20, so exercise 2 gets 21 to 40. These ids are computed rather than read from WORDS, so
     * they match real rows only while the Ids run from 1 without gaps.
     */
    public void LoadExercises(SQLiteDatabase db) {
        try {
            Log.d("DBHelper", "LoadExercises starting.....");
            // GetCount returns -1 on failure; -1/20 is 0 in integer division, so the loop then
            // runs zero times.
            long wordCount = GetCount("select count(*) from WORDS");
            int i, j, k;

            for(i = 1; i <= (wordCount/20); i++){

                ContentValues values = new ContentValues();
                values.put("Explanation", "Exercise " + String.valueOf(i));

                // insert row
                long exerciseId = db.insert(TABLE_EXERCISE, null, values);
                Log.d("DBHelper", "TABLE_EXERCISE Exercise " + String.valueOf(i)+ " inserted");
                if(exerciseId == -1){
                    Toast.makeText(_context.getApplicationContext(), "EXERCISE Insert Hata", Toast.LENGTH_SHORT).show();
                }

                for(j = 1; j <= 20; j++){

                    ContentValues valuesDetail = new ContentValues();
                    valuesDetail.put("ExerciseId", exerciseId);
                    k = ((i-1)*20) + j;
                    valuesDetail.put("WordId", k);

                    // insert row
                    long exerciseDetailId = db.insert(TABLE_EXERCISE_DETAIL, null, valuesDetail);
                    Log.d("DBHelper", "EXERCISE_DETAIL DetailId: " + String.valueOf(exerciseDetailId)+ " inserted");
                    if(exerciseDetailId == -1){
                        Toast.makeText(_context.getApplicationContext(), "TABLE_EXERCISE_DETAIL Insert Hata", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            Log.d("DBHelper", "LoadExercises finished.....");
        } catch (Exception e){
            Toast.makeText(_context.getApplicationContext(), "Hata: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("DBHelper", "LoadExercises Hata:" + e.getMessage() + " Trace:" + e.getStackTrace());
        }
    }

    /**
     * Uses the same grouping as LoadExercises: one pool per 20 words, with detail rows for word
     * ids (i-1)*20+1 through i*20. Only pool 1 is seeded as active and given a DisplayTime list.
     * Every later pool keeps the column defaults, IsActive 0 and DisplayTime null.
     */
    public void LoadNotifyPoolWords(SQLiteDatabase db) {
        try {
            Log.d("DBHelper", "LoadNotifyPoolWords starting.....");
            long wordCount = GetCount("select count(*) from WORDS");
            int i, j, k;

            for(i = 1; i <= (wordCount/20); i++){

                ContentValues values = new ContentValues();
                values.put("Explanation", "NotifyPool " + String.valueOf(i));

                if(i == 1){
                    //Default Aktif havuz
                    values.put("IsActive",  1);
                    // Twelve comma-separated values, 0 to 55 in steps of 5, stored as a single
                    // text value and passed on unparsed by getNotifies.
                    values.put("DisplayTime",  "0,5,10,15,20,25,30,35,40,45,50,55");
                }

                // insert row
                long notifyPoolId = db.insert(TABLE_NOTIFYPOOL, null, values);
                Log.d("DBHelper", "NOTIFYPOOL NotifyPool " + String.valueOf(i)+ " inserted");
                if(notifyPoolId == -1){
                    Toast.makeText(_context.getApplicationContext(), "NOTIFYPOOL Insert Hata", Toast.LENGTH_SHORT).show();
                }

                for(j = 1; j <= 20; j++){

                    ContentValues valuesDetail = new ContentValues();
                    valuesDetail.put("NotifyPoolId", notifyPoolId);
                    k = ((i-1)*20) + j;
                    valuesDetail.put("WordId", k);

                    // insert row
                    long notifyPoolDetailId = db.insert(TABLE_NOTIFYPOOL_DETAIL, null, valuesDetail);
                    Log.d("DBHelper", "NOTIFYPOOL_DETAIL DetailId: " + String.valueOf(notifyPoolDetailId)+ " inserted");
                    if(notifyPoolDetailId == -1){
                        Toast.makeText(_context.getApplicationContext(), "NOTIFYPOOL_DETAIL Insert Hata", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            Log.d("DBHelper", "LoadNotifyPoolWords finished.....");
        } catch (Exception e){
            Toast.makeText(_context.getApplicationContext(), "Hata: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("DBHelper", "LoadNotifyPoolWords Hata:" + e.getMessage() + " Trace:" + e.getStackTrace());
        }
    }

    /**
     * Runs a query whose first row's first column is a number, such as count(*), and returns that
     * number through the shared handle. Any failure yields -1 after a toast, including an empty
     * result, where getInt throws. The value is read with getInt, so it is limited to int range
     * before it widens to long.
     */
    public long GetCount(String query)
    {
        long count = -1;
        try{
            if(_db == null){
                _db = this.getReadableDatabase();
            }

            Cursor cursor = _db.rawQuery(query, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        catch (Exception e){
            Toast.makeText(_context.getApplicationContext(), "Hata: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("DBHelper", "GetAllWordsCount Hata:" + e.getMessage() + " Trace:" + e.getStackTrace());
        }
        finally {
            // Returning from finally makes either -1 or the count the result, whatever happened in
            // the try block.
            return count;
        }
    }

    /**
     * Passes the arguments straight to SQLiteDatabase.query on the shared handle and opens that
     * handle if needed. The caller owns the returned cursor and must close it.
     */
    public Cursor GetCursor(String table, String[] columns, String selection, String[] selectionArgs,
                             String groupBy, String having, String orderBy, String limit)
    {
        if(_db == null){
            _db = this.getReadableDatabase();
        }

        return _db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Raw SQL variant with no bind arguments, so any values must already be written into the query
     * text. The caller closes the cursor.
     */
    public Cursor GetCursor(String query)
    {
        if(_db == null){
            _db = this.getReadableDatabase();
        }

        return _db.rawQuery(query, null);
    }

    /**
     * Maps rows the same way as getAllWords but reads through the shared handle. On an error it
     * returns the words read so far, possibly none, instead of throwing.
     */
    public List<Word> getWords() {

        List<Word> wordList = new ArrayList<Word>();
        try {
            Cursor cursor = GetCursor(TABLE_WORDS,
                    new String[] { "Id", "WordEng", "WordTr" , "WordTypeId" , "OtherWords" , "LearnTypeId" },
                    null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                Word word = new Word();
                word.setId(cursor.getInt(0));
                word.setWordEng(cursor.getString(1));
                word.setWordTr(cursor.getString(2));
                word.setWordTypeId(cursor.getInt(3));
                word.setOtherWords(cursor.getString(4));
                word.setLearnTypeId(cursor.getInt(5));

                wordList.add(word);
            }
            cursor.close();
        }
        catch (Exception e){
            Toast.makeText(_context.getApplicationContext(), "Hata: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("DBHelper", "getWords Hata:" + e.getMessage() + " Trace:" + e.getStackTrace());
        }
        finally {
            return wordList;
        }
    }

    /**
     * Maps each NOTIFYPOOL row to a Notify by column index, in projection order. DisplayTime is
     * passed on as stored, which is null for pools seeded without it. As in getWords, an error
     * returns the partial list.
     */
    public List<Notify> getNotifies() {

        List<Notify> notifyList = new ArrayList<Notify>();
        try {
            Cursor cursor = GetCursor(TABLE_NOTIFYPOOL,
                    new String[] { "Id", "Explanation", "DisplayTime" , "DisplayType" , "IsActive" },
                    null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                Notify notify = new Notify();
                notify.setId(cursor.getInt(0));
                notify.setExplanation(cursor.getString(1));
                notify.setDisplayTime(cursor.getString(2));
                notify.setDisplayType(cursor.getInt(3));
                notify.setIsActive(cursor.getInt(4));

                notifyList.add(notify);
            }
            cursor.close();
        }
        catch (Exception e){
            Toast.makeText(_context.getApplicationContext(), "Hata: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("DBHelper", "getWords Hata:" + e.getMessage() + " Trace:" + e.getStackTrace());
        }
        finally {
            return notifyList;
        }
    }
}
