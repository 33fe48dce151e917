/*
 * Receives items retrieved from Context Sensing and forwards each one, in list order, to the state
 * manager as a STATE_UPDATE action with no callback. onError only logs the failure.
 */
package com.intel.context.sync;

import android.util.Log;

import com.intel.context.action.ActionDispatcher2;
import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionException;
import com.intel.context.action.ActionType;
import com.intel.context.item.Item;

import java.util.List;

public final class StateVectorUpdater implements ActionCallback {

    private ActionDispatcher2 stateManager;

    public StateVectorUpdater(ActionDispatcher2 manager) {
        stateManager = manager;
    }

    @Override
    public final void onResult(Object payload) {       
        // Obtain payload and check it
        List<?> items;
        // The payload must be a List; anything else ends with IllegalArgumentException and nothing
        // is dispatched.
        if (payload instanceof List<?>) {
            items = (List<?>) payload;
            for (Object item : items) {
                if (item instanceof Item) {
                    try {
                        // A failed dispatch is only logged, and the loop goes on with the next
                        // element.
                        stateManager.dispatch(ActionType.STATE_UPDATE, item, null);
                    } catch (ActionException e) {
                        String errorMessage = "Error updating state vector because of " + e.getMessage(); 
                        Log.e("Synchronization", "Error updating state vector");
                    }
                } else {
                    // A non-Item element stops the loop with IllegalArgumentException, after
                    // earlier elements were already dispatched. For example, with [item, "x",
                    // item] only the first item is sent.
                    Log.e("Synchronization", "Error updating state vector: Invalid types in List");
                    throw new IllegalArgumentException("Invalid types in List");
                }
            }
        } else {
            Log.e("Synchronization", "Error updating state vector: Invalid data object");
            throw new IllegalArgumentException("Invalid data object");
        }
    }

    @Override
    public final void onError(ActionException e) {
        String errorMessage = "Items were not retrieved from Context Sensing because of " + e.toString();
        Log.e("Synchronization", "Items were not retrieved from Context Sensing");
    }
}
