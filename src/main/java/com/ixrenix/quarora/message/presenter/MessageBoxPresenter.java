package com.ixrenix.quarora.message.presenter;

import android.content.Context;

import com.ixrenix.basedatabase.configs.ConfigsProvider;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EventMessageDALEx;
import com.ixrenix.quarora.dalex.InfoFileObjDALEx;
import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;
import com.ixrenix.quarora.message.bean.MessageBoxBean;
import com.ixrenix.quarora.message.bean.MqttMessageBean;
import com.ixrenix.quarora.message.contact.MessageBoxContact;
import com.ixrenix.quarora.message.database.MessageDALEx;
import com.ixrenix.quarora.push.PushMessageHelper;
import com.ixrenix.quarora.ui.bean.EventMsgEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * Builds the message box entries. Box indexes: 0 info, 1 file, 2 business, 3 order (stored type
 * 1), 4 apply/review (stored type 2).
 */
public class MessageBoxPresenter implements MessageBoxContact.Presenter {

    private Context mContext;
    private MessageBoxContact.View mView;

    /**
     * SimpleDateFormat is not thread-safe, and this one instance is used from background tasks.
     */
    private DateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public MessageBoxPresenter(Context context, MessageBoxContact.View view) {
        this.mContext = context;
        this.mView = view;

        mView.setPresenter(this);
    }

    @Override
    public void getMessageContent() {
        TaskEvent taskEvent = new TaskEvent() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public Object doInBackground(Object[] params) {
                return getMessageFromLocal();
            }

            @Override
            public void onPostExecute(Object o) {
                mView.showContent((List<MessageBoxBean>) o);
            }
        };

        TaskExecutor.execute(taskEvent, null);
    }

    /**
     * One entry per title in the array; index i picks both the query and the default text, so the
     * two arrays must stay the same length and order.
     */
    private List<MessageBoxBean> getMessageFromLocal() {

        List<MessageBoxBean> messagelists = new ArrayList<MessageBoxBean>();
        MessageBoxBean message = null;

        String[] messagetitle = mContext.getResources().getStringArray(
                R.array.messageboxtitle);
        String[] messagecontent = mContext.getResources().getStringArray(
                R.array.messageboxcontent);
        ConfigsProvider provider = new ConfigsProvider(mContext);

        for (int i = 0; i < messagetitle.length; i++) {
            // For accountType "2" only box 0 is shown. A missing basic-data value would throw
            // here.
            if ((i == 1 || i == 4 || i == 3 || i == 2)
                    && AppContext.getInstance().getBasicData(
                    AppContext.getContext(), "accountType").equals("2"))
                continue;

            //判断是否显示业务推送消息
            if (i == 2 && !provider.isShowingBusinessEvent()) {
                continue;
            }
            message = null;
            switch (i) {
                case 0:
                    message = queryLastInfoMessage();
                    break;
                case 1:
                    message = queryLastFileMessage();
                    break;
                case 2:
                    message = queryLastBusinessMessage();
                    break;
                case 3:
                    message = queryLastOrderMessage();
                    break;
                case 4:
                    message = queryLastApplyReviewMessage();
                    break;
            }

            // A query always returns a bean, so the default content is used only for indexes
            // beyond 4.
            if (message == null) {
                message = new MessageBoxBean();
                message.setMessagecontent(messagecontent[i]);
            }
            // Overrides the type and title set by the query, including the latest-message title
            // set in queryLastMessageByType.
            message.setMessagetype(i);
            message.setMessagetitle(messagetitle[i]);
            messagelists.add(message);
        }
        return messagelists;
    }

    /**
     * Reloads one entry by box index; out-of-range indexes give null, and nothing is updated.
     */
    @Override
    public void notifyMessageBoxDataChange(int messageboxtype) {

        TaskEvent taskEvent = new TaskEvent() {
            @Override
            public void onPreExecute() {

            }


            @Override
            public Object doInBackground(Object[] params) {
                // The params array is the Integer[] passed to execute below.
                int type = ((Integer[]) params)[0];
                MessageBoxBean bean;
                switch (type) {
                    case 0:
                        bean = queryLastInfoMessage();
                        break;
                    case 1:
                        bean = queryLastFileMessage();
                        break;
                    case 2:
                        bean = queryLastBusinessMessage();
                        break;
                    case 3:
                        bean = queryLastOrderMessage();
                        break;
                    case 4:
                        bean = queryLastApplyReviewMessage();
                        break;
                    default:
                        bean = null;
                }
                return bean;
            }

            @Override
            public void onPostExecute(Object o) {
                if (o != null) {
                    mView.updateItemContent((MessageBoxBean) o);
                }
            }
        };

        TaskExecutor.execute(taskEvent, new Integer[]{messageboxtype});
    }


    /**
     * Unread count uses state 0; content and time come from the latest unread info, and stay empty
     * when there is none.
     */
    private MessageBoxBean queryLastInfoMessage() {
        InfoNotiObjDALEx infoDALEx = new InfoNotiObjDALEx();
        MessageBoxBean msgbean = new MessageBoxBean();
        msgbean.setUnReadMsgCount(infoDALEx
                .getInformationListCountByState(0));
        msgbean.setMessagetype(0);
        InfoNotiObjDALEx.InformationObj infoobj = infoDALEx.getLatestUnreadInfo();
        if (infoobj != null) {
            if (infoobj.infoNotiObj != null) {
                msgbean.setMessagecontent(infoobj.infoNotiObj.title);
                msgbean.setMessagetime(format
                        .format(infoobj.infoNotiObj.createdate));
            }
        }

        return msgbean;
    }

    private MessageBoxBean queryLastFileMessage() {

        InfoFileObjDALEx infoDALEx = new InfoFileObjDALEx();
        MessageBoxBean msgbean = new MessageBoxBean();
        msgbean.setUnReadMsgCount(infoDALEx
                .getFileListCountByState(0));
        msgbean.setMessagetype(1);
        InfoFileObjDALEx.InformationFileObj infoobj = infoDALEx.getLatestUnreadInfo();
        if (infoobj != null) {
            if (infoobj.infofileObj != null) {
                msgbean.setMessagecontent(infoobj.infofileObj.title);
                msgbean.setMessagetime(format
                        .format(infoobj.infofileObj.createdate));
            }
        }

        return msgbean;
    }

    private MessageBoxBean queryLastBusinessMessage() {

        // 业务推送
        EventMessageDALEx eventMsgDALEx = new EventMessageDALEx();
        MessageBoxBean msgbean = new MessageBoxBean();
        msgbean.setUnReadMsgCount(eventMsgDALEx.getEventListCountByState(0));
        msgbean.setMessagetype(2);
        EventMsgEntity entity = eventMsgDALEx.getLatestUnreadInfo();
        if (entity != null) {
            msgbean.setMessagecontent(entity.getReceEventname());
            msgbean.setMessagetime(entity.getCreatetime());
        }

        return msgbean;
    }

    /**
     * Box 4 reads stored type 2.
     */
    private MessageBoxBean queryLastApplyReviewMessage() {

        return queryLastMessageByType(PushMessageHelper.MESSAGE_APPLY_REVIEW);
    }

    /**
     * Box 3 reads stored type 1.
     */
    private MessageBoxBean queryLastOrderMessage() {

        return queryLastMessageByType(PushMessageHelper.MESSAGE_ORDER);
    }

    /**
     * getActualTypeLastMsg never returns null, so this branch always runs; with no messages the
     * title and content are null and the type stays unset unless type is 1 or 2.
     */
    private MessageBoxBean queryLastMessageByType(int type) {
        MessageDALEx messageDALEx = new MessageDALEx();
        MessageBoxBean msgbean = new MessageBoxBean();
        msgbean.setUnReadMsgCount(messageDALEx.queryActualTypeReadCount(type));
        MqttMessageBean contentBean = messageDALEx.getActualTypeLastMsg(type);
        if (contentBean != null) {
            msgbean.setMessagecontent(contentBean.getTitle());
            if (contentBean.getTime() != null) {
                msgbean.setMessagetime(contentBean.getTime());
            }

            msgbean.setMessagetitle(contentBean.getTitle());
            switch (type) {
                case PushMessageHelper.MESSAGE_ORDER:
                    msgbean.setMessagetype(3);   //订单状态推送
                    break;
                case PushMessageHelper.MESSAGE_APPLY_REVIEW:
                    msgbean.setMessagetype(4);   //申请审批推送
                    break;
                default:
                    break;
            }
        }
        return msgbean;
    }

}
