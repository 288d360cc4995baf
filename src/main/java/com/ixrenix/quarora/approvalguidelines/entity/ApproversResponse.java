/*
 * Maps the approver lookup reply through Gson: the top level carries a request id and a
 * response_params object, which holds one page of Data entries and the paging counters. Each Data
 * entry is what ApproverChooseAdapter binds to a row, showing its user name and sales area and
 * grouping by initial. Both nested types are inner classes, reached through getResponseParams and
 * then getData.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

import java.util.List;

public class ApproversResponse extends HttpProtocol.CommonResponse {

    @SerializedName("request_id")
    private Long RequestId;
    @SerializedName("response_params")
    private ResponseParams ResponseParams;

    public Long getRequestId() {
        return RequestId;
    }

    public void setRequestId(Long requestId) {
        RequestId = requestId;
    }

    public ResponseParams getResponseParams() {
        return ResponseParams;
    }

    public void setResponseParams(ResponseParams responseParams) {
        ResponseParams = responseParams;
    }

    /**
     * No equals is defined here, so the adapter's selection matches by object identity and a
     * selection made on one list matches no entry of a newly parsed list.
     */
    public class Data {

        @SerializedName("roleNames")
        private String RoleNames;
        @SerializedName("saleareaName")
        private String SaleareaName;
        @SerializedName("username")
        private String Username;
        @SerializedName("usernumber")
        private String Usernumber;

        /**
         * initial and pinying carry no SerializedName, so by default Gson maps them only from keys
         * of exactly these names; the adapter needs initial filled, through setInitial or the
         * JSON, before the list reaches it.
         */
        private String initial;
        private String pinying;


        public String getRoleNames() {
            return RoleNames;
        }

        public void setRoleNames(String roleNames) {
            RoleNames = roleNames;
        }

        public String getSaleareaName() {
            return SaleareaName;
        }

        public void setSaleareaName(String saleareaName) {
            SaleareaName = saleareaName;
        }

        public String getUsername() {
            return Username;
        }

        public void setUsername(String username) {
            Username = username;
        }

        public String getUsernumber() {
            return Usernumber;
        }

        public void setUsernumber(String usernumber) {
            Usernumber = usernumber;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public void setPinying(String pinying) {
            this.pinying = pinying;
        }

        public String getInitial() {
            return initial;
        }

        public String getPinying() {
            return pinying;
        }
    }

    public class ResponseParams {

        /**
         * A reply without a data key leaves this null, not empty.
         */
        @SerializedName("data")
        private List<Data> Data;
        /**
         * The counters are boxed Longs, so a key missing from the reply leaves null and unboxing
         * must be guarded.
         */
        @SerializedName("pageCount")
        private Long PageCount;
        @SerializedName("pageIndex")
        private Long PageIndex;
        @SerializedName("pageSize")
        private Long PageSize;
        @SerializedName("resultCount")
        private Long ResultCount;
        @SerializedName("start")
        private Long Start;

        public List<Data> getData() {
            return Data;
        }

        public void setData(List<Data> data) {
            Data = data;
        }

        public Long getPageCount() {
            return PageCount;
        }

        public void setPageCount(Long pageCount) {
            PageCount = pageCount;
        }

        public Long getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(Long pageIndex) {
            PageIndex = pageIndex;
        }

        public Long getPageSize() {
            return PageSize;
        }

        public void setPageSize(Long pageSize) {
            PageSize = pageSize;
        }

        public Long getResultCount() {
            return ResultCount;
        }

        public void setResultCount(Long resultCount) {
            ResultCount = resultCount;
        }

        public Long getStart() {
            return Start;
        }

        public void setStart(Long start) {
            Start = start;
        }

    }
}
