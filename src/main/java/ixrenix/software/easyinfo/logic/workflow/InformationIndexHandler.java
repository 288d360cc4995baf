/*
 * SAX handler that reads a main index file. The ds element gives the index ID, title and homepage,
 * and each d element becomes an InformationForm appended to the form list. Results are read
 * through the getters once the parse has finished; s and st elements are ignored.
 */
package ixrenix.software.easyinfo.logic.workflow;

import java.util.UUID;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 主索引文件解析器
 */
public class InformationIndexHandler extends DefaultHandler {

	/** 几个必要的数据变量 */
	private UUID indexid;// 索引ID
	private String title;// 索引标题
	private String homepage;// 主页地址
	private Vector<InformationForm> form=new Vector<InformationForm>();// 表单列表

	// 以下为内部类表单实体
	public class InformationForm {
		public UUID formid;// 表单ID
		public String title;// 表单标题
	}

	/** get方法 **/
	public String getTitle() {
		return title;
	};

	public UUID getIndexID() {
		return indexid;
	};

	public String getHomepage() {
		return homepage;
	};

	/**
	 * Returns the live vector, so changes made by the caller are seen by this handler.
	 */
	public Vector<InformationForm> getForm() {
		return form;
	};

	// 向父类重写从SAX得到对象;
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	/**
	 * 解析到元素内容，由此输入进来
	 */
	public void characters(char[] ch, int start, int length) {

	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {

	}

	/**
	 * UUID.fromString throws when the i attribute is missing or is not a UUID string, and that
	 * aborts the parse.
	 */
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// 主索引文件解析ds->d
		if (localName.equalsIgnoreCase("ds")) {// 主文件（主页）
			indexid = UUID.fromString(attributes.getValue("i"));
			title = attributes.getValue("t");
			homepage = attributes.getValue("p");

		} else if (localName.equalsIgnoreCase("d")) {// 模板（文档）
			InformationForm form = new InformationForm();
			form.formid = UUID.fromString(attributes.getValue("i"));
			form.title = attributes.getValue("t");
			this.form.addElement(form);

		} else if (localName.equalsIgnoreCase("s")) {

		} else if (localName.equalsIgnoreCase("st")) {

		}
	}
}
