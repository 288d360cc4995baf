/*
 * Holds the attribute values of one SAX-parsed order element, together with nested objects built
 * from its child elements. addAttributes copies recognised attribute names into string fields and
 * then bumps counters on the bean shared through the passed Rtx. The other add methods each build
 * a fresh nested object from one element's attributes and replace the field that held the previous
 * one, so the last call wins. The nested OrderMMSum, Check and BaseProduct types instead append
 * one list entry per call, keeping every entry in call order. Attribute names that no switch case
 * matches are silently ignored, and all values are stored as the raw strings the parser gave.
 */
package com.ixrenix.quarora.widget.models;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * addAttributes is the interface entry point and the only method here that touches the Rtx; the
 * other add methods only need the SAX Attributes of a nested element.
 */
public class OrderMMAttributes implements IAttributes {

    /**
     * Each string field stays null until an attribute with the matching name is seen, and values
     * are never parsed or checked.
     */
    private String id;
    private String c;
    private String rd;
    private String netSelectDs;
    private String localInsertDs;
    /**
     * Filled from the attribute spelled localDeleteDs, but the field and its getter and setter use
     * the DS spelling, so search for both spellings when renaming.
     */
    private String localDeleteDS;
    private String localUpdateDs;
    private String localSelectDs;
    private String localUploadSelectDs;
    /**
     * These five nested objects stay null until the matching add method runs, so readers must
     * expect null when the element had no such child.
     */
    private OrderMMItem orderMMItem;
    private OrderMMSum orderMMSum;
    private Check check;
    private Gift gift;
    private Product product;
    private String showPic;
    private String filterHide;

    public OrderMMAttributes() {
    }


    /**
     * Visits every attribute index once, so a second attribute with the same name overwrites the
     * first. With zero attributes the loop is skipped and only setMonopolize runs.
     */
    @Override
    public void addAttributes(Rtx rtx, Attributes attributes) {
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String localname = attributes.getLocalName(i);
            String value = attributes.getValue(localname);
            // Switching on a String throws NullPointerException when the string is null, so every
            // local name must be non-null here.
            switch (localname) {
                // The attribute named i fills the id field, not a field called i.
                case ("i"):
                    this.id = value;
                    break;
                case ("rd"):
                    this.rd = value;
                    break;
                case ("c"):
                    this.c = value;
                    break;
                case ("netSelectDs"):
                    this.netSelectDs = value;
                    break;
                case ("localDeleteDs"):
                    this.localDeleteDS = value;
                    break;
                case ("localInsertDs"):
                    this.localInsertDs = value;
                    break;
                case ("localUpdateDs"):
                    this.localUpdateDs = value;
                    break;
                case ("localSelectDs"):
                    this.localSelectDs = value;
                    break;
                case ("localUploadSelectDs"):
                    this.localUploadSelectDs = value;
                    break;
                case("showPic"):
                    this.showPic = value;
                    break;
                case("filterHide"):
                    this.filterHide = value;
                    break;

            }
        }
        // Runs once per call, after the loop and whatever attributes were present, so the counter
        // on the shared bean counts processed elements rather than attributes.
        setMonopolize(rtx);

    }

    /**
     * Increments the firstmonopolize counter on the bean, marks monopolize true on every call, and
     * sets monopolizeFirst to 1 only when the counter has just reached 1. Example: a fresh bean
     * with counter 0 becomes 1 and gets monopolizeFirst set; a second element moves the counter to
     * 2 and leaves monopolizeFirst unchanged.
     */
    private void setMonopolize(Rtx rtx)
    {
        int i = rtx.getRtxBean().getFirstmonopolize();
        i++;
        rtx.getRtxBean().setFirstmonopolize(i);
        rtx.getRtxBean().setMonopolize(true);
        // The check reads the counter back after the increment, so it fires for the first element
        // only if the counter started at 0; a bean starting at any other value never sets
        // monopolizeFirst here.
        if (rtx.getRtxBean().getFirstmonopolize() == 1) {
            rtx.getRtxBean().setMonopolizeFirst(1);
        }
    }

    /**
     * Each call discards the previously stored item, so only the last item element's attributes
     * remain reachable from this object unless a caller kept the earlier reference.
     */
    public void addOrderMMItem(Attributes attributes) {
        int len = attributes.getLength();
        OrderMMItem orderMMItem = new OrderMMItem();
        for (int i = 0; i < len; i++) {
            String localname = attributes.getLocalName(i);
            String value = attributes.getValue(localname);
            switch (localname) {
                case ("i"):
                    orderMMItem.setI(value);
                    break;
                case ("title"):
                    orderMMItem.setTitle(value);
                    break;
                case ("pic"):
                    orderMMItem.setPic(value);
                    break;
                case ("hdPic"):
                    orderMMItem.setHdPic(value);
                    break;
                case ("isGift"):
                    orderMMItem.setIsGift(value);
                    break;
                case ("activityId"):
                    orderMMItem.setActivityId(value);
                    break;
                case ("activityName"):
                    orderMMItem.setActivityName(value);
                    break;
                // The attribute selectType is stored through setSelecteType, whose name has an
                // extra e; a rename must keep both sides in step.
                case("selectType"):
                    orderMMItem.setSelecteType(value);
                    break;
                case("isSelected"):
                    orderMMItem.setIsSelected(value);
                    break;
            }
        }
        // The field is assigned only after the loop, so it never points at an item that is still
        // being filled in.
        this.orderMMItem = orderMMItem;
    }

    /**
     * Replaces any existing Check with a new one whose pChecks list is empty; PCheck rows can then
     * be appended through the new object's addpCheckList.
     */
    public void addOrderMMCheck(Attributes attributes) {
        int len = attributes.getLength();
        Check check = new Check();
        for (int i = 0; i < len; i++) {
        }
        this.check = check;
    }

    /**
     * The new OrderMMSum starts with an empty pSumList, so rows appended to an earlier sum object
     * are no longer reachable from this one after the replacement.
     */
    public void addOrderMMSum(Attributes attributes) {
        int len = attributes.getLength();
        OrderMMSum orderMMSum = new OrderMMSum();
        for (int i = 0; i < len; i++) {
            String localname = attributes.getLocalName(i);
            String value = attributes.getValue(localname);
            switch (localname) {
                case ("ds"):
                    orderMMSum.setDs(value);
                    break;
                case ("title1"):
                    orderMMSum.setTitle1(value);
                    break;
                case ("title2"):
                    orderMMSum.setTitle2(value);
                    break;
                case ("check1"):
                    orderMMSum.setCheck1(value);
                    break;
                case ("check2"):
                    orderMMSum.setCheck2(value);
                    break;
                case ("menu1"):
                    orderMMSum.setMenu1(value);
                    break;
                case ("menu2"):
                    orderMMSum.setMenu2(value);
                    break;
                case ("vi"):
                    orderMMSum.setVi(value);
                    break;
            }
        }
        this.orderMMSum = orderMMSum;
    }

    /**
     * Installs a fresh empty Product in place of any earlier one; its cells can then be appended
     * through the inherited addEditItempCell and addCSItempCell.
     */
    public void addProduct(Attributes attributes) {
        int len = attributes.getLength();
        Product product = new Product();
        for (int i = 0; i < len; i++) {
            String localname = attributes.getLocalName(i);
            String value = attributes.getValue(localname);
            switch (localname) {

            }
        }
        this.product = product;
    }

    /**
     * Same replacement as addProduct but for the gift field, so product and gift cells never share
     * a list.
     */
    public void addGift(Attributes attributes) {
        int len = attributes.getLength();
        Gift gift = new Gift();
        for (int i = 0; i < len; i++) {
            String localname = attributes.getLocalName(i);
            String value = attributes.getValue(localname);
            switch (localname) {

            }
        }
        this.gift = gift;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }

    public String getNetSelectDs() {
        return netSelectDs;
    }

    public void setNetSelectDs(String netSelectDs) {
        this.netSelectDs = netSelectDs;
    }

    public String getLocalInsertDs() {
        return localInsertDs;
    }

    public void setLocalInsertDs(String localInsertDs) {
        this.localInsertDs = localInsertDs;
    }

    public String getLocalUpdateDs() {
        return localUpdateDs;
    }

    public void setLocalUpdateDs(String localUpdateDs) {
        this.localUpdateDs = localUpdateDs;
    }

    public String getLocalSelectDs() {
        return localSelectDs;
    }

    public void setLocalSelectDs(String localSelectDs) {
        this.localSelectDs = localSelectDs;
    }

    public OrderMMItem getOrderMMItem() {
        return orderMMItem;
    }

    public void setOrderMMItem(OrderMMItem orderMMItem) {
        this.orderMMItem = orderMMItem;
    }

    public OrderMMSum getOrderMMSum() {
        return orderMMSum;
    }

    public void setOrderMMSum(OrderMMSum orderMMSum) {
        this.orderMMSum = orderMMSum;
    }

    public Check getCheck() {
        return check;
    }

    public void setCheck(Check check) {
        this.check = check;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getShowPic() {
        return showPic;
    }

    public void setShowPic(String showPic) {
        this.showPic = showPic;
    }

    public String getLocalDeleteDS() {
        return localDeleteDS;
    }

    public void setLocalDeleteDS(String localDeleteDS) {
        this.localDeleteDS = localDeleteDS;
    }

    public String getLocalUploadSelectDs() {
        return localUploadSelectDs;
    }

    public void setLocalUploadSelectDs(String localUploadSelectDs) {
        this.localUploadSelectDs = localUploadSelectDs;
    }

    public String getFilterHide() {
        return filterHide;
    }

    public void setFilterHide(String filterHide) {
        this.filterHide = filterHide;
    }

    /**
     * Every value is kept as the attribute string, so flags such as isGift or isSelected are not
     * turned into booleans and callers decide how to read them.
     */
    public static class OrderMMItem {
        private String i;
        private String title;    // 名称
        private String pic;      // 图片标识
        private String hdPic;    // 高清图片标识
        private String isGift;   // 是否为赠品
        private String activityId;  // 活动ID
        private String activityName;  // 活动名称
        private String selecteType;
        private String isSelected;  // 判断赠品是不是被选择的

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getHdPic() {
            return hdPic;
        }

        public void setHdPic(String hdPic) {
            this.hdPic = hdPic;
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

        public String getSelecteType() {
            return selecteType;
        }

        public void setSelecteType(String selecteType) {
            this.selecteType = selecteType;
        }

        public String getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(String isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * Scalar fields are filled by the owner's addOrderMMSum, while rows come from addpSumList,
     * called once per row element.
     */
    public static class OrderMMSum {
        private String check1;
        private String check2;
        /**
         * Starting with an empty list lets addpSumList append without a null check.
         */
        private List<PSum> pSumList = new ArrayList<>();
        private String vi;
        private String ds;
        private String title1;
        private String title2;
        private String menu1;
        private String menu2;

        /**
         * Builds one PSum from the given attributes and appends it, so rows keep the call order
         * and duplicate rows are kept as separate entries; unknown attribute names leave the
         * matching field null.
         */
        public void addpSumList(Attributes attributes) {
            int len = attributes.getLength();
            PSum pSum = new PSum();
            for (int i = 0; i < len; i++) {
                String localname = attributes.getLocalName(i);
                String value = attributes.getValue(localname);
                switch (localname) {
                    case ("title"):
                        pSum.setTitle(value);
                        break;
                    case ("value"):
                        pSum.setValue(value);
                        break;
                    case ("isOut"):
                        pSum.setIsOut(value);
                        break;
                    case ("color"):
                        pSum.setColor(value);
                        break;
                }
            }
            pSumList.add(pSum);
        }

        public String getCheck1() {
            return check1;
        }

        public void setCheck1(String check1) {
            this.check1 = check1;
        }

        public String getCheck2() {
            return check2;
        }

        public void setCheck2(String check2) {
            this.check2 = check2;
        }

        public String getVi() {
            return vi;
        }

        public void setVi(String vi) {
            this.vi = vi;
        }

        public String getDs() {
            return ds;
        }

        public void setDs(String ds) {
            this.ds = ds;
        }

        public String getTitle1() {
            return title1;
        }

        public void setTitle1(String title1) {
            this.title1 = title1;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getMenu1() {
            return menu1;
        }

        public void setMenu1(String menu1) {
            this.menu1 = menu1;
        }

        public String getMenu2() {
            return menu2;
        }

        public void setMenu2(String menu2) {
            this.menu2 = menu2;
        }

        /**
         * Returns the field itself, so changes a caller makes to the returned list show up in this
         * object.
         */
        public List<PSum> getpSumList() {
            return pSumList;
        }

        /**
         * Replaces the list outright; passing null would make the next addpSumList call throw
         * NullPointerException.
         */
        public void setpSumList(List<PSum> pSumList) {
            this.pSumList = pSumList;
        }

        /**
         * One summary row as four raw strings, with no parsing of value or color.
         */
        public static class PSum {
            private String title;
            private String value;
            private String isOut;
            private String color;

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

            public String getIsOut() {
                return isOut;
            }

            public void setIsOut(String isOut) {
                this.isOut = isOut;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }
        }
    }

    /**
     * Holds only a list of check rows, each added by a separate addpCheckList call.
     */
    public static class Check {
        /**
         * Initialised here so addpCheckList can append immediately; setpChecks with null would
         * make that append throw.
         */
        private List<PCheck> pChecks = new ArrayList<>();

        /**
         * Creates one PCheck per call from its ds, hasError and tip attributes and appends it;
         * hasError stays a string, so callers interpret it.
         */
        public void addpCheckList(Attributes attributes) {
            int len = attributes.getLength();
            PCheck pCheck = new PCheck();
            for (int i = 0; i < len; i++) {
                String localname = attributes.getLocalName(i);
                String value = attributes.getValue(localname);
                switch (localname) {
                    case ("ds"):
                        pCheck.setDs(value);
                        break;
                    case ("hasError"):
                        pCheck.setHasError(value);
                        break;
                    case ("tip"):
                        pCheck.setTip(value);
                        break;
                }
            }
            pChecks.add(pCheck);
        }

        /**
         * Returns the live list itself rather than a copy.
         */
        public List<PCheck> getpChecks() {
            return pChecks;
        }

        public void setpChecks(List<PCheck> pChecks) {
            this.pChecks = pChecks;
        }

        public static class PCheck {
            private String ds;
            private String hasError;
            private String tip;

            public String getDs() {
                return ds;
            }

            public void setDs(String ds) {
                this.ds = ds;
            }

            public String getHasError() {
                return hasError;
            }

            public void setHasError(String hasError) {
                this.hasError = hasError;
            }

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }
        }

    }

    /**
     * Shared cell storage for Product and Gift: both add methods append to one list, so edit and
     * choice cells stay interleaved in the order their elements arrived.
     */
    public static class BaseProduct {
        /**
         * Declared with the base type but holding EditItemCell and CSItemCell instances, so
         * readers must check the runtime type before reading anything beyond i.
         */
        private List<ItemCell> itemCellList = new ArrayList<>();


        /**
         * Common base carrying only the i attribute, which both subclasses fill from the attribute
         * named i.
         */
        public static class ItemCell {
            private String i;

            public String getI() {
                return i;
            }

            public void setI(String i) {
                this.i = i;
            }
        }


        /**
         * Builds one EditItemCell and appends it; numeric-looking attributes such as min, max and
         * decimalnumber are stored as strings without range or format checks.
         */
        public void addEditItempCell(Attributes attributes) {
            int len = attributes.getLength();
            EditItemCell itemCell = new EditItemCell();
            for (int i = 0; i < len; i++) {
                String localname = attributes.getLocalName(i);
                String value = attributes.getValue(localname);
                switch (localname) {
                    case ("i"):
                        itemCell.setI(value);
                        break;
                    case ("title"):
                        itemCell.setTitle(value);
                        break;
                    case ("value"):
                        itemCell.setValue(value);
                        break;
                    case ("valueKey"):
                        itemCell.setValueKey(value);
                        break;
                    case ("na"):
                        itemCell.setNa(value);
                        break;
                    case ("rd"):
                        itemCell.setRd(value);
                        break;
                    case ("unit"):
                        itemCell.setUnit(value);
                        break;
                    case ("inputType"):
                        itemCell.setInputType(value);
                        break;
                    case ("decimalnumber"):
                        itemCell.setDecimalnumber(value);
                        break;
                    case ("min"):
                        itemCell.setMin(value);
                        break;
                    case ("max"):
                        itemCell.setMax(value);
                        break;
                    case ("color"):
                        itemCell.setColor(value);
                        break;
                }
            }
            itemCellList.add(itemCell);

        }

        /**
         * Builds one CSItemCell from its attributes and appends it to the same list that
         * addEditItempCell uses.
         */
        public void addCSItempCell(Attributes attributes) {
            int len = attributes.getLength();
            CSItemCell itemCell = new CSItemCell();
            for (int i = 0; i < len; i++) {
                String localname = attributes.getLocalName(i);
                String value = attributes.getValue(localname);
                switch (localname) {
                    case ("i"):
                        itemCell.setI(value);
                        break;
                    case ("title"):
                        itemCell.setTitle(value);
                        break;
                    case ("pickValues"):
                        itemCell.setPickValues(value);
                        break;
                    case ("value"):
                        itemCell.setValue(value);
                        break;
                    case ("valueKey"):
                        itemCell.setValueKey(value);
                        break;
                    case ("na"):
                        itemCell.setNa(value);
                        break;
                    case ("rd"):
                        itemCell.setRd(value);
                        break;
                }
            }
            itemCellList.add(itemCell);

        }

        /**
         * Hands out the live list, so appending to it bypasses the two add methods.
         */
        public List<ItemCell> getItemCellList() {
            return itemCellList;
        }

        public void setItemCellList(List<ItemCell> itemCellList) {
            this.itemCellList = itemCellList;
        }

        /**
         * The value field is named Value with a capital V, which differs from the setter's
         * parameter name, so setValue assigns it without this.
         */
        public static class CSItemCell extends ItemCell {
            private String Value;
            private String na;
            private String rd;
            private String title;
            private String pickValues;
            private String valueKey;

            public String getValueKey() {
                return valueKey;
            }

            public void setValueKey(String valueKey) {
                this.valueKey = valueKey;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPickValues() {
                return pickValues;
            }

            public void setPickValues(String pickValues) {
                this.pickValues = pickValues;
            }

            public String getValue() {
                return Value;
            }

            public void setValue(String value) {
                Value = value;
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
         * Holds the attributes of an editable cell; each one is a raw string straight from the
         * parser.
         */
        public static class EditItemCell extends ItemCell {
            private String min;
            private String max;
            private String valueKey;
            private String color;
            private String decimalnumber;
            private String inputType;
            private String unit;
            private String rd;
            private String title;
            private String value;
            private String na;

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

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getValueKey() {
                return valueKey;
            }

            public void setValueKey(String valueKey) {
                this.valueKey = valueKey;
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
        }
    }

    /**
     * Adds nothing to BaseProduct; the separate type only keeps product and gift fields distinct
     * in the owner.
     */
    public static class Product extends BaseProduct {

    }

    /**
     * Same as Product: inherits the cell list and both add methods unchanged.
     */
    public static class Gift extends BaseProduct {

    }
}
