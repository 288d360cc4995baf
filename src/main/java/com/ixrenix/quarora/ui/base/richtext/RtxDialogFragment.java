/*
 * Shows a workflow form in a Dialog instead of the activity layout. show adds the fragment without
 * a container, and getLayoutInflater creates the Dialog so the view inflates in the dialog's
 * context. onActivityCreated then moves the fragment view into the dialog and shows it. Once
 * popThisFragment sets dismissed, later inflater and onActivityCreated calls build and show no
 * dialog. handleFragmentBack passes current-fragment status to the parent fragment before removal,
 * whereas cancel only removes.
 */
package com.ixrenix.quarora.ui.base.richtext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import java.util.UUID;

/**
 * 功能：控制直接在当前页面弹出
 */
public class RtxDialogFragment extends RtxSeparateFragment implements DialogInterface.OnCancelListener {
    private Dialog dialog;
    /**
     * Set on removal; while true, no dialog is created or shown.
     */
    private boolean dismissed;

    public static RtxDialogFragment newInstance(UUID workflowId, int enterpriseNum, String title) {
        RtxDialogFragment fragment = new RtxDialogFragment();
        fragment.workflowId = workflowId;
        fragment.enterpriseNum = enterpriseNum;
        fragment.title = title;
        return fragment;
    }

    public void show(FragmentManager fragmentManager, String tag) {
        // Cleared so that a new show builds a fresh dialog.
        dismissed = false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added with a tag only and no container id, so the view is not placed in the activity
        // layout; onActivityCreated puts it into the dialog.
        transaction.add(this, tag);
        transaction.commit();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void handleFragmentBack() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((RtxFragmentActivity) activity).setCurrentFragment(getParentFragment());
        }
        dismissInternal();
    }

    private void dismissInternal() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulled so that onDestroyView does not dismiss the same dialog again.
            dialog = null;
        }
        popThisFragment();
    }

    private void popThisFragment(){
        dismissed = true;
        // Removes only this fragment, leaving the back stack untouched.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        if (dialog != null) dialog.setTitle(title);
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        if (dismissed)
            return super.getLayoutInflater(savedInstanceState);
        // From API 21 up the dialog uses the Material light alert theme; older versions use the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= 21)
            dialog = new Dialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            dialog = new Dialog(getActivity());
        // Inflating through the dialog's context gives the fragment's views the dialog theme.
        return (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (dismissed) return;
        View view = getView();
        // Without a content view, only an empty titled dialog is shown.
        if (view == null) {
            dialog.setTitle(title);
            VdsAgent.showDialog(dialog);
        } else {
            // A view can have only one parent, so it is detached first; setContentView would throw
            // otherwise.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FragmentActivity activity = getActivity();
            if (activity != null) {
                dialog.setOwnerActivity(activity);
            }
            dialog.setTitle(title);
            // Cancelling by back press or outside touch then reaches onCancel below.
            dialog.setOnCancelListener(this);
            VdsAgent.showDialog(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel (back or outside touch) closes the dialog, then removes this fragment without
        // resetting the current fragment.
        popThisFragment();
    }
}
