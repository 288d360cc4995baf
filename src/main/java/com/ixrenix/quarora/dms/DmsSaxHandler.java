/*
 * Parses the order configuration XML in one SAX pass. It builds per-page attribute objects, data
 * source column definitions, order list and detail buttons, preview items and product detail
 * settings. startElement keeps the open page element in currentObj so that conditions, defs and ds
 * entries attach to it, and endElement stores that page under its element name when it closes.
 * Inside an m element, attribute names and values are gathered as pairs and become one data source
 * entry on close. Text between tags collects in sb and value and is applied to condition and def
 * elements when they end; call parse before the getters.
 */
package com.ixrenix.quarora.dms;

import com.ixrenix.quarora.dms.attributes.DisplayedExtendAttrs;
import com.ixrenix.quarora.dms.attributes.DmsOrderListContentAttribute;
import com.ixrenix.quarora.dms.attributes.OrderDetailButtonSetAttribute;
import com.ixrenix.quarora.dms.attributes.OrderListButtonSetAttribute;
import com.ixrenix.quarora.dms.attributes.ProductDetailAttribute;
import com.ixrenix.quarora.dms.view.OrderPreviewItem;
import com.ixrenix.quarora.dms.view.OrderPreviewNormalItem;
import com.ixrenix.quarora.dms.view.OrderPreviewSwitcherItem;
import com.ixrenix.quarora.widget.models.ConditionAttributes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DmsSaxHandler extends DefaultHandler implements DmsXmlHandler {
    String TAG = "DmsSaxHandler";
    /**
     * Holds the text seen since the most recent start tag; startElement clears it.
     */
    StringBuilder sb = new StringBuilder();
    private Map<String, DmsPageAttributes> objMap = null;
    /**
     * This map is static, so every handler instance shares it and it keeps entries from all
     * earlier parses. A later m element with the same id replaces the earlier entry.
     */
    private static HashMap<String, Object[]> dataSourceMap = new HashMap<String, Object[]>();
    /**
     * Stays -1 unless a dms element with an index attribute is seen.
     */
    private int pageIndex = -1;
    /**
     * The page element that is currently open; it is null before the first page element and after
     * each one closes.
     */
    private DmsPageAttributes currentObj = null;
    /**
     * Non-null only while an m element is open. It holds alternating attribute names and values
     * from the m element and from every element nested in it.
     */
    private Vector<String> data_attribute = null;
    private Vector<DmsOrderListContentAttribute> orderAttributes;
    private Vector<OrderListButtonSetAttribute> orderListButtonSetAttributes;
    private Vector<OrderDetailButtonSetAttribute> orderDetailButtonSetAttributes;
    private List<OrderPreviewItem> orderPreviewItems;
    private OrderPreviewSwitcherItem orderPreviewSwitcherItem;
    private ProductDetailAttribute shpocartProductDetailAttr;
    private ProductDetailAttribute previewProductDetailAttr;
    private ProductDetailAttribute orderProductDetailAttr;
    private ProductDetailAttribute orderModifyProductDetailAttr;
    private List<OrderPreviewItem> leftSwitchItems;
    private List<OrderPreviewItem> rightSwitchItems;
    /**
     * While either flag is set, previewcontent items go into the open switch's left or right list
     * instead of the top-level preview list.
     */
    private boolean shouldAddtoLeft = false;
    private boolean shouldAddtoRight = false;
    /**
     * Element names that open a page; each one becomes a key in objMap.
     */
    private List<String> keyWord = new ArrayList<String>();
    /**
     * Set from sb on each characters call and reset to null at the end of every endElement.
     */
    private String value;
    DmsSaxHandler(){
        keyWord.add("catalogue");
        keyWord.add("commoditydetail");
        keyWord.add("shoppingcart");
        keyWord.add("orderpreview");
        keyWord.add("orderlist");
        keyWord.add("orderdetail");
        keyWord.add("ordermodify");
        keyWord.add("orderlink");
        objMap = new HashMap<String, DmsPageAttributes>();
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing here keeps a parent's earlier text out of this element's text.
        sb.delete(0, sb.length());
        // Reads the root index: an empty attribute gives 0, and any other value is parsed as an
        // int.
        if (localName.equals("dms")) {
            for (int counter = 0; counter < attributes.getLength(); counter++) {
                if (attributes.getLocalName(counter).equals("index")) {
                    if (!attributes.getValue("index").isEmpty()) {
                        pageIndex = Integer.parseInt(attributes.getValue("index"));
                    } else {
                        pageIndex = 0;
                    }
                }
            }
        }
        // A page element replaces currentObj. Only its first index attribute is read, and an empty
        // one leaves the page index at 0.
        if (keyWord.contains(localName)) {
            currentObj = new DmsPageAttributes();
            for (int counter = 0; counter < attributes.getLength(); counter++) {
                if (attributes.getLocalName(counter).equals("index")) {
                    if (!attributes.getValue("index").isEmpty()) {
                        currentObj.setPageIndex(Integer.parseInt(attributes.getValue("index")));
                    }
                    break;
                }
            }
        }
        // condition, def and ds must sit inside a page element, because they add to currentObj.
        if (localName.equals("condition")) {
            ConditionAttributes conditionAttributes = new ConditionAttributes();
            conditionAttributes.addAttributes(null, attributes);
            currentObj.addFilterCondition(conditionAttributes);
        }
        if(localName.equals("def")){
            DisplayedExtendAttrs displayedExtendAttrs = new DisplayedExtendAttrs();
            displayedExtendAttrs.setId(attributes.getValue("id"));
            displayedExtendAttrs.setKey(attributes.getValue("key"));
            currentObj.addDisplayedExtendAttrs(displayedExtendAttrs);
        }
        // A later element with the same name replaces the earlier product detail setting.
        if (localName.equals("productdetail")) {
            shpocartProductDetailAttr = new ProductDetailAttribute();
            shpocartProductDetailAttr.addAttributes(attributes);
        }else if(localName.equals("previewproductdetail")){
            previewProductDetailAttr = new ProductDetailAttribute();
            previewProductDetailAttr.addAttributes(attributes);
        }else if(localName.equals("orderproductdetail")){
            orderProductDetailAttr = new ProductDetailAttribute();
            orderProductDetailAttr.addAttributes(attributes);
        }else if(localName.equals("ordermodifyproductdetail")){
            orderModifyProductDetailAttr = new ProductDetailAttribute();
            orderModifyProductDetailAttr.addAttributes(attributes);
        }
        if (localName.equals("ds")) {
            String dsName = attributes.getValue("id");
            String dsLink = attributes.getValue("link");
            if (dsName != null && dsLink != null) {
                currentObj.addDsSet(dsName, dsLink);
            }
        }
        // Inside an m element, each nested element only adds its attributes to data_attribute, and
        // none of the order or preview checks below run.
        if (data_attribute != null) {
            parseDataAttrubute(attributes);
        } else {
            if (localName.equals("m")) {
                data_attribute = new Vector<String>();
                parseDataAttrubute(attributes);
            }
            // Each of these set elements starts a fresh collection and discards any collection
            // from an earlier element of the same name. Their child elements must come after them,
            // since the children add to that collection.
            if (localName.equals("orderlistcontent")) {
                orderAttributes = new Vector<DmsOrderListContentAttribute>();
            }
            if (localName.equals("orderListfield")) {
                DmsOrderListContentAttribute dmsOrderListContentAttribute = new DmsOrderListContentAttribute();
                dmsOrderListContentAttribute.addAttributes(attributes);
                orderAttributes.add(dmsOrderListContentAttribute);
            }
            if (localName.equals("orderlistbuttonset")) {
                orderListButtonSetAttributes = new Vector<OrderListButtonSetAttribute>();
            }
            if (localName.equals("orderlistbutton")) {
                OrderListButtonSetAttribute orderListButtonSetAttribute = new OrderListButtonSetAttribute();
                orderListButtonSetAttribute.addAttributes(attributes);
                orderListButtonSetAttributes.add(orderListButtonSetAttribute);
            }
            if(localName.equals("orderdetailbuttonset")){
                orderDetailButtonSetAttributes = new Vector<OrderDetailButtonSetAttribute>();
            }
            if(localName.equals("orderdetailbutton")){
                OrderDetailButtonSetAttribute orderDetailButtonSetAttribute = new OrderDetailButtonSetAttribute();
                orderDetailButtonSetAttribute.addAttributes(attributes);
                orderDetailButtonSetAttributes.add(orderDetailButtonSetAttribute);
            }
            if(localName.equals("previewcontentset")){
                orderPreviewItems = new ArrayList<OrderPreviewItem>();
            }
            // A previewcontent goes to the open switch's left list, then its right list, or else
            // to the top-level list; left is checked first.
            if(localName.equals("previewcontent")){
                OrderPreviewNormalItem orderPreviewNormalItem = new OrderPreviewNormalItem();
                orderPreviewNormalItem.addAttributes(attributes);
                if (shouldAddtoLeft){
                    leftSwitchItems.add(orderPreviewNormalItem);
                }else if (shouldAddtoRight){
                    rightSwitchItems.add(orderPreviewNormalItem);
                }else{
                    orderPreviewItems.add(orderPreviewNormalItem);
                }
            }
            if(localName.equals("switch")){
                orderPreviewSwitcherItem = new OrderPreviewSwitcherItem();
                orderPreviewSwitcherItem.addAttributes(attributes);
            }
            // Uses the switch's own list, so items added here go straight into the switcher. left
            // and right need an enclosing switch element.
            if(localName.equals("left")){
                shouldAddtoLeft = true;
                leftSwitchItems = orderPreviewSwitcherItem.getLeftList();
            }
            if(localName.equals("right")){
                shouldAddtoRight = true;
                rightSwitchItems = orderPreviewSwitcherItem.getRightList();
            }
        }
    }

    /**
     * For each attribute, appends its local name and then the value looked up by that name.
     */
    private void parseDataAttrubute(Attributes attribute) {
        int h = attribute.getLength();
        for (int i = 0; i < h; i++) {
            String name = attribute.getLocalName(i);
            String value = attribute.getValue(name);
            data_attribute.add(name);
            data_attribute.add(value);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one text node in several chunks, so the chunks are appended and value
        // holds all of the text collected so far.
        sb.append(ch, start, length);
        value = sb.toString();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Stores the finished page under its element name; a repeated page name replaces the
        // earlier page.
        if (keyWord.contains(localName) && currentObj != null) {
            objMap.put(localName, currentObj);
            currentObj = null;
        }
        // The pairs gathered since the m start become one data source entry. Clearing
        // data_attribute ends the nested collection.
        if (localName.equalsIgnoreCase("m")){
            addDataSource(data_attribute);
            data_attribute = null;
        }
        // Sets the text of the last added condition. Newlines are removed and the rest is trimmed.
        // Blank text becomes a placeholder: the search prompt for type 1 and the choose prompt for
        // any other type.
        if(localName.equalsIgnoreCase("condition")){
            List<ConditionAttributes> conditions = currentObj.getFilterConditionAttributes();
            ConditionAttributes attributes = conditions.get(conditions.size()-1);
            value = value == null ? "" : value.replace("\n","").trim();
            if(StringUtil.isBlank(value)){
                if(attributes.getType().equals("1"))
                    value = "输入内容搜索";
                else
                    value = "请选择";
            }
            attributes.setText(value);
        }
        // The last def's display name is its text, which may be null if no text was read.
        if(localName.equalsIgnoreCase("def")){
            List<DisplayedExtendAttrs> extendAttriList = currentObj.getDisplayedExtendAttrsList();
            DisplayedExtendAttrs attributes = extendAttriList.get(extendAttriList.size()-1);
            attributes.setDisplayName(value);
        }
        // The switch joins the top-level list only when its element ends, so it comes after any
        // top-level previewcontent that closed before it.
        if(localName.equals("switch")){
            orderPreviewItems.add(orderPreviewSwitcherItem);
        }
        if(localName.equals("left")){
            shouldAddtoLeft = false;
        }
        if(localName.equals("right")){
            shouldAddtoRight = false;
        }
        value = null;
    }

    /**
     * Reads the pairs two at a time. i sets the id, and the last one wins; each n value is
     * appended to the key string and each io value to the io string, each followed by ';'. For
     * example, m i="q1" with children n="code" io="i" and n="name" io="o" stores q1 with
     * "code;name;" and "i;o;". Other names are ignored, and an m without i is stored under a null
     * key.
     */
    public void addDataSource(Vector<String> attribute) {
        String id = null;
        String io = "";
        String key = "";
        int l = attribute.size();
        for (int i = 0; i < l; i += 2) {
            String name = attribute.elementAt(i);
            if ("i".equals(name)) {
                id = attribute.elementAt(i + 1);
            } else if ("n".equals(name)) {
                key += attribute.elementAt(i + 1) + ";";
            } else if ("io".equals(name)) {
                io += attribute.elementAt(i + 1) + ";";
            }
        }
        dataSourceMap.put(id, new Object[] { key, io });
    }

    @Override
    public void parse(String xmlText) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which all the element checks in
            // the callbacks compare against.
            factory.setNamespaceAware(true);
            // Keep external entities out where the parser supports switching them off
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException ignored) {
            }
            SAXParser parser = factory.newSAXParser();
            parser.parse(new ByteArrayInputStream(xmlText.getBytes()), this);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Errors are only printed, so the getters return whatever the callbacks had stored
            // before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public Map<String, DmsPageAttributes> getPageAttributesMap() {
        return objMap;
    }

    /**
     * Returns the static map shared by all instances.
     */
    public HashMap<String, Object[]> getDataSourceMap(){return dataSourceMap;}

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

    public ProductDetailAttribute getShpocartProductDetailAttr() {
        return shpocartProductDetailAttr;
    }

    public ProductDetailAttribute getPreviewProductDetailAttr() {return  previewProductDetailAttr; }

    public ProductDetailAttribute getOrderProductDetailAttr() {return orderProductDetailAttr;}

    public ProductDetailAttribute getOrderModifyProductDetailAttr() {
        return orderModifyProductDetailAttr;
    }
}
