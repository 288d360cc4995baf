/*
 * Holds one tile's display values, filled by TileWallDataTranslator and read by TileWallAdapter
 * within the package.
 */
package com.ixrenix.quarora.widget.tilewall;

import android.support.annotation.DrawableRes;

import com.ixrenix.quarora.widget.TreeNode;

public class TileWallData {
    TreeNode rawData;
    String title;
    String subTitle1;
    String subTitle2;
    boolean whetherShowHotLabel;
    int newMsgCount;
    @DrawableRes
    int iconId;
}
