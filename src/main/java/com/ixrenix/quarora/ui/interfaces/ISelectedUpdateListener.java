/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package com.ixrenix.quarora.ui.interfaces;

public interface ISelectedUpdateListener {

    void updateSelectedView();
}
