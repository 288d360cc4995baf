/*
 * Persists one LoadBalanceInfo as the row with id 1 in the load_balance table and reads it back.
 * saveLoadBalanceInfo writes every field with CONFLICT_REPLACE. getLoadBalanceInfo copies the row
 * with id 1 into a new object, or returns null when none exists. deleteLoadBalanceInf clears the
 * whole table. The constructor and methods are package-private, so code outside the package cannot
 * call them directly; LoadBalanceProxy wraps all three and keeps a cached copy.
 */
package com.ixrenix.basedatabase.loadbalance;

import static android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixrenix.basedatabase.utils.DatabaseHelper;

public class LoadBalanceProvider {
    public static String TABLE_NAME = "load_balance";

    public static String ROW_ID = "id";
    public static String GATEWAY_IP = "gateway_ip";
    public static String GATEWAY_PORT = "gateway_port";

    public static String LOAD_BALANCE_IP_1 = "load_balance_ip_1";
    public static String LOAD_BALANCE_IP_2 = "load_balance_ip_2";
    public static String LOAD_BALANCE_PORT = "load_balance_port";

    public static String XMPP_SERVER_IP = "xmpp_server_ip";
    public static String XMPP_SERVER_PORT = "xmpp_server_port";
    public static String XMPP_SERVER_NAME = "xmpp_server_name";

    public static String GATEWAY_TYPE = "gateway_type";
    /**
     * These are values written into the GATEWAY_TYPE column, not column names; LoadBalanceProxy
     * chooses between them from ConfigsProvider.isOldGateway.
     */
    public static String GATEWAY_TYPE_OLD = "gateway_type_old";
    public static String GATEWAY_TYPE_MULTI_TENANT = "gateway_type_multi_tenant";

    private final Context context;
    LoadBalanceProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    void saveLoadBalanceInfo(LoadBalanceInfo loadBalanceInfo) {
        ContentValues values = new ContentValues();
        // A fixed id of 1 means that, where id is the unique key, each save replaces the previous
        // row under CONFLICT_REPLACE instead of adding another.
        values.put(ROW_ID, 1);
        values.put(GATEWAY_IP, loadBalanceInfo.gatewayIP);
        values.put(GATEWAY_PORT, loadBalanceInfo.gatewayPort);
        
        // loadBalanceIP2 may be null, as in LoadBalanceProxy's fallback; ContentValues then stores
        // SQL NULL, which reads back as null.
        values.put(LOAD_BALANCE_IP_1, loadBalanceInfo.loadBalanceIP1);
        values.put(LOAD_BALANCE_IP_2, loadBalanceInfo.loadBalanceIP2);
        values.put(LOAD_BALANCE_PORT, loadBalanceInfo.loadBalancePort);
        
        values.put(XMPP_SERVER_IP, loadBalanceInfo.xmppServerIP);
        values.put(XMPP_SERVER_PORT, loadBalanceInfo.xmppServerPort);
        values.put(XMPP_SERVER_NAME, loadBalanceInfo.xmppServerName);
        
        values.put(GATEWAY_TYPE, loadBalanceInfo.gatewayType);
        
        DatabaseHelper.getInstance(context).insertOnConflict(TABLE_NAME, null, values, CONFLICT_REPLACE);
    }

    LoadBalanceInfo getLoadBalanceInfo() {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // Only the row with id 1 is looked up, matching the fixed id that saveLoadBalanceInfo
        // writes.
        Cursor cursor = helper.rawQuery(TABLE_NAME, ROW_ID + "=?", new String[]{"1"});
        LoadBalanceInfo info = null;
        if (cursor.moveToNext()) {
            info = new LoadBalanceInfo();
            
            info.gatewayIP = cursor.getString(cursor.getColumnIndex(GATEWAY_IP));
            info.gatewayPort = cursor.getInt(cursor.getColumnIndex(GATEWAY_PORT));
            
            info.loadBalanceIP1 = cursor.getString(cursor.getColumnIndex(LOAD_BALANCE_IP_1));
            info.loadBalanceIP2 = cursor.getString(cursor.getColumnIndex(LOAD_BALANCE_IP_2));
            info.loadBalancePort = cursor.getInt(cursor.getColumnIndex(LOAD_BALANCE_PORT));
            
            info.xmppServerIP = cursor.getString(cursor.getColumnIndex(XMPP_SERVER_IP));
            info.xmppServerPort = cursor.getInt(cursor.getColumnIndex(XMPP_SERVER_PORT));
            info.xmppServerName = cursor.getString(cursor.getColumnIndex(XMPP_SERVER_NAME));
            
            info.gatewayType = cursor.getString(cursor.getColumnIndex(GATEWAY_TYPE));
        }
        cursor.close();
        return (info);
    }

    void deleteLoadBalanceInf() {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // A null where clause deletes every row, so after this call getLoadBalanceInfo returns
        // null until the next save.
        helper.delete(TABLE_NAME, null, null);
    }
}
