/*
 * Declares two callbacks: one takes no arguments, the other takes a ContactBean and a status
 * string.
 */
package com.ixrenix.quarora.ui.interfaces;

import com.ixrenix.quarora.ui.bean.ContactBean;

public interface ICheckBoxSelectListener {
    void updateSelectedNumbers();

    void updateDBStatus(ContactBean contactBean, String status);
}
