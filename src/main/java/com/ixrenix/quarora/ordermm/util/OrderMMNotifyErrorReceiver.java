/*
 * Receives error broadcasts of the kind OrderMMUtil.sendNotifyError sends and shows the carried
 * message in a one-button alert dialog. The dialog appears only when the show flag is true and the
 * app's current context is an RtxFragmentActivity, because a dialog needs an activity window.
 * Otherwise the broadcast is ignored.
 */
package com.ixrenix.quarora.ordermm.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import ixrenix.software.easyinfo.logic.AppContext;

public class OrderMMNotifyErrorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing flag defaults to false, so intents without it never show a dialog; a missing
        // message gives a null dialog message.
        boolean isShow = intent.getBooleanExtra(OrderMMUtil.ISSHOW, false);
        String errorMessage = intent.getStringExtra(OrderMMUtil.ERROR_MESSAGE);
        if (isShow && AppContext.getContext() instanceof RtxFragmentActivity) {
            // The builder uses AppContext's context, not the receiver's, because that is the one
            // just checked to be an activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getContext());
            builder.setTitle(context.getString(R.string.hint)).setMessage(errorMessage).setPositiveButton(context.getString(R.string.ui_confirm), new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                }
            });
            // builder is always an AlertDialog.Builder here, so the else branch runs and
            // VdsAgent.showAlertDialogBuilder shows the dialog.
            if (!(builder instanceof AlertDialog.Builder)) {
                builder.show();
            } else {
                VdsAgent.showAlertDialogBuilder(builder);
            }
        }
    }

}
