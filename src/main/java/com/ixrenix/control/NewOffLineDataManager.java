/*
 * Keeps the current enterprise's local table of offline data files in step with the server, orders
 * its rows for display, and resolves the download addresses. updateLocalDataFileTable pulls the
 * server file list and inserts, updates or deletes rows to match it. readAllData and
 * readUnfinishedFiles read the rows, reset flags that need a new download, and order the result
 * through edfObjSort. downloadAll calls getDownloadParas for each row that is not flagged 1 or 2.
 * That method asks the gateway for a path through getDownloadPath, writes the returned parameters
 * and the downflag status into the row, and hands back the url and save name.
 * LogicConsts.isNeedUpdateURL and the image_addr_ip preference are shared state that
 * updateURLPattern reads and writes.
 */
package com.ixrenix.control;

import android.database.Cursor;
import android.util.Log;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.applogsystem.AppLogSystem;
import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.RichTextMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.SPUtils;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.consts.LogicConsts;
import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.applogsystem.model.Consts;

public class NewOffLineDataManager {

    /**
     * 读取本地数据并过滤掉filestatus为1的文件
     */
    public static List<EnterpriseDataFileObj> readLocalData(EnterpriseDataDALEx mDALEx) {
        // Rows are scoped to the logged-in enterprise number; a null result is returned unchanged.
        List<EnterpriseDataFileObj> mList_enterpriseDFileObjs = mDALEx.queryAll(UserProxy.getEnterpriseNumber());

        if (null != mList_enterpriseDFileObjs && mList_enterpriseDFileObjs.size() > 0) {
            List<EnterpriseDataFileObj> enterpriseDFileObjsTemp = new ArrayList<EnterpriseDataFileObj>();
            for (EnterpriseDataFileObj edf : mList_enterpriseDFileObjs) {
                // Matches are collected and removed after the loop, because removing from the list
                // inside a for-each would throw ConcurrentModificationException.
                if ("1".equals(edf.getFilestatus())) {
                    enterpriseDFileObjsTemp.add(edf);
                }
            }
            mList_enterpriseDFileObjs.removeAll(enterpriseDFileObjsTemp);
            enterpriseDFileObjsTemp.clear();
        }
        return mList_enterpriseDFileObjs;
    }

    /**
     * 读取本地数据并判断是否需要更新
     */
    public static List<EnterpriseDataFileObj> readAllData(EnterpriseDataDALEx mEnterpriseDataDALEx) {
        // Flags are reset in the table before rows with filestatus "1" are dropped, so those
        // hidden rows also get their downflag updated.
        List<EnterpriseDataFileObj> mList_enterpriseDFileObjs = mEnterpriseDataDALEx.queryAll(UserProxy.getEnterpriseNumber());
        if (null != mList_enterpriseDFileObjs && mList_enterpriseDFileObjs.size() > 0) {
            List<EnterpriseDataFileObj> enterpriseDFileObjsTemp = new ArrayList<EnterpriseDataFileObj>();
            for (EnterpriseDataFileObj edf : mList_enterpriseDFileObjs) {
                if ("1".equals(edf.getFilestatus())) {
                    enterpriseDFileObjsTemp.add(edf);
                }
                // When a local date exists, the row is reset to "0" only if the server date is
                // strictly later. getDownloadParas copies serverfiledate into localfiledate on
                // most outcomes, so a row stays as it is until the server publishes a newer file.
                if (edf.getLocalfiledate() != null && !"".equals(edf.getLocalfiledate())) {
                    if (DateUtil.String2Date(edf.getServerfiledate())
                            .after(DateUtil.String2Date(edf.getLocalfiledate()))) {
                        edf.setPraseFlag("0");
                        updateOffLineDataDownloadStatus(edf.getFileid(), "0", mEnterpriseDataDALEx);
                    }
                } else if (edf.getServerfiledate() != null && !"".equals(edf.getServerfiledate())) {
                    edf.setPraseFlag("0");
                    updateOffLineDataDownloadStatus(edf.getFileid(), "0", mEnterpriseDataDALEx);
                }
            }
            mList_enterpriseDFileObjs.removeAll(enterpriseDFileObjsTemp);
            enterpriseDFileObjsTemp.clear();
            // Sorting happens after filtering, so hidden rows never take a place in the order.
            edfObjSort(mList_enterpriseDFileObjs);
        }
        return mList_enterpriseDFileObjs;
    }

    /**
     * Keeps only rows with filestatus "0" and flag "5", and resets each of them to "0" in memory
     * and in the table. Every other row is removed, so the sorted result holds only rows now
     * flagged "0".
     */
    public static List<EnterpriseDataFileObj> readUnfinishedFiles(EnterpriseDataDALEx mEnterpriseDataDALEx) {
        List<EnterpriseDataFileObj> mList_enterpriseDFileObjs = mEnterpriseDataDALEx.queryAll(UserProxy.getEnterpriseNumber());
        if (null != mList_enterpriseDFileObjs && mList_enterpriseDFileObjs.size() > 0) {
            List<EnterpriseDataFileObj> enterpriseDFileObjsTemp = new ArrayList<EnterpriseDataFileObj>();
            for (EnterpriseDataFileObj edf : mList_enterpriseDFileObjs) {
                if (edf.getFilestatus().equals("0") && edf.getPraseFlag().equals("5")) {
                    edf.setPraseFlag("0");
                    updateOffLineDataDownloadStatus(edf.getFileid(), "0", mEnterpriseDataDALEx);
                } else {
                    enterpriseDFileObjsTemp.add(edf);
                }
            }
            mList_enterpriseDFileObjs.removeAll(enterpriseDFileObjsTemp);
            enterpriseDFileObjsTemp.clear();
            edfObjSort(mList_enterpriseDFileObjs);
        }
        return mList_enterpriseDFileObjs;
    }

    /**
     * Stable bucket sort by praseFlag in the order 5, 0, 1 and 2 together (keeping their original
     * interleaving), 4, then 3. For example, flags [3,0,5,1,0] become [5,0,0,1,3]. A row whose
     * flag is none of these values is not re-added, so it leaves the list.
     */
    public static void edfObjSort(List<EnterpriseDataFileObj> edfObjList) {
        List<EnterpriseDataFileObj> noDataList = new ArrayList<EnterpriseDataFileObj>();
        List<EnterpriseDataFileObj> undownloadList = new ArrayList<EnterpriseDataFileObj>();
        List<EnterpriseDataFileObj> faildownloadList = new ArrayList<EnterpriseDataFileObj>();
        List<EnterpriseDataFileObj> downloadingList = new ArrayList<EnterpriseDataFileObj>();
        List<EnterpriseDataFileObj> downloadedList = new ArrayList<EnterpriseDataFileObj>();
        for (int index = 0; index < edfObjList.size(); index++) {
            if (edfObjList.get(index).getPraseFlag().equals("4")) {

                noDataList.add(edfObjList.get(index));
            } else if (edfObjList.get(index).getPraseFlag().equals("0")) {

                undownloadList.add(edfObjList.get(index));
            } else if (edfObjList.get(index).getPraseFlag().equals("5")) {

                faildownloadList.add(edfObjList.get(index));
            } else if (edfObjList.get(index).getPraseFlag().equals("1")) {

                downloadingList.add(edfObjList.get(index));
            } else if (edfObjList.get(index).getPraseFlag().equals("2")) {

                downloadingList.add(edfObjList.get(index));
            } else if (edfObjList.get(index).getPraseFlag().equals("3")) {

                downloadedList.add(edfObjList.get(index));
            }
        }
        // The caller's list is rebuilt in place, so callers see the new order without a return
        // value.
        edfObjList.clear();
        for (EnterpriseDataFileObj enterpriseDataFileObj : faildownloadList) {
            edfObjList.add(enterpriseDataFileObj);
        }
        for (EnterpriseDataFileObj enterpriseDataFileObj : undownloadList) {
            edfObjList.add(enterpriseDataFileObj);
        }
        for (EnterpriseDataFileObj enterpriseDataFileObj : downloadingList) {
            edfObjList.add(enterpriseDataFileObj);
        }
        for (EnterpriseDataFileObj enterpriseDataFileObj : noDataList) {
            edfObjList.add(enterpriseDataFileObj);
        }
        for (EnterpriseDataFileObj enterpriseDataFileObj : downloadedList) {
            edfObjList.add(enterpriseDataFileObj);
        }
    }

    /**
     * 查询本地文件表里面应该下载的url地址
     *
     * @param edf
     * @return array[0] 执行结果 array[1] url地址 array[2] 保存文件名
     */
    private static String[] getDownloadParas(EnterpriseDataFileObj edf,
                                             EnterpriseDataDALEx edDALEx) {

        String downloadUrl = null;
        String tableName = null;
        // Both stay "0" unless the server returns enctrans, or returntype "sqlite".
        String enctrans = "0";
        String sqliteFlag = "0";
        String changetime;
        // An empty downUrl means no parameters have been stored for this row yet, so a fixed early
        // changetime is sent instead of the stored one.
        if ("".equals(edf.getDownUrl())) {
            changetime = "1900-1-1 00:00:00";
        } else {
            changetime = edf.getChangetime();
        }
        // Type 3 selects the offline-data request, which sends datasourceid, returntype and
        // changetime.
        Entity.DictionaryObj[] dinobjs = getDownloadPath(3, edf, changetime);

        // There are three outcomes: a real item list is parsed here, a list led by the failure
        // text marks the row "5", and a null or empty list falls to the network and local-table
        // checks.
        if (null != dinobjs && dinobjs.length > 0 && !dinobjs[0].Itemname.equals(
                QuaroraApplication.getInstance().getResources().getString(R.string.control_odm_download_failure))) {
            for (Entity.DictionaryObj ds : dinobjs) {
                if (ds != null) {
                    if ("filepath".equals(ds.Itemcode)) {
                        // When the path is empty, the row is marked "5" and localfiledate is set
                        // equal to serverfiledate. readAllData then does not reset the row until
                        // the server date moves on. "noAddr" is not "true", so downloadAll skips
                        // the row.
                        if (ds.Itemname == null || "".equals(ds.Itemname)) {
                            updateOffLineDataDownloadStatus(edf.getFileid(),
                                    "5", edDALEx);
                            updateOffLineDataLocalTime(edf.getFileid(),
                                    edf.getServerfiledate(), edDALEx);
                            return new String[]{"noAddr"};
                        }

                        // Only the first filepath seen while the flag is set updates the image
                        // address. updateURLPattern clears the flag once it finds a prefix.
                        if (LogicConsts.isNeedUpdateURL) {
                            updateURLPattern(ds.Itemname);
                        }
                        downloadUrl = ds.Itemname;
                    } else if (ds.Itemcode.equals("tablename")) {
                        // A missing table name fails the same way as a missing path, but the
                        // result is "false".
                        if (ds.Itemname == null || "".equals(ds.Itemname)) {
                            updateOffLineDataDownloadStatus(edf.getFileid(),
                                    "5", edDALEx);
                            updateOffLineDataLocalTime(edf.getFileid(),
                                    edf.getServerfiledate(), edDALEx);
                            return new String[]{"false"};
                        }
                        tableName = ds.Itemname;
                    } else if (ds.Itemcode.equals("enctrans")) {
                        enctrans = ds.Itemname;
                    } else if (ds.Itemcode.equals("returntype")) {
                        if ("sqlite".equals(ds.Itemname)) {
                            sqliteFlag = "1";
                        }
                    }
                }
            }
            // The save name is the file name, then the part of serverfiledate before its first
            // space, then ".db". For a file "orders", that gives "orders" plus the date part plus
            // ".db".
            String savename = edf.getFileName()
                    + edf.getServerfiledate().split(" ")[0] + ".db";
            // A single statement stores all five resolved values, keyed by fileid.
            String sql = "update " + edDALEx.TAB_NAME
                    + " set savetablename=?,downurl=?,enctrans=?,issqlite=?,savepath=? where fileid=?";
            if (edDALEx.updateDataFile(sql, new Object[]{tableName,
                    downloadUrl, enctrans, sqliteFlag, savename,
                    edf.getFileid()})) {
                // The row moves to "1" once its parameters are saved. A blank url then overwrites
                // that with "5" and pins the local date, as in the empty-path case.
                updateOffLineDataDownloadStatus(edf.getFileid(),
                        "1", edDALEx);
                if (StringUtil.isBlank(downloadUrl)) {
                    updateOffLineDataDownloadStatus(edf.getFileid(),
                            "5", edDALEx);
                    updateOffLineDataLocalTime(edf.getFileid(),
                            edf.getServerfiledate(), edDALEx);
                }
                return new String[]{"true", downloadUrl, savename};
            } else {
                // The parameter write failed. A blank url still marks the row "5", and the caller
                // gets "false".
                if (StringUtil.isBlank(downloadUrl)) {
                    updateOffLineDataDownloadStatus(edf.getFileid(),
                            "5", edDALEx);
                    updateOffLineDataLocalTime(edf.getFileid(),
                            edf.getServerfiledate(), edDALEx);
                }
                return new String[]{"false"};
            }
        } else if (null != dinobjs
                && dinobjs.length > 0
                && dinobjs[0].Itemname.equals(QuaroraApplication.getInstance()
                .getResources().getString(R.string.control_odm_download_failure))) {
            // The server or the request reported a failure. The row becomes "5", the date is
            // pinned, and control falls through to the final "false".
            updateOffLineDataDownloadStatus(edf.getFileid(),
                    "5", edDALEx);
            updateOffLineDataLocalTime(edf.getFileid(),
                    edf.getServerfiledate(), edDALEx);
        } else {
            // With no network, the row goes back to "0" without touching localfiledate, so it is
            // retried on a later pass.
            if (!HttpNetUtil.isConnectInternet(QuaroraApplication.getInstance())) {
                updateOffLineDataDownloadStatus(edf.getFileid(),
                        "0", edDALEx);
                return new String[]{"false"};
            }

            // 判断该资源文件之前是否下载过
            if (RichTextDB.getLocalOfflineDataNum(edf.getSaveTableName()) != 0) {
                // The local table name is "DB_", then the account, then the saved table name. The
                // whole table is read here only to get its column names.
                String ignoreDataSql = "select * from DB_"
                        + UserProxy.getEAccount()
                        + edf.getSaveTableName();
                Cursor delCursor = EtionDB.get().find(ignoreDataSql, null);
                if (null != delCursor) {
                    List<String> titles = new ArrayList<String>();
                    Collections.addAll(titles, delCursor.getColumnNames());
                    // 判断表里的keyid,modistate,changetime字段是否存在,如果不存在就说明该表是无效的老表,需要清除
                    if (titles.contains("modistate") && titles.contains("keyid") && titles.contains("changetime")) {
                        updateOffLineDataLocalTime(edf.getFileid(),
                                edf.getServerfiledate(), edDALEx);
                        updateOffLineDataDownloadStatus(edf.getFileid(), "3", edDALEx);
                    }else {
                        EtionDB.get().deleteTable(edf.getSaveTableName());
                        updateOffLineDataLocalTime(edf.getFileid(),
                                edf.getServerfiledate(), edDALEx);
                        updateOffLineDataDownloadStatus(edf.getFileid(),
                                "4", edDALEx);
                    }
                } else {
                    // A null cursor is treated like a valid table: the row is marked "3".
                    updateOffLineDataLocalTime(edf.getFileid(),
                            edf.getServerfiledate(), edDALEx);
                    updateOffLineDataDownloadStatus(edf.getFileid(), "3", edDALEx);
                }
            } else {
                // No local rows exist for this table, so the row is marked "4".
                updateOffLineDataLocalTime(edf.getFileid(),
                        edf.getServerfiledate(), edDALEx);
                updateOffLineDataDownloadStatus(edf.getFileid(),
                        "4", edDALEx);
            }
        }
        // Every path that does not succeed ends with a one-element array. Callers only check
        // element 0.
        return new String[]{"false"};
    }

    public static String getOffLineDataStatus(String fileId, EnterpriseDataDALEx edDALEx) {
        // Reads the raw downflag column for one file.
        return edDALEx.queryByFileId(fileId, "downflag");
    }

    public static void updateOffLineDataDownloadStatus(String fileid,
                                                       String status, EnterpriseDataDALEx edDALEx) {
        // Each call is its own update statement. The result of updateDataFile is not checked.
        String sql = "update " + edDALEx.TAB_NAME + " set downflag=? where fileid=?";
        edDALEx
                .updateDataFile(sql, new Object[]{status, fileid});

        // Only status "5" triggers the red spot, so each path that marks a row "5" also raises
        // that indicator.
        if (status.equals("5")) {
            WorkflowManager.getInstance().showTheRedSpot();
        }
    }

    public static void updateOffLineDataLocalTime(String fileid,
                                                  String date, EnterpriseDataDALEx edDALEx) {
        // readAllData compares this column against serverfiledate to decide whether a row must be
        // downloaded again.
        String sql = "update " + edDALEx.TAB_NAME + " set localfiledate=? where fileid=?";
        edDALEx.updateDataFile(sql, new Object[]{date, fileid});
    }


    private static void updateURLPattern(String url) {
        // 提取地址中的ip, 偏好设置中还没有时保存为图片地址ip
        try {
            String regEx_ip = "http://.+?/";
            Pattern pattern_IP = Pattern.compile(regEx_ip);
            Matcher matcher_IP = pattern_IP.matcher(url);
            String ipUrl = null;
            while (matcher_IP.find()) {
                ipUrl = matcher_IP.group();
            }
            // https is tried only when no http prefix was found.
            if (StringUtil.isBlank(ipUrl)) {
                regEx_ip = "https://.+?/";
                pattern_IP = Pattern.compile(regEx_ip);
                matcher_IP = pattern_IP.matcher(url);

                while (matcher_IP.find()) {
                    ipUrl = matcher_IP.group();
                }
            }
            // An existing preference is never overwritten. The flag is cleared whenever a prefix
            // was found, so later paths skip this method. When nothing matches, the flag stays set
            // and the next filepath tries again.
            if (!StringUtil.isBlank(ipUrl)) {
                if ("".equals(SPUtils.getString(QuaroraApplication.getInstance(),
                        "preferences",
                        "image_addr_ip", ""))) {
                    SPUtils.putString(QuaroraApplication.getInstance(),
                            "preferences",
                            "image_addr_ip", ipUrl);
                }
                LogicConsts.isNeedUpdateURL = false;
            }
        } catch (Exception e) {
            Log.e("OfflineDataManager", e.getMessage());
        }
    }

    public static void setAllToFailed(EnterpriseDataDALEx mEnterpriseDataDALEx) {
        // Goes through readAllData, so stale rows are first reset to "0" and hidden rows are
        // dropped. The loop sees in-memory flags, and only rows still at 1 or 2 are turned into
        // "5".
        List<EnterpriseDataFileObj> list = readAllData(mEnterpriseDataDALEx);

        for (EnterpriseDataFileObj obj : list) {
            if (obj.getPraseFlag().equals("1")
                    || obj.getPraseFlag().equals("2")) {
                updateOffLineDataDownloadStatus(obj.getFileid(), "5", mEnterpriseDataDALEx);
            }
        }
    }

    public static List<String[]> downloadAll(
            List<EnterpriseDataFileObj> mList_enterpriseDFileObjs,
            EnterpriseDataDALEx mEnterpriseDataDALEx) {
        // Rows flagged 1 or 2 are skipped. Each other row triggers a gateway request and status
        // writes in getDownloadParas.
        int size = mList_enterpriseDFileObjs.size();
        List<String[]> resultMap = new ArrayList<String[]>();
        for (int i = 0; i < size; i++) {
            EnterpriseDataFileObj ed = mList_enterpriseDFileObjs.get(i);
            if ("1".equals(ed.getPraseFlag()) || "2".equals(ed.getPraseFlag()))
                continue;
            String[] result = getDownloadParas(ed, mEnterpriseDataDALEx);
            // Each entry is [url, save name, fileid], in input order. Rows that did not return
            // "true" are left out.
            if (result[0].equals("true"))
                resultMap.add(new String[]{result[1], result[2], ed.getFileid()});
        }
        return resultMap;

    }

    public static void updateLocalDataFileTable(int enterprisenumber, EnterpriseDataDALEx edDALEx) {
        try {
            // A null server list returns before any change, so a failed fetch never deletes local
            // rows.
            Entity.DataFileObj[] dfobjs = getDataFileFormServer();
            if (dfobjs == null)
                return;
            List<String> localFileidList = edDALEx.queryAllFileId(enterprisenumber);

            int len = dfobjs.length;
            for (int i = 0; i < len; i++) {
                Entity.DataFileObj dfobj = dfobjs[i];
                String temp = dfobj.fileid.toString();
                // A matched id is removed from the local list once it is updated. If a fileid
                // appears twice in the server array, the second copy is therefore passed to
                // saveDataFile.
                if (localFileidList.contains(temp)) {
                    String sql = "update " + edDALEx.TAB_NAME
                            + " set filename=?,datasourceid=?,filetype=?,serverfiledate=?,filestatus=?,important=? where fileid=?";
                    edDALEx.updateDataFile(sql, new Object[]{dfobj.filename,
                            dfobj.datasourceid.toString(),
                            String.valueOf(dfobj.filetype),
                            DateUtil.getTime(dfobj.filedate), String.valueOf(dfobj.filestatus), dfobj.important, temp});
                    localFileidList.remove(temp);
                } else {
                    edDALEx.saveDataFile(dfobj);
                }
            }
            //剩下的localFileidList列表中的fileid在服务器上已经没有了，那么delete
            int remaining = localFileidList.size();
            for (int j = 0; j < remaining; j++) {
                edDALEx.delDataFileById(localFileidList.get(j));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static Entity.DataFileObj[] getDataFileFormServer() {
        LoadBalanceInfo loadBalanceInfo = LoadBalanceProxy.getLoadBalanceInfo(QuaroraApplication.getInstance());
        // The service is built from the load-balanced gateway address and the current session.
        RichTextMessageManagerService rtmms = new RichTextMessageManagerService(loadBalanceInfo.gatewayIP, loadBalanceInfo.gatewayPort, UserProxy.getSession());
        try {
            SystemSettingDALEx ssd = new SystemSettingDALEx(AppContext.getContext());
            // The server version code is sent as a "version" dictionary item.
            Entity.DictionaryObj versionParams = new Entity.DictionaryObj(ssd.getServerVersionCode(), "version");
            Object[] objs = rtmms.getdatafiles(UserProxy.getEnterpriseNumber(), UserProxy.getSession(), UserProxy.getEAccount(), new Entity.DictionaryObj[]{versionParams});
            // Only negative result codes are logged. The response is still passed to parseResponse
            // whatever the code.
            if (objs != null && objs[2] != null && (Integer) objs[2] < 0) {
                Map<String, String> logContent = new HashMap<>();
                logContent.put("customMessage", "获取离线文件下载列表失败");
                logContent.put("codePath", "NewOffLineDataManager -> getDataFileFormServer");
                logContent.put("errorMessage", objs[3] == null ? "" : objs[3].toString());
                logContent.put("errorCode", "" + objs[2]);
                AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.DOWNLOAD_ADDR_ERROR, logContent);
            }
            return (Entity.DataFileObj[]) AppContext.parseResponse(objs);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取下载路径
     *
     * @param type       文件类型, 3为离线数据
     * @param edf        离线文件对象
     * @param changetime 变更时间
     */
    public static Entity.DictionaryObj[] getDownloadPath(int type, EnterpriseDataFileObj edf, String changetime) {
        LoadBalanceInfo loadBalanceInfo = LoadBalanceProxy.getLoadBalanceInfo(QuaroraApplication.getInstance());
        RichTextMessageManagerService rtmms = new RichTextMessageManagerService(loadBalanceInfo.gatewayIP, loadBalanceInfo.gatewayPort, UserProxy.getSession());

        try {
            Object[] objs;
            // Only type 3 sends parameters. Other types call the same endpoint with null
            // parameters.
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
                objs = rtmms.getfilepathbytype(UserProxy.getEnterpriseNumber(), UserProxy.getSession(), UserProxy.getEAccount(),
                        type, new Entity.DictionaryObj[]{datasourceiddic, returntypedic, datasourcechangetime});
            } else {
                objs = rtmms.getfilepathbytype(UserProxy.getEnterpriseNumber(), UserProxy.getSession(), UserProxy.getEAccount(), type, null);
            }

            Entity.DictionaryObj[] dinobjs;
            // A non-zero code becomes a one-item array carrying the download_failed text, and
            // negative codes are also logged. A null response skips this branch and goes to
            // parseResponse.
            if (objs != null && (Integer) objs[2] != 0) {
                String result = QuaroraApplication.mDemoApp.getString(R.string.download_failed);
                dinobjs = new Entity.DictionaryObj[]{new Entity.DictionaryObj()};
                dinobjs[0].Itemname = result;

                if ((Integer) objs[2] < 0) {
                    Map<String, String> logContent = new HashMap<>();
                    logContent.put("customMessage", "获取离线数据下载路径失败");
                    logContent.put("codePath", "NewOffLineDataManager -> getDownloadPath");
                    logContent.put("fileId", edf == null ? "" : edf.getFileid());
                    logContent.put("filename", edf == null ? "" : edf.getFileName());
                    logContent.put("errorMessage", objs[3] == null ? "" : objs[3].toString());
                    logContent.put("errorCode", "" + objs[2]);
                    AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.DOWNLOAD_ADDR_ERROR, logContent);
                }
            } else {
                dinobjs = (Entity.DictionaryObj[]) AppContext.parseResponse(objs);
            }
            return dinobjs;
        } catch (AppException e1) {
            System.out.println("getDownloadPath==> AppException :" + e1.getMessage());
            e1.printStackTrace();
            // The failure item carries control_odm_download_failure, the text that
            // getDownloadParas compares element 0 against.
            Entity.DictionaryObj[] failed = new Entity.DictionaryObj[]{new Entity.DictionaryObj()};
            failed[0].Itemname = QuaroraApplication.getInstance().getResources()
                    .getString(R.string.control_odm_download_failure);
            return failed;
        }
    }

    public static boolean getDownloadListStatus() {
        // A fresh data-access object is created on each call, and the query is scoped to the
        // current enterprise number.
        EnterpriseDataDALEx edDALEx = new EnterpriseDataDALEx();
        return edDALEx.queryDownloadedStatus(UserProxy.getEnterpriseNumber());
    }
}
