/*
 * Runs a link event by executing the link label presenter whose id follows the event's prefix,
 * then notifies the observer even when no such presenter exists.
 */
package com.ixrenix.quarora.event.executor;

import com.ixrenix.quarora.event.EventProgressObserver;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.LinkLabelPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class LinkEventExecutor implements EventExecutor {

    @Override
    public void execute(Rtx rtx, String event, EventProgressObserver observer) {
        // Drops the three characters "lk:", so "lk:btn1" looks up "btn1".
        String linkID = event.substring(3);
        IPresenter presenter = rtx.getPresenterById(linkID);
        if (presenter != null && presenter instanceof LinkLabelPresenter) {
            ((LinkLabelPresenter) presenter).execute();
        }
        observer.notifyEventDone();
    }
}
