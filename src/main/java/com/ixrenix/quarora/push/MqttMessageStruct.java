/*
 * Serializable parsed push: numeric type, full content, and the short text used as notification
 * content.
 */
package com.ixrenix.quarora.push;

import java.io.Serializable;

public class MqttMessageStruct implements Serializable {
	public int type;
	public String msg_content;
	public String short_msg;
}
