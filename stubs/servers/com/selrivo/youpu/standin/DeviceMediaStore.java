/*
 * Stand-in for the device's media store (the "media" content provider behind MediaStore.Images /
 * MediaStore.Video): photos a camera app has added, for the album screens (BucketImageActivity,
 * CustomGalleryActivity, the library upload's ImageFragment). Tests register it with Robolectric.setupContentProvider(DeviceMediaStore.class, "media").
 */
package com.selrivo.youpu.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;

/**
 * One in-memory table per kind (images, video) with the MediaStore columns that the app reads:
 * _id, _data, bucket_id, bucket_display_name, datetaken, date_added, mime_type, title, _display_name, _size
 * (and date_modified, orientation, mini_thumb_magic, duration, resolution, which the album screen reads).
 * insert adds a row (bucket_id derived from the bucket name when not given; the file's display name, title and
 * size read from the file at _data); query runs the caller's projection,
 * selection and order on the table.
 */
public class DeviceMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER, mime_type TEXT, title TEXT, _display_name TEXT, _size INTEGER,"
                    + " date_modified INTEGER, orientation INTEGER, mini_thumb_magic INTEGER, duration INTEGER, resolution TEXT)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("bucket_id") && row.containsKey("bucket_display_name")) {
            row.put("bucket_id", row.getAsString("bucket_display_name").hashCode());
        }
        if (row.containsKey("_data")) { // the file's name, its name less the extension, and its size, as the store reads them from the file
            File file = new File(row.getAsString("_data"));
            String name = file.getName();
            row.put("_display_name", name);
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            row.put("_size", file.length());
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
