package com.intel.context.provider.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.AppsInstalled;
import com.intel.context.item.appsinstalled.ApplicationStatus;
import com.intel.context.item.installedapplication.InstalledApplicationInfo;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provider of the installed applications.
 * <p>
 * Publishes every installed package on start, then each package added (INSTALLED), removed
 * (UNINSTALLED) or replaced (UPDATED) as the package manager broadcasts it.
 */
public class InstalledAppsProvider implements IStateProvider {

    private Context context;
    private IProviderPublisher publisher;
    private BroadcastReceiver receiver;

    @Override
    public void start(Context context, IProviderPublisher publisher, Bundle settings)
            throws ContextProviderException {
        this.context = context;
        this.publisher = publisher;

        PackageManager packageManager = context.getPackageManager();
        List<InstalledApplicationInfo> applications = new ArrayList<InstalledApplicationInfo>();
        for (PackageInfo info : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            applications.add(describe(packageManager, info, ApplicationStatus.INSTALLED));
        }
        publisher.updateState(new AppsInstalled(applications));

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPackageChanged(intent);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        this.context.registerReceiver(receiver, filter);
    }

    @Override
    public void stop() {
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    private void onPackageChanged(Intent intent) {
        String action = intent.getAction();
        String packageName = intent.getData().getSchemeSpecificPart();
        // An update also sends REMOVED and ADDED with EXTRA_REPLACING; REPLACED alone stands for it.
        if (!Intent.ACTION_PACKAGE_REPLACED.equals(action)
                && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }

        InstalledApplicationInfo application;
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            application = new InstalledApplicationInfo(packageName, ApplicationStatus.UNINSTALLED);
        } else {
            ApplicationStatus status = Intent.ACTION_PACKAGE_ADDED.equals(action)
                    ? ApplicationStatus.INSTALLED : ApplicationStatus.UPDATED;
            PackageManager packageManager = context.getPackageManager();
            try {
                application = describe(packageManager,
                        packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS),
                        status);
            } catch (PackageManager.NameNotFoundException e) {
                application = new InstalledApplicationInfo(packageName, status);
            }
        }
        publisher.updateState(new AppsInstalled(Collections.singletonList(application)));
    }

    private static InstalledApplicationInfo describe(PackageManager packageManager,
            PackageInfo info, ApplicationStatus status) {
        InstalledApplicationInfo application = new InstalledApplicationInfo(info.packageName, status);
        if (info.applicationInfo != null) {
            application.setAppName(packageManager.getApplicationLabel(info.applicationInfo).toString());
        }
        application.setVersion(info.versionName);
        application.setInstallationDate(AwareClientUtils.formatTimestamp(info.firstInstallTime));
        application.setUpdateDate(AwareClientUtils.formatTimestamp(info.lastUpdateTime));
        if (info.requestedPermissions != null) {
            application.setPermissions(Arrays.asList(info.requestedPermissions));
        }
        return application;
    }
}
