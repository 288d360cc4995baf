/*
 * Shows a confirmation dialog. Its text is the step's v_s value after ConditionUtil.replaceValue,
 * read in the form "message|positive,negative". The menu-event action posts the dialog to the UI
 * handler and polls the volatile isWaiting flag until a button or cancel clears it. It then breaks
 * the event flow unless the positive button was chosen. The step action returns at once and leaves
 * the outcome to showDialog's buttons: the positive one runs gotoNextStep on TaskExecutor, and the
 * negative one calls finish().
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

public class ShowChoseDialogMenuRule extends BaseMenuRule implements MenuRule {

    /**
     * Written by the dialog listeners on the UI thread and read by the polling loop on the calling
     * thread; volatile makes the cleared value visible to that loop.
     */
    private volatile boolean isWaiting;
    /**
     * Result of the last dialog: 60 after the positive button, 50 after the negative button or a
     * cancel. It is not volatile, but the waiting thread still sees it because each listener
     * writes it before the volatile store to isWaiting.
     */
    private int msgStyle;

    /**
     * Only this constructor assigns CODE; the executor-taking constructor keeps whatever value
     * BaseMenuRule gives it.
     */
    public ShowChoseDialogMenuRule(Rtx rtx) {
        super(rtx);
        this.CODE = 17;
    }

    public ShowChoseDialogMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    /**
     * Must run on a thread other than the one behind getUIHandler(). The dialog is built by a
     * posted runnable, and the polling loop below would stop that runnable from ever running if
     * both shared one thread.
     */
    @Override
    public void action(MenuEventValueObject o) {
        String v = o.getSpiltAttr().v_s[o.getIndex()];
        ConditionUtil cdUtil = new ConditionUtil(rtx);
        // Raised before the post, so a click handled right after posting cannot be overwritten by
        // a later assignment and leave the loop stuck.
        isWaiting = true;
        final String msgObj = cdUtil.replaceValue(v);
        rtx.getRtxBean().getUIHandler().post(new Runnable() {

            @Override
            public void run() {
                // Format: "message|positive,negative"
                String[] msgArray = null;
                // Example: "Delete?|Yes,No" gives the message "Delete?" with buttons "Yes" and
                // "No". A value with no "|" is shown whole, with the default labels.
                if (msgObj.contains("|"))
                    msgArray = msgObj.split("\\|");
                String message;
                String[] messageArray = null;
                // A value made only of separators, such as "|", splits to an empty array because
                // split drops trailing empty strings. The length check then sends it to the else
                // branch, which shows the raw value.
                if (msgArray != null && msgArray.length > 0) {
                    message = msgArray[0];
                    // A value holding "|" but nothing after it splits to one element and keeps
                    // the default button labels, as does "a|b" with no comma.
                    if (msgArray.length > 1 && msgArray[1].contains(","))
                        messageArray = msgArray[1].split(",");
                } else {
                    message = msgObj;
                }

                String string = rtx.getContext().getResources().getString(R.string.str_ok);
                // Each label falls back on its own. For "Save?|Yes," the comma split yields only
                // ["Yes"], so the positive button reads Yes and the negative keeps
                // base_rtf_cancel. setCancelable(false) stops the back key from closing the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(rtx.getContext()).setIcon(R.drawable.alert_dialog_icon).setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.base_rtf_system_information)).setCancelable(false).setMessage(message)
                        .setPositiveButton(messageArray != null && messageArray.length > 0 ? messageArray[0] : string, new DialogInterface.OnClickListener() {

                            @Instrumented
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                VdsAgent.onClick(this, di, i);
                                // msgStyle must be assigned before isWaiting is cleared, because
                                // the waiting thread reads it as soon as it sees the flag drop.
                                msgStyle = 60;
                                isWaiting = false;
                            }
                        })
                        .setNegativeButton(messageArray != null && messageArray.length > 1 ? messageArray[1] : QuaroraApplication.getInstance().getResources().getString(R.string.base_rtf_cancel), new DialogInterface.OnClickListener() {

                            @Instrumented
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                VdsAgent.onClick(this, di, i);
                                msgStyle = 50;
                                isWaiting = false;
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // A cancel counts as a refusal and gets the same 50 as the
                                // negative button.
                                msgStyle = 50;
                                isWaiting = false;
                            }
                        });
                if(!(builder instanceof AlertDialog.Builder)) {
                    builder.show();
                }else {
                    VdsAgent.showAlertDialogBuilder(builder);
                }
            }
        });
        // Block until the user answers the dialog
        while (isWaiting) {
            try {
                // Polls every 100 ms. Any exception, interrupts included, is swallowed, so the
                // wait goes on until a listener clears the flag.
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        // Any answer other than the positive button (msgStyle 50) forces the event flow to break;
        // only 60 lets it continue.
        if (msgStyle != 60)
            o.setForceBreak(true);
    }

    /**
     * Non-blocking counterpart. It parses the same format and hands the pieces to showDialog on
     * the UI thread; the workflow continues from the button listeners, not when this method
     * returns.
     */
    @Override
    public void action(final StepAttributes.SplitAttribute attrs, final int index, final boolean showTips) {
        ConditionUtil cdUtil = new ConditionUtil(rtx);
        String v = attrs.v_s[index];
        final String msgObj = cdUtil.replaceValue(v);
        rtx.getRtxBean().getUIHandler().post(new Runnable() {

            @Override
            public void run() {

                String[] msgArray = null;
                if (msgObj.contains("|"))
                    msgArray = msgObj.split("\\|");
                String message;
                String[] messageArray = null;
                if (msgArray != null && msgArray.length > 0) {
                    message = msgArray[0];
                    if (msgArray.length > 1 && msgArray[1].contains(","))
                        messageArray = msgArray[1].split(",");
                } else {
                    message = msgObj;
                }
                showDialog(message,messageArray,attrs,index,showTips);

            }
        });
    }

    /**
     * Shows the choice dialog; confirming continues with the next step, cancelling finishes the rule.
     */
    private void showDialog(String message, String[] msgArray, final StepAttributes.SplitAttribute attrs, final int index, final boolean showTips){
        String positiveStr ;
        if (msgArray != null && msgArray.length > 0) {
            positiveStr = msgArray[0];
        } else {
            positiveStr = context.getString(R.string.str_ok);
        }
        String negativeStr ;
        if(msgArray != null && msgArray.length>1){
            negativeStr = msgArray[1];
        }else{
            negativeStr = context.getString(R.string.base_rtf_cancel);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(rtx.getContext()).setIcon(R.drawable.alert_dialog_icon).setTitle(context.getString(R.string.base_rtf_system_information)).setCancelable(false).setMessage(message)
                .setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface di, int i) {
                        VdsAgent.onClick(this, di, i);
                        // gotoNextStep runs on TaskExecutor instead of inside the click callback,
                        // which keeps the next step's work off the UI thread. se_s[index] is
                        // parsed only at click time, so a non-numeric entry throws there.
                        TaskExecutor.execute(new Runnable(){

                            @Override
                            public void run() {
                                int se = Integer.parseInt(attrs.se_s[index]);
                                gotoNextStep(attrs, index, showTips, true, se);
                            }
                        });

                    }
                }).setNegativeButton(negativeStr,new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface di, int i) {
                VdsAgent.onClick(this, di, i);
                // The negative button ends the rule. No cancel listener is set and the dialog is
                // non-cancelable, so the two buttons are the outcomes this path handles.
                finish();
            }
        }).setCancelable(false);
        if(!(builder instanceof AlertDialog.Builder)) {
            builder.show();
        }else {
            VdsAgent.showAlertDialogBuilder(builder);
        }
    }
}
