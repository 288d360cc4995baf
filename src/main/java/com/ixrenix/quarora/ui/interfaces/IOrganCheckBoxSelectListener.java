/*
 * Declares one callback that receives a position, a checked flag, an int type and a ContactBean
 * together.
 */
package com.ixrenix.quarora.ui.interfaces;

import com.ixrenix.quarora.ui.bean.ContactBean;

public interface IOrganCheckBoxSelectListener {
    void selectedEvent(int position, boolean isChecked, int type, ContactBean bean);
}
