/*
 * Runs a data-source request step through rtx.DataSourceCallBack, which also returns a command id,
 * and handles its result code much like the plain request rule, then fires the menu item whose id
 * equals that command. The value-object action blocks on rtx.alter dialogs and reports retry or
 * stop through flags on the value object. The SplitAttribute action posts AlertDialogs to the UI
 * handler whose two listeners retry the step or move on from a TaskExecutor worker. In both
 * actions the menu item lookup comes after the result handling, and in the step action only result
 * 0 advances the flow directly.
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
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.StepAttributes;

import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class RequestDSWithCallBackMenuRule extends BaseMenuRule implements MenuRule {

    /**
     * Built with only rtx, the rule sets CODE to 40; the executor constructor below does not
     * assign CODE.
     */
    public RequestDSWithCallBackMenuRule(Rtx rtx) {
        super(rtx);
        CODE = 40;
    }

    public RequestDSWithCallBackMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    /**
     * Blocks the calling thread while a failure dialog waits for an answer, polling every 500 or
     * 1000 ms.
     */
    @Override
    public void action(MenuEventValueObject valueObject) {
        // All values come from the current index of the split attribute's parallel arrays; st_s
        // and se_s must be integer text, or parseInt throws NumberFormatException.
        String ds = valueObject.getSpiltAttr().ds_s[valueObject.getIndex()];
        String dm = valueObject.getSpiltAttr().dm_s[valueObject.getIndex()];
        String ds2 = valueObject.getSpiltAttr().ds2_s[valueObject.getIndex()];
        int st = Integer.parseInt(valueObject.getSpiltAttr().st_s[valueObject.getIndex()]);
        int se = Integer.parseInt(valueObject.getSpiltAttr().se_s[valueObject.getIndex()]); //各种错误处理信息 0:弹出表单，即错误 1:警告信息，点确定继续 2:出错。即不合法，不继续
        int command = 0;
        ((UILogicHelper) context).setProhibitBreak(true);
        Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);
        // callback[0] is the result code and callback[1] the command id matched against menu items
        // at the end, so the returned array needs at least two entries.
        int[] callback = rtx.DataSourceCallBack(ds, st, dm, formKeyValue, valueObject.isTip(), ds2, se);
        command = callback[1];
        int result = callback[0];
        if (1 == result) {
            // Same progress count as the plain rule: ops equal to 2 before the index over all ops
            // equal to 2, e.g. 1 of 4 gives "25%"; with none at all, 0/0 is NaN and the cast
            // yields "0%".
            double download = 0, downloadAll = 0;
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
            download = ((download / downloadAll) * 100);
            String ps = (int) download + "%";
            KeyValuePair isWaiting = new KeyValuePair(null, null);
            rtx.alter(isWaiting, QuaroraApplication.getInstance().getResources().getStringArray(R.array.waitreadinfo)[5],
                    QuaroraApplication.getInstance().getResources().getString(R.string.data_source_request_timeout) +
                            ps + QuaroraApplication.getInstance().getResources().getString(R.string.whether_try_again),
                    QuaroraApplication.getInstance().getResources().getString(R.string.yes),
                    QuaroraApplication.getInstance().getResources().getString(R.string.no));
            // Waits in 500 ms steps until the dialog answer sets Key (yes) or Value (no).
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
            // A retry here does not return: it falls through, clears the prohibit flag and still
            // fires the command's menu item.
            if (isWaiting.Key != null) {//重试脚本
                valueObject.setIndex(valueObject.getIndex() - 1);
                valueObject.setIfContinue(true);
            } else {//表示取消
                // Declining always returns, so no menu item fires; se 0 or 2 also force the script
                // to stop.
                valueObject.setTip(true);//表示不需要在提示了
                if (se == 0 | 2 == se) {//设置为出错 停止，但是需要回滚以前的
                    valueObject.setForceBreak(true);
                }
                return;
            }
        } else if (2 == result) {//当前打开的界面不是直接输入形式
            ((UILogicHelper) context).cancelAlertDialog();//取消绘制层
        } else if (3 == result) {//数据库错误
            // The dialog appears only when online and the index is inside op_s; offline takes the
            // branch below, and online with the index past op_s falls through to the menu lookup.
            if (valueObject.getIndex() < valueObject.getSpiltAttr().op_s.length &
                    AppContext.getInstance().isOnLine()) {//数据源后面还有数据源
                KeyValuePair isWaiting = new KeyValuePair(null, null);
                rtx.alter(isWaiting, QuaroraApplication.getInstance().getResources().getStringArray(R.array.waitreadinfo)[5],
                        QuaroraApplication.getInstance().getResources().getString(R.string.database_operation_fail),
                        QuaroraApplication.getInstance().getResources().getString(R.string.retry),
                        QuaroraApplication.getInstance().getResources().getString(R.string.suspend));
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
                    // Declining after a database failure forces a stop whatever se is.
                    valueObject.setTip(true);
                    valueObject.setForceBreak(true);
                    return;
                }
            } else if (!AppContext.getInstance().isOnLine()) {//现在是离线状态,判断提示和是否跳出
                // Only se outside 0 and 1 shows the offline message, e.g. se 2; the branch then
                // returns for every se, so no menu item fires.
                if (1 != se & se != 0) {//如果不是警告提醒则需要提示 设置成为警告提示
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.request_data_failure_current_offline));
                }
                valueObject.setTip(true);//不需要提示了
                if (se == 0 | 2 == se) {//设置为出错 停止，但是需要回滚以前的
                    valueObject.setForceBreak(true);
                }
                return;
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
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        break;
                }

                if (isWaiting.Key != null) {//重试脚本
                    valueObject.setIndex(valueObject.getIndex() - 1);
                    // A network retry also sets the priont flag before continuing, unlike the
                    // database retry.
                    valueObject.setPriont(true);//请求还后台脚本
                    valueObject.setIfContinue(true);
                    return;
                } else {//取消
                    valueObject.setTip(true);//表示不需要在提示了
                    if (se == 0 | 2 == se) {//设置为出错 停止，但是需要回滚以前的
                        valueObject.setForceBreak(true);
                    }
                    return;
                }
            } else if (!AppContext.getInstance().isOnLine()) {//现在是离线状态,判断提示和是否跳出
                // Offline after a network failure returns only for se 0 or 2; with se 1 control
                // goes on to clear the flag and fire the menu item.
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
        // Picks the first menu item whose id equals the command as decimal text, e.g. command 12
        // matches id "12"; with no match the name stays empty and no item event is fired.
        String itemMenuEvnet = "";
        for (int t = 0; t < rtx.getRtxBean().getMenu().itemMenuVector.size(); t++) {
            if (("" + command).equals(rtx.getRtxBean().getMenu().itemMenuVector.get(t).itemAttr.getId())) {
                itemMenuEvnet = rtx.getRtxBean().getMenu().itemMenuVector.get(t).itemAttr.getName();
                break;
            }
        }
        if (!itemMenuEvnet.equals("")) {
            rtx.ItemEvent(itemMenuEvnet);
        }
    }

    @Override
    public void action(final StepAttributes.SplitAttribute attrs, final int index,final boolean showTips) {
        String ds = attrs.ds_s[index];
        String dm = attrs.dm_s[index];
        String ds2 = attrs.ds2_s[index];
        int st = Integer.parseInt(attrs.st_s[index]);
        final int se = Integer.parseInt(attrs.se_s[index]); //各种错误处理信息 0:弹出表单，即错误 1:警告信息，点确定继续 2:出错。即不合法，不继续
        // The prohibit flag is raised here and cleared at the end of this method, which comes
        // before any dialog answer because showDialog only posts.
        int command = 0;
        ((UILogicHelper) context).setProhibitBreak(true);
        Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);
        int[] callback = rtx.DataSourceCallBack(ds, st, dm, formKeyValue, showTips, ds2, se);
        command = callback[1];
        int result = callback[0];
        // Both listeners are built before branching so every dialog below shares them; yes or
        // retry re-runs this step on a worker thread.
        final DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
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
        // Negative action (no, or pause) moves on as a failed step, on a worker thread.
        final DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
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
        // Same progress count as above, e.g. op_s {"2","2"} at index 1 gives 1 of 2 and "50%".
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
            final KeyValuePair isWaiting = new KeyValuePair(null, null);
            String title = context.getResources().getStringArray(R.array.waitreadinfo)[5];
            final String message = context.getString(R.string.data_source_request_timeout) + ps+
                            context.getString(R.string.whether_try_again);
            final String positiveStr = context.getString(R.string.yes);
            final String negativeStr = context.getString(R.string.no);
            showDialog(title, message, positiveStr, negativeStr, listener1, listener2);
        } else if (2 == result) {//当前打开的界面不是直接输入形式
            ((UILogicHelper) context).cancelAlertDialog();//取消绘制层
        } else if (3 == result) {//数据库错误
            // Online with the index inside op_s shows the database dialog; offline moves on
            // through handleIfOffline; online with the index past op_s neither shows a dialog nor
            // advances here.
            if (index < attrs.op_s.length & AppContext.getInstance().isOnLine()) {//数据源后面还有数据源
                String title = context.getResources().getStringArray(R.array.waitreadinfo)[5];
                final String message = context.getString(R.string.database_operation_fail);
                final String positiveStr = context.getString(R.string.retry);
                final String negativeStr = context.getString(R.string.suspend);
                showDialog(title, message, positiveStr, negativeStr, listener1, listener2);
            } else if (!AppContext.getInstance().isOnLine()) {//现在是离线状态,判断提示和是否跳出
                handleIfOffline(attrs,index,se);
            }
        } else if (7 == result) {
            // Same split for a network failure, with its own message text and the same shared
            // listeners.
            if (index < attrs.op_s.length & AppContext.getInstance().isOnLine()) {//数据源后面还有数据源
                String title = context.getResources().getStringArray(R.array.waitreadinfo)[5];
                final String message = context.getString(R.string.current_data_source_request_network_failure);
                final String positiveStr = context.getString(R.string.retry);
                final String negativeStr = context.getString(R.string.suspend);
                showDialog(title, message, positiveStr, negativeStr, listener1, listener2);
            } else if (!AppContext.getInstance().isOnLine()) {//现在是离线状态,判断提示和是否跳出
                handleIfOffline(attrs,index,se);
            }
        }



        ((UILogicHelper) context).setProhibitBreak(false);
        // Same first-match lookup of the command id among the menu items; it runs for every result
        // code, including the ones that just posted a dialog.
        String itemMenuEvnet = "";
        for (int t = 0; t < rtx.getRtxBean().getMenu().itemMenuVector.size(); t++) {
            if (("" + command).equals(rtx.getRtxBean().getMenu().itemMenuVector.get(t).itemAttr.getId())) {
                itemMenuEvnet = rtx.getRtxBean().getMenu().itemMenuVector.get(t).itemAttr.getName();
                break;
            }
        }
        if (!itemMenuEvnet.equals("")) {
            rtx.ItemEvent(itemMenuEvnet);
        }
        if (0 == result) {//请求成功：执行下一步(如同请求数据源规则)，本菜单结束后才轮到上面加入的事件
            gotoNextStep(attrs, index, showTips, true, se);
        }
    }

    /**
     * Shows the offline message only for se outside 0 and 1, then moves on as a success with tips
     * turned on.
     */
    private void handleIfOffline(final StepAttributes.SplitAttribute attrs,final int index,final int se) {
        if (1 != se & se != 0) {//如果不是警告提醒则需要提示 设置成为警告提示
            rtx.showSysMes(context.getString(R.string.request_data_failure_current_offline));
        }
        gotoNextStep(attrs, index, true, true, se);
    }

    /**
     * The step runs on a worker thread, so the dialog is built and shown on the UI thread; one of
     * the two listeners moves the step flow on.
     */
    private void showDialog(final String title, final String message, final String positiveStr, final String negativeStr,
            final DialogInterface.OnClickListener listener1, final DialogInterface.OnClickListener listener2) {
        // Posted to the UI handler; the dialog is not cancelable, so it closes only through one of
        // its two buttons and their listeners.
        rtx.getRtxBean().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                VdsAgent.showAlertDialogBuilder(new AlertDialog.Builder(context).setIcon(R.drawable.alert_dialog_icon).setTitle(title)
                        .setMessage(message).setPositiveButton(positiveStr, listener1).setNegativeButton(negativeStr, listener2).setCancelable(false));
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
