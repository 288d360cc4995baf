/*
 * Declares four event callbacks with no results; only the side-bar one takes an argument, a String
 * position.
 */
package com.ixrenix.quarora.ui.interfaces;

public interface CustomerDynamicIView {
    void OnGroupStructClickEvent();
    void OnSelectedDetermineEvent();
    void OnSelectedCancelEvent();
    void OnSideBarViewClickEvent(String pos);
}
