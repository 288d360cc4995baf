/*
 * Presents a radio button whose caption and initial checked state come from XML attributes.
 * initAttributes builds the view once, sets its id, and passes incoming values to the Rtx with
 * this presenter. It then looks up the owning group presenter by the "GROUPD_"-prefixed id and
 * registers the click, focus and checked-change listeners. Clicks go to the group's changeEvent,
 * so the group coordinates which button is selected. changeChecked keeps the checked state seen at
 * initialization.
 */
package com.ixrenix.quarora.widget.presenters;

import android.view.View;
import android.widget.CompoundButton;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.models.IRadioButtonAttributes;
import com.ixrenix.quarora.widget.views.IRadioButtonView;
import com.ixrenix.quarora.widget.views.IView;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class IRadioButtonPresenter implements IPresenter{
	private IRadioButtonView iView;
	private IRadioButtonAttributes attributes;
	private IRadioGroupPresenter iGroupPresenter = null;
	private boolean changeChecked = false;
	private boolean isInitView = false;
	private Rtx rtx;

	public IRadioButtonPresenter(Rtx rtx, Attributes att){
		this.rtx = rtx;
		attributes = new IRadioButtonAttributes();
		attributes.addAttributes(rtx, att);
	}
	
	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		if(!isInitView){
			// initCh runs only with a new view, so calling initAttributes again after
			// setInitView(true) does not reset the user's selection.
			iView = new IRadioButtonView(rtx);
			initCh(rtx,ep);
		}
		iView.setId(attributes.getTrueId());
		rtx.updateDataValue(values, this);
		
		if(attributes.getC() != null)iView.setText(attributes.getC());
		// Unlike the checkbox, this class looks the group up only by the "GROUPD_" id.
		iGroupPresenter = (IRadioGroupPresenter) rtx.getPresenterById("GROUPD_" + getId());
		
		// Read after initCh and the value update above, so it reflects the state at the end of
		// this initialization.
		changeChecked = iView.isChecked();
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iGroupPresenter.changeEvent(rtx);
			}
		};
		iView.setOnClickListener(onclick);
		// Gaining focus registers this presenter as the focused widget through ConditionUtil;
		// losing focus is ignored.
		iView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					setFocusWidget(rtx,IRadioButtonPresenter.this);
				}
			}
		});
		iView.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	/**
	 * Created with the object, so it already exists when initAttributes registers it; it copies
	 * the compound button's new checked state onto iView.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			iView.setChecked(checked);
		}
	};

	public void initCh(Rtx rtx,ExpressionParser ep) {
		attributes.setCh(ConditionUtil.getExpressionValue(rtx, ep, attributes.getCh()));
		try {
			// Only an evaluated Ch equal to exactly 1 checks the button, e.g. "1.0" checks it and
			// "0" clears it. An unparsable value is logged and leaves the state unchanged.
			iView.setChecked(1 == Double.parseDouble(attributes.getCh()) ? true : false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initG(Rtx rtx, ExpressionParser ep) {
		attributes.setG(ConditionUtil.getExpressionValue(rtx, ep, attributes.getG()));
	}
	@Override
	public int getNa() {
		return 0;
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
	public void setNa(String na) {
		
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
	public boolean isChangeChecked() {
		return changeChecked;
	}
	
	public void setChangeChecked(boolean changeChecked) {
		this.changeChecked = changeChecked;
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
		return false;
	}

	@Override
	public void setPanel(boolean hasPanel) {
		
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
		// The id is kept as its decimal string, e.g. 7 becomes "7", which getId and the group
		// lookup use.
		attributes.setId(String.valueOf(id));
	}
	@Override
	public boolean hasGroup() {
		return true;
	}
	@Override
	public void setGroup(boolean group) {
		
	}

	@Override
	public boolean InitView() {
		return isInitView;
	}
	@Override
	public void setInitView(boolean isInitView) {
		this.isInitView = isInitView;
	}
	
}
