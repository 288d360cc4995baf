package com.ixrenix.quarora.dms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Extension fields of a product or order: attribute1..attribute10 as the data sources name them,
 * plus every other returned field kept by its code, so it can be shown (getField) and sent back
 * (wrapUploadAttribute).
 */
public class ExtensionAttrs implements Parcelable {
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String attribute10;
    /** Other fields by code, in the order they came. */
    private Map<String, String> values = new LinkedHashMap<String, String>();

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public String getAttribute9() {
        return attribute9;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    public String getAttribute10() {
        return attribute10;
    }

    public void setAttribute10(String attribute10) {
        this.attribute10 = attribute10;
    }

    /** Keeps a returned field under its code; attribute1..10 go to their own fields. */
    public void setValueByKey(String key, String value) {
        if (key == null) {
            return;
        }
        switch (key.toLowerCase()) {
            case "attribute1": attribute1 = value; break;
            case "attribute2": attribute2 = value; break;
            case "attribute3": attribute3 = value; break;
            case "attribute4": attribute4 = value; break;
            case "attribute5": attribute5 = value; break;
            case "attribute6": attribute6 = value; break;
            case "attribute7": attribute7 = value; break;
            case "attribute8": attribute8 = value; break;
            case "attribute9": attribute9 = value; break;
            case "attribute10": attribute10 = value; break;
            default: values.put(key, value); break;
        }
    }

    /** As setValueByKey(key, value), also noting the field in the row map under its lower-case code. */
    public void setValueByKey(Map<String, String> map, String key, String value) {
        if (map != null && key != null) {
            map.put(key.toLowerCase(), value);
        }
        setValueByKey(key, value);
    }

    /** The value of a field by code (attribute1..10 or any other kept field); null if unknown. */
    public String getField(String key) {
        if (key == null) {
            return null;
        }
        switch (key.toLowerCase()) {
            case "attribute1": return attribute1;
            case "attribute2": return attribute2;
            case "attribute3": return attribute3;
            case "attribute4": return attribute4;
            case "attribute5": return attribute5;
            case "attribute6": return attribute6;
            case "attribute7": return attribute7;
            case "attribute8": return attribute8;
            case "attribute9": return attribute9;
            case "attribute10": return attribute10;
            default:
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    if (entry.getKey().equalsIgnoreCase(key)) {
                        return entry.getValue();
                    }
                }
                return null;
        }
    }

    /** Appends the kept fields (not attribute1..10, which callers wrap themselves) as upload values. */
    public void wrapUploadAttribute(Vector<Entity.DictionaryObj> formKeyValue) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            Entity.DictionaryObj obj = new Entity.DictionaryObj();
            obj.Itemcode = entry.getKey();
            obj.Itemname = entry.getValue();
            formKeyValue.add(obj);
        }
    }

    public ExtensionAttrs() {
    }

    protected ExtensionAttrs(Parcel in) {
        attribute1 = in.readString();
        attribute2 = in.readString();
        attribute3 = in.readString();
        attribute4 = in.readString();
        attribute5 = in.readString();
        attribute6 = in.readString();
        attribute7 = in.readString();
        attribute8 = in.readString();
        attribute9 = in.readString();
        attribute10 = in.readString();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            values.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attribute1);
        dest.writeString(attribute2);
        dest.writeString(attribute3);
        dest.writeString(attribute4);
        dest.writeString(attribute5);
        dest.writeString(attribute6);
        dest.writeString(attribute7);
        dest.writeString(attribute8);
        dest.writeString(attribute9);
        dest.writeString(attribute10);
        dest.writeInt(values.size());
        for (Map.Entry<String, String> entry : values.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtensionAttrs> CREATOR = new Creator<ExtensionAttrs>() {
        @Override
        public ExtensionAttrs createFromParcel(Parcel in) {
            return new ExtensionAttrs(in);
        }

        @Override
        public ExtensionAttrs[] newArray(int size) {
            return new ExtensionAttrs[size];
        }
    };
}
