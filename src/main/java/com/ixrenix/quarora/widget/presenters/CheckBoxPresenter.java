/*
 * Presents one checkbox that belongs to a radio group. Its attributes come from explicit strings
 * or from a SAX element. initAttributes then builds the view, finds its RadioGroupPresenter
 * through Rtx, takes a view id from that group and attaches the listeners. A click is passed to
 * the group's changeEvent, and a focus gain marks this presenter as the focused widget. Many
 * overrides return fixed values, such as a single-space key and an empty-string value.
 */
package com.ixrenix.quarora.widget.presenters;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.ICheckBoxAttributes;
import com.ixrenix.quarora.widget.views.CheckBoxView;
import com.ixrenix.quarora.widget.views.IView;

import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class CheckBoxPresenter extends BasePresenter {
    private static final String TAG = "CheckBoxPresenter";
    private CheckBoxView iView;
    private RadioGroupPresenter group = null;
    /**
     * Holds the checked state as it was at the end of initAttributes; clicks do not update it,
     * only setChangeChecked does.
     */
    private boolean changeChecked = false;
    private Rtx rtx;
    private ICheckBoxAttributes attributes;
    /**
     * 是否初始化过view
     */
    private boolean isInitView = false;
    private boolean hasPanel;//是否绑定PanelView

    public CheckBoxPresenter(Rtx rtx, String groupId, String mId, String title, String isChecked) {
        this.rtx = rtx;
        this.attributes = new ICheckBoxAttributes();
        this.attributes.setAttributes(groupId, mId, title, isChecked);
    }

    /**
     * The attributes are filled from the element first and gid is set afterwards, so gid replaces
     * any group id the element carried.
     */
    public CheckBoxPresenter(Rtx rtx, Attributes attributes, String gid) {
        this.rtx = rtx;
        this.attributes = new ICheckBoxAttributes();
        this.attributes.addAttributes(rtx, attributes);
        this.attributes.setGroupId(gid);

    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] d) {
        // The view is created only while isInitView is false. This method never sets that flag, so
        // callers use setInitView to stop the view being rebuilt on later calls.
        if (!isInitView) {
            iView = new CheckBoxView(rtx.getContext());
            initCh(rtx, ep);
        }


            // The group is looked up on every call, even when the view already exists. The cast
            // expects the presenter registered under that id to be a RadioGroupPresenter.
            group = (RadioGroupPresenter) rtx.getPresenterById(attributes.getGroupId());

        int id = group.getRandomID();
        iView.setId(id);

        if (attributes.getC() != null) {
            iView.setText(attributes.getC());
        }
        // initG runs after the view id is taken, so a non-blank G changes the group that receives
        // clicks but not the group that supplied the id.
        initG(rtx, ep);
        this.changeChecked = iView.isChecked();
        final View.OnClickListener onclick = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                group.changeEvent(rtx);
            }
        };
        iView.setOnClickListener(onclick);

        iView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setFocusWidget(rtx, CheckBoxPresenter.this);
                }
            }
        });
    }

    public void initCh(Rtx rtx, ExpressionParser ep) {
        // Ch is evaluated as an expression and then parsed as a number. An empty result counts as
        // 0, and only a value equal to 1 ("1" or "1.0") checks the box. An unparsable value such
        // as "yes" is caught and leaves the view unchanged.
        attributes.setCh(ConditionUtil.getExpressionValue(rtx, ep, attributes.getCh()));
        try {
            iView.setChecked(1 == Double.parseDouble(attributes.getCh().equals("") ? "0" : attributes.getCh()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initG(Rtx rtx, ExpressionParser ep) {

        // The evaluated G is stored back into the attributes. A blank result keeps the group found
        // by id, and a failed lookup or cast is only printed.
        attributes.setG(ConditionUtil.getExpressionValue(rtx, ep, attributes.getG()));

            try {
                if (StringUtil.isNotBlank(attributes.getG())) {
                    group = (RadioGroupPresenter) rtx.getPresenterById(attributes.getG());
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
    public void setQ(String q) {

    }

    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String isR) {

    }

    @Override
    public String getVi() {
        return null;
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
    public void onChange(Rtx rtx, String[] curev) {
    }

    @Override
    public void setFocusChange(boolean isfocuschange) {

    }

    @Override
    public void setFocusWidget(final Rtx rtx, final IPresenter presenter) {
        ConditionUtil.setFocusWidget(rtx, presenter);
    }

    @Override
    public String getKey() {
        return " ";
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
    public void setPanel(boolean ispanel) {
        this.hasPanel = ispanel;
    }

    @Override
    public void setValue(Entity.DictionaryObj obj) {

    }

    @Override
    public boolean showSubmitTips(int VisibilityType) {
        // Flags the field only when getNa() is 1 and the view is visible. Colons are removed from
        // the caption before it is put between the two string resources, so "Name:" becomes
        // "Name". A message appears only when VisibilityType is neither 0 nor 1, but true is
        // returned in every flagged case.
        boolean isNa = false;

        if (1 == getNa() && iView.getVisibility() == View.VISIBLE) {
            String c = attributes.getC();
            if (c.contains(":")) {
                c = c.replaceAll(":", "").trim();
            }
            if (1 != VisibilityType && VisibilityType != 0)
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.write) + c + QuaroraApplication.getInstance().getResources().getString(R.string.operation));

            isNa = true;
        }

        return isNa;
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

    public void setId(int id) {
        attributes.setId(String.valueOf(id));

    }

    @Override
    public boolean hasGroup() {
        return true;
    }

    @Override
    public void setGroup(boolean hasgroup) {

    }

    @Override
    public boolean InitView() {
        return isInitView;
    }

    @Override
    public void setInitView(boolean isInit) {
        isInitView = isInit;
    }

    public RadioGroupPresenter getGroupPresenter() {
        return group;
    }

}
