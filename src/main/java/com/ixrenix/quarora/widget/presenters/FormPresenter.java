/*
 * Satisfies BasePresenter with placeholder behaviour: every override has an empty body or returns
 * false, 0 or null. The presenter therefore holds no state, shows no view and ignores every value,
 * focus and change event passed to it.
 */
package com.ixrenix.quarora.widget.presenters;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.views.IView;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class FormPresenter extends BasePresenter{
    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public IView getView() {
        return null;
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {

    }

    @Override
    public void setValue(Entity.DictionaryObj obj) {

    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public boolean showSubmitTips(int se) {
        return false;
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
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void onChange(Rtx rtx, String[] eventChain) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    @Override
    public void setFocusChange(boolean flag) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {

    }

    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String s) {

    }

    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String s) {

    }

    @Override
    public String getVi() {
        return null;
    }

    @Override
    public void setVi(String s) {

    }

    @Override
    public int getNa() {
        return 0;
    }

    @Override
    public void setNa(String s) {

    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public void setPanel(boolean isPanel) {

    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean isGroup) {

    }

    @Override
    public void setInitView(boolean b) {

    }

    @Override
    public String getId() {
        return null;
    }
}
