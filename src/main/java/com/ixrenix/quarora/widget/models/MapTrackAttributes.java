/*
 * Builds the model of one map track from nested SAX elements. addAttributes reads the track's own
 * attributes and updates the shared run state. addAnnotation and addAnnoLegend each create a fresh
 * child object, and the nested classes take their own children through addAnnoitem, addPopCell and
 * addpLegendList. Because each add method replaces its object, order matters: legend entries have
 * to be added after addAnnoLegend, and an annoitem and its pop cells after addAnnotation and
 * addAnnoitem, or they land on an object that is then dropped. Attribute values stay raw strings
 * throughout.
 */
package com.ixrenix.quarora.widget.models;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 轨迹属性
 *
 */
public class MapTrackAttributes implements IAttributes {
    private String id;               //轨迹名称
    private String key;              //轨迹key
    private String c;                //轨迹颜色
    private String ds;               //数据源
    private Annotation annotation;  //轨迹标签

    @Override
    public void addAttributes(Rtx rtx, Attributes attr) {
        int len = attr.getLength();
        String key = "";
        String value = "";
        for (int i = 0; i < len; i++) {
            key = attr.getLocalName(i);
            value = attr.getValue(key);
            // Names are matched case-sensitively here, unlike the lower-cased matching in the add
            // methods below, so only exactly "i", "k", "c" and "ds" are read.
            switch (key) {
                case "i":
                    id = value;
                    break;
                case "k":
                    this.key = value;
                    break;
                case "c":
                    this.c = value;
                    break;
                case "ds":
                    this.ds = value;
                    break;
            }
        }
        // Runs after the attribute loop on every call, so each track parsed, and each repeat call
        // on the same object, counts once more in the shared bean.
        setMonopolize(rtx);
    }

    /**
     * 设置是否独占属性
     */
    private void setMonopolize(Rtx rtx) {
        // The counter lives in the bean reached through rtx, not in this object, so it spans every
        // track parsed with that rtx. It is raised before the check below: if it starts at 0, the
        // first track raises it to 1 and sets monopolizeFirst, while later tracks see 2, 3 and so
        // on and leave monopolizeFirst alone.
        rtx.getRtxBean().setFirstmonopolize(rtx.getRtxBean().getFirstmonopolize() + 1);
        // The monopolize flag is set on every call, not only the first.
        rtx.getRtxBean().setMonopolize(true);
        //若标识符等于1，标识第一个存在独占
        if (rtx.getRtxBean().getFirstmonopolize() == 1) {
            rtx.getRtxBean().setMonopolizeFirst(1);
        }
    }

    /**
     * 轨迹标签
     */
    public void addAnnotation(Attributes attr) {
        int len = attr.getLength();
        String key = "";
        String value = "";
        // A new Annotation is built on each call and replaces the previous one when the loop ends.
        // A track therefore keeps only its last annotation, and any annoitem added to an earlier
        // one is lost.
        Annotation annotation = new Annotation();
        for (int i = 0; i < len; i++) {
            // The name is lowercased before the match, so "Lat" and "lat" both match.
            key = attr.getLocalName(i).toLowerCase();
            // Values are read by index, so each value belongs to the same attribute as the name
            // just read.
            value = attr.getValue(i);
            switch (key) {
                case "annotype"://轨迹线的样式
                    annotation.setAnnotype(value);
                    break;
                case "lat":
                    annotation.setLat(value);
                    break;
                case "lng":
                    annotation.setLng(value);
                    break;
                case "kilometer"://里程数
                    annotation.setKilometer(value);
                    break;
                case "kilometerkey":
                    annotation.setKilometerkey(value);
                    break;
                case "link":
                    annotation.setLink(value);
                    break;
            }
        }
        this.annotation = annotation;
    }

    /**
     * Stays null until addAnnoLegend or setAnnoLegend is called.
     */
    private AnnoLegend annoLegend;

    public void addAnnoLegend(Attributes attr) {
        int len = attr.getLength();
        String key = "";
        String value = "";
        // Only display is read. Any legend entries added to a previous AnnoLegend are lost when
        // this new one replaces it.
        AnnoLegend annoLegend = new AnnoLegend();
        for (int i = 0; i < len; i++) {
            key = attr.getLocalName(i).toLowerCase();
            value = attr.getValue(i);
            switch (key) {
                case "display":
                    annoLegend.display = value;
                    break;
            }
        }
        this.annoLegend = annoLegend;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    /**
     * Null until addAnnotation or setAnnotation is called.
     */
    public Annotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
    }

    public AnnoLegend getAnnoLegend() {
        return annoLegend;
    }

    public void setAnnoLegend(AnnoLegend annoLegend) {
        this.annoLegend = annoLegend;
    }

    /**
     * Holds a legend's display flag and its entries, keyed by each entry's value attribute. The
     * LinkedHashMap keeps entries in the order their keys were first inserted.
     */
    public static class AnnoLegend {
        private String display;//是否显示
        private Map<String, PLegend> pLegendMap;

        public AnnoLegend() {
            pLegendMap = new LinkedHashMap<>();
        }

        public void addpLegendList(Attributes attr) {
            int len = attr.getLength();
            String key = "";
            String value = "";
            PLegend pLegend = new PLegend();
            // If no value attribute is present, this initial value becomes the map key, so all
            // such entries share one key and each replaces the one before.
            String legendValue = "";
            for (int i = 0; i < len; i++) {
                key = attr.getLocalName(i).toLowerCase();
                value = attr.getValue(i);
                switch (key) {
                    case "name":
                        pLegend.setName(value);
                        break;
                    case "color":
                        pLegend.setColor(value);
                        break;
                    case "value":
                        legendValue = value;
                        pLegend.setValue(value);
                        break;
                }
            }
            // Putting a key that is already present replaces the entry but keeps its original
            // place in the iteration order.
            pLegendMap.put(legendValue, pLegend);
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public PLegend getpLegend(String key) {
            // An unknown key yields a new placeholder with a fixed label, color "red", value "0"
            // and isExist false. It is not stored, so each miss returns a different object and the
            // map is unchanged.
            return pLegendMap.containsKey(key) ? pLegendMap.get(key) : new PLegend("未配置图例", "red", "0", false);
        }

        public Map<String, PLegend> getpLegendMap() {
            return pLegendMap;
        }

        /**
         * Replaces the map outright, so later addpLegendList calls write into the map passed here.
         */
        public void setpLegendMap(Map<String, PLegend> pLegendMap) {
            this.pLegendMap = pLegendMap;
        }

        public static class PLegend {
            private String name;
            private String color;
            private String value;
            /**
             * Defaults to true, so entries built by addpLegendList or the three-argument
             * constructor count as existing. Only the four-argument constructor or setExist can
             * clear it, as getpLegend's placeholder does.
             */
            private boolean isExist = true;

            public PLegend() {
            }

            public PLegend(String name, String color, String value) {
                this.name = name;
                this.color = color;
                this.value = value;
            }

            public PLegend(String name, String color, String value, boolean isExist) {
                this.name = name;
                this.color = color;
                this.value = value;
                this.isExist = isExist;
            }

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
                return isExist;
            }

            public void setExist(boolean exist) {
                isExist = exist;
            }
        }
    }

    /**
     * Holds one annotation's style, position, distance and link strings plus at most one annoitem;
     * every field is null until it is set.
     */
    public static class Annotation {
        private String annotype;
        private String lat;
        private String lng;
        private String kilometer;
        private String kilometerkey;
        private String link;
        private Annoitem annoitem;

        public void addAnnoitem(Attributes attributes) {
            String key = "";
            String value = "";
            int len = attributes.getLength();
            // A fresh Annoitem replaces any previous one when the loop ends, so pop cells have to
            // be added to the annoitem returned after this call.
            Annoitem annoitem = new Annoitem();
            for (int i = 0; i < len; i++) {
                key = attributes.getLocalName(i).toLowerCase();
                value = attributes.getValue(i);
                switch (key) {
                    case "k":
                        annoitem.setK(value);
                        break;
                    case "name":
                        annoitem.setName(value);
                        break;
                    case "lat":
                        annoitem.setLat(value);
                        break;
                    case "lng":
                        annoitem.setLng(value);
                        break;
                    case "legend":
                        annoitem.setLegend(value);
                        break;
                }
            }
            this.annoitem = annoitem;
        }


        public String getAnnotype() {
            return annotype;
        }

        public void setAnnotype(String annotype) {
            this.annotype = annotype;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getKilometer() {
            return kilometer;
        }

        public void setKilometer(String kilometer) {
            this.kilometer = kilometer;
        }

        public String getKilometerkey() {
            return kilometerkey;
        }

        public void setKilometerkey(String kilometerkey) {
            this.kilometerkey = kilometerkey;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }


        public Annoitem getAnnoitem() {
            return annoitem;
        }

        public void setAnnoitem(Annoitem annoitem) {
            this.annoitem = annoitem;
        }

        // 事物标识覆盖物子节点
        public static class Annoitem {

            private String k;
            private String name;
            private String lat;
            private String lng;
            private String legend;
            /**
             * Keyed by each pop cell's name attribute. Being a HashMap, it has no defined
             * iteration order, unlike the legend map.
             */
            private Map<String, PopCell> popCellMap;

            public Annoitem() {
                popCellMap = new HashMap<>();
            }

            public void addPopCell(Attributes attributes) {
                //popcell的name属性作为Map的key
                String key = "";
                String value = "";
                // Both the map key and the cell's type come from the name attribute. Without one,
                // this initial value is the key, so nameless cells overwrite each other, and a
                // repeated name replaces the earlier cell.
                String mapKey = "";
                int len = attributes.getLength();
                PopCell popCell = new PopCell();
                for (int i = 0; i < len; i++) {
                    key = attributes.getLocalName(i).toLowerCase();
                    value = attributes.getValue(i);
                    switch (key) {
                        case "name":
                            mapKey = value;
                            popCell.setType(value);
                            break;
                        case "value1":
                            popCell.setValue1(value);
                            break;
                        case "value2":
                            popCell.setValue2(value);
                            break;
                        case "color1":
                            popCell.setColor1(value);
                            break;
                        case "color2":
                            popCell.setColor2(value);
                            break;
                        case "size1":
                            popCell.setSize1(value);
                            break;
                        case "size2":
                            popCell.setSize2(value);
                            break;
                    }
                }
                popCellMap.put(mapKey, popCell);
            }

            public String getLegend() {
                return legend;
            }

            public void setLegend(String legend) {
                this.legend = legend;
            }

            public String getK() {
                return k;
            }

            public void setK(String k) {
                this.k = k;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public PopCell getPopCell(String key) {
                // Returns null for an unknown name, unlike AnnoLegend.getpLegend, which returns a
                // placeholder.
                return popCellMap.get(key);
            }

            public Map<String, PopCell> getPopCellMap() {
                return popCellMap;
            }

            /**
             * Replaces the map outright, so later addPopCell calls write into the supplied map.
             */
            public void setPopCellMap(Map<String, PopCell> popCellMap) {
                this.popCellMap = popCellMap;
            }

            /**
             * Plain holder for a popup cell. type is set from the name attribute, and the numbered
             * fields come in pairs from value1/value2, color1/color2 and size1/size2.
             */
            public static class PopCell {
                private String type;
                private String value1;
                private String value2;
                private String color1;
                private String color2;
                private String size1;
                private String size2;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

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

                public String getColor1() {
                    return color1;
                }

                public void setColor1(String color1) {
                    this.color1 = color1;
                }
            }
        }
    }
}
