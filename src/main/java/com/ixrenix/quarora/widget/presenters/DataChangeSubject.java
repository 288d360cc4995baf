/*
 * Keeps a list of observers and passes each value change, tagged with the presenter and a key, to
 * every registered observer in registration order.
 */
package com.ixrenix.quarora.widget.presenters;

import java.util.ArrayList;
import java.util.List;

public class DataChangeSubject<T> {

    private List<IDataChangeObserver<T>> listeners = new ArrayList<IDataChangeObserver<T>>();

    /**
     * Registering the same listener twice has no effect, because contains compares with equals.
     */
    public void registerListener(IDataChangeObserver<T> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void unregisterListener(IDataChangeObserver<T> listener) {
        listeners.remove(listener);
    }
    
    
    public void updateValue(IPresenter presenter, String key, T infos) {
        for (IDataChangeObserver<T> observer : listeners) {
            observer.updateKeyInfo(presenter, key, infos);
        }
    }
}
