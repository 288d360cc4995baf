/*
 * Drives the approver-choosing screen: each query method builds an ApproverParamBody with the
 * current user strategy, page number and page size and posts it to the user-query endpoint, while
 * submitData posts a SubmitBody to the task-completion endpoint. A LOAD_TYPE value travels with
 * every query into its callback and decides whether a progress dialog is shown and dismissed and
 * which view method receives the returned list. mPageNum is the paging state shared by all query
 * paths. Results and failures reach the screen only through the ApproverChooseContact.View
 * callbacks.
 */
package com.ixrenix.quarora.approvalguidelines.presenter;

import android.content.Context;
import android.util.Log;

import com.ixrenix.quarora.approvalguidelines.database.ApproversDBHelper;
import com.ixrenix.quarora.approvalguidelines.entity.ApproverParamBody;
import com.ixrenix.quarora.approvalguidelines.entity.ApproversResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SubmitApplyResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SubmitBody;
import com.ixrenix.quarora.approvalguidelines.entity.UserStrategy;
import com.ixrenix.quarora.approvalguidelines.presenter.contact.ApproverChooseContact;
import com.ixrenix.quarora.approvalguidelines.util.HttpRequestHelper;
import com.ixrenix.quarora.networktoolbox.http.BaseProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class ApproverChoosePresenter implements ApproverChooseContact.Present{

    private static final String TAG = "ApproverChoosePresenter";
    /**
     * Page to request next. First load, search and refresh set it to 1, and load more adds one
     * before sending. For example, after a first load and two successful load-more calls it is 3;
     * a refresh puts it back to 1.
     */
    private int mPageNum = 1;
    /**
     * Sent unchanged as the page size on every query.
     */
    private int mPageSize = 20;
    private Context mContext;
    private ApproverChooseContact.View mView;
    /**
     * Copied into each request body when a query is built, so setUserStrategy must be called
     * before loading for the strategy to be sent.
     */
    private UserStrategy mUserStrategy;

    public ApproverChoosePresenter(Context context , ApproverChooseContact.View view) {
        mContext = context;
        mView = view;
    }

    public void setUserStrategy(UserStrategy userStrategy) {
        mUserStrategy = userStrategy;
    }

    @Override
    public void loadApprovers() {
        // A first load explicitly sends empty role and sale-area ids and no username, asking for
        // the unfiltered first page.
        mPageNum = 1;
        ApproverParamBody paramBody = new ApproverParamBody();
        paramBody.setUserStrategy(mUserStrategy);
        paramBody.setRoleId("");
        paramBody.setSaleareaId("");
        // pageno and pagesize
        paramBody.setPageno(mPageNum);
        paramBody.setPagesize(mPageSize);
        // query approvers
        queryApprovesFromServer(paramBody, LOAD_TYPE.LOAD_FIRST);
    }

    // search approver
    @Override
    public void searchApproverByName(String name) {
        // A new search always starts from page 1 so the filtered list replaces rather than extends
        // the current one.
        mPageNum = 1;
        ApproverParamBody paramBody = new ApproverParamBody();
        paramBody.setUserStrategy(mUserStrategy);
        paramBody.setPageno(mPageNum);
        paramBody.setPagesize(mPageSize);
        paramBody.setUsername(name);
        // query approvers
        queryApprovesFromServer(paramBody, LOAD_TYPE.LOAD_FILTER);
    }

    @Override
    public void loadMoreApprovers(String searchContent) {
        // Advances before the request and is rolled back on failure, so a failed page is asked
        // for again on the next call.
        mPageNum++;
        ApproverParamBody paramBody = new ApproverParamBody();
        paramBody.setUserStrategy(mUserStrategy);
        paramBody.setPageno(mPageNum);
        paramBody.setPagesize(mPageSize);
        paramBody.setUsername(searchContent);
        // query approvers
        queryApprovesFromServer(paramBody, LOAD_TYPE.LOAD_MORE);
    }

    @Override
    public void refreshApprovers(String searchContent) {
        // Refresh keeps the current search text but restarts at page 1; it shows no progress
        // dialog, unlike first load and search.
        mPageNum = 1;
        ApproverParamBody paramBody = new ApproverParamBody();
        paramBody.setUserStrategy(mUserStrategy);
        paramBody.setPageno(mPageNum);
        paramBody.setPagesize(mPageSize);
        paramBody.setUsername(searchContent);
        // query approvers
        queryApprovesFromServer(paramBody, LOAD_TYPE.LOAD_REFRESH);
    }

    @Override
    public void submitData(SubmitBody submitBody) {
        submitApply(submitBody);
    }

    /**
     * Creates a new ApproversDBHelper and clears its table.
     */
    private void clearOldData() {
        ApproversDBHelper dbHelper = new ApproversDBHelper();
        dbHelper.clearTable();
    }

    /**
     * Tags each query so the shared callbacks know which view method gets the data and whether a
     * dialog must be dismissed.
     */
    enum LOAD_TYPE{
        LOAD_FIRST,
        LOAD_REFRESH,
        LOAD_MORE,
        LOAD_FILTER
    }

    private void queryApprovesFromServer(final ApproverParamBody paramBody, final LOAD_TYPE load_type) {
        HttpProtocolAction<ApproversResponse> action = new BaseProtocolAction<ApproversResponse>(mContext) {
            @Override
            public void onPreExecute() {
                Log.v("report details", "get report details!");
                // Only first load and search open a dialog, so only those two branches later
                // dismiss one.
                if (load_type == LOAD_TYPE.LOAD_FIRST || load_type == LOAD_TYPE.LOAD_FILTER) {
                    HttpRequestHelper.showProgressDialog(ApproverChoosePresenter.this.mContext, "获取审批人列表");
                }
            }

            @Override
            public void onProgressUpdate(long... values) {

            }

            @Override
            public void onResponse(ApproversResponse response) {
                Log.v("response success", response.status);
                // Success needs status "1" and a non-null params object; anything else falls to
                // the empty-view branch.
                if (response.status.equals("1") &&
                        response.getResponseParams() != null) {

                    List<ApproversResponse.Data> dataList = response.getResponseParams().getData();
                    // Routes the same list to a different view method per load type, each
                    // dismissing the dialog only where one was opened.
                    if (load_type == LOAD_TYPE.LOAD_FIRST) {
                        HttpRequestHelper.dismissProgressDialog();
                        mView.setDataView(dataList);
                    }else if (load_type == LOAD_TYPE.LOAD_REFRESH) {
                        mView.refreshUpdateView(dataList);
                    }else if (load_type == LOAD_TYPE.LOAD_MORE) {
                        mView.loadMoreUpdateView(dataList);
                    }else if (load_type == LOAD_TYPE.LOAD_FILTER) {
                        HttpRequestHelper.dismissProgressDialog();
                        mView.filterUpdateView(dataList);
                    }
                }else {
                    // Reached on failure status, whatever the load type; the dialog opened for
                    // first load or search is dismissed here too.
                    if (load_type == LOAD_TYPE.LOAD_FIRST || load_type == LOAD_TYPE.LOAD_FILTER) {
                        HttpRequestHelper.dismissProgressDialog();
                    } else if (load_type == LOAD_TYPE.LOAD_MORE) {
                        mPageNum--;
                    }
                    mView.showEmptyView();
                }
            }

            @Override
            public void onErrors(HttpProtocol.ErrorMsg err) {
                Log.v("request errorMsg:", err.errorMsg);
                // The error path also closes the dialog opened for first load or search.
                if (load_type == LOAD_TYPE.LOAD_FIRST || load_type == LOAD_TYPE.LOAD_FILTER) {
                    HttpRequestHelper.dismissProgressDialog();
                } else if (load_type == LOAD_TYPE.LOAD_MORE) {
                    mPageNum--;
                }
                mView.showErrorView();
            }

        };


        // Headers come from HttpRequestHelper; any exception while building headers or sending is
        // caught and only printed here.
        try {
            String[] temp = HttpRequestHelper.getHeaders();
            Headers header = HttpUtils.buildHeader(temp);
            String apiUrl = HttpRequestHelper.API_QUERY_USERS;
            // Posts the body to the user-query API on the act address and has the reply parsed as
            // ApproversResponse before it reaches the action's callbacks.
            HttpUtils.postRequest(HttpRequestHelper.getActHttpAddr(), apiUrl, paramBody, header, action, ApproversResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a dialog, posts the SubmitBody to the task-completion API, and in both outcomes
     * dismisses the dialog before reporting to the view.
     */
    private void submitApply(final SubmitBody paramBody) {
        HttpProtocolAction<SubmitApplyResponse> action = new BaseProtocolAction<SubmitApplyResponse>(mContext) {
            @Override
            public void onPreExecute() {
                HttpRequestHelper.showProgressDialog(ApproverChoosePresenter.this.mContext, "提交审批");
            }

            @Override
            public void onProgressUpdate(long... values) {

            }

            @Override
            public void onResponse(SubmitApplyResponse response) {
                Log.v("response success", response.status);
                HttpRequestHelper.dismissProgressDialog();
                // The response goes to the view whatever its status; judging success is left to
                // submitStatus.
                mView.submitStatus(response);
            }

            @Override
            public void onErrors(HttpProtocol.ErrorMsg err) {
                // A refused or failed submission reaches the view as a submitStatus without a
                // response, which it shows as failed.
                Log.v("request errorMsg:", err.errorMsg);
                HttpRequestHelper.dismissProgressDialog();
                mView.submitStatus(null);
            }

        };


        try {
            String[] temp = HttpRequestHelper.getHeaders();
            Headers header = HttpUtils.buildHeader(temp);
            String apiUrl = HttpRequestHelper.API_COMPLETE_TASK;
            HttpUtils.postRequest(HttpRequestHelper.getActHttpAddr(), apiUrl, paramBody, header, action, SubmitApplyResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
