/*
 * Keeps a list of observers and passes each changed field array to every registered observer, in
 * the order they registered.
 */
package com.ixrenix.quarora.widget.datas;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;

/**数据更改被观察者，负责通知观察者
 */
public class DataChangeSubject {
    /**
     * A plain list, so an observer registered twice receives each notification twice.
     */
    ArrayList<DataChangeObserver> observers = new ArrayList<DataChangeObserver>();
    public DataChangeSubject(){}

    /**注册观察者
     * @param observer 观察者
     */
    @SuppressWarnings("unused")
    public void registerObserver(DataChangeObserver observer){
        observers.add(observer);
    }

    /**取消注册观察者
     * @param observer 观察者
     */
    @SuppressWarnings("unused")
    public void unregisterObser(DataChangeObserver observer){
        // ArrayList.remove(Object) drops only the first entry that is equal to the argument.
        observers.remove(observer);
    }

    /**数据更改，通知观察者
     * @param value 更改的数据
     */
    public void notifyDataChange(Entity.DictionaryObj[] value) {
        for (DataChangeObserver observer : observers) {
            observer.update(value);
        }
    }
}
