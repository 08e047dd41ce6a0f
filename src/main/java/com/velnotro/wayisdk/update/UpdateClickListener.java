/*
 * Sends clicks on the update screen to UpdateActivity actions, using each clicked view's string
 * tag as the label.
 */
package com.velnotro.wayisdk.update;

import android.view.View;

/**
 * 应用升级中按钮点击监听器
 */
final class UpdateClickListener implements View.OnClickListener {
	private UpdateActivity activity;
    UpdateClickListener(UpdateActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // Every view with this listener needs a String tag. A null tag fails at equals, and an
        // unknown tag does nothing.
        String label = (String)v.getTag();
        if (label.equals("ivCancel")) {
            activity.finish();
        } else if (label.equals("btnOpenWayiFrees")) {
            activity.launchWayiFrees();
        } else if (label.equals("btnHDownloadAPK")) {
            activity.downloadApk();
        } else if (label.equals("btnInstallationWayiFrees")) {
            activity.downloadWayiFrees();
        } else if (label.equals("btnNDownloadAPK")) {
            // btnNDownloadAPK starts the same APK download as btnHDownloadAPK.
            activity.downloadApk();
        }
    }

}
