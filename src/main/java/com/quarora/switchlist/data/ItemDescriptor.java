/*
 * Describes one switch-list item's detail form. addDetailItemDescription stores a list of string
 * maps and the inflating context, and records the key, min and max field names per type code 0 to
 * 4. generateCellFromDesList later walks the same list and inflates one SpinnerCell or EditCell
 * per map. It therefore needs addDetailItemDescription first, and addGiftDataList first if any map
 * is a spinner. The decimal places passed to edit cells come from the first type-1 map that has
 * "decimalnumber", with a fallback of 2.
 */
package com.quarora.switchlist.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.quarora.switchlist.R;
import com.quarora.switchlist.adapter.DetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemDescriptor {
    /**
     * These codes are matched against each map's "type" entry after it is parsed as an int.
     */
    public final static int TYPE_FEN_XIAO_LIANG = 0;
    public final static int TYPE_FEN_XIAO_DANG_JIA = 1;
    public final static int TYPE_DAN_PIN_LIANG = 2;
    public final static int TYPE_ZENG_PIN = 3;
    public final static int TYPE_ZENG_PIN_SHU_LIANG = 4;
    private String glanceMainTitleKey;
    private String glanceSubTitleKey;
    private Context context;
    private String headName = "empty";
    private String stateName = "empty";
    private boolean detailEditable = false;
    private boolean cellEditable;
    /**
     * Each raw HashMap is read as String keys to String values.
     */
    private ArrayList<HashMap> itemDesList;
    private ArrayList<HashMap> giftDataList;
    private String minKey0, key0, maxKey0;
    private String minKey1, key1, maxKey1;
    private String minKey2, key2, maxKey2;
    private String key3;
    private String key4, minKey4, maxKey4;
    private String sum;
    private String multiplyKey;
    private String itemKey;
    private String decimalNum;

    public void setGlanceMainTitleKey(String glanceMainTitleKey) {
        this.glanceMainTitleKey = glanceMainTitleKey;
    }

    public void setGlanceSubTitleKey(String glanceSubTitleKey) {
        this.glanceSubTitleKey = glanceSubTitleKey;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public boolean isDetailEditable() {
        return detailEditable;
    }

    public void setDetailEditable(boolean detailEditable) {
        this.detailEditable = detailEditable;
    }


    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }


    /**
     * Keeps the caller's list itself. Later edits to it reach generateCellFromDesList, but the key
     * fields are read only here.
     */
    public void addDetailItemDescription(Context context,ArrayList<HashMap> descriptionData) {
        this.context = context;
        itemDesList = descriptionData;
        getKeyFromDescriptor(descriptionData);
    }

    /**
     * This list is handed to every SpinnerCell built in generateCellFromDesList.
     */
    public void addGiftDataList(ArrayList<HashMap> giftData) {
        giftDataList = giftData;
    }

    /**
     * A later map of the same type overwrites the keys of an earlier one, so the last map wins. A
     * missing "type" becomes 100, which matches no case, so that map is skipped. A non-numeric
     * type throws NumberFormatException.
     */
    private void getKeyFromDescriptor(ArrayList<HashMap> itemDes) {
        for (HashMap<String, String> mapData : itemDes) {
            int type;
            String type_s = mapData.get("type");
            if (type_s == null) type_s = "100";//100 无效类型
            type = Integer.valueOf(type_s);
            // Only the first type-1 map with a non-null "decimalnumber" sets decimalNum. Later
            // type-1 maps cannot replace it.
            if(type == TYPE_FEN_XIAO_DANG_JIA && decimalNum==null)
                decimalNum = mapData.get("decimalnumber");
            String key = mapData.get("key");
            String minKey = mapData.get("min");
            String maxKey = mapData.get("max");
            switch (type) {
                case TYPE_FEN_XIAO_LIANG:
                    this.key0 = key;
                    this.minKey0 = minKey;
                    this.maxKey0 = maxKey;
                    break;
                case TYPE_FEN_XIAO_DANG_JIA:
                    this.key1 = key;
                    this.minKey1 = minKey;
                    this.maxKey1 = maxKey;
                    break;
                case TYPE_DAN_PIN_LIANG:
                    this.key2 = key;
                    this.minKey2 = minKey;
                    this.maxKey2 = maxKey;
                    break;
                case TYPE_ZENG_PIN:
                    this.key3 = key;
                    break;
                case TYPE_ZENG_PIN_SHU_LIANG:
                    this.key4 = key;
                    this.minKey4 = minKey;
                    this.maxKey4 = maxKey;
                    // TYPE_ZENG_PIN records only its key, so no min or max key exists for type 3.
                    break;
            }
        }
    }

    public String getGlanceMainTitleKey() {
        return glanceMainTitleKey;
    }

    public String getGlanceSubTitleKey() {
        return glanceSubTitleKey;
    }

    /**
     * Builds the cells in list order. A missing "type" defaults to 3 here, whereas
     * getKeyFromDescriptor skips such maps. The "rd", "na" and "itemtype" entries must be present,
     * because equals is called on them. "rd" of "1" makes the cell read-only, and "na" of "1" sets
     * isFill.
     */
    public ArrayList<Cell> generateCellFromDesList(DetailAdapter detailAdapter) {
        ArrayList<Cell> detailItemList = new ArrayList<>();
        for(HashMap hashMap:itemDesList){
            Log.d("ItemDescriptor",hashMap.toString());
        }
        for (HashMap<String, String> mapData : itemDesList) {
            String type_s = mapData.get("type");
            if (type_s == null) type_s = "3";//默认为赠品
            int type = Integer.valueOf(type_s);
            String title = mapData.get("title");
            String key = mapData.get("key");
            boolean rd = mapData.get("rd").equals("1");
            String unit = mapData.get("unit");
            String max = mapData.get("max");
            String min = mapData.get("min");
            String logic = mapData.get("logic");
            String na = mapData.get("na");
            boolean isFill = na.equals("1");
            String itemtype = mapData.get("itemtype");
            // "spinner" builds a SpinnerCell with the gift list and the ratio taken from "value".
            // Any other itemtype builds an EditCell.
            if (itemtype.equals("spinner")) {
                SpinnerCell spinnerCell = (SpinnerCell) LayoutInflater.from(context).inflate(R.layout.spinner_cell, null, false);
                spinnerCell.setAttribute(detailAdapter, type, glanceMainTitleKey, title, key, rd, isFill, giftDataList);
                spinnerCell.setRatio(mapData.get("value"));
                detailItemList.add(spinnerCell);
                // The tag is set after add, so it is the cell's 1-based position as a string: the
                // first cell gets "1", the second "2".
                spinnerCell.setTag("" + detailItemList.size());
            } else {
                // Type 3 edit cells are forced read-only whatever "rd" says.
                if(type == TYPE_ZENG_PIN) rd = true;//赠品只读
                EditCell editTextCell = (EditCell) LayoutInflater.from(context).inflate(R.layout.edit_text_cell, null, false);
                // The decimal count is passed as text: "2" by default, or for example "3" when the
                // descriptor gave 3.
                editTextCell.setAttribute(detailAdapter, type, glanceMainTitleKey, title, key, rd, unit, max, min, logic, isFill,String.valueOf(this.getDecimalNum()));
                detailItemList.add(editTextCell);
                editTextCell.setTag("" + detailItemList.size());
            }
        }
        return detailItemList;
    }


    public void setSum(String sum) {
        this.sum = sum;
    }

    public void setMultiplyKey(String multiplyKey) {
        this.multiplyKey = multiplyKey;
    }

    public String getMultiplyKey() {
        return multiplyKey;
    }

    public boolean isCellEditable() {
        return cellEditable;
    }

    public void setCellEditable(boolean cellEditable) {
        this.cellEditable = cellEditable;
    }

    public ArrayList<HashMap> getItemDesList() {
        return itemDesList;
    }


    public String getKey0() {
        return key0;
    }

    public String getMinKey0() {
        return minKey0;
    }

    public String getMaxKey0() {
        return maxKey0;
    }

    public String getKey1() {
        return key1;
    }

    public String getMinKey1() {
        return minKey1;
    }

    public String getMaxKey1() {
        return maxKey1;
    }

    public String getKey2() {
        return key2;
    }

    public String getMinKey2() {
        return minKey2;
    }

    public String getMaxKey2() {
        return maxKey2;
    }

    public String getKey3() {
        return key3;
    }

    public String getKey4() {
        return key4;
    }

    public String getMinKey4() {
        return minKey4;
    }

    public String getMaxKey4() {
        return maxKey4;
    }

    public String getItemKey(){
        return itemKey;
    }

    /**
     * A null or empty value is stored as "2", so later calls also return 2. "3" returns 3, and
     * non-numeric text throws NumberFormatException.
     */
    public int getDecimalNum(){
        if(TextUtils.isEmpty(decimalNum))decimalNum = "2";//默认2位小数
        return Integer.valueOf(decimalNum);
    }

}
