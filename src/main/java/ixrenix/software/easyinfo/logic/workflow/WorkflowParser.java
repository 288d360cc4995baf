/*
 * SAX handler that builds an in-memory workflow and answers questions about one step of it.
 * startElement creates a Step, Submitter, Conditions, Condition, Action or Arg from attributes and
 * keeps the latest of each in a field. endElement attaches that object to its parent, so the
 * elements must nest as workflow, steps, step and then the step's children. The step ID given to
 * the constructor selects the step that getWorkFlowMessageObj, getOnload and getOncomplete read,
 * and these may be called only after parsing has finished.
 */
package ixrenix.software.easyinfo.logic.workflow;

import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class WorkflowParser extends DefaultHandler {

	/** 几个必要的数据变量 */
	private String text;// 元素间的字符识别
	private String id;
	private String name;
	private String crteatorid;
	private String keyword;
	private String workflowtypeid;
	private String iconurl;
	/**
	 * Created at the steps element and keyed by each step's id attribute. A later step with the
	 * same id replaces the earlier one, and a step without an id makes Hashtable.put throw.
	 */
	private Hashtable<String, Step> steps;// 节点
	private Step step;// ,每一个独立工作步骤
	private Conditions conditions;// 跳转流转
	private Condition condition;// 跳转流转
	private Submitter submitter;// 提交者
	private Action action;
	private Arg arg;
	private String stepID;

	/** 构造方法 */
	public WorkflowParser(String ID) {
		// An empty or null ID falls back to the step with id 000.
		stepID = ID;
		if (stepID == null || stepID.equals("")) {
			stepID = "000";
		}
	}

	/** 获得消息实体对象 */
	public Entity.WorkflowMessageObj getWorkFlowMessageObj(int enterprisenumber) {
		// Requires the selected step to exist and to have at least one conditions element holding
		// at least one condition; otherwise the lookups below throw. For example, if step 000 has
		// a first condition with nextstepid 001, the message reports 000 as the preview step and
		// 001 as the current step, each named by its stepstate attribute.
		Step tempstep = steps.get(stepID);
		Step nextstep = steps.get(tempstep.transfer.firstElement().condition
				.firstElement().nextstepid);
		Entity.WorkflowMessageObj obj = new Entity.WorkflowMessageObj();
		obj.previewexecutorid = AppContext.getInstance().getEAccount();
		obj.ecutorid = AppContext.getInstance().getEAccount();
		// formid, the workflow id and formdatasourceid are parsed as UUIDs exactly as read, so any
		// whitespace inside the form elements makes fromString throw.
		obj.formid = UUID.fromString(tempstep.formid);
		obj.workflowid = UUID.fromString(id);
		obj.previewexecutename = tempstep.stepstate;
		obj.previewcurrentstepid = tempstep.id;

		obj.currentstepname = nextstep.stepstate;
		obj.currentstepid = nextstep.id;

		obj.datasourceid = UUID.fromString(tempstep.formdatasourceid);
		obj.currentexecutor = enterprisenumber;
		return obj;
	}

	/** 得到onload中的args值 */
	public String getOnload() {
		Step onstep = steps.get(stepID);
		// Throws if the step has no onload action or if that action has no arg.
		return onstep.onload.args.value;
	}

	/** 得到oncomplete中的args值 */
	public String getOncomplete() {
		Step onstep = steps.get(stepID);
		return onstep.oncomplete.args.value;
	}

	// 向父类重写从SAX得到对象;
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void startDocument() throws SAXException {
	}

	/**
	 * 解析到元素内容，由此输入进来
	 */
	public void characters(char[] ch, int start, int length) {
		// Chunks are appended, since SAX may deliver element text in several calls. The text is
		// reset when each element starts and read at the closing tag of formid, formname and
		// formdatasourceid.
		text += new String(ch, start, length);

	}

	/**
	 * 元素结束时，将解析出的对象挂到所属节点上
	 * 
	 * @throws SAXException
	 */
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("workflow")) {
		}

		else if (localName.equalsIgnoreCase("description")) {
		}

		else if (localName.equalsIgnoreCase("steps")) {

		}

		else if (localName.equalsIgnoreCase("step")) {
		}

		else if (localName.equalsIgnoreCase("submitters")) {
		}

		else if (localName.equalsIgnoreCase("submitter")) {
			step.submitters.addElement(submitter);
		}

		else if (localName.equalsIgnoreCase("transfer")) {
		}

		else if (localName.equalsIgnoreCase("conditions")) {
			step.transfer.addElement(conditions);
		}

		else if (localName.equalsIgnoreCase("condition")) {
			// A condition is added at its own closing tag, before its enclosing conditions element
			// closes and is appended to the step.
			conditions.condition.addElement(condition);
		}

		else if (localName.equalsIgnoreCase("formid")) {
			// text holds only the characters collected since the last start tag, so formid must
			// contain no child elements.
			step.formid = text;
		}

		else if (localName.equalsIgnoreCase("formname")) {
			step.formname = text;
		}

		else if (localName.equalsIgnoreCase("formdatasourceid")) {
			step.formdatasourceid = text;
		}

		else if (localName.equalsIgnoreCase("onload")) {
			// Whichever action was opened last is attached, so the action element must sit inside
			// onload. The same holds for oncomplete.
			step.onload = action;
		}

		else if (localName.equalsIgnoreCase("action")) {
		}

		else if (localName.equalsIgnoreCase("args")) {
		}

		else if (localName.equalsIgnoreCase("arg")) {
			action.args = new Arg();
			// Each Action keeps one Arg. With several arg elements, the last one closed wins.
			action.args = arg;
		}

		else if (localName.equalsIgnoreCase("oncomplete")) {
			step.oncomplete = action;
		}
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		text = "";

		if (localName.equalsIgnoreCase("workflow")) {// 工作流对象
			id = attributes.getValue("id");
			this.name = attributes.getValue("name");
			keyword = attributes.getValue("keyword");
			iconurl = attributes.getValue("iconurl");
			workflowtypeid = attributes.getValue("workflowtypeid");
			crteatorid = attributes.getValue("crteatorid");

		}

		else if (localName.equalsIgnoreCase("description")) {

		}

		else if (localName.equalsIgnoreCase("steps")) {
			// Creating the table again at a second steps element drops the steps read so far.
			steps = new Hashtable<String, Step>();

		}

		else if (localName.equalsIgnoreCase("step")) {
			step = new Step();
			step.name = attributes.getValue("name");
			step.status = attributes.getValue("status");
			step.id = attributes.getValue("id");
			step.stepstate = attributes.getValue("stepstate");
			// The step is registered before its children are read, and later elements fill in this
			// same object through the step field.
			steps.put(step.id, step);

		}

		else if (localName.equalsIgnoreCase("submitters")) {

		}

		else if (localName.equalsIgnoreCase("submitter")) {
			submitter = new Submitter();
			submitter.id = attributes.getValue("id");
			submitter.name = attributes.getValue("name");
			submitter.type = attributes.getValue("type");

		}

		else if (localName.equalsIgnoreCase("transfer")) {

		}

		else if (localName.equalsIgnoreCase("conditions")) {
			conditions = null;
			conditions = new Conditions();

		}

		else if (localName.equalsIgnoreCase("condition")) {
			condition = null;
			condition = new Condition();
			condition.nextstepname = attributes.getValue("nextstepname");
			condition.nextstepid = attributes.getValue("nextstepid");

		}

		else if (localName.equalsIgnoreCase("formid")) {
		}

		else if (localName.equalsIgnoreCase("formname")) {
		}

		else if (localName.equalsIgnoreCase("formdatasourceid")) {
		}

		else if (localName.equalsIgnoreCase("onload")) {
		}

		else if (localName.equalsIgnoreCase("action")) {
			action = null;
			action = new Action();
			action.name = attributes.getValue("name");
			action.type = attributes.getValue("type");
		}

		else if (localName.equalsIgnoreCase("args")) {
		}

		else if (localName.equalsIgnoreCase("arg")) {
			arg = null;
			arg = new Arg();
			arg.value = attributes.getValue("value");
			arg.type = attributes.getValue("type");
		}

		else if (localName.equalsIgnoreCase("oncomplete")) {

		}

	}

	// 以下为内部类
	private class Step {
		String name;
		String status;// 状态
		String id;// 其步骤ID唯一
		String stepstate;

		String description;
		Vector<Submitter> submitters = new Vector<Submitter>();// 提交者列表
		/**
		 * Each entry is one conditions element. getWorkFlowMessageObj reads only the first
		 * condition of the first entry.
		 */
		Vector<Conditions> transfer = new Vector<Conditions>();// 流转到另一节点
		String action;
		Action onload;
		String formid;// 节点表单ID
		String formname;
		String formdatasourceid;
		Action oncomplete;
	}

	private class Submitter {
		String id;
		String name;
		String type;
	}

	private class Action {
		String name;
		String type;
		Arg args;
	}

	private class Arg {
		String value;
		String type;
	}

	private class Conditions {
		Vector<Condition> condition=new Vector<Condition>();
	}

	private class Condition {
		String nextstepname;
		String nextstepid;// 下一步骤ID
	}

}
