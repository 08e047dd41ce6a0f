/*
 * Downloads a URL to a local file on a background thread and reports progress through a handler.
 * startDownload stores the URL and path, checks connectivity with UiUtils.checkNetwork and only
 * then starts a DownloadThread, returning at once. The thread streams the body into the file in
 * 1024-byte chunks, updates totalLength and downloadedBytes, and sends numbered empty messages, 0
 * to 4, to the DownloadHandler created in the constructor. The listener is called directly only
 * for errors found before the thread starts.
 */
package com.velnotro.wayisdk.update;

import android.content.Context;
import android.os.Handler;

import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloader {

	public interface DownloadListener {
		void onTotalLength(int length);
		void onProgress(int length);
		void onFinished();
		void onError(String msg);
	}
	
	private Handler handler;
	DownloadListener listener;
	
	private String url;
	private String filePath;
	int totalLength;
	int downloadedBytes;
	
	private FileOutputStream fos; 
    private InputStream inputStream;
    private byte buffer[];
    private boolean downloading; //下載中
    private boolean finished = false;

    public FileDownloader() {
    	handler = new DownloadHandler(FileDownloader.this);
        downloading = true;
    }
	
	public void startDownload(Context ctx, String url, String filepath, boolean direct) {
		this.url = url;
		this.filePath = filepath;
		
        File file = new File(filepath);
        if (file.exists() && !file.exists()) {
        	if (listener != null) {
        		listener.onError("已下載");
        	}
            return;
        }
        // When offline, checkNetwork has already shown its dialog; the listener additionally gets
        // onError, and no thread is started.
        if (UiUtils.checkNetwork(ctx)) {
            new DownloadThread().start();
        } else {
        	if (listener != null) {
        		listener.onError("您目前的網路品質不佳，請稍後再試");
        	}
        }
	}
	
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
	
	final class DownloadThread extends Thread {
		@Override
		public void run() {
	        try {
	            URL url = new URL(FileDownloader.this.url);
	            URLConnection conn = url.openConnection();
	            inputStream = conn.getInputStream();
	            totalLength = conn.getContentLength();
	            
	            // getContentLength returns -1 when the server sends no length, as with chunked
	            // responses. The exception thrown here ends up in the catch below as message 4.
	            if (totalLength <= 0) {
	                throw new RuntimeException("無法獲知文件大小 ");
	            } else if (inputStream == null) {
	                throw new RuntimeException("stream is null");
	            } else if (LoginSessionHelper.createFile(filePath)) {
	                buffer = new byte[1024];
	                int n;
	                fos = new FileOutputStream(filePath); //文件輸出流
	                downloadedBytes = 0;
	                // Messages arrive in this order: 0 once the file is open, 1 after every chunk
	                // with downloadedBytes already updated, 2 if the loop ended while downloading
	                // was still true, and a final 1 after closing. Message 3 means createFile
	                // returned false, and 4 means an exception was thrown.
	                handler.sendEmptyMessage(0);
	                while (downloading && (n = inputStream.read(buffer)) != -1) {
	                    fos.write(buffer, 0, n);  //將緩衝區中資料寫到本機檔案裡
	                    downloadedBytes = downloadedBytes + n;
	                    handler.sendEmptyMessage(1);
	                }
	                
	                if (downloading) {
	                    handler.sendEmptyMessage(2);
	                } else finished = true;

	                try {
	                    inputStream.close();
	                } catch (Exception ex) {}
	                handler.sendEmptyMessage(1);
	            } else {
	                handler.sendEmptyMessage(3);
	            }
	        } catch (Exception ex) {
	        	handler.sendEmptyMessage(4);
	            ex.printStackTrace();
	        } finally {
	            try {
	                inputStream.close();
	                fos.close();
	            } catch (Exception ex) {}
	        }
		}
	}
}
