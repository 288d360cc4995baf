/*
 * Keeps one app-wide stack of activities, each tagged with a form id, so that screens can be
 * closed in the reverse of the order they were opened. pushActivity puts an entry on top. exitApp
 * finishes and removes entries from the top down to and including the first one whose form id
 * matches. removeActivity drops the top entry without finishing it. The stack is static, so every
 * caller of getScreenManager shares the same entries.
 */
package com.ixrenix.control;

import android.app.Activity;

import java.util.Stack;

public class NavigationActivityManager {
	private static Stack<ActivityObj> activityStack = new Stack<ActivityObj>();
	private static NavigationActivityManager instance;

	private NavigationActivityManager() {
	}

	public static NavigationActivityManager getScreenManager() {
		if (instance == null) {
			instance = new NavigationActivityManager();
		}
		return instance;
	}

	/**
	 * The stack must not be empty, because lastElement throws on an empty stack. The top entry is
	 * finished and its activity cleared, but the entry stays on the stack.
	 */
	public void popActivity() {
		ActivityObj activityObj = activityStack.lastElement();
		if (activityObj.activity != null) {

			activityObj.activity.finish();
			activityObj.activity = null;
		}
	}
	
	public void removeActivity(){
		if(activityStack.size()==0)
			return;
		else{
			ActivityObj activityObj = activityStack.elementAt(activityStack.size()-1);
			activityStack.remove(activityObj);
		}
	}
	
	/**
	 * Finishes the activity only if it is not already finishing, then removes the entry. An entry
	 * whose activity is null is only removed.
	 */
	private void popActivity(ActivityObj activityObj) {
		if (activityObj != null) {
			if (activityObj.activity != null && !activityObj.activity.isFinishing()) {
				activityObj.activity.finish();
			}
			activityStack.remove(activityObj);
		}
	}
	
	private ActivityObj currentActivity() {
		return activityStack.size() == 0 ? null : activityStack.lastElement();
	}
	
	
	public void pushActivity(Activity activity,String formId){
		if(activityStack == null){
			activityStack = new Stack<ActivityObj>();
		}
		activityStack.add(new ActivityObj(activity,formId));
	}
	
	
	

	
	
	/**
	 * Example: with entries A("f1"), B("f2") and C("f3") from bottom to top, exitApp("f2")
	 * finishes C and then B and leaves A. A form id that matches no entry, or null, empties the
	 * whole stack.
	 */
	public void exitApp(String formid) {
		try {
			do {
				ActivityObj activityObj = currentActivity();
				if (activityObj == null) {
					break;
				}
				popActivity(activityObj);
				System.out.println(activityObj.formid + "   " + formid);
				if (activityObj.formid != null
						&& activityObj.formid.equals(formid)) {
					break;
				}
			} while (true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ActivityObj
	{
		private Activity activity = null;
		private String formid = null;
		
		public ActivityObj(Activity activity ,String formid ){
			  this.activity=activity;
			  this.formid=formid;
		}

		public Activity getActivity() {
			return activity;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		public String getFormid() {
			return formid;
		}

		
		public void setFormid(String formid) {
			this.formid = formid;
		}
		
		
	}
	 

}
