/*
 * Forwards calendar-extension calls to a presenter chosen by type code, returning null or doing
 * nothing when none was chosen. setAttributes must come first: it stores the attributes, from
 * which initData later takes the data source, and it picks the presenter.
 */
package com.ixrenix.quarora.widget.presenters;

import android.view.View;

import com.ixrenix.quarora.widget.models.CalendarAttributes;
import com.ixrenix.quarora.widget.models.CalendarExtendAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class ExtendPresenter{
    IExtendPresenter realLogicPresenter;
    CalendarExtendAttributes extendAttributes;
    ExtendType extendType;

    /**
     * extendType and realLogicPresenter are separate instances, and extendType only supplies the
     * type code. For codes other than "1", realLogicPresenter keeps whatever it held before.
     */
    public void setType(String type){
        extendType = ExtendType.newType(type);

        switch (getType()){
            case ExtendType.ATTENDANCE:
                realLogicPresenter =  new ExtendAttendancePresenter();
                break;
            default:
        }

    }

    public View getView(){
        return realLogicPresenter!=null? realLogicPresenter.getView():null;
    }

    public View getEmptyView(){
        return realLogicPresenter!=null? realLogicPresenter.getEmptyView():null;
    }

    public void  initData(Rtx rtx, CalendarAttributes calendarAttributes){
        if(realLogicPresenter!=null){
            realLogicPresenter.initData(rtx,calendarAttributes,extendAttributes.getDs());
        }

    }

    public void updateView(String date){
        if(realLogicPresenter!=null){
            realLogicPresenter.updateView(date);
        }

    }


    public CalendarExtendAttributes getAttributes(){
        return extendAttributes;
    };


    public void setAttributes(CalendarExtendAttributes attributes){
        this.extendAttributes = attributes;
        setType(extendAttributes.getType());
    };

    public String getType(){
        // Empty string when newType returned null, which happens for "0" and for unknown codes.
        return this.extendType==null?"":this.extendType.getTypeCode();
    }
}
