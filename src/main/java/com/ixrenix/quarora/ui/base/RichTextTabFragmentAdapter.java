/*
 * A FragmentPagerAdapter backed by two index-aligned Vectors: pars holds each tab's parameters and
 * title, and fragments holds the TabItemFragment built from them. addFragment appends to both,
 * getCount reads pars, and getItem reads fragments. removeFragment finds a tab by workflowid and
 * sets backword around its own destroyItem call, so that only this call removes list entries.
 * setPrimaryItem records the container that removal uses, shows the selected fragment, hides the
 * rest, reports it to the activity, and posts menu creation.
 */
package com.ixrenix.quarora.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.viewpagerindicator.TitleProvider;
import com.ixrenix.quarora.util.MyLog;

import java.util.UUID;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class RichTextTabFragmentAdapter extends FragmentPagerAdapter implements TitleProvider{
	
	private static  final  String TAG = RichTextTabFragmentAdapter.class.getSimpleName();
	/**
	 * Index i here always pairs with index i in fragments; additions and removals touch both
	 * together.
	 */
	private  Vector<Rtx.RichTextFragmentTabItemParaments> pars = new Vector<Rtx.RichTextFragmentTabItemParaments>();
	public  Vector<TabItemFragment> fragments = new Vector<TabItemFragment>();
	/**
	 * The same Bundle instance is set on every fragment added later, so setArgs must run before
	 * addFragment for a fragment to receive it.
	 */
	private Bundle args = null;
	private RichTextFragment parentFrag = null;
	private FragmentManager mfm = null;
	/**
	 * Only while this is true does destroyItem drop list entries. The pager's own destroyItem
	 * calls for off-screen pages leave both lists intact.
	 */
	private boolean backword;
	/**
	 * Null until the first setPrimaryItem, and it is what removeFragment passes to destroyItem.
	 */
	private ViewGroup root = null;
	
	public  RichTextTabFragmentAdapter(FragmentManager fm,RichTextFragment parent) {
		super(fm);
		mfm = fm;
		parentFrag = parent;
	}
	
	public void setUnshow(){
		int length = fragments.size();
		for (int i = 0; i < length; i++) {
			fragments.elementAt(i).setShow(false);
		}
	}
	public void addFragment(Rtx.RichTextFragmentTabItemParaments par){
		pars.add(par);
		TabItemFragment mfrag = new TabItemFragment(par.workflowid,par.enterprisenumber,par.title,par.showResult);
		MyLog.dout(TAG, "addFragment new TabItemFragment title:"+par.title);
		mfrag.setArguments(args); 
		mfrag.setParentFrag(parentFrag);
		mfrag.content_view = null;
		fragments.add(mfrag);
	}
	
	public void removeFragment(UUID uuid){
		for (int i = 0; i < pars.size(); i++) {
			if (uuid.toString().equals(pars.elementAt(i).workflowid.toString()))
			{
				backword = true;
				// fragments.get(i) is evaluated before destroyItem removes index i, so the
				// fragment being removed is the one passed to super.
				destroyItem(root, i, fragments.get(i));
				backword = false;
				break;
			}
		}
		// Runs even when no tab matched, making the pager re-read getCount.
		notifyDataSetChanged();
	}
	@Override
	 public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			MyLog.dout(TAG, "destroyItem()");
			if (backword) {
				pars.remove(position);
				fragments.remove(position);
			}
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
		// Runs whether or not entries were removed, so the superclass detaches the fragment either
		// way.
		super.destroyItem(container, position, object);
		
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		MyLog.dout(TAG, "setPrimaryItem()");
		root = container;
		int length = fragments.size();
		if (position<length) {
			// Makes the list point to the instance the pager actually hosts, which instantiateItem
			// may have found in the FragmentManager rather than the one built in addFragment.
			fragments.set(position, (TabItemFragment)object);
			fragments.elementAt(position).setShow(true);
			parentFrag.getCurrentActivity().setCurrentFragment(fragments.elementAt(position));
			super.setPrimaryItem(container, position, fragments.elementAt(position));
			// Posting defers creatMenu until the current layout pass has returned.
			fragments.elementAt(position).getCurrentActivity().Common_Handler.post(new CreatMenu(position));
			for (int i = 0; i < length; i++) {
				if (i != position) {
					fragments.elementAt(i).setShow(false);
				}
			}
			
			
		}
		
	
	}
	
	/**
	 * The index is bounds-checked at run time because a tab may be removed between the post and
	 * the run.
	 */
	public class CreatMenu implements Runnable{
		int index = 0;
		public CreatMenu(int index){
			this.index = index;
		}
		@Override
		public void run() {
			if (index<fragments.size()) {
				fragments.elementAt(index).creatMenu();
			}
		}
		
	};
	
	
	@Override
	public Fragment getItem(int position) {
		int length = fragments.size();

		if (length>0) {
			// A position past the end gets the last fragment; with no fragments the result is
			// null.
			return position < length ? fragments.elementAt(position) : fragments.lastElement();
		}
	
		return null;
	}

	@Override
	public int getCount() {
		return pars.size();
	}

	@Override
	public String getTitle(int position) {
		MyLog.dout(TAG, " getTitle  tab item......" +pars.elementAt(position).title);
		return position < pars.size() ? pars.elementAt(position).title : "";
	}
	

	public Bundle getArgs() {
		return args;
	}

	public void setArgs(Bundle args) {
		MyLog.dout(TAG, "setArgs()");
		this.args = args;
	}
  
	/**
	 * Detaches and removes every fragment in one transaction, then empties both lists.
	 */
	public void destory() {
		try {
			MyLog.dout(TAG, "destory()");
			if (mfm != null) {				
				FragmentTransaction ft = mfm.beginTransaction();
				for (int i = 0; i < fragments.size(); i++) {
					ft.detach(fragments.elementAt(i));
					ft.remove(fragments.elementAt(i));
				}
				ft.commit();
			}
			// pars and fragments are cleared together, and the pager told, so getCount stays in step with getItem.
			pars.clear();
			fragments.clear();
			notifyDataSetChanged();
			backword = false;			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the flag before destory.
	 */
	public void backwardDestory(){
		// destory clears both lists itself and resets the flag at its end, so the flag is not
		// seen by destroyItem calls that the pager makes afterwards.
		backword = true;
		destory();
	}

}
