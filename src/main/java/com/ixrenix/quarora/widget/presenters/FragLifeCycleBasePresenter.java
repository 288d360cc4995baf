/*
 * Gives the fragment lifecycle callbacks empty bodies so that subclasses override only the ones
 * they need. The class stays abstract, leaving the rest to subclasses.
 */
package com.ixrenix.quarora.widget.presenters;

import android.os.Bundle;

public abstract class FragLifeCycleBasePresenter extends BasePresenter implements IPresenter {
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
