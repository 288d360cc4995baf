/*
 * Turns the input controls of an Rtx page into rows of DictionaryObj fields and submits them,
 * either as a queued server upload or as rows in a local table. The constructor or rebuildIoMap
 * must run first to set ioMap, whose dataI column list drives presenter filtering, the required
 * and changed checks, row translation and the final width check. uploadData is the entry point: it
 * calls generateData and generateFileData, which each sort the page's presenters through
 * cutThePresenters, then stamps every row with addUserNumber and hands off to uploadToServer or
 * submitToLocal. Unless vtMode is "4", a missing ioMap or dataI makes these steps return null or
 * false.
 */
package ixrenix.software.easyinfo.logic;

import android.support.annotation.Nullable;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;
import com.ixrenix.quarora.widget.presenters.GridListPresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.NormalListPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * Instances hold two pieces of state, the data source id and its IOMap; both stay null when no
 * name was given, and the public methods read them instead of taking them as arguments.
 */
public class DataSubmitManager {

    /**
     * Also sent as DataSourceID and tableName in uploadToServer, which parses it with
     * UUID.fromString, so a server upload needs it in UUID form.
     */
    private String datasource = null;           //数据源id
    private Rtx.IOMap ioMap = null;             //IOMap 本类中所有数据实际依赖目标

    private DataSubmitManager() {
    }

    /**
     * 传入所在的Rtx类、数据源ID 和操作模式，并生成IOMap
     * @param rtx
     * @param dsName
     * @param operateMode 操作模式
     */
    public DataSubmitManager(Rtx rtx, @Nullable String dsName, int operateMode) {
        // A null name leaves datasource and ioMap null, so later validated calls return null and
        // both submit paths return false.
        if (dsName != null){
            this.datasource = dsName;
            ioMap = generateIOMap(rtx, this.datasource, operateMode);
        }
    }

    /**
     * 内部异常提示
     * @param tips
     * @param key
     */
    private void showTheTips(String tips, String key){
        // 当前不显示提示
    }

    /**
     * 外部调用重设ioMap
     * @param rtx
     * @param dsName
     * @param operateMode
     * @return
     */
    public boolean rebuildIoMap(Rtx rtx, String dsName, int operateMode){
        // Only ioMap is replaced; datasource keeps its earlier value, and uploadToServer still
        // sends that one. A null name leaves the current ioMap untouched and returns false.
        if (dsName != null) {
            ioMap = generateIOMap(rtx, dsName, operateMode);
            return true;
        }else
            return false;
    }

    /**
     *  按操作模式生成IOMap，并做相关验证
     * @param rtx
     * @param dsName
     * @param operateMode 操作模式
     * @return
     */
    private Rtx.IOMap generateIOMap(Rtx rtx, String dsName, int operateMode){
        // The result is null for "ds2", when getIOMap gives null, or when the map has no dataI
        // columns; callers treat a null map as nothing to submit.
        Rtx.IOMap temp = null;
        if ("ds2".equals(dsName)) {
            // For "ds2" no map is ever built; modes 0 and 1 pass silently, and any other mode only
            // raises the tip.
            if (operateMode != 1 && operateMode != 0) {
                String message = QuaroraApplication.getInstance().getResources().getString(R.string.cannot_perform_operation);
                showTheTips(message, null);
            }

        } else {
            // Passes true and the fixed array {1, 5} through to getIOMap along with the mode.
            temp = rtx.getIOMap(dsName, true, operateMode, new int[]{1, 5});

            if (temp != null){
                // A map whose dataI is null or empty is discarded, because dataI is the column
                // list that every later check and the width comparison rely on.
                if (temp.dataI == null || temp.dataI.length == 0) {
                    if (1 != operateMode && operateMode != 0) {
                        String message1 = QuaroraApplication.getInstance().getResources().getString(R.string.cannot_perform_operations_supreme_fields);
                        showTheTips(message1, null);
                    }
                    temp = null;
                }
            }
        }

        return temp;
    }

    /**
     * 将当前页面的Presenter 进行分类和筛选
     * @param rtx
     * @param multiDPresenterList
     * @param oneDPresenterList
     * @param vtMode
     * @param cell
     * @return
     */
    private boolean cutThePresenters(Rtx rtx, List<IPresenter> multiDPresenterList, List<IPresenter> oneDPresenterList, String vtMode, String[] cell){
        // Presenters of the three list types count as multi-value controls that hold many rows;
        // every other presenter holds one value. The caller's lists are filled here and stay
        // filled even when false is returned.
        for (IPresenter currPresenter : rtx.getAllPrsenters()){
            if (currPresenter instanceof FoldListPresenter || currPresenter instanceof GridListPresenter ||currPresenter instanceof NormalListPresenter)
                multiDPresenterList.add(currPresenter);
            else
                oneDPresenterList.add(currPresenter);
        }

        // More than one multi-value presenter fails the whole page; the one-value list is not
        // filtered in that case.
        if (multiDPresenterList.size() > 1){
            //一个页面只支持绑定一个多主值控件
            return false;
        }
        // In mode "4" no mapping filter runs and cell is null, so every presenter is kept.
        if (!vtMode.equals("4")) {
            //筛选通过绑定关系验证的控件
            if (multiDPresenterList.size() > 0 && multiDPresenterList.get(0).getPresenterData() !=  null){
                if (!multiDPresenterList.get(0).getPresenterData().checkDataMapping(cell)){
                    multiDPresenterList.remove(0);
                }
            }
            if (oneDPresenterList.size() > 0){
                Iterator<IPresenter> oneDIterator = oneDPresenterList.iterator();
                while (oneDIterator.hasNext()){
                    IPresenter currPresenter = oneDIterator.next();
                    if (currPresenter.getPresenterData() != null) {
                        if (!currPresenter.getPresenterData().checkDataMapping(cell)) {
                            oneDIterator.remove();
                        }
                    }
                }
            }
        }
        // True when at least one presenter is left in either list; for example, one grid dropped
        // by the mapping check and two text fields kept still gives true.
        return (multiDPresenterList.size() != 0 || oneDPresenterList.size() != 0) ? true : false;
    }

    /**
     * 生成并返回最终返回到服务器端的数据
     * @param currentRtx
     * @param key
     * @param vtMode 提交标识，为"4"时不做验证
     * @return
     */
    public List<Entity.DictionaryObj[]> generateData(Rtx currentRtx, String key, String vtMode){
        // Stays null on every early exit, including the width check at the end, while an empty
        // list means the checks passed but no presenter had changed data.
        List<Entity.DictionaryObj[]> results = null;//上传数据 组织成最终想要的数据
        List<Entity.DictionaryObj[]> multiDatas = null;//多主值 类型数据的整理 如二维数据表、多行数据等
        List<Entity.DictionaryObj[]> oneDatas = new ArrayList<>();//单主值 类型数据的整理
        String[] dataIs = null;//IOMap 的 I 字段
        List<IPresenter> multiDPresenterList = new ArrayList<>();   //多主值控件
        List<IPresenter> oneDPresenterList = new ArrayList<>();     //单主值控件
        // With vtMode "4", dataIs stays null and ioMap is not required, so this null check is only
        // made for validated submits.
        if (!vtMode.equals("4")){
            if (ioMap != null){
                dataIs = ioMap.dataI;
                if(dataIs == null){
                    return results;
                }
            }else {
                return results;
            }

        }

        //筛选控件
        boolean ret = cutThePresenters(currentRtx , multiDPresenterList, oneDPresenterList, vtMode, dataIs);//检验页面主值
        // Nothing to submit when the page has two or more multi-value presenters or no presenter
        // passes the mapping filter.
        if (!ret) return results;

        if (!vtMode.equals("4")){
            //必填检查
            if (multiDPresenterList.size() != 0 && !multiDPresenterList.get(0).getPresenterData().checkRequiredData(multiDPresenterList.get(0), dataIs)) {
                showTheTips("必填检查不通过", multiDPresenterList.get(0).getKey());
                return results;
            }
            if (oneDPresenterList.size() != 0){
                for (IPresenter currPresenter : oneDPresenterList){
                    if (!currPresenter.getPresenterData().checkRequiredData(currPresenter, dataIs)) {
                        showTheTips("必填检查不通过", currPresenter.getKey());
                        return results;
                    }
                }
            }

            //脏数据验证 再次筛选控件
            if (multiDPresenterList.size() != 0 && !multiDPresenterList.get(0).getPresenterData().checkDataChanged(multiDPresenterList.get(0), dataIs)){
                multiDPresenterList.remove(0);
            }
            if (oneDPresenterList.size() != 0){
                Iterator<IPresenter> iterator = oneDPresenterList.iterator();
                while (iterator.hasNext()){
                    IPresenter currPresenter = iterator.next();
                    if (!currPresenter.getPresenterData().checkDataChanged(currPresenter, dataIs)){
                        iterator.remove();
                    }
                }
            }
        }

        //组装数据
        results = new ArrayList<>();

        // With no multi-value presenter, multiDatas stays empty and the one-value data is
        // returned as a single row of its own.
        if (multiDPresenterList.size() != 0) {
            // Each element of multiDatas is one row of the multi-value control; each element of
            // oneDatas is a group of fields from one single-value control.
            multiDatas = multiDPresenterList.get(0).getPresenterData().translateDataToDictionaryObj(currentRtx, multiDPresenterList.get(0), dataIs, vtMode);
        }else
            multiDatas = new ArrayList<>();

        if (oneDPresenterList.size() != 0){
            for (IPresenter currPresenter : oneDPresenterList){
                oneDatas.addAll(currPresenter.getPresenterData().translateDataToDictionaryObj(currentRtx, currPresenter, dataIs, vtMode));
            }
        }

        //整合结果
        for (Entity.DictionaryObj[] temp1 : multiDatas){
            Entity.DictionaryObj[] merged = temp1;
            for (Entity.DictionaryObj[] temp2 : oneDatas){
                merged = concatRows(merged, temp2);
            }
            results.add(merged);
        }
        if (multiDatas.size() == 0 && oneDatas.size() != 0){
            // Starting from an empty array keeps the head-first order of concatRows, so fields
            // appear in the order the one-value presenters were listed.
            Entity.DictionaryObj[] merged = new Entity.DictionaryObj[0];
            for (Entity.DictionaryObj[] temp2 : oneDatas){
                merged = concatRows(merged, temp2);
            }
            results.add(merged);
        }

        //确认组装数据的列数与 IOMap 一致
        if (dataIs != null && multiDatas.size() != 0){
            if (dataIs.length != multiDatas.get(0).length){
                return null;
            }
        }

        return results;
    }

    /**
     * 生成并返回需要上传到服务器端的文件信息
     * @param currentRtx
     * @param vtMode 提交标识，为"4"时不做验证
     */
    public Map<String, String> generateFileData(Rtx currentRtx, String vtMode) {
        // Sorts the presenters the same way as generateData but runs no required or changed
        // checks, so files of unchanged controls are still collected.
        Map<String, String> result = null;
        String[] dataIs = null;//IOMap 的 I 字段

        List<IPresenter> multiDPresenterList = new ArrayList<>();
        List<IPresenter> oneDPresenterList = new ArrayList<>();
        if (!vtMode.equals("4")){
            if (ioMap != null){
                dataIs = ioMap.dataI;
                if(dataIs == null){
                    return result;
                }
            }else {
                return result;
            }

        }

        //筛选控件
        boolean ret = cutThePresenters(currentRtx , multiDPresenterList, oneDPresenterList, vtMode, dataIs);//检验页面主值
        if (!ret) return result;


        // Maps are merged multi-value first, then one-value in list order, so a later presenter's
        // entry replaces an earlier one with the same key. uploadToServer later parses the keys as
        // UUIDs and uses the values as file names.
        result = new HashMap<>();

        if (multiDPresenterList.size() != 0) {
            result.putAll(multiDPresenterList.get(0).getPresenterData().getFileInfoMap());
        }

        if (oneDPresenterList.size() != 0){
            for (IPresenter currPresenter : oneDPresenterList){
                result.putAll(currPresenter.getPresenterData().getFileInfoMap());
            }
        }

        return result;
    }

    /**
     * 为提交数据添加用户及创建时间等字段
     * @param vs
     * @param userUUid Workflowid
     * @return
     */
    public Entity.DictionaryObj[] addUserNumber(Entity.DictionaryObj[] vs, UUID userUUid){

        // Builds a new array: four fixed fields first, then the kept input fields, then the
        // regenerated ids; vs itself is not changed.
        Vector<Entity.DictionaryObj> dvs = new Vector<>();
        //在表单数据中检查xwnewguid和xwworkflowid
        boolean isFind_xwnewguid = false;
        boolean isFind_xwworkflowid = false;
        Entity.DictionaryObj d1 =  new Entity.DictionaryObj();
        d1.Itemcode = "usernumber";
        // The same account value is written under three codes; "UserNumber" differs from
        // "usernumber" only in case.
        d1.Itemname = "" + UserProxy.getEAccount();
        dvs.add(d1);

        Entity.DictionaryObj d2 =  new Entity.DictionaryObj();
        d2.Itemcode = "usercode";
        d2.Itemname = "" + UserProxy.getEAccount();
        dvs.add(d2);

        Entity.DictionaryObj d3 =  new Entity.DictionaryObj();
        d3.Itemcode = "UserNumber";
        d3.Itemname = "" + UserProxy.getEAccount();
        dvs.add(d3);

        // The creation time is the value from DateUtil.getTimeMillis read in a fixed GMT+08:00
        // calendar, then formatted by DateUtil.getTime.
        TimeZone chinaTimeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendarHere = Calendar.getInstance(chinaTimeZone);
        calendarHere.setTimeInMillis(DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(), true));
        String XW_CREATETIME = DateUtil.getTime(calendarHere.getTime());

        Entity.DictionaryObj d4 =  new Entity.DictionaryObj();
        d4.Itemcode = "XWCREATETIME";
        d4.Itemname = XW_CREATETIME;
        dvs.add(d4);

        if (vs != null) {
            for (Entity.DictionaryObj d : vs) {
                if (d != null) {
                    // Input fields that would duplicate the added ones are dropped: usernumber and
                    // usercode in any case, so "UserNumber" too, and XWCREATETIME only in exactly
                    // that case. Null entries are skipped.
                    if (!d.Itemcode.equalsIgnoreCase("usernumber") &&
                            !"usercode".equalsIgnoreCase(d.Itemcode) &&
                            !"XWCREATETIME".equals(d.Itemcode)) {
                        //在表单数据中检查xwnewguid和xwworkflowid
                        if ("XWNEWGUID".equals(d.Itemcode)) {
                            isFind_xwnewguid = true;
                        } else if("XWWORKFLOWID".equals(d.Itemcode)) {
                            isFind_xwworkflowid = true;
                        }
                        else {
                            dvs.add(d);
                        }
                    }
                }
            }
        }
        // XWNEWGUID and XWWORKFLOWID are never copied; their presence only makes a fresh value
        // appear at the end, once even if the code appeared several times. For example, [name,
        // XWNEWGUID, usercode] becomes [usernumber, usercode, UserNumber, XWCREATETIME, name,
        // XWNEWGUID with a new random UUID].
        if (isFind_xwnewguid) {
            Entity.DictionaryObj dxwnewguid = new Entity.DictionaryObj();
            dxwnewguid.Itemcode = "XWNEWGUID";
            dxwnewguid.Itemname = String.valueOf(UUID.randomUUID());
            dvs.add(dxwnewguid);
        }
        if (isFind_xwworkflowid) {
            Entity.DictionaryObj dxwworkflowid = new Entity.DictionaryObj();
            dxwworkflowid.Itemcode = "XWWORKFLOWID";
            // Takes the caller's id, which uploadData fills with the page's workflow id; a null
            // UUID becomes the text "null".
            dxwworkflowid.Itemname = String.valueOf(userUUid);
            dvs.add(dxwworkflowid);
        }
        return dvs.toArray(new Entity.DictionaryObj[0]);
    }

    /**
     * 将数据组装成SendQueue，写入文件并加入发送队列
     */
    private boolean uploadToServer(Rtx currentRtx, List<Entity.DictionaryObj[]> data, Map<String, String> fileData, int storagemode){
        boolean result = false;//上传参数保存成功标记

        // Both the map and the source id must be set; a manager built with a null name stops here
        // even after rebuildIoMap.
        if (ioMap == null || datasource == null){
            showTheTips("信息不完整", "");
            return result;
        }
        Entity.DatasourceMessageInputObj dsmi = new Entity.DatasourceMessageInputObj();

        // Each row is wrapped in its own DictionaryObj through backupfields, so a list of three
        // rows becomes an array of three wrappers.
        Entity.DictionaryObj[] backupfields = new Entity.DictionaryObj[data.size()];
        for (int i = 0; i < backupfields.length; i++){
            Entity.DictionaryObj[] tempFields = data.get(i);
            Entity.DictionaryObj backupfield = new Entity.DictionaryObj();
            backupfield.backupfields = tempFields;
            backupfields[i] = backupfield;
        }

        dsmi.DataSourceID = datasource;
        dsmi.Values = null;
        dsmi.OperateType = 0;
        dsmi.Conditions = "";
        dsmi.Relations = null;
        dsmi.backupfields = backupfields;

        //检测存储状态
        if (storagemode == 0){
            // Storage mode 0 only needs the SD card; any other mode needs the app to be online.
            // uploadData passes 0.
            boolean isViliable = FileOperation.checkSDcard();
            if(!isViliable) {
                String message = QuaroraApplication.getInstance().getResources().getString(R.string.cannot_upload_insert_SDka);
                showTheTips(message, "");
                return result;
            }
        }else {
            if (!AppContext.getInstance().isOnLine()) {
                String message = QuaroraApplication.getInstance().getString(R.string.offline_alert);
                showTheTips(message, "");
                return result;
            }
        }

        TimeZone chinaTimeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendarHere = Calendar.getInstance(chinaTimeZone);
        calendarHere.setTimeInMillis(DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(), true));

        // These three fields describe the upload itself rather than the data; the first one's
        // value is what copyFiles receives as its datasource argument.
        Entity.DictionaryObj[] uploadType = new Entity.DictionaryObj[3];
        uploadType[0] = new Entity.DictionaryObj();
        uploadType[0].Itemcode = "uploadType";
        uploadType[0].Itemname = "tableDataSource";
        uploadType[1] = new Entity.DictionaryObj();
        uploadType[1].Itemcode = "tableName";
        uploadType[1].Itemname = datasource;
        uploadType[2] = new Entity.DictionaryObj();
        uploadType[2].Itemcode = "isUpoladEnc";
        uploadType[2].Itemname = "0";
        Entity.DictionaryObj[] dsFields = dsmi.backupfields;
        Entity.WorkflowMessageObj messageobj = new Entity.WorkflowMessageObj();
        // Throws IllegalArgumentException if datasource is not in UUID form, before anything is
        // written.
        messageobj.datasourceid = UUID.fromString(dsmi.DataSourceID);
        messageobj.filecontents = backupfields;
        messageobj.backupfields = uploadType;

        SendQueue sq = new SendQueue();
        sq.workflowid = UUID.randomUUID();
        sq.sendtime = calendarHere.getTime();
        sq.sendstate = 2;
        sq.messageobj = messageobj;
        sq.formid = currentRtx.getRtxBean().getWorkflowid();
        sq.workflowname = currentRtx.getTitle();

        // The page's remark goes to one queue entry only and is then cleared, so the next submit
        // from the same page carries none.
        if(currentRtx.sendQueueRemark != null){
            sq.remark = currentRtx.sendQueueRemark;
            currentRtx.sendQueueRemark = null;
        }

        //文件uuid及文件名
        if (fileData != null && fileData.size() != 0){
            List<UUID> uuid = new ArrayList<>();
            // Keys and values are read from the same unmodified map, so position i in fileUUID and
            // in filename describe the same file; each key must be a UUID string.
            String[] ids = fileData.keySet().toArray(new String[fileData.size()]);
            for (String id : ids){
                uuid.add(UUID.fromString(id));
            }
            sq.fileUUID = uuid.toArray(new UUID[uuid.size()]);
            sq.filename = fileData.values().toArray(new String[fileData.size()]);
        }

        // Runs before the queue file is written, using the file names just taken from fileData.
        copyFiles(sq.filename, sq.messageobj.backupfields[0].Itemname);

        // Only a successful write puts the entry in the Handle queue and makes the method return
        // true; the message object is removed from sq after writing and before queuing.
        boolean ableToRec = FileManager.writeSendQueueToFile(UserProxy.getEAccount() ,sq, true);
        if ( ableToRec == true ){
            sq.messageobj = null;
            Handle.addQueue(sq);
            result = true;
        }


        return result;
    }

    /**
     * 将数据写入本地数据表
     */
    private boolean submitToLocal(List<Entity.DictionaryObj[]> data, boolean ReplaceOrIgnore){
        boolean result = false;
        try{
            // Local storage needs a table name and at least one dataO key column; dataI gives the
            // columns when the table has to be created.
            if (ioMap == null || StringUtil.isBlank(ioMap.tableName)){
                showTheTips("", "");
                return result;
            }
            String[] dataO = ioMap.dataO;    //主键
            String[] dataI = ioMap.dataI;    //建表字段

            //验证数据
            if (dataO == null || dataO.length <= 0){
                showTheTips("缺少主键", "");
                return result;
            }
            //确认表存在，不存在则创建
            if (!RichTextDB.checkDataTable(ioMap.tableName)){
                if (!RichTextDB.createDataSource(dataI, ioMap.tableName)){
                    showTheTips("表创建失败", "");
                    return result;
                }
            }
            //插入
            Entity.RowObj[] rows = new Entity.RowObj[data.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new Entity.RowObj();
                rows[i].Values = data.get(i);
            }
            result = RichTextDB.addRows(ioMap.tableName, rows);

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }


    /**
     * Returns a new array with head's fields first; for example, a head of 3 and a tail of 2 give
     * 5 fields, and neither input is changed.
     */
    private static Entity.DictionaryObj[] concatRows(Entity.DictionaryObj[] head, Entity.DictionaryObj[] tail){
        Entity.DictionaryObj[] merged = new Entity.DictionaryObj[head.length + tail.length];
        System.arraycopy(head, 0, merged, 0, head.length);
        System.arraycopy(tail, 0, merged, head.length, tail.length);
        return merged;
    }

    private void copyFiles(String[] filenames, String datasource){
        if ( filenames != null ) {
            for(String filename : filenames) {
                // Recorder files are copied under their full name. Other names from the
                // "uploadDataSource" source are cut to their first two comma parts, so "a,b,c"
                // becomes "a,b", and a name with no comma leaves temp_filename null. Any other
                // source copies the name unchanged, which is the case for the "tableDataSource"
                // value that uploadToServer passes.
                if (filename.indexOf("_recorder_") != -1) {
                    FileOperation.copyResourceFileToUpload(filename);
                } else {
                    String temp_filename = null;
                    if ("uploadDataSource".equals(datasource)) {
                        String[] temp = StringUtil.split(filename, ',');
                        if (temp.length > 1) {
                            temp_filename = temp[0] + "," + temp[1];
                        }
                    } else {
                        temp_filename = filename;
                    }
                    FileOperation.copyResourceFileToUpload(temp_filename);
                }
            }
        }
    }


    /**
     * 按存储方式提交数据：1-服务器，2-本地
     */
    public boolean uploadData(Rtx currentRtx, String vtMode, int dataType, boolean ReplaceOrIgnore){
        boolean result = false;

        // Both generators sort the presenters again from scratch; only data is checked for null,
        // and uploadToServer accepts a null fileData.
        List<Entity.DictionaryObj[]> data = this.generateData(currentRtx, "", vtMode);
        Map<String, String> fileData = this.generateFileData(currentRtx, vtMode);

        if (data == null) return result;

        for (int i = 0; i < data.size(); i++) {
            // Rows are replaced in place with the stamped copies from addUserNumber, each given
            // the page's workflow id.
            data.set(i, addUserNumber(data.get(i), currentRtx.getRtxBean().getWorkflowid()));
        }
        // Type 1 queues a server upload, type 2 writes the local table, and any other type returns
        // false without submitting.
        switch (dataType){
            case 1:
                result = uploadToServer(currentRtx, data, fileData, 0);
                break;
            case 2:
                result = submitToLocal(data, ReplaceOrIgnore);
                break;
            default:break;
        }

        return result;
    }

}
