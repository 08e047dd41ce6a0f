/*
 * Static helpers for the SDK's screens: they look up app resources by name at run time, test and
 * normalise strings, show fixed-style alert dialogs, check connectivity and scale view sizes. Each
 * resource helper resolves a name through getIdentifier against the app's own package, and
 * getString and getDrawable build on those lookups. Scaling takes two steps: getScaleFactor
 * measures the display against a 480 by 800 base, and callers pass the returned ScaleFactor to
 * scaleViewSize or scaleViewWidth, or read it directly to size and pad views. checkNetwork reports
 * failure both through its return value and by opening a dialog.
 */
package com.velnotro.wayisdk.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

public final class UiUtils {
    /**
     * getIdentifier returns 0 when the app package has no resource with that name and type, so
     * this lookup and the others like it give 0 rather than throwing.
     */
    public static int getLayoutId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "layout", context.getPackageName());
    }
    
    public static int getIdRes(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
    }
    
    public static int getStyleRes(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "style", context.getPackageName());
    }
    
    public static int getStringRes(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
    }
    
    /**
     * The name is resolved first, and an unknown name yields id 0, for which Resources.getString
     * throws Resources.NotFoundException.
     */
    public static String getString(Context context, String resourceName) {
        return context.getResources().getString(getStringRes(context, resourceName));
    }
    
    public static int getDrawableRes(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }
  
    public static Drawable getDrawable(Context context, String resourceName) {
        return context.getResources().getDrawable(getDrawableRes(context, resourceName));
    }
    
    public static int getColorRes(Context context, String resourceName) {
    	return context.getResources().getIdentifier(resourceName, "color", context.getPackageName());
    }
    
    /**
     * Null and "" both count as empty, but whitespace does not; isBlank handles that case.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }
    
    /**
     * A string is blank when it is empty or holds only spaces and newlines, so " \n " gives true
     * while a tab gives false. The argument must be non-null, because length() is called before
     * any test.
     */
    public static boolean isBlank(String str) {
		if (str.length() == 0) return true;
		for (int i = 0; i < str.length(); i++) {
			if (!str.substring(i, i+1).equals(" ") && !str.substring(i, i+1).equals("\n"))
				return false;
		}
		return true;
    }
    
    public static void hideKeyboard(Activity activity, EditText editText) {
    	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The dialog is not cancelable, so the back key and outside taps do not close it and only the
     * positive (btn1) or negative (btn2) button does. It is shown before it is returned, so
     * callers can dismiss it later.
     */
    @SuppressWarnings("deprecation")
    public static AlertDialog showTwoButtonDialog(Context context,
            String title,
            String msg,
            String btn1_str,
            DialogInterface.OnClickListener btn1,
            String btn2_str,
            DialogInterface.OnClickListener btn2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setCancelable(false);
        builder.setPositiveButton(btn1_str, btn1);
        builder.setNegativeButton(btn2_str, btn2);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
    
    /**
     * Same dialog with a single positive button. It is not returned, so only that button closes
     * it, and a null listener still closes it because AlertDialog buttons dismiss by default.
     */
    @SuppressWarnings("deprecation")
    public static void showOneButtonDialog(Context context,
            String title,
            String msg,
            String btn,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setCancelable(false);
        builder.setPositiveButton(btn, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static SpannableStringBuilder buildAgreementText(Activity activity) {
        String txt_agree = UiUtils.getString(activity, "register_phone_view_agree");
        SpannableStringBuilder style = new SpannableStringBuilder(txt_agree);
        // The spans use fixed offsets, 4 to 10 and 11 to 18 with the end excluded, into the
        // localised string. The resource text must therefore be at least 18 characters long, or
        // setSpan throws IndexOutOfBoundsException.
        style.setSpan(new PolicyLinkSpan(activity, 1), 4, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // agree view
        style.setSpan(new PolicyLinkSpan(activity, 2), 11, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // agree view
        
        return style;
    }
    
    /**
     * Four full-width marks become their ASCII forms, the corner-bracket pair is deleted and outer
     * whitespace is trimmed. replaceAll takes a regex, and it acts literally here only because
     * none of these characters is a regex metacharacter. A null argument throws.
     */
    public static String cleanText(String oriText) {
        String txt = oriText.replaceAll("【", "[");
        txt = txt.replaceAll("】", "]");
        txt = txt.replaceAll("！", "!");
        txt = txt.replaceAll("：", ":");
        Pattern pattern = Pattern.compile("[『』]");
        String strCleanText = pattern.matcher(txt).replaceAll("").trim();
        return strCleanText;
    }
    

    /**
     * Works on a char copy: the ideographic space becomes an ASCII space, and each char from 65281
     * to 65374 is shifted down by 65248. For example, 65281 - 65248 = 33, the ASCII '!'. All other
     * chars pass through unchanged.
     */
    public static String toHalfWidth(String src) {
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // 全角！~~~~ 65281--65374 
            // 半角！~~~~ 33-126
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
    
    /**
     * Returns true only for an active network that is connected and is not a failover link.
     * Otherwise it also opens a one-button dialog with a null listener, so the context must be
     * able to host a dialog.
     */
    public static boolean checkNetwork(Context context) {
        boolean success = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnected() || networkInfo.isFailover()) {
            UiUtils.showOneButtonDialog(context, "網路異常", "連線異常  請檢查網路狀況", "返回", null);
        } else {
            success = true;
        }
        return success;
    }

    private static int baseWidth = 480;
    private static int baseHeight = 800;
    
	/**
	 * Per-axis multipliers from the base size to the real display; a new instance means no
	 * scaling.
	 */
	public static final class ScaleFactor {
		public float scaleWidth;
		public float scaleHeight;
		
		public ScaleFactor() {
			scaleWidth = 1;
			scaleHeight = 1;
		}
	}
	
	/**
	 * Landscape swaps the base edges so each axis is compared with the matching one. A 1080 by
	 * 1920 portrait display gives 1080/480 = 2.25 and 1920/800 = 2.4, and the same display in
	 * landscape gives 1920/800 = 2.4 and 1080/480 = 2.25. A square display takes the portrait
	 * branch.
	 */
	public static ScaleFactor getScaleFactor(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ScaleFactor factor = new ScaleFactor();
        if (metrics.widthPixels > metrics.heightPixels) {
            factor.scaleWidth = (float) metrics.widthPixels / (float) baseHeight;
            factor.scaleHeight = (float) metrics.heightPixels / (float) baseWidth;
        } else {
            factor.scaleWidth = (float) metrics.widthPixels / (float) baseWidth;
            factor.scaleHeight = (float) metrics.heightPixels / (float) baseHeight;
        }
        return factor;
	}
	
	/**
	 * Changes the view's existing LayoutParams in place, so the view must already have params.
	 * Results are truncated, so height 33 at a scale of 2.4 gives 79.
	 */
	public static void scaleViewSize(float width, float height, View view, ScaleFactor scaleFactor) {
		view.getLayoutParams().height = (int) (height * scaleFactor.scaleHeight);
		view.getLayoutParams().width = (int) (width * scaleFactor.scaleWidth);
	}
	
    // the width argument is not used; the view always gets a fixed base width of 430
    public static void scaleViewWidth(float width, View view, ScaleFactor scaleFactor) {
        // For example, scaleWidth 2.25 gives (int) 967.5 = 967 pixels.
        view.getLayoutParams().width = (int) (430 * scaleFactor.scaleWidth);
    }
}
