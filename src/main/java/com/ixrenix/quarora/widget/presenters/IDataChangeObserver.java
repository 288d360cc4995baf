/*
 * Receives the presenter that changed, together with the changed key and its new value.
 */
package com.ixrenix.quarora.widget.presenters;

public interface IDataChangeObserver <T>{
    public void updateKeyInfo( IPresenter subject, String key, T value);
}
