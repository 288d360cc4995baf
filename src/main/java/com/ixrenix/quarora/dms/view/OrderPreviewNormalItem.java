/*
 * Describes one ordinary order preview row whose settings come from parsed XML attributes. The
 * type string picks the row: 1 single choice, 2 date, 3 read-only text, 4 edit field, 5 large edit
 * field. generateView inflates the matching layout into the parent and keeps its root.
 * bindDataToViews then fills that row from the OrderBean and sends choices back through
 * setUploadfield. checkContentIsEmpty blocks submission with a toast when a required row has no
 * value stored under its uploadfield, and clone copies only the settings, so each copy builds its
 * own views.
 */
package com.ixrenix.quarora.dms.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.OrderPreviewSingleBean;
import com.ixrenix.quarora.dms.interfaces.TagPopupItemSelectedCallBack;
import com.ixrenix.quarora.dms.orderpreview.OrderPreviewSingleListItemSet;

import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * 订单界面预览普通Item
 */

public class OrderPreviewNormalItem extends OrderPreviewItem {

    //显示的文案
    private String text;
    //必填项标记
    private String na;
    //显示的内容，info
    private String content;
    //需要上传的信息的字段
    private String uploadfield;

    /**
     * Set only by the type 4 and 5 generate methods; it stays null for the other types.
     */
    private EditText editText;

    private UploadTextWatcher uploadTextWatcher;

    public OrderPreviewNormalItem() {
    }

    /**
     * Each attribute is matched by its local name. Names not listed are ignored, and a repeated
     * name keeps the last value.
     */
    public void addAttributes(Attributes atts) {
        for (int i = 0; i < atts.getLength(); i++) {
            String column = atts.getLocalName(i);
            String value = atts.getValue(column);
            switch (column) {
                case "key":
                    key = value;
                    break;
                case "type":
                    type = value;
                    break;
                case "text":
                    text = value;
                    break;
                case "na":
                    na = value;
                    break;
                case "content":
                    content = value;
                    break;
                case "uploadfield":
                    uploadfield = value;
                    break;
            }
        }
    }

    public String getText() {
        return text;
    }

    public String getNa() {
        return na;
    }

    public String getContent() {
        return content;
    }

    public String getUploadfield() {
        return uploadfield;
    }

    /**
     * The type must be set before this runs. Any type outside 1 to 5 adds nothing and leaves
     * linearLayout null.
     */
    public void generateView(Context context, ViewGroup parent) {
        switch (getType()) {
            case "1":
                generateSingleChoiceWidget(context, parent);
                break;
            case "2":
                generateCalendarWidget(context, parent);
                break;
            case "3":
                generateTextWidget(context, parent);
                break;
            case "4":
                generateEditWidget(context, parent);
                break;
            case "5":
                generateHugeEditWidget(context, parent);
                break;
        }
    }

    @Override
    public void bindDataToViews(final OrderBean orderBean, final Map<String, OrderPreviewSingleListItemSet> orderPreviewSingleListItemSetMap) {
        switch (getType()) {
            case "1":
                final PopupTagView singlePtView = linearLayout.findViewById(R.id.single_ptview);
                // The selected position indexes the key list of this item's option set, so the
                // stored value is the option key, not the text shown. The callback checks only
                // that the map itself is non-null.
                singlePtView.setTagPopupItemSelectedCallBack(new TagPopupItemSelectedCallBack() {
                    @Override
                    public void onItemSelected(int position, String text) {
                        if (orderPreviewSingleListItemSetMap != null) {
                            List<String> orderSingleItemKeyList = orderPreviewSingleListItemSetMap.get(getKey()).getOrderPreviewSingleKeyList();
                            String key = orderSingleItemKeyList.get(position);
                            orderBean.setUploadfield(getUploadfield(), key);
                        }
                    }
                });
                if (orderPreviewSingleListItemSetMap != null && orderPreviewSingleListItemSetMap.get(getKey()) != null) {
                    List<String> orderSingleItemValueList = orderPreviewSingleListItemSetMap.get(getKey()).getOrderPreviewSingleValueList();
                    Map<String, OrderPreviewSingleBean> previewSingleBeanMap = orderPreviewSingleListItemSetMap.get(getKey()).getOrderPreviewSingleKeyMap();
                    // The current stored value is looked up as an option key to restore both the
                    // position and the display text. When it matches no option, the picker is left
                    // without data.
                    String uploadField = orderBean.findContent(getUploadfield());
                    OrderPreviewSingleBean orderPreviewSingleBean = previewSingleBeanMap.get(uploadField);
                    if (orderPreviewSingleBean != null) {
                        singlePtView.setData(orderSingleItemValueList, orderPreviewSingleBean.getPosition());
                        singlePtView.setText(orderPreviewSingleBean.getDicValue());
                    }
                }
                break;
            case "2":
                final PopupTagView datePtview = linearLayout.findViewById(R.id.date_ptview);
                datePtview.setTagPopupItemSelectedCallBack(new TagPopupItemSelectedCallBack() {
                    @Override
                    public void onItemSelected(int position, String text) {
                        // The picked date text is stored exactly as shown.
                        orderBean.setUploadfield(getUploadfield(), text);
                    }
                });
                datePtview.setText(orderBean.findContent(getUploadfield()));
                break;
            case "3":
                TextView textView = linearLayout.findViewById(R.id.textwidget_tv);
                StringBuilder textBuilder = new StringBuilder(getText());
                // Shows the label and the value together; for example, label Name with no value
                // gives "Name: " followed by nothing.
                textBuilder.append(": ").append(orderBean.findContent(getContent()) == null ? "" : orderBean.findContent(getContent()));
                textView.setText(textBuilder.toString());
                break;
            case "4":
            case "5":
                // A value already stored under uploadfield wins, otherwise the field falls back to
                // the content field's value, so earlier input survives a rebind. editText exists
                // only after generateView has run for type 4 or 5.
                String content = orderBean.findContent(getUploadfield());
                if (!TextUtils.isEmpty(content)) {
                    editText.setText(content);
                } else {
                    editText.setText(orderBean.findContent(getContent()));
                }
                break;
        }
    }

    @Override
    public boolean checkContentIsEmpty(Context context, OrderBean orderData) {
        // na must be non-null here. Only rows marked 1 can fail, and the toast names the row's
        // label.
        if (getNa().equals("1") && isEmpty(orderData)) {
            Toast.makeText(context, " 请补充[" + getText() + "]再提交", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Type 3 rows are display only and never count as empty. The other types count as empty when
     * nothing non-empty is stored under uploadfield.
     */
    private boolean isEmpty(OrderBean orderData) {
        switch (getType()) {
            case "1":
            case "2":
            case "4":
            case "5":
                if (TextUtils.isEmpty(orderData.findContent(uploadfield))) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Rows not marked required lose every compound drawable on their label, so only required rows
     * keep what the layout puts there.
     */
    private void setNaView(TextView tv) {
        if (!getNa().equals("1")) {
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    private void generateCalendarWidget(Context context, ViewGroup parent) {
        // Inflating without attaching still applies the parent's layout params while returning the
        // row itself. That row is kept in linearLayout and then added by hand.
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dms_order_calendar, parent, false);
        TextView tv = linearLayout.findViewById(R.id.date_tv);
        setNaView(tv);
        tv.setText(getText());
        parent.addView(linearLayout);
    }

    private void generateSingleChoiceWidget(Context context, ViewGroup parent) {
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dms_order_singlechoice, parent, false);
        TextView tv = linearLayout.findViewById(R.id.single_tv);
        setNaView(tv);
        tv.setText(getText());
        parent.addView(linearLayout);
    }

    private void generateTextWidget(Context context, ViewGroup parent) {
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dms_order_textwidget, parent, false);
        TextView tv = linearLayout.findViewById(R.id.textwidget_tv);
        setNaView(tv);
        tv.setText(getText());
        parent.addView(linearLayout);
    }

    private void generateEditWidget(Context context, ViewGroup parent) {
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dms_order_editwidget, parent, false);
        TextView tv = linearLayout.findViewById(R.id.editwidget_tv);
        setNaView(tv);
        tv.setText(getText());
        editText = linearLayout.findViewById(R.id.editwidget_et);
        parent.addView(linearLayout);
    }

    private void generateHugeEditWidget(Context context, ViewGroup parent) {
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dms_order_huge_editwidget, parent, false);
        editText = linearLayout.findViewById(R.id.huge_editwidget_et);
        // The large field has no separate label, so the text becomes its hint. The
        // huge_editwidget_star view is hidden when the row is not required.
        editText.setHint(getText());
        TextView tv = linearLayout.findViewById(R.id.huge_editwidget_star);
        if (!getNa().equals("1")) {
            tv.setVisibility(View.GONE);
        }
        parent.addView(linearLayout);
    }

    @Override
    public OrderPreviewItem clone() {
        // Copies only the six settings; the views and edit field stay null, so the copy inflates
        // fresh ones.
        OrderPreviewNormalItem orderPreviewNormalItem = new OrderPreviewNormalItem();
        orderPreviewNormalItem.key = this.key;
        orderPreviewNormalItem.type = this.type;
        orderPreviewNormalItem.text = this.text;
        orderPreviewNormalItem.na = this.na;
        orderPreviewNormalItem.content = this.content;
        orderPreviewNormalItem.uploadfield = this.uploadfield;

        return orderPreviewNormalItem;
    }

    /**
     * Writes the whole text into the order under uploadfield after every edit; the other two
     * callbacks have nothing to do.
     */
    class UploadTextWatcher implements TextWatcher {

        OrderBean orderBean;

        public UploadTextWatcher(OrderBean orderBean) {
            this.orderBean = orderBean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            orderBean.setUploadfield(getUploadfield(), s.toString());
        }
    }

    /**
     * Null unless a type 4 or 5 row has been generated.
     */
    public EditText getEditText() {
        return editText;
    }
}
