/*
 * Presents a clickable button whose caption and behavior come from XML attributes kept in an
 * EtionButtonAttributes model. The constructor stores the attributes. initAttributes then builds
 * the view on first use, passes incoming values to the Rtx, evaluates the expression-valued
 * attributes and registers this object as the click listener, so getView has nothing to return
 * before it runs. A click starts the configured onClick event through ConditionUtil and tags it
 * with this button's id. The cp and h settings go to the public linkUtil helper, which must be
 * assigned before setCp, setH or getH is called.
 */
package com.ixrenix.quarora.widget.presenters;

import android.view.View;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.models.EtionButtonAttributes;
import com.ixrenix.quarora.widget.views.EtionButtonView;
import com.ixrenix.quarora.widget.views.IView;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class EtionButtonPresenter extends BasePresenter implements android.view.View.OnClickListener{

	private EtionButtonView view;
	private EtionButtonAttributes attributes;
	private int cp = 0; // 是否传参
	private int ts = 0;
	
	public com.ixrenix.quarora.util.ConditionUtil linkUtil = null;
	public Rtx rtx = null;
	private boolean isInitView = false;
	private boolean hasPanel;
	
	
	public EtionButtonPresenter(Rtx rtx, Attributes att){
		this.rtx = rtx;
		attributes = new EtionButtonAttributes();
		attributes.addAttributes(rtx, att);
	}
	@Override
	public void initAttributes(ExpressionParser ep,
			Entity.DictionaryObj[] values) {
		// The view is built only while the init flag is false, so calling initAttributes again
		// after setInitView(true) keeps the existing button and only refreshes its attributes.
		if(!isInitView){
			view = new EtionButtonView(rtx);
		}
		rtx.updateDataValue(values, this);
		
		// C and Op are replaced by their evaluated values before setText below, so the caption
		// shows the expression's result rather than its source text.
		attributes.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
		attributes.setOp(ConditionUtil.getExpressionValue(rtx, ep, attributes.getOp()));
		
		// Each helper receives this presenter and the raw Q, Vi, Rd or Na attribute; the setters
		// further down write into the same attribute model that the getters read.
		ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
		ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
		ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
		ConditionUtil.initNa(rtx, this, ep, attributes.getNa());

		view.setText(attributes.getC());
		view.setOnClickListener(this);
		
		
	}

	public String getPos() {
		return attributes.getPos();
	}

	public void setCp(int cp) {
		this.cp = cp;
		// Only the value 1 turns parameter sending on; any other value is stored but leaves
		// linkUtil's current setting as it is.
		if(1 == this.cp){
			linkUtil.setSendParam(true);
		}
	}
	
	public int getCp() {
		return cp;
	}
	
	public void setTs(int ts) {
		this.ts = ts;
	}

	public int getTs() {
		return ts;
	}

	public void setH(String h) {
		linkUtil.setH(h);
	}

	public String getH() {
		return linkUtil.getH();
	}

	@Override
	public boolean isHasChangeEvent() {
	
		return false;
	}

	@Override
	public void onChange(Rtx rtx, String[] curevent) {
		
	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
		
	}

	@Override
	public void setFocusChange(boolean focus) {
		
	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
		ConditionUtil.setFocusWidget(rtx, presenter);
		
	}
	
	@Override
	public void onClick(View v) {
		// A null, empty or whitespace-only onClick attribute makes the click do nothing. Otherwise
		// the event gets two strings, the onClick value and a link tag, e.g. "lk:b1" for id "b1".
		if(attributes.getOnClick() != null && !"".equals(attributes.getOnClick().trim())){
			ConditionUtil.startEvent(rtx, new String[] {attributes.getOnClick(), "lk:" + getId()});
		}
	
	}
	
	@Override
	public int getQ() {
		int q = 0;
		try{
			// The attribute is parsed as a decimal and truncated, so "2.9" gives 2; a null or
			// non-numeric value throws, is logged, and leaves the result at 0.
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
			// Same rule as getQ: "1.0" gives 1, and anything unparsable gives 0.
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
	public String getKey() {
		return attributes.getKey();
	}

	@Override
	public IView getView() {
		return view;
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
		return false;
	}
	@Override
	public boolean hasGroup() {
		return false;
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
