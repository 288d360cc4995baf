/*
 * Reads and writes plain text on the system clipboard and offers a dialog whose single button
 * copies a given text. copyText and pasteText fetch the ClipboardManager from the passed context
 * on every call, and the dialog's click listener reuses copyText.
 */
package com.ixrenix.quarora.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

/**
 * 复制黏贴工具类
 */
public class CopyAndPastUtil {
    /**
     * 复制内容
     */
    public static void copyText(String text, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }

    /**
     * 黏贴内容
     */
    public static String pasteText(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence clip = cmb.getText();
        // empty clipboard yields null
        return clip == null ? "" : clip.toString().trim();
    }

    /**
     * 弹出复制文本
     */
    public static void alertDialogCopyMethod(final Context context, final String text) {
        // The button label comes from the application instance's resources, while the dialog
        // itself is built on the passed context.
        AlertDialog.Builder builder = (new AlertDialog.Builder(context)).setPositiveButton(QuaroraApplication.getInstance().getResources().getString(R.string.copy), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog,int which) {
                // VdsAgent is told about the click before the text is copied.
                VdsAgent.onClick(this, dialog, which);
                CopyAndPastUtil.copyText(text, context);
            }
        });
        // builder is declared as an AlertDialog.Builder and is never null here, so the instanceof
        // test holds and the dialog is shown through VdsAgent.showAlertDialogBuilder.
        if (!(builder instanceof AlertDialog.Builder)) {
            builder.show();
        } else {
            VdsAgent.showAlertDialogBuilder((AlertDialog.Builder)builder);
        }
    }
}
