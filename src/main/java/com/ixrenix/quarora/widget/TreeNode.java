package com.ixrenix.quarora.widget;

import android.graphics.Bitmap;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ConditionUtil;

import java.io.Serializable;
import java.util.Vector;

/**
 * 列表/树形控件的节点：节点编码、父节点、名称、行数据(field)及显示状态。
 * 可序列化，Util.deepCopyTreeNodeVector 用序列化做深拷贝(图标位图不参与序列化)。
 */
public class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String node;				//节点编码
	private String parentNode;			//父节点编码
	private String nodeName;			//节点名称
	private String imgUrl;				//节点图片地址
	private String UUID;				//节点对应的流程/数据ID
	private String keyword;				//节点关键字
	private String iconUrl;				//图标地址
	private transient Bitmap iconBitMap;	//已加载的图标
	private String strEx;				//扩展字符串
	private Entity.DictionaryObj[] field;	//节点对应的行数据
	private Vector<ConditionUtil.ListItem> dataStr;	//显示用的标题项
	private String[] subTitle = new String[2];
	private String[] subValue = new String[2];
	private boolean focus;
	private boolean selectFocus;
	private boolean expand;
	private int msgCounter;
	private int cp;
	private int jumpMode;
	private int opType;
	private String calenderDate;
	private String calenderStat;
	public boolean isSubmit;			//是否已提交

	public TreeNode() {
	}

	public TreeNode(String node, String parentNode, String nodeName, String uuid) {
		this.node = node;
		this.parentNode = parentNode;
		this.nodeName = nodeName;
		this.UUID = uuid;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getParentNode() {
		return parentNode;
	}

	public void setParentNode(String parentNode) {
		this.parentNode = parentNode;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public Bitmap getIconBitMap() {
		return iconBitMap;
	}

	public String getStrEx() {
		return strEx;
	}

	public void setStrEx(String strEx) {
		this.strEx = strEx;
	}

	public Entity.DictionaryObj[] getField() {
		return field;
	}

	public void setField(Entity.DictionaryObj[] field) {
		this.field = field;
	}

	public Vector<ConditionUtil.ListItem> getDataStr() {
		return dataStr;
	}

	public void setDataStr(Vector<ConditionUtil.ListItem> dataStr) {
		this.dataStr = dataStr;
	}

	public String getSubTitle(int index) {
		return subTitle[index];
	}

	public void setSubTitle(String title, int index) {
		subTitle[index] = title;
	}

	public String getSubValue(int index) {
		return subValue[index];
	}

	public void setSubValue(String value, int index) {
		subValue[index] = value;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public boolean isSelectFocus() {
		return selectFocus;
	}

	public void setselectFocus(boolean selectFocus) {
		this.selectFocus = selectFocus;
	}

	public boolean isExpand() {
		return expand;
	}

	public int getMsgCounter() {
		return msgCounter;
	}

	public void setMsgCounter(Integer msgCounter) {
		this.msgCounter = msgCounter == null ? 0 : msgCounter;
	}

	public int getCp() {
		return cp;
	}

	public void setCp(int cp) {
		this.cp = cp;
	}

	public int getJumpMode() {
		return jumpMode;
	}

	public void setJumpMode(int jumpMode) {
		this.jumpMode = jumpMode;
	}

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public String getCalenderDate() {
		return calenderDate;
	}

	public void setCalenderDate(String calenderDate) {
		this.calenderDate = calenderDate;
	}

	public void setCalenderStat(String calenderStat) {
		this.calenderStat = calenderStat;
	}

	public String getCalenderStat() {
		return calenderStat;
	}
}
