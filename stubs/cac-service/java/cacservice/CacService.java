// Stand-in for the CAC service app (package com.intel.context.service, bound through the action
// com.intel.context.service.CACService): another program on the phone. It serves the binder
// interfaces Accessor reaches, from memory: policies added are listed, what is stored is given
// back, context sources registered are known to the identifier query, and subscribers receive the
// items stored for their identifier. Every binder it hands out answers through parcels only, as
// one in another process would.
package cacservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.intel.context.service.CFException;
import com.intel.context.service.CFExceptionContainer;
import com.intel.context.service.IAccessControlBinder;
import com.intel.context.service.IAccessor;
import com.intel.context.service.IContextFramework;
import com.intel.context.service.IHistoricalBinder;
import com.intel.context.service.IPublisherBinder;
import com.intel.context.service.ISubscriptionBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The service app. {@link #install} puts it on the phone: its package, and its binder for the
 * bind intent. {@link #crash} ends it the way a crash would: it leaves status 1 in its
 * "CACPreferences" and the bound clients get onServiceDisconnected.
 */
public final class CacService {
    public static final String PACKAGE = "com.intel.context.service";
    public static final String ACTION = "com.intel.context.service.CACService";
    public static final int STATUS_CRASH = 1;

    private final Application app;
    private final Framework framework = new Framework();
    private final PolicyStore policies = new PolicyStore();
    private final ItemStore items = new ItemStore();
    private final SourceRegistry sources = new SourceRegistry();
    private final List<Accessor> accessors = new ArrayList<Accessor>();

    private CacService(Application app) {
        this.app = app;
    }

    public static CacService install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        File dataDir = new File(app.getDataDir().getParentFile(), PACKAGE);
        dataDir.mkdirs();
        info.applicationInfo.dataDir = dataDir.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        CacService service = new CacService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setPackage(PACKAGE),
                new ComponentName(PACKAGE, ACTION), service.framework.asBinder());
        return service;
    }

    /** Accessors handed out and not yet cleaned. */
    public synchronized int accessorCount() {
        return accessors.size();
    }

    public void crash() throws Exception {
        Context own = app.createPackageContext(PACKAGE, 0);
        own.getSharedPreferences("CACPreferences", Context.MODE_PRIVATE).edit().putInt("status", STATUS_CRASH).commit();
        for (ServiceConnection connection : new ArrayList<ServiceConnection>(shadowOf(app).getBoundServiceConnections())) {
            connection.onServiceDisconnected(new ComponentName(PACKAGE, ACTION));
        }
    }

    /** Fills a caller's container with an error of the service. */
    static void fail(CFExceptionContainer e, CFException.Source source, CFException.ErrorCode code, String message) {
        e.setE(new CFException(message, source, code));
    }

    /**
     * Carries calls to a binder through parcels. It attaches no interface, so a client's
     * asInterface gets a Proxy, never the object itself.
     */
    static final class Remote extends Binder {
        private final Binder target;

        Remote(Binder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return target.transact(code, data, reply, flags);
        }
    }

    private final class Framework extends IContextFramework.Stub {
        private final Remote remote = new Remote(this);

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public IAccessor getAccessor() {
            Accessor accessor = new Accessor();
            synchronized (CacService.this) {
                accessors.add(accessor);
            }
            return accessor;
        }

        @Override
        public void cleanAccessor(IAccessor accessor) {
            synchronized (CacService.this) {
                for (Accessor a : accessors) {
                    if (accessor != null && a.asBinder() == accessor.asBinder()) {
                        accessors.remove(a);
                        return;
                    }
                }
            }
        }
    }

    private final class Accessor extends IAccessor.Stub {
        private final Remote remote = new Remote(this);
        /** The client's token (Accessor's Dummy). */
        IBinder client;

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void setDummy(IBinder dummy) {
            client = dummy;
        }

        @Override
        public ISubscriptionBinder getSubscriptionInterface() {
            return items.subscriptions;
        }

        @Override
        public IBinder getIdentifierQueryInterfaceBinder() {
            return sources.query;
        }

        @Override
        public IAccessControlBinder getAccessControlInterface() {
            return policies;
        }

        @Override
        public IPublisherBinder getPublisherInterface() {
            return sources;
        }

        @Override
        public IHistoricalBinder getHistoricalInterface() {
            return items;
        }
    }
}
