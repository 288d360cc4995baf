package ixrenix.software.easyinfo.logic.workflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.event.EventDispatcher;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;
import com.ixrenix.quarora.widget.presenters.GridListPresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * 一张打开的表单的运行时：流程信息、由RtxXmlParser解析出的控件(存于RtxBean)、
 * 表达式、取值/赋值、消息提示及事件执行。
 * 本类也可直接作为SAX的ContentHandler，解析交给RtxXmlParser完成。
 */
public class Rtx extends DefaultHandler {

	private Context context;
	public Handler UIHandler;				//表单界面的Handler
	private int enterprisenumber;			//企业号
	private RtxBean rtxBean = new RtxBean();
	private RtxXmlParser parser;			//解析器，也负责控件查找与取值
	private EventDispatcher eventDispatcher;

	public UUID workflowid;					//流程ID
	public String tem_xml;					//表单原始xml
	public boolean isOfflineWorkNormal = true;	//离线登录时表单是否可正常使用

	public FoldListPresenter foldListPresenter;
	public GridListPresenter gridListPresenter;

	public Map<String, String> leMap = new HashMap<String, String>();		//表达式 i -> 表达式
	public Map<String, String> keyLeMap = new HashMap<String, String>();	//表达式 k -> 表达式

	public Rtx(Context context, Handler handler, int enterprisenumber) {
		this.context = context;
		this.UIHandler = handler;
		this.enterprisenumber = enterprisenumber;
		rtxBean.setUIHandler(handler);
		rtxBean.setEnterprisenumber(enterprisenumber);
		parser = new RtxXmlParser(this);
	}

	public Context getContext() {
		return context;
	}

	public RtxBean getRtxBean() {
		return rtxBean;
	}

	// ---------------- SAX: 交给RtxXmlParser ----------------

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		parser.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		parser.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		parser.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		parser.endDocument();
		syncPresenters();
	}

	/**
	 * 把解析结果中的列表控件同步到本类的字段
	 */
	private void syncPresenters() {
		foldListPresenter = rtxBean.getFoldListPresenter();
		gridListPresenter = rtxBean.getGridListPresenter();
	}

	// ---------------- 流程 ----------------

	public void setWorkflowid(UUID workflowid) {
		this.workflowid = workflowid;
		rtxBean.setWorkflowid(workflowid);
	}

	// ---------------- 控件 ----------------

	/**
	 * 解析完成后调用：生成所有控件(含面板内控件)的平铺列表
	 */
	public void setAllPrsenters() {
		parser.setAllPrsenters();
		syncPresenters();
	}

	public Vector<IPresenter> getAllPrsenters() {
		return rtxBean.getAllPresenters();
	}

	public IPresenter getPresenterById(String id) {
		return parser.getPresenterById(id);
	}

	/**
	 * 用values中与控件key相同的项给控件赋值
	 */
	public void updateDataValue(Entity.DictionaryObj[] values, IPresenter presenter) {
		if (values == null || presenter == null || presenter.getKey() == null) {
			return;
		}
		for (Entity.DictionaryObj obj : values) {
			if (obj != null && presenter.getKey().equalsIgnoreCase(obj.Itemcode)) {
				presenter.setValue(obj);
				break;
			}
		}
	}

	// ---------------- 取值 ----------------

	/**
	 * 表单所有控件的 key/value (含面板内控件)
	 */
	public Entity.DictionaryObj[] generateKeyValues() {
		return generateKeyValues(true);
	}

	public Entity.DictionaryObj[] generateKeyValues(boolean isNeedMonopolize) {
		return parser.generateKeyValues(isNeedMonopolize);
	}

	// ---------------- 事件 ----------------

	/**
	 * 执行一个事件(菜单名、"menu:xx" 或 "lk:xx")，事件按加入顺序依次执行
	 */
	public void ItemEvent(String name) {
		if (eventDispatcher == null) {
			eventDispatcher = new EventDispatcher(this);
		}
		eventDispatcher.addEvent(name);
		eventDispatcher.start();
	}

	// ---------------- 提示 ----------------

	private void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * 弹出“系统信息”对话框
	 */
	public void showSysMes(final String mes) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					new AlertDialog.Builder(context)
							.setIcon(R.drawable.alert_dialog_icon)
							.setTitle("系统信息")
							.setMessage(mes)
							.setPositiveButton("确定", null)
							.show();
				} else if (context != null) {
					Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
