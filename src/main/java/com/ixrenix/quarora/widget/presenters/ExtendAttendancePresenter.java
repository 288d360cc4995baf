/*
 * Shows the attendance records of one calendar day in a list. initData must run first: it takes
 * the context from rtx, builds a socket-backed repository and loads the whole attendance history
 * for the current account in one call. getView then lazily builds the list, its adapter and its
 * empty view. updateView filters the cached history by a date string and pushes the matching rows
 * into that adapter, so getView has to run before updateView.
 */
package com.ixrenix.quarora.widget.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.CheckWorkAdapter;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.datas.AttendanceRepository;
import com.ixrenix.quarora.widget.datas.SocketAttendanceRepository;
import com.ixrenix.quarora.widget.models.CalendarAttributes;
import com.ixrenix.quarora.widget.views.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class ExtendAttendancePresenter extends ExtendType implements IExtendPresenter{
    Context context;
    AttendanceRepository attendanceRepo;
    XListView attendanceView;
    /**
     * Cached history from initData. Each array is one group of rows, and a group is matched to a
     * date through the values of its first row.
     */
    List<Entity.RowObj[]> dayAttendanceRecord;
    CheckWorkAdapter workAdapter;
    View emptyView;

    @Override public void initData(Rtx rtx, CalendarAttributes attributes,String extendDS) {
        context = rtx.getContext();
        attendanceRepo = new SocketAttendanceRepository(rtx,attributes);

        Entity.DictionaryObj[] queryQic = rtx.getQueryKeyValueByIO(extendDS);
        // The account, data source and query pairs are passed along with the remaining arguments
        // as shown, and the result is kept for every later updateView.
        dayAttendanceRecord = attendanceRepo.getAllAttendanceHistory(UserProxy.getEAccount(),extendDS, 1, queryQic, true, null);
    }

    @Override public void updateView(String date) {
        workAdapter.setValues(getDayAttendanceRecord(date));
        workAdapter.notifyDataSetChanged();
    }

    /**
     * Scans the groups in order and returns the first whose first row holds a value with Itemname
     * equal to date, as a fixed-size list backed by that array. For example, with date "d2" and
     * groups whose first rows name "d1" and "d2", the second group is returned. No match gives a
     * new empty list.
     */
    private List<Entity.RowObj> getDayAttendanceRecord(String date) {
        boolean isFind = false;

        for(Entity.RowObj[] dayRowObj:dayAttendanceRecord){
            for (Entity.DictionaryObj dicObj:dayRowObj[0].Values) {
                if(dicObj.Itemname.equals(date)){
                    isFind = true;
                    break;
                }
            }
            if(isFind){
                return Arrays.asList(dayRowObj);
            }
        }
        return new ArrayList<Entity.RowObj>();
    }

    /**
     * Synchronized so that concurrent first calls build only one list, and later calls return the
     * same view. Pull refresh and pull load are both turned off.
     */
    public synchronized XListView getView(){
        if(attendanceView == null) {
            workAdapter = new CheckWorkAdapter(context);
            attendanceView = new XListView(context);
            attendanceView.setPullRefreshEnable(false);
            attendanceView.setPullLoadEnable(false);
            attendanceView.setAdapter(workAdapter);
            final ImageView emptyView = new ImageView(context);
            emptyView.setImageResource(com.ixrenix.quarora.R.drawable.no_sign_record);
            // The empty view comes from the inflated layout of getEmptyView.
            attendanceView.setEmptyView(getEmptyView());
        }
        return attendanceView;

    }

    @Override
    public View getEmptyView() {
        // Inflated once without a parent and cached for later calls.
        if(emptyView==null){
            emptyView = LayoutInflater.from(context).inflate(R.layout.layout_no_sign_record, null);
        }
        return emptyView;
    }

    @Override String getTypeCode() {
        return ExtendType.ATTENDANCE;
    }


    public AttendanceRepository getAttendanceRepo() {
        return attendanceRepo;
    }
}
