/*
 * A horizontal loading indicator: a small spinner with a text label to its right, both vertically
 * centred inside a RelativeLayout that is the only child of this LinearLayout. After construction
 * the spinner can be swapped for a dark or light variant, and the label's text and colour can be
 * changed. Only the AttributeSet constructor is defined.
 */
package com.velnotro.wayisdk.model;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadView extends LinearLayout {
    public static final int STYLE_BLACK = 1;
    public static final int STYLE_WHITE = 2;
    private Context context;

    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private TextView textView;

    private RelativeLayout.LayoutParams progressParams;
    private RelativeLayout.LayoutParams textParams;

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        rootLayout = new RelativeLayout(context);
        addView(rootLayout);

        progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        // The label is placed RIGHT_OF this id, so any replacement spinner must reuse it.
        progressBar.setId(0xca);
        rootLayout.addView(progressBar, 0, progressParams);

        textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());
        textView = new TextView(context);
        textView.setId(0xc9);
        textView.setText("讀取中...");
        textView.setTextSize(14F);
        textView.setTextColor(Color.BLACK);
        // Explicit indexes keep the spinner at child 0 and the label at child 1.
        rootLayout.addView(textView, 1, textParams);

    }

    /**
     * STYLE_BLACK uses the inverse small spinner, the same one the constructor builds, and
     * STYLE_WHITE uses the plain small one. Any other value re-adds the current spinner unchanged.
     * The old spinner is removed first, and the new one takes the same id and params so the label
     * stays to its right.
     */
    public void setProgressStyle(int style) {
        rootLayout.removeView(progressBar);

        switch (style) {
            case STYLE_BLACK:
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
                break;
            case STYLE_WHITE:
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
                break;
        }
        progressBar.setId(0xca);

        rootLayout.addView(progressBar, 0, progressParams);
    }

    public void setText(String text) {
        // Appends an ellipsis, so setText("Saving") shows Saving...
        textView.setText(text + "...");
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }


}
