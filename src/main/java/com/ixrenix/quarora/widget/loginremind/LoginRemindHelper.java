/*
 * Fetches login reminder rows for one kindName in the background, shows them in LoginRemindDialog,
 * and tracks whether a reminder is still due. Construction starts the work at once. initParams
 * builds the query, doInBackground calls getDataFromServer and then parseData, and onPostExecute
 * shows the dialog and records it with saveRemindState. isNeedRemind reads those records. Type "0"
 * stores the last shown day per account and kindName in preferences. Type "1" keeps a static
 * in-memory map that clearRemindFlag resets.
 */
package com.ixrenix.quarora.widget.loginremind;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.WorkflowManager;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.quarora.baseutils.SPUtils;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class LoginRemindHelper {
    
    private Rtx rtx;
    private String kindName;
    private FragmentManager fragmentManager;
    private Entity.DictionaryObj[] params;
    /**
     * Written by parseData during the background step and read in onPostExecute. It stays null
     * unless row 0 starts with a boxKey column.
     */
    private String title = null;
    private String loginRemindType;
    /**
     * Static, so type "1" records are shared by all helper instances until clearRemindFlag runs.
     */
    private static HashMap<String, String> loginRemindFlag;

    private static final String PARAM_RNAME = "rolename";
    private static final String PARAM_UNUM = "usernumber";
    private static final String BASIC_MODE = "loginBoxTipMode";
    private static final String BASIC_DATASOURCE = "loginBoxDataSource";
    private static final String CONTENT_KEY = "boxKey";
    private static final String CONTENT_VALUE = "boxValue";
    private static final String LOGIN_REMIND_FLAG = "loginremindflag";

    public LoginRemindHelper(FragmentManager fragmentManager, Rtx rtx, String loginRemindType, String kindName) {
        this.fragmentManager = fragmentManager;
        this.rtx = rtx;
        this.kindName = kindName;
        this.loginRemindType = loginRemindType;
        // initParams must run first because the background task started by requestData reads
        // params.
        initParams();
        requestData();
    }
    
    private void initParams() {
        params = new Entity.DictionaryObj[2];
        params[0] = new Entity.DictionaryObj(String.valueOf(UserProxy.getEAccount()), PARAM_UNUM);
        params[1] = new Entity.DictionaryObj(kindName, PARAM_RNAME);
    }

    private Entity.RowObj[] getDataFromServer() {
        // The data source name is read from the current account's stored basic data. If none is
        // stored, null is passed on to getdata.
        String dataSource = SPUtils.getString(QuaroraApplication.getInstance(), UserProxy.getEAccount() + "_basic_data", BASIC_DATASOURCE, null);
        try {
            if (rtx != null){
                return rtx.getdata(UserProxy.getEAccount(), dataSource, 1, params, false, null);
            }
        } catch (AppException e) {
            e.printStackTrace();
        }
        // Null covers both a null rtx and an AppException; parseData turns it into an empty list.
        return null;
    }

    private void requestData() {
        TaskExecutor.execute(new TaskEvent<Void, Void, List<LoginRemindBean>>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public List<LoginRemindBean> doInBackground(Void[] params) {
                Entity.RowObj[] rowObjs = getDataFromServer();
                return parseData(rowObjs);
            }

            @Override
            public void onPostExecute(List<LoginRemindBean> loginRemindBeans) {
                // Shown only if at least one row parsed and the workflow's current act name still
                // equals kindName, so a late reply for another act is dropped. Nothing is recorded
                // then, so the reminder stays due.
                if(!loginRemindBeans.isEmpty()
                        && kindName.equals(WorkflowManager.getInstance().getActName())
                        ) {
                    LoginRemindDialog loginRemindDialog = new LoginRemindDialog.Builder()
                            .setTitle(title)
                            .setData(loginRemindBeans)
                            .create();
                    FragmentManager manager = fragmentManager;
                    String simpleName = LoginRemindHelper.class.getSimpleName();
                    if (!(loginRemindDialog instanceof DialogFragment)) {
                        loginRemindDialog.show(manager, simpleName);
                    } else {
                        VdsAgent.showDialogFragment((DialogFragment) loginRemindDialog, manager, simpleName);
                    }

                    saveRemindState(loginRemindType, kindName);
                }
            }
        },null);
    }

    /**
     * Row 0 is a header whose boxKey name becomes the title. Each later row gives a bean: boxKey
     * sets the key, and boxValue sets type 1 with the value, or type 0 when it is empty. Codes
     * compare ignoring case, and beans without a key are dropped, so three rows with keys in rows
     * 1 and 2 give two beans.
     */
    private List<LoginRemindBean> parseData(Entity.RowObj[] rowObjs) {
        List<LoginRemindBean> dataList = new ArrayList<>();
        if (rowObjs != null) {
            for (int i=0;i<rowObjs.length;i++) {
                LoginRemindBean loginRemindBean = new LoginRemindBean();
                out:for (Entity.DictionaryObj col: rowObjs[i].Values) {
                    if (i == 0) {
                        if (CONTENT_KEY.equalsIgnoreCase(col.Itemcode)) {
                            title = col.Itemname;
                        }
                        // Row 0 exits after its first column whatever it holds, and its bean has
                        // no key, so it is never added.
                        break out;
                    }
                    if (CONTENT_KEY.equalsIgnoreCase(col.Itemcode)) {
                        loginRemindBean.setKey(col.Itemname);
                    } else if (CONTENT_VALUE.equalsIgnoreCase(col.Itemcode)) {
                        if (TextUtils.isEmpty(col.Itemname)) {
                            loginRemindBean.setType(0);
                        } else {
                            loginRemindBean.setType(1);
                            loginRemindBean.setValue(col.Itemname);
                        }
                    }
                }
                if (loginRemindBean.getKey() != null){
                    dataList.add(loginRemindBean);
                }
            }
        }
        return dataList;
    }

    //获取服务器的时间
    public static String getServerTime(){
        // -1 marks a missing stored server time, in which case the device clock is used.
        long time = SPUtils.getLong(QuaroraApplication.getInstance(), "realtime", Consts.SERVERTIME, -1);
        if (time == -1) {
            time = new Date().getTime();
        }
        // Day precision, so a reminder recorded today compares equal until the date changes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        Date date = new Date(time);
        return sdf.format(date);
    }
    
    /**
     * Type "0" is due when no day is stored or the stored day differs from today, so once per day.
     * Type "1" is due while the map has no entry for kindName. Any other type returns false. A
     * null type throws, as any switch on a null String does.
     */
    public static boolean isNeedRemind(String loginRemindType, String kindName) {
        boolean isRemind = false;
        switch (loginRemindType) {
            case "0":
                String today = getServerTime();
                String oldDate = SPUtils.getString(QuaroraApplication.getInstance(), UserProxy.getEAccount() + LOGIN_REMIND_FLAG, kindName, null);
                if (TextUtils.isEmpty(oldDate) || (!oldDate.equals(today))) {
                    isRemind = true;
                }
                break;
            case "1":
                if (loginRemindFlag != null) {
                    String remindMode = loginRemindFlag.get(kindName);
                    isRemind = TextUtils.isEmpty(remindMode);
                } else {
                    isRemind = true;
                }
                break;
        }
        return isRemind;
    }

    private void saveRemindState(String loginRemindType, String kindName) {
        String today = getServerTime();
        if (loginRemindType.equals("0")) {
            SPUtils.putString(QuaroraApplication.getInstance(), UserProxy.getEAccount() + LOGIN_REMIND_FLAG, kindName, today);
        } else if (loginRemindType.equals("1")) {
            if (loginRemindFlag == null) {
                loginRemindFlag = new HashMap<>();
            }
            // isNeedRemind only checks that the stored string is non-empty.
            loginRemindFlag.put(kindName, String.valueOf(true));
        }
    }

    /**
     * 清除提醒标记符
     */
    public static void clearRemindFlag() {
        // Makes every type "1" reminder due again.
        loginRemindFlag = null;
    }

    /**
     * 获取当前模式
     */
    public static String getLoginBoxMode() {
        // Null when no mode is stored for the current account.
        return SPUtils.getString(QuaroraApplication.getInstance(), UserProxy.getEAccount() + "_basic_data", BASIC_MODE, null);
    }
}
