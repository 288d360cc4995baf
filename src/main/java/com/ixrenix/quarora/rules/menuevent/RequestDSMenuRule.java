/*
 * Runs one data-source request step of a menu script through rtx.requestDataSource and turns the
 * returned result code into the next move of the step flow. There are two entry points. The
 * value-object action blocks its own thread while polling a KeyValuePair that the rtx.alter dialog
 * fills, then reports retry, continue or forced stop through flags on the value object. The
 * SplitAttribute action instead posts an AlertDialog to the UI handler, and the chosen button
 * calls retryCurrentStep or gotoNextStep on a TaskExecutor worker. Both read the current step's
 * column from the same parallel arrays of the split attribute and apply the same se rules to
 * decide between going on and stopping.
 */
package com.ixrenix.quarora.rules.menuevent;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.StepAttributes;

import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class RequestDSMenuRule extends BaseMenuRule implements MenuRule {

    /**
     * Built with only rtx, the rule sets CODE to 2; the executor constructor below does not assign
     * CODE.
     */
    public RequestDSMenuRule(Rtx rtx) {
        super(rtx);
        CODE = 2;
    }

    public RequestDSMenuRule(Rtx rtx, MenuEventExecutor executor){
        super(rtx, executor);
    }

    /**
     * Blocks the calling thread whenever a failure dialog is shown, sleeping in a loop until the
     * user answers, so the caller must not need this thread meanwhile.
     */
    @Override
    public void action(MenuEventValueObject valueObject) {
        // Every field comes from the same index of the split attribute's parallel arrays, so each
        // array needs an entry there; st_s and se_s must hold integer text, or parseInt throws
        // NumberFormatException.
        String ds = valueObject.getSpiltAttr().ds_s[valueObject.getIndex()];
        String id = valueObject.getSpiltAttr().id_s[valueObject.getIndex()];
        String dm = valueObject.getSpiltAttr().dm_s[valueObject.getIndex()];
        String ds2 = valueObject.getSpiltAttr().ds2_s[valueObject.getIndex()];
        int st = Integer.parseInt(valueObject.getSpiltAttr().st_s[valueObject.getIndex()]);
        int se = Integer.parseInt(valueObject.getSpiltAttr().se_s[valueObject.getIndex()]); //各种错误处理信息 0:弹出表单，即错误 1:警告信息，点确定继续 2:出错。即不合法，不继续
        ((UILogicHelper) context).setProhibitBreak(true);
        Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);
        // Result codes handled below: 1 the request timed out, 2 the open screen is not a
        // direct-input form, 3 a database failure, 7 a network failure; any other code skips every
        // branch and only clears the prohibit flag.
        int result = rtx.requestDataSource(valueObject.getBpriont(), ds, id, st, dm, formKeyValue, valueObject.isTip(), ds2, valueObject.isPriont(), se);
        if (1 == result) {
            double download = 0, downloadAll = 0;
            // Counts ops equal to 2 before the current index (done) and in the whole list (all);
            // e.g. op_s {"2","1","2","2"} at index 2 gives 1 done of 3, so 33.3 and the text
            // "33%".
            for (int w = 0; w < valueObject.getSpiltAttr().op_s.length; w++) {
                if (w < valueObject.getIndex()) {
                    int temp = Integer.parseInt(valueObject.getSpiltAttr().op_s[w]);
                    if (temp == 2) {
                        download++;
                        downloadAll++;
                    }
                } else {
                    int temp = Integer.parseInt(valueObject.getSpiltAttr().op_s[w]);
                    if (temp == 2) {
                        downloadAll++;
                    }
                }
            }
            // If no op is 2, downloadAll stays 0, 0/0 gives NaN and the int cast below turns it
            // into 0, so the message reads "0%".
            download = ((download / downloadAll) * 100);

            String ps = (int) download + "%";
            KeyValuePair isWaiting = new KeyValuePair(null, null);
            // Title is entry 5 of the waitreadinfo array; the message puts the progress percent
            // between the timeout text and the try-again question.
            rtx.alter(isWaiting, QuaroraApplication.getInstance().getResources().getStringArray(R.array.waitreadinfo)[5],
                    QuaroraApplication.getInstance().getResources().getString(R.string.data_source_request_timeout) +
                            ps + QuaroraApplication.getInstance().getResources().getString(R.string.whether_try_again),
                    QuaroraApplication.getInstance().getResources().getString(R.string.yes),
                    QuaroraApplication.getInstance().getResources().getString(R.string.no));
            // Polls every 500 ms until the dialog answer fills Key or Value; Key set means yes
            // (retry), Value alone means the user declined.
            while (true) {
                if (isWaiting.Key == null && isWaiting.Value == null) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    break;
            }
            if (isWaiting.Key != null) {//重试脚本
                // Moves the index back one and sets the continue flag for the caller; the prohibit
                // flag stays raised on this return.
                valueObject.setIndex(valueObject.getIndex() - 1);
                valueObject.setIfContinue(true);
                return;
            } else {//表示取消
                valueObject.setTip(true);//表示不需要在提示了
                // With se 0 or 2 the script is forced to stop; with se 1 control falls through,
                // the prohibit flag is cleared and the script goes on.
                if (se == 0 | 2 == se) {//设置为出错 停止，但是需要回滚以前的
                    valueObject.setForceBreak(true);
                    return;
                }
            }
        } else if (2 == result) {//当前打开的界面不是直接输入形式
            ((RtxFragmentActivity) AppContext.getContext()).cancelAlertDialog();//取消绘制层
        } else if (3 == result) {//数据库错误
            // The dialog appears only when online and the index is inside op_s; offline takes the
            // branch below, and online with the index past op_s does nothing more here.
            if (valueObject.getIndex() < valueObject.getSpiltAttr().op_s.length &
                    AppContext.getInstance().isOnLine()) {//数据源后面还有数据源
                KeyValuePair isWaiting = new KeyValuePair(null, null);
                rtx.alter(isWaiting, QuaroraApplication.getInstance().getResources().getStringArray(R.array.waitreadinfo)[5],
                        QuaroraApplication.getInstance().getResources().getString(R.string.database_operation_fail),
                        QuaroraApplication.getInstance().getResources().getString(R.string.retry),
                        QuaroraApplication.getInstance().getResources().getString(R.string.suspend));
                // This wait polls every 1000 ms instead of 500.
                while (true) {
                    if (isWaiting.Key == null && isWaiting.Value == null) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        break;
                }

                if (isWaiting.Key != null) {//重试脚本
                    valueObject.setIndex(valueObject.getIndex() - 1);
                    valueObject.setIfContinue(true);
                    return;
                } else {
                    // Declining after a database failure stops the script whatever se is.
                    valueObject.setTip(true);
                    valueObject.setForceBreak(true);
                    return;
                }
            } else if (!AppContext.getInstance().isOnLine()) {//现在是离线状态,判断提示和是否跳出
                // Only se values other than 0 and 1 show the offline message, e.g. se 2; se 0 and
                // 1 get none.
                if (1 != se & se != 0) {//如果不是警告提醒则需要提示 设置成为警告提示
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.request_data_failure_current_offline));
                }
                valueObject.setTip(true);//不需要提示了
                if (se == 0 | 2 == se) {//设置为出错 停止，但是需要回滚以前的
                    valueObject.setForceBreak(true);
                    return;
                }
            }
        } else if (7 == result) {
            if (valueObject.getIndex() < valueObject.getSpiltAttr().op_s.length &
                    AppContext.getInstance().isOnLine()) {//数据源后面还有数据源
                KeyValuePair isWaiting = new KeyValuePair(null, null);
                rtx.alter(isWaiting, QuaroraApplication.getInstance().getResources().getStringArray(R.array.waitreadinfo)[5],
                        QuaroraApplication.getInstance().getResources().getString(R.string.current_data_source_request_network_failure),
                        QuaroraApplication.getInstance().getResources().getString(R.string.retry),
                        QuaroraApplication.getInstance().getResources().getString(R.string.suspend));
                while (true) {
                    if (isWaiting.Key == null && isWaiting.Value == null) {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        break;
                }

                if (isWaiting.Key != null) {//重试脚本
                    valueObject.setIndex(valueObject.getIndex() - 1);
                    // Unlike the database retry, a network retry also sets the priont flag before
                    // continuing.
                    valueObject.setPriont(true);//请求还后台脚本
                    valueObject.setIfContinue(true);
                    return;
                } else {//取消
                    valueObject.setTip(true);//表示不需要在提示了
                    if (se == 0 | 2 == se) {//设置为出错 停止，但是需要回滚以前的
                        valueObject.setForceBreak(true);
                        return;
                    }
                }
            }
            // A separate check, not an else: offline requests land here, while an online decline
            // with se 1 falls through and is skipped here as long as the device is still online.
            if (!AppContext.getInstance().isOnLine()) {//现在是离线状态,判断提示和是否跳出
                if (1 != se & se != 0) {//如果不是警告提醒则需要提示 设置成为警告提示
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.request_data_failure_current_offline));
                }
                valueObject.setTip(true);//不需要提示了
                if (se == 0 | 2 == se) {//设置为出错 停止，但是需要回滚以前的
                    valueObject.setForceBreak(true);
                    return;
                }
            }
        }
        ((UILogicHelper) context).setProhibitBreak(false);
    }

    //覆盖重写方法
    @Override
    public void action(final StepAttributes.SplitAttribute attrs, final int index, final boolean showTips) {
        // Same per-index reads as the value-object action; se is final because the negative
        // listener passes it on.
        String ds = attrs.ds_s[index];
        String id = attrs.id_s[index];
        String dm = attrs.dm_s[index];
        String ds2 = attrs.ds2_s[index];
        int st = Integer.parseInt(attrs.st_s[index]);
        final int se = Integer.parseInt(attrs.se_s[index]); //各种错误处理信息 0:弹出表单，即错误 1:警告信息，点确定继续 2:出错。即不合法，不继续
        Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);
        // Passes a fixed 1 where the value-object path passes getBpriont, and false for the priont
        // flag; the tip flag comes from the caller.
        int result = rtx.requestDataSource(1, ds, id, st, dm, formKeyValue, showTips, ds2, false, se);
        // The four dialog texts stay null unless a dialog is needed; a non-null title later
        // chooses between showing a dialog and moving on.
        String title = null, message = null, positiveStr = null, negativeStr = null;
        if (1 == result) {
            double download = 0, downloadAll = 0;
            for (int w = 0; w < attrs.op_s.length; w++) {
                if (w < index) {
                    int temp = Integer.parseInt(attrs.op_s[w]);
                    if (temp == 2) {
                        download++;
                        downloadAll++;
                    }
                } else {
                    int temp = Integer.parseInt(attrs.op_s[w]);
                    if (temp == 2) {
                        downloadAll++;
                    }
                }
            }
            download = ((download / downloadAll) * 100);

            String ps = (int) download + "%";
            title = context.getResources().getStringArray(R.array.waitreadinfo)[5];
            message = context.getString(R.string.data_source_request_timeout) + ps+
                            context.getString(R.string.whether_try_again);
            positiveStr = context.getString(R.string.yes);
            negativeStr = context.getString(R.string.no);
        } else if (2 == result) {//当前打开的界面不是直接输入形式
            ((RtxFragmentActivity) rtx.getContext()).cancelAlertDialog();//取消绘制层
        } else if (3 == result) {//数据库错误
            // Online with the index inside op_s fills the dialog texts; online with the index past
            // op_s leaves title null, so the step moves on as a success.
            if (index < attrs.op_s.length & AppContext.getInstance().isOnLine()) {//数据源后面还有数据源
                title = context.getResources().getStringArray(R.array.waitreadinfo)[5];
                message = context.getString(R.string.database_operation_fail);
                positiveStr = context.getString(R.string.retry);
                negativeStr = context.getString(R.string.suspend);
            } else if (!AppContext.getInstance().isOnLine()) {//现在是离线状态,判断提示和是否跳出
                // handleIfOffline moves the flow on by itself and leaves title null, so this
                // returns here rather than reaching the shared else below.
                handleIfOffline(attrs,index,se);
                return;
            }
        } else if (7 == result) {
            if (index < attrs.op_s.length & AppContext.getInstance().isOnLine()) {//数据源后面还有数据源
                title = context.getResources().getStringArray(R.array.waitreadinfo)[5];
                message = context.getString(R.string.current_data_source_request_network_failure);
                positiveStr = context.getString(R.string.retry);
                negativeStr = context.getString(R.string.suspend);
            } else if (!AppContext.getInstance().isOnLine()) {//现在是离线状态,判断提示和是否跳出
                handleIfOffline(attrs,index,se);
                return;
            }
        }

        // Result 0, result 2, any unlisted code and an online failure with the index past op_s all
        // arrive with title null and move on as a success.
        if (title != null) {//需要弹出框供用户选择

            // Yes re-enters this same step through the executor; the work is handed to a
            // TaskExecutor thread so it does not run on the UI thread the click arrives on.
            DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            retryCurrentStep(attrs, index, showTips);
                        }
                    });
                }
            };
            // No or pause moves on with success false and this step's se, which decides how the
            // flow treats the failure.
            DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            gotoNextStep(attrs, index, showTips, false, se);
                        }
                    });
                }
            };
            showDialog(title, message, positiveStr, negativeStr, listener1, listener2);

        } else {
            //执行下一步
            gotoNextStep(attrs, index, showTips, true, se);
        }
    }

    /**
     * Shows the offline message only for se outside 0 and 1, then moves on as a success with tips
     * turned on whatever the caller's setting.
     */
    private void handleIfOffline(final StepAttributes.SplitAttribute attrs,final int index,final int se) {
        if (1 != se & se != 0) {//如果不是警告提醒则需要提示 设置成为警告提示
            rtx.showSysMes(context.getString(R.string.request_data_failure_current_offline));
        }
        gotoNextStep(attrs, index, true, true, se);
    }

    /**
     * The step runs on a worker thread, so the dialog is built and shown on the UI thread.
     */
    private void showDialog(final String title, final String message, final String positiveStr, final String  negativeStr, final DialogInterface.OnClickListener listener1, final DialogInterface.OnClickListener listener2){
        rtx.getRtxBean().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so back or an outside tap cannot close it and the flow waits
                // until one of the two buttons runs its listener.
                AlertDialog.Builder builder=new AlertDialog.Builder(context)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveStr, listener1)
                        .setNegativeButton(negativeStr, listener2).setCancelable(false);
                if(!(builder instanceof AlertDialog.Builder)) {
                    builder.show();
                }else{
                    VdsAgent.showAlertDialogBuilder(builder);
                }
            }
        });
    }

    /**
     * Re-runs the step at the same index with the same tip setting through the executor's
     * gotoSpecialStep.
     */
    private void retryCurrentStep(StepAttributes.SplitAttribute attrs,int index,boolean showTips){
        executor.gotoSpecialStep(attrs,index,showTips);
    }
}
