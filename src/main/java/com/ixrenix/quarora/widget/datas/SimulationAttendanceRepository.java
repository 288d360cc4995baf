/*
 * Simulates an attendance backend with generated data in place of remote calls. Punch and leave
 * submissions are appended as rows to local database tables. History and statistics queries build
 * rows for each day from the first day of the month two months back up to today. Each day's kind
 * comes in turn from typesArray, a fixed 90-entry cycle read at typeIndex, which both generators
 * share and advance. For history, generated leave rows are split into one detail row per covered
 * day and then grouped into single-row days no later than today; for statistics, each day becomes
 * one two-item row wrapped in a TreeNode.
 */
package com.ixrenix.quarora.widget.datas;

import android.support.annotation.NonNull;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.TreeNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import ixrenix.software.easyinfo.dc.EtionDB;

public class SimulationAttendanceRepository extends AttendanceRepository {
    /**
     * Day-kind codes in the order days are generated; built once by the constructor, read at
     * typeIndex and wrapped at its length of 90.
     */
    Integer[] typesArray;
    /**
     * Next position in typesArray; history generation continues from where the last call stopped,
     * while getThreeMonthAttendanceStatistics resets it to 0 first.
     */
    int typeIndex = 0;
    /**
     * Per-date record keyed by the y-M-d string: getRandomAttendance stores a random 0–7 for each
     * generated day, and seperateQingJiaHistory later overwrites each covered leave day with 5.
     */
    Map<String, Integer> randomTypes = new HashMap<>(90);

    public SimulationAttendanceRepository() {
        List<Integer> typeList = new ArrayList<>();
        // One cycle of nine codes, 0 through 7 then 0 again, so 0 comes up twice per cycle and
        // falls on two consecutive days at each cycle boundary (positions 8 and 9, 17 and 18, and
        // so on).
        Integer[] integers = {0, 1, 2, 3, 4, 5, 6, 7, 0};
        int time = 10;
        for (int i = 0; i < time; i++)
            typeList.addAll(Arrays.asList(integers));
        // Ten cycles of nine give exactly 90 entries, so the passed array of length 90 is filled
        // and returned by toArray.
        typesArray = typeList.toArray(new Integer[90]);
    }

    @Override
    public boolean addPunchRecord(String dsId, String vt, int st, int se, Entity.DictionaryObj[] formKeyValue) {
        // The submission is stored locally under a fixed table name; the result of the write is
        // ignored and true is always returned.
        writeDataToDB("wxPunchTest", formKeyValue);
        return true;
    }

    @Override
    public boolean addLeaveRecord(String dsId, String vt, int st, int se, Entity.DictionaryObj[] formKeyValue) {
        // Same as addPunchRecord but into the leave table; the other arguments are not used here.
        writeDataToDB("wxLeave", formKeyValue);
        return true;
    }

    /**
     * Appends one row whose first column is the current user's account number and whose remaining
     * columns are the form items in order, with Itemcode as the column name and Itemname as the
     * value. Returns the result of the insert.
     */
    private boolean writeDataToDB(String tableName, Entity.DictionaryObj[] formKeyValue) {
        List<String> rowNameList = new ArrayList<>(10);
        rowNameList.add("userNumber");
        List<String> rowDataList = new ArrayList<>(10);
        rowDataList.add(String.valueOf(UserProxy.getEAccount()));
        for (Entity.DictionaryObj dicObj : formKeyValue) {
            rowNameList.add(dicObj.Itemcode);
            rowDataList.add(dicObj.Itemname);
        }
        EtionDB db = EtionDB.get();
        // The table is created only on first use, from this call's item codes. Later calls insert
        // by position, so their items must come in the same order and number as the columns
        // created then.
        if (!db.isTableExits(tableName)) {
            StringBuilder dbBuilder = new StringBuilder("create TABLE ");
            dbBuilder.append(tableName).append(" (");
            int size = rowNameList.size();
            // Every column is VARCHAR(25); the comma is left off after the last column so the list
            // ends directly before the closing parenthesis.
            for (int i = 0; i < size; i++)
                if (i == size - 1)
                    dbBuilder.append(rowNameList.get(i)).append(" VARCHAR(25)");
                else
                    dbBuilder.append(rowNameList.get(i)).append(" VARCHAR(25)").append(",");
            dbBuilder.append(")");
            db.creatTable(dbBuilder.toString());
        }
        // No column list is given, so each value binds to the table column at the same position:
        // the account number first, then the items.
        StringBuilder insertBuilder = new StringBuilder("INSERT INTO " + tableName + " VALUES (");
        int count = rowNameList.size();
        for (int i = 0; i < count; i++) {
            // quotes inside a value are doubled so they stay part of the SQL string literal
            String value = rowDataList.get(i);
            String escaped = value == null ? null : value.replace("'", "''");
            if (i == count - 1)
                insertBuilder.append("'").append(escaped).append("'");
            else
                insertBuilder.append("'").append(escaped).append("'").append(", ");
        }
        insertBuilder.append(")");
        return db.execSQL(insertBuilder.toString());
    }

    /**
     * <br>Description:获取此员工每日的考勤情况
     */

    @Override
    public List<Entity.RowObj[]> getAllAttendanceHistory(int eAccount, String dataSourceID, int gettype, Entity.DictionaryObj[] values, boolean isSave, String presenterIdr) {
        // Generation runs first and fills randomTypes; splitting the leave rows then overwrites
        // leave days in that map with 5. If the order were reversed, leave days would keep their
        // random values.
        Entity.RowObj[] attendance = getThreeMonthAttendanceHistory();
        Entity.RowObj[] allAttendanceHistory = seperateQingJiaHistory(attendance);
        return collectEachDayAttendance(allAttendanceHistory);
    }

    @Override
    List<Entity.RowObj[]> collectEachDayAttendance(Entity.RowObj[] rowObjs) {
        // Each row with an xwattendancedate item dated today or earlier becomes its own single-row
        // array. Rows with a later date, or with no such item, are left out.
        List<Entity.RowObj[]> eachDayAttendance = new ArrayList<>();
        List<Entity.RowObj> dayAttendanceList = new ArrayList<>(5);
        // Formatting and then parsing with a date-only pattern drops the time of day, so nowDate
        // is midnight today and rows dated today still pass the after() check.
        SimpleDateFormat fmt = new SimpleDateFormat("y-M-d", Locale.getDefault());
        Calendar instance = Calendar.getInstance();
        Date nowDate = null;
        try {
            nowDate = fmt.parse(fmt.format(instance.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for (Entity.RowObj rowObj : rowObjs) {
            for (Entity.DictionaryObj dicObj : rowObj.Values) {
                // Only the date item decides the row; the loop stops at the first xwattendancedate
                // found.
                if (!dicObj.Itemcode.equals("xwattendancedate"))
                    continue;
                try {
                    Date date = fmt.parse(dicObj.Itemname);
                    // A future date breaks out before the add, so the row is dropped.
                    if (date.after(nowDate))
                        break;
                } catch (ParseException e) {
                    // If the date text cannot be parsed, the error is only logged and the row is
                    // still kept.
                    e.printStackTrace();
                }
                dayAttendanceList.add(rowObj);
                eachDayAttendance.add(dayAttendanceList.toArray(new Entity.RowObj[dayAttendanceList.size()]));
                // The list is replaced after every add, so no two rows share a group even when
                // their dates repeat.
                dayAttendanceList = new ArrayList<>(5);
                break;
            }
        }
        return eachDayAttendance;
    }

    /**
     * Replaces each row that has both an xwleavebegintime and an xwleaveendtime with one detail
     * row per calendar day in the span. Every other row is copied through unchanged, in order.
     */
    Entity.RowObj[] seperateQingJiaHistory(Entity.RowObj[] allAttendanceHistory) {
        List<Entity.RowObj> rowObjList = new ArrayList<>();
        for (Entity.RowObj attendanceHistory : allAttendanceHistory) {
            String beginTime = null;
            String endTime = null;
            Date minDate = null;
            Date maxDate = null;
            // Leave bounds carry a time, so they are parsed with a pattern that includes hours and
            // minutes, unlike the date-only pattern used elsewhere.
            SimpleDateFormat fmt = new SimpleDateFormat("y-M-d hh:mm", Locale.getDefault());
            for (Entity.DictionaryObj dicObj : attendanceHistory.Values)
                if (dicObj.Itemcode.equals("xwleavebegintime"))
                    try {
                        beginTime = dicObj.Itemname;
                        minDate = fmt.parse(dicObj.Itemname);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                else if (dicObj.Itemcode.equals("xwleaveendtime"))
                    try {
                        endTime = dicObj.Itemname;
                        maxDate = fmt.parse(dicObj.Itemname);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
            // A missing or unparseable bound keeps the original row instead of expanding it.
            if (beginTime == null || endTime == null || maxDate == null || minDate == null) {
                rowObjList.add(attendanceHistory);
                continue;
            }
            Calendar instance = Calendar.getInstance();
            instance.clear();
            instance.setTime(minDate);
            SimpleDateFormat fmtNoTime = new SimpleDateFormat("y-M-d", Locale.getDefault());
            // Whole days are added to the begin instant, so every step keeps the begin time of
            // day. A leave from 17:00 one day to 09:00 the next gives only one row, because the
            // second step lands at 17:00 the next day, after the end. Begin and end on the same
            // day give one row, and an end before the begin gives none.
            while (!instance.getTime().after(maxDate)) {
                rowObjList.add(getQingJiaXiangXiRowObj(fmtNoTime.format(instance.getTime()), beginTime, endTime));
                // Each expanded day is recorded as 5, replacing the random value stored for that
                // date during generation.
                randomTypes.put(fmtNoTime.format(instance.getTime()), 5);
                instance.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return rowObjList.toArray(new Entity.RowObj[rowObjList.size()]);
    }

    /**
     * Builds the per-day leave detail row: type "2", the given day, the full begin and end text
     * joined by 至 as the time, and an empty status.
     */
    Entity.RowObj getQingJiaXiangXiRowObj(String date, String beginTime, String endTime) {
        Entity.RowObj rowObj = new Entity.RowObj();
        Entity.DictionaryObj typeItem = new Entity.DictionaryObj();
        typeItem.Itemcode = "xwattendancetype";
        typeItem.Itemname = "2";
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwattendancedate";
        dateItem.Itemname = date;
        Entity.DictionaryObj timeItem = new Entity.DictionaryObj();
        timeItem.Itemcode = "xwattendancetime";
        timeItem.Itemname = beginTime + "至" + endTime;
        Entity.DictionaryObj statusItem = new Entity.DictionaryObj();
        statusItem.Itemcode = "xwattendancestatus";
        statusItem.Itemname = "";
        Entity.DictionaryObj[] items = {typeItem, dateItem, timeItem, statusItem};
        rowObj.Values = items;
        return rowObj;
    }

    @Override
    public Vector<TreeNode> getAllAttendanceStatisticsHistory(int eAccount, String dataSourceID, int gettype, Entity.DictionaryObj[] values, boolean isSave, String presenterId) {
        Entity.RowObj[] attendanceStatistics = getThreeMonthAttendanceStatistics();
        // A null or empty result gives an empty Vector rather than null.
        if (attendanceStatistics == null || attendanceStatistics.length == 0)
            return new Vector<>();
        return transRowObjToTreeNode(attendanceStatistics);
    }

    @NonNull
    private Vector<TreeNode> transRowObjToTreeNode(Entity.RowObj[] attendanceStatistics) {
        Vector<TreeNode> v = new Vector<>();
        String nodeID = null;
        String editStr = null;
        String gnValue = null;
        boolean isFocus = false;
        for (Entity.RowObj rowObj : attendanceStatistics) {
            String uuid = null;
            TreeNode node = new TreeNode(nodeID, gnValue, "", uuid);
            node.setField(rowObj.Values);
            node.setFocus(isFocus);
            node.setStrEx(editStr);
            node.setUUID(uuid);
            v.addElement(node);
            isFocus = false;
            nodeID = null;
        }
        return v;
    }

    /**
     * All sign-in rows share one shape: type, date, time and status items, in that order. This one
     * is type "0" with time "8:28" and status "0".
     */
    private Entity.RowObj getNormalQianDaoRowObj(String date) {
        Entity.RowObj qianDaoRow = new Entity.RowObj();
        Entity.DictionaryObj typeItem = new Entity.DictionaryObj();
        typeItem.Itemcode = "xwattendancetype";
        typeItem.Itemname = "0";
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwattendancedate";
        dateItem.Itemname = date;
        Entity.DictionaryObj timeItem = new Entity.DictionaryObj();
        timeItem.Itemcode = "xwattendancetime";
        timeItem.Itemname = "8:28";
        Entity.DictionaryObj statusItem = new Entity.DictionaryObj();
        statusItem.Itemcode = "xwattendancestatus";
        statusItem.Itemname = "0";
        Entity.DictionaryObj[] items = {typeItem, dateItem, timeItem, statusItem};
        qianDaoRow.Values = items;
        return qianDaoRow;
    }

    /**
     * Same type "0" shape as the normal row, but with time "9:00" and status "1"; it is paired
     * with the normal type "1" row.
     */
    private Entity.RowObj getChiDaoRowObj(String date) {
        Entity.RowObj qianDaoRow = new Entity.RowObj();
        Entity.DictionaryObj typeItem = new Entity.DictionaryObj();
        typeItem.Itemcode = "xwattendancetype";
        typeItem.Itemname = "0";
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwattendancedate";
        dateItem.Itemname = date;
        Entity.DictionaryObj timeItem = new Entity.DictionaryObj();
        timeItem.Itemcode = "xwattendancetime";
        timeItem.Itemname = "9:00";
        Entity.DictionaryObj statusItem = new Entity.DictionaryObj();
        statusItem.Itemcode = "xwattendancestatus";
        statusItem.Itemname = "1";
        Entity.DictionaryObj[] items = {typeItem, dateItem, timeItem, statusItem};
        qianDaoRow.Values = items;
        return qianDaoRow;
    }

    /**
     * Type "0" with time "9:00" and status "4"; this is the only row for its day, with no type "1"
     * row.
     */
    private Entity.RowObj getWeiQianTuiRowObj(String date) {
        Entity.RowObj qianDaoRow = new Entity.RowObj();
        Entity.DictionaryObj typeItem = new Entity.DictionaryObj();
        typeItem.Itemcode = "xwattendancetype";
        typeItem.Itemname = "0";
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwattendancedate";
        dateItem.Itemname = date;
        Entity.DictionaryObj timeItem = new Entity.DictionaryObj();
        timeItem.Itemcode = "xwattendancetime";
        timeItem.Itemname = "9:00";
        Entity.DictionaryObj statusItem = new Entity.DictionaryObj();
        statusItem.Itemcode = "xwattendancestatus";
        statusItem.Itemname = "4";
        Entity.DictionaryObj[] items = {typeItem, dateItem, timeItem, statusItem};
        qianDaoRow.Values = items;
        return qianDaoRow;
    }

    /**
     * Type "1" with time "6:00" and status "0"; it is the second row in the normal and status "1"
     * days.
     */
    private Entity.RowObj getNormalQianTuiRowObj(String date) {
        Entity.RowObj qianTuiRow = new Entity.RowObj();
        Entity.DictionaryObj typeItem = new Entity.DictionaryObj();
        typeItem.Itemcode = "xwattendancetype";
        typeItem.Itemname = "1";
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwattendancedate";
        dateItem.Itemname = date;
        Entity.DictionaryObj timeItem = new Entity.DictionaryObj();
        timeItem.Itemcode = "xwattendancetime";
        timeItem.Itemname = "6:00";
        Entity.DictionaryObj statusItem = new Entity.DictionaryObj();
        statusItem.Itemcode = "xwattendancestatus";
        statusItem.Itemname = "0";
        Entity.DictionaryObj[] items = {typeItem, dateItem, timeItem, statusItem};
        qianTuiRow.Values = items;
        return qianTuiRow;
    }

    /**
     * Type "1" with time "5:00" and status "2"; it follows the normal type "0" row in its day and
     * also in the three-row leave day.
     */
    private Entity.RowObj getZaoTuiRowObj(String date) {
        Entity.RowObj qianTuiRow = new Entity.RowObj();
        Entity.DictionaryObj typeItem = new Entity.DictionaryObj();
        typeItem.Itemcode = "xwattendancetype";
        typeItem.Itemname = "1";
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwattendancedate";
        dateItem.Itemname = date;
        Entity.DictionaryObj timeItem = new Entity.DictionaryObj();
        timeItem.Itemcode = "xwattendancetime";
        timeItem.Itemname = "5:00";
        Entity.DictionaryObj statusItem = new Entity.DictionaryObj();
        statusItem.Itemcode = "xwattendancestatus";
        statusItem.Itemname = "2";
        Entity.DictionaryObj[] items = {typeItem, dateItem, timeItem, statusItem};
        qianTuiRow.Values = items;
        return qianTuiRow;
    }

    /**
     * Type "1" with time "5:00" and status "3"; this is the only row for its day, with no type "0"
     * row.
     */
    private Entity.RowObj getWeiQianDaoRowObj(String date) {
        Entity.RowObj qianTuiRow = new Entity.RowObj();
        Entity.DictionaryObj typeItem = new Entity.DictionaryObj();
        typeItem.Itemcode = "xwattendancetype";
        typeItem.Itemname = "1";
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwattendancedate";
        dateItem.Itemname = date;
        Entity.DictionaryObj timeItem = new Entity.DictionaryObj();
        timeItem.Itemcode = "xwattendancetime";
        timeItem.Itemname = "5:00";
        Entity.DictionaryObj statusItem = new Entity.DictionaryObj();
        statusItem.Itemcode = "xwattendancestatus";
        statusItem.Itemname = "3";
        Entity.DictionaryObj[] items = {typeItem, dateItem, timeItem, statusItem};
        qianTuiRow.Values = items;
        return qianTuiRow;
    }

    /**
     * Builds a leave request row from fixed application-date text, a fixed leave kind, the given
     * begin and end strings, a duration and fixed reason text. The begin and end strings must
     * match the "y-M-d hh:mm" pattern for seperateQingJiaHistory to expand the row.
     */
    private Entity.RowObj getQingJiaRowObj(String startTime, String finishTime, float day) {
        Entity.RowObj qingJiaRow = new Entity.RowObj();
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwleavedate";
        dateItem.Itemname = "申请日期";
        Entity.DictionaryObj leaveTypeItem = new Entity.DictionaryObj();
        leaveTypeItem.Itemcode = "xwleavetype";
        leaveTypeItem.Itemname = "事假";
        Entity.DictionaryObj beginItem = new Entity.DictionaryObj();
        beginItem.Itemcode = "xwleavebegintime";
        beginItem.Itemname = startTime;
        Entity.DictionaryObj endItem = new Entity.DictionaryObj();
        endItem.Itemcode = "xwleaveendtime";
        endItem.Itemname = finishTime;
        Entity.DictionaryObj durationItem = new Entity.DictionaryObj();
        durationItem.Itemcode = "xwleaveendduration";
        // Duration is the day count times 8, formatted from a float: 1 gives "8.0" and 0.125 gives
        // "1.0".
        durationItem.Itemname = String.valueOf(day * 8);
        Entity.DictionaryObj explainItem = new Entity.DictionaryObj();
        explainItem.Itemcode = "xwleaveendexplain";
        explainItem.Itemname = "请假事由";
        Entity.DictionaryObj[] items = {dateItem, leaveTypeItem, beginItem, endItem, durationItem, explainItem};
        qingJiaRow.Values = items;
        return qingJiaRow;
    }

    /**
     * <br>Description: 获取近三个月的考勤情况
     */
    public Entity.RowObj[] getThreeMonthAttendanceHistory() {
        // maxDate is now, and the calendar keeps the current time of day while it moves to day 1
        // of the month two months back. Adding whole days brings it back to exactly maxDate today,
        // so today is included: on day 15 of a month the range is the two previous months in full
        // plus 15 days.
        Calendar calendar = Calendar.getInstance();
        Date maxDate = calendar.getTime();
        calendar.add(Calendar.MONTH, -2);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        List<Entity.RowObj> rowObjList = new ArrayList<>(90);
        while (!calendar.getTime().after(maxDate)) {
            Date date = calendar.getTime();
            // The pattern has no zero padding and matches the one collectEachDayAttendance parses,
            // so the generated date strings parse back.
            SimpleDateFormat formatter = new SimpleDateFormat("y-M-d", Locale.getDefault());
            String nowDateStr = formatter.format(date);
            // Each day uses one typesArray entry and adds one to three rows.
            Entity.RowObj[] rowObjs = getRandomAttendance(nowDateStr);
            rowObjList.addAll(Arrays.asList(rowObjs));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return rowObjList.toArray(new Entity.RowObj[rowObjList.size()]);
    }

    /**
     * <br>Description: 根据输入的日期返回该日期为星期几
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
        // with Sunday first; the clamp keeps the index from going below 0.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * The day's rows are chosen by the code in typesArray at typeIndex, not by the random value,
     * which is only recorded in randomTypes. Codes 0–2 give two rows, 3–5 give one row, and 6 and
     * 7 both give the three-row case.
     */
    private Entity.RowObj[] getRandomAttendance(String date) {
        Random random = new Random();
        int randomType = random.nextInt(8);
        // Stays null only for a code outside 0–7, which typesArray does not contain.
        Entity.RowObj[] rowObjs = null;
        switch (typesArray[typeIndex]) {
            case 0:
                rowObjs = getNormalAttendance(date);
                break;
            case 1:
                rowObjs = getChiDaoAttendance(date);
                break;
            case 2:
                rowObjs = getZaoTuiAttendance(date);
                break;
            case 3:
                rowObjs = getWeiQianDaoAttendance(date);
                break;
            case 4:
                rowObjs = getWeiQianTuiAttendance(date);
                break;
            case 5:
                rowObjs = getQingJiaAttendance(date);
                break;
            case 6:
                rowObjs = getSpecialQingJiaAttendance(date);
                break;
            case 7:
                rowObjs = getSpecialQingJiaAttendance(date);
                break;
        }
        // the type pattern repeats once all entries are used
        typeIndex = (typeIndex + 1) % typesArray.length;
        // A later call for the same date replaces the earlier value.
        randomTypes.put(date, randomType);
        return rowObjs;
    }

    /**
     * Two rows: the type "0" row at "8:28" with status "0", then the type "1" row at "6:00" with
     * status "0".
     */
    private Entity.RowObj[] getNormalAttendance(String date) {
        Entity.RowObj[] normalRowObjs = new Entity.RowObj[2];
        normalRowObjs[0] = getNormalQianDaoRowObj(date);
        normalRowObjs[1] = getNormalQianTuiRowObj(date);
        return normalRowObjs;
    }

    /**
     * Same as the normal day, except that the first row has status "1".
     */
    private Entity.RowObj[] getChiDaoAttendance(String date) {
        Entity.RowObj[] normalRowObjs = new Entity.RowObj[2];
        normalRowObjs[0] = getChiDaoRowObj(date);
        normalRowObjs[1] = getNormalQianTuiRowObj(date);
        return normalRowObjs;
    }

    /**
     * Same as the normal day, except that the second row has status "2".
     */
    private Entity.RowObj[] getZaoTuiAttendance(String date) {
        Entity.RowObj[] normalRowObjs = new Entity.RowObj[2];
        normalRowObjs[0] = getNormalQianDaoRowObj(date);
        normalRowObjs[1] = getZaoTuiRowObj(date);
        return normalRowObjs;
    }

    /**
     * A single type "1" row with status "3"; this day has no type "0" row.
     */
    private Entity.RowObj[] getWeiQianDaoAttendance(String date) {
        Entity.RowObj[] normalRowObjs = new Entity.RowObj[1];
        normalRowObjs[0] = getWeiQianDaoRowObj(date);
        return normalRowObjs;
    }

    /**
     * A single type "0" row with status "4"; this day has no type "1" row.
     */
    private Entity.RowObj[] getWeiQianTuiAttendance(String date) {
        Entity.RowObj[] normalRowObjs = new Entity.RowObj[1];
        normalRowObjs[0] = getWeiQianTuiRowObj(date);
        return normalRowObjs;
    }

    private Entity.RowObj[] getQingJiaAttendance(String date) {
        Entity.RowObj[] normalRowObjs = new Entity.RowObj[1];
        // A whole-day leave from 08:00 to 18:00 counted as 1 day, so its duration reads "8.0". It
        // has no xwattendancedate item of its own; seperateQingJiaHistory expands it into one
        // detail row for the date.
        normalRowObjs[0] = getQingJiaRowObj(date + " 08:00", date + " 18:00", 1);
        return normalRowObjs;
    }

    private Entity.RowObj[] getSpecialQingJiaAttendance(String date) {
        // Three rows for one day: the normal type "0" row, the status "2" type "1" row, and a
        // one-hour leave from 17:00 to 18:00 (0.125 × 8 = 1.0).
        Entity.RowObj[] normalRowObjs = new Entity.RowObj[3];
        normalRowObjs[0] = getNormalQianDaoRowObj(date);
        normalRowObjs[1] = getZaoTuiRowObj(date);
        normalRowObjs[2] = getQingJiaRowObj(date + " 17:00", date + " 18:00", (float) 0.125);
        return normalRowObjs;
    }

    /**
     * <br>Description: 获取近三个月的考勤统计
     */
    public Entity.RowObj[] getThreeMonthAttendanceStatistics() {
        // Covers the same date range as the history, with exactly one row per day.
        Calendar calendar = Calendar.getInstance();
        Date maxDate = calendar.getTime();
        calendar.add(Calendar.MONTH, -2);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        List<Entity.RowObj> rowObjList = new ArrayList<>(90);
        // Resetting typeIndex makes the statistics start from the first code, whatever history
        // calls came before.
        typeIndex = 0;
        while (!calendar.getTime().after(maxDate)) {
            SimpleDateFormat formatter = new SimpleDateFormat("y-M-d", Locale.getDefault());
            String nowDateStr = formatter.format(calendar.getTime());
            // The code passed is the same entry that getRandomAttendanceStatistics switches on.
            Entity.RowObj rowObj = getRandomAttendanceStatistics(nowDateStr, typesArray[typeIndex]);
            rowObjList.add(rowObj);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return rowObjList.toArray(new Entity.RowObj[rowObjList.size()]);
    }

    /**
     * Maps the code to one of three explain-type rows (0 gives "0", 1–4 give "1", 5–7 give "2"),
     * then advances typeIndex with wraparound so the next day reads the next code.
     */
    private Entity.RowObj getRandomAttendanceStatistics(String date, int randomType) {
        Entity.RowObj rowObjs = null;
        switch (typesArray[typeIndex]) {
            case 0:
                rowObjs = getNormalAttendanceStatistics(date);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                rowObjs = getYiChangAttendanceStatistics(date);
                break;
            case 5:
            case 6:
            case 7:
                rowObjs = getQingJiaAttendanceStatistics(date);
                break;
        }
        typeIndex = (typeIndex + 1) % typesArray.length;
        return rowObjs;
    }

    /**
     * Two-item row with the date and explain type "0", used for code 0.
     */
    private Entity.RowObj getNormalAttendanceStatistics(String date) {
        Entity.RowObj normalRow = new Entity.RowObj();
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwattendancedate";
        dateItem.Itemname = date;
        Entity.DictionaryObj explainTypeItem = new Entity.DictionaryObj();
        explainTypeItem.Itemcode = "xwattendanceexplaintype";
        explainTypeItem.Itemname = "0";
        Entity.DictionaryObj[] items = {dateItem, explainTypeItem};
        normalRow.Values = items;
        return normalRow;
    }

    /**
     * Two-item row with the date and explain type "1", used for codes 1 through 4.
     */
    private Entity.RowObj getYiChangAttendanceStatistics(String date) {
        Entity.RowObj yiChangRow = new Entity.RowObj();
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwattendancedate";
        dateItem.Itemname = date;
        Entity.DictionaryObj explainTypeItem = new Entity.DictionaryObj();
        explainTypeItem.Itemcode = "xwattendanceexplaintype";
        explainTypeItem.Itemname = "1";
        Entity.DictionaryObj[] items = {dateItem, explainTypeItem};
        yiChangRow.Values = items;
        return yiChangRow;
    }

    /**
     * Two-item row with the date and explain type "2", used for codes 5 through 7.
     */
    private Entity.RowObj getQingJiaAttendanceStatistics(String date) {
        Entity.RowObj qingJiaRow = new Entity.RowObj();
        Entity.DictionaryObj dateItem = new Entity.DictionaryObj();
        dateItem.Itemcode = "xwattendancedate";
        dateItem.Itemname = date;
        Entity.DictionaryObj explainTypeItem = new Entity.DictionaryObj();
        explainTypeItem.Itemcode = "xwattendanceexplaintype";
        explainTypeItem.Itemname = "2";
        Entity.DictionaryObj[] items = {dateItem, explainTypeItem};
        qingJiaRow.Values = items;
        return qingJiaRow;
    }

}
