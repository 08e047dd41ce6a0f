/*
 * Update prompt screen, started with the app name, the new and current version strings and an APK
 * URL as extras. onCreate inflates the layout by resource name, sizes and pads its views using
 * UiUtils.getScaleFactor, and shows one of two option panels depending on isWayiFreesInstalled. A
 * single UpdateClickListener serves every button. launchWayiFrees, downloadApk and
 * downloadWayiFrees are package-private, so same-package classes can call them. Each download sets
 * downloadUrl, shows progressDialog and starts DownloadService with that URL. While alive, the
 * activity is stored in WayiSDKManager.updateActivity, and onDestroy removes it.
 */
package com.velnotro.wayisdk.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotro.wayisdk.model.UiUtils;
import com.velnotro.wayisdk.model.WayiSDKManager;

public class UpdateActivity extends Activity {
	public DownloadProgressDialog progressDialog;
	
	/**
	 * Stays empty until onCreate copies the "apk" extra into it; downloadApk does nothing while it
	 * is empty.
	 */
	String apkUrl = "";
	private RelativeLayout hasAppLayout;
	private RelativeLayout noAppLayout;
	private TextView titleView;
	private TextView newVersionView;
	private TextView nowVersionView;
	/**
	 * URL of the latest download request. It is set just before DownloadService starts and can be
	 * read through getDownloadUrl.
	 */
	String downloadUrl = "";
	
	public final String getDownloadUrl() {
        return downloadUrl;
    }
	
	/**
	 * One listener instance is shared by every clickable view, and each of those views gets its
	 * own string tag in onCreate.
	 */
	private View.OnClickListener clickListener = new UpdateClickListener(this);

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which
	 * leaves the info null. Any other exception is swallowed as well, so every failure reports
	 * "not installed".
	 */
	private boolean isWayiFreesInstalled() {
		PackageInfo wayiFreesPackageInfo = null;
		boolean isInstalled = false;
		try {
			wayiFreesPackageInfo = getPackageManager().getPackageInfo("com.velnotro.wayifrees", 0);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
		}
		if (wayiFreesPackageInfo != null) {
			isInstalled = true;
		}
		return isInstalled;	
	}

    /**
     * The URL travels under the "url" key, which DownloadService.onStart reads, so downloadUrl
     * must be set before this call.
     */
    final void startDownloadService() {
    	Intent i = new Intent();
		Bundle b = new Bundle();
        i.setClass(UpdateActivity.this, DownloadService.class);
        b.putString("url", downloadUrl);
        i.putExtras(b);
        startService(i);
    }

    // launches the installed app and tells it which package asked for the update
    void launchWayiFrees() {
    	// getLaunchIntentForPackage returns null for an absent package or one with no launcher
    	// entry. This should therefore run only after isWayiFreesInstalled has returned true.
    	Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.velnotro.wayifrees");
		Bundle b = new Bundle();
        b.putString("packageName", getPackageName());
        launchIntent.putExtras(b);
        startActivity(launchIntent);
    }

    void downloadApk() {
    	// An empty apkUrl turns the call into a no-op: no dialog is shown and no service is
    	// started.
    	if (!apkUrl.equals("")) {
    		progressDialog.show();
    		downloadUrl = apkUrl;
    		startDownloadService();
    	}
    }

    /**
     * The URL is fixed here, so no empty check is needed; DownloadService names the saved file
     * after the URL's last path segment.
     */
    void downloadWayiFrees() {
    	progressDialog.show();
    	downloadUrl = "https://files.example/download/app/companion.apk";
    	startDownloadService();
    }

	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in a static field for the activity's lifetime; onDestroy sets it back to null.
        WayiSDKManager.updateActivity = this;
        // The layout and every view id are looked up by name. An unknown id resolves to 0,
        // findViewById returns null, and the setTag or getLayoutParams calls below would throw.
        setContentView(UiUtils.getLayoutId(this, "update"));

        UiUtils.ScaleFactor scaleFactor = UiUtils.getScaleFactor(this);
        RelativeLayout rltTitle = (RelativeLayout) findViewById(UiUtils.getIdRes(UpdateActivity.this, "rltTitle"));
        titleView = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvTitle"));
        View vMask = findViewById(UiUtils.getIdRes(UpdateActivity.this, "vMask"));
        ImageView ivCancel = (ImageView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "ivCancel"));
        // Each clickable view gets a tag equal to its id name and the shared clickListener. The
        // cancel icon also gets a touch listener that is handed vMask.
        ivCancel.setTag("ivCancel"); 
        ivCancel.setOnClickListener(clickListener);
        ivCancel.setOnTouchListener(new PressVisibilityTouchListener(this, vMask));
        RelativeLayout rltVersion = (RelativeLayout) findViewById(UiUtils.getIdRes(UpdateActivity.this, "rltVersion"));
        newVersionView = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvNewVersion"));
        nowVersionView = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvNowVersion"));
        RelativeLayout rltLine = (RelativeLayout) findViewById(UiUtils.getIdRes(UpdateActivity.this, "rltLine"));
        // With scaleWidth 2.25, 12.5 * 2.25 = 28.125, which gives 28 px of horizontal padding on
        // each side.
        rltLine.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, (int) (12.5 * scaleFactor.scaleWidth), 0);
        View vLine = findViewById(UiUtils.getIdRes(UpdateActivity.this, "vLine"));
        TextView tvUpdateMode = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvUpdateMode"));

        hasAppLayout = (RelativeLayout) findViewById(UiUtils.getIdRes(UpdateActivity.this, "rltHasWayiFrees"));
        RelativeLayout rltOpenWayiFrees = (RelativeLayout) findViewById(UiUtils.getIdRes(UpdateActivity.this, "rltOpenWayiFrees"));
        TextView tvOpenWayiFrees = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvOpenWayiFrees"));
        Button btnOpenWayiFrees = (Button) findViewById(UiUtils.getIdRes(UpdateActivity.this, "btnOpenWayiFrees"));
        btnOpenWayiFrees.setTag("btnOpenWayiFrees");
        btnOpenWayiFrees.setOnClickListener(clickListener);
        RelativeLayout rltHDownloadAPK = (RelativeLayout) findViewById(UiUtils.getIdRes(UpdateActivity.this, "rltHDownloadAPK"));
        TextView tvHDownloadAPK = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvHDownloadAPK"));
        Button btnHDownloadAPK = (Button) findViewById(UiUtils.getIdRes(UpdateActivity.this, "btnHDownloadAPK"));
        btnHDownloadAPK.setTag("btnHDownloadAPK");
        btnHDownloadAPK.setOnClickListener(clickListener);
        
        noAppLayout = (RelativeLayout) findViewById(UiUtils.getIdRes(UpdateActivity.this, "rltNoWayiFrees"));
        RelativeLayout rltInstallationWayiFrees = (RelativeLayout) findViewById(UiUtils.getIdRes(UpdateActivity.this, "rltInstallationWayiFrees"));
        TextView tvInstallationWayiFrees = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvInstallationWayiFrees"));
        TextView tvInstallationWayiFreesA = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvInstallationWayiFreesA"));
        TextView tvInstallationWayiFreesB = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvInstallationWayiFreesB"));
        TextView tvInstallationWayiFreesC = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvInstallationWayiFreesC"));
        Button btnInstallationWayiFrees = (Button) findViewById(UiUtils.getIdRes(UpdateActivity.this, "btnInstallationWayiFrees"));
        btnInstallationWayiFrees.setTag("btnInstallationWayiFrees");
        btnInstallationWayiFrees.setOnClickListener(clickListener);
        RelativeLayout rltNDownloadAPK = (RelativeLayout) findViewById(UiUtils.getIdRes(UpdateActivity.this, "rltNDownloadAPK"));
        TextView tvNDownloadAPK = (TextView) findViewById(UiUtils.getIdRes(UpdateActivity.this, "tvNDownloadAPK"));
        Button btnNDownloadAPK = (Button) findViewById(UiUtils.getIdRes(UpdateActivity.this, "btnNDownloadAPK"));
        btnNDownloadAPK.setTag("btnNDownloadAPK");
        btnNDownloadAPK.setOnClickListener(clickListener);
                
        // scale
        rltTitle.getLayoutParams().height = (int) (56 * scaleFactor.scaleWidth);
        // Heights are multiplied by scaleWidth too, so these views keep their base aspect ratio.
        // At 2.25 the 56 px icon becomes 126 px, and the 301 by 76 buttons become 677 by 171.
        ivCancel.getLayoutParams().width = (int) (56 * scaleFactor.scaleWidth);
        ivCancel.getLayoutParams().height = (int) (56 * scaleFactor.scaleWidth);
        vMask.getLayoutParams().width = (int) (56 * scaleFactor.scaleWidth);
        vMask.getLayoutParams().height = (int) (56 * scaleFactor.scaleWidth);
        // The divider stays exactly 1 px at every scale.
        vLine.getLayoutParams().height = 1;
        btnOpenWayiFrees.getLayoutParams().width = (int) (301 * scaleFactor.scaleWidth);
        btnOpenWayiFrees.getLayoutParams().height = (int) (76 * scaleFactor.scaleWidth);
        btnHDownloadAPK.getLayoutParams().width = (int) (301 * scaleFactor.scaleWidth);
        btnHDownloadAPK.getLayoutParams().height = (int) (76 * scaleFactor.scaleWidth);
        btnInstallationWayiFrees.getLayoutParams().width = (int) (301 * scaleFactor.scaleWidth);
        btnInstallationWayiFrees.getLayoutParams().height = (int) (76 * scaleFactor.scaleWidth);
        btnNDownloadAPK.getLayoutParams().width = (int) (301 * scaleFactor.scaleWidth);
        btnNDownloadAPK.getLayoutParams().height = (int) (76 * scaleFactor.scaleWidth);
                 
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The raw display size picks the branch, and SW > SH is the same landscape test that
        // getScaleFactor uses.
        int SW = display.getWidth(), SH = display.getHeight();
        
        if (SW > SH) {
            // padding
            newVersionView.setPadding((int) (12.5 * scaleFactor.scaleWidth), (int) (18.75 * scaleFactor.scaleWidth), 0, (int) (18.75 * scaleFactor.scaleWidth));
            nowVersionView.setPadding((int) (56.25 * scaleFactor.scaleWidth), (int) (18.75 * scaleFactor.scaleWidth), 0, (int) (18.75 * scaleFactor.scaleWidth));
            tvUpdateMode.setPadding((int) (12.5 * scaleFactor.scaleWidth), (int) (18.75 * scaleFactor.scaleWidth), 0, 0);
            hasAppLayout.setPadding(0, (int) (50 * scaleFactor.scaleWidth), 0, 0);
            tvOpenWayiFrees.setPadding(0, 0, (int) (21.875 * scaleFactor.scaleWidth), 0);
            tvHDownloadAPK.setPadding(0, 0, (int) (21.875 * scaleFactor.scaleWidth), 0);
            tvInstallationWayiFrees.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, 0, 0);
            tvInstallationWayiFreesA.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, 0, 0);
            tvInstallationWayiFreesB.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, 0, 0);
            tvInstallationWayiFreesC.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, 0, (int) (25 * scaleFactor.scaleWidth));
            // 用於平均LayoutParams
            int HalfWidth = SW / 2;
            // Each option layout gets half the display width, so a 1920 px wide display gives 960
            // px each; integer division drops an odd pixel.
            rltOpenWayiFrees.getLayoutParams().width = HalfWidth;
            rltHDownloadAPK.getLayoutParams().width = HalfWidth;
            rltInstallationWayiFrees.getLayoutParams().width = HalfWidth;
            rltNDownloadAPK.getLayoutParams().width = HalfWidth;
        } else {
            // padding
            titleView.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, 0, 0);
            newVersionView.setPadding((int) (12.5 * scaleFactor.scaleWidth), (int) (31.25 * scaleFactor.scaleWidth), 0, 0);
            nowVersionView.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, 0, (int) (31.25 * scaleFactor.scaleWidth));
            tvUpdateMode.setPadding((int) (12.5 * scaleFactor.scaleWidth), (int) (25 * scaleFactor.scaleWidth), 0, 0);
            hasAppLayout.setPadding(0, (int) (25 * scaleFactor.scaleWidth), 0, 0);
            tvOpenWayiFrees.setPadding(0, 0, (int) (18.75 * scaleFactor.scaleWidth), 0);
            rltHDownloadAPK.setPadding(0, (int) (50 * scaleFactor.scaleWidth), 0, 0);
            tvHDownloadAPK.setPadding(0, 0, (int) (18.75 * scaleFactor.scaleWidth), 0);
            tvInstallationWayiFrees.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, 0, 0);
            tvInstallationWayiFreesA.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, 0, 0);
            tvInstallationWayiFreesB.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, 0, 0);
            tvInstallationWayiFreesC.setPadding((int) (12.5 * scaleFactor.scaleWidth), 0, 0, (int) (25 * scaleFactor.scaleWidth));
            tvNDownloadAPK.setPadding((int) (12.5 * scaleFactor.scaleWidth), (int) (56.25 * scaleFactor.scaleWidth), 0, (int) (25 * scaleFactor.scaleWidth));
            // Only portrait pads the title and fixes the version block height at 109 * scaleWidth,
            // for example 245 px at 2.25.
            rltVersion.getLayoutParams().height = (int) (109 * scaleFactor.scaleWidth);
        }
        // init progress dialog
        progressDialog = new DownloadProgressDialog(this);
        // Window features must be requested before the dialog installs its content, so this call
        // comes before the first show.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Showing and at once dismissing runs the dialog's first-show creation now while it stays
        // hidden. downloadApk and downloadWayiFrees later only call show.
        progressDialog.show();
        progressDialog.dismiss();
        
        // The starting intent must carry extras, because getExtras returns null otherwise and
        // getString would throw. Absent keys give null, and the string concatenations below print
        // that as "null".
        Bundle bundle = getIntent().getExtras();
        String appName = bundle.getString("appName");
        String newVersionStr = bundle.getString("newVersion");
        String nowVersionStr = bundle.getString("nowVersion");
        apkUrl = bundle.getString("apk");

        titleView.setText(appName + UiUtils.getString(this, "update"));
        newVersionView.setText(UiUtils.getString(this, "new_version") + newVersionStr);
        nowVersionView.setText(UiUtils.getString(this, "now_version") + nowVersionStr);

        // Only one of the two option panels is made visible here; the other keeps the visibility
        // set by the layout.
        if (isWayiFreesInstalled()) {
            hasAppLayout.setVisibility(View.VISIBLE);
        } else {
        	noAppLayout.setVisibility(View.VISIBLE);
        }
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window. The static
        // reference is then cleared so the destroyed activity can no longer be reached through
        // WayiSDKManager.
        progressDialog.dismiss();
        WayiSDKManager.updateActivity = null;
	}
}
