/*
 * Provides an empty sysMesPositiveButtonEvent hook on a SherlockFragment base, for subclasses to
 * override.
 */
package com.ixrenix.quarora.ui.base;

import com.actionbarsherlock.app.SherlockFragment;

public class EtionFragment extends SherlockFragment {
    public  void  sysMesPositiveButtonEvent(int type){};
}
