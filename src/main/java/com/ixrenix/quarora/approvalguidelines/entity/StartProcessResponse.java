/*
 * Parsed reply for starting a process. Gson reads request_id and a response_params object holding
 * a UserStrategy, the current task's name and id, a type string and a process instance id. The
 * accessors only store and return references, so callers must handle any field the reply omits as
 * null.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class StartProcessResponse extends HttpProtocol.CommonResponse {

    /**
     * Boxed, so null when request_id is absent, and unboxing it then throws.
     */
    @SerializedName("request_id")
    private Long mRequestId;

    @SerializedName("response_params")
    private ResponseParams mResponseParams;

    public Long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(Long requestId) {
        mRequestId = requestId;
    }

    public ResponseParams getResponseParams() {
        return mResponseParams;
    }

    public void setResponseParams(ResponseParams responseParams) {
        mResponseParams = responseParams;
    }

    public class ResponseParams{
        @SerializedName("userStrategy")
        private UserStrategy mUserStrategy;

        @SerializedName("currentTaskName")
        private String mCurrentTaskName;

        /**
         * The task id is a String, and it is null when the reply has no currentTaskId key.
         */
        @SerializedName("currentTaskId")
        private String mCurrentTaskId;

        @SerializedName("type")
        private String mType;

        @SerializedName("processInstanceId")
        private String mProcessInstanceId;

        public String getCurrentTaskId() {
            return mCurrentTaskId;
        }

        public void setCurrentTaskId(String currentTaskId) {
            mCurrentTaskId = currentTaskId;
        }

        public String getCurrentTaskName() {
            return mCurrentTaskName;
        }

        public void setCurrentTaskName(String currentTaskName) {
            mCurrentTaskName = currentTaskName;
        }

        public String getProcessInstanceId() {
            return mProcessInstanceId;
        }

        public void setProcessInstanceId(String processInstanceId) {
            mProcessInstanceId = processInstanceId;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public UserStrategy getUserStrategy() {
            return mUserStrategy;
        }

        public void setUserStrategy(UserStrategy userStrategy) {
            mUserStrategy = userStrategy;
        }
    }
}
