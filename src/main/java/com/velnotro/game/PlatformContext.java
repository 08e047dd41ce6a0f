/*
 * Extends the engine's platform context for the game. A "quitApp" JNI helper call finishes
 * mainActivity, and every other call goes to the base class. A file download from a URL runs on
 * its own thread and reports back through DirectorJNI platform events, and openURL hands links to
 * the system. mainActivity and the manager fields are public and set from outside.
 */
package com.velnotro.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.velnotro.engine.DirectorJNI;
import com.velnotro.engine.PlatformContextBase;
import com.velnotro.engine.SDCardManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformContext extends PlatformContextBase {

    public Activity mainActivity;

    public IParseManager parseManager;
    public IAdManager adManager;
    public IGALogManager gaLogManager;
    public IFBLogManager fbLogManager;
    public IAWSManager awsManager;
    public IGPManager gpManager;

    public SDCardManager sdCardMgr;

    public NotiSender notiSender;

    @Override
    public JSONObject handleJniHelperCall(Context context, String methodName, JSONObject jsonObject) throws JSONException{
        // For quitApp, this empty object is what the caller gets back.
        JSONObject retObject = new JSONObject();

        if ("quitApp".equals(methodName))
        {
            // mainActivity must be set before a quitApp call arrives, or this throws
            // NullPointerException.
            mainActivity.finish();
        }
        else
        {
            retObject = super.handleJniHelperCall(context, methodName, jsonObject);
        }

        return retObject;
    }

    /**
     * Returns at once. The outcome reaches the engine only as a queued FILE_URL_SAVED or
     * FILE_URL_SAVE_FAILED event, and either one carries the url and filePath.
     */
    public void loadFileFromURL(final Context context, final String url, final String filePath) {
        Thread fileSaveThread = new Thread() {
            @Override
            public void run() {
                final JSONObject retObj = new JSONObject();

                try {
                    retObj.put("url", url);
                    retObj.put("filePath", filePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // filePath names a file in the app's private storage, which is replaced if it
                // exists. Both streams close even when the copy fails.
                try (InputStream in = new URL(url).openStream();
                     FileOutputStream out = context.openFileOutput(filePath, Context.MODE_PRIVATE)) {

                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }

                    in.close();
                    out.close();
                    DirectorJNI.enqueuePlatformEvent(PlatformContext.this, context, "FILE_URL_SAVED", retObj);
                } catch (Exception e) {
                    DirectorJNI.enqueuePlatformEvent(PlatformContext.this, context, "FILE_URL_SAVE_FAILED", retObj);
                }
            }
        };
        fileSaveThread.start();
    }

    public void logEvent(Context context, String eventName) {
        Log.d("LogEVENT", "log success");
    }

    /**
     * Keys and values pair by index, so paramValues must be at least as long as paramKeys.
     */
    public void logEvent(Context context, String eventName, String[] paramKeys, String[] paramValues) {
        HashMap<String, String> params = new HashMap<String, String>();

        for (int i = 0; i < paramKeys.length; i++) {
            params.put(paramKeys[i], paramValues[i]);
        }
    }

    @Override
    public void openURL(Context context, String url) {
        // If no app can handle the URI, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
