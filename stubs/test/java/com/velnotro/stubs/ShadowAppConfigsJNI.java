/*
 * Stand-in for the native game engine (not rebuilt), side 2 of 2: a Robolectric shadow of the natives of
 * AppConfigsJNI. It records the configuration the Java side hands the engine, beside ShadowDirectorJNI's calls.
 */
package com.velnotro.stubs;

import android.content.Context;

import com.velnotro.engine.AppConfigsJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppConfigsJNI.class)
public class ShadowAppConfigsJNI {
    @Implementation
    protected static void setVersionInBuildConfig(Context context, int major, int minor, int patch, int build) {
        ShadowDirectorJNI.record("setVersionInBuildConfig", major, minor, patch, build);
    }

    @Implementation
    protected static void setLangCodeInDeviceConfig(Context context, String langCode) {
        ShadowDirectorJNI.record("setLangCodeInDeviceConfig", langCode);
    }

    @Implementation
    protected static void setPlatformInDeviceConfig(Context context, String platform) {
        ShadowDirectorJNI.record("setPlatformInDeviceConfig", platform);
    }

    @Implementation
    protected static void setDefaultFontInDeviceConfig(Context context, String defaultFont) {
        ShadowDirectorJNI.record("setDefaultFontInDeviceConfig", defaultFont);
    }

    @Implementation
    protected static void setTZSecondsFromGMTInDeviceConfig(Context context, int offset) {
        ShadowDirectorJNI.record("setTZSecondsFromGMTInDeviceConfig", offset);
    }
}
