/*
 * Turns FileDownloader message codes into listener calls: 0 total length, 1 progress, 2 finished,
 * 3 and 4 two distinct errors; other codes do nothing.
 */
package com.velnotro.wayisdk.update;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
	
	private FileDownloader downloader;
	
	DownloadHandler(FileDownloader downloader) {
		this.downloader = downloader;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Messages handled on an interrupted thread reach no listener.
		if (!Thread.currentThread().isInterrupted()) {
		switch (msg.what) {
		case 0:
			if (downloader.listener != null) {
				downloader.listener.onTotalLength(downloader.totalLength);
			}
			break;
		case 1:
			if (downloader.listener != null) {
				// Bytes are read from the downloader when handled, so the value may be newer than
				// when the message was sent.
				downloader.listener.onProgress(downloader.downloadedBytes);
			}
			break;
		case 2:
			if (downloader.listener != null) {
				downloader.listener.onFinished();
			}
			break;
		case 3:
			if (downloader.listener != null) {
				downloader.listener.onError("請確認是否可使用SD卡");
			}
			break;
		case 4:
			if (downloader.listener != null) {
				downloader.listener.onError("下載失敗,此檔案錯誤!");
			}
			break;
		}
		}
		super.handleMessage(msg);
	}
}
