/*
 * Data shapes for the push service's API calls. Response types extend CommonResponse to share
 * status, requestId and error, and each adds its own data field. Request bodies carry ids, topics
 * and content. Most classes are non-static inner classes, so creating one needs an enclosing
 * MqttPushDataEntity instance, as the Javadoc shows. CommonResponse, TaskInfo and
 * PushMsgTimerResponse are static and need none. The types hold fields only and have no logic.
 */
package com.ixrenix.base.communication;

import java.math.BigInteger;
import java.util.Date;
import java.util.UUID;

/**
 * 内部类方式操作说明。ClassName className =  new MqttPushDataEntity().new ClassName();
 */

public class MqttPushDataEntity {
    /**
     * Static, so it can be created without an outer instance. Its error field uses the
     * package-private inner ErrorMsg type.
     */
    public static class CommonResponse {
        public int status;
        public UUID requestId;
        public ErrorMsg error;

    }

    /**
     * Non-static and package-private, so it is visible only inside this package.
     */
    class ErrorMsg {
         public String errorCode;
         public String errorMsg;
    }


    public class SystemMsg {
        String m;
        int mid;
        String op;
    }

    public class GeneralMsg {
        String m;
        int mid;
        int t;
    }

    public class IpServerResponse extends CommonResponse {

        public Detail data;

        public class Detail {
            public String ip;
        }
    }

    /**
     * The field names PUSH and SYSTEM match the TOPIC_TYPE constant names.
     */
    public class GetTopicResponse extends CommonResponse {
        public TopicsType data;

        public class TopicsType {
            public String[] PUSH;
            public String[] SYSTEM;
        }
    }

    public class GetOfflineMsgRequestBody {
        public String lastMsgId;
        public String appId;
        public String tenantId;
        public String operatorId;
        public String[] topics;
    }


    /**
     * The inner Content holds mid as a BigInteger, unlike the int mid of GeneralMsg and SystemMsg,
     * so ids beyond int range still fit.
     */
    public class GetOfflineMessages extends CommonResponse {
        public String[] topics;
        public Content[] data;

        class Content {
            public String m;
            public BigInteger mid;
            public String sm;
            public int t;
        }

    }


    /**
     * topics is a single String here, while the offline-message request takes a String array.
     */
    public class SetServerLastIdRequestBody {
        public String lastMsgId;
        public String topics;
    }

    public class SetServerLastIdResponse extends CommonResponse {
        String data;
    }

    @Deprecated
    public class PushMsgRequestBody {
        public String receiverIds;
        public String content;
        public String shortContent;
    }

    public enum MSG_TYPE {
        PUSH_ONLY,
        CHAT_ONLY,
        COMMON,
        SYSTEM;
    }

    @Deprecated
    public class PushGroupMsgRequestBody {
        public String groupIds;
        public String content;
        public String pushContent;
        public int priority;
        public String msgType;
    }

    public class CreateGroupRequestBody {
        public String name;
        public String description;
        public String groupType;
        public String userIds;
        public String enterGroupStrategy;
        public String pullUserStrategy;
    }


    public class InviteUserRequestBody {
        public int groupId;
        public int inviteeIds;
        public String message;
    }

    public class RemoveUserRequestBody {
        public int groupId;
        public int userIds;
    }

    public class DeleteGroupRequestBody {
        public int groupdId;
    }

    public class ListGroupRequestBody {
        public boolean showAll;
    }

    public class ListGroupResponse extends CommonResponse {

        public Content data;

        class Content {
            public int id;
            public String tenantId;
            public String appId;
            public String name;
            public String groupType;
            public String description;
            public int createdBy;

            public String updatedBy;
            public String updated;
            public String enterGroupStrategy;
            public String pullUserStrategy;

            public Date created;

        }
    }

    public class ListGroupUserRequestBody {

        public int groupId;
    }

    public class ListGroupUserResponse extends CommonResponse {

        public Content[] data;

        class Content {
            public int id;
            public String tenantId;
            public String appId;
            public int gatewayUserId;
            public int createdBy;
            public String updatedBy;
            public String updated;
            public Date created;
        }
    }

    public class PushMsgTimerRequestBody {

        public String appId;
        public String tenantId;
        public String operatorId;
        public TaskInfo[] taskinfos;


    }

    /**
     * Static, so it needs no outer instance, and PushMsgTimerRequestBody can hold an array of it.
     */
    public static class TaskInfo {
        public int taskID;
        public String pushIds;
        public String pushContent;
        public String startTime;
        public String endTime;
        public String timerStrategy;
        public String content;
        public type pushType;

        /**
         * Nested enums are implicitly static. The constants are lowercase, so name() gives "user"
         * or "group".
         */
        public static enum type {user, group}
    }

    /**
     * The class is static, but its Content is a non-static inner class and needs a
     * PushMsgTimerResponse instance.
     */
    public static class PushMsgTimerResponse extends CommonResponse {

        public Content[] data;

        class Content {
            public String taskid;
            public String msg;
        }
    }


}
