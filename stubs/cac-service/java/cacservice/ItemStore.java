// Stand-in for the historical service and the subscriptions of the CAC service app (see
// CacService): data stores, recorded data sets and subscribers, in memory.
package cacservice;

import android.os.IBinder;
import android.os.RemoteException;

import com.intel.context.service.CFException;
import com.intel.context.service.CFExceptionContainer;
import com.intel.context.service.CFSubscriptionState;
import com.intel.context.service.CFSubscriptionState.CFActionCode;
import com.intel.context.service.CFSubscriptionState.CFActionStatus;
import com.intel.context.service.DataSetIdent;
import com.intel.context.service.DataStoreTuple;
import com.intel.context.service.IHistoricalBinder;
import com.intel.context.service.IItemObserver;
import com.intel.context.service.ISubscriptionBinder;
import com.intel.context.service.Item;
import com.intel.context.service.ItemList;
import com.intel.context.service.RecordTuple;
import com.intel.context.service.SubscriptionTuplet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Items enter through storeData, into a data store of a context identifier. Each goes on to the
 * data sets recording that identifier (recordContext until cancelRecordContext) and to the
 * observers subscribed to it, with the subscription's data set identifier. getStoredData takes the
 * id of a data store or of a data set and gives back its items.
 */
final class ItemStore extends IHistoricalBinder.Stub {
    private static final CFException.Source SOURCE = CFException.Source.CFERROR_SRC_FRAMEWORK_HISTORICALENGINE;

    private final CacService.Remote remote = new CacService.Remote(this);
    final Subscriptions subscriptions = new Subscriptions();

    /** A data store or a recorded data set: the items of one context identifier. */
    private static final class Series {
        String identifier;
        String options;
        boolean recording;
        List<Item> items = new ArrayList<Item>();
    }

    private final Map<String, Series> stores = new LinkedHashMap<String, Series>();
    private final Map<String, Series> dataSets = new LinkedHashMap<String, Series>();
    private int nextId = 1;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public synchronized String recordContext(RecordTuple rt, CFExceptionContainer e) {
        if (rt == null || isEmpty(rt.getIdentifier())) {
            CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_INVALID_PARAM, "No context identifier to record");
            return null;
        }
        Series set = new Series();
        set.identifier = rt.getIdentifier();
        set.options = rt.getOptions();
        set.recording = true;
        String id = "dataset-" + nextId++;
        dataSets.put(id, set);
        return id;
    }

    @Override
    public synchronized boolean cancelRecordContext(String datasetID, CFExceptionContainer e) {
        Series set = dataSets.get(datasetID);
        if (set == null || !set.recording) {
            CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_NOT_FOUND, "No data set recording: " + datasetID);
            return false;
        }
        set.recording = false;
        return true;
    }

    @Override
    public synchronized ItemList getStoredData(String predicates, CFExceptionContainer e) {
        Series series = stores.containsKey(predicates) ? stores.get(predicates) : dataSets.get(predicates);
        if (series == null) {
            CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_NOT_FOUND, "No data store or data set " + predicates);
            return null;
        }
        ItemList list = new ItemList();
        for (Item item : series.items) {
            list.append(item);
        }
        return list;
    }

    @Override
    public synchronized String createDataStore(DataStoreTuple tuple, CFExceptionContainer e) {
        if (tuple == null || isEmpty(tuple.getIdentifier())) {
            CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_INVALID_PARAM, "No context identifier for the data store");
            return null;
        }
        Series store = new Series();
        store.identifier = tuple.getIdentifier();
        store.options = tuple.getOptions();
        String id = "store-" + nextId++;
        stores.put(id, store);
        return id;
    }

    @Override
    public boolean storeData(String dataStoreID, Item data, CFExceptionContainer e) {
        String identifier;
        synchronized (this) {
            Series store = stores.get(dataStoreID);
            if (store == null || data == null) {
                CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_NOT_FOUND, "No data store " + dataStoreID);
                return false;
            }
            identifier = store.identifier;
            store.items.add(data);
            for (Series set : dataSets.values()) {
                if (set.recording && set.identifier.equals(identifier)) {
                    set.items.add(data);
                }
            }
        }
        subscriptions.deliver(identifier, data);
        return true;
    }

    @Override
    public synchronized String getDataSet(RecordTuple rt, String timeoutMillis, CFExceptionContainer e) {
        if (rt != null) {
            for (Map.Entry<String, Series> set : dataSets.entrySet()) {
                Series s = set.getValue();
                if (s.recording && s.identifier.equals(rt.getIdentifier())
                        && (s.options == null ? rt.getOptions() == null : s.options.equals(rt.getOptions()))) {
                    return set.getKey();
                }
            }
        }
        CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_NOT_FOUND, "No data set recorded for the tuple");
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The subscribers: each subscription is an observer, its context identifier and the data set
     * identifier it was given. Each state change is reported to the observer.
     */
    final class Subscriptions extends ISubscriptionBinder.Stub {
        private final CacService.Remote remote = new CacService.Remote(this);
        private final List<Subscription> list = new ArrayList<Subscription>();
        private int nextIdent = 1;

        private final class Subscription {
            IItemObserver observer;
            String identifier;
            DataSetIdent ident;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public DataSetIdent addItemObserver(IItemObserver itemObserver, SubscriptionTuplet tuple, CFExceptionContainer e)
                throws RemoteException {
            if (itemObserver == null || tuple == null || isEmpty(tuple.getIdentifier())) {
                CacService.fail(e, CFException.Source.CFERROR_SRC_FRAMEWORK, CFException.ErrorCode.CFERROR_INVALID_PARAM,
                        "No observer or context identifier");
                return null;
            }
            Subscription s = new Subscription();
            s.observer = itemObserver;
            s.identifier = tuple.getIdentifier();
            byte[] value = new byte[15];
            synchronized (this) {
                int n = nextIdent++;
                for (int i = 0; i < 4; i++) {
                    value[14 - i] = (byte) (n >> (8 * i));
                }
                s.ident = new DataSetIdent(value);
                list.add(s);
            }
            itemObserver.subscriptionStatus(s.ident, new CFSubscriptionState(CFActionCode.ACODE_ADD_ITEM_OBSERVER,
                    CFActionStatus.ASTATUS_SUBSCRIPTION_OK, "Subscribed to " + s.identifier));
            return s.ident;
        }

        @Override
        public boolean removeItemObserver(IItemObserver itemObserver, DataSetIdent identifier, CFExceptionContainer e)
                throws RemoteException {
            Subscription removed = null;
            synchronized (this) {
                for (Subscription s : list) {
                    if (s.observer.asBinder() == itemObserver.asBinder() && s.ident.equals(identifier)) {
                        removed = s;
                    }
                }
                list.remove(removed);
            }
            if (removed == null) {
                CacService.fail(e, CFException.Source.CFERROR_SRC_FRAMEWORK, CFException.ErrorCode.CFERROR_NOT_FOUND,
                        "No such subscription");
                return false;
            }
            itemObserver.subscriptionStatus(identifier, new CFSubscriptionState(CFActionCode.ACODE_REMOVE_ITEM_OBSERVER,
                    CFActionStatus.ASTATUS_SUBSCRIPTION_REMOVED_OK, "Unsubscribed from " + removed.identifier));
            return true;
        }

        @Override
        public boolean removeAllItemObservers(IItemObserver itemObserver, CFExceptionContainer e) throws RemoteException {
            synchronized (this) {
                for (Iterator<Subscription> it = list.iterator(); it.hasNext();) {
                    if (it.next().observer.asBinder() == itemObserver.asBinder()) {
                        it.remove();
                    }
                }
            }
            itemObserver.subscriptionStatus(null, new CFSubscriptionState(CFActionCode.ACODE_REMOVE_ALL_ITEM_OBSERVER,
                    CFActionStatus.ASTATUS_ALL_SUBSCRIPTION_REMOVED_OK, "All subscriptions removed"));
            return true;
        }

        /** Each subscriber of the identifier gets the item, marked with its data set identifier. */
        void deliver(String identifier, Item item) {
            List<Subscription> targets = new ArrayList<Subscription>();
            synchronized (this) {
                for (Subscription s : list) {
                    if (s.identifier.equals(identifier)) {
                        targets.add(s);
                    }
                }
            }
            for (Subscription s : targets) {
                Item copy = new Item(s.ident, item.getReferenceLocation(), item.getReferenceTime(),
                        item.getCreatedTime(), item.getReceivedTime(), item.getValue());
                try {
                    s.observer.itemReceived(copy);
                } catch (RemoteException gone) {
                    synchronized (this) {
                        list.remove(s);
                    }
                }
            }
        }
    }
}
