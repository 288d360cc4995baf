/*
 * Callback contract that hands a resource id and an untyped data object to the implementer.
 */
package com.ixrenix.quarora.util;

public interface BasicUIEvent {

    public void execute(int resourceId, Object data);
}
