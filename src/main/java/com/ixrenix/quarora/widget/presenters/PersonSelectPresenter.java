/*
 * Drives a person-picker form field: it builds a PersonSelectView, shows a title that gets a red
 * asterisk when the field is required, and hands the actual picking to a PopupPresenter.
 * initAttributes must run first, because it creates the view and the popup that the click handlers
 * and getValue use. Clicking the content opens the popup unless the field is read-only. The popup
 * reports back through OnConfirmClick, which stores the value to submit in sendResult and puts the
 * display text into the view. The required flag and visibility then decide whether submission is
 * blocked in showSubmitTips.
 */
package com.ixrenix.quarora.widget.presenters;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.meldavel.filter.util.StringUtil;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.PersonSelectAttributes;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.PersonSelectView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class PersonSelectPresenter extends BasePresenter implements PersonSelectView.ContentClickListener,PopupPresenter.ConfirmEvent {
    private static final String TAG = "PersonSelectPresenter";
    /**
     * Only changed and read through setParseEnd and isParseEnd.
     */
    private boolean mParseEnd = false;
    private PersonSelectAttributes attributes;
    /** 属性值 0：单选，其他：多选*/
    @PickMode
    private int pickMode = SINGLE_CHOICE;
    private PersonSelectView pstView;
    private Rtx rtx;
    private PopupPresenter popupPresenter;
    private String sendResult = "";

    /**
     * Source-retention marker for pickMode values, so it adds no runtime check; the values are
     * SINGLE_CHOICE and MULTI_CHOICE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PickMode{}
    public static final int SINGLE_CHOICE = 101;
    public static final int MULTI_CHOICE = 102;

    public PersonSelectPresenter(Rtx rtx, org.xml.sax.Attributes att) {
        this.rtx = rtx;
        attributes = new PersonSelectAttributes();
        attributes.addAttributes(rtx,att);
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        // The view is created only once, so calling initAttributes again reuses the same view and
        // its listeners.
        if (null == pstView) {
            pstView = new PersonSelectView(rtx.getContext(), this);
        }
        // These resolve the read-only, required and visible settings through the expression parser
        // before initView, which reads the required flag to decide on the asterisk.
        ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
        ConditionUtil.initNa(rtx, this, ep, attributes.getRequired());
        ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
        // Each of these three lines overwrites the raw attribute with the value evaluated from its
        // expression.
        attributes.setcId(ConditionUtil.getExpressionValue(rtx,ep,attributes.getcId()));
        attributes.setPid(ConditionUtil.getExpressionValue(rtx,ep,attributes.getParentId()));
        attributes.setPickModle(ConditionUtil.getExpressionValue(rtx,ep,attributes.getPickModle()));

        initView();
        // Only the exact string "0" gives single choice; "1", "2" or any other text gives multi
        // choice. This has to be set before the PopupPresenter is built, since the popup receives
        // pickMode at construction.
        pickMode = attributes.getPickModle().equals("0")? SINGLE_CHOICE:MULTI_CHOICE;
        // The popup gets the content TextView and this presenter as its ConfirmEvent, so the
        // popup's selections return through OnConfirmClick.
        popupPresenter = new PopupPresenter(rtx,attributes,pickMode,pstView.content,this);
    }

    private void initView(){
        String title = attributes.getTitle();
        SpannableString temp;
        if (attributes.getRequired().equals("1")) {
            temp = new SpannableString(title + "  *");
            // The two spaces push the asterisk to index title.length()+2. For example, "Name"
            // becomes "Name  *" (length 7), and only the range 6..7, the asterisk, is coloured
            // red.
            temp.setSpan(new ForegroundColorSpan(Color.RED), title.length()+2, title.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            temp = new SpannableString(title);
        }
        pstView.title.setText(temp);
    }

    @Override
    public void onContentClick() {
        // The popup opens only when the read-only value does not parse to 1. Both "1" and "1.0"
        // block it, while "0" lets it open.
        if (1 != Double.parseDouble(getRd())) {
            popupPresenter.handleClickEvent();
        }
    }



    @Override
    public void onClearClick() {
        popupPresenter.clearSelect();
    }

    @Override
    public void OnConfirmClick(String sendResult, String ruturnResult) {
        // sendResult is replaced only when the returned display text is non-blank; a blank result
        // just resets the content to the placeholder text.
        if (StringUtil.isNotBlank(ruturnResult)) {
            pstView.content.setText(ruturnResult);
            this.sendResult = sendResult;
            // A selection that wraps onto several lines is left-aligned instead of keeping the
            // view's default gravity.
            if (pstView.content.getLineCount() > 1) {
                pstView.content.setGravity(Gravity.LEFT);
            }
        } else {
            pstView.content.setText("请选择");
        }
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
    public void setFocusChange(boolean focus) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {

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
     * Truncates the required attribute to an int, so "1.0" gives 1. Text that does not parse
     * prints the exception and counts as 0 (not required).
     */
    @Override
    public int getNa() {
        int setNa = 0;
        try {
            setNa = (int) Double.parseDouble(attributes.getRequired());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setNa;
    }

    @Override
    public boolean showSubmitTips(int se) {
        // Blocks submission only when the field is required, has no selected value and is visible.
        // When se is 0 or 1 it returns true without a message; any other se also shows the
        // complete-required-fields message.
        if (1 == getNa() && getValue().toString().trim().equals("") && pstView.getVisibility() == View.VISIBLE) {
            if (1 == se || 0 == se) {
                return true;
            }
            rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.complete_required_fields));
            return true;
        }
        return false;
    }

    @Override
    public void setNa(String na) {
        attributes.setRequired(na);
    }

    @Override
    public String getKey() {
        return attributes.getKey();
    }

    @Override
    public IView getView() {
        return pstView;
    }

    @Override
    public Object getValue() {
        // The field counts as empty while the content still shows the R.string.select text.
        // Otherwise the stored sendResult is returned, not the displayed text.
        if(pstView != null && pstView.getContent() != null && !(pstView.getContent().getText().toString()
                .equals(QuaroraApplication.getInstance().getResources().getString(R.string.select)))){
            return sendResult;
        }else {
            return "";
        }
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
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean group) {

    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean isInitView) {

    }

    @Override
    public void setValue(Entity.DictionaryObj obj) {
        // Incoming data is not applied; the content shows a fixed notice instead.
        pstView.content.setText("此控件不支持传参操作");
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

    public boolean isParseEnd() {
        return mParseEnd;
    }

    public void setParseEnd(boolean parseEnd) {
        mParseEnd = parseEnd;
    }

    public PersonSelectAttributes getAttributes() {
        return attributes;
    }
}
