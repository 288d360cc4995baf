/*
 * Presents a checkbox whose caption, initial checked state and owning group come from XML
 * attributes. initAttributes builds the view once, sets its starting state from the Ch expression,
 * then finds the group presenter and routes every click to that group's changeEvent. Because
 * clicks are routed this way, the group reacts to selection changes rather than this class.
 * changeChecked records the checked state seen at initialization so callers can compare it with
 * the current state.
 */
package com.ixrenix.quarora.widget.presenters;

import android.view.View;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.models.ICheckBoxAttributes;
import com.ixrenix.quarora.widget.views.ICheckBoxView;
import com.ixrenix.quarora.widget.views.IView;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ICheckBoxPresenter implements IPresenter{
	private ICheckBoxView iView;
	private ICheckBoxAttributes attributes;
	/**
	 * Resolved in initAttributes, first by the "GROUPD_"-prefixed id and then by the G attribute
	 * when that is not blank.
	 */
	private IRadioGroupPresenter iGroupPresenter = null;
	private boolean changeChecked = false;
	private boolean isInitView = false;
	private Rtx rtx;
	private boolean hasPanel;
	
	public ICheckBoxPresenter(Rtx rtx, Attributes att){
		this.rtx = rtx;
		attributes = new ICheckBoxAttributes();
		attributes.addAttributes(rtx, att);
	}
	
	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		// initCh runs only together with creating a new view, so a later initAttributes call keeps
		// whatever checked state the user has set.
		if(!isInitView){
			iView = new ICheckBoxView(rtx);
			initCh(rtx, ep);
		}
		iView.setId(attributes.getTrueId());
		if(attributes.getC() != null)iView.setText(attributes.getC());
		// This default lookup comes first so that initG can replace it with the presenter named by
		// a non-blank G attribute; a blank G keeps this one.
		iGroupPresenter = (IRadioGroupPresenter) rtx.getPresenterById("GROUPD_" + getId());
		initG(rtx,ep);
		
		// Taken after initCh, so it holds the state the view has at the end of this
		// initialization.
		changeChecked = iView.isChecked();
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iGroupPresenter.changeEvent(rtx);
			}
		};
		iView.setOnClickListener(onclick);
		// Gaining focus registers this presenter as the focused widget through ConditionUtil;
		// losing focus does nothing.
		iView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					setFocusWidget(rtx,ICheckBoxPresenter.this);
				}
				
			}
		});
	}

	public void initCh(Rtx rtx,ExpressionParser ep) {
		attributes.setCh(ConditionUtil.getExpressionValue(rtx, ep,attributes.getCh()));
		try {
			// The box is checked only when the evaluated Ch parses to exactly 1, so "1" and "1.0"
			// check it and "0" or "2" clear it. An unparsable value is logged and leaves the
			// view's state as it was.
			iView.setChecked(1 == Double.parseDouble(attributes.getCh()) ? true : false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initG(Rtx rtx, ExpressionParser ep) {
		attributes.setG(ConditionUtil.getExpressionValue(rtx, ep,attributes.getG()));
		try {
			// If the lookup fails or returns another presenter type, the exception is logged and
			// the presenter found by the "GROUPD_" id stays in place.
			if(StringUtil.isNotBlank(attributes.getG())){
				iGroupPresenter = (IRadioGroupPresenter) rtx.getPresenterById(attributes.getG());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getQ() {
		return 0;
	}

	@Override
	public String getRd() {
		return null;
	}

	@Override
	public String getVi() {
		return null;
	}


	@Override
	public void setQ(String q) {
		
	}

	@Override
	public void setRd(String rd) {
		
	}

	@Override
	public void setVi(String vi) {
		
	}


	@Override
	public int getNa() {
		return 0;
	}
	
	public boolean isChangeChecked() {
		return changeChecked;
	}
	
	public void setChangeChecked(boolean changeChecked) {
		this.changeChecked = changeChecked;
	}
	
	@Override
	public void setNa(String na) {
		
	}
	@Override
	public void onClickByOnChange(Rtx rtx) {
		
	}

	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void onChange(Rtx rtx, String[] curevent) {
		
	}

	@Override
	public void setFocusChange(boolean focus) {
		
	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
		ConditionUtil.setFocusWidget(rtx, presenter);
	}
	
	@Override
	public String getKey() {
		return null;
	}
	
	@Override
	public IView getView() {
		return iView;
	}
	
	@Override
	public Object getValue() {
		return "";
	}
	
	@Override
	public String getId() {
		return attributes.getId();
	}
	
	@Override
	public boolean hasPanel() {
		return this.hasPanel;
	}

	@Override
	public void setPanel(boolean hasPanel) {
		this.hasPanel = hasPanel;
		
	}

	@Override
	public void setValue(Entity.DictionaryObj obj) {
		
	}
	
	@Override
	public boolean showSubmitTips(int se) {
		boolean reval = true;
		if(1 == getNa()&& iView.getVisibility() == View.VISIBLE){
			String title = attributes.getC();
			if(title.contains(":"))title = title.replaceAll(":", "").trim();
			if(!(1 == se || 0 == se)){
				rtx.showSysMes("请填完 “"+title+"”再操作");
			}
		} else {
			reval = false;
		}
		return reval;
	}

	public void setId(int id) {
		// The id is stored as its decimal string, e.g. 42 becomes "42", which getId and the
		// "GROUPD_" group lookup then use.
		attributes.setId(String.valueOf(id));
	}
	@Override
	public boolean hasGroup() {
		return true;
	}
	
	@Override
	public void setGroup(boolean group) {
		
	}
	public boolean InitView() {
		return isInitView;
	}
	public void setInitView(boolean isInitView) {
		this.isInitView = isInitView;
	}
	
}
