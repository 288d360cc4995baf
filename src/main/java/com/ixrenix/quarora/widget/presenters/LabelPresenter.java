/*
 * Presents a read-only text label. initAttributes creates the LabelView once and shows any text
 * given earlier through setText. It then resolves the Vi, Rd, Na and Q attributes through
 * ConditionUtil, and only after that passes incoming values to the Rtx, which can replace the text
 * through setValue. getValue and getMtext read the label's TextView, so they return whatever
 * setValue or setText last wrote.
 */
package com.ixrenix.quarora.widget.presenters;

import android.widget.TextView;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.models.LabelAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.LabelView;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class LabelPresenter extends BasePresenter {

	private LabelView view;
	private LabelAttributes attributes;
	private String text;
	public Rtx rtx = null;
	private boolean isInitView = false;
	private boolean hasPanel;
	
	
	public LabelPresenter(Rtx rtx, Attributes att){
		this.rtx = rtx;
		attributes = new LabelAttributes();
		// A null attribute set is accepted and leaves the model at its defaults.
		if(att != null){
			attributes.addAttributes(rtx, att);
		}
	}
	@Override
	public void initAttributes(ExpressionParser ep,
			Entity.DictionaryObj[] values) {
		if(!isInitView){
			view = new LabelView(rtx);
		}
		// Text is applied only when setText was called before initialization; otherwise the view
		// keeps its own text.
		if(getText() != null){
			view.getTextView().setText(getText());
		}
		ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
		ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
		ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
		ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
		
		rtx.updateDataValue(values, this);
	}

	@Override
	public String getKey() {
		return attributes.getKey();
	}
	@Override
	public void onClickByOnChange(Rtx rtx) {
		
	}

	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void setFocusChange(boolean focus) {
		
	}
	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
		
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		// Returns the TextView's current CharSequence, or an empty string before initAttributes
		// has built the view.
		return view != null ? view.getTextView().getText() : "";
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
		// Without a key the label ignores every value. With a key, only an entry whose Itemcode
		// equals it changes the text, and a null Itemname clears the text to "".
		if(getKey() == null) {
			return;
		}
		if(getKey().equals(obj.Itemcode)) {
			view.getTextView().setText(obj.Itemname != null ? obj.Itemname : "");
		}
	}

	@Override
	public int getQ() {
		int q = 0;
		try{
			// "3.5" gives 3; a null or non-numeric attribute is logged and gives 0.
			q = (int) Double.parseDouble(attributes.getQ());
		}catch (Exception e) {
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

	@Override
	public int getNa() {
		int na = 0;
		try{
			// Same parsing as getQ, so "1" or "1.0" both give 1.
			na = (int) Double.parseDouble(attributes.getNa());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return na;
	}

	@Override
	public void setNa(String na) {
		attributes.setNa(na);
	}
	@Override
	public void onChange(Rtx rtx, String[] curevent) {

	}
	
	@Override
	public boolean showSubmitTips(int se) {
		return false;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
	@Override
	public boolean hasGroup() {
		return false;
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
		
	}
	public TextView getMtext() {
		// The view is created in initAttributes, so this must not be called before that method has
		// run.
		return view.getTextView();
	}
}
