/*
 * Loads tab definitions for RtxContainerFragment off the UI thread and hands them back through
 * ContainerViewOpExtension. getDataAndConstructTab shows a progress dialog. In the background it
 * reads tab rows from the tab data source and then overlays finished status from a second source.
 * On completion it calls performCreateTabs and dismisses the dialog. The parameters build up in
 * the RtxBean list that the fragment later reads through getParametersList. tabParameters is read
 * without a null check, so setTabParameters must run before loading starts.
 */
package com.ixrenix.quarora.ui.base.richtext;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.List;
import java.util.UUID;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.RtxBean;

/**
 * 功能：RtxContainerFragment的辅导类，封装关于该类与数据交互或实现的逻辑
 */

public class RtxContainerPresenter extends RtxBasePresenter implements FragContainerPresenter {

    /**
     * The fragment that receives the performCreateTabs callback once loading ends.
     */
    private ContainerViewOpExtension opExtension;
    private TabParameters tabParameters;

    public RtxContainerPresenter(BaseViewOperation operation, ContainerViewOpExtension opExtension) {
        super(operation);
        this.opExtension = opExtension;
    }

    @Override
    protected void showAutoQueryResult(Entity.RowObj[] result) {
        // Only the first row of an auto-query result is applied; a null or empty result is
        // ignored.
        if (result != null && result.length >= 1) rtx.updateQuiryResult(result[0]);
    }


    @Override
    public void getDataAndConstructTab() {
        TaskExecutor.execute(new TaskEvent() {
            private static final String INIT_TABS_TASK = "initTabsTask";

            @Override
            public void onPreExecute() {
                showProgressDialog(INIT_TABS_TASK, getString(R.string.loading));
            }

            @Override
            public Object doInBackground(Object[] objects) {
                // With no data source configured, nothing is fetched and the tabs are built from
                // whatever the list already holds.
                if (StringUtil.isNotBlank(getTabParameters().dataSource)) {
                    constructTabItemParaFromDs();
                }
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                // Runs even after a fetch failure; failures have already been sent as a toast
                // through the handler.
                opExtension.performCreateTabs();
                dismissProgressDialog(INIT_TABS_TASK);
            }
        }, null);
    }

    /**
     * Order matters: the finished-status overlay can only update tabs that initTabItemParaFromDs
     * has already added.
     */
    private void constructTabItemParaFromDs() {
        initTabItemParaFromDs();
        updateTabItemParaFromDs();
    }

    /**
     * 从tab配置的数据源中获取各tab的参数，并加入可见的tab
     */
    private void initTabItemParaFromDs() {
        Entity.DictionaryObj[] dics = rtx.getQueryKeyValueByIO(getTabParameters().dataSource);
        Entity.RowObj[] rows;
        try {
            rows = rtx.getdata(UserProxy.getEAccount(), getTabParameters().dataSource, 1, dics, true, null);
        } catch (AppException e) {
            showMsgThroughHandler(getString(R.string.base_rtf_fail_get_data_list), RtxBaseFragment.SHOW_MSG_TOAST);
            return;
        }
        if (rows == null) {
            showMsgThroughHandler(getString(R.string.base_rtf_fail_get_data_list), RtxBaseFragment.SHOW_MSG_TOAST);
        } else {
            // Each row becomes one TabItemParameters; only the listed item codes are read and any
            // other code is ignored.
            for (Entity.RowObj row : rows) {
                RtxBean.TabItemParameters bdParas = new RtxBean.TabItemParameters();
                for (Entity.DictionaryObj dic : row.Values) {
                    String key = dic.Itemcode;
                    String value = dic.Itemname;
                    switch (key) {
                        case "img":
                            bdParas.img = value;
                            break;
                        case "t":
                            bdParas.title = value;
                            break;
                        case "vi":
                            try {
                                // A non-numeric vi value counts as 1, which makes the tab visible.
                                bdParas.visable = Integer.parseInt(value);
                            } catch (NumberFormatException ex) {
                                bdParas.visable = 1;
                            }
                            break;
                        case "url":
                            // The url value has its scheme prefix removed and the rest parsed as a
                            // UUID; a malformed value throws IllegalArgumentException, which is
                            // not caught here.
                            UUID tabId = UUID.fromString(value.replaceAll("xw-affairs://", ""));
                            bdParas.workflowid = tabId;
                            break;
                        case "onclick":
                            bdParas.onclick = value;
                            break;
                        case "bgs":
                            bdParas.bgs = value;
                            break;
                    }
                }
                bdParas.enterprisenumber = UserProxy.getEnterpriseNumber();
                // Only tabs whose visable equals 1 are appended to the shared list.
                if (bdParas.visable == 1) {
                    rtx.getRtxBean().getParametersList().add(bdParas);
                }
            }
        }
    }

    /**
     * Overlays finished flags from bgsDataSource: bgsL names the column holding a tab's workflow
     * id, and bgsK names the column holding its finish value. Column positions are taken from the
     * first row and applied to every row. Example: first-row codes [id, done] with bgsL "id" and
     * bgsK "done" give id_num 0 and finish_num 1. A row whose value 0 equals a tab's workflowid
     * string then sets that tab's bgs to value 1. Any failure returns silently.
     */
    private void updateTabItemParaFromDs() {
        Entity.DictionaryObj[] dics;
        Entity.RowObj[] rows;
        try {
            dics = rtx.getQueryKeyValueByIO(getTabParameters().bgsDataSource);
            rows = rtx.getdata(UserProxy.getEAccount(), getTabParameters().bgsDataSource, 1, dics, true, null);
        } catch (AppException e) {
            return;
        }
        if (rows == null || rows.length == 0) {
            return;
        }
        String key_id = getTabParameters().bgsL;
        String key_isFinish = getTabParameters().bgsK;

        Entity.DictionaryObj[] ds = rows[0].Values;
        if (ds == null || ds.length == 0 || key_id == null || key_isFinish == null) {
            return;
        }
        int id_num = -1;
        int finish_num = -1;
        for (int i = 0, len = ds.length; i < len; i++) {
            // Because this is an else-if, a column matching both keys only sets id_num, which
            // leaves finish_num at -1 and ends the method.
            if (ds[i].Itemcode.equals(key_id)) {
                id_num = i;
            } else if (ds[i].Itemcode.equals(key_isFinish)) {
                finish_num = i;
            }
        }
        if (finish_num == -1 || id_num == -1) {
            return;
        }
        for (RtxBean.TabItemParameters parameters : (rtx.getRtxBean().getParametersList())) {
            for (Entity.RowObj row : rows) {
                if (parameters.workflowid.toString().equals(row.Values[id_num].Itemname)) {
                    parameters.bgs = row.Values[finish_num].Itemname;
                }
            }
        }
    }

    @Override
    public TabParameters getTabParameters() {
        return tabParameters;
    }

    @Override
    public void setTabParameters(TabParameters tabParameters) {
        this.tabParameters = tabParameters;
    }

    @Override
    public boolean hasChildren() {
        // A container always reports that it has children.
        return true;
    }

    @Override
    public Bundle getChildArguments() {
        Bundle args = null;
        // Turns the key-value pairs from generateKeyValues into a string Bundle, or returns null
        // when there are none so that the fragment falls back to its own arguments.
        Entity.DictionaryObj[] params = rtx.generateKeyValues(true);
        if (params != null) {
            args = new Bundle();
            for (Entity.DictionaryObj param : params) {
                args.putString(param.Itemcode, param.Itemname);
            }
        }
        return args;
    }

    @NonNull
    @Override
    public List<RtxBean.TabItemParameters> getParametersList() {
        return rtx.getRtxBean().getParametersList();
    }
}
