/*
 * Declares what StateManager offers clients: a cached read, an asynchronous read answered through
 * a callback, a checked write and listener registration.
 */
package com.intel.context.statemanager;

import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.context.sensing.GetItemCallback;
import com.intel.context.sensing.SetItemCallback;

public interface StateProvider {

	Item getItem(ContextType type);

	void getItemAsync(ContextType key, GetItemCallback observer);

	void setItem(Item item, SetItemCallback callback);

	void addListener(ContextType key, ContextTypeListener listener);

	void removeListener(ContextTypeListener listener);

}
