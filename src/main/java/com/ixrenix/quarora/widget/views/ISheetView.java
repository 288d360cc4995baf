/*
 * Adapts SheetView to the IView interface, passing both constructors' arguments straight to
 * SheetView; getPresenter always answers null.
 */
package com.ixrenix.quarora.widget.views;

import android.app.Activity;

import com.ixrenix.quarora.sheet.view.SheetView;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.SheetPresenter;

public class ISheetView extends SheetView implements IView {


    public ISheetView(Activity activity, SheetPresenter presenter) {
        super(activity, presenter);
    }

    public ISheetView(Activity activity, SheetPresenter presenter, int width) {
        super(activity, presenter, width);
    }


    @Override
    public IPresenter getPresenter() {
        return null;
    }
}
