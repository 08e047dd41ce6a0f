/*
 * Stand-in for Android's activity manager (Android is not rebuilt; Robolectric is the host): launches the
 * activities and services that the app starts, keeps the activity stack, hands each result back to its
 * caller, and keeps the intents meant for other apps. settle() does Android's work until the app is idle.
 */
package com.velnotro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public final class AndroidHost {
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Entry> stack = new ArrayDeque<Entry>();
    public final List<Intent> outside = new ArrayList<Intent>();
    public final List<Service> services = new ArrayList<Service>();

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Class<T> activityClass) {
        push(new Intent(app, activityClass), -1);
        return (T) top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    private void push(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        try {
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(new Entry(Robolectric.buildActivity(activityClass, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isOurs(Intent intent) {
        return intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName());
    }

    /** One round of Android's work; answers whether anything changed. */
    private boolean step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Entry top = stack.peek();
        if (top != null && top.controller.get().isFinishing()) {
            stack.pop();
            ShadowActivity done = shadowOf(top.controller.get());
            top.controller.pause().stop().destroy();
            if (!stack.isEmpty()) {
                if (top.requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(top.requestCode, done.getResultCode(), done.getResultIntent());
                }
                stack.peek().controller.restart().resume();
            }
            return true;
        }
        for (Entry below : stack) {
            if (below.controller.get().isFinishing()) {
                stack.remove(below);
                below.controller.destroy();
                return true;
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        if (started != null) {
            if (isOurs(started.intent)) {
                push(started.intent, started.requestCode);
            } else {
                outside.add(started.intent);
            }
            return true;
        }
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Class<? extends Service> serviceClass = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(serviceClass, service).create().startCommand(0, services.size() + 1).get());
            return true;
        }
        return false;
    }

    private static boolean appThreadsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.velnotro.")) {
                return true;
            }
        }
        return false;
    }

    /** Does Android's work until no app thread runs and nothing is left to do; answers the activity on top. */
    public Activity settle() {
        try {
            long deadline = System.currentTimeMillis() + 20000;
            while (true) {
                while (step()) {
                    // Android's work goes on
                }
                if (!appThreadsRunning() && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return top();
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("the app is still busy after 20 s");
                }
                Thread.sleep(5);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
