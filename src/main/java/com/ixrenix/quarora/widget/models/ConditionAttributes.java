/*
 * Holds one filter condition parsed from SAX attributes and answers display questions from it.
 * addAttributes normalises some values while copying them, then fills defaults for totalable and
 * totalName. text comes only through setText, so it must be set before addAttributes for
 * parseTotalName to use it. The totalable and totalName getters repeat these fallbacks at read
 * time.
 */
package com.ixrenix.quarora.widget.models;

import android.util.Log;

import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class ConditionAttributes implements IAttributes {
    private String id;
    private String text = null;
    private String type;
    private String scan;
    private String match;
    private String value;
    private String range;
    private String unit;
    private String def;
    private String showHistory;
    private String totalable;
    private String totalName;
    private String dataSource = null;
    private String dsValue = null;
    private String dsText = null;
    /**
     * Empty string, not null, when no ismulti attribute is given.
     */
    private String ismulti = "";

    /**
     * Codes compared with the type attribute; TAB_TYPE and SPINNER_TYPE pick totalable defaults.
     */
    public static final String SEARCH_TYPE = "1";
    public static final String SPINNER_TYPE = "2";
    public static final String TAB_TYPE = "3";
    public static final String DATE_TYPE = "4";

    @Override
    public void addAttributes(Rtx rtx, Attributes attributes) {
        int length = attributes.getLength();
        String name;
        String _value;
        // Names match ignoring case, and unrecognised ones are logged at info level and skipped.
        for (int counti = 0; counti < length; counti++) {
            name = attributes.getLocalName(counti);
            _value = attributes.getValue(name);
            if("id".equalsIgnoreCase(name)){
                setId(_value);
            } else if("type".equalsIgnoreCase(name)){
                setType(_value);
            } else if("scan".equalsIgnoreCase(name)){
                setScan(_value);
            } else if("match".equalsIgnoreCase(name)){
                // a single "$key#" is reduced to the bare key
                if (_value != null && _value.contains("$") && !_value.contains(";") && _value.matches("^\\$\\w*#")) {
                    // matches needs the whole string to fit, so "$code#" becomes "code" while
                    // "$a#;$b#" is kept.
                    _value = _value.substring(1, _value.length() - 1);
                }
                setMatch(_value);
            } else if("value".equalsIgnoreCase(name)){
                setValue(_value);
            } else if("range".equalsIgnoreCase(name)){
                setRange(_value);
            } else if("unit".equalsIgnoreCase(name)){
                // A blank unit becomes "day"; if the attribute is absent, unit stays null.
                if(StringUtil.isBlank(_value)) _value = "day";
                setUnit(_value);
            } else if("def".equalsIgnoreCase(name)){
                setDef(_value);
            } else if("showhistory".equalsIgnoreCase(name)){
                setShowHistory(_value);
            } else if("totalable".equalsIgnoreCase(name)){
                setTotalable(_value);
            } else if("totalname".equalsIgnoreCase(name)){
                setTotalName(_value);
            } else if("ds".equalsIgnoreCase(name)){
                setDs(_value);
            } else if("bk".equalsIgnoreCase(name)){
                // Every $ and # is removed, not only the outer pair, so "$code#" gives "code".
                setDsValue(_value.replace("$", "").replace("#",""));
            } else if("kn".equalsIgnoreCase(name)){
                setDsText(_value.replace("$", "").replace("#", ""));
            } else if("ismulti".equalsIgnoreCase(name)){
                setIsmulti(_value);
            } else {
                Log.i("Rtx parsing condition", "can not match a tag named:" + name);
            }
        }
        // Run after the loop so the defaults see the final type, totalable and totalName.
        parseTotalable();
        parseTotalName();
     }

    private void parseTotalable() {
        // With a null type it does nothing, leaving getTotalable to resolve the value. Type "3"
        // gives "0", and any other type gives "1".
        if (StringUtil.isBlank(totalable) && type != null) {
            // Without an explicit value, the default follows the type.
            switch (type) {
                case TAB_TYPE:
                    totalable = "0";
                    break;
                case SPINNER_TYPE:
                    totalable = "1";
                    break;
                default:
                    totalable = "1";
                    break;
            }
        }
    }

    private void parseTotalName() {
        // Applies only to a blank totalName, which then takes the text if there is one.
        if (StringUtil.isBlank(totalName)) {
            if (StringUtil.isNotBlank(text)) {
                totalName = text;
            }
        }
    }

    public String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Removes line feeds and trims, so "  Region\n" is stored as "Region". A blank result leaves
     * the current text unchanged.
     */
    public void setText(String value) {
        if(StringUtil.isBlank(value)) return;
        String tmp = value.replaceAll("\n", "").trim();
        if(StringUtil.isNotBlank(tmp)){
            this.text = tmp;
        }
    }

    public String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }

    public boolean isShowScan() {
        // True only for exactly "1".
        return StringUtil.isNotBlank(scan) && scan.equals("1");
    }

    private void setScan(String scan) {
        this.scan = scan;
    }

    public String getMatch() {
        return match;
    }

    private void setMatch(String match) {
        this.match = match;
    }

    public String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public String getRange() {
        return range;
    }

    private void setRange(String range) {
        this.range = range;
    }

    public String getUnit() {
        return unit;
    }

    private void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDef() {
        return def;
    }

    private void setDef(String def) {
        this.def = def;
    }

    public boolean isShowSearchHistory() {
        return StringUtil.isNotBlank(showHistory) && showHistory.equals("1");
    }

    private void setShowHistory(String showHistory) {
        this.showHistory = showHistory;
    }

    /**
     * When totalable is blank, type must be non-null, since switching on a null String throws
     * NullPointerException.
     */
    public String getTotalable() {
        if (StringUtil.isNotBlank(totalable)) {
            return totalable;
        }
        switch (type) {
            case TAB_TYPE:
                return "0";
            case SPINNER_TYPE:
                return "1";
            default:
                return "1";
        }
    }

    private void setTotalable(String totalable) {
        this.totalable = totalable;
    }

    /**
     * Returns the first non-blank of totalName and text, otherwise the fixed placeholder.
     */
    public String getTotalName() {
        if (StringUtil.isNotBlank(totalName)) {
            return totalName;
        }
        if (StringUtil.isNotBlank(text)) {
            return text;
        }
        return "请选择";
    }

    private void setTotalName(String totalName) {
        this.totalName = totalName;
    }

    public String getDs() {
        return dataSource;
    }

    public boolean hasDs(){
        return StringUtil.isNotBlank(dataSource);
    }

    /**
     * Public, unlike most setters here, so the data source can change after parsing.
     */
    public void setDs(String dsName) {
        this.dataSource = dsName;
    }

    public String getDsValue() {
        return dsValue;
    }

    private void setDsValue(String dsValue) {
        this.dsValue = dsValue;
    }

    public String getDsText() {
        return dsText;
    }

    private void setDsText(String dsText) {
        this.dsText = dsText;
    }

    public String getIsmulti() {
        return ismulti;
    }

    public void setIsmulti(String ismulti) {
        this.ismulti = ismulti;
    }

}
