package com.drarivio.executordaemontask.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivio.executordaemontask.checkwork.task.SignOutAlarmCallback;
import com.drarivio.executordaemontask.checkwork.task.SignRemindDaemonTask;
import com.drarivio.executordaemontask.checkwork.task.SignUpAlarmCallback;
import com.drarivio.executordaemontask.common.task.DaemonTask;
import com.ixrenix.basedatabase.checkwork.CheckWorkConfigProvider;
import com.ixrenix.basedatabase.user.LastUser;
import com.ixrenix.basedatabase.user.UserProxy;

/**
 * 守护闹钟接收器：签到、签退提醒闹钟到时，交给登记的回调；
 * 考勤提醒设置变更（本地广播 "sign_remind"，isReset）时重新安排签到签退提醒。
 */
public class DaemonAlarmReceiver extends BroadcastReceiver {

    public static final String ACTION_SIGN_UP_REMIND = "QUARORA_ENTERPRISE_SIGN_UP_REMIND_TASK";
    public static final String ACTION_SIGN_OUT_REMIND = "QUARORA_ENTERPRISE_SIGN_OUT_REMIND_TASK";
    public static final String ACTION_SIGN_REMIND_RESET = "sign_remind";

    private static SignUpAlarmCallback signUpAlarmCallback;
    private static SignOutAlarmCallback signOutAlarmCallback;

    public static void setSignUpAlarmCallback(SignUpAlarmCallback callback) {
        signUpAlarmCallback = callback;
    }

    public static void setSignOutAlarmCallback(SignOutAlarmCallback callback) {
        signOutAlarmCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_SIGN_REMIND_RESET.equals(action)) {
            if (intent.getBooleanExtra("isReset", false)) {
                startSignRemind(context);
            }
            return;
        }
        // 进程重启后回调尚未登记：先按当前配置初始化提醒任务
        if (signUpAlarmCallback == null || signOutAlarmCallback == null) {
            SignRemindDaemonTask.getInstance().init(context.getApplicationContext(), null);
        }
        if (ACTION_SIGN_UP_REMIND.equals(action) && signUpAlarmCallback != null) {
            signUpAlarmCallback.signUpRemind();
        } else if (ACTION_SIGN_OUT_REMIND.equals(action) && signOutAlarmCallback != null) {
            signOutAlarmCallback.signOutRemind();
        }
    }

    /**
     * 按当前用户的考勤配置安排签到签退提醒；不需要提醒时只取消已有闹钟
     */
    public static void startSignRemind(Context context) {
        LastUser lastUser = UserProxy.getLastUserBeforeLogin(context);
        if (lastUser == null || new CheckWorkConfigProvider(context).getCheckWorkConfigEntity(lastUser.eAccount) == null) {
            // 当前用户尚无考勤配置
            return;
        }
        DaemonTask task = SignRemindDaemonTask.getInstance();
        if (task.init(context.getApplicationContext(), null)) {
            task.execute(new Object[]{true});
        }
    }
}
