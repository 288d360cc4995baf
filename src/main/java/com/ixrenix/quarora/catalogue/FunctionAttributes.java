package com.ixrenix.quarora.catalogue;

import com.ixrenix.quarora.widget.models.IAttributes;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 目录(catalogue)中的一个function标签：type为"0"表示购物车、"1"表示收藏；
 * action为勾选/取消时执行的事件；status为数据行中保存勾选状态("1"为选中)的列名。
 */
public class FunctionAttributes implements IAttributes {
    private String type;
    private String action;
    private String status;

    @Override
    public void addAttributes(Rtx view, Attributes attributes) {
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String attributeName = attributes.getLocalName(i);
            String attributevalue = attributes.getValue(i);
            switch (attributeName) {
                case "type":
                    type = attributevalue;
                    break;
                case "action":
                    action = attributevalue;
                    break;
                case "status":
                    status = attributevalue;
                    break;
            }
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
