/*
 * Keeps one shared navigation state for a fragment-based screen, reached through getInstance so
 * that all callers read and write the same fields: a slash-separated path whose last segment
 * setTreeNodeParametric rewrites, two DictionaryObj arrays, and helpers that work on the
 * activity's FragmentManager back stack. Entries are pushed under a caller-given name, which
 * popBackFragment and checkFragmentID later match by that same name, and updateNavigation empties
 * the stack with clearAllBackStack before pushing a new fragment.
 */
package com.ixrenix.quarora.util;

import net.quarora.baseutils.StringUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ixrenix.quarora.R;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class FragmentNavigation{

	/**
	 * Created once when the class loads; getInstance hands out this one object, so the fields
	 * below act as process-wide state.
	 */
	private static FragmentNavigation fn=new FragmentNavigation(); 
	private Entity.DictionaryObj[] refreshObj = null;
	private Entity.DictionaryObj[] clipcoard = null;

	/**
	 * Path built by setTreeNodeParametric, starting empty; each call rewrites the text after its
	 * last separator.
	 */
	private String addressName="";
	private String separ = "/";
	private String parametric ="";
	/**
	 * Never assigned in this class; getTreeNodeParametric() returns parametric.
	 */
	private String para =null;
	/**
	 * 刷新控件类
	 * @return
	 */
	public Entity.DictionaryObj[] getRefreshObj() {
		return refreshObj;
	}

	public void setRefreshObj(Entity.DictionaryObj[] refreshObj) {
		this.refreshObj = refreshObj;
	}

	public Entity.DictionaryObj[] getClipcoard() {
		return clipcoard;
	}

	public void setClipcoard(Entity.DictionaryObj[] clipcoard) {
		this.clipcoard = clipcoard;
	}

	/**
	 * 获取导航字符串对应的Parametric字段
	 * 即导航字符串中最后一个分割符之后的部分
	 * @return
	 */
	private String getCurrParametric(){

		// An empty path gives null, which setTreeNodeParametric treats as having no current
		// segment.
		if(addressName.length() >= 1){

			int inte = addressName.length();
			int separate = 0;
			// Scans right to left; inte shrinks with i, so substring(i, inte) is always the single
			// character at i. Index 0 is never tested, so with no separator at index 1 or later,
			// separate stays 0 and the result is everything after the first character. Example:
			// "/a/b" finds '/' at 2 and returns "b"; "/x" returns "x".
			for(int i = inte -1; i > 0; i--){
				String a = addressName.substring(i, inte);
				if(a.equals(separ)){
					separate = i;
					break;
				}
				inte --;
			}

			return addressName.substring(separate+1,addressName.length());
		}

		return null;
	}

	/**
	 * 导航字符串的过程
	 * String addressName=""是全局字段 初始化的时候初步化为空
	 * String separ = "/"相当于分割符 用于导航字符串的分割
	 * String parametric ="" 是全局字段 用于初始化保存导航字符串对应的parametric字段值
	 * @param parametric :节点的parametric字段值
	 */
	public void setTreeNodeParametric(String parametric){

		try {
			String curr = getCurrParametric();
			// orgpar[0] is the current segment's text before its first '&', so new parameters
			// replace the old ones rather than stacking on them.
			String[] orgpar = curr==null ? null : StringUtil.split(curr, '&');

			// Example: addressName "/a/b&p" and argument "&q" give curr "b&p", orgpar[0] "b", so
			// parametric becomes "b&q". A null argument leaves parametric unchanged.
			if(parametric!=null&&orgpar!=null){
				this.parametric=orgpar[0]+parametric;
			}else if(parametric!=null){
				this.parametric=parametric;
			}
			// The argument is appended first and the last separator is then searched in the
			// combined string, so a '/' inside the argument moves the cut point; continuing the
			// example, "/a/b&p&q" has its last '/' at index 2.
			this.addressName=this.addressName+parametric;

			int inte = addressName.length();
			int separate = 0;
			for(int i = inte -1; i > 0; i--){
				String a = addressName.substring(i, inte);
				if(a.equals(separ)){
					separate = i;
					break;
				}
				inte --;
			}

			// Cuts before that separator and appends "/" plus the new parametric: "/a" + "/b&q"
			// gives "/a/b&q". From an empty path, an argument "x" becomes "x", is cut to "" and
			// ends as "/x".
			this.addressName = this.addressName.substring(0,separate);
			this.addressName=this.addressName+separ+this.parametric;
		} catch (Exception e) {
			// Exceptions are only printed; fields assigned before the failure stay changed, so
			// parametric and addressName can fall out of step.
			e.printStackTrace();
		}
	}



	public String getTreeNodeParametric(){
		return parametric;
	}

	/**
	 * Pops every entry by popping inclusively to the id of the oldest one at index 0, then runs
	 * pending transactions. Returns -1 when the stack was already empty, 2 when it is empty
	 * afterwards, otherwise 1.
	 */
	public int clearAllBackStack(SherlockFragmentActivity aty,Fragment fragtop) {
		int re = -1;
		FragmentManager fragm = aty.getSupportFragmentManager();
		if(fragm.getBackStackEntryCount()>0) {
			int iix = fragm.getBackStackEntryAt(0).getId();
			fragm.popBackStackImmediate(iix, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragm.executePendingTransactions();
			if(fragm.getBackStackEntryCount()==0) {
				re=2;
			}else {
				re=1;
			}
		}
		return re;
	}
	/**
	 * popBackStack only queues the pop, so the count checked below is read before that queued pop
	 * has run.
	 */
	public int clearAllBackStackNoPending(SherlockFragmentActivity aty,Fragment fragtop){
		int re=-1;
		FragmentManager fragm = aty.getSupportFragmentManager();
		if(fragm.getBackStackEntryCount()>0) {
		int iix=fragm.getBackStackEntryAt(0).getId();
		fragm.popBackStack(iix, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		if(fragm.getBackStackEntryCount()==0){
			re=2;
		}else {
			re=1;
		}
		}
		return  re;
	}
	
	/**
	 * Queues an inclusive pop by name for each entry named ID and executes them together after the
	 * loop; returns true when at least one entry carried that name.
	 */
	public boolean popBackFragment(String ID,SherlockFragmentActivity aty){
		boolean re=false;
		FragmentManager fragm = aty.getSupportFragmentManager();
		for(int i=0;i<fragm.getBackStackEntryCount();i++){
			FragmentManager.BackStackEntry single=fragm.getBackStackEntryAt(i);
			if(single.getName().equals(ID)){
			fragm.popBackStack(ID, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			re=true;
			}
		}	
		fragm.executePendingTransactions();
		return re;
		
	}
	
	public void updateNavigation(String id,int rootid,Entity.RowObj node,SherlockFragment fragtop,SherlockFragmentActivity aty){
		clearAllBackStack(aty,fragtop);
		addFragmentToStack((id),rootid,node.backupfields, fragtop, aty);
	}

	/**
	 * Replaces the fragment in R.id.rtx_main with fragnext, tagged id, without a back-stack entry,
	 * so Back does not return to the replaced fragment. Nothing happens when fragnext is null.
	 */
	public void addFragment(String id,int rootid,Entity.DictionaryObj[] treenode,SherlockFragment fragnext,SherlockFragmentActivity aty){

		if(fragnext!=null){
					
			if(treenode !=null && treenode.length>0){
				Bundle argument=new Bundle();
				for(int i=0;i<treenode.length;i++){	
					// Each Itemcode becomes an argument key holding its Itemname; a repeated
					// Itemcode keeps the later Itemname. Arguments are set only for a non-empty
					// array.
					argument.putString(treenode[i].Itemcode, treenode[i].Itemname);
				}	
				fragnext.setArguments(argument);			
			}
		FragmentManager fm = aty.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.rtx_main, fragnext, id );
		ft.commit();
		}

	}
	/**
	 * Replaces the fragment in container rootid and records the change on the back stack under the
	 * name id. Returns 1 once committed, 0 when fragnext is null.
	 */
	public int addFragmentToStack(String id,int rootid,Entity.DictionaryObj[] treenode,SherlockFragment fragnext,SherlockFragmentActivity aty){
		int re=0;
		if(fragnext!=null){
			
			if(treenode !=null && treenode.length>0){
				Bundle argument=new Bundle();
				for(int i=0;i<treenode.length;i++){	
					argument.putString(treenode[i].Itemcode, treenode[i].Itemname);
				}	
				fragnext.setArguments(argument);			
			}
		FragmentManager fm = aty.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(rootid, fragnext  );
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		
		ft.addToBackStack(id);
		ft.commit();
		re=1;
		}
		return re;
	}
	
	/**
	 * Returns the index, counting from the oldest entry at 0, of the first entry named ParentID,
	 * or -1 when none matches or ParentID is null.
	 */
	public int checkFragmentID(String ParentID,SherlockFragmentActivity aty){
		int result=-1;
		int count = aty.getSupportFragmentManager().getBackStackEntryCount();		
		for(int i=0;i<count;i++){
			if(ParentID!=null&&aty.getSupportFragmentManager().getBackStackEntryAt(i).getName().equals(ParentID) ){
				result=i;
				break;
			}
		}
		return result;
	}

	public static FragmentNavigation getInstance(){
		return fn;
	}

}
