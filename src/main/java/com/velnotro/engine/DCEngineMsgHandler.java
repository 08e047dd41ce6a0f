/*
 * Turns engine requests for a text-entry box, and for the Wayi login, account, support and billing
 * screens, into work on the activity's UI thread, and reports results back to the engine as named
 * events that carry a map of values. Every public method only posts a Runnable, so it returns
 * before any dialog or screen appears. openTextInput builds a modal dialog whose OK and cancel
 * buttons each send one event tagged with the caller's tag. closeTextInput dismisses the dialog
 * that openTextInput stored last. The Wayi methods hand the activity and the platform context's
 * wayiManager to WayiSDKManager, and only wayiAddBillingLog supplies its own listener.
 */
package com.velnotro.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;
import com.velnotro.wayisdk.model.WayiSDKManager;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Carries out the engine's text-input and Wayi commands; they come on the engine's thread, so the work runs on the main thread.
 */
public class DCEngineMsgHandler {
    // keyType from the engine: 0 text, 1 number, 2 e-mail, 3 password
    private static final int[] INPUT_TYPES = {
        InputType.TYPE_CLASS_TEXT,
        InputType.TYPE_CLASS_NUMBER,
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
    };

    /**
     * Serves two roles: it is the target that events are queued on, and it is the holder of the
     * wayiManager passed to every Wayi call.
     */
    private final PlatformContextBase platformCtx;
    private final Activity activity;
    /**
     * Read and written only inside UI-thread runnables, so it needs no lock. It keeps only the
     * latest dialog: opening a second box replaces the reference, and closeTextInput then
     * dismisses only that second one.
     */
    private AlertDialog textInputDialog;

    public DCEngineMsgHandler(PlatformContextBase platformCtx, Activity activity) {
        this.platformCtx = platformCtx;
        this.activity = activity;
    }

    /**
     * Every event leaves through DirectorJNI with the same context and activity, and the engine
     * receives it as JSON of the form {"event":name,"value":map}.
     */
    private void sendEvent(String eventName, HashMap<String, Object> data) {
        DirectorJNI.enqueuePlatformEventMap(platformCtx, activity, eventName, data);
    }

    public void openTextInput(final String title, final String msg, final String okBtn, final String cancelBtn,
                              final String defaultText, final String placeHolder, final String tag, final int maxLength,
                              final boolean shiftPressed, final int keyType, final String regExCharFilter) {
        activity.runOnUiThread(() -> {
            final EditText input = new EditText(activity);
            // A keyType outside the table falls back to plain text. For example, -1 or 5 uses
            // index 0, while 3 gives a text field with the password variation.
            int inputType = INPUT_TYPES[keyType >= 0 && keyType < INPUT_TYPES.length ? keyType : 0];
            // TYPE_CLASS_TEXT is 1 and TYPE_CLASS_NUMBER is 2, so a number field gives 2 & 1 = 0
            // and never gets sentence capitals. E-mail and password fields include the text class,
            // so they do get capitals.
            if (shiftPressed && (inputType & InputType.TYPE_CLASS_TEXT) != 0) {
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            }
            input.setInputType(inputType);
            // An empty filter string means no character filtering. regExCharFilter must not be
            // null, because length() is called on it, and an invalid pattern throws here on the UI
            // thread before any dialog is built.
            final Pattern allowed = regExCharFilter.length() > 0 ? Pattern.compile(regExCharFilter) : null;
            InputFilter charFilter = (source, start, end, dest, dstart, dend) -> {
                if (allowed == null) {
                    return null;
                }
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    // Each inserted character is matched alone against the whole pattern, so the
                    // pattern has to describe one character. For example, "[a-z0-9]" keeps letters
                    // and digits.
                    if (allowed.matcher(String.valueOf(source.charAt(i))).matches()) {
                        kept.append(source.charAt(i));
                    }
                }
                // Returning null tells Android to accept the insertion unchanged. Otherwise only
                // the kept characters are inserted, so pasting "ab1" with "[a-z]" inserts "ab".
                return kept.length() == end - start ? null : kept;
            };
            // The character filter runs before LengthFilter, so only characters that survive count
            // toward maxLength. A maxLength of 0 or less sets no limit.
            input.setFilters(maxLength > 0
                    ? new InputFilter[] { charFilter, new InputFilter.LengthFilter(maxLength) }
                    : new InputFilter[] { charFilter });
            // The filters are set before the text, so the default text is also filtered and cut to
            // maxLength.
            input.setText(defaultText);
            input.setHint(placeHolder);

            // Because the dialog is not cancelable, the back key and outside touches cannot close
            // it. The engine therefore hears from exactly one button, unless closeTextInput
            // dismisses the dialog first.
            textInputDialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setView(input)
                    .setCancelable(false)
                    .setPositiveButton(okBtn, (dialog, which) -> {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("tag", tag);
                        // The text is read when OK is clicked, so it reflects what the player
                        // typed, not the default.
                        data.put("text", input.getText().toString());
                        sendEvent("TEXT_INPUT_DONE", data);
                    })
                    .setNegativeButton(cancelBtn, (dialog, which) -> {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        // The cancel event carries only the tag and no text.
                        data.put("tag", tag);
                        sendEvent("TEXT_INPUT_CANCELLED", data);
                    })
                    .create();
            textInputDialog.show();
        });
    }

    public void closeTextInput() {
        activity.runOnUiThread(() -> {
            // The null check makes a close before any open, or a repeated close, do nothing.
            if (textInputDialog != null) {
                textInputDialog.dismiss();
                textInputDialog = null;
            }
        });
    }

    public void wayiLogin() {
        activity.runOnUiThread(() -> WayiSDKManager.login(activity, platformCtx.wayiManager));
    }

    public void wayiOpenAccountSetting() {
        activity.runOnUiThread(() -> WayiSDKManager.accountSettings(activity, platformCtx.wayiManager));
    }

    public void wayiOpenCS(final String gameID) {
        activity.runOnUiThread(() -> WayiSDKManager.customerService(activity, gameID, "", platformCtx.wayiManager));
    }

    public void wayiOpenBilling() {
        activity.runOnUiThread(() -> WayiSDKManager.wayiBilling(activity, "", platformCtx.wayiManager, platformCtx.wayiManager));
    }

    public void wayiAddBillingLog(final String itemID, final String title, final String price, final String orderID,
                                  final String createTime, final String testing) {
        // The arguments are passed in a different order from this method's parameters: orderID and
        // testing go first, itemID is passed twice, and an empty string sits between title and
        // price.
        activity.runOnUiThread(() -> WayiSDKManager.addBillingLog(activity, orderID, testing, itemID, title, "", price, itemID, createTime,
                new CallbackListener.OnCallbackListener() {
                    // Success and failure send the same two fields, so the engine tells them apart
                    // only by the event name.
                    @Override
                    public void success(ResponseData result) {
                        sendBillingLogResult("WAYI_BILLING_LOG_DONE", result);
                    }

                    @Override
                    public void failure(ResponseData result) {
                        sendBillingLogResult("WAYI_BILLING_LOG_FAILED", result);
                    }
                }));
    }

    /**
     * Copies the SDK result's code and msg into the event map.
     */
    private void sendBillingLogResult(String eventName, ResponseData result) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("code", result.code);
        data.put("msg", result.msg);
        sendEvent(eventName, data);
    }
}
