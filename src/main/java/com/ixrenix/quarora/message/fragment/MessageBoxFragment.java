package com.ixrenix.quarora.message.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.message.presenter.MessageBoxPresenter;
import com.ixrenix.quarora.message.view.MessageBoxView;
import com.ixrenix.quarora.ui.base.PerformanceAndBusinessHomeBaseFragment;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

/**
 * 消息盒子界面
 */
public class MessageBoxFragment extends PerformanceAndBusinessHomeBaseFragment implements ViewPagerIndicatorActivity.PopupWindowHelper {

    private MessageBoxView mMessageBoxView;
    private MessageBoxPresenter mMessageBoxPresenter;
    private String title = "";

    /**
     * Set by setUserVisibleHint and checked before box updates are forwarded.
     */
    private boolean isVisibeToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This stores true whatever the argument is, so after the first call updates go through
        // even while the page is hidden.
        this.isVisibeToUser = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the root of the layout are not applied.
        return inflater.inflate(R.layout.fragment_message_box, null);
    }

    /**
     * The view has to exist before the presenter is built around it, which is why initView runs
     * before initData.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View rootView) {
        mMessageBoxView = (MessageBoxView) rootView.findViewById(R.id.mbv);
        // The presenter constructor registers itself on the view through setPresenter.
        mMessageBoxPresenter = new MessageBoxPresenter(getActivity(), mMessageBoxView);
    }

    private void initData() {
        mMessageBoxPresenter.getMessageContent();
    }

    @Override
    public void openPopupWindow(ViewPagerIndicatorActivity mainActivity) {

    }

    @Override
    public boolean canWindowShow() {
        return false;
    }

    @Override
    public void refreshTitle() {
        setTitle(title);
    }

    /**
     * The title is stored even when no activity is attached yet, so refreshTitle can apply it
     * later.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title.toString();
        if (mActivity != null) {
            mActivity.setTitle(this.title, this);
        }
    }

    /**
     * Forwarded only after a visibility hint has arrived and the presenter exists (it is built in
     * onViewCreated); otherwise the call is dropped.
     */
    public void updateMessageBox(int pushMessageType) {
        if (isVisibeToUser && mMessageBoxPresenter != null) {
            mMessageBoxPresenter.notifyMessageBoxDataChange(pushMessageType);
        }
    }
}
