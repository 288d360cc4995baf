/*
 * Fetches offline-data definitions and file lists from the enterprise server and mirrors them into
 * local storage. The two download methods request data source definitions, sending the last stored
 * update time when there is one. They save the new time to the "local_table_define" preferences
 * under an "<enterprise>_<account>" key and then build local tables from the result.
 * getDownloadPath and getDownloadPath2 ask for file paths by type, and updateLocalDataFileTable
 * brings the local data-file table in line with the server list. Session, enterprise and account
 * values all come from the AppContext singleton, so it must hold them before these calls.
 */
package com.ixrenix.control;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.util.Util;

import java.util.List;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.BusinessMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.RichTextMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DataFileObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;

public class OffLineDataManager {

	public static void downloadDataSourceDefineData() {
		System.out.println("构建所有本地表");
		BusinessMessageManagerService bmms = new BusinessMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		try {
			String itemname = null;
			SharedPreferences sp = null;
			// sp is set only when the current context is a BasicSherlockActivity. Otherwise
			// itemname stays null, which is not "", so the request is sent with a null
			// lastrequesttime item. sp stays null, and the new timestamp is then not saved.
			if (AppContext.getContext() instanceof BasicSherlockActivity) {
				sp = ((BasicSherlockActivity) AppContext.getContext())
						.getSharedPreferences("local_table_define",
								Activity.MODE_PRIVATE);
				itemname = sp.getString(AppContext.getInstance()
						.getDefaultEnterprise()
						+ "_" + AppContext.getInstance().getEAccount(), "");
			}
			// A stored time is sent as a single "lastrequesttime" item. An empty string, which is
			// the default when the key is missing, sends no items.
			Object[] objs;
			if (!"".equals(itemname)) {
				Entity.DictionaryObj obj = new Entity.DictionaryObj();
				obj.Itemcode = "lastrequesttime";
				obj.Itemname = itemname;
				objs = bmms.getdatasourcedefine(AppContext.getInstance()
						.getSessionID(), AppContext.getInstance()
						.getDefaultEnterprise(), null,
						new Entity.DictionaryObj[] { obj });
			} else {
				objs = bmms.getdatasourcedefine(AppContext.getInstance()
						.getSessionID(), AppContext.getInstance()
						.getDefaultEnterprise(), null, null);
			}
			Entity.DataSourceObj[] dsobjs = (Entity.DataSourceObj[]) AppContext
					.parseResponse(objs);
			// Only the first data source object is searched for "lastupdatedate". The loop stops
			// at the first match and commits it under the same key it was read from, before
			// createLocalTable runs with the full array.
			if (dsobjs != null && dsobjs.length > 0 && dsobjs[0] != null) {
				DictionaryObj[] dis = dsobjs[0].backupfields;
				for (DictionaryObj di : dis) {
					if (sp != null && "lastupdatedate".equals(di.Itemcode)) {
						Editor edit = sp.edit();
						edit.putString(AppContext.getInstance()
								.getDefaultEnterprise()
								+ "_"
								+ AppContext.getInstance().getEAccount(),
								di.Itemname);
						edit.commit();
						break;
					}
				}
				RichTextDB.createLocalTable(dsobjs);
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Makes the same request as downloadDataSourceDefineData, but the preferences can also come
	 * from a ViewPagerIndicatorActivity, which is checked first. When the context is neither type,
	 * itemname stays null and is sent as the "lastrequesttime" value.
	 */
	public static void downloadDataSourceDefineData_Frament() {
		System.out.println("构建所有本地表");
		BusinessMessageManagerService bmms = new BusinessMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		try {
			SharedPreferences sp = null;
			String itemname = null;
			if (AppContext.getContext() instanceof ViewPagerIndicatorActivity) {
				sp = ((ViewPagerIndicatorActivity) AppContext.getContext())
						.getSharedPreferences("local_table_define",
								Activity.MODE_PRIVATE);
				itemname = sp.getString(AppContext.getInstance()
						.getDefaultEnterprise()
						+ "_" + AppContext.getInstance().getEAccount(), "");
			} else if (AppContext.getContext() instanceof BasicSherlockActivity) {
				sp = ((BasicSherlockActivity) AppContext.getContext())
						.getSharedPreferences("local_table_define",
								Activity.MODE_PRIVATE);
				itemname = sp.getString(AppContext.getInstance()
						.getDefaultEnterprise()
						+ "_" + AppContext.getInstance().getEAccount(), "");
			}
			Object[] objs;
			Entity.DictionaryObj obj = new Entity.DictionaryObj();
			if (!"".equals(itemname)) {
				obj.Itemcode = "lastrequesttime";
				obj.Itemname = itemname;
				objs = bmms.getdatasourcedefine(AppContext.getInstance()
						.getSessionID(), AppContext.getInstance()
						.getDefaultEnterprise(), null,
						new Entity.DictionaryObj[] { obj });
			} else {
				objs = bmms.getdatasourcedefine(AppContext.getInstance()
						.getSessionID(), AppContext.getInstance()
						.getDefaultEnterprise(), null, null);
			}
			Entity.DataSourceObj[] dsobjs = (Entity.DataSourceObj[]) AppContext
					.parseResponse(objs);
			if (dsobjs != null && dsobjs.length > 0 && dsobjs[0] != null) {
				DictionaryObj[] dis = dsobjs[0].backupfields;
				for (DictionaryObj di : dis) {
					if (sp != null && "lastupdatedate".equals(di.Itemcode)) {
						Editor edit = sp.edit();
						edit.putString(AppContext.getInstance()
								.getDefaultEnterprise()
								+ "_"
								+ AppContext.getInstance().getEAccount(),
								di.Itemname);
						edit.commit();
						break;
					}
				}
				RichTextDB.createLocalTable(dsobjs);
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For type 3 the request carries three items: the file's data source id, a "sqlite" return
	 * type and the given change time. Other types send no items, and edf and changetime are not
	 * read. Returns the parsed path items, or null when the request or parsing throws an
	 * AppException.
	 */
	public static Entity.DictionaryObj[] getDownloadPath(int type,
			EnterpriseDataFileObj edf, String changetime) {
		RichTextMessageManagerService rtmms = new RichTextMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		try {
			Object[] objs;
			if (type == 3) {
				Entity.DictionaryObj returntypedic = new Entity.DictionaryObj();
				returntypedic.Itemcode = "returntype";
				returntypedic.Itemname = "sqlite";

				Entity.DictionaryObj datasourceiddic = new Entity.DictionaryObj();
				datasourceiddic.Itemcode = "datasourceid";
				datasourceiddic.Itemname = edf.getDatasourceid();

				Entity.DictionaryObj datasourcechangetime = new Entity.DictionaryObj();
				datasourcechangetime.Itemcode = "changetime";
				datasourcechangetime.Itemname = changetime;

				objs = rtmms.getfilepathbytype(AppContext.getInstance()
						.getDefaultEnterprise(),
						AppContext.getInstance().getSessionID(),
						AppContext.getInstance().getEAccount(), type,
						new Entity.DictionaryObj[] { datasourceiddic,
								returntypedic, datasourcechangetime });
				// A null response, or one whose third element is -35024, puts edf on
				// AppContext.UnGetDownloadPathDatasourceid. The response array must therefore have
				// at least three elements, the third an Integer. In both cases parseResponse still
				// receives objs.
				if (objs != null && (Integer) objs[2] == -35024) {
					System.out.println("======================================================getfilepathbytype:"
							+ (Integer) objs[2]);
					AppContext.UnGetDownloadPathDatasourceid.add(edf);
				}else if (objs == null) {
					AppContext.UnGetDownloadPathDatasourceid.add(edf);
				}
			} else {
				objs = rtmms.getfilepathbytype(AppContext.getInstance()
						.getDefaultEnterprise(),
						AppContext.getInstance().getSessionID(),
						AppContext.getInstance().getEAccount(), type, null);
			}
			return (Entity.DictionaryObj[]) AppContext.parseResponse(objs);
		} catch (AppException e) {
			System.out.println("getDownloadPath==> AppException :"+e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Makes the same request as getDownloadPath without the change time item and returns the raw
	 * response array unparsed, so parsing is left to the caller. Returns null if an AppException
	 * is thrown, and adds nothing to the pending list.
	 */
	public static Object[] getDownloadPath2(int type,String datasourceid) {
		RichTextMessageManagerService rtmms = new RichTextMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Object[] objs = null ;
		try {
			if (type == 3) {
				Entity.DictionaryObj returntypedic = new Entity.DictionaryObj();
				returntypedic.Itemcode = "returntype";
				returntypedic.Itemname = "sqlite";

				Entity.DictionaryObj datasourceiddic = new Entity.DictionaryObj();
				datasourceiddic.Itemcode = "datasourceid";
				datasourceiddic.Itemname = datasourceid;
				objs = rtmms.getfilepathbytype(AppContext.getInstance()
						.getDefaultEnterprise(),
						AppContext.getInstance().getSessionID(),
						AppContext.getInstance().getEAccount(), type,
						new Entity.DictionaryObj[] { datasourceiddic,
								returntypedic });
			} else {
				objs = rtmms.getfilepathbytype(AppContext.getInstance()
						.getDefaultEnterprise(),
						AppContext.getInstance().getSessionID(),
						AppContext.getInstance().getEAccount(), type, null);
			}
		} catch (AppException e) {
			System.out.println("getDownloadPath==> AppException :"+e.getMessage());
			e.printStackTrace();
		}
		return objs;
	}

	/**
	 * Returns the parsed data file list, or null when the request or parsing throws an
	 * AppException.
	 */
	public static DataFileObj[] getDataFileFormServer() {
		RichTextMessageManagerService rtmms = new RichTextMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Object[] objs;
		DataFileObj[] datafileobjs = null;
		try {
			objs = rtmms.getdatafiles(
					AppContext.getInstance().getDefaultEnterprise(),
					AppContext.getInstance().getSessionID(),
					AppContext.getInstance().getEAccount(), null);
			datafileobjs = (DataFileObj[]) AppContext.parseResponse(objs);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return datafileobjs;
	}

	/**
	 * Syncs against the server list in three ways: a fileid already stored is updated and struck
	 * from the local id list, a new fileid is saved, and any ids still left afterwards are
	 * deleted. Example: local ids 1, 2 and 3 with server ids 2 and 4 update 2, insert 4 and delete
	 * 1 and 3. If the server call returns null, nothing is changed or deleted.
	 */
	public static void updateLocalDataFileTable(int enterprisenumber,
			int usernumber) {
		try {
			EnterpriseDataDALEx edDALEx = new EnterpriseDataDALEx();
			DataFileObj[] dfobjs = getDataFileFormServer();
			if (dfobjs != null) {
				int len = dfobjs.length;

				// queryAllFileId must return a list that supports remove. Ids are compared as
				// strings, so the server fileid is converted with toString before the lookup.
				List<String> localFileidList = edDALEx
						.queryAllFileId(enterprisenumber);

				for (int i = 0; i < len; i++) {
					String temp = dfobjs[i].fileid.toString();
					if (localFileidList.contains(temp)) {
						String updateSql = "update "
								+ edDALEx.TAB_NAME
								+ " set filename=?,datasourceid=?,filetype=?,serverfiledate=?,filestatus=?,important=? where fileid=?";
						edDALEx.updateDataFile(updateSql, new Object[] {
								dfobjs[i].filename,
								dfobjs[i].datasourceid.toString(),
								String.valueOf(dfobjs[i].filetype),
								Util.getTime(dfobjs[i].filedate),
								String.valueOf(dfobjs[i].filestatus), dfobjs[i].important,
								temp });
						// Removing the id here is what keeps it out of the delete loop. A fileid
						// repeated in the server list is updated the first time and passed to
						// saveDataFile the second time.
						localFileidList.remove(temp);
					} else {
						edDALEx.saveDataFile(dfobjs[i]);
					}
				}

				int l = localFileidList.size();
				for (int i = 0; i < l; i++) {
					edDALEx.delDataFileById(localFileidList.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the downflag column of the row with the given fileid to status. No rows change if the
	 * id is not present.
	 */
	public static void updateOffLineDataDownloadStatus(String fileid,
			String status) {
		EnterpriseDataDALEx edDALEx = new EnterpriseDataDALEx();
		String updateSql = "update " + edDALEx.TAB_NAME
				+ " set downflag=? where fileid=?";
		edDALEx.updateDataFile(updateSql, new Object[] { status, fileid });
	}
}
