/*
 * Acts as the platform side of a string-based command bridge. jniHelperCall parses a JSON string
 * holding "cmd" and optional "params", then hands off to handleJniHelperCall. That method
 * dispatches on the command name to device queries, intents, text input, in-app billing and the
 * dceMsgHandler account and billing calls. Its result comes back as a serialized JSON object, or
 * as an empty string on any failure. The public fields are not assigned in this class, so
 * dceMsgHandler and iabManager must be set before any command that uses them, or the call fails
 * with a NullPointerException.
 */
package com.velnotro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class PlatformContextBase {

    /**
     * Shared collaborators that subclasses or owners fill in; the command handlers read these
     * fields on every call.
     */
    public SDCardManager sdCardMgr;
    public WayiManager wayiManager;
    public Activity mainActivity;
    public DCEngineMsgHandler dceMsgHandler;
    public IABManager iabManager;

    // Build.MODEL values reported as low-res devices
    private static final String[] lowResDeviceModels = new String[] {
        "LG-F160S",
        "LG-F160K",
        "LG-F160L",
        "SC-03E",
        "SGH-I748",
        "SHV-E210K",
        "SHV-E210L",
        "SHV-E210S",
        "SAMSUNG-SGH-I747",
        "SGH-I747M",
        "SGH-T999V",
        "SCH-R530C",
        "Gravity",
        "SC-06D",
        "SGH-T999N",
        "SPH-L710T",
        "SGH-T999L",
        "SCH-R530M",
        "SCH-L710",
        "SPH-L710",
        "SCH-S960L",
        "SCH-S968C",
        "SGH-T999",
        "SCH-R530U",
        "SPH-L710",
        "SCH-I535",
        "SCH-I535PP",
        "SCH-R530X",
        "GT-I9300",
        "GT-I9300T",
        "SCH-I939",
        "GT-I9300",
        "GT-I9308",
        "SCH-I939",
        "SCH-I939D",
        "SHW-M440S",
        "GT-I9305",
        "GT-I9305N",
        "GT-I9305T",
        "GravityQuad",
        "SC-03E",
        "4016D",
        "ONE TOUCH 4015A",
        "ONE TOUCH 4015D",
        "ONE TOUCH 4015N",
        "ONE TOUCH 4015X",
        "ONE TOUCH 4015X-orange",
        "ONE TOUCH 4016A",
        "Orange Yomi"
    };
    
    /**
     * Upper-cases only the first character. Null or empty input gives "", and a string that
     * already starts upper-case is returned unchanged, so "acme" becomes "Acme".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
    
    /**
     * Nothing happens if the package is not installed or has no launcher activity, because
     * getLaunchIntentForPackage then returns null.
     */
    private void launchApp(Context actualCtx, String packageName) {
        PackageManager manager = actualCtx.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            actualCtx.startActivity(intent);
        }
    }
    
    /**
     * A package counts as installed exactly when getPackageInfo succeeds; NameNotFoundException
     * means it is absent.
     */
    private boolean isPackageInstalled(Context actualCtx, String packagename) {
        PackageManager pm = actualCtx.getPackageManager();
        boolean installed = false;
        try {
           pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
           installed = true;
        } catch (PackageManager.NameNotFoundException e) {
           installed = false;
        }
        return installed;
    }

    /**
     * Avoids repeating the maker's name when the model already begins with it. For example,
     * manufacturer "acme" with model "acme X1" gives "Acme X1", while model "X1" gives "Acme X1"
     * too. The match is case-sensitive, so manufacturer "Acme" with model "acme X1" gives "Acme
     * acme X1".
     */
    public static String getDeviceName() {
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      if (model.startsWith(manufacturer)) {
        return capitalize(model);
      } else {
        return capitalize(manufacturer) + " " + model;
      }
    }

    /**
     * Matches cmd exactly and case-sensitively. An unknown command, or one with no output, returns
     * an empty JSONObject. A required param that is missing or of the wrong type throws
     * JSONException before any action is taken.
     */
    public JSONObject handleJniHelperCall(Context actualCtx, String cmd, JSONObject params) throws JSONException {
    	JSONObject result = new JSONObject();
        if ("jni_test".equals(cmd)){
            result.put("test_echo", params.getString("echo"));
        } else if ("openURL".equals(cmd)){
            openURL(actualCtx, params.getString("url"));
        } else if ("openApp".equals(cmd)){
            launchApp(actualCtx, params.getString("packageName"));
        } else if ("isAppInstalled".equals(cmd)){
            boolean installed = isPackageInstalled(actualCtx, params.getString("packageName"));
            result.put("installed", installed);
        } else if ("getDeviceName".equals(cmd)){
            String deviceName = getDeviceName();
            result.put("value", deviceName);
        } else if ("isLowResDevice".equals(cmd)){
            // Compares Build.MODEL against the list as an exact, case-sensitive string match.
            boolean isLowRes = Arrays.asList(lowResDeviceModels).contains(Build.MODEL);
            result.put("isLowRes", isLowRes);
        } else if ("getSystemTimeInFormat".equals(cmd)){
            String fmt = params.getString("format");
            // fmt is a SimpleDateFormat pattern applied in the default locale and time zone, so
            // "HH:mm" at 14:05 gives "14:05". An invalid pattern throws IllegalArgumentException,
            // which jniHelperCall catches as a RuntimeException.
            result.put("value", new SimpleDateFormat(fmt).format(new Date()));
        } else if ("openTextInput".equals(cmd)){

            // All eleven keys must be present in params, since each getter throws JSONException
            // when its key is missing.
            dceMsgHandler.openTextInput(
            params.getString("title"),
            params.getString("msg"),
            params.getString("okBtn"), 
            params.getString("cancelBtn"),
            params.getString("defaultText"), 
            params.getString("placeHolder"),
            params.getString("tag"), 
            params.getInt("maxLength"), 
            params.getBoolean("shiftPressed"),  
            params.getInt("keyType"), 
            params.getString("regExCharFilter"));

        } else if ("closeTextInput".equals(cmd)){

            dceMsgHandler.closeTextInput();

        } else if ("requestProductData".equals(cmd)){
            iabManager.requestProductData();       
        } else if ("isProductReady".equals(cmd)){
            result.put("isProductReady", iabManager.isProductReady());            
        } else if ("getProductID".equals(cmd)){
            int idx = params.getInt("index");
            result.put("productID", iabManager.getProductID(idx));
        } else if ("getPriceTag".equals(cmd)){
            String productID = params.getString("productID");
            result.put("priceTag", iabManager.getPriceTag(productID));
        } else if ("purchaseProduct".equals(cmd)){

            String productID    = params.getString("productID");
            String iabTicket    = params.getString("iabTicket");        

            iabManager.purchaseProduct(productID, iabTicket);

        } else if ("consumePurchase".equals(cmd)){
            String productID = params.getString("productID");

            iabManager.consumePurchase(productID);

        } else if ("wayiLogin".equals(cmd)) {
            dceMsgHandler.wayiLogin();
        } else if ("wayiOpenAccountSetting".equals(cmd)) {
            dceMsgHandler.wayiOpenAccountSetting();
        } else if ("wayiOpenCS".equals(cmd)) {
            String gameID = params.getString("gameID");
            dceMsgHandler.wayiOpenCS(gameID);
        } else if ("wayiAddBillingLog".equals(cmd)) {
            String itemID = params.getString("itemID");
            String title = params.getString("title");
            String price = params.getString("price");
            String orderID = params.getString("orderID");
            String createTime = params.getString("createTime");
            String testing = params.getString("testing");

            dceMsgHandler.wayiAddBillingLog(itemID, title, price, orderID, createTime, testing);
        } else if ("wayiOpenBilling".equals(cmd)){
            dceMsgHandler.wayiOpenBilling();
        }
        
        return result;
    }
    
    /**
     * For input such as {"cmd":"getDeviceName"} the method returns {"value":"..."}. Input that is
     * null, empty or unparsable leaves json empty, so it falls into the no-cmd branch and returns
     * "".
     */
    public String jniHelperCall(Context actualCtx, final String call_param) {
        JSONObject json = new JSONObject();
        if (call_param != null && call_param.length() > 0) {
            try {
                json = new JSONObject(call_param);
            } catch (JSONException e) {
                Log.e("jniHelperCall", "unable to parse param: " + call_param);
            }
        }
        if ( json.has("cmd") ) {
            try {
                // params is optional. When it is absent, commands that read keys throw
                // JSONException, which is caught below and turned into "".
                JSONObject params = json.has("params") ? json.getJSONObject("params") : new JSONObject();
                JSONObject result = handleJniHelperCall(actualCtx, json.getString("cmd"), params);
                // A null result, possible from an override of handleJniHelperCall, also maps to an
                // empty string.
                if ( result == null ) {
                    return "";
                } else {
                    return result.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("jniHelperCall", "invalid call param: " + call_param);
        }
        // Reached after any caught exception or a missing cmd, so callers always receive a
        // non-null string.
        return "";
    }
    
    public void openURL(Context actualCtx, final String url)
    {
        // ACTION_VIEW lets the system choose a handler. If none exists, startActivity throws
        // ActivityNotFoundException, a RuntimeException that jniHelperCall catches.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        actualCtx.startActivity(i);
    }
}
