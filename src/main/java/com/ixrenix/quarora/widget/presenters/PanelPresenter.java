/*
 * Provides a titled container panel that holds no value of its own. Most IPresenter methods here
 * are no-ops or return 0, null, "" or false, so it never blocks submission and reports no id.
 * initAttributes creates the PanelView once and sets its title from the evaluated panel-title
 * expression. The child panel, the child presenter list and the monopolize flag are only stored
 * and returned here, for other code to set and read.
 */
package com.ixrenix.quarora.widget.presenters;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.models.PanelAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.PanelView;

import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class PanelPresenter extends BasePresenter {
    private PanelView view;

    private Rtx rtx;

    private PanelAttributes attributes;
    private PanelPresenter child;
    private Vector<IPresenter> childPresenters;
    private boolean isMonopolize;

	public PanelPresenter(Rtx rtx,Attributes att) {
        this.rtx = rtx;

        this.attributes = new PanelAttributes();
        this.attributes.addAttributes(rtx, att);
	}
	
	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        // The view is built only on the first call, so later calls never re-evaluate the title.
        if(this.view==null) {
            this.view = new PanelView(this.rtx);
            // A null or whitespace-only title leaves the panel untitled.
            if(this.attributes.getPanelTitle()!= null && !"".equals(this.attributes.getPanelTitle().trim()))
                this.view.setPanelTitle(ConditionUtil.getExpressionValue(this.rtx,ep, this.attributes.getPanelTitle()));
        }
	}

	@Override
	public void onChange(Rtx rtx,String[] evt) {


	}

	@Override
	public void onClickByOnChange(Rtx rtx) {

	}

	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void setFocusChange(boolean isFocus) {

	}

	@Override
	public void setFocusWidget(Rtx rtx,IPresenter presenter) {


	}

	@Override
	public int getQ() {

		return 0;
	}

	@Override
	public void setQ(String Q) {


	}


	public String getRd() {

		return null;
	}


	public void setRd(String rd) {

	}


	public String getVi() {

		return null;
	}


	public void setVi(String vi) {

	}


	public int getNa() {

		return 0;
	}


	public void setNa(String Na) {

	}


	public String getKey() {

		return "";
	}
	
	@Override
	public IView getView() {

		return this.view;
	}

	@Override
	public Object getValue() {

		return "";
	}

	@Override
	public String getId() {
		// The id is null, so lookups by id never match this presenter.
		return null;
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
    public boolean showSubmitTips(int submitRDPolicy) {
        return false;
    }

    /**
     * Only stored and returned; nothing in this class acts on it.
     */
    public boolean isMonopolize() {
        return isMonopolize;
    }

    public void setMonopolize(boolean isMonopolize) {
        this.isMonopolize = isMonopolize;
    }

    public void setChild(PanelPresenter presenter){
		this.child = presenter;

	}

	public PanelPresenter getChild(){
		return  this.child;
	}

	public void setChildPresenters(Vector<IPresenter> presenters){
		// Keeps the caller's vector itself, so later changes to it are visible through
		// getChildPresenters.
		this.childPresenters = presenters;
	}

	public Vector<IPresenter> getChildPresenters(){
		return  this.childPresenters;
	}

	@Override
	public boolean hasGroup() {
		return  false;
	}

	@Override
	public void setGroup(boolean hasGroup) {

	}

	@Override
	public boolean InitView() {
		return false;
	}

	@Override
	public void setInitView(boolean isInitView) {

	}
}
