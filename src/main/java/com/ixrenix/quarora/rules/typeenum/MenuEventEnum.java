/*
 * Maps numeric menu event codes to the MenuRule subclass that handles each one. Each constant
 * pairs a code with a rule class, and getClassByEventCode scans the constants in declaration order
 * to turn a code into its class. It gives null when no constant carries that code. The enum only
 * hands back the class; creating and running the rule is left to callers.
 */
package com.ixrenix.quarora.rules.typeenum;

import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.menuevent.AddLocalDataByDSMenuRule;
import com.ixrenix.quarora.rules.menuevent.AddLocalDataMenuRule;
import com.ixrenix.quarora.rules.menuevent.AddOrUpdateLocalDataByDSMenuRule;
import com.ixrenix.quarora.rules.menuevent.BackMenuRule;
import com.ixrenix.quarora.rules.menuevent.CheckSubmitValueMenuRule;
import com.ixrenix.quarora.rules.menuevent.CompleteMenuRule;
import com.ixrenix.quarora.rules.menuevent.DeleteLocalDataMenuRule;
import com.ixrenix.quarora.rules.menuevent.DownloadWorkPreMenuRule;
import com.ixrenix.quarora.rules.menuevent.ExecLocalSQLMenuRule;
import com.ixrenix.quarora.rules.menuevent.LinkJumpMenuRule;
import com.ixrenix.quarora.rules.menuevent.LocationCheckMenuRule;
import com.ixrenix.quarora.rules.menuevent.ParseBlueToothXMLMenuRule;
import com.ixrenix.quarora.rules.menuevent.ParseExpressionMenuRule;
import com.ixrenix.quarora.rules.menuevent.PushMsgMenuRule;
import com.ixrenix.quarora.rules.menuevent.RefreshViewMenuRule;
import com.ixrenix.quarora.rules.menuevent.RequestDSMenuRule;
import com.ixrenix.quarora.rules.menuevent.RequestDSWithCallBackMenuRule;
import com.ixrenix.quarora.rules.menuevent.SendPhoneMessMenuRule;
import com.ixrenix.quarora.rules.menuevent.ShareWXMenuRule;
import com.ixrenix.quarora.rules.menuevent.ShowChoseDialogMenuRule;
import com.ixrenix.quarora.rules.menuevent.ShowHelpMenuRule;
import com.ixrenix.quarora.rules.menuevent.ShowMessDialogMenuRule;
import com.ixrenix.quarora.rules.menuevent.StatMenuRule;
import com.ixrenix.quarora.rules.menuevent.SwitchNextTabMenuRule;
import com.ixrenix.quarora.rules.menuevent.SwitchTabMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateFormAfterQueryMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateKeyMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateLocalDataByDSMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateLocalDataMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateSendQueueRemarkMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateWidgetValueMenuRule;
import com.ixrenix.quarora.rules.menuevent.UploadDataMenuRule;
import com.ixrenix.quarora.rules.menuevent.UploadLocalDataMenuRule;

/**
 * Codes are unique and rising but not contiguous, so a code cannot be used as an index into
 * values(); 22, 23, 25, 27 to 39, 43, 49 and 50 have no constant.
 */
public enum MenuEventEnum {
    CHECKSUBMITVALUE(1, CheckSubmitValueMenuRule.class),
    REQUESTDS(2, RequestDSMenuRule.class),
    ADDLOCALDATA(3, AddLocalDataMenuRule.class),
    UPDATELOCALDATA(4, UpdateLocalDataMenuRule.class),
    DELETELOCALDATA(5, DeleteLocalDataMenuRule.class),
    UPLOADLOCALDATA(6, UploadLocalDataMenuRule.class),
    REFRESHVIEW(7, RefreshViewMenuRule.class),
    LINKJUMP(8, LinkJumpMenuRule.class),
    BACK(9, BackMenuRule.class),
    SHOWHELP(10, ShowHelpMenuRule.class),
    COMPLETE(11, CompleteMenuRule.class),
    UPDATEKEY(12, UpdateKeyMenuRule.class),
    UPDATEWIDGETVALUE(13, UpdateWidgetValueMenuRule.class),
    STAT(14, StatMenuRule.class),
    UPLOADDATA(15, UploadDataMenuRule.class),
    SHOWMESSDIALOG(16, ShowMessDialogMenuRule.class),
    SHOWCHOSEDIALOG(17, ShowChoseDialogMenuRule.class),
    UPDATELOCALDATABYDS(18, UpdateLocalDataByDSMenuRule.class),
    ADDLOCALDATABYDS(19, AddLocalDataByDSMenuRule.class),
    ADDORUPDATELOCALDATABYDS(20, AddOrUpdateLocalDataByDSMenuRule.class),
    EXECLOCALSQL(21, ExecLocalSQLMenuRule.class),
    UPDATEFORMAFTERQUERY(24, UpdateFormAfterQueryMenuRule.class),
    PARSEBLUETOOTHXML(26, ParseBlueToothXMLMenuRule.class),
    REQUESTDSWITHCALLBACK(40, RequestDSWithCallBackMenuRule.class),
    DOWNLOADWORKPRE(41, DownloadWorkPreMenuRule.class),
    SWITCHTAB(42, SwitchTabMenuRule.class),
    SENDPHONEMESS(44, SendPhoneMessMenuRule.class),
    PARSEEXPRESSION(45, ParseExpressionMenuRule.class),
    SWITCHNEXTTAB(46, SwitchNextTabMenuRule.class),//切换下一tab
    SHAREWX(47, ShareWXMenuRule.class),//分享到微信
    UPDATESENDQUEUEREMARK(48, UpdateSendQueueRemarkMenuRule.class),//更新发送队列中的Remark
    LOCATION_CHECK(51, LocationCheckMenuRule.class),
    PUSH_MSG(52, PushMsgMenuRule.class),
    ;


    /**
     * Boxed code compared with equals in getClassByEventCode, so matching is by numeric value and
     * not by Integer identity.
     */
    private Integer code;
    /**
     * Rule class for this code, bounded to MenuRule subclasses.
     */
    private Class<? extends MenuRule> clazz;

    private MenuEventEnum(Integer code, Class<? extends MenuRule> clazz) {
        this.code = code;
        this.clazz = clazz;
    }

    /**
     * Private, so outside callers can look up a class by code but cannot read a constant's code.
     */
    private Integer getCode() {
        return code;
    }

    /**
     * Linear search over every constant, stopping at the first match. For example, 42 yields
     * SwitchTabMenuRule.class, while 43 matches nothing and yields null, so callers must handle a
     * null result. commandId must not be null, because equals is called on it.
     */
    public static Class<? extends MenuRule> getClassByEventCode(Integer commandId) {
        // Stays null unless a constant matches, which makes null the result for unknown codes.
        Class<? extends MenuRule> clazz = null;
        for (MenuEventEnum menuEventEnum : values()) {
            if (commandId.equals(menuEventEnum.getCode())) {
                clazz = menuEventEnum.clazz;
                break;
            }
        }
        return clazz;
    }
}
