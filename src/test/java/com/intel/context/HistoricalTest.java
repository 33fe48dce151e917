package com.intel.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.context.historical.Page;
import com.intel.context.historical.QueryOption;
import com.intel.context.historical.filter.Expression;
import com.intel.context.historical.filter.FilterQuery;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.item.Rating;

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
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HistoricalTest {

    private CloudFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new CloudFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private static QueryOption ratings(int limit) {
        QueryOption option = new QueryOption();
        option.setContextTypes(Collections.singletonList(ContextType.RATING));
        option.setLimit(limit);
        return option;
    }

    private static Set<Float> scores(Page page) throws Exception {
        Set<Float> scores = new HashSet<Float>();
        for (Item item : page.getItems()) {
            scores.add(((Rating) item).getRating());
        }
        return scores;
    }

    /** The ratings of a page in the order it gives them. */
    private static List<Float> ordered(Page page) throws Exception {
        List<Float> scores = new ArrayList<Float>();
        for (Item item : page.getItems()) {
            scores.add(((Rating) item).getRating());
        }
        return scores;
    }

    /** Without a network the items come from the local store. */
    private void disconnect() {
        fx.cloud.stop();
        fx.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
                ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.DISCONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setItemReachesTheCloudAndGetItemPagesThroughIt() throws Exception {
        assertTrue(fx.authorize());
        final Historical historical = new Historical(fx.app);
        List<Item> items = new ArrayList<Item>();
        for (int i = 1; i <= 3; i++) {
            Rating rating = new Rating();
            rating.setHref("id:" + i);
            rating.setRating(i);
            items.add(rating);
        }
        // The access token runs out first: the push is refused with 401 and refreshed.
        fx.cloud.expireAccessTokens();
        historical.setItem(items);

        CloudFixture.await(() -> historical.getItem(ratings(2)).getItems().size() == 2);
        Page page = historical.getItem(ratings(2));
        Set<Float> first = scores(page);
        page.next();
        Set<Float> all = scores(page);
        assertEquals(1, all.size());
        all.addAll(first);
        assertEquals(new HashSet<Float>(Arrays.asList(1f, 2f, 3f)), all);
        page.previous();
        assertEquals(first, scores(page));

        Expression above = new Expression();
        above.setAttrOperValue("value.rating", Expression.Operator.GREATER, 1);
        QueryOption filtered = ratings(10);
        filtered.setFilter(new FilterQuery(above));
        assertEquals(new HashSet<Float>(Arrays.asList(2f, 3f)), scores(historical.getItem(filtered)));

        disconnect();
        assertEquals(3, historical.getItem(ratings(10)).getItems().size());
    }

    @Test
    public void aTimeRangeGetsTheSameItemsInTheSameOrderOnlineAndOffline() throws Exception {
        assertTrue(fx.authorize());
        final Historical historical = new Historical(fx.app);
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        List<Item> items = new ArrayList<Item>();
        for (int i = 1; i <= 5; i++) {
            // One a day, from four and a half days ago to half a day ago, not in the order of
            // their times: 2.5, 4.5, 1.5, 3.5 and 0.5 days ago.
            Rating rating = new Rating();
            rating.setHref("id:" + i);
            rating.setRating(i);
            rating.setTimestamp(now - (2 * i % 5) * day - day / 2);
            items.add(rating);
        }
        historical.setItem(items);
        CloudFixture.await(() -> historical.getItem(ratings(10)).getItems().size() == 5);

        QueryOption range = ratings(10);
        range.setClientCreatedTimeAfter(AwareClientUtils.formatTimestamp(now - 4 * day));
        range.setClientCreatedTimeBefore(AwareClientUtils.formatTimestamp(now - day));
        List<Float> online = ordered(historical.getItem(range));
        disconnect();
        List<Float> offline = ordered(historical.getItem(range));
        assertEquals(Arrays.asList(3f, 1f, 4f), offline);
        assertEquals(offline, online);
    }
}
