/*
 * Callback that DataChangeSubject invokes with the changed value.
 */
package com.ixrenix.quarora.widget.datas;

/**数据更改观察者
 */
public interface DataChangeObserver {
    void update(Object value);
}
