package com.ixrenix.quarora.message.activity;

import android.os.Bundle;

import com.ixrenix.im.activity.BaseActivity;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.message.presenter.OrderMsgPresenter;
import com.ixrenix.quarora.message.view.OrderMsgView;

/**
 * 订单消息列表页：OrderMsgView 显示本地保存的推送消息，OrderMsgPresenter 读取和搜索；返回时消息盒子刷新该类
 */
public class MsgOrderActivity extends BaseActivity {

    private OrderMsgPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setContentView(R.layout.activity_msg_list);
        setTitle("订单消息");
        mPresenter = new OrderMsgPresenter(this, new OrderMsgView(this));
        mPresenter.getMsg();
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
