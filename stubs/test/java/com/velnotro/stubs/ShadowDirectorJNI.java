/*
 * Stand-in for the native game engine (not rebuilt), side 1 of 2: a Robolectric shadow of the natives of
 * DirectorJNI. It records every call the Java side makes and every event JSON handed to enqueuePlatformEvent.
 */
package com.velnotro.stubs;

import android.content.Context;

import com.velnotro.engine.DirectorJNI;
import com.velnotro.engine.PlatformContextBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(DirectorJNI.class)
public class ShadowDirectorJNI {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    static void record(String call, Object... args) {
        StringBuilder line = new StringBuilder(call);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        calls.add(line.toString());
    }

    @Resetter
    public static void reset() {
        calls.clear();
        events.clear();
    }

    @Implementation
    protected static int getBuildTarget() {
        record("getBuildTarget");
        return DirectorJNI.FK_T_DEVTEST;
    }

    @Implementation
    protected static int getBuildPub() {
        record("getBuildPub");
        return DirectorJNI.FK_PUB_GLOBAL;
    }

    @Implementation
    protected static void onGLContextCreated(PlatformContextBase platformCtx, Context actualCtx) {
        record("onGLContextCreated");
    }

    @Implementation
    protected static void onGLViewChanged(PlatformContextBase platformCtx, Context actualCtx, int width, int height) {
        record("onGLViewChanged", width, height);
    }

    @Implementation
    protected static void onTouchDown(PlatformContextBase platformCtx, Context actualCtx, int pointerId, int phase, int pressure) {
        record("onTouchDown", pointerId, phase, pressure);
    }

    @Implementation
    protected static void onTouchUp(PlatformContextBase platformCtx, Context actualCtx, int pointerId, int phase, int pressure) {
        record("onTouchUp", pointerId, phase, pressure);
    }

    @Implementation
    protected static void onTouchMove(PlatformContextBase platformCtx, Context actualCtx, int pointerId, int phase, int pressure) {
        record("onTouchMove", pointerId, phase, pressure);
    }

    @Implementation
    protected static void onTouchCancel(PlatformContextBase platformCtx, Context actualCtx, int pointerId, int phase, int pressure) {
        record("onTouchCancel", pointerId, phase, pressure);
    }

    @Implementation
    protected static void mainLoopTick(PlatformContextBase platformCtx, Context actualCtx) {
        record("mainLoopTick");
    }

    @Implementation
    protected static void enqueuePlatformEvent(PlatformContextBase platformCtx, Context actualCtx, String eventDict) {
        record("enqueuePlatformEvent", eventDict);
        events.add(eventDict);
    }

    @Implementation
    protected static void doLoadingAsync(PlatformContextBase platformCtx, Context actualCtx) {
        record("doLoadingAsync");
    }

    @Implementation
    protected static void setSystemInfo(PlatformContextBase platformCtx, Context actualCtx, int flag) {
        record("setSystemInfo", flag);
    }

    @Implementation
    protected static void onStart(PlatformContextBase platformCtx, Context actualCtx) {
        record("onStart");
    }

    @Implementation
    protected static void onResume(PlatformContextBase platformCtx, Context actualCtx) {
        record("onResume");
    }

    @Implementation
    protected static void onPause(PlatformContextBase platformCtx, Context actualCtx) {
        record("onPause");
    }

    @Implementation
    protected static void onStop(PlatformContextBase platformCtx, Context actualCtx) {
        record("onStop");
    }

    @Implementation
    protected static void onRestart(PlatformContextBase platformCtx, Context actualCtx) {
        record("onRestart");
    }
}
