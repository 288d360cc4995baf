/*
 * Presents one option of a radio group. It builds a RadioButtonView, finds the owning
 * RadioGroupPresenter through rtx by group id, and sends every click to the group's changeEvent,
 * so the group, not the button, handles the change. The id comes from the attributes, or from the
 * group when none is given. The checked state is set separately by initCheckState, after
 * initAttributes has created the view and looked up the group. When the button gains focus it
 * reports itself to ConditionUtil.setFocusWidget. The button holds no submit value of its own:
 * getValue is empty and getKey is a single space.
 */
package com.ixrenix.quarora.widget.presenters;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.IRadioButtonAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.RadioButtonView;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class RadioButtonPresenter extends BasePresenter {

    /**
     * Static switch for the debug Log calls in initCheckState; it stays false unless code changes
     * it.
     */
    private static boolean debug = false;
	private static final String TAG = "RadioButtonPresenter";
	private Rtx rtx;
    private RadioButtonView radioButton;
	private IRadioButtonAttributes attributes;
	private RadioGroupPresenter group = null;
	private boolean isInitView = false;

	public RadioButtonPresenter(Rtx rtx, String groupId, String mId, String title, String isChecked) {
		this.rtx = rtx;
		// Builds the option from plain values instead of XML attributes.
		attributes = new IRadioButtonAttributes(); 
		attributes.setAttributes(groupId, mId, title, isChecked);
	}

	public RadioButtonPresenter(Rtx rtx, org.xml.sax.Attributes att, String groupId) {
		this.rtx = rtx;
		attributes = new IRadioButtonAttributes(); 
		attributes.addAttributes(rtx,att);
		// The group id is supplied by the caller and replaces any group id read from the XML.
		attributes.setGroupId(groupId);
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		
		// A view is created only while isInitView is false. Setting setInitView(true) beforehand
		// keeps whatever view this presenter already holds.
		if(!isInitView){
			radioButton = new RadioButtonView(rtx.getContext());
		}
        // The presenter registered under the group id must be a RadioGroupPresenter and must
        // already exist, because it is used right below and in the click listener.
        this.group = (RadioGroupPresenter)rtx.getPresenterById(attributes.getGroupId());
		// without an explicit id, let the group hand out one
		if(TextUtils.isEmpty(attributes.getId())){
			radioButton.setId(group.getRandomID());
		}else{
			// An explicit id has to be a decimal integer string, since Integer.valueOf throws on
			// anything else.
			radioButton.setId(Integer.valueOf(attributes.getId()));
		}
		
		if(attributes.getC() != null){
			radioButton.setText(attributes.getC());
		}
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
		        // The click is not handled here; the whole group re-evaluates its change event.
		        RadioButtonPresenter.this.group.changeEvent(rtx);
			}
		};
		radioButton.setOnClickListener(onclick);

        radioButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    setFocusWidget(rtx, RadioButtonPresenter.this);
                }
            }
        });
	}
	
	/**
	 * Needs radioButton and group from initAttributes. It evaluates the check expression and sets
	 * checked only for "1"; any other value leaves the button's current state untouched.
	 * Exceptions are printed and not rethrown.
	 */
	public void initCheckState(Rtx rtx, ExpressionParser ep){
		attributes.setCh(ConditionUtil.getExpressionValue(rtx, ep, attributes.getCh()));
		String checkState = attributes.getCh();
		try {
		if(checkState != null && checkState.equals("1")){
				radioButton.setChecked(true);
                if(debug) Log.d(TAG, group.getTitle() + " " + radioButton.getText() + " was set to true");
		}else{
            if(debug) Log.d(TAG, group.getTitle() + " " + radioButton.getText() + " was set to false");
        }
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	
	/**
	 * Replaces the raw g attribute with its evaluated value.
	 */
	private void initG(Rtx rtx, ExpressionParser ep){
		attributes.setG(ConditionUtil.getExpressionValue(rtx, ep, attributes.getG()));
	}

	@Override
	public String getKey() {
		return " ";
	}

	@Override
	public IView getView() {
		return radioButton;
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
	public void setValue(Entity.DictionaryObj obj) {

	}

	public RadioGroupPresenter getGroupPresenter() {
		return group;

	}
	
	@Override
	public boolean hasPanel() {
		return false;
	}

	@Override
	public void setPanel(boolean hasPanel) {
		
	}

	@Override
	public int getNa() {
		return 0;
	}

	@Override
	public boolean showSubmitTips(int se) {
		if(1 == getNa() && radioButton.getVisibility() == View.VISIBLE){
			String title = attributes.getC();
			// Colons are stripped for the message text; for example, "Gender:" becomes "Gender".
			if (title.contains(":")) {
				title = (title.replaceAll(":", "")).trim();
			}
			// When se is 0 or 1 the tip is reported as needed but no message is shown.
			if(1 == se || 0 == se){
				return true;
			}
			rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.write)+ title + QuaroraApplication.getInstance().getResources().getString(R.string.operation));
			return true;
		}
		return false;
	}

	@Override
	public void setNa(String na) {
		
	}

	@Override
	public IData getPresenterData() {
	    return null;
	}

	@Override
	public DataChangeSubject getDataChangeSubject() {
	    return null;
	}
	
	@Override
	public void destroy() {

	}
	
	@Override
	public void setFocusWidget(final Rtx rtx, final IPresenter presenter) {
		ConditionUtil.setFocusWidget(rtx, presenter);
	}

	@Override
	public boolean hasGroup() {
		// Reports true so callers treat this presenter as part of a group.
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

	@Override
	public void onChange(Rtx rtx, String[] curevent) {

	}

	@Override
	public void onClickByOnChange(Rtx rtx) {

	}

	@Override
	public boolean isHasChangeEvent() {

		return false;
	}


    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String rd) {

    }

    @Override
    public String getVi() {
        return null;
    }

    @Override
    public void setVi(String vi) {

    }

    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String q) {

    }

    @Override
	public void setFocusChange(boolean focus) {

    }
}
