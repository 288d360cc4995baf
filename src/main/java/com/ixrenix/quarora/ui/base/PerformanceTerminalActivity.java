/*
 * An activity whose onCreate only runs the BasicSherlockActivity setup and adds no content.
 */
package com.ixrenix.quarora.ui.base;

import android.os.Bundle;

public class PerformanceTerminalActivity extends BasicSherlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
