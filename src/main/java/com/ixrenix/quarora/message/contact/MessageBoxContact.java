package com.ixrenix.quarora.message.contact;

import com.ixrenix.quarora.message.bean.MessageBoxBean;
import com.ixrenix.quarora.message.fragment.BaseView;

import java.util.List;

/**
 * Contract between the message box overview and its presenter; each box entry is identified by a
 * message type from 0 to 4.
 */
public interface MessageBoxContact {

    interface View extends BaseView<Presenter> {
        void showContent(List<MessageBoxBean> messageBoxBeens);
        /**
         * Replaces the list content and points at the given position.
         */
        void updateContent(List<MessageBoxBean> messageBoxBeens, int position);
        void updateItemContent(MessageBoxBean messageBoxBean);
    }

    interface Presenter {
        void getMessageContent();
        /**
         * Reloads one box entry in the background; the argument is the box index used by the
         * presenter, not the stored message type.
         */
        void notifyMessageBoxDataChange(int messageboxtype);
    }
}
