package com.ixrenix.quarora.widget.datas;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.TreeNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Data source for attendance screens; the only shared logic is grouping history rows by day.
 */
public abstract class AttendanceRepository {
    /**
     * 获得所有的考勤历史信息
     *
     * @param page       从第几页开始获取数据
     * @param search     查询关键字
     * @param row_length 一页获得数据的条数
     * @param forms      选中name
     * @param desc       排序方式
     * @param sort       排序字段参数
     * @return 按天分组的历史信息
     */
    public abstract List<Entity.RowObj[]> getAllAttendanceHistory(int page, String search, int row_length,
                                                                  Entity.DictionaryObj[] forms, boolean desc, String sort);

    /**
     * 添加打卡记录
     *
     * @param item 添加打卡的数据
     * @return 是否添加打卡记录成功
     */
    public abstract boolean addPunchRecord(String item, String city, int la, int lg, Entity.DictionaryObj[] array);

    /**
     * 获得所有的考勤统计信息
     *
     * @param page       从第几页开始获取
     * @param search     查询关键字
     * @param row_length 返回数据总条数
     * @param forms      选中name
     * @param desc       排序方式
     * @param sort       排序字段
     * @return Vector<TreeNode>   返回当前页的信息
     */
    public abstract Vector<TreeNode> getAllAttendanceStatisticsHistory(int page, String search, int row_length,
                                                                       Entity.DictionaryObj[] forms, boolean desc, String sort);

    /**
     * 根据时间对考勤历史数据归类
     *
     * @param array 数据集合
     * @return List<RowObj[]> 按天分组后的集合
     */
    List<Entity.RowObj[]> collectEachDayAttendance(Entity.RowObj[] array) {
        // A null input yields an empty list, never null, so callers can iterate without a check.
        if (array == null) return new ArrayList<Entity.RowObj[]>();
        List<Entity.RowObj[]> tmp = new ArrayList<Entity.RowObj[]>();

        // Holds the rows of the day currently being collected; a new list starts each time the
        // date changes.
        List<Entity.RowObj> objTmp = new ArrayList<Entity.RowObj>(5);
        Date date = null;
        // Only the day part is parsed, so rows with different times on the same day compare equal
        // and land in one group.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (Entity.RowObj rowObj : array) {
            for (Entity.DictionaryObj dictionaryObj : rowObj.Values) {
                if (dictionaryObj.Itemcode.equals("xwattendancedate")) {// 考勤日期字段
                    try {
                        Date d = format.parse(dictionaryObj.Itemname);
                        if (date == null) {
                            date = d;
                        }

                        // Grouping relies on the input already being ordered by date: rows of one
                        // day that are not adjacent become separate groups.
                        if (!date.equals(d)) {// 判断是不是同一时间
                            date = d;
                            tmp.add(objTmp.toArray(new Entity.RowObj[objTmp.size()])); // 按天添加
                            objTmp = new ArrayList<Entity.RowObj>(5);// 重置并复用
                        }
                        objTmp.add(rowObj); // 按天分组，并添加到数组中

                    } catch (ParseException e) {
                        // A row whose date cannot be parsed is dropped from every group rather
                        // than failing the whole call.
                        e.printStackTrace();
                    }
                    // Only the first matching date field of a row counts; a row without that field
                    // is never added to any group.
                    break;// 每行只处理考勤日期字段
                }
            }
        }

        // 处理最后一组
        if (objTmp.size() > 0) {
            // The last day is never closed by a date change inside the loop, so it has to be
            // flushed here.
            tmp.add(objTmp.toArray(new Entity.RowObj[objTmp.size()])); // 按天添加
        }
        return tmp;
    }

    /**
     * 添加请假记录
     *
     * @param item        添加请假的数据
     * @param startString 请假开始时间戳
     * @return 是否添加请假记录成功
     */
    public abstract boolean addLeaveRecord(String item, String startString, int la,
                                           int lg, Entity.DictionaryObj[] array);
}
