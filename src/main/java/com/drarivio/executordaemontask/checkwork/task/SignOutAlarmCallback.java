/*
 * Declares a single callback for delivering a sign-out reminder.
 */
package com.drarivio.executordaemontask.checkwork.task;

public interface SignOutAlarmCallback {
    void signOutRemind();
}
