/*
 * Converts TreeNode collections into TileWallData lists in iteration order, deriving a title, two
 * formatted subtitles, the hot flag, the unread count and an icon resource id for each node. The
 * node itself is kept in rawData, so tile views can fetch its bitmap or UUID and click handlers
 * can hand it back. Position in the collection affects only the icon choice on the home page.
 */
package com.ixrenix.quarora.widget.tilewall;

import android.support.annotation.NonNull;

import com.ixrenix.quarora.util.ThemeIconUtils;
import com.ixrenix.quarora.widget.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.quarora.baseutils.StringUtil;

public class TileWallDataTranslator {

    public static List<TileWallData> translate(Collection<TreeNode> treeNodes) {
        return translate(treeNodes, false);
    }

    /**
     * A null collection yields null, not an empty list; otherwise the result has one entry per
     * node.
     */
    public static List<TileWallData> translate(Collection<TreeNode> treeNodes,boolean isHomePage){
        List<TileWallData> tileWallDataList;
        if(treeNodes == null){
            tileWallDataList = null;
        }else{
            tileWallDataList = new ArrayList<TileWallData>(treeNodes.size());
            int curPosition = 0;
            for(TreeNode treeNode : treeNodes){
                TileWallData data = getTileWallData(isHomePage, curPosition, treeNode);

                tileWallDataList.add(data);
                curPosition ++;
            }
        }
        return tileWallDataList;
    }

    @NonNull
    private static TileWallData getTileWallData(boolean isHomePage, int curPosition, TreeNode treeNode) {
        TileWallData data = new TileWallData();
        data.rawData = treeNode;

        data.title = getTitle(treeNode);

        data.iconId = getIconId(isHomePage, curPosition, treeNode);

        data.whetherShowHotLabel = whetherShowHotLabel(treeNode);

        data.subTitle1 = getSubTitle1(treeNode);

        data.subTitle2 = getSubTitle2(treeNode);

        data.newMsgCount = getNewMsgCount(treeNode);

        return data;
    }

    private static int getNewMsgCount(TreeNode treeNode) {
        return treeNode.getMsgCounter();
    }

    private static String getSubTitle2(TreeNode treeNode) {
        String title2 = treeNode.getSubTitle(1);
        String value2 = treeNode.getSubValue(1);
        return getSubTitle(title2, value2);
    }

    private static String getSubTitle1(TreeNode treeNode) {
        String title1 = treeNode.getSubTitle(0);
        String value1 = treeNode.getSubValue(0);
        return getSubTitle(title1, value1);
    }

    private static boolean whetherShowHotLabel(TreeNode treeNode) {
        return treeNode.getKeyword() != null && treeNode.getKeyword().equals("xwaffairhot");
    }

    /**
     * On the home page, nodes at positions 0 to 2 get the icon variant ThemeIconUtils returns for
     * true; every other node gets the false variant.
     */
    private static int getIconId(boolean isHomePage, int curPosition, TreeNode treeNode) {
        int iconId;
        if (curPosition < 3 && isHomePage){
            iconId = ThemeIconUtils.getIconId(treeNode.getNodeName(), true);
        }else {
            iconId = ThemeIconUtils.getIconId(treeNode.getNodeName(), false);
        }
        return iconId;
    }

    /**
     * Keeps only the text before the first double space, so "Leave  12" becomes "Leave"; names
     * without a double space are kept whole.
     */
    private static String getTitle(TreeNode treeNode) {
        String title = treeNode.getNodeName();
        int iPosition = title.indexOf("  ");
        if (iPosition != -1) {
            title = title.substring(0, iPosition);
        }
        return title;
    }

    /**
     * Builds "title:value", dropping the colon when the title is empty, and returns "" when both
     * are blank. An empty value becomes "0". Numbers from 1000 up to below 10000 become their
     * first character plus "K+" ("2500" gives "2K+"), and 10000 or more becomes "1W+". Smaller
     * numbers keep one decimal digit ("12.345" gives "12.3"), and values that do not parse are
     * kept unchanged.
     */
    private static String getSubTitle(String $title, String $value) {
        String retTitle = "";
        if (StringUtil.isNotBlank($title) || StringUtil.isNotBlank($value)) {
            $title = $title.trim();
            $value = $value.trim();
            int valueLen = $value.length();
            if (valueLen == 0) {
                $value = "0";
            }
            try {
                if (Double.valueOf($value) >= 1000) {
                    if (Double.valueOf($value) < 10000) {
                        $value = $value.charAt(0) + "K+";
                    } else {
                        $value = "1W+";
                    }
                } else {
                    int itemp = $value.indexOf(".");
                    if (itemp != -1) {
                        // The point's index plus two keeps one decimal digit; capping at valueLen
                        // keeps a value like "5." whole when the point is last.
                        itemp = itemp + 2;
                        itemp = itemp > valueLen ? valueLen : itemp;
                        $value = $value.substring(0, itemp);
                    }
                }
            } catch (NumberFormatException e) {
            }
            retTitle = $title + ($title.length() == 0 ? "" : ":") + $value;
        }
        return retTitle;
    }
}
