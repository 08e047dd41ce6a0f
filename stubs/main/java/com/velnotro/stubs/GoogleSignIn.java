/*
 * Stand-in for Google sign-in (a sign-in service, not rebuilt): signs in a test player and hands back
 * a Google token for it; the Wayi server stand-in turns that token into the player's uid.
 */
package com.velnotro.stubs;

import android.app.Activity;

public final class GoogleSignIn {
    public static String playerId = "googletester";

    public static String signIn(Activity activity) {
        return "google-token-" + playerId;
    }
}
