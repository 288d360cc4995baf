/*
 * Gson mapping of the reply that describes a task's next step: a request id plus a response_params
 * object naming the next node by key, name, type and type name, whether it is a joint node, and
 * its user strategy. The user strategy has the same UserStrategy type that ApproverParamBody
 * accepts, so a value read here can be set on an approver lookup without conversion.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class FindNextDealTaskResponse extends HttpProtocol.CommonResponse {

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

    /**
     * Inner class reached through getResponseParams, which is null when the reply has no
     * response_params.
     */
    public class ResponseParams {

        /**
         * Boxed, so a missing jointNode key reads as null, and unboxing it straight into a boolean
         * would throw.
         */
        @SerializedName("jointNode")
        private Boolean mJointNode;
        @SerializedName("nodeKey")
        private String mNodeKey;
        @SerializedName("nodeName")
        private String mNodeName;
        @SerializedName("nodeType")
        private String mNodeType;
        @SerializedName("typeName")
        private String mTypeName;
        @SerializedName("userStrategy")
        private UserStrategy mUserStrategy;

        public Boolean getJointNode() {
            return mJointNode;
        }

        public void setJointNode(Boolean jointNode) {
            mJointNode = jointNode;
        }

        public String getNodeKey() {
            return mNodeKey;
        }

        public void setNodeKey(String nodeKey) {
            mNodeKey = nodeKey;
        }

        public String getNodeName() {
            return mNodeName;
        }

        public void setNodeName(String nodeName) {
            mNodeName = nodeName;
        }

        public String getNodeType() {
            return mNodeType;
        }

        public void setNodeType(String nodeType) {
            mNodeType = nodeType;
        }

        public String getTypeName() {
            return mTypeName;
        }

        public void setTypeName(String typeName) {
            mTypeName = typeName;
        }

        public UserStrategy getUserStrategy() {
            return mUserStrategy;
        }

        public void setUserStrategy(UserStrategy userStrategy) {
            mUserStrategy = userStrategy;
        }

    }
}
