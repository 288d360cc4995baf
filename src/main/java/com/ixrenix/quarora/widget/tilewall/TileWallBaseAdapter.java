package com.ixrenix.quarora.widget.tilewall;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * 瓷砖墙的适配器：TileWallLayout在格子按下/抬起时调用pressed，子类可据此改变格子的样子
 */
public abstract class TileWallBaseAdapter extends BaseAdapter {

    public void pressed(View pressedChild, int pressedPosition, boolean pressed) {
        pressedChild.setPressed(pressed);
    }
}
