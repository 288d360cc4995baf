/*
 * Takes push messages from MQTT, XMPP or a JSON object, turns the XMPP and JSON ones into an
 * Entity.MessageInstanceObj, and routes each one by its messagetype. MQTT content goes straight to
 * PushMessageParser. An XMPP body is Base64-decoded and read from a ProtocolStream. JSON is mapped
 * key by key. dealMessage is the shared dispatcher: types 80 and 81 go to the transaction parse
 * queue, 70 goes to the chat parse queue, and every other type goes through
 * handleMessageTypeOthers, which runs commands, saves to-do items and shows notifications. Most
 * paths acknowledge the message id with replyMessageinstance and the current session.
 */
package com.ixrenix.quarora.util;

import android.util.Log;

import com.ixrenix.basedatabase.configs.ConfigsProvider;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dalex.ChatMessageDALEx;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.push.PushMessageParser;
import com.ixrenix.quarora.ui.bean.ReceiveQueue;
import com.ixrenix.quarora.ui.chat.ChatMessageParseManager;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.text.SimpleDateFormat;
import java.util.UUID;

import net.quarora.baseutils.SPUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrenix.software.easyinfo.dc.model.MessageDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;

public class PushMessageHandle{
    /**
     * The three type codes that dealMessage sends to a queue. handleXMppMessage also uses them to
     * skip the RecvMessageType setting check.
     */
    private static final int EVENT_MESSAGE = 80;  // 移动事件处理消息
    private static final int COMMENT_MESSAGE = 81;// 自定义服务处理消息
    private static final int CHAT_MESSAGE = 70; //聊天消息

    /**
     * 处理MQTT 推送消息
     */
    public static void handleMQttMessage(String[] content) {
        // MQTT content is not decoded here. Parsing and dispatch are done by the parser singleton
        // bound to the application instance.
        PushMessageParser.getInstance(QuaroraApplication.getInstance())
                .parserSourceMessage(content);
    }

    /**
     * Types 70, 80 and 81 are always dispatched. Any other type is dispatched only when the stored
     * RecvMessageType is empty or absent (the default is ""), so any non-empty stored value drops
     * those messages. Exceptions are printed and swallowed. The finally block logs the raw body
     * and the parsed content, which is null if parsing produced no object.
     */
    public static void handleXMppMessage(Message message){
        Entity.MessageInstanceObj messageinstanceobj = null;
           try {
               byte[] by = Base64.decode(message.getBody());
               if(by!=null && by.length>0){
                   messageinstanceobj=byte2object(by);//转换对象
                   if (messageinstanceobj.messagetype == EVENT_MESSAGE
                           || messageinstanceobj.messagetype == COMMENT_MESSAGE
                           || messageinstanceobj.messagetype == CHAT_MESSAGE) {
                       dealMessage(messageinstanceobj);
                   }else{        // 其他类型的消息，需判断配置后处理
                       // The preferences file name is the account followed by "_basic_data", so
                       // the setting is kept per account.
                       String messageType = SPUtils.getString(AppContext.getContext(),UserProxy.getEAccount()+"_basic_data","RecvMessageType", "");
                       if("".equals(messageType)){
                           dealMessage(messageinstanceobj);
                       }
                   }
               }
           } catch (Exception e) {
               e.printStackTrace();
           } finally {
               FileManager.addLog("<<<<<message.getBody():" + message.getBody()
                       + ".....messageinstanceobj内容:"
                       + (messageinstanceobj != null ? messageinstanceobj.content : null));
           }
    }
    /**
     * 从JSON构造消息对象并分发处理
     */
    public static void commonPush(JSONObject cont)throws Exception{
        // Every key read below is required. getString and getInt throw JSONException for a missing
        // key, UUID.fromString throws for a malformed id, and parse throws for a time that does
        // not match yyyy-MM-dd HH:mm:ss. The exception reaches the caller and nothing is
        // dispatched.
        SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Entity.MessageInstanceObj messageinstanceobj=new Entity.MessageInstanceObj();
        messageinstanceobj.messageid = UUID.fromString(cont.getString("messageid"));
        messageinstanceobj.title = cont.getString("title");
        messageinstanceobj.content = cont.getString("content");
        messageinstanceobj.sender = cont.getInt("sender");
        messageinstanceobj.receiver = cont.getInt("receiver");
        messageinstanceobj.sendtime = simpleDateFormat.parse(cont.getString("sendtime"));
        messageinstanceobj.replytime = simpleDateFormat.parse(cont.getString("replytime"));
        messageinstanceobj.readstatus = cont.getInt("readstatus");
        messageinstanceobj.status = cont.getInt("status");
        messageinstanceobj.important = cont.getInt("important");
        messageinstanceobj.security = cont.getInt("security");
        messageinstanceobj.messagetype = cont.getInt("messagetype");
        messageinstanceobj.parentmessageid = UUID.fromString(cont.getString("parentmessageid"));
        messageinstanceobj.targettype = cont.getInt("targettype");
        messageinstanceobj.extendid = UUID.fromString(cont.getString("extendid"));
        messageinstanceobj.enterprisenumber = cont.getInt("enterprisenumber");
        // An empty backupfields array is stored as null, not as a zero-length array.
        messageinstanceobj.backupfields = getdictionaryobjArray(cont.getJSONArray("backupfields"));
        dealMessage(messageinstanceobj);
    }

    /**
     * Builds one DictionaryObj per JSON entry, in array order. JSON itemcode and itemname fill
     * Itemcode and Itemname. The method recurses into each entry's own backupfields, so the
     * nesting depth follows the JSON. Every entry must carry a backupfields array, even an empty
     * one, or getJSONArray throws. An empty input returns null.
     */
    private static Entity.DictionaryObj[] getdictionaryobjArray(JSONArray backupfields) throws JSONException {
        Entity.DictionaryObj[] backup = null;
        if(backupfields.length()==0){
            backup=null;
        }else{
            backup = new Entity.DictionaryObj[backupfields.length()];
            for(int i=0;i<backupfields.length();i++){
                Entity.DictionaryObj dic=new Entity.DictionaryObj();
                JSONObject field = backupfields.getJSONObject(i);
                dic.dictionaryid = field.getInt("dictionaryid");
                dic.Itemcode = field.getString("itemcode");
                dic.Itemname = field.getString("itemname");
                dic.parentitemtype = field.getInt("parentitemtype");
                dic.parentitemvalue = field.getString("parentitemvalue");
                dic.extendcode = field.getString("extendcode");
                dic.backupfields = getdictionaryobjArray(field.getJSONArray("backupfields"));
                backup[i]=dic;
            }
        }
        return backup;
    }

    /**
     * Single routing point for the XMPP and JSON paths. Types 80 and 81 share the transaction
     * handler.
     */
    private static void dealMessage(Entity.MessageInstanceObj messageinstanceobj){
        switch (messageinstanceobj.messagetype){
            case EVENT_MESSAGE:
            case COMMENT_MESSAGE:
                handleEventOrCommentMessage(messageinstanceobj);
                break;
            case CHAT_MESSAGE:
                handleChatMessage(messageinstanceobj);
                break;
            default:
                handleMessageTypeOthers(messageinstanceobj);
                break;
        }
    }

    /**
     * Chat messages are ignored unless ConfigsProvider reports the chat function as released. A
     * message that ChatMessageDALEx already holds is skipped and is not acknowledged again. A new
     * message is queued, the receive thread is started, and then its id is acknowledged.
     */
    private static void handleChatMessage(Entity.MessageInstanceObj messageinstanceobj){
        ConfigsProvider configsProvider = new ConfigsProvider(QuaroraApplication.getInstance());
        boolean isReleaseChatFunc = configsProvider.isReleasingChatFunc();

        if(isReleaseChatFunc) {// 释放了聊天功能才需处理
            ChatMessageDALEx dalEx = new ChatMessageDALEx();
            if (!dalEx.isExistMessge(messageinstanceobj)){
                Log.v("<<<targetType:",messageinstanceobj.targettype+"");
                ReceiveQueue rq = new ReceiveQueue();
                rq.messageobj = messageinstanceobj;
                // addQueueEx is used when the shared receive list already holds items and addQueue
                // when it is empty. startRecvThread is called in both cases.
                if (ChatMessageParseManager.receive.size()>0){
                    ChatMessageParseManager.addQueueEx(rq);
                }else{
                    ChatMessageParseManager.addQueue(rq);
                }
                ChatMessageParseManager.startRecvThread();
                ixrenix.software.easyinfo.logic.Message me = new ixrenix.software.easyinfo.logic.Message();
                me.replyMessageinstance(messageinstanceobj.messageid, UserProxy.getSession());
            }
        }
    }

    /**
     * Unlike chat, there is no release check or duplicate check here. Every event or comment
     * message is queued on TransactionMessageParseManager, the receive thread is started, and the
     * message is acknowledged.
     */
    private static void handleEventOrCommentMessage(Entity.MessageInstanceObj messageinstanceobj){
        ReceiveQueue rq = new ReceiveQueue();
        rq.messageobj = messageinstanceobj;
        if (TransactionMessageParseManager.receive.size() > 0){
            TransactionMessageParseManager.addQueueEx(rq);
        }else{
            TransactionMessageParseManager.addQueue(rq);
        }
        TransactionMessageParseManager.startRecvThread();
        ixrenix.software.easyinfo.logic.Message me = new ixrenix.software.easyinfo.logic.Message();
        me.replyMessageinstance(messageinstanceobj.messageid, UserProxy.getSession());
    }

    /**
     * Acts only when MessageDALEx.getMessgeList returns null for this message. Types 1, 2, 15, 21
     * and 50 to 55 go only to EnterpriseCommandsManager.dealCommand, with no counter change, reply
     * or notification. All other types increment the shared message_num counter first. Exceptions
     * are printed and swallowed.
     */
    private static void handleMessageTypeOthers(Entity.MessageInstanceObj messageinstanceobj) {
        MessageDALEx messagedalex = new MessageDALEx();
        if (messagedalex.getMessgeList(messageinstanceobj) == null) {
            try {
                if (!(messageinstanceobj.messagetype == 50 || messageinstanceobj.messagetype == 51
                        || messageinstanceobj.messagetype == 52
                        || messageinstanceobj.messagetype == 53
                        || messageinstanceobj.messagetype == 54
                        || messageinstanceobj.messagetype == 55
                        || messageinstanceobj.messagetype == 21
                        || messageinstanceobj.messagetype == 1
                        || messageinstanceobj.messagetype == 2
                        || messageinstanceobj.messagetype == 15)) { // 非关于命令的消息
                    AppContext.getInstance().message_num++;
                    ixrenix.software.easyinfo.logic.Message me = new ixrenix.software.easyinfo.logic.Message();
                    // Types 3, 10 and 11 are acknowledged only when important is 1 or 3. For
                    // example, type 10 with important 2 gets no reply but is still saved and
                    // notified below. Type 20 is not acknowledged here. Every other type is
                    // acknowledged at once.
                    if (messageinstanceobj.messagetype == 3
                            || messageinstanceobj.messagetype == 10
                            || messageinstanceobj.messagetype == 11) {
                        if (messageinstanceobj.important == 1
                                || messageinstanceobj.important == 3) { // 仅 important 为 1 或 3 时回复
                            me.replyMessageinstance(messageinstanceobj.messageid,
                                    UserProxy.getSession());
                        }
                    } else {
                        if (messageinstanceobj.messagetype != 20) {
                            me.replyMessageinstance(messageinstanceobj.messageid,
                                    UserProxy.getSession());
                        }
                    }
                    // Type 20 never goes to the to-do list.
                    if (messageinstanceobj.messagetype != 20) {
                        me.saveWaittingList(messageinstanceobj);// 保存待办
                    }
                    // Type 20 with content runs locateChange and is acknowledged at that point.
                    // Type 20 with null content is never acknowledged and falls through to the
                    // notification, like all other types. The notification shows the title and the
                    // running message_num count.
                    if (messageinstanceobj.messagetype == 20 && messageinstanceobj.content != null) {
                        // 控件互通执行
                        EnterpriseCommandsManager.locateChange(messageinstanceobj);
                        me.replyMessageinstance(messageinstanceobj.messageid, UserProxy.getSession());
                    } else {
                        EnterpriseCommandsManager.showMessage();// 弹出消息通知
                        UICore.getInstance().gotoMsgNotification( 
                                messageinstanceobj.title, AppContext.getInstance().message_num + "");
                    }
                } else { // 关于命令操作的消息
                    EnterpriseCommandsManager.dealCommand(messageinstanceobj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the decoded bytes in a ProtocolStream and reads one message object from it with
     * Entity.getmessageinstanceobj.
     */
    private static Entity.MessageInstanceObj byte2object(byte[] output) {
        Entity.MessageInstanceObj returnValue;
        ProtocolStream ps = new ProtocolStream(output);
        returnValue = Entity.getmessageinstanceobj(ps);
        return returnValue;
    }
}
