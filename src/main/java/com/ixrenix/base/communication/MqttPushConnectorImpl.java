/*
 * Wraps the chat and push server's HTTP endpoints as asynchronous calls. Each method fills a
 * MqttPushDataEntity request body, or a query string, from its arguments and MqttPushServerConfig,
 * and adds the request to one process-wide Volley queue. It later parses the JSON reply with Gson.
 * A parsed reply with status 1 goes to the caller's ChatActionResponse.commonPostExecute, any
 * other status goes to errorExecute with the server's code and message, and transport failures go
 * to errorExecute with VOLLEY_ERROR_CODE. Methods return as soon as the request is queued, so
 * results arrive only through these callbacks.
 */
package com.ixrenix.base.communication;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.ixrenix.base.communication.handle.ChatActionResponse;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no fields of their own. Every instance shares the static queue, so after the
 * first construction, creating another instance only repeats the null check. Server address,
 * session and identity values are read from MqttPushServerConfig when each request is built, never
 * cached here.
 */
public class MqttPushConnectorImpl {
    /**
     * Serves only as the monitor object for the one-time creation of queue. Its text is never sent
     * to the server or passed to any callback.
     */
    private static final String QUEUE_CREATE_TAG = "0x1111";
    /**
     * Shared by all instances. It is volatile so that a thread passing the unlocked null check in
     * the constructor sees a fully built queue, not a partly published reference.
     */
    private static volatile RequestQueue queue;
    /**
     * Error code handed to errorExecute when Volley itself reports a failure (timeout, no
     * connection, HTTP error status), as opposed to a reply whose status field is not 1.
     */
    public static final String VOLLEY_ERROR_CODE = "0xffff";
    public static final String CONNECTOR_ERROR_CODE = "0xfffe";

    /**
     * Double-checked creation of the shared queue. Only the first constructor call that finds
     * queue null builds it from its Context, and later Contexts are ignored.
     */
    public MqttPushConnectorImpl(Context context){
        if(queue == null){
            synchronized (QUEUE_CREATE_TAG){
                // Checked again under the lock because two threads can both pass the outer check.
                // Without this second test each would build its own queue, and one would be lost.
                if(queue == null){
                    queue = Volley.newRequestQueue(context);
                }
            }
        }
    }

    /**
     * 获取服务器的IP地址
     * @param responseExecutor
     */
    public void getMqttServerIp(final ChatActionResponse<MqttPushDataEntity.IpServerResponse> responseExecutor){
        // The session and user ids travel in the query string rather than in headers or a body.
        // The values are concatenated as returned by MqttPushServerConfig at this moment, so
        // changing the session later does not affect a request already built.
        String ip = MqttPushServerConfig.getServerIp()+":8091/api/im/loginService/getServer"
                +"?sessionID="+MqttPushServerConfig.getSessionID()
                +"&userID="+MqttPushServerConfig.getOperatorId();
        // A GET with a null JSON body, so Volley sends no request body. The reply must still be a
        // JSON object, or the error listener fires instead of onResponse.
        JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.GET,
                ip, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Logs the whole reply text, including any server list it carries, under
                        // the tag "mqtt request".
                        Log.d("mqtt request", "mqtt Connector result: "+jsonObject.toString());
                        // A fresh Gson maps the reply onto IpServerResponse by field name. Keys
                        // with no matching field are dropped, and missing keys leave fields at
                        // their defaults (0 for status, null for error).
                        MqttPushDataEntity.IpServerResponse response = new Gson().fromJson(jsonObject.toString(), MqttPushDataEntity.IpServerResponse.class);
                        if (responseExecutor!=null){
                            // Only status 1 counts as success. Any other value, including the
                            // default 0 when the key is absent, takes the error branch.
                            if(response.status == 1){
                                responseExecutor.commonPostExecute(response);
                            }else {
                                // On a non-success status, the code and message come from the
                                // reply's nested error object rather than from a local constant.
                                responseExecutor.errorExecute(response.error.errorCode,
                                        response.error.errorMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    // getMessage() gives Volley's description of the failure, and the code is the
                    // fixed VOLLEY_ERROR_CODE so callers can tell transport errors from server
                    // errors.
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        });
        // Queuing returns immediately. Volley runs the request on its own threads and delivers
        // onResponse or onErrorResponse on the main thread by default.
        queue.add(connectorRequest);
    }

    /**
     * 获取当前用户的所有主题
     *
     * @param responseExecutor
     */
    public void getTopics(final ChatActionResponse<MqttPushDataEntity.GetTopicResponse> responseExecutor){
        // Asks for the current user's subscribed topics with a bodiless GET. The caller's identity
        // is carried only by the headers set in getHeaders below.
        JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.GET,
                MqttPushServerConfig.getServerIp()+":8095/api/im/topicManager/getSubTopics", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("mqtt request", "mqtt get topics result: "+jsonObject.toString());
                        MqttPushDataEntity.GetTopicResponse response = new Gson().fromJson(jsonObject.toString(), MqttPushDataEntity.GetTopicResponse.class);
                        if (responseExecutor!=null){
                            if(response.status == 1){
                                responseExecutor.commonPostExecute(response);
                            }else {
                                responseExecutor.errorExecute(response.error.errorCode,
                                        response.error.errorMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            // Replaces Volley's default header map instead of adding to it, so exactly these four
            // headers are sent. The identity values are read each time Volley builds the request,
            // not when getTopics was called.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/json; charset=UTF-8");
                header.put("appId",MqttPushServerConfig.getAppId());
                header.put("tenantId",MqttPushServerConfig.getTenantId());
                header.put("operatorId",MqttPushServerConfig.getOperatorId());
                return header;
            }
        };

        queue.add(connectorRequest);

    }

    /**
     * Same request and reply handling as getOfflineMsg, except that the body is sent as raw UTF-8
     * text through a StringRequest. The reply string is parsed directly by Gson, without first
     * becoming a JSONObject.
     */
    public void getOfflineMsgWithOutJson(final BigInteger lastMsgId, final String[] topics, final ChatActionResponse<MqttPushDataEntity.GetOfflineMessages> responseExecutor) throws JSONException {
        final MqttPushDataEntity message = new MqttPushDataEntity();
        MqttPushDataEntity.GetOfflineMsgRequestBody msgBody = message.new GetOfflineMsgRequestBody();
        // The BigInteger becomes its decimal text, so ids wider than a long survive unchanged. For
        // example, 18446744073709551617 is sent as "18446744073709551617". A null lastMsgId
        // becomes the four-letter text "null", because String.valueOf takes the Object overload.
        msgBody.lastMsgId = String.valueOf(lastMsgId);
        msgBody.topics = topics;
        msgBody.appId = MqttPushServerConfig.getAppId();
        msgBody.tenantId = MqttPushServerConfig.getTenantId();
        msgBody.operatorId = MqttPushServerConfig.getOperatorId();

        // Built with the STRING long policy, so any long field in the body is written as a JSON
        // string. The same instance is captured by the listener below and reused to parse the
        // reply.
        final Gson gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();

        // The body is fixed here, at call time. Changes to topics or to the config after this line
        // do not alter the bytes sent, although the topics array itself is still attached to the
        // result later.
        final JSONObject obj = new JSONObject(gson.toJson(msgBody));

        // A StringRequest hands onResponse the raw reply text, which is why the result can be
        // null. Gson returns null for an empty reply, and the null check below then skips both
        // callbacks.
        final StringRequest connectorRequest = new StringRequest(Request.Method.POST,
                MqttPushServerConfig.getServerIp()+":8093/api/im/offlineMsManager/getOfflineMassages",
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        MqttPushDataEntity.GetOfflineMessages result = gson.fromJson(response,MqttPushDataEntity.GetOfflineMessages.class);
                        if(result != null && responseExecutor!=null){
                            if(result.status == 1){
                                // Copies the requested topics onto the result, so the callback
                                // knows which topics these offline messages were fetched for. The
                                // server reply is not relied on for that.
                                result.topics = topics;
                                responseExecutor.commonPostExecute(result);
                           }else {
                                responseExecutor.errorExecute(result.error.errorCode,result.error.errorMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            // StringRequest would otherwise advertise a form-encoded body. Overriding the content
            // type makes the server read the bytes from getBody as JSON.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
            /**
             * Set the POST parameters.
             */
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Encodes the JSON built earlier as UTF-8. For example, a body {"lastMsgId":"5"}
                // becomes 17 bytes. The same bytes are produced each time Volley asks, because obj
                // is not rebuilt.
                byte[] body = null;
                try{
                    body = obj.toString().getBytes("utf-8");
                }catch (UnsupportedEncodingException uee){
                    //Nothing to do...
                }
                return body;
            }
        };

        queue.add(connectorRequest);
    }

    /**
     * Fetches messages stored for the given topics since lastMsgId. JsonObjectRequest serializes
     * obj itself and parses the reply into a JSONObject before the listener sees it.
     */
    public void getOfflineMsg(final BigInteger lastMsgId, final String[] topics, final ChatActionResponse<MqttPushDataEntity.GetOfflineMessages> responseExecutor) throws JSONException {
        final MqttPushDataEntity message = new MqttPushDataEntity();
        MqttPushDataEntity.GetOfflineMsgRequestBody msgBody = message.new GetOfflineMsgRequestBody();
        msgBody.lastMsgId = String.valueOf(lastMsgId);
        msgBody.topics = topics;
        msgBody.appId = MqttPushServerConfig.getAppId();
        msgBody.tenantId = MqttPushServerConfig.getTenantId();
        msgBody.operatorId = MqttPushServerConfig.getOperatorId();

        // A plain Gson is enough here because lastMsgId is already a string field.
        Gson gson = new Gson();
        JSONObject obj = new JSONObject(gson.toJson(msgBody));

        final JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,
                MqttPushServerConfig.getServerIp()+":8093/api/im/offlineMsManager/getOfflineMassages", obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // A separate Gson with the STRING long policy parses the reply. It shadows
                        // the outer gson, which was used only to build the request body.
                        Gson gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
                        MqttPushDataEntity.GetOfflineMessages result = gson.fromJson(jsonObject.toString(),MqttPushDataEntity.GetOfflineMessages.class);
                        if(result != null && responseExecutor!=null){
                            if(result.status == 1){
                                // As in getOfflineMsgWithOutJson, the requested topics are
                                // attached to the result before success is reported.
                                result.topics = topics;
                                responseExecutor.commonPostExecute(result);
                            }else {
                                responseExecutor.errorExecute(result.error.errorCode,result.error.errorMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        });

        queue.add(connectorRequest);
    }

    /**
     * 设置服务器（mqtt push中间件）上某一个主题的消息ID
     * @param lastMsgId
     * @param topic
     * @param responseExecutor
     */
    public void setLastMsgId(BigInteger lastMsgId, String topic, final ChatActionResponse<MqttPushDataEntity.SetServerLastIdResponse> responseExecutor) throws JSONException {
        // Records on the server the last message id handled for one topic. Unlike the
        // offline-message calls, identity is sent in headers (see getHeaders below), not in the
        // body.
        final MqttPushDataEntity message = new MqttPushDataEntity();
        MqttPushDataEntity.SetServerLastIdRequestBody msgBody = message.new SetServerLastIdRequestBody();
        msgBody.lastMsgId = String.valueOf(lastMsgId);
        // The single topic string is stored in the body field named topics, unchanged.
        msgBody.topics = topic;

        JSONObject obj = new JSONObject(new Gson().toJson(msgBody));

        final JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,
                MqttPushServerConfig.getServerIp()+":8093/api/im/offlineMsManager/setLastMsgId",
                obj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Parsed into SetServerLastIdResponse. A null result or a null callback
                        // means neither callback runs.
                        MqttPushDataEntity.SetServerLastIdResponse result = new Gson().fromJson(jsonObject.toString(),MqttPushDataEntity.SetServerLastIdResponse.class);
                        if(result != null && responseExecutor!=null){
                            if(result.status == 1){
                                responseExecutor.commonPostExecute(result);
                            }else {
                                responseExecutor.errorExecute(result.error.errorCode,result.error.errorMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            // Sends appId, tenantId and operatorId as headers. No Content-Type header is set here,
            // so JsonObjectRequest's own JSON body type applies.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("appId",MqttPushServerConfig.getAppId());
                header.put("tenantId",MqttPushServerConfig.getTenantId());
                header.put("operatorId",MqttPushServerConfig.getOperatorId());
                return header;
            }
        };

        queue.add(connectorRequest);
    }

    /**
     * 服务器上注册过，由服务器推送的消息（在push中间件中订阅这些主题的用户都会收到）
     * @param userIds               系统管理员发布添加的用户ID列表，多个的时候以逗号,分割
     * @param shortContent          控制信息
     * @param content               实际信息内容
     * @param responseExecutor      后续需要执行的操作
     * @throws JSONException        拼装Json产生的错误
     */
    public void pushMsg(String userIds, String shortContent, String content, final ChatActionResponse<MqttPushDataEntity.CommonResponse> responseExecutor) throws JSONException {
        // The receiver ids string is passed through as given, with no splitting or validation. For
        // example, "3,7,9" reaches the server as that exact text.
        final MqttPushDataEntity message = new MqttPushDataEntity();
        MqttPushDataEntity.PushMsgRequestBody msgBody = message.new PushMsgRequestBody();
        msgBody.receiverIds = userIds;
        msgBody.content = content;
        msgBody.shortContent = shortContent;

        JSONObject obj = new JSONObject(new Gson().toJson(msgBody));
        JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,
                MqttPushServerConfig.getServerIp()+":8092/api/im/messageManager/pushmsg"
                , obj,  new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Parsed as the shared CommonResponse type, which carries only status and error as
                // far as this code reads it.
                MqttPushDataEntity.CommonResponse response = new Gson().fromJson(jsonObject.toString(), MqttPushDataEntity.CommonResponse.class);
                if (responseExecutor!=null){
                    if(response.status == 1){
                        responseExecutor.commonPostExecute(response);
                    }else {
                        responseExecutor.errorExecute(response.error.errorCode, response.error.errorMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            // Same identity headers as setLastMsgId; they are read at send time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("appId",MqttPushServerConfig.getAppId());
                header.put("tenantId",MqttPushServerConfig.getTenantId());
                header.put("operatorId",MqttPushServerConfig.getOperatorId());
                return header;
            }
        };

        queue.add(connectorRequest);
    }

    /**
     * 通过推送平台来推送群消息
     * 已经废弃使用
     * @param groupIds          群ID列表，多个以逗号分割
     * @param content           群消息内容
     * @param responseExecutor  对返回结果需要执行的操作
     * @throws JSONException    拼装Json产生的错误
     */
    @Deprecated
    public void pushMsgByGroup(String groupIds, String content, final ChatActionResponse<MqttPushDataEntity.CommonResponse> responseExecutor) throws JSONException {
        // The endpoint path comes from the MqttPushServerConfig.PUSH_MSG_BY_GROUP_IP constant and
        // is appended to the server address, whereas most calls here build their path inline.
        final MqttPushDataEntity message = new MqttPushDataEntity();
        MqttPushDataEntity.PushGroupMsgRequestBody msgBody = message.new PushGroupMsgRequestBody();
        msgBody.groupIds = groupIds;
        msgBody.content = content;
        // The same text fills both content and pushContent, so the stored message and its push
        // text are identical.
        msgBody.pushContent = content;
        // Message type and priority are fixed for every call, so callers cannot choose them.
        msgBody.msgType = "COMMON";
        msgBody.priority = 0;

        JSONObject obj = new JSONObject(new Gson().toJson(msgBody));
        JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,
                MqttPushServerConfig.getServerIp()+MqttPushServerConfig.PUSH_MSG_BY_GROUP_IP,
                obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Same status routing as pushMsg, through the same CommonResponse type.
                MqttPushDataEntity.CommonResponse response = new Gson().fromJson(jsonObject.toString(), MqttPushDataEntity.CommonResponse.class);
                if (responseExecutor!=null){
                    if(response.status == 1){
                        responseExecutor.commonPostExecute(response);
                    }else {
                        responseExecutor.errorExecute(response.error.errorCode, response.error.errorMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("appId",MqttPushServerConfig.getAppId());
                header.put("tenantId",MqttPushServerConfig.getTenantId());
                header.put("operatorId",MqttPushServerConfig.getOperatorId());
                return header;
            }
        };

        queue.add(connectorRequest);
    }

    /**
     * 创建群
     * @param name                  群名称
     * @param groupType             群类型
     * @param description           群描述
     * @param userIds               群成员id，多个以逗号分割
     * @param enterGroupStrategy    加入群策略
     * @param pullUserStrategy      拉人策略
     * @param responseExecutor      对返回结果需要执行的操作
     * @return 提示执行成功或失败
     */
    public boolean createGroup(String name, String groupType, String description, String userIds, String enterGroupStrategy,
                               String pullUserStrategy, final ChatActionResponse<MqttPushDataEntity.CommonResponse> responseExecutor){
        // The returned boolean reports only whether the request could be built and queued. It says
        // nothing about the server's answer, which arrives later through the callbacks.
        final MqttPushDataEntity message = new MqttPushDataEntity();
        MqttPushDataEntity.CreateGroupRequestBody msgBody = message.new CreateGroupRequestBody();
        msgBody.name = name;
        msgBody.groupType = groupType;
        msgBody.description = description;
        msgBody.userIds = userIds;
        msgBody.enterGroupStrategy = enterGroupStrategy;
        msgBody.pullUserStrategy = pullUserStrategy;

        JSONObject obj;
        // Building the JSONObject from Gson output is the only step that can fail synchronously.
        // In that case the stack trace is printed and false is returned, so nothing is sent.
        try {
            obj = new JSONObject(new Gson().toJson(msgBody));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,
                MqttPushServerConfig.getServerIp()+":8090/api/im/groupManager/createGroup",
                obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                MqttPushDataEntity.CommonResponse response = new Gson().fromJson(jsonObject.toString(),MqttPushDataEntity.CommonResponse.class);
                // A null reply object skips both callbacks. Otherwise the usual status-1 routing
                // applies.
                if(response != null){
                    if(response.status == 1){
                        responseExecutor.commonPostExecute(response);
                    }else {
                        responseExecutor.errorExecute(response.error.errorCode, response.error.errorMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("appId",MqttPushServerConfig.getAppId());
                header.put("tenantId",MqttPushServerConfig.getTenantId());
                header.put("operatorId",MqttPushServerConfig.getOperatorId());
                return header;
            }
        };

        queue.add(connectorRequest);
        // Reached only after the request is queued, so true means "sent or about to be sent", not
        // "group created".
        return true;
    }

    /**
     * Takes a single int invitee id, a group id and a message, and sends all three in the JSON
     * body to the group-invite endpoint.
     */
    public void inviteUser(int inviteeIds, int groupId, String message, final ChatActionResponse<MqttPushDataEntity.CommonResponse> responseExecutor){
        final MqttPushDataEntity entity = new MqttPushDataEntity();
        MqttPushDataEntity.InviteUserRequestBody msgBody = entity.new InviteUserRequestBody();
        msgBody.inviteeIds = inviteeIds;
        msgBody.groupId = groupId;
        msgBody.message = message;

        // Starts as null and stays null if JSON building fails. The exception is printed and the
        // request is still built and queued.
        JSONObject obj = null;
        try {
            obj = new JSONObject(new Gson().toJson(msgBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,MqttPushServerConfig.getServerIp()+":8090/api/im/groupManager/inviteUser",obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                MqttPushDataEntity.CommonResponse response = new Gson().fromJson(jsonObject.toString(),MqttPushDataEntity.CommonResponse.class);
                if(responseExecutor!=null){
                    if(response.status == 1){
                        responseExecutor.commonPostExecute(response);
                    }else {
                        responseExecutor.errorExecute(response.error.errorCode, response.error.errorMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            // Returns Volley's default headers, so unlike listGroup no appId, tenantId or
            // operatorId headers are added for this call.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        queue.add(connectorRequest);
    }

    /**
     * Removes the member identified by the int userIds from groupId. The body, headers and reply
     * handling follow the same pattern as inviteUser.
     */
    public void removeUser(int groupId, int userIds, final ChatActionResponse<MqttPushDataEntity.CommonResponse> responseExecutor){
        final MqttPushDataEntity entity = new MqttPushDataEntity();
        MqttPushDataEntity.RemoveUserRequestBody msgBody = entity.new RemoveUserRequestBody();
        msgBody.groupId = groupId;
        msgBody.userIds = userIds;

        JSONObject obj = null;
        try {
            obj = new JSONObject(new Gson().toJson(msgBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,
                MqttPushServerConfig.getServerIp()+":8090/api/im/groupManager/removeUser",
                obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Parsed as CommonResponse. If Gson yields null, neither callback runs.
                MqttPushDataEntity.CommonResponse response = new Gson().fromJson(jsonObject.toString(),MqttPushDataEntity.CommonResponse.class);
                if (response != null){
                    if(response.status == 1){
                        responseExecutor.commonPostExecute(response);
                    }else {
                        responseExecutor.errorExecute(response.error.errorCode, response.error.errorMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        queue.add(connectorRequest);
    }

    /**
     * Deletes a group by id. The id is written to the body field groupdId, so the JSON key sent is
     * that field name as spelled.
     */
    public void deleteGroup(int groupId, final ChatActionResponse<MqttPushDataEntity.CommonResponse> responseExecutor){
        final MqttPushDataEntity entity = new MqttPushDataEntity();
        MqttPushDataEntity.DeleteGroupRequestBody msgBody = entity.new DeleteGroupRequestBody();
        msgBody.groupdId = groupId;

        JSONObject obj = null;
        try {
            obj = new JSONObject(new Gson().toJson(msgBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shares the default-header override and the CommonResponse routing with inviteUser and
        // removeUser.
        JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,MqttPushServerConfig.getServerIp()+":8090/api/im/groupManager/deleteGroup", obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                MqttPushDataEntity.CommonResponse response = new Gson().fromJson(jsonObject.toString(),MqttPushDataEntity.CommonResponse.class);
                if (response != null){
                    if(response.status == 1){
                        responseExecutor.commonPostExecute(response);
                    }else {
                        responseExecutor.errorExecute(response.error.errorCode, response.error.errorMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        queue.add(connectorRequest);
    }

    /**
     * 列出群
     * @param showAll
     * @param responseExecutor
     */
    public void listGroup(boolean showAll, final ChatActionResponse<MqttPushDataEntity.ListGroupResponse> responseExecutor){
        // Lists groups, with showAll serialized as a JSON boolean in the body. Identity goes in
        // the headers.
        final MqttPushDataEntity entity = new MqttPushDataEntity();
        MqttPushDataEntity.ListGroupRequestBody msgBody = entity.new ListGroupRequestBody();
        msgBody.showAll = showAll;

        JSONObject obj = null;
        try {
            obj = new JSONObject(new Gson().toJson(msgBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,MqttPushServerConfig.getServerIp()+":8090/api/im/groupManager/listGroup", obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Parsed into ListGroupResponse. The callback receives the whole parsed object,
                // not an extracted list.
                MqttPushDataEntity.ListGroupResponse response = new Gson().fromJson(jsonObject.toString(),MqttPushDataEntity.ListGroupResponse.class);
                if(responseExecutor !=null){
                    if(response.status == 1){
                        responseExecutor.commonPostExecute(response);
                    }else {
                        responseExecutor.errorExecute(response.error.errorCode, response.error.errorMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("appId",MqttPushServerConfig.getAppId());
                header.put("tenantId",MqttPushServerConfig.getTenantId());
                header.put("operatorId",MqttPushServerConfig.getOperatorId());
                return header;
            }
        };

        queue.add(connectorRequest);
    }

    public void listGroupUser(int groupId, final ChatActionResponse<MqttPushDataEntity.ListGroupUserResponse> responseExecutor){
        // Lists the members of one group. The body holds only groupId, and identity goes in the
        // headers.
        final MqttPushDataEntity entity = new MqttPushDataEntity();
        MqttPushDataEntity.ListGroupUserRequestBody msgBody = entity.new ListGroupUserRequestBody();
        msgBody.groupId = groupId;

        JSONObject obj = null;
        try {
            obj = new JSONObject(new Gson().toJson(msgBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,MqttPushServerConfig.getServerIp()+":8090/api/im/groupManager/listGroupUser", obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Parsed into ListGroupUserResponse and routed by status like the other group
                // calls.
                MqttPushDataEntity.ListGroupUserResponse response = new Gson().fromJson(jsonObject.toString(),MqttPushDataEntity.ListGroupUserResponse.class);
                if(responseExecutor !=null){
                    if(response.status == 1){
                        responseExecutor.commonPostExecute(response);
                    }else {
                        responseExecutor.errorExecute(response.error.errorCode, response.error.errorMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("appId",MqttPushServerConfig.getAppId());
                header.put("tenantId",MqttPushServerConfig.getTenantId());
                header.put("operatorId",MqttPushServerConfig.getOperatorId());
                return header;
            }
        };

        queue.add(connectorRequest);
    }

    /**
     * 定时推送消息服务
     *
     * @param taskInfos
     * @param responseExecutor
     */
    public void pushMsgTimer(MqttPushDataEntity.TaskInfo[] taskInfos, final ChatActionResponse<MqttPushDataEntity.PushMsgTimerResponse> responseExecutor) throws JSONException {
        // Submits scheduled push tasks. Identity is placed in the body rather than in headers, and
        // there is no getHeaders override, so only Volley's defaults are sent.
        final MqttPushDataEntity message = new MqttPushDataEntity();
        MqttPushDataEntity.PushMsgTimerRequestBody requestBody = message.new PushMsgTimerRequestBody();
        requestBody.appId = MqttPushServerConfig.getAppId();
        requestBody.tenantId = MqttPushServerConfig.getTenantId();
        requestBody.operatorId = MqttPushServerConfig.getOperatorId();
        // The task array is serialized as given; its entries' fields come from TaskInfo and are
        // not checked here. The endpoint path is the MqttPushServerConfig.PUSH_MSG_TIMER_IP
        // constant.
        requestBody.taskinfos = taskInfos;

        JSONObject obj = new JSONObject(new Gson().toJson(requestBody));
        final JsonObjectRequest connectorRequest = new JsonObjectRequest(Request.Method.POST,
                MqttPushServerConfig.getServerIp()+MqttPushServerConfig.PUSH_MSG_TIMER_IP,
                obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                MqttPushDataEntity.PushMsgTimerResponse result = new Gson().fromJson(jsonObject.toString(),MqttPushDataEntity.PushMsgTimerResponse.class);
                // A null parse result or a null callback skips both branches. Otherwise status 1
                // reports success and any other status reports the server's error.
                if(result != null && responseExecutor!=null){
                    if(result.status == 1){
                        responseExecutor.commonPostExecute(result);
                    }else {
                        responseExecutor.errorExecute(result.error.errorCode,result.error.errorMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (responseExecutor!=null){
                    responseExecutor.errorExecute(VOLLEY_ERROR_CODE,volleyError.getMessage());
                }
            }
        });

        queue.add(connectorRequest);
    }
}
