/*
 * Stores and reads EventRecord rows in the SQLite table Event through a SQLiteOpenHelper. Queries
 * filter by equality on the given column names, always read the four event columns, and turn each
 * cursor row into an EventRecord; query keeps only the first match. Inserts write each record's
 * JSON and offline id, with the current time as date_update. Failures are logged through Log2
 * rather than thrown, so callers get null databases, empty lists or a row id of -1 instead of
 * exceptions.
 */
package db.event;

import logging.Log2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.EventRecord;

public class SqliteEventDao implements EventDao<EventRecord> {

    private final SQLiteOpenHelper helper;

    public SqliteEventDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public EventRecord query(String[] columns, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Returns null when nothing matches. Extra matches are logged and ignored, and which row
        // comes first follows orderBy.
        List<EventRecord> events = queryEvents(columns, selectionArgs, groupBy, having, orderBy, limit);

        if (events != null && events.size() != 0) {
            if (events.size() != 1)
                Log2.info(String.format("More than one event was found for %s with value %s, only first will be returned", Arrays.toString(columns), Arrays.toString(selectionArgs)));

            return events.get(0);
        }

        return null;
    }

    /**
     * Devuelve todos los eventos almacenados que coinciden con la consulta
     */
    public List<EventRecord> queryEvents(String[] columns, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<EventRecord> events = new ArrayList<>();
        Cursor cursor = null;

        // Any exception is logged, and the method returns the rows read so far, so the result is
        // never null.
        try {
            SQLiteDatabase database = openReadableDatabase();

            if (database != null) {

                // columns names the WHERE conditions, not the projection. selectionArgs must hold
                // one value per column, in the same order.
                cursor = database.query("Event", eventColumns(), buildWhereClause(columns), selectionArgs, groupBy, having, orderBy, limit);

                // Reading
                if (cursor.moveToFirst()) {
                    do {
                        EventRecord event = readEvent(cursor);
                        events.add(event);
                    } while (cursor.moveToNext());
                }

            }

        } catch (Exception e) {
            Log2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return events;
    }

    /**
     * Synchronized on this DAO, like the insert methods. A failed open returns null instead of
     * throwing.
     */
    public synchronized SQLiteDatabase openReadableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = helper.getReadableDatabase();
        } catch (Exception e) {
            Log2.info("Could not open database");
            Log2.error(e);
        }
        return database;
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            Log2.info("Could not open database");
            Log2.error(e);
        }
        return database;
    }

    public synchronized Long insertEvents(List<EventRecord> events) {
        SQLiteDatabase database = openWritableDatabase();
        // Stays -1 when the database can't be opened or events is empty. Otherwise it holds the
        // last insert's result, which SQLiteDatabase.insert sets to -1 on failure.
        Long rowId = -1L;

        if (database != null) {

            // Each insert stands alone with no transaction, and a failed insert doesn't stop the
            // ones after it.
            for (EventRecord event : events) {
                ContentValues values = new ContentValues();
                values.put("json_events", event.getJsonEvents());
                // date_update comes from the clock at insert time, not from the record, and uid is
                // never written here.
                values.put("date_update", System.currentTimeMillis());
                values.put("offline_id", event.getOfflineId());
                rowId = database.insert("Event", null, values);
            }

        }

        return rowId;
    }

    @Override
    public synchronized Long insert(EventRecord event) {
        List<EventRecord> events = new ArrayList<>(1);
        events.add(event);
        return insertEvents(events);
    }

    private String buildWhereClause(String[] columns) {
        StringBuilder whereClause = new StringBuilder();

        if (columns == null) {
            return whereClause.toString();
        }

        for (String column : columns) {
            // For columns {offline_id, uid} this builds "offline_id = ? AND uid = ? AND ", and the
            // trim below cuts the final five characters, the trailing " AND ".
            whereClause.append(column).append(" = ? AND ");
        }

        // An empty array appends nothing, so this returns before the trim, which would otherwise
        // pass a negative end to substring.
        if (whereClause.length() == 0) {
            return whereClause.toString();
        }

        String whereClauseFinal = whereClause.substring(0, whereClause.length() - 5);
        return whereClauseFinal;
    }

    private EventRecord readEvent(Cursor cursor) {
        // If reading a column throws, that field and the ones after it keep these defaults, and a
        // record is still returned.
        int uid = 0;
        String event = "";
        long updateTime = 0;
        int offlineId = 0;
        try {
            uid = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
            event = cursor.getString(cursor.getColumnIndexOrThrow("json_events"));
            updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("date_update"));
            offlineId = cursor.getInt(cursor.getColumnIndexOrThrow("offline_id"));
        } catch (Exception e) {
            Log2.error(e);
        }


        return new EventRecord(uid, event, updateTime, offlineId);
    }

    private String[] eventColumns() {
        // The projection used by every query. readEvent looks columns up by name, so the order
        // here doesn't matter.
        return new String[]{
                "uid",
                "json_events",
                "date_update",
                "offline_id",
        };
    }
}
