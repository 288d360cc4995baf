package com.ixrenix.quarora.message.activity;

import android.os.Bundle;

import com.ixrenix.im.activity.BaseActivity;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.message.presenter.ApplyMsgPresenter;
import com.ixrenix.quarora.message.view.ApplyMsgView;

/**
 * 申请审批列表页：ApplyMsgView 显示本地保存的推送消息，ApplyMsgPresenter 读取和搜索；返回时消息盒子刷新该类
 */
public class MsgApplyApprovalActivity extends BaseActivity {

    private ApplyMsgPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setContentView(R.layout.activity_msg_list);
        setTitle("申请审批");
        mPresenter = new ApplyMsgPresenter(this, new ApplyMsgView(this));
        mPresenter.getMsg();
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
