// Stand-in for the phone's activity manager as far as the app's own services go (used by runs and tests
// through @Config(shadows = PhoneServices.class)): a service of the app's package that is started or bound
// is created once, on the main looper, and kept until it is stopped and unbound; startService posts
// onStartCommand, bindService posts onServiceConnected with the binder its onBind gave (one per intent),
// unbindService calls onUnbind once the last connection goes. Intents for other packages go to Robolectric
// as before. Started service intents are still recorded by Robolectric (getNextStartedService).
package phone;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PhoneServices extends ShadowContextImpl {

    /** The app's services now running, by component. */
    static final Map<ComponentName, Service> running = new LinkedHashMap<ComponentName, Service>();
    private static final Map<ComponentName, Boolean> started = new HashMap<ComponentName, Boolean>();
    private static final Map<ServiceConnection, Intent> connections = new LinkedHashMap<ServiceConnection, Intent>();
    private static final Map<Intent.FilterComparison, IBinder> binders = new HashMap<Intent.FilterComparison, IBinder>();
    private static int startId;

    /** The running instance of an app service, or null. */
    public static Service get(String className) {
        for (Map.Entry<ComponentName, Service> e : running.entrySet()) {
            if (e.getKey().getClassName().equals(className)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Forgets every service (the app's process died, or a new test): no callbacks are run. */
    @Resetter
    public static void killAll() {
        running.clear();
        started.clear();
        connections.clear();
        binders.clear();
    }

    private static ComponentName own(Intent intent) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ComponentName cn = intent.getComponent();
        if (cn == null && pkg.equals(intent.getPackage())) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            cn = (ri == null) ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        return (cn != null && pkg.equals(cn.getPackageName())) ? cn : null;
    }

    @SuppressWarnings("unchecked")
    private static Service create(ComponentName cn, Intent intent) {
        Service s = running.get(cn);
        if (s == null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent);
                s = controller.get();
                // recorded before onCreate, which runs the main looper: a start or bind queued meanwhile
                // finds this instance
                running.put(cn, s);
                controller.create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service class " + cn.getClassName(), e);
            }
        }
        return s;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    @Implementation
    protected ComponentName startService(final Intent intent) {
        final ComponentName cn = own(intent);
        if (cn == null) {
            return super.startService(intent);
        }
        super.startService(intent);
        post(() -> {
            Service s = create(cn, intent);
            started.put(cn, true);
            s.onStartCommand(intent, 0, ++startId);
        });
        return cn;
    }

    @Override
    @Implementation
    protected boolean stopService(Intent intent) {
        final ComponentName cn = own(intent);
        if (cn == null) {
            return super.stopService(intent);
        }
        super.stopService(intent);
        boolean wasStarted = started.remove(cn) != null;
        post(() -> destroyIfUnused(cn));
        return wasStarted;
    }

    @Override
    @Implementation
    protected boolean bindService(final Intent intent, final ServiceConnection conn, int flags) {
        final ComponentName cn = own(intent);
        if (cn == null) {
            return super.bindService(intent, conn, flags);
        }
        connections.put(conn, intent);
        post(() -> {
            if (!connections.containsKey(conn)) {
                return;
            }
            Service s = create(cn, intent);
            Intent.FilterComparison key = new Intent.FilterComparison(intent);
            IBinder b = binders.containsKey(key) ? binders.get(key) : s.onBind(intent);
            binders.put(key, b);
            conn.onServiceConnected(cn, b);
        });
        return true;
    }

    @Override
    @Implementation
    protected void unbindService(ServiceConnection conn) {
        Intent intent = connections.remove(conn);
        if (intent == null) {
            super.unbindService(conn);
            return;
        }
        ComponentName cn = own(intent);
        List<Intent.FilterComparison> left = new ArrayList<Intent.FilterComparison>();
        for (Intent i : connections.values()) {
            left.add(new Intent.FilterComparison(i));
        }
        Intent.FilterComparison key = new Intent.FilterComparison(intent);
        Service s = running.get(cn);
        if (!left.contains(key) && binders.remove(key) != null && s != null) {
            s.onUnbind(intent);
        }
        destroyIfUnused(cn);
    }

    /** A service neither started nor bound any more is destroyed. */
    static void destroyIfUnused(ComponentName cn) {
        if (started.containsKey(cn)) {
            return;
        }
        for (Intent i : connections.values()) {
            if (cn.equals(own(i))) {
                return;
            }
        }
        Service s = running.remove(cn);
        if (s != null) {
            s.onDestroy();
        }
    }

    /** A service that called stopSelf is no longer started. */
    static void stoppedBySelf(ComponentName cn) {
        started.remove(cn);
        destroyIfUnused(cn);
    }
}
