/*
 * Base for presenters whose shown content can be reloaded through refresh().
 */
package com.ixrenix.quarora.widget.presenters;

public abstract class RefreshBasePresenter extends BasePresenter {

    public abstract void refresh();
    
}
