/*
 * PopupWindow that refuses ordinary dismiss calls, including those PopupWindow makes itself, and
 * reports them to a DismissListener. Only doDismiss actually closes it, after which the flag
 * resets.
 */
package com.ixrenix.quarora.widget.views;

import android.view.View;
import android.widget.PopupWindow;

public class PersonSelectPopupWindow extends PopupWindow {

    public PersonSelectPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void doDismiss(){
        canDismiss = true;
        dismiss();
    }

    @Override
    public void dismiss() {
        if (canDismiss) {
            super.dismiss();
            canDismiss = false;
        }else{
            // Requires a listener to be set first, as it is called without a null check.
            dismissListener.OnKeyBackClick();
        }
    }

    public interface DismissListener{
        void OnKeyBackClick();
    }

    private boolean canDismiss = false;
}
