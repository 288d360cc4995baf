/*
 * Presents one form field as a group of radio buttons or check boxes: it parses its attributes,
 * builds the view, and adds one item at a time through addView. When the col attribute is
 * non-empty and not "1", items are laid out in a grid of RadioGroup rows inside the radio layout;
 * otherwise a single RadioGroup holds them all, and nearly every method branches on that test. The
 * texts and ids of added items are kept in parallel vectors, which the selection setters,
 * getValue, getSelected and showSubmitTips use to find items. changeEvent compares the current
 * selection with the last recorded one to decide whether to run the change script, then writes the
 * checked text into the shared tree node list given by initMonopolizeValue.
 */
package com.ixrenix.quarora.widget.presenters;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.AttributesBackupUtil;
import com.ixrenix.quarora.widget.models.IRadioGroupAttributes;
import com.ixrenix.quarora.widget.views.ICheckBoxView;
import com.ixrenix.quarora.widget.views.IRadioButtonView;
import com.ixrenix.quarora.widget.views.IRadioGoupView;
import com.ixrenix.quarora.widget.views.IView;

import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class IRadioGroupPresenter implements IPresenter{

	private Rtx rtx;
	private IRadioGoupView iView;
	private IRadioGroupAttributes attributes;
	private AttributesBackupUtil attUtil;
	/**
	 * Count of items added so far; addView uses it as the insert position and, in grid mode, to
	 * decide when a new row starts.
	 */
	private int index;
	/**
	 * View ids of added items in insertion order, parallel to itemname.
	 */
	private Vector<Integer> itemId = new Vector<Integer>();
	/**
	 * Selection index last recorded by setValue or changeEvent; -1 means none was recorded, and
	 * changeEvent compares it with getSelected.
	 */
	private int changeIndex = -1;
	/**
	 * Snapshot of check box states from the last fired change event; null until the first one, so
	 * the first comparison in changeEvent counts as a change.
	 */
	private int[] changeCheckBoxIndex = null;
	/**
	 * Reflects the type of the most recently added item only: true for a CheckBox, false for a
	 * RadioButton.
	 */
	private boolean isCheckBox = false;
	private Vector<String>  itemname = new  Vector<String> ();
	private boolean isInitView = false;
	private boolean hasPanel;						//是否有弹出框
	private Vector<TreeNode> vListTreeNode;			//树形节点
	private String parentKey;
	/**
	 * Set while other rows are cleared, so the listener calls those clearCheck calls trigger
	 * return at once instead of clearing rows again.
	 */
	private Boolean changeGroup = false;
	
	/**
	 * Attributes are parsed before the backup is taken, so the snapshot holds the values as first
	 * read; restoreAttributes hands the same util this presenter to put them back.
	 */
	public IRadioGroupPresenter(Rtx rtx,Attributes att){
		this.rtx = rtx;
		attributes = new IRadioGroupAttributes();
		attributes.addAttributes(rtx, att);
		attUtil = new AttributesBackupUtil();
		attUtil.backupAttributes(this);
	}
	
	public void restoreAttributes(){
		attUtil.restoreAttributes(this);
	}
	
	/**
	 * Evaluates the visibility, read-only, required and red-marker conditions and the title in
	 * that order, then lets rtx push the given values into this field. After that it initializes
	 * each child item that is itself an IPresenter and, when a focus-gain or focus-loss script
	 * exists, attaches a focus listener that runs it. The view is created only while isInitView is
	 * false.
	 */
	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		if(!isInitView){
			iView = new IRadioGoupView(rtx);
		}
		//设置可见性
		ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
		//设置可编辑性
		initRd(rtx,ep);
		//设置必填
		ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
		//设置红色标志符
		ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
		initTitle(rtx,ep);
		rtx.updateDataValue(values, this);
		
		// Grid mode: the radio layout holds one RadioGroup per row, so children are reached two
		// levels deep.
		if(attributes.getCol().length() > 0 && !attributes.getCol().equals("1")){
			if(iView.getRadioLayout() != null){
				int l = iView.getRadioLayout().getChildCount();
				boolean addFocus = false;
			    // events[0] is the script run on focus gain and events[2] the one run on focus
			    // loss; the listener is added only if at least one of them is non-blank.
			    if(((attributes.getEvents()[0] != null && !"".equals(attributes.getEvents()[0].trim())) || 
						(attributes.getEvents()[2] != null && !"".equals(attributes.getEvents()[2].trim()))) ){
					addFocus = true;
				}
			    for(int i=0;i<l;i++){
			    	RadioGroup mgGroup =(RadioGroup) iView.getRadioLayout().getChildAt(i);
			   		for(int j=0 ;j<mgGroup.getChildCount(); j++){
			   			final View view = mgGroup.getChildAt(j);
			   			if (view instanceof IPresenter) {
			   				((IPresenter)view).initAttributes(ep, null);
			   				if(addFocus){
			   					// In this branch the child presenter, not this group, receives the
			   					// focus widget call when focus is gained.
			   					view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
									@Override
									public void onFocusChange(View v, boolean hasFocus) {
										if(hasFocus){
											((IPresenter)view).setFocusWidget(rtx, IRadioGroupPresenter.this);
										}
											if(hasFocus && attributes.getEvents()[0] != null && !"".equals(
															attributes.getEvents()[0].trim())){
												ConditionUtil.startEvent(rtx, new String[]{ attributes.getEvents()[0]});
											}else  if(!hasFocus && attributes.getEvents()[2] != null && !"".equals(
														attributes.getEvents()[2].trim())){
												ConditionUtil.startEvent(rtx, new String[]{ attributes.getEvents()[2]});
											}
									}
			   	    		  });
			   				}
			   		  }
			    }
			  }
			}
		}else{
			// Single-group mode: the items are direct children of the one RadioGroup.
			if(iView.getRadioGoup() !=null){
				int l = iView.getRadioGoup().getChildCount();
				boolean addFocus = false;
				if(((attributes.getEvents()[0] != null && !"".equals(attributes.getEvents()[0].trim())) || 
						(attributes.getEvents()[2] != null && !"".equals(attributes.getEvents()[2].trim()))) ){
					addFocus = true;
				}
		   		for(int i=0 ;i<l; i++){
		   			final View view = iView.getRadioGoup().getChildAt(i);
		   			if (view instanceof IPresenter) {
		   				((IPresenter)view).initAttributes(ep, null);
		   				if(addFocus){
		   					view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if(hasFocus){
										setFocusWidget(rtx, IRadioGroupPresenter.this);
									}
										if(hasFocus && attributes.getEvents()[0] != null && !"".equals(
														attributes.getEvents()[0].trim())){
											ConditionUtil.startEvent(rtx, new String[]{ attributes.getEvents()[0]});
										}else  if(!hasFocus && attributes.getEvents()[2] != null && !"".equals(
													attributes.getEvents()[2].trim())){
											ConditionUtil.startEvent(rtx, new String[]{ attributes.getEvents()[2]});
										}
								}
		   	    		  });
		   				}
		   		  }
				  
			   }
			}
		}
			
			
	}

	/**
	 * Attached to each new row in addView's grid branch, it keeps a single choice across rows,
	 * since a RadioGroup only enforces one checked button among its own children.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck delivers a callback with checkedId -1, and the test on -1 drops those
			// calls.
			if(group !=null && checkedId >-1 ){
				if(changeGroup)
					return ;
				//按列显示时，清除其他行的选中状态
				if(attributes.getCol().length() > 0 && !attributes.getCol().equals("1")){
					for(int i=0;i<iView.getRadioLayout().getChildCount();i++){
						View childView = iView.getRadioLayout().getChildAt(i); 
						if(childView instanceof RadioGroup){
							if(childView!=group){
								// The flag is raised around clearCheck so the callback clearCheck
								// triggers on the other row returns early instead of clearing this
								// row again.
								changeGroup = true;
								((RadioGroup)childView).clearCheck();
								changeGroup = false;
							}
						}
					}
						// In grid mode handling ends here, once the other rows are cleared.
						return;
			   }
	 
			for(int i=0;i<iView.getRadioGoup().getChildCount();i++){
				View childView = iView.getRadioGoup().getChildAt(i); 
				changeGroup = true;
				((RadioGroup)childView).clearCheck();
				changeGroup = false;
				if(checkedId==childView.getId()){
					((RadioButton)childView).setChecked(true);
					 }
				}
			}
		}};
		
	public Vector<Integer> getItemID(){
		return itemId;
	}

	/**
	 * Returns the first item so setValue can tell whether the group holds check boxes or radio
	 * buttons: the first item of the first grid row if rows exist, else the first child of the
	 * single group, else null.
	 */
	public View getFirstRadioGroupView(){
		if(iView.getRadioLayout().getChildCount()>0){ 
			RadioGroup rgroup = (RadioGroup) iView.getRadioLayout().getChildAt(0);
			return rgroup.getChildAt(0);
		}else if(iView.getRadioGoup().getChildCount() > 0){
			return  iView.getRadioGoup().getChildAt(0);
		}
		 return null;
	}
	
		
	/**
	 * The order of calls to addView sets both the item order and, in grid mode, the row each item
	 * lands in.
	 */
	public void addView(View view) {
		RadioGroup.LayoutParams rglp  = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		android.widget.LinearLayout.LayoutParams  lllp;
		lllp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		// An item added after the group was disabled is disabled too, matching the state set by
		// initRd.
		if(!iView.getRadioLayout().isEnabled()){
			view.setEnabled(false);
		}
		
		if(view instanceof CheckBox){
			itemname.add(((CheckBox)view).getText().toString());
			isCheckBox=true;
		}else if(view instanceof RadioButton){
			itemname.add(((RadioButton)view).getText().toString());
			isCheckBox=false;
		}
		// The check for null on col happens only here; the other branches on col assume it is
		// non-null.
		if(attributes.getCol()!=null){
		if(attributes.getCol().length()>0&&!attributes.getCol().equals("1")){
			System.out.println("index ===>"+index);
				// A new row starts whenever index is a multiple of col; with col "3", items 0, 3
				// and 6 each open a row, and items 1 and 2 join the row opened by item 0. A
				// non-numeric col makes Integer.valueOf throw NumberFormatException.
				if((index%Integer.valueOf(attributes.getCol()).intValue() )==0){
					Log.v("IRadioGroupPresenter1","index-------="+index+"--------col----="+attributes.getCol());
					iView.getTextViewH().setVisibility(View.VISIBLE);
					iView.getTextViewH().setText(iView.getTextView().getText().toString());
					iView.getTextLayout().setVisibility(View.GONE);
					iView.getHdivide().setVisibility(View.GONE);
					// After setRadioGoup, getRadioGoup returns the row that takes this item and,
					// through the else branch, the items up to the next multiple of col.
					iView.setRadioGoup();
					iView.getRadioGoup().setOnCheckedChangeListener(checkedChangeListener);
					iView.getRadioGoup().setOrientation(RadioGroup.HORIZONTAL);
					iView.getRadioGoup().addView(view, lllp);
					iView.getRadioLayout().addView(iView.getRadioGoup());
				}else{
					Log.v("IRadioGroupPresenter2","index-------="+index+"--------col----="+attributes.getCol()+"---%----"+(index%Integer.valueOf(attributes.getCol()).intValue()));
					iView.getRadioGoup().addView(view);
				}
			}else{
				iView.getTextViewH().setVisibility(View.GONE);
			// The item goes in at position index, so items appear in the order added.
			iView.getRadioGoup().addView(view,index,rglp);
			}
		}else{
			iView.getRadioGoup().addView(view,index,rglp);
		}
		// The id is recorded in every mode, so the lookups by id later find items in all rows.
		itemId.addElement(view.getId());
		index++;
	}

	public int size(){
		return itemId.size();
	}
	

	
	public String getTitle() {
		return attributes.getTitle();
	}
	
	public void setKey(String key){
		attributes.setKey(key);
	}
	
	/**
	 * Checks the item whose text equals name. In grid mode every button with that text in every
	 * row is checked and made visible. In single mode every non-matching item is unchecked.
	 */
	public void setSelected(String name) {
		int size = itemname.size();
		
		if(attributes.getCol().length()>0&&!attributes.getCol().equals("1")){
			for(int i=0;i<size;i++){
				if(itemname.elementAt(i).equals(name)){
					 for(int j=0;j<iView.getRadioLayout().getChildCount();j++){
						 RadioGroup mgGroup =(RadioGroup) iView.getRadioLayout().getChildAt(j);
						  for(int j2=0;j2<mgGroup.getChildCount();j2++){
							  if(((RadioButton)mgGroup.getChildAt(j2)).getText().toString().equals(name)){
								    ((RadioButton)mgGroup.getChildAt(j2)).setChecked(true);
								  ((RadioButton)mgGroup.getChildAt(j2)).setVisibility(View.VISIBLE); //设置选中的按钮可见
							  }
						  }
					 }
				}
			}
		}else{
			for(int i=0;i<size;i++){
				if(itemname.elementAt(i).equals(name)){
					// Inside a fold list or grid list, another button is checked before the
					// target, so the target is set checked after that other button rather than
					// while it may already be checked.
					if(rtx.foldListPresenter !=null  || rtx.gridListPresenter !=null ){
						if(i == 0){
							 ((RadioButton)iView.getRadioGoup().getChildAt(1)).setChecked(true);
						}else{
							 ((RadioButton)iView.getRadioGoup().getChildAt(0)).setChecked(true);
						}
					}
					
					 ((IRadioButtonView)iView.getRadioGoup().getChildAt(i)).setChecked(true);
				}else{
					 ((IRadioButtonView)iView.getRadioGoup().getChildAt(i)).setChecked(false);
				}
			}
		}
	}
	
	public void setSelectedClear() {
		iView.getRadioGoup().requestFocus(); 
		iView.getRadioLayout().requestFocus(); 
	} 
	
	/**
	 * Like setSelected, but in both modes it also sets checked to false where the text does not
	 * match, and it neither changes visibility nor checks another button first.
	 */
	public void setSelectedForCalendar(String name) {
		int size = itemname.size();
		
		if(attributes.getCol().length()>0&&!attributes.getCol().equals("1")){
			for(int i=0;i<size;i++){
				if(itemname.elementAt(i).equals(name)){
					for(int j=0;j<iView.getRadioLayout().getChildCount();j++){
						RadioGroup mgGroup =(RadioGroup) iView.getRadioLayout().getChildAt(j);
						 for(int j2=0;j2<mgGroup.getChildCount();j2++){
							  if(((RadioButton)mgGroup.getChildAt(j2)).getText().toString().equals(name)){
								  ((RadioButton)mgGroup.getChildAt(j2)).setChecked(true);
							  }
						  }
					}
				}else{
					for(int j=0;j<iView.getRadioLayout().getChildCount();j++){
						RadioGroup mgGroup =(RadioGroup) iView.getRadioLayout().getChildAt(j);
						 for(int j2=0;j2<mgGroup.getChildCount();j2++){
							  if(((RadioButton)mgGroup.getChildAt(j2)).getText().toString().equals(name)){
								  ((RadioButton)mgGroup.getChildAt(j2)).setChecked(false);
							  }
						  } 
					}
				}
			}
		}else{
			for(int i=0;i<size;i++){
				if(itemname.elementAt(i).equals(name)){
					((RadioButton)iView.getRadioGoup().getChildAt(i)).setChecked(true);
				}else{
					((RadioButton)iView.getRadioGoup().getChildAt(i)).setChecked(false);
				}
			}
		}
		
	}
		
	//redraw the checked state of the check boxes
	public void setCheckBoxSelected(String[] s){
	// Unchecks every check box and then checks each one whose text is listed in s; a null s only
	// clears. Items are matched by text, so two items with the same text are both checked.
	if(attributes!=null&&attributes.getCol().length()>0&&!attributes.getCol().equals("1")){
		for(int i=0;i<itemname.size();i++){
			for(int j=0;j<iView.getRadioLayout().getChildCount();j++){
			 RadioGroup mgGroup =(RadioGroup) iView.getRadioLayout().getChildAt(j);
			 for(int j2=0;j2<mgGroup.getChildCount();j2++){
				((CheckBox)mgGroup.getChildAt(j2)).setChecked(false);
			 }
			}
		}
		if(s==null)
			return;
		for(int j=0;j<s.length;j++){
		for(int i=0;i<itemname.size();i++){
			if(itemname.elementAt(i).equals(s[j])){
				for(int h=0;h<iView.getRadioLayout().getChildCount();h++){
				 RadioGroup mgGroup =(RadioGroup) iView.getRadioLayout().getChildAt(h);
				  for(int j2=0;j2<mgGroup.getChildCount();j2++){
				//----找到相同的文本值改为check状态	  
					  if(((CheckBox)mgGroup.getChildAt(j2)).getText().toString().equals(s[j])){
					      ((CheckBox)mgGroup.getChildAt(j2)).setChecked(true);
					  }
			    }
			   }
			}
		  }
	     }
		}else{
	   for(int i=0;i<itemname.size();i++){
		  ((CheckBox)iView.getRadioGoup().getChildAt(i)).setChecked(false);
       }
	   if(s==null)
		   return;
	   for(int j=0;j<s.length;j++){
		   for(int i=0;i<itemname.size();i++){
			    if(itemname.elementAt(i).equals(s[j])){
				    ((CheckBox)iView.getRadioGoup().getChildAt(i)).setChecked(true);
			    }
             }
	        }
		  }
	}
	
	public void setTextColor(int color){
		iView.getTextView().setTextColor(color);
	}

	/**
	 * Builds the text to upload. Checked check boxes are joined with a trailing comma each, so "A"
	 * and "C" checked gives "A,C,". A checked radio button adds its text with no comma. The result
	 * is written into the tree node list.
	 */
	public void updaUploadDataSource(){  
		StringBuffer sb = new StringBuffer();
		if(attributes.getCol().length()>0&&!attributes.getCol().equals("1")){
			for(int iv : getItemID()){
				View vi = iView.getRadioLayout().findViewById(iv);
				if(vi instanceof CheckBox){
					CheckBox cb = (CheckBox) vi;
					if(cb.isChecked()){
						sb.append(cb.getText().toString());
						sb.append(",");
					}
				}else{
					if(vi instanceof RadioButton){
						if(((RadioButton) vi).isChecked()){
							sb.append(((RadioButton) vi).getText().toString());
						}
					}
				}
			}
		}else{
		for(int iv : getItemID()){
			View vi = iView.getRadioGoup().findViewById(iv);
			if(vi instanceof CheckBox){
				CheckBox cb = (CheckBox) vi;
				if(cb.isChecked()){
					sb.append(cb.getText().toString());
					sb.append(",");
				}
			}else{
				if(vi instanceof RadioButton){
					if(((RadioButton) vi).isChecked()){
						sb.append(((RadioButton) vi).getText().toString());
					}
				}
			}
		}
		}
		updateTreeNodeValue(sb.toString());
	}

	/**
	 * The title is an expression evaluated at init time, and a colon is appended for both labels.
	 * getNa is read here, after initNa has run earlier in initAttributes.
	 */
	private void initTitle(Rtx rtx,ExpressionParser ep) {
		attributes.setTitle(ConditionUtil.getExpressionValue(rtx, ep, attributes.getTitle()));
		iView.getTextView().setText(this.attributes.getTitle()+":");
		iView.getTextViewH().setText(this.attributes.getTitle()+":");
		if(this.getNa() == 1){
			iView.getTextView().setTextColor(Color.RED);
		}
	}

	/**
	 * rd "0" means editable: only that value enables the view and every item, and any other result
	 * of the expression disables them. In grid mode each row's children are set one by one.
	 * Exceptions are printed and initialization goes on.
	 */
	public void initRd(Rtx rtx,ExpressionParser ep)
	{
		attributes.setRd(ConditionUtil.getExpressionValue(rtx, ep, attributes.getRd()));
		
		try{
			
			boolean rd =false;
			if("0".equals(attributes.getRd())){
				rd = true;
			}
			iView.setEnabled(rd);
			
			if(attributes.getCol().length()>0&&!attributes.getCol().equals("1")){
				iView.getRadioLayout().setEnabled(rd);
				int l = iView.getRadioLayout().getChildCount();
				for(int i=0;i<l;i++){
					RadioGroup mGroup = (RadioGroup) iView.getRadioLayout().getChildAt(i);
					  for(int j=0;j<mGroup.getChildCount();j++){
						  mGroup.getChildAt(j).setEnabled(rd);
			          }
				     }
			}else{
			iView.getRadioGoup().setEnabled(rd);
			int l = iView.getRadioGoup().getChildCount();
			
			for(int i=0;i<l;i++){
				iView.getRadioGoup().getChildAt(i).setEnabled(rd);
			}
		}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// interface methods
	@Override
	public boolean InitView() {
		return isInitView;
	}

	@Override
	public void setInitView(boolean is) {
		isInitView = is;
	}

	@Override
	public IView getView() {
		return iView;
	}

	/**
	 * Same text as updaUploadDataSource, but items are looked up through the whole view, and the
	 * StringBuffer itself is returned, not a String.
	 */
	@Override
	public Object getValue() {
		StringBuffer sb = new StringBuffer();
		Vector<Integer> ve = getItemID();
		 for(int iv : ve){
				View vi = iView.findViewById(iv);
				if(vi instanceof CheckBox){
					CheckBox cb = (CheckBox) vi;
					if(cb.isChecked()){
						sb.append(cb.getText().toString());
						sb.append(",");
					}
				}else{
					if(vi instanceof RadioButton){
						if(((RadioButton) vi).isChecked()){
							sb.append(((RadioButton) vi).getText().toString());
						}
					}
				}
		 }
		return sb;
	}

	/**
	 * Applies a stored value and does nothing when no key is set or the group has no items yet. A
	 * null Itemname is treated as empty.
	 */
	@Override
	public void setValue(Entity.DictionaryObj obj) {
		String name = obj.Itemname ==null ?"":obj.Itemname;
		View v = getFirstRadioGroupView();
		if(v!=null){
		 if((v  instanceof CheckBox)){
			 if(getKey() != null){
				 // Stored check box values use the comma-joined form from getValue; split drops
				 // trailing empty strings, so "A,C," yields ["A","C"].
				 String[] s = name.split(",");
				 if(s!=null&&s.length>0){
					 setCheckBoxSelected(s);
				 }	
			}
		  }else if(v instanceof RadioButton){
			if(getKey() != null){
				if(StringUtil.isNotBlank(name)){
					 setSelected(name);
					 // Recording the new selection here keeps a later changeEvent from running the
					 // change script for a value set in code.
					 setChangeIndex(getSelected());
				}else{
					// Blank value on a radio group: every item in the single group is unchecked
					// and no selection is recorded.
					int size = itemname.size();
					for(int i=0;i<size;i++){
						 ((IRadioButtonView)iView.getRadioGoup().getChildAt(i)).setChecked(false);
					}
					setChangeIndex(-1);
				}
			}
		  }
		}
	}
	
	/**
	 * q may arrive as text such as "1.0"; it is parsed as a double and truncated, and any parse
	 * failure yields 0.
	 */
	@Override
	public int getQ() {  
		int q = 0;
		try {
			q = (int) Double.parseDouble(attributes.getQ());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return q;
	}

	@Override
	public void setQ(String q) {
		attributes.setQ(q);
	}

	@Override
	public String getRd() {
		return attributes.getRd();
	}

	@Override
	public void setRd(String rd) {
		attributes.setRd(rd);
	}

	@Override
	public String getVi() {
		return attributes.getVi();
	}

	@Override
	public void setVi(String vi) {
		attributes.setVi(vi);
	}

	/**
	 * Same parsing as getQ: "1.0" gives 1, and an unparsable value gives 0.
	 */
	@Override
	public int getNa() {  
		int na = 0;
		try {
			na = (int) Double.parseDouble(attributes.getNa());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return na;
	}

	@Override
	public void setNa(String na) {
		attributes.setNa(na);
	}

	@Override
	public boolean showSubmitTips(int se) {   
		boolean showTips = false;
		// Applies only to a visible item marked with na == 1. Every item is looked up by its id,
		// so in grid mode the buttons of all rows are examined.
		if(getNa() == 1 && iView.getVisibility() == View.VISIBLE){
			boolean ischose = false;
			for(int j=0;j<itemId.size();j++){
				View lgview = iView.findViewById(itemId.elementAt(j));
				if(lgview instanceof RadioButton){
					RadioButton rb = (RadioButton)lgview;
					if(rb.isChecked()){
						ischose = true;
						break;
					}
				}else if(lgview instanceof CheckBox){ 
					CheckBox cb = (CheckBox)lgview;
					if(cb.isChecked()){
						ischose = true;
						break;
					}
				}
			}
			if(!ischose){
				// The message is shown only when se is neither 0 nor 1, but true is returned
				// whenever nothing is chosen.
				if(1 != se && se!=0 ){
					rtx.showSysMes("请先选择“"+this.getTitle()+"”再操作");
				}
				showTips = true;
			}
		}
		return showTips;
	}

	@Override
	public String getKey() {
		return attributes.getKey();
	}

	public void setId(String id) {
		attributes.setId(id);
	}

	@Override
	public boolean hasGroup() {
		return false;
	}

	@Override
	public void setGroup(boolean hasGroup) {

	}

	@Override
	public void onChange(Rtx rtx, String[] events) {
		
	}

	@Override
	public void setFocusChange(boolean isNewFlag) {

	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
		
	}

	@Override
	public void setFocusWidget(Rtx rtx,IPresenter valuePresenter){
	}
	
	@Override
	public boolean isHasChangeEvent() {
		return false;
	}
	
	/**
	 * events[1] holds the change script that changeEvent runs.
	 */
	public String getChangeStr() {
		return attributes.getEvents()[1];
	}

	public int getChangeIndex() {
		return changeIndex;
	}

	public void setChangeIndex(int changeIndex) {
		this.changeIndex = changeIndex;
	}
	
	/**
	 * For radio buttons, returns the position of the checked one, counted across rows in grid
	 * mode, or -1. For check boxes, cs collects the checked states, and the result is their count
	 * minus one.
	 */
	public int getSelected() {
		int selected = -1;
		int[] cs;
		if(attributes.getCol().length()>0&&!attributes.getCol().equals("1")){
			int index = 0;
			 cs = new int[itemId.size()];
			for(int h=0;h<iView.getRadioLayout().getChildCount();h++){
				RadioGroup mGroup =(RadioGroup) iView.getRadioLayout().getChildAt(h);
		
			  for(int k=0;k<mGroup.getChildCount();k++){
				  View v = mGroup.getChildAt(k);
				  if (v instanceof IRadioButtonView) {
						if(((IRadioButtonView) v).isChecked()){
							selected = index;
							break;
						}
				  }else if(v instanceof ICheckBoxView){
					  if( ((ICheckBoxView)v).isChecked()){
						  cs[index]=1;
					  }else{
						  cs[index]=0;
					  }
				  }
				  index ++;
			    }
			}						
		}else{
		int l = iView.getRadioGoup().getChildCount();
		cs = new int[l];
		for(int k=0;k<l;k++){
			View v = iView.getRadioGoup().getChildAt(k);
			if (v instanceof IRadioButtonView) {
				if(((IRadioButtonView) v).isChecked()){
					selected = k;
					break;
				}
		  	}else if(v instanceof ICheckBoxView){
			  if( ((ICheckBoxView)v).isChecked()){
				  cs[k]=1;
			  }else{
				  cs[k]=0;
			  }
		  }
		}
		} 
		// With check boxes, selected is still -1 here, so adding the states gives count minus one:
		// 2 of 4 checked gives -1 + 2 = 1, and none checked gives -1.
		if(selected==-1){//如果未选中单个radiobutton，说明为多选checkbox
			for(int v:cs){
				selected +=v;
			}
		}
		return selected;			
	}
  
	/**
	 * 
	 * @param first
	 * @param second
	 * @return 判断两个int[]值是否完全相等
	 */
	public boolean equalsInts(int[] first,int[] second ){
		// Returns true for two nulls or for arrays of equal length with equal elements at every
		// index; a single null makes them unequal.
		if((first==null&&second!=null)||(first!=null&&second==null))return false;
		boolean retbool = true;
		if(first==null&&second==null)return retbool;
		if(first.length==second.length){
			for(int i=0;i<first.length;i++){
				if(first[i]!=second[i]){
					return false;
				}
			}
		}else{
			return false;
		}
		return true;
	}
	/**
	 * One entry per added item in insertion order: 1 for a checked CheckBox, otherwise 0, so radio
	 * buttons always read 0.
	 */
	private int[] getCheckedStates(){
		int[] cs = new int[itemId.size()];
		for(int i=0;i<itemId.size();i++){
			View v = iView.findViewById(itemId.elementAt(i));
			cs[i] = (v instanceof CheckBox && ((CheckBox)v).isChecked()) ? 1 : 0;
		}
		return cs;
	}

	/**
	 * Runs the change script when one is set and either the selection index differs from the
	 * recorded one or, for check boxes, the states differ from the last snapshot. The first check
	 * box event always fires, since the snapshot starts as null. Both values are then recorded.
	 */
	public void changeEvent(final Rtx rtx) {  
		String changeStr = getChangeStr();
		int[] checks = getCheckedStates();
		if(changeStr!= null && !"".equals(changeStr.trim())
				&& (getChangeIndex() != getSelected()
						|| (isCheckBox && !equalsInts(changeCheckBoxIndex, checks)))){
			ConditionUtil.startEvent(rtx, new String[]{changeStr});
			setChangeIndex(getSelected());
			changeCheckBoxIndex = checks;
		}
		// The upload text is refreshed on every call, even when the script did not run.
		updaUploadDataSource();
	}
	// end interface methods
	

	@Override
	public String getId() {
		return attributes.getId();
	}
	
	public String getCol(){
		return attributes.getCol();
	}
	
	@Override
	public boolean hasPanel() {
		return hasPanel;
	}


	@Override
	public void setPanel(boolean hasPanel) {
		this.hasPanel = hasPanel;
	}


	/**
	 * Must be called before changeEvent or updaUploadDataSource has any effect, since
	 * updateTreeNodeValue does nothing while the list is null.
	 */
	public void initMonopolizeValue(String node, Vector<TreeNode> listTreeNode) {
		setListTreeNode(listTreeNode);
		this.parentKey = node;
	}
	
	/**
	 * Finds the node whose name matches parentKey, ignoring case, and falls back to the first node
	 * when none matches. It then stores ItemName in the field whose Itemcode matches this key.
	 * Only the first matching field is changed.
	 */
	public void updateTreeNodeValue(String ItemName) {
		
		if(getListTreeNode() != null){
			int pos = 0;
			for(int i = 0; i<getListTreeNode().size(); i++){
				if(getListTreeNode().get(i).getNode().equalsIgnoreCase(parentKey)){
					pos = i;
					break;
				}
			}
			TreeNode tNode = getListTreeNode().get(pos);
			
			//根据key有规律的更改值
			for(int i = 0; i < tNode.getField().length; i++){
				if(getKey().equalsIgnoreCase(tNode.getField()[i].Itemcode)){
					tNode.getField()[i].Itemname = ItemName;
					break;
				}
			}
		}
	}



	public Vector<TreeNode> getListTreeNode() {
		return vListTreeNode;
	}

	public void setListTreeNode(Vector<TreeNode> vListTreeNode) {
		this.vListTreeNode = vListTreeNode;
	}

	

}
