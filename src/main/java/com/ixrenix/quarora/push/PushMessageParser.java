/*
 * Singleton that turns raw push payloads into MqttMessageStruct objects and hands them, one at a
 * time, to a handler on a background thread. parserSourceMessage reads the JSON in element 2 of
 * the array and the short text in element 1, then enqueues the result. The worker takes each
 * message, dispatches it and sleeps one second. Every message type currently goes to the single
 * OtherMessageHandle registered in getInstance.
 */
package com.ixrenix.quarora.push;

import android.content.Context;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.util.PushMessageHandle;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import net.quarora.baseutils.SPUtils;

import org.json.JSONObject;

public class PushMessageParser {

	private static PushMessageParser parser = null;  
	  
    /**
     * Static map keyed by handler class simple name, filled once when the first instance is
     * created.
     */
    private static Map<String, BaseHandlePush> handlers = new HashMap<String, BaseHandlePush>();  
      
    /**
     * Unbounded, so parserSourceMessage never blocks; the worker waits in take until a message
     * arrives.
     */
    BlockingDeque<MqttMessageStruct> messageQueue = new LinkedBlockingDeque<MqttMessageStruct>();
    
    private PushMessageParser(final Context context){
    	
    	// The worker loops for the life of the process. Exceptions from a handler are printed, and
    	// the loop moves on to the next message.
    	new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						MqttMessageStruct response = messageQueue.take();
						if(response != null){
							
							System.out.println("PushMessageParser take messageQueue OK");
							parserMessageContent(context, response);
						}
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("PushMessageParser take messageQueue"+e.getMessage());
					}
				}
			}
		}).start();
    }
	
    public static synchronized PushMessageParser getInstance(Context context){  
        if (parser == null) {  
            // Only the application context is kept, so the worker thread never holds an activity.
            parser = new PushMessageParser(context.getApplicationContext());
            handlers.put(OtherMessageHandle.class.getSimpleName(), new OtherMessageHandle());
        }  
        return parser;  
    } 
    
     
    public void parserSourceMessage(String[] msgContent){
    	MqttMessageStruct data = new MqttMessageStruct();
    	try{
    		// msgContent needs at least three elements. With fewer, the exception is caught, and
    		// the catch block reads element 1 again.
    		JSONObject jObj = new JSONObject(msgContent[2]);
    		String type = jObj.optString(PushMessageHelper.MESSAGE_TYPE,"none");
			// 没有type字段时，仅在接收方式为MQTT时处理
    		if("none".equals(type)){
    			String recvMsgType = SPUtils.getString(QuaroraApplication.getInstance(),UserProxy.getEAccount()+"_basic_data","RecvMessageType","");
    			if("MQTT".equals(recvMsgType)){
					data.type = -1;
					data.msg_content = "";
					data.short_msg = msgContent[1];
					messageQueue.add(data);
    				PushMessageHandle.commonPush(jObj);
				}
    			return;
    		}
    		// A non-numeric type or missing content throws and falls back to type -1 with empty
    		// content, so the message is still queued and notified.
    		data.type = Integer.parseInt(jObj.getString(PushMessageHelper.MESSAGE_TYPE));
    		data.msg_content = jObj.getString(PushMessageHelper.PUSH_CONTENT);
    		data.short_msg = msgContent[1];
		}catch(Exception ex){
			ex.printStackTrace();
			data.type = -1;
			data.msg_content = "";
			data.short_msg = msgContent[1];
		}
    	messageQueue.add(data);
    }
    
    private void parserMessageContent(Context context, MqttMessageStruct msg){  
    	int type = msg.type;
    	BaseHandlePush handlePush = null;
    	// The switch has only a default case, so every type uses OtherMessageHandle; a new type
    	// needs its own case and a handler registered in getInstance.
    	switch(type){
	    	default:
	    		handlePush = handlers.get(OtherMessageHandle.class.getSimpleName()); 
	            break;
    	}
        handlePush.dealMessage(msg);
    }
}
