/*
 * Reorders a list of store TreeNodes in place by distance from the position held in
 * AppContext.latitude and AppContext.longitude. The template-based sortStore asks needSortDistance
 * whether the template type needs sorting. It then picks the latitude and longitude item codes and
 * the direction, and finds their positions in the first node's field array. The index-based
 * sortStore computes one distance per node and runs a quicksort that moves nodes and distances
 * together. Direction "0" leaves the order as is, "1" puts the nearest first and "2" the farthest
 * first.
 */
package com.ixrenix.quarora.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.ListTempAttrs;

import java.util.List;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;

public class StoreSortUtil {
    public static void sortStore(ListTempAttrs tempAttrs, Vector<TreeNode> results) {
        if (needSortDistance(results, tempAttrs)) {
            String latitude = "";
            String longitude = "";
            String sort = "1";//默认是按距离递增顺序
            // Type 1 uses the fixed codes xwlat and xwlon in ascending order. Type 3 takes the
            // codes and the direction from the template. Other types never reach here.
            switch (tempAttrs.getType()) {
                case 1:
                    latitude = "xwlat";
                    longitude = "xwlon";
                    break;
                case 3:
                    latitude = tempAttrs.getLatitudeKey();
                    longitude = tempAttrs.getLongitudeKey();
                    sort = tempAttrs.getSortSequence();
                    break;
            }

            // The indices come from the first node only and are applied to every node. A code that
            // is not found leaves its index at -1, and getDistance then returns its fallback value
            // for every node.
            int latIndex = -1;
            int lngIndex = -1;
            Entity.DictionaryObj[] obj = results.get(0).getField();
            for (int j = 0; j < obj.length; j++) {
                if (obj[j].Itemcode.equals(latitude)) {
                    latIndex = j;
                } else if (obj[j].Itemcode.equals(longitude)) {
                    lngIndex = j;
                }
            }
            sortStore(results, sort, latIndex, lngIndex);
        }
    }

    /**
     * 判断是否需要排序
     * @param results 数据集合
     * @param tempAttrs 模板对象
     * @return true需要排序
     */
    @Nullable
    public static boolean needSortDistance(Vector<TreeNode> results, ListTempAttrs tempAttrs) {
        // Returns false for null or empty results, a null template or an empty template id.
        // Otherwise it returns true only for types 1 and 3.
        if (results == null || results.size() == 0
                || tempAttrs == null
                || TextUtils.isEmpty(tempAttrs.getId())) {
            return false;
        }
        //如果不是以下情况，则不需要做排序
        switch (tempAttrs.getType()) {
            case 1:
            case 3:
                break;
            case 0:
            case 2:
            default:
                return false;
        }
        return true;
    }
    /**
     * 门店按照距离排序
     *
     * @param results
     * @param sort    0   不排序          1   由近及远         2   由远及近
     * @param latIndex 纬度所在数组索引
     * @param lngIndex 经度所在数组索引
     */
    public static void sortStore(Vector<TreeNode> results, String sort, int latIndex, int lngIndex) {
        // sort must be non-null, since switching on a null String throws. Values other than "1"
        // and "2" leave the list unchanged, like "0".
        switch (sort) {
            case "0":
                break;
            case "1":
                // Each distance is computed once into a list that runs alongside the nodes, so the
                // sort compares cached doubles. The list is cleared afterwards.
                List<Double> resultDoubleOrder = new Vector<>();
                for (int i = 0; i < results.size(); i++) {
                    double key = getDistance(results.get(i), latIndex, lngIndex);
                    resultDoubleOrder.add(key);
                }
                quickOrderSort(results, resultDoubleOrder, 0, results.size() - 1);
                resultDoubleOrder.clear();
                break;
            case "2":
                List<Double> resultDoubleReverse = new Vector<>();
                for (int i = 0; i < results.size(); i++) {
                    double key = getDistance(results.get(i), latIndex, lngIndex);
                    resultDoubleReverse.add(key);
                }
                quickReverseSort(results, resultDoubleReverse, 0, results.size() - 1);
                resultDoubleReverse.clear();
                break;
        }
    }

    /**
     * 计算距离
     *
     * @param treeNode 数据节点
     * @param latitudeIndex   纬度所在数组索引
     * @param longitudeIndex    经度所在数组索引
     * @return 与 AppContext 中记录的位置之间的距离
     */
    public static Double getDistance(TreeNode treeNode, int latitudeIndex, int longitudeIndex) {
        // The fixed value is returned for a null node, empty fields, a negative index, or any
        // exception while reading, for example an index beyond this node's array. The coordinates
        // come from Itemname. An empty or non-numeric string counts as 0.0, so latitude "abc" with
        // longitude "116.3" is measured from (0.0, 116.3).
        Double dis = 12395892d;
        if (treeNode == null || treeNode.getField().length == 0 || latitudeIndex < 0 || longitudeIndex < 0) {
            return dis;
        }
        double lat = 0.0;
        double lng = 0.0;
        try {
            Entity.DictionaryObj[] field = treeNode.getField();
            String latStr = field[latitudeIndex].Itemname;
            if (latStr != null && !latStr.equals("") && Util.isNum(latStr)) {
                lat = Double.parseDouble(latStr);
            }
            String lngStr = field[longitudeIndex].Itemname;
            if (lngStr != null && !lngStr.equals("") && Util.isNum(lngStr)) {
                lng = Double.parseDouble(lngStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return dis;
        }
        dis = Util.GetDistance(lat, lng, AppContext.latitude, AppContext.longitude);
        return dis;
    }

    /**
     * Partitions around the first element as pivot. It scans down from high for a smaller distance
     * and up from low for a larger one, filling the open slot each time, and nodes and distances
     * move together. Example [5,2,8,1]: pivot 5; 1 fills slot 0, 8 fills slot 3, the scans meet at
     * 2, and the pivot lands there, giving [1,2,5,8] and returning 2.
     */
    private static int getOrderMiddle(Vector<TreeNode> result, List<Double> resultDouble, int low, int high) {
        double tmp = resultDouble.get(low);
        TreeNode treeNode=result.get(low);
        while (low < high) {
            while (low < high && resultDouble.get(high) >= tmp) {
                high--;
            }
            result.set(low, result.get(high));
            resultDouble.set(low, resultDouble.get(high));
            while (low < high && resultDouble.get(low) <= tmp) {
                low++;
            }
            result.set(high, result.get(low));
            resultDouble.set(high, resultDouble.get(low));
        }
        result.set(low, treeNode);
        resultDouble.set(low, tmp);
        return low;
    }

    /**
     * Sorts ascending by recursing on both sides of the pivot's final position. Ranges with fewer
     * than two elements stop.
     */
    private static void quickOrderSort(Vector<TreeNode> result, List<Double> resultDouble, int low, int high) {
        if (low < high) {
            int middle = getOrderMiddle(result, resultDouble, low, high);
            quickOrderSort(result, resultDouble, low, middle - 1);
            quickOrderSort(result, resultDouble, middle + 1, high);
        }
    }


    /**
     * Same partition with the comparisons reversed, so larger distances move left. [5,2,8,1]
     * becomes [8,5,2,1].
     */
    private static int getReverseMiddle(Vector<TreeNode> result, List<Double> resultDouble, int low, int high) {
        double tmp = resultDouble.get(low);
        TreeNode treeNode=result.get(low);
        while (low < high) {
            while (low < high && resultDouble.get(high) <= tmp) {
                high--;
            }
            result.set(low, result.get(high));
            resultDouble.set(low, resultDouble.get(high));
            while (low < high && resultDouble.get(low) >= tmp) {
                low++;
            }
            result.set(high, result.get(low));
            resultDouble.set(high, resultDouble.get(low));
        }
        result.set(low, treeNode);
        resultDouble.set(low, tmp);
        return low;
    }

    /**
     * Sorts descending, farthest first, with the same recursion as quickOrderSort.
     */
    private static void quickReverseSort(Vector<TreeNode> result, List<Double> resultDouble, int low, int high) {
        if (low < high) {
            int middle = getReverseMiddle(result, resultDouble, low, high);
            quickReverseSort(result, resultDouble, low, middle - 1);
            quickReverseSort(result, resultDouble, middle + 1, high);
        }
    }
}
