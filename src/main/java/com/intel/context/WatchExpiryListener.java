package com.intel.context;

import android.os.Message;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.common.Settings;
import com.intel.context.timer.ExpiryListener;
import com.intel.internal.communication.IRestService;
import com.intel.internal.communication.ServiceResponse;

/**
 * This class will be called by the alarm timer when the time of timerThread associated with the watch is finished.
 */
class WatchExpiryListener implements ExpiryListener {
    /**
     * The watch object.
     */
    final Watch watch;

    /**
     * Instantiates a new WatchExpiryListener.
     *
     * @param watch the watch object
     */
    WatchExpiryListener(Watch watch) {
        this.watch = watch;
    }

    /* (non-Javadoc)
     * @see com.intel.context.timer.ExpiryListener#onExpired()
     */
    @Override
    public void onExpired() {
    	
        // The request runs on a new thread because Android rejects network I/O on the main thread.
        // A fresh thread is started on every expiry, even if an earlier one is still running.
        new Thread() {
        	@Override
            public void run() {
                IRestService newItemRest = watch.restFactory
                        .create(Settings.getWatchesUrl() + "/newitems");

                newItemRest.addHeader("Authorization", "");
                try {
                    // 1 is the GET request method
                    ServiceResponse newItemRequest = newItemRest
                            .executeResponse(1);
                    Message msg = new Message();
                    msg.obj = newItemRequest;

                    // The response is handed to the watch's handler, so parsing and the callback
                    // run on the handler's thread, not on this worker.
                    watch.handler.sendMessage(msg);
                } catch (Exception e) {
                	// A failed poll is only logged; nothing is delivered for that tick.
                	AwareClientUtils.logEnvironmentError(e.getClass().getSimpleName());
                }
            }
        }.start();
    }
}
