package com.ixrenix.quarora.message.fragment;

/**
 * Lets a view receive its presenter; presenters call this from their constructors.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
