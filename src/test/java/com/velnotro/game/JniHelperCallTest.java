/*
 * Sends JSON commands through the engine's JNI helper and checks the answers. Device queries come
 * back as JSON fields, and malformed requests come back as an empty string. openURL and openApp
 * hand their intents to other apps, and those intents are collected in host.outside. quitApp
 * finishes the game. install registers a package with Robolectric's package manager, so that
 * isAppInstalled and openApp can find it.
 */
package com.velnotro.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velnotro.AppTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class JniHelperCallTest extends AppTestBase {
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(main.getPackageManager()).installPackage(info);
    }

    @Test
    public void deviceQueriesAnswerTheEngine() throws Exception {
        assertEquals("hi", call("jni_test", "echo", "hi").getString("test_echo"));

        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("GT-I9300");
        // Manufacturer "samsung" with model "GT-I9300" comes back as "Samsung GT-I9300": the
        // manufacturer is capitalized and placed before the model.
        assertEquals("Samsung GT-I9300", call("getDeviceName").getString("value"));
        // GT-I9300 is reported as low-res and SM-S918B is not, so the answer follows the model set
        // through ShadowBuild.
        assertTrue(call("isLowResDevice").getBoolean("isLowRes"));
        ShadowBuild.setModel("SM-S918B");
        assertFalse(call("isLowResDevice").getBoolean("isLowRes"));

        // The month is read both before and after the call, so a call that crosses a month
        // boundary still matches one of the two.
        String before = new SimpleDateFormat("yyyy-MM").format(new Date());
        String time = call("getSystemTimeInFormat", "format", "yyyy-MM").getString("value");
        assertTrue(time.equals(before) || time.equals(new SimpleDateFormat("yyyy-MM").format(new Date())));

        install("com.other.game");
        assertTrue(call("isAppInstalled", "packageName", "com.other.game").getBoolean("installed"));
        assertFalse(call("isAppInstalled", "packageName", "com.not.there").getBoolean("installed"));
    }

    @Test
    public void malformedCallsAnswerEmpty() throws Exception {
        // Each request lacks something the helper needs: the first is cut off before its closing
        // brace, the second has no cmd, the third has no params and the last is null.
        assertEquals("", jni("{\"cmd\":\"jni_test\""));
        assertEquals("", jni("{\"params\":{\"echo\":\"hi\"}}"));
        assertEquals("", jni("{\"cmd\":\"jni_test\"}"));
        assertEquals("", jni(null));
    }

    @Test
    public void openUrlAndOpenAppHandIntentsToOtherApps() throws Exception {
        call("openURL", "url", "https://example.com/news");
        assertEquals(1, host.outside.size());
        assertEquals(Intent.ACTION_VIEW, host.outside.get(0).getAction());
        assertEquals(Uri.parse("https://example.com/news"), host.outside.get(0).getData());

        install("com.other.game");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.other.game";
        launcher.activityInfo.name = "com.other.game.Start";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game"), launcher);
        // No launcher is registered for com.not.there, so openApp sends nothing and the outside
        // list stays at one intent.
        call("openApp", "packageName", "com.not.there");
        assertEquals(1, host.outside.size());
        call("openApp", "packageName", "com.other.game");
        assertEquals(2, host.outside.size());
        assertEquals("com.other.game.Start", host.outside.get(1).getComponent().getClassName());
        // The launch goes to another app, so main remains the top activity.
        assertSame(main, host.top());
    }

    @Test
    public void quitAppFinishesTheGame() throws Exception {
        call("quitApp");
        // Either outcome passes, because the activity stack may already be empty or main may still
        // be finishing.
        assertTrue(host.top() == null || main.isFinishing());
    }
}
