package com.ixrenix.quarora.ordermm.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单(ordermm)中一行产品/赠品的数据：产品信息、选中状态以及各个输入项(EditItemData/CSItemData)。
 * 所有值都以字符串保存，由OrderMMPresenter.buildOrderMMData从数据源行生成。
 */
public class OrderMMData {

    private String id;
    private String productId;
    private String productName;
    private String imageUrl;
    private String bigImageUrl;
    private String isShowImage;
    private String isGift;
    private String activityId;
    private String activityName;
    private String selectType;
    private String isSelected;
    private List<BaseItemData> itemDataList = new ArrayList<BaseItemData>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getIsShowImage() {
        return isShowImage;
    }

    public void setIsShowImage(String isShowImage) {
        this.isShowImage = isShowImage;
    }

    public String getIsGift() {
        return isGift;
    }

    public void setIsGift(String isGift) {
        this.isGift = isGift;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public List<BaseItemData> getItemDataList() {
        return itemDataList;
    }

    public void setItemDataList(List<BaseItemData> itemDataList) {
        this.itemDataList = itemDataList;
    }

    /**
     * 输入项的公共部分：i(项标识)、标题、当前值、na(是否必填,"1"为必填)、rd(是否只读)
     */
    public static class BaseItemData {
        private String i;
        private String title;
        private String value;
        private String na;
        private String rd;

        public String getI() {
            return i;
        }

        public void setI(String i) {
            this.i = i;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getNa() {
            return na;
        }

        public void setNa(String na) {
            this.na = na;
        }

        public String getRd() {
            return rd;
        }

        public void setRd(String rd) {
            this.rd = rd;
        }
    }

    /**
     * 文本/数字输入项
     */
    public static class EditItemData extends BaseItemData {
        private String valueKey;
        private String unit;
        private String inputType;
        private String decimalnumber;
        private String min;
        private String max;
        private String color;

        public String getValueKey() {
            return valueKey;
        }

        public void setValueKey(String valueKey) {
            this.valueKey = valueKey;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getInputType() {
            return inputType;
        }

        public void setInputType(String inputType) {
            this.inputType = inputType;
        }

        public String getDecimalnumber() {
            return decimalnumber;
        }

        public void setDecimalnumber(String decimalnumber) {
            this.decimalnumber = decimalnumber;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * 选择(下拉)项：picValues为可选值
     */
    public static class CSItemData extends BaseItemData {
        private String picValues;
        private String valuekey;

        public String getPicValues() {
            return picValues;
        }

        public void setPicValues(String picValues) {
            this.picValues = picValues;
        }

        public String getValuekey() {
            return valuekey;
        }

        public void setValuekey(String valuekey) {
            this.valuekey = valuekey;
        }
    }
}
