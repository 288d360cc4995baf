/*
 * Schedules and posts sign-in and sign-out reminder notifications from the attendance
 * configuration of the last user who logged in. init loads that configuration into instance fields
 * and two special-work-day queues, cancels both pending alarms and registers this object with
 * DaemonAlarmReceiver as both callbacks. After that, execute with a true first argument sets the
 * first alarms. signUpRemind and signOutRemind are the callbacks run when an alarm fires: each
 * cancels its alarm, posts a notification and schedules the next one. Each kind therefore keeps at
 * most one pending alarm. Times are "HH:mm" strings, optionally several joined by ';', computed in
 * GMT+8, and SignRemindMultiProcessor supplies how many days ahead the next reminder falls.
 */
package com.drarivio.executordaemontask.checkwork.task;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.drarivio.executordaemontask.R;
import com.drarivio.executordaemontask.checkwork.util.SignRemindMultiProcessor;
import com.drarivio.executordaemontask.common.log.FileManager;
import com.drarivio.executordaemontask.common.receiver.DaemonAlarmReceiver;
import com.drarivio.executordaemontask.common.task.DaemonTask;
import com.ixrenix.basedatabase.checkwork.CheckWorkConfigEntity;
import com.ixrenix.basedatabase.checkwork.CheckWorkConfigProvider;
import com.ixrenix.basedatabase.user.LastUser;
import com.ixrenix.basedatabase.user.UserProxy;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;

/**
 * 签到签退提醒
 */
public class SignRemindDaemonTask implements DaemonTask, SignUpAlarmCallback, SignOutAlarmCallback {
    /**
     * Lazily created shared DaemonTask; the two callback getters below each create their own
     * separate instance rather than returning this one.
     */
    private static DaemonTask   instance = null;
    private static SignUpAlarmCallback signUpAlarmCallback = null;
    private static SignOutAlarmCallback signOutAlarmCallback = null;
    private Context context;
    /**
     * One "HH:mm" time or several joined by ';'; empty when the configuration has none, which
     * blocks reminders in checkIfRemind.
     */
    private String signUpDate = "";
    private String signOutDate = "";
    /**
     * Minutes before the sign-in time to remind; zero disables the sign-in alarm in
     * startSignUpAlarmManager.
     */
    private int onWorkDate = 0;
    /**
     * Minutes after the sign-out time to remind; zero disables the sign-out alarm in
     * startSignOutAlarmManager.
     */
    private int offWorkDate = 0;
    private String specialWork = "";
    private String specialRest = "";
    /**
     * Weekday digits 1 to 7; checkIfRemind only tests whether any digit appears in it.
     */
    private String workDay = "";
    /**
     * Special work days as Calendars, rebuilt on every init and passed to SignRemindMultiProcessor
     * when it works out the next reminder day.
     */
    private Queue<Calendar> specailWorkSignUpQueue;
    private Queue<Calendar> specailWorkSignOutQueue;

    /**
     * Double-checked lazy creation under the class lock, so concurrent first callers get the same
     * object.
     */
    public static DaemonTask getInstance() {
        if (instance == null) {
            synchronized (SignRemindDaemonTask.class) {
                if (instance == null) {
                    instance = new SignRemindDaemonTask();
                }
            }
        }
        return instance;
    }

    public static SignUpAlarmCallback getSignUpAlarmCallback() {
        if (signUpAlarmCallback == null) {
            synchronized (SignRemindDaemonTask.class) {
                if (signUpAlarmCallback == null) {
                    signUpAlarmCallback = new SignRemindDaemonTask();
                }
            }
        }
        return signUpAlarmCallback;
    }

    public static SignOutAlarmCallback getSignOutAlarmCallback() {
        if (signOutAlarmCallback == null) {
            synchronized (SignRemindDaemonTask.class) {
                if (signOutAlarmCallback == null) {
                    signOutAlarmCallback = new SignRemindDaemonTask();
                }
            }
        }
        return signOutAlarmCallback;
    }

    @Override
    public boolean init(Context context, Object[] args) {
        FileManager.addDaemonLog("SignRemindDaemonTask init");
        this.context = context;
        // Registering this instance means fired alarms reach the object whose fields were just
        // loaded, even if it differs from the callback singletons.
        DaemonAlarmReceiver.setSignUpAlarmCallback(this);
        DaemonAlarmReceiver.setSignOutAlarmCallback(this);
        // 取消签到签退提醒
        stopSignUpAlarmManager();
        // Both alarms are cleared before the configuration is reread, so a user with reminders
        // turned off is left with no stale alarm.
        stopSignOutAlarmManger();
        return checkIfRemind(context);
    }

    @Override
    public void execute(Object[] args) {
        FileManager.addDaemonLog("SignRemindDaemonTask execute");
        // A null or empty args array, or a false first argument, schedules nothing.
        if (args != null && args.length > 0) {
            if ((Boolean) args[0]) {
                // 签到
                if (signUpDate.contains(";")) {
                    // With several times, the first argument picks today's earliest time that is
                    // still ahead, while the processor gives the day offset for the whole list.
                    startSignUpAlarmManager(getNextLastSignUpDate(signUpDate.split(";"), onWorkDate), onWorkDate, SignRemindMultiProcessor.getInstance().getNextSignUpRemindOffsetMulti(context, onWorkDate, signUpDate.split(";"), workDay, specialWork, specialRest, specailWorkSignUpQueue));
                } else {
                    startSignUpAlarmManager(signUpDate, onWorkDate, SignRemindMultiProcessor.getInstance().getNextSignUpRemindOffset(context, onWorkDate, signUpDate, workDay, specialWork, specialRest, specailWorkSignUpQueue));
                }
                // 签退
                if (signOutDate.contains(";")) {
                    startSignOutAlarmManager(getNextLastSignOutDate(signOutDate.split(";"), offWorkDate), offWorkDate, SignRemindMultiProcessor.getInstance().getNextSignOutRemindOffsetMulti(context, offWorkDate, signOutDate.split(";"), workDay, specialWork, specialRest, specailWorkSignOutQueue));
                } else {
                    startSignOutAlarmManager(signOutDate, offWorkDate, SignRemindMultiProcessor.getInstance().getNextSignOutRemindOffset(context, offWorkDate, signOutDate, workDay, specialWork, specialRest, specailWorkSignOutQueue));
                }
            }
        }
    }

    @Override
    public void cancel(Object[] args) {
        FileManager.addDaemonLog("SignRemindDaemonTask cancel");
        stopSignUpAlarmManager();
        stopSignOutAlarmManger();
    }

    /**
     * 读取当前用户的考勤配置。只有签到、签退时间和提醒偏移已设置，且存在工作日或特殊工作日时才判断为可提醒。
     * @param context
     * @return 需要提醒时为true
     */
    private boolean checkIfRemind(Context context) {
        // Stays 0 on every early exit, so those paths return false.
        int result = 0;
        LastUser lastUser = UserProxy.getLastUserBeforeLogin(context);
        // No remembered user, or an account id of 0, means no configuration to read.
        if (lastUser == null || lastUser.eAccount == 0) {
            return result != 0;
        }
        CheckWorkConfigProvider provider = new CheckWorkConfigProvider(context);
        CheckWorkConfigEntity checkWorkConfigEntity = provider.getCheckWorkConfigEntity(lastUser.eAccount);
        signUpDate = checkWorkConfigEntity.signupDate == null ? "" : checkWorkConfigEntity.signupDate;
        signOutDate = checkWorkConfigEntity.signoutDate == null ? "" : checkWorkConfigEntity.signoutDate;
        // Null or empty strings map to 0, the value that later disables the alarm; any other text
        // is parsed as a decimal integer.
        onWorkDate = checkWorkConfigEntity.onworkDate == null ? 0 : checkWorkConfigEntity.onworkDate.equals("") ? 0 : Integer.valueOf(checkWorkConfigEntity.onworkDate);
        offWorkDate = checkWorkConfigEntity.offworkDate == null ? 0 : checkWorkConfigEntity.offworkDate.equals("") ? 0 : Integer.valueOf(checkWorkConfigEntity.offworkDate);
        specialWork = checkWorkConfigEntity.specialWork == null ? "" : checkWorkConfigEntity.specialWork;
        specialRest = checkWorkConfigEntity.specialRest == null ? "" : checkWorkConfigEntity.specialRest;
        workDay = checkWorkConfigEntity.workDay == null ? "" : checkWorkConfigEntity.workDay;
        // Fresh queues on each call, so special work days from an earlier init do not build up.
        specailWorkSignUpQueue = new LinkedList<>();
        specailWorkSignOutQueue = new LinkedList<>();
        try {
            // 组织特殊工作日
            if (signUpDate.contains(";") || signOutDate.contains(";")) {
                // Both queues are filled by separate calls with the same arguments, so the sign-in
                // and sign-out paths each hold their own queue object.
                specailWorkSignUpQueue.addAll(SignRemindMultiProcessor.getInstance().getSpecialWorkDayMulti(specialWork, signUpDate.split(";"), signOutDate.split(";"), onWorkDate, offWorkDate));
                specailWorkSignOutQueue.addAll(SignRemindMultiProcessor.getInstance().getSpecialWorkDayMulti(specialWork, signUpDate.split(";"), signOutDate.split(";"), onWorkDate, offWorkDate));
            } else {
                specailWorkSignUpQueue.addAll(SignRemindMultiProcessor.getInstance().getSpecialWorkDay(specialWork, signUpDate, signOutDate, onWorkDate, offWorkDate));
                specailWorkSignOutQueue.addAll(SignRemindMultiProcessor.getInstance().getSpecialWorkDay(specialWork, signUpDate, signOutDate, onWorkDate, offWorkDate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A malformed special-work-day entry disables reminders for this init.
            return result != 0;
        }
        // Example: signUpDate "09:00", signOutDate "18:00", onWorkDate 10 and offWorkDate 0
        // passes, because only one offset has to be non-zero.
        if (signUpDate != null && !signUpDate.equals("") && signOutDate != null && !signOutDate.equals("")
                && (offWorkDate != 0 || onWorkDate != 0)) {
            // 周一到周日中至少有一个工作日，或存在特殊工作日
            if (workDay.contains("1") || workDay.contains("2") || workDay.contains("3") || workDay.contains("4")
                    || workDay.contains("5") || workDay.contains("6") || workDay.contains("7")
                    || specailWorkSignUpQueue.size() != 0 || specailWorkSignOutQueue.size() != 0) {
                FileManager.addDaemonLog("SignRemindDaemonTask checkIfRemind signUpDate:" + signUpDate + ";signOutDate:" + signOutDate + ";onWorkDate:" + onWorkDate + ";offWorkDate:" + offWorkDate + ";specialWork:" + specialWork + ";specialRest:" + specialRest + ";workDay:" + workDay);
                result = 1;
            }
        }
        return result != 0;
    }

    /**
     * Sets one sign-in alarm at the given "HH:mm" time minus onWorkDate minutes, moved nextRemind
     * days ahead, in GMT+8. Example: "09:00", offset 10, nextRemind 1 gives tomorrow 08:50. An
     * empty time sets nothing.
     */
    private void startSignUpAlarmManager(String signUpDate, int onWorkDate, int nextRemind) {
        if (signUpDate != null && !signUpDate.equals("") && signUpDate.contains(":")) {
            // 08:30 is used when the text does not split into exactly two parts, for example
            // "9:00:00".
            int hour = 8;
            int minute = 30;
            String[] str = signUpDate.split(":");
            if (str.length == 2) {
                // Only one leading zero is removed, so "09" becomes "9" and "00" becomes "0"
                // before parsing.
                hour = Integer.valueOf(str[0].replaceFirst("^0", ""));
                minute = Integer.valueOf(str[1].replaceFirst("^0", ""));
            }
            long systemTime = System.currentTimeMillis();
            Intent intent = new Intent("QUARORA_ENTERPRISE_SIGN_UP_REMIND_TASK");
            // Request code 0 with this action names the same PendingIntent each time, so
            // FLAG_UPDATE_CURRENT makes a new alarm replace the pending sign-in one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The zone is set before the fields, so the hour and minute are read as GMT+8 whatever
            // the device zone is.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // 对于签到来说，是设置时间减去偏移分钟数
            calendar.add(Calendar.MINUTE, -onWorkDate);
            // 添加提醒的时间
            calendar.add(Calendar.DATE, nextRemind);
            long selectTime = calendar.getTimeInMillis();
            // A zero offset only skips scheduling; the time is still computed.
            if (onWorkDate != 0) {
                FileManager.addDaemonLog("SignRemindDaemonTask AlarmSignUpRemind:" + SignRemindMultiProcessor.getInstance().getDateTimeFormatFromSomeDay(calendar));
                // A time already past, or a negative day offset from the processor, sets no alarm,
                // so reminders stop until the next execute or remind call.
                if (systemTime <= selectTime && nextRemind >= 0) {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // setExactAndAllowWhileIdle can fire during Doze on API 23 and up, setExact
                    // keeps exact timing on API 19 and up, and set is used below that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0
                        // 6.0以上执行
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
                        // 4.4以上执行
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                }
            }
        }
    }

    /**
     * Mirror of startSignUpAlarmManager, with the offset added instead of subtracted and 17:30 as
     * the fallback time. Example: "18:00", offWorkDate 15, nextRemind 0 gives today 18:15 in
     * GMT+8, set only if that is not already past.
     */
    private void startSignOutAlarmManager(String signOutDate, int offWorkDate, int nextRemind) {
        if (signOutDate != null && !signOutDate.equals("") && signOutDate.contains(":")) {
            int hour = 17;
            int minute = 30;
            String[] str = signOutDate.split(":");
            if (str.length == 2) {
                hour = Integer.valueOf(str[0].replaceFirst("^0", ""));
                minute = Integer.valueOf(str[1].replaceFirst("^0", ""));
            }
            long systemTime = System.currentTimeMillis();
            Intent intent = new Intent("QUARORA_ENTERPRISE_SIGN_OUT_REMIND_TASK");
            // Shares request code 0 with the sign-in alarm, but the different action keeps the two
            // PendingIntents apart.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // 对于签退来说，是设置时间加偏移分钟数
            calendar.add(Calendar.MINUTE, offWorkDate);
            // 添加提醒的时间
            calendar.add(Calendar.DATE, nextRemind);
            long selectTime = calendar.getTimeInMillis();
            // A zero offset leaves the sign-out reminder unset even though a sign-out time is
            // configured.
            if (offWorkDate != 0) {
                FileManager.addDaemonLog("SignRemindDaemonTask AlarmSignOutRemind:" + SignRemindMultiProcessor.getInstance().getDateTimeFormatFromSomeDay(calendar));
                if (systemTime <= selectTime && nextRemind >= 0) {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0
                        // 6.0以上执行
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
                        // 4.4以上执行
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                }
            }
        }
    }

    /**
     * Builds a PendingIntent with the same action and request code as startSignUpAlarmManager, so
     * AlarmManager.cancel matches and removes the pending sign-in alarm. FLAG_CANCEL_CURRENT also
     * cancels the existing PendingIntent first.
     */
    private void stopSignUpAlarmManager() {
        Intent intent = new Intent("QUARORA_ENTERPRISE_SIGN_UP_REMIND_TASK");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Same matching rule as stopSignUpAlarmManager, applied to the sign-out action.
     */
    private void stopSignOutAlarmManger() {
        Intent intent = new Intent("QUARORA_ENTERPRISE_SIGN_OUT_REMIND_TASK");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Posts an auto-cancelling notification using the default sound, light and vibration plus a
     * vibration pattern: wait 0 ms, vibrate 1000, pause 1000, vibrate 500.
     */
    private void showMessageNotification(final int messageId, final String messageContent, final String titleName) {
        NotificationManager mgr = (NotificationManager) (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notify_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.notify_icon))
                .setContentTitle(titleName)
                .setContentText(messageContent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVibrate(new long[]{0, 1000, 1000, 500})
                .setTicker(messageContent)
                .setAutoCancel(true);

        // 不设置点击跳转
        mBuilder.setContentIntent(null);
        //发送通知
        mgr.notify(messageId + 10, mBuilder.build());
    }

    @Override
    public void signOutRemind() {
        FileManager.addDaemonLog("SignRemindDaemonTask signOutRemind");
        stopSignOutAlarmManger();
        // 显示提醒
        showMessageNotification(4, context.getResources().getString(R.string.sign_out_remind_content), context.getResources().getString(R.string.sign_remind_title));
        // Rescheduling goes through the same path as execute, so each fired alarm chains the next
        // one.
        if (signOutDate.contains(";")) {
            startSignOutAlarmManager(getNextLastSignOutDate(signOutDate.split(";"), offWorkDate), offWorkDate, SignRemindMultiProcessor.getInstance().getNextSignOutRemindOffsetMulti(context, offWorkDate, signOutDate.split(";"), workDay, specialWork, specialRest, specailWorkSignOutQueue));
        } else {
            startSignOutAlarmManager(signOutDate, offWorkDate, SignRemindMultiProcessor.getInstance().getNextSignOutRemindOffset(context, offWorkDate, signOutDate, workDay, specialWork, specialRest, specailWorkSignOutQueue));
        }
    }

    @Override
    public void signUpRemind() {
        FileManager.addDaemonLog("SignRemindDaemonTask signUpRemind");
        stopSignUpAlarmManager();
        // 显示提醒
        showMessageNotification(3, context.getResources().getString(R.string.sign_up_remind_content), context.getResources().getString(R.string.sign_remind_title));
        if (signUpDate.contains(";")) {
            startSignUpAlarmManager(getNextLastSignUpDate(signUpDate.split(";"), onWorkDate), onWorkDate, SignRemindMultiProcessor.getInstance().getNextSignUpRemindOffsetMulti(context, onWorkDate, signUpDate.split(";"), workDay, specialWork, specialRest, specailWorkSignUpQueue));
        } else {
            startSignUpAlarmManager(signUpDate, onWorkDate, SignRemindMultiProcessor.getInstance().getNextSignUpRemindOffset(context, onWorkDate, signUpDate, workDay, specialWork, specialRest, specailWorkSignUpQueue));
        }
    }

    /**
     * 获取距离当前时间最近的日期
     */
    private String getNextLastSignUpDate(String[] signDate, int onWorkDate) {
        List<String> signDateList = new ArrayList<>();
        for (String str : signDate) {
            long timeMillis = convertSignUpDatetimeToMillis(str, onWorkDate);
            if (timeMillis > System.currentTimeMillis()) {
                signDateList.add(str);
            }
        }
        if (signDateList.size() == 0) {
            Collections.addAll(signDateList, signDate);
        }
        // "" is returned only when signDate has no elements, and startSignUpAlarmManager ignores
        // an empty time.
        return signDateList.size() == 0 ? "" : Collections.min(signDateList, new SignUpCustomComparator(onWorkDate));
    }

    /**
     * Same selection as getNextLastSignUpDate, with each time shifted later by offWorkDate before
     * it is compared to now.
     */
    private String getNextLastSignOutDate(String[] signDate, int offWorkDate) {
        List<String> signDateList = new ArrayList<>();
        for (String str : signDate) {
            long timeMillis = convertSignOutDatetimeToMillis(str, offWorkDate);
            if (timeMillis > System.currentTimeMillis()) {
                signDateList.add(str);
            }
        }
        if (signDateList.size() == 0) {
            Collections.addAll(signDateList, signDate);
        }
        return signDateList.size() == 0 ? "" : Collections.min(signDateList, new SignOutCustomComparator(offWorkDate));
    }

    /**
     * Today's sign-in reminder instant in GMT+8 for one "HH:mm" entry, defaulting to 08:30.
     * Seconds and milliseconds keep their current values because they are not cleared.
     */
    private long convertSignUpDatetimeToMillis(String signDate, int onWorkDate) {
        int hour = 8;
        int minute = 30;
        String[] str = signDate.split(":");
        if (str.length == 2) {
            hour = Integer.valueOf(str[0].replaceFirst("^0", ""));
            minute = Integer.valueOf(str[1].replaceFirst("^0", ""));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // 对于签到来说，是设置时间减去偏移分钟数
        calendar.add(Calendar.MINUTE, -onWorkDate);
        return calendar.getTimeInMillis();
    }

    /**
     * Like convertSignUpDatetimeToMillis, but adds the offset, and it also falls back to 08:30
     * when the entry is not two parts.
     */
    private long convertSignOutDatetimeToMillis(String signDate, int offWorkDate) {
        int hour = 8;
        int minute = 30;
        String[] str = signDate.split(":");
        if (str.length == 2) {
            hour = Integer.valueOf(str[0].replaceFirst("^0", ""));
            minute = Integer.valueOf(str[1].replaceFirst("^0", ""));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // 对于签退来说，是设置时间加上偏移分钟数
        calendar.add(Calendar.MINUTE, offWorkDate);
        return calendar.getTimeInMillis();
    }

    /**
     * An inner class because compare calls the outer conversion method; it orders "HH:mm" strings
     * by their reminder instant today.
     */
    public class SignUpCustomComparator implements Comparator<String> {
        private int onWorkDate;

        public SignUpCustomComparator(int onWorkDate) {
            this.onWorkDate = onWorkDate;
        }

        @Override
        public int compare(String calendar1, String calendar2) {
            // Both sides are converted on every call, using the current time for the date, so the
            // order reflects today's instants.
            return convertSignUpDatetimeToMillis(calendar1, onWorkDate) > convertSignUpDatetimeToMillis(calendar2, onWorkDate) ? 1 : -1;
        }
    }

    /**
     * Orders sign-out strings by today's reminder instant, that is the time plus offWorkDate.
     */
    public class SignOutCustomComparator implements Comparator<String> {
        private int offWorkDate;

        public SignOutCustomComparator(int offWorkDate) {
            this.offWorkDate = offWorkDate;
        }

        @Override
        public int compare(String calendar1, String calendar2) {
            return convertSignOutDatetimeToMillis(calendar1, offWorkDate) > convertSignOutDatetimeToMillis(calendar2, offWorkDate) ? 1 : -1;
        }
    }
}
