/*
 * Covers the update screen that WayiSDKManager.update opens with the store name, the new version
 * and the current version. Without the companion package installed, the download button fetches
 * the APK into WayiFrees/Apps on external storage and hands it to the installer as an ACTION_VIEW
 * intent. Failed downloads send no such intent. With the companion installed, the screen instead
 * opens that app and passes the game's package name as an extra.
 */
package com.velnotro.wayisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.velnotro.AppTestBase;
import com.velnotro.stubs.WayiServer;
import com.velnotro.wayisdk.model.WayiSDKManager;
import com.velnotro.wayisdk.update.UpdateActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateTest extends AppTestBase {
    static final String COMPANION = "com.velnotro.wayifrees";
    /**
     * External storage is marked mounted before each test because the download writes there.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    UpdateActivity update(String apkUrl) {
        WayiSDKManager.update(main, "TapTap", "1.2.4", "1.2.3", apkUrl);
        // settle returns the top activity, which after update is the UpdateActivity.
        return (UpdateActivity) host.settle();
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        UpdateActivity update = update(server.url() + "/download/game.apk");
        assertTrue(((TextView) view("tvTitle")).getText().toString().contains("TapTap"));
        assertTrue(((TextView) view("tvNewVersion")).getText().toString().contains("1.2.4"));
        assertTrue(((TextView) view("tvNowVersion")).getText().toString().contains("1.2.3"));
        assertEquals(View.VISIBLE, view("rltNoWayiFrees").getVisibility());
        assertEquals(View.GONE, view("rltHasWayiFrees").getVisibility());

        view("btnNDownloadAPK").performClick();
        // The progress dialog shows right after the click, before settle lets the download finish.
        assertTrue(update.progressDialog.isShowing());
        // Once the download ends, the update screen closes and main is back on top.
        assertSame(main, host.settle());
        File apk = new File(Environment.getExternalStorageDirectory(), "WayiFrees/Apps/game.apk");
        assertArrayEquals(WayiServer.apkBytes("game.apk"), Files.readAllBytes(apk.toPath()));
        assertEquals(1, host.outside.size());
        Intent install = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk.getPath(), install.getDataString());
    }

    @Test
    public void failedDownloadsGiveNoInstallIntent() {
        // The first URL names no file, and the second points at port 1 on the loopback address.
        for (String url : new String[] {server.url() + "/download/", "http://127.0.0.1:1/game.apk"}) {
            UpdateActivity update = update(url);
            // After each failed download the update screen stays on top.
            assertSame(update, click("btnNDownloadAPK"));
        }
        // Each of the two attempts adds one entry to host.services, yet neither reaches the
        // installer.
        assertEquals(2, host.services.size());
        assertTrue(host.outside.isEmpty());
    }

    @Test
    public void installedCompanionAppIsOpenedWithTheGamesPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = COMPANION;
        shadowOf(main.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = COMPANION;
        launcher.activityInfo.name = COMPANION + ".MainActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(COMPANION), launcher);

        update(server.url() + "/download/game.apk");
        assertEquals(View.VISIBLE, view("rltHasWayiFrees").getVisibility());
        assertEquals(View.GONE, view("rltNoWayiFrees").getVisibility());
        click("btnOpenWayiFrees");
        assertEquals(1, host.outside.size());
        assertEquals(COMPANION, host.outside.get(0).getComponent().getPackageName());
        // The extra carries the game's own package, com.velnotro.taptap, not the companion's.
        assertEquals("com.velnotro.taptap", host.outside.get(0).getStringExtra("packageName"));
    }
}
