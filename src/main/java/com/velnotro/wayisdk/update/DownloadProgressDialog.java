/*
 * Shows download progress as a percentage in a dialog window, not an activity. onCreate inflates
 * the layout and finds the text and progress bar, and updateProgress then refreshes both.
 * updateProgress must be called only after onCreate, because the views are null before it. The
 * back key and outside touches are ignored, so the dialog stays open until code dismisses it.
 */
package com.velnotro.wayisdk.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnotro.wayisdk.model.UiUtils;

/**
 * 显示下载进度的Dialog 该界面非activity
 */
public final class DownloadProgressDialog extends Dialog {

	private TextView progressText;
	private ProgressBar progressBar;
    private Context context;
    
    
    public DownloadProgressDialog(Context context) {
        super(context);
        this.context = context;
        Drawable dialogBackgroud = UiUtils.getDrawable(context, "dialogbackgroud");
        getWindow().setBackgroundDrawable(dialogBackgroud);
        
    }

    
    public final void updateProgress(int progress) {
    	 // With progress 45 the text becomes the download_data string, a space, then 45%. The
    	 // bar's maximum is 100, so values are meant to be 0 to 100.
    	 String text = UiUtils.getString(context, "download_data") + " " + progress + "%";
    	 progressText.setText(text);
         progressBar.setProgress(progress);
         progressBar.setVisibility(View.VISIBLE);
    }

    
    @Override
    public final void onBackPressed() {
    	// 屏蔽返回键
    }


    @Override
    protected final  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(UiUtils.getLayoutId(context, "show_progressbar_dialog"));
        progressText = (TextView)this.findViewById(UiUtils.getIdRes(context, "tv"));
        progressBar = (ProgressBar)this.findViewById(UiUtils.getIdRes(context, "pbDownload"));
        progressBar.setMax(100);
        // 设置宽度
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        int width = d.getWidth();
        LayoutParams lp = progressBar.getLayoutParams();
        // The bar's layout width is set to half the default display width, so a 1080-pixel-wide
        // display gives 540.
        lp.width = width/2;
        
        this.setCanceledOnTouchOutside(false);
    }
    
    
   
}
