/*
 * Holds the parsed order page configuration and builds request parameter arrays from it.
 * generateBaseData runs a DmsSaxHandler over the XML text and copies each of its results into
 * fields, which the getters then return as they are. getQueryKeyValueByIO uses filterIO to pick a
 * data source's input columns, fills their values from a submitted form, and passes the result to
 * addUserNumber, which puts the account and creation time entries first. Call generateBaseData
 * before the getters: until then the index is -1, the page map is empty and the other fields are
 * null.
 */
package com.ixrenix.quarora.dms;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.attributes.DmsOrderListContentAttribute;
import com.ixrenix.quarora.dms.attributes.OrderDetailButtonSetAttribute;
import com.ixrenix.quarora.dms.attributes.OrderListButtonSetAttribute;
import com.ixrenix.quarora.dms.attributes.ProductDetailAttribute;
import com.ixrenix.quarora.dms.view.OrderPreviewItem;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

public class DmsBaseData {
    /**
     * Stays -1 when the parsed root has no index attribute; setDmsIndex can overwrite it.
     */
    private int index = -1;
    private Map<String, DmsPageAttributes> dataObjs = new HashMap<String, DmsPageAttributes>();
    /**
     * Maps a data source id to two strings built by the handler's addDataSource: the column names
     * joined with ';' and the io flags joined with ';'.
     */
    private HashMap<String, Object[]> dataSourceMap;
    private Vector<DmsOrderListContentAttribute> orderAttributes;
    private Vector<OrderListButtonSetAttribute> orderListButtonSetAttributes;
    private Vector<OrderDetailButtonSetAttribute> orderDetailButtonSetAttributes;
    private List<OrderPreviewItem> orderPreviewItems;
    private ProductDetailAttribute shopcartProductDetailAttr;
    private ProductDetailAttribute previewProductDetailAttr;
    private ProductDetailAttribute orderProductDetailAttr;
    private ProductDetailAttribute orderModifyProductDetailAttr;

    /**
     * Every field is replaced with the new handler's results, so a second call drops the first
     * document's data. A parse error is only printed by the handler, and the fields then hold
     * whatever it had collected before the error.
     */
    public void generateBaseData(String xmlText) {
        DmsSaxHandler handler = new DmsSaxHandler();
        handler.parse(xmlText);
        index = handler.getPageIndex();
        dataObjs = handler.getPageAttributesMap();
        dataSourceMap = handler.getDataSourceMap();
        orderAttributes = handler.getOrderAttributes();
        orderListButtonSetAttributes = handler.getOrderListButtonSetAttributes();
        orderDetailButtonSetAttributes = handler.getOrderDetailButtonSetAttributes();
        orderPreviewItems = handler.getOrderPreviewItems();
        shopcartProductDetailAttr = handler.getShpocartProductDetailAttr();
        previewProductDetailAttr = handler.getPreviewProductDetailAttr();
        orderProductDetailAttr = handler.getOrderProductDetailAttr();
        orderModifyProductDetailAttr = handler.getOrderModifyProductDetailAttr();
    }

    public int getDmsIndex() {
        return index;
    }

    public Vector<DmsOrderListContentAttribute> getOrderAttributes() {
        return orderAttributes;
    }

    public Vector<OrderListButtonSetAttribute> getOrderListButtonSetAttributes() {
        return orderListButtonSetAttributes;
    }

    public Vector<OrderDetailButtonSetAttribute> getOrderDetailButtonSetAttributes() {
        return orderDetailButtonSetAttributes;
    }

    public List<OrderPreviewItem> getOrderPreviewItems() {
        return orderPreviewItems;
    }

    public ProductDetailAttribute getShopcartProductDetailAttr() {
        return shopcartProductDetailAttr;
    }

    public ProductDetailAttribute getPreviewProductDetailAttr() {
        return previewProductDetailAttr;
    }

    public ProductDetailAttribute getOrderProductDetailAttr() {
        return orderProductDetailAttr;
    }

    public ProductDetailAttribute getOrderModifyProductDetailAttr() {
        return orderModifyProductDetailAttr;
    }

    public void setDmsIndex(int index) {
        this.index = index;
    }

    /**
     * Keyed by page element name, such as catalogue or orderlist; returns null for a page the
     * document did not declare.
     */
    public DmsPageAttributes getPageAttributesByPageName(String pageName) {
        return dataObjs.get(pageName);
    }

    /**
     * 根据输出项获取输入项
     */
    public Entity.DictionaryObj[] getQueryKeyValueByIO(String dataSourceID, Entity.DictionaryObj[] formKeyValue) {
        Entity.DictionaryObj[] obj = null;
        try {
            String title = "";
            String io = "";
            // With no parsed data sources, title and io stay empty. An id that is missing from the
            // map leaves value null, so reading it throws; the catch then leaves obj null and only
            // the user entries are returned.
            if (null != dataSourceMap) {
                Object[] value = dataSourceMap.get(dataSourceID);
                title = (String) value[0];
                io = (String) value[1];
            }
            // Keeps only the column names whose io flag is i. For example, if splitting gives
            // names [code, name, qty] and flags [i, o, i], titles becomes [code, qty].
            String[] titles = filterIO(StringUtil.split(title, ';'), StringUtil.split(io, ';'), "i");
            String[] titlesValue = null;
            if (null != titles && titles.length >= 1) {
                obj = new Entity.DictionaryObj[titles.length];
                titlesValue = new String[titles.length];
                for (int i = 0; i < titles.length; i++) {
                    // The form item code is matched to the column name ignoring case, and the
                    // first match wins. A column with no matching form item keeps a null value.
                    for (int j = 0; j < formKeyValue.length; j++) {
                        if (formKeyValue[j].Itemcode.equalsIgnoreCase(titles[i])) {
                            titlesValue[i] = formKeyValue[j].Itemname;
                            break;
                        }
                    }
                }
            }
            if (null != obj) {
                for (int i = 0; i < obj.length; i++) {
                    Entity.DictionaryObj temp = new Entity.DictionaryObj();
                    temp.Itemcode = titles[i];
                    temp.Itemname = titlesValue[i];
                    obj[i] = temp;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when obj is null, so the result always holds at least the four user and time
        // entries.
        return addUserNumber(obj);
    }

    /**
     * Returns the titles at positions where io equals type, in their original order, and ignores
     * flags that fall past the end of titles. A null io returns titles unchanged.
     */
    public String[] filterIO(String[] titles, String[] io, String type) {
        String[] filteredTitles = titles;
        try {
            Vector<String> uploadV = new Vector<String>();
            if (null != io) {
                for (int i = 0; i < io.length; i++) {
                    if (io[i].equals(type) && i < titles.length) {
                        uploadV.addElement(filteredTitles[i]);
                    }
                }
                filteredTitles = new String[uploadV.size()];
                for (int i = 0; i < uploadV.size(); i++) {
                    filteredTitles[i] = uploadV.elementAt(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredTitles;
    }
    /**
     * The fixed entries come first: the account under usernumber, usercode and UserNumber, then
     * XWCREATETIME. The caller's values follow them.
     */
    public Entity.DictionaryObj[] addUserNumber(Entity.DictionaryObj[] values) {
        Vector<Entity.DictionaryObj> v = new Vector<Entity.DictionaryObj>();
        Entity.DictionaryObj obj = new Entity.DictionaryObj();
        obj.Itemcode = "usernumber";
        obj.Itemname = "" + UserProxy.getEAccount();
        v.add(obj);
        Entity.DictionaryObj obj1 = new Entity.DictionaryObj();
        obj1.Itemcode = "usercode";
        obj1.Itemname = "" + UserProxy.getEAccount();
        v.add(obj1);
        Entity.DictionaryObj obj2 = new Entity.DictionaryObj();
        obj2.Itemcode = "UserNumber";
        obj2.Itemname = "" + UserProxy.getEAccount();
        v.add(obj2);
        // The calendar uses the GMT+08:00 zone and is set to the millisecond value
        // DateUtil.getTimeMillis returns for the application context. DateUtil.getTime then
        // formats its Date.
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(),true));
        String time = DateUtil.getTime(calendar.getTime());
        Entity.DictionaryObj obj3 = new Entity.DictionaryObj();
        obj3.Itemcode = "XWCREATETIME";
        obj3.Itemname = time;
        v.add(obj3);
        if (null != values) {
            for (Entity.DictionaryObj value : values) {
                // Caller entries that would repeat the fixed ones are dropped. usernumber and
                // usercode are compared ignoring case, so UserNumber is dropped too, while
                // XWCREATETIME must match exactly. Null entries are skipped.
                if (null != value && !value.Itemcode.equalsIgnoreCase("usernumber") && !"usercode".equalsIgnoreCase(value.Itemcode) && !"XWCREATETIME".equals(value.Itemcode)) {
                    v.add(value);
                }
            }
        }
        return v.toArray(new Entity.DictionaryObj[v.size()]);
    }
}
