/*
 * Opens a close-only screen showing the workloop layout, with a title taken from the application's
 * string resources.
 */
package com.ixrenix.quarora.ui;

import android.os.Bundle;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

public class WorkLoopActivity  extends BasicSherlockActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setContentView(R.layout.wrokloop_layout);
        // The title string is read through the application instance's resources rather than the
        // activity's.
        setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.qixin_tab_workloop));
    }
}
