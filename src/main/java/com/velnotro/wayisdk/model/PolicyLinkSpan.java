/*
 * Clickable text span that opens one of two policy web pages in a viewer app, picked by the link
 * type given at construction, and draws itself in a themed colour with no underline.
 */
package com.velnotro.wayisdk.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velnotro.wayilib.WayiLibManager;

public final class PolicyLinkSpan extends ClickableSpan {
    private int          linkType;
    private Activity    activity;

    public PolicyLinkSpan(Activity activity, int linkType) {
        this.activity = activity;
        this.linkType = linkType;
    }
    
    @Override
    public final void onClick(View widget) {
        // Any link type other than 1 or 2 keeps this empty Uri, and the view intent is still
        // started with it.
        Uri uri = Uri.parse("");
        switch (linkType) {
        case 1: // 個人資料使用條款
            uri = Uri.parse(WayiLibManager.getPersonalInfoProtectionUrl());
            break;
        case 2:
            uri = Uri.parse(WayiLibManager.getApplyFormembershipConsent());
            break;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        try {
            // The colour resource is looked up by name through UiUtils; any exception is printed
            // and skips both settings.
            ds.setColor(activity.getResources().getColor(UiUtils.getColorRes(activity, "textview_style")));
            ds.setUnderlineText(false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
