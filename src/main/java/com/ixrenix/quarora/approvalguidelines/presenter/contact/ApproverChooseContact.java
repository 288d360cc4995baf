/*
 * Contract between the approver-choosing screen and its presenter: the presenter is asked to load,
 * search, page, refresh and submit, and answers through the view callbacks.
 */
package com.ixrenix.quarora.approvalguidelines.presenter.contact;

import com.ixrenix.quarora.approvalguidelines.entity.ApproversResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SubmitApplyResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SubmitBody;

import java.util.List;

/**
 * Interface for approver choose
 */

public interface ApproverChooseContact {
    /**
     * The four list methods match the presenter's first load, refresh, load more and search; the
     * presenter calls showEmptyView for an unsuccessful status and showErrorView when a request
     * errors.
     */
    interface View{
        void setDataView(List<ApproversResponse.Data> response);

        void refreshUpdateView(List<ApproversResponse.Data> response);

        void loadMoreUpdateView(List<ApproversResponse.Data> response);

        void filterUpdateView(List<ApproversResponse.Data> response);

        /**
         * Receives null when the submission request errors.
         */
        void submitStatus(SubmitApplyResponse response);

        void showEmptyView();

        void showErrorView();
    }

    interface Present{
        void loadApprovers();
        void searchApproverByName(String name);
        void loadMoreApprovers(String searchContent);
        void refreshApprovers(String searchContent);
        void submitData(SubmitBody submitBody);
    }
}
