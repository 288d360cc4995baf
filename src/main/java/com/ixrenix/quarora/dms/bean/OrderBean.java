/*
 * Carries one order's header data between Android components as a Parcelable and bridges it to
 * form-driven pages. The Parcel constructor and writeToParcel handle the same fields in the same
 * order, so the two lists must change together. findContent and setUploadfield map string ids onto
 * fields, and send any id they don't name to extensionAttrs. gotoReceiveConfirmWorkflow takes a
 * workflow id from the hosting DmsActivity's page attributes, flattens the order with
 * packageParams and starts RtxFragmentActivity.
 */
package com.ixrenix.quarora.dms.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import java.util.ArrayList;
import java.util.UUID;

import net.quarora.baseutils.StringUtil;

public class OrderBean implements Parcelable {

    //订单状态
    public static final int ORDER_STATUS_TOBE_CONFIRM = 20;
    public static final int ORDER_STATUS_REJECT_CONFIRM = 45;//已拒绝
    public static final int ORDER_STATUS_TOBE_VERIFY = 30;
    public static final int ORDER_STATUS_TOBE_DISTRIBUTE_CONFIRM = 40;//已确认待分配
    public static final int ORDER_STATUS_TOBE_DELIVER = 50;
    public static final int ORDER_STATUS_PART_DELIVER = 60;//部分发货
    public static final int ORDER_STATUS_ALL_DELIVER = 70;//全部发货
    public static final int ORDER_STATUS_PART_ARRIVAL = 80;//部分到货
    public static final int ORDER_STATUS_DONE = 90;//已到货
    public static final int ORDER_STATUS_VERIFY_FAILED = 100;
    public static final int ORDER_STATUS_CANCEL = 110;//已审核取消
    public static final int ORDER_STATUS_DISTRIBUTE_CANCEL = 111;//分配取消

    public static final String DELIVERY_MODE_DISPATCH = "0";//订单配送方式
    public static final String DELIVERY_MODE_SELFTAKE = "1";//订单配送方式

    private String orderId;
    private String orderCode;
    private String orderType;//订单类型
    private String orderCreateTime;//创建时间
    private int orderStatus;//订单状态
    /**
     * formatOrderCode uses the length of this name to decide how much of the order code to cut, so
     * it must be set before that call.
     */
    private String orderStatusName;//订单状态名称

    private String contactname;  //收货人姓名
    private String selfContactname;//连系人姓名
    private String contactfax;   //传真号码
    private String contactphone;//联系电话

    private String recvAddress;//收货地址
    private String selfaddress;  //自提地址

    private String supplierId;//供货商编号
    private String suppilerName;//供货商名称
    private String buyerName;//采购商名称

    private String orderPaymentMode;//支付方式
    private String deliveryTime;//配送时间
    private String distributionMode;//配送方式
    /**
     * Starts as DELIVERY_MODE_DISPATCH ("0") for beans made with the no-arg constructor; the
     * Parcel constructor overwrites it with whatever was written.
     */
    private String deliveryMode = DELIVERY_MODE_DISPATCH;
    private String identityNumber;//身份证号
    private String plateNumber;//车牌号
    private String branchName;//所属品牌

    private String orderComment;//订单备注

    private int productCount;//产品数量
    private int countFlag;//计数开关

    private double orderPrice;//订单金额
    /**
     * findContent("Amount") and packageParams report this preformatted text, not orderPrice.
     */
    private String orderPriceStr;//格式化的订单金额

    private boolean isFactory;//是否厂商
    private boolean isMySelf;//是否是自己的

    private String salesName;//业务员姓名
    private String salesPhoneNumber;//业务员电话

    private String switcher;//供货小开关 数字

    /**
     * May be null; findContent and setUploadfield check it before use, and it is parceled last.
     */
    private ExtensionAttrs extensionAttrs;

    public OrderBean() {

    }

    /**
     * Parcel data carries no field names, so this read order must match writeToParcel exactly;
     * adding or moving a field on one side only shifts every later value.
     */
    protected OrderBean(Parcel in) {
        orderId = in.readString();
        orderCode = in.readString();
        orderType = in.readString();
        orderCreateTime = in.readString();
        orderStatus = in.readInt();
        orderStatusName = in.readString();
        contactname = in.readString();
        selfContactname = in.readString();
        contactfax = in.readString();
        contactphone = in.readString();
        recvAddress = in.readString();
        selfaddress = in.readString();
        supplierId = in.readString();
        suppilerName = in.readString();
        buyerName = in.readString();
        orderPaymentMode = in.readString();
        deliveryTime = in.readString();
        distributionMode = in.readString();
        deliveryMode = in.readString();
        identityNumber = in.readString();
        plateNumber = in.readString();
        branchName = in.readString();
        orderComment = in.readString();
        productCount = in.readInt();
        countFlag = in.readInt();
        orderPrice = in.readDouble();
        orderPriceStr = in.readString();
        // Booleans travel as one byte; any non-zero byte reads back as true.
        isFactory = in.readByte() != 0;
        isMySelf = in.readByte() != 0;
        salesName = in.readString();
        salesPhoneNumber = in.readString();
        switcher = in.readString();
        // This class's loader is used to rebuild the ExtensionAttrs; a null written by
        // writeParcelable comes back as null.
        extensionAttrs = in.readParcelable(getClass().getClassLoader());
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getSelfContactname() {
        return selfContactname;
    }

    public void setSelfContactname(String selfContactname) {
        this.selfContactname = selfContactname;
    }

    public String getContactfax() {
        return contactfax;
    }

    public void setContactfax(String contactfax) {
        this.contactfax = contactfax;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getRecvAddress() {
        return recvAddress;
    }

    public void setRecvAddress(String address) {
        this.recvAddress = address;
    }

    public String getSelfaddress() {
        return selfaddress;
    }

    public void setSelfaddress(String selfaddress) {
        this.selfaddress = selfaddress;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSuppilerName() {
        return suppilerName;
    }

    public void setSuppilerName(String suppilerName) {
        this.suppilerName = suppilerName;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getOrderPaymentMode() {
        return orderPaymentMode;
    }

    public void setOrderPaymentMode(String orderPaymentMode) {
        this.orderPaymentMode = orderPaymentMode;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDistributionMode() {
        return distributionMode;
    }

    public void setDistributionMode(String distributionMode) {
        this.distributionMode = distributionMode;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getOrderComment() {
        return orderComment;
    }

    public void setOrderComment(String orderComment) {
        this.orderComment = orderComment;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getCountFlag() {
        return countFlag;
    }

    public void setCountFlag(int countFlag) {
        this.countFlag = countFlag;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderPriceStr() {
        return orderPriceStr;
    }

    public void setOrderPriceStr(String orderPriceStr) {
        this.orderPriceStr = orderPriceStr;
    }

    public boolean isFactory() {
        return isFactory;
    }

    public void setIsFactory(boolean isFactory) {
        this.isFactory = isFactory;
    }

    public boolean isMySelf() {
        return isMySelf;
    }

    public void setIsMySelf(boolean isMySelf) {
        this.isMySelf = isMySelf;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getSalesPhoneNumber() {
        return salesPhoneNumber;
    }

    public void setSalesPhoneNumber(String salesPhoneNumber) {
        this.salesPhoneNumber = salesPhoneNumber;
    }

    public String getSwitcher() {
        return switcher;
    }

    public void setSwitcher(String switcher) {
        this.switcher = switcher;
    }

    public ExtensionAttrs getExtensionAttrs() {
        return extensionAttrs;
    }

    public void setExtensionAttrs(ExtensionAttrs extensionAttrs) {
        this.extensionAttrs = extensionAttrs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field to rebuild beans from a Parcel and to make typed
     * arrays of them.
     */
    public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {

        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };

    // Shortens a long order code when the status name takes more room
    public String formatOrderCode() {
        String delicode = orderCode;
        // A null orderStatusName or orderCode throws NullPointerException here or on the next
        // line.
        int codelength = getOrderStatusName().length();
        // Cuts one character from the end of the code for each character the status name has
        // beyond four, but only for codes longer than 20. Example: a 6-character name and a
        // 24-character code drop 2 characters, giving 22 plus "…". Names of four or fewer
        // characters, or codes of 20 or fewer, return the code unchanged.
        if (codelength > 4 && orderCode.length() > 20) {
            delicode = orderCode.substring(0, orderCode.length() - (codelength - 4));
            delicode += "…";
        }
        return delicode;
    }

    public void gotoReceiveConfirmWorkflow(Context context) {
        // The cast throws ClassCastException unless the context is a DmsActivity.
        DmsActivity dmsActivity = (DmsActivity) context;
        DmsPageAttributes attr = dmsActivity.getPageAttributesByPageName("orderlink");
        String workflowId = "";
        // A missing "orderlink" page or missing "arrivalConfirmLink" entry leaves workflowId
        // empty, which the blank check below catches.
        if (attr != null && attr.getDsSet().get("arrivalConfirmLink") != null) {
            // Only the scheme prefix is removed; what remains must be UUID text for the parse
            // below.
            workflowId = attr.getDsSet().get("arrivalConfirmLink").replace("xw-affairs://", "");
        }

        // With no workflow id, a short form_no_exist toast is shown and nothing is started.
        if (StringUtil.isBlank(workflowId)) {
            Toast toast = Toast.makeText(context,context.getString(R.string.form_no_exist),Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }

            return;
        }

        // UUID.fromString throws IllegalArgumentException for text that is not in UUID form, and
        // nothing here catches it.
        UUID workflowUid = UUID.fromString(workflowId);
        int enterpriseNum = UserProxy.getEnterpriseNumber();
        String title = context.getString(R.string.receive_confirm);
        Intent intent = new Intent(context, RtxFragmentActivity.class);
        // The UUID is stored as a Serializable extra under "workflowid", alongside the enterprise
        // number and title.
        intent.putExtra("workflowid", workflowUid);
        intent.putExtra("enterprisenumber", enterpriseNum);
        intent.putExtra("title", title);

        ArrayList<String> params = packageParams(this);
        intent.putStringArrayListExtra("params", params);
        context.startActivity(intent);

    }

    // Flat list of alternating key and value
    private ArrayList<String> packageParams(OrderBean orderData) {
        ArrayList<String> params = new ArrayList<>();

        params.add("orderid");
        params.add(orderData.getOrderId());

        params.add("ordercode");
        params.add(orderData.getOrderCode());

        params.add("distributorname");
        params.add(orderData.getSuppilerName());

        params.add("xiajiname");
        params.add(orderData.getBuyerName());

        params.add("createtime");
        params.add(orderData.getOrderCreateTime());

        params.add("ordertype");
        params.add(orderData.getOrderType());

        params.add("OrderStatus");
        params.add(orderData.getOrderStatusName());

        params.add("brandname");
        params.add(orderData.getBranchName());

        params.add("PaymentMode");
        params.add(orderData.getOrderPaymentMode());

        // Sends the raw mode code, "0" or "1" per the DELIVERY_MODE constants, not display text.
        params.add("DeliveryMode");
        params.add(orderData.getDeliveryMode());

        params.add("Contacts");
        params.add(orderData.getContactname());

        params.add("ContactNumber");
        params.add(orderData.getContactphone());

        params.add("ContactFax");
        params.add(orderData.getContactfax());

        params.add("idnumber");
        params.add(orderData.getIdentityNumber());

        params.add("platenumber");
        params.add(orderData.getPlateNumber());

        params.add("RecvAddress");
        params.add(orderData.getRecvAddress());

        params.add("yeusername");
        params.add(orderData.getSalesName());

        params.add("yemobilephone");
        params.add(orderData.getSalesPhoneNumber());

        params.add("DeliveryTime");
        params.add(orderData.getDeliveryTime());

        params.add("DistributionMode");
        params.add(orderData.getDistributionMode());

        params.add("remark");
        params.add(orderData.getOrderComment());

        params.add("Amount");
        params.add(orderData.getOrderPriceStr());

        params.add("allcount");
        // productCount becomes text, so an unset count is sent as "0".
        params.add(String.valueOf(orderData.getProductCount()));

        return params;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderCode);
        dest.writeString(orderType);
        dest.writeString(orderCreateTime);
        dest.writeInt(orderStatus);
        dest.writeString(orderStatusName);
        dest.writeString(contactname);
        dest.writeString(selfContactname);
        dest.writeString(contactfax);
        dest.writeString(contactphone);
        dest.writeString(recvAddress);
        dest.writeString(selfaddress);
        dest.writeString(supplierId);
        dest.writeString(suppilerName);
        dest.writeString(buyerName);
        dest.writeString(orderPaymentMode);
        dest.writeString(deliveryTime);
        dest.writeString(distributionMode);
        dest.writeString(deliveryMode);
        dest.writeString(identityNumber);
        dest.writeString(plateNumber);
        dest.writeString(branchName);
        dest.writeString(orderComment);
        dest.writeInt(productCount);
        dest.writeInt(countFlag);
        dest.writeDouble(orderPrice);
        dest.writeString(orderPriceStr);
        // true is written as 1 and false as 0, matching the != 0 test on read.
        dest.writeByte((byte)(isFactory ? 1 : 0));
        dest.writeByte((byte)(isMySelf ? 1 : 0));
        dest.writeString(salesName);
        dest.writeString(salesPhoneNumber);
        dest.writeString(switcher);
        // flags is passed through so nested ExtensionAttrs data is written under the same rules as
        // this bean.
        dest.writeParcelable(extensionAttrs,flags);
    }

    /**
     * Returns null for an id with no case when extensionAttrs is null. productCount and isFactory
     * are returned as String.valueOf text, such as "0" or "false". A null id throws
     * NullPointerException from the string switch.
     */
    public String findContent(String id) {
        String content = null;
        switch(id) {
            case "DeliveryTime":
                content = deliveryTime;
                break;
            case "OrderCode":
                content = orderCode;
                break;
            // "Contacts" and "contactname" both read contactname.
            case "Contacts":
                content = contactname;
                break;
            // Both spellings read the same contactphone field.
            case "contactphone":
            case "ContactNumber":
                content = contactphone;
                break;
            case "contactfax":
                content = contactfax;
                break;
            case "selfaddress":
                content = selfaddress;
                break;
            case "address":
                content = recvAddress;
                break;
            case "contactname":
                content = contactname;
                break;
            case "IDnumber":
                content = identityNumber;
                break;
            case "plateNumber":
                content = plateNumber;
                break;
            case "branchName":
                content = branchName;
                break;
            case "OrderPaymentMode":
                content = orderPaymentMode;
                break;
            case "remark":
                content = orderComment;
                break;
            case "productCount":
                content = String.valueOf(productCount);
                break;
            case "Amount":
                content = orderPriceStr;
                break;
            case "distributorname":
                content = suppilerName;
                break;
            case "distributorid":
                content = supplierId;
                break;
            case "isFactory":
                content = String.valueOf(isFactory);
                break;
            default:
                // ExtensionAttrs decides the result for any id not listed above.
                if (extensionAttrs != null) content = extensionAttrs.getField(id);
                break;
        }
        return content;
    }

    /**
     * Only seven ids write named fields, with the same spellings findContent reads, so those
     * values read back by id. Every other id goes to extensionAttrs, or is dropped when it is
     * null. An id such as "address" reads recvAddress in findContent, but writing it here goes to
     * extensionAttrs, so the new value does not read back.
     */
    public void setUploadfield(String id, String content) {
        switch (id) {
            case "OrderPaymentMode":
                setOrderPaymentMode(content);
                break;
            case "Contacts":
                setContactname(content);
                break;
            case "ContactNumber":
                setContactphone(content);
                break;
            case "plateNumber":
                setPlateNumber(content);
                break;
            case "remark":
                setOrderComment(content);
                break;
            case "IDnumber":
                setIdentityNumber(content);
                break;
            case "DeliveryTime":
                setDeliveryTime(content);
                break;
            default:
                if (extensionAttrs != null) extensionAttrs.setValueByKey(id, content);
                break;
        }
    }
}
