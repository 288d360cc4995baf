/*
 * Shows an information dialog with a single confirm button; its text comes from
 * ConditionUtil.replaceValue applied to the step's v_s value. The menu-event action posts the
 * dialog to the UI handler and polls isMsgShowing every 500 ms, returning only after the button
 * clears it. The step action returns right after posting, and its button later runs gotoNextStep
 * with a true result on TaskExecutor.
 */
package com.ixrenix.quarora.rules.menuevent;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.StepAttributes;

import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class ShowMessDialogMenuRule extends BaseMenuRule implements MenuRule {
    /**
     * Cleared by the button listener on the UI thread and read by the polling thread; volatile
     * makes that change visible to the loop.
     */
    private volatile boolean isMsgShowing;

    public ShowMessDialogMenuRule(Rtx rtx) {
        super(rtx);
        this.CODE = 16;
    }

    public ShowMessDialogMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    /**
     * Must not run on the UI handler's thread. The polling loop would block the posted runnable
     * that shows the dialog and whose button clears the flag.
     */
    @Override
    public void action(MenuEventValueObject o) {
        String v = o.getSpiltAttr().v_s[o.getIndex()];
        ConditionUtil cdUtil = new ConditionUtil(rtx);
        final String msg = cdUtil.replaceValue(v);
        // Set before the post, so a click handled quickly afterwards cannot be undone by a later
        // assignment.
        isMsgShowing = true;
        rtx.getRtxBean().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                // The dialog is non-cancelable, and the positive button's listener is the only
                // code in this path that clears isMsgShowing, so that button is what ends the
                // wait.
                AlertDialog.Builder builder = new AlertDialog.Builder(rtx.getContext()).setIcon(R.drawable.alert_dialog_icon).setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.base_rtf_system_information))
                        .setMessage(msg).setPositiveButton(QuaroraApplication.getInstance().getResources().getString(R.string.base_rtf_ensure), new DialogInterface.OnClickListener() {

                            @Instrumented
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                VdsAgent.onClick(this, di, i);
                                isMsgShowing = false;
                            }
                        }).setCancelable(false);
                if(!(builder instanceof AlertDialog.Builder)) {
                    builder.show();
                }else {
                    VdsAgent.showAlertDialogBuilder(builder);
                }
            }
        });
        // Block until the user confirms the message
        while (isMsgShowing){
            try {
                // An interrupt is printed and then ignored, and the loop keeps waiting for the
                // flag.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void action(final StepAttributes.SplitAttribute attrs,final int index,final boolean showTips) {
        ConditionUtil cdUtil = new ConditionUtil(rtx);
        String v = attrs.v_s[index];
        final String msg = cdUtil.replaceValue(v);
        isMsgShowing = true;
        rtx.getRtxBean().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                // Parses se_s[index] at click time and runs gotoNextStep through TaskExecutor, off
                // the UI thread, with a true result.
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface di, int i) {
                        VdsAgent.onClick(this, di, i);
                        TaskExecutor.execute(new Runnable(){

                            @Override
                            public void run() {
                                int se = Integer.parseInt(attrs.se_s[index]);
                                gotoNextStep(attrs, index, showTips, true, se);
                            }
                        });

                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(rtx.getContext()).setIcon(R.drawable.alert_dialog_icon).setTitle(context.getString(R.string.base_rtf_system_information))
                        .setMessage(msg).setPositiveButton(context.getString(R.string.base_rtf_ensure), positiveListener).setCancelable(false);
                if(!(builder instanceof AlertDialog.Builder)) {
                    builder.show();
                }else {
                    VdsAgent.showAlertDialogBuilder(builder);
                }
            }
        });
    }
}
