package com.ixrenix.quarora.ui.base.richtext;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;
import java.util.UUID;

import ixrenix.software.easyinfo.logic.workflow.RtxBean;

/**
 * 功能：单独显示一个表单页。表单xml在工作线程中解析，解析完成后表单视图装入本页；菜单为表单的菜单项。
 * 也是页卡子表单({@link RtxElementFragment})和弹出表单({@link RtxDialogFragment})的基类。
 */
public class RtxSeparateFragment extends RtxBaseFragment {
    /** 手动查询菜单的标题 */
    private static final String MANUALLY_QUERY_TITLE = "查询";

    private FragSeparatePresenter presenter;
    private ViewGroup mContainer;
    /** 视图创建前就被要求显示(页卡切换)，视图创建后再显示 */
    private boolean showWhenViewCreated;
    /** 已开始加载表单 */
    private boolean formRequested;

    public static RtxSeparateFragment newInstance(UUID workflowId, int enterpriseNum, String title) {
        RtxSeparateFragment fragment = new RtxSeparateFragment();
        fragment.workflowId = workflowId;
        fragment.enterpriseNum = enterpriseNum;
        fragment.title = title;
        return fragment;
    }

    @Override
    protected FragBasePresenter initPresenter() {
        RtxSeparatePresenter separatePresenter = new RtxSeparatePresenter(this);
        presenter = separatePresenter;
        return separatePresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setThisAsCurrentFragment();
        // 视图只创建一次，从返回栈回来时沿用原视图
        if (mContainer == null) {
            mContainer = new FrameLayout(inflater.getContext());
            // 页卡中不可见的子表单等切换到它时再加载
            if (getUserVisibleHint() || showWhenViewCreated) onShowedFragment();
        } else {
            if (mContainer.getParent() != null) ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            setToolbarTitle(title);
        }
        return mContainer;
    }

    /**
     * 显示本页：第一次显示时开始加载表单
     */
    @Override
    public void onShowedFragment() {
        if (mContainer == null) {
            showWhenViewCreated = true;
            return;
        }
        if (!formRequested) {
            formRequested = true;
            startTaskToParseFormXml();
        }
    }

    @Override
    protected void performCreateView() {
        View content = performCreateContent();
        performContentCreated(mContainer, content);
        if (isNeedToRestoreState) {
            handleActivityResult();
        }
        performShowView();
    }

    /**
     * 表单视图装好后显示：设置标题
     */
    protected void performShowView() {
        setToolbarTitle(title);
    }

    @Override
    protected void removeElderView(ViewGroup container) {
        container.removeAllViews();
    }

    /**
     * 跳到下一节点后回到本页时重新加载表单
     */
    @Override
    protected boolean needToHandleReloadEvent() {
        return isHandleReloadEvent && !isRtxNull();
    }

    @Override
    public void handleReloadEvent() {
        isHandleReloadEvent = false;
        presenter.handleReloadEvent();
    }

    @Override
    protected boolean handleComponentsBackEvent() {
        return presenter.handleComponentsBackEvent();
    }

    @Override
    public void showMsgToast(String msg) {
        checkThread();
        if (getActivity() == null) return;
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }

    /**
     * 菜单：表单的菜单项，手动查询表单另有查询项
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (clearOptionsMenu || isRtxNull()) return;
        Map<String, RtxBean.ItemMenu> itemMenus = getItemMenuMap();
        if (itemMenus != null) {
            for (RtxBean.ItemMenu itemMenu : itemMenus.values()) {
                String name = itemMenu.itemAttr == null ? null : itemMenu.itemAttr.getName();
                if (name != null && name.trim().length() > 0) menu.add(Menu.NONE, Menu.NONE, Menu.NONE, name);
            }
        }
        if (getFormMode() == RtxBasePresenter.MANUALLY_QUERY_FORM_MODE) {
            menu.add(Menu.NONE, MENU_ITEM_ID_MANUALLY_QUERY, Menu.NONE, MANUALLY_QUERY_TITLE);
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            onBackKeyDown();
        } else if (item.getItemId() == MENU_ITEM_ID_MANUALLY_QUERY) {
            presenter.handleManuallyQuery();
        } else if (item.getTitle() != null) {
            handleItemEventByName(item.getTitle().toString());
        } else {
            result = super.onOptionsItemSelected(item);
        }
        VdsAgent.handleClickResult(Boolean.valueOf(result));
        return result;
    }
}
