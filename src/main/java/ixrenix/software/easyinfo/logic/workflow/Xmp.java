/*
 * SAX handler that reads a mapping file. The xwmapping element gives its id, name and creator, and
 * each xwformmapping element gives a form ID and a data source ID. Each xwmappingkey inside a form
 * mapping becomes an XwMapPingKey, appended when the key element closes. Results are read through
 * the getters after parsing.
 */
package ixrenix.software.easyinfo.logic.workflow;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 关联表解析
 */
public class Xmp extends DefaultHandler {

	public String getDatasourceid() {
		// Returns an empty string when no xwformmapping element has been read, and null when that
		// element lacked a datasourceid attribute.
		return xwfOrMMapPing==null?"":xwfOrMMapPing.datasourceid;
	}

	/** 几个必要的数据变量 */
	private XwfOrMMapPing xwfOrMMapPing;// 关键字
	private XwMapPingKey xwMapPingKey;
	private String id;
	private String name;
	private String crteatorid;

	/** 内部类 */
	private class XwfOrMMapPing {// 关键字
		String formid; // 表单id
		String datasourceid; // 数据源id
		Vector<XwMapPingKey> xwmappingkeys = new Vector<XwMapPingKey>();// 映射主键
	}

	private class KeyMapPings {// 映射主键

	}

	public class XwMapPingKey {// 映射主键详细关键字
		public String sourcename;// 映射关键字名称
		public String sourcekey;
		public String desckey;
		public String mappingtype;// 映射关键字类型
	}

	/** get方法 **/

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCrteatorid() {
		return crteatorid;
	}

	// 向父类重写从SAX得到对象;
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("xwmappingkey")) {// 加入关键字集合
			// The key is attached at its closing tag to the form mapping current at that moment,
			// so xwmappingkey elements must sit inside an xwformmapping.
			xwfOrMMapPing.xwmappingkeys.addElement(this.xwMapPingKey);
		}
	}

	@Override
	public void startDocument() throws SAXException {

	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("xwmapping")) {// 主映射
			this.id = attributes.getValue("id");
			this.name = attributes.getValue("name");
			this.crteatorid = attributes.getValue("crteatorid");

		} else if (localName.equalsIgnoreCase("xwformmappings")) {
		} else if (localName.equalsIgnoreCase("xwformmapping")) {// 关键字
			this.xwfOrMMapPing = null;
			this.xwfOrMMapPing = new XwfOrMMapPing();

			this.xwfOrMMapPing.formid = attributes.getValue("formid");
			this.xwfOrMMapPing.datasourceid = attributes.getValue("datasourceid");
		} else if (localName.equalsIgnoreCase("xwmappingkeys")) {// 映射主键

		} else if (localName.equalsIgnoreCase("xwmappingkey")) {// 关键字映射关系
			this.xwMapPingKey = null;
			this.xwMapPingKey = new XwMapPingKey();

			this.xwMapPingKey.sourcename = attributes.getValue("sourcename");
			this.xwMapPingKey.sourcekey = attributes.getValue("sourcekey");
			this.xwMapPingKey.desckey = attributes.getValue("desckey");
			this.xwMapPingKey.mappingtype = attributes.getValue("mappingtype");
		} else if (localName.equalsIgnoreCase("keymappings")) {

		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {

	}

	public Vector<XwMapPingKey> getXwMapPingKey() {
		// Returns the live key vector of the last form mapping. It throws when no xwformmapping
		// was read.
		return xwfOrMMapPing.xwmappingkeys;
	}
}
