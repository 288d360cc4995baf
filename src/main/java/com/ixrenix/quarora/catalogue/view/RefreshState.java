/*
 * Four refresh states; their declaration order fixes each constant's ordinal().
 */
package com.ixrenix.quarora.catalogue.view;

/**
 * 状态标识
 */
public enum RefreshState {
    STATE_NORMAL, STATE_RELEASE_TO_REFRESH, STATE_REFRESHING, STATE_DONE
}
