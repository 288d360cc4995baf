/*
 * Gives every custom widget here a way to return its presenter; each view shown returns null.
 */
package com.ixrenix.quarora.widget.views;

import com.ixrenix.quarora.widget.presenters.IPresenter;

public interface IView {

	public IPresenter getPresenter();
}
