package com.intel.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.intel.context.auth.AuthInternal;
import com.intel.context.behavior.ActivityPredictionOptions;
import com.intel.context.behavior.IPredictionListener;
import com.intel.context.behavior.NextDestination;
import com.intel.context.behavior.PointOfInterest;
import com.intel.context.behavior.PredictionModel;
import com.intel.context.core.ContextRestClient;
import com.intel.context.error.ContextError;
import com.intel.context.exception.ContextException;
import com.intel.context.historical.QueryOption;
import com.intel.context.item.ActivityRecognition;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.item.Rating;
import com.intel.context.item.activityrecognition.ActivityName;
import com.intel.context.item.cloud.NearbyRestaurants;
import com.intel.context.item.cloud.nearbyrestaurants.Amenities;
import com.intel.context.item.cloud.nearbyrestaurants.Restaurant;
import com.intel.context.item.historical.Search;
import com.intel.context.item.historical.common.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {

    private static final long MONDAY_8H = 1704096000000L; // 2024-01-01T08:00:00Z
    private static final long SATURDAY_20H = 1704571200000L; // 2024-01-06T20:00:00Z

    private CloudFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new CloudFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private static Item activity(long time, ActivityName name, int probability) {
        ActivityRecognition item = new ActivityRecognition(new ArrayList<>());
        item.addActivity(name, probability);
        item.setTimestamp(time);
        return item;
    }

    private static Item search(String type, double lat, double lon) {
        Search item = new Search();
        item.setType(type);
        item.setLocation(new Point(lat, lon));
        return item;
    }

    private static Item rating(String restaurant, int score) {
        Rating item = new Rating();
        item.setHref("id:" + restaurant);
        item.setRating(score);
        return item;
    }

    private static Restaurant restaurant(String id, String cuisine, int price) {
        Restaurant restaurant = new Restaurant(id, cuisine + " place", 45.0, 9.0);
        Amenities amenities = new Amenities();
        amenities.setCuisine(cuisine);
        amenities.setPrice(price);
        restaurant.setAmenities(amenities);
        return restaurant;
    }

    @Test
    public void modelsAndPlacesComeFromWhatTheUserRecorded() throws Exception {
        assertTrue(fx.authorize());
        final Historical historical = new Historical(fx.app);
        historical.setItem(Arrays.asList(activity(MONDAY_8H, ActivityName.WALKING, 80),
                activity(MONDAY_8H + 60000, ActivityName.WALKING, 70),
                activity(SATURDAY_20H, ActivityName.SEDENTARY, 90),
                search("restaurant", 45.0, 9.0), search("restaurant", 45.02, 9.0), search("gym", 45.5, 9.5),
                rating("r1", 4), rating("r2", 1)));
        new ContextRestClient(AuthInternal.getInstance(fx.app)).setContextStates(
                Collections.<Item>singletonList(new NearbyRestaurants(Arrays.asList(
                        restaurant("r1", "thai", 2), restaurant("r2", "pizza", 1)))), fx.app);
        final QueryOption pushed = new QueryOption();
        pushed.setContextTypes(Arrays.asList(ContextType.SEARCH, ContextType.RATING));
        final ContextRestClient client = new ContextRestClient(AuthInternal.getInstance(fx.app));
        final List<String> activityType = Collections.singletonList(ContextType.ACTIVITY_RECOGNITION.getIdentifier());
        CloudFixture.await(() -> historical.getItem(pushed).getItems().size() == 5
                && !client.getContextStates(activityType, null, null).isEmpty());

        final List<PredictionModel> models = new ArrayList<PredictionModel>();
        final List<ContextError> errors = new ArrayList<ContextError>();
        IPredictionListener listener = new IPredictionListener() {
            public void onPredictionModelReceived(PredictionModel model) { models.add(model); }
            public void onPredictionModelError(ContextError error) { errors.add(error); }
        };
        Behavior behavior = new Behavior(fx.app, 45.0, 9.0, "2024-01-08T08:00:00Z");
        behavior.createPredictionModel(new ActivityPredictionOptions(ActivityName.WALKING), listener);
        CloudFixture.await(() -> models.size() + errors.size() == 1);
        assertEquals(Collections.emptyList(), errors);
        Set<String> entries = new HashSet<String>();
        for (PredictionModel.PredictionModelEntry entry : models.get(0).getPredictionModelArray()) {
            entries.add(entry.getModelEntryConditions().getHourOfDay() + " "
                    + entry.getModelEntryConditions().getPartOfWeek() + " "
                    + entry.getModelEntryPrediction().getPredictionValue().getPerform());
        }
        assertEquals(new HashSet<String>(Arrays.asList("8 weekday true", "20 weekend false")), entries);

        behavior.getPredictionModels(new ActivityPredictionOptions(ActivityName.WALKING), listener);
        CloudFixture.await(() -> models.size() + errors.size() == 2);
        assertEquals(Collections.emptyList(), errors);
        assertEquals(2, models.get(1).getPredictionModelArray().size());

        List<NextDestination> next = behavior.getPossibleNextDestinations();
        assertEquals("restaurant", next.get(0).getPoiType());
        assertEquals(2 / 3.0, next.get(0).getWeight(), 1e-9);
        assertEquals(45.01, next.get(0).getLat(), 1e-9);

        List<PointOfInterest> weights = behavior.getPointOfInterestWeights();
        assertEquals("thai", weights.get(0).getCuisine());
        assertEquals(0.8, weights.get(0).getWeight(), 1e-9);

        try {
            new Behavior(fx.app, null, 9.0, "2024-01-08T08:00:00Z").getPossibleNextDestinations();
            fail();
        } catch (ContextException expected) {
        }
    }

    @Test
    public void aModelRequestAfterReleaseReachesTheListenerAsAnError() throws Exception {
        assertTrue(fx.authorize());
        Auth.getInstance(fx.activity).release();
        final List<ContextError> errors = new ArrayList<ContextError>();
        new Behavior(fx.app).createPredictionModel(new ActivityPredictionOptions(ActivityName.WALKING),
                new IPredictionListener() {
                    public void onPredictionModelReceived(PredictionModel model) { fail(); }
                    public void onPredictionModelError(ContextError error) { errors.add(error); }
                });
        CloudFixture.await(() -> errors.size() == 1);
    }
}
