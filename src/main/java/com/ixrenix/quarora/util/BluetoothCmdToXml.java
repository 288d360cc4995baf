package com.ixrenix.quarora.util;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 解析表单原始xml中的 bluetooth 段：按出现顺序取出其中各节点（蓝牙指令）的名称和属性
 */
public class BluetoothCmdToXml {

	private final Rtx rtx;
	/** bluetooth 段内的指令，每条为 节点名 + 属性 */
	private final List<Map<String, String>> commands = new ArrayList<Map<String, String>>();

	public BluetoothCmdToXml(String temXml, Rtx rtx) {
		this.rtx = rtx;
		parse(temXml);
	}

	private void parse(String temXml) {
		if (temXml == null || temXml.length() == 0) {
			return;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(temXml));
			int depth = -1;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (depth < 0 && "bluetooth".equalsIgnoreCase(parser.getName())) {
						depth = parser.getDepth();
					} else if (depth >= 0) {
						Map<String, String> cmd = new LinkedHashMap<String, String>();
						cmd.put("name", parser.getName());
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							cmd.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
						commands.add(cmd);
					}
				} else if (event == XmlPullParser.END_TAG && depth >= 0 && parser.getDepth() == depth
						&& "bluetooth".equalsIgnoreCase(parser.getName())) {
					depth = -1;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Map<String, String>> getCommands() {
		return commands;
	}

	public Rtx getRtx() {
		return rtx;
	}
}
