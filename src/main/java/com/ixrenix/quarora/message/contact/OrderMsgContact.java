package com.ixrenix.quarora.message.contact;

import com.ixrenix.quarora.message.bean.MqttMessageBean;
import com.ixrenix.quarora.message.fragment.BaseView;

import java.util.List;

/**
 * Contract between the order message list screen and its presenter, which reads stored messages of
 * type 1.
 */
public interface OrderMsgContact {


    interface View extends BaseView<Presenter> {
        void showContent(List<MqttMessageBean> messageHistoryBeens);

        void showSearchContent(List<MqttMessageBean> messageHistoryBeens);
    }


    interface Presenter {
        void getMsg();

        void searchMsg(String keyWord);
    }


}
