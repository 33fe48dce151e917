package com.intel.context.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cacservice.CacService;

import com.intel.context.service.policy.PermissionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client of the CAC service, against its stand-in (stubs/cac-service). */
@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {
    private Application app;
    private CacService service;
    private Accessor accessor;

    @Before
    public void connect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = CacService.install(app);
        accessor = new Accessor(app);
        // The first getter waits for the connection, which arrives on the main looper.
        offMain(new Callable<Object>() {
            public Object call() throws Exception {
                return accessor.getHistoricalInterface();
            }
        });
    }

    /** Runs a call on another thread while the main looper delivers what it posts. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    @Test
    public void connectsAndDisconnects() throws Exception {
        assertEquals(1, service.accessorCount());
        accessor.disconnect();
        assertEquals(0, service.accessorCount());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aCrashOfTheServiceIsBroadcastWithItsStatus() throws Exception {
        service.crash();
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Accessor.CAC_SERVICE_DISCONECTED, sent.getAction());
        assertEquals(Accessor.CACSERVICE_CRASH, sent.getIntExtra("ServiceError", -1));
    }

    @Test
    public void accessRequestsGoToXacmlAndBack() throws Exception {
        AccessControl ac = accessor.getAccessControlInterface();
        String request = "{\"data\":{\"id\":\"req1\",\"requesterApplication\":\"com.example.app\","
                + "\"requesterCertificate\":\"cert<1>\",\"requesterUser\":\"ana\",\"permissions\":["
                + "{\"resourceUri\":\"urn:ctx:steps\",\"access\":[\"read\",\"create\"]},"
                + "{\"resourceUri\":\"urn:ctx:place\",\"access\":[\"create\",\"read\"]}]}}";
        assertTrue(ac.addAccessRequest(request));
        assertEquals(1, ac.getPolicies("User", "urn:ctx:place").get("User").size());

        List<String> listed = ac.getAccessRequest();
        assertEquals(1, listed.size());
        PermissionRequest back = new PermissionRequest(listed.get(0));
        assertEquals("req1", back.getId());
        assertEquals("com.example.app", back.getRequesterApplication());
        assertEquals("cert<1>", back.getRequesterCertificate());
        assertEquals("ana", back.getRequesterUser());
        assertEquals(2, back.parsePermissions().size());
        List<String> ops = back.parsePermissions().get("urn:ctx:steps").getTargetValues();
        assertTrue(ops.contains("read") && ops.contains("create") && ops.size() == 2);

        assertTrue(ac.deleteAccessRequest("req1"));
        assertTrue(ac.getAccessRequest().isEmpty());
    }

    @Test
    public void aSourceRegisteredIsQueriedUntilUnregistered() throws Exception {
        Publisher publisher = accessor.getPublisherInterface();
        assertTrue(publisher.RegisterNewContextSource("pedometer", "<ContextSource><Identifier name=\"urn:ctx:steps\""
                + " description=\"Steps\" multiValued=\"true\" timeProjectionWindow=\"60000\" maxItemCount=\"10\"/>"
                + "</ContextSource>", "/sources/pedometer.xml"));
        IdentifierQuery query = accessor.getIdentifierQueryInterface();
        IdentifierInfo info = query.getIdentifierInfo("urn:ctx:steps");
        assertEquals("Steps", info.getDescription());
        assertTrue(info.isMultiValued());
        assertEquals(60000, info.getTimeProjectionWindow().milliseconds);
        assertEquals(10, info.getMaxItemCount());

        assertTrue(publisher.UnregisterNewContextSource("pedometer"));
        try {
            query.getIdentifierInfo("urn:ctx:steps");
            fail();
        } catch (CFException e) {
            assertEquals(CFException.ErrorCode.CFERROR_NOT_FOUND, e.getErrCode());
        }
    }

    private static Item item(String value) {
        return new Item(null, new LocationCoordinate(48.1, 11.5), new DateTime(false, 1000L, 60), null, null, value);
    }

    @Test
    public void historicalRecordsStoresAndQueries() throws Exception {
        Historical historical = accessor.getHistoricalInterface();
        String store = historical.createDataStore(new DataStoreTuple("urn:ctx:steps", null));
        RecordTuple tuple = new RecordTuple("urn:ctx:steps", "", "");
        String dataSet = historical.recordContext(tuple);
        assertEquals(dataSet, historical.getDataSet(tuple, "1000"));

        assertTrue(historical.storeData(store, item("12")));
        assertTrue(historical.cancelRecordContext(dataSet));
        assertTrue(historical.storeData(store, item("30")));

        ItemList stored = historical.getStoredData(store);
        assertEquals(2, stored.count());
        assertEquals("30", stored.back().getValue());
        assertEquals(new LocationCoordinate(48.1, 11.5), stored.front().getReferenceLocation());
        assertEquals(new DateTime(false, 1000L, 60), stored.front().getReferenceTime());
        ItemList recorded = historical.getStoredData(dataSet);
        assertEquals(1, recorded.count());
        assertEquals("12", recorded.front().getValue());
    }

    @Test
    public void aSubscriptionReceivesTheItemsOfItsIdentifier() throws Exception {
        final List<Item> received = new ArrayList<Item>();
        final List<CFSubscriptionState> states = new ArrayList<CFSubscriptionState>();
        IItemObserver observer = new IItemObserver.Stub() {
            public void itemReceived(Item item) {
                received.add(item);
            }
            public void subscriptionStatus(DataSetIdent identifier, CFSubscriptionState state) {
                states.add(state);
            }
        };
        Subscription subscription = accessor.getSubscriptionInterface();
        DataSetIdent ident = subscription.addItemObserver(observer, new SubscriptionTuplet("urn:ctx:steps", false, ""));
        assertEquals(CFSubscriptionState.CFActionStatus.ASTATUS_SUBSCRIPTION_OK, states.get(0).getActionStatus());

        Historical historical = accessor.getHistoricalInterface();
        String steps = historical.createDataStore(new DataStoreTuple("urn:ctx:steps", null));
        String place = historical.createDataStore(new DataStoreTuple("urn:ctx:place", null));
        historical.storeData(steps, item("12"));
        historical.storeData(place, item("home"));
        assertEquals(1, received.size());
        assertEquals("12", received.get(0).getValue());
        assertEquals(ident, received.get(0).getDataSet());

        assertTrue(subscription.removeItemObserver(observer, ident));
        historical.storeData(steps, item("30"));
        assertEquals(1, received.size());
    }
}
