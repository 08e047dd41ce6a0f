package com.velnotro.wayisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.velnotro.AppTestBase;
import com.velnotro.stubs.WayiServer;
import com.velnotro.taptap.MainActivity;
import com.velnotro.wayisdk.model.UiUtils;
import com.velnotro.wayisdk.model.WayiSDKManager;
import com.velnotro.wayisdk.update.UpdateActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateTest extends AppTestBase {
    static final String COMPANION = "com.velnotro.wayifrees";
    MainActivity main;

    @Before
    public void startGame() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = host.launch(MainActivity.class);
        host.settle();
    }

    UpdateActivity update(String apkUrl) {
        WayiSDKManager.update(main, "TapTap", "1.2.4", "1.2.3", apkUrl);
        return (UpdateActivity) host.settle();
    }

    static View view(Activity a, String id) {
        return a.findViewById(UiUtils.getIdRes(a, id));
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        UpdateActivity update = update(server.url() + "/download/game.apk");
        assertTrue(text(update, "tvTitle").contains("TapTap"));
        assertTrue(text(update, "tvNewVersion").contains("1.2.4"));
        assertTrue(text(update, "tvNowVersion").contains("1.2.3"));
        assertEquals(View.VISIBLE, view(update, "rltNoWayiFrees").getVisibility());
        assertEquals(View.GONE, view(update, "rltHasWayiFrees").getVisibility());

        view(update, "btnNDownloadAPK").performClick();
        assertTrue(update.progressDialog.isShowing());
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
        for (String url : new String[] {server.url() + "/download/", "http://127.0.0.1:1/game.apk"}) {
            UpdateActivity update = update(url);
            view(update, "btnNDownloadAPK").performClick();
            assertSame(update, host.settle());
        }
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

        UpdateActivity update = update(server.url() + "/download/game.apk");
        assertEquals(View.VISIBLE, view(update, "rltHasWayiFrees").getVisibility());
        assertEquals(View.GONE, view(update, "rltNoWayiFrees").getVisibility());
        view(update, "btnOpenWayiFrees").performClick();
        host.settle();
        assertEquals(1, host.outside.size());
        assertEquals(COMPANION, host.outside.get(0).getComponent().getPackageName());
        assertEquals("com.velnotro.taptap", host.outside.get(0).getStringExtra("packageName"));
    }
}
