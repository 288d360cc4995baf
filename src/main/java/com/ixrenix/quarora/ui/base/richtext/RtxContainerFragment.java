/*
 * Hosts a row of tabs, each a child RtxElementFragment inside an IndexCustomViewPager, built from
 * tab parameters loaded by RtxContainerPresenter. onCreateView inflates the pager and indicator
 * once and starts form parsing, and performCreateView asks the presenter to load data in the
 * background; the presenter then calls back performCreateTabs on the UI side. performCreateTabs
 * reuses child fragments already held by the child FragmentManager (matched by workflow id),
 * creates the rest, marks finished tabs, and when rc is 1 stops the user from jumping ahead of an
 * unfinished tab. currentChildIndex is shared by page selection, saved state and view re-creation,
 * so the selected tab and the activity's current fragment survive recreation.
 */
package com.ixrenix.quarora.ui.base.richtext;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.viewpagerindicator.IndexCustomViewPager;
import com.viewpagerindicator.TabPageIndicator;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ixrenix.software.easyinfo.logic.workflow.RtxBean;

/**
 * 功能：相当于一个fragment的导航。收集当前对应的tab的内容，然后显示不同内容的fragment。消息提示也显示在该容器中。
 * 说明：其他界面使用时，需要将参数封装为bundle，然后通过workflowId和enterpriseNumber获取其对应的xml中的具体配置
 */
public class RtxContainerFragment extends RtxBaseFragment implements ContainerViewOpExtension {
    private RtxItemAdapter mItemAdapter;
    private TabPageIndicator mIndicator;

    private IndexCustomViewPager mPager;
    private ViewGroup mContainer;
    /**
     * Typed view of the presenter that initPresenter creates; it supplies tab parameters and child
     * arguments.
     */
    private FragContainerPresenter presenter;
    private HashMap<String, Fragment> savedFragments;
    private ArrayList<String> workflowIds;

    private static final String CURRENT_CHILD_INDEX = "CurrentChildIndex";
    /**
     * Position of the selected tab, updated in onPageSelected and saved across recreation; it
     * defaults to 0.
     */
    private int currentChildIndex;

    /**
     * Convenience overload that passes null for both args and workEventMsgId.
     */
    public static RtxContainerFragment newInstance(UUID workflowId, int enterpriseNum, String title) {
        return newInstance(workflowId, enterpriseNum, title, null);
    }

    public static RtxContainerFragment newInstance(UUID workflowId, int enterpriseNum, String title, Map<String, String> args) {
        return newInstance(workflowId, enterpriseNum, title, args, null);
    }

    /**
     * Sets the base-class fields directly on the new instance; args and workEventMsgId may be
     * null.
     */
    public static RtxContainerFragment newInstance(UUID workflowId, int enterpriseNum, String title, Map<String, String> args, String workEventMsgId) {
        RtxContainerFragment fragment = new RtxContainerFragment();
        fragment.workflowId = workflowId;
        fragment.enterpriseNum = enterpriseNum;
        fragment.title = title;
        fragment.workEventMsgId = workEventMsgId;
        fragment.argsMap = args;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setThisAsCurrentFragment();
        // A non-null mContainer means the view from an earlier call is returned as is, and only
        // the title and current child are refreshed.
        if (mContainer == null) {
            if (savedInstanceState != null) {
                // Only the selected tab index is restored here; the child fragments are recovered
                // later by restoreFragmentFromSavedState.
                restoreListOfChildren(savedInstanceState);
            }
            mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_rtx_container, container, false);
            mIndicator = (TabPageIndicator) mContainer.findViewById(R.id.indicator);
            mPager = (IndexCustomViewPager) mContainer.findViewById(R.id.pager);
            mItemAdapter = new RtxItemAdapter(getChildFragmentManager());
            mPager.setAdapter(mItemAdapter);
            mIndicator.setViewPager(mPager);
            onShowedFragment();
        } else {
            setToolbarTitle(title);
            // The adapter count is 0 until performCreateTabs fills it, so this guard skips the
            // call before tabs exist or when the saved index is out of range.
            if (mItemAdapter != null && mItemAdapter.getCount() > currentChildIndex) {
                setCurrentChildAsCurrentFragment();
            }
        }
        return mContainer;
    }

    private void setCurrentChildAsCurrentFragment() {
        if (getActivity() != null) {
            // The cast relies on every page being an RtxElementFragment, which performCreateTabs
            // and restoreFragmentFromSavedState both assume.
            RtxElementFragment currentChildFragment = (RtxElementFragment) mItemAdapter.getItem(currentChildIndex);
            ((RtxFragmentActivity) getActivity()).setCurrentFragment(currentChildFragment);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateView and performCreateTabs can reselect the same tab after
        // recreation.
        outState.putInt(CURRENT_CHILD_INDEX, currentChildIndex);
    }

    private void restoreListOfChildren(Bundle savedInstanceState) {
        currentChildIndex = savedInstanceState.getInt(CURRENT_CHILD_INDEX);
    }

    @Override
    protected boolean needToHandleReloadEvent() {
        // The container does not react to reload events, and its handleReloadEvent is empty.
        return false;
    }

    /**
     * 容器类Fragment自身不需要显示View，只需启动解析表单xml的任务
     */
    @Override
    public void onShowedFragment() {
        super.startTaskToParseFormXml();
    }

    /**
     * 移除该容器中所有的旧有的子view，只保留tab的indicator和作为主体的pager
     *
     * @param container 要清理的容器
     */
    @Override
    protected void removeElderView(ViewGroup container) {
        int count = container.getChildCount();
        View child;
        // 倒序遍历，避免移除后下标错位而漏掉子view
        for (int i = count - 1; i >= 0; i--) {
            child = container.getChildAt(i);
            // The pager and indicator are kept so that the tabs survive the cleanup.
            if (child != null && child != mPager && child != mIndicator) {
                container.removeView(child);
            }
        }
    }

    /**
     * 容器类fragment这里需要判定当前的子fragment的数量，如果大于0，则不需要自己处理，而是将该事件的处理交给子Fragment进行处理（具体可在{@link RtxElementFragment}中进行查看）
     *
     * @param item 事件源
     * @return 是否消费了该事件
     */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean result;
        // Once tabs exist, the event is left unconsumed (false) so the child fragments can handle
        // it; Home with no tabs goes back directly. Each branch reports its own result to
        // VdsAgent.handleClickResult.
        if(mItemAdapter.getCount() > 0) { result = false; VdsAgent.handleClickResult(false); }
        else if(item.getItemId() == android.R.id.home) { handleFragmentBack(); result = true; VdsAgent.handleClickResult(true); }
        else { result = super.onOptionsItemSelected(item); VdsAgent.handleClickResult(result); }
        return result;
    }

    @Override
    public void performCreateTabs() {
        // Filled by the presenter's background task before it calls this method.
        List<RtxBean.TabItemParameters> parametersList = presenter.getParametersList();
        final int size = parametersList.size();
        final String[] titles = new String[size];
        // Positions whose fragment already lives in the child FragmentManager are reused, so
        // recreation does not add duplicate children; the rest are null and are created below.
        Fragment[] fragments = restoreFragmentFromSavedState(parametersList);
        RtxElementFragment itemFragment;
        for (int i = 0; i < size; i++) {
            RtxBean.TabItemParameters parameters = parametersList.get(i);
            titles[i] = parameters.title;

            if (fragments[i] == null) {
                itemFragment = RtxElementFragment.newInstance(parameters.workflowid, parameters.enterprisenumber, parameters.title);
                Bundle childArguments = presenter.getChildArguments();
                // Each new child gets the presenter's key-value bundle, or this container's own
                // arguments when the presenter returns null.
                if (childArguments == null) itemFragment.setArguments(getArguments());
                else itemFragment.setArguments(childArguments);
                fragments[i] = itemFragment;
            }
        }

        mItemAdapter.setData(Arrays.asList(fragments), Arrays.asList(titles));
        mIndicator.notifyDataSetChanged();
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the new index only when the adapter returns a fragment, after telling
                // that child it is shown.
                RtxElementFragment fragment = (RtxElementFragment) mItemAdapter.getItem(position);
                if (fragment != null) {
                    fragment.onShowedFragment();
                    currentChildIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        for (int i = 0; i < parametersList.size(); i++) {
            RtxBean.TabItemParameters parameters = parametersList.get(i);
            // A bgs value of exactly "1" marks the tab finished and adds the tab_point_did
            // drawable; null or any other value clears both.
            if (parameters.bgs != null && parameters.bgs.equals("1")) {
                mIndicator.getTab(i).setFinish(true);
                mIndicator.getTab(i).setTextViewDrawable(null, null, getResources().getDrawable(R.drawable.tab_point_did), null);
            } else {
                mIndicator.getTab(i).setFinish(false);
                mIndicator.getTab(i).setTextViewDrawable(null, null, null, null);
            }
        }

        TabParameters tabParameters = presenter.getTabParameters();
        // rc equal to 1 turns on ordered mode. Example of the click rule: from tab 0, clicking tab
        // 2 is allowed only if tab 1 is finished, while clicking a tab at or before the current
        // one is always allowed.
        if (tabParameters.rc == 1) {
            mPager.setDisableShuffle(true);
            mIndicator.setTabPageOnClickListener(new TabPageIndicator.TabPageOnclickLister() {
                @Override
                public boolean onTabClick(View view) {
                    boolean isCanClick = true;
                    TabPageIndicator.TabView tab = (TabPageIndicator.TabView) view;
                    int index = mIndicator.getTabIndex(tab);
                    if (mIndicator.getCurrentIndex() < index) {
                        if (index - 1 < 0 || !mIndicator.getTab(index - 1).isFinish()) {
                            isCanClick = false;
                        }
                    }
                    return isCanClick;
                }
            });
            changeIndicatorColor();
        }
        // onShowedFragment is called directly so the selected child loads even when setCurrentItem
        // raises no page-change event for it.
        if (mItemAdapter.getCount() > currentChildIndex) {
            mPager.setCurrentItem(currentChildIndex);
            RtxElementFragment fragment = (RtxElementFragment) mItemAdapter.getItem(currentChildIndex);
            fragment.onShowedFragment();
        }
    }

    /**
     * Maps fragments held by the child FragmentManager to tab positions by workflow id. Example:
     * with tabs [A, B, C] and the manager holding C and A, the result is [A, null, C]. Every
     * fragment in the manager is cast to RtxElementFragment, and an empty parameter list returns
     * an empty array early.
     */
    private Fragment[] restoreFragmentFromSavedState(@NonNull List<RtxBean.TabItemParameters> parametersList) {
        int size = parametersList.size();
        Fragment[] collector = new Fragment[size];
        if (size == 0) return collector;
        List<Fragment> initializedFragments = getChildFragmentManager().getFragments();
        if (initializedFragments != null) {
            for (Fragment fragment : initializedFragments) {
                UUID workflowId = ((RtxElementFragment) fragment).getWorkflowId();
                for (int i = 0; i < size; i++) {
                    if (workflowId.equals(parametersList.get(i).workflowid)) {
                        collector[i] = fragment;
                        break;
                    }
                }
            }
        }
        return collector;
    }

    /**
     * Enables tab i when it or the tab before it is finished. Example: finish flags [true, false,
     * false] enable tab 1 and disable tab 2. Tab 0 is never changed.
     */
    private void changeIndicatorColor() {
        for (int i = 1; i < mIndicator.getTabCount(); i++) {
            if (mIndicator.getTab(i - 1).isFinish() || mIndicator.getTab(i).isFinish()) {
                mIndicator.getTab(i).setEnabled(true);
            } else {
                mIndicator.getTab(i).setEnabled(false);
            }
        }
    }

    @Override
    protected FragBasePresenter initPresenter() {
        // Kept both as the typed presenter field and as the base-class presenter.
        RtxContainerPresenter containerPresenter = new RtxContainerPresenter(this, this);
        presenter = containerPresenter;
        return containerPresenter;
    }

    @Override
    public void handleReloadEvent() {

    }

    @Override
    protected void performCreateView() {
        // The base content is created and attached but hidden, because this container shows only
        // the tabs and the pager.
        View mContent = performCreateContent();
        performContentCreated(mContainer, mContent);
        mContent.setVisibility(View.GONE);
        setToolbarTitle(title);

        if (isNeedToRestoreState) {
            handleActivityResult();
        }
        // Loads asynchronously; performCreateTabs runs once the data is ready.
        presenter.getDataAndConstructTab();
    }

    public void markItemFinished() {
        checkThread();
        if (mIndicator != null) {
            // Marks the currently selected tab as finished. In ordered mode (rc 1) the enabled
            // states are recomputed so the next tab becomes reachable.
            int currentIndex = mIndicator.getCurrentIndex();
            TabPageIndicator.TabView currentItem = mIndicator.getTab(currentIndex);
            currentItem.setFinish(true);
            currentItem.setTextViewDrawable(null, null, getResources().getDrawable(R.drawable.tab_point_did), null);
            if (presenter.getTabParameters().rc == 1) changeIndicatorColor();
        }
    }

    public void gotoNextTab() {
        checkThread();
        if (mIndicator != null && mPager != null) {
            // Advancing past the last tab is ignored. The next tab is enabled explicitly, because
            // in ordered mode it may still be disabled.
            int nextIndex = mIndicator.getCurrentIndex() + 1;
            if (nextIndex < mIndicator.getTabCount()) {
                mPager.setCurrentItem(nextIndex);
                mIndicator.getTab(nextIndex).setEnabled(true);
            }
        }
    }

    @Override
    public void showMsgToast(String msg) {
        checkThread();
        // The Snackbar is anchored to the container view, so it can only be shown after
        // onCreateView has inflated it.
        Snackbar.make(mContainer, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Deprecated
    public TabPageIndicator getIndicator() {
        return mIndicator;
    }
}
