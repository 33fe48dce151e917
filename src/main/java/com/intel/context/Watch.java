package com.intel.context;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.common.Settings;
import com.intel.context.exception.ContextException;
import com.intel.context.exception.RestException;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.timer.AlarmTimer;
import com.intel.context.timer.TimerException;
import com.intel.context.statemanager.itemhelpers.ItemHelper;
import com.intel.context.watch.Callback;
import com.intel.internal.communication.IRestService;
import com.intel.internal.communication.IRestServiceFactory;
import com.intel.internal.communication.RestServiceFactory;
import com.intel.internal.communication.ServiceResponse;
import com.intel.util.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * class Watch Represents the user interest on new items for specific context
 * type or provider.
 * Once created, it has to be activated and starts monitoring for new items
 * saved on server.
 * Any new found item implies a notification to the callback registered.
 */
public final class Watch {
    /**
     * The watch id.
     */
    private String watchId;
    /**
     * The context type.
     */
    private ContextType contextType;
    /**
     * The watch owner.
     */
    private String owner;
    /**
     * The context provider.
     */
    private String provider;
    /**
     * The polling interval (in millis).
     */
    private Integer interval = -1;
    /**
     * The timer.
     */
    private AlarmTimer timer;
    /**
     * The custom handler.
     */
    CustomHandler handler = new CustomHandler();
    /**
     * The rest factory.
     */
    IRestServiceFactory restFactory = new RestServiceFactory();

    /**
     * Gets the watch id
     *
     * @return the string id of the watch
     * @see String
     */
    public final String getId() {
        return this.watchId;
    }

    /**
     * Gets the context type
     *
     * @return the context type
     * @see ContextType
     */
    public final ContextType getContextType() {
        return this.contextType;
    }

    /**
     * Sets the context type
     *
     * @param contextType
     * @see ContextType
     */
    public final void setContextType(ContextType contextType) {
        this.contextType = contextType;
    }

    /**
     * Gets the user id that created the watch.
     *
     * @return the owner
     */
    public final String getOwner() {
        return this.owner;
    }

    /**
     * Sets the user id that created the watch.
     *
     * @param owner the owner
     */
    public final void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Gets the provider type
     *
     * @return the provider
     */
    public final String getProvider() {
        return this.provider;
    }

    /**
     * Sets the provider type
     *
     * @param provider
     */
    public final void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Gets the interval being used to observe the new items.
     *
     * @return expressed in milliseconds.
     */
    public final int getInterval() {
        return this.interval.intValue();
    }

    /**
     * Sets the interval.
     *
     * @param interval expressed in milliseconds.
     */
    public final void setInterval(int interval) {
        this.interval = Integer.valueOf(interval);
    }

    /**
     * Activates the watch to start monitoring for new items found. Once
     * activated, will keep polling for new items every interval
     * in milliseconds.
     *
     * @param context The application context
     * @param callback The callback
     * @throws ContextException if an error occurs when activating the watch.
     * @see Callback
     */
    public final void activate(Context context, Callback callback) throws ContextException {

        // The callback is replaced before validation, so it changes even when activation then
        // fails.
        handler.setCallback(callback);

        // A null interval skips this check. The field starts at -1, so activate fails until
        // setInterval has given a positive value.
        if ((this.interval != null) && (this.interval.intValue() <= 0)) {
            throw new ContextException("Invalid parameter. 'interval' is required field, "
                    + "stating a positive value.");
        }
        try {

            IRestService startWatch = this.restFactory.create(Settings.getWatchesUrl());
            startWatch.addHeader("authorization", "");
            startWatch.addHeader("Content-Type", "application/json");

            JSONObject parm = new JSONObject();
            // Null fields are left out, so the body holds only the fields that were set, wrapped
            // as {"data": {...}}.
            if (contextType != null) {
                parm.put("contextType", this.contextType);
            }
            if (owner != null) {
                parm.put("owner", this.owner);
            }

            if (provider != null) {
                parm.put("provider", this.provider);
            }

            JSONObject restParm = new JSONObject();
            restParm.put("data", parm);

            startWatch.setObject(restParm.toString());

            // 2 is the POST request method
            ServiceResponse response = startWatch.executeResponse(2);
            // Only 201 Created counts as success. On any other code no id is stored and no timer
            // is scheduled.
            if (response.getResponseCode() != HttpURLConnection.HTTP_CREATED) {
                Utils.errorMessage(response);
            } else {
                // The server-assigned id is read from data.id; deactivate later uses it in the
                // DELETE.
                this.watchId = response.getJson().getJSONObject("data").getString("id");
                this.timer = new AlarmTimer(context);
                try {
                    // The interval in milliseconds is reduced by integer division; for example
                    // 1500 gives 1 and 999 gives 0.
                    this.timer.scheduleRepeating(getInterval() / 1000, new WatchExpiryListener(this));
                } catch (TimerException te) {
                    throw new ContextException("Error setting watch timer.", te);
                }
            }
        } catch (RestException re) {
            throw new ContextException(re);
        } catch (Exception e) {
            throw new ContextException("Error trying to activate the watch.", e);
        }
    }

    /**
     * Deactivates the watch. When deactivated will not send any more
     * notifications.
     *
     * @param context The application context
     * @throws ContextException if an error occurs when deactivating the watch.
     */
    public final void deactivate(Context context) throws ContextException {
    	try {
            // timer is null if activation never reached scheduling. A failing cancel throws here,
            // so the DELETE is not sent.
            if (this.timer != null) {
                this.timer.cancel();
            }
        }catch(Exception e) {
            throw new ContextException("Error trying to deactivate the watch.", e);
        }

        try {
            IRestService watchDelete = this.restFactory.create(Settings.getWatchesUrl(), this.watchId);
            watchDelete.addHeader("authorization", "");

            // 4 is the DELETE request method
            ServiceResponse response = watchDelete
                    .executeResponse(4);
            // Only 204 No Content counts as a successful delete.
            if (response.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
                Utils.errorMessage(response);
            }

        }   catch (RestException re) {
            throw new ContextException(re);
        } catch (Exception e2) {
            throw new ContextException("Error trying to deactivate the watch.", e2);
        }
    }
    
    /**
     * The custom handler for timerThread interactions.
     */
    static class CustomHandler extends Handler {

        /**
         * The watch interface callback.
         */
        private com.intel.context.watch.Callback callback;

        /**
         * Sets the callback.
         *
         * @param callback
         * @see Callback
         */
        public void setCallback(com.intel.context.watch.Callback callback) {
            this.callback = callback;
        }

        /**
         * Refer to {@link android.os.Handler#handleMessage(Message)}.
         *
         * @param message
         */
        @Override
        public void handleMessage(Message message) {
            try{
	            // The message object is expected to be the ServiceResponse posted by
	            // WatchExpiryListener. Anything else fails the cast and is only logged.
	            ServiceResponse response = (ServiceResponse) message.obj;
	            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
	                // if json has items
	                if (response.getJson().getJSONObject("data").getJSONArray("items")
	                        .length() > 0) {
	                    List<Item> itemList = new ArrayList<Item>();
	                    JSONArray jsonItems = response.getJson().getJSONObject("data")
	                            .getJSONArray("items");
	                    for (int i = 0; i < jsonItems.length(); i++) {
	                        // Each entry is converted from its JSON text by
	                        // ItemHelper.fromHistorical. A bad entry aborts the whole batch
	                        // through the catch below.
	                        itemList.add(ItemHelper.fromHistorical(jsonItems.getJSONObject(i).toString()));
	                    }
	                    this.callback.onNotification(itemList);
	                }
	            }
            }catch(Exception e){
            	// Failures are only logged by exception class name; the callback is never told.
            	AwareClientUtils.logEnvironmentError(e.getClass().getSimpleName());
            }
        }

    }
}
