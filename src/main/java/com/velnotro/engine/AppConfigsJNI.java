/*
 * Declares native setters that pass the app version and device settings (language code, platform,
 * default font, time zone offset) into native configuration, each taking an Android Context and
 * having no Java body.
 */
package com.velnotro.engine;

import android.content.Context;

public class AppConfigsJNI {
	public static native void setVersionInBuildConfig(Context context, int major, int minor, int patch, int build);

	public static native void setLangCodeInDeviceConfig(Context context, String langCode);
	public static native void setPlatformInDeviceConfig(Context context, String platform);
	public static native void setDefaultFontInDeviceConfig(Context context, String defaultFont);
	public static native void setTZSecondsFromGMTInDeviceConfig(Context context, int offset);
}
