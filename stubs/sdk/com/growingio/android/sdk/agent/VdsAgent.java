// Stand-in for the GrowingIO SDK (com.growingio.android:vds-android-agent), which no registry serves.
// The GrowingIO plugin routed UI calls through these static hooks. The tracking hooks (onClick, onItemClick,
// onFragment*, ...) only recorded events for analytics, so here they do nothing. The show* hooks replaced the
// real call (dialog.show(), toast.show(), popup.showAtLocation(...), ...) at the call site, so they perform it.
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

public class VdsAgent {

	private VdsAgent() {
	}

	// ---- hooks that stand for the real action ----

	public static void showDialog(Dialog dialog) {
		dialog.show();
	}

	public static void showToast(Toast toast) {
		toast.show();
	}

	public static void showAlertDialogBuilder(AlertDialog.Builder builder) {
		builder.show();
	}

	public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	public static void showAsDropDown(PopupWindow popup, View anchor) {
		popup.showAsDropDown(anchor);
	}

	public static void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff) {
		popup.showAsDropDown(anchor, xoff, yoff);
	}

	public static void showDialogFragment(DialogFragment fragment, FragmentManager manager, String tag) {
		fragment.show(manager, tag);
	}

	/** Gives back the text of the field (the SDK only noted that it was read). */
	public static Editable trackEditTextSilent(EditText editText) {
		return editText.getText();
	}

	// ---- pure tracking hooks: nothing to do without the analytics service ----

	public static void onClick(Object listener, View view) {
	}

	public static void onClick(Object listener, Object dialog, int which) {
	}

	public static void onItemClick(Object listener, Object parent, View view, int position, long id) {
	}

	public static void onItemSelected(Object listener, Object parent, View view, int position, long id) {
	}

	public static void onChildClick(Object listener, Object parent, View view, int groupPosition, int childPosition, long id) {
	}

	public static void onCheckedChanged(Object listener, Object button, boolean isChecked) {
	}

	public static void onCheckedChanged(Object listener, Object group, int checkedId) {
	}

	public static void onStopTrackingTouch(Object listener, Object seekBar) {
	}

	public static void onOptionsItemSelected(Object owner, Object item) {
	}

	public static void handleClickResult(Boolean result) {
	}

	public static void onFragmentResume(Object fragment) {
	}

	public static void onFragmentPause(Object fragment) {
	}

	public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
	}

	public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
	}

	public static void onNewIntent(Object activity, Object intent) {
	}

	public static void onLocationChanged(Object listener, Object location) {
	}

	public static void onReceiveLocation(Object listener, Object location) {
	}
}
