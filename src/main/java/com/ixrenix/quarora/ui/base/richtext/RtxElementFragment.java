/*
 * Child page of RtxContainerFragment. It shows no view or toolbar of its own and forwards back
 * presses and tab messages to its parent container. It records whether it was visible when state
 * was saved, so after a restore only that child claims current-fragment status in
 * setThisAsCurrentFragment. onShowedFragment, which the container calls on page selection, always
 * claims it.
 */
package com.ixrenix.quarora.ui.base.richtext;

import android.os.Bundle;
import android.os.Message;

import java.util.UUID;

/**
 * 功能：作为{@link RtxContainerFragment}的子元素显示
 */

public final class RtxElementFragment extends RtxSeparateFragment {

    private static final String THIS_IS_CURRENT_FRAGMENT = "ThisIsCurrentFragment";
    /**
     * True only when restored state shows that this child was visible at save time.
     */
    private boolean isThisCurrentFragment;

    /**
     * Tracks the pager's visibility hint so that onSaveInstanceState can record it.
     */
    private boolean isVisibleToUser;

    public static RtxElementFragment newInstance(UUID workflowId, int enterpriseNum, String title) {
        RtxElementFragment itemFragment = new RtxElementFragment();
        itemFragment.workflowId = workflowId;
        itemFragment.enterpriseNum = enterpriseNum;
        itemFragment.title = title;
        return itemFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the visible child writes the flag, so every other child restores to false.
        if (isVisibleToUser)
            outState.putBoolean(THIS_IS_CURRENT_FRAGMENT, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    protected void restoreSavedInstanceSate(Bundle savedInstanceState) {
        super.restoreSavedInstanceSate(savedInstanceState);
        isThisCurrentFragment = savedInstanceState.getBoolean(THIS_IS_CURRENT_FRAGMENT, false);
    }

    @Override
    protected void setThisAsCurrentFragment() {
        // Stops every restored child from making itself the activity's current fragment; only the
        // one that was visible does.
        if (isThisCurrentFragment) super.setThisAsCurrentFragment();
    }

    @Override
    public void onShowedFragment() {
        super.onShowedFragment();
        // Calls the base version directly to bypass the restore-only guard above, because a shown
        // page must always become current.
        super.setThisAsCurrentFragment();
    }

    /**
     * 子元素不单独显示View
     */
    @Override
    protected void performShowView() {
        // 不作处理，由容器对象处理
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case MARK_ITEM_FINISHED:
                // This marks the container's current tab as finished; GOTO_NEXT_TAB advances to the
                // next tab. The parent must be an RtxContainerFragment.
                if (getConcreteParentFragment().isAdded() || getConcreteParentFragment().isVisible()) {
                    getConcreteParentFragment().markItemFinished();
                }
                break;
            case GOTO_NEXT_TAB:
                getConcreteParentFragment().gotoNextTab();
                break;
            default:
                // Any other message falls back to the base handler and its result.
                result = super.handleMessage(msg);
        }
        return result;
    }


    /**
     * 容器界面的处理逻辑交给容器处理
     */
    @Override
    public void handleFragmentBack() {
        getConcreteParentFragment().handleFragmentBack();
    }

    @Override
    public void setToolbarTitle(String title) {
        //作为子元素来说，不会有单独的toolbar，因此该方法不作处理
    }

    private RtxContainerFragment getConcreteParentFragment() {
        // The cast throws if this fragment is not hosted inside an RtxContainerFragment.
        return (RtxContainerFragment) (this.getParentFragment());
    }

}
