/*
 * Stand-in for Facebook login (a sign-in service, not rebuilt): signs in a test player and hands back
 * a Facebook token for it; the Wayi server stand-in turns that token into the player's uid.
 */
package com.velnotro.stubs;

import android.app.Activity;

public final class FacebookLogin {
    public static String playerId = "fbtester";

    public static String logIn(Activity activity) {
        return "fb-token-" + playerId;
    }
}
