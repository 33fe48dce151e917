package com.teltario.sensorapi.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackagingTest {

    @Test
    public void manifestAndResourcesAreTheApps() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.teltario.sensorapi.service", app.getPackageName());
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());

        List<ResolveInfo> boot = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, boot.size());
        assertEquals("com.teltario.sensorapi.service.BootReceiver", boot.get(0).activityInfo.name);
    }
}
