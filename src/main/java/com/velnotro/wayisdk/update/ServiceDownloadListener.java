/*
 * Drives a DownloadService from download events: it keeps the total length, forwards percentage
 * progress to the update activity's dialog, and on finish opens the package installer for the
 * file, closes the update activity and stops the service.
 */
package com.velnotro.wayisdk.update;

import android.content.Intent;
import android.net.Uri;

import com.velnotro.wayisdk.model.WayiSDKManager;

final class ServiceDownloadListener implements FileDownloader.DownloadListener {
	
	private DownloadService service;
	
	ServiceDownloadListener(DownloadService service) {
		this.service = service;
	}
	
	@Override
	public final void onFinished() {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + service.filePath), "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
		
		if (WayiSDKManager.updateActivity != null) {
			WayiSDKManager.updateActivity.finish();
		}
		
        // Clearing running stops onProgress from touching the dialog afterwards.
        service.running = false;
		service.stopSelf();
	}
	
	@Override
	public final void onTotalLength(int length) {
        service.totalLength = length;
	}
	
	@Override
	public final void onError(String msg) {
		// Only this exact message is treated like a finished download; every other error just
		// stops the service.
		if (msg.equals("已下載")) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + service.filePath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		service.startActivity(intent);
    		
	        if (WayiSDKManager.updateActivity != null) {
				WayiSDKManager.updateActivity.finish();
			}
		}
		
        service.running = false;
 		service.stopSelf();
	}
	
	@Override
	public final void onProgress(int length) {
        // For example, 512000 of 2048000 bytes gives 0.25, shown as 25; a zero total gives
        // Infinity or NaN rather than an exception.
        double perOne = (double) length / service.totalLength;
        // The URL check keeps this download from driving a dialog shown for a different update.
        if (service.running && (WayiSDKManager.updateActivity != null) && (WayiSDKManager.updateActivity.progressDialog != null)
        		&& (WayiSDKManager.updateActivity.getDownloadUrl().equals(service.url))) {
        	WayiSDKManager.updateActivity.progressDialog.updateProgress((int) (perOne * 100));
        }
	}
}
