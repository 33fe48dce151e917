/*
 * On each broadcast, reads the calendar event instances that fall between now and 24 hours ahead,
 * fills in per-event details, and publishes them as one Calendar state. onReceive queries the
 * time-ranged instances URI and builds a map from event id to CalendarEvent holding the title,
 * begin and end. queryEventDetails then runs a second query limited to those ids to add
 * description, duration, location and time zone, and passes the list to the publisher. Both
 * queries go through the injected ContentQueryHelper objects, and nothing is published when the
 * first query yields no rows.
 */
package com.intel.context.provider.calendar2;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.text.format.DateUtils;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.context.item.Calendar;
import com.intel.context.item.calendar.CalendarEvent;
import com.intel.context.provider.ContentQueryHelper;
import com.intel.context.provider.IProviderPublisher;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Calendar receiver.
 *
 */
public final class CalendarReceiver extends BroadcastReceiver {
    /**
     * Calendar instances URI.
     */
    private static final Uri instancesUri = Uri.parse("content://com.android.calendar/instances/when");
    /**
     * Calendar events URI.
     */
    private static final Uri eventsUri = Uri.parse("content://com.android.calendar/events");

    /**
     * Provider publisher.
     */
    private IProviderPublisher publisher;

    /** Object providing methods to perform queries on the instance database. */
    private ContentQueryHelper instanceQuery;

    /** Object providing methods to perform queries on the event database. */
    private ContentQueryHelper eventQuery;

    /**
     * Constructor.
     *
     * @param publisher
     *          Provider publisher
     */
    public CalendarReceiver(final IProviderPublisher publisher,
            final ContentQueryHelper instanceQuery, final ContentQueryHelper eventQuery) {
        // The publisher may be null; queryEventDetails checks it before publishing, so a receiver
        // without one still runs both queries.
        this.publisher = publisher;
        this.instanceQuery = instanceQuery;
        this.eventQuery = eventQuery;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // build URI
        Uri.Builder builder = instancesUri.buildUpon();
        // set start/end range, which are epochs in ms
        long start = new Date().getTime();
        // The instances/when URI takes the range as two path segments, begin then end, in epoch
        // milliseconds; with start 1,000,000 the URI ends in /when/1000000/87400000, since a day
        // is 86,400,000 ms.
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, start + DateUtils.DAY_IN_MILLIS);

        // query instances
        Cursor cr = instanceQuery.query(builder.build(), new String[] { Instances.EVENT_ID,
                Instances.TITLE, Instances.BEGIN, Instances.END }, null, null,
                "startDay ASC, startMinute ASC");

        // get calendar attributes
        HashMap<Integer, CalendarEvent> events = new HashMap<Integer, CalendarEvent>();

        // A null cursor leaves the map empty, so queryEventDetails returns without querying or
        // publishing.
        if (cr != null) {
            while (cr.moveToNext()) {
                CalendarEvent calendarEvent =
                        new CalendarEvent(AwareClientUtils.formatTimestamp(cr.getLong(cr
                                .getColumnIndex(Instances.BEGIN))), AwareClientUtils
                                .formatTimestamp(cr.getLong(cr.getColumnIndex(Instances.END))));
                calendarEvent.setTitle(cr.getString(cr.getColumnIndex(Instances.TITLE)));
                // The map is keyed by event id, so when a recurring event has several instances in
                // the window only the last row read survives; with the begin-time sort order that
                // is the latest-starting one.
                events.put(cr.getInt(cr.getColumnIndex(Instances.EVENT_ID)), calendarEvent);
            }
            cr.close();
        }

        queryEventDetails(events);
    }

    /**
     * Query event details and update state.
     *
     * @param events
     *          Calendar events
     */
    private void queryEventDetails(HashMap<Integer, CalendarEvent> events) {
        if (events != null && events.size() > 0) {
            // The joined ids are inserted directly into the IN(...) selection below; with keys 5
            // and 12 the selection reads _id IN(5,12), in map iteration order.
            String eventIds = AwareClientUtils.joinWithSeparator(events.keySet(), ",");

            // get calendar attributes
            List<CalendarEvent> calendarEvents = new ArrayList<CalendarEvent>();
            Cursor cr =
                    eventQuery.query(eventsUri, new String[] { Events._ID,
                            Events.DESCRIPTION, Events.DURATION, Events.EVENT_LOCATION,
                            Events.EVENT_TIMEZONE }, Events._ID + " IN(" + eventIds + ")", null,
                            null);

            if (cr != null) {
                while (cr.moveToNext()) {
                    // Every returned row matches a key in the map because the selection was built
                    // from exactly those keys.
                    CalendarEvent calendarEvent =
                            events.get(cr.getInt(cr.getColumnIndex(Events._ID)));
                    calendarEvent.setDescription(cr.getString(cr.getColumnIndex(Events.DESCRIPTION)));
                    calendarEvent.setDuration(cr.getString(cr.getColumnIndex(Events.DURATION)));
                    calendarEvent.setLocation(cr.getString(cr
                            .getColumnIndex(Events.EVENT_LOCATION)));
                    // Uses the short, non-daylight display name of the event's zone; an
                    // unrecognized zone id resolves to GMT.
                    String timezone =
                            TimeZone.getTimeZone(cr.getString(cr.getColumnIndex(Events.EVENT_TIMEZONE)))
                                    .getDisplayName(false, TimeZone.SHORT);
                    // Any name other than exactly "UTC" gets a "UTC/" prefix, so a short name
                    // "PST" is stored as "UTC/PST" while "UTC" stays as is.
                    if (!timezone.equals("UTC")) {
                        timezone = "UTC/" + timezone;
                    }
                    calendarEvent.setTimezone(timezone);
                    calendarEvents.add(calendarEvent);
                }
                cr.close();

                // Built only when the details cursor is non-null; the list holds just the events
                // that query returned, in cursor order, not the map's order.
                Calendar calendar = new Calendar(calendarEvents);

                // publish state
                if (publisher != null) {
                    publisher.updateState(calendar);
                }
            }
        }
    }
}
