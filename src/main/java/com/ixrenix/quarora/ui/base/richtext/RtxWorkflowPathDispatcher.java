package com.ixrenix.quarora.ui.base.richtext;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.richtext.util.RtxFormXmlUtils;

import java.util.UUID;
import java.util.regex.Pattern;

import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 功能：表单流程跳转。在后台取得下一节点(流程)的表单(本地缓存或服务器)，再按表单决定用哪种界面显示：
 * 跳转方式为1时在当前页面弹出({@link RtxDialogFragment})；表单含页卡(tab)时用容器({@link RtxContainerFragment})；
 * 否则单独显示({@link RtxSeparateFragment})。新页面以流程ID为名加入返回栈(见 RtxBaseFragment.handleFragmentBack)。
 */
public class RtxWorkflowPathDispatcher {
    /** 跳转方式：在当前页面弹出 */
    private static final int JUMP_MODE_DIALOG = 1;
    private static final String GOTO_FORM_TASK = "gotoFormTask";
    private static final Pattern TAB_ELEMENT = Pattern.compile("<tab[\\s/>]");

    private final RtxBasePresenter presenter;
    private final Rtx rtx;
    /** 正在取下一节点表单的任务 */
    private TaskEvent<Object, Object, String> gotoFormTask;

    RtxWorkflowPathDispatcher(RtxBasePresenter presenter, Rtx rtx) {
        this.presenter = presenter;
        this.rtx = rtx;
    }

    /**
     * 跳到下一节点
     *
     * @param next   下一节点的流程ID
     * @param rowObj 带到下一节点表单的参数
     * @param mode   跳转方式
     */
    void gotoNextNode(final UUID next, final Entity.RowObj rowObj, final int mode) {
        // 事件可能在后台线程中触发跳转，任务须在界面线程中启动
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    gotoNextNode(next, rowObj, mode);
                }
            });
            return;
        }
        stopGotoFormTask();
        final int enterpriseNum = rtx.getEnterNum();
        gotoFormTask = new TaskEvent<Object, Object, String>() {
            @Override
            public void onPreExecute() {
                presenter.showProgressDialog(GOTO_FORM_TASK, presenter.getString(R.string.loading));
            }

            @Override
            public String doInBackground(Object[] params) {
                return RtxFormXmlUtils.getFormXml(next, enterpriseNum);
            }

            @Override
            public void onPostExecute(String formXml) {
                gotoFormTask = null;
                presenter.dismissProgressDialog(GOTO_FORM_TASK);
                if (formXml == null) {
                    presenter.showMsgThroughHandler(presenter.getString(R.string.ui_n_get_form_fail), RtxBaseFragment.SHOW_MSG_TOAST);
                    return;
                }
                showNextFragment(next, enterpriseNum, formXml, rowObj, mode);
            }

            @Override
            public void onCancelled(String formXml) {
                presenter.dismissProgressDialog(GOTO_FORM_TASK);
            }
        };
        TaskExecutor.execute(gotoFormTask, null);
    }

    private void showNextFragment(UUID next, int enterpriseNum, String formXml, Entity.RowObj rowObj, int mode) {
        FragmentManager fm = presenter.getFragmentManager();
        // 界面已关闭
        if (fm == null) return;
        Bundle args = null;
        if (rowObj != null && rowObj.Values != null) {
            args = new Bundle();
            for (Entity.DictionaryObj param : rowObj.Values) {
                if (param != null && param.Itemcode != null) args.putString(param.Itemcode, param.Itemname);
            }
        }
        if (mode == JUMP_MODE_DIALOG) {
            RtxDialogFragment dialog = RtxDialogFragment.newInstance(next, enterpriseNum, null);
            dialog.setArguments(args);
            dialog.show(presenter.getChildFragmentManager(), next.toString());
            return;
        }
        RtxBaseFragment fragment;
        if (TAB_ELEMENT.matcher(formXml).find()) {
            fragment = RtxContainerFragment.newInstance(next, enterpriseNum, null);
        } else {
            fragment = RtxSeparateFragment.newInstance(next, enterpriseNum, null);
        }
        fragment.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.rtx_main, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(next.toString());
        ft.commit();
    }

    /**
     * 停止正在进行的跳转(界面销毁时)
     */
    void stopGotoFormTask() {
        if (gotoFormTask != null) {
            gotoFormTask.cancel(true);
            gotoFormTask = null;
        }
    }
}
