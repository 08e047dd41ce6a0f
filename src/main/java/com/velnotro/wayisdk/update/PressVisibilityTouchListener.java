/*
 * Shows a target view while a touch is held down and hides it again when the touch is released, so
 * the view works as a press highlight.
 */
package com.velnotro.wayisdk.update;

import android.view.MotionEvent;
import android.view.View;

final class PressVisibilityTouchListener implements View.OnTouchListener {

    private final View targetView;
    
    PressVisibilityTouchListener(UpdateActivity activity, View view) {
        targetView = view;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            targetView.setVisibility(View.VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            targetView.setVisibility(View.GONE);
        }

        // Returning false leaves the event unconsumed, so the touched view's own click handling
        // still runs.
        return false;
    }

}
