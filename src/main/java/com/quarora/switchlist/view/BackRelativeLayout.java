/*
 * A RelativeLayout that uses the Back key to swap two registered panels, glance and detail,
 * instead of passing the key on. isGlanceFirst picks the direction. When false, Back while only
 * glance is shown reveals detail. When true, Back while only detail is shown reveals glance and
 * clears DataCheckUtil.isCheckWhenLoseFocus. Every other key, action or visibility state goes to
 * normal dispatch.
 */
package com.quarora.switchlist.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quarora.switchlist.data.DataCheckUtil;

public class BackRelativeLayout extends RelativeLayout {
    private ViewGroup glanceView, detailView;
    private boolean isGlanceFirst;

    public BackRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only non-up Back events are handled. The matching ACTION_UP of the same press falls
        // through to normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            // Until setViewGroup supplies both panels, Back behaves as in a plain RelativeLayout.
            if (glanceView == null || detailView == null) return super.dispatchKeyEvent(event);
            if (!isGlanceFirst && glanceView.isShown() && !detailView.isShown()) {
                detailView.setVisibility(VISIBLE);
                glanceView.setVisibility(INVISIBLE);
                return true;
            } else if (isGlanceFirst && !glanceView.isShown() && detailView.isShown()) {
                // The flag is cleared before detail is hidden, so it is already false when the
                // visibility changes take effect.
                DataCheckUtil.isCheckWhenLoseFocus = false;
                detailView.setVisibility(INVISIBLE);
                glanceView.setVisibility(VISIBLE);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setViewGroup(ViewGroup glanceView, ViewGroup detailView) {
        this.glanceView = glanceView;
        this.detailView = detailView;
    }

    public void setGlanceFirst(boolean isFirst) {
        this.isGlanceFirst = isFirst;
    }

    public boolean getGlanceFirst() {
        return isGlanceFirst;
    }

    public ViewGroup getGlanceView() {
        return glanceView;
    }

    public ViewGroup getDetailView() {
        return detailView;
    }
}
