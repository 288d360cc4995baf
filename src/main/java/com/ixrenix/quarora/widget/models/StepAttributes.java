/*
 * Gathers the attributes of one workflow step from SAX callbacks into per-key strings, then turns
 * them into arrays. Each addAttributes call feeds every attribute through parseStepAttr, which
 * appends into the shared valueObject, so repeated calls or keys build up one delimited string per
 * key. split() should only be called after the attributes are collected. It reads op to choose
 * between delimiter splitting and one-element arrays, so op must already be set.
 */
package com.ixrenix.quarora.widget.models;

import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class StepAttributes implements IAttributes {
	/**
	 * Holds the accumulated strings for this instance. Nothing here clears it, so a later
	 * addAttributes call extends the earlier values instead of replacing them.
	 */
	StepAttrValObj valueObject = new StepAttrValObj();


	@Override
	public void addAttributes(Rtx rtx, Attributes atts) {
		// Each attribute's local name is used both as the key for parseStepAttr and as the name
		// passed to getValue.
		int count = atts.getLength();
		for(int i = 0; i< count; i++)
		{
			String attName = atts.getLocalName(i);
			String val = atts.getValue(attName);
			parseStepAttr(attName, val);
		}
	}
	
	/**
	 * Lower-cases the key and appends the value to the matching field, joined by ';' once the
	 * field is non-null. An empty value is stored as a placeholder so its slot keeps a visible
	 * token. For ds, dm, id, ds2, v, vt, j and c the placeholder is the key itself; for sr, pr,
	 * url, hds and pms it is "0"; op, st and se keep the empty string as it is.
	 */
	private void parseStepAttr(String attrType, String attrValue)
	{
		//把字母全部转换成小写的
		attrType = attrType.toLowerCase();
		switch (attrType) {
		case "op":
			if (valueObject.op == null) {
				valueObject.op = attrValue;
			} else {
				valueObject.op += ";" + attrValue;
			}
			break;

		case "ds":
			if (valueObject.ds == null) {
				// Example: ds="" followed by ds="x" gives "ds" and then "ds;x".
				valueObject.ds = (attrValue.equals("")) ? "ds" : attrValue;
			} else {
				valueObject.ds += ";" + ((attrValue.equals("")) ? "ds" : attrValue);
			}
			break;

		case "dm":
			if (valueObject.dm == null) {
				valueObject.dm = (attrValue.equals("")) ? "dm" : attrValue;
			} else {
				valueObject.dm += ";" + ((attrValue.equals("")) ? "dm" : attrValue);
			}
			break;

		case "id":
			if (valueObject.id == null) {
				valueObject.id = (attrValue.equals("")) ? "id" : attrValue;
			} else {
				valueObject.id += ";" + ((attrValue.equals("")) ? "id" : attrValue);
			}
			break;

		case "st":
			if (valueObject.st == null) {
				// An empty st is stored as-is, so two empty values give ";".
				valueObject.st = attrValue;
			} else {
				valueObject.st += ";" + attrValue;
			}
			break;

		case "ds2":
			if (valueObject.ds2 == null) {
				valueObject.ds2 = (attrValue.equals("")) ? "ds2" : attrValue;
			} else {
				valueObject.ds2 += ";" + ((attrValue.equals("")) ? "ds2" : attrValue);
			}
			break;

		case "v":
			if (valueObject.v == null) {
				valueObject.v = (attrValue.equals("")) ? "v" : attrValue;
			} else {
				valueObject.v += ";" + ((attrValue.equals("")) ? "v" : attrValue);
			}
			break;

		case "se":
			if (valueObject.se == null) {
				valueObject.se = attrValue;
			} else {
				valueObject.se += ";" + attrValue;
			}
			break;

		case "vt":
			if (valueObject.vt == null) {
				valueObject.vt = (attrValue.equals("")) ? "vt" : attrValue;
			} else {
				valueObject.vt += ";" + ((attrValue.equals("")) ? "vt" : attrValue);
			}
			break;
			
		case "j":
			if (valueObject.j == null) {
				valueObject.j = (attrValue.equals("")) ? "j" : attrValue;
			} else {
				valueObject.j += ";" + ((attrValue.equals("")) ? "j" : attrValue);
			}
			break;
			
		case "c":
			if (valueObject.c == null) {
				valueObject.c = (attrValue.equals("")) ? "c" : attrValue;
			} else {
				valueObject.c += ";" + ((attrValue.equals("")) ? "c" : attrValue);
			}
			break;
			
			
		case "sr":		//注意: 这里并没有使用同样的属性去加！！！
			if (valueObject.sr == null) {
				valueObject.sr = (attrValue.equals("")) ? "0" : attrValue;
			} else {
				valueObject.sr += ";" + ((attrValue.equals("")) ? "0" : attrValue);
			}
			break;
			
			
		case "pr":
			if (valueObject.pr == null) {
				valueObject.pr = (attrValue.equals("")) ? "0" : attrValue;
			} else {
				valueObject.pr += ";" + ((attrValue.equals("")) ? "0" : attrValue);
			}
			break;
			
			
		case "url":
			if (valueObject.url == null) {
				valueObject.url = (attrValue.equals("")) ? "0" : attrValue;
			} else {
				valueObject.url += ";" + ((attrValue.equals("")) ? "0" : attrValue);
			}
			break;
			
			
		// Here an empty value becomes "0" rather than "hds", and later values are joined with '?'
		// instead of ';'.
		case "hds":
			if (valueObject.hds == null) {
				valueObject.hds = (attrValue.equals("")) ? "0" : attrValue;
			} else {
				// Because split() also cuts hds on '?', a ';' inside an hds value stays part of
				// that value.
				valueObject.hds += "?" + ((attrValue.equals("")) ? "0" : attrValue);
			}
			break;
			

		case "pms":
			if (valueObject.pms == null) {
				valueObject.pms = (attrValue.equals("")) ? "0" : attrValue;
			} else {
				valueObject.pms += ";" + ((attrValue.equals("")) ? "0" : attrValue);
			}
			break;

		// Keys outside this list are dropped without error.
		default:
			break;
		}
	}
	
	/**
	 * Converts the accumulated strings into arrays, where index i of each array lines up with the
	 * i-th occurrence of that key. Whether anything is split at all depends on op alone.
	 */
	public SplitAttribute split()
	{
		SplitAttribute spiltStrArr = new SplitAttribute();
		// Example: with op "a;b", op_s becomes {"a","b"}, and ds "ds;x" is split the same way. If
		// op has no ';', even a multi-valued ds stays as a single unsplit element.
		if (valueObject.op.contains(";")) {
			spiltStrArr.op_s = StringUtil.split(valueObject.op, ';');
			spiltStrArr.ds_s = StringUtil.split(valueObject.ds, ';');
			spiltStrArr.dm_s = StringUtil.split(valueObject.dm, ';');
			spiltStrArr.id_s = StringUtil.split(valueObject.id, ';');
			spiltStrArr.st_s = StringUtil.split(valueObject.st, ';');
			spiltStrArr.c_s = StringUtil.split(valueObject.c, ';');
			spiltStrArr.ds2_s = StringUtil.split(valueObject.ds2, ';');
			spiltStrArr.v_s = StringUtil.split(valueObject.v, ';');
			spiltStrArr.se_s = StringUtil.split(valueObject.se, ';');
			

			// These seven keys are optional, so their arrays stay null when the attribute never
			// appeared.
			if(valueObject.j != null) spiltStrArr.j_s = StringUtil.split(valueObject.j, ';');
			if(valueObject.vt != null) spiltStrArr.vt_s = StringUtil.split(valueObject.vt, ';');
			if(valueObject.sr != null) spiltStrArr.sr_s = StringUtil.split(valueObject.sr, ';');			
			if(valueObject.pr != null) spiltStrArr.pr_s = StringUtil.split(valueObject.pr, ';');
			if(valueObject.url != null) spiltStrArr.url_s = StringUtil.split(valueObject.url, ';');	
			if(valueObject.hds != null) spiltStrArr.hds_s = StringUtil.split(valueObject.hds, '?');
			if(valueObject.pms != null) spiltStrArr.pms_s = StringUtil.split(valueObject.pms, ';');	
		} else {
			// Single-op case: each value is wrapped whole into a one-element array.
			spiltStrArr.op_s = new String[]{valueObject.op};
			spiltStrArr.ds_s = new String[]{valueObject.ds};
			spiltStrArr.dm_s = new String[]{valueObject.dm};
			spiltStrArr.c_s = new String[]{valueObject.c};
			spiltStrArr.id_s = new String[]{valueObject.id};
			spiltStrArr.st_s = new String[]{valueObject.st};
			spiltStrArr.ds2_s = new String[]{valueObject.ds2};
			spiltStrArr.v_s = new String[]{valueObject.v};
			spiltStrArr.se_s = new String[]{valueObject.se};
			
			// vt and sr are wrapped even when null, which gives {null} rather than a null array.
			// pr is handled the same way further down.
			spiltStrArr.vt_s = new String[]{valueObject.vt};
			spiltStrArr.sr_s = new String[]{valueObject.sr};
			
			// In this branch j, url, hds and pms stay null when absent.
			if(valueObject.j != null) spiltStrArr.j_s = new String[]{valueObject.j};
			if(valueObject.vt != null) spiltStrArr.vt_s = new String[]{valueObject.vt};
			if(valueObject.url != null) spiltStrArr.url_s = new String[]{valueObject.url};
			if(valueObject.hds != null) spiltStrArr.hds_s = new String[]{valueObject.hds};
			if(valueObject.pms != null) spiltStrArr.pms_s = new String[]{valueObject.pms};
			
			spiltStrArr.pr_s = new String[]{valueObject.pr};
		}
		
		return spiltStrArr;
	}
	

	/**
	 * Non-static inner class, so every instance belongs to an enclosing StepAttributes.
	 */
	public class StepAttrValObj
	{
		public String op;
		public String ds;
		public String dm;
		public String id;
		public String st;
		public String ds2;
		public String v;
		public String se;
		public String vt;
		public String j;
		public String c;
		public String sr;
		public String pr;
		public String url;
		public String hds;
		public String pms;
	}
	
	
	/**
	 * Every array starts as null and is filled only by split().
	 */
	public class SplitAttribute
	{
		public String [] op_s = null, ds_s = null, dm_s = null, id_s = null, st_s = null, ds2_s = null, v_s = null, se_s = null, vt_s= null, 
				j_s = null, c_s = null, sr_s = null, pr_s = null, url_s = null, hds_s = null, pms_s = null;
	}

	public String getOp() {
		return valueObject.op;
	}

	/**
	 * Setters replace the accumulated string outright, skipping the ';' joining and the
	 * empty-value placeholders that parseStepAttr applies.
	 */
	public void setOp(String op) {
		this.valueObject.op = op;
	}

	public String getDs() {
		return valueObject.ds;
	}

	public void setDs(String ds) {
		this.valueObject.ds = ds;
	}

	public String getDm() {
		return valueObject.dm;
	}

	public void setDm(String dm) {
		this.valueObject.dm = dm;
	}

	public String getId() {
		return valueObject.id;
	}

	public void setId(String id) {
		this.valueObject.id = id;
	}

	public String getSt() {
		return valueObject.st;
	}

	public void setSt(String st) {
		this.valueObject.st = st;
	}

	public String getDs2() {
		return valueObject.ds2;
	}

	public void setDs2(String ds2) {
		this.valueObject.ds2 = ds2;
	}

	public String getV() {
		return valueObject.v;
	}

	public void setV(String v) {
		this.valueObject.v = v;
	}

	public String getSe() {
		return valueObject.se;
	}

	public void setSe(String se) {
		this.valueObject.se = se;
	}

	public String getVt() {
		return valueObject.vt;
	}

	public void setVt(String vt) {
		this.valueObject.vt = vt;
	}

	public String getJ() {
		return valueObject.j;
	}

	public void setJ(String j) {
		this.valueObject.j = j;
	}

	public String getC() {
		return valueObject.c;
	}

	public void setC(String c) {
		this.valueObject.c = c;
	}

	public String getSr() {
		return valueObject.sr;
	}

	public void setSr(String sr) {
		this.valueObject.sr = sr;
	}

	public String getPr() {
		return valueObject.pr;
	}

	public void setPr(String pr) {
		this.valueObject.pr = pr;
	}
	
	

}
