// Stand-in for Smack 3.x (asmack fork) packet.Message: sender, body and packet properties.
package org.jivesoftware.smack.packet;

import java.util.HashMap;
import java.util.Map;

public class Message {

	private String from;
	private String body;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
