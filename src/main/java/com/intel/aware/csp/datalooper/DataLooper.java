/*
 * Base for the sensor loopers. start records the callback and option, gets the poller from
 * DataPoller.get() and passes it to the subclass's startNodes, and stop hands that same poller to
 * stopNodes. The started flag turns a repeated start or stop into a no-op, so start and stop must
 * alternate.
 */
package com.intel.aware.csp.datalooper;

import android.content.Context;
import android.os.Binder;
import android.util.Log;

import com.google.gson.Gson;
import com.intel.aware.awareservice.client.AwareClientUtils;

public abstract class DataLooper implements IDataLooper {
    private final Binder token = new Binder();
    private final Gson gson = new Gson();

    private DataPoller poller;
    private Callback callback;
    private String option;
    private boolean started = false;

    private Object tag;

    protected final Gson getGson() {
        return gson;
    }

    protected final Callback getCallback() {
        return callback;
    }

    protected final DataLooper getSelf() {
        return this;
    }

    @Override
    public void start(Context context, Callback callback, String option) throws Exception {
        if (started) {
            return;
        }

        started = true;
        this.callback = callback;
        this.option = option;

        // Any failure in getting the poller or starting nodes is rethrown as Sensor not available,
        // with the original exception as its cause.
        try {
            poller = DataPoller.get();
            startNodes(poller, this.option);
        } catch (Exception e) {
            throw new Exception("Sensor not available", e);
        }
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }

        // Cleared before stopNodes runs. An exception from stopNodes is only printed, so stop
        // never throws.
        started = false;

        try {
            stopNodes(poller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    protected abstract void stopNodes(DataPoller poller) throws Exception;

    protected abstract void startNodes(DataPoller poller, String optionJson) throws Exception;

    /**
     * Returns a DataNodeAwareService only when AwareClientUtils reports a service and the new node
     * reports itself available; otherwise it returns null, which every caller must check.
     */
    protected static DataNode createNode(String protocol, int sampleIntervalUs, DataNode.Callback callback) {
        DataNode node = null;
        if (AwareClientUtils.getAwareService() != null) {
            Log.i("DataLooper", String.format("create DataNodeAwareService for %s", protocol));
            node = new DataNodeAwareService(protocol, sampleIntervalUs, callback);
        }
        if ((node != null) && !node.available()) {
            Log.i("DataLooper", String.format("node unavailable %s", protocol));
            node = null;
        }
        return node;
    }
}
