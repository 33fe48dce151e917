package com.intel.context.provider.cxx.cdf;

import android.util.Log;

import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.item.Item;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.context.service.CFSubscriptionState;
import com.intel.context.service.CFSubscriptionState.CFActionCode;
import com.intel.context.service.CFSubscriptionState.CFActionStatus;
import com.intel.context.service.DataSetIdent;
import com.intel.context.statemanager.itemhelpers.ItemHelper;

/**
 * The NativeListener class is a subscriber callback class  
 * The class encapsulate the callback for the logic for Native 
 * calling the Java subscriber.
 * This  contains the functionality 
 * used by the Native Layer to notify a item updates and 
 * subscription status updates.
 */
public class NativeListener implements ContextTypeListener{
	private static final String TAG = NativeListener.class.getName();  
	
	/**
	 * Native observer id, sent back with every item and status callback.
	 */
	private int mNativeObserver;
	private DataSetIdent mdataSet;
	
	public NativeListener(int nativeObserver, DataSetIdent dataSet) {
		this.mNativeObserver = nativeObserver;
		this.mdataSet = dataSet;
	}
	
	/**
	 * Listener method that receives the item  and notifies the native layer.
	 * @param item  Item
	 */
	@Override
	public void onReceive(Item item) {
		// Only the state value string reaches the native layer; the rest of the item is not
		// forwarded.
		String value = ItemHelper.getStateValue(item);

		com.intel.context.service.Item cf_Item = new com.intel.context.service.Item();
		cf_Item.setValue(value);
		NativeLayerAccess.itemReceived(mNativeObserver, cf_Item);
	}

	/**
	 * Error listener method that receives the error and notifies the native layer.
	 * Does as well special processing for Subscription and Unsubscription callbacks.
	 * @param ContextError  Error which has message in it
	 */
	@Override
	public void onError(ContextError ContextError) {
			// onError also carries subscription results. The message text is matched exactly to
			// pick the action; any other text gives undefined action and status.
			CFSubscriptionState Result = new CFSubscriptionState();
			if (ContextError.getMessage().equals("Subscription Successful")) {
				Result.action_code = CFActionCode.ACODE_ADD_ITEM_OBSERVER;
				// Here GENERIC_ERROR marks success; any other code is reported as a failed
				// subscription.
				if (ContextError.getCode()==(ErrorCode.GENERIC_ERROR)) {
					Result.status_code= CFActionStatus.ASTATUS_SUBSCRIPTION_OK;
				} else {
					Log.e(TAG, "Error adding listener");
					Result.status_code= CFActionStatus.ASTATUS_SUBSCRIPTION_ERROR;
				}
			} else 	if (ContextError.getMessage().equals("UnSubscription Successful")) {
				Result.action_code = CFActionCode.ACODE_REMOVE_ITEM_OBSERVER;
				// Same rule for removal: GENERIC_ERROR means the observer was removed.
				if (ContextError.getCode()==(ErrorCode.GENERIC_ERROR)) {
					Result.status_code= CFActionStatus.ASTATUS_SUBSCRIPTION_REMOVED_OK;
				} else {
					Log.e(TAG, "Error removing listener");
					Result.status_code= CFActionStatus.ASTATUS_SUBSCRIPTION_REMOVED_ERROR;
				}
			} else {		 
				Log.e(TAG, "General error in NativeListener");
				Result.status_code= CFActionStatus.ASTATUS_UNDEFINED_ACTION_STATUS;
				Result.action_code = CFActionCode.ACODE_UNDEFINED_ACTION_CODE;
			}
			// The original message text is forwarded in every case.
			Result.message = ContextError.getMessage();
			NativeLayerAccess.subscriptionStatus(mNativeObserver, mdataSet, Result );
	}

	
}
