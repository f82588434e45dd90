/*
 * Local SQLite cache with three tables: video categories (videoCag), sub-categories (subCag) and
 * video entries (videoList). Each table has an insert method that stamps the row with the current
 * Africa/Lagos time, a getter that returns a Cursor, and a method that empties the table.
 * Sub-category and video rows point to their parent through PUID, and the getters for those two
 * tables filter on it. Every public method opens the database through getWritableDatabase and
 * stores the handle in the shared db field. The schema is created on first open and rebuilt when
 * the version number rises.
 */
package com.quarotia.lmtmobiletv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DataSql extends SQLiteOpenHelper {

    /**
     * Reassigned by each public method; onCreate and onUpgrade use the handle the framework passes
     * them instead.
     */
    SQLiteDatabase db;

    //table variables
    String CCount;
    String video_cag;
    String sub_cag;
    String video_list;

    //columns variables
    String col = "Name";
    String ID = "_id";
    String UID = "UID";
    String PUID = "PUID";
    Context context;

    public DataSql(Context context) {
        // Raising this version number above the one stored in the file makes the framework call
        // onUpgrade on the next open, which drops every cached row.
        super(context, "LTMMobile.db", null, 3);
        this.context = context;
        Log.d("Constructor", "Constructor created");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        video_cag = "CREATE TABLE videoCag " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "UID VARCAHR(50), " +
                "Title VARCAHR(200), " +
                "Thumb TEXT, " +
                "VideoLink TEXT, " +
                "More VARCAHR(200), " +
                "Videos VARCAHR(200), " +
                "Date VARCHAR(50));";

        sub_cag = "CREATE TABLE subCag " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "UID VARCAHR(50), " +
                "Title VARCAHR(200), " +
                "Thumb TEXT, " +
                "PUID VARCAHR(200), " +
                "Videos VARCAHR(200), " +
                "Date VARCHAR(50));";

        video_list = "CREATE TABLE videoList " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "UID VARCAHR(50), " +
                "PUID VARCAHR(50), " +
                "Title VARCAHR(200), " +
                "Thumb TEXT, " +
                "VideoLink TEXT, " +
                "View VARCAHR(200), " +
                "Comments VARCAHR(200), " +
                "Description TEXT, " +
                "Date VARCHAR(50));";
        // The statements run in order; if one throws, the later ones are skipped and the exception
        // is only logged, so onCreate still returns normally.
        try {
            db.execSQL(video_cag);
            db.execSQL(sub_cag);
            db.execSQL(video_list);
            Log.d("Table", "Table created");
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    public void updatetVideoCag(HashMap<String, String> query) {
        db = this.getWritableDatabase();

        DateTime dateTime = new DateTime();
        // The pattern gives a month abbreviation, the day and a 12-hour clock with an AM/PM
        // marker, so the stored Date is display text that carries no year.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM-dd hh:mm a");
        DateTimeZone zone = DateTimeZone.forID("Africa/Lagos");
        String tt = dateTime.withZone(zone).toString(formatter);

        ContentValues values = new ContentValues();
        // A key missing from the map yields null, which ContentValues stores as a NULL column
        // value.
        values.put(UID, query.get("uid"));
        values.put("Title", query.get("title"));
        values.put("Thumb", query.get("thumb"));
        values.put("Videos", query.get("videos"));
        values.put("More", query.get("more"));
        values.put("Date", tt.toString());
        String[] column = {ID,UID,"Title","Thumb","VideoLink","More","Videos","Date"};
        String[] idd = {query.get("uid")};
        // The lookup's cursor is closed without being read, and the insert below runs either way,
        // so each call adds a row with a fresh _id even when the UID is already present.
        db.query("videoCag",column,UID + " =? ",idd,null,null,null).close();
        db.insert("videoCag", null, values);
    }

    public void updatetSubCag(HashMap<String, String> query) {
        db = this.getWritableDatabase();

        DateTime dateTime = new DateTime();
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM-dd hh:mm a");
        DateTimeZone zone = DateTimeZone.forID("Africa/Lagos");
        String tt = dateTime.withZone(zone).toString(formatter);

        ContentValues values = new ContentValues();
        values.put(UID, query.get("uid"));
        values.put("Title", query.get("title"));
        values.put("Thumb", query.get("thumb"));
        values.put("Videos", query.get("videos"));
        values.put("PUID", query.get("puid"));
        values.put("Date", tt.toString());
        String[] column = {ID,UID,"Title","Thumb",PUID,"Videos","Date"};
        String[] idd = {query.get("uid")};
        db.query("subCag",column,UID + " =? ",idd,null,null,null).close();
        db.insert("subCag", null, values);
    }

    /**
     * Same flow as the two methods above; PUID holds the parent key that getVideoList filters on.
     */
    public void updatetVideoList(HashMap<String, String> query) {
        db = this.getWritableDatabase();

        DateTime dateTime = new DateTime();
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM-dd hh:mm a");
        DateTimeZone zone = DateTimeZone.forID("Africa/Lagos");
        String tt = dateTime.withZone(zone).toString(formatter);

        ContentValues values = new ContentValues();
        values.put(UID, query.get("uid"));
        values.put(PUID, query.get("puid"));
        values.put("Title", query.get("title"));
        values.put("Thumb", query.get("thumb"));
        values.put("VideoLink", query.get("videolink"));
        values.put("View", query.get("view"));
        values.put("Comments", query.get("comments"));
        values.put("Description", query.get("description"));
        values.put("Date", tt.toString());
        String[] column = {ID,UID,PUID,"Title","Thumb","VideoLink","View","Comments","Description","Date"};
        String[] idd = {query.get("uid")};
        db.query("videoList",column,UID + " =? ",idd,null,null,null).close();
        db.insert("videoList", null, values);
    }

    /**
     * An empty id returns every category row; any other id is matched against UID. id must not be
     * null, since equals is called on it. The caller owns the returned cursor and must close it.
     */
    public Cursor getVideoCag(String id){
        db = this.getWritableDatabase();
        Cursor cursor;
        String[] column = {ID,UID,"Title","Thumb","VideoLink","More","Videos","Date"};
        String[] idd = {id};
        if(id.equals("")){
            cursor = db.query("videoCag",column,null,null,null,null,null);
        }else {
            cursor = db.query("videoCag",column,UID + " =? ",idd,null,null,null);
        }
        return cursor;
    }

     public Cursor getSubCag(String id){
        db = this.getWritableDatabase();
        Cursor cursor;
        String[] column = {ID,UID,"Title","Thumb",PUID,"Videos","Date"};
        String[] idd = {id};
        // Unlike getVideoCag, this filters on PUID to return the children of one parent, with the
        // newest insert first by descending _id.
        if(id.equals("")){
            cursor = db.query("subCag",column,null,null,null,null,ID + " desc");
        }else {
            cursor = db.query("subCag",column,PUID + " =? ",idd,null,null,ID + " desc");
        }
        return cursor;
    }

    public Cursor getVideoList(String id){
        db = this.getWritableDatabase();
        Cursor cursor;
        String[] column = {ID,UID,PUID,"Title","Thumb","VideoLink","View","Comments","Description","Date"};
        String[] idd = {id};
        // Same rule as getSubCag: an empty id means all rows, and any other id selects rows whose
        // PUID equals it, highest _id first.
        if(id.equals("")){
            cursor = db.query("videoList",column,null,null,null,null,ID + " desc");
        }else {
            cursor = db.query("videoList",column,PUID + " =? ",idd,null,null,ID + " desc");
        }
        return cursor;
    }

    /**
     * Deletes every row; AUTOINCREMENT keeps counting from the last _id used, so later inserts do
     * not reuse old ids.
     */
    public void DelVideoCat(){
        db = this.getWritableDatabase();
        db.delete("videoCag",null,null);
    }

    public void DelSubViddeoCat(){
        db = this.getWritableDatabase();
        db.delete("subCag",null,null);
    }

    public void DelVideoList(){
        db = this.getWritableDatabase();
        db.delete("videoList",null,null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String video_cag = "DROP TABLE IF EXISTS videoCag";
        String sub_cag = "DROP TABLE IF EXISTS subCag";
        String video_list = "DROP TABLE IF EXISTS videoList";
        try {
            db.execSQL(video_cag);
            db.execSQL(sub_cag);
            db.execSQL(video_list);
            Log.d("Upgrade","New Upgrade");
            // Recreating through onCreate keeps a single schema definition; errors raised inside
            // it are logged there, not here.
            onCreate(db);
        } catch (SQLException e) {
            Log.e("Error","Upgrade failed");
        }
    }
}
