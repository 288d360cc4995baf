/*
 * Runs a menu event: finds the named menu item, hides the soft keyboard, splits the item's step
 * attributes and walks the steps through gotoSpecialStep. A step whose skip expression holds is
 * passed over. Otherwise its numeric code picks a MenuRule from RulesFactory, which receives this
 * executor and can resume with gotoSpecialStep or end with finish; codes without a rule are passed
 * over. The observer is notified when no item matches or the index passes the last step. rtx and
 * observer are kept in fields so those later calls reach them.
 */
package com.ixrenix.quarora.event.executor;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixrenix.quarora.event.EventProgressObserver;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.RulesFactory;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.models.StepAttributes;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import ixrenix.software.easyinfo.logic.workflow.RtxBean;

public class MenuEventExecutor implements EventExecutor {

    private static final String TAG = MenuEventExecutor.class.getSimpleName();
    private static boolean debug = false;

    private Rtx rtx;
    private EventProgressObserver observer;

    @Override
    public void execute(Rtx rtx, String event, EventProgressObserver observer) {
        this.rtx = rtx;
        this.observer = observer;

        // A name starting with "menu:" in any case has that five-character prefix removed and is mapped
        // through the menu map; any other name is used directly as the item name.
        handleItemEventByName(event.regionMatches(true, 0, "menu:", 0, 5)
                ? rtx.getRtxBean().getMenuMap().get(event.substring(5))
                : event);
    }


    /**
     * 根据按钮名称触发对应按钮事件
     *
     * @param name 按钮名称
     */
    private void handleItemEventByName(String name) {
        hideInputKeyboard();

        // With no menu or no item list the event ends at once, so the dispatcher is not left
        // waiting.
        if (rtx.getRtxBean().getMenu() == null || rtx.getRtxBean().getMenu().itemMenuVector == null) {
            observer.notifyEventDone();
            return;
        }
        Vector<RtxBean.ItemMenu> itemMenus = rtx.getRtxBean().getMenu().itemMenuVector;

        RtxBean.ItemMenu target = null;
        // Takes the first item whose name equals the target exactly; a null name, as when the menu
        // map lacks the key, matches nothing and ends the event.
        for (RtxBean.ItemMenu item: itemMenus) {
            if(item.itemAttr.getName().equals(name)) {
                target = item;
                break;
            }
        }

        if (target == null) {
            observer.notifyEventDone();
            return;
        }

        // op_s holds one numeric code per step, and j_s holds an optional skip expression at the
        // same index.
        StepAttributes.SplitAttribute spiltAttr = target.stepAttr.split();

        boolean showTips = whetherShowTips(spiltAttr);

        gotoSpecialStep(spiltAttr, 0, showTips);
    }

    /**
     * Lets a rule that rebuilds the form run the remaining steps on the new one.
     */
    public void setRtx(Rtx rtx) {
        this.rtx = rtx;
    }

    public void finish () {
        observer.notifyEventDone();
    }

    /**
     * 跳转至指定步骤
     *
     * @param spiltAttr 步骤属性
     * @param stepIndex 步骤下标
     * @param showTips  是否显示提示
     */
    public void gotoSpecialStep(StepAttributes.SplitAttribute spiltAttr, int stepIndex, boolean showTips) {
        String[] stepOptions = spiltAttr.op_s;
        int stepSize = stepOptions.length;
        if (stepIndex >= stepSize) {// 运行结束
            observer.notifyEventDone();
            return;
        }

        String[] skipStepsStr = spiltAttr.j_s;
        // j_s may be null or shorter than op_s, and steps past its end are never skipped; with two
        // expressions and three codes, step 2 is never skipped.
        if (skipStepsStr != null && skipStepsStr.length > stepIndex) {
            String skipExpression = skipStepsStr[stepIndex];
            boolean skipped = whetherSkipStep(skipExpression);
            if (debug) Log.e(TAG, "Step index: " + stepIndex + ", skipped: " + skipped);
            if (skipped) {
                gotoSpecialStep(spiltAttr, stepIndex + 1, showTips);
                return;
            }
        }

        // A code that is not an integer throws NumberFormatException here.
        int op = Integer.parseInt(stepOptions[stepIndex]);
        MenuRule menuRule = RulesFactory.createMenuRule(op, rtx, this);
        
        if (menuRule != null) {
            // This method returns without notifying; the rule continues or ends the walk through
            // this executor.
            menuRule.action(spiltAttr, stepIndex, showTips);
        } else {
            gotoSpecialStep(spiltAttr, stepIndex + 1, showTips);
        }
    }

    /**
     * 判断该步骤是否跳过
     *
     * @param expression 条件表达式
     * @return {@code true} 跳过, {@code false} 不跳过
     */
    private boolean whetherSkipStep(String expression) {
        // Only "1" or a "le:" expression can skip; a bare "le:" or any other text runs the step.
        boolean skip = false;
        // 解析跳转条件
        // 1:直接跳转;le:跳转自定义条件
        if (expression.startsWith("le:") && expression.length() > 3) {
            // The key after "le:" looks the expression up in rtx.leMap, which is then evaluated
            // against the form's key/values, fold list values included.
            String tmpExpression = rtx.leMap.get(expression.substring(3));
            Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);
            formKeyValue = rtx.addFoldListKeyValue(formKeyValue);
            ExpressionParser ep = new ExpressionParser(rtx, formKeyValue);
            String s = ep.parse(tmpExpression);
            // A result of "1" skips the step and "0" or any other integer runs it; a non-integer
            // result, null included, also skips it.
            try {
                if (Integer.parseInt(s) == 1) {
                    skip = true;
                }
                if (Integer.parseInt(s) == 0) {
                    skip = false;
                }
            } catch (NumberFormatException e) {
                skip = true;
            }
        } else if (expression.equals("1")) {
            skip = true;
        }

        return skip;
    }

    /**
     * 指令是否弹出toast提示
     *
     * @param spiltAttr 指令属性
     * @return {@code true} 弹出, {@code false} 不弹出
     */
    private boolean whetherShowTips(StepAttributes.SplitAttribute spiltAttr) {
        boolean showTips = true;
        int tipTimes = 0;
        // Counts the steps whose codes fall in the listed set, but only when there are two or more
        // steps.
        if (1 < spiltAttr.op_s.length) {
            for (int i = 0; i < spiltAttr.op_s.length; i++) {
                int commandID = Integer.parseInt(spiltAttr.op_s[i]);
                if (commandID == 1 || commandID == 2 || commandID == 3 || commandID == 4
                        || commandID == 5 || commandID == 6 || commandID == 12 || commandID == 13
                        || commandID == 14 || commandID == 15 || commandID == 16 || commandID == 17
                        || commandID == 18 || commandID == 19 || commandID == 20 || commandID == 21) {
                    tipTimes++;
                }
            }
        }
        // Tips stay on unless at least two counted steps appear: ["1","7"] shows them, while
        // ["1","12","7"] hides them.
        if (tipTimes > 1) {
            showTips = false;
        }

        return showTips;
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputKeyboard() {
        Context context = rtx.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 查询不遍历所有界面，只查询页面最新获取焦点的控件
        View view = ((RtxFragmentActivity) context).getCurrentFocus();
        if (view != null) {
            IBinder token = view.getWindowToken();
            if (token != null) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
    }
}
