/*
 * Reacts to a push notification broadcast by starting an activity, reusing the received intent
 * with a new target class and flags. When the app process is not alive it goes straight to
 * LoginActivity. Otherwise a TaskExecutor task reads the package's top activity in the background
 * and, back in onPostExecute, opens the activity named by the intent's "clazz" extra if the user
 * counts as logged in. Every other path falls back to LoginActivity.
 */
package com.ixrenix.quarora.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

/**
 * Opens the page targeted by a push notification, or the login page when the app is not running or not logged in.
 */
public class QuaroraNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "QuaroraPush";
    private static final String PACKAGENAME = "com.ixrenix.quarora";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean quaroraAlive = SystemUtils.isQuaroraAlive(context);
        if (quaroraAlive) {
            Log.i(TAG, "the Quarora is running");
            jumpToTargetPage(context, intent);
        } else {
            Log.i(TAG, "the Quarora is not running");
            jumpToLoginPage(context, intent);
        }
    }

    private void jumpToTargetPage(final Context context, final Intent intent) {
        TaskExecutor.execute(new TaskEvent<Object, Object, Boolean>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public Boolean doInBackground(Object[] params) {
                // The result reaches onPostExecute as hasLogin: a null top activity, or
                // LoginActivity itself on top, counts as not logged in, and any other activity on
                // top counts as logged in.
                String topActivityName = SystemUtils.getTopActivity(QuaroraApplication.getInstance(), PACKAGENAME);
                String loginActivityName = LoginActivity.class.getName();
                return topActivityName != null && !topActivityName.equals(loginActivityName);
            }

            @Override
            public void onPostExecute(Boolean hasLogin) {
                if (hasLogin) {
                    Log.i(TAG, "the Quarora hasLogin");
                    // With a null intent nothing is started at all on this branch.
                    if (intent != null) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            // A missing "clazz" extra opens LoginActivity with the same extras,
                            // and a class name that cannot be loaded also falls back to
                            // LoginActivity.
                            String className = extras.getString("clazz");
                            if (className != null) {
                                Class<?> targetClass = null;
                                try {
                                    targetClass = Class.forName(className);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    jumpToLoginPage(context, intent);
                                    return;
                                }
                                intent.putExtras(extras);
                                intent.setClass(context, targetClass);
                                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is
                                // not an activity; CLEAR_TOP closes activities above an existing
                                // instance of the target in its task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.setClass(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }

                            context.startActivity(intent);
                        } else {
                            jumpToLoginPage(context, intent);
                        }
                    }
                } else {
                    Log.i(TAG, "the Quarora not Login");
                    jumpToLoginPage(context, intent);
                }
            }
        }, null);
    }

    /**
     * Retargets the caller's intent rather than building a new one, so its extras are kept and the
     * login page receives whatever the notification carried.
     */
    private void jumpToLoginPage(Context context, Intent intent) {
        intent.setClass(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
