package com.intel.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.intel.context.auth.AuthInternal;
import com.intel.context.core.ContextRestClient;
import com.intel.context.historical.QueryOption;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.item.LocationCurrent;
import com.intel.context.item.LocationVisit;
import com.intel.context.item.cloud.Place;
import com.intel.context.item.historical.common.Point;
import com.intel.util.CoreProvider;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private CloudFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new CloudFixture();
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void aLocationUpdateReachesTheCloudAndTheCloudTypesComeBack() throws Exception {
        assertTrue(fx.authorize());
        Sensing sensing = new Sensing(fx.app);
        Location fix = new Location("gps");
        fix.setLatitude(45.0);
        fix.setLongitude(9.0);
        LocationCurrent location = new LocationCurrent();
        location.setLocation(fix);
        sensing.setItem(location, null);

        final ContextRestClient client = new ContextRestClient(AuthInternal.getInstance(fx.app));
        final List<String> locationType = Collections.singletonList(ContextType.LOCATION.getIdentifier());
        CloudFixture.await(() -> !client.getContextStates(locationType, null, null).isEmpty());
        assertEquals(45.0, ((LocationCurrent) client.getContextStates(locationType, null, null).get(0))
                .getLocation().getLatitude(), 1e-9);

        // The place the cloud found for that location; the place strategy fetches it 2 s after the
        // location went up.
        Place place = new Place("work");
        place.setTimestamp(location.getTimestamp() + 1000);
        client.setContextStates(Collections.<Item>singletonList(place), fx.app);
        CloudFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return CoreProvider.getStateManager().getItem(ContextType.PLACE) != null;
        });
        assertEquals("work", ((Place) CoreProvider.getStateManager().getItem(ContextType.PLACE)).getType());
    }

    @Test
    public void aVisitReachesTheHistoricalStore() throws Exception {
        assertTrue(fx.authorize());
        LocationVisit visit = new LocationVisit();
        visit.setPOIHref("id:r1");
        visit.setGeoLoc(new Point(45.0, 9.0));
        new Sensing(fx.app).setItem(visit, null);

        final Historical historical = new Historical(fx.app);
        final QueryOption visits = new QueryOption();
        visits.setContextTypes(Collections.singletonList(ContextType.LOCATION_VISITS));
        CloudFixture.await(() -> !historical.getItem(visits).getItems().isEmpty());
        LocationVisit stored = (LocationVisit) historical.getItem(visits).getItems().get(0);
        assertEquals("id:r1", stored.getPOIHref());
        assertEquals(9.0, stored.getGeoLoc().getLon(), 1e-9);
    }
}
