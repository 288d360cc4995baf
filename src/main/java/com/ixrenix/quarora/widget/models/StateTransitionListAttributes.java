/*
 * Collects the settings of a state-transition list widget from SAX XML attributes. addAttributes
 * reads the widget's own attributes. Each call to addBtnAttribute or addBtnStateAttribute appends
 * one new button or state component, in call order. Comma-separated display keys go into an
 * insertion-ordered map, which the getters expose both as a copied key list and as the live map.
 * An "ec" attribute changes counters and flags on the Rtx bean, not on this object.
 */
package com.ixrenix.quarora.widget.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class StateTransitionListAttributes implements IAttributes, ListSearchAttributes {

    private String key;
    private String id;
    private String ds;
    private String rowKey;
    private String link;
    /**
     * Keeps insertion order, so getKeysForShow lists keys in first-seen order. A repeated key
     * overwrites its value but keeps its original position.
     */
    private Map<String, String> keysForShow = new LinkedHashMap<String, String>();
    private List<BtnComponent> btnComponentList = new ArrayList<BtnComponent>();
    private List<StateComponent> stateComponentList = new ArrayList<StateComponent>();
    /**
     * Stays 20 when the pagesize attribute is absent or blank.
     */
    private int pagesize = 20;
    private String primarykey;


    @Override
    public void addAttributes(Rtx rtx, Attributes attributes) {
        int length = attributes.getLength();
        for (int counter = 0; counter < length; counter++) {
            String localName = attributes.getLocalName(counter);
            String value = attributes.getValue(localName);
            // Names are matched case-insensitively here, while the button and state parsers below
            // need exact lower-case names. Unknown names are ignored.
            switch (localName.toLowerCase()) {
                case "k":
                    key = value;
                    break;
                case "i":
                    id = value;
                    break;
                case "ds":
                    ds = value;
                    break;
                case "keyforshow":
                    addKeyBinderAttribute(value);
                    break;
                case "rowkey":
                    rowKey = value;
                    break;
                case "ec":
                    // The attribute's value is never read; only its presence counts. Each "ec"
                    // raises the bean's counter by one, so MonopolizeFirst is set only when that
                    // counter reaches exactly 1, for the first "ec" seen by a bean that started at
                    // 0.
                    rtx.getRtxBean().setFirstmonopolize(rtx.getRtxBean().getFirstmonopolize() + 1);
                    rtx.getRtxBean().setMonopolize(true);
                    if (rtx.getRtxBean().getFirstmonopolize() == 1) {
                        rtx.getRtxBean().setMonopolizeFirst(1);
                    }
                    break;
                case "primarykey":
                    primarykey = value;
                    break;
                case "pagesize":
                    if (StringUtil.isNotBlank(value)) {
                        // Non-numeric text such as "abc" makes parseInt throw
                        // NumberFormatException, which stops the loop. "50" gives a page size of
                        // 50.
                        pagesize = Integer.parseInt(value);
                    }
                    break;
                case "link":
                    link = value;
                default:
                    break;
            }
        }
    }

    /**
     * Plain holder filled field by field from one button element. Fields with no matching
     * attribute stay null.
     */
    public class BtnComponent {
        public String id;
        public String text;
        public String action;
        public String style;
    }

    public class StateComponent {
        public List<String> key;
        public String showBtn;
        public String status;
    }

    public void addBtnAttribute(Attributes attributes) {
        // The button joins the list before its attributes are read, so an element with no
        // recognised attributes still adds a button whose fields are all null.
        BtnComponent btn = new BtnComponent();
        btnComponentList.add(btn);
        for (int attrCounter = 0; attrCounter < attributes.getLength(); attrCounter++) {
            String localName = attributes.getLocalName(attrCounter);
            String value = attributes.getValue(attrCounter);
            switch (localName) {
                case "id":
                    btn.id = value;
                    break;
                case "text":
                    btn.text = value;
                    break;
                case "action":
                    btn.action = value;
                    break;
                case "style":
                    btn.style = value;
                default:
                    break;
            }

        }
    }

    public void addBtnStateAttribute(Attributes attributes) {
        StateComponent stateComponent = new StateComponent();
        stateComponentList.add(stateComponent);
        for (int attrCounter = 0; attrCounter < attributes.getLength(); attrCounter++) {
            String localName = attributes.getLocalName(attrCounter);
            String value = attributes.getValue(attrCounter);
            switch (localName) {
                case "key":
                    stateComponent.key = new ArrayList<String>();
                    // Each comma-separated piece has every '$' and '#' removed, so "$name#,age"
                    // becomes ["name", "age"]. A second "key" attribute would replace the list
                    // rather than extend it.
                    String[] roughValue = value.split(",");
                    for (String aRoughKey : roughValue) {
                        stateComponent.key.add(aRoughKey.replace("$", "").replace("#", ""));
                    }
                    break;
                case "status":
                    stateComponent.status = value;
                    break;
                case "showbtn":
                    stateComponent.showBtn = value;
                default:
                    break;
            }
        }
    }

    /**
     * The four getters here always return null. Only getId carries parsed data.
     */
    @Override
    public String getGn() {
        return null;
    }

    @Override
    public String getSc() {
        return null;
    }

    @Override
    public String getTi() {
        return null;
    }

    @Override
    public String getCen() {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    // Entries of the form "$name#" are keyed by the text between '$' and '#'; others by themselves.
    private void addKeyBinderAttribute(String values) {
        // Null or blank input adds nothing. The short key is the text between the first '$' and
        // the first '#', so "$a#,b" maps "a" to "$a#" and "b" to "b". If the first '#' comes
        // before the first '$', substring throws.
        if (StringUtil.isNotBlank(values)) {
            String[] tempValues = values.split(",");
            for (String value : tempValues) {
                if (value.contains("$") && value.contains("#"))
                    keysForShow.put(value.substring(value.indexOf("$") + 1, value.indexOf("#")), value);
                else
                    keysForShow.put(value, value);
            }
        }
    }

    public String getRowKey() {
        return rowKey;
    }


    public ArrayList<String> getKeysForShow() {
        // Returns a fresh copy, so changes to the list do not affect the map.
        return new ArrayList<String>(keysForShow.keySet());
    }

    public Map<String, String> getRowKeyMap() {
        // Returns the live map, so callers see and cause later changes, keyed as described for
        // addKeyBinderAttribute.
        return keysForShow;
    }


    public String getDs() {
        return ds;
    }

    public List<BtnComponent> getBtnComponentList() {
        return btnComponentList;
    }

    public List<StateComponent> getStateComponentList() {
        return stateComponentList;
    }


    public BtnComponent getBtnComponentByBtnId(String id) {
        // Linear scan in insertion order that returns the first button whose id equals the
        // argument. It returns null when none matches.
        for (BtnComponent component : btnComponentList) {
            if (component.id.equals(id))
                return component;
        }
        return null;
    }

    public int getPagesize() {
        return pagesize;
    }

    public String getPrimarykey() {
        return primarykey;
    }

    public String getLink() {
        return link;
    }
}
