/*
 * Short names for the camera, calendar-write and contacts-write Android permission strings.
 */
package net.quarora.baseutils.permissionhelper;

import android.Manifest;

/**
 * 需要注意不同的权限的申请方式，出发方式，以及版本差异
 */

public interface Permissions {
    String CAMERA = Manifest.permission.CAMERA;
    String CALENDAR = Manifest.permission.WRITE_CALENDAR;
    String CONTACTS = Manifest.permission.WRITE_CONTACTS;
}
