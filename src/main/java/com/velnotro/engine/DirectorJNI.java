/*
 * Bridges Android lifecycle callbacks, GL surface changes, touch input and per-frame ticks into a
 * native engine through static native methods that each take a PlatformContextBase and an Android
 * Context. The two Java helpers wrap a platform event as a JSON string with an "event" key and an
 * optional "value" key, then hand it to the native string overload of enqueuePlatformEvent.
 */
package com.velnotro.engine;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectorJNI {
	
    /**
     * Declared without final, so these are mutable fields rather than compile-time constants, and
     * they cannot be used as switch case labels.
     */
    public static int FK_T_DEVTEST  = 0;
    public static int FK_T_PROTO    = 1;
    public static int FK_T_LIVE     = 2;
    
    public static int FK_PUB_GLOBAL = 0;
    
	public static native int getBuildTarget();
	public static native int getBuildPub();
	public static native void onGLContextCreated(PlatformContextBase platformCtx, Context actualCtx);
	public static native void onGLViewChanged(PlatformContextBase platformCtx, Context actualCtx, int width, int height);
	public static native void onTouchDown(PlatformContextBase platformCtx, Context actualCtx, int pointerId, int phase, int pressure);
	public static native void onTouchUp(PlatformContextBase platformCtx, Context actualCtx, int pointerId, int phase, int pressure);
	public static native void onTouchMove(PlatformContextBase platformCtx, Context actualCtx, int pointerId, int phase, int pressure);
	public static native void onTouchCancel(PlatformContextBase platformCtx, Context actualCtx, int pointerId, int phase, int pressure);
	public static native void mainLoopTick(PlatformContextBase platformCtx, Context actualCtx);
	public static native void enqueuePlatformEvent(PlatformContextBase platformCtx, Context actualCtx, String eventDict);
	public static native void doLoadingAsync(PlatformContextBase platformCtx, Context actualCtx);
	
	public static native void setSystemInfo(PlatformContextBase platformCtx, Context actualCtx, int flag);
	
	public static native void onStart(PlatformContextBase platformCtx, Context actualCtx);
	public static native void onResume(PlatformContextBase platformCtx, Context actualCtx);
	public static native void onPause(PlatformContextBase platformCtx, Context actualCtx);
	public static native void onStop(PlatformContextBase platformCtx, Context actualCtx);
	public static native void onRestart(PlatformContextBase platformCtx, Context actualCtx);
	
	/**
	 * Builds a message such as {"event":"name","value":{...}}, and leaves out "value" when dataObj
	 * is null. A JSONException is only printed, and the message is still sent.
	 */
	public static void enqueuePlatformEvent(PlatformContextBase platformCtx, Context actualCtx, String eventName, JSONObject dataObj) {
		JSONObject msgObj = new JSONObject();
		try {
			msgObj.put("event", eventName);
			if (dataObj != null) {
				msgObj.put("value", dataObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Three arguments select the native String overload, not this method.
		enqueuePlatformEvent(platformCtx, actualCtx, msgObj.toString());
	}
	
	public static void enqueuePlatformEventMap(PlatformContextBase platformCtx, Context actualCtx, String eventName, HashMap<String, Object> dataMap) {
		// A map, even an empty one, yields a non-null object, so the message gets a "value" key
		// (for example {} when the map is empty).
		JSONObject dataObj = new JSONObject(dataMap);
		enqueuePlatformEvent(platformCtx, actualCtx, eventName, dataObj);
	}
}
