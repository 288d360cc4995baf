/*
 * Android process and task queries: whether a process named after this app's package is running,
 * the top activity of the first running task whose class name contains a given string, and a
 * dimension resource in pixels.
 */
package com.ixrenix.quarora.push;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class SystemUtils {
    private static final String TAG = "SystemUtils";

    /**
     * 判断程序（如果界面刚进程被干掉）是否正在运行
     */
    public static boolean isQuaroraAlive(Context context) {
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer platforms this list may contain only the caller's own processes; the check is
        // an exact name match against the package.
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for(int i=0;i< processInfos.size(); i++){
            Log.d("processName", processInfos.get(i).processName);
            if(processInfos.get(i).processName.equals(packageName)){
                return true;
            }
        }
        return false;
    }

    /**
     * android中获取顶层activity的名字，用以判断顶层的activity
     *
     * @param packName
     *            主程序的包名，用来判断该页面是否属于同一个程序
     */
    public static String getTopActivity(Context context, String packName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns at most 100 tasks. The call is deprecated, and on newer platforms it may return
        // only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);

        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                // Matches by substring, so any top class name containing packName counts. Null is
                // returned when no task matches.
                if (taskInfo.topActivity.getClassName().contains(packName))
                    return taskInfo.topActivity.getClassName();
            }
        }
        return null;
    }

    public static int getIntFromDimens(Context context, int index) {
        // getDimensionPixelSize rounds to whole pixels and keeps any nonzero size at least one
        // pixel.
        return context.getResources().getDimensionPixelSize(index);
    }
}
