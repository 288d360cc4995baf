/*
 * Holds process-wide flags and account state in one shared instance and wraps system-level calls.
 * startApp loads local settings through SystemSettingDAL, and the network methods call
 * SystemManagerService at the configured server address to fetch update info, check the version
 * and submit mobile logs. Each network method builds a fresh service object, catches exceptions
 * and returns null or false when a call fails.
 */
package ixrenix.software.easyinfo.logic;

import com.ixrenix.quarora.config.Consts;

import ixrenix.software.easyinfo.dc.SystemSettingDAL;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SystemManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 标题： 封装系统级信息
 * <p/>
 * 本类主要功能：
 * 1）获取本地存储的系统信息
 * 2）上报日志
 * 3）查询最新版本
 * <p/>
 */

public class SystemApp {
    public static boolean SupportHTTP = false;

    public static boolean MerroryCard = false;

    private static SystemApp systemApp = null;
    /**
     * 系统是否在线
     */
    public boolean isonline;

    public int eAccount = 0;

    public boolean isSaveContact;

    /**
     * 获取系统信息的唯一入口点
     */
    public static SystemApp getInstance() {
        // The instance is created on the first call and reused after that.
        if (systemApp == null) {
            systemApp = new SystemApp();
        }
        return systemApp;
    }

    public void startApp() {
        SystemSettingDAL systemSettingDAL
                = new SystemSettingDAL(AppContext.getContext());
        // On a new install, default settings are written first so that getAll has rows to load.
        if (systemSettingDAL.isNewInstall()) {
            systemSettingDAL.initSystemSetting();
        }

        systemSettingDAL.getAll();
    }


    public void end() {

    }

    public String getSetting(int id) {
        return null;
    }

    public boolean sendShortMessage(String message, String phone) {
        return false;
    }

    public boolean newMessage() {
        return false;
    }

    public boolean isnewinstall() {

        return false;

    }

    public boolean save() {
        SystemSettingDAL systemSettingDAL
                = new SystemSettingDAL(AppContext.getContext());
        systemSettingDAL.saveSystem();
        return true;
    }

    public Entity.UpdateSoftwareObj getBymodelVersion() {
        Entity.UpdateSoftwareObj upobj = null;
        Object[] obj = null;
        try {
            // Returns null when the request or the parsing of its response throws.
            SystemManagerService sys = new SystemManagerService(Consts.SERVER_IP
                    , Consts.SERVER_PORT, null, false);
            obj = sys.getbymodelversion(Consts.BUILDNO, Consts.VERSIONNO, Consts.CLIENT_TYPENO);

            upobj = (Entity.UpdateSoftwareObj) AppContext.parseResponse(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return upobj;

    }

    public Object[] checkversion(int usernumber, Entity.DictionaryObj[] paras) {
        Object[] obj = null;

        try {
            SystemManagerService sys = new SystemManagerService(Consts.SERVER_IP
                    , Consts.SERVER_PORT, null, false);
            // The raw response array is returned unparsed for the caller to read; it is null if
            // the call throws.
            obj = sys.checkversion(usernumber, Consts.BUILDNO, Consts.VERSIONNO, Consts.CLIENT_TYPENO, paras);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;

    }

    public boolean submitMobileLogs(int usernumber, String imsi, String imie,
                                    int logtype, Entity.DictionaryObj[] logs) {

        try {
            SystemManagerService sys = new SystemManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
            Object[] obj = sys.submitmobilelogs(usernumber, imsi, imie, logtype, logs);
            // A null response or an exception yields false; otherwise the parsed response is cast
            // to Boolean.
            if (obj != null)
                return (Boolean) AppContext.parseResponse(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

}
