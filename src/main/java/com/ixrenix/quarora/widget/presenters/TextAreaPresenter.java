/*
 * Runs a multi-line text input widget. Its settings come from parsed XML attributes, and it
 * creates a TextAreaView whose title, length limit, visibility, read-only state, required flag and
 * q value are evaluated through ConditionUtil. A TextWatcher holds the text within the length
 * limit by reverting to the last accepted text. When a tree-node list was supplied through
 * initMonopolizeValue, the watcher also copies the accepted text into the matching field's
 * Itemname. Focus gain and loss fire events[0] and events[2], and onChange fires events[1] only
 * when the text differs from the recorded baseline.
 */
package com.ixrenix.quarora.widget.presenters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.AttributesBackupUtil;
import com.ixrenix.quarora.widget.models.TextAreaAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.TextAreaView;

import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class TextAreaPresenter extends BasePresenter {

    private boolean hasPanel;
    /**
     * Maximum input length in characters; -1 means no limit. It is set only by setMaxLines, from
     * attribute m.
     */
    private int intputLength = -1;
    private TextAreaView view;
    private TextAreaAttributes attributes;

    public Rtx rtx = null;
    /**
     * Holds a snapshot of this presenter taken in the constructor, so that restoreAttributes can
     * bring that state back later.
     */
    private AttributesBackupUtil attUtil;
    /**
     * When true, initAttributes reuses the existing view instead of building a new TextAreaView.
     */
    private boolean isInitView = false;
    /**
     * Last value passed to setText, kept so that setMaxLines can truncate it when a limit arrives
     * later.
     */
    private String text;
    private String qvalue;
    /**
     * Both fields stay null until initMonopolizeValue is called; while the list is null,
     * afterTextChanged does nothing.
     */
    private Vector<TreeNode> vListTreeNode;
    private String parentKey;

    public TextAreaPresenter(Rtx rtx, Attributes att) {
        this.rtx = rtx;
        attributes = new TextAreaAttributes();
        attributes.addAttributes(rtx, att);
        attUtil = new AttributesBackupUtil();
        // The backup is taken right after the attributes are loaded, so a restore returns to the
        // freshly parsed state.
        attUtil.backupAttributes(this);
    }

    public void restoreAttributes() {
        attUtil.restoreAttributes(this);
    }


    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        if (!isInitView) {
            view = new TextAreaView(rtx);
        }

        rtx.updateDataValue(values,this);

        // Each call to initAttributes adds another watcher to the same EditText, even when the
        // view is reused.
        view.getEditText().addTextChangedListener(new TextWatcher() {
            // setText inside onTextChanged re-enters this watcher. Setting flag to false makes
            // that nested call skip every check and only reset flag to true. tempStr holds the
            // last accepted text.
            private boolean flag = true;
            private String tempStr = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (flag) {
                    // When the EditText is disabled, every change made while it is disabled is
                    // rolled back to tempStr.
                    if (!view.getEditText().isEnabled()) {
                        flag = false;
                        view.getEditText().setText(tempStr);
                    } else if (intputLength != -1 && intputLength < view.getEditText().getText().toString().length()) {
                        flag = false;
                        view.getEditText().setText(tempStr);
                        UILogicHelper helper = (UILogicHelper) rtx.getContext();
                        helper.setSystemHanderMes(258, "输入长度超过设置范围", 0);
                    } else {
                        tempStr = view.getEditText().getText().toString();
                    }
                } else {
                    flag = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Looks for the node whose name matches parentKey, ignoring case. If none matches,
                // index stays 0 and the first node is used; an empty vector makes get(0) throw.
                if (vListTreeNode != null) {
                    int index = 0;
                    for (int i = 0; i < vListTreeNode.size(); i++) {

                        if (vListTreeNode.get(i).getNode().equalsIgnoreCase(parentKey)) {
                            index = i;
                            break;
                        }
                    }
                    TreeNode tn = vListTreeNode.get(index);

                    for (int j = 0; j < tn.getField().length; j++) {
                        if (getKey().equalsIgnoreCase(tn.getField()[j].Itemcode)) {
                            // Stores tempStr, the last accepted text, rather than s, so text that
                            // was just rolled back is not written.
                            tn.getField()[j].Itemname = tempStr;
                            break;
                        }
                    }
                }
            }
        });
        String text = getText();
        // For an expression text, the part after the first three characters is the key into leMap,
        // and the parsed result replaces the text.
        if (ConditionUtil.isExpression(text)) {
            setText(ep.parse(rtx.leMap.get(text.substring(3))));
        }
        // Runs before the later setText, so intputLength is already known when attribute v is
        // applied and can be truncated.
        initMaxLines(rtx, ep);
        ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
        ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
        ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
        ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
        // rd is parsed as a number, and a non-numeric value throws here. The value 1 clears the
        // hint.
        if (1 == Double.parseDouble(getRd())) {
            view.getEditText().setHint("");

        }
        initC(rtx, ep);

        // Records the baseline text that onChange compares against. Attribute v is applied below,
        // after this baseline is taken, so a non-blank v that differs from it makes the first
        // onChange fire.
        attributes.setOnchangeText(getText());
        android.view.View.OnFocusChangeListener fl = new android.view.View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                // Events fire only while isFocusChange is true. The flag is reset to true after
                // every callback, so calling setFocusChange(false) suppresses exactly one round of
                // focus events.
                if (view.getEditText().isFocusChange()) {
                    if (hasFocus && attributes.getEvents()[0] != null && !"".equals(attributes.getEvents()[0].trim())) {
                        ConditionUtil.startEvent(rtx, new String[]{attributes.getEvents()[0]});
                    } else if (!hasFocus && attributes.getEvents()[2] != null && !"".equals(attributes.getEvents()[2].trim())) {
                        ConditionUtil.startEvent(rtx, new String[]{attributes.getEvents()[2]});
                    }
                }
                view.getEditText().setFocusChange(true);
            }
        };
        view.getEditText().setOnFocusChangeListener(fl);
        view.getEditText().setPresenter(this);
        view.getEditText().setRtx(rtx);
        if (StringUtil.isNotBlank(attributes.getV())) {
            setText(attributes.getV());
        }
    }

    /**
     * The required star is shown only when na is 1 and the title is non-empty. Nothing here hides
     * it again.
     */
    public void setTitle(String title) {
        if (title != null && !title.equals("")) {
            view.getTextView().setText(title);
            if (this.getNa() == 1) {
                view.getStar().setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    public String getTitle() {
        return view.getTextView().getText().toString();
    }

    /**
     * The disabled EditText is enabled for the write so the watcher accepts the text instead of
     * reverting it. A text longer than the limit keeps intputLength - 1 characters: with a limit
     * of 5, an 8-character text becomes 4 characters.
     */
    public void setText(String txt) {
        this.text = txt;


        if (!view.getEditText().isEnabled()) {
            view.getEditText().setHint("");
            view.getEditText().setEnabled(true);

            if (intputLength != -1 && text.length() > intputLength) {
                view.getEditText().setText(text.substring(0, intputLength - 1));
            } else {
                view.getEditText().setText(text);
            }

            view.getEditText().setEnabled(false);
        } else {
            if (intputLength != -1 && text.length() > intputLength) {
                view.getEditText().setText(text.substring(0, intputLength - 1));
            } else {
                view.getEditText().setText(text);
            }
        }
    }

    /**
     * The same number serves as the character limit and as the EditText's visible maximum number
     * of lines. The stored text is truncated in the same way as in setText.
     */
    private void setMaxLines(int max) {
        this.intputLength = max;
        if (!view.getEditText().isEnabled()) {
            view.getEditText().setEnabled(true);
            if (text != null && text.length() > intputLength) {
                view.getEditText().setText(text.substring(0, intputLength - 1));
            }
            view.getEditText().setEnabled(false);
            view.getEditText().setHint("");
        } else {
            if (text != null && text.length() > intputLength) {
                view.getEditText().setText(text.substring(0, intputLength - 1));
            }
        }
        view.getEditText().setMaxLines(max);

    }

    /**
     * Returns an empty string before the view exists, so callers never get null.
     */
    public String getText() {
        return this.view == null ? "" : this.view.getEditText().getText().toString();
    }

    public void setQvalue(String q) {
        this.qvalue = q;
    }

    public String getQvalue() {
        return this.qvalue;
    }

    /**
     * Controls focusability together with enablement, so a disabled field also cannot take focus.
     */
    public void setEnabled(boolean falg) {
        view.getEditText().setEnabled(falg);
        view.getEditText().setFocusable(falg);
    }

    public void setTextColor(int color) {
        view.getTextView().setTextColor(color);
    }

    /**
     * The title expression is evaluated first. A blank result hides the title label.
     */
    private void initC(Rtx rtx, ExpressionParser ep) {
        attributes.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
        if (attributes.getC() != null && !"".equals(attributes.getC().trim())) {
            setTitle(attributes.getC());
        } else {
            view.getTextView().setVisibility(android.view.View.GONE);
        }
    }

    /**
     * A value of "12.7" gives a limit of 12. A value that cannot be parsed is only logged, and the
     * previous limit, -1 at first, stays in force.
     */
    private void initMaxLines(Rtx rtx, ExpressionParser ep) {
        attributes.setM(ConditionUtil.getExpressionValue(rtx, ep, attributes.getM()));
        try {
            setMaxLines((int) Double.parseDouble(attributes.getM()));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The change event runs only if events[1] is set and the text differs from the baseline. A
     * non-null curevent is appended after events[1]: for curevent {"a","b"}, the result is
     * {events[1],"a","b"}.
     */
    @Override
    public void onChange(Rtx rtx, String[] curevent) {
        if (attributes.getEvents()[1] != null && !"".equals(attributes.getEvents()[1].trim())) {
            String text = getText();
            if (!text.equals(attributes.getOnchangeText())) {
                if (curevent == null) {
                    ConditionUtil.startEvent(rtx, new String[]{attributes.getEvents()[1]});
                } else {
                    String[] strs = new String[curevent.length + 1];
                    strs[0] = attributes.getEvents()[1];
                    for (int i = 0, j = 1; i < curevent.length && j < strs.length; i++, j++) {
                        strs[j] = curevent[i];
                    }
                    ConditionUtil.startEvent(rtx, strs);
                }
                // Moves the baseline forward so the same text does not fire the event again.
                attributes.setOnchangeText(text);
            }
        }
    }

    @Override
    public void onClickByOnChange(Rtx rtx) {
        ConditionUtil.onclickByOnChange(rtx, this, null);
    }

    @Override
    public boolean isHasChangeEvent() {
        return attributes.getEvents()[1] != null && !"".equals(attributes.getEvents()[1].trim());
    }

    @Override
    public void setFocusChange(boolean focus) {
        this.view.getEditText().setFocusChange(focus);
    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {
        ConditionUtil.setFocusWidget(rtx, presenter);
    }

    /**
     * Links this field to a tree-node list. The watcher then mirrors accepted text into the field
     * whose Itemcode equals getKey().
     */
    public void initMonopolizeValue(String nodeId, Vector<TreeNode> vList) {
        this.vListTreeNode = vList;
        this.parentKey = nodeId;
    }

    @Override
    public IView getView() {
        return this.view;
    }

    @Override
    public Object getValue() {
        return getText();
    }

    @Override
    public String getId() {
        return attributes.getId();
    }

    @Override
    public boolean hasPanel() {
        return hasPanel;
    }

    @Override
    public void setPanel(boolean hasPanel) {
        this.hasPanel = hasPanel;
    }

    @Override
    public void setValue(Entity.DictionaryObj obj) {
        if (obj == null)
            return;

        // The literal "NULL" and a null Itemname both produce an empty field.
        if(StringUtil.isNotBlank(obj.Itemname) && obj.Itemname.equals("NULL"))
            this.setText("");
        else
            this.setText(obj.Itemname == null ? "" : obj.Itemname);
    }

    @Override
    public int getQ() {
        // Returns 0 when q is missing or not numeric. A value such as "2.9" becomes 2.
        int i = 0;
        try {
            i = (int) Double.parseDouble(attributes.getQ());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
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
        // Same parsing as getQ. The value 1 marks the field as required.
        int i = 0;
        try {
            i = (int) Double.parseDouble(attributes.getNa());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public void setNa(String na) {
        attributes.setNa(na);
    }

    /**
     * Returns true when the field is required, empty and visible. Colons are removed from the
     * title for the message. The message is shown only when SE is neither 0 nor 1, but the result
     * is true in those cases too.
     */
    @Override
    public boolean showSubmitTips(int SE) {
        if (this.getNa() == 1) {
            if ((this.getText() == null || this.getText().equals("")) && view.getVisibility() == android.view.View.VISIBLE) {
                String title = getTitle();
                if (title.contains(":")) title = title.replaceAll(":", "").trim();
                if (1 != SE&&SE!=0)
                    rtx.showSysMes("请填完 \u201C" + title + "\u201D再操作");
                return true;
            }
        }
        return false;
    }

    @Override
    public String getKey() {
        return attributes.getKey();
    }

    @Override
    public boolean hasGroup() {
        // Never grouped; setGroup ignores its argument.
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
		this.isInitView = isInitView;
		
	}

}
