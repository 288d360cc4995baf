/*
 * Keeps the navigation path as a slash-separated address whose last segment is the current
 * parameter, alongside a stack of (parameter, RowObj) pairs and the activity stack held by
 * NavigationActivityManager. updateNavigation moves forward: it either cuts the address back to a
 * segment already in it and pushes an activity, or appends a new segment and pushes a pair.
 * upwardsName and getUpUUID go back one level in the address, the pair stack and the activity
 * stack. The UUID getters return the part of a segment before the first "&".
 */
package com.ixrenix.quarora.util;

import net.quarora.baseutils.StringUtil;
import android.app.Activity;

import com.ixrenix.control.NavigationActivityManager;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;

/**
 * 此类负责对导航的格式化及保存
 */
public class Navigation {
	private String addressName = "";// 名称去某条记录的路径----格式如：起始方案./一级页面UUID/二级页面UUID；
	private String parametric = "";// 参数
	private String separ = "/";
	private String paramSeparator = "&";
	private String op;
	private RowObj rowObj;
	/**
	 * Shared instance, created on the first getInstance call; updateNavigation clears this
	 * instance's address when linkmode is nonzero.
	 */
	static Navigation sn;
	private int linkmode;
	private DictionaryObj[] clipcoard = null;
	private DictionaryObj[] refreshObj = null;

	/**
	 * Holds pairs in push order: a parameter String, then its RowObj. The RowObj of the top level
	 * is always the last element.
	 */
	private Vector<Object> navStack = null;

	public Navigation() {
		super();
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public static Navigation getInstance() {
		if (sn == null) {
			sn = new Navigation("", "");
		}
		return sn;
	}

	public Navigation(String shopname, String parametric) {
		this.addressName = shopname;
		this.parametric = parametric;
		check();
	}

	/**
	 * The match is a plain substring search. If found, parametric widens to the whole segment and
	 * the address is cut after it: "/A/B&x/C" with "B" gives "B&x" and "/A/B&x", returning true.
	 * Otherwise the parameter is appended: "/A" with "D" gives "/A/D", returning false.
	 */
	private boolean check() {
		boolean b = false;
		int index = addressName.indexOf(parametric);
		if (index != -1) {
			String p = addressName.substring(index, addressName.length());
			int k = p.indexOf(separ);
			if (k != -1) {
				p = p.substring(0, k);// 得到完整参数
				parametric = p;
			} else {
				parametric = p.substring(0, p.length());
			}
			int endIndex = parametric.length() + index;
			String finalName = addressName.substring(0, endIndex);
			addressName = finalName;
			b = true;
		} else {
			// 不包含当前参数
			addressName = addressName + separ + parametric;// 补全地址名称
			b = false;
		}
		return b;
	}

	/**
	 * With linkmode 0 and linkView set, a parameter already on the stack pops back to it; any
	 * other linkmode clears the shared address, the stack and the activities first.
	 */
	public void updateNavigation(String newParams, RowObj obj, int linkmode, boolean linkView) {
		if (linkmode == 0) {
			if (linkView && navStack != null) {
				int count = navStack.size();
				boolean isexist = false;
				for (int i = 0; i < count; i++) {
					Object pa = navStack.get(i);
					System.out.println(" check:  " + navStack);
					if (pa instanceof String && ((String) pa).equals(newParams)) {
						isexist = true;
						break;
					}
				}
				if (isexist) {
					// Drops the (param, RowObj) pairs above the existing entry for newParams, two
					// elements per pass. It stops when the element just below index i equals
					// newParams, so that pair stays on the stack.
					for (int i = count - 1; i >= 0; i--) {
						Object pa = navStack.get(i);
						if (i > 0) {
							Object firstPa = navStack.get(i - 1);
							if (firstPa instanceof String && ((String) firstPa).equals(newParams)) {
								break;
							} else {
								navStack.remove(i--);
								navStack.remove(i);
							}
						}
					}
					NavigationActivityManager.getScreenManager().exitApp(newParams);
				}
			}
		} else {
			sn.addressName = "";
			if (navStack != null) {
				navStack.removeAllElements();
			}
			NavigationActivityManager.getScreenManager().exitApp(null);
		}
		parametric = newParams;

		if (navStack == null) {
			navStack = new Vector<Object>();
		}
		this.linkmode = linkmode;
		// True means newParams was already in the address, now cut back to it, so its existing
		// pair stays on top and only an activity is pushed.
		if (check()) {
			NavigationActivityManager.getScreenManager().pushActivity((Activity) AppContext.getContext(), newParams);
		} else {
			navStack.addElement(newParams);
			navStack.addElement(obj);
		}
	}

	public String getAddressName() {
		return addressName;
	}

	/**
	 * Drops entries whose Itemcode is null by replacing the row's Values array before storing the
	 * row.
	 */
	public void setRowObj(RowObj rowObj) {
		if (rowObj != null && rowObj.Values != null) {
			Vector<DictionaryObj> values = new Vector<DictionaryObj>();
			for (int i = 0; i < rowObj.Values.length; i++) {
				if (rowObj.Values[i].Itemcode != null) {
					values.add(rowObj.Values[i]);
				}

			}

			rowObj.Values = values.toArray(new DictionaryObj[0]);
		}
		// Replaces the RowObj of the top pair. It needs at least one full pair on the stack.
		if (this.navStack != null && this.navStack.size() >= 2) {
			this.navStack.setElementAt(rowObj, this.navStack.size() - 1);
		}
	}

	public String getParametric() {
		return parametric;
	}

	public void setParametric(String paramSuffix) {
		addressName = addressName + paramSuffix;
		parametric = parametric + paramSuffix;
	}

	/**
	 * Keeps the first "&" part of the last segment and adds the suffix: "/A/B&x" with "&y" gives
	 * parametric "B&y" and address "/A/B&y". The scan stops above index 0, so "/B&x" becomes
	 * "/B&y".
	 */
	public void setNewParametric(String paramSuffix) {
		try {
			String temp = getCurrParametric();
			// 保存第一个参数，因为第一个参数为视图UUID
			String[] temps = StringUtil.split(temp, paramSeparator.charAt(0));
			if (temps != null && temps.length > 0) {
				parametric = temps[0] + paramSuffix;
			}
			addressName = addressName + paramSuffix;
			int index = addressName.length();
			int endIndex = 0;
			for (int i = index - 1; i > 0; i--) {
				String p = addressName.substring(i, index);
				if (p.equals(separ)) {
					endIndex = i;
					break;
				}
				index--;
			}
			addressName = addressName.substring(0, endIndex);
			addressName = addressName + separ + parametric;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Also resets parametric to the full last segment; returns null when the address is empty.
	 */
	public String getUUID() {
		String UUID = null;
		String temp = getCurrParametric();
		if (temp == null) {
			return null;
		}
		int index = temp.indexOf(paramSeparator);
		if (index != -1) {
			UUID = temp.substring(0, index);
		} else {
			UUID = temp;
		}
		parametric = temp;
		return UUID;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public RowObj getRowObj() {
		if (navStack != null && navStack.size() >= 2) {
			if (navStack.elementAt(navStack.size() - 1) != null) {
				rowObj = (RowObj) navStack.elementAt(navStack.size() - 1);
				return rowObj;
			}
		}

		return null;
	}

	/**
	 * 设置下一层的路径
	 */
	private String nextName() {
		addressName = addressName + separ + parametric;
		return addressName;
	}

	/**
	 * 设置上一层的路径
	 */
	public String upwardsName() {
		// The index is taken before popping. "/A/B" with parametric "B" gives index 3 and leaves
		// "/A", with parametric "A"; if parametric is absent, substring throws after the pop.
		int i = addressName.indexOf(parametric);
		if (navStack != null && navStack.size() >= 2) {
			navStack.removeElementAt(navStack.size() - 1);
			navStack.removeElementAt(navStack.size() - 1);
			NavigationActivityManager.getScreenManager().removeActivity();
		}
		addressName = addressName.substring(0, i - 1);
		parametric = getCurrParametric();
		return addressName;
	}

	/**
	 * 得到当前路径名称的最后一个"/"后面的字符串即参数名称。
	 */
	private String getCurrParametric() {
		// Returns the text after the last separator found above index 0: "/A/B&x" gives "B&x".
		// When only index 0 holds one, endIndex stays 0, so "/A" gives "A".
		String currParam = null;
		if (addressName.length() >= 1) {

			int index = addressName.length();
			int endIndex = 0;
			for (int i = index - 1; i > 0; i--) {
				String p = addressName.substring(i, index);
				if (p.equals(separ)) {
					endIndex = i;
					break;
				}
				index--;
			}
			currParam = addressName.substring(endIndex + 1, addressName.length());

		}
		return currParam;
	}

	/**
	 * Any exception from upwardsName is printed and null is returned.
	 */
	public String getUpUUID() {
		String UUID = null;
		try {
			upwardsName();
			String temp = getCurrParametric();
			if (temp == null) {
				return null;
			}
			int i = temp.indexOf(paramSeparator);
			if (i != -1) {
				UUID = temp.substring(0, i);
			} else {
				UUID = temp;
			}
			parametric = temp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return UUID;
	}

	// 得到最开始的UUID
	public String getFirstUUID() {
		// Skips the leading separator: "/A&x/B" sets parametric to "A&x" and returns "A". An empty
		// address makes substring(1, 0) throw.
		String parame = addressName.substring(1, addressName.length());
		int index = parame.indexOf(separ);
		if (index != -1) {
			parame = parame.substring(0, index);
		}
		int i = parame.indexOf(paramSeparator);
		parametric = parame;
		if (i != -1) {
			parame = parame.substring(0, i);
		}
		return parame;
	}

	/**
	 * navStack becomes null; the next updateNavigation creates a new one.
	 */
	public void clearNavigation() {
		addressName = "";
		parametric = "";
		rowObj = null;
		linkmode = 0;
		navStack = null;
		NavigationActivityManager.getScreenManager().exitApp(null);
	}

	public DictionaryObj[] getClipcoard() {
		return clipcoard;
	}

	public void setClipcoard(DictionaryObj[] clipcoard) {
		this.clipcoard = clipcoard;
	}

	public DictionaryObj[] getRefreshObj() {
		return refreshObj;
	}

	public void setRefreshObj(DictionaryObj[] refreshObj) {
		this.refreshObj = refreshObj;
	}

}
