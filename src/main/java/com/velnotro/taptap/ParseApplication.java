/*
 * Application subclass whose onCreate only calls the base implementation, so it adds no startup
 * work.
 */
package com.velnotro.taptap;

import android.app.Application;

public class ParseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
