/*
 * Writes one status string into the status columns of the local contact and organisation-structure
 * tables, using a new data-access object on each call and passing null as the second argument. The
 * contact table takes the value in its status column and the organisation table in xw_status.
 * updateContactsSelectedStatus writes the contact table first and then calls
 * updateOrganStructDBStatus, so both tables receive the same value; the other two methods each
 * touch one table.
 */
package com.ixrenix.quarora.util;

import android.content.ContentValues;

import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.dalex.EnterpriseOrgSturctDALEx;

public class ContactsUtil {
	public static void updateOrganStructDBStatus(String status) {
        EnterpriseOrgSturctDALEx mEnterpriseOrgSturctDALEx = new EnterpriseOrgSturctDALEx();
        ContentValues values = new ContentValues();
        values.put("xw_status", status);
        mEnterpriseOrgSturctDALEx.updateAllNode(values, null);
    }
	
	public static void updateContactsDBNodeStatus(String status) {
		EnterpriseContactDALEx mEnterpriseContactDALEx = new EnterpriseContactDALEx();
        ContentValues values = new ContentValues();
        values.put("status", status);
        mEnterpriseContactDALEx.updateNode(values, null);
	}
	
	public static void updateContactsSelectedStatus(String status) {
		ContentValues values = new ContentValues();
        values.put("status", status);
        EnterpriseContactDALEx mEnterpriseContactDALEx = new EnterpriseContactDALEx();
        mEnterpriseContactDALEx.updateNode(values, null);

        // The organisation table keeps the status in its xw_status column.
        updateOrganStructDBStatus(status);
	}
}
