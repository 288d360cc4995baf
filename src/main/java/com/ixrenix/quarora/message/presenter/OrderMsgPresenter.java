package com.ixrenix.quarora.message.presenter;

import android.content.Context;

import com.ixrenix.quarora.message.bean.MqttMessageBean;
import com.ixrenix.quarora.message.contact.OrderMsgContact;
import com.ixrenix.quarora.message.database.MessageDALEx;
import com.ixrenix.quarora.push.PushMessageHelper;

import java.util.List;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

/**
 * Presenter for order messages; these use stored type 1 in MessageDALEx.
 */
public class OrderMsgPresenter implements OrderMsgContact.Presenter {

    private OrderMsgContact.View view;

    public OrderMsgPresenter(Context context, OrderMsgContact.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void getMsg() {
        TaskEvent<Object, Object, List<MqttMessageBean>> taskEvent = new TaskEvent<Object, Object, List<MqttMessageBean>>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public List<MqttMessageBean> doInBackground(Object[] objects) {
                // Reads from the database off the UI thread and delivers the list in
                // onPostExecute.
                return new MessageDALEx().queryActualTypeMsgList(PushMessageHelper.MESSAGE_ORDER);
            }

            @Override
            public void onPostExecute(List<MqttMessageBean> messageHistoryBeens) {
                view.showContent(messageHistoryBeens);
            }
        };
        TaskExecutor.execute(taskEvent, null);
    }

    @Override
    public void searchMsg(final String keyWord) {

        if (StringUtil.isBlank(keyWord)) {
            getMsg();
        } else {
            final TaskEvent<Object, Object, List<MqttMessageBean>> taskEvent = new TaskEvent<Object, Object, List<MqttMessageBean>>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public List<MqttMessageBean> doInBackground(Object[] objects) {
                    MessageDALEx messageDALEx = new MessageDALEx();
                    return messageDALEx.queryActualTypeMsgListByKeyWord(PushMessageHelper.MESSAGE_ORDER, keyWord);
                }

                @Override
                public void onPostExecute(List<MqttMessageBean> messageHistoryBeens) {
                    // Search results go through showContent, not showSearchContent.
                    view.showContent(messageHistoryBeens);
                }
            };
            TaskExecutor.execute(taskEvent, null);
        }
    }


}
