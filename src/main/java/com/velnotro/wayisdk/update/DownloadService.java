/*
 * A started service that downloads one file per start request. onStart reads the "url" extra,
 * builds a target path under external storage and passes the work to a new FileDownloader, which
 * reports to a ServiceDownloadListener. onBind returns null, so the service can only be started,
 * not bound.
 */
package com.velnotro.wayisdk.update;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.velnotro.wayisdk.model.UiUtils;

import java.io.File;

public class DownloadService extends Service{
	
	private FileDownloader downloader;
    boolean running = true;
    
    String url;
	String filePath;
	int totalLength;
	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            url = intent.getExtras().getString("url");
            File filedir = Environment.getExternalStorageDirectory();
            // A url ending in "/files/app.apk" is saved as app.apk in an Apps folder under the
            // "wayifrees" string-resource directory. A url with no slash uses its whole text as
            // the file name, because lastIndexOf returns -1 and -1 + 1 = 0.
            filePath = filedir.getPath() 
            + File.separator + UiUtils.getString(DownloadService.this, "wayifrees")
            + File.separator + "Apps"
            + File.separator + url.substring(url.lastIndexOf("/") + 1);
            
        	downloader = new FileDownloader();
        	downloader.setListener(new ServiceDownloadListener(DownloadService.this));
        	downloader.startDownload(DownloadService.this, url, filePath, true);
        	
        }
    }
}
