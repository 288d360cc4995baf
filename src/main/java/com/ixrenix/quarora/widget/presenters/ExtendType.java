/*
 * Base for calendar extension kinds, mapping a string type code to an instance.
 */
package com.ixrenix.quarora.widget.presenters;

import android.util.Log;

public abstract class ExtendType {
    public static final String NONE = "0";
    public static final String ATTENDANCE = "1";

    abstract String getTypeCode();
    
    /**
     * "1" yields a new attendance presenter and "0" yields null. Other codes are logged and yield
     * null, and a null code throws NullPointerException.
     */
    static ExtendType newType(String typeCode){
        switch (typeCode){
            case ATTENDANCE:
                return new ExtendAttendancePresenter();
            case NONE:
                return null;
            default:Log.e("ExtendType","unknown type "+typeCode);
        }
        
        return null;
    }
}
