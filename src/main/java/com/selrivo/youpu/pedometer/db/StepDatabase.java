/*
 * SQLite storage for the pedometer table of date and steps. A new day row stores the sensor total
 * at its start negated, and at the next new day that total is added to the previous row, so a
 * finished row holds that day's steps. The row with date -1 holds the current steps. The helper is
 * one shared instance with a reference count: each getInstance adds one and each close removes
 * one, and only the close that reaches zero closes the database, so callers must pair them.
 */
package com.selrivo.youpu.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.sns.im.db.DbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StepDatabase extends SQLiteOpenHelper {

    private static final AtomicInteger refCount = new AtomicInteger();

    private static StepDatabase instance;

    private StepDatabase() {
        super(YouPuApplication.getContext(), "pedometer", null, 1);
    }

    public synchronized static StepDatabase getInstance() {
        if (instance == null) {
            instance = new StepDatabase();
        }
        refCount.incrementAndGet();
        return instance;
    }

    @Override
    public synchronized void close() {
        if (refCount.decrementAndGet() == 0) {
            super.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint; one row per date is kept only by the lookup in
        // insertNewDay.
        db.execSQL("CREATE TABLE pedometer ( " + StepColumns.dateColumn + " INTEGER, " + StepColumns.stepsColumn + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops all stored steps and recreates the table.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS pedometer");
            onCreate(db);
        }
    }

    /**
     * Only when no row exists for date and steps is at least 0: steps is added to the latest row,
     * then the new row is inserted with -steps. Example: a total of 10000 turns yesterday's -4000
     * into 6000 and inserts -10000. Adding before inserting keeps MAX(date) on yesterday.
     */
    public void insertNewDay(long date, int steps) {
        MLog.i("StepDb", "insertNewDay steps = " + steps);
        try {
            getWritableDatabase().beginTransaction();
            // getReadableDatabase returns the already open writable database, so this lookup runs
            // inside the transaction.
            Cursor c = getReadableDatabase().query("pedometer", new String[]{StepColumns.dateColumn}, "date = ?", new String[]{String.valueOf(date)}, null, null, null);

            if (c.getCount() == 0 && steps >= 0) {
                // add 'steps' to yesterdays count
                addToLastEntry(steps);

                // add today
                ContentValues values = new ContentValues();
                values.put(StepColumns.dateColumn, date);
                // use the negative steps as offset
                values.put(StepColumns.stepsColumn, -steps);
                getWritableDatabase().insert("pedometer", null, values);
            }

            c.close();
            // An exception skips this line, so endTransaction rolls the changes back.
            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                getWritableDatabase().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addToLastEntry(int steps) {
        MLog.i("StepDb", "addToLastEntry steps = " + steps);
        try {
            if (steps > 0) {
                // Updates every row sharing the greatest date; steps is a plain int concatenated
                // into the SQL.
                getWritableDatabase().execSQL("UPDATE pedometer SET " + StepColumns.stepsColumn + " = " + StepColumns.stepsColumn + " + " + steps + " WHERE date = (SELECT MAX(" + StepColumns.dateColumn + ") FROM pedometer)");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStepsByDate(long date) {
        Cursor c = getReadableDatabase().query("pedometer", new String[]{StepColumns.stepsColumn}, StepColumns.dateColumn + " = ?", new String[]{String.valueOf(date)}, null, null, null);
        c.moveToFirst();
        // Integer.MIN_VALUE marks a missing row, since stored offsets can be 0 or negative.
        int re = c.getCount() == 0 ? Integer.MIN_VALUE : c.getInt(0);
        c.close();
        return re;
    }

    /**
     * get the recent days.
     */
    public List<Pair<Long, Integer>> getRecentDays(int recentDays) {
        // date > 0 leaves out the -1 current-steps row; results are newest first and limited to
        // recentDays rows.
        Cursor c = getReadableDatabase().query("pedometer", new String[]{"date", "steps"}, "date > 0", null, null, null, "date DESC", String.valueOf(recentDays));
        int re = c.getCount();
        List<Pair<Long, Integer>> pairs = new ArrayList<>(re);
        if (c.moveToFirst()) {
            do {
                int steps = c.getInt(1);
                pairs.add(new Pair<>(c.getLong(0), steps));


            } while (c.moveToNext());
        }
        c.close();
        return pairs;
    }

    /**
     * Remove entries with negative steps.
     */
    public void removeNegativeEntries() {
        MLog.i("StepDb", "removeNegativeEntries");
        // This also deletes a day row that still holds only its negative starting offset.
        getWritableDatabase().delete("pedometer", "steps < ?", new String[]{"0"});
    }


    public void saveCurrentSteps(int steps) {
        MLog.i("StepDb", "saveCurrentSteps steps = " + steps);
        ContentValues values = new ContentValues();
        values.put("steps", steps);
        // Update first and insert only when no row was updated, so this method keeps a single -1
        // row.
        if (getWritableDatabase().update("pedometer", values, "date = -1", null) == 0) {
            // the row with date -1 holds the current steps
            values.put("date", -1);
            getWritableDatabase().insert("pedometer", null, values);
        }
    }

    public int getCurrentSteps() {
        int re = getStepsByDate(-1);
        // A missing current row reads as 0.
        return re == Integer.MIN_VALUE ? 0 : re;
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int i, int i1) {
        // Downgrades are handed to DbUtils.onDowngrade with this helper and both versions.
        DbUtils.onDowngrade(this, db, i, i1);
    }

    /**
     * Column names used in the SQL; several queries also spell "date" and "steps" directly, which
     * must stay equal to these.
     */
    private static class StepColumns {
        static String dateColumn = "date";
        static String stepsColumn = "steps";
    }
}
