/*
 * Shows one tab's rich-text content inside a parent RichTextFragment and coordinates with that
 * parent's pager and menu. On resume it disables pager swiping when the tab holds a
 * TableFramLayoutPresenter, and otherwise re-enables it unless the parent's Tab_rc is 1. Menu
 * selections whose title matches an entry in the parent's windowsMenu are forwarded to the parent.
 * Id 100 starts a QUIRYSUBMIT event, home is ignored, and any other item is stored and starts
 * OPENMENU. setParentFrag must be called first, because onOptionsItemSelected dereferences
 * parentFrag without a check.
 */
package com.ixrenix.quarora.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.quarora.util.MyLog;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter;

import java.util.UUID;

public class TabItemFragment extends RichTextFragment {

    private final static String TAG = TabItemFragment.class.getSimpleName();

    public String menuId;

    /**
     * Stays null until setParentFrag is called. onResume tolerates null, but onOptionsItemSelected
     * and the getCurrentActivity fallback do not.
     */
    private RichTextFragment parentFrag = null;

    /**
     * 选中的CheckedItem的String类型（用于对嵌套的3Gform设置回调的id进行判断）
     */
    public String selectMenuItemString = null;

    /**
     * 选中的CheckedItem
     */
    public MenuItem selectMenuItem = null;


    public TabItemFragment() {
    }

    public TabItemFragment(UUID workflowid, int enterprisenumber, String title, Boolean showResult) {
        super(workflowid, enterprisenumber, title, showResult.booleanValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLog.dout(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != parentFrag) {
            // When Tab_rc is 1 the swipe setting is left unchanged. For any other value, swiping
            // is re-enabled before the presenter check below.
            if (parentFrag.Tab_rc != 1) {
                parentFrag.mPager.setDisableShuffle(false);
            }
        }

        // Stops at the first table presenter, after disabling swiping, presumably so horizontal
        // gestures reach the table rather than the pager.
        if (null != this.rtx && null != this.rtx.getAllPrsenters())
            for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
                if (rtx.getAllPrsenters().get(i) instanceof TableFramLayoutPresenter) {
                    if (null != parentFrag)
                        parentFrag.mPager.setDisableShuffle(true);
                    return;
                }
            }
    }


    /**
     * 是否显示
     */
    private boolean isShow = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isShow) {
            super.onCreateOptionsMenu(menu, inflater);
            MyLog.dout(TAG, " onCreateOptionsMenu  title--=-===-=" + title);
            System.out.println();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 父类的选项菜单
        int length = parentFrag.windowsMenu.size();
        // A match on the parent's menu takes priority. The parent handles the item, and its title
        // is kept in selectMenuItemString for later id checks.
        for (int i = 0; i < length; i++) {
            if (parentFrag.windowsMenu.getItem(i).equals(item.getTitle())) {
                parentFrag.onOptionsItemSelected(item);
                selectMenuItemString = item.getTitle() + "";
                return true;
            }
        }
        boolean result = true;

        switch (item.getItemId()) {
            // Shows a loading message and starts the QUIRYSUBMIT event on the current activity.
            case 100:
                getCurrentActivity().loading("请稍候...");
                UICore.eventTask(getCurrentActivity(), getCurrentActivity(), UILogicHelper.QUIRYSUBMIT, "请稍候...", null);
                break;

            case android.R.id.home:
                break;
            default:
                getCurrentActivity().loading("请稍候...");
                // Stored before the event starts, so the OPENMENU handler can read which item was
                // picked. This fragment is passed as the event argument.
                selectMenuItem = item;
                UICore.eventTask(getCurrentActivity(), getCurrentActivity(), UILogicHelper.OPENMENU, "请稍候...", this);
                break;
        }
        return result;
    }

    @Override
    public RtxFragmentActivity getCurrentActivity() {
        // Falls back to the parent's activity when this fragment has none, which requires
        // parentFrag to be set.
        if (null == super.getCurrentActivity()) {
            return getParentFrag().getCurrentActivity();
        }
        return super.getCurrentActivity();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public RichTextFragment getParentFrag() {
        return parentFrag;
    }

    public void setParentFrag(RichTextFragment parentFrag) {
        this.parentFrag = parentFrag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
