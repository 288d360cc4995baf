/*
 * Callback told true when the filter popup opens and false when it closes.
 */
package com.ixrenix.quarora.catalogue;

/**
 *
 * 弹出框消失事件监听回调，参数isShow：弹窗是否正在显示
 *
 */

public interface FilterDropDownPopupWindowVisibilityListener {
    void getWindowVisibility(boolean isShow);
}
