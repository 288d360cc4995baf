/*
 * Four loading states; their declaration order fixes each constant's ordinal().
 */
package com.ixrenix.quarora.catalogue.view;

public enum LoadingState {
    STATE_LOADING, STATE_COMPLETE, STATE_NO_MORE, STATE_CLICK_LOAD_MORE
}
