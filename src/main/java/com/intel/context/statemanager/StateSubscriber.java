/*
 * Declares listener registration, including sync listeners that receive every stored item
 * regardless of type.
 */
package com.intel.context.statemanager;

import com.intel.context.item.ContextType;
import com.intel.context.sensing.ContextTypeListener;

public interface StateSubscriber {
	
	void addListener(ContextType key, ContextTypeListener observer);

	void removeListener(ContextTypeListener listener);

	void addSyncListener(SyncListener listener);
}
