/*
 * Callback the alarm receiver is given to trigger the sign-in reminder.
 */
package com.drarivio.executordaemontask.checkwork.task;

/**
 * 签到提醒
 */
public interface SignUpAlarmCallback {
    public void signUpRemind();
}
