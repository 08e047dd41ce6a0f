/*
 * Checks what the engine receives when the game starts: the build version, the platform
 * configuration, onStart and onResume as the last two calls, and a touch turned into an
 * onTouchDown call.
 */
package com.velnotro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.velnotro.AppTestBase;
import com.velnotro.stubs.ShadowDirectorJNI;

import org.junit.Test;

public class AppStartTest extends AppTestBase {
    @Test
    public void startGivesTheEngineItsConfigurationLifecycleAndTouches() {
        // the base started the game after resetting the engine's record, so the calls are those of the start
        assertTrue(ShadowDirectorJNI.calls.contains("setVersionInBuildConfig 1 2 3 34"));
        assertTrue(ShadowDirectorJNI.calls.contains("setPlatformInDeviceConfig android"));
        int last = ShadowDirectorJNI.calls.size();
        // subList takes the final two entries, so no other call may be recorded after onResume
        // before the test runs.
        assertEquals(java.util.List.of("onStart", "onResume"), ShadowDirectorJNI.calls.subList(last - 2, last));

        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertEquals("onTouchDown 0 0 100", ShadowDirectorJNI.calls.get(ShadowDirectorJNI.calls.size() - 1));
    }
}
