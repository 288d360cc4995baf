package com.ixrenix.quarora.ui.map.maplist;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 地图轨迹上一个点(门店)的数据：坐标(高德坐标)、标注类型、图例、名称、链接和弹窗各格内容
 */
public class AmapListData implements Serializable {

    private int position;
    private String annotype;
    private String latitude;
    private String longitude;
    private String name;
    private String storeId;
    private String link;
    private AnnoLegendData annoLegend;
    private Map<String, PopCellItem> popCellItemMap = new HashMap<>();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAnnotype() {
        return annotype;
    }

    public void setAnnotype(String annotype) {
        this.annotype = annotype;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public AnnoLegendData getAnnoLegend() {
        return annoLegend;
    }

    public void setAnnoLegend(AnnoLegendData annoLegend) {
        this.annoLegend = annoLegend;
    }

    public void setPopCellItemMap(Map<String, PopCellItem> popCellItemMap) {
        this.popCellItemMap = popCellItemMap;
    }

    /**
     * 没有配置的格返回空内容
     */
    public PopCellItem getPopCellItem(String key) {
        PopCellItem item = popCellItemMap == null ? null : popCellItemMap.get(key);
        return item == null ? new PopCellItem() : item;
    }

    /**
     * 图例
     */
    public static class AnnoLegendData implements Serializable {
        private String name;
        private String color;
        private String value;
        private boolean exist;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isExist() {
            return exist;
        }

        public void setExist(boolean exist) {
            this.exist = exist;
        }
    }

    /**
     * 弹窗一格：左值(value1)与右值(value2)及其颜色、字号
     */
    public static class PopCellItem implements Serializable {
        private String value1 = "";
        private String value2 = "";
        private String color1;
        private String color2;
        private String size1;
        private String size2;

        public String getValue1() {
            return value1;
        }

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        public String getValue2() {
            return value2;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }

        public String getColor1() {
            return color1;
        }

        public void setColor1(String color1) {
            this.color1 = color1;
        }

        public String getColor2() {
            return color2;
        }

        public void setColor2(String color2) {
            this.color2 = color2;
        }

        public String getSize1() {
            return size1;
        }

        public void setSize1(String size1) {
            this.size1 = size1;
        }

        public String getSize2() {
            return size2;
        }

        public void setSize2(String size2) {
            this.size2 = size2;
        }
    }
}
