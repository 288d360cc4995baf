/*
 * Renews the user's server session in the background each time the service is started.
 * updateSession first returns early when there is no connection or no stored session. Otherwise it
 * asks the server to renew the session. If renewal fails, it logs in again with the decrypted
 * stored password, using the new or the old login interface as chosen by isUseNewLoginInterface,
 * then updates the shared online flag and either clears the current activity's alert or broadcasts
 * a login failure. If renewal succeeds, it fetches the server time from the load-balanced gateway.
 * Both saveServerTime overloads store that time with the device's elapsedRealtime under "realtime"
 * and set Consts.CLOCK to 1.
 */
package com.ixrenix.quarora.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrenix.basedatabase.configs.ConfigsProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.ServiceToolManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.EnterpriseCommandsManager;

import java.util.UUID;

import net.quarora.baseutils.EncryptHelper;
import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.SPUtils;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.QuaroraSharedPreferences;
import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.consts.LogicConsts;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.Message;
import ixrenix.software.easyinfo.logic.UserAccount;

/**
 * 用来控制UpdateSession 的Service
 */
public class UpdateSessionService extends Service {

    /**
     * Returning null means clients cannot bind, so the service is driven only through start
     * requests.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //更新Session
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateSession(UpdateSessionService.this);
            }
        });
        // START_STICKY asks the system to recreate the service if it is killed; the intent is not
        // read, so a null one on restart does no harm.
        return START_STICKY;
    }

    private void updateSession(final Context context) {
        FileManager.addLog("UpdateSessionTask");
        try {
            Message me = new Message();
//            没有网络连接
            if (!HttpNetUtil.isConnectInternet(context)) {
                AppContext.getInstance().setOnLine(false);
                return;
            }

            UUID session = UserProxy.getSession();
            if (session == null) {
                return;
            }

            boolean isUpdateSession = me.updateSession(UserProxy.getEAccount(), session);
            // Connectivity is checked again after the renewal call. If the link dropped in
            // between, neither the relogin nor the time fetch runs, and the online flag is left as
            // it was.
            if (HttpNetUtil.isConnectInternet(context)) {
                // The UI reactions below happen only when the current context is a
                // BasicSherlockActivity; any other context gets just the online-flag change.
                Context ctx = AppContext.getContext();
                if (!isUpdateSession) {
                    FileManager.addLog("updateSession fail");
                    int eAccount = UserProxy.getEAccount();
                    // The password is stored encrypted and is decrypted here with an EncryptHelper
                    // bound to this service.
                    String userPasswd = new EncryptHelper(context).decrypt(UserProxy.getPassword());
                    boolean reloginResult = false;
                    if (isUseNewLoginInterface()) {
                        reloginResult = getNewSessionByNewLoginInterface(eAccount, userPasswd);
                    } else {
                        reloginResult = getNewSessionByOldLoginInterface(eAccount, userPasswd);
                    }
                    if (reloginResult) {
                        AppContext.getInstance().setOnLine(true);
                        if (ctx != null && (ctx instanceof BasicSherlockActivity)) {
                            ((BasicSherlockActivity) ctx).cancelAlertDialog();
                        }
                    } else {
                        AppContext.getInstance().setOnLine(false);
                        if (ctx != null && (ctx instanceof BasicSherlockActivity)) {
                            // Sent through LocalBroadcastManager, so only receivers registered in
                            // this process see the failure status.
                            Intent intent = new Intent("network_change");
                            intent.putExtra("network_status", 2);// 登录失败
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                } else {
                    // The dialog is cancelled and setOnline is called only on the change from
                    // offline to online, not on every successful renewal.
                    if (!AppContext.getInstance().isOnLine()) {
                        AppContext.getInstance().setOnLine(true);
                        if (ctx != null && (ctx instanceof BasicSherlockActivity)) {
                            ((BasicSherlockActivity) ctx).cancelAlertDialog();
                            ((BasicSherlockActivity) ctx).setOnline();
                        }
                    }
                    // 获取负载均衡的参数列表
                    LoadBalanceInfo loadBalanceInfo = LoadBalanceProxy.getLoadBalanceInfo(context);
                    String ip = loadBalanceInfo.gatewayIP;
                    int port = loadBalanceInfo.gatewayPort;
                    ServiceToolManagerService sl = new ServiceToolManagerService(ip, port, session);
                    // The reply is an untyped array; the server time is read from position 4 as
                    // text.
                    Object[] obj = sl.getservertime(session, UserProxy.getEAccount(), null);
                    if (obj != null) {
                        //从返回的数组中获取服务器时间。
                        if (obj.length > 4 && StringUtil.isNotBlank(obj[4].toString())) {
                            saveServerTime(Long.parseLong(obj[4].toString()));
                        }
                    }
                }
            }
        } catch (AppException e) {
            // After an AppException the method falls through, so the message pull below still
            // runs.
            FileManager.addLog("Update Session Failed:\n" + LogicConsts.getStackTrace(e));
        }
        // Reached after a successful renewal, a relogin attempt, or a logged AppException, but not
        // after the early returns for no network or no session.
        EnterpriseCommandsManager.pullMessagelistFromServer();
    }

    /**
     * 使用原有登录接口获取session
     */
    private boolean getNewSessionByOldLoginInterface(final int eAccount, final String userPasswd) {
        // Of the delegate's callbacks, only saveServerTime and verified do work: verified stores
        // the new session id and marks the app online.
        UserAccount.AccountVerificationOld delegate = new UserAccount.AccountVerificationOld() {
            @Override
            public void showResponseError(String error) {
            }

            @Override
            public void dealResponse(Object[] obj) {

            }

            @Override
            public void saveServerTime(Entity.DictionaryObj[] result) {
                UpdateSessionService.this.saveServerTime(result);
            }

            @Override
            public void verified(Entity.RegisterObj testObj) {
                String session = testObj.sessionid.toString();
                UserProxy.updateSession(UpdateSessionService.this, session);
                AppContext.getInstance().setOnLine(true);
            }
        };
        UserAccount ua = new UserAccount();
        // The result comes only from loginByMobileOld's return value, not from which delegate
        // callbacks fired.
        if (ua.loginByMobileOld(String.valueOf(eAccount), userPasswd, delegate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 使用新登录接口获取session
     */
    private boolean getNewSessionByNewLoginInterface(final int eAccount, final String userPasswd) {
        // Same pattern as the old interface: dealResponse always accepts, and verified stores the
        // returned session id and marks the app online.
        UserAccount.AccountVerification delegate = new UserAccount.AccountVerification() {
            @Override
            public void showResponseError(String error) {
            }

            @Override
            public boolean dealResponse(Object[] obj) {
                return true;
            }

            @Override
            public void saveServerTime(Entity.DictionaryObj[] result) {
                UpdateSessionService.this.saveServerTime(result);
            }

            @Override
            public void verified(Entity.AccountInfoObj obj) {
                String session = obj.sessionid.toString();
                UserProxy.updateSession(UpdateSessionService.this, session);
                AppContext.getInstance().setOnLine(true);
            }

            @Override
            public void showCorporateList(Entity.AccountInfoObj[] accountInfoArray) {

            }
        };
        UserAccount ua = new UserAccount();
        // An empty DataObj array is passed as the extra data argument.
        if (ua.loginByMobileNew(String.valueOf(eAccount), userPasswd, delegate, new Entity.DataObj[0])) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从服务器返回的字段数组中获取服务器时间保存之
     */
    private void saveServerTime(Entity.DictionaryObj[] result) {
        // A null result is ignored. The first entry whose Itemcode is "servertime" wins, its
        // Itemname is parsed as a long, and the loop stops there.
        if (result != null) {
            for (Entity.DictionaryObj obj : result) {
                if ("servertime".equals(obj.Itemcode)) {
                    QuaroraSharedPreferences sp = new QuaroraSharedPreferences(
                            UpdateSessionService.this,
                            "realtime");
                    sp.putLong(Consts.SERVERTIME, Long.parseLong(obj.Itemname));
                    // Stores the monotonic device clock from the same moment, pairing it with the
                    // saved server time.
                    sp.putLong(Consts.SYSTEMCLOCKTIME, SystemClock.elapsedRealtime());
                    Consts.CLOCK = 1;
                    return;
                }
            }
        }
    }

    /**
     * 是否使用新接口
     */
    private boolean isUseNewLoginInterface() {
        // An explicit "UseNewLoginInterface" preference takes precedence; only when that key is
        // absent does the ConfigsProvider setting decide.
        if (SPUtils.contains(this, "preferences", "UseNewLoginInterface")) {
            return SPUtils.getBoolean(this, "preferences", "UseNewLoginInterface", true);
        } else {
            ConfigsProvider configsProvider = new ConfigsProvider(this);
            return configsProvider.isUsingNewLoginInterface();
        }
    }

    /**
     * Used with the gateway's server time; it writes the same two values and flag as the array
     * overload.
     */
    public void saveServerTime(long servertime) {
        QuaroraSharedPreferences sp = new QuaroraSharedPreferences(
                this,
                "realtime");
        sp.putLong(Consts.SERVERTIME, servertime);
        sp.putLong(Consts.SYSTEMCLOCKTIME, SystemClock.elapsedRealtime());
        Consts.CLOCK = 1;
    }
}
