package com.ixrenix.quarora.message.presenter;

import android.content.Context;

import com.ixrenix.quarora.message.bean.MqttMessageBean;
import com.ixrenix.quarora.message.contact.ApplyMsgContact;
import com.ixrenix.quarora.message.database.MessageDALEx;
import com.ixrenix.quarora.push.PushMessageHelper;

import java.util.List;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

/**
 * Presenter for apply/review messages; these use stored type 2 in MessageDALEx.
 */
public class ApplyMsgPresenter implements ApplyMsgContact.Presenter {

    private ApplyMsgContact.View view;

    public ApplyMsgPresenter(Context context, ApplyMsgContact.View view) {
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
                return new MessageDALEx().queryActualTypeMsgList(PushMessageHelper.MESSAGE_APPLY_REVIEW);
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
                    return messageDALEx.queryActualTypeMsgListByKeyWord(PushMessageHelper.MESSAGE_APPLY_REVIEW, keyWord);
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
