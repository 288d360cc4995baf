/*
 * Reads app settings kept as name/value string rows in the configs table and turns each into a
 * typed result. Every getter passes one key constant to getValueByName. That method queries the
 * row whose name column equals the key and returns its value column, or null when no row matches.
 * Each getter then maps null to its own default: an empty string, a fixed text, 0, or true or
 * false depending on the flag. Writes go through insertWithOnConflict, which is package-private,
 * so only code in this package can add rows.
 */
package com.ixrenix.basedatabase.configs;

import static android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.ixrenix.basedatabase.utils.DatabaseHelper;

public class ConfigsProvider {
    /**
     * Table holding the settings; NAME and VALUE are the column names used both in the lookup
     * query and as keys in the ContentValues given to insertWithOnConflict.
     */
    public static final String TABLE_NAME = "configs";

    public static final String NAME = "name";
    public static final String VALUE = "value";

    /**
     * Keys stored in the name column. The string values, not the constant names, are what gets
     * matched, so changing a value here leaves rows saved under the old key unreachable.
     */
    static final String CUSTOMER_SERVICE_NUMBER = "CustomerServiceNumber";// 客服电话
    static final String INVALID_DATE = "InvalidDate";// 用来标记REST请求内容是否过期
    static final String RELEASE_CHAT_FUNC = "ReleaseChatFunction";
    static final String UPDATE_URL = "UpdateUrl";
    static final String HELP_URL = "HelpUrl";
    static final String VERSION_NUMBER = "VersionNumber";
    static final String CLIENT_TYPE_NUMBER = "ClientTypeNumber";
    static final String BLUETOOTH_COMMAND = "BluetoothCommand";
    static final String BUILD_NUMBER = "BuildNumber";
    static final String MSG_YI_DONG_NUMBER = "MsgYiDongNumber";// 移动短信号码
    static final String MSG_DIAN_XIN_NUMBER = "MsgDianXinNumber";// 电信短信号码
    static final String MSG_LIAN_TONG_NUMBER = "MsgLianTongNumber";// 联通短信号码
    static final String BALANCE_DOMAIN_NAME = "BalanceDomainName";
    static final String BALANCE_PORT = "BalancePort";
    static final String GATEWAY_DOMAIN_NAME = "GatewayDomainName";
    static final String GATEWAY_PORT = "GatewayPort";
    static final String STORAGE_SERVER_DOMAIN_NAME = "StorageServerDomainName";
    static final String XMPP_SERVER_DOMAIN_NAME = "XMPPServerDomainName";
    static final String MQTT_SERVER_DOMAIN_NAME = "MQTTServerDomainName";

    static final String XMPP_SERVER_PORT = "XMPPServerPort";
    static final String XMPP_SERVER_OTHERS = "XMPPServerOthers";

    static final String DEFAULT_ENTERPRISE_NUMBER = "DefaultEnterpriseNumber";

    /**
     * The stored key is GatewayVersion even though the constant is GATEWAY_TYPE; isOldGateway
     * reads it and treats only the value 0 as the old gateway.
     */
    static final String GATEWAY_TYPE = "GatewayVersion";// 用来区分网关是否为老版本

    /**
     * Read back as text by getBkgLocationInterval, which returns 15 when unset; the start and end
     * keys below default to 09:00 and 18:00 the same way.
     */
    static final String BACKGROUND_LOCATION_INTERVAL = "BackgroundLocationInterval";//后台定位时间间隔（分钟）
    static final String BACKGROUND_LOCATION_START = "BackgroundLocationStart";//后台定位开始时间
    static final String BACKGROUND_LOCATION_END = "BackgroundLocationEnd";//后台定位结束时间
    static final String OPEN_BACKGROUND_LOCATION = "OpenBackgroundLocation";//标识是否启动后台定位功能
    static final String ENTERPRISE_NUMBER_FOR_LOAD_BALANCE_BEFORE_LOGIN = "EnterpriseNumberForLoadBalanceBeforeLogin";

    static final String USE_NEW_LOGIN_INTERFACE = "UseNewLoginInterface";
    static final String USE_OFF_LOGIN = "UseOffLogin";//用于标识离线登录功能
    static final String HOMEPAGE_FORMATION = "HomepageFormation";

    static final String LOAD_BALANCING = "LoadBalancing";// 标记是否开启负载均衡
    static final String CONNECT_XMPP = "ConnectXMPP";// 标记是否连接XMPP
    static final String USE_CELLPHONE_TIME = "UseCellphoneTime";// 标记是否使用手机时间

    static final String CAMERA_MODE = "CameraMode";// 标识使用什么样的相机模式

    static final String LOGIN_BY_SSO = "LoginBySSO";

    static final String SHOW_BUSINESS_EVENT = "ShowBusinessEvent";

    static final String SHOW_ONLINE_SERVICE = "ShowOnlineService";//标识是否显示在线客服

    static final String GPS_SWITCHER = "GpsSwitcher";//标识是否需要Gps

    static final String SHOW_QUICK_EXPERIENCE = "ShowQuickExperience";//标识是否显示快捷体验按钮

    static final String SHOW_IP_SETUP = "ShowIPSetup";

    static final String RMD_APPLY_STATUS = "ApplyRemindStatus";
    static final String RMD_REPORT_STATUS = "ReportRemindStatus";
    static final String RMD_ORDER_STATUS = "OrderRemindStatus";
    static final String RMD_SYSTEM_STATUS = "SystemRemindStatus";

    static final String RELEASE_CUSTOMER_ADDRESS_BOOK = "ReleaseCustomerAddressBook";//标记是否发布客户通讯录功能

    //标准http协议地址
   static final String STANDARD_HTTP_URL = "standardHttpUrl";

    /**
     * Holds the application context rather than the caller's, so a long-lived provider does not
     * keep an Activity or other short-lived context alive.
     */
    private final Context context;

    public ConfigsProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * With CONFLICT_REPLACE, a row that collides with an existing one on a unique or primary-key
     * constraint replaces it instead of failing; values must use the NAME and VALUE column keys
     * for getValueByName to find it.
     */
    void insertWithOnConflict(ContentValues values) {
        DatabaseHelper.getInstance(context).insertOnConflict(TABLE_NAME, null, values, CONFLICT_REPLACE);
    }

    /**
     * Unlike most string getters this one returns null when the key is unset, so callers must
     * handle null.
     */
    public String getInvalidDate() {
        return getValueByName(INVALID_DATE);
    }

    /**
     * Flags use two encodings, 1/0 and true/false. Here only the string 1 counts, so a stored true
     * returns false; a missing row also returns false.
     */
    public boolean isGpsSwitcherOn(){
        String value = getValueByName(GPS_SWITCHER);
        return (value != null) && value.equals("1");
    }

    /**
     * A missing row counts as on. Null gives true, so only a stored value other than 1, such as 0,
     * turns the new login interface off.
     */
    public boolean isUsingNewLoginInterface() {
        String value = getValueByName(USE_NEW_LOGIN_INTERFACE);
        return value == null || value.equals("1");
    }

    public boolean isUsingOffLoginInterface() {
        String value = getValueByName(USE_OFF_LOGIN);
        return (value != null) && (value.equals("1"));
    }

    /**
     * Default-on flag in the true/false encoding: a missing row or true gives true, while false or
     * 1 gives false.
     */
    public boolean isReleasingChatFunc() {
        String value = getValueByName(RELEASE_CHAT_FUNC);
        return value == null || value.equals("true");
    }

    public boolean isReleasingCustomerAddressBookFunc() {
        String value = getValueByName(RELEASE_CUSTOMER_ADDRESS_BOOK);
        return (value == null)||(value.equals("true"));
    }
    
    /**
     * Default-off flag: only an exact, case-sensitive true enables it, so TRUE or 1 returns false.
     */
    public boolean isLoggingBySSO() {
        String value = getValueByName(LOGIN_BY_SSO);
        return (value != null) && value.equals("true");
    }

    /**
     * Here 0, not 1, means showing: a stored 0 returns true and 1 returns false. A missing row
     * returns false.
     */
    public boolean isShowingBusinessEvent() {
        String value = getValueByName(SHOW_BUSINESS_EVENT);
        return (value != null) && value.equals("0");
    }

    /**
     * A stored 0 marks the old gateway. A missing row, or any other value such as 1, counts as not
     * old, which LoadBalanceProxy maps to the multi-tenant type.
     */
    public boolean isOldGateway() {
        String value = getValueByName(GATEWAY_TYPE);
        return (value != null) && value.equals("0");
    }

    public boolean isUsingSystemCamera() {
        String value = getValueByName(CAMERA_MODE);
        return value == null || value.equals("1");
    }

    public boolean isOpeningLoadBalancing() {
        String value = getValueByName(LOAD_BALANCING);
        return value == null || value.equals("true");
    }

    public boolean isConnectingXMPP() {
        String value = getValueByName(CONNECT_XMPP);
        return value == null || value.equals("true");
    }

    public boolean isShowingQuickExperience() {
        String value = getValueByName(SHOW_QUICK_EXPERIENCE);
        return (value != null) && value.equals("1");
    }

    public boolean isShowingIPSetup(){
        String value = getValueByName(SHOW_IP_SETUP);
        return (value != null) && value.equals("0");
    }

    /**
     * A missing row counts as using the phone's time, and so does a stored 0; any other value,
     * such as 1, returns false.
     */
    public boolean isUsingCellphoneTime() {
        String value = getValueByName(USE_CELLPHONE_TIME);
        return value == null || value.equals("0");
    }

    public boolean isShowingOnlineService() {
        String value = getValueByName(SHOW_ONLINE_SERVICE);
        return (value != null) && value.equals("0");
    }

    /**
     * This and the other string getters that use the empty-string default never return null, so
     * callers can use the result without a null check.
     */
    public String getHomepageFormation() {
        String value = getValueByName(HOMEPAGE_FORMATION);
        return (value == null) ? ("") : (value);
    }

    public String getDefaultEnterpriseNumber() {
        String value = getValueByName(DEFAULT_ENTERPRISE_NUMBER);
        return (value == null) ? ("") : (value);
    }

    public String getBluetoothCommand() {
        String value = getValueByName(BLUETOOTH_COMMAND);
        return (value == null) ? ("") : (value);
    }
    
    public String getHelpUrl() {
        String value = getValueByName(HELP_URL);
        return (value == null) ? ("") : (value);
    }

    /**
     * A missing key is parsed as 0, and non-numeric text such as abc also yields 0 instead of
     * throwing, so 0 doubles as the not-set value.
     */
    public int getBuildNumber() {
        String value = getValueByName(BUILD_NUMBER);
        if (value == null) {
            value = "0";
        }
        int buildNumber;
        try {
            buildNumber = Integer.parseInt(value);
        } catch (NumberFormatException ignore) {
            buildNumber = 0;
        }
        return buildNumber;
    }

    /**
     * Same rules as getBuildNumber: null becomes 0 and any parse failure becomes 0.
     */
    public int getVersionNumber() {
        String value = getValueByName(VERSION_NUMBER);
        if (value == null) {
            value = "0";
        }
        int versionNumber;
        try {
            versionNumber = Integer.parseInt(value);
        } catch (NumberFormatException ignore) {
            versionNumber = 0;
        }
        return versionNumber;
    }

    public String getUpdateUrl() {
        String value = getValueByName(UPDATE_URL);
        return (value == null) ? ("") : (value);
    }

    public String getCustomerServiceNumber() {
        String value = getValueByName(CUSTOMER_SERVICE_NUMBER);
        return (value == null) ? ("") : (value);
    }

    public int getClientTypeNumber() {
        String value = getValueByName(CLIENT_TYPE_NUMBER);
        if (value == null) {
            value = "0";
        }
        int clientNumber;
        try {
            clientNumber = Integer.parseInt(value);
        } catch (NumberFormatException ignore) {
            clientNumber = 0;
        }
        return clientNumber;
    }

    public String getSMSYiDongNumber() {
        String value = getValueByName(MSG_YI_DONG_NUMBER);
        return (value == null) ? ("") : (value);
    }

    public String getSMSLianTongNumber() {
        String value = getValueByName(MSG_LIAN_TONG_NUMBER);
        return (value == null) ? ("") : (value);
    }

    public String getSMSDianXinNumber() {
        String value = getValueByName(MSG_DIAN_XIN_NUMBER);
        return (value == null) ? ("") : (value);
    }

    public String getBalanceDomainName() {
        String value = getValueByName(BALANCE_DOMAIN_NAME);
        return (value == null) ? ("") : (value);
    }

    /**
     * The port is kept as a string. Callers that need a number must parse it, and an unset key
     * yields an empty string, which Integer.parseInt rejects.
     */
    public String getBalancePort() {
        String value = getValueByName(BALANCE_PORT);
        return (value == null) ? ("") : (value);
    }

    public String getGatewayDomainName() {
        String value = getValueByName(GATEWAY_DOMAIN_NAME);
        return (value == null) ? ("") : (value);
    }

    public String getGatewayPort() {
        String value = getValueByName(GATEWAY_PORT);
        return (value == null) ? ("") : (value);
    }

    public String getStorageServerDomainName() {
        String value = getValueByName(STORAGE_SERVER_DOMAIN_NAME);
        return (value == null) ? ("") : (value);
    }

    public String getXMPPServerDomainName() {
        String value = getValueByName(XMPP_SERVER_DOMAIN_NAME);
        return (value == null) ? ("") : (value);
    }

    public String getXMPPServerPort() {
        String value = getValueByName(XMPP_SERVER_PORT);
        return (value == null) ? ("") : (value);
    }

    public String getXMPPServerOther() {
        String value = getValueByName(XMPP_SERVER_OTHERS);
        return (value == null) ? ("") : (value);
    }

    public String getMQTTServerDomainName() {
        String value = getValueByName(MQTT_SERVER_DOMAIN_NAME);
        return (value == null) ? ("") : (value);
    }

    public boolean isOpeningBkgLocation() {
        String value = getValueByName(OPEN_BACKGROUND_LOCATION);
        return (value != null) && value.equals("true");
    }

    /**
     * The stored text is returned as-is and is not checked to be a number; 15 is used only when
     * the row is absent.
     */
    public String getBkgLocationInterval() {
        String value = getValueByName(BACKGROUND_LOCATION_INTERVAL);
        return (value == null) ? ("15") : (value);
    }

    public String getBkgLocationStartTime() {
        String value = getValueByName(BACKGROUND_LOCATION_START);
        return (value == null) ? ("09:00") : (value);
    }

    public String getBkgLocationEndTime() {
        String value = getValueByName(BACKGROUND_LOCATION_END);
        return (value == null) ? ("18:00") : (value);
    }

    public String getStandardHttpUrl() {
        String value = getValueByName(STANDARD_HTTP_URL);
        return (value == null) ? ("") : (value);
    }

    /**
     * The four remind statuses are returned as raw stored text, with an empty string when unset.
     */
    public String getApplyRemind() {
        String value = getValueByName(RMD_APPLY_STATUS);
        return (value == null) ? ("") : (value);
    }

    public String getReportRemind() {
        String value = getValueByName(RMD_REPORT_STATUS);
        return (value == null) ? ("") : (value);
    }

    public String getOrderRemind() {
        String value = getValueByName(RMD_ORDER_STATUS);
        return (value == null) ? ("") : (value);
    }

    public String getSystemRemind() {
        String value = getValueByName(RMD_SYSTEM_STATUS);
        return (value == null) ? ("") : (value);
    }
    
    /**
     * Unlike the other numeric getters there is no null check here, but Integer.parseInt(null)
     * throws NumberFormatException, so a missing key still ends as 0 through the catch.
     */
    public int getEnterpriseForLoadBalanceBeforeLogin() {
        String s = getValueByName(ENTERPRISE_NUMBER_FOR_LOAD_BALANCE_BEFORE_LOGIN);
        int enterpriseId;
        try {
            enterpriseId = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            enterpriseId = 0;
        }
        return enterpriseId;
    }

    @Nullable
    private String getValueByName(String what) {
        // Passes the key as a bound argument instead of joining it into the SQL, so a key
        // containing quotes still matches literally.
        Cursor cursor = DatabaseHelper.getInstance(context).rawQuery(TABLE_NAME, NAME + "=?", new String[]{what});
        String result = null;
        // Only the first matching row is read; if several rows share a name, which one comes first
        // depends on the query's order.
        if (cursor.moveToNext()) {
            // A SQL NULL in the value column also comes back as null, so to every getter it looks
            // the same as a missing row.
            result = cursor.getString(cursor.getColumnIndex(VALUE));
        }
        // Closed on every call so that the many getter calls do not leave cursors open.
        cursor.close();
        return result;
    }
}
