/*
 * Builds the shared PlatformContext with its managers and pushes the app version, language,
 * platform, font and time zone to the native engine. It then hands the surface, frame and touch
 * callbacks of an OpenGL ES 2 view to DirectorJNI. Drawing callbacks run on the view's render
 * thread and drive the engine loop once per frame, while touches and lifecycle calls arrive on the
 * UI thread.
 */
package com.velnotro.farawaykingdom;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import com.velnotro.engine.AppConfigsJNI;
import com.velnotro.engine.DCEngineMsgHandler;
import com.velnotro.engine.DirectorJNI;
import com.velnotro.engine.IABManager;
import com.velnotro.engine.SDCardManager;
import com.velnotro.engine.WayiManager;
import com.velnotro.game.PlatformContext;
import com.velnotro.wayisdk.model.WayiSDKManager;

import java.util.Locale;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's activity: joins the engine to Android and hands it configuration, drawing, touches and lifecycle.
 */
public class FKBaseActivity extends Activity {
    static {
        // Runs when the class loads, before onCreate, so every native method called below is
        // already bound.
        System.loadLibrary("farawaykingdom");
    }

    public PlatformContext platformContext;
    private GLSurfaceView glView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every manager gets the same context and this activity, so all their events reach the
        // engine through one PlatformContext.
        platformContext = new PlatformContext();
        platformContext.mainActivity = this;
        platformContext.sdCardMgr = new SDCardManager();
        platformContext.wayiManager = new WayiManager(platformContext, this);
        platformContext.dceMsgHandler = new DCEngineMsgHandler(platformContext, this);
        platformContext.iabManager = new IABManager(platformContext, this);

        WayiSDKManager.initSDK("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A versionName such as 1.4.2 gives the parts 1, 4 and 2. A name with fewer than three
            // parts, or with a non-numeric part, throws. The catch below handles it, and startup
            // goes on without the version being set.
            String[] version = info.versionName.split("\\.");
            AppConfigsJNI.setVersionInBuildConfig(this, Integer.parseInt(version[0]), Integer.parseInt(version[1]),
                    Integer.parseInt(version[2]), info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfigsJNI.setLangCodeInDeviceConfig(this, Locale.getDefault().getLanguage());
        AppConfigsJNI.setPlatformInDeviceConfig(this, "android");
        AppConfigsJNI.setDefaultFontInDeviceConfig(this, "sans-serif");
        // getOffset includes daylight saving at the current moment. For example, UTC+8 gives
        // 28800000 ms, which is sent as 28800 seconds.
        AppConfigsJNI.setTZSecondsFromGMTInDeviceConfig(this, TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);

        glView = new GLSurfaceView(this);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                DirectorJNI.onGLContextCreated(platformContext, FKBaseActivity.this);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                DirectorJNI.onGLViewChanged(platformContext, FKBaseActivity.this, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                DirectorJNI.mainLoopTick(platformContext, FKBaseActivity.this);
            }
        });
        glView.setOnTouchListener((view, event) -> forwardTouch(event));
        setContentView(glView);
    }

    private boolean forwardTouch(MotionEvent event) {
        // The masked action drops the pointer-index bits. getActionIndex gives the pointer that
        // went down or up.
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        for (int i = 0; i < event.getPointerCount(); i++) {
            int pointerId = event.getPointerId(i);
            // Pressure is scaled to an int percentage and truncated toward zero, so 0.5 becomes
            // 50.
            int pressure = (int) (event.getPressure(i) * 100);
            // Move and cancel report every pointer, while down and up report only the pointer at
            // the action index. For example, with two fingers down, lifting the second gives
            // ACTION_POINTER_UP with index 1, so only the pointer at i equal to 1 gets onTouchUp.
            // Any other action sends nothing.
            if (action == MotionEvent.ACTION_MOVE) {
                DirectorJNI.onTouchMove(platformContext, this, pointerId, action, pressure);
            } else if (action == MotionEvent.ACTION_CANCEL) {
                DirectorJNI.onTouchCancel(platformContext, this, pointerId, action, pressure);
            } else if (i == index && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)) {
                DirectorJNI.onTouchDown(platformContext, this, pointerId, action, pressure);
            } else if (i == index && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)) {
                DirectorJNI.onTouchUp(platformContext, this, pointerId, action, pressure);
            }
        }
        // Returning true consumes each event, including ACTION_DOWN, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        DirectorJNI.onStart(platformContext, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView must be told of resume and pause so it can restart and stop its render
        // thread and EGL context.
        glView.onResume();
        DirectorJNI.onResume(platformContext, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
        DirectorJNI.onPause(platformContext, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DirectorJNI.onStop(platformContext, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DirectorJNI.onRestart(platformContext, this);
    }
}
