package com.ixrenix.quarora.widget;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员选择(pst)中一个页签(pstitem)的设置: type 为页签类型(contact/enterprise), 其下的 cell
 * 描述列表每行显示哪些字段.
 */
public class PstItemAttributes {

    private String type;
    private List<PstCellAttributes> cell = new ArrayList<PstCellAttributes>();

    public void addAttributes(Attributes attributes) {
        int count = attributes.getLength();
        for (int i = 0; i < count; i++) {
            String name = attributes.getLocalName(i);
            // The value is looked up by local name, like in PersonSelectAttributes.
            String value = attributes.getValue(name);
            if (name.equalsIgnoreCase("type")) {
                type = value;
            }
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<PstCellAttributes> getCell() {
        return cell;
    }
}
