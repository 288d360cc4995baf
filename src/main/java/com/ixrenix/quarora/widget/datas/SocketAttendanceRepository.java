/*
 * Fetches and uploads attendance data through an Rtx workflow object, filling in the abstract
 * operations of AttendanceRepository. Both record-adding methods forward to the same Rtx upload
 * call. The two history queries first pull rows with Rtx.getdata, then reshape them either per day
 * through the inherited collectEachDayAttendance or through ConditionUtil with the calendar
 * attributes given to the constructor.
 */
package com.ixrenix.quarora.widget.datas;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.CalendarAttributes;

import java.util.List;
import java.util.Vector;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class SocketAttendanceRepository extends AttendanceRepository {

    Rtx rtx;
    CalendarAttributes attributes;

    public SocketAttendanceRepository(Rtx rtx, CalendarAttributes attributes) {
        this.rtx = rtx;
        this.attributes = attributes;
    }

    @Override
    public boolean addPunchRecord(String transid, String dsId, int updateaccount, int saveaccount,
                                  Entity.DictionaryObj[] formKeyValue) {
        // Arguments are reordered for uploadTransaction, which takes the two account ints and the
        // form data first and the transaction and data-source ids last; the boolean comes straight
        // from Rtx.
        return rtx.uploadTransaction(updateaccount, saveaccount, formKeyValue, transid, dsId);
    }

    @Override
    public boolean addLeaveRecord(String transid, String dsId, int updateaccount, int saveaccount,
                                  Entity.DictionaryObj[] formKeyValue) {
        // Identical to addPunchRecord: punch and leave records differ only in the ids and form
        // values the caller supplies.
        return rtx.uploadTransaction(updateaccount, saveaccount, formKeyValue, transid, dsId);
    }

    @Override
    public List<Entity.RowObj[]> getAllAttendanceHistory(int getType, String dsId, int station,
                                                       Entity.DictionaryObj[] dictionary,
                                                       boolean customview, String execute) {

        Entity.RowObj[] rows = null;
        List<Entity.RowObj[]> allData = null;
        // An AppException from either getdata or collectEachDayAttendance is only printed, so
        // callers receive null in that case and must check for it.
        try {
            rows = rtx.getdata(getType, dsId, station, dictionary, customview, execute);
            allData = collectEachDayAttendance(rows);
        } catch (AppException e) {
            e.printStackTrace();
        }

        return allData;
    }

    @Override
    public Vector<TreeNode> getAllAttendanceStatisticsHistory(int getType, String dsId, int station,
                                                              Entity.DictionaryObj[] dictionary,
                                                              boolean customview, String execute) {
        try {
            Entity.RowObj[] rows = rtx.getdata(getType, dsId, station, dictionary, customview, execute);
            // Rows go to a fresh ConditionUtil on each call, together with the attributes captured
            // in the constructor.
            new ConditionUtil(rtx).getCalendarValue(rows, attributes);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return null;
    }
}
