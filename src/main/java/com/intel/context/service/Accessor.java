package com.intel.context.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

/**
 * Client entry point to the CAC service. The constructor starts binding on a background thread.
 * The get...Interface methods block for up to timeout ms while the connection is pending, and must
 * not be called from the UI thread during that time.
 */
public class Accessor {

    public static final String PREFS_NAME = "CACPreferences";
    /**
     * Broadcast action sent when the service disconnects. The intent carries the last service
     * status as the int extra "ServiceError".
     */
    public static String CAC_SERVICE_DISCONECTED = "com.intel.context.service.SERVICE_DICONNECTED";

    /**
     * Values of serviceError, read from the service's "status" preference.
     */
    public static final int CAC_NON_ERROR = 0;
    public static final int CACSERVICE_CRASH = 1;

    /**
     * Connection instance for IContextFramework remote object
     */
    private ContextServiceConnection connection = null;

    /**
     * Android activity context
     */
    private Context context = null;

    /**
     * Flag to indicate the connection status
     */
    private boolean connected = false;

    /**
     * Flag to indicate the bind status
     */
    private boolean mIsBound;

    /**
     * Maximum time to connect with ContextService
     */
    private int timeout = 5000;

    /**
     * Last status reported by the CAC service
     */
    private int serviceError = CAC_NON_ERROR;

    /**
     * Context of the CAC application
     */
    private Context serviceContext = null;

    /**
     * Generic exception which is sent when there is an internal error in the client
     */
    CFException genericException = new CFException("There was a problem communicating with CAC",
            CFException.Source.CFERROR_SRC_INTERFACE, CFException.ErrorCode.CFERROR_INTERNAL);

    /**
     * Retrieves information about CAC Service status
     */
    private void getServiceError() {
        // Reads the status the service left in its own SharedPreferences through a package
        // context. If the package is missing, the error is logged and serviceError keeps its
        // previous value.
        try {
            serviceContext = context.createPackageContext(
                    "com.intel.context.service",
                    Context.MODE_PRIVATE
                    );

            SharedPreferences serviceStatus = serviceContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE
                    );
            // A missing "status" key counts as no error.
            serviceError = serviceStatus.getInt("status", CAC_NON_ERROR);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CAC - Accessor", "Data not shared" + e.toString());
        }
    }

    /**
     * Thread to execute bind service
     */
    class ConnectionThread extends Thread {
        private ConnectionThread() {
        }

        /**
         * Binding runs here so the constructor returns without waiting for the service.
         */
        public void run() {
            doBindService();
        }
    }

    /**
     * Standard constructor
     * @param cx1      The android context
     * @throws  CFException CFERROR_INVALID_PARAM if the context passed is NULL
     * @see     com.intel.context.service
     */
    public Accessor(Context cx1) throws CFException {
        if (cx1 == null) {
            throw new CFException("Parameter 'context' was incorrect",
                    CFException.Source.CFERROR_SRC_INTERFACE,
                    CFException.ErrorCode.CFERROR_INVALID_PARAM);
        }
        this.context = cx1;

        //Launch service in another thread
        Thread t = new ConnectionThread();
        // connection must be assigned before t.start(), because the thread passes it to
        // bindService and every getter synchronizes on it.
        connection = new ContextServiceConnection();
        t.start();
    }

    /**
     * Connection to the CAC service
     */
    class ContextServiceConnection implements ServiceConnection {

        /**
         * Remote object that is referenced by this interface
         */
        private IContextFramework contextFramework = null;
        private IAccessor remoteAccessor = null;
        Dummy dummy = new Dummy();

        private ContextServiceConnection() {
        }

        public IAccessor getRemoteAccessor() {
            return remoteAccessor;
        }
        /**
         * Android delivers this callback on the main thread. connected becomes true only when the
         * service hands out a non-null accessor; otherwise waiting getters time out and throw.
         */
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i("Accessor - CAC", "CACService Connected");
            contextFramework = IContextFramework.Stub.asInterface(service);

            try
            {
                remoteAccessor = contextFramework.getAccessor();

                if (remoteAccessor != null) {
                    remoteAccessor.setDummy(dummy);
                    // notify wakes a single waiting getter. Any other waiters still find connected
                    // true once their own wait times out.
                    synchronized (connection)
                    {
                        /* Set flag to indicate that we are connected */
                        connected = true;

                        /* Notify any synchronous calls that we have now connected */
                        connection.notify();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Reset even when no accessor was obtained.
            serviceError = CAC_NON_ERROR;
        }

        /**
         * Releases the accessor on the service side first, then drops the local reference, so
         * getRemoteAccessor returns null afterwards.
         */
        public void cleanAccessor()  throws RemoteException{
            contextFramework.cleanAccessor(remoteAccessor);
            remoteAccessor = null;
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.i("Accessor - CAC", "CACService Disconnected");
            // We cannot continue working with a disconnected remote object
            connected = false;
            // Unbind first, then read the status the service stored, so the broadcast below
            // carries that status.
            doUnbindService();
            getServiceError();
            sendBroadcast(CAC_SERVICE_DISCONECTED);
        }

        /**
         * returns true if the accessor is connected
         * @return connected flag
         */
        public boolean isConnected() {
            return connected;
        }
    }

    /**
     * Binds to the CAC service
     */
    public void doBindService() {
        Log.i("Accessor - CAC", "CACService Bounded");
        Intent service = new Intent("com.intel.context.service.CACService");
        // The package makes the intent explicit: Android 5+ refuses to bind an intent that names
        // neither package nor component.
        service.setPackage("com.intel.context.service");
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context.bindService(service, connection, Context.BIND_AUTO_CREATE);
        // Recorded so that doUnbindService unbinds only once. unbindService throws
        // IllegalArgumentException for a connection that is not bound.
        mIsBound = true;
    }

    /**
     * Disconnects the ContextFramework interface
     */
    private void doUnbindService() {
        if (mIsBound) {
            context.unbindService(connection);
            mIsBound = false;
            Log.i("Accessor - CAC", "CACService UnBounded");
        }
    }

    /*
     *  Sends a broadcast
     */
    public void sendBroadcast(String action) {
        Log.i("Accessor - CAC", "sendBroadcast");
        Intent broadcastIntent = new Intent(action);
        broadcastIntent.putExtra("ServiceError", serviceError);
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Retrieves the Subscription interface
     * @see Subscription
     */
    public Subscription getSubscriptionInterface() throws CFException {
        // Every getter follows this pattern. Under the connection lock it waits once for up to
        // timeout ms, then throws genericException if still not connected. An interrupt ends the
        // wait early and falls through to the same check.
        synchronized (connection)
        {
            // Blocking the main thread would stop onServiceConnected, which runs there, from ever
            // arriving. So the call fails at once instead of waiting.
            if (!connected)
            {
                //If we are in the UI thread then raise an exception
                if (isUIThread())
                    throw new RuntimeException("Deadlock detected: do not retrieve interfaces from UI thread.");

                try
                {
                    //wait until we are connected
                    connection.wait(timeout);
                }
                catch (InterruptedException e)
                {
                    //The wait was interrupted
                    e.printStackTrace();
                }
            }
            try
            {
                //If we are still not connected then throw an exception because something is wrong
                if (!connected)
                    throw genericException;

                return new Subscription(connection.getRemoteAccessor().getSubscriptionInterface());
            }
            catch (RemoteException e)
            {
                //Something went wrong with the IPC
               throw genericException;
            }
        }
    }

    /**
     * Retrieves an instance to the Identifier Query Interface
     * @return An object that provides Identifier Query functionality
     * @throws CFException If the connection failed
     */
    public IdentifierQuery getIdentifierQueryInterface()
            throws CFException {

        synchronized (connection)
        {
            if (!connected)
            {
                //If we are in the UI thread then throw an exception because
                //we may have a deadlock if we wait here
                if (isUIThread())
                    throw new RuntimeException("Deadlock detected: do not retrieve interfaces from UI thread.");

                try
                {
                    //We are still not connected so wait until we connect
                    connection.wait(timeout);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            try
            {
                //If we are still not connected then throw and error because something went wrong
                if (!connection.isConnected()) {
                    throw genericException;
                }

                return new IdentifierQuery(connection.getRemoteAccessor().getIdentifierQueryInterfaceBinder());
            }
            catch (RemoteException e)
            {
                //Something went wrong with the IPC
                throw genericException;
            }
        }
    }

    /**
     * Retrieves the AC interface for adding/removing permissions
     * @see AccessControl
     */
    public AccessControl getAccessControlInterface() throws CFException {
        synchronized (connection)
        {
            if (!connected)
            {
                //If we are in the UI thread then raise an exception
                if (isUIThread()) {
                    throw new RuntimeException("Deadlock detected: do not retrieve interfaces from UI thread.");
                }

                try
                {
                    //wait until we are connected
                    connection.wait(timeout);
                }
                catch (InterruptedException e)
                {
                    //The wait was interrupted
                    e.printStackTrace();
                }
            }
            try
            {
                //If we are still not connected then throw an exception because something is wrong
                if (!connected)
                    throw genericException;

                return new AccessControl(connection.getRemoteAccessor().getAccessControlInterface());
            }
            catch (RemoteException e)
            {
                //Something went wrong with the IPC
               throw genericException;
            }
        }
    }

    /**
     * Retrieves the Publisher interface
     * @see Publisher
     */
    public Publisher getPublisherInterface()
            throws CFException {

        synchronized (connection) {
            if (!connected) {
                //If we are in the UI thread then raise an exception
                if (isUIThread()) {
                    throw new RuntimeException("Deadlock detected: do not retrieve interfaces from UI thread.");
                }

                try {
                    //wait until we are connected
                    connection.wait(timeout);
                } catch (InterruptedException e) {
                    //The wait was interrupted
                    e.printStackTrace();
                }
            }

            try {
                //If we are still not connected then throw an exception because something is wrong
                if (!connected) {
                    throw genericException;
                }

                return new Publisher(connection.getRemoteAccessor().getPublisherInterface());
            } catch (RemoteException e) {
                //Something went wrong with the IPC
               throw genericException;
            }
        }
    }

    /**
     * Retrieves the Historical interface
     * @see Historical
     */
    public Historical getHistoricalInterface()
            throws CFException {
        synchronized (connection) {
            if (!connected) {
                //If we are in the UI thread then raise an exception
                if (isUIThread()) {
                    throw new RuntimeException("Deadlock detected: do not retrieve interfaces from UI thread.");
                }

                try {
                    //wait until we are connected
                    connection.wait(timeout);
                } catch (InterruptedException e) {
                    //The wait was interrupted
                    e.printStackTrace();
                }
            }

            try {
                //If we are still not connected then throw an exception because something is wrong
                if (!connected) {
                    throw genericException;
                }

                return new Historical(connection.getRemoteAccessor().getHistoricalInterface());
            } catch (RemoteException e) {
                //Something went wrong with the IPC
               throw genericException;
            }
        }
    }

    /**
     * Used when the connection with the Service is closed
     */
    public void disconnect() {
        // Does nothing unless connected. After onServiceDisconnected, connected is already false
        // and the binding is already released.
        if (connection.isConnected()) {
            Log.i("Accessor - CAC", "CACService Disconnect");
            try {
                // A failure to release the remote accessor is only logged; unbinding still
                // happens.
                connection.cleanAccessor();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            doUnbindService();
            connected = false;
        }
    }

    private boolean isUIThread() {
        // We will identify that we are in the main thread by comparing the string form of the
        // Looper's main thread to that of our running thread
        return Looper.getMainLooper().getThread().toString().equals(Thread.currentThread().toString());
    }
}
