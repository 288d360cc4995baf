/*
 * Holds one enterprise's settings as plain string fields with getters and setters, and turns two
 * of them into lists. gethotkey splits the hotkey string into three-part entries. Entries whose
 * middle part is a number are kept at once. The other middle parts are read as UUIDs and sent to
 * SysManagerService with the session data from AppContext, and an entry is kept only if its id
 * comes back in the reply. getMenulists splits the menu string on commas.
 */
package com.ixrenix.quarora.dalex;

import com.ixrenix.quarora.config.Consts;
import net.quarora.baseutils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SysManagerService;

public class EnterpriseThemeObj {
	/**
	 * One parsed hotkey entry, filled from the three comma-separated parts in the order iocid,
	 * command, name. It is an inner (non-static) class, so each instance is tied to an enclosing
	 * EnterpriseThemeObj, as gethotkey creates them.
	 */
	public class myhotkey{
		public String command;
		public String iocid;
		public String name;
	}
	private String xwadapterid;
	private String xwbuildno;
	private String xwclientsense;

	private String xwclienttypeno;
	
	private String xwenforceupdate;
	private String xwenterprisenumber;
	/**
	 * Raw hotkey text: entries separated by ';', each with three comma-separated parts, e.g.
	 * "a,12,Save;b,<uuid>,Flow".
	 */
	private String xwhotkey;
	private String xwimgcompress;
	private String xwimgsavedays;
	private String xwisreceivemesnow;
	
	private String xwlastupdatetime;
	private String xwlogintype;
	/**
	 * Raw menu text with entries separated by commas; read by getMenulists.
	 */
	private String xwmenulist;
	private String xwqueuemaxsize;
	private String xwqueuerepeattime;
	private String xwtopicid;
	private String xwtopicname;
	private String xwtopicsavepath;
	private String xwuserecount;
	private String xwversionstatus;
	private String xwworkflowlogos;
	/**
	 * Any exception, including a null xwhotkey, a bad UUID or a failing service call, skips the
	 * assignment below, so the method returns null even if plain hotkeys were already parsed.
	 */
	public myhotkey[] gethotkey()
	{
		 myhotkey[] myhotkeys=null;
    	 try
    	 {
    		 Vector<myhotkey> v=new Vector<EnterpriseThemeObj.myhotkey>();
    		 String[] strs;
    		 // Text with no ';' is treated as a single entry, so one hotkey needs no trailing
    		 // separator.
    		 if(xwhotkey.lastIndexOf(';')!=-1)
    		 strs=StringUtil.split(xwhotkey, ';');
    		 else
    		 strs=new String[]{xwhotkey};
    			 if(strs!=null&&strs.length>0)
    			 {
    				 // Sized to all entries, so slots for numeric or malformed entries stay null
    				 // when the array is sent to the service.
    				 UUID[] workflowids=new UUID[strs.length];
    				 List<String> rightworkflowids = null;
    				 int i=0;
    				 for(i=0;i<strs.length;i++)
    	    		 {
    	    			 String[] key=StringUtil.split(strs[i], ',');
    	    			 // Entries that do not split into exactly three parts are skipped in both
    	    			 // passes.
    	    			 if(key!=null&&key.length==3)
    	    			 {
    	    				 // a numeric command is a plain hotkey, anything else is a workflow id to be checked
    	    				 try
    	    				 {
    	    					Integer.parseInt(key[1]);
    	    	    			 myhotkey mykey=new myhotkey();
    	    	    			mykey.iocid=key[0];
    	    	    			mykey.command=key[1];
    	    	    			mykey.name=key[2];
    	    	    			v.add(mykey);
    	    				 }
    	    				 catch(Exception ex)
    	    				 {
    	    					 // A middle part that is neither a number nor a UUID makes
    	    					 // UUID.fromString throw here. That exception reaches the outer
    	    					 // catch and ends the whole method with null.
    	    					 workflowids[i]=UUID.fromString(key[1]);
    	    				 }
    	    			 
    	    			 }
    	    		 }
    				 SysManagerService sys=new SysManagerService(Consts.ENTERPRICE_IP,Consts.ENTERPRICE_PORT,null,true);
    				 // The collected ids go out with the default enterprise, session id and
    				 // account taken from AppContext. If the reply is null, only the numeric
    				 // hotkeys are returned.
    				 Object[] objs= sys.checkworkflow(AppContext.getInstance().getDefaultEnterprise(),AppContext.getInstance().getSessionID(),AppContext.getInstance().getEAccount(),workflowids,null);
    				 if(objs!=null)
    				 {
    					 // The parsed reply is expected to be a UUID array; a different type would
    					 // throw ClassCastException into the outer catch.
    					 UUID[] ids=(UUID[]) AppContext.parseResponse(objs);
    					 if(ids!=null&&ids.length>0)
    					 {
    						rightworkflowids=new ArrayList<String>();
    						for(UUID id:ids)
   	    					 {
   	    						 rightworkflowids.add(id.toString());
   	    					 }
    					 }
    					 
    					 // Second pass over the same entries. Numeric entries cannot match a UUID
    					 // string, so they are not added twice.
    					 for(i=0;i<strs.length;i++)
    		    		 {
    		    			 String[] key=StringUtil.split(strs[i], ',');
    		    			 // The match is on exact text against UUID.toString, which gives
    		    			 // lowercase hex, so the id in xwhotkey must be written the same way
    		    			 // to be kept.
    		    			 if(key!=null&&rightworkflowids!=null&&key.length==3&&rightworkflowids.contains(key[1]))
    		    			 {
    		    				 {
    		    					myhotkey mykey=new myhotkey();
    		    	    			mykey.iocid=key[0];
    		    	    			mykey.command=key[1];
    		    	    			mykey.name=key[2];
    		    	    			v.add(mykey);
    		    				 }
    		    			 }
    		    		 }
    				 }
    			 }
    		  // No kept entries gives null, not an empty array, so callers must check for null.
    		  myhotkeys=v.size()==0?null: v.toArray(new myhotkey[0]);
    	 }
    	 catch(Exception ex)
    	 {
    		 
    	 }
    	 return myhotkeys;
	}
	public String[] getMenulists() {
		 
		// A string without a comma becomes a one-element array. A null xwmenulist throws here,
		// because this method has no catch.
		return xwmenulist.indexOf(',')!=-1?StringUtil.split(xwmenulist, ','):new String[]{xwmenulist};
	}
	public String getXwadapterid() {
		return xwadapterid;
	}

	public String getXwbuildno() {
		return xwbuildno;
	}

	public String getXwclientsense() {
		return xwclientsense;
	}

	public String getXwclienttypeno() {
		return xwclienttypeno;
	}

	public String getXwenforceupdate() {
		return xwenforceupdate;
	}

	public String getXwenterprisenumber() {
		return xwenterprisenumber;
	}

	public String getXwhotkey() {
		return xwhotkey;
	}

	public String getXwimgcompress() {
		return xwimgcompress;
	}

	public String getXwimgsavedays() {
		return xwimgsavedays;
	}

	public String getXwisreceivemesnow() {
		return xwisreceivemesnow;
	}

	public String getXwlastupdatetime() {
		return xwlastupdatetime;
	}

	public String getXwlogintype() {
		return xwlogintype;
	}

	public String getXwmenulist() {
		return xwmenulist;
	}

	public String getXwqueuemaxsize() {
		return xwqueuemaxsize;
	}

	public String getXwqueuerepeattime() {
		return xwqueuerepeattime;
	}

	public String getXwtopicid() {
		return xwtopicid;
	}

	public String getXwtopicname() {
		return xwtopicname;
	}

	public String getXwtopicsavepath() {
		return xwtopicsavepath;
	}

	public String getXwuserecount() {
		return xwuserecount;
	}

	public String getXwversionstatus() {
		return xwversionstatus;
	}

	public String getXwworkflowlogos() {
		return xwworkflowlogos;
	}

	public void setXwadapterid(String xwadapterid) {
		this.xwadapterid = xwadapterid;
	}

	public void setXwbuildno(String xwbuildno) {
		this.xwbuildno = xwbuildno;
	}

	public void setXwclientsense(String xwclientsense) {
		this.xwclientsense = xwclientsense;
	}

	public void setXwclienttypeno(String xwclienttypeno) {
		this.xwclienttypeno = xwclienttypeno;
	}

	public void setXwenforceupdate(String xwenforceupdate) {
		this.xwenforceupdate = xwenforceupdate;
	}

	public void setXwenterprisenumber(String xwenterprisenumber) {
		this.xwenterprisenumber = xwenterprisenumber;
	}

	public void setXwhotkey(String xwhotkey) {
		this.xwhotkey = xwhotkey;
	}

	public void setXwimgcompress(String xwimgcompress) {
		this.xwimgcompress = xwimgcompress;
	}

	public void setXwimgsavedays(String xwimgsavedays) {
		this.xwimgsavedays = xwimgsavedays;
	}

	public void setXwisreceivemesnow(String xwisreceivemesnow) {
		this.xwisreceivemesnow = xwisreceivemesnow;
	}

	public void setXwlastupdatetime(String xwlastupdatetime) {
		this.xwlastupdatetime = xwlastupdatetime;
	}

	public void setXwlogintype(String xwlogintype) {
		this.xwlogintype = xwlogintype;
	}

	public void setXwmenulist(String xwmenulist) {
		this.xwmenulist = xwmenulist;
	}

	public void setXwqueuemaxsize(String xwqueuemaxsize) {
		this.xwqueuemaxsize = xwqueuemaxsize;
	}

	public void setXwqueuerepeattime(String xwqueuerepeattime) {
		this.xwqueuerepeattime = xwqueuerepeattime;
	}

	public void setXwtopicid(String xwtopicid) {
		this.xwtopicid = xwtopicid;
	}

	public void setXwtopicname(String xwtopicname) {
		this.xwtopicname = xwtopicname;
	}

	public void setXwtopicsavepath(String xwtopicsavepath) {
		this.xwtopicsavepath = xwtopicsavepath;
	}

	public void setXwuserecount(String xwuserecount) {
		this.xwuserecount = xwuserecount;
	}

	public void setXwversionstatus(String xwversionstatus) {
		this.xwversionstatus = xwversionstatus;
	}

	public void setXwworkflowlogos(String xwworkflowlogos) {
		this.xwworkflowlogos = xwworkflowlogos;
	}

}
