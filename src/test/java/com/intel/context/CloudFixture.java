package com.intel.context;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings.Secure;

import com.intel.common.Settings;
import com.intel.context.auth.AuthCallback;
import com.intel.context.error.ContextError;

import contextcloud.ContextCloud;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the cloud tests share: the cloud, the device's Google account, a fresh library. */
final class CloudFixture {

    final Application app = RuntimeEnvironment.getApplication();
    final ContextCloud cloud;
    final Activity activity;
    ContextError error;

    CloudFixture() throws Exception {
        // The library's singletons outlive a test; each test starts from none.
        for (String[] field : new String[][] {{"com.intel.context.Auth", "instance"},
                {"com.intel.context.auth.AuthInternal", "instance"},
                {"com.intel.context.auth.keystore.PreferenceTokenStore", "instance"},
                {"com.intel.context.provider2.SyncManager", "instance"},
                {"com.intel.context.statemanager.StateManager", "instance"},
                {"com.intel.context.action.ActionDispatcher", "instance"}}) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Secure.putString(app.getContentResolver(), Secure.ANDROID_ID, "3f2a9c41d7e05b68");
        Account account = new Account("someone@gmail.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account,
                "oauth2:https://www.googleapis.com/auth/userinfo.profile", "google-token-1");
        cloud = ContextCloud.start();
        Settings.setCloudServiceEndpoint(cloud.getBaseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Auth.init with the device's account; true once onSuccess came. */
    boolean authorize() throws Exception {
        final boolean[] done = new boolean[2];
        Auth.getInstance(activity).init("client-1", "secret-1", "http://localhost/cb", "context:all",
                new AuthCallback() {
                    public void onSuccess() { done[0] = done[1] = true; }
                    public void onError(ContextError e) { error = e; done[1] = true; }
                    public void onExpired() { }
                });
        await(() -> done[1]);
        return done[0];
    }

    /** Runs the main looper until the condition holds (AsyncTasks and threads finish off it). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    void stop() {
        cloud.stop();
    }
}
