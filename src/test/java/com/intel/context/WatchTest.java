package com.intel.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.item.Rating;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    private CloudFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new CloudFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void anItemOfTheWatchedTypeIsNotified() throws Exception {
        assertTrue(fx.authorize());
        final List<Item> notified = new ArrayList<Item>();
        Watch watch = new Watch();
        watch.setContextType(ContextType.RATING);
        watch.setInterval(2000);
        watch.activate(fx.app, items -> notified.addAll(items));

        Rating rating = new Rating();
        rating.setHref("id:42");
        rating.setRating(4);
        new Historical(fx.app).setItem(Collections.<Item>singletonList(rating));

        AlarmManager alarms = (AlarmManager) fx.app.getSystemService(Context.ALARM_SERVICE);
        // The watch's timer: its alarm repeats every 2 s.
        ShadowAlarmManager.ScheduledAlarm poll = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            poll = alarm.getIntervalMs() == 2000 ? alarm : poll;
        }
        final PendingIntent tick = poll.operation;
        CloudFixture.await(() -> {
            tick.send();
            return !notified.isEmpty();
        });
        assertEquals("id:42", ((Rating) notified.get(0)).getHref());

        watch.deactivate(fx.app);
        assertFalse(shadowOf(alarms).getScheduledAlarms().contains(poll));
    }
}
