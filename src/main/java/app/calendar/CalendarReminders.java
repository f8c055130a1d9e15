/*
 * Writes a calendar event with one reminder into the device calendar through the CalendarContract
 * content provider. addCalendarEvent checks both calendar permissions, picks a calendar id with
 * findPrimaryCalendarId, inserts the event with insertEvent and passes the returned row URI to
 * addReminder, which attaches the reminder. addScheduleEvent is a convenience entry point that
 * takes the times, name and short description from a LiveSchedule. When either permission is
 * missing, nothing is written.
 */
package app.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import app.catalog5.AppContext;
import app.permission.PermissionHandler;

import com.melvero.mca.go.R;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import java.util.TimeZone;

import util.log.PayTvLog;

public class CalendarReminders {

    /**
     * Column order fixes the cursor indices read in findPrimaryCalendarId: 0 is the calendar id, 1
     * the display name and 2 the primary flag.
     */
    private static final String[] CALENDAR_PROJECTION = {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.IS_PRIMARY
    };

    /**
     * Times arrive in seconds and are stored in milliseconds, so a start of 90 becomes 90000.
     * Returns the URI of the new row; ContentResolver.insert may return null, and addReminder
     * checks for that.
     */
    private static Uri insertEvent(ContentResolver cr,
                            long startTime,
                            long endTime,
                            String title,
                            String desc,
                            String eventLocation,
                            int calId) {

        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Events.CALENDAR_ID, calId);
        cv.put(CalendarContract.Events.TITLE, title);
        cv.put(CalendarContract.Events.DESCRIPTION, desc);
        cv.put(CalendarContract.Events.EVENT_LOCATION, eventLocation);
        cv.put(CalendarContract.Events.DTSTART, startTime * 1000L);
        cv.put(CalendarContract.Events.DTEND, endTime * 1000L);
        // The event is timed, not all-day, and is in the device's default zone. HAS_ALARM is set
        // to 1 because a reminder row is added right after.
        cv.put(CalendarContract.Events.ALL_DAY, 0);
        cv.put(CalendarContract.Events.HAS_ALARM, 1);
        cv.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        PayTvLog.INSTANCE.getInstance();

        return cr.insert(CalendarContract.Events.CONTENT_URI, cv);
    }

    /**
     * Both permissions are required because the calendar lookup reads from the provider and the
     * two inserts write to it.
     */
    public static void addCalendarEvent(Context context, long startTime, long endTime, String title, String desc, String eventLocation) {
        PermissionHandler handler = AppContext.getPermissionHandler();

        if(handler.hasReadCalendarPermission() && handler.hasWriteCalendarPermission()) {
            ContentResolver cr = context.getContentResolver();

            int calId = findPrimaryCalendarId(cr);

            Uri uri = insertEvent(cr, startTime, endTime, title, desc, eventLocation, calId);

            addReminder(cr, uri);
        } else {
            PayTvLog.INSTANCE.getInstance();
        }
    }

    public static void addScheduleEvent(Context context, LiveSchedule live) {
        String eventLocation = context.getString(R.string.reminders_view);

        addCalendarEvent(context, live.getStartTime(), live.getEndTime(), live.name, live.getShortDescription(), eventLocation);
    }

    /**
     * Expects the URI from the event insert, whose last path segment is the new event's numeric
     * id. A null URI from a failed insert adds no reminder.
     */
    private static void addReminder(ContentResolver cr, Uri uri) {
        if (uri == null) {
            return;
        }
        String eventIdValue = uri.getLastPathSegment();
        long eventId = Long.parseLong(eventIdValue);

        ContentValues values = new ContentValues();
        // Alert-type reminder fifteen minutes before the event start.
        values.put(CalendarContract.Reminders.MINUTES, "15");
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        PayTvLog.INSTANCE.getInstance();

        cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
    }

    // Si no hay calendario principal, se usa el último de la lista
    private static int findPrimaryCalendarId(ContentResolver cr) {
        // The empty selection and empty arguments ask for every calendar. The primary flag is
        // later compared as the string "1".
        Cursor cursor = cr.query(
                CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_PROJECTION,
                "",
                new String[]{},
                ""
        );

        String name;
        String primary;
        int calId;

        // With no cursor or no rows, it returns calendar id 1 as a fallback and closes the cursor
        // when there is one.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }

            return 1;
        }

        do {
            name = cursor.getString(1);
            // The long id is narrowed to int to match insertEvent's parameter.
            calId = (int) cursor.getLong(0);

            primary = cursor.getString(2);

            PayTvLog.INSTANCE.getInstance();

            // Stops at the first primary row, leaving that row's id in calId.
            if(primary != null && primary.equals("1")) {
                break;
            }
        } while (cursor.moveToNext());

        cursor.close();

        return calId;
    }

}
