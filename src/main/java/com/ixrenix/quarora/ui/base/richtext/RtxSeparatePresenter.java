package com.ixrenix.quarora.ui.base.richtext;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

/**
 * 功能：RtxSeparateFragment(单独显示的表单页，也是页卡子表单和弹出表单的基类)的辅导类
 */
public class RtxSeparatePresenter extends RtxBasePresenter implements FragSeparatePresenter {

    RtxSeparatePresenter(BaseViewOperation operation) {
        super(operation);
    }

    /**
     * 查询结果：一行时填入表单，多行时标记还有更多，没有结果时提示
     */
    @Override
    protected void showAutoQueryResult(Entity.RowObj[] result) {
        rtx.getQuiryView(result);
    }

    /**
     * 手动查询：以表单当前值为条件在后台查询，结果填入表单
     */
    @Override
    public void handleManuallyQuery() {
        if (isRtxNull()) return;
        TaskExecutor.execute(new TaskEvent<Object, Object, Entity.RowObj[]>() {
            private static final String MANUALLY_QUERY = "handleManuallyQuery";

            @Override
            public void onPreExecute() {
                showProgressDialog(MANUALLY_QUERY, getString(R.string.loading));
            }

            @Override
            public Entity.RowObj[] doInBackground(Object[] params) {
                return rtx.checkInquiry();
            }

            @Override
            public void onPostExecute(Entity.RowObj[] result) {
                showAutoQueryResult(result);
                dismissProgressDialog(MANUALLY_QUERY);
            }
        }, null);
    }

    /**
     * 从下一节点的表单返回时重新加载本表单
     */
    @Override
    public void handleReloadEvent() {
        reloadBusiness();
    }

    /**
     * 表单控件不单独处理返回键，交给表单的返回事件
     */
    @Override
    public boolean handleComponentsBackEvent() {
        return false;
    }

    @Override
    public void updateQueryResult(Entity.RowObj result) {
        rtx.updateQuiryResult(result);
    }

    /**
     * 单独显示的表单没有页卡，页卡参数只有容器表单用到
     */
    @Override
    public void setTabParameters(TabParameters tabParameters) {
    }

    @Override
    public boolean hasChildren() {
        return false;
    }
}
