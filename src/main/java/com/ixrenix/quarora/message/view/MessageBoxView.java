/*
 * Shows the message-box categories as a vertical list and opens each category's screen on tap. The
 * setup hooks depend on order: setContentView creates mRecyclerView, initView needs it to build
 * the adapter, and initEvent needs that adapter. The presenter adds entries through showContent
 * and patches them in place through updateItemContent, both via the list shared with the adapter.
 * A tap maps the entry's message type (0 to 5) to an activity started for a result. When that
 * activity reports back, the presenter is told the type so it can refresh that entry.
 */
package com.ixrenix.quarora.message.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.message.activity.BusinessMessageActivity;
import com.ixrenix.quarora.message.activity.FileManagementActivity;
import com.ixrenix.quarora.message.activity.InfoAnnouncementActivity;
import com.ixrenix.quarora.message.activity.MsgApplyApprovalActivity;
import com.ixrenix.quarora.message.activity.MsgOrderActivity;
import com.ixrenix.quarora.message.adapter.MessageBoxAdapter;
import com.ixrenix.quarora.message.bean.MessageBoxBean;
import com.ixrenix.quarora.message.contact.MessageBoxContact;
import com.ixrenix.quarora.message.fragment.RootView;
import com.ixrenix.quarora.ui.OnlineServiceActivity;
import com.ixrenix.quarora.ui.base.ActivityResultListener;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.xrecyclerview.XRecyclerView;

import ixrenix.software.easyinfo.logic.AppContext;

public class MessageBoxView extends RootView<MessageBoxContact.Presenter> implements MessageBoxContact.View, MessageBoxAdapter.OnRecyclerViewItemClickListener{

    private XRecyclerView mRecyclerView;
    private MessageBoxAdapter mMessageBoxAdapter;
    /**
     * The same list instance given to the adapter, so edits here followed by notifyDataSetChanged
     * update the screen; reassigning the field would detach it from the adapter.
     */
    private List<MessageBoxBean> mMessageDatas;

    public MessageBoxView(Context context) {
        super(context);
    }

    public MessageBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setContentView() {
        setOrientation(VERTICAL);
        mRecyclerView = new XRecyclerView(mContext);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRecyclerView,params);
    }

    @Override
    protected void initView() {
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Refresh and load-more are both off, so the list changes only through presenter calls.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mMessageDatas = new ArrayList<>();
        mMessageBoxAdapter = new MessageBoxAdapter(mContext, mMessageDatas);
        mRecyclerView.setAdapter(mMessageBoxAdapter);
    }

    @Override
    protected void initEvent() {
        mMessageBoxAdapter.setRecycleItemClickEvent(this);
    }

    @Override
    public void setPresenter(MessageBoxContact.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showContent(List<MessageBoxBean> messages) {
        // Each non-empty call appends; entries already shown are kept, and null or empty input
        // changes nothing.
        if (messages != null && messages.size() >0){
            mMessageDatas.addAll(messages);
            mMessageBoxAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateContent(List<MessageBoxBean> messages, int position) {

    }

    @Override
    public void updateItemContent(MessageBoxBean messageBoxBean) {
        // Every entry whose type equals the incoming one gets its content, time and unread count;
        // other fields stay. If none match, nothing changes, but the adapter is still told to
        // redraw.
        for (MessageBoxBean bean: mMessageDatas ) {
            if (bean.getMessagetype() == messageBoxBean.getMessagetype()){
                bean.setMessagecontent(messageBoxBean.getMessagecontent());
                bean.setMessagetime(messageBoxBean.getMessagetime());
                bean.setUnReadMsgCount(messageBoxBean.getUnReadMsgCount());
            }
        }

        mMessageBoxAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, MessageBoxBean data) {
		// Example: an entry of type 3 opens MsgOrderActivity with request code 1010; an unknown
		// type does nothing.
		switch (data.getMessagetype()){
            case 0: //信息通知
            jumpToInfoAnnouncementActivity();
            break;
            case 1: //文件管理
            jumpToFileManageActivity();
            break;
            case 2: //业务消息
            jumpToBusinessMsgActivity();
            break;
            case 3: //订单消息
            jumpToOrderActivity();
            break;
            case 4: //审批流程
            jumpToApplyReviewActivity();
    		break;
    	case 5: //在线客服
			// During an offline login a tap on type 5 is ignored.
			if (!AppContext.getInstance().isOfflineLogin()) {
				jumpToOnlineCustomerActivity();
			}
			break;
		default:
			break;
		}

    }

    //跳转到流程审批模块
    private void jumpToApplyReviewActivity() {
        // Each jump passes the same type that selected it, so the result callback refreshes that
        // category.
        commonJumpIntoAnotherActivity(MsgApplyApprovalActivity.class, 4, 1009);
    }

    //跳转到业务消息模块
    private void jumpToBusinessMsgActivity() {
        commonJumpIntoAnotherActivity(BusinessMessageActivity.class, 2, 1013);
    }

    //跳转到交易订单模块
    private void jumpToOrderActivity() {
        commonJumpIntoAnotherActivity(MsgOrderActivity.class, 3, 1010);
    }

    //跳转到信息公告模块
    private void jumpToInfoAnnouncementActivity() {
        commonJumpIntoAnotherActivity(InfoAnnouncementActivity.class, 0, 1011);
    }

    //跳转到文件管理模块
    private void jumpToFileManageActivity() {
        commonJumpIntoAnotherActivity(FileManagementActivity.class, 1, 1012);
    }

	//跳转到在线客服
	private void jumpToOnlineCustomerActivity() {
		// Without a connection no screen opens; a snackbar shows the network-error string instead,
		// which needs mContext to be a BasicSherlockActivity.
		if (HttpNetUtil.isConnectInternet(QuaroraApplication.getInstance())) {
			commonJumpIntoAnotherActivity(OnlineServiceActivity.class,
					5, 1014);
		} else {
			((BasicSherlockActivity) mContext).showSnackMsg(mContext
					.getString(R.string.ui_osa_network_error));
		}
	}

    private void commonJumpIntoAnotherActivity(Class cls, final int type, final int requestCode) {

        // The host context must be a BasicSherlockActivity for startActivityAndListen; any other
        // context fails this cast.
        final BasicSherlockActivity activity = (BasicSherlockActivity) mContext;
        Intent intent = new Intent(activity, cls);
        // type is final so the anonymous listener can capture it; when the started screen reports
        // back, the presenter refreshes that one type.
        activity.startActivityAndListen(intent, requestCode, new ActivityResultListener() {
            @Override
            public void onResult(Intent data) {
                mPresenter.notifyMessageBoxDataChange(type);
            }
        });
        // Applied right after the start so the new screen slides in with the custom animation.
        activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);

    }
}
