/*
 * Contract for a data source that is started with a context, a callback and an options string, can
 * be stopped, and carries an arbitrary tag object.
 */
package com.intel.aware.csp.datalooper;

import android.content.Context;

public interface IDataLooper {
    void start(Context context, Callback callback, String options) throws Exception;
    void stop();
    void setTag(Object tag);
    Object getTag();
    /**
     * Each event passes the looper itself so one callback can serve several loopers.
     */
    public interface Callback {
        public void onStarted(IDataLooper dataLooper) throws Exception;
        public void onStopped(IDataLooper dataLooper) throws Exception;
        public void onData(IDataLooper dataLooper, String data) throws Exception;
        public void onError(IDataLooper dataLooper, String error) throws Exception;
    }
}
