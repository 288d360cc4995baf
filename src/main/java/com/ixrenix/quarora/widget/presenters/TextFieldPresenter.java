package com.ixrenix.quarora.widget.presenters;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.AttributesBackupUtil;
import com.ixrenix.quarora.widget.models.TextFieldAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.TextFiledView;

import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 文本行控件(标签 e): 单行输入框, 值为输入的文本, 以 k 为key提交.
 */
public class TextFieldPresenter extends AttributesPresenter<TextFieldAttributes> {

    private TextFiledView view;

    public Rtx rtx = null;
    private AttributesBackupUtil attUtil;
    private String qvalue;
    private Vector<TreeNode> vListTreeNode;
    private String parentKey;
    private String statstr;

    public TextFieldPresenter(Rtx rtx, Attributes att) {
        this.rtx = rtx;
        attributes = new TextFieldAttributes();
        attributes.addAttributes(rtx, att);
        attUtil = new AttributesBackupUtil();
        attUtil.backupAttributes(this);
    }

    public void restoreAttributes() {
        attUtil.restoreAttributes(this);
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        // 明细重用时(setInitView(true))沿用原视图
        if (!isInitView || view == null) {
            view = new TextFiledView(rtx);
            initInputType();
            view.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 明细列表中的输入同步回对应行的字段
                    updateTreeNodeValue(s.toString());
                    // onvaluechange 只在用户输入时触发, 代码写入(初始值/数据)不触发
                    String[] events = attributes.getEvents();
                    if (view.getEditText().hasFocus() && events[3] != null && !"".equals(events[3].trim())) {
                        ConditionUtil.startEvent(rtx, new String[]{events[3]});
                    }
                }
            });
            view.getEditText().setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(android.view.View v, boolean hasFocus) {
                    // 0 获得焦点事件, 2 失去焦点事件
                    if (view.getEditText().isFocusChange()) {
                        String[] events = attributes.getEvents();
                        if (hasFocus && events[0] != null && !"".equals(events[0].trim())) {
                            ConditionUtil.startEvent(rtx, new String[]{events[0]});
                        } else if (!hasFocus && events[2] != null && !"".equals(events[2].trim())) {
                            ConditionUtil.startEvent(rtx, new String[]{events[2]});
                        }
                    }
                    if (!hasFocus) {
                        onChange(rtx, null);
                    }
                    view.getEditText().setFocusChange(true);
                }
            });
            view.getEditText().setPresenter(this);
            view.getEditText().setRtx(rtx);
        }

        if (values != null) {
            rtx.updateDataValue(values, this);
        }

        String textv = attributes.getTextv();
        if (ConditionUtil.isExpression(textv)) {
            textv = ep.parse(rtx.leMap.get(textv.substring(3)));
        }
        if (textv != null && getText().length() == 0) {
            setText(textv);
        }
        ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
        ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
        ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
        ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
        // rd 为 1 时只读
        setEnabled(!isOne(getRd()));
        initC(rtx, ep);
        attributes.setOnchangeText(getText());
        if ("1".equals(attributes.getHightFocus())) {
            view.getEditText().requestFocus();
        }
    }

    private static boolean isOne(String s) {
        try {
            return s != null && Double.parseDouble(s) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * l 属性: n 整数, nd 小数, p 电话
     */
    private void initInputType() {
        String type = attributes.getInputType();
        if (type == null) {
            return;
        }
        type = type.trim();
        if ("n".equalsIgnoreCase(type)) {
            view.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if ("nd".equalsIgnoreCase(type)) {
            view.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if ("p".equalsIgnoreCase(type)) {
            view.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    private void initC(Rtx rtx, ExpressionParser ep) {
        attributes.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
        if (attributes.getC() != null && !"".equals(attributes.getC().trim())) {
            setTitle(attributes.getC());
        } else {
            view.getTextView().setVisibility(android.view.View.GONE);
        }
    }

    public void setTitle(String title) {
        if (title != null && !title.equals("")) {
            view.getTextView().setText(title);
            if (this.getNa() == 1) {
                view.getStar().setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    public String getTitle() {
        return view == null ? "" : view.getTextView().getText().toString();
    }

    public void setText(String txt) {
        if (view == null) {
            return;
        }
        String text = txt == null ? "" : txt;
        if (!view.getEditText().isEnabled()) {
            // 只读时临时打开以写入文本
            view.getEditText().setEnabled(true);
            view.getEditText().setText(text);
            view.getEditText().setEnabled(false);
        } else {
            view.getEditText().setText(text);
        }
    }

    public String getText() {
        return this.view == null ? "" : this.view.getEditText().getText().toString();
    }

    public void setQvalue(String q) {
        this.qvalue = q;
    }

    public String getQvalue() {
        return this.qvalue;
    }

    public void setEnabled(boolean flag) {
        view.setEnabled(flag);
        view.getEditText().setFocusable(flag);
        view.getEditText().setFocusableInTouchMode(flag);
    }

    public void setTextColor(int color) {
        view.setTextColor(color);
    }

    /**
     * 明细(GridList)中使用: 记住当前行与全部行, 输入时把文本写回当前行中 key 相同的字段
     */
    public void initMonopolizeValue(String nodeId, Vector<TreeNode> vList, String statstr, String focusstr) {
        this.parentKey = nodeId;
        this.vListTreeNode = vList;
        this.statstr = statstr;
        if (view != null) {
            view.getEditText().setListTreeNode(vList);
        }
    }

    public String getStatstr() {
        return statstr;
    }

    private void updateTreeNodeValue(String text) {
        if (vListTreeNode == null || parentKey == null) {
            return;
        }
        for (int i = 0; i < vListTreeNode.size(); i++) {
            TreeNode tn = vListTreeNode.get(i);
            if (parentKey.equalsIgnoreCase(tn.getNode()) && tn.getField() != null) {
                for (int j = 0; j < tn.getField().length; j++) {
                    if (getKey() != null && getKey().equalsIgnoreCase(tn.getField()[j].Itemcode)) {
                        tn.getField()[j].Itemname = text;
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {
        // 1 为改变事件, 文本与上次记录不同时才触发
        String event = attributes.getEvents()[1];
        if (event != null && !"".equals(event.trim())) {
            String text = getText();
            if (!text.equals(attributes.getOnchangeText())) {
                if (curevent == null) {
                    ConditionUtil.startEvent(rtx, new String[]{event});
                } else {
                    String[] strs = new String[curevent.length + 1];
                    strs[0] = event;
                    System.arraycopy(curevent, 0, strs, 1, curevent.length);
                    ConditionUtil.startEvent(rtx, strs);
                }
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
        if (view != null) {
            view.getEditText().setFocusChange(focus);
        }
    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {
        ConditionUtil.setFocusWidget(rtx, presenter);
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
    public void setValue(Entity.DictionaryObj obj) {
        if (obj == null)
            return;
        if (StringUtil.isNotBlank(obj.Itemname) && obj.Itemname.equals("NULL"))
            this.setText("");
        else
            this.setText(obj.Itemname == null ? "" : obj.Itemname);
    }

    @Override
    public boolean showSubmitTips(int SE) {
        // na 为 1 且可见时必须填写
        if (this.getNa() == 1) {
            if (this.getText().length() == 0 && view.getVisibility() == android.view.View.VISIBLE) {
                String title = getTitle();
                if (title.contains(":")) title = title.replaceAll(":", "").trim();
                if (1 != SE && SE != 0)
                    rtx.showSysMes("请填完 \u201C" + title + "\u201D再操作");
                return true;
            }
        }
        return false;
    }
}
