/*
 * Holds one information message and fills its ID list, label list and title from an XML text.
 * parseInfo keeps the raw text, re-encodes it with the first entry of
 * ProtocolEnvironment.ENCODINGS, and walks it with a pull parser. Every d element adds its i
 * attribute to ID and its t attribute to label, and a ds element sets title from its t attribute.
 * The UUID, enterprisenumber and messageType fields are not set by parseInfo.
 */
package ixrenix.software.easyinfo.logic.mode;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

import xml.KXmlParser;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolEnvironment;

public class InfomationObj {
	/**
	 * Filled in document order from t attributes. It lines up index by index with ID only when
	 * every d element carries both i and t.
	 */
	public Vector<String> label = new Vector<String>();
	public Vector<String> ID = new Vector<String>();
	public String title = null;// 标题
	public UUID parentmessageid = null;
	public UUID informationid = null;
	public UUID messageid = null;
	public UUID extendid = null;
	public int enterprisenumber;
	public String indexfilecontext;// 索引文件上下文
	public int messageType;// 消息类型

	/**
	 * The vectors are never cleared here, so parsing a second text appends to the entries of the
	 * first. Any parse error is printed and swallowed, which leaves whatever was collected before
	 * it.
	 */
	public void parseInfo(String xmlText) {
		indexfilecontext = xmlText;
		KXmlParser parser;

		ByteArrayInputStream srcstream = null;
		try {
			srcstream = new ByteArrayInputStream(
					(xmlText.getBytes(ProtocolEnvironment.ENCODINGS[0])));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		InputStreamReader srcreader = null;
		try {
			srcreader = new InputStreamReader(srcstream,
					ProtocolEnvironment.ENCODINGS[0]);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			parser = new KXmlParser();
			parser.setInput(srcreader);

			// nextTag skips the prolog and leaves the parser on the root start tag, so the loop
			// below also examines the root element.
			parser.nextTag();
			int eventcode = parser.getEventType();
			while (eventcode != XmlPullParser.END_DOCUMENT) {// 1: 文档结束
				switch (eventcode) {
				case XmlPullParser.START_TAG:// 开始标签
					String tagtext = parser.getName();
					if (tagtext.equals("d")) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String nametext = parser.getAttributeName(i);
							String valuetext = parser.getAttributeValue(i);
							if (nametext.equals("i")) {
								ID.addElement(valuetext);
							} else if (nametext.equals("t")) {
								label.addElement(valuetext);
							}
						}
					} else if (tagtext.equals("ds")) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String nametext = parser.getAttributeName(i);
							String valuetext = parser.getAttributeValue(i);
							if (nametext.equals("t")) {
								title = valuetext;
							}
						}
					}
					break;
				}
				eventcode = parser.next();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
