package net.quarora.baseutils.mlocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 定位提示对话框(如提示打开GPS)：确定时回调 DialogListener
 */
public class LocationHintDialog {

    public interface DialogListener {
        void onPositiveListener();
    }

    private final AlertDialog dialog;

    public LocationHintDialog(Context context, String msg, final DialogListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onPositiveListener();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
